/*
 * Renders the need-detail row for OrderDetailModel items: head count, pay method, work condition
 * text, comma-separated tags drawn as shaded chips, and a grid of thumbnails that open a full-size
 * viewer when tapped. convert stores the model's info in mDetailInfo and the grid in
 * mImgContainer, and bindImageInfo, initImageWidth and addThumbImg then work from those fields, so
 * convert must set them first. Thumbnail size is worked out from the display width on each bind,
 * before any image view is added.
 */
package com.sollelix.www.honglonglong.ui.orders.detailadapter;

import android.content.Context;
import android.graphics.Rect;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.BackgroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.baimi.comlib.StringExt;
import com.baimi.comlib.SystemUtil;
import com.baimi.comlib.android.dialog.multipicview.DialogBigImageListShow;
import com.baimi.comlib.android.dialog.multipicview.ImageData;
import com.baimi.comlib.android.widget.FlowLayout;
import com.baimi.comlib.android.widget.xrecyclerview.adpter.base.ItemViewDelegate;
import com.baimi.comlib.android.widget.xrecyclerview.adpter.base.ViewHolder;
import com.sollelix.www.honglonglong.MainApplication;
import com.sollelix.www.honglonglong.R;
import com.sollelix.www.honglonglong.datamodel.OrderDetailInfo;

import java.util.List;

import org.xutils.image.ImageOptions;
import org.xutils.x;

public class OrderDetailNeedDetailViewDelegate implements ItemViewDelegate<Object> {
    /**
     * Overwritten on every convert; the image helpers read the current row's info through it.
     */
    private OrderDetailInfo mDetailInfo;

    private FlowLayout mImgContainer;
    private int mImageWidth;
    private int mImageHeight;

    /**
     * initImageWidth sets this to 3 before any width is computed, so widths are always based on
     * three per line.
     */
    private int IMAGE_NUM_PER_LINE = 4;


    @Override
    public int getItemViewLayoutId() {
        return R.layout.order_detail_need_more_view_layout;
    }

    @Override
    public boolean isForViewType(Object item, int position) {
        return item instanceof OrderDetailModel;
    }

    @Override
    public void convert(ViewHolder holder, Object item, int position, List<Object> payloads) {
        OrderDetailModel model = (OrderDetailModel) item;
        mDetailInfo = model.mDetailInfo;

        // 招多少人
        holder.setText(R.id.order_detail_need_num, mDetailInfo.need_num);
        // 支付方案
        holder.setText(R.id.order_detail_project_pay_method, mDetailInfo.getPayTypeString());

        // 项目要求
        TextView workCondition = (TextView) holder.getView(R.id.order_detail_work_condition);
        if (StringExt.isNullOrEmpty(mDetailInfo.work_condition)) {
            workCondition.setVisibility(View.GONE);
        } else {
            workCondition.setVisibility(View.VISIBLE);
            workCondition.setText(mDetailInfo.work_condition);

        }

        // 标签
        TextView tags = (TextView) holder.getView(R.id.order_detail_tags);
        if (StringExt.isNullOrEmpty(mDetailInfo.work_demand)) {
            tags.setVisibility(View.GONE);
        } else {
            tags.setVisibility(View.VISIBLE);
            tags.setText(getFormatedTags(holder.getConvertView().getContext(), mDetailInfo));
        }


        // 图片
        if (mDetailInfo.getImageListInfo().size() == 0) {
            holder.setVisible(R.id.image_main_layout, false);
        } else {
            holder.setVisible(R.id.image_main_layout, true);
            mImgContainer = (FlowLayout) holder.getView(R.id.img_container);
            // Rows are recycled, so thumbnails from an earlier bind are removed first; without
            // this they would pile up in the container.
            mImgContainer.removeAllViews();
            bindImageInfo();
        }
    }

    private SpannableString getFormatedTags(Context context, OrderDetailInfo detailInfo) {
        if (StringExt.isNullOrEmpty(detailInfo.work_demand)) {
            return new SpannableString("");
        }
        // Java's split drops trailing empty pieces, so "a,b," yields two tags, but an empty piece
        // in the middle becomes a blank chip of four spaces.
        String[] sourceTags = detailInfo.work_demand.split(",");
        StringBuilder sb = new StringBuilder();
        int len = sourceTags.length;
        for (int i = 0; i < len; i++) {
            String tag = sourceTags[i];
            // Tags of up to two characters get two spaces on each side and longer ones get one.
            // For example, "ab,xyz" gives "  ab  " and " xyz ", each followed by two separator
            // spaces.
            if (tag.length() <= 2) {
                tag = "  " + tag + "  ";
            } else {
                tag = " " + tag + " ";
            }
            sb.append(tag);
            sb.append("  ");
            // The padded form is written back so the span loop searches for exactly the text that
            // was appended.
            sourceTags[i] = tag;
        }
        String signleTxt = sb.toString();
        int backgroundColor = context.getResources().getColor(R.color.tag_background);

        SpannableString ss = new SpannableString(signleTxt);
        int index = 0;
        for (String tag : sourceTags) {
            // Each search starts after the previous tag, so a repeated tag gets its own span.
            index = signleTxt.indexOf(tag, index);
            // In the "ab,xyz" example the spans cover 0 to 6 and 8 to 13, leaving the separator
            // spaces unshaded.
            ss.setSpan(new BackgroundColorSpan(backgroundColor), index, index + tag.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            index += tag.length();
        }
        return ss;
    }

    /**
     * Width is the display width less 40 dp, less two 5 dp gaps, divided by 3, and height is 16/21
     * of that. On a 1080 px display where 40 dp and 5 dp come to 120 and 15 px, this gives (960 -
     * 30) / 3 = 310 px wide and 310 * 16 / 21 = 236 px high after integer division.
     */
    private void initImageWidth(int size) {
        int parentWidth = MainApplication.getInstance().currentActivity().getWindowManager()
                .getDefaultDisplay().getWidth() - SystemUtil.dip2px(MainApplication.getInstance().currentActivity(), 40);

        int span = SystemUtil.dip2px(MainApplication.getInstance().currentActivity(), 5);

        IMAGE_NUM_PER_LINE = 3;
        mImageWidth = (parentWidth - span * (IMAGE_NUM_PER_LINE - 1)) / IMAGE_NUM_PER_LINE;

        mImageHeight = mImageWidth * 16 / 21;

        mImgContainer.setHorizontalSpacing(span);
        mImgContainer.setVerticalSpacing(span);
    }

    private void bindImageInfo() {
        final List<ImageData> list = mDetailInfo.getImageListInfo();
        initImageWidth(list.size());
        // Thumbnails are added in list order, so the captured idx is also the image's position in
        // the list the viewer receives.
        for (int i = 0; i < list.size(); i++) {
            ImageData imageInfo = list.get(i);

            final int idx = i;
            ImageView image = addThumbImg(imageInfo.img_thumb_path, imageInfo.img_path);

            image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Rect originRect = new Rect();
                    // The tapped thumbnail's on-screen rectangle goes to the viewer together with
                    // the full list and the start index.
                    v.getGlobalVisibleRect(originRect);
                    DialogBigImageListShow dialog;
                    dialog = new DialogBigImageListShow(MainApplication.getInstance().currentActivity(),
                            list, idx, originRect);
                    dialog.show();
                }
            });
        }
    }

    private ImageView addThumbImg(String thumbPath, String originUrl) {
        ImageView img = new ImageView(MainApplication.getInstance().currentActivity());
        // The full-size URL is kept as the view's tag, while the thumbnail path is what gets
        // loaded.
        img.setTag(originUrl);
        ImageOptions options = new ImageOptions.Builder()
                .setImageScaleType(ImageView.ScaleType.CENTER_CROP)
                .setLoadingDrawableId(R.mipmap.ic_main_machine_default)
                .setFailureDrawableId(R.mipmap.ic_main_machine_default)
                .build();
        x.image().bind(img, thumbPath, options);

        // mImageWidth and mImageHeight are 0 until initImageWidth runs, which is why bindImageInfo
        // calls it before adding the first thumbnail.
        ViewGroup.LayoutParams imgPara = new ViewGroup.LayoutParams(mImageWidth,
                mImageHeight);
        mImgContainer.addView(img, imgPara);

        return img;
    }

}

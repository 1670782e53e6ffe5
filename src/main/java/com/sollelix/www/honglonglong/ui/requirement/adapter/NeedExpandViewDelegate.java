/*
 * Binds the expanded detail row for a NeedExpendViewModel: need count, pay type, optional work
 * conditions, comma-separated demand tags drawn as highlighted chips, and a grid of thumbnails.
 * convert stores the row's OrderDetailInfo and FlowLayout in fields, then bindImageInfo sizes the
 * cells with initImageWidth before addThumbImg creates each ImageView, so that order must hold.
 * One delegate instance serves every such row, so these fields describe the most recently bound
 * row. Tapping a thumbnail opens a full-size viewer over the whole image list at that image.
 */
package com.sollelix.www.honglonglong.ui.requirement.adapter;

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
import com.sollelix.www.honglonglong.datamodel.NeedBasicInfo;
import com.sollelix.www.honglonglong.datamodel.OrderDetailInfo;
import com.sollelix.www.honglonglong.ui.requirement.model.NeedExpendViewModel;

import java.util.List;

import org.xutils.image.ImageOptions;
import org.xutils.x;

public class NeedExpandViewDelegate implements ItemViewDelegate<Object>{

    private Context mContext;
    /**
     * Container of the row being bound, set in convert before bindImageInfo and addThumbImg use
     * it.
     */
    private FlowLayout mImgContainer;
    /**
     * Cell size in pixels, written by initImageWidth and read by addThumbImg.
     */
    private int mImageWidth;
    private int mImageHeight;
    private int IMAGE_NUM_PER_LINE = 3;

    public NeedExpandViewDelegate(Context context) {
        mContext = context;
    }

    @Override
    public boolean isForViewType(Object item, int position) {
        return item instanceof NeedExpendViewModel;
    }

    OrderDetailInfo mDetailInfo;
    @Override
    public void convert(ViewHolder holder, Object item, int position, List<Object> list) {
        NeedExpendViewModel model = (NeedExpendViewModel)item;
        mDetailInfo = model.mDetailInfo;
        holder.setText(R.id.order_detail_need_num, mDetailInfo.need_num);
        holder.setText(R.id.order_detail_project_pay_method, mDetailInfo.getPayTypeString());
        TextView txtInfoText = (TextView) holder.getView(R.id.order_detail_work_condition);
        // The work-condition line is hidden when empty so the layout leaves no blank gap.
        if(StringExt.isNullOrEmpty(mDetailInfo.getWork_condition())) {
            txtInfoText.setVisibility(View.GONE);
        } else {
            txtInfoText.setVisibility(View.VISIBLE);
            txtInfoText.setText(mDetailInfo.getWork_condition());
        }
        TextView txtTags = (TextView) holder.getView(R.id.order_detail_tags);
        if(StringExt.isNullOrEmpty(mDetailInfo.work_demand)) {
            txtTags.setVisibility(View.GONE);
        } else {
            txtTags.setVisibility(View.VISIBLE);
            SpannableString tags = getFormatedTags(holder.getConvertView().getContext(), mDetailInfo);
            txtTags.setText(tags);
        }

        // getImageListInfo must not return null here; an empty list hides the whole image section.
        if(mDetailInfo.getImageListInfo().size() == 0){
            holder.setVisible(R.id.image_main_layout, false);
        }else{
            holder.setVisible(R.id.image_main_layout, true);
            mImgContainer = (FlowLayout)holder.getView(R.id.img_container);
            // Recycled holders still contain the previous row's images, so the container is
            // cleared before new ones are added.
            mImgContainer.removeAllViews();
            bindImageInfo();
        }
    }

    private SpannableString getFormatedTags(Context context, NeedBasicInfo needInfo){
        if (StringExt.isNullOrEmpty(needInfo.work_demand)){
            return new SpannableString("");
        }

        // Each tag is padded so its background extends past the text: tags of up to 2 characters
        // get two spaces per side, longer ones one, and two plain spaces separate chips. For
        // "ab,cdef" the text becomes "  ab  " plus two spaces plus " cdef " plus two spaces, 16
        // characters.
        String[] tags = needInfo.work_demand.split(",");
        StringBuilder tagBuilder = new StringBuilder();
        String space = "  ";
        for (int i = 0; i < tags.length; i++) {
            String s = tags[i];
            if(s.length() <= 2){
                s = space + s + space;
            }else{
                s = " " + s + " ";
            }
            tags[i] = s;
            tagBuilder.append(s).append("  ");
        }
        String tagsString = tagBuilder.toString();

        int backColor = context.getResources().getColor(R.color.tag_background);
        SpannableString spStr = new SpannableString(tagsString);
        // Each padded tag is located with indexOf, so in the example above the spans cover 0 to 6
        // and 8 to 14.
        for (int i = 0; i < tags.length; i++) {
            String tag = tags[i];
            int index = tagsString.indexOf(tag);
            spStr.setSpan(new BackgroundColorSpan(backColor), index, index + tag.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        }
        return spStr;
    }

    private void initImageWidth(int count) {
        // The width comes from the current activity's display rather than mContext, minus a 40dp
        // margin.
        int screenWidth = MainApplication.getInstance().currentActivity()
                .getWindowManager()
                .getDefaultDisplay()
                .getWidth();
        screenWidth -= SystemUtil.dip2px(mContext, 40);
        int blankWidth = SystemUtil.dip2px(mContext, 5);

        IMAGE_NUM_PER_LINE = 3;

        // Three cells with two 5dp gaps share the width, and the height keeps a 21:16 ratio; if
        // the remaining width is 960px and the gap 15px, each cell is (960 - 30) / 3 = 310px wide
        // and 310 * 16 / 21 = 236px tall after integer division.
        mImageWidth = (screenWidth - blankWidth*(IMAGE_NUM_PER_LINE-1))/ IMAGE_NUM_PER_LINE;
        mImageHeight = mImageWidth * 16 / 21;
        mImgContainer.setHorizontalSpacing(blankWidth);
        mImgContainer.setVerticalSpacing(blankWidth);
    }

    private void bindImageInfo(){
        List<ImageData> list = mDetailInfo.getImageListInfo();
        initImageWidth(list.size());
        for (int i = 0; i < list.size(); i++) {
            ImageData imageInfo = list.get(i);
            // idx and list are captured per thumbnail, so each click opens the viewer at its own
            // image even after the fields move on to another row.
            final int idx = i;
            ImageView imageView = addThumbImg(imageInfo.img_thumb_path, imageInfo.img_path);
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Rect bound = new Rect();
                    // The tapped thumbnail's on-screen bounds are passed to the viewer together
                    // with the list and index.
                    v.getGlobalVisibleRect(bound);
                    DialogBigImageListShow dialog = new DialogBigImageListShow(mContext, list, idx, bound);
                    dialog.show();
                }
            });
        }
    }

    private ImageOptions getImageOptions(){
        return new ImageOptions.Builder()
                .setImageScaleType(ImageView.ScaleType.CENTER_CROP)
                .setLoadingDrawableId(R.mipmap.ic_main_machine_default)
                .setFailureDrawableId(R.mipmap.ic_main_machine_default)
                .build();
    }

    private ImageView addThumbImg(String thumbPath, String imgPath) {
        ImageView imageView = new ImageView(mContext);
        // The view loads the thumbnail path but carries the full image path as its tag.
        imageView.setTag(imgPath);

        ImageOptions options = getImageOptions();
        x.image().bind(imageView, thumbPath, options);
        ViewGroup.LayoutParams params =
                new ViewGroup.LayoutParams(mImageWidth, mImageHeight);
        mImgContainer.addView(imageView, params);
        return imageView;
    }

    @Override
    public int getItemViewLayoutId() {
        return R.layout.need_detail_expand_info_layout;
    }
}

/*
 * Renders a NeedBasicInfo as a main hall card. The source decides the corner indicator and where a
 * tap goes. The name, area and tag strip are built as spannables with occurrences of the search
 * key coloured. convert stores the highlight colour in mHighColor before calling the three
 * formatting helpers, which read that field, so they must run after the assignment. Tapping a
 * source-0 need opens its detail by need_id, and any other source passes the whole info to
 * onWebSourceDetail.
 */
package com.sollelix.www.honglonglong.ui.adapter.mainhall;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.BackgroundColorSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;

import com.baimi.comlib.StringExt;
import com.baimi.comlib.android.widget.CenterImageSpan;
import com.baimi.comlib.android.widget.xrecyclerview.adpter.base.ItemViewDelegate;
import com.baimi.comlib.android.widget.xrecyclerview.adpter.base.ViewHolder;
import com.sollelix.www.honglonglong.R;
import com.sollelix.www.honglonglong.datamodel.NeedBasicInfo;

import java.util.ArrayList;
import java.util.List;

import org.xutils.image.ImageOptions;
import org.xutils.x;

public class MainHallNeedInfoViewDelegate implements ItemViewDelegate<Object> {

    MainHallAdapter.IOnMainHallEventCallBack mCallBack;
    private String mSearchKey;
    private int mHighColor;

    public MainHallNeedInfoViewDelegate(MainHallAdapter.IOnMainHallEventCallBack callBack, String searchKey) {
        mCallBack = callBack;
        mSearchKey = searchKey;
    }

    @Override
    public int getItemViewLayoutId() {
        return R.layout.main_hall_need_info_item;
    }

    @Override
    public boolean isForViewType(Object item, int position) {
        return item instanceof NeedBasicInfo;
    }

    @Override
    public void convert(ViewHolder holder, Object objInfo, int position, List<Object> payloads) {
        final NeedBasicInfo info = (NeedBasicInfo) objInfo;
        // The top separator is hidden only for the item flagged as first.
        holder.setVisible(R.id.top_seperate_view, !info.first_item);
        ImageView hotIndicator = (ImageView)holder.getView(R.id.ic_main_hall_hot_indicator);
        // The indicator is reset to GONE first because rows are recycled and only the branches
        // below show it again. A non-hot source-0 need ends with no indicator, and so does any
        // source other than 0, 2 or 3.
        hotIndicator.setVisibility(View.GONE);
        if ( info.source == 0 ) {
            if ( info.isHot ) {
                hotIndicator.setImageResource(R.mipmap.ic_main_hall_hot_indicator);
                hotIndicator.setVisibility(View.VISIBLE);
            }
        } else if ( info.source == 2 ) {
            hotIndicator.setVisibility(View.VISIBLE);
            hotIndicator.setImageResource(R.mipmap.ic_position_lead_img);
        }else if ( info.source == 3 ) {
            hotIndicator.setVisibility(View.VISIBLE);
            hotIndicator.setImageResource(R.mipmap.ic_job_lead_img);
        }
        ImageView bgImg = (ImageView) holder.getView(R.id.main_hall_tag_img);
        ImageOptions options = new ImageOptions.Builder()
                .setLoadingDrawableId(R.mipmap.main_hall_img_demo)
                .setFailureDrawableId(R.mipmap.main_hall_img_demo).build();
        x.image().bind(bgImg, info.tag_img, options);
        final Context context = holder.getConvertView().getContext();
        // This must be set before the helper calls below, because they read this field instead of
        // taking the colour as an argument.
        mHighColor = context.getResources().getColor(R.color.main_hall_btn_border_color);
        holder.setText(R.id.main_hall_need_name, getNeedName(context, info));
        holder.setText(R.id.main_hall_access_count, info.access_count + " 人关注");
        holder.setText(R.id.main_hall_area, getFormatedAddr(context, info.area));
        holder.setText(R.id.main_hall_tag, getFormatedTags(context, info));
        holder.getConvertView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mCallBack != null) {
                    if (info.source == 0)
                        mCallBack.onShowDetail(info.need_id);
                    else
                        mCallBack.onWebSourceDetail(info);
                }
            }
        });
    }

    /**
     * Colours every non-overlapping occurrence of the search key in the area, with each search
     * resuming after the end of the previous match. For example, key "aa" in "aaaa" marks 0–2 and
     * 2–4. A null area becomes an empty span.
     */
    private SpannableString getFormatedAddr(Context context, String addr) {
        if (StringExt.isNullOrEmpty(mSearchKey) || StringExt.isNullOrEmpty(addr)) {
            return new SpannableString(addr == null ? "" : addr);
        }
        SpannableString spannableString = new SpannableString(addr);
        if (StringExt.isNullOrEmpty(mSearchKey)) {
            return spannableString;
        }
        int findex = addr.indexOf(mSearchKey);
        while (findex >= 0) {
            spannableString.setSpan(new ForegroundColorSpan(mHighColor), findex, findex + mSearchKey.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            findex = addr.indexOf(mSearchKey, findex + mSearchKey.length());
        }
        return spannableString;
    }

    /**
     * For vip needs the name gets two leading spaces, and the first of them carries the recommend
     * icon. The highlight search then runs over the padded string, so the match offsets line up
     * with the span text.
     */
    private SpannableString getNeedName(Context context, NeedBasicInfo info) {
        String needName = info.need_name;
        if (info.vip != 0) {
            needName = "  " + needName;
        }
        SpannableString name = new SpannableString(needName);
        if (info.vip != 0) {
            Drawable drawable = context.getResources().getDrawable(R.mipmap.ic_main_hall_recommand);
            // An image span draws at the drawable's bounds, so they are set to its intrinsic size
            // here.
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            CenterImageSpan span = new CenterImageSpan(drawable, 1);
            name.setSpan(span, 0, 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        }
        if (StringExt.isNullOrEmpty(mSearchKey)) {
            return name;
        }
        int findex = needName.indexOf(mSearchKey);
        while (findex >= 0) {
            name.setSpan(new ForegroundColorSpan(mHighColor), findex, findex + mSearchKey.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            findex = needName.indexOf(mSearchKey, findex + mSearchKey.length());
        }
        return name;
    }

    /**
     * Turns the comma-separated work_demand into at most three padded chips. A tag of two
     * characters or fewer gets two spaces on each side, and a longer tag gets one. Tags that
     * contain the key are inserted at the front, so they survive the cut to three. For example,
     * "a,bcd,e,f" with key "e" keeps "  e  ", "  a  " and " bcd ", in that order.
     */
    private SpannableString getFormatedTags(Context context, NeedBasicInfo info) {
        if (StringExt.isNullOrEmpty(info.work_demand))
            return new SpannableString("");
        String[] tags = info.work_demand.split(",");
        List<String> finalTags = new ArrayList<>();
        StringBuilder txt = new StringBuilder();

        for (int i = 0; i < tags.length; i++) {
            String tag = tags[i];
            if ( tag.length() <= 2 ) {
               tag = "  " + tag + "  ";
            } else {
               tag = " " + tag + " ";
            }
            if ( !StringExt.isNullOrEmpty(mSearchKey) && tag.contains(mSearchKey) ) {
               finalTags.add(0, tag);
            } else {
               finalTags.add(tag);
            }
        }

        if(finalTags.size() > 3) {
            finalTags = finalTags.subList(0, 3);
        }

        for (int i = 0; i < finalTags.size(); i++) {
            txt.append(finalTags.get(i));
            txt.append("  ");
        }

        String builtTagStr = txt.toString();
        // Each chip's background span covers its padding but not the two-space gap appended after
        // it, so the chips look separate.
        int bgcolor = context.getResources().getColor(R.color.tag_background);
        SpannableString format = new SpannableString(builtTagStr);
        int from = 0;
        for (int i = 0; i < finalTags.size(); i++) {
            String tag = finalTags.get(i);
            // Each search starts after the previous chip, so identical tags each colour their own
            // chip.
            int findex = builtTagStr.indexOf(tag, from);
            if (findex >= 0) {
                format.setSpan(new BackgroundColorSpan(bgcolor), findex, findex + tag.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                from = findex + tag.length();
            }
        }

        if (StringExt.isNullOrEmpty(mSearchKey)) {
            return format;
        }
        // The key colour is layered over the chip backgrounds. It marks every non-overlapping
        // match in the joined text, the same way getFormatedAddr does.
        int findex = builtTagStr.indexOf(mSearchKey);
        while (findex >= 0) {
            format.setSpan(new ForegroundColorSpan(mHighColor), findex, findex + mSearchKey.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            findex = builtTagStr.indexOf(mSearchKey, findex + mSearchKey.length());
        }

        return format;
    }
}

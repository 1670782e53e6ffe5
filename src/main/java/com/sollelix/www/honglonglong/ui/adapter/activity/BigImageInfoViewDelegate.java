/*
 * Renders a news item whose type is 2 as a list row with the large-image layout. It fills in the
 * title, the update time and a center-cropped picture that xUtils loads, showing a default image
 * while loading and on failure. Every row shares the click listener given at construction. Before
 * that listener is called, the clicked row view is tagged with its NewsInfo so the listener can
 * tell which item was tapped.
 */
package com.sollelix.www.honglonglong.ui.adapter.activity;

import android.view.View;
import android.widget.ImageView;

import com.baimi.comlib.android.widget.xrecyclerview.adpter.base.ItemViewDelegate;
import com.baimi.comlib.android.widget.xrecyclerview.adpter.base.ViewHolder;
import com.sollelix.www.honglonglong.R;
import com.sollelix.www.honglonglong.datamodel.splash.NewsInfo;

import java.util.List;

import org.xutils.image.ImageOptions;
import org.xutils.x;

public class BigImageInfoViewDelegate implements ItemViewDelegate<NewsInfo> {
    View.OnClickListener mOnClicker = null;

    public BigImageInfoViewDelegate(View.OnClickListener onClick) {
        mOnClicker = onClick;
    }

    @Override
    public int getItemViewLayoutId() {
        return R.layout.latest_business_list_item_ex;
    }

    @Override
    public boolean isForViewType(NewsInfo item, int position) {
        // Only type 2 is selected here and SmallImageInfoViewDelegate takes every type that is not
        // 2, so each NewsInfo matches exactly one of the two delegates.
        return item.type == 2;
    }

    @Override
    public void convert(ViewHolder holder, final NewsInfo info, int position, List<Object> payloads) {
        holder.setText(R.id.latest_busi_title, info.title);
        holder.setText(R.id.latest_busi_time, info.update_time);
        ImageView machineImg = (ImageView) holder.getView(R.id.latest_busi_img);
        ImageOptions options = new ImageOptions.Builder()
                .setImageScaleType(ImageView.ScaleType.CENTER_CROP)
                .setLoadingDrawableId(R.mipmap.ic_main_machine_default)
                .setFailureDrawableId(R.mipmap.ic_main_machine_default).build();
        x.image().bind(machineImg, info.img, options);
        holder.getConvertView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is replaced on each bind, so the tag written here is always the
                // item most recently bound to this recycled row.
                v.setTag(info);
                if (mOnClicker != null) {
                    mOnClicker.onClick(v);
                }
            }
        });

    }

}

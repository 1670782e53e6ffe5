/*
 * Renders each news item whose type is not 2 with the small-image layout, as the counterpart of
 * BigImageInfoViewDelegate. The placeholder shown while loading and on failure depends on the
 * type. Type 0 gets its own default image, and every other type gets the type-1 default. Clicks
 * work as in the big-image delegate: the row view is tagged with its NewsInfo and handed to the
 * shared listener.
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

public class SmallImageInfoViewDelegate implements ItemViewDelegate<NewsInfo> {

    View.OnClickListener mOnClicker = null;

    public SmallImageInfoViewDelegate(View.OnClickListener onClick) {
        mOnClicker = onClick;
    }

    @Override
    public int getItemViewLayoutId() {
        return R.layout.latest_business_list_item;
    }

    @Override
    public boolean isForViewType(NewsInfo item, int position) {
        return item.type != 2;
    }

    @Override
    public void convert(ViewHolder holder, final NewsInfo info, int position, List<Object> payloads) {

        holder.setText(R.id.latest_busi_title, info.title);
        holder.setText(R.id.latest_busi_time, info.update_time);
        ImageView machineImg = (ImageView) holder.getView(R.id.latest_busi_img);
        ImageOptions options = null;
        // Only type 0 chooses its own placeholder. The else branch covers every other non-2 type,
        // so a type 1 item shows the type-1 image and so does a type 3 item.
        if (info.type == 0) {
            options = new ImageOptions.Builder()
                    .setImageScaleType(ImageView.ScaleType.CENTER_CROP)
                    .setLoadingDrawableId(R.mipmap.ic_news_type_0_default)
                    .setFailureDrawableId(R.mipmap.ic_news_type_0_default).build();
        } else {
            options = new ImageOptions.Builder()
                    .setImageScaleType(ImageView.ScaleType.CENTER_CROP)
                    .setLoadingDrawableId(R.mipmap.ic_news_type_1_default)
                    .setFailureDrawableId(R.mipmap.ic_news_type_1_default).build();
        }

        x.image().bind(machineImg, info.img, options);
        holder.getConvertView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tag is written before the listener runs so that the listener can read the
                // item back with v.getTag().
                v.setTag(info);
                if (mOnClicker != null) {
                    mOnClicker.onClick(v);
                }
            }
        });

    }
}

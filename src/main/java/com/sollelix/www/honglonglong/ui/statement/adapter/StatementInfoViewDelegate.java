/*
 * Renders a StatementDetailInfo list item with its settlement amount, time and thumbnail; a
 * thumbnail tap opens the full image over the current activity. The item's status drives both the
 * confirm/reject row, shown only while status is 0, and the status icon. A button tap tags the
 * view with the item and passes it to the listener given at construction, if that listener is not
 * null.
 */
package com.sollelix.www.honglonglong.ui.statement.adapter;

import android.graphics.Rect;
import android.view.View;
import android.widget.ImageView;

import com.baimi.comlib.android.dialog.multipicview.DialogBigImageListShow;
import com.baimi.comlib.android.dialog.multipicview.ImageData;
import com.baimi.comlib.android.widget.xrecyclerview.adpter.base.ItemViewDelegate;
import com.baimi.comlib.android.widget.xrecyclerview.adpter.base.ViewHolder;
import com.sollelix.www.honglonglong.MainApplication;
import com.sollelix.www.honglonglong.R;
import com.sollelix.www.honglonglong.datamodel.statement.StatementDetailInfo;

import java.util.ArrayList;
import java.util.List;

import org.xutils.x;

public class StatementInfoViewDelegate implements ItemViewDelegate<Object>
{
    private View.OnClickListener mYesClick;
    private View.OnClickListener mNoClick;
    public StatementInfoViewDelegate(View.OnClickListener yesClick,View.OnClickListener noClick)
    {
       this.mYesClick = yesClick;
        this.mNoClick = noClick;
    }
    @Override
    public int getItemViewLayoutId() {
        return R.layout.statement_detail_info_layout;
    }

    @Override
    public boolean isForViewType(Object item, int position) {
        return item instanceof StatementDetailInfo;
    }

    @Override
    public void convert(ViewHolder holder, Object item, int position,List<Object> payloads) {
        final StatementDetailInfo info = (StatementDetailInfo) item;
        holder.setText(R.id.statement_money,"结算金额："+info.statement_money+"元");
        // The date label shows operate_time exactly as stored, with no formatting.
        holder.setText(R.id.statement_date,"结算日期："+info.operate_time);
        ImageView img_view = (ImageView) holder.getView(R.id.statement_img);
        x.image().bind(img_view,info.image_url_thumb);

        holder.setOnClickListener(R.id.statement_img, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ImageData imageData = new ImageData();
                imageData.img_thumb_path = info.image_url_thumb;
                imageData.img_path = info.image_url;
                List<ImageData> lstData = new ArrayList<>();
                lstData.add(imageData);
                Rect rect = new Rect();
                v.getGlobalVisibleRect(rect);
                // Index 0 selects the only image, and the rect lets the viewer start from the
                // thumbnail's screen position.
                DialogBigImageListShow dialog = new DialogBigImageListShow(MainApplication.getInstance().currentActivity(),lstData,0,rect);
                dialog.show();
            }
        });

        //是否显示待确认界面
        holder.setVisible(R.id.statement_action_view,info.status == 0);

        holder.setOnClickListener(R.id.statement_btn_reject, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tagging the view with the item lets one listener serve every row.
                v.setTag(info);
                if (mNoClick!=null) mNoClick.onClick(v);
            }
        });

        holder.setOnClickListener(R.id.statement_btn_confirm, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                v.setTag(info);
                if (mYesClick!=null) mYesClick.onClick(v);
            }
        });
        ImageView status_img = (ImageView) holder.getView(R.id.statement_status_img);
        // Status 1 maps to confirmed and 2 to rejected; any other value, including 0, keeps the
        // to-confirm icon. Because every item gets an icon here, a recycled row never shows a
        // stale one.
        int res = R.mipmap.ic_state_status_to_confirm;
        if(info.status == 1)
            res = R.mipmap.ic_state_status_confirmed;
        else if(info.status == 2)
            res = R.mipmap.ic_state_status_reject;
        status_img.setImageResource(res);
    }
}

/*
 * Renders a StatementPayInfo list item with its amount, payment date, thumbnail and status icon.
 * The confirm and reject buttons appear only for a pending payment on a statement whose status is
 * 1. A tap on either button stores the item as the button's tag, then hands the view to the
 * listener given at construction. Tapping the thumbnail opens a full-size viewer over the current
 * activity.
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
import com.sollelix.www.honglonglong.datamodel.statement.StatementPayInfo;

import java.util.ArrayList;
import java.util.List;

import org.xutils.x;

public class PaymentInfoViewDelegate implements ItemViewDelegate<Object>
{
    /**
     * Listeners supplied by the owner; either may be null, and then the matching button tap does
     * nothing.
     */
    private View.OnClickListener mYesClick;
    private View.OnClickListener mNoClick;
    public PaymentInfoViewDelegate(View.OnClickListener yesClick,View.OnClickListener noClick)
    {
        this.mYesClick = yesClick;
        this.mNoClick = noClick;
    }
    @Override
    public int getItemViewLayoutId() {
        return R.layout.statement_payment_info_layout;
    }

    @Override
    public boolean isForViewType(Object item, int position) {
        return item instanceof StatementPayInfo;
    }

    @Override
    public void convert(ViewHolder holder, Object item, int position,List<Object> payloads) {
        final StatementPayInfo info = (StatementPayInfo) item;
        int statement_status = info.statement_status;
        int status = info.status;

        holder.setText(R.id.payment_money,"打款金额："+info.money+"元");
        holder.setText(R.id.payment_time,"打款日期："+info.pay_date);
        ImageView img_view = (ImageView) holder.getView(R.id.payment_img);
        x.image().bind(img_view,info.img_thumb_path);
        // The status icon is cleared first because it is set below only when statement_status is
        // 1; without the reset, a reused row could keep a previous item's icon.
        ImageView status_img_view = (ImageView) holder.getView(R.id.payment_status);

        //是否显示待确认界面
        status_img_view.setImageBitmap(null);
        // The action row shows only when statement_status is 1 and status is 2; for example, 1 and
        // 4 hides it.
        holder.setVisible(R.id.payment_action_view, (statement_status==1 && status==2));

        holder.setOnClickListener(R.id.payment_btn_reject, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The item is attached as the tag so that one shared listener can tell which
                // payment was tapped.
                v.setTag(info);
                if (mNoClick!=null) mNoClick.onClick(v);
            }
        });

        holder.setOnClickListener(R.id.payment_btn_confirm, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                v.setTag(info);
                if (mYesClick!=null) mYesClick.onClick(v);
            }
        });

        if(statement_status == 1)
        {
            // Any status other than 4 or 2 shows the confirmed icon; for example, status 3 gives
            // confirmed.
            int status_res = R.mipmap.ic_state_status_confirmed;
            if(status == 4)//已拒绝
                status_res = R.mipmap.ic_state_status_reject;
            else if(status ==2)//待确认
                status_res = R.mipmap.ic_state_status_to_confirm;

            status_img_view.setImageResource(status_res);
        }
        holder.setOnClickListener(R.id.payment_img, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ImageData imageData = new ImageData();
                imageData.img_thumb_path = info.img_thumb_path;
                imageData.img_path = info.img_path;
                List<ImageData> lstData = new ArrayList<>();
                lstData.add(imageData);
                Rect rect = new Rect();
                v.getGlobalVisibleRect(rect);
                // The list holds a single image, so the viewer starts at index 0, and the
                // thumbnail's on-screen rectangle is passed along with it.
                DialogBigImageListShow dialog = new DialogBigImageListShow(MainApplication.getInstance().currentActivity(),lstData,0,rect);
                dialog.show();
            }
        });

    }
}

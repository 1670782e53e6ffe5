/*
 * Binds OrderNeedInfo items to the need summary row. It shows the need name with an inline arrow
 * icon and a divider whose visibility depends on list position, and a tap on the row opens
 * ActivityOrdersDetailInfo for that need. The owning adapter pushes the order type in through
 * setOrderType, and the click reads it when the tap happens, so the detail screen gets whatever
 * type was set last.
 */
package com.sollelix.www.honglonglong.ui.adapter.order;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.view.View;

import com.baimi.comlib.android.widget.CenterImageSpan;
import com.baimi.comlib.android.widget.xrecyclerview.adpter.base.ItemViewDelegate;
import com.baimi.comlib.android.widget.xrecyclerview.adpter.base.ViewHolder;
import com.sollelix.www.honglonglong.MainApplication;
import com.sollelix.www.honglonglong.NetWrapperActivity;
import com.sollelix.www.honglonglong.R;
import com.sollelix.www.honglonglong.datamodel.ordersitem.OrderNeedInfo;
import com.sollelix.www.honglonglong.ui.orders.ActivityOrdersDetailInfo;

import java.util.List;

public class OrderNeedSummaryViewDelegate implements ItemViewDelegate<Object> {
  /**
   * Sent as the status extra; it is 0 until setOrderType is called.
   */
  private int mType;

  public void setOrderType(int type) {
    mType = type;
  }

  @Override
  public boolean isForViewType(Object item, int position) {
    return item instanceof OrderNeedInfo;
  }

  @Override
  public void convert(ViewHolder holder, Object item, int position, List<Object> payloads) {
    final OrderNeedInfo info = (OrderNeedInfo) item;
    holder.setText(R.id.order_group_need_summary_name,
      getTitleWithArrow(holder.getConvertView().getContext(), info.need_name));
    // The separator is hidden at positions 0 and 1 and shown from position 2 onward; it is set
    // both ways because holders are reused across positions.
    holder.setVisible(R.id.line_sperate, position > 1);

    holder.getConvertView().setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        NetWrapperActivity activity = MainApplication.getInstance().currentActivity();
        Intent it = new Intent(activity, ActivityOrdersDetailInfo.class);
        it.putExtra("ActivityOrdersDetailInfo.need_id", info.need_id);
        it.putExtra("ActivityOrdersDetailInfo.status", mType);
        // Request code 1001 comes back to the calling activity's onActivityResult.
        activity.startActivityForResult(it, 1001);
      }
    });
  }

  // Replaces the trailing "[>]" placeholder with the arrow icon
  private CharSequence getTitleWithArrow(Context context, String title) {
    String content = title + " [>]";
    Spannable span = new SpannableString(content);
    Drawable drawable = context.getResources().getDrawable(R.mipmap.ic_right_arrow);
    drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
    CenterImageSpan imgSp = new CenterImageSpan(drawable, 1);
    // For the title "Pump" the content is "Pump [>]" with length 8, so the span covers indices 5
    // to 8: exactly the three placeholder characters, with the space before them left as text.
    span.setSpan(imgSp, content.length() - 3, content.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
    return span;
  }

  @Override
  public int getItemViewLayoutId() {
    return R.layout.order_list_need_summary_info;
  }
}

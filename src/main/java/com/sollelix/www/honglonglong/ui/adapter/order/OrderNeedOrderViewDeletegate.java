/*
 * Binds NeedDetailOrderInfo items to the order detail row: machine number, brand with model, price
 * per unit, and a thumbnail loaded asynchronously through xUtils. All text is built by string
 * concatenation, so a null field shows up as the word "null" rather than failing.
 */
package com.sollelix.www.honglonglong.ui.adapter.order;

import android.widget.ImageView;

import com.baimi.comlib.StringExt;
import com.baimi.comlib.android.widget.xrecyclerview.adpter.base.ItemViewDelegate;
import com.baimi.comlib.android.widget.xrecyclerview.adpter.base.ViewHolder;
import com.sollelix.www.honglonglong.R;
import com.sollelix.www.honglonglong.datamodel.ordersitem.NeedDetailOrderInfo;

import java.util.List;

import org.xutils.image.ImageOptions;
import org.xutils.x;

public class OrderNeedOrderViewDeletegate implements ItemViewDelegate<Object> {
  @Override
  public boolean isForViewType(Object item, int position) {
    return item instanceof NeedDetailOrderInfo;
  }

  @Override
  public void convert(ViewHolder holder, Object item, int position, List<Object> payloads) {

    NeedDetailOrderInfo needInfo = (NeedDetailOrderInfo) item;
    holder.setText(R.id.order_group_machine_name, "编号： " + needInfo.machine_name);
    holder.setText(R.id.order_group_machine_brand, needInfo.brands + " " + needInfo.model);
    // The money value is formatted by StringExt.get10ThousandValue, and then a slash and the unit
    // name are appended, giving text of the form value/unit.
    holder.setText(R.id.order_group_machine_price,
      StringExt.get10ThousandValue(needInfo.money) + "/" + needInfo.unit_name);

    ImageView imageView = (ImageView) holder.getView(R.id.machine_thumb);
    // Loading and failure share the same default machine drawable, so the thumbnail shows that
    // image while the URL loads or when it cannot be loaded.
    ImageOptions options = new ImageOptions.Builder()
            .setLoadingDrawableId(R.mipmap.ic_main_machine_default)
            .setFailureDrawableId(R.mipmap.ic_main_machine_default)
            .build();
    x.image().bind(imageView, needInfo.jxzj_thumb,
            options);
  }

  @Override
  public int getItemViewLayoutId() {
    return R.layout.order_list_need_detail_order_info;
  }
}

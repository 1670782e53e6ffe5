/*
 * Renders the placeholder row shown when an order list has nothing to display: it matches any
 * EmptyObjectView item, writes its tip text and shows or hides its illustration.
 */
package com.sollelix.www.honglonglong.ui.adapter.order;

import android.view.View;
import android.widget.ImageView;

import com.baimi.comlib.android.widget.xrecyclerview.adpter.base.ItemViewDelegate;
import com.baimi.comlib.android.widget.xrecyclerview.adpter.base.ViewHolder;
import com.sollelix.www.honglonglong.R;
import com.sollelix.www.honglonglong.datamodel.EmptyObjectView;

import java.util.List;

public class OrderEmptyViewDelegate implements ItemViewDelegate<Object> {
  @Override
  public boolean isForViewType(Object item, int position) {
    return item instanceof EmptyObjectView;
  }

  @Override
  public void convert(ViewHolder holder, Object item, int position, List<Object> payloads) {
    EmptyObjectView emptyItem = (EmptyObjectView) item;
    holder.setText(R.id.empty_tip, emptyItem.emptyString);
    ImageView imageView = (ImageView) holder.getView(R.id.ic_empty_img);
    // Both branches set visibility because rows are reused, and GONE takes the image out of the
    // layout instead of leaving a blank gap.
    imageView.setVisibility(emptyItem.showImage ? View.VISIBLE : View.GONE);
  }

  @Override
  public int getItemViewLayoutId() {
    return R.layout.main_empty_view;
  }
}

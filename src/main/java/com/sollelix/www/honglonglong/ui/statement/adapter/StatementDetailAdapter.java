/*
 * Builds a multi-type list adapter over a mixed list of payment, statement and summary objects,
 * with one delegate per type. The statement and payment confirm/reject listeners are routed to
 * their own delegates.
 */
package com.sollelix.www.honglonglong.ui.statement.adapter;

import android.content.Context;
import android.view.View;

import com.baimi.comlib.android.widget.xrecyclerview.adpter.MultiItemTypeAdapter;

import java.util.List;

public class StatementDetailAdapter extends MultiItemTypeAdapter<Object> {

    public StatementDetailAdapter(Context context, List<Object> datas
            ,View.OnClickListener statementYesClick,View.OnClickListener statementNoClick
            ,View.OnClickListener paymentYesClick,View.OnClickListener paymentNoClick)
    {
        super(context, datas);
        addItemViewDelegate(new PaymentInfoViewDelegate(paymentYesClick,paymentNoClick));
        addItemViewDelegate(new StatementInfoViewDelegate(statementYesClick,statementNoClick));
        addItemViewDelegate(new StatementTitleViewDelegate());

    }
}

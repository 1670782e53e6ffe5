/*
 * Payment records list; getTItemClass names PayListInfo as the element type for the inherited
 * ListResponse handling.
 */
package com.sollelix.www.honglonglong.response.payment;

import com.sollelix.www.honglonglong.datamodel.payment.PayListInfo;
import com.sollelix.www.honglonglong.response.ListResponse;

public class PaymentListResponse extends ListResponse<PayListInfo> {
    @Override
    protected Class<PayListInfo> getTItemClass() {
        return PayListInfo.class;
    }
}

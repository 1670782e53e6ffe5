/*
 * Parses a paged list of idle machines as OfferMoneyNeedDetailView items, plus machine counts, an
 * action code and a charge user id from the body.
 */
package com.sollelix.www.honglonglong.response;

import com.sollelix.www.honglonglong.datamodel.offermoney.OfferMoneyNeedDetailView;

import org.json.JSONObject;

public class IdleMachineResponse extends ListResponse<OfferMoneyNeedDetailView> {
    public int machine_num;
    public int pass_machine_num;
    public int action;
    public String chargeuserid;

    @Override
    protected void parserBodyInfo(JSONObject bodyJsonOb) {
        machine_num = bodyJsonOb.optInt("machine_num");
        pass_machine_num = bodyJsonOb.optInt("pass_machine_num");
        action = bodyJsonOb.optInt("action");
        chargeuserid = bodyJsonOb.optString("chargeuserid");
        for (OfferMoneyNeedDetailView v : mList) {
            v.updateDetailInfo();
        }
    }

    @Override
    protected Class<OfferMoneyNeedDetailView> getTItemClass() {
        return OfferMoneyNeedDetailView.class;
    }
}

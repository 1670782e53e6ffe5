/*
 * Collects the data needed to bind a bank card and posts it to the server. Each time the card
 * number changes and reaches ten characters, its leading digits are looked up in a bundled bank.db
 * table, and a match fills the bank field with bank name and card type. Submitting copies the
 * name, number and bank into the request, checks that none is empty, then checks the phone number
 * before posting. A SimpleResponse success shows a toast, sets RESULT_OK and closes the screen.
 */
package com.sollelix.www.honglonglong.ui.wallet;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.CheckBox;

import com.baimi.comlib.AssetsDatabaseManager;
import com.baimi.comlib.HttpUtil;
import com.baimi.comlib.ResponseBase;
import com.baimi.comlib.StringExt;
import com.baimi.comlib.ToastHelper;
import com.baimi.comlib.android.widget.ClearEditText;
import com.baimi.comlib.android.widget.FormatClearEditText;
import com.sollelix.www.honglonglong.NetWrapperActivity;
import com.sollelix.www.honglonglong.R;
import com.sollelix.www.honglonglong.common.Constant;
import com.sollelix.www.honglonglong.common.HLLConstant;
import com.sollelix.www.honglonglong.request.BindBankCardRequest;
import com.sollelix.www.honglonglong.response.SimpleResponse;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_wallet_bind_bankcard)
public class ActivityBindBankCard extends NetWrapperActivity {
    @ViewInject(R.id.bankcard_realname)
    private ClearEditText mRealName;
    @ViewInject(R.id.bankcard_cardnum)
    private FormatClearEditText mCardNum;
    @ViewInject(R.id.bankcard_openlocation)
    private ClearEditText mOpenLocation;
    @ViewInject(R.id.bankcard_phone)
    private FormatClearEditText mPhone;
    @ViewInject(R.id.band_check)
    private CheckBox mCheck;
    /**
     * One request object is reused across submits, so each submit overwrites its fields.
     */
    BindBankCardRequest request = new BindBankCardRequest();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //监听卡号输入，据此查询开户行
        mCardNum.addTextChangedListener(new TextWatcher() {

            //在字符改变之后调用
            @Override
            public void afterTextChanged(Editable s) {
                tryGetBankInfo();
            }

            //在字符改变之前调用
            @Override
            public void beforeTextChanged(CharSequence s,
                                          int start, int count, int after) {
            }

            //字符改变时调用
            @Override
            public void onTextChanged(CharSequence s,
                                      int start, int before, int count) {
            }
        });
    }


    @Event(R.id.bankcard_xieyi)
    private void onXieyiClick(View view)
    {
        Constant.gotoWebView(this, HLLConstant.URL_BIND_CARD,"绑卡协议");
    }

    @Event(type = View.OnClickListener.class, value = R.id.bankcard_btn_confirm)
    private void onSubmitClick(View view)  {
        //读取并校验基本信息
        request.user_name = mRealName.getText().toString().trim();
        request.setNum(mCardNum.getContent().toString().trim());
        request.address= mOpenLocation.getText().toString().trim();
        // Name, number and bank are checked before the phone, so the first missing value is the
        // one reported.
        if(!checkValidData())
            return;

        String phone = mPhone.getContent().toString().trim();
        // The phone is read only after the other checks pass, and it is stored on the request only
        // if StringExt accepts it as a mobile number.
        if(!StringExt.isMobileNO(phone))
        {
            ToastHelper.show(this,"请输入合法的手机号");
            return;
        }
        request.setPhone(phone);
        HttpUtil.httpPost(request,this,SimpleResponse.class);

    }
     private void tryGetBankInfo(){
        String num = mCardNum.getContent().toString().trim();
        // The lookup runs on every edit but returns early until there are 10 characters. For
        // example, a 12-digit number passes its prefixes of length 3 to 10 as the eight candidate
        // bins.
        if(StringExt.isNullOrEmpty(num) || num.length()<10)
            return; //还未输入完,不去查询
         //传入前3、4、5、6、7、8、9、10
        getBankName(num.substring(0,3),num.substring(0,10),num.substring(0,4),num.substring(0,5)
        ,num.substring(0,6),num.substring(0,7),num.substring(0,8),num.substring(0,9));
     }

    public String getBankName(String card_bin,String card_bin1,String card_bin2,String card_bin3,
    String card_bin4,String card_bin5,String card_bin6,String card_bin7) {
        AssetsDatabaseManager mg ;
        SQLiteDatabase db ;
        String sql;
        String bankname = "";
        String cardtype = "";
        // Any failure opening or querying the database is printed, and the bank field is left
        // untouched; the returned name is then empty.
        mg = AssetsDatabaseManager.getManager();
        Cursor cursor;
        //获取数据库
        try {
            //获取bank.db数据库对应的数据库操作类
            db=mg.getDatabase("bank.db");
            // The eight prefixes are matched with OR, so several rows can match. The loop keeps
            // the last row read, and the field is filled only when both name and type are
            // non-empty.
            sql = "select * from bank_card_bin  where card_bin=? or card_bin=? or card_bin=? or card_bin=? or card_bin=? or card_bin=? or card_bin=? or card_bin=?";
            cursor = db.rawQuery(sql,new String[] {card_bin,card_bin1,card_bin2,card_bin3,card_bin4,card_bin5,card_bin6,card_bin7});
            while (cursor.moveToNext()) {
                bankname = cursor.getString(cursor.getColumnIndex("bank_name"));
                cardtype = cursor.getString(cursor.getColumnIndex("card_type"));
            }
            cursor.close();
            if(!bankname.equals("") && !cardtype.equals("")) {
                mOpenLocation.setText(bankname+"-"+cardtype);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bankname;
    }

    /**
     * Shows a toast for the first empty field and returns false, checking in the order name,
     * number, bank.
     */
    private boolean checkValidData()
    {

        if(StringExt.isNullOrEmpty(request.user_name))
        {
            ToastHelper.show(this,"姓名不能为空");
            return false;
        }
        if(StringExt.isNullOrEmpty(request.num))
        {
            ToastHelper.show(this,"卡号不能为空");
            return false;
        }

        if(StringExt.isNullOrEmpty(request.address))
        {
            ToastHelper.show(this,"地址不能为空");
            return false;
        }

        return true;

    }

    @Override
    public boolean onSuccess(ResponseBase response) {
        if(!super.onSuccess(response)) return  false;

        if(response instanceof SimpleResponse)
        {
            ToastHelper.show(this,"绑定成功");
            // The keyboard is hidden before finishing, and RESULT_OK makes the calling wallet
            // screen reload.
            hideInputMethod();
            this.setResult(RESULT_OK);
            this.finish();
        }
        return  true;

    }
}

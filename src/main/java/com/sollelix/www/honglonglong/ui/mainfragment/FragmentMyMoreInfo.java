/*
 * Shows the signed-in user's profile and account menu, drawn from the shared Constant.userInfo,
 * and a separate panel when nobody is logged in. initData paints nickname, masked phone, avatar,
 * company, role or verification state and WeChat binding from that object. Network calls (auth
 * info, avatar upload, manager-admin query, WeChat unbind) all pass this fragment as callback, and
 * onSuccess sorts replies by type, updates Constant.userInfo and calls initData again. Screens
 * opened with REQUEST_CODE_FOR_PERSONAL cause a refresh through onActivityResult. The
 * WeChatConstant.BINDING flag, set before a WeChat auth request, makes the next onResume reload
 * the profile once.
 */
package com.sollelix.www.honglonglong.ui.mainfragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.baimi.comlib.HttpUtil;
import com.baimi.comlib.ResponseBase;
import com.baimi.comlib.StringExt;
import com.baimi.comlib.ToastHelper;
import com.baimi.comlib.android.widget.AlertDialog;
import com.baimi.comlib.android.widget.CircleImageView;
import com.sollelix.www.honglonglong.MainApplication;
import com.sollelix.www.honglonglong.R;
import com.sollelix.www.honglonglong.common.Constant;
import com.sollelix.www.honglonglong.common.HLLConstant;
import com.sollelix.www.honglonglong.common.SimpleWebViewActivity;
import com.sollelix.www.honglonglong.datamodel.UserAuthInfo;
import com.sollelix.www.honglonglong.datamodel.UserInfo;
import com.sollelix.www.honglonglong.request.AuthInfoRequest;
import com.sollelix.www.honglonglong.request.ChangeHeadRequest;
import com.sollelix.www.honglonglong.request.ManagerAuthAdminQueryRequest;
import com.sollelix.www.honglonglong.request.personal.WeChatUnbindRequest;
import com.sollelix.www.honglonglong.response.AuthInfoResponse;
import com.sollelix.www.honglonglong.response.ChangeHeaderResponse;
import com.sollelix.www.honglonglong.response.ManagerAuthAdminQueryResponse;
import com.sollelix.www.honglonglong.simpleresponse.SimpleDeleteResponse;
import com.sollelix.www.honglonglong.ui.PicSelectionFragment;
import com.sollelix.www.honglonglong.ui.dialog.DialogForMachineManagerNotice;
import com.sollelix.www.honglonglong.ui.jobs.ActivityForFindDrivers;
import com.sollelix.www.honglonglong.ui.jobs.ActivityForFindJobs;
import com.sollelix.www.honglonglong.ui.jobs.ActivityForRecruitManager;
import com.sollelix.www.honglonglong.ui.machine.ActivityMachineManager;
import com.sollelix.www.honglonglong.ui.payment.ActivityPaymentList;
import com.sollelix.www.honglonglong.ui.personal.ActivityAuthTypeSelection;
import com.sollelix.www.honglonglong.ui.personal.ActivityCombineDrivers;
import com.sollelix.www.honglonglong.ui.personal.ActivityCompanyInfoInput;
import com.sollelix.www.honglonglong.ui.personal.ActivityMachineManagerAuth;
import com.sollelix.www.honglonglong.ui.personal.ActivityPersonalInput;
import com.sollelix.www.honglonglong.ui.setting.ActivityInvitePage;
import com.sollelix.www.honglonglong.ui.setting.ActivitySettings;
import com.sollelix.www.honglonglong.ui.wallet.ActivityMainWallet;
import com.sollelix.www.honglonglong.ui.wallet.wechatpay.WeChatConstant;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import java.io.File;

import org.xutils.image.ImageOptions;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 更多界面 Fragment, 个人信息界面
 */

@ContentView(R.layout.fragment_my_more_info)
public class FragmentMyMoreInfo extends PicSelectionFragment {

    /**
     * The view fields below are filled by xUtils injection from ids in fragment_my_more_info;
     * onCreateView reads them only after super.onCreateView has returned.
     */
    @ViewInject(R.id.img_user_head)
    private CircleImageView mHeaderImg;

    @ViewInject(R.id.txt_user_nick)
    private TextView mUserNick;

    @ViewInject(R.id.txt_user_auth_name)
    private TextView mAuthTitle;

    @ViewInject(R.id.txt_user_company_info)
    private TextView mCompanyName;

    @ViewInject(R.id.txt_user_auth_failed_msg)
    private TextView mAuthStatus;

    @ViewInject(R.id.wechat_bind_status)
    private TextView mBindStatus;

    @ViewInject(R.id.layout_to_my_auth)
    private View mAuthLayout;

    @ViewInject(R.id.layout_to_auth_machine_manager)
    private View mMachineManagerAuthLayout;

    @ViewInject(R.id.layout_to_share_friends)
    private View myInvideCodeLayout;

    @ViewInject(R.id.layout_to_wechat)
    private View mWeChatBindLayout;

    @ViewInject(R.id.txt_user_mask_phone)
    private TextView mMaskPhone;

    @ViewInject(R.id.logined_view)
    private View mLoginedView;

    @ViewInject(R.id.un_login_view)
    private View mUnLoginView;

    /**
     * Every startActivityForResult call in this file passes this code. onActivityResult does not
     * compare it, so any screen that returns RESULT_OK triggers the refresh.
     */
    public static final int REQUEST_CODE_FOR_PERSONAL = 1001;
    private static final int REQUEST_CODE_FOR_MACHINE = 1002;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Must run first, because the injected views used just below are read only after it
        // returns.
        mRootView = super.onCreateView(inflater, container, savedInstanceState);

        // When logged in, the screen is painted at once from cached data, then loadPersonalData
        // fetches fresh auth info, which repaints it.
        if (Constant.isValidLogin()) {
            mLoginedView.setVisibility(View.VISIBLE);
            mUnLoginView.setVisibility(View.GONE);

            initData();
            loadPersonalData();
        } else {
            // Invite and WeChat entries are only for logged-in users. initData shows both entries
            // again after a login.
            myInvideCodeLayout.setVisibility(View.GONE);
            mLoginedView.setVisibility(View.GONE);
            mUnLoginView.setVisibility(View.VISIBLE);
            mWeChatBindLayout.setVisibility(View.GONE);
        }

        return mRootView;
    }

    /**
     * Rebuilds the logged-in panel from Constant.userInfo. It is called from onCreateView, after
     * each AuthInfoResponse and after onActivityResult, so it first hides the company and status
     * lines to clear what an earlier run left visible.
     */
    private void initData() {
        mCompanyName.setVisibility(View.GONE);
        mAuthStatus.setVisibility(View.GONE);

        UserInfo userInfo = Constant.userInfo;
        mUserNick.setText(userInfo.getExtName());
        mUserNick.setVisibility(View.VISIBLE);
        mAuthLayout.setVisibility(View.VISIBLE);
        mWeChatBindLayout.setVisibility(View.VISIBLE);
        myInvideCodeLayout.setVisibility(View.VISIBLE);

        String maskPhone = userInfo.getMaskPhone();
        // The text is set even when the phone is empty; the view is hidden in that case. A masked
        // value "138****0000" displays as " (138****0000)".
        mMaskPhone.setText(" (" + maskPhone + ")");
        if (StringExt.isNullOrEmpty(maskPhone)) {
            mMaskPhone.setVisibility(View.GONE);
        } else {
            mMaskPhone.setVisibility(View.VISIBLE);
        }

        updateHeaderImg();

        // "0" means unbound. Any other value, including null, shows as bound, because "0".equals
        // tolerates null.
        mBindStatus.setText("0".equals(userInfo.bind_status) ? "未绑定" : "已绑定");


        if (!StringExt.isNullOrEmpty(userInfo.getCompany_name())) {
            mCompanyName.setText(userInfo.getCompany_name());
            mCompanyName.setVisibility(View.VISIBLE);
        }

        // roleid 1 or 2 wins over every action value and hides the auth entry. Only roleid 1 also
        // shows the machine-manager verification entry.
        if (userInfo.roleid == 1) {
            mAuthLayout.setVisibility(View.GONE);
            mAuthTitle.setText("机械老板");
            mMachineManagerAuthLayout.setVisibility(View.VISIBLE);
        } else if (userInfo.roleid == 2) {
            mAuthLayout.setVisibility(View.GONE);
            mAuthTitle.setText("机械管理员");
        } else if (userInfo.action == 0) {
            // For action 0, having a company_name picks the manager wording. Underlining makes the
            // line look tappable; a tap goes to onStatusClick.
            String title = !StringExt.isNullOrEmpty(userInfo.company_name) ? "需要认证身份的机械管理员" : "尚未认证";
            mAuthStatus.setText(Html.fromHtml("<u> " + title + " </u>"));
            mAuthStatus.setVisibility(View.VISIBLE);
        } else if (userInfo.action == 1) {
            mAuthStatus.setVisibility(View.VISIBLE);
            String statusDesc = "认证中";

            // company_action 1 takes priority over the company-name test. Otherwise the generic
            // "in progress" text stays.
            if (userInfo.company_action == 1) {
                statusDesc = "机械老板认证中";
            } else if (!StringExt.isNullOrEmpty(userInfo.company_name) && userInfo.company_action == 0) {
                statusDesc = "正在认证身份的机械管理员";
            }

            mAuthStatus.setText(statusDesc);

        } else if (userInfo.action == 2) {
            mAuthStatus.setText(Html.fromHtml("<u> 个人身份认证失败 </u>"));
            mAuthStatus.setVisibility(View.VISIBLE);
        } else {
            // action 3 or 4 sets a driver title, but company states can override it. For example,
            // action 3 with company_action 1 first sets the trainee title, then clears it and
            // shows the waiting-for-company message.
            if (userInfo.action == 3) {
                mAuthTitle.setText("见习司机");
            } else if (userInfo.action == 4) {
                mAuthTitle.setText("正式司机");
            }

            if (userInfo.company_action == 1) {
                mAuthTitle.setText("");
                mAuthStatus.setText("等待企业认证通过");
                mAuthStatus.setVisibility(View.VISIBLE);
            } else if (userInfo.company_action == 3) {
                mAuthTitle.setText("");
                mAuthStatus.setText(Html.fromHtml("<u> 企业认证失败，点击查看原因 </u>"));
                mAuthStatus.setVisibility(View.VISIBLE);
            }
        }
    }

    @Event(R.id.txt_user_nick)
    private void onNickClick(View view) {
    }

    /**
     * Only a plain user (roleid 0) with action 3 gets the trainee-driver explanation page; every
     * other tap does nothing.
     */
    @Event(R.id.txt_user_auth_name)
    private void onTitleClick(View view) {
        UserInfo userInfo = Constant.userInfo;
        if (userInfo.roleid != 0 || userInfo.action != 3) {
            return;
        }

        Intent intent = new Intent(mContext, SimpleWebViewActivity.class);
        intent.putExtra(SimpleWebViewActivity.TITLE_KEY, "见习司机说明");
        intent.putExtra(SimpleWebViewActivity.WEB_URI_KEY, HLLConstant.URL_LOW_DRIVER);

        startActivity(intent);
    }

    @Event(R.id.txt_user_auth_failed_msg)
    private void onStatusClick(View view) {

        // Machine managers get the admin-query dialog; everyone else goes to the page that matches
        // their verification state.
        if (!checkLogin()) {
            return;
        }

        if (Constant.userInfo.isMachineManager()) {
            showMachineManagerAuthNotice();
            return;
        }

        gotoDetailInfoPage();
    }

    /**
     * The reply lands in the ManagerAuthAdminQueryResponse branch of onSuccess, which builds and
     * shows the notice dialog.
     */
    private void showMachineManagerAuthNotice() {
        ManagerAuthAdminQueryRequest request = new ManagerAuthAdminQueryRequest();

        showLoadingDlg();

        HttpUtil.httpGet(request, this, ManagerAuthAdminQueryResponse.class);
    }

    /**
     * Nothing submitted (both states 0) or a rejection (company 3 or personal 2) leads back to
     * choosing a verification type. Otherwise the matching form reopens. Example: action 1 with
     * company_action 1 skips both first tests and opens the company form.
     */
    private void gotoDetailInfoPage() {

        UserInfo userInfo = Constant.userInfo;

        if (userInfo.company_action == 0 && userInfo.action == 0) {
            Intent intent = new Intent(getContext(), ActivityAuthTypeSelection.class);
            startActivityForResult(intent, REQUEST_CODE_FOR_PERSONAL);
        } else if (userInfo.company_action == 3 || userInfo.action == 2) {
            Intent intent = new Intent(getContext(), ActivityAuthTypeSelection.class);
            startActivityForResult(intent, REQUEST_CODE_FOR_PERSONAL);
        } else {
            if (userInfo.company_action == 0) {
                Intent intent = new Intent(mContext, ActivityPersonalInput.class);
                startActivityForResult(intent, REQUEST_CODE_FOR_PERSONAL);
            } else {
                Intent intent = new Intent(mContext, ActivityCompanyInfoInput.class);
                startActivityForResult(intent, REQUEST_CODE_FOR_PERSONAL);
            }
        }
    }

    @Event(R.id.un_login_view)
    private void onUnLoginViewClick(View view) {
        gotoActivityLogin();
    }

    @Event(value = R.id.img_user_head, type = View.OnClickListener.class)
    private void onHeaderImgClick(View view) {
        if (!checkLogin()) {
            return;
        }

        // The host shows the picker. The chosen file returns through onPicSelection and is
        // uploaded by submitChanges.
        mContext.showPicSelectionDlg();
    }

    @Event(value = R.id.layout_to_machine, type = View.OnClickListener.class)
    private void onMachineLayoutClick(View view) {

        if (!checkLogin()) {
            return;
        }

        startActivity(new Intent(mContext, ActivityMachineManager.class));
    }

    /**
     * The loading dialog is shown before the request. The reply is handled by the AuthInfoResponse
     * branch of onSuccess, which merges it into Constant.userInfo and repaints.
     */
    private void loadPersonalData() {
        AuthInfoRequest request = new AuthInfoRequest();

        showLoadingDlg();

        HttpUtil.httpGet(request, this, AuthInfoResponse.class);
    }

    @Event(R.id.layout_personnel_manage)
    private void onCombineDriverClick(View view) {

        if (!checkLogin()) {
            return;
        }

        startActivity(new Intent(mContext, ActivityCombineDrivers.class));
    }

    /**
     * A user with action 0 has no personal info yet, so the prompt is shown instead of the machine
     * screen.
     */
    private void onGotoMachine() {

        if (Constant.userInfo.action == 0) {
            showAddPersonalInfoFrist();
            return;
        }

        startActivity(new Intent(mContext, ActivityMachineManager.class));
    }

    private void showAddPersonalInfoFrist() {
        // The confirm button opens the personal form with REQUEST_CODE_FOR_PERSONAL, so a
        // RESULT_OK return refreshes this page. The cancel button only closes the dialog.
        new AlertDialog(mContext).builder().setMsgStyle(true)
                .setMsg("需要先添加个人信息才能添加机械,现在去添加吗?")
                .setTitle("提示").setPositiveButton("去填写", new
                View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(mContext, ActivityPersonalInput.class);
                        startActivityForResult(intent, REQUEST_CODE_FOR_PERSONAL);
                    }
                }).setNegativeButton("取消", new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        }).show();
    }

    @Event(value = R.id.layout_my_wallet, type = View.OnClickListener.class)
    private void onWalletInfoClick(View view) {

        if (!checkLogin()) {
            return;
        }

        startActivity(new Intent(mContext, ActivityMainWallet.class));
    }

    /**
     * Unlike most entries, recruiting and settings open without a checkLogin test.
     */
    @Event(value = R.id.layout_recruit_manager)
    private void onRecruitManagerClick(View view) {
        startActivity(new Intent(mContext, ActivityForRecruitManager.class));
    }

    @Event(value = R.id.layout_setting, type = View.OnClickListener.class)
    private void onSettingClick(View view) {
        startActivity(new Intent(mContext, ActivitySettings.class));
    }

    /**
     * Callback from PicSelectionFragment with the picked image; it is uploaded straight away with
     * no confirmation.
     */
    @Override
    protected void onPicSelection(File file) {
        submitChanges(file);
    }

    /**
     * Posts the image as a multipart upload. On success, onSuccess stores the returned img_url and
     * redraws the avatar.
     */
    private void submitChanges(File headerFile) {

        showLoadingDlg();

        ChangeHeadRequest request = new ChangeHeadRequest();
        request.mHeaderFile = headerFile;

        HttpUtil.httpPost(request, this, ChangeHeaderResponse.class);
    }

    /**
     * Two paths: AuthInfo, header and manager-query responses are handled before super.onSuccess,
     * so they act whatever the base class decides, except that a header reply is applied only on
     * success. The unbind result is handled only after super.onSuccess returns true.
     */
    @Override
    public boolean onSuccess(ResponseBase responseBase) {

        // A token-expired reply returns false before any other branch and before super.onSuccess,
        // so the base class never sees it.
        if (responseBase instanceof AuthInfoResponse) {
            if (responseBase.result == Constant.TOKEN_EXPIRE_RESULT) {
                return false;
            }

            UserAuthInfo bodyInfo = ((AuthInfoResponse) responseBase).bodyInfo;

            // Merges the fresh auth body into the shared user object, then rebuilds every label
            // from it.
            Constant.userInfo.updateNewUserInfo(bodyInfo);
            initData();
        }

        if (responseBase instanceof ChangeHeaderResponse && responseBase.isSuccess()) {
            ChangeHeaderResponse changeHeaderResponse = (ChangeHeaderResponse) responseBase;
            // The new URL is written to the shared object and saved through saveUserInfo;
            // updateHeaderImg then reloads the avatar from that same field.
            Constant.userInfo.setImg_url(changeHeaderResponse.img_url);
            Constant.userInfo.saveUserInfo();

            updateHeaderImg();
        }

        if (responseBase instanceof ManagerAuthAdminQueryResponse) {
            ManagerAuthAdminQueryResponse response = (ManagerAuthAdminQueryResponse) responseBase;

            // The reply object is handed whole to the dialog, which decides what to show.
            DialogForMachineManagerNotice dialog = new DialogForMachineManagerNotice(getContext(), response);
            dialog.show();
        }

        // If the base handler rejects the reply, for example as a failure, the unbind branch below
        // is skipped.
        if (!super.onSuccess(responseBase)) {
            return false;
        }

        // The label changes at once, but Constant.userInfo.bind_status keeps its old value until
        // the reload below returns. Until then, onWeChatBindClick still reads the old state.
        if (responseBase instanceof SimpleDeleteResponse) {
            ToastHelper.show(getActivity(), "解绑成功");
            mBindStatus.setText("未绑定");
            loadPersonalData();
        }

        return true;
    }

    private void updateHeaderImg() {

        // The same drawable serves as the placeholder while loading and when the load fails.
        // CENTER_CROP fills the circular view without distortion.
        ImageOptions options = new ImageOptions.Builder().setIgnoreGif(
                false).setImageScaleType(ImageView.ScaleType.CENTER_CROP).setLoadingDrawableId(R.mipmap
                .ic_header_img_back).setFailureDrawableId(R.mipmap.ic_header_img_back).build();

        x.image().bind(mHeaderImg, Constant.userInfo.img_url, options);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Any returning screen with RESULT_OK and a valid login switches to the logged-in panel.
        // This also covers a fragment that was created while logged out.
        if (Activity.RESULT_OK == resultCode && Constant.isValidLogin()) {

            mLoginedView.setVisibility(View.VISIBLE);
            mUnLoginView.setVisibility(View.GONE);

            initData();
            loadPersonalData();
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // BINDING is set just before the WeChat auth request is sent. Returning here reloads the
        // profile once to pick up the new bind_status, and clearing the flag afterwards stops
        // later resumes from reloading.
        if (!WeChatConstant.BINDING) {
            return;
        }

        loadPersonalData();

        WeChatConstant.BINDING = false;
    }

    @Event(value = R.id.layout_to_my_auth)
    private void onAuthTypeClick(View view) {

        if (!checkLogin()) {
            return;
        }

        if (Constant.userInfo.action == 1 || Constant.userInfo.isMachineManager()) {
            Intent intent = new Intent(mContext, ActivityPersonalInput.class);
            startActivityForResult(intent, REQUEST_CODE_FOR_PERSONAL);
            return;
        }

        Intent intent = new Intent(getContext(), ActivityAuthTypeSelection.class);
        startActivityForResult(intent, REQUEST_CODE_FOR_PERSONAL);
    }

    @Event(R.id.layout_to_auth_machine_manager)
    private void onAuthMachineManagerClick(View view) {

        if (!checkLogin()) {
            return;
        }

        Intent intent = new Intent(getContext(), ActivityMachineManagerAuth.class);
        startActivity(intent);
    }

    @Event(R.id.layout_to_payment)
    private void onToPaymentClick(View view) {

        if (!checkLogin()) {
            return;
        }

        Intent intent = new Intent(getContext(), ActivityPaymentList.class);
        startActivity(intent);
    }

    @Event(R.id.layout_to_wechat)
    private void onWeChatBindClick(View view) {
        // An unbound account is offered binding; any other status is offered unbinding.
        if ("0".equals(Constant.userInfo.bind_status)) {
            new AlertDialog(mContext).builder()
                    .setCancelable(true)
                    .setTitle("微信绑定")
                    .setMsg("去绑定微信吗？")
                    .setNegativeButton("取消", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                        }
                    }).setPositiveButton("去绑定", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The install check comes before BINDING is set, so the flag is never raised
                    // when no request goes out.
                    if (!MainApplication.getInstance().getApi().isWXAppInstalled()) {
                        ToastHelper.show(getActivity(), "请先安装微信客户端");
                        return;
                    }

                    WeChatConstant.BINDING = true;

                    SendAuth.Req req = new SendAuth.Req();
                    // snsapi_userinfo asks the WeChat user to grant profile access. The WeChat SDK
                    // returns the state value with its reply, so the reply can be matched to this
                    // request.
                    req.scope = "snsapi_userinfo";
                    req.state = "hll_wx_login";
                    MainApplication.getInstance().getApi().sendReq(req);
                }
            }).show();
        } else {
            new AlertDialog(mContext).builder()
                    .setCancelable(true)
                    .setTitle("取消绑定")
                    .setMsg("确定取消绑定吗？")
                    .setNegativeButton("取消", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                        }
                    }).setPositiveButton("确定", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    unBindWeChat();
                }
            }).show();
        }

    }

    /**
     * The reply comes back as SimpleDeleteResponse and is handled in onSuccess only after
     * super.onSuccess accepts it.
     */
    private void unBindWeChat() {
        WeChatUnbindRequest request = new WeChatUnbindRequest();

        showLoadingDlg();

        HttpUtil.httpPost(request, this, SimpleDeleteResponse.class);
    }

    @Event(R.id.layout_to_share_friends)
    private void onInviteClick(View view) {
        // Inviting friends needs a login; the job and driver searches below open without one.
        if (!checkLogin()) {
            return;
        }
        Intent intent = new Intent(getActivity(), ActivityInvitePage.class);
        startActivity(intent);
    }

    @Event(R.id.layout_tofind_job)
    private void onFindJobClick(View view) {
        Intent intent = new Intent(getActivity(), ActivityForFindJobs.class);
        startActivity(intent);
    }

    @Event(R.id.layout_to_find_drivers)
    private void onFindDriverClick(View view) {
        Intent intent = new Intent(getActivity(), ActivityForFindDrivers.class);
        startActivity(intent);
    }
}

/*
 * Base for fragments hosted by a NetWrapperActivity. It injects the layout with xUtils and sizes
 * an optional status bar spacer. As a FormatCallBack it screens network replies: an expired token
 * sends the user to login and any other failure shows the server message. It also hides the
 * loading dialog when a request ends, fails or is cancelled. Page views are reported to Umeng from
 * onResume and onPause.
 */
package com.sollelix.www.honglonglong.ui;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.baimi.comlib.FormatCallBack;
import com.baimi.comlib.ResponseBase;
import com.baimi.comlib.ToastHelper;
import com.baimi.comlib.android.widget.AlertDialog;
import com.sollelix.www.honglonglong.NetWrapperActivity;
import com.sollelix.www.honglonglong.R;
import com.sollelix.www.honglonglong.common.Constant;
import com.sollelix.www.honglonglong.common.LoadingDialog;
import com.sollelix.www.honglonglong.ui.personal.ActivityLogin;
import com.umeng.analytics.MobclickAgent;

import org.xutils.x;

public class BaseFragment extends Fragment implements FormatCallBack {
    /**
     * Set only by setMainActivity and null until the host calls it.
     */
    protected NetWrapperActivity mContext;
    protected View mRootView;
    /**
     * Built lazily by showLoadingDlg and dropped by hideLoadingDlg, so each showing after a hide
     * builds a new dialog.
     */
    private LoadingDialog mLoadingDlg = null;

    public void setMainActivity(NetWrapperActivity act) {
        mContext = act;
    }


    /**
     * Sets status_bar_height_view to the host's status bar height on API 19 and above, and to 0
     * below that. Layouts without that view, or a missing mContext, are skipped.
     */
    private void updateStatusBarHeight() {
        if (mRootView == null || mContext == null) {
            return;
        }
        View statusBar = mRootView.findViewById(R.id.status_bar_height_view);
        if (statusBar == null) {
            return;
        }
        ViewGroup.LayoutParams params = statusBar.getLayoutParams();
        if (Build.VERSION.SDK_INT >= 19) {
            params.height = mContext.getStatusBarHeight(mContext);
        } else {
            params.height = 0;
        }
        statusBar.setLayoutParams(params);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // xUtils inflates the layout named by the subclass's @ContentView and binds its
        // @ViewInject fields.
        mRootView = x.view().inject(this, inflater, container);
        updateStatusBarHeight();
        return mRootView;
    }


    /**
     * "去登录" starts login for a result; "知道了" has an empty handler.
     */
    protected void showLoginDialog(String message) {
        new AlertDialog(getContext()).builder().setPositiveButton("去登录", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gotoActivityLogin();
            }
        }).setNegativeButton("知道了", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        }).setTitle("提示").setMsg(message).show();
    }

    protected void showLoginDialog() {
        showLoginDialog("您还没有登录，请先登录。");
    }

    /**
     * Returns false and shows the login dialog when Constant.isValidLogin() fails.
     */
    protected boolean checkLogin() {
        if (!Constant.isValidLogin()) {
            showLoginDialog();
            return false;
        }
        return true;
    }

    protected void gotoActivityLogin() {
        startActivityForResult(new Intent(getActivity(), ActivityLogin.class), Constant.REQUEST_LOGIN_CODE);
    }

    @Override
    public boolean onSuccess(ResponseBase result) {
        if (result.result == Constant.TOKEN_EXPIRE_RESULT) {
            ToastHelper.show(getActivity(), "登录信息已失效，请重新登录");
            gotoActivityLogin();
            return false;
        }
        if (result.result != Constant.RESULT_SUCCESS) {
            ToastHelper.show(getActivity(), result.message);
            return false;
        }
        return true;
    }

    @Override
    public void onError(Throwable ex, boolean isOnCallback) {
        hideLoadingDlg();
        if (isOnCallback) {
            ToastHelper.show(getActivity(), "回调处理错误。");
        } else {
            ToastHelper.show(getActivity(), "网络异常。");
        }
    }

    @Override
    public void onCancelled() {
        hideLoadingDlg();
    }

    @Override
    public void onFinished() {
        hideLoadingDlg();
    }


    /**
     * Reuses an existing dialog and updates its message even if it is already showing. Any
     * exception while building or showing it is only printed.
     */
    public void showLoadingDlg(String message) {
        try {
            if (mLoadingDlg == null) {
                mLoadingDlg = new LoadingDialog(getActivity(), "正在加载...");
                mLoadingDlg.setCanceledOnTouchOutside(false);
            }
            mLoadingDlg.setMessage(message);
            if (mLoadingDlg.isShowing()) return;
            mLoadingDlg.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void showLoadingDlg() {
        showLoadingDlg("正在加载...");
    }

    public void hideLoadingDlg() {
        if (mLoadingDlg == null) return;
        if (mLoadingDlg.isShowing()) {
            mLoadingDlg.dismiss();
        }
        mLoadingDlg = null;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Uses the runtime class name, so each subclass is reported as its own page.
        MobclickAgent.onPageStart(getClass().getName());
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(getClass().getName());
    }
}

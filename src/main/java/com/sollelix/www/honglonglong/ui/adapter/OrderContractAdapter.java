/*
 * Shows worker contracts, each row holding the worker name and a nested list of that worker's
 * contract files. Every file gets a sub row with two actions: tapping the underlined name opens a
 * web view of the contract, and the button asks for confirmation and then downloads the file. The
 * download runs through xUtils under a loading dialog held on the NetWrapperActivity. The result
 * is copied into download/ under the app's private files directory, and a toast reports the
 * outcome.
 */
package com.sollelix.www.honglonglong.ui.adapter;

import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baimi.comlib.LogExt;
import com.baimi.comlib.ToastHelper;
import com.baimi.comlib.android.widget.AlertDialog;
import com.sollelix.www.honglonglong.NetWrapperActivity;
import com.sollelix.www.honglonglong.R;
import com.sollelix.www.honglonglong.common.Constant;
import com.sollelix.www.honglonglong.common.HLLConstant;
import com.sollelix.www.honglonglong.datamodel.ContractDetailInfo;
import com.sollelix.www.honglonglong.datamodel.WorkerContractInfo;

import java.io.File;
import java.util.List;

import org.xutils.common.Callback;
import org.xutils.common.util.FileUtil;
import org.xutils.x;

public class OrderContractAdapter extends BaseAdapter {
    /**
     * Typed as NetWrapperActivity rather than plain Activity because downloadfile needs its
     * showLoadingDlg and hideLoadingDlg.
     */
    private NetWrapperActivity mContext;
    private List<WorkerContractInfo> mList;
    private final static String TAG = "OrderContractAdapter";

    public OrderContractAdapter(NetWrapperActivity context, List<WorkerContractInfo> contracts) {
        mContext = context;
        mList = contracts;
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        View v;
        if (convertView != null) {
            v = convertView;
            viewHolder = (ViewHolder) v.getTag();
        } else {
            viewHolder = new ViewHolder();
            v = mContext.getLayoutInflater().inflate(R.layout.requirement_contract_main_list_item, null);
            viewHolder.mWorkName = (TextView) v.findViewById(R.id.requirement_contract_list_item_work_name);
            viewHolder.mDetailContainer = (LinearLayout) v.findViewById(R.id.requirement_contract_list_item_detail_container);
            v.setTag(viewHolder);
        }

        WorkerContractInfo info = mList.get(position);
        viewHolder.mWorkName.setText(info.getName());
        // A recycled row still holds the previous contract's file rows, so the container is
        // emptied before this contract's files are inflated and appended. Without this, sub rows
        // would pile up as the list scrolls.
        viewHolder.mDetailContainer.removeAllViews();
        for (final ContractDetailInfo detail : info.getList()) {
            View item = mContext.getLayoutInflater().inflate(R.layout.requirement_contract_sub_list_item, null);
            TextView name = (TextView) item.findViewById(R.id.requirement_contract_sub_item_name);
            Button down = (Button) item.findViewById(R.id.requirement_contract_sub_item_down);

            // Captured as final so the click listener built in this loop iteration keeps this
            // file's id.
            final String detailId = detail.getFileid();
            name.setText(Html.fromHtml("<u>" + detail.getName() + "</u>"));

            name.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The URL template is filled with the current user id and then this file id.
                    String url = String.format(HLLConstant.URL_CONTRACT_VIEW, Constant.getUserId(), detailId);
                    Constant.gotoWebView(mContext, url, detail.getName());
                }
            });

            down.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Each listener captures its own detail, so each button downloads only its own
                    // file's URL.
                    confirmDownload(detail.getUrl());
                }
            });

            viewHolder.mDetailContainer.addView(item);
        }

        return v;
    }

    /**
     * 弹出提示框，确认下载
     *
     * @param url 文件下载地址
     */
    private void confirmDownload(final String url) {
        new AlertDialog(mContext).builder()
                .setMsg("下载文件到本地?")
                .setTitle("提示")
                .setPositiveButton("确认", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        downloadfile(url);
                    }
                })
                .setNegativeButton("取消", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                    }
                }).show();

    }

    /**
     * 使用xutils下载文件
     *
     * @param url 文件下载地址
     */
    private void downloadfile(String url) {
        // The loading dialog is shown before the request starts and hidden in onFinished, which
        // xUtils calls after success, error and cancel alike.
        mContext.showLoadingDlg();
        x.image().loadFile(url, null, new Callback.CacheCallback<File>() {
            // Holds the file most recently reported, either from the cache or from the network.
            File result = null;

            @Override
            public boolean onCache(File result) {
                // Returning true marks the cached file as usable. It is kept so that onSuccess can
                // fall back to it.
                this.result = result;
                return true;
            }

            @Override
            public void onSuccess(File result) {
                // A null network result keeps the cached file from onCache. If both are null, the
                // null reaches saveFileToSpecialFolder and ends in its catch block.
                if (result != null) {
                    this.result = result;
                }
                saveFileToSpecialFolder(this.result);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                ToastHelper.show(mContext, "下载出错");
            }

            @Override
            public void onCancelled(CancelledException cex) {
                ToastHelper.show(mContext, "下载取消");
            }

            @Override
            public void onFinished() {
                mContext.hideLoadingDlg();
            }
        });
    }

    /**
     * 将文件保存到特定的文件目录
     *
     * @param file 文件
     */
    private void saveFileToSpecialFolder(File file) {
        // 将file拷贝到指定路径下
        try {
            // The copy keeps the downloaded file's name: report.pdf lands at
            // <filesDir>/download/report.pdf.
            String newPath = mContext.getFilesDir().getAbsolutePath() + "/download/" + file.getName();
            LogExt.e(TAG, newPath);
            // FileUtil.copy reports failure by returning false. Both that case and any thrown
            // exception end in the same failure toast.
            if (FileUtil.copy(file.getAbsolutePath(), newPath)) {
                ToastHelper.show(mContext, "文件已下载到 " + newPath);
            } else {
                ToastHelper.show(mContext, "文件保存失败");
            }
        } catch (Exception e) {
            // 没有文件或拷贝出错
            ToastHelper.show(mContext, "文件保存失败");
        }
    }


    static class ViewHolder {
        public TextView mWorkName;
        public LinearLayout mDetailContainer;
    }

}

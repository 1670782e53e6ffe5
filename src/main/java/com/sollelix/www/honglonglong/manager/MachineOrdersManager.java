/*
 * Handles the machine owner's side of a need: checking whether the user may dial the given phone
 * number or make an offer, then showing the matching dialog or screen. Both entry points,
 * confirmInvokeProject and showMyMoney, show a loading dialog and send an idle-machine request
 * with this object as the HTTP callback. onSuccess routes each response by its type, and
 * onFinished hides the loading dialog. The shared field mNeedMachineInfo picks the path:
 * confirmInvokeProject clears it so the response leads to dialing, while showMyMoney sets it so
 * the response leads to verification checks and offer screens. Result dialogs for offers also come
 * through onSuccess, and the IManagerOrderCallback passed at construction is told to refresh once
 * the user acknowledges them.
 */
package com.sollelix.www.honglonglong.manager;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;

import com.baimi.comlib.FormatCallBack;
import com.baimi.comlib.HttpUtil;
import com.baimi.comlib.ResponseBase;
import com.baimi.comlib.StringExt;
import com.baimi.comlib.ToastHelper;
import com.baimi.comlib.android.widget.AlertDialog;
import com.hll.common.machine.datamodel.MachineInfo;
import com.sollelix.www.honglonglong.NetWrapperActivity;
import com.sollelix.www.honglonglong.R;
import com.sollelix.www.honglonglong.common.Constant;
import com.sollelix.www.honglonglong.common.MachineTypeHelper;
import com.sollelix.www.honglonglong.datamodel.NeedBasicInfo;
import com.sollelix.www.honglonglong.datamodel.UserInfo;
import com.sollelix.www.honglonglong.datamodel.need.NeedMachineInfo;
import com.sollelix.www.honglonglong.request.IdleMachineRequest;
import com.sollelix.www.honglonglong.request.WebOrderInvolveRequest;
import com.sollelix.www.honglonglong.response.IdleMachineResponse;
import com.sollelix.www.honglonglong.response.SimpleResponse;
import com.sollelix.www.honglonglong.response.WebOrderInvolveResponse;
import com.sollelix.www.honglonglong.simpleresponse.AcceptArgueResponse;
import com.sollelix.www.honglonglong.simpleresponse.OfferMoneyResponse;
import com.sollelix.www.honglonglong.ui.ActivityMain;
import com.sollelix.www.honglonglong.ui.dialog.DialogOfferMoneyForCombine;
import com.sollelix.www.honglonglong.ui.dialog.DialogRequirementOfferMoney;
import com.sollelix.www.honglonglong.ui.machine.ActivityAddNewMachine;
import com.sollelix.www.honglonglong.ui.orders.ActivityOrdersDetailInfo;
import com.sollelix.www.honglonglong.ui.personal.ActivityCombineDrivers;
import com.sollelix.www.honglonglong.ui.personal.ActivityPersonalInput;
import com.sollelix.www.honglonglong.ui.requirement.ActivityOfferMoneyWithMachineInfo;

import java.util.ArrayList;
import java.util.List;

public class MachineOrdersManager implements FormatCallBack {
    /**
     * When non-empty, replaces the default toast text for the next SimpleResponse and is then
     * reset to empty.
     */
    private String warningMsg = "";
    public NetWrapperActivity mContext;
    private String mNeedid;
    private NeedBasicInfo mNeedInfo;
    private String mOrderId;
    private String mSelectedMachineId;
    private String mPhone;
    /**
     * May be null; each use below is null-checked.
     */
    private IManagerOrderCallback mCallback;
    /**
     * Null selects the dial path in showMachineList and non-null the offer path. It must be
     * non-null before showNoAvailableMachineDlg or the offer dialogs read type_id or unit_name.
     */
    private NeedMachineInfo mNeedMachineInfo;
    public MachineOrdersManager(NetWrapperActivity context, IManagerOrderCallback callback) {
        mContext = context;
        mCallback = callback;
    }

    /**
     * Stores the id that the AcceptArgueResponse dialog passes to ActivityOrdersDetailInfo, so it
     * must be set before that response arrives.
     */
    public void setOrderIdInfo(String need_id) {
        mOrderId = need_id;
    }

    public void setNeedInfo(NeedBasicInfo needInfo) {
        mNeedInfo = needInfo;
    }

    /**
     * Starts the call flow. It stores the need id and phone for dialing and for the later call
     * record, and clears mNeedMachineInfo so the response is handled as a call check; this request
     * carries no need id.
     */
    public void confirmInvokeProject(String needid, String phone) {
        mNeedid = needid;
        mPhone = phone;
        IdleMachineRequest req = new IdleMachineRequest();
        mNeedMachineInfo = null;
        mContext.showLoadingDlg();
        HttpUtil.httpGet(req, this, IdleMachineResponse.class);
    }

    /**
     * Starts the offer flow for one machine requirement. The request is scoped by its
     * need_detail_id, and the stored info decides later which offer screen opens.
     */
    public void showMyMoney(NeedMachineInfo need_machine_info) {
        mNeedMachineInfo = need_machine_info;
        IdleMachineRequest req = new IdleMachineRequest();
        req.need_id = need_machine_info.need_detail_id;
        mContext.showLoadingDlg();
        HttpUtil.httpGet(req, this, IdleMachineResponse.class);
    }

    /**
     * The positive button opens ActivityPersonalInput so the user can fill in identity details;
     * the negative listener does nothing of its own.
     */
    private void showAuthConfirmDialog(String msg) {
        AlertDialog dialog = new AlertDialog(mContext).builder();

        dialog.setMsg(msg).setTitle("提示").setPositiveButton("去填写", new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, ActivityPersonalInput.class);
                mContext.startActivity(intent);
            }
        }).setNegativeButton("知道了", new OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        }).show();
    }

    /**
     * Combined-type needs send the user to ActivityCombineDrivers to add a team; every other type
     * goes to ActivityAddNewMachine.
     */
    private void showNoAvailableMachineDlg() {
        AlertDialog dialog = null;
        if (mNeedMachineInfo.type_id != MachineTypeHelper.COMBINE_TYPE) {
            dialog = new AlertDialog(mContext).builder();
            dialog.setMsg("您没有合适的空闲机械可参与报价").setTitle("提示")
                    .setPositiveButton("去添加机械", new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(mContext, ActivityAddNewMachine.class);
                            mContext.startActivity(intent);
                        }
                    }).setNegativeButton("知道了", new OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            }).show();
        } else {
            dialog = new AlertDialog(mContext).builder();
            dialog.setMsg("您没有符合要求的车队，不能抢活哦。").setTitle("提示")
                    .setPositiveButton("添加车队", new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(mContext, ActivityCombineDrivers.class);
                            mContext.startActivity(intent);
                        }
                    }).setNegativeButton("取消", new OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            }).show();
        }
    }

    private void showMachineList(IdleMachineResponse response) {
        List<MachineInfo> machineList = null;
        // Call path: with no machines at all the user is offered to add one; with machines but
        // none approved only a toast shows; otherwise the phone is dialed and the call is
        // recorded.
        if (mNeedMachineInfo == null) {
            if (response.machine_num == 0) {
               showNoMachineDlg();
            } else if (response.pass_machine_num == 0) {
                ToastHelper.show(mContext, "机械审核通过了才能打电话哦");
            } else {
                Constant.dialTo(mContext, mPhone);
                // Recorded only after dialing, using the need id stored by confirmInvokeProject.
                onCallRecord();
            }
        } else {
            // Offer path checks run in this order: personal verification state first, then whether
            // a different user manages this account's machines (chargeuserid set and not the
            // current user id), then OTHER_TYPE needs open the offer screen directly with the
            // detail id and unit name.
            if (response.action == UserInfo.ACTION_INIT){
                showAuthConfirmDialog("您尚未填写个人认证信息，现在去填写吗？");
            } else if (response.action == UserInfo.ACTION_CHECK) {
                ToastHelper.show(mContext, "您的信息正在审核中，请耐心等待");
            } else if (response.action == UserInfo.ACTION_FAILED) {
                showAuthConfirmDialog("您填写个人认证信息有误，现在去重新填写吗？");
            }  else if (!StringExt.isNullOrEmpty(response.chargeuserid) && !Constant.getUserId().equals(response.chargeuserid)){
                ToastHelper.show(mContext, "您已授权了机械管理员，请通知管理员来报价吧");
            } else if (mNeedMachineInfo.type_id == MachineTypeHelper.OTHER_TYPE) {
                Intent intent = new Intent(mContext, ActivityOfferMoneyWithMachineInfo.class);
                intent.putExtra(ActivityOfferMoneyWithMachineInfo.NEED_DETAIL_ID, mNeedMachineInfo.need_detail_id);
                intent.putExtra(ActivityOfferMoneyWithMachineInfo.UNIT_STRING, mNeedMachineInfo.unit_name);
                mContext.startActivity(intent);
            }else {
                if (machineList.size() == 0) {
                    showNoAvailableMachineDlg();
                } else {
                    if (mNeedMachineInfo.type_id == MachineTypeHelper.COMBINE_TYPE) {
                        showTfcdOfferMoneyDialog(machineList.get(0));
                    } else {
                        showMachineSelectDialog(machineList, response);
                    }
                }
            }
        }
    }

    /**
     * Only a machine whose action is ACTION_PASS may bid; any other state gets an info-only dialog
     * saying team approval is pending.
     */
    private void showTfcdOfferMoneyDialog(MachineInfo machineInfo) {
        if (machineInfo.action != MachineInfo.ACTION_PASS) {
            new AlertDialog(mContext).builder().setMsg("您的车队信息正在审核，请等待审核通过才能抢活。").setTitle("提示").
                    setNegativeButton("知道了", new OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            }).show();
        } else {
            mSelectedMachineId = machineInfo.getMachineid();
            new DialogOfferMoneyForCombine(mContext, new DialogOfferMoneyForCombine.IOnOfferMoneyCallBack() {
                @Override
                public void onOfferMoney(String money, String remark, String hour) {
                    // The dialog reports (money, remark, hour) but doOfferMoney takes (hour,
                    // money, remark), so the arguments are reordered here.
                    doOfferMoney(hour, money, remark);
                }
            }, mNeedMachineInfo).show();
        }
    }

    private void showMachineSelectDialog(List<MachineInfo> machineList, IdleMachineResponse response) {
    }

    /**
     * Shown on the call path when response.machine_num is 0.
     */
    private void showNoMachineDlg() {
        new AlertDialog(mContext).builder().setMsg("您尚没有添加任何机械，现在去添加吗？").setTitle("提示")
                .setPositiveButton("去添加机械", new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(mContext, ActivityAddNewMachine.class);
                        mContext.startActivity(intent);
                    }
                }).setNegativeButton("知道了", new OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        }).show();
    }

    /**
     * Records the call for mNeedid; the response also arrives in onSuccess, because this object is
     * the callback.
     */
    private void onCallRecord() {
        WebOrderInvolveRequest req = new WebOrderInvolveRequest();
        req.needid = mNeedid;
        HttpUtil.httpGet(req, this, WebOrderInvolveResponse.class);
    }

    /**
     * Builds the generic offer dialog with a 0.0 starting value and the given limit, then sets
     * type and unit from mNeedMachineInfo, which must be non-null here.
     */
    private void showMoneyOfferDialog(IdleMachineResponse response, int limit) {
        DialogRequirementOfferMoney dialog = new DialogRequirementOfferMoney(mContext, new DialogRequirementOfferMoney.IOnOfferMoneyCallBack() {
            @Override
            public void onOfferMoney(String money, String remark, String hour) {
               doOfferMoney(hour, money, remark);
            }
        }, 0.0, limit);
        dialog.setRequiredInfo(mNeedMachineInfo.type_id, 0, 0, mNeedMachineInfo.unit_name);
        dialog.show();
    }

    private List<MachineInfo> getAvailableMachine(List<MachineInfo> machines) {
        List<MachineInfo> tempList = new ArrayList<>();
        for (int i = 0; i < machines.size(); i++) {
            MachineInfo info = machines.get(i);
                tempList.add(info);
        }
        return tempList;
    }

    private void doOfferMoney(String hour, String money, String remark) {
    }

    @Override
    public void onCancelled() {
    }

    @Override
    public void onError(Throwable ex, boolean isOnCallback) {
    }

    @Override
    public boolean onSuccess(ResponseBase data) {
        // The activity's own onSuccess sees the response first; when it returns false nothing
        // below runs. This method returns true in every case.
        if (!mContext.onSuccess(data)) return true;
        // Branches are tested in order and only the first type match runs, so a response that fits
        // several of these types is handled by the earliest one.
        if (data instanceof IdleMachineResponse) {
            IdleMachineResponse response = (IdleMachineResponse)data;
            showMachineList(response);
        } else if (data instanceof OfferMoneyResponse) {
            // The success dialog can't be dismissed with back or an outside touch, so the user
            // must pick a button: continue refreshes through the callback, and details opens
            // ActivityMain on the orders tab.
            new AlertDialog(mContext).builder().setCancelable(false).setTitle("报价成功").setMsg("您的报价信息已成功提交").
                    setTouchOutSideCancelable(false).setNegativeButton("继续报价", new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mCallback != null) {
                        mCallback.onRefresh();
                    }
                }
            }).setPositiveButton("查看详情", new OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mContext, ActivityMain.class);
                    intent.putExtra("ActivityMain.show_type", R.id.main_order_rb);
                    // If an ActivityMain already exists in the task, CLEAR_TOP finishes the
                    // activities above it and delivers the intent there instead of stacking a new
                    // one.
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    Bundle bundle = new Bundle();
                    bundle.putInt("FragmentOrderInfo", 0);
                    intent.putExtras(bundle);
                    mContext.startActivity(intent);
                }
            }).show();
        } else if (data instanceof AcceptArgueResponse) {
            AlertDialog dialog = new AlertDialog(mContext).builder();
            dialog.setCancelable(false).setTouchOutSideCancelable(false).setTitle("报价成功").setMsg("恭喜您已中标，请尽快与工程方联系");
            // Inside ActivityOrdersDetailInfo the user is already viewing the details, so only an
            // acknowledge button that refreshes is offered. Elsewhere the user can defer or open
            // the details.
            if (mContext instanceof ActivityOrdersDetailInfo) {
                dialog.setPositiveButton("知道了", new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mCallback != null) {
                            mCallback.onRefresh();
                        }
                    }
                });
            } else {
                dialog.setNegativeButton("稍后联系", new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mCallback != null) {
                            mCallback.onRefresh();
                        }
                    }
                }).setPositiveButton("马上联系", new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(mContext, ActivityOrdersDetailInfo.class);
                        intent.putExtra("ActivityOrdersDetailInfo.need_id", mOrderId);
                        // Started for a result with request code 1001, so the hosting activity
                        // receives the outcome in onActivityResult.
                        mContext.startActivityForResult(intent, 1001);
                    }
                });
            }
            dialog.show();
        } else if (data instanceof SimpleResponse) {
            // warningMsg is cleared right after it is shown, so a custom message appears for one
            // submission only.
            ToastHelper.show(mContext, StringExt.isNullOrEmpty(warningMsg) ? "提交成功" : warningMsg);
            warningMsg = "";
            if (mCallback != null) {
                mCallback.onRefresh();
            }
        }
        return true;
    }

    @Override
    public void onFinished() {
        // Hides the loading dialog that the entry points showed once a request finishes; the null
        // check covers a manager without a context.
        if (mContext != null) mContext.hideLoadingDlg();
    }
}

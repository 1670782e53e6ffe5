/*
 * Shows one requirement (need) as a list of rows and lets the user quote a price on its items. The
 * need id comes from the intent, and the detail request is the first call. Its response fills
 * mShowDataList with a top row, an optional expanded section, an open/close row and one row per
 * item. When status_action is 5, a second request fetches idle machines and merges them into
 * matching items. Clicking an item inserts an input row, plus machine rows when machines apply.
 * The offer callback posts the quote, and a SimpleResponse removes that item's inserted rows
 * again.
 */
package com.sollelix.www.honglonglong.ui.requirement;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.baimi.comlib.HttpUtil;
import com.baimi.comlib.ResponseBase;
import com.baimi.comlib.StringExt;
import com.baimi.comlib.ToastHelper;
import com.baimi.comlib.android.widget.xrecyclerview.CustomLinearLayoutManager;
import com.baimi.comlib.android.widget.xrecyclerview.XRecyclerView;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sollelix.www.honglonglong.NetWrapperActivity;
import com.sollelix.www.honglonglong.R;
import com.sollelix.www.honglonglong.common.Constant;
import com.sollelix.www.honglonglong.datamodel.OrderDetailInfo;
import com.sollelix.www.honglonglong.datamodel.offermoney.OfferMoneyInputView;
import com.sollelix.www.honglonglong.datamodel.offermoney.OfferMoneyMachineView;
import com.sollelix.www.honglonglong.datamodel.offermoney.OfferMoneyNeedDetailView;
import com.sollelix.www.honglonglong.request.IdleMachineRequest;
import com.sollelix.www.honglonglong.request.NeedDetailRequest;
import com.sollelix.www.honglonglong.request.OfferMoneyRequest;
import com.sollelix.www.honglonglong.response.IdleMachineResponse;
import com.sollelix.www.honglonglong.response.OrderDetailResponse;
import com.sollelix.www.honglonglong.response.SimpleResponse;
import com.sollelix.www.honglonglong.ui.ActivityMain;
import com.sollelix.www.honglonglong.ui.adapter.offermoney.OfferMoneyAdapter;
import com.sollelix.www.honglonglong.ui.dialog.DialogForOfferMoneySuccess;
import com.sollelix.www.honglonglong.ui.dialog.DialogRequirementMachineSelection;
import com.sollelix.www.honglonglong.ui.machine.ActivityAddNewMachine;
import com.sollelix.www.honglonglong.ui.personal.ActivityCombineDrivers;
import com.sollelix.www.honglonglong.ui.requirement.adapter.NeedDetailViewAdapter;
import com.sollelix.www.honglonglong.ui.requirement.model.NeedExpandClickViewModel;
import com.sollelix.www.honglonglong.ui.requirement.model.NeedExpendViewModel;
import com.sollelix.www.honglonglong.ui.requirement.model.NeedTopViewModel;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(value = R.layout.activity_requirement_detail_info)
public class ActivityRequirementDetail extends NetWrapperActivity {
    public final static String ORDER_DETAIL_NEED_ID = "ActivityRequirementDetail.ids";
    public final static String FROM_OFFER = "ActivityRequirementDetail.from_offer";

    @ViewInject(R.id.order_list)
    private XRecyclerView mOrderList;
    /**
     * Every row the adapter shows, in display order. The list mixes top, expand, open/close, item,
     * input and machine row objects, so row positions are found with indexOf and not stored.
     */
    private List<Object> mShowDataList = new ArrayList<>();
    private NeedDetailViewAdapter mAdapter;

    private String mNeedId;
    /**
     * Set by the first OrderDetailResponse and shared by all row models that are built from it.
     */
    private OrderDetailInfo mDetailInfo;
    /**
     * The item whose rows are being edited or quoted. refreshLocalMachineList and
     * onMachineSelectionDone work on it, so it must be set before the request or dialog they
     * follow.
     */
    private OfferMoneyNeedDetailView mSelectedNeedDetail;
    /**
     * Reused across open/close toggles so the same object can later be found and removed.
     */
    NeedExpendViewModel expandModel;

    /**
     * When true, the expanded section starts closed and is left out of the first binding.
     */
    boolean mFromOffer = false;

    /**
     * Stays null until the idle machine response arrives, so the permission check in
     * onOfferMoneyPreferClick is skipped before then.
     */
    private IdleMachineResponse response;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initData();
        initOrderList();
    }

    private void initOrderList() {
        mOrderList.setLayoutManager(new CustomLinearLayoutManager(this));
        mOrderList.setLoadingMoreEnabled(false);
        mOrderList.setPullRefreshEnabled(false);
        // The adapter forwards row actions here; adding a new machine from a row is ignored.
        mAdapter = new NeedDetailViewAdapter(this, mShowDataList, new OfferMoneyAdapter.IOnActionCallBack() {
            @Override
            public void onCheckChanged(OfferMoneyNeedDetailView data) {
                onOfferMoneyPreferClick(data);
            }

            @Override
            public void onAddNewMachine(OfferMoneyNeedDetailView data) {
            }

            @Override
            public void onSelectionMachine(OfferMoneyNeedDetailView data) {
                onNeedSelectionMachine(data);
            }

            @Override
            public void onMachineDelete(OfferMoneyMachineView data) {
                onMachineDeleteClick(data);
            }

            @Override
            public void onOfferMoney(OfferMoneyNeedDetailView data) {
                onRealOfferMoneyClick(data);
            }

            @Override
            public void onOpenCloseClick(NeedExpandClickViewModel viewModel) {
                onExpandClick(viewModel);
            }
        });

        mOrderList.setAdapter(mAdapter);
    }


    private void onExpandClick(NeedExpandClickViewModel viewModel) {
        // The open/close row sits at index 1 when closed and at index 2 when open, so the expanded
        // row always goes in or out at index 1, right below the top row.
        viewModel.isopen = !viewModel.isopen;
        int pos = mShowDataList.indexOf(viewModel);
        mOrderList.notifyItemChanged(pos);
        if (viewModel.isopen) {
            if (expandModel == null) {
                expandModel = new NeedExpendViewModel();
                expandModel.mDetailInfo = mDetailInfo;
            }
            mShowDataList.add(1, expandModel);
            viewModel.isopen = true;
            mOrderList.notifyItemInserted(1, 1);
        } else if (mShowDataList.contains(expandModel)) {
            mShowDataList.remove(expandModel);
            mOrderList.notifyItemRemoved(1, 1);
        }

    }

    private void onMachineDeleteClick(OfferMoneyMachineView data) {
        // The index is taken before removal because it is gone from the list afterwards.
        int index = mShowDataList.indexOf(data);
        mShowDataList.remove(data);
        data.checked = false;
        mOrderList.notifyItemRemoved(mShowDataList, index);

        // Removing one machine changes what each item counts as selected, so every item recomputes
        // its selection.
        for (int i = 0; i < mShowDataList.size(); i++) {
            Object o = mShowDataList.get(i);
            if (o instanceof OfferMoneyNeedDetailView) {
                ((OfferMoneyNeedDetailView) o).updateSelectedMachine();
            }
        }
    }


    private void initData() {
        Intent intent = getIntent();
        if (intent.hasExtra(ORDER_DETAIL_NEED_ID)) {
            mNeedId = intent.getStringExtra(ORDER_DETAIL_NEED_ID);
        }
        // The default false means that without this extra the expanded section starts open.
        if (intent.hasExtra(FROM_OFFER)) {
            mFromOffer = intent.getBooleanExtra(FROM_OFFER, false);
        }

        // The detail request is the only first call; the idle machine request waits for its
        // response.
        loadBasicData();
    }

    private void loadOfferMachineInfo() {
        IdleMachineRequest requestBase = new IdleMachineRequest();
        requestBase.need_id = mNeedId;
        HttpUtil.httpGet(requestBase, this, IdleMachineResponse.class);
    }

    private void loadBasicData() {
        NeedDetailRequest requestBase = new NeedDetailRequest();
        requestBase.needid = mNeedId;
        showLoadingDlg();
        HttpUtil.httpGet(requestBase, this, OrderDetailResponse.class);
    }

    @Override
    public boolean onSuccess(ResponseBase responseBase) {
        // When the base class rejects the response, none of the branches below run and false is
        // passed back.
        if (!super.onSuccess(responseBase)) {
            return false;
        }
        if (responseBase instanceof OrderDetailResponse) {
            mDetailInfo = ((OrderDetailResponse) responseBase).mDetailInfo;
            bindDetailInfo();
            // Only this status triggers the idle machine request, so for other statuses response
            // stays null.
            if (mDetailInfo.status_action == 5) {
                loadOfferMachineInfo();
            }
        } else if (responseBase instanceof IdleMachineResponse) {
            response = (IdleMachineResponse) responseBase;
            UpdateNeedDetailInfo(response.mList);
        } else if (responseBase instanceof SimpleResponse) {
            // A SimpleResponse here only comes from the offer post, so mSelectedNeedDetail still
            // names the item that was quoted.
            showOfferSuccessDialog();
            refreshLocalMachineList();
        }

        return true;
    }

    private void showOfferSuccessDialog() {
        new DialogForOfferMoneySuccess(this, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gotoMyOrderView();
            }
        }).show();
    }

    private void gotoMyOrderView() {
        Intent intent = new Intent(this, ActivityMain.class);
        intent.putExtra("ActivityMain.show_type", R.id.main_order_rb);
        // Together with SINGLE_TOP, an ActivityMain already on the stack is reused and the
        // activities above it are cleared, so the extra selects its order tab.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(intent);
    }

    private void UpdateNeedDetailInfo(List<OfferMoneyNeedDetailView> list) {
        // Each idle machine entry is matched by need_detail_id against every item; items with a
        // nonzero reply_end are left unchanged.
        for (OfferMoneyNeedDetailView machine : list) {
            for (OfferMoneyNeedDetailView inner : mDetailInfo.machine_info) {
                if (machine.need_detail_id.equals(inner.need_detail_id) && inner.reply_end == 0) {
                    inner.updateIdleMachineInfo(machine);
                    int index = mShowDataList.indexOf(inner);
                    // The row is redrawn with a payload object rather than a plain change notice.
                    mOrderList.notifyItemChanged(index, new Object());
                }
            }
        }
    }

    private void bindDetailInfo() {
        NeedTopViewModel topViewModel = new NeedTopViewModel();
        topViewModel.mDetailInfo = mDetailInfo;

        // Rows are only appended here, so this expects an empty list; with the expanded section
        // the order is top(0), expand(1), open/close(2), items from 3.
        mShowDataList.add(topViewModel);

        NeedExpandClickViewModel viewModel = new NeedExpandClickViewModel();
        viewModel.mDetailInfo = mDetailInfo;
        viewModel.isopen = !mFromOffer;

        if (!mFromOffer) {
            expandModel = new NeedExpendViewModel();
            expandModel.mDetailInfo = mDetailInfo;

            mShowDataList.add(expandModel);
        }

        mShowDataList.add(viewModel);

        mShowDataList.addAll(mDetailInfo.machine_info);
        // One insert notice covers every row just added, counted from position 0.
        mOrderList.notifyItemInserted(0, mShowDataList.size());

    }

    private void onOfferMoneyPreferClick(OfferMoneyNeedDetailView info) {
        // The user is stopped only when a charge user id came back and is not the current user.
        if (response != null && !StringExt.isNullOrEmpty(response.chargeuserid) && !Constant.getUserId().equals(response.chargeuserid)) {
            ToastHelper.show(this, "请让机械管理员来报价吧");
            return;
        }

        mSelectedNeedDetail = info;

        // Remembered even if already checked, so a later machine selection or offer still targets
        // this item.
        if (info.checked) {
            return;
        }

        // Type 100 quotes on a separate screen and adds no rows here.
        if (info.type_id == 100) {
            Intent intent = new Intent(this, ActivityOfferMoneyWithMachineInfo.class);
            intent.putExtra(ActivityOfferMoneyWithMachineInfo.NEED_DETAIL_ID, mSelectedNeedDetail.need_detail_id);
            intent.putExtra(ActivityOfferMoneyWithMachineInfo.UNIT_STRING, mSelectedNeedDetail.unit_name);
            startActivity(intent);
            return;
        }

        // With no machine to quote, the user is sent to add one instead: type 6 goes to the driver
        // screen, and any other type goes to the add-machine screen with its type and size ids.
        if (info.machine_list == null || info.machine_list.size() == 0) {
            if (info.type_id == 6) {
                Intent intent = new Intent(this, ActivityCombineDrivers.class);
                startActivity(intent);
            } else {
                Intent intent = new Intent(this, ActivityAddNewMachine.class);
                intent.putExtra("ActivityAddNewMachine.type_id", info.type_id);
                intent.putExtra("ActivityAddNewMachine.size_id", info.size_id);
                startActivity(intent);
            }
            return;
        }

        info.checked = true;

        // The input row goes right below the item. In the one-machine case the machine is then put
        // at the same index, so the rows read item, machine, input.
        final int idx = mShowDataList.indexOf(info);
        List<Object> refresh = new ArrayList<>();
        OfferMoneyInputView addition = new OfferMoneyInputView();
        addition.mNeedDetailInfo = info;
        mShowDataList.add(idx + 1, addition);
        refresh.add(addition);

        if (info.type_id == 6) {
            // Type 6 marks its first machine and shows no machine row, only the input row.
            info.machine_list.get(0).checked = true;
            mOrderList.notifyItemInserted(refresh, idx + 1);
            mOrderList.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mOrderList.smoothScrollToPosition(idx + 1);
                }
            }, 400);
        } else {
            int machineNum = info.machine_list.size();
            if (machineNum == 1) {
                OfferMoneyMachineView machine = info.machine_list.get(0);
                machine.canDel = false;
                mShowDataList.add(idx + 1, machine);
                refresh.add(machine);
                machine.checked = true;

                // Example: item at 5 gives machine at 6 and input at 7, and the scroll target 8 is
                // the row after the input.
                mOrderList.notifyItemInserted(idx + 1, 2);

                mOrderList.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mOrderList.smoothScrollToPosition(idx + 3);
                    }
                }, 600);
            } else {
                mOrderList.notifyItemInserted(refresh, idx + 1);
                // With several machines the user picks them in the dialog, and
                // onMachineSelectionDone inserts the machine rows.
                onNeedSelectionMachine(mSelectedNeedDetail);
                mOrderList.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mOrderList.smoothScrollToPosition(idx + 2);
                    }
                }, 500);
            }
        }
    }

    private void onNeedSelectionMachine(OfferMoneyNeedDetailView mSelectedNeedDetail) {
        this.mSelectedNeedDetail = mSelectedNeedDetail;
        DialogRequirementMachineSelection machineSelection = new DialogRequirementMachineSelection(this, new DialogRequirementMachineSelection.IOnMachineSelectionDone() {
            @Override
            public void onSelected(int size, String content) {
                onMachineSelectionDone();
            }
        }, mSelectedNeedDetail.machine_list);
        machineSelection.show();
    }

    private void onMachineSelectionDone() {
        // Nothing is reordered if no item was ever chosen.
        if (mSelectedNeedDetail == null) {
            return;
        }

        List<Object> list = new ArrayList<>();
        // The old machine rows are pulled out, the selection is recomputed, and the new rows go
        // back right after the item, ahead of its input row.
        int oldNum = mSelectedNeedDetail.selected_machine.size();
        list.addAll(mSelectedNeedDetail.selected_machine);
        mShowDataList.removeAll(mSelectedNeedDetail.selected_machine);
        mSelectedNeedDetail.updateSelectedMachine();
        final int newCount = mSelectedNeedDetail.selected_machine.size();
        final int idx = mShowDataList.indexOf(mSelectedNeedDetail);
        mShowDataList.addAll(idx + 1, mSelectedNeedDetail.selected_machine);

        // Only the difference between old and new counts is inserted or removed. Example: old 2
        // and new 3 redraws idx+1 and idx+2 and inserts one row at idx+3; old 3 and new 1 redraws
        // idx+1 and removes two rows from idx+2.
        if (newCount == oldNum) {
            mOrderList.notifyItemRangeChanged(idx + 1, oldNum);
        } else if (newCount > oldNum) {
            mOrderList.notifyItemRangeChanged(idx + 1, oldNum);
            mOrderList.notifyItemInserted(idx + 1 + oldNum, newCount - oldNum);
        } else {
            mOrderList.notifyItemRangeChanged(idx + 1, newCount);
            mOrderList.notifyItemRemoved(idx + 1 + newCount, oldNum - newCount);
        }
        mOrderList.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Scrolls past the item's machine rows and its input row to the next row.
                mOrderList.smoothScrollToPosition(idx + newCount + 2);
            }
        }, 1000);
    }


    ///获取报价请求信息
    private String getOfferMoneyInfo(OfferMoneyNeedDetailView needInfo) {
        JsonArray array = new JsonArray();
        if (needInfo != null) {
            // A money value of zero counts as not filled in, and null stops the offer.
            if (needInfo.money == 0) {
                String message = "请填写 " + needInfo.size_name + " 的报价";
                ToastHelper.show(this, message);
                return null;
            }
            String sep = "";
            StringBuilder builder = new StringBuilder();
            // Builds a comma list of the checked machine ids; for example ids 7 and 9 give "7,9".
            for (OfferMoneyMachineView machine : needInfo.machine_list) {
                if (!machine.checked) {
                    continue;
                }
                builder.append(sep);
                builder.append(machine.machine_id);
                sep = ",";
            }
            if (builder.length() == 0) {
                ToastHelper.show(this, "请至少选择一台机械");
                return null;
            }
            JsonObject object = new JsonObject();
            try {
                object.addProperty("detailid", needInfo.need_detail_id);
                object.addProperty("machineid", builder.toString());
                object.addProperty("money", needInfo.money);
                // Type 6 sends only money; other types also send inmoney and outmoney.
                if (needInfo.type_id != 6) {
                    object.addProperty("inmoney", needInfo.inmoney);
                    object.addProperty("outmoney", needInfo.outmoney);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            array.add(object);
        }

        Gson gson = new Gson();
        return gson.toJson(array);
    }


    private void onRealOfferMoneyClick(OfferMoneyNeedDetailView info) {
        mSelectedNeedDetail = info;
        // The selection is refreshed first, because refreshLocalMachineList later removes exactly
        // these machine rows.
        mSelectedNeedDetail.updateSelectedMachine();

        final String orderinfo = getOfferMoneyInfo(info);
        // Both a null result and an empty result cancel the post; the toast explaining why was
        // already shown.
        if (StringExt.isNullOrEmpty(orderinfo)) {
            return;
        }

        OfferMoneyRequest requestBase = new OfferMoneyRequest();
        requestBase.orders = orderinfo;
        showLoadingDlg();
        // The answer arrives in onSuccess as a SimpleResponse.
        HttpUtil.httpPost(requestBase, this, SimpleResponse.class);
    }

    ////本地确认报价成功后要从显示界面删除
    private void refreshLocalMachineList() {
        if (mSelectedNeedDetail == null) {
            return;
        }
        // The item comes before every removed row, so its index stays valid after the removals.
        int idx = mShowDataList.indexOf(mSelectedNeedDetail);
        // The machine rows (none for type 6) and then the input row right after the detail go;
        // the notification covers every row that left the list.
        int removed = mShowDataList.size();
        mShowDataList.removeAll(mSelectedNeedDetail.selected_machine);
        mShowDataList.remove(idx + 1);
        // Example: size 10 before, with two machine rows and the input row removed, leaves 7, so
        // three rows are reported from idx+1.
        removed -= mShowDataList.size();
        mSelectedNeedDetail.updateRemovedMachine();
        mOrderList.notifyItemRemoved(idx + 1, removed);
    }
}

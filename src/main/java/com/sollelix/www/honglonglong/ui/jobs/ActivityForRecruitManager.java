/*
 * Shows a paged list of posts in a pull-to-refresh view, with a radio group that switches between
 * two post types. Changing the tab, or getting RESULT_OK back from a detail page, calls refresh().
 * Its listener cancels any load in flight, empties the shared list, resets to page 1 and sends a
 * GET. Load-more raises the page number and sends the GET again. Replies arrive in onSuccess,
 * which folds each one into mResponse, ends the matching spinner and shows the empty view if
 * nothing is listed. Tapping a row opens one of two detail screens, chosen by the item's source.
 */
package com.sollelix.www.honglonglong.ui.jobs;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.baimi.comlib.HttpUtil;
import com.baimi.comlib.ResponseBase;
import com.baimi.comlib.android.widget.CenterImageSpan;
import com.baimi.comlib.android.widget.xrecyclerview.XRecyclerView;
import com.baimi.comlib.android.widget.xrecyclerview.adpter.CommonAdapter;
import com.baimi.comlib.android.widget.xrecyclerview.adpter.base.ViewHolder;
import com.sollelix.www.honglonglong.NetWrapperActivity;
import com.sollelix.www.honglonglong.R;
import com.sollelix.www.honglonglong.datamodel.jobs.RecruitListInfo;
import com.sollelix.www.honglonglong.request.job.RecruitListRequest;
import com.sollelix.www.honglonglong.response.jobs.RecruitListResponse;

import java.util.List;

import org.xutils.common.Callback;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_recruit_manager_layout)
public class ActivityForRecruitManager extends NetWrapperActivity {
    @ViewInject(R.id.main_item_list)
    private XRecyclerView mDataView;
    @ViewInject(R.id.statement_empty_msg)
    private TextView mEmptyText;

    @ViewInject(R.id.empty_view)
    private View mEmptyView;


    @ViewInject(R.id.type_rg_container)
    private RadioGroup mTypeGroup;

    /**
     * A single shared request: the tab listener sets its type and the loading listener sets its
     * page before each load, and onSuccess reads page to tell which spinner to stop.
     */
    RecruitListRequest request = new RecruitListRequest() ;
    /**
     * The adapter is built on this object's mListInfo, and onRefresh clears that list in place, so
     * later replies are folded into this same object through loadMoreData.
     */
    private RecruitListResponse mResponse = new RecruitListResponse();
    // The list load in flight; a refresh cancels it, so no late reply of an old tab or page lands.
    private Callback.Cancelable mLoading;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initListData();
    }

    private void initListData() {

        mTypeGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener(){

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Skip unless the button for checkedId really is checked, so only an actual
                // selection reloads the list.
                if (!((RadioButton) findViewById(checkedId)).isChecked())
                    return;
                // type_rb_0 selects type 0 and any other button selects type 1, and the
                // empty-state message is switched to match the chosen type.
                if(checkedId == R.id.type_rb_0){
                    request.type = 0 ;
                    mEmptyText.setText("暂无相关求职信息");
                }
                else{
                    request.type = 1 ;
                    mEmptyText.setText("暂无相关招聘信息");
                }
                // refresh() ends in onRefresh below, so the new type is loaded from page 1.
                mDataView.refresh();
            }
        });


        LinearLayoutManager manager = new LinearLayoutManager(this);
        mDataView.setLayoutManager(manager);

        mDataView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                if (mLoading != null) {
                    mLoading.cancel();
                }
                // Clear and notify before the new load starts, so rows of the old type or old
                // pages disappear at once instead of mixing with the new first page.
                mResponse.mListInfo.clear();
                mDataView.getAdapter().notifyDataSetChanged();
                request.page = 1;
                loadData();
            }

            @Override
            public void onLoadMore() {
                // The page moves forward, for example from 2 to 3, and is sent with the current
                // type; onSuccess enables load-more only while more pages remain.
                request.page++;
                loadData();
            }
        });

        mDataView.setAdapter(new RecruitListDataAapter());

        // Load-more starts off and only onSuccess turns it on; refresh() starts the first page
        // load.
        mDataView.setLoadingMoreEnabled(false);
        mDataView.setPullRefreshEnabled(true);
        mDataView.refresh();
    }

    private void loadData(){
        // The empty view stays hidden during every load; onSuccess shows it again only if the list
        // is still empty.
        mEmptyView.setVisibility(View.GONE);
        // The handle is kept so the next refresh can cancel this request; the reply comes back to
        // this activity's onSuccess.
        mLoading = HttpUtil.httpGet(request, this, RecruitListResponse.class);
    }

    @Override
    public boolean onSuccess(ResponseBase response) {
        // The base class checks the reply first; if it refuses it, nothing here changes and false
        // is passed on.
        if (!super.onSuccess(response))
            return false;

        if (response instanceof RecruitListResponse) {
            if(mResponse == null)
                mResponse = (RecruitListResponse)response;
            else
                mResponse.loadMoreData((RecruitListResponse)response);

            mDataView.getAdapter().notifyDataSetChanged();
            // The last-page flag decides whether the list may ask for another page.
            if(mResponse.isLastPage())
                mDataView.setLoadingMoreEnabled(false);
            else
                mDataView.setLoadingMoreEnabled(true);

            // A reply for page 1 came from onRefresh and any higher page from onLoadMore, so page
            // picks which completion call stops the right spinner.
            if (request.page == 1) {
                mDataView.refreshComplete();
            } else {
                mDataView.loadMoreComplete();
            }
            // Checked after the merge, so the empty view appears only when the whole list is
            // empty, not when a later page is short.
            if(mResponse.mListInfo.size() == 0){
                mEmptyView.setVisibility(View.VISIBLE);
            }
        }

        return true;
    }

    /**
     * Binds each entry of mResponse.mListInfo to one row with an icon-led title, creation time and
     * view count, and a click that opens the matching detail screen.
     */
    class RecruitListDataAapter extends CommonAdapter<RecruitListInfo>{

        public RecruitListDataAapter(){
            super(ActivityForRecruitManager.this, R.layout.recruit_list_data_item_layout, mResponse.mListInfo);
        }



        @Override
        protected void convert(ViewHolder holder, final RecruitListInfo info, int position, List<Object> payloads) {
            holder.setText(R.id.title_text, getSpannableTitle(info));
            holder.setText(R.id.date_text, info.create_time);
            holder.setText(R.id.focus_text, ""+info.access_count);

            holder.getConvertView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    gotoDetailPage(info);
                }
            });

        }
    }

    private void gotoDetailPage(RecruitListInfo info){
        Intent intent;
        // Source 2 opens the recruit detail and any other source opens the job detail. Both get
        // the id, name, date and count so their header can show before their own fetch returns. No
        // KEY_MODE is sent, so both open in mode 0.
        if(info.source == 2){
            intent = new Intent(this, ActivityRecruitListDetail.class);
            intent.putExtra(ActivityRecruitListDetail.KEY_ID, info.key_id);
            intent.putExtra(ActivityRecruitListDetail.KEY_NAME, info.name);
            intent.putExtra(ActivityRecruitListDetail.KEY_DATE, info.create_time);
            intent.putExtra(ActivityRecruitListDetail.KEY_COUNT, info.access_count);
        }
        else {
            intent = new Intent(this, ActivityJobListDetail.class);
            intent.putExtra(ActivityJobListDetail.KEY_ID, info.key_id);
            intent.putExtra(ActivityJobListDetail.KEY_NAME, info.name);
            intent.putExtra(ActivityJobListDetail.KEY_DATE, info.create_time);
            intent.putExtra(ActivityJobListDetail.KEY_COUNT, info.access_count);
        }
        // onActivityResult does not check request code 101; any RESULT_OK, such as after a delete
        // or an edit on the detail page, refreshes the list.
        startActivityForResult(intent, 101);
    }

    /**
     * Puts a five-character placeholder plus a space in front of the name and lays an image span
     * over characters 0 to 5 ("[img]".length()), so the icon takes the placeholder's place. Source
     * 3 gets the job icon and every other source gets the position icon.
     */
    private SpannableString getSpannableTitle( RecruitListInfo info ){
        SpannableString spannableString;
        spannableString = new SpannableString("[img] "+info.name);
        Drawable d = getResources().getDrawable(info.source == 3 ? R.mipmap.ic_job_lead_img : R.mipmap.ic_position_lead_img);
        // A drawable's bounds start out empty, so they are set to its intrinsic size for the span
        // to draw it at full size.
        d.setBounds(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
        spannableString.setSpan(new CenterImageSpan(d, 1),
                0, "[img]".length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        return spannableString;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK reloads; a detail page closed with Back leaves the list as it is.
        if(resultCode == RESULT_OK){
            mDataView.refresh();
        }
    }
}

/*
 * Shows a paged list of news items of one type and opens a tapped item in a web view. The type
 * comes from an int extra and can be switched with a radio group. Pull-to-refresh and load-more
 * set the page number and call loadData, which reuses one request object; the response returns
 * through onSuccess into bindBusiData. The page number is shared state: 1 means replace the list,
 * and any higher value means append. Tapping an item also posts an access-count request whose
 * outcome is ignored.
 */
package com.sollelix.www.honglonglong.ui.requirement;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.baimi.comlib.HttpUtil;
import com.baimi.comlib.NetworkCallBack;
import com.baimi.comlib.ResponseBase;
import com.baimi.comlib.android.widget.xrecyclerview.CustomLinearLayoutManager;
import com.baimi.comlib.android.widget.xrecyclerview.XRecyclerView;
import com.sollelix.www.honglonglong.NetWrapperActivity;
import com.sollelix.www.honglonglong.R;
import com.sollelix.www.honglonglong.common.SimpleWebViewActivity;
import com.sollelix.www.honglonglong.datamodel.splash.NewsInfo;
import com.sollelix.www.honglonglong.request.BusinessLatestRequest;
import com.sollelix.www.honglonglong.request.NewsAccessRequest;
import com.sollelix.www.honglonglong.response.activity.NewsListByTypeResponse;
import com.sollelix.www.honglonglong.ui.adapter.activity.NewsListAdapter;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 通过 ActivityNewsInfoPage.type 这个key值把打开的界面类型传入进来
 * <p>
 * 通过 ActivityNewsInfoPage.news_id 这个key值把来源新闻的ID传入进来
 */
@ContentView(R.layout.activity_latest_business_layout)
public class ActivityNewsInfoPage extends NetWrapperActivity {
    /**
     * Intent extra keys: the type is read as an int with default 0, and the news id as a string.
     */
    public static String BUSI_TYPE = "ActivityNewsInfoPage.type";
    public static String FROM_NEWS = "ActivityNewsInfoPage.news_id";
    @ViewInject(R.id.main_list)
    private XRecyclerView mListView;

    @ViewInject(R.id.news_rg_container)
    private RadioGroup mRgGroup;

    private int mType = 0;
    /**
     * 1-based page to request next; onRefresh resets it and onLoadMore increments it before
     * loading.
     */
    private int mCurrentPage = 1;
    private List<NewsInfo> mDataList = new ArrayList<>();

    /**
     * One request is reused for every page and type, so a news_id set from the intent stays on
     * every later load.
     */
    BusinessLatestRequest request = new BusinessLatestRequest();
    NewsListByTypeResponse mResponse;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initData();

    }

    private void initData() {
        Intent intent = getIntent();
        mType = intent.getIntExtra(BUSI_TYPE, 0);
        if (intent.hasExtra(FROM_NEWS)) {
            request.news_id = intent.getStringExtra(FROM_NEWS);
        }

        // 设置类型
        int rId = R.id.news_rb_0;
        // Any type other than 1 or 2 falls back to the first button.
        if (mType == 1) {
            rId = R.id.news_rb_1;
        } else if (mType == 2) {
            rId = R.id.news_rb_2;
        }
        // The button is checked before the listener is attached, so this initial selection does
        // not reach the listener's refresh.
        mRgGroup.check(rId);

        mRgGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                RadioButton button = (RadioButton) findViewById(checkedId);
                // Acts on the button that became checked; its tag text holds the new type number,
                // e.g. tag "2" sets mType to 2.
                if (button != null && button.isChecked()) {
                    if (button != null && button.getTag() != null) {
                        String tag = button.getTag().toString();
                        try {
                            // A tag that is not an integer leaves mType unchanged, but the list is
                            // still reloaded from page 1.
                            mType = Integer.valueOf(tag);
                        } catch (Exception ex) {
                        }
                        mCurrentPage = 1;

                        mListView.refresh();
                    }
                }
            }
        });

        mListView.setLayoutManager(new CustomLinearLayoutManager(this));
        mListView.setPullRefreshEnabled(true);
        mListView.setLoadingMoreEnabled(true);
        mListView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                mCurrentPage = 1;
                loadData();
            }

            @Override
            public void onLoadMore() {
                mCurrentPage++;
                loadData();
            }
        });

        // Each row's tag carries its NewsInfo; rows without a tag ignore the click.
        mAdapter = new NewsListAdapter(this, mDataList, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Object obj = v.getTag();
                if (obj != null) {
                    onInfoClick((NewsInfo) obj);
                }
            }
        });
        mListView.setAdapter(mAdapter);

        // Runs after the loading listener and adapter are attached, so the first load finds both
        // in place.
        mListView.refresh();
    }

    private void onInfoClick(NewsInfo info) {
        Intent webIntent = new Intent(ActivityNewsInfoPage.this, SimpleWebViewActivity.class);
        webIntent.putExtra(SimpleWebViewActivity.TITLE_KEY, "详情");
        webIntent.putExtra(SimpleWebViewActivity.WEB_URI_KEY, info.url);
        startActivity(webIntent);

        // 新闻访问量统计
        NewsAccessRequest request = new NewsAccessRequest();
        request.news_id = info.news_id;
        // This counter request is a local separate from the list request field; its callbacks do
        // nothing, so a failed count is silent.
        HttpUtil.httpPost(request, new NetworkCallBack<String>() {
            @Override
            public void onCancelled() {

            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {

            }

            @Override
            public void onFinished() {

            }

            @Override
            public void onSuccess(String result) {

            }
        });
    }

    NewsListAdapter mAdapter;

    private void loadData() {
        request.page = mCurrentPage;
        request.type = mType;
        HttpUtil.httpGet(request, this, NewsListByTypeResponse.class);
    }

    @Override
    public boolean onSuccess(ResponseBase resp) {
        // If the base class rejects the response, the list is left untouched.
        if (!super.onSuccess(resp)) {
            return false;
        }

        if (resp instanceof NewsListByTypeResponse) {
            mResponse = (NewsListByTypeResponse) resp;
            bindBusiData(mResponse.getData());
        }

        return true;
    }

    private void bindBusiData(List<NewsInfo> data) {
        if (mCurrentPage == 1) {
            mDataList.clear();
        }

        // start is taken after any clear, so new rows land at the end: with 10 rows and 10 new
        // ones on page 2, positions 10 to 19 are inserted; on page 1 start is 0.
        int start = mDataList.size();
        mDataList.addAll(data);
        mListView.notifyItemInserted(data, start);

        // Load-more is switched off once the server marks the last page, and switched back on
        // after a refresh of a type with more pages.
        if (mResponse.isLastPage()) {
            mListView.setLoadingMoreEnabled(false);
        } else {
            mListView.setLoadingMoreEnabled(true);
        }

        // Ends the spinner matching the request just made: the refresh one for page 1, the
        // load-more one otherwise.
        if (mCurrentPage == 1) {
            mListView.refreshComplete();
        } else {
            mListView.loadMoreComplete();
        }
    }
}

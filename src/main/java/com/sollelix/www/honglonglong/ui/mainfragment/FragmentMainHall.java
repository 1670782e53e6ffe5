/*
 * Drives a listing screen whose list header holds a banner, a news ticker and three switchable
 * filter panels, above a paged pull-to-refresh list. Every filter change funnels into
 * bindValueAndLoadData, which copies the visible panel's view tags into the one shared
 * NeedHallRequest and reloads page 1 through loadData. List, filter-data and news responses all
 * return through onSuccess, which dispatches on the response class. Rows accumulate in the list
 * owned by hallResponse, which the adapter also displays, so clears and inserts are announced to
 * the list by position. Area choices round-trip through a province-switch activity, and scroll
 * offset and pull-header height set the alpha of two top views.
 */
package com.sollelix.www.honglonglong.ui.mainfragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.baimi.comlib.FormatCallBack;
import com.baimi.comlib.HttpUtil;
import com.baimi.comlib.LogExt;
import com.baimi.comlib.ResponseBase;
import com.baimi.comlib.ToastHelper;
import com.baimi.comlib.android.widget.xrecyclerview.CustomLinearLayoutManager;
import com.baimi.comlib.android.widget.xrecyclerview.XRecyclerView;
import com.sollelix.www.honglonglong.R;
import com.sollelix.www.honglonglong.common.Constant;
import com.sollelix.www.honglonglong.common.IDataBack;
import com.sollelix.www.honglonglong.datamodel.BannerInfo;
import com.sollelix.www.honglonglong.datamodel.NeedBasicInfo;
import com.sollelix.www.honglonglong.datamodel.jobs.CommonSingleInfo;
import com.sollelix.www.honglonglong.datamodel.jobs.JobCommonData;
import com.sollelix.www.honglonglong.datamodel.mainhall.MainHallNeedMachineInfo;
import com.sollelix.www.honglonglong.datamodel.splash.NewsInfo;
import com.sollelix.www.honglonglong.dialog.DialogForSingleSelection;
import com.sollelix.www.honglonglong.request.BannerRequest;
import com.sollelix.www.honglonglong.request.NeedHallRequest;
import com.sollelix.www.honglonglong.request.job.CommonDataRequest;
import com.sollelix.www.honglonglong.request.main.TopNewsRequest;
import com.sollelix.www.honglonglong.response.BannerResponse;
import com.sollelix.www.honglonglong.response.OrderHallResponse;
import com.sollelix.www.honglonglong.response.activity.TopNewsResponse;
import com.sollelix.www.honglonglong.response.jobs.CommonDataResponse;
import com.sollelix.www.honglonglong.ui.BaseFragment;
import com.sollelix.www.honglonglong.ui.adapter.mainhall.MainHallAdapter;
import com.sollelix.www.honglonglong.ui.jobs.ActivityJobListDetail;
import com.sollelix.www.honglonglong.ui.jobs.ActivityRecruitListDetail;
import com.sollelix.www.honglonglong.ui.mainfragment.dialog.DialogNeedMachineFilter;
import com.sollelix.www.honglonglong.ui.mainfragment.dialog.DialogNeedTagFilter;
import com.sollelix.www.honglonglong.ui.provinceswitch.ActivityProvinceSwitch;
import com.sollelix.www.honglonglong.ui.requirement.ActivityNewsInfoPage;
import com.sollelix.www.honglonglong.ui.requirement.ActivityRequirementDetail;
import com.sollelix.www.honglonglong.ui.requirement.ActivityWebRequirementDetail;
import com.sollelix.www.honglonglong.ui.search.ActivitySearchInput;

import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * Only views in the fragment layout are injected; everything in the list header is inflated
 * separately and looked up by hand from topView in onCreateView and initTopFilterView.
 */
@ContentView(R.layout.fragment_main_hall)
public class FragmentMainHall extends BaseFragment {
    private static final String TAG = "FragmentMainHall";
    @ViewInject(R.id.main_list)
    private XRecyclerView mList;
    /**
     * Created once per fragment instance in initEvent over hallResponse.mShowDataList, and
     * reattached to the list on every view rebuild.
     */
    private MainHallAdapter mMainAdapter;

    private static final String CITY_NAME = "FragmentMainHall.city_name";
    private static final String CITY_ADCODE = "FragmentMainHall.city_code";
    /**
     * Area name for the main type only; onActivityResult compares against it to skip reloads, and
     * the main radio button clears it so the next pick always counts as a change.
     */
    private String mCityName;
    /**
     * Area code sent with banner requests; it changes only when the main type picks a new area.
     */
    private String mAdcode;

    /**
     * One request object serves all three types; null until the first initEvent, which is how
     * initEvent tells a first creation from a rebuilt view.
     */
    private NeedHallRequest request;
    CustomLinearLayoutManager layoutManager;
    /**
     * True for a pull refresh and false for load-more, so that bindHallData ends the matching
     * loading state.
     */
    boolean isUpToDown = false;

    private LinearLayout mBannerLayout;
    private List<BannerInfo> mBannerList;
    private List<NewsInfo> mNewsList;
    private MainBannerManager bannerManager;
    private View bannerView;
    /**
     * Holds the accumulated rows and the paging state; its mShowDataList is the same list the
     * adapter renders.
     */
    private OrderHallResponse hallResponse;
    private TextView mFilterTag;
    private TextView mFilterMachine;
    private TextView mFilterAdditional;
    private ViewFlipper mFlipper;
    private TextView mSwitchBtn;
    private View mMainSearchFilterView;
    private View mRecruSearchFilterView;
    private View mJobSearchFilterView;
    private TextView mRecruArea;
    private TextView mRecruPost;
    private TextView mRecruSalary;
    private TextView mRecruExp;
    private TextView mJobArea;
    private TextView mJobSalary;
    private TextView mJobPost;
    private TextView mJobExp;
    /**
     * Filled from the type-1 common-data response; used by the job panel's post, salary and
     * experience pickers.
     */
    private JobCommonData mJobCommonData;
    /**
     * Filled from the type-2 common-data response; used by the recruit panel's pickers.
     */
    private JobCommonData mRecruCommData;
    private View mWaterPrint;

    /**
     * Faded in by the scroll listener as the list scrolls down.
     */
    @ViewInject(R.id.main_top_background_view)
    private View mMainTopBackgroundView;
    /**
     * Faded out by the header-height listener as the refresh header is pulled open.
     */
    @ViewInject(R.id.main_top_content_layout)
    private View mToContentLayout;

    /**
     * The order matters: header views must be found before initEvent, whose rebuild branch writes
     * mSwitchBtn text and whose bindBannerList writes into mBannerLayout.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        // Inflated with no parent because it becomes a header row of the recycler list rather than
        // a child of the fragment layout.
        View topView = getActivity().getLayoutInflater().inflate(R.layout.main_hall_top_action_layout, null);
        mList.addHeaderView(topView);
        initTopFilterView(topView);
        mFilterTag = (TextView) topView.findViewById(R.id.filter_cb_tag);
        mFilterMachine = (TextView) topView.findViewById(R.id.filter_cb_machine);
        mFilterAdditional = (TextView) topView.findViewById(R.id.filter_addtional_tag);
        RadioGroup topRG = (RadioGroup) topView.findViewById(R.id.rg_main_type_group);
        // getCurrentType reads panel visibility, so each branch makes its panel visible before
        // bindValueAndLoadData rebuilds the request from it.
        topRG.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // All three panels are hidden first so exactly one is visible afterwards.
                mMainSearchFilterView.setVisibility(View.GONE);
                mRecruSearchFilterView.setVisibility(View.GONE);
                mJobSearchFilterView.setVisibility(View.GONE);
                if (checkedId == R.id.rb_main_type_0) {
                    mMainSearchFilterView.setVisibility(View.VISIBLE);
                    // The values 0, 1 and 2 passed here match what getCurrentType returns for the
                    // same panel.
                    request.setTypeFilter(0);
                    mSwitchBtn.setText("");
                    mSwitchBtn.setTag("100000");
                    // Clearing the stored name makes the next area pick differ from it, so
                    // onActivityResult always reloads for the main type.
                    mCityName = "";
                    mFilterMachine.setText("");
                    mFilterTag.setText("");
                    mFilterTag.setTag("");
                    mFilterAdditional.setText("");
                    mFilterAdditional.setTag("");
                    // Only the main type resets the machine and tag fields of the request; types 1
                    // and 2 leave tag_id, type_id and size_id as the main type last set them.
                    request.size_id = 0;
                    request.tag_id = "";
                    request.type_id = 0;
                } else if (checkedId == R.id.rb_main_type_1) {
                    mRecruSearchFilterView.setVisibility(View.VISIBLE);
                    // The recruit panel's four filters go back to empty tags, and its area tag
                    // goes back to "100000", before the reload reads them.
                    request.setTypeFilter(1);
                    mRecruArea.setText("");
                    mRecruArea.setTag("100000");
                    mRecruSalary.setText("");
                    mRecruSalary.setTag("");
                    mRecruExp.setText("");
                    mRecruExp.setTag("");
                    mRecruPost.setText("");
                    mRecruPost.setTag("");
                } else {
                    // Any checked id other than the first two lands here, matching
                    // getCurrentType's fallback to 2.
                    request.setTypeFilter(2);
                    mJobSearchFilterView.setVisibility(View.VISIBLE);
                    mJobArea.setText("");
                    mJobArea.setTag("100000");
                    mJobSalary.setText("");
                    mJobSalary.setTag("");
                    mJobExp.setText("");
                    mJobExp.setTag("");
                    mJobPost.setText("");
                    mJobPost.setTag("");
                }
                // Reloads page 1 with the reset filters of the newly shown panel.
                bindValueAndLoadData();
            }
        });

        mFilterTag.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LogExt.e(TAG, "filter tag click");
                // The current tag string preselects the dialog, so the tag must be non-null or
                // toString throws; false marks this as the primary tag picker.
                new DialogNeedTagFilter(getContext(), mFilterTag.getTag().toString(), false, new DialogNeedTagFilter.IOnTagSelectedInterface() {
                    @Override
                    public void onTagSelected(String tagName, String tagId) {
                        mFilterTag.setTag(tagId);
                        mFilterTag.setText(tagName);
                        bindValueAndLoadData();
                    }
                }).show();
            }
        });
        mFilterMachine.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LogExt.e(TAG, "filter machine click");
                // The picker stores its choice straight into request rather than in a view tag, so
                // bindValueAndLoadData never overwrites it.
                new DialogNeedMachineFilter(getContext(), request.type_id, request.size_id, new DialogNeedMachineFilter.IOnMachineSelectedInterface() {

                    @Override
                    public void onMachineSelected(String text, int type_id, int size_id) {
                        mFilterMachine.setText(text);
                        request.type_id = type_id;
                        request.size_id = size_id;
                        // Goes through the list's refresh path, which keeps every other request
                        // field as it is instead of rebinding from the views.
                        mList.refresh();
                    }
                }).show();
            }
        });
        mFilterAdditional.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showOtherTagFilter();
            }
        });
        mSwitchBtn = (TextView) topView.findViewById(R.id.filter_area_tag);
        mSwitchBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onSwitchClick((TextView) v);
            }
        });
        mBannerLayout = (LinearLayout) topView.findViewById(R.id.banner_layout);
        mFlipper = (ViewFlipper) topView.findViewById(R.id.main_flipper);

        mSwitchBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onSwitchClick((TextView) v);
            }
        });
        // The watermark view is hidden on every view creation.
        mWaterPrint = mRootView.findViewById(R.id.test_print);
        mWaterPrint.setVisibility(View.GONE);

        initEvent();
        initFlipper();

        // Accumulates vertical scroll into totalOffY to fade the top background in.
        mList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // A running sum of dy; it is reset to 0 in onCreateView because a rebuilt list
                // starts at the top.
                totalOffY = totalOffY + dy;
                float alpha = 0f;
                // Alpha stays 0 for the first targetHeight pixels, then rises linearly to 1 over
                // the next targetHeight; with targetHeight 150 and totalOffY 225, alpha is
                // (225-150)/150 = 0.5, and from 300 on it is clamped to 1.
                if (totalOffY > targetHeight) {
                    alpha = (float) (totalOffY - targetHeight) * 1.0f / (targetHeight);
                    if (alpha > 1f)
                        alpha = 1f;
                }
                final float finalAlpha = alpha;
                // Posted so the alpha change runs after the current scroll callback rather than
                // inside it.
                mList.post(new Runnable() {
                    @Override
                    public void run() {
                        mMainTopBackgroundView.setAlpha(finalAlpha);
                    }
                });

            }
        });

        // Reacts to the height of the pull-to-refresh header while it is dragged.
        mList.setHeaderHeightChangedListener(new XRecyclerView.HeaderHeightChangedListener() {
            @Override
            public void onNewHeight(int heightIntPx) {
                final float finalAlpha;
                // With targetHeaderHeight 120, height 0 gives alpha 1, height 30 gives
                // (120-30)/120 = 0.75, and 120 or more gives 0, so the top content fades out as
                // the header opens.
                if (heightIntPx < targetHeaderHeight) {
                    finalAlpha = (float) (targetHeaderHeight - heightIntPx) * 1.0f / (targetHeaderHeight);
                } else {
                    finalAlpha = 0f;
                }
                mList.post(new Runnable() {
                    @Override
                    public void run() {
                        mToContentLayout.setAlpha(finalAlpha);
                    }
                });
            }
        });

        // targetHeight and targetHeaderHeight are set in pixels from 50 and 40 scaled units here,
        // after the listeners that read them are registered, and a rebuilt view starts unscrolled.
        // With scaledDensity 3.0, 50 becomes 150 px and 40 becomes 120 px.
        totalOffY = 0;
        targetHeight = (int) (getResources().getDisplayMetrics().scaledDensity * 50);
        targetHeaderHeight = (int) (getResources().getDisplayMetrics().scaledDensity * 40);
        return mRootView;
    }

    /**
     * These three fields are read by the scroll and header-height listeners. Each onCreateView
     * sets the two targets to pixels and the offset back to 0.
     */
    int totalOffY = 0;
    int targetHeight;
    int targetHeaderHeight;

    /**
     * Same tag dialog as the primary filter but flagged true, with its own view tag as the stored
     * choice; bindValueAndLoadData joins both tags into tag_id.
     */
    private void showOtherTagFilter() {
        LogExt.e(TAG, "filter tag click");
        new DialogNeedTagFilter(getContext(), mFilterAdditional.getTag().toString(), true, new DialogNeedTagFilter.IOnTagSelectedInterface() {
            @Override
            public void onTagSelected(String tagName, String tagId) {
                mFilterAdditional.setTag(tagId);
                mFilterAdditional.setText(tagName);
                bindValueAndLoadData();
            }
        }).show();
    }

    /**
     * Looks up the recruit and job panel views, routes their area fields to the province switch,
     * and wires the post, salary and experience pickers to the two common-data sets.
     */
    private void initTopFilterView(View topView) {
        mMainSearchFilterView = topView.findViewById(R.id.main_hall_filter_layout);
        mRecruSearchFilterView = topView.findViewById(R.id.main_hall_recru_filter_layout);
        mJobSearchFilterView = topView.findViewById(R.id.main_hall_job_filter_layout);
        mRecruArea = (TextView) topView.findViewById(R.id.filter_recru_area_tag);
        mRecruPost = (TextView) topView.findViewById(R.id.filter_recru_post_tag);
        mRecruSalary = (TextView) topView.findViewById(R.id.filter_recru_salary_tag);
        mRecruExp = (TextView) topView.findViewById(R.id.filter_recru_exp_tag);
        mJobArea = (TextView) topView.findViewById(R.id.filter_job_area_tag);
        mJobSalary = (TextView) topView.findViewById(R.id.filter_job_salary_tag);
        mJobPost = (TextView) topView.findViewById(R.id.filter_job_post_tag);
        mJobExp = (TextView) topView.findViewById(R.id.filter_job_exp_tag);

        mRecruArea.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onSwitchClick((TextView) v);
            }
        });
        mJobArea.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onSwitchClick(mJobArea);
            }
        });
        // Starts the chained fetch of both common-data sets (type 1, then type 2 from onSuccess)
        // while the header is being built.
        loadCommonData();
        mRecruPost.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without recruit data loaded yet, the click restarts the chain from type 1
                // instead of opening a picker; the user must click again after it arrives.
                if (mRecruCommData == null || mRecruCommData.post == null) {
                    mCommonDataType = 1;
                    loadCommonData();
                    return;
                }

                showSingleItemSelectionDlg(mRecruPost.getHint().toString(), mRecruCommData.post, mRecruPost);
            }
        });
        mRecruSalary.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mRecruCommData == null || mRecruCommData.post == null) {
                    mCommonDataType = 1;
                    loadCommonData();
                    return;
                }

                showSingleItemSelectionDlg(mRecruSalary.getHint().toString(), mRecruCommData.salary, mRecruSalary);
            }
        });
        mRecruExp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mRecruCommData == null || mRecruCommData.post == null) {
                    mCommonDataType = 1;
                    loadCommonData();
                    return;
                }

                showSingleItemSelectionDlg(mRecruExp.getHint().toString(), mRecruCommData.experience, mRecruExp);
            }
        });
        mJobPost.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same lazy-load guard for the job panel, keyed on mJobCommonData.
                if (mJobCommonData == null || mJobCommonData.post == null) {
                    mCommonDataType = 1;
                    loadCommonData();
                    return;
                }

                showSingleItemSelectionDlg(mJobPost.getHint().toString(), mJobCommonData.post, mJobPost);
            }
        });
        mJobSalary.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mJobCommonData == null || mJobCommonData.post == null) {
                    mCommonDataType = 1;
                    loadCommonData();
                    return;
                }

                showSingleItemSelectionDlg(mJobSalary.getHint().toString(), mJobCommonData.salary, mJobSalary);
            }
        });
        mJobExp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mJobCommonData == null || mJobCommonData.post == null) {
                    mCommonDataType = 1;
                    loadCommonData();
                    return;
                }

                showSingleItemSelectionDlg(mJobExp.getHint().toString(), mJobCommonData.experience, mJobExp);
            }
        });
    }

    /**
     * Shows the names of arrayInfo in a single-choice dialog titled by the field's hint,
     * preselecting the view's current text, and on a pick stores the chosen name as text and its
     * key_id as the view tag.
     */
    private void showSingleItemSelectionDlg(String hint, final List<CommonSingleInfo> arrayInfo, final TextView textView) {
        // A null list shows a toast and opens nothing.
        if (arrayInfo == null) {
            ToastHelper.show(mContext, "\u8bf7\u68c0\u67e5\u7f51\u7edc");
            return;
        }
        String[] items = new String[arrayInfo.size()];
        for (int i = 0; i < items.length; i++) {
            items[i] = arrayInfo.get(i).name;
        }
        DialogForSingleSelection dialog = new DialogForSingleSelection(mContext, hint, items, textView.getText().toString(), new IDataBack<String>() {
            @Override
            public void onTake(String selectedName) {
                textView.setText(selectedName);
                // Matches by name and takes the first item with that name; if no item matches, the
                // tag keeps its previous value.
                for (CommonSingleInfo item: arrayInfo) {
                    if (item.name.equals(selectedName)) {
                        textView.setTag(item.key_id);
                        break;
                    }
                }
                // The new tag is read back from the view when the request is rebuilt.
                bindValueAndLoadData();
            }
        });
        dialog.show();
    }

    /**
     * Rebuilds the request from the visible panel's view tags, then reloads from page 1.
     */
    private void bindValueAndLoadData() {
        // Cleared first so post, salary and experience from a job or recruit filter are not sent
        // with a main-type query.
        request.experience = "";
        request.post = "";
        request.salary = "";
        int type = getCurrentType();
        if (type == 0) {
            String tagStr1 = mFilterTag.getTag().toString();
            String tagStr2 = mFilterAdditional.getTag().toString();

            // Joins the two tags with a comma only when both are set: "3" and "7" give "3,7", "3"
            // and "" give "3", and two empty tags give "".
            String tag = tagStr1.length() > 0 && tagStr2.length() > 0 ? (tagStr1 + ',' + tagStr2) : (tagStr1 + tagStr2);
            request.tag_id = tag;
            request.adcode = mSwitchBtn.getTag().toString();
        } else if (type == 1) {
            request.adcode = mRecruArea.getTag().toString();
            request.post = mRecruPost.getTag().toString();
            request.salary = mRecruSalary.getTag().toString();
            request.experience = mRecruExp.getTag().toString();
        } else if (type == 2) {
            request.adcode = mJobArea.getTag().toString();
            request.post = mJobPost.getTag().toString();
            request.salary = mJobSalary.getTag().toString();
            request.experience = mJobExp.getTag().toString();
        }
        // Every filter change restarts paging at page 1, which also makes loadData clear the
        // current rows.
        request.page = 1;
        loadData();
    }

    /**
     * Which common-data set the next loadCommonData asks for: 1 for the job data, 2 for the
     * recruit data; onSuccess advances it from 1 to 2.
     */
    private int mCommonDataType = 1;

    private void loadCommonData() {
        // Values above 2 send nothing.
        if (mCommonDataType > 2) {
            return;
        }

        CommonDataRequest commonDataRequest = new CommonDataRequest();
        commonDataRequest.setDataType(mCommonDataType);
        // The loading dialog goes up before the request; the response is delivered to this
        // fragment's onSuccess.
        showLoadingDlg();
        HttpUtil.httpGet(commonDataRequest, this, CommonDataResponse.class);
    }

    /**
     * The news ticker is filled when the TopNewsResponse reaches onSuccess and bindNewsList runs.
     */
    private void initFlipper() {
        HttpUtil.httpGet(new TopNewsRequest(), this, TopNewsResponse.class);
    }

    /**
     * Bound to the refresh button by the xUtils event annotation; it runs the same path as pulling
     * the list down.
     */
    @Event(R.id.btn_refresh)
    private void onRefreshClick(View v) {
        mList.refresh();
    }

    /**
     * position is the index of the flipper's displayed child, used as an index into mNewsList.
     */
    private void onLatestBusiClick(int position) {
        NewsInfo info = mNewsList.get(position);
        Intent newsIntent = new Intent(getActivity(), ActivityNewsInfoPage.class);
        newsIntent.putExtra(ActivityNewsInfoPage.BUSI_TYPE, info.type);
        newsIntent.putExtra(ActivityNewsInfoPage.FROM_NEWS, info.news_id);
        startActivity(newsIntent);
    }

    /**
     * Bound by annotation to the search bar; it only opens the search input screen.
     */
    @Event(R.id.main_fragment_search_layout)
    private void onToSearchClick(View v) {
        Intent searchIntent = new Intent(getActivity(), ActivitySearchInput.class);
        startActivity(searchIntent);
    }

    /**
     * Configures the list and its paging callbacks, then either builds the request, data and
     * adapter on first creation or restores state on a view rebuild.
     */
    private void initEvent()  {
        layoutManager = new CustomLinearLayoutManager(getContext());
        mList.setLayoutManager(layoutManager);
        // Load-more starts off and is switched on by bindHallData once a page shows more remain.
        mList.setLoadingMoreEnabled(false);
        mList.setPullRefreshEnabled(true);

        mList.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                // A pull refresh always restarts at page 1.
                request.page = 1;
                isUpToDown = true;
                loadData();
            }

            @Override
            public void onLoadMore() {
                // The page after the last one received, so a failed load is asked for again.
                request.page = hallResponse.current_page + 1;
                isUpToDown = false;
                loadData();
            }
        });

        // The request is null only on the first view creation for this fragment instance; a
        // rebuilt view reuses the request, the rows and the adapter.
        if(request == null) {
            request = new NeedHallRequest();
            mCityName = "\u5168\u56fd";
            mAdcode = "";

            hallResponse = new OrderHallResponse();
            // The adapter is given hallResponse's row list itself, so changes to that list must be
            // reported through mList's notify calls.
            mMainAdapter = new MainHallAdapter(getActivity(), hallResponse.mShowDataList, new MainHallAdapter.IOnMainHallEventCallBack() {
                @Override
                public void onShowMoney(MainHallNeedMachineInfo need) {
                    gotoDetailPage(need.need_id, true);
                }

                @Override
                public void onWebSourceDetail(NeedBasicInfo need) {
                    // Source 2 opens the recruit list and source 3 the job list, both without a
                    // login check; any other source needs a login before the web detail page
                    // opens.
                    if (need.source == 2) {
                        gotoFindDriver(need);
                        return;
                    }
                    if (need.source == 3) {
                        gotoFindJob(need);
                        return;
                    }
                    if (!Constant.isValidLogin()) {
                        showLoginDialog("\u60a8\u8fd8\u6ca1\u6709\u767b\u5f55\u54e6\uff0c\u767b\u5f55\u540e\u624d\u80fd\u62a2\u6d3b\u3002");
                        return;
                    }
                    gotoSourceOneDetailPage(need.need_id);
                }

                @Override
                public void onShowDetail(String ids) {
                    gotoDetailPage(ids, false);
                }
            }, "");
            // Only on first creation: the banner is fetched and the list refreshes, which goes
            // through onRefresh and loads page 1.
            loadBanner();
            mList.refresh();
        } else {
            // On a rebuild the saved area name is shown again and load-more follows the paging
            // state kept from before.
            mSwitchBtn.setText(mCityName);
            if (hallResponse != null && hallResponse.isLastPage()) {
                mList.setLoadingMoreEnabled(false);
            } else {
                mList.setLoadingMoreEnabled(true);
            }
        }
        // Re-adds a cached banner to the new header; it does nothing while no banner list has been
        // received.
        bindBannerList();
        mList.setAdapter(mMainAdapter);
    }

    /**
     * Opens the detail page for a need id, or shows the login dialog and stops when no valid login
     * is held.
     */
    private void gotoDetailPage(String ids, boolean comeFromOffer) {
        if (!Constant.isValidLogin()) {
            showLoginDialog("\u60a8\u8fd8\u6ca1\u6709\u767b\u5f55\u54e6\uff0c\u767b\u5f55\u540e\u624d\u80fd\u62a2\u6d3b\u3002");
            return;
        }
        Intent intent = new Intent(mContext, ActivityRequirementDetail.class);
        intent.putExtra("ActivityRequirementDetail.ids", ids);
        intent.putExtra("ActivityRequirementDetail.from_offer", comeFromOffer);
        mContext.startActivity(intent);
    }

    /**
     * Requests banners for the current mAdcode through its own callback rather than this
     * fragment's onSuccess.
     */
    private void loadBanner() {
        BannerRequest bannerRequest = new BannerRequest();
        bannerRequest.adcode = mAdcode;
        HttpUtil.httpGet(bannerRequest, new FormatCallBack() {
            @Override
            public void onError(Throwable throwable, boolean isOnCallback) {

            }

            @Override
            public boolean onSuccess(ResponseBase responseBase) {
                try {
                    // A failed or empty response leaves any banner already shown in place.
                    if (!responseBase.isSuccess()) return false;
                    mBannerList = ((BannerResponse) responseBase).mList;
                    if (mBannerList == null || mBannerList.size() == 0) return false;
                    bindBannerList();
                } catch (Exception ex) {

                }
                // Any exception while binding is swallowed, and the callback reports false in
                // every case.
                return false;
            }

            @Override
            public void onCancelled() {

            }

            @Override
            public void onFinished() {

            }
        }, BannerResponse.class);
    }

    /**
     * Sends the shared request; for page 1 it first empties the rows so the response replaces them
     * instead of appending.
     */
    private void loadData() {
        if (request.page == 1 && hallResponse != null && hallResponse.mShowDataList != null
                && hallResponse.mShowDataList.size() != 0) {
            // The clear is reported to the list at position 0 so the adapter sees the empty list
            // before new rows arrive.
            hallResponse.mShowDataList.clear();
            mList.notifyItemRemoved(hallResponse.mShowDataList, 0);
        }
        HttpUtil.httpGet(request, this, OrderHallResponse.class);
    }

    @Override
    public boolean onSuccess(ResponseBase responseBase) {
        if (responseBase instanceof CommonDataResponse) {
            CommonDataResponse dataResponse = (CommonDataResponse) responseBase;
            // The slot is picked by mCommonDataType before it advances, so the type-1 response
            // lands in the job data and the type-2 response in the recruit data.
            if (mCommonDataType == 1)
                mJobCommonData = dataResponse.mCommonData;
            else
                mRecruCommData = dataResponse.mCommonData;

            // After type 1 the type-2 request goes out; after type 2 the chain stops because this
            // branch is skipped.
            if (mCommonDataType == 1) {
                mCommonDataType++;
                loadCommonData();
            }
            return false;
        }

        if (responseBase instanceof OrderHallResponse) {
            // When the base handler rejects the response, bindHallData still runs with no rows so
            // the refresh or load-more indicator is ended.
            if (!super.onSuccess(responseBase)) {
                bindHallData(null);
                return false;
            }
            OrderHallResponse hallResponse = (OrderHallResponse) responseBase;
            // The first page object is kept as is; later pages are merged into the stored one
            // through loadMoreData.
            if (this.hallResponse == null) {
                this.hallResponse = hallResponse;
            } else {
                this.hallResponse.loadMoreData(hallResponse);
            }
            // Only the new page's rows are passed; bindHallData works out where they begin in the
            // merged list.
            bindHallData(hallResponse.mShowDataList);
        }
        if (responseBase instanceof BannerResponse) {
            mBannerList = ((BannerResponse) responseBase).mList;
            bindBannerList();
        }
        if (responseBase instanceof TopNewsResponse) {
            mNewsList = ((TopNewsResponse) responseBase).mList;
            bindNewsList();
        }
        return true;
    }

    @Override
    public void onFinished() {
        super.onFinished();
    }

    /**
     * Adds one ticker view per news item, in list order, then starts flipping; a null or empty
     * list leaves the flipper untouched.
     */
    private void bindNewsList() {
        if (mNewsList == null || mNewsList.size() == 0)
            return;
        for (int i = 0; i < mNewsList.size(); i++) {
            View view = getLayoutInflater().inflate(R.layout.flipper_info_layout, null);
            TextView title = (TextView) view.findViewById(R.id.fliper_title);
            title.setText(mNewsList.get(i).getTopNewsString(getContext()));
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            mFlipper.addView(view, params);
        }
        mFlipper.startFlipping();
        // The click handler reads the displayed child index, which onLatestBusiClick uses as the
        // news list position.
        mFlipper.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onLatestBusiClick(mFlipper.getDisplayedChild());
            }
        });
    }

    /**
     * Builds a new banner view from mBannerList and puts it first in the banner layout, replacing
     * the view added last time.
     */
    private void bindBannerList() {
        if (mBannerList == null || mBannerList.size() == 0)
            return;
        bannerManager = new MainBannerManager(getActivity(), mBannerList);
        // Removing the previous view keeps one banner in the layout when banners are bound again
        // after an area change or a rebuild.
        if (bannerView != null) {
            mBannerLayout.removeView(bannerView);
        }
        bannerView = bannerManager.bindData();
        mBannerLayout.addView(bannerView, 0);
    }

    /**
     * Routes by source: 0 opens the native detail page and any other value the web detail page;
     * with no valid login it returns without showing a dialog.
     */
    protected void gotoDetailPage(NeedBasicInfo need, boolean comeFromOffer) {
        if (!Constant.isValidLogin()) {
            return;
        }
        if (need.source == 0)
            gotoDetailPage(need.need_id, comeFromOffer);
        else
            gotoSourceOneDetailPage(need.need_id);
    }

    /**
     * Opens the job list screen with the row's name, id, access count and work condition, in mode
     * 1.
     */
    private void gotoFindJob(NeedBasicInfo need) {
        Intent intent = new Intent(mContext, ActivityJobListDetail.class);
        intent.putExtra(ActivityJobListDetail.KEY_NAME, need.need_name);
        intent.putExtra(ActivityJobListDetail.KEY_ID, need.need_id);
        intent.putExtra(ActivityJobListDetail.KEY_COUNT, need.access_count);
        intent.putExtra(ActivityJobListDetail.KEY_DATE, need.work_condition);
        intent.putExtra(ActivityJobListDetail.KEY_MODE, 1);
        mContext.startActivity(intent);
    }

    /**
     * Same extras as gotoFindJob but for the recruit list screen.
     */
    private void gotoFindDriver(NeedBasicInfo need) {
        Intent intent = new Intent(mContext, ActivityRecruitListDetail.class);
        intent.putExtra(ActivityRecruitListDetail.KEY_NAME, need.need_name);
        intent.putExtra(ActivityRecruitListDetail.KEY_ID, need.need_id);
        intent.putExtra(ActivityRecruitListDetail.KEY_COUNT, need.access_count);
        intent.putExtra(ActivityRecruitListDetail.KEY_DATE, need.work_condition);
        intent.putExtra(ActivityRecruitListDetail.KEY_MODE, 1);
        mContext.startActivity(intent);
    }

    /**
     * Opens the web detail page for a need id.
     */
    private void gotoSourceOneDetailPage(String need_id) {
        Intent intent = new Intent(mContext, ActivityWebRequirementDetail.class);
        intent.putExtra("ActivityWebRequirementDetail.ids", need_id);
        mContext.startActivity(intent);
    }

    /**
     * Reports newly merged rows to the list, updates load-more from the paging state, and ends the
     * loading indicator after a delay.
     */
    private void bindHallData(List<Object> newRows) {
        // The start position assumes the new rows sit at the end of the shared list: with 30 rows
        // after merging and 10 new, they are inserted at position 20.
        if (newRows != null && newRows.size() > 0)
            mList.notifyItemInserted(newRows, hallResponse.mShowDataList.size() - newRows.size());

        // On the last page load-more is switched off so no further page is requested.
        if (hallResponse.isLastPage()) {
            mList.setLoadingMoreEnabled(false);
        } else {
            mList.setLoadingMoreEnabled(true);
        }
        // After 500 ms, ends the refresh or load-more state chosen by isUpToDown; exceptions here,
        // such as from a destroyed view, are swallowed.
        mList.postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    if (isUpToDown) {
                        mList.refreshComplete();
                    } else {
                        mList.loadMoreComplete();
                    }
                } catch (Exception ex) {

                }
            }
        }, 500);
    }

    /**
     * Passes the field's current text and tag to the area picker, so the tag must be non-null; the
     * result comes back to onActivityResult under PROVINCESWITCH_CODE.
     */
    private void onSwitchClick(TextView tv) {
        Intent intent = new Intent(getActivity(), ActivityProvinceSwitch.class);
        intent.putExtra(ActivityProvinceSwitch.NAME_KEY, tv.getText().toString());
        intent.putExtra(ActivityProvinceSwitch.ADCODE_KEY, tv.getTag().toString());
        startActivityForResult(intent, PROVINCESWITCH_CODE);
    }

    /**
     * The panel type comes from view visibility alone: main if visible, else recruit if visible,
     * else 2 even when no panel is shown.
     */
    private int getCurrentType() {
        if (mMainSearchFilterView.getVisibility() == View.VISIBLE)
            return 0;
        if (mRecruSearchFilterView.getVisibility() == View.VISIBLE)
            return 1;
        return 2;
    }

    /**
     * Request code for the area picker; onActivityResult checks only the result code and extras,
     * not this value.
     */
    public final static int PROVINCESWITCH_CODE = 101;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick changes nothing.
        if (Activity.RESULT_OK != resultCode) {
            return;
        }

        // Both the name and the code must be present; the result is applied to the area field of
        // whichever panel is visible.
        if (data != null
                && data.hasExtra(ActivityProvinceSwitch.NAME_KEY)
                && data.hasExtra(ActivityProvinceSwitch.ADCODE_KEY)) {
            String adcode = data.getStringExtra(ActivityProvinceSwitch.ADCODE_KEY);
            String name = data.getStringExtra(ActivityProvinceSwitch.NAME_KEY);
            int type = getCurrentType();
            if (type == 0) {
                // Name equality decides whether anything reloads: picking the area already shown
                // does nothing, while after a main-type reset mCityName is "" so any pick reloads.
                if (!name.equals(mCityName)) {
                    // The main type also updates mAdcode, so the banner is refetched for the new
                    // area together with page 1 of the list.
                    mAdcode = adcode;
                    mCityName = name;
                    request.page = 1;
                    mSwitchBtn.setText(name);
                    mSwitchBtn.setTag(adcode);
                    request.adcode = mAdcode;
                    loadData();
                    loadBanner();
                }
            } else if (type == 1) {
                // The recruit and job types compare against the field's shown text, reload the
                // list only and keep the banner.
                if (name.equals(mRecruArea.getText().toString())) return;
                mRecruArea.setText(name);
                mRecruArea.setTag(adcode);
                // The other request fields keep their current values, since this path sets adcode
                // directly instead of going through bindValueAndLoadData.
                request.adcode = adcode;
                request.page = 1;
                loadData();
            } else {
                if (name.equals(mJobArea.getText().toString())) return;
                mJobArea.setText(name);
                mJobArea.setTag(adcode);
                request.adcode = adcode;
                request.page = 1;
                loadData();
            }
        }
    }

    /**
     * Scrolls the list back to the top without reloading; it does nothing before the list view is
     * injected.
     */
    public void refresh() {
        if (mList != null)
            mList.smoothScrollToPosition(0);
    }

    /**
     * Triggers a pull refresh only when a valid login is held.
     */
    public void reloadData(){
        if (!Constant.isValidLogin()) {
            return;
        }
        mList.refresh();
    }
}

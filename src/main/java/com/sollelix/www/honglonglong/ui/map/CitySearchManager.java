/*
 * Builds a search panel into a caller-supplied container and switches it between two modes sharing
 * one input field. In place mode each edit starts an asynchronous AMap POI query for the current
 * city. Only the reply to the latest query (mQuery) updates the list. In city mode the same text
 * filters the city list that LoadCityTask loaded in the background, and picking a city returns to
 * place mode with that city. Results, closing and the end of city loading go to the OnViewClose
 * callback.
 */
package com.sollelix.www.honglonglong.ui.map;

import android.app.Activity;
import android.os.AsyncTask;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.services.core.PoiItem;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.baimi.comlib.LogExt;
import com.baimi.comlib.StringExt;
import com.sollelix.www.honglonglong.R;
import com.sollelix.www.honglonglong.datamodel.CityInfoData;
import com.sollelix.www.honglonglong.manager.CityInfoManager;
import com.sollelix.www.honglonglong.ui.adapter.map.SearchResultAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * The place search panel of the map screen, built inside the given (initially hidden) container.
 * Typing searches places (AMap POI search) in the current city; tapping the city name switches to
 * a city list searched by name or pinyin (CityInfoManager, group_city.json). Tapping a place closes
 * the panel and hands the place to the callback.
 */
public class CitySearchManager implements PoiSearch.OnPoiSearchListener {
    private static final String TAG = "CitySearchManager";
    /**
     * Only page 0 of up to 20 places is requested, and later pages are never fetched.
     */
    private static final int PAGE_SIZE = 20;

    private Activity mActivity;
    private View mSearchView;
    private OnViewClose mCallBack;

    private TextView mCityView;
    private EditText mInput;
    private ListView mPoiList;
    private ListView mCityList;
    private TextView mEmptyView;

    private CityInfoManager mCityManager;
    /**
     * Stays false until LoadCityTask succeeds, and city mode cannot be entered before then.
     */
    private boolean mCityLoaded = false;
    private boolean mCityMode = false;
    private String mCityName;
    private String mAdCode;

    private ArrayList<PoiItem> mPoiItems = new ArrayList<>();
    private SearchResultAdapter mPoiAdapter;
    private List<CityInfoData> mCityItems = new ArrayList<>();
    private ArrayAdapter<String> mCityAdapter;
    /**
     * Latest place query, or null while the input is empty. onPoiSearched compares replies against
     * it.
     */
    private PoiSearch.Query mQuery;

    public CitySearchManager(Activity activity, View searchView, OnViewClose callBack) {
        mActivity = activity;
        mSearchView = searchView;
        mCallBack = callBack;
        initView();
        // The city list starts loading as soon as the panel exists, before any city tap.
        new LoadCityTask().execute();
    }

    private void initView() {
        ViewGroup container = (ViewGroup) mSearchView;
        // Any existing children are removed and the panel is added once, so the container holds
        // only the panel. The container starts hidden until show().
        container.removeAllViews();
        View panel = mActivity.getLayoutInflater().inflate(R.layout.city_search_panel_layout, container, false);
        container.addView(panel);
        mSearchView.setVisibility(View.GONE);

        mCityView = (TextView) panel.findViewById(R.id.city_search_city);
        mInput = (EditText) panel.findViewById(R.id.city_search_input);
        mPoiList = (ListView) panel.findViewById(R.id.city_search_poi_list);
        mCityList = (ListView) panel.findViewById(R.id.city_search_city_list);
        mEmptyView = (TextView) panel.findViewById(R.id.city_search_empty);

        mPoiAdapter = new SearchResultAdapter(mActivity, mPoiItems);
        mPoiList.setAdapter(mPoiAdapter);
        mPoiList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                PoiItem poi = mPoiItems.get(position);
                hideView();
                // The panel closes on every tap, but a place without coordinates is not passed to
                // the callback.
                if (mCallBack != null && poi.getLatLonPoint() != null) {
                    mCallBack.onPoiItemConfirm(poi);
                }
            }
        });

        mCityAdapter = new ArrayAdapter<>(mActivity, android.R.layout.simple_list_item_1, new ArrayList<String>());
        mCityList.setAdapter(mCityAdapter);
        mCityList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                onCitySelected(mCityItems.get(position));
            }
        });

        mCityView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The toggle is ignored until the city list has loaded, because setCityMode
                // returns early then.
                setCityMode(!mCityMode);
            }
        });
        panel.findViewById(R.id.city_search_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // In city mode cancel goes back to place search, and only in place mode does it
                // close the panel.
                if (mCityMode) {
                    setCityMode(false);
                } else {
                    hideView();
                }
            }
        });
        mInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Every edit reruns the search for the current mode, and replies to earlier place
                // queries are dropped in onPoiSearched.
                doSearch();
            }
        });
        mInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    doSearch();
                    return true;
                }
                return false;
            }
        });
        updateCityText();
    }

    /**
     * The city the place search runs in, as found by reverse geocoding the map's centre.
     */
    public void setCityAndAdCode(String cityName, String adCode) {
        // The adcode is used only when no city name is set (see searchPoi).
        mCityName = cityName;
        mAdCode = adCode;
        updateCityText();
    }

    public void show() {
        // show() always starts in place mode with empty input, so the list is cleared and no
        // status text is shown.
        setCityMode(false);
        mSearchView.setVisibility(View.VISIBLE);
        mInput.requestFocus();
        doSearch();
    }

    public boolean isShow() {
        return mSearchView.getVisibility() == View.VISIBLE;
    }

    public void hideView() {
        // onClose fires on every call, even when the panel was already hidden.
        mSearchView.setVisibility(View.GONE);
        if (mCallBack != null) {
            mCallBack.onClose();
        }
    }

    private void updateCityText() {
        String name = StringExt.isNullOrEmpty(mCityName) ? "城市" : mCityName;
        // For example a null name in city mode shows the placeholder followed by an up arrow.
        mCityView.setText(name + (mCityMode ? " ▲" : " ▼"));
    }

    private void setCityMode(boolean cityMode) {
        // Leaving city mode is always allowed, and only entering it needs the loaded list.
        if (cityMode && !mCityLoaded) {
            return;
        }
        // mCityMode is set before the input is cleared, so a search triggered by the text change
        // already runs in the new mode.
        mCityMode = cityMode;
        mInput.setText("");
        mInput.setHint(cityMode ? "输入城市名或拼音" : "搜索地点");
        mCityList.setVisibility(cityMode ? View.VISIBLE : View.GONE);
        mPoiList.setVisibility(cityMode ? View.GONE : View.VISIBLE);
        updateCityText();
        doSearch();
    }

    private void onCitySelected(CityInfoData city) {
        mCityName = city.name;
        // The old adcode would no longer match the picked city, so searchPoi falls back to the
        // name alone.
        mAdCode = null;
        setCityMode(false);
    }

    private void doSearch() {
        String key = mInput.getText().toString().trim();
        if (mCityMode) {
            searchCity(key);
        } else {
            searchPoi(key);
        }
    }

    private void searchCity(String key) {
        // The list is copied so that click positions index the same items the adapter shows.
        mCityItems = new ArrayList<>(mCityManager.doSearch(key));
        List<String> names = new ArrayList<>();
        for (CityInfoData city : mCityItems) {
            names.add(city.name);
        }
        mCityAdapter.clear();
        mCityAdapter.addAll(names);
        mCityAdapter.notifyDataSetChanged();
        showEmpty(names.isEmpty() ? "没有找到该城市" : null);
    }

    private void searchPoi(String key) {
        // Old results disappear at once, before the new reply arrives.
        mPoiItems.clear();
        mPoiAdapter.notifyDataSetChanged();
        if (StringExt.isNullOrEmpty(key)) {
            mQuery = null;
            showEmpty(null);
            return;
        }
        // The city name is preferred; the adcode only stands in when no name is known.
        String city = StringExt.isNullOrEmpty(mCityName) ? (mAdCode == null ? "" : mAdCode) : mCityName;
        mQuery = new PoiSearch.Query(key, "", city);
        mQuery.setPageSize(PAGE_SIZE);
        mQuery.setPageNum(0);
        // The results are limited to a city only when there is a name or code to limit them to.
        mQuery.setCityLimit(!StringExt.isNullOrEmpty(city));
        PoiSearch search = new PoiSearch(mActivity, mQuery);
        search.setOnPoiSearchListener(this);
        search.searchPOIAsyn();
        // This status text stays until onPoiSearched replaces or hides it.
        showEmpty("正在搜索...");
    }

    private void showEmpty(String text) {
        if (text == null) {
            mEmptyView.setVisibility(View.GONE);
        } else {
            mEmptyView.setText(text);
            mEmptyView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Fills the place list from the reply to the current query and sets the status text for
     * failure or no results.
     */
    @Override
    public void onPoiSearched(PoiResult result, int code) {
        // An answer to an older query (the text has changed since) is dropped.
        if (mQuery == null || result == null || !mQuery.equals(result.getQuery())) {
            return;
        }
        // Any code other than 1000 is logged and shown as a failure, and the list stays empty.
        if (code != 1000) {
            LogExt.e(TAG, "poi search error: " + code);
            showEmpty("搜索失败，请稍后再试");
            return;
        }
        mPoiItems.clear();
        if (result.getPois() != null) {
            mPoiItems.addAll(result.getPois());
        }
        mPoiAdapter.notifyDataSetChanged();
        showEmpty(mPoiItems.isEmpty() ? "没有找到相关地点" : null);
    }

    @Override
    public void onPoiItemSearched(PoiItem poiItem, int code) {
    }

    /**
     * Loads the city list off the main thread. Only on success does it publish the manager, enable
     * city mode and call onLoadSuccess, so a failed load leaves city mode unreachable.
     */
    private class LoadCityTask extends AsyncTask<Void, Void, Boolean> {
        private CityInfoManager manager = new CityInfoManager(mActivity);

        @Override
        protected Boolean doInBackground(Void... params) {
            try {
                manager.loadJsonData();
                return manager.getCityList() != null;
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
        }

        @Override
        protected void onPostExecute(Boolean ok) {
            // Both an exception and a null city list arrive here as false.
            if (!ok) {
                LogExt.e(TAG, "city list not loaded");
                return;
            }
            mCityManager = manager;
            mCityLoaded = true;
            if (mCallBack != null) {
                mCallBack.onLoadSuccess();
            }
        }
    }

    public interface OnViewClose {
        void onClose();

        void onPoiItemConfirm(PoiItem poi);

        void onLoadSuccess();
    }
}

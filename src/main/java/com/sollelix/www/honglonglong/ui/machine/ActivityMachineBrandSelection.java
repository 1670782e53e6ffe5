/*
 * Shows the brands for the machine type passed in the intent, grouped under pinyin initials with a
 * side quick-index bar, and returns the tapped brand to the caller. onCreate reads the extras and
 * starts LoadDataTask. Its doInBackground fills mBrandList, mIndexMap and mWords from the brand
 * JSON for mTypeKey, and onPostExecute then calls bindCityAdapter on the UI thread.
 * bindCityAdapter wires the index bar, the floating group headers and the adapter to those three
 * fields. Tapping a brand other than the current one sets RESULT_OK with the brand name and
 * finishes.
 */
package com.sollelix.www.honglonglong.ui.machine;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import com.baimi.comlib.LogExt;
import com.baimi.comlib.StringExt;
import com.baimi.comlib.android.widget.FloatingItemDecoration;
import com.baimi.comlib.android.widget.QuickIndexView;
import com.google.gson.Gson;
import com.sollelix.www.honglonglong.NetWrapperActivity;
import com.sollelix.www.honglonglong.R;
import com.sollelix.www.honglonglong.datamodel.BrandPyInfo;
import com.sollelix.www.honglonglong.machineinfo.MachineBrandHelper;
import com.sollelix.www.honglonglong.ui.machine.adapater.MachineBrandAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 品牌选择页面
 */
@ContentView(R.layout.activity_machine_brand_layout)
public class ActivityMachineBrandSelection extends NetWrapperActivity {
    //当前的机型
    public static String MACHINE_TYPE_KEY = "ActivityMachineBrandSelection.key";
    //默认选中的品牌
    public static String MACHINE_BRAND_NAME = "ActivityMachineBrandSelection.statement_name";

    /**
     * Side bar of group initials; its letters come from mWords once loading ends.
     */
    @ViewInject(R.id.quick_index)
    private QuickIndexView mIndex;
    @ViewInject(R.id.city_switch_list)
    private RecyclerView mRecyleView;

    @ViewInject(R.id.current_city_name)
    private TextView mCurrentNameView;

    private String mCurrentName;

    private MachineBrandAdapter adapter;
    /**
     * Flat list of every brand, with groups kept in JSON array order and each group's brands
     * appended together.
     */
    private List<String> mBrandList;
    /**
     * Maps the list position of each group's first brand to that group's pinyin initial, e.g.
     * group A with 2 brands then B with 3 gives {0:"A", 2:"B"}.
     */
    private Map<Integer, String> mIndexMap;
    private LinearLayoutManager layoutManager;

    private FloatingItemDecoration floatingItemDecoration;
    /**
     * One initial per JSON group, in the same order as the array.
     */
    private String mWords[];

    private static String TAG = "ActivityMachineBrandSelection";

    //当前机器的机型
    private String mTypeKey;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Hidden again in bindCityAdapter after the background load completes.
        showLoadingDlg();

        Intent intent = getIntent();

        if (intent.hasExtra(MACHINE_TYPE_KEY)) {
            mTypeKey = intent.getStringExtra(MACHINE_TYPE_KEY);
        }

        if (intent.hasExtra(MACHINE_BRAND_NAME)) {
            mCurrentName = intent.getStringExtra(MACHINE_BRAND_NAME);
        }

        // With no current brand passed in, the "current brand" label is removed instead of showing
        // an empty name.
        if (StringExt.isNullOrEmpty(mCurrentName)) {
            mCurrentNameView.setVisibility(View.GONE);
        } else {
            mCurrentNameView.setText("当前品牌：" + mCurrentName);
        }

        // Loading runs off the main thread; the list fields are read only after onPostExecute.
        new LoadDataTask(this).execute();
    }

    /**
     * Must run after LoadDataTask has filled mWords, mIndexMap and mBrandList, which it reads
     * directly.
     */
    private void bindCityAdapter() {
        hideLoadingDlg();
        mIndex.setCustomWords(mWords);
        layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyleView.setLayoutManager(layoutManager);
        floatingItemDecoration = new FloatingItemDecoration(this, getResources()
                .getColor(R.color.item_seperate_color),
                1,
                1,
                getResources().getColor(R.color.page_background), getResources().getColor(R.color.sub_text_color));

        // Header keys are the group start positions, so a header is drawn above each group's first
        // brand.
        floatingItemDecoration.setKeys(mIndexMap);
        mIndex.setOnIndexChangeListener(new QuickIndexView.OnIndexChangeListener() {
            @Override
            public void onIndexChange(String word) {
                //如果拖动的是★，索引应该是0
                int position = 0;
                //拿到word去indexMap中去找对应的索引
                //思路：遍历整个map，拿到key和value
                if (!word.equals("★")) {
                    // Scans the map for the first entry whose initial matches; HashMap order is
                    // unspecified. With {0:"A", 2:"B"}, dragging to "B" gives position 2, and a
                    // letter with no entry leaves 0, the top.
                    for (Integer key : mIndexMap.keySet()) {
                        if (mIndexMap.get(key).equals(word)) {
                            position = key;
                            break;
                        }
                    }
                }
                LogExt.e(TAG, "WORD: " + word + " position: " + position);
                //RecycleView跳转到对应的位置
                layoutManager.scrollToPositionWithOffset(position, 0);
            }
        });

        // Header height of 40dp converted to pixels for this screen, e.g. 120px at density 3.0.
        floatingItemDecoration.setmTitleHeight((int) TypedValue.
                applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                        40, getResources().getDisplayMetrics()));

        mRecyleView.addItemDecoration(floatingItemDecoration);
        // Rows report the brand string itself, not a position, to onNewBrand.
        adapter = new MachineBrandAdapter(this, mBrandList, new MachineBrandAdapter.OnViewItemClickInterface() {
            @Override
            public void onViewItemClick(View view, String brand) {
                onNewBrand(brand);
            }
        });
        mRecyleView.setAdapter(adapter);
    }


    /* 响应点击新的品牌 */
    private void onNewBrand(String name) {
        // mCurrentName is null when no brand extra was given, so then any tap returns a result.
        if (mCurrentName != null && mCurrentName.equals(name))
            // 选中品牌和当前品牌相同, 不需要处理
            return;

        Intent intent = new Intent();
        // The result uses the same key the caller used to pass the current brand in.
        intent.putExtra(MACHINE_BRAND_NAME, name);
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * Inner class so the background work can write the activity's list fields directly.
     */
    class LoadDataTask extends AsyncTask<Void, Integer, Integer> {
        LoadDataTask(Context context) {
        }

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected Integer doInBackground(Void... params) {
            JSONObject jsonObject = MachineBrandHelper.getBrandByType(0);
            if (jsonObject.has(mTypeKey)) {
                try {
                    JSONArray jsonArray = jsonObject.getJSONArray(mTypeKey);
                    Gson gson = new Gson();
                    mBrandList = new ArrayList<>();
                    mIndexMap = new HashMap<>();
                    mWords = new String[jsonArray.length()];
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonBrandInfo = jsonArray.getJSONObject(i);
                        BrandPyInfo brandPyInfo = gson.fromJson(jsonBrandInfo.toString(), BrandPyInfo.class);
                        // The key is the list size before this group is added, which is the index
                        // of the group's first brand.
                        mIndexMap.put(mBrandList.size(), brandPyInfo.getPy());
                        mBrandList.addAll(brandPyInfo.brands);
                        mWords[i] = brandPyInfo.getPy();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            // The return value carries nothing; onPostExecute ignores it.
            return null;
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
        }

        @Override
        protected void onPostExecute(Integer integer) {
            // Runs on the UI thread, so view binding is done here and not in doInBackground.
            bindCityAdapter();
        }
    }
}

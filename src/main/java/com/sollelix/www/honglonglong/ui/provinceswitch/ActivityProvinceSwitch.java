/*
 * Shows a scrollable province list with floating section headers and a letter index, then returns
 * the picked province to the caller. `onCreate` shows a loading dialog and starts LoadDataTask.
 * The task reads province.json from assets off the main thread and parses it into groups. It then
 * flattens every group's cities into one list, keys section titles by the list position where each
 * group starts, and builds one index letter per group. `onPostExecute` calls `bindCityAdapter` on
 * the UI thread to wire those results into the views. Tapping a different province finishes the
 * activity with its name and adcode in the result intent.
 */
package com.sollelix.www.honglonglong.ui.provinceswitch;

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
import com.baimi.comlib.android.widget.FloatingItemDecoration;
import com.baimi.comlib.android.widget.QuickIndexView;
import com.sollelix.www.honglonglong.NetWrapperActivity;
import com.sollelix.www.honglonglong.R;
import com.sollelix.www.honglonglong.manager.CityInfoManager;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_province_switch_layout)
public class ActivityProvinceSwitch extends NetWrapperActivity {
    /**
     * The same key serves as the incoming extra for the current name and the outgoing extra for
     * the chosen name.
     */
    public static String NAME_KEY = "ActivityProvinceSwitch.statement_name";
    public static String ADCODE_KEY = "ActivityProvinceSwitch.adcode";

    @ViewInject(R.id.city_switch_list)
    private RecyclerView mRecyleView;

    @ViewInject(R.id.quick_index)
    private QuickIndexView mIndex;

    @ViewInject(R.id.current_city_name)
    private TextView mCurrentNameView;

    /**
     * `mProvinceList`, `mIndexMap`, `mGroup` and `mWords` are all filled by `doInBackground`. They
     * can only be read once `bindCityAdapter` runs.
     */
    private List<ProvinceInfo> mProvinceList;
    private Map<Integer, String> mIndexMap;
    private LinearLayoutManager layoutManager;
    private FloatingItemDecoration floatingItemDecoration;
    List<ProvinceGroup> mGroup;
    private String[] mWords;
    private String mCurrentName;
    private ProvinceAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        showLoadingDlg();
        Intent intent = getIntent();
        if (intent.hasExtra(NAME_KEY)) {
            mCurrentName = intent.getStringExtra(NAME_KEY);
            mCurrentNameView.setText("当前区域：" + mCurrentName);
        }
        new LoadDataTask(this).execute();
    }

    private void bindCityAdapter() {
        // Dismisses the dialog that `onCreate` opened.
        hideLoadingDlg();
        mIndex.setCustomWords(mWords);
        layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyleView.setLayoutManager(layoutManager);
        floatingItemDecoration = new FloatingItemDecoration(this,
                getResources().getColor(R.color.item_seperate_color),
                1,
                1,
                getResources().getColor(R.color.page_background),
                getResources().getColor(R.color.sub_text_color));
        floatingItemDecoration.setKeys(mIndexMap);

        mIndex.setOnIndexChangeListener(new QuickIndexView.OnIndexChangeListener() {
            @Override
            public void onIndexChange(String word) {
                // The star maps to the top row. Any other letter starts from 5 rather than from
                // group 0's size, skips group 0, and adds each later group's city count until a
                // group's alias starts with that letter in lower case. Example: if group 1 has 3
                // cities and group 2's alias starts with "b", then "B" gives 5 + 3 = 8. If no
                // group matches, the sum of all later groups is used.
                int position = 0;
                if (!word.equals("\u2605")) {
                    position = 5;
                    for (int i = 1; i < mGroup.size(); i++) {
                        ProvinceGroup group = mGroup.get(i);
                        if (group.aliName.startsWith(word.toLowerCase())) {
                            break;
                        }
                        else {
                            position += group.city.size();
                        }
                    }
                }
                LogExt.e("ActivitySwitch", "WORD: " + word + " position: " + position);
                layoutManager.scrollToPositionWithOffset(position, 0);
            }
        });
        // Section title height is 40dp converted to pixels for the current screen density.
        floatingItemDecoration.setmTitleHeight((int)(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 40, getResources().getDisplayMetrics())));
        mRecyleView.addItemDecoration(floatingItemDecoration);

        adapter = new ProvinceAdapter(this, mProvinceList, new ProvinceAdapter.OnViewItemClickInterface() {
            @Override
            public void onViewItemClick(View view, ProvinceInfo info) {
                onNewProvince(info);
            }
        });
        mRecyleView.setAdapter(adapter);
    }

    private void onNewProvince(ProvinceInfo info) {
        // Picking the province already shown sets no result and leaves the activity open.
        if (mCurrentName != null && mCurrentName.equals(info.name)) {
            return;
        }
        Intent intent = new Intent();
        intent.putExtra(NAME_KEY, info.name);
        intent.putExtra(ADCODE_KEY, info.adcode);
        setResult(RESULT_OK, intent);
        finish();
    }

    class LoadDataTask extends AsyncTask<Void, Integer, Integer> {

        private String cityFileName = "province.json";
        private Context context;

        LoadDataTask(Context context) {
            this.context = context;
        }

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected Integer doInBackground(Void... params) {
            // Each run creates fresh collections and assigns them to the activity's fields from
            // the background thread.
            mProvinceList = new ArrayList<>();
            mIndexMap = new HashMap<>();
            int index = 0;
            String result = loadString();
            mGroup = CityInfoManager.jsonToArrayList(result, ProvinceGroup.class);
            // Holds one index letter per group: the first character of the group's alias,
            // upper-cased. An empty alias would make `substring` throw.
            mWords = new String[mGroup.size()];
            for (ProvinceGroup group : mGroup) {
                String word = group.aliName.substring(0, 1);
                // The key is the list size before this group's cities are added, which is the row
                // of the group's first city. Example: if the first group has 3 cities, the keys
                // are 0 and then 3.
                mIndexMap.put(mProvinceList.size(), group.aliName.toUpperCase());
                mProvinceList.addAll(group.city);

                mWords[index] = word.toUpperCase();
                index++;
            }
            return null;
        }

        /**
         * Reads the asset line by line and joins the lines without newlines. On any exception it
         * prints the trace and returns whatever text was read before the failure.
         */
        private String loadString() {
            String sb = "";
            try {
                String str;
                InputStreamReader inputReader = new InputStreamReader(
                        context.getResources().getAssets().open(cityFileName));
                BufferedReader bufReader = new BufferedReader(inputReader);
                while((str = bufReader.readLine())!= null) {
                    sb += str;
                }
                bufReader.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return sb;
        }
        @Override
        protected void onPostExecute(Integer result) {
            bindCityAdapter();
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
        }
    }
}

/*
 * Runs a search input screen that suggests keys from the saved history and from server hot keys,
 * and opens the result screen for a chosen key. Typing filters both lists into a drop-down. A
 * search can start from the search button, a suggestion row, or a history or hot-key chip, and
 * each path goes through doSearch. A key joins the history only when the result screen returns
 * RESULT_OK. The history is kept in preferences as one comma-joined string, read once at creation
 * and written on every pause and after a clear.
 */
package com.sollelix.www.honglonglong.ui.search;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.baimi.comlib.LocalSettingHelper;
import com.baimi.comlib.StringExt;
import com.baimi.comlib.SystemUtil;
import com.baimi.comlib.android.widget.AlertDialog;
import com.baimi.comlib.android.widget.ClearEditText;
import com.baimi.comlib.android.widget.FlowLayout;
import com.sollelix.www.honglonglong.CommonDataHelper;
import com.sollelix.www.honglonglong.NetWrapperActivity;
import com.sollelix.www.honglonglong.R;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_search_input_layout)
public class ActivitySearchInput extends NetWrapperActivity {


    /**
     * Request code that onActivityResult matches before it updates the history.
     */
    static int SEARCH_REQUEST = 101;
    @ViewInject(R.id.tv_sub_title)
    private ClearEditText mInput;

    @ViewInject(R.id.search_key_history_container)
    private FlowLayout mSearchHistoryContainer;

    @ViewInject(R.id.history_container)
    private View mHistoryContainer;

    @ViewInject(R.id.hot_search_container)
    private FlowLayout mHotKeyContainer;

    @ViewInject(R.id.hot_search_view_layout)
    private View mHotKeyLayout;

    @ViewInject(R.id.search_filter_key_list)
    private ListView mListView;

    /**
     * Holds the last key sent to the result screen, so onActivityResult knows which key to record.
     */
    private String mSearchKey= "";

    /**
     * Backing list of mSearchKeyAdapter; filtering rewrites it in place and then notifies the
     * adapter.
     */
    List<String> mFilterList = new ArrayList<>();
    // 历史搜索
    List<String> mHistoryList = new ArrayList<>();
    List<String> mHotKeyList = new ArrayList<>();

    ArrayAdapter<String> mSearchKeyAdapter;

    /**
     * Preference key that both initSearchHistory and saveHistory use.
     */
    static String search_key_save = "ActivitySearchInput.saved_search_key";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before initEvent, because it creates mSearchKeyAdapter, which
        // onInputTextChanged notifies.
        initSearchHistory();
        initEvent();
    }

    private void initEvent() {

        mInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                onInputTextChanged();
            }
        });


    }

    /**
     * Rebuilds the suggestion list on every edit: history matches come first in history order,
     * then hot-key matches not already listed. Matching is case-sensitive substring search. For
     * example, with history [apple, pear], hot keys [apple, grape] and input "ap", the list
     * becomes [apple, grape].
     */
    private void onInputTextChanged() {

        String input = mInput.getText().toString();
        // The emptiness test runs before trimming, so input of only spaces passes it and trims to
        // "", which every key contains, and all keys are then listed.
        if (StringExt.isNullOrEmpty(input))
        {
            mListView.setVisibility(View.GONE);
            return;
        }

        mListView.setVisibility(View.VISIBLE);
        input = input.trim();
        mFilterList.clear();

        for(String key: mHistoryList)
        {
            if (key.contains(input))
                mFilterList.add(key);
        }

        for (String key: mHotKeyList)
        {
            if (key.contains(input) && !mFilterList.contains(key))
                mFilterList.add(key);
        }

        mSearchKeyAdapter.notifyDataSetChanged();
    }

    @Event(R.id.btn_search)
    private void onSearchClick(View view) {
        String text = mInput.getText().toString().trim();
        if (StringExt.isNullOrEmpty(text))
            return;
        // Only trimmed, non-empty text reaches doSearch from the button.
        doSearch(text);
    }

    /**
     * Clearing the input fires the text watcher, which hides the suggestion list. The history is
     * not changed here; that waits for the result screen to return.
     */
    private void doSearch(String key) {

        Intent it = new Intent(this, ActivitySearchResult.class);
        it.putExtra(ActivitySearchResult.SEARCH_KEY, key);
        startActivityForResult(it, SEARCH_REQUEST);
        mSearchKey = key;
        mInput.setText("");
    }

    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != RESULT_OK)
            return;

        if (requestCode == SEARCH_REQUEST) {
            // A key not found (-1) is appended. A key found before the end is moved to the end,
            // e.g. [a, b, c] after searching a becomes [b, c, a]. The last key stays where it is.
            int idx = mHistoryList.indexOf(mSearchKey);
            if (idx >= 0 && idx == mHistoryList.size() - 1) // 已经在最后位置
                return;

            if (idx >= 0)
                mHistoryList.remove(mSearchKey); // 去掉，后面重新添加
            mHistoryList.add(mSearchKey);
            updateSearchHistory();
        }
    }

    private void initSearchHistory() {
         // The string comes from saveHistory, so keys are split on commas; empty pieces are
         // skipped.
         String savedKeys = LocalSettingHelper.getStringSharePreferValue(search_key_save, "");

         String arr[] = savedKeys.split(",");
         if (arr != null && arr.length != 0)
         {
             for(int i= 0; i < arr.length; i++) {
                 if (!StringExt.isNullOrEmpty(arr[i]))
                    mHistoryList.add(arr[i]);
             }
         }

         mSearchKeyAdapter = new ArrayAdapter<>(this,R.layout.search_key_filter_item, mFilterList);
        mListView.setAdapter(mSearchKeyAdapter);

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // The position indexes mFilterList, because that list backs the adapter.
                    String key = mFilterList.get(position);
                doSearch(key);
            }
        });

        // Chip gaps of 15 dp horizontally and 10 dp vertically, converted to pixels for both flow
        // layouts.
        int horzSpace = SystemUtil.dip2px(this, 15);
        int verticalSpace = SystemUtil.dip2px(this, 10);
        mSearchHistoryContainer.setHorizontalSpacing(horzSpace);
        mSearchHistoryContainer.setVerticalSpacing(verticalSpace);

        mHotKeyContainer.setHorizontalSpacing(horzSpace);
        mHotKeyContainer.setVerticalSpacing(verticalSpace);


        updateSearchHistory();
        updateHotkeys();
    }

    /**
     * Called only from initSearchHistory, so mHotKeyList is filled once and is not cleared first.
     * A null or empty server string returns before the visibility check. If every piece is empty,
     * the hot-key section is hidden.
     */
    private void updateHotkeys() {

        String keyList = CommonDataHelper.getInstance().getHotKeys();
        if (StringExt.isNullOrEmpty(keyList))
            return;

        String arr[] = keyList.split(",");

        if (arr != null && arr.length != 0)
        {
            for(int i= 0; i < arr.length; i++) {
                if (!StringExt.isNullOrEmpty(arr[i]))
                    mHotKeyList.add(arr[i]);
            }
        }

        if (mHotKeyList.size() == 0)
        {
            mHotKeyLayout.setVisibility(View.GONE);
            return;
        }

        for(int i= 0; i < mHotKeyList.size(); i++){
            String key = mHotKeyList.get(i);
            TextView tv = (TextView) getLayoutInflater().inflate(R.layout.search_hot_item, null);
            tv.setText(key);
            tv.setOnClickListener(keyTextClicker);
            mHotKeyContainer.addView(tv);

        }
    }

    /**
     * Rebuilds every history chip from mHistoryList, and hides the whole history section when the
     * list is empty. Called at start, after a search result is returned, and after a clear.
     */
    private void updateSearchHistory() {
        mSearchHistoryContainer.removeAllViews();

        if (mHistoryList.size() == 0)
        {
            mHistoryContainer.setVisibility(View.GONE);
            return;
        }
        mHistoryContainer.setVisibility(View.VISIBLE);

        for(int i= 0; i < mHistoryList.size(); i++){
            String key = mHistoryList.get(i);
            TextView tv = (TextView) getLayoutInflater().inflate(R.layout.search_history_item, null);
            tv.setText(key);
            tv.setOnClickListener(keyTextClicker);
            mSearchHistoryContainer.addView(tv);

        }
    }

    /**
     * Shared by history and hot-key chips: it searches the chip's text exactly as shown, without
     * trimming.
     */
    private View.OnClickListener keyTextClicker = new View.OnClickListener(){
        public void onClick(View v) {

            if (v instanceof TextView)
            {
                doSearch(((TextView)v).getText().toString());
            }
        }
    };

    @Override
    protected void onPause() {
        super.onPause();
        // Saving here covers opening the result screen and leaving the app, so the history
        // persists without an explicit save.
        saveHistory();
    }

    /**
     * Joins keys with a comma only between items; for example, [a, b] is saved as "a,b". An empty
     * list saves an empty string, which removes the stored history.
     */
    private void saveHistory() {
        String save = "";
        if (mHistoryList != null && mHistoryList.size() > 0 )
        {
            StringBuilder sb = new StringBuilder();;
            String sep = "";
            for(String key: mHistoryList)
            {
                sb.append(sep).append(key);
                sep = ",";
            }
            save = sb.toString();
        }
        LocalSettingHelper.setStringSharePreferValue(search_key_save, save);
    }

    @Event(R.id.history_clear_btn)
    private void onHistoryClearClick(View view) {

        // The negative button does nothing itself; only the positive button clears the history.
        new AlertDialog(this).builder().setCancelable(true)
                .setMsg("确定清除搜索历史吗？")
                .setTitle("提示")
                .setNegativeButton("取消", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                })
                .setPositiveButton("确定", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        doHistoryClear();
                    }
                }).show();

    }

    private void doHistoryClear() {
        mHistoryList.clear();
        updateSearchHistory();
        // Saves at once instead of waiting for onPause.
        saveHistory();
    }


}

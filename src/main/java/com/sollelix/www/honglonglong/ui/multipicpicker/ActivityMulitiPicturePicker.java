/*
 * Lists the device's pictures in a grid and lets the user check up to a limit read from the
 * intent. The load runs in LoadImagesTask behind a loading dialog, and taps toggle entries in
 * mChecked. Confirm copies the checked pictures into LocalImageHelper's shared checked list, sets
 * its result flag and ends the screen. Both the list and the flag are reset on entry, so leaving
 * without confirming leaves them empty and false.
 */
package com.sollelix.www.honglonglong.ui.multipicpicker;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.baimi.comlib.ToastHelper;
import com.sollelix.www.honglonglong.NetWrapperActivity;
import com.sollelix.www.honglonglong.R;
import com.sollelix.www.honglonglong.ui.multipicpicker.common.LocalFile;

import java.util.ArrayList;
import java.util.List;

import org.xutils.image.ImageOptions;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * Grid of the device's pictures, newest first; up to max_num of them can be checked. On confirm
 * the checked pictures go to LocalImageHelper (checked items, result ok) and the screen ends with
 * RESULT_OK.
 */
@ContentView(R.layout.activity_multi_picture_picker_layout)
public class ActivityMulitiPicturePicker extends NetWrapperActivity {
    /**
     * Intent extra holding the most pictures that may be checked.
     */
    public static final String MAX_NUM_KEY = "ActivityMulitiPicturePicker.max_num";

    @ViewInject(R.id.picker_grid)
    private GridView mGridView;
    @ViewInject(R.id.picker_empty)
    private TextView mEmptyView;
    @ViewInject(R.id.picker_confirm)
    private TextView mConfirm;

    private int mMaxNum = 1;
    private List<LocalFile> mImages = new ArrayList<>();
    private List<LocalFile> mChecked = new ArrayList<>();
    private PictureAdapter mAdapter;
    private ImageOptions mOptions;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing extra, 0 or a negative value all become 1.
        mMaxNum = Math.max(1, getIntent().getIntExtra(MAX_NUM_KEY, 1));
        // This reset means a back press leaves no stale selection from an earlier visit.
        LocalImageHelper.getInstance().setResultOk(false);
        LocalImageHelper.getInstance().getCheckedItems().clear();

        // Thumbnails are decoded at 200 by 200 and center-cropped to keep grid memory small.
        mOptions = new ImageOptions.Builder().setSize(200, 200).setCrop(true)
                .setImageScaleType(ImageView.ScaleType.CENTER_CROP).build();
        mAdapter = new PictureAdapter();
        mGridView.setAdapter(mAdapter);
        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                onPictureClick(mImages.get(position));
            }
        });
        updateConfirmText();

        showLoadingDlg();
        new LoadImagesTask(getApplicationContext()).execute();
    }

    private void onPictureClick(LocalFile file) {
        // Membership is tested with equals, so tapping a checked picture unchecks it.
        if (mChecked.contains(file)) {
            mChecked.remove(file);
        } else if (mMaxNum == 1) {
            // with a single picture a new tap moves the check
            mChecked.clear();
            mChecked.add(file);
        } else if (mChecked.size() >= mMaxNum) {
            ToastHelper.show(this, "最多选择" + mMaxNum + "张图片");
            return;
        } else {
            mChecked.add(file);
        }
        mAdapter.notifyDataSetChanged();
        updateConfirmText();
    }

    /**
     * Shows checked over limit, for example 2/5.
     */
    private void updateConfirmText() {
        mConfirm.setText("完成(" + mChecked.size() + "/" + mMaxNum + ")");
    }

    @Event(R.id.picker_confirm)
    private void onConfirmClick(View view) {
        // Confirming with nothing checked keeps the screen open.
        if (mChecked.isEmpty()) {
            ToastHelper.show(this, "请选择图片");
            return;
        }
        LocalImageHelper helper = LocalImageHelper.getInstance();
        // The shared list is replaced, not appended to.
        helper.getCheckedItems().clear();
        helper.getCheckedItems().addAll(mChecked);
        helper.setResultOk(true);
        setResult(RESULT_OK);
        finish();
    }

    private void onImagesLoaded(List<LocalFile> images) {
        hideLoadingDlg();
        // The list is replaced whole, and the adapter and the click handler both read the new one.
        mImages = images;
        mAdapter.notifyDataSetChanged();
        mEmptyView.setVisibility(images.isEmpty() ? View.VISIBLE : View.GONE);
    }

    private class LoadImagesTask extends AsyncTask<Void, Void, List<LocalFile>> {
        private Context context;

        LoadImagesTask(Context context) {
            this.context = context;
        }

        @Override
        protected List<LocalFile> doInBackground(Void... params) {
            return LocalImageHelper.getInstance().loadLocalImages(context);
        }

        @Override
        protected void onPostExecute(List<LocalFile> result) {
            // A load finishing after the screen has closed is dropped.
            if (isFinishing()) {
                return;
            }
            onImagesLoaded(result);
        }
    }

    private class PictureAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return mImages.size();
        }

        @Override
        public Object getItem(int position) {
            return mImages.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.multi_picture_picker_item, parent, false);
            }
            LocalFile file = mImages.get(position);
            ImageView img = (ImageView) convertView.findViewById(R.id.picker_item_img);
            CheckBox check = (CheckBox) convertView.findViewById(R.id.picker_item_check);
            x.image().bind(img, file.getOriginalUri(), mOptions);
            // Recycled rows keep their old check state, so it is reset for every position.
            check.setChecked(mChecked.contains(file));
            return convertView;
        }
    }
}

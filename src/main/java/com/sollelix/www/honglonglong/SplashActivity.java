/*
 * A launcher screen that shows a four-page feature guide on first run and otherwise a
 * server-provided splash image, then checks for app updates before opening ActivityMain. If more
 * than one activity already exists, it finishes at once and after 500 ms brings the current
 * activity's task to the front. On the normal path the splash image request runs right away and
 * checkUpdate runs after a 3000 ms delay. On the guide path checkUpdate runs when the last guide
 * page is tapped. The update callbacks either show a notice dialog or go to ActivityMain, and
 * extras from the launch Intent are forwarded to it.
 */
package com.sollelix.www.honglonglong;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.baimi.comlib.HttpUtil;
import com.baimi.comlib.LocalSettingHelper;
import com.baimi.comlib.LogExt;
import com.baimi.comlib.ResponseBase;
import com.baimi.comlib.StringExt;
import com.sollelix.www.honglonglong.common.Constant;
import com.sollelix.www.honglonglong.request.ActivityRequest;
import com.sollelix.www.honglonglong.response.activity.ActivityResponse;
import com.sollelix.www.honglonglong.ui.ActivityMain;
import com.sollelix.www.honglonglong.update.IUpdateInterface;
import com.sollelix.www.honglonglong.update.UpdateManager;

import org.xutils.image.ImageOptions;
import org.xutils.x;

/**
 * 闪屏界面，检查更新后跳转到主界面
 * 提供闪动大屏广告界面, 提供版本更新强制升级
 */
public class SplashActivity extends NetWrapperActivity implements IUpdateInterface {

private static final String TAG = "SplashActivity";
private ImageView[] mImageViews;
/**
 * Milliseconds to wait before checkUpdate on the non-first-run path.
 */
private static final int SPLASH_DELAY_TIME = 3000;
/**
 * Preference key; when it is absent the value read is true, so the guide shows only until this key
 * has been written as false.
 */
private static final String APP_FIRST_OPEN = "application.first_open_v3.5";
private int[] imgIdArray;
ImageView mDynamicImg;

@Override
protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogExt.e(TAG,"oncreate");
        setContentView(R.layout.activity_splash);
        pager = (ViewPager) findViewById(R.id.splash_view_pager);
        mDynamicImg = (ImageView) findViewById(R.id.dynamic_img);

        handleIntent();
        CommonDataHelper.getInstance().loadData();
        int activityCount = MainApplication.getInstance().activityCount();

           // With other activities alive this screen does not run its splash flow; it finishes and
           // hands the focus back to the existing task.
           if (activityCount > 1) {
        finish();
        x.task().postDelayed(new Runnable() {
@Override
public void run() {
        // Looked up when the task runs, 500 ms after finish, not when it is posted.
        NetWrapperActivity activity = MainApplication.getInstance().currentActivity();
        ActivityManager am = (ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE);
        am.moveTaskToFront(activity.getTaskId(), ActivityManager.MOVE_TASK_WITH_HOME);
        }
        }, 500);
        return;
        }
        //首次打开检查
        isFirstOpen = LocalSettingHelper.getBooleanSharePreferValue(APP_FIRST_OPEN, true);

        if (isFirstOpen) {
        //功能导航
        pager.setVisibility(View.VISIBLE);
        showGuideView();
        // Written as soon as the guide appears, so a guide that is left halfway is not shown
        // again.
        LocalSettingHelper.setBooleanIntSharePreferValue(APP_FIRST_OPEN, false);

        } else {
        //输出欢迎页面
        onSplashImage();

        x.task().postDelayed(new Runnable() {
@Override
public void run() {
        // A splash that was left (back pressed) within the delay checks nothing.
        if (isFinishing()) {
        return;
        }
        checkUpdate();
        }
        }, SPLASH_DELAY_TIME);
        }
        }



private void handleIntent() {
        Intent i = getIntent();
        // Launch intents without a scheme skip this; the data of those with one is only logged,
        // and nothing is routed from it.
        if (null == i.getScheme()) {
        return;
        }
        Log.e(TAG, "scheme:" + i.getScheme());
        Uri data = i.getData();

        Log.e(TAG, "scheme: " + data.getScheme());
        Log.e(TAG, "host: " + data.getHost());
        Log.e(TAG, "port: " + data.getPort());
        Log.e(TAG, "path: " + data.getPath());
        Log.e(TAG, "queryString: " + data.getQuery());
        Log.e(TAG, "queryParameter: " + data.getQueryParameter("key"));
}

/**
 * 功能导航界面适配器
 */
public class MyAdapter extends PagerAdapter {

@Override
public int getCount() {
        // One page per guide image, four here.
        return mImageViews.length;
        }

@Override
public boolean isViewFromObject(View view, Object object) {
        return view == object;
        }

@Override
public void destroyItem(View container, int position, Object object) {
        ((ViewPager) container).removeView(mImageViews[position % mImageViews.length]);
        }

@Override
public Object instantiateItem(View container, int position) {
        ((ViewPager) container).addView(mImageViews[position % mImageViews.length], 0);
        return mImageViews[position % mImageViews.length];
        }
        }

private ViewPager pager;

Handler handler = new Handler();
private boolean isFirstOpen = false;

/**
 * 功能导航页面视图处理
 */
private void showGuideView() {
    imgIdArray = new int[]{
            R.mipmap.splash_guide_0,
            R.mipmap.splash_guide_1,
            R.mipmap.splash_guide_2,
            R.mipmap.splash_guide_3,
    };
    mImageViews = new ImageView[imgIdArray.length];
    for (int i = 0; i < mImageViews.length; i++) {
        ImageView imageView = new ImageView(this);
        mImageViews[i] = imageView;
        imageView.setBackgroundResource(imgIdArray[i]);
    }
    pager.setAdapter(new MyAdapter());
    pager.setCurrentItem(0);
    // Only the last page gets a click listener; onPageClick checks the current page again before
    // leaving the guide.
    mImageViews[mImageViews.length - 1].setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            onPageClick();
        }
    });
}

/**
 * 功能导航页面点击处理
 */
private void onPageClick() {
    if (pager.getCurrentItem() != imgIdArray.length - 1) {
        return;
    }
    pager.setVisibility(View.GONE);
    checkUpdate();
}


UpdateManager mUpdateManager;

private void checkUpdate() {
    // One UpdateManager is reused; this activity is both its context and the IUpdateInterface that
    // receives the results below.
    if (mUpdateManager == null) {
        mUpdateManager = new UpdateManager(this, this);
    }
    mUpdateManager.isUpdate(false);
}

/**
 * 请求广告页面数据
 */
private void onSplashImage() {
    ActivityRequest request = new ActivityRequest();
    // The response arrives in onSuccess, and failures arrive in onError(Throwable).
    HttpUtil.httpGet(request, this, ActivityResponse.class);
}

private void initUsers() {
    gotoMain();
}


@Override
public boolean onSuccess(ResponseBase rsp) {
        // Unsuccessful responses return false and change no views.
        if (!rsp.isSuccess()) {
        return false;
        }
        if (rsp instanceof ActivityResponse) {
                ActivityResponse r = (ActivityResponse) rsp;
                // The image is bound only for a non-empty URL; the default splash drawable shows
                // while it loads and if it fails.
                if (r != null && r.mSplash != null && !StringExt.isNullOrEmpty(r.mSplash.img)) {
                        ImageOptions imageOption = new ImageOptions.Builder().setIgnoreGif(false).setImageScaleType(ImageView.ScaleType.FIT_START).setLoadingDrawableId(R.mipmap.ic_spalsh_default_img)
                                .setFailureDrawableId(R.mipmap.ic_spalsh_default_img).build();


                        x.image().bind(mDynamicImg, r.mSplash.img, imageOption);
                }
                if (r != null && r.mMain != null && !StringExt.isNullOrEmpty(r.mMain.img)) {
                        // Kept in the CommonDataHelper singleton so later screens can read it.
                        CommonDataHelper.getInstance().mMainActivity = r.mMain;
                }
        }
        return true;

}

@Override
public void onError(Throwable ex, boolean isOnCallback) {
        // Errors are only logged; the delayed checkUpdate still drives navigation.
        if (ex != null) {
        LogExt.e(TAG, "ex: " + ex.getMessage());

        } else {
        LogExt.e(TAG, "升级 解析错误");
        }
}



private void gotoLogin() {

        gotoMain();

}

private void gotoMain() {
        Intent intent = new Intent(this, ActivityMain.class);
        Intent launchIntent = getIntent();
        // Launch extras are copied so ActivityMain receives the same data this screen was opened
        // with.
        if (launchIntent != null && launchIntent.getExtras() != null) {
        intent.putExtras(launchIntent.getExtras());
        }
        startActivity(intent);
        finish();
}


@Override
protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any other request code or result finishes this screen and ends the process.
        if (requestCode == Constant.REQUEST_LOGIN_CODE && resultCode == RESULT_OK) {
        gotoMain();
        } else {
        finish();
        System.exit(0);
        }
}

@Override
public void onAlreadyLatest() {
        // Being up to date, cancelling a download and update errors all end in gotoMain through
        // initUsers.
        initUsers();
        }

@Override
public void onRecommendUpdate() {
        // 提示更新
        if (mUpdateManager != null) {
        mUpdateManager.showNoticeDialog(false, true);
        }
        }

@Override
public void onForceUpdate() {
        if (mUpdateManager != null) {
        mUpdateManager.showNoticeDialog(true, false);
        }

        }

@Override
public void onDownloadCancel(boolean force) {
        initUsers();
        }

@Override
public void onError(String title) {
        initUsers();
        }
}

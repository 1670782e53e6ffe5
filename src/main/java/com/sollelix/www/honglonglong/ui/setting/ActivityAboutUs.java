package com.sollelix.www.honglonglong.ui.setting;

import com.sollelix.www.honglonglong.NetWrapperActivity;
import com.sollelix.www.honglonglong.R;

import org.xutils.view.annotation.ContentView;

/**
 * 关于我们
 */
@ContentView(R.layout.activity_setting_about_us)
public class ActivityAboutUs extends NetWrapperActivity {

}

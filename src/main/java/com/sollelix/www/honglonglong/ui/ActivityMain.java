/*
 * Main screen with three radio-button tabs (hall, order, my) that swap a fragment into one
 * container. onCreate picks the first tab from the SHOW_TYPE extra. It then wires click listeners
 * for the tap animation and the double-tap refresh, and after that the group's change listener,
 * which routes every tab change through onTypeChanged to changeFragment. The hall and order
 * fragments are cached and reused, while the my tab gets a new fragment each time. Launch extras
 * go only to fragments shown during onCreate. Back pressed twice within two seconds, or a refused
 * login, ends the process; other activity results go to the current fragment.
 */
package com.sollelix.www.honglonglong.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import cn.jpush.android.api.JPushInterface;

import com.baimi.comlib.LogExt;
import com.baimi.comlib.ToastHelper;
import com.sollelix.www.honglonglong.CommonDataHelper;
import com.sollelix.www.honglonglong.PictureSelectionWrapperActivity;
import com.sollelix.www.honglonglong.R;
import com.sollelix.www.honglonglong.common.Constant;
import com.sollelix.www.honglonglong.datamodel.splash.ActivityInfo;
import com.sollelix.www.honglonglong.ui.dialog.DialogForMainActivityInfo;
import com.sollelix.www.honglonglong.ui.mainfragment.FragmentMainHall;
import com.sollelix.www.honglonglong.ui.mainfragment.FragmentMyMoreInfo;
import com.sollelix.www.honglonglong.ui.mainfragment.FragmentOrderInfo;

import java.util.Timer;
import java.util.TimerTask;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_main)
public class ActivityMain extends PictureSelectionWrapperActivity {

    /**
     * The extra holds a tab radio-button id. SHOW_TYPE_ORDER is the order tab's id, so callers
     * pass it as is.
     */
    public static final String SHOW_TYPE = "ActivityMain.show_type";
    public static final int SHOW_TYPE_ORDER = R.id.main_order_rb;
    /**
     * Static, so it outlives this instance. The first back press sets it and a timer clears it
     * after 2000 ms.
     */
    private static Boolean isExit = false;//用于双击退出
    /**
     * Maximum gap in ms between two taps on the checked hall or order tab. Taps at 1000 and 1400
     * ms (gap 400) refresh; taps at 1000 and 1600 ms do not.
     */
    private static int DOUBLE_CLICK_INTERNAL = 500;
    @ViewInject(R.id.main_my_rb)
    private RadioButton mMainMyRb;
    @ViewInject(R.id.main_order_rb)
    private RadioButton mMainOrderRb;
    @ViewInject(R.id.main_hall_rb)
    private RadioButton mMainHallRb;
    @ViewInject(R.id.main_title_bar_layout)
    private LinearLayout mMainTitleBarLayout;
    /**
     * Launch extras. changeFragment passes them as arguments to each fragment shown while this is
     * non-null.
     */
    Bundle bundle = null;
    @ViewInject(R.id.main_radiogroup)
    private RadioGroup mMainRadioGroup;
    private FragmentMainHall mMainHall;
    private FragmentOrderInfo mOrderInfo;
    /**
     * Time of the previous tap on the hall or order tab. 0 means no tap since the last tab change.
     */
    private long firstClickTime = 0;
    private long secondClickTime = 0;
    private FragmentMyMoreInfo mMoreInfo;
    private BaseFragment mCurrentFragment;//当前正在显示的Fragment
    /**
     * A pending ActivityInfo taken over from CommonDataHelper and shown in a dialog.
     */
    private ActivityInfo mMainActivity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        if (null != intent) {
            bundle = intent.getExtras();
        }
        // Any tab other than order or my falls back to the hall in onTypeChanged.
        int type = R.id.main_hall_rb;
        if (intent.hasExtra(SHOW_TYPE)) {
            type = intent.getIntExtra(SHOW_TYPE, R.id.main_hall_rb);
        }
        // Shows the first fragment directly. The check(type) call below runs before the change
        // listener is attached, so it only marks the button and loads no second fragment.
        onTypeChanged(type);
        mMainHallRb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                LogExt.e("click event:", "click event");
                // Acts only while this tab is the checked one.
                if (!mMainHallRb.isChecked()) {
                    return;
                }
                LogExt.e("click event:", "click event checked");
                // firstClickTime is shared by the hall and order tabs. A tab change clears it, so
                // the tap that switches tabs is never the second of a double tap.
                if (firstClickTime > 0) {
                    secondClickTime = System.currentTimeMillis();
                    if (secondClickTime - firstClickTime < DOUBLE_CLICK_INTERNAL) {
                        // Refreshes only when the hall is the fragment on screen.
                        if (mCurrentFragment != null && mCurrentFragment instanceof FragmentMainHall) {
                            ((FragmentMainHall) mCurrentFragment).refresh();
                        }
                    }
                }
                // Each tap restarts the window, so taps at 0, 300 and 600 ms refresh twice.
                firstClickTime = System.currentTimeMillis();
                showViewAnim(v);
            }
        });
        mMainOrderRb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                if (!mMainOrderRb.isChecked()) {
                    return;
                }
                if (firstClickTime > 0) {
                    secondClickTime = System.currentTimeMillis();
                    if (secondClickTime - firstClickTime < DOUBLE_CLICK_INTERNAL) {
                        // Refreshes the cached order fragment, and only while it is the one on
                        // screen.
                        if (mOrderInfo != null && mCurrentFragment instanceof FragmentOrderInfo) {
                            mOrderInfo.refresh();
                        }
                    }
                }
                firstClickTime = System.currentTimeMillis();
                showViewAnim(v);
            }
        });
        // The my tab has no double-tap refresh; a tap only animates.
        mMainMyRb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                if (!mMainMyRb.isChecked()) {
                    return;
                }
                showViewAnim(v);
            }
        });
        mMainRadioGroup.check(type);
        // Cleared here, so fragments shown by later tab changes get no launch arguments.
        bundle = null;
        mMainRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int id) {
                onTypeChanged(id);
                // The checked id is the radio button's own view id, so it is found and animated.
                showViewAnim(findViewById(id));

            }

        });
        // Launch extras are also handed to handleJPushBundle.
        handleIntent();
        checkMainActivity();
    }

    /**
     * Takes the pending ActivityInfo out of the shared CommonDataHelper and clears it there, so
     * its dialog shows once.
     */
    private void checkMainActivity() {
        if (CommonDataHelper.getInstance().mMainActivity != null) {
            mMainActivity = CommonDataHelper.getInstance().mMainActivity;
            CommonDataHelper.getInstance().mMainActivity = null;
            showActivityInfo();
        }
    }

    private void showActivityInfo() {
        new DialogForMainActivityInfo(this,mMainActivity).show();
    }


    /**
     * Plays btn_click_anim with its duration forced to 150 ms. Because fill-after is off, the view
     * ends in its original state.
     */
    private void showViewAnim(View v) {
        if (v == null) {
            return;
        }

        Animation animation = AnimationUtils.loadAnimation(this, R.anim.btn_click_anim);
        animation.setDuration(150);
        animation.setFillAfter(false);
        animation.setFillBefore(true);

        v.startAnimation(animation);
    }

    /**
     * Detaches the listener so that check() does not run onTypeChanged as well. The new hall
     * fragment is not stored in mMainHall, so a later hall tab change shows the cached one. The
     * listener attached again switches fragments but plays no animation.
     */
    public void showMainHallPage() {
        mMainRadioGroup.setOnCheckedChangeListener(null);
        changeFragment(new FragmentMainHall());
        mMainRadioGroup.check(R.id.main_hall_rb);
        mMainRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int id) {
                onTypeChanged(id);
            }
        });
    }

    /**
     * Clears firstClickTime so that the tap which switched tabs cannot count as a double tap. A
     * hall fragment that is shown again is reloaded first.
     */
    private void onTypeChanged(int id) {
        firstClickTime = 0;
        if (id == R.id.main_order_rb) {
            if (mOrderInfo == null) {
                mOrderInfo = new FragmentOrderInfo();
            }
            changeFragment(mOrderInfo);
        } else if (id == R.id.main_my_rb) {
            changeFragment(new FragmentMyMoreInfo());

        } else {
            if (mMainHall == null) {
                mMainHall = new FragmentMainHall();
            } else {
                mMainHall.reloadData();
            }
            changeFragment(mMainHall);

        }
    }

    private void handleIntent() {
        Intent intent = getIntent();
        if (intent == null) {
            return;
        }
        if (intent.getExtras() != null) {
            handleJPushBundle(intent.getExtras());
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Goes through the change listener, so the fragment changes. RadioGroup.check with the id
        // already checked does nothing, so the current tab is not reloaded. Other extras of the
        // new intent are not read.
        if (intent.hasExtra(SHOW_TYPE)) {
            int type = intent.getIntExtra(SHOW_TYPE, R.id.main_hall_rb);
            mMainRadioGroup.check(type);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Marks the app as in the foreground and tells JPush it resumed.
        isForeground = true;
        JPushInterface.onResume(this);
    }

    /**
     * Sets mCurrentFragment before the commit so that activity results and double-tap refreshes
     * reach the new fragment. replace() removes the one shown before.
     */
    private void changeFragment(final BaseFragment f) {
        if (f instanceof FragmentMainHall) {
            mMainTitleBarLayout.setBackgroundResource(R.color.main_title_first_page_color);
        } else {
            mMainTitleBarLayout.setBackgroundResource(R.color.main_title_background);
        }
        mCurrentFragment = f;
        // Gives the fragment this activity as its mContext before its view is created, so
        // BaseFragment can size the status bar spacer.
        f.setMainActivity(this);
        if (null != bundle) {
            f.setArguments(bundle);
        }
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.main_activity_fragment, f);
        transaction.commit();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Refusing or cancelling login closes the whole process. Any other result goes to the
        // fragment on screen.
        if (requestCode == Constant.REQUEST_LOGIN_CODE && resultCode != Activity.RESULT_OK) {
            finish();
            System.exit(0);
        } else if (mCurrentFragment != null) {
            mCurrentFragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back presses go to exitBy2Click; every key returns false.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            exitBy2Click();
        }
        return false;
    }

    /**
     * First press shows a toast and opens a 2000 ms window; a second press inside it exits.
     * Presses at 0 and 1500 ms exit, while presses at 0 and 2500 ms only show the toast twice.
     */
    private void exitBy2Click() {
        if (!isExit) {
            isExit = true;
            ToastHelper.show(this, "再按一次退出程序");
            // 两秒后重置退出标志
            new Timer().schedule(new TimerTask() {
                @Override
                public void run() {
                    isExit = false;
                }
            }, 2000);
        } else {
            finish();
            System.exit(0);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

    }
}

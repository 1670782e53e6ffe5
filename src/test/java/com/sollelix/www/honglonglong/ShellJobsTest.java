/*
 * Drives the app's start and shell screens under Robolectric through the AppRun helpers: launching
 * the main screen, switching tabs, leaving the splash early, the promo popup on a later start,
 * downloading and installing an update, a push that changes the user's state, an expired token,
 * and the push id sent at login. Tests that change the server's records do so in blocks
 * synchronized on AppRun.server.data(), then wait with AppRun.waitFor or AppRun.settle for the
 * app's requests to finish. Several tests set FIRST_OPEN to false before starting so the app takes
 * the path of a later start.
 */
package com.sollelix.www.honglonglong;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.widget.RadioButton;

import com.baimi.comlib.LocalSettingHelper;
import com.google.gson.JsonObject;
import com.sollelix.www.honglonglong.common.LoadingDialog;
import com.sollelix.www.honglonglong.common.SimpleWebViewActivity;
import com.sollelix.www.honglonglong.ui.ActivityMain;
import com.sollelix.www.honglonglong.ui.dialog.DialogForMainActivityInfo;
import com.sollelix.www.honglonglong.ui.dialog.DialogForUpgradeProgressInfo;
import com.sollelix.www.honglonglong.ui.personal.ActivityLogin;
import com.sollelix.www.honglonglong.ui.setting.ActivitySettings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.time.Duration;


import cn.jpush.android.api.JPushInterface;

import static com.sollelix.www.honglonglong.AppRun.shown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** S: the start and the shell (main tabs, promo popup, update, pushes, expired token, push id). */
@RunWith(RobolectricTestRunner.class)
public class ShellJobsTest {
    /**
     * Preference key for the first-open flag; writing false before a launch is how the popup,
     * splash and update tests get a later start rather than a first one.
     */
    private static final String FIRST_OPEN = "application.first_open_v3.5";
    private final Application app = RuntimeEnvironment.getApplication();

    // S2
    @Test
    public void mainTabsSwitchShowTypePicksOneAndBackAsksForASecondPress() throws Exception {
        // The casts below rely on the launched screen extending NetWrapperActivity.
        Activity main = AppRun.launch();
        // The loading dialog shows its tip, and a new one that setContent gives.
        ((NetWrapperActivity) main).showLoadingDlg();
        // AppRun.shown(main) is only the failure message, so a failing check prints what the
        // screen held.
        assertTrue(shown(main), AppRun.texts(main).contains("正在加载..."));
        ((LoadingDialog) ShadowDialog.getLatestDialog()).setContent("正在提交...");
        assertTrue(shown(main), AppRun.texts(main).contains("正在提交..."));
        ((NetWrapperActivity) main).hideLoadingDlg();
        // Logged out, the 我的 tab offers 登录 / 注册.
        AppRun.click(main, "我的");
        assertTrue(shown(main), AppRun.texts(main).contains("登录 / 注册"));
        AppRun.click(main, "大厅");
        // Back on the hall tab, its radio button is the checked one and its content shows again.
        assertTrue(((RadioButton) main.findViewById(R.id.main_hall_rb)).isChecked());
        assertTrue(shown(main), AppRun.texts(main).contains("机械需求"));

        // A second ActivityMain opened with SHOW_TYPE_ORDER selects the order tab from its intent
        // alone, without a tap.
        Intent toOrders = new Intent(app, ActivityMain.class).putExtra(ActivityMain.SHOW_TYPE, ActivityMain.SHOW_TYPE_ORDER);
        ActivityMain orders = AppRun.open(ActivityMain.class, toOrders);
        assertTrue(((RadioButton) orders.findViewById(R.id.main_order_rb)).isChecked());

        // The second press within 2 s ends the process (System.exit), so only the first is pressed here.
        orders.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        // The first back press only warns with a toast and leaves the screen running.
        assertEquals("再按一次退出程序", AppRun.toast());
        assertTrue(!orders.isFinishing());
    }

    // S1: a splash left with back within its delay checks for no update and opens nothing.
    @Test
    public void splashLeftWithinItsDelayOpensNothing() throws Exception {
        AppRun.pointAtBackend();
        LocalSettingHelper.setBooleanIntSharePreferValue(FIRST_OPEN, false);
        // opened without AppRun.open's settling, which can outlast the 3 s delay
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Back pressed at once finishes the splash before its delayed step has run.
        splash.onBackPressed();
        assertTrue(splash.isFinishing());
        // Moves the main looper 4 s forward, past the 3 s delay, so anything the splash posted for
        // later runs now.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        AppRun.settle();
        // A null here means no screen was started after the splash was left.
        assertNull(AppRun.started());
    }

    // S3
    @Test
    public void promoPopupOnASecondStartOpensItsPage() throws Exception {
        LocalSettingHelper.setBooleanIntSharePreferValue(FIRST_OPEN, false);
        Activity main = AppRun.launch();
        Dialog popup = null;
        // Keeps the last shown DialogForMainActivityInfo that is still showing.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d instanceof DialogForMainActivityInfo && d.isShowing()) {
                popup = d;
            }
        }
        assertNotNull(popup);
        // Tapping the popup's image must close it and open the web page.
        popup.findViewById(R.id.main_activity_img).performClick();
        AppRun.settle();
        assertTrue(!popup.isShowing());
        SimpleWebViewActivity page = AppRun.follow();
        assertNotNull(page);
        // The expected url is read back from the server's activity.main record rather than written
        // out, so the check follows whatever that record holds.
        String url = AppRun.server.data().getAsJsonObject("activity").getAsJsonObject("main").get("url").getAsString();
        assertEquals(url, shadowOf((WebView) page.findViewById(R.id.web_view)).getLastLoadedUrl());
        assertTrue(shown(page), AppRun.texts(page).contains("活动"));
    }

    // S4
    @Test
    public void updateAtStartDownloadsAndInstallsAndSettingsSaysLatest() throws Exception {
        AppRun.pointAtBackend();
        JsonObject version = AppRun.server.data().getAsJsonObject("version");
        // The update is downloaded to the external cache and ends in an install request, so
        // storage is reported mounted and package installs allowed.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        shadowOf(app.getPackageManager()).setCanRequestPackageInstalls(true);
        LocalSettingHelper.setBooleanIntSharePreferValue(FIRST_OPEN, false);
        // A server version of 1.1.0 is what makes the splash offer the update.
        synchronized (AppRun.server.data()) {
            version.addProperty("ver", "1.1.0");
            version.addProperty("show_ver", "1.1.0");
        }
        SplashActivity splash = AppRun.open(SplashActivity.class);
        // Polls up to 10000 ms for the update prompt, which also shows the version and 稍后再说.
        assertTrue(shown(splash), AppRun.waitFor(() -> AppRun.texts(splash).contains("立即更新"), 10000));
        assertTrue(shown(splash), AppRun.texts(splash).contains("V1.1.0") && AppRun.texts(splash).contains("稍后再说"));
        AppRun.click(splash, "立即更新");
        // Choosing 立即更新 replaces the prompt with the download progress dialog.
        assertTrue(ShadowDialog.getLatestDialog() instanceof DialogForUpgradeProgressInfo);
        // peek leaves the intent queued, so getNextStartedActivity below returns this same
        // ACTION_VIEW install request.
        assertTrue(AppRun.waitFor(() -> {
            Intent i = shadowOf(app).peekNextStartedActivity();
            return i != null && Intent.ACTION_VIEW.equals(i.getAction());
        }, 10000));
        Intent install = shadowOf(app).getNextStartedActivity();
        assertEquals("application/vnd.android.package-archive", install.getType());
        Uri apk = install.getData();
        // The apk is handed over through the app's FileProvider authority rather than as a file
        // path.
        assertEquals("com.sollelix.www.honglonglong.fileprovider", apk.getAuthority());
        assertTrue(apk.getPath(), apk.getPath().endsWith("/download/honglonglong_apk.apk"));
        // The downloaded file must exist in the external cache and be non-empty.
        assertTrue(new File(app.getExternalCacheDir(), "download/honglonglong_apk.apk").length() > 0);
        assertTrue(splash.isFinishing());
        // Set back to 1.0.0 so the check from the settings finds nothing newer.
        synchronized (AppRun.server.data()) {
            version.addProperty("ver", "1.0.0");
            version.addProperty("show_ver", "1.0.0");
        }

        // Status 1: from the settings the check says the app is current.
        Activity main = AppRun.launch();
        AppRun.click(main, "我的");
        AppRun.click(main, "设置");
        ActivitySettings settings = AppRun.follow();
        AppRun.click(settings, "检查更新");
        assertEquals("已经是最新版本", AppRun.toast());
    }

    // S5
    @Test
    public void authPushWhileOpenShowsTheAlertAndRestartsMainWithNewAuthInfo() throws Exception {
        Activity main = AppRun.launch();
        AppRun.login("13800000002");
        AppRun.closeFinished();
        synchronized (AppRun.server.data()) {
            // The user's record now carries action 4, which after the restart the 我的 tab is
            // expected to show as 正式司机.
            AppRun.liveRecord("users", "phone", "13800000002").addProperty("action", 4);
        }
        // A JPush notification broadcast kept to this package, carrying the alert text and an
        // extra JSON.
        Intent push = new Intent(JPushInterface.ACTION_NOTIFICATION_RECEIVED);
        push.setPackage(app.getPackageName());
        push.addCategory(app.getPackageName());
        push.putExtra(JPushInterface.EXTRA_ALERT, "您的司机认证已通过");
        push.putExtra(JPushInterface.EXTRA_EXTRA, "{\"number\":\"m1\"}");
        app.sendBroadcast(push);
        AppRun.settle();
        // The alert text comes up as a toast, and the main screen asks whether to update.
        assertEquals("您的司机认证已通过", AppRun.toast());
        assertTrue(shown(main), AppRun.texts(main).contains("您的认证状态有变化,需要更新吗?"));
        AppRun.click(main, "更新");
        // Choosing 更新 finishes this main screen and starts a fresh ActivityMain.
        assertTrue(main.isFinishing());
        Activity restarted = AppRun.follow();
        assertTrue(String.valueOf(restarted), restarted instanceof ActivityMain);
        AppRun.click(restarted, "我的");
        assertTrue(shown(restarted), AppRun.texts(restarted).contains("正式司机"));
    }

    // S6
    @Test
    public void expiredTokenShowsAToastAndTheLoginScreen() throws Exception {
        Activity main = AppRun.launch();
        AppRun.login("13800000001");
        synchronized (AppRun.server.data()) {
            // Replacing the stored token makes the app's next request, still sending its old
            // token, be refused.
            AppRun.liveRecord("users", "phone", "13800000001").addProperty("token", "expired-elsewhere");
        }
        // Clears the screens queued as started so far, so the next one is the one the tap below
        // leads to.
        shadowOf(app).clearNextStartedActivities();
        // Opening the order tab sends a request with the old token.
        AppRun.click(main, "订单");
        assertEquals("登录信息已失效，请重新登录", AppRun.toast());
        Activity login = AppRun.follow();
        assertTrue(String.valueOf(login), login instanceof ActivityLogin);
    }

    // S7
    @Test
    public void loginRegistersThePushId() throws Exception {
        AppRun.launch();
        AppRun.login("13800000002");
        String id = JPushInterface.getRegistrationID(app);
        // The push id reaches the server after login asynchronously, so the record is polled for
        // up to 5 s until it equals the id JPush gave.
        assertTrue(AppRun.waitFor(() -> {
            JsonObject u = AppRun.record("users", "phone", "13800000002");
            return u.has("push_id") && id.equals(u.get("push_id").getAsString());
        }, 5000));
    }
}

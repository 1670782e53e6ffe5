/*
 * Walks the settings, feedback, invite and agreement screens from launch under Robolectric. The
 * tests check what each screen shows, which activity or intent each entry starts, and what reaches
 * the backend records. openSettings reaches the settings screen through the "我的" tab and works
 * while logged out. started() supplies the last intent launched, and follow() supplies the
 * activity that was opened. QR content is read back from the dialog's bitmap with ZXing.
 */
package com.sollelix.www.honglonglong;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.sollelix.www.honglonglong.common.SimpleWebViewActivity;
import com.sollelix.www.honglonglong.ui.credit.ActivityMyCreditPage;
import com.sollelix.www.honglonglong.ui.personal.ActivityFindPassword;
import com.sollelix.www.honglonglong.ui.personal.ActivityLogin;
import com.sollelix.www.honglonglong.ui.setting.ActivityAboutUs;
import com.sollelix.www.honglonglong.ui.setting.ActivityFeedBack;
import com.sollelix.www.honglonglong.ui.setting.ActivityInviteList;
import com.sollelix.www.honglonglong.ui.setting.ActivityInvitePage;
import com.sollelix.www.honglonglong.ui.setting.ActivitySettings;
import com.sollelix.www.honglonglong.ui.wallet.ActivityModifyPayPwd;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Collections;

import static com.sollelix.www.honglonglong.AppRun.click;
import static com.sollelix.www.honglonglong.AppRun.data;
import static com.sollelix.www.honglonglong.AppRun.follow;
import static com.sollelix.www.honglonglong.AppRun.launch;
import static com.sollelix.www.honglonglong.AppRun.shown;
import static com.sollelix.www.honglonglong.AppRun.started;
import static com.sollelix.www.honglonglong.AppRun.tap;
import static com.sollelix.www.honglonglong.AppRun.toast;
import static com.sollelix.www.honglonglong.AppRun.type;
import static com.sollelix.www.honglonglong.AppRun.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** T: settings and others, each job from the start against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class SettingsJobsTest {
    /** Each test starts as a new process, against the stand-in's records as loaded. */

    private static String startedClass() {
        // Only the target class of the last started intent is compared, for entries whose extras
        // do not matter.
        return started().getComponent().getClassName();
    }

    private static ActivitySettings openSettings(Activity main) {
        click(main, "我的");
        tap(main, R.id.layout_setting);
        return follow();
    }

    // T1
    @Test
    public void settingsShowVersionAndLeadToEachPage() throws Exception {
        Activity main = launch();
        ActivitySettings settings = openSettings(main);
        assertTrue(shown(settings), shown(settings).contains("1.0.0"));
        // While logged out, the settings screen offers no logout entry.
        assertFalse(shown(settings), shown(settings).contains("退出登录"));

        tap(settings, "修改密码");
        Intent change = started();
        assertEquals(ActivityFindPassword.class.getName(), change.getComponent().getClassName());
        // Changing the password reuses the find-password screen, opened in change mode with its
        // own title extra.
        assertTrue(change.getBooleanExtra(ActivityFindPassword.ISFORCHANGE_PWD, false));
        assertEquals("修改密码", change.getStringExtra(ActivityFindPassword.PAGE_TITLE));
        tap(settings, "设置支付密码");
        assertEquals(ActivityModifyPayPwd.class.getName(), startedClass());
        tap(settings, "借支额度");
        assertEquals(ActivityMyCreditPage.class.getName(), startedClass());
        tap(settings, "意见反馈");
        assertEquals(ActivityFeedBack.class.getName(), startedClass());
        tap(settings, "关于我们");
        ActivityAboutUs about = follow();
        assertTrue(shown(about), shown(about).contains("关于我们"));

        tap(settings, "给我们评分");
        Intent rate = started();
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        // Rating opens a market URI built from the package id.
        assertEquals("market://details?id=com.sollelix.www.honglonglong", rate.getDataString());

        // The stand-in's version is this one: the latest.
        tap(settings, "检查更新");
        assertTrue(toast(), waitFor(() -> "已经是最新版本".equals(toast()), 3000));
    }

    // T2
    @Test
    public void feedbackChecksThenIsSent() throws Exception {
        Activity main = launch();
        tap(openSettings(main), "意见反馈");
        ActivityFeedBack feedback = follow();

        tap(feedback, "提交");
        assertEquals("请输入反馈内容", toast());
        // an emoji is dropped, also from styled input
        SpannableString styled = new SpannableString("好😀");
        styled.setSpan(new UnderlineSpan(), 0, styled.length(), 0);
        // The field is emptied first so that setText below is the only content in it.
        type(feedback, R.id.feedback_content, "");
        ((TextView) feedback.findViewById(R.id.feedback_content)).setText(styled);
        // The emoji is stripped even from a SpannableString with an underline span, leaving the
        // single character before it.
        assertEquals("好", AppRun.text(feedback, R.id.feedback_content));
        type(feedback, R.id.feedback_content, "希望增加按吨位筛选");
        // The counter shows the nine characters typed out of the 200 allowed.
        assertTrue(shown(feedback), shown(feedback).contains("9/200"));
        tap(feedback, "提交");
        // Content alone is not enough; a phone number is also required.
        assertEquals("请留下您的手机号码", toast());

        type(feedback, R.id.feedback_phone, "13912345678");
        tap(feedback, "提交");
        assertTrue(waitFor(feedback::isFinishing, 3000));
        assertEquals("感谢您的反馈", toast());
        // The entry just sent is the last one in the feedback array, read under the data() lock.
        synchronized (data()) {
            JsonArray all = data().getAsJsonArray("feedback");
            JsonObject sent = all.get(all.size() - 1).getAsJsonObject();
            assertEquals("希望增加按吨位筛选", sent.get("content").getAsString());
            assertEquals("13912345678", sent.get("phone").getAsString());
        }
    }

    // T3
    @Test
    public void invitePageSharesShowsQrCodeAndListsInvited() throws Exception {
        Activity main = launch();
        AppRun.login("13800000001");
        click(main, "我的");
        tap(main, R.id.layout_to_share_friends);
        ActivityInvitePage invite = follow();
        assertTrue(shown(invite), shown(invite).contains("已邀请 2 人"));

        // Sharing goes to WeChat, which this phone does not have.
        tap(invite, "分享给微信好友");
        tap(invite, "微信好友");
        // Without the app installed, sharing stops at a toast.
        assertEquals("请先安装微信客户端", toast());

        // The QR code holds the invite link. Read as the plain code that it is: without that hint the
        // reader misses about one link in three hundred, by the port in it.
        tap(invite, R.id.qr_get);
        assertTrue(shown(invite), shown(invite).contains("扫一扫二维码，接受邀请"));
        // The QR image is read from the newest dialog, the one tap just opened.
        ImageView img = ShadowDialog.getLatestDialog().findViewById(R.id.qrcode_info_img);
        Bitmap qr = ((BitmapDrawable) img.getDrawable()).getBitmap();
        // getPixels fills the array row by row with ARGB values, which is the layout
        // RGBLuminanceSource expects.
        int[] pixels = new int[qr.getWidth() * qr.getHeight()];
        qr.getPixels(pixels, 0, qr.getWidth(), 0, 0, qr.getWidth(), qr.getHeight());
        String link = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(qr.getWidth(), qr.getHeight(), pixels))),
                Collections.singletonMap(DecodeHintType.PURE_BARCODE, Boolean.TRUE)).getText();
        // The link must be the backend's base URL followed by the invite path and this account's
        // code.
        assertEquals(AppRun.server.baseUrl() + "/v3/hos/static/invite.html?code=HLL8001", link);
        tap(invite, "关闭");

        tap(invite, "查看邀请记录 >");
        ActivityInviteList list = follow();
        String shown = shown(list);
        // Invited users' phone numbers are shown masked in the middle.
        assertTrue(shown, shown.contains("李明") && shown.contains("138****0002"));
        assertTrue(shown, shown.contains("王芳") && shown.contains("138****0003"));
    }

    // T4
    @Test
    public void agreementPageOpensInTheWebView() throws Exception {
        Activity main = launch();
        click(main, "我的");
        tap(main, R.id.un_login_view);
        ActivityLogin login = follow();
        tap(login, R.id.txt_agree_btn);
        SimpleWebViewActivity web = follow();
        assertTrue(shown(web), shown(web).contains("用户注册协议"));
        String url = shadowOf((WebView) web.findViewById(R.id.web_view)).getLastLoadedUrl();
        // The page loads from the local loopback address; only the port varies, so the URL is
        // checked by its start and end.
        assertTrue(url, url.startsWith("http://127.0.0.1:") && url.endsWith("/v3/hos/static/zcxy.html"));
    }
}

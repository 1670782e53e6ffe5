/*
 * Robolectric tests that drive the account screens end to end. Each test launches the main screen
 * through AppRun, taps and types into views by id or visible text, and follows the screens those
 * taps start. It then checks toasts, shown text and the records that AppRun.server holds
 * afterwards. Helpers wrap the repeated flows: opening the login screen, getting an SMS code,
 * taking a camera photo, building a WeChat auth reply and installing a WeChat package with the
 * signature the SDK accepts. Where an answer arrives later, the test waits through AppRun.waitFor
 * with a 5000 ms limit instead of asserting at once.
 */
package com.sollelix.www.honglonglong;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.GridView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sollelix.www.honglonglong.common.HLLConstant;
import com.sollelix.www.honglonglong.common.SimpleWebViewActivity;
import com.sollelix.www.honglonglong.ui.ActivityMain;
import com.sollelix.www.honglonglong.ui.dialog.DialogForMachineManagerNotice;
import com.sollelix.www.honglonglong.ui.machine.ActivityMachineManager;
import com.sollelix.www.honglonglong.ui.personal.ActivityBindPhone;
import com.sollelix.www.honglonglong.ui.personal.ActivityCompanyInfoInput;
import com.sollelix.www.honglonglong.ui.personal.ActivityLogin;
import com.sollelix.www.honglonglong.ui.personal.ActivityPersonalInput;
import com.sollelix.www.honglonglong.wxapi.WXEntryActivity;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Method;


import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A: the account (login, WeChat, register, passwords, verification, manager, fleet, profile, logout). */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {
    /**
     * The Robolectric application. installWeChat uses it to reach the shadow package manager, and
     * A4 and A15 use it to see which activity was started next.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /** Each test starts as a new process, against the stand-in's records as loaded. */
    @Before
    public void freshProcess() throws Exception {
        // photoByCameraOnANewScreen writes its photo under the external cache dir and
        // galleryWithOnePicture under the external files dir, so storage is set to mounted before
        // every test.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    // ---------------------------------------------------------------- helpers

    private static String field(String phone, String key) {
        // A missing record, a missing key and a JSON null all give an empty string. This lets a
        // test check that a value was cleared by comparing with "", as A11 does for manager and
        // boss_id after revoking.
        JsonObject u = AppRun.record("users", "phone", phone);
        return u == null || !u.has(key) || u.get(key).isJsonNull() ? "" : u.get(key).getAsString();
    }

    /** Waits for the toast of an answer from the stand-in. */
    private static void assertToast(String text) {
        // On failure the message shows both the expected toast and the one currently shown.
        assertTrue(text + " / " + AppRun.toast(), AppRun.waitFor(() -> text.equals(AppRun.toast()), 5000));
    }

    private static boolean shows(Activity activity, String text) {
        return AppRun.texts(activity).contains(text);
    }

    private static void assertShows(Activity activity, String text) {
        // The failure message lists all text gathered from the activity, so a mismatch shows what
        // was actually on screen.
        assertTrue(text + " not in " + AppRun.texts(activity), shows(activity, text));
    }

    /** The "my" tab's login entry opens the login screen. */
    private static ActivityLogin loginScreen(Activity main) {
        // click is used for the bottom tab and tap for the entry inside it. The login screen is
        // then taken from follow.
        AppRun.click(main, "我的");
        AppRun.tap(main, "登录 / 注册");
        return AppRun.follow();
    }

    /** Picks the photo in the picture source dialog that the tap on the view opened. */
    private void photoByCamera(Activity activity, int viewId) throws IOException {
        // The tap opens the picture source dialog, and takePhoto completes the camera path on this
        // same activity instance.
        AppRun.tap(activity, viewId);
        AppRun.takePhoto(activity);
    }

    /** Like photoByCamera, but the system saves and ends the screen while the camera is in front. */
    private Activity photoByCameraOnANewScreen(Activity activity, int viewId) throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        AppRun.tap(activity, viewId);
        AppRun.tap(activity, "拍照");
        // The camera request is the next intent started for a result. Its requestCode is kept so
        // the result can be replayed to the rebuilt screen.
        ShadowActivity.IntentForResult camera = shadowOf(activity).getNextStartedActivityForResult();
        // The screen gives the camera an output Uri. Only its last segment is used, to write a
        // file with that name under the external cache dir.
        Uri out = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        File photo = new File(activity.getExternalCacheDir(), out.getLastPathSegment());
        // The photo file exists before the screen is torn down, the way a camera writes it before
        // returning.
        AppRun.writePhoto(photo);
        Bundle state = new Bundle();
        // State is saved before destroy, the order Android follows when it reclaims a screen in
        // the background. The new instance gets this Bundle through setup(state), so the pending
        // photo path must have been stored in it.
        InstrumentationRegistry.getInstrumentation().callActivityOnSaveInstanceState(activity, state);
        AppRun.destroy(activity);
        Activity again = Robolectric.buildActivity(activity.getClass(), activity.getIntent()).setup(state).get();
        // onActivityResult is protected, so it is reached by reflection. It is looked up on
        // Activity, and invoke still dispatches to the subclass override.
        Method result = Activity.class.getDeclaredMethod("onActivityResult", int.class, int.class, Intent.class);
        result.setAccessible(true);
        // An empty Intent matches a camera that wrote to EXTRA_OUTPUT and returned no data, so the
        // rebuilt screen can only find the photo from its restored state.
        result.invoke(again, camera.requestCode, Activity.RESULT_OK, new Intent());
        AppRun.settle();
        // The rebuilt instance must point its picture at the very file written above.
        assertEquals(photo.getPath(), ((PictureSelectionWrapperActivity) again).picture.getPath());
        return again;
    }

    /** What WeChat starts the app's WXEntryActivity with after an authorisation: a SendAuth.Resp. */
    private Intent weChatAuthReply(String code) {
        SendAuth.Resp resp = new SendAuth.Resp();
        // ERR_OK with a code makes this a successful authorisation. state carries hll_wx_login,
        // the way WeChat echoes the state of the request.
        resp.errCode = BaseResp.ErrCode.ERR_OK;
        resp.code = code;
        resp.state = "hll_wx_login";
        return AppRun.fromWeChat(WXEntryActivity.class, resp);
    }

    /** The device has WeChat: its package, signed with the certificate the WeChat SDK checks for. */
    private void installWeChat() throws Exception {
        // WX_APP_SIGNATURE is a private static of the SDK. It is read by reflection so the fake
        // package carries exactly the signature string the SDK compares.
        Field cert = Class.forName("com.tencent.mm.opensdk.openapi.WXApiImplComm").getDeclaredField("WX_APP_SIGNATURE");
        cert.setAccessible(true);
        PackageInfo wx = new PackageInfo();
        wx.packageName = ConstantsAPI.WXApp.WXAPP_PACKAGE_NAME;
        wx.applicationInfo = new ApplicationInfo();
        wx.applicationInfo.packageName = wx.packageName;
        wx.signatures = new Signature[]{new Signature((String) cert.get(null))};
        // Once the package is installed in the shadow package manager, later WeChat checks in this
        // test find it present.
        shadowOf(app.getPackageManager()).installPackage(wx);
    }

    /** Waits until the screen (or its top dialog) shows the text, e.g. after a reply of the stand-in. */
    private static void assertShowsSoon(Activity activity, String text) {
        assertTrue(text + " not in " + AppRun.texts(activity), AppRun.waitFor(() -> shows(activity, text), 5000));
    }

    /** Gets a code for the phone: the tap on the code button and the stand-in's SMS. */
    private static String smsCode(Activity activity, String phone) {
        AppRun.tap(activity, "获取验证码");
        // The same toast may still be up from an earlier code: wait for the stand-in to issue this one.
        assertTrue(AppRun.waitFor(() -> AppRun.server.lastCode(phone) != null, 5000));
        assertToast("验证码发送成功。");
        // It is read after the toast, so it is the code issued for this tap.
        return AppRun.server.lastCode(phone);
    }

    // ---------------------------------------------------------------- jobs

    // A1
    @Test
    public void phoneAndSmsCodeLogin() throws Exception {
        Activity main = AppRun.launch();
        ActivityLogin login = loginScreen(main);
        AppRun.type(login, R.id.input_user_name, "13800000002");
        AppRun.tap(login, R.id.login_layout_login);
        // The agreement check comes first: with a valid number but no agreement, only the
        // agreement toast appears. After that come the phone format and then the empty code.
        assertEquals("请先同意用户注册协议", AppRun.toast());
        AppRun.tap(login, R.id.rb_reg_rule);
        AppRun.type(login, R.id.input_user_name, "1380000");
        AppRun.tap(login, R.id.login_layout_login);
        assertEquals("非法的手机号", AppRun.toast());
        AppRun.type(login, R.id.input_user_name, "13800000002");
        AppRun.tap(login, R.id.login_layout_login);
        assertEquals("验证码不能为空", AppRun.toast());

        String code = smsCode(login, "13800000002");
        Button codeButton = login.findViewById(R.id.paypwd_vcode_btn);
        // After a code is sent, the button is disabled and shows a countdown of seconds in
        // parentheses, for example (59秒).
        assertFalse(codeButton.isEnabled());
        assertTrue(codeButton.getText().toString(), codeButton.getText().toString().matches("\\(\\d+秒\\)"));
        AppRun.type(login, R.id.user_v_code, code);
        AppRun.tap(login, R.id.login_layout_login);
        // Success is seen as the login screen finishing. The main screen only changes once
        // returnResult hands it that result.
        assertTrue(AppRun.waitFor(login::isFinishing, 5000));

        AppRun.returnResult(login, main);
        assertShowsSoon(main, "李明");
        assertShows(main, "(138****0002)");
        assertShows(main, "见习司机");
        // A logged-in main screen also shows the share-friends layout.
        assertEquals(View.VISIBLE, main.findViewById(R.id.layout_to_share_friends).getVisibility());
    }

    // A2
    @Test
    public void enterpriseAccountLogin() throws Exception {
        Activity main = AppRun.launch();
        ActivityLogin login = loginScreen(main);
        // The link text changes to its counterpart, which shows the enterprise inputs are active.
        // Their checks run account first, then password.
        AppRun.tap(login, "切换为企业账号登录");
        assertShows(login, "切换为手机号码登录");
        AppRun.tap(login, R.id.rb_reg_rule);
        AppRun.tap(login, R.id.login_layout_login);
        assertEquals("请输入企业账号", AppRun.toast());
        AppRun.type(login, R.id.input_enter_user_name, "xinda");
        AppRun.tap(login, R.id.login_layout_login);
        assertEquals("请输入账号密码", AppRun.toast());
        AppRun.type(login, R.id.user_ent_pwd, "123456");
        AppRun.tap(login, R.id.login_layout_login);
        assertTrue(AppRun.toast(), AppRun.waitFor(login::isFinishing, 5000));

        AppRun.returnResult(login, main);
        assertShowsSoon(main, "xinda");
        assertShows(main, "杭州鑫达桩基工程有限公司");
        assertShows(main, "机械老板");
    }

    /** The WeChat button of the login screen, kept under a controller: the screen is left for WeChat and comes back. */
    private ActivityController<ActivityLogin> weChatLoginTap(Activity main) {
        AppRun.click(main, "我的");
        AppRun.tap(main, "登录 / 注册");
        // The screen is built from AppRun.started() rather than through follow, so the test keeps
        // a controller and can drive its lifecycle.
        ActivityController<ActivityLogin> login = Robolectric.buildActivity(ActivityLogin.class, AppRun.started()).setup();
        AppRun.tap(login.get(), R.id.rb_reg_rule);
        AppRun.tap(login.get(), "微信登录");
        // pause().stop() puts the login screen in the background as if WeChat were in front. The
        // tests call restart().resume() after WXEntryActivity has handled the reply.
        login.pause().stop();
        return login;
    }

    // A3
    @Test
    public void weChatLoginOfABoundAccount() throws Exception {
        Activity main = AppRun.launch();
        ActivityController<ActivityLogin> login = weChatLoginTap(main);
        WXEntryActivity wx = AppRun.open(WXEntryActivity.class, weChatAuthReply("wx-code-zhang"));
        // WXEntryActivity finishes right after taking the reply. The test expects the login screen
        // to finish only after it is restarted and resumed.
        assertTrue(wx.isFinishing());
        login.restart().resume();
        assertTrue(AppRun.waitFor(login.get()::isFinishing, 5000));

        AppRun.returnResult(login.get(), main);
        assertShowsSoon(main, "xinda");
        assertShows(main, "已绑定");
    }

    // A4
    @Test
    public void weChatLoginOfANewAccountBindsAPhone() throws Exception {
        Activity main = AppRun.launch();
        ActivityController<ActivityLogin> login = weChatLoginTap(main);
        AppRun.open(WXEntryActivity.class, weChatAuthReply("wx-code-new"));
        login.restart().resume();
        // A WeChat code with no bound account starts another screen instead of finishing the
        // login. The wait is on the application's queue of started activities.
        assertTrue(AppRun.waitFor(() -> shadowOf(app).peekNextStartedActivity() != null, 5000));
        ActivityBindPhone bind = AppRun.follow();
        assertNotNull(bind);

        AppRun.tap(bind, "绑定");
        assertEquals("手机号码不能为空", AppRun.toast());
        AppRun.type(bind, R.id.input_user_name, "1390000");
        AppRun.tap(bind, "获取验证码");
        assertEquals("非法的手机号", AppRun.toast());
        AppRun.type(bind, R.id.input_user_name, "13900000004");
        String code = smsCode(bind, "13900000004");
        // what the finger reaches is the code button, and it waits for the countdown
        View codeButton = bind.findViewById(R.id.paypwd_vcode_btn);
        // Climbs from the button to its first clickable ancestor, the view a finger would hit, and
        // checks that it is disabled during the countdown.
        while (!codeButton.isClickable()) {
            codeButton = (View) codeButton.getParent();
        }
        assertFalse(codeButton.isEnabled());
        AppRun.tap(bind, "绑定");
        assertEquals("验证码不能为空", AppRun.toast());
        AppRun.type(bind, R.id.user_v_code, code);
        AppRun.tap(bind, "绑定");
        assertTrue(AppRun.toast(), AppRun.waitFor(bind::isFinishing, 5000));
        // The bind is checked in the server record rather than in the UI: the openid that goes
        // with this code, and bind status 1.
        assertEquals("o_wx-code-new", field("13900000004", "openid"));
        assertEquals("1", field("13900000004", "bind_status"));

        // Once the bind result is delivered to the login screen kept in the background, that
        // screen must finish as well.
        AppRun.returnResult(bind, login.get());
        assertTrue(login.get().isFinishing());
    }

    // A5
    @Test
    public void registerWithSmsCodeAndInviteCode() throws Exception {
        ActivityLogin login = loginScreen(AppRun.launch());
        AppRun.tap(login, "没有账号？去注册");
        Activity register = AppRun.follow();
        AppRun.type(register, R.id.reg_edit_phone, "13900000005");
        AppRun.tap(register, R.id.reg_btn_reg);
        // On register the checks run code, then password, then agreement. The invite code is
        // optional and is saved as invited_by.
        assertEquals("验证码不能为空", AppRun.toast());
        AppRun.type(register, R.id.reg_edit_code, smsCode(register, "13900000005"));
        AppRun.tap(register, R.id.reg_btn_reg);
        assertEquals("密码不能为空", AppRun.toast());
        AppRun.type(register, R.id.reg_edit_pwd, "abc123");
        AppRun.tap(register, R.id.reg_btn_reg);
        assertEquals("请您阅读并选择同意《用户注册协议》", AppRun.toast());
        AppRun.tap(register, R.id.rb_reg_rule);
        AppRun.type(register, R.id.reg_edit_invite, "HLL8001");
        AppRun.tap(register, R.id.reg_btn_reg);
        assertTrue(AppRun.toast(), AppRun.waitFor(register::isFinishing, 5000));
        assertEquals("abc123", field("13900000005", "pwd"));
        assertEquals("HLL8001", field("13900000005", "invited_by"));

        AppRun.returnResult(register, login);
        assertTrue(login.isFinishing());
    }

    // A6
    @Test
    public void forgotPasswordFromLoginAndChangePasswordFromSettings() throws Exception {
        Activity main = AppRun.launch();
        ActivityLogin login = loginScreen(main);
        AppRun.tap(login, "忘记密码");
        Activity reset = AppRun.follow();
        assertShows(reset, "忘记密码");
        AppRun.type(reset, R.id.reg_edit_phone, "13800000003");
        String code = smsCode(reset, "13800000003");
        // A 3-digit code fails the 4-digit length check. The real code is typed next, so the
        // password check is the next one reached.
        AppRun.type(reset, R.id.reg_edit_code, "123");
        AppRun.tap(reset, "确定");
        assertEquals("验证码长度必须为4位。", AppRun.toast());
        AppRun.type(reset, R.id.reg_edit_code, code);
        AppRun.tap(reset, "确定");
        assertEquals("密码不能为空。", AppRun.toast());
        AppRun.type(reset, R.id.reg_edit_pwd, "new123");
        AppRun.tap(reset, "确定");
        assertToast("密码重置成功。");
        assertTrue(reset.isFinishing());
        assertEquals("new123", field("13800000003", "pwd"));

        // The second half starts from a logged-in state set by AppRun.login, on the password just
        // reset.
        AppRun.login("13800000003");
        AppRun.click(main, "我的");
        AppRun.tap(main, "设置");
        Activity settings = AppRun.follow();
        AppRun.tap(settings, "修改密码");
        Activity change = AppRun.follow();
        assertShows(change, "修改密码");
        assertShows(change, "138****0003");
        // The change screen hides the phone input and shows the masked number instead, so the code
        // goes to the logged-in phone.
        assertTrue(change.findViewById(R.id.reg_edit_phone).getVisibility() != View.VISIBLE);
        AppRun.type(change, R.id.reg_edit_code, smsCode(change, "13800000003"));
        AppRun.type(change, R.id.reg_edit_pwd, "new456");
        AppRun.tap(change, "确定");
        assertToast("密码更改成功。");
        assertEquals("new456", field("13800000003", "pwd"));
    }

    // A7
    @Test
    public void agreementPageFromTheLoginScreen() throws Exception {
        ActivityLogin login = loginScreen(AppRun.launch());
        AppRun.tap(login, "《用户注册协议》");
        SimpleWebViewActivity page = AppRun.follow();
        assertShows(page, "用户注册协议");
        // The URL is read from the WebView shadow. It must be the constant, and the constant must
        // end with the agreement page path.
        String url = shadowOf((WebView) page.findViewById(R.id.web_view)).getLastLoadedUrl();
        assertEquals(HLLConstant.URL_REGISTER, url);
        assertTrue(url, url.endsWith("/hos/static/zcxy.html"));
    }

    // A8
    @Test
    public void verificationTypeShowsPersonalDoneAndOpensCompany() throws Exception {
        Activity main = AppRun.launch();
        AppRun.login("13800000002");
        AppRun.click(main, "我的");
        AppRun.tap(main, "身份认证");
        Activity types = AppRun.follow();
        assertShows(types, "已认证");
        assertShows(types, "未认证");
        // With personal verification done, the personal button is disabled and only the company
        // path stays open.
        assertFalse(types.findViewById(R.id.btn_personal).isEnabled());
        AppRun.tap(types, "企业认证");
        Activity company = AppRun.follow();
        assertTrue(String.valueOf(company), company instanceof ActivityCompanyInfoInput);
    }

    /** A device gallery (the media provider) holding one picture. */
    private void galleryWithOnePicture() throws IOException {
        File picture = new File(app.getExternalFilesDir(Environment.DIRECTORY_PICTURES), "id-card.jpg");
        AppRun.writePhoto(picture);
        // Registered under the MediaStore authority, so the query in
        // LocalImageHelper.loadLocalImages gets this provider. The file exists, so the picker's
        // existence filter keeps the row.
        ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, new ContentProvider() {
            @Override
            public boolean onCreate() {
                return true;
            }

            @Override
            public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
                // The cursor ignores projection, selection and sort, and always returns the one
                // DATA row.
                MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA});
                cursor.addRow(new Object[]{picture.getAbsolutePath()});
                return cursor;
            }

            @Override
            public String getType(Uri uri) {
                // The picker's query does not use this. insert, delete and update below do
                // nothing.
                return "image/jpeg";
            }

            @Override
            public Uri insert(Uri uri, ContentValues values) {
                return null;
            }

            @Override
            public int delete(Uri uri, String selection, String[] args) {
                return 0;
            }

            @Override
            public int update(Uri uri, ContentValues values, String selection, String[] args) {
                return 0;
            }
        });
    }

    // A9
    @Test
    public void personalVerificationWithAGalleryPhoto() throws Exception {
        galleryWithOnePicture();
        Activity main = AppRun.launch();
        AppRun.login("13900000009");
        AppRun.click(main, "我的");
        assertShows(main, "尚未认证");
        AppRun.tap(main, "身份认证");
        Activity types = AppRun.follow();
        AppRun.tap(types, "个人认证");
        ActivityPersonalInput personal = AppRun.follow();

        AppRun.tap(personal, "提交");
        assertEquals("姓名不能为空", AppRun.toast());
        AppRun.type(personal, R.id.txt_personal_info_name, "赵六");
        AppRun.tap(personal, "提交");
        assertEquals("身份证号码不能为空", AppRun.toast());
        AppRun.type(personal, R.id.txt_personal_info_id, "330106199001011234");
        AppRun.tap(personal, "提交");
        assertEquals("身份证正面照片不能为空", AppRun.toast());

        AppRun.tap(personal, R.id.img_zheng_0);
        AppRun.tap(personal, "从相册选择");
        Activity picker = AppRun.follow();
        GridView grid = picker.findViewById(R.id.picker_grid);
        // The grid is waited on until its adapter holds the one picture, since the list may be
        // filled after the picker opens.
        assertTrue(AppRun.waitFor(() -> grid.getAdapter().getCount() == 1, 5000));
        // Uses the child view that is laid out if there is one. Otherwise it builds the row from
        // the adapter, because the grid may not have laid out yet.
        View first = grid.getChildAt(0) != null ? grid.getChildAt(0) : grid.getAdapter().getView(0, null, grid);
        grid.performItemClick(first, 0, 0);
        // After one pick, the done button's text carries the count, here (1/1).
        AppRun.tap(picker, "完成(1/1)");
        assertTrue(picker.isFinishing());
        // The picker's result goes back to the personal screen, which takes the chosen path from
        // it.
        AppRun.returnResult(picker, personal);

        AppRun.tap(personal, "提交");
        // A successful submit shows a dialog asking to add machine info. Its button finishes the
        // form and opens the machine manager.
        assertShowsSoon(personal, "请添加机械信息，完成司机认证资料！");
        AppRun.tap(personal, "去添加");
        assertTrue(personal.isFinishing());
        assertTrue(AppRun.follow() instanceof ActivityMachineManager);
        assertEquals("1", field("13900000009", "action"));
        assertEquals("赵六", field("13900000009", "name"));
        assertEquals("330106199001011234", field("13900000009", "sfzh"));
        // After the upload, sfz1 holds a path containing /files/.
        assertTrue(field("13900000009", "sfz1").contains("/files/"));
    }

    // A10
    @Test
    public void companyVerificationWithThreeCameraPhotos() throws Exception {
        Activity main = AppRun.launch();
        AppRun.login("13900000010");
        AppRun.click(main, "我的");
        AppRun.tap(main, "身份认证");
        Activity types = AppRun.follow();
        AppRun.tap(types, "企业认证");
        ActivityCompanyInfoInput company = AppRun.follow();

        // Each submit reports only the first missing item. The order is name, ID number, ID front
        // photo, account licence, business licence, company name, then company phone.
        AppRun.tap(company, "提交");
        assertEquals("姓名不能为空", AppRun.toast());
        AppRun.type(company, R.id.txt_personal_info_name, "孙七");
        AppRun.tap(company, "提交");
        assertEquals("身份证号码不能为空", AppRun.toast());
        AppRun.type(company, R.id.txt_personal_info_id, "330106198801011234");
        AppRun.tap(company, "提交");
        assertEquals("身份证正面照片不能为空", AppRun.toast());
        photoByCamera(company, R.id.img_zheng_0);
        AppRun.tap(company, "提交");
        assertEquals("开户许可证不能为空", AppRun.toast());
        photoByCamera(company, R.id.admin_auth_compay_khxkz);
        AppRun.tap(company, "提交");
        assertEquals("营业执照不能为空", AppRun.toast());
        photoByCamera(company, R.id.admin_auth_compay_yyzz);
        AppRun.tap(company, "提交");
        assertEquals("公司名字不能为空", AppRun.toast());
        AppRun.type(company, R.id.txt_company_info_name, "杭州鑫达桩基工程有限公司");
        AppRun.tap(company, "提交");
        assertEquals("公司电话不能为空", AppRun.toast());
        AppRun.type(company, R.id.txt_company_info_phone, "0571-88886666");

        // A company already registered: 65001 and its dialog; the form stays for another name.
        AppRun.tap(company, "提交");
        assertShowsSoon(company, "该企业已被注册，请输入其他企业名称。");
        // Dismissing the dialog leaves the form filled in, so only the company name changes before
        // the next submit.
        AppRun.tap(company, "确定");
        AppRun.type(company, R.id.txt_company_info_name, "杭州新锐桩基工程有限公司");
        AppRun.tap(company, "提交");
        assertShowsSoon(company, "请添加机械信息，完成司机认证资料！");
        assertEquals("1", field("13900000010", "company_action"));
        assertEquals("杭州新锐桩基工程有限公司", field("13900000010", "company_name"));
        assertTrue(field("13900000010", "company_yyzz").contains("/files/"));
        assertTrue(field("13900000010", "company_khxkz").contains("/files/"));
        assertTrue(field("13900000010", "sfz1").contains("/files/"));
    }

    // A11
    @Test
    public void authoriseAMachineManagerAndRevoke() throws Exception {
        Activity main = AppRun.launch();
        AppRun.login("13800000001");
        AppRun.click(main, "我的");
        AppRun.tap(main, "授权机械管理员");
        Activity auth = AppRun.follow();
        assertShows(auth, "确认授权");
        // A short number fails with its own toast, and no confirm dialog appears.
        AppRun.type(auth, R.id.edit_auth_phone, "1380000");
        AppRun.tap(auth, "确认授权");
        assertEquals("请输入合法的手机号码", AppRun.toast());
        AppRun.type(auth, R.id.edit_auth_phone, "13800000003");
        AppRun.tap(auth, "确认授权");
        // The target user is not verified, so a confirm dialog naming the phone comes before the
        // grant.
        assertShowsSoon(auth, "手机号为 13800000003 的用户未认证身份，确认要授权他为机械管理员吗？");
        AppRun.tap(auth, "确定");
        assertToast("授权成功");
        assertTrue(auth.isFinishing());
        // After granting, the two records point at each other: the boss's manager object holds the
        // target's userid, and the target's boss_id holds the boss's id. Revoking clears both.
        assertEquals("10003", AppRun.record("users", "phone", "13800000001").getAsJsonObject("manager").get("userid")
                .getAsString());
        assertEquals("10001", field("13800000003", "boss_id"));

        // The same entry on main now opens the screen of the authorised manager, which shows the
        // pending status.
        AppRun.tap(main, "授权机械管理员");
        Activity authed = AppRun.follow();
        assertShows(authed, "王芳");
        assertShows(authed, "授权中，等待TA通过身份验证");
        AppRun.tap(authed, "取消授权");
        AppRun.tap(authed, "确定");
        assertToast("取消授权成功");
        assertTrue(authed.isFinishing());
        assertEquals("", field("13800000001", "manager"));
        assertEquals("", field("13800000003", "boss_id"));
    }

    // A12
    @Test
    public void earthworkFleetInfoSubmitted() throws Exception {
        Activity main = AppRun.launch();
        AppRun.login("13900000012");
        AppRun.click(main, "我的");
        AppRun.tap(main, "土方车队");
        Activity fleet = AppRun.follow();
        AppRun.tap(fleet, "提交");
        assertEquals("请输入土方车队的描述", AppRun.toast());
        AppRun.type(fleet, R.id.txt_other_info, "自卸车8辆，承接渣土外运");
        AppRun.tap(fleet, "提交");
        assertEquals("请提供土方车队的照片", AppRun.toast());
        // The system ends the screen while the camera is in front: the photo reaches the new one.
        fleet = photoByCameraOnANewScreen(fleet, R.id.img_combine);
        AppRun.type(fleet, R.id.txt_other_info, "自卸车8辆，承接渣土外运");
        AppRun.tap(fleet, "提交");
        assertToast("信息提交成功");
        assertTrue(fleet.isFinishing());
        // The machines array is read while holding the data object's monitor, so any code that
        // also synchronizes on that object cannot change it during the loop.
        synchronized (AppRun.server.data()) {
            String id = AppRun.record("users", "phone", "13900000012").get("userid").getAsString();
            JsonObject found = null;
            for (JsonElement m : AppRun.server.data().getAsJsonArray("machines")) {
                JsonObject o = m.getAsJsonObject();
                // Matches on the user's id and type 6. If there are several, the last match wins.
                if (id.equals(o.get("userid").getAsString()) && o.get("type").getAsInt() == 6) {
                    found = o;
                }
            }
            assertNotNull(found);
            assertEquals("自卸车8辆，承接渣土外运", found.get("description").getAsString());
            assertTrue(found.get("jxzj").getAsString().contains("/files/"));
        }
    }

    // A13
    @Test
    public void myTabProfileAndAvatarChange() throws Exception {
        Activity main = AppRun.launch();
        AppRun.login("13800000001");
        AppRun.click(main, "我的");
        assertShows(main, "xinda");
        assertShows(main, "(138****0001)");
        assertShows(main, "杭州鑫达桩基工程有限公司");
        assertShows(main, "机械老板");
        // The old URL is kept so the wait needs a new uploaded value, not just any URL containing
        // /files/.
        String before = field("13800000001", "img_url");
        photoByCamera(main, R.id.img_user_head);
        assertTrue(AppRun.waitFor(() -> field("13800000001", "img_url").contains("/files/")
                && !field("13800000001", "img_url").equals(before), 5000));
    }

    // A14
    @Test
    public void weChatUnbindAndBindWhileLoggedIn() throws Exception {
        Activity main = AppRun.launch();
        AppRun.login("13800000001");
        AppRun.click(main, "我的");
        assertShows(main, "已绑定");
        AppRun.tap(main, "微信绑定");
        // On an account that is already bound, the bind entry asks to unbind.
        assertShows(main, "确定取消绑定吗？");
        AppRun.tap(main, "确定");
        assertToast("解绑成功");
        assertShows(main, "未绑定");
        assertEquals("0", field("13800000001", "bind_status"));

        // WeChat is installed only after the unbind, so the bind path that follows finds the app
        // present.
        installWeChat();
        AppRun.tap(main, "微信绑定");
        assertShows(main, "去绑定微信吗？");
        AppRun.tap(main, "去绑定");
        // Cancelled in WeChat: nothing is bound.
        SendAuth.Resp cancel = new SendAuth.Resp();
        cancel.errCode = BaseResp.ErrCode.ERR_USER_CANCEL;
        // A cancelled reply finishes WXEntryActivity. The last toast is still the unbind one, so
        // no bind toast appeared, and bind_status stays 0.
        assertTrue(AppRun.open(WXEntryActivity.class, AppRun.fromWeChat(WXEntryActivity.class, cancel)).isFinishing());
        assertEquals("解绑成功", AppRun.toast());
        assertEquals("0", field("13800000001", "bind_status"));
        // A successful reply while logged in binds the account, and the record gets the openid
        // that goes with this code.
        WXEntryActivity wx = AppRun.open(WXEntryActivity.class, weChatAuthReply("wx-code-zhang"));
        assertTrue(AppRun.waitFor(wx::isFinishing, 5000));
        assertEquals("绑定成功", AppRun.toast());
        assertEquals("1", field("13800000001", "bind_status"));
        assertEquals("wx-openid-zhang", field("13800000001", "openid"));
        // Moving to another tab and back checks that the label reflects the new bind state.
        AppRun.tap(main, "大厅");
        AppRun.click(main, "我的");
        assertShows(main, "已绑定");
    }

    // A15
    @Test
    public void logoutFromSettings() throws Exception {
        Activity main = AppRun.launch();
        AppRun.login("13800000001");
        AppRun.click(main, "我的");
        AppRun.tap(main, "设置");
        Activity settings = AppRun.follow();
        AppRun.tap(settings, "退出登录");
        assertShows(settings, "确认退出登录吗?");
        AppRun.tap(settings, "确定");
        // Confirming logout starts a new screen and clears the token in the server record. The new
        // screen must be ActivityMain showing the login entry.
        assertTrue(AppRun.waitFor(() -> shadowOf(app).peekNextStartedActivity() != null, 5000));
        assertEquals("", field("13800000001", "token"));
        Activity again = AppRun.follow();
        assertTrue(String.valueOf(again), again instanceof ActivityMain);
        AppRun.tap(again, "我的");
        assertShows(again, "登录 / 注册");
    }

    // A16
    @Test
    public void machineManagerNoticeForAnUnverifiedManager() throws Exception {
        Activity main = AppRun.launch();
        AppRun.login("13800000007");
        AppRun.click(main, "我的");
        AppRun.tap(main, "需要认证身份的机械管理员");
        // The notice's contents arrive from the server, so the test waits for shown text before
        // inspecting the latest dialog.
        assertShowsSoon(main, "周强");
        Dialog notice = ShadowDialog.getLatestDialog();
        assertTrue(String.valueOf(notice), notice instanceof DialogForMachineManagerNotice);
        assertShows(main, "宁波港通机械租赁有限公司");
        assertShows(main, "0574-86001122");
        AppRun.tap(main, "知道了");
        // The dialog's acknowledge button must dismiss it.
        assertFalse(notice.isShowing());
    }
}

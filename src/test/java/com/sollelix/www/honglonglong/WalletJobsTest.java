/*
 * Tests the wallet, the pay password, the credit page and the WeChat pay reply screen through the
 * app's UI, checking both screen text and the server records in AppRun.server.data(). Most tests
 * go through myTab then openWallet, or settings then creditPage; each helper waits for the first
 * amounts to load (a 12,850.50 balance, 30000.0 total credit) before returning, so a test starts
 * on filled screens. The amounts asserted come from the default records each new process starts
 * with, and server-side results are read back with AppRun.record or from data() under its lock.
 */
package com.sollelix.www.honglonglong;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sollelix.www.honglonglong.common.Constant;
import com.sollelix.www.honglonglong.common.SimpleWebViewActivity;
import com.sollelix.www.honglonglong.request.ChargeInRequest;
import com.sollelix.www.honglonglong.ui.ActivityMain;
import com.sollelix.www.honglonglong.ui.credit.ActivityMyCreditPage;
import com.sollelix.www.honglonglong.ui.setting.ActivitySettings;
import com.sollelix.www.honglonglong.ui.wallet.ActivityMainWallet;
import com.sollelix.www.honglonglong.ui.wallet.ActivityModifyPayPwd;
import com.sollelix.www.honglonglong.ui.wallet.ActivityWithDraw;
import com.sollelix.www.honglonglong.wxapi.WXPayEntryActivity;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;


import static com.sollelix.www.honglonglong.AppRun.click;
import static com.sollelix.www.honglonglong.AppRun.destroy;
import static com.sollelix.www.honglonglong.AppRun.follow;
import static com.sollelix.www.honglonglong.AppRun.record;
import static com.sollelix.www.honglonglong.AppRun.returnResult;
import static com.sollelix.www.honglonglong.AppRun.settle;
import static com.sollelix.www.honglonglong.AppRun.text;
import static com.sollelix.www.honglonglong.AppRun.texts;
import static com.sollelix.www.honglonglong.AppRun.toast;
import static com.sollelix.www.honglonglong.AppRun.type;
import static com.sollelix.www.honglonglong.AppRun.typeInDialog;
import static com.sollelix.www.honglonglong.AppRun.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** W: the wallet (balance, details, withdrawing, pay password, rules), the credit page and its lists, WeChat pay results. */
@RunWith(RobolectricTestRunner.class)
public class WalletJobsTest {
    /**
     * The user every test logs in as; its records hold the 12850.5 balance and the credit figures
     * asserted below.
     */
    private static final String PHONE = "13800000001";

    /** Each test starts as a new process, with the default records. */

    // W1
    @Test
    public void walletShowsBalanceAndRecentDetails() throws Exception {
        ActivityMainWallet wallet = myWallet();
        List<String> shown = texts(wallet);
        // All four rows must be on the wallet screen at once; the message prints everything shown
        // when one is absent.
        assertTrue(shown.toString(), shown.contains("结算收入") && shown.contains("+6000元") && shown.contains("邀请奖励")
                && shown.contains("提现到 尾号4567"));
        // the five latest only
        assertFalse(shown.toString(), shown.contains("合肥高新区安置房项目 进场费"));
    }

    // W2
    @Test
    public void balanceDetailsLoadPageByPage() throws Exception {
        ActivityMainWallet wallet = myWallet();
        // Tapping the balance area opens the full details list.
        click(wallet, R.id.wallet_balance_layout);
        Activity details = follow();
        ListView list = details.findViewById(R.id.main_list);
        // The first page holds 10 rows; the adapter is null until the first reply arrives.
        assertTrue(waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 10, 5000));
        // Pulling up past the end asks for the next page.
        pullUp(details, list);
        // The expected total is counted from user 10001's records, so the check needs that user to
        // have more than one page of details.
        int all = walletDetailsOf("10001");
        assertTrue(all > 10);
        assertTrue(waitFor(() -> list.getAdapter().getCount() == all, 5000));
        // Scrolling to the last row makes its view exist, so texts can find the oldest detail.
        list.setSelection(all - 1);
        settle();
        assertTrue(texts(details).contains("邀请好友李明注册"));
    }

    // W3
    @Test
    public void withdrawWithItsChecksThenTheBlockingDialog() throws Exception {
        ActivityMain main = myTab();
        AppRun.tap(main, R.id.layout_my_wallet);
        // 提现 tapped after the wallet's summary failed (nothing listens on port 1) still opens the withdraw screen
        String service = Constant.SERVICE_URI_BASE;
        Constant.SERVICE_URI_BASE = "http://127.0.0.1:1/v3";
        // Built from the intent the tap queued, so this copy gets the same extras, while the
        // summary request fails against port 1.
        ActivityMainWallet early = Robolectric.buildActivity(ActivityMainWallet.class, AppRun.started()).setup().get();
        AppRun.settle();
        Constant.SERVICE_URI_BASE = service;
        early.findViewById(R.id.wallet_withdraw).performClick();
        // Checked through the started intent, not by opening the screen.
        assertEquals(ActivityWithDraw.class.getName(), AppRun.started().getComponent().getClassName());
        // Destroyed and settled before the real wallet opens, so only one wallet screen remains.
        destroy(early);
        AppRun.settle();

        ActivityMainWallet wallet = openWallet(main);
        click(wallet, "提现");
        ActivityWithDraw withdraw = follow();
        // The header shows the 12850.5 balance and 3 withdrawals left this week, once the screen's
        // request returns.
        assertTrue(waitFor(() -> texts(withdraw).contains("( 余额：12850.5 元, 本周可提现次数 3 次)"), 5000));
        assertEquals("张建国", text(withdraw, R.id.edit_name));
        assertEquals("6222021202001234567", text(withdraw, R.id.edit_account));
        // a personal account: no bank row
        assertEquals(View.GONE, withdraw.findViewById(R.id.personal_bank_name_view).getVisibility());

        // The checks run in order: an empty amount first, then an amount over the balance.
        click(withdraw, "提交申请");
        assertEquals("请输入金额", toast());
        // 20000 is more than the 12850.5 available.
        type(withdraw, R.id.withdraw_number, "20000");
        click(withdraw, "提交申请");
        assertEquals("申请提现金额不能大于可提现金额", toast());

        // 1000 passes both checks, and the success dialog appears.
        type(withdraw, R.id.withdraw_number, "1000");
        click(withdraw, "提交申请");
        assertTrue(texts(withdraw).contains("提现申请成功"));
        click(withdraw, "确定");
        JsonObject user = record("users", "phone", PHONE);
        // 12850.5 − 1000 = 11850.5 on the server, and take_info.status 1 marks the request as
        // pending.
        assertEquals(11850.5, user.get("balance").getAsDouble(), 0.001);
        assertEquals(1, user.getAsJsonObject("take_info").get("status").getAsInt());
        // Hands the withdraw screen's result back to the wallet, which reloads and shows 11,850.50
        // and a 审核中 row.
        returnResult(withdraw, wallet);
        assertTrue(waitFor(() -> "11,850.50".equals(text(wallet, R.id.wallet_balance_info)), 5000));
        assertTrue(texts(wallet).contains("审核中"));

        // a second one waits until the first is through
        click(wallet, "提现");
        ActivityWithDraw again = follow();
        // With a request pending, the screen shows a blocking dialog instead of the form, and its
        // only button closes the screen.
        assertTrue(waitFor(() -> texts(again).contains("你有提现申请正在进行中，等审核通过后再来申请吧"), 5000));
        click(again, "知道了");
        assertTrue(again.isFinishing());
    }

    // W4
    @Test
    public void setPayPasswordWithItsChecks() throws Exception {
        ActivitySettings settings = settings();
        click(settings, R.id.setting_wallet_pwd);
        ActivityModifyPayPwd pwd = follow();
        // The phone is masked to its first 3 and last 4 digits.
        assertEquals("手机号: 138****0001", text(pwd, R.id.paypwd_phone_info));

        // Five digits fail the 6-digit rule before the second entry or the code is looked at.
        type(pwd, R.id.paypwd_first_pwd, "65432");
        click(pwd, "完成");
        assertEquals("支付密码必须为6位", toast());
        type(pwd, R.id.paypwd_first_pwd, "654321");
        // Differs from the first entry only in the last digit, to trip the match check.
        type(pwd, R.id.paypwd_second_pwd, "654320");
        click(pwd, "完成");
        assertEquals("2次密码不一致", toast());
        type(pwd, R.id.paypwd_second_pwd, "654321");
        // A 3-digit code fails the 4-digit rule even with both passwords matching.
        type(pwd, R.id.paypwd_v_code, "123");
        click(pwd, "完成");
        assertEquals("验证码长度必须为4位", toast());

        click(pwd, "获取验证码");
        // Sending the code is asynchronous, so the server's last code for PHONE is polled for.
        assertTrue(waitFor(() -> AppRun.server.lastCode(PHONE) != null, 5000));
        assertEquals("验证码发送成功。", toast());
        type(pwd, R.id.paypwd_v_code, AppRun.server.lastCode(PHONE));
        click(pwd, "完成");
        // The screen finishes itself once the server accepts, and the server keeps the new
        // password as pay_pwd.
        assertTrue(waitFor(pwd::isFinishing, 5000));
        assertEquals("654321", record("users", "phone", PHONE).get("pay_pwd").getAsString());
    }

    // W5
    @Test
    public void withdrawRulesPage() throws Exception {
        ActivityMainWallet wallet = myWallet();
        click(wallet, "提现规则");
        SimpleWebViewActivity page = follow();
        assertTrue(texts(page).contains("提现规则"));
        String url = shadowOf((WebView) page.findViewById(R.id.web_view)).getLastLoadedUrl();
        // Only the path end is fixed; the host follows whatever backend the app points at.
        assertTrue(url, url.endsWith("/v3/hos/static/txgz.html"));
    }

    // W6
    @Test
    public void creditPageApplyWithItsChecks() throws Exception {
        ActivityMyCreditPage credit = creditPage();
        click(credit, "申请借支");
        // The apply dialog offers the 30000 available.
        assertTrue(texts(credit).contains("30000"));
        click(credit, "确认申请");
        assertEquals("申请提现金额不能为空", toast());
        // typeInDialog fills the field of the open apply dialog rather than of the screen.
        typeInDialog(R.id.edit_input_money, "0");
        click(credit, "确认申请");
        assertEquals("申请提现金额不能为0", toast());
        // Far above the 30000 available.
        typeInDialog(R.id.edit_input_money, "99999999999");
        click(credit, "确认申请");
        assertEquals("申请提现金额不能大于可提现金额", toast());
        typeInDialog(R.id.edit_input_money, "5000");
        click(credit, "确认申请");
        // Accepting 5000 leaves 30000 − 5000 = 25000.0 total credit and raises pending to 10000 +
        // 5000 = 15000.0.
        assertTrue(waitFor(() -> "25000.0".equals(text(credit, R.id.credit_info_total_credit_money)), 5000));
        assertEquals("申请成功,请耐心等待审核", toast());
        assertEquals("15000.0", text(credit, R.id.credit_info_pre_money));
        // loans[0] must hold the application just made, with 5000 and status 0.
        JsonObject loan = AppRun.server.data().getAsJsonArray("loans").get(0).getAsJsonObject();
        assertEquals(5000, loan.get("money").getAsDouble(), 0.001);
        assertEquals(0, loan.get("status").getAsInt());
    }

    // W7
    @Test
    public void creditChecksLoansAndPayBacks() throws Exception {
        ActivityMyCreditPage credit = creditPage();
        click(credit, R.id.layout_to_pre_money_view);
        Activity checks = follow();
        // The checks list holds applications not lent out: pending ones, refused ones with their
        // reason, and none marked 已放款.
        assertTrue(waitFor(() -> texts(checks).contains("未通过"), 5000));
        List<String> shown = texts(checks);
        assertTrue(shown.toString(), shown.contains("审核中") && shown.contains("10000元") && shown.contains("50000元")
                && shown.contains("申请金额超过可用信用额"));
        assertFalse(shown.toString(), shown.contains("已放款"));

        click(credit, R.id.layout_to_credit_money_view);
        // The loans list shows only what was lent out, 20000, with nothing pending.
        Activity loans = follow();
        assertTrue(waitFor(() -> texts(loans).contains("已放款"), 5000));
        assertTrue(texts(loans).toString(), texts(loans).contains("20000元") && !texts(loans).contains("审核中"));

        click(credit, R.id.layout_to_pay_back_money_view);
        Activity payBacks = follow();
        // Pay-backs are shown as negative amounts, here 8000.
        assertTrue(waitFor(() -> texts(payBacks).contains("信用还款"), 5000));
        assertTrue(texts(payBacks).contains("-8000元"));
    }

    // W8
    @Test
    public void weChatPayResultIsBroadcast() throws Exception {
        AppRun.launch();
        Application app = RuntimeEnvironment.getApplication();
        // Each pay reply finishes the entry screen straight away, whatever its error code.
        WXPayEntryActivity paid = Robolectric.buildActivity(WXPayEntryActivity.class,
                weChatPayReply(BaseResp.ErrCode.ERR_OK)).setup().get();
        assertTrue(paid.isFinishing());
        WXPayEntryActivity cancelled = Robolectric.buildActivity(WXPayEntryActivity.class,
                weChatPayReply(BaseResp.ErrCode.ERR_USER_CANCEL)).setup().get();
        assertTrue(cancelled.isFinishing());

        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        // Keeps only the charge-in complete broadcasts and reads their status extra, with -1 if
        // absent; ERR_OK must map to REQUEST_CONFIRM and ERR_USER_CANCEL to REQUEST_CANCEL, in
        // send order.
        int[] statuses = sent.stream().filter(i -> "com.www.hll.wallet.chargein.complete".equals(i.getAction()))
                .mapToInt(i -> i.getIntExtra("com.www.hll.wallet.chargein.status", -1)).toArray();
        assertEquals(2, statuses.length);
        assertEquals(ChargeInRequest.REQUESTTYPE.REQUEST_CONFIRM.ordinal(), statuses[0]);
        assertEquals(ChargeInRequest.REQUESTTYPE.REQUEST_CANCEL.ordinal(), statuses[1]);
    }

    // ------------------------------------------------------------------ helpers

    /** Start, log in, the "my" tab. */
    private static ActivityMain myTab() throws Exception {
        ActivityMain main = (ActivityMain) AppRun.launch();
        AppRun.login(PHONE);
        // Selects the 我的 tab, where the wallet and settings entries are.
        click(main, R.id.main_my_rb);
        return main;
    }

    private static ActivityMainWallet myWallet() throws Exception {
        return openWallet(myTab());
    }

    private static ActivityMainWallet openWallet(ActivityMain main) {
        AppRun.tap(main, R.id.layout_my_wallet);
        ActivityMainWallet wallet = follow();
        assertNotNull(wallet);
        // Waits up to 5 s for the balance, formatted with a thousands separator and two decimals,
        // so callers start on a loaded wallet.
        assertTrue(waitFor(() -> "12,850.50".equals(text(wallet, R.id.wallet_balance_info)), 5000));
        return wallet;
    }

    private static ActivitySettings settings() throws Exception {
        ActivityMain main = myTab();
        // The settings entry on the 我的 tab.
        click(main, R.id.layout_setting);
        return follow();
    }

    private static ActivityMyCreditPage creditPage() throws Exception {
        // The credit page is reached from the settings screen.
        click(settings(), R.id.setting_pre_pay);
        ActivityMyCreditPage credit = follow();
        // Waits for the first figures: 30000 total, 10000 pending, 20000 lent, 8000 paid back.
        assertTrue(waitFor(() -> "30000.0".equals(text(credit, R.id.credit_info_total_credit_money)), 5000));
        assertEquals("10000.0", text(credit, R.id.credit_info_pre_money));
        assertEquals("20000.0", text(credit, R.id.credit_info_total_his_credit_money));
        assertEquals("8000.0", text(credit, R.id.credit_info_total_pay_money));
        return credit;
    }

    private static int walletDetailsOf(String userid) {
        int n = 0;
        synchronized (AppRun.server.data()) {
            for (JsonElement e : AppRun.server.data().getAsJsonArray("wallet_details")) {
                // Adds one for each detail whose userid matches; the lock keeps the array from
                // changing during the count.
                n += userid.equals(e.getAsJsonObject().get("userid").getAsString()) ? 1 : 0;
            }
        }
        return n;
    }

    /** Scrolls the list to its end and pulls it up past the load-more distance. */
    private static void pullUp(Activity activity, ListView list) {
        // Scrolling to the last row first makes the pull below a load-more rather than a refresh.
        list.setSelection(list.getAdapter().getCount() - 1);
        settle();
        View layout = activity.findViewById(R.id.refresh_layout);
        // The gesture runs in the middle of the layout, starting 20 px above its bottom.
        float x = layout.getWidth() / 2f;
        float y = layout.getHeight() - 20;
        long t = SystemClock.uptimeMillis();
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // 15 moves of 20 px, 10 ms apart, take the finger 300 px up; ACTION_UP at that height
        // after 200 ms ends the pull.
        for (int i = 1; i <= 15; i++) {
            layout.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x, y - i * 20, 0));
        }
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, x, y - 300, 0));
        settle();
    }

    /** What WeChat starts the app's WXPayEntryActivity with after a payment: a PayResp. */
    private static Intent weChatPayReply(int errCode) {
        PayResp resp = new PayResp();
        resp.errCode = errCode;
        // A prepay id is set so the reply carries one, as from a real payment.
        resp.prepayId = "wx-prepay-1";
        return AppRun.fromWeChat(WXPayEntryActivity.class, resp);
    }
}

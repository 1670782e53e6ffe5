/*
 * Drives the order, statement and wage-slip screens end to end under Robolectric, each test
 * starting from AppRun.launch and moving on through clicks, dialogs and the activities that follow
 * them. The helpers at the bottom (ordersTab, statementList, pendingStatement, wageSlips) log in
 * with a phone number and wait for list text to appear, so every test begins on a loaded screen.
 * Results are checked twice: on screen through shown() and toast(), and in the backend's JSON
 * records through record() or data(). Tests that edit those records directly hold the lock on
 * data() while they do it.
 */
package com.sollelix.www.honglonglong;

import android.app.Activity;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sollelix.www.honglonglong.ui.orders.ActivityOrdersDetailInfo;
import com.sollelix.www.honglonglong.ui.orders.statement.ActivityHandWrite;
import com.sollelix.www.honglonglong.ui.orders.statement.ActivityStatementList;
import com.sollelix.www.honglonglong.ui.payment.ActivityPaymentDetail;
import com.sollelix.www.honglonglong.ui.payment.ActivityPaymentList;
import com.sollelix.www.honglonglong.ui.personal.ActivityLogin;
import com.sollelix.www.honglonglong.ui.statement.ActivityStatementDetail;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;


import static com.sollelix.www.honglonglong.AppRun.click;
import static com.sollelix.www.honglonglong.AppRun.clickInRow;
import static com.sollelix.www.honglonglong.AppRun.closeFinished;
import static com.sollelix.www.honglonglong.AppRun.data;
import static com.sollelix.www.honglonglong.AppRun.follow;
import static com.sollelix.www.honglonglong.AppRun.record;
import static com.sollelix.www.honglonglong.AppRun.returnResult;
import static com.sollelix.www.honglonglong.AppRun.shown;
import static com.sollelix.www.honglonglong.AppRun.tap;
import static com.sollelix.www.honglonglong.AppRun.toast;
import static com.sollelix.www.honglonglong.AppRun.typeInDialog;
import static com.sollelix.www.honglonglong.AppRun.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** O: orders, statements, payments, each from the start against the stand-in (its records fresh for each test). */
@RunWith(RobolectricTestRunner.class)
public class OrderJobsTest {


    /** The tests write records; each gets a stand-in of its own with the default data. */


    // O1
    @Test
    public void ordersTabAsksToLogInThenListsOrdersAndStatements() throws Exception {
        Activity main = AppRun.launch();
        click(main, R.id.main_order_rb);
        // Every assertion passes shown(...) as its message, so a failure prints the whole screen
        // text; while logged out, the orders tab opens a prompt to log in instead of a list.
        assertTrue(shown(main), shown(main).contains("您尚未登录，需要现在去登录吗？"));
        click(main, "去登录");
        ActivityLogin login = follow();
        AppRun.logIn(login, "13800000001");
        // Handing the login result back to main is what makes the orders tab load the logged-in
        // account's orders.
        returnResult(login, main);
        // The list loads asynchronously, so waitFor polls the condition for up to 5000 ms rather
        // than checking once.
        assertTrue(shown(main), waitFor(() -> shown(main).contains("编号： HLL-XW-001"), 5000));
        assertTrue(shown(main), shown(main).contains("杭州地铁7号线江东段桩基旋挖施工 [>]"));

        // Switching sub-tabs replaces the order rows with statement rows, which is why the order
        // number must be gone afterwards.
        click(main, "待雇主确认");
        assertTrue(shown(main), waitFor(() -> shown(main).contains("第2次结算"), 5000));
        assertTrue(shown(main), shown(main).contains("有 1 个待确认结算单"));
        assertFalse(shown(main), shown(main).contains("编号： HLL-XW-001"));

        // Back from the hall the tab is rebuilt on its first sub-tab and lists that one.
        click(main, "大厅");
        // Reselecting the orders tab after the hall checks that the tab is rebuilt rather than
        // left on the statements sub-tab.
        click(main, R.id.main_order_rb);
        assertTrue(shown(main), waitFor(() -> shown(main).contains("编号： HLL-XW-001"), 5000));
        click(main, "待雇主确认");
        assertTrue(shown(main), waitFor(() -> shown(main).contains("第2次结算"), 5000));
    }

    // O2
    @Test
    public void orderDetailShowsTheNeedAndMyOrders() throws Exception {
        Activity main = ordersTab("13800000001");
        click(main, "杭州地铁7号线江东段桩基旋挖施工 [>]");
        ActivityOrdersDetailInfo detail = follow();
        assertTrue(shown(detail), waitFor(() -> shown(detail).contains("编号： HLL-XW-001"), 5000));
        assertTrue(shown(detail), shown(detail).contains("杭州地铁7号线江东段桩基旋挖施工"));
        assertTrue(shown(detail), shown(detail).contains("三一重工 SR285R"));
    }

    // O3
    @Test
    public void statementListShowsEachStatementOfTheNeed() throws Exception {
        // The lock keeps the backend from reading the statements array while copies are being
        // appended.
        synchronized (data()) {
            JsonArray statements = data().getAsJsonArray("statements");
            // This appends eight copies, numbered 4 to 11 with ids 50104 to 50111, so the list
            // runs past the ten rows that make up one page.
            for (int i = 4; i <= 11; i++) {
                // deepCopy keeps the new fields off the original statement at index 1, which other
                // assertions still read.
                JsonObject st = statements.get(1).getAsJsonObject().deepCopy();
                st.addProperty("statement_id", String.valueOf(50100 + i));
                st.addProperty("statement_num", i);
                statements.add(st);
            }
        }
        ActivityStatementList list = statementList(ordersTab("13800000001"));
        String shown = shown(list);
        assertTrue(shown, shown.contains("第1次结算"));
        // Rows show their fields joined by " | ", and only the third statement carries the close
        // action.
        assertTrue(shown, shown.contains("第2次结算 | 98000元 | 2024-06-30 | 待确认"));
        assertTrue(shown, shown.contains("第3次结算 | 64000元 | 2024-07-15 | 待付款 | 关闭结算单"));
        // the eleventh comes with the next page, after the first ten
        RecyclerView rows = list.findViewById(R.id.main_recycler_list);
        // Each poll scrolls by one viewport height, and reaching the end loads the next page.
        // Polling repeats until row 11 appears or 5 s pass.
        assertTrue(shown(list), waitFor(() -> {
            rows.scrollBy(0, rows.getHeight());
            return shown(list).contains("第11次结算");
        }, 5000));
        // Row 10 still being present shows that the second page was appended after the first, not
        // swapped in for it.
        assertTrue(shown(list), shown(list).contains("第10次结算"));
    }

    // O4
    @Test
    public void statementConfirmedWithAHandSignature() throws Exception {
        ActivityStatementDetail detail = pendingStatement();
        click(detail, "确认结算单");
        ActivityHandWrite hand = follow();
        // A 200 x 150 stroke is large enough to pass the size check that rejects 40 x 30 in the
        // signature test.
        sign(hand, 200, 150);
        click(hand, "确定");
        // The toast is the message here, so a failed upload shows its error text.
        assertTrue(toast(), waitFor(hand::isFinishing, 5000));
        returnResult(hand, detail);
        assertTrue(shown(detail), waitFor(() -> shown(detail).contains("已确认结算单"), 5000));
        // record finds the statement whose statement_id is 50002. Confirming sets its status to 1,
        // stores an uploaded signature path under /files/, and sets its first payment's status to
        // 3.
        JsonObject st = record("statements", "statement_id", "50002");
        assertEquals(1, st.get("status").getAsInt());
        assertTrue(st.toString(), st.get("sign_img").getAsString().contains("/files/"));
        assertEquals(3, st.getAsJsonArray("statement_pays").get(0).getAsJsonObject().get("status").getAsInt());
        // Dismissing the result dialog also finishes the detail screen.
        click(detail, "知道了");
        assertTrue(detail.isFinishing());
    }

    // O4
    @Test
    public void statementRefusedWithAReason() throws Exception {
        ActivityStatementDetail detail = pendingStatement();
        tap(detail, "拒绝结算单");
        // An empty reason is refused with a toast and the dialog stays open, which is why typing
        // into it can follow.
        tap(detail, "提交");
        assertEquals("原因不能为空", toast());
        typeInDialog(R.id.dialog_statement_refuse_reason_input, "桩数与现场记录不符");
        tap(detail, "提交");
        assertTrue(shown(detail), waitFor(() -> shown(detail).contains("你对结算单有异议，不确认"), 5000));
        JsonObject st = record("statements", "statement_id", "50002");
        // A refused statement has status 2 and keeps the typed reason.
        assertEquals(2, st.get("status").getAsInt());
        assertEquals("桩数与现场记录不符", st.get("refuse_reason").getAsString());
    }

    // O5
    @Test
    public void paymentsOfAStatementConfirmedAndRefused() throws Exception {
        ActivityStatementList list = statementList(ordersTab("13800000001"));
        click(list, "第3次结算");
        ActivityStatementDetail detail = follow();
        waitFor(() -> shown(detail).contains("打款金额：34000元"), 5000);
        // Both payment rows share the button id, so clickInRow picks the button inside the row
        // whose text holds the given amount.
        clickInRow(detail, "打款金额：34000元", R.id.payment_btn_confirm);
        assertTrue(shown(detail), shown(detail).contains("确认打款金额吗？"));
        click(detail, "确定");
        assertTrue(waitFor(() -> "提交成功".equals(toast()), 5000));

        waitFor(() -> shown(detail).contains("打款金额：30000元"), 5000);
        clickInRow(detail, "打款金额：30000元", R.id.payment_btn_reject);
        typeInDialog(R.id.dialog_statement_refuse_reason_input, "金额与合同不符");
        click(detail, "提交");
        // This waits on the record rather than the screen: refusing sets the second payment (index
        // 1) to status 4, while confirming had already set the first to 3.
        assertTrue(waitFor(() -> payStatus(record("statements", "statement_id", "50005"), 1) == 4, 5000));
        JsonObject st = record("statements", "statement_id", "50005");
        assertEquals(3, payStatus(st, 0));
        assertEquals("金额与合同不符", st.getAsJsonArray("statement_pays").get(1).getAsJsonObject()
                .get("refuse_reason").getAsString());
    }

    // O6
    @Test
    public void statementClosingRefusedAndConfirmed() throws Exception {
        ActivityStatementList list = statementList(ordersTab("13800000001"));
        click(list, "第3次结算");
        ActivityStatementDetail third = follow();
        // The third statement offers both close answers; refusing finishes the screen and shows a
        // toast.
        waitFor(() -> shown(third).contains("拒绝关闭"), 5000);
        click(third, "拒绝关闭");
        typeInDialog(R.id.dialog_statement_refuse_reason_input, "尾款未结清");
        click(third, "提交");
        assertTrue(waitFor(third::isFinishing, 5000));
        assertEquals("关闭处理成功", toast());
        returnResult(third, list);

        click(list, "第1次结算");
        ActivityStatementDetail first = follow();
        waitFor(() -> shown(first).contains("同意关闭"), 5000);
        click(first, "同意关闭");
        assertTrue(shown(first), shown(first).contains("确认关闭吗？"));
        click(first, "确定");
        assertTrue(waitFor(first::isFinishing, 5000));
        JsonObject refused = record("statements", "statement_id", "50005");
        // A refused close resets close_status to 0 and stores the reason, while statement 50001,
        // agreed to, ends with close_status 2.
        assertEquals(0, refused.get("close_status").getAsInt());
        assertEquals("尾款未结清", refused.get("close_refuse_reason").getAsString());
        assertEquals(2, record("statements", "statement_id", "50001").get("close_status").getAsInt());
    }

    // O7
    @Test
    public void handSignatureRefusesEmptyAndTooSmallAndClears() throws Exception {
        ActivityStatementDetail detail = pendingStatement();
        click(detail, "确认结算单");
        ActivityHandWrite hand = follow();
        // Pressing confirm with no stroke at all is refused.
        click(hand, "确定");
        assertTrue(waitFor(() -> "没有有效的签名".equals(toast()), 3000));
        // A 40 x 30 stroke is refused as too small, and the screen stays open.
        sign(hand, 40, 30);
        click(hand, "确定");
        assertTrue(waitFor(() -> "签名有效区域太小，请重签".equals(toast()), 3000));
        sign(hand, 200, 150);
        // Clearing the pad after a valid stroke leaves it empty again, so confirm is refused once
        // more.
        click(hand, "清除");
        click(hand, "确定");
        assertTrue(waitFor(() -> "没有有效的签名".equals(toast()), 3000));
        assertFalse(hand.isFinishing());
    }

    // O8
    @Test
    public void wageSlipsListedThenConfirmedAndRefusedInTheList() throws Exception {
        ActivityPaymentList list = wageSlips("13800000002");
        // The 10200.00 slip is absent from the pending list and only appears under history at the
        // end.
        assertTrue(shown(list), shown(list).contains("9800.00"));
        assertFalse(shown(list), shown(list).contains("10200.00"));
        clickInRow(list, "9800.00", R.id.btn_confirm);
        assertTrue(shown(list), shown(list).contains("请确认实发工资金额是否正确?"));
        click(list, "确定");
        assertTrue(waitFor(() -> "操作成功".equals(toast()), 5000));

        // A confirmed slip leaves the pending list, so waiting for its amount to vanish shows that
        // the list has reloaded.
        waitFor(() -> !shown(list).contains("9800.00"), 5000);
        clickInRow(list, "10500.00", R.id.btn_reject);
        tap(list, "确定");
        // The refuse dialog needs a reason; an empty one only raises a toast.
        assertEquals("请输入理由", toast());
        typeInDialog(R.id.edit_pay_mark, "加班费未计入");
        tap(list, "确定");
        assertTrue(waitFor(() -> !shown(list).contains("10500.00"), 5000));
        // Wage-slip statuses are stored as strings, "3" for confirmed and "4" for refused, unlike
        // the integer statuses of statements.
        assertEquals("3", record("payslips", "detail_id", "60001").get("status").getAsString());
        JsonObject refused = record("payslips", "detail_id", "60004");
        assertEquals("4", refused.get("status").getAsString());
        assertEquals("加班费未计入", refused.get("remark").getAsString());
        click(list, "历史记录");
        assertTrue(waitFor(() -> shown(list).contains("10200.00"), 5000));
    }

    // O9
    @Test
    public void wageSlipDetailRefusedAndConfirmed() throws Exception {
        ActivityPaymentList list = wageSlips("13800000001");
        click(list, "15600.00");
        ActivityPaymentDetail detail = follow();
        assertTrue(shown(detail), shown(detail).contains("中国工商银行杭州萧山支行"));
        click(detail, "拒绝");
        typeInDialog(R.id.edit_pay_mark, "工作量少算2天");
        click(detail, "确定");
        assertTrue(waitFor(detail::isFinishing, 5000));
        assertEquals("提交成功", toast());
        // Returning the detail's result to the list makes it reload, and only then does the next
        // slip appear.
        returnResult(detail, list);

        waitFor(() -> shown(list).contains("16200.00"), 5000);
        click(list, "16200.00");
        ActivityPaymentDetail second = follow();
        click(second, "确认");
        click(second, "确定");
        assertTrue(waitFor(second::isFinishing, 5000));
        // 60003 is the slip refused on the detail screen and 60005 the one confirmed after it.
        assertEquals("4", record("payslips", "detail_id", "60003").get("status").getAsString());
        assertEquals("工作量少算2天", record("payslips", "detail_id", "60003").get("remark").getAsString());
        assertEquals("3", record("payslips", "detail_id", "60005").get("status").getAsString());
    }

    // ---------------------------------------------------------------- the ways there

    /** Launch, log in, then the orders tab with its list loaded. */
    private static Activity ordersTab(String phone) throws Exception {
        Activity main = AppRun.launch();
        AppRun.login(phone);
        closeFinished();
        click(main, R.id.main_order_rb);
        // The end-of-list text appears only once loading has finished, so the tab is fully loaded
        // when this returns.
        waitFor(() -> shown(main).contains("没有更多数据了"), 5000);
        return main;
    }

    /** The statements tab of the orders screen, then "查看全部". */
    private static ActivityStatementList statementList(Activity main) {
        click(main, "待雇主确认");
        // "查看全部" appears only after the statements sub-tab has loaded, so it is waited for before
        // clicking.
        waitFor(() -> shown(main).contains("查看全部"), 5000);
        click(main, "查看全部");
        ActivityStatementList list = follow();
        waitFor(() -> shown(list).contains("第1次结算"), 5000);
        return list;
    }

    /** The one statement waiting for confirmation (50002), from its "去确认" in the orders tab. */
    private static ActivityStatementDetail pendingStatement() throws Exception {
        Activity main = ordersTab("13800000001");
        click(main, "待雇主确认");
        waitFor(() -> shown(main).contains("去确认"), 5000);
        click(main, "去确认");
        ActivityStatementDetail detail = follow();
        // The confirm button shows that the detail has loaded a statement still awaiting
        // confirmation.
        waitFor(() -> shown(detail).contains("确认结算单"), 5000);
        return detail;
    }

    /** "工资单" on the "my" tab. */
    private static ActivityPaymentList wageSlips(String phone) throws Exception {
        Activity main = AppRun.launch();
        AppRun.login(phone);
        closeFinished();
        click(main, R.id.main_my_rb);
        click(main, "工资单");
        ActivityPaymentList list = follow();
        // The paid-wage label appears only once list rows have loaded.
        waitFor(() -> shown(list).contains("实发工资："), 5000);
        return list;
    }

    /** A stroke across the pad, about w x h pixels. */
    private static void sign(ActivityHandWrite hand, int w, int h) {
        View pad = hand.findViewById(R.id.signed_pad);
        // The stroke starts at (20, 20), so the pad must exceed it by 40 px on each side to keep
        // every point inside.
        assertTrue(pad.getWidth() + "x" + pad.getHeight(), pad.getWidth() > w + 40 && pad.getHeight() > h + 40);
        float x = 20, y = 20;
        long t = SystemClock.uptimeMillis();
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // Ten moves, 10 ms apart, advance x by w/10 each, while y jumps out on even steps and back
        // to 20 on odd ones. For w=200 and h=150, step 2 is at (60, 50) and step 3 at (80, 20).
        for (int i = 1; i <= 10; i++) {
            pad.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE,
                    x + w * i / 10f, y + (i % 2 == 0 ? h : 0) * i / 10f, 0));
        }
        // The stroke ends at (20+w, 20+h) 120 ms after it began, so its bounding box spans about w
        // by h.
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, x + w, y + h, 0));
        // settle lets the touch handling finish before the caller presses a button.
        AppRun.settle();
    }

    /**
     * Reads the status of the payment at the given index of a statement, so that index must exist
     * in statement_pays.
     */
    private static int payStatus(JsonObject statement, int index) {
        return statement.getAsJsonArray("statement_pays").get(index).getAsJsonObject().get("status").getAsInt();
    }
}

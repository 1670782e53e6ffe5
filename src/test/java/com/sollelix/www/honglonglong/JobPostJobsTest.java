/*
 * End-to-end Robolectric tests for job-seeking and driver-recruiting posts. Each test launches the
 * app, logs in through AppRun helpers and drives the forms with taps, picker choices and a map
 * pick. It then checks the toasts, the texts shown and the records the test server holds. The two
 * form tests fill part of a form, keep it as a draft, reopen it to see the draft restored, then
 * finish and post it. The private helpers at the end build the shared routes: logging in to the
 * "my" tab, opening my posts, adding welfare options before a form loads, taking a picker's first
 * entry and picking a map point.
 */
package com.sollelix.www.honglonglong;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.CheckBox;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sollelix.www.honglonglong.ui.jobs.ActivityForFindDrivers;
import com.sollelix.www.honglonglong.ui.jobs.ActivityForFindJobs;
import com.sollelix.www.honglonglong.ui.jobs.ActivityForRecruitManager;
import com.sollelix.www.honglonglong.ui.jobs.ActivityJobListDetail;
import com.sollelix.www.honglonglong.ui.jobs.ActivityRecruitListDetail;
import com.sollelix.www.honglonglong.ui.map.ActivityMapPointSelection;
import com.sollelix.www.honglonglong.ui.personal.ActivityLogin;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;


import static com.sollelix.www.honglonglong.AppRun.click;
import static com.sollelix.www.honglonglong.AppRun.closeFinished;
import static com.sollelix.www.honglonglong.AppRun.destroy;
import static com.sollelix.www.honglonglong.AppRun.follow;
import static com.sollelix.www.honglonglong.AppRun.record;
import static com.sollelix.www.honglonglong.AppRun.returnResult;
import static com.sollelix.www.honglonglong.AppRun.shown;
import static com.sollelix.www.honglonglong.AppRun.tap;
import static com.sollelix.www.honglonglong.AppRun.text;
import static com.sollelix.www.honglonglong.AppRun.toast;
import static com.sollelix.www.honglonglong.AppRun.type;
import static com.sollelix.www.honglonglong.AppRun.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J: job posts, each from the start against the stand-in (its records fresh for each test). */
@RunWith(RobolectricTestRunner.class)
public class JobPostJobsTest {


    /** The tests write records; each gets a stand-in of its own with the default data. */


    // J1
    @Test
    public void findAJobPostKeptAsDraftThenPosted() throws Exception {
        // The stored post must carry userid 10002, so this phone belongs to that user in the
        // default data.
        Activity main = loggedInMyTab("13800000002");
        // Must run before the form opens, because the form below is only ready once the last added
        // option (key 12) shows among its checkboxes.
        eightWelfareOptions();
        click(main, "我要求职");
        ActivityForFindJobs form = follow();
        waitFor(() -> shown(form).contains("全勤奖"), 5000);
        // Posting an empty form stops at its first missing field, the work duty, with a toast, and
        // the form stays open.
        tap(form, "发布");
        assertEquals("请选择工作职责", toast());
        // choose confirms each picker's first entry; the asserts after the draft show these are 机手
        // and 5000-8000元/月.
        choose(form, R.id.tv_job_work);
        choose(form, R.id.tv_job_machine_size);
        choose(form, R.id.tv_job_salary);
        type(form, R.id.tv_job_contact, "李明");
        pickPlace(form, "安徽省合肥市蜀山区笔架山街道", "340104");
        // Box 8 holds the option with key 12, which later shows up in the stored welfare "2,12".
        box(form, R.id.other_cb8).setChecked(true);
        // Keeping a draft closes the form; the finished form is torn down before the tab opens a
        // fresh one.
        tap(form, "暂存");
        assertTrue(form.isFinishing());
        destroy(form);

        tap(main, "我要求职");
        ActivityForFindJobs again = follow();
        waitFor(() -> shown(again).contains("全勤奖"), 5000);
        // Each field set before the draft, including the ticked box and the map address with its
        // appended 附近, must be restored in the new form.
        assertTrue(box(again, R.id.other_cb8).isChecked());
        assertEquals("机手", text(again, R.id.tv_job_work));
        assertEquals("5000-8000元/月", text(again, R.id.tv_job_salary));
        assertEquals("李明", text(again, R.id.tv_job_contact));
        assertEquals("安徽省合肥市蜀山区笔架山街道附近", text(again, R.id.tv_job_location));
        tap(again, "发布");
        // This time posting stops at the pay type, the first field the draft left empty.
        assertEquals("请选择支付方式", toast());
        for (int id : new int[]{R.id.tv_job_pay_type, R.id.tv_job_work_type, R.id.tv_job_jyyq, R.id.tv_job_project_type,
                R.id.tv_job_valid_date}) {
            choose(again, id);
        }
        // The contact phone is typed by hand and is not part of the picker loop.
        type(again, R.id.tv_job_phone, "13800000002");
        // Box 2 and box 8 ticked give the welfare string "2,12": the checked keys in box order,
        // joined by commas.
        box(again, R.id.other_cb2).setChecked(true);
        tap(again, "发布");
        // The current toast is the failure message, so a validation stop shows its reason instead
        // of a bare timeout.
        assertTrue(toast(), waitFor(again::isFinishing, 5000));
        assertEquals("发布成功", toast());
        // The server data is read under its own lock, the same object the test locks elsewhere
        // when it reads or writes these records.
        synchronized (AppRun.server.data()) {
            // The new post is read as the first entry of the jobs array.
            JsonObject post = AppRun.server.data().getAsJsonArray("jobs").get(0).getAsJsonObject();
            assertEquals("10002", post.get("userid").getAsString());
            assertEquals("李明", post.get("contact_name").getAsString());
            assertEquals("1", post.get("post").getAsString());
            assertEquals("安徽省合肥市蜀山区笔架山街道附近", post.get("address").getAsString());
            assertEquals("340104", post.get("adcode").getAsString());
            assertEquals("2,12", post.get("welfare").getAsString());
        }
    }

    // J2
    @Test
    public void recruitDriversPostKeptAsDraftThenPostedWithTheHeadCount() throws Exception {
        // This phone belongs to user 10001, the userid the stored recruit must carry.
        Activity main = loggedInMyTab("13800000001");
        eightWelfareOptions();
        click(main, "招聘司机");
        ActivityForFindDrivers form = follow();
        waitFor(() -> shown(form).contains("全勤奖"), 5000);
        // boxes 7 and 8 show the options beyond six; box 6 keeps its own
        assertEquals("交通补贴", box(form, R.id.other_cb6).getText().toString());
        assertEquals("高温补贴", box(form, R.id.other_cb7).getText().toString());
        // Only box 8 is ticked, so the stored welfare is just "12".
        box(form, R.id.other_cb8).setChecked(true);
        // Head count and valid date are left out on purpose, so the first post attempt fails on
        // the head count.
        for (int id : new int[]{R.id.tv_job_work, R.id.tv_job_machine_size, R.id.tv_job_salary, R.id.tv_job_pay_type,
                R.id.tv_job_work_type, R.id.tv_job_jyyq, R.id.tv_job_project_type}) {
            choose(form, id);
        }
        type(form, R.id.tv_job_contact, "张经理");
        type(form, R.id.tv_job_phone, "13800000001");
        pickPlace(form, "浙江省杭州市萧山区北干街道", "330109");
        tap(form, "发布");
        assertEquals("请选择招聘人数", toast());
        // A draft is kept even though the form is incomplete.
        tap(form, "暂存");
        assertTrue(form.isFinishing());
        destroy(form);

        tap(main, "招聘司机");
        ActivityForFindDrivers again = follow();
        waitFor(() -> shown(again).contains("全勤奖"), 5000);
        assertTrue(box(again, R.id.other_cb8).isChecked());
        // Boxes 1 and 2 stay unticked, showing the draft restores exactly the boxes that were
        // checked.
        assertFalse(box(again, R.id.other_cb1).isChecked() || box(again, R.id.other_cb2).isChecked());
        assertEquals("张经理", text(again, R.id.tv_job_contact));
        assertEquals("月结", text(again, R.id.tv_job_pay_type));
        // The head count's first picker entry is stored as people_number "1".
        choose(again, R.id.tv_job_need_number);
        choose(again, R.id.tv_job_valid_date);
        tap(again, "发布");
        assertTrue(toast(), waitFor(again::isFinishing, 5000));
        assertEquals("发布成功", toast());
        synchronized (AppRun.server.data()) {
            JsonObject post = AppRun.server.data().getAsJsonArray("recruits").get(0).getAsJsonObject();
            assertEquals("10001", post.get("userid").getAsString());
            assertEquals("1", post.get("people_number").getAsString());
            assertEquals("张经理", post.get("contact_name").getAsString());
            assertEquals("330109", post.get("adcode").getAsString());
            assertEquals("12", post.get("welfare").getAsString());
        }
    }

    // J3
    @Test
    public void myPostsListedByType() throws Exception {
        // For user 10001 the posts list opens on the job-seeking tab, which is empty in the
        // default data.
        ActivityForRecruitManager posts = myPosts("13800000001");
        assertTrue(shown(posts), waitFor(() -> shown(posts).contains("暂无相关求职信息"), 5000));
        // The recruit tab then lists this user's recruit post with its image, title, head count
        // and date.
        click(posts, "招聘信息");
        assertTrue(shown(posts), waitFor(() -> shown(posts).contains("[img] 招聘旋挖钻机机手 2-3人"), 5000));
        assertTrue(shown(posts), shown(posts).contains("2024-07-02"));
    }

    // J4
    @Test
    public void myPostCopiedToEditThenDeleted() throws Exception {
        ActivityForRecruitManager posts = myPosts("13800000001");
        click(posts, "招聘信息");
        waitFor(() -> shown(posts).contains("[img] 招聘旋挖钻机机手 2-3人"), 5000);
        click(posts, "[img] 招聘旋挖钻机机手 2-3人");
        ActivityRecruitListDetail detail = follow();
        // Waiting for the description shows the detail has loaded before its salary is checked.
        waitFor(() -> shown(detail).contains("熟练操作三一、徐工旋挖钻机，持证上岗，服从安排"), 5000);
        assertTrue(shown(detail), shown(detail).contains("12000-15000元/月"));

        // Copy-edit opens the recruit form filled from this post.
        click(detail, "复制编辑");
        ActivityForFindDrivers edit = follow();
        // The form fills after it opens, so the test waits for the contact name before reading the
        // other fields.
        waitFor(() -> "张经理".equals(text(edit, R.id.tv_job_contact)), 5000);
        assertEquals("2-3人", text(edit, R.id.tv_job_need_number));
        type(edit, R.id.tv_job_contact, "张建国");
        click(edit, "发布");
        assertTrue(toast(), waitFor(edit::isFinishing, 5000));
        // The edit form's result goes to the detail, which closes on it; the detail's result then
        // goes back to the list.
        returnResult(edit, detail);
        assertTrue(detail.isFinishing());
        returnResult(detail, posts);
        synchronized (AppRun.server.data()) {
            // The post with key_id 80001 carries the changed contact, and the recruits array holds
            // two records.
            JsonObject post = record("recruits", "key_id", "80001");
            assertEquals("张建国", post.get("contact_name").getAsString());
            assertEquals(2, AppRun.server.data().getAsJsonArray("recruits").size());
        }

        waitFor(() -> shown(posts).contains("[img] 招聘旋挖钻机机手 2-3人"), 5000);
        click(posts, "[img] 招聘旋挖钻机机手 2-3人");
        ActivityRecruitListDetail again = follow();
        // Deleting asks for confirmation; only the confirm button sends the delete.
        click(again, "删除");
        click(again, "确定");
        assertTrue(waitFor(again::isFinishing, 5000));
        assertEquals("删除成功", toast());
        returnResult(again, posts);
        // After the delete the recruit tab shows its empty message, so 80001 was this user's only
        // recruit post.
        assertTrue(shown(posts), waitFor(() -> shown(posts).contains("暂无相关招聘信息"), 5000));
        assertNull(record("recruits", "key_id", "80001"));
    }

    // J4
    @Test
    public void hallJobPostDialsOnceLoggedIn() throws Exception {
        // No login here: the hall shows posts to visitors.
        Activity main = AppRun.launch();
        click(main, "司机求职");
        waitFor(() -> shown(main).contains("求职：旋挖钻机机手"), 5000);
        click(main, "求职：旋挖钻机机手");
        ActivityJobListDetail detail = follow();
        waitFor(() -> shown(detail).contains("8年旋挖钻机操作经验，熟悉三一、徐工、中联机型，可长期驻场"), 5000);
        String shown = shown(detail);
        assertTrue(shown, shown.contains("拨打电话"));
        // A visitor sees neither the poster's phone nor the copy-edit button.
        assertTrue(shown, !shown.contains("13800000002") && !shown.contains("复制编辑"));
        click(detail, "拨打电话");
        // Dialling while logged out shows a login prompt instead of a call.
        assertTrue(shown(detail), shown(detail).contains("您还没有登录哦，登录后才能抢活。"));
        click(detail, "去登录");
        ActivityLogin login = follow();
        // logIn fills the login screen opened by the prompt, unlike login, which takes only a
        // phone number.
        AppRun.logIn(login, "13800000001");
        returnResult(login, detail);
        // The detail takes any OK result as a change and closes; the user opens the post again.
        returnResult(detail, main);

        click(main, "求职：旋挖钻机机手");
        ActivityJobListDetail again = follow();
        waitFor(() -> shown(again).contains("拨打电话"), 5000);
        // The call permission is granted before dialling so that the confirm step starts the call
        // intent.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        click(again, "拨打电话");
        click(again, "拨打");
        // The intent the app started records the call: ACTION_CALL to the poster's number.
        Intent call = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:13800000002", call.getDataString());
    }

    // ---------------------------------------------------------------- the ways there

    private static Activity loggedInMyTab(String phone) throws Exception {
        // Launch, log in, drop the activities the login finished, then switch to the "my" tab,
        // where the job buttons are.
        Activity main = AppRun.launch();
        AppRun.login(phone);
        closeFinished();
        click(main, R.id.main_my_rb);
        return main;
    }

    private static ActivityForRecruitManager myPosts(String phone) throws Exception {
        Activity main = loggedInMyTab(phone);
        // follow returns the activity this tap started, here the list of the user's posts.
        click(main, "我的发布");
        return follow();
    }

    /** Eight welfare options, the last with a two-digit key: boxes 7 and 8 show them, box 9 has none. */
    private static void eightWelfareOptions() {
        // The catalogue is changed under the data lock, as the tests do when reading records.
        synchronized (AppRun.data()) {
            JsonArray welfare = AppRun.data().getAsJsonObject("commoninfo").getAsJsonArray("welfare");
            // The four options are appended after the default welfare options, the last with the
            // two-digit key 12.
            for (String[] o : new String[][]{{"5", "节日福利"}, {"6", "交通补贴"}, {"7", "高温补贴"}, {"12", "全勤奖"}}) {
                JsonObject option = new JsonObject();
                option.addProperty("key_id", o[0]);
                option.addProperty("name", o[1]);
                welfare.add(option);
            }
        }
    }

    /**
     * The generic findViewById lets callers use the result as a CheckBox without a cast.
     */
    private static CheckBox box(Activity form, int id) {
        return form.findViewById(id);
    }

    /** The option picker of a field: its first entry, confirmed. */
    private static void choose(Activity form, int id) {
        // Tapping the field opens a bottom picker dialog.
        tap(form, id);
        // A plain click listener (no xUtils @Event), so no spacing after the tap before.
        ShadowDialog.getLatestDialog().findViewById(R.id.bottom_dialog_confirm).performClick();
        // Idling the main looper lets the confirm's effects reach the form before the next step.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The place picked on the map: the camera stops there and the reverse geocode answers. */
    private static void pickPlace(Activity form, String address, String adcode) throws Exception {
        // The location field opens the map point picker.
        tap(form, R.id.tv_job_location);
        ActivityMapPointSelection map = follow();
        // The camera point is the same for every address; only the geocode answer decides the text
        // and the adcode.
        AppRun.cameraStopsAt(map, 31.85, 117.26);
        AppRun.geocodeAnswers(map, address, null, adcode);
        click(map, R.id.btn_submit);
        returnResult(map, form);
        // The form shows the geocoded address with 附近 appended.
        assertEquals(address + "附近", text(form, R.id.tv_job_location));
    }
}

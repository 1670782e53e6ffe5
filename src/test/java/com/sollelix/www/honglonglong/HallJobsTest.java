package com.sollelix.www.honglonglong;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.ViewFlipper;

import com.baimi.comlib.android.widget.FlowLayout;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sollelix.www.honglonglong.common.SimpleWebViewActivity;
import com.sollelix.www.honglonglong.ui.ActivityMain;
import com.sollelix.www.honglonglong.ui.machine.ActivityAddNewMachine;
import com.sollelix.www.honglonglong.ui.map.ActivityMapPointSelection;
import com.sollelix.www.honglonglong.ui.provinceswitch.ActivityProvinceSwitch;
import com.sollelix.www.honglonglong.ui.requirement.ActivityNewsInfoPage;
import com.sollelix.www.honglonglong.ui.requirement.ActivityOfferMoneyWithMachineInfo;
import com.sollelix.www.honglonglong.ui.requirement.ActivityRequirementDetail;
import com.sollelix.www.honglonglong.ui.requirement.ActivityWebRequirementDetail;
import com.sollelix.www.honglonglong.ui.search.ActivitySearchInput;
import com.sollelix.www.honglonglong.ui.search.ActivitySearchResult;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import androidx.test.platform.app.InstrumentationRegistry;


import static com.sollelix.www.honglonglong.AppRun.click;
import static com.sollelix.www.honglonglong.AppRun.data;
import static com.sollelix.www.honglonglong.AppRun.follow;
import static com.sollelix.www.honglonglong.AppRun.launch;
import static com.sollelix.www.honglonglong.AppRun.record;
import static com.sollelix.www.honglonglong.AppRun.returnResult;
import static com.sollelix.www.honglonglong.AppRun.settle;
import static com.sollelix.www.honglonglong.AppRun.shown;
import static com.sollelix.www.honglonglong.AppRun.takePhoto;
import static com.sollelix.www.honglonglong.AppRun.tap;
import static com.sollelix.www.honglonglong.AppRun.type;
import static com.sollelix.www.honglonglong.AppRun.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** H: the hall and needs, each job from the start against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class HallJobsTest {
    /** Each test starts as a new process, against the stand-in's records as loaded. */

    private static String base(String text) {
        return text.replace("{base}", AppRun.server.baseUrl());
    }

    /** Whether the list shows the text in one of its rows, scrolled through from the top. */
    private static boolean listShows(Activity activity, RecyclerView list, String text) {
        // Scrolling starts from the top so that a row above the current position is not missed;
        // each call therefore checks the whole list, not just what is left below.
        top(list);
        // At most 40 steps of almost a screen each; a longer list is reported as not showing the
        // text.
        for (int i = 0; i < 40; i++) {
            // shown() reads the whole screen and any top dialog, not only the list, so a text in
            // the header or the empty view also counts as shown.
            if (shown(activity).contains(text)) {
                return true;
            }
            // The offset before the step, so the loop can tell when the list has stopped moving.
            int offset = list.computeVerticalScrollOffset();
            // One pixel less than the list's height keeps the bottom row of the last view on
            // screen, so no row falls between two steps. With a height of 1000 the offset goes 0,
            // 999, 1998.
            list.scrollBy(0, list.getHeight() - 1);
            // Idling runs the layout the scroll posted; without it the new rows would not be in
            // the view tree yet when shown() reads it.
            shadowOf(Looper.getMainLooper()).idle();
            // An unchanged offset means the end of the list was reached without finding the text,
            // so the loop stops early instead of taking all 40 steps.
            if (list.computeVerticalScrollOffset() == offset) {
                return false;
            }
        }
        return false;
    }

    private static void top(RecyclerView list) {
        // The idle lets the jump to position 0 lay out before the next read of the screen.
        list.scrollToPosition(0);
        shadowOf(Looper.getMainLooper()).idle();
    }

    // H1
    @Test
    public void hallListsTabsRefreshesAndLoadsMore() throws Exception {
        synchronized (data()) {
            JsonArray needs = data().getAsJsonArray("needs");
            // Each of the eight copies of needs[2] gets its own need_id (39501 to 39508) and line
            // id (39601 to 39608), so the copies stay separate records.
            JsonObject template = needs.get(2).getAsJsonObject();
            for (int i = 1; i <= 8; i++) {
                JsonObject n = template.deepCopy();
                n.addProperty("need_id", "3950" + i);
                n.addProperty("need_name", "绍兴滨海新城道路二期第" + i + "标段土方");
                n.getAsJsonArray("machine_info").get(0).getAsJsonObject().addProperty("need_detail_id", "3960" + i);
                // Only the eighth copy loses its area, and it is the one looked for at the end of
                // the load-more check.
                if (i == 8) {
                    n.remove("area"); // a need without its area still shows
                }
                needs.add(n);
            }
        }
        Activity main = launch();
        RecyclerView list = main.findViewById(R.id.main_list);
        assertTrue(shown(main), shown(main).contains("杭州地铁7号线江东段桩基旋挖施工"));

        // Load more: the second page arrives at the end of the list, then the end hint.
        assertTrue(waitFor(() -> listShows(main, list, "没有更多数据了~"), 5000));
        assertTrue(listShows(main, list, "绍兴滨海新城道路二期第8标段土方"));

        // Refresh: a need published meanwhile shows after the refresh button.
        synchronized (data()) {
            // The refreshed need is a copy of needs[1] with a new id 39600 and hot set, added
            // after the first load, so only a fresh request can bring it.
            JsonObject n = data().getAsJsonArray("needs").get(1).getAsJsonObject().deepCopy();
            n.addProperty("need_id", "39600");
            n.addProperty("need_name", "无锡太湖新城地下管廊桩基");
            n.addProperty("hot", true);
            data().getAsJsonArray("needs").add(n);
        }
        // The list goes back to the top first so the refresh button sits at the head of the screen
        // as a user would see it.
        top(list);
        click(main, R.id.btn_refresh);
        assertTrue(listShows(main, list, "无锡太湖新城地下管廊桩基"));

        // The other two tabs: recruit posts and job posts.
        top(list);
        click(main, "招聘司机");
        assertTrue(shown(main), waitFor(() -> shown(main).contains("招聘旋挖钻机机手 2-3人"), 3000));
        // A need from the first tab must not appear anywhere in the recruit list, checked through
        // all its rows.
        assertFalse(listShows(main, list, "杭州地铁7号线江东段桩基旋挖施工"));
        top(list);
        click(main, "司机求职");
        assertTrue(waitFor(() -> shown(main).contains("求职：旋挖钻机机手"), 3000));
        assertTrue(listShows(main, list, "求职：挖掘机机修工"));
    }

    // H2
    @Test
    public void bannerAdvancesAndOpensItsPage() throws Exception {
        Activity main = launch();
        ViewPager pager = main.findViewById(R.id.banner_vp);
        int first = pager.getCurrentItem();
        // The banner advances by itself; waiting up to 10 s for any change of page proves the auto
        // advance runs.
        assertTrue(waitFor(() -> pager.getCurrentItem() != first, 10000));
        settle();
        // Two swipes by hand: the page stays its full time, with no second advance running.
        int count = pager.getAdapter().getCount();
        // Two swipes by hand, wrapping with the modulo: with 3 pages and current item 2, the pager
        // goes to 0, then to 1.
        pager.setCurrentItem((pager.getCurrentItem() + 1) % count);
        pager.setCurrentItem((pager.getCurrentItem() + 1) % count);
        int swiped = pager.getCurrentItem();
        long showTime;
        synchronized (data()) {
            showTime = data().getAsJsonArray("banners").get(swiped).getAsJsonObject().get("show_time").getAsLong();
        }
        // Idling for 100 ms less than the page's full time, for example 4900 ms when show_time is
        // 5, must leave the page in place; an advance still pending from before the swipes would
        // move it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(showTime * 1000 - 100));
        assertEquals(swiped, pager.getCurrentItem());

        JsonObject banner;
        synchronized (data()) {
            banner = data().getAsJsonArray("banners").get(pager.getCurrentItem()).getAsJsonObject().deepCopy();
        }
        assertTrue(shown(main), shown(main).contains(banner.get("title").getAsString()));
        View page = null;
        for (int i = 0; i < pager.getChildCount(); i++) {
            // ViewPager lays its pages side by side, so the shown page's left edge is its index
            // times the pager width; item 2 at a width of 1080 sits at 2160.
            if (pager.getChildAt(i).getLeft() == pager.getCurrentItem() * pager.getWidth()) {
                page = pager.getChildAt(i);
            }
        }
        page.performClick();
        settle();
        SimpleWebViewActivity web = follow();
        assertTrue(shown(web), shown(web).contains(banner.get("title").getAsString()));
        WebView view = web.findViewById(R.id.web_view);
        assertEquals(base(banner.get("url").getAsString()), shadowOf(view).getLastLoadedUrl());
    }

    // H3
    @Test
    public void newsTickerOpensNewsTabsAndCountsAReading() throws Exception {
        Activity main = launch();
        ViewFlipper flipper = main.findViewById(R.id.main_flipper);
        JsonObject news;
        synchronized (data()) {
            // The flipper's shown child index picks the matching news record, whose title the
            // opened page must show.
            news = data().getAsJsonArray("news").get(flipper.getDisplayedChild()).getAsJsonObject().deepCopy();
        }
        flipper.performClick();
        settle();
        ActivityNewsInfoPage page = follow();
        assertTrue(shown(page), waitFor(() -> shown(page).contains(news.get("title").getAsString()), 3000));

        // The "publish" tab lists type 2 news only.
        click(page, "发布");
        assertTrue(waitFor(() -> shown(page).contains("苏州工业园区厂房项目发布冲孔桩需求"), 3000));
        assertFalse(shown(page), shown(page).contains("南京江北新区道路工程土方车队报价中"));

        // tap, not click: the row starts the web screen at once, and follow then opens that
        // screen.
        tap(page, "苏州工业园区厂房项目发布冲孔桩需求");
        SimpleWebViewActivity web = follow();
        assertTrue(shown(web), shown(web).contains("详情"));
        assertEquals(base("{base}/v3/hos/static/news2.html"), shadowOf((WebView) web.findViewById(R.id.web_view)).getLastLoadedUrl());
        assertTrue(waitFor(() -> accessCount("2") == 42, 3000));
    }

    private static int accessCount(String newsId) {
        JsonObject news = record("news", "news_id", newsId);
        // -1 when the record is missing, so a waitFor comparing the count keeps polling instead of
        // failing with a null pointer.
        return news == null ? -1 : news.get("access_count").getAsInt();
    }

    // H4
    @Test
    public void filtersReloadTheList() throws Exception {
        Activity main = launch();
        RecyclerView list = main.findViewById(R.id.main_list);
        // Machine: rotary rigs of any size (the first group's "all").
        tap(main, R.id.filter_cb_machine);
        click(main, "全部");
        assertTrue(listShows(main, list, "合肥高新区安置房项目旋挖桩基"));
        assertFalse(listShows(main, list, "南京江北新区道路工程土方外运"));

        // Tag: housing projects, on top of the machine.
        top(list);
        tap(main, R.id.filter_cb_tag);
        tap(main, "房建项目");
        // The tag is added on top of the machine filter, so the list must keep the rig need and
        // drop the metro one.
        click(main, "确定");
        assertTrue(listShows(main, list, "合肥高新区安置房项目旋挖桩基"));
        assertFalse(listShows(main, list, "杭州地铁7号线江东段桩基旋挖施工"));

        // Area: nothing in Beijing, the empty view shows.
        top(list);
        pickArea(main, "北京");
        // No need lies in Beijing, so the list shows its empty view and none of the earlier rows.
        assertTrue(listShows(main, list, "暂无相关数据"));
        assertFalse(listShows(main, list, "合肥高新区安置房项目旋挖桩基"));
        // Another tag keeps the area.
        top(list);
        tap(main, R.id.filter_cb_tag);
        tap(main, "房建项目");
        click(main, "确定");
        // A second tag choice keeps the Beijing area, so the list stays empty.
        assertTrue(listShows(main, list, "暂无相关数据"));

        // Job posts by post: the picker's first entry.
        top(list);
        click(main, "司机求职");
        tap(main, R.id.filter_job_post_tag);
        // "确定" with nothing picked takes the picker's first entry; the screen then shows "机手" and
        // only the matching job post.
        click(main, "确定");
        assertTrue(shown(main), shown(main).contains("机手"));
        assertTrue(listShows(main, list, "求职：旋挖钻机机手"));
        assertFalse(listShows(main, list, "求职：挖掘机机修工"));

        // Back on the needs tab its filters start over, so Beijing again narrows the list again.
        top(list);
        click(main, "机械需求");
        // After coming back, the needs tab shows its full list again, and the Beijing area empties
        // it once more, proving the earlier filters were dropped.
        assertTrue(listShows(main, list, "合肥高新区安置房项目旋挖桩基"));
        top(list);
        pickArea(main, "北京");
        assertTrue(listShows(main, list, "暂无相关数据"));
    }

    /** The hall's area picker: the province tapped, the picker closed and its result handed back. */
    private static void pickArea(Activity main, String province) {
        tap(main, R.id.filter_area_tag);
        // The area picker is a separate screen; follow opens it from the intent the hall started.
        ActivityProvinceSwitch area = follow();
        tap(area, province);
        // Tapping a province must finish the picker by itself; returnResult then hands its result
        // to the hall and destroys it.
        assertTrue(area.isFinishing());
        returnResult(area, main);
    }

    /** The order this test made: the stand-in puts new ones first, under the ids it gives out. */
    private static JsonObject newOrder() {
        synchronized (data()) {
            JsonObject first = data().getAsJsonArray("orders").get(0).getAsJsonObject();
            return first.get("order_id").getAsInt() >= 90000 ? first.deepCopy() : null;
        }
    }

    // H5
    @Test
    public void searchKeepsHistoryAndOpensADetail() throws Exception {
        Activity main = launch();
        // The login screen opens and finishes separately; main stays the same activity object.
        AppRun.login("13800000001");
        tap(main, R.id.main_fragment_search_layout);
        ActivitySearchInput input = follow();
        assertTrue(shown(input), shown(input).contains("土方"));

        // Empty key: nothing opens.
        tap(input, R.id.btn_search);
        // With an empty key nothing may start, so the input screen has no next started activity.
        assertNull(shadowOf(input).getNextStartedActivity());

        // Typing lists the matching hot words.
        type(input, R.id.tv_sub_title, "桩");
        ListView keys = input.findViewById(R.id.search_filter_key_list);
        assertEquals(View.VISIBLE, keys.getVisibility());
        // Typing "桩" must list exactly one hot word, "桩基".
        assertEquals(1, keys.getCount());
        assertEquals("桩基", keys.getItemAtPosition(0));
        type(input, R.id.tv_sub_title, "桩基");
        tap(input, R.id.btn_search);
        ActivitySearchResult result = follow();
        RecyclerView list = result.findViewById(R.id.main_list);
        assertTrue(shown(result), shown(result).contains("杭州地铁7号线江东段桩基旋挖施工"));
        assertTrue(listShows(result, list, "合肥高新区安置房项目旋挖桩基"));
        assertFalse(listShows(result, list, "南京江北新区道路工程土方外运"));

        // The searched key joins the history, which can be cleared (the result screen, still open, has set its result).
        shadowOf(input).receiveResult(result.getIntent(), shadowOf(result).getResultCode(),
                shadowOf(result).getResultIntent());
        settle();
        View history = input.findViewById(R.id.history_container);
        assertEquals(View.VISIBLE, history.getVisibility());
        tap(input, R.id.history_clear_btn);
        // Clearing asks for confirmation; after "确定" the history block is hidden.
        tap(input, "确定");
        assertEquals(View.GONE, history.getVisibility());

        // A result row opens the need's detail.
        top(list);
        tap(result, "杭州地铁7号线江东段桩基旋挖施工");
        ActivityRequirementDetail detail = follow();
        assertTrue(shown(detail), shown(detail).contains("浙江省杭州市萧山区"));
    }

    // H6
    @Test
    public void needDetailShowsItsLinesImagesAndMap() throws Exception {
        Activity main = launch();
        AppRun.login("13800000001");
        tap(main, "杭州地铁7号线江东段桩基旋挖施工");
        ActivityRequirementDetail detail = follow();
        RecyclerView list = detail.findViewById(R.id.order_list);
        // The need's lines: one can take my machine, the other none of mine.
        assertTrue(waitFor(() -> listShows(detail, list, "去添加机械抢活"), 3000));
        assertTrue(listShows(detail, list, "去抢活"));

        top(list);
        String shown = shown(detail);
        assertTrue(shown, shown.contains("杭州地铁7号线江东段桩基旋挖施工"));
        assertTrue(shown, shown.contains("XQ202407001"));
        assertTrue(shown, shown.contains("场地已平整，可24小时施工，需自带操作手"));

        // The need's pictures open large.
        FlowLayout images = detail.findViewById(R.id.img_container);
        // Two pictures; opening the second shows a viewer reading "2/2". It is dismissed so later
        // reads of the top dialog do not include it.
        assertEquals(2, images.getChildCount());
        images.getChildAt(1).performClick();
        settle();
        assertTrue(shown(detail), shown(detail).contains("2/2"));
        ShadowDialog.getLatestDialog().dismiss();

        // The address opens the map, to look only.
        top(list);
        tap(detail, "浙江省杭州市萧山区");
        // The map intent is read directly instead of through follow, so its for_show flag can be
        // checked before the map opens.
        Intent map = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ActivityMapPointSelection.class.getName(), map.getComponent().getClassName());
        assertTrue(map.getBooleanExtra("ActivityMapPointSelection.for_show", false));
        ActivityMapPointSelection shownMap = AppRun.open(ActivityMapPointSelection.class, map);
        assertTrue(shown(shownMap), shown(shownMap).contains("浙江省杭州市萧山区"));
    }

    // H7
    @Test
    public void offerWithMyMachineThenGoToOrders() throws Exception {
        synchronized (data()) {
            // A copy of machines[1] with a new id 20009, name HLL-XW-003 and status 1 is added
            // before launch, so two of the user's rigs fit the rig line.
            JsonObject rig = data().getAsJsonArray("machines").get(1).getAsJsonObject().deepCopy();
            rig.addProperty("machineid", "20009");
            rig.addProperty("name", "HLL-XW-003");
            rig.addProperty("status", 1);
            data().getAsJsonArray("machines").add(rig);
        }
        Activity main = launch();
        AppRun.login("13800000001");
        assertTrue(listShows(main, main.findViewById(R.id.main_list), "去抢活"));
        tap(main, "去抢活");
        ActivityRequirementDetail detail = follow();
        RecyclerView rows = detail.findViewById(R.id.order_list);

        // No machine of mine fits the excavator line: adding one is offered.
        assertTrue(waitFor(() -> listShows(detail, rows, "去添加机械抢活"), 3000));
        tap(detail, "去添加机械抢活");
        Intent add = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ActivityAddNewMachine.class.getName(), add.getComponent().getClassName());
        // Adding a machine for the excavator line must pass type_id 4 to the add screen.
        assertEquals(4, add.getIntExtra("ActivityAddNewMachine.type_id", 0));

        // Two of my rigs are free for the rig line: I pick them, then drop one.
        assertTrue(listShows(detail, rows, "去抢活"));
        tap(detail, "去抢活");
        assertTrue(shown(detail), shown(detail).contains("您有 2 台机械符合要求"));
        tap(detail, "确定");
        // Confirming with no rig picked is refused with a toast.
        assertEquals("请选择至少一个机械", AppRun.toast());
        tap(detail, "机械编号：HLL-XW-002");
        tap(detail, "机械编号：HLL-XW-003");
        tap(detail, "确定");
        assertTrue(listShows(detail, rows, "HLL-XW-003"));
        assertTrue(listShows(detail, rows, "HLL-XW-002"));
        // findText takes the first "删除" in view order; the next line checks that it removed
        // HLL-XW-002.
        tap(detail, "删除");
        assertFalse(listShows(detail, rows, "HLL-XW-002"));

        // Without a price the offer is refused.
        assertTrue(listShows(detail, rows, "确认报价"));
        tap(detail, "确认报价");
        // The refusal names the line, so only the toast's fixed start and end are compared.
        assertTrue(AppRun.toast(), AppRun.toast().startsWith("请填写 ") && AppRun.toast().endsWith(" 的报价"));
        assertNull(newOrder());

        type(detail, R.id.input_punche_money, "3000");
        type(detail, R.id.input_work_in_money, "500");
        click(detail, "确认报价");
        JsonObject order = newOrder();
        // The order holds the line, the rig left in the list (20009), both prices and the
        // logged-in user 10001.
        assertEquals("31001", order.get("need_detail_id").getAsString());
        assertEquals("20009", order.get("machine_id").getAsString());
        assertEquals(3000, order.get("money").getAsDouble(), 0);
        assertEquals(500, order.get("inmoney").getAsDouble(), 0);
        assertEquals("10001", order.get("userid").getAsString());
        // The offered rig and its price row leave the list.
        assertFalse(listShows(detail, rows, "HLL-XW-003"));
        assertFalse(listShows(detail, rows, "确认报价"));

        // The success dialog leads to the orders tab.
        assertTrue(shown(detail), shown(detail).contains("报价已提交，请留意订单中的报价结果"));
        tap(detail, "查看报价");
        Intent toOrders = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(R.id.main_order_rb, toOrders.getIntExtra(ActivityMain.SHOW_TYPE, 0));
        // The started intent is handed to the open main screen through onNewIntent, which must
        // switch to the orders tab.
        InstrumentationRegistry.getInstrumentation().callActivityOnNewIntent(main, toOrders);
        settle();
        assertTrue(((RadioButton) main.findViewById(R.id.main_order_rb)).isChecked());
    }

    // H8
    @Test
    public void offerWithMachineInfoAndPhotos() throws Exception {
        Activity main = launch();
        AppRun.login("13800000001");
        RecyclerView hall = main.findViewById(R.id.main_list);
        assertTrue(listShows(main, hall, "宁波杭州湾新区污水管网顶管施工"));
        tap(main, "宁波杭州湾新区污水管网顶管施工");
        ActivityRequirementDetail detail = follow();
        assertTrue(waitFor(() -> shown(detail).contains("XQ202407007"), 3000));
        // Any machine may be offered for this "other" line, with its details.
        assertTrue(listShows(detail, detail.findViewById(R.id.order_list), "去添加机械抢活"));
        tap(detail, "去添加机械抢活");
        ActivityOfferMoneyWithMachineInfo offer = follow();
        assertTrue(shown(offer), shown(offer).contains("元/米"));

        // The checks, in the code's order.
        tap(offer, "确认报价");
        // The checks run in the code's order: an empty price and a lone "." are both invalid, then
        // brand, model and the two photos.
        assertEquals("请输入有效的价格", AppRun.toast());
        type(offer, R.id.offer_money, ".");
        tap(offer, "确认报价");
        assertEquals("请输入有效的价格", AppRun.toast());
        type(offer, R.id.offer_money, "85");
        tap(offer, "确认报价");
        assertEquals("机械品牌不能为空", AppRun.toast());
        type(offer, R.id.offer_machine_brand, "徐工");
        tap(offer, "确认报价");
        assertEquals("机械型号不能为空", AppRun.toast());
        type(offer, R.id.offer_machine_model, "XDN1200");
        tap(offer, "确认报价");
        assertEquals("机械整机照片不能为空", AppRun.toast());

        // Tapping the layout opens the picture dialog; takePhoto taps "拍照", writes a JPEG where
        // the app asked for it, and returns OK.
        tap(offer, R.id.offer_machine_jxzj_layout);
        takePhoto(offer);
        tap(offer, "确认报价");
        assertEquals("机械铭牌照片不能为空", AppRun.toast());
        tap(offer, R.id.offer_machine_jxmp_layout);
        takePhoto(offer);

        tap(offer, "确认报价");
        // With every field set the offer screen finishes on its own.
        assertTrue(waitFor(offer::isFinishing, 3000));
        assertEquals("报价成功", AppRun.toast());
        JsonObject order = newOrder();
        assertEquals("31009", order.get("need_detail_id").getAsString());
        assertEquals("徐工", order.get("brands").getAsString());
        assertEquals("XDN1200", order.get("model").getAsString());
        assertEquals(85, order.get("money").getAsDouble(), 0);
        assertTrue(order.has("jxzj") && order.has("cpmp"));
    }

    // H9
    @Test
    public void webNeedCallsItsContactAndRecordsTheCall() throws Exception {
        Activity main = launch();
        AppRun.login("13800000001");
        RecyclerView hall = main.findViewById(R.id.main_list);
        assertTrue(listShows(main, hall, "宁波北仑港区码头改造工程招履带吊"));
        tap(main, "宁波北仑港区码头改造工程招履带吊");
        ActivityWebRequirementDetail web = follow();
        String shown = shown(web);
        assertTrue(shown, shown.contains("宁波北仑港区码头改造工程招履带吊"));
        assertTrue(shown, shown.contains("80吨"));
        // The contact shows masked on screen; the call itself uses the full number.
        assertTrue(shown, shown.contains("138****0005"));

        tap(web, "拨打电话");
        assertTrue(shown(web), waitFor(() -> shown(web).contains("确认拨打电话"), 3000));
        // The call permission is granted only after the confirm dialog shows and before "拨打" is
        // pressed.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        click(web, "拨打");
        Intent call = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:13805740005", call.getDataString());
        assertTrue(waitFor(() -> record("needs", "need_id", "30005").get("replay_num").getAsInt() == 4, 3000));
        assertEquals("10001", record("web_orders", "need_id", "30005").get("userid").getAsString());

        // From the search results the call goes to the same contact.
        tap(main, R.id.main_fragment_search_layout);
        ActivitySearchInput input = follow();
        type(input, R.id.tv_sub_title, "码头");
        tap(input, R.id.btn_search);
        ActivitySearchResult result = follow();
        tap(result, "宁波北仑港区码头改造工程招履带吊");
        // The confirm dialog of the search result shows the full number next to its title, the two
        // joined by " | " as shown() joins texts.
        assertTrue(shown(result), waitFor(() -> shown(result).contains("确认拨打电话 | 13805740005"), 3000));
        click(result, "拨打");
        assertEquals("tel:13805740005", shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getDataString());
    }
}

/*
 * Robolectric tests for the machine screens: the list by status tab, adding a machine with type,
 * size, brand, photos and a map point, drafts, viewing, editing, deleting and moving one, the map
 * point picker and the catalogue refresh. Each test reaches the machine list through myMachines,
 * drives the screens with AppRun helpers, and checks toasts, shown texts and stored records. The
 * map and search SDKs do not run here. The tests play their callbacks instead: camera stops and
 * geocode answers through AppRun, place search results set through reflection on the picker's
 * search manager, location fixes passed to onLocationChanged and touch events sent to the map
 * view.
 */
package com.sollelix.www.honglonglong;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;

import com.amap.api.location.AMapLocation;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.baimi.comlib.android.widget.loopview.LoopView;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.sollelix.www.honglonglong.common.MachineTypeHelper;
import com.sollelix.www.honglonglong.dialog.DialogBigImageShow;
import com.sollelix.www.honglonglong.ui.ActivityMain;
import com.sollelix.www.honglonglong.ui.machine.ActivityAddNewMachine;
import com.sollelix.www.honglonglong.ui.machine.ActivityMachineBrandSelection;
import com.sollelix.www.honglonglong.ui.machine.ActivityMachineManager;
import com.sollelix.www.honglonglong.ui.map.ActivityMapPointSelection;
import com.sollelix.www.honglonglong.ui.map.CitySearchManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;


import static com.sollelix.www.honglonglong.AppRun.cameraStopsAt;
import static com.sollelix.www.honglonglong.AppRun.click;
import static com.sollelix.www.honglonglong.AppRun.clickInRow;
import static com.sollelix.www.honglonglong.AppRun.follow;
import static com.sollelix.www.honglonglong.AppRun.geocodeAnswers;
import static com.sollelix.www.honglonglong.AppRun.mapDelegate;
import static com.sollelix.www.honglonglong.AppRun.record;
import static com.sollelix.www.honglonglong.AppRun.returnResult;
import static com.sollelix.www.honglonglong.AppRun.settle;
import static com.sollelix.www.honglonglong.AppRun.shown;
import static com.sollelix.www.honglonglong.AppRun.takePhoto;
import static com.sollelix.www.honglonglong.AppRun.text;
import static com.sollelix.www.honglonglong.AppRun.texts;
import static com.sollelix.www.honglonglong.AppRun.toast;
import static com.sollelix.www.honglonglong.AppRun.type;
import static com.sollelix.www.honglonglong.AppRun.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** M: my machines, adding / saving / editing / deleting / moving one, the map point picker, the catalogues. */
@RunWith(RobolectricTestRunner.class)
public class MachineJobsTest {

    /** Each test starts as a new process, with the default records. */

    // M1
    @Test
    public void myMachinesByStatusTab() throws Exception {
        // This phone belongs to user 10001, the owner of the machines checked below.
        ActivityMachineManager list = myMachines("13800000001");
        String shown = shown(list);
        // The first tab lists the machines not on sale (CL and WJ); the on-sale XW machines stay
        // hidden until their tab is chosen.
        assertTrue(shown, shown.contains("机械编号：HLL-CL-001") && shown.contains("机械编号：HLL-WJ-001"));
        assertFalse(shown, shown.contains("HLL-XW-001"));

        click(list, "在售");
        // Switching tabs loads the list again, so the test waits for a known row.
        assertTrue(waitFor(() -> texts(list).contains("机械编号：HLL-XW-001"), 5000));
        shown = shown(list);
        assertTrue(shown, shown.contains("机械编号：HLL-XW-002") && shown.contains("三一重工 SR285R"));
        assertFalse(shown, shown.contains("HLL-CL-001"));
    }

    // M1 check: the boss whose machines a manager looks after can neither add nor move one
    @Test
    public void addingIsLeftToTheMachineManager() throws Exception {
        // The user behind this phone is turned away from adding with a toast.
        ActivityMachineManager list = myMachines("13800000004");
        click(list, "添加");
        assertEquals("让机械管理员来添加机械吧", toast());
        // A null follow shows that no add screen was started.
        assertNull(follow());
        click(list, "在售");
        assertTrue(waitFor(() -> shown(list).contains("ZR280C"), 5000));
        // This user's on-sale machines show no move button.
        assertFalse(shown(list), shown(list).contains("移动位置"));
    }

    // M2
    @Test
    public void addMachineWithTypeSizeBrandPhotoAndPlace() throws Exception {
        ActivityMachineManager list = myMachines("13800000001");
        // The type and size options depend on the loaded catalogue, so the test waits for its
        // timestamp before opening the add form.
        assertTrue(waitFor(() -> "20240701".equals(MachineTypeHelper.getInstance().getmStaticInfo().getTimestamp()), 5000));
        click(list, "添加");
        ActivityAddNewMachine add = follow();

        // An empty form is refused first for the missing brand.
        click(add, R.id.btn_submit);
        assertEquals("请填写机械品牌", toast());

        click(add, R.id.btn_change);
        click(add, "挖掘机");
        assertEquals("挖掘机", text(add, R.id.text_machine_type_name));

        click(add, R.id.machine_input_size_tv);
        ((LoopView) ShadowDialog.getLatestDialog().findViewById(R.id.sub_machine_type)).setCurrentPosition(2);
        click(add, "确定");
        assertEquals("大挖(>30吨)", text(add, R.id.machine_input_size_tv));

        click(add, R.id.machine_input_brand_layout);
        ActivityMachineBrandSelection brands = follow();
        // The brand list loads after the screen opens.
        assertTrue(waitFor(() -> AppRun.findText(brands, "卡特彼勒") != null, 5000));
        click(brands, "卡特彼勒");
        returnResult(brands, add);
        assertEquals("卡特彼勒", text(add, R.id.machine_input_brand));

        type(add, R.id.machine_input_type, "CAT336GC");
        click(add, R.id.machine_info_address_layout);
        ActivityMapPointSelection map = follow();
        cameraStopsAt(map, 30.2101, 120.2101);
        // Unlike the job tests, this geocode answer includes the city.
        geocodeAnswers(map, "浙江省杭州市滨江区长河街道", "杭州市", "330108");
        click(map, R.id.btn_submit);
        returnResult(map, add);
        assertEquals("浙江省杭州市滨江区长河街道附近", text(add, R.id.machine_info_address));

        // A new machine needs its nameplate and front photos.
        click(add, R.id.btn_submit);
        assertEquals("请上传机械产品铭牌照片", toast());
        click(add, R.id.machine_input_jxmp_layout);
        // The first tap on the nameplate field shows the example prompt before the photo is taken.
        assertTrue(texts(add).contains("按照示例图，上传机械铭牌清晰照片"));
        takePhoto(add);
        click(add, R.id.btn_submit);
        assertEquals("请上传机械正面照片", toast());
        click(add, R.id.machine_input_jxzj_layout);
        takePhoto(add);

        click(add, R.id.btn_submit);
        assertTrue(waitFor(add::isFinishing, 5000));
        // The stored record: type 4 for the excavator, size 403 from the third size entry, action
        // 1 for a submitted machine and the picked latitude.
        JsonObject m = record("machines", "model", "CAT336GC");
        assertEquals("卡特彼勒", m.get("brands").getAsString());
        assertEquals(4, m.get("type").getAsInt());
        assertEquals(403, m.get("size").getAsInt());
        assertEquals(1, m.get("action").getAsInt());
        assertEquals(30.2101, m.get("lat").getAsDouble(), 1e-6);
        assertFalse(m.get("cpmp").getAsString().isEmpty());
        // Exactly one record has this model, so the submit stored the machine once.
        synchronized (AppRun.data()) {
            assertEquals(1, AppRun.data().getAsJsonArray("machines").asList().stream()
                    .filter(e -> new JsonPrimitive("CAT336GC").equals(e.getAsJsonObject().get("model"))).count());
        }

        // Returning the add form's result makes the list reload and show the new machine.
        returnResult(add, list);
        assertTrue(waitFor(() -> texts(list).contains("卡特彼勒 CAT336GC"), 5000));
    }

    // M3
    @Test
    public void saveMachineDraft() throws Exception {
        ActivityMachineManager list = myMachines("13800000001");
        click(list, "添加");
        ActivityAddNewMachine add = follow();
        // Only the model is filled; a draft is kept anyway.
        type(add, R.id.machine_input_type, "SR155");
        click(add, "暂存");
        assertTrue(waitFor(add::isFinishing, 5000));
        JsonObject m = record("machines", "model", "SR155");
        // Drafts are stored with action 0, against 1 for submitted machines.
        assertEquals(0, m.get("action").getAsInt());
        assertEquals("10001", m.get("userid").getAsString());
    }

    // M4
    @Test
    public void viewThenEditMachine() throws Exception {
        ActivityMachineManager list = myMachines("13800000001");
        click(list, "在售");
        assertTrue(waitFor(() -> texts(list).contains("机械编号：HLL-XW-001"), 5000));
        // Tapping the row itself opens the machine read-only, while the row's change button opens
        // it for editing.
        AppRun.row(list, "机械编号：HLL-XW-001").performClick();
        ActivityAddNewMachine view = follow();
        assertTrue(waitFor(() -> "SR285R".equals(text(view, R.id.machine_input_type)), 5000));
        assertEquals("机械详情", text(view, R.id.tv_sub_title));
        assertEquals("三一重工", text(view, R.id.machine_input_brand));
        // The read-only view has no submit button.
        assertEquals(View.GONE, view.findViewById(R.id.btn_submit).getVisibility());
        click(view, R.id.machine_input_jxmp_layout);
        // In the read-only view the nameplate tap opens a large image dialog instead of taking a
        // photo.
        Dialog big = ShadowDialog.getLatestDialog();
        assertTrue(big.isShowing() && big instanceof DialogBigImageShow);
        big.dismiss();
        click(view, R.id.machine_info_address_layout);
        ActivityMapPointSelection map = follow();
        // The map opens in display mode at the machine's address, again without a submit button.
        assertEquals("坐标显示", text(map, R.id.tv_sub_title));
        assertEquals("浙江省杭州市萧山区红山农场", text(map, R.id.text_select_poi_address));
        assertEquals(View.GONE, map.findViewById(R.id.btn_submit).getVisibility());

        // The list stays usable while the view and its map are still open.
        click(list, "非在售");
        assertTrue(texts(list).toString(), waitFor(() -> texts(list).contains("机械编号：HLL-WJ-001"), 5000));
        // The change button of this row opens the same form for editing.
        clickInRow(list, "机械编号：HLL-WJ-001", R.id.machine_btn_change);
        ActivityAddNewMachine edit = follow();
        assertTrue(waitFor(() -> "CAT320GC".equals(text(edit, R.id.machine_input_type)), 5000));
        assertEquals("修改机械", text(edit, R.id.tv_sub_title));
        type(edit, R.id.machine_input_type, "CAT320GX");
        click(edit, R.id.btn_submit);
        // The edit is refused until this machine gets a front photo.
        assertEquals("请上传机械正面照片", toast());
        click(edit, R.id.machine_input_jxzj_layout);
        takePhoto(edit);
        click(edit, R.id.btn_submit);
        assertTrue(waitFor(edit::isFinishing, 5000));
        // HLL-WJ-001 is machineid 20004; the edit changes its model and stays submitted with
        // action 1.
        JsonObject m = record("machines", "machineid", "20004");
        assertEquals("CAT320GX", m.get("model").getAsString());
        assertEquals(1, m.get("action").getAsInt());
        assertFalse(m.get("jxzj").getAsString().isEmpty());
    }

    // M5
    @Test
    public void deleteMachine() throws Exception {
        ActivityMachineManager list = myMachines("13800000001");
        // The row's delete button asks for confirmation first.
        clickInRow(list, "机械编号：HLL-CL-001", R.id.machine_btn_delete);
        assertTrue(texts(list).contains("删除后将不可恢复，确认删除吗？"));
        // The confirm dialog's delete button sends the delete; the CL row (machineid 20003) leaves
        // the list and the store.
        click(list, "删除");
        assertTrue(waitFor(() -> !texts(list).contains("机械编号：HLL-CL-001"), 5000));
        assertEquals("删除成功", toast());
        assertNull(record("machines", "machineid", "20003"));
        assertTrue(texts(list).contains("机械编号：HLL-WJ-001"));
    }

    // M6
    @Test
    public void moveMachineOnTheMap() throws Exception {
        ActivityMachineManager list = myMachines("13800000001");
        click(list, "在售");
        assertTrue(waitFor(() -> texts(list).contains("机械编号：HLL-XW-001"), 5000));
        // The row's move button opens the map picker at the machine's present place.
        clickInRow(list, "机械编号：HLL-XW-001", R.id.change_location_view);
        ActivityMapPointSelection map = follow();
        assertTrue(text(map, R.id.text_select_poi_address).startsWith("浙江省杭州市萧山区红山农场"));
        cameraStopsAt(map, 30.3001, 120.3001);
        geocodeAnswers(map, "浙江省杭州市余杭区临平街道", "杭州市", "330113");
        click(map, R.id.btn_submit);
        // The list takes the picked point from the result and stores the new address.
        returnResult(map, list);
        assertTrue(waitFor(() -> "地址更新成功".equals(toast()), 5000));
        // Machine 20001 now has the new address, adcode and longitude.
        JsonObject m = record("machines", "machineid", "20001");
        assertEquals("浙江省杭州市余杭区临平街道附近", m.get("address").getAsString());
        assertEquals("330113", m.get("adcode").getAsString());
        assertEquals(120.3001, m.get("lon").getAsDouble(), 1e-6);
        assertTrue(waitFor(() -> texts(list).contains("浙江省杭州市余杭区临平街道附近"), 5000));
    }

    // M7
    @Test
    public void seeRefusalMessage() throws Exception {
        ActivityMachineManager list = myMachines("13800000001");
        // The message button of a refused machine shows the reason for the refusal.
        clickInRow(list, "机械编号：HLL-WJ-001", R.id.machine_msg);
        assertTrue(texts(list).contains("产品铭牌照片不清晰，请重新上传"));
    }

    // M8
    @Test
    public void pickPointOnTheMap() throws Exception {
        ActivityMachineManager list = myMachines("13800000001");
        click(list, "添加");
        ActivityAddNewMachine add = follow();
        click(add, R.id.machine_info_address_layout);
        ActivityMapPointSelection map = follow();

        // no fix yet (here the location service reports a failure): the button says so
        click(map, "我的位置");
        // The current toast names the location (定位) failure.
        assertTrue(toast(), toast().contains("定位"));
        AMapLocation fix = new AMapLocation("gps");
        fix.setLatitude(30.2741);
        fix.setLongitude(120.1551);
        // A fix handed in as the location SDK would call it.
        map.onLocationChanged(fix);
        // the first fix brings the camera from the default centre to the user
        assertEquals(30.2741, camera(map).latitude, 5e-4);
        // With a fix known, the button takes the camera back to it.
        click(map, "我的位置");
        assertEquals(30.2741, camera(map).latitude, 5e-4);
        geocodeAnswers(map, "浙江省杭州市西湖区北山街道", "杭州市", "330106");
        // The address label appends a hint that a tap changes the address.
        assertEquals("浙江省杭州市西湖区北山街道附近 (点击修改地址)", text(map, R.id.text_select_poi_address));

        // a tap on the map selects the tapped point; a tap on its address brings it to the centre
        View mapView = (View) mapDelegate(map);
        // A tap 120 pixels right of and below the centre selects that point; the label first shows
        // that the lookup is running.
        touch(mapView, mapView.getWidth() / 2f + 120, mapView.getHeight() / 2f + 120);
        assertTrue(text(map, R.id.text_select_poi_address).startsWith("正在查找地址..."));
        geocodeAnswers(map, "浙江省杭州市西湖区西溪街道", "杭州市", "330106");
        assertTrue(text(map, R.id.text_select_poi_address).startsWith("浙江省杭州市西湖区西溪街道附近"));
        // Tapping the address brings the tapped point to the centre; 120 pixels moves the camera
        // between 0.001 and 0.01 degrees at this zoom.
        click(map, R.id.text_select_poi_address);
        double moved = Math.abs(camera(map).latitude - 30.2741) + Math.abs(camera(map).longitude - 120.1551);
        assertTrue("moved " + moved, moved > 1e-3 && moved < 0.01);
        click(map, "我的位置");
        assertEquals(30.2741, camera(map).latitude, 5e-4);
        assertEquals(120.1551, camera(map).longitude, 5e-4);

        // the search panel: another city from group_city.json, then a place found there
        click(map, "搜索地址");
        View panel = map.findViewById(R.id.search_address_view);
        assertEquals(View.VISIBLE, panel.getVisibility());
        // The city button opens the city list, which the typed pinyin then filters.
        click(map, "杭州市 ▼");
        type(map, R.id.city_search_input, "nanjing");
        // settle lets the filtered rows update before one is chosen.
        settle();
        clickRow(map, "南京");
        assertTrue(texts(map).contains("南京 ▼"));
        type(map, R.id.city_search_input, "新街口");
        settle();
        // The place search for 新街口 in 南京 is answered with one place.
        poiSearchAnswers(map, "新街口", "南京", new PoiItem("B001", new LatLonPoint(32.0416, 118.7784), "新街口广场", "南京市秦淮区中山路"));
        clickRow(map, "新街口广场");
        // Choosing a found place closes the panel and centres the camera on it.
        assertEquals(View.GONE, panel.getVisibility());
        assertEquals(32.0416, camera(map).latitude, 5e-4);
        geocodeAnswers(map, "江苏省南京市秦淮区新街口街道", "南京市", "320104");

        click(map, R.id.btn_submit);
        // The result intent is read from the map activity itself, since no caller takes it here.
        Intent result = shadowOf(map).getResultIntent();
        assertEquals("江苏省南京市秦淮区新街口街道附近", result.getStringExtra(ActivityMapPointSelection.LOCATION_ADDRESS));
        assertEquals("320104", result.getStringExtra(ActivityMapPointSelection.LOCATION_ADCODE));
        assertEquals(32.0416, result.getDoubleExtra(ActivityMapPointSelection.LOCATION_LAT, 0), 5e-4);
        assertEquals(118.7784, result.getDoubleExtra(ActivityMapPointSelection.LOCATION_LNG, 0), 5e-4);
    }

    // M9
    @Test
    public void catalogueUpdatesFromTheServer() throws Exception {
        ActivityMachineManager list = myMachines("13800000001");
        assertTrue(waitFor(() -> "20240701".equals(MachineTypeHelper.getInstance().getmStaticInfo().getTimestamp()), 5000));
        click(list, "添加");
        ActivityAddNewMachine add = follow();
        click(add, R.id.btn_change);
        // The type picker offers the types from the updated catalogue: 履带吊 and 冲击钻机 are there,
        // 汽车起重机 is not.
        List<String> shown = texts(add);
        assertTrue(shown.toString(), shown.contains("履带吊") && shown.contains("冲击钻机"));
        assertFalse(shown.toString(), shown.contains("汽车起重机"));
        click(add, "长螺旋钻机");
        click(add, R.id.machine_input_brand_layout);
        ActivityMachineBrandSelection brands = follow();
        assertTrue(waitFor(() -> AppRun.findText(brands, "郑州勘察") != null, 5000));
        // The updated catalogue is kept as machine_type.json in the app's files directory.
        assertTrue(new File(add.getFilesDir(), "machine_type.json").exists());
    }

    // ------------------------------------------------------------------ helpers

    /** Start, log in, "my" tab, my machines with its first list loaded. */
    private static ActivityMachineManager myMachines(String phone) throws Exception {
        // Unlike the job tests, no closeFinished follows the login here.
        ActivityMain main = (ActivityMain) AppRun.launch();
        AppRun.login(phone);
        click(main, R.id.main_my_rb);
        click(main, R.id.layout_to_machine);
        ActivityMachineManager list = follow();
        assertNotNull(list);
        // The list is ready once it shows a machine row or its no-machine message, whichever comes
        // first.
        waitFor(() -> texts(list).stream().anyMatch(t -> t.startsWith("机械编号"))
                || list.findViewById(R.id.no_machine_msg).getVisibility() == View.VISIBLE, 5000);
        return list;
    }

    /** A tap on the row of a list (ListView) that shows this text. */
    private static void clickRow(Activity activity, String text) {
        // The assertion message lists the texts shown, so a missing row is easy to spot.
        View v = AppRun.findText(activity, text);
        assertNotNull(text + " not shown: " + texts(activity), v);
        // Climbs from the text view to the row view that is a direct child of the AdapterView,
        // since only that view has a list position.
        while (!(v.getParent() instanceof AdapterView)) {
            v = (View) v.getParent();
        }
        AdapterView<?> list = (AdapterView<?>) v.getParent();
        int position = list.getPositionForView(v);
        // performItemClick runs the list's item listener as a real tap would, with the row's
        // position and id.
        list.performItemClick(v, position, list.getItemIdAtPosition(position));
        settle();
    }

    // The map service is not here: its callbacks are called the way the SDK calls them.

    /** Where the map's camera is. */
    private static LatLng camera(ActivityMapPointSelection map) throws Exception {
        // The camera target is read from the map delegate, not from the SDK view.
        return mapDelegate(map).getCameraPosition().target;
    }

    /** The place search that the panel started answers with these places. */
    private static void poiSearchAnswers(ActivityMapPointSelection map, String key, String city, PoiItem... pois) throws Exception {
        // The picker keeps its city search manager in a private field, reached by reflection.
        Field f = ActivityMapPointSelection.class.getDeclaredField("searchManager");
        f.setAccessible(true);
        CitySearchManager panel = (CitySearchManager) f.get(map);
        // The query mirrors the panel's search: keyword, no type filter, the city, 20 results per
        // page, the first page and the results limited to the city.
        PoiSearch.Query q = new PoiSearch.Query(key, "", city);
        q.setPageSize(20);
        q.setPageNum(0);
        q.setCityLimit(true);
        ArrayList<PoiItem> items = new ArrayList<>();
        java.util.Collections.addAll(items, pois);
        // 1000 is the AMap success code, so the panel treats the result as a good answer.
        panel.onPoiSearched(PoiResult.createPagedResult(q, null, null, null, 20, 1, items), 1000);
        settle();
    }

    private static void touch(View view, float x, float y) {
        // Down and up at the same point 60 ms apart make a tap.
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, x, y, 0));
        settle();
    }
}

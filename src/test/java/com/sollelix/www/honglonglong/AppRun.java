package com.sollelix.www.honglonglong;

import android.app.Activity;
import android.app.Dialog;
import android.app.Instrumentation;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.amap.api.interfaces.IAMap;
import com.amap.api.maps2d.model.CameraPosition;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeAddress;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sollelix.www.honglonglong.common.Constant;
import com.sollelix.www.honglonglong.datamodel.UserInfo;
import com.sollelix.www.honglonglong.ui.map.ActivityMapPointSelection;
import com.sollelix.www.honglonglong.ui.personal.ActivityLogin;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseResp;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import backend.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The start: runs the app under Robolectric from its launcher against the backend stand-in (or the service
 * that the setting hll.service names), follows the screens it opens and prints what each shows.
 */
public class AppRun {
    static BackendServer server;
    private static int toastsPrinted;
    private static int screensDrawn;

    /** Points Constant's three service addresses at hll.service, or at a stand-in started for the run. */
    public static String pointAtBackend() throws Exception {
        String base = System.getProperty("hll.service", "");
        if (base.isEmpty()) {
            if (server == null) {
                server = BackendServer.start(null);
            }
            base = server.baseUrl();
        }
        Constant.SERVICE_URI_BASE = base + "/v3";
        Constant.SERVICE_URI_BASE_EX = base;
        Constant.SERVICE_V4_URI_BASE = base + "/api/v4.0/m";
        return base;
    }

    /** Lets the main looper and the network threads run, advancing the clock, until the condition holds. */
    public static boolean waitFor(BooleanSupplier condition, long timeoutMs) {
        long end = System.currentTimeMillis() + timeoutMs;
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            if (condition.getAsBoolean()) {
                return true;
            }
            if (System.currentTimeMillis() > end) {
                return false;
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                return false;
            }
        }
    }

    /** Runs for a while so pending replies arrive. */
    public static void settle() {
        waitFor(() -> false, 600);
    }

    public static <T extends Activity> T open(Class<T> cls, Intent intent) {
        T activity = Robolectric.buildActivity(cls, intent).setup().get();
        settle();
        print(activity);
        return activity;
    }

    public static <T extends Activity> T open(Class<T> cls) {
        return open(cls, new Intent(RuntimeEnvironment.getApplication(), cls));
    }

    /** The intent of the screen the app started last (not opened), or null; older ones are dropped. */
    public static Intent started() {
        // Robolectric hands out the latest started screen first.
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
        }
        return next;
    }

    /** Opens the screen the app started last (startActivity or startActivityForResult), or null. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T follow() {
        Intent next = started();
        if (next == null || next.getComponent() == null) {
            return null;
        }
        try {
            return (T) open((Class<T>) Class.forName(next.getComponent().getClassName()), next);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** From the launcher to the main screen: splash (guide on a first run), then the main screen. */
    public static Activity launch() throws Exception {
        pointAtBackend();
        if (ShadowView.useRealGraphics()) {
            // Native graphics load on this thread, before an image loader's thread could.
            Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
        }
        SplashActivity splash = open(SplashActivity.class);
        ViewPager guide = splash.findViewById(R.id.splash_view_pager);
        if (guide.getVisibility() == View.VISIBLE) {
            guide.setCurrentItem(guide.getAdapter().getCount() - 1);
            settle();
            print(splash);
            for (int i = 0; i < guide.getChildCount(); i++) {
                guide.getChildAt(i).performClick();
            }
        }
        waitFor(splash::isFinishing, 10000);
        Activity main = follow();
        waitFor(() -> texts(main).size() > 8, 5000);
        settle();
        print(main);
        return main;
    }

    /** Logs in with the phone and the SMS code that the stand-in issued, through the login screen. */
    public static void login(String phone) {
        logIn(open(ActivityLogin.class), phone);
    }

    /** Logs in on this login screen with the phone and the SMS code that the stand-in issued. */
    public static void logIn(ActivityLogin login, String phone) {
        type(login, R.id.input_user_name, phone);
        click(login, R.id.paypwd_vcode_btn);
        waitFor(() -> server.lastCode(phone) != null, 5000);
        type(login, R.id.user_v_code, server.lastCode(phone));
        ((CheckBox) login.findViewById(R.id.rb_reg_rule)).setChecked(true);
        click(login, R.id.login_layout_login);
        if (!waitFor(login::isFinishing, 5000)) {
            throw new AssertionError("not logged in: " + texts(login) + " " + toast());
        }
    }

    /**
     * What a new process starts with (each test is one): the app's static activity stack emptied (else the
     * splash takes the app as already open), no user in memory, and the stand-in's records as its data file
     * holds them.
     */
    public static void newProcess() throws IOException {
        if (server != null) {
            server.reload();
        }
        if (MainApplication.getInstance() != null) {
            MainApplication.getInstance().finishAllActivity();
        }
        Constant.userInfo = new UserInfo();
        // FileProvider keeps its folders per authority; each test has other folders.
        try {
            Field cache = FileProvider.class.getDeclaredField("sCache");
            cache.setAccessible(true);
            ((Map<?, ?>) cache.get(null)).clear();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The texts a user sees: the shown TextViews of the screen, then of the top dialog, then the last toast. */
    public static List<String> texts(Activity activity) {
        List<String> out = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), out);
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            collect(dialog.getWindow().getDecorView(), out);
        }
        return out;
    }

    private static void collect(View view, List<String> out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.toString().trim().length() > 0) {
                out.add(text.toString().trim());
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), out);
            }
        }
    }

    public static void print(Activity activity) {
        System.out.println("== " + activity.getClass().getSimpleName() + " ==");
        snapshot(activity);
        System.out.println(shown(activity));
        if (ShadowToast.shownToastCount() > toastsPrinted) {
            toastsPrinted = ShadowToast.shownToastCount();
            System.out.println("(toast) " + ShadowToast.getTextOfLatestToast());
        }
    }

    /** Under native graphics, writes the screen as target/screens/NN-Name.png; elsewhere draws nothing. */
    private static void snapshot(Activity activity) {
        View root = activity.getWindow().getDecorView();
        if (!ShadowView.useRealGraphics() || root.getWidth() == 0 || root.getHeight() == 0) {
            return;
        }
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File file = new File("target/screens", String.format("%02d-%s.png", ++screensDrawn,
                activity.getClass().getSimpleName()));
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            System.out.println("no picture of the screen: " + e);
        }
    }

    /** The first shown view (screen or top dialog) whose text is exactly this, or null. */
    public static View findText(Activity activity, String text) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        View found = null;
        if (dialog != null && dialog.isShowing()) {
            found = find(dialog.getWindow().getDecorView(), text);
        }
        return found != null ? found : find(activity.getWindow().getDecorView(), text);
    }

    private static View find(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString().trim())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = find(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The shown view with that text, or its clickable parent. */
    private static View clickable(Activity activity, String text) {
        View view = findText(activity, text);
        if (view == null) {
            throw new AssertionError("no \"" + text + "\" on " + activity.getClass().getSimpleName()
                    + ": " + texts(activity));
        }
        while (!view.isClickable() && view.getParent() instanceof View) {
            view = (View) view.getParent();
        }
        return view;
    }

    /** Clicks the shown view with that text (or its clickable parent) and lets the app answer. */
    public static void click(Activity activity, String text) {
        clickable(activity, text).performClick();
        settle();
    }

    public static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        settle();
    }

    private static long lastTap;

    /** xUtils' @Event handlers drop a click that comes within 300 ms (real time) of the one before. */
    private static void spaceTaps() {
        long wait = lastTap + 320 - System.currentTimeMillis();
        if (wait > 0) {
            waitFor(() -> false, wait);
        }
        lastTap = System.currentTimeMillis();
    }

    /** Like click, for taps the app answers on the spot (input checks, dialogs): runs only what is due now. */
    public static void tap(Activity activity, String text) {
        spaceTaps();
        clickable(activity, text).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static void tap(Activity activity, int id) {
        spaceTaps();
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    public static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** The texts a user sees, joined by " | ". */
    public static String shown(Activity activity) {
        return String.join(" | ", texts(activity));
    }

    /** The text of the screen's TextView with that id. */
    public static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Types into a field of the dialog on top. */
    public static void typeInDialog(int id, String text) {
        ((TextView) ShadowDialog.getLatestDialog().findViewById(id)).setText(text);
    }

    /** The row of the screen's list that shows the text, scrolled down to if need be. */
    public static View row(Activity activity, String text) {
        View view = findText(activity, text);
        for (int i = 1; view == null && i < 20; i++) {
            // A row below the screen: the user scrolls down to it.
            RecyclerView list = first(activity.getWindow().getDecorView(), RecyclerView.class);
            list.scrollBy(0, list.getHeight() / 2);
            settle();
            view = findText(activity, text);
        }
        assertTrue("no " + text + ": " + shown(activity), view != null);
        while (!(view.getParent() instanceof RecyclerView)) {
            view = (View) view.getParent();
        }
        return view;
    }

    /** Clicks the view with that id in the list row that shows the text. */
    public static void clickInRow(Activity activity, String text, int id) {
        row(activity, text).findViewById(id).performClick();
        settle();
    }

    /** The first view in the tree (the view itself included) that is a T, or null. */
    private static <T> T first(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            T found = first(((ViewGroup) view).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The stand-in's live records (read and change them under synchronized). */
    public static JsonObject data() {
        return server.data();
    }

    /** A copy of the first record in the stand-in's list whose key holds the value, or null. */
    public static JsonObject record(String list, String key, String value) {
        synchronized (data()) {
            JsonObject found = liveRecord(list, key, value);
            return found == null ? null : found.deepCopy();
        }
    }

    /** That record itself, for a test that changes it (under synchronized on data()), or null. */
    public static JsonObject liveRecord(String list, String key, String value) {
        synchronized (data()) {
            for (JsonElement e : data().getAsJsonArray(list)) {
                JsonElement v = e.getAsJsonObject().get(key);
                if (v != null && v.isJsonPrimitive() && value.equals(v.getAsString())) {
                    return e.getAsJsonObject();
                }
            }
        }
        return null;
    }

    /** The screen that finished hands its result to the one that started it and is destroyed. */
    public static void returnResult(Activity finished, Activity caller) {
        assertTrue(finished.getClass().getSimpleName() + " not finished", finished.isFinishing());
        shadowOf(caller).receiveResult(finished.getIntent(), shadowOf(finished).getResultCode(),
                shadowOf(finished).getResultIntent());
        destroy(finished);
        settle();
    }

    /** Destroys the finished screens on top of the app's stack (e.g. the login screen), as the system does. */
    public static void closeFinished() {
        Activity top;
        while ((top = MainApplication.getInstance().currentActivity()) != null && top.isFinishing()) {
            destroy(top);
        }
        settle();
    }

    /** The system's pause, stop and destroy of a screen that finished. */
    public static void destroy(Activity activity) {
        Instrumentation in = InstrumentationRegistry.getInstrumentation();
        in.callActivityOnPause(activity);
        in.callActivityOnStop(activity);
        in.callActivityOnDestroy(activity);
    }

    /** "拍照" in the picture dialog; the camera writes a picture where the app asked for it and answers OK. */
    public static void takePhoto(Activity activity) throws IOException {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        tap(activity, "拍照");
        Intent camera = started();
        assertEquals(toast(), MediaStore.ACTION_IMAGE_CAPTURE, camera == null ? null : camera.getAction());
        // the app's FileProvider hands out its external cache folder as "external_cache"
        Uri out = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertEquals("external_cache", out.getPathSegments().get(0));
        writePhoto(new File(activity.getExternalCacheDir(), out.getLastPathSegment()));
        shadowOf(activity).receiveResult(camera, Activity.RESULT_OK, new Intent());
        settle();
    }

    /** Writes a small picture (JPEG) into the file. */
    public static void writePhoto(File file) throws IOException {
        Bitmap photo = Bitmap.createBitmap(120, 90, Bitmap.Config.ARGB_8888);
        photo.eraseColor(0xff336699);
        try (FileOutputStream out = new FileOutputStream(file)) {
            photo.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
    }

    /** What WeChat starts one of the app's entry screens with: its answer and the marks its SDK checks. */
    public static Intent fromWeChat(Class<? extends Activity> entry, BaseResp resp) {
        Bundle bundle = new Bundle();
        resp.toBundle(bundle);
        int sdk = com.tencent.mm.opensdk.constants.Build.SDK_INT;
        String wx = ConstantsAPI.WXApp.WXAPP_PACKAGE_NAME;
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), entry).putExtras(bundle);
        intent.putExtra(ConstantsAPI.Token.WX_TOKEN_KEY, ConstantsAPI.Token.WX_TOKEN_VALUE_MSG);
        intent.putExtra(ConstantsAPI.SDK_VERSION, sdk);
        intent.putExtra(ConstantsAPI.APP_PACKAGE, wx);
        intent.putExtra(ConstantsAPI.CHECK_SUM, com.tencent.mm.opensdk.channel.a.a.a(null, sdk, wx));
        return intent;
    }

    // The map service is not here: its callbacks are called the way the SDK calls them.

    /** The SDK's map behind the map screen's MapView. */
    public static IAMap mapDelegate(ActivityMapPointSelection map) {
        IAMap found = first(map.findViewById(R.id.map), IAMap.class);
        assertNotNull("no map in the MapView", found);
        return found;
    }

    /** The map's camera comes to rest over the point (after a drag or an animation). */
    public static void cameraStopsAt(ActivityMapPointSelection map, double lat, double lng) throws Exception {
        mapDelegate(map).getOnCameraChangeListener()
                .onCameraChangeFinish(new CameraPosition(new LatLng(lat, lng), 16, 0, 0));
        settle();
    }

    /** The reverse geocode that the map screen started answers with this address (city may be null). */
    public static void geocodeAnswers(ActivityMapPointSelection map, String address, String city, String adcode) {
        RegeocodeAddress a = new RegeocodeAddress();
        a.setFormatAddress(address);
        a.setCity(city);
        a.setAdCode(adcode);
        RegeocodeQuery q = new RegeocodeQuery(new LatLonPoint(0, 0), 500, GeocodeSearch.AMAP);
        map.onRegeocodeSearched(new RegeocodeResult(q, a), 1000);
        settle();
    }
}

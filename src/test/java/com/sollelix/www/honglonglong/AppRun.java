package com.sollelix.www.honglonglong;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v4.content.FileProvider;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.sollelix.www.honglonglong.common.Constant;
import com.sollelix.www.honglonglong.datamodel.UserInfo;
import com.sollelix.www.honglonglong.ui.personal.ActivityLogin;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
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

    /** Opens the screen the app started last (startActivity or startActivityForResult), or null. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T follow() {
        // Robolectric hands out the latest started screen first; older ones are dropped.
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
        }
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
        ActivityLogin login = open(ActivityLogin.class);
        type(login, R.id.input_user_name, phone);
        click(login, R.id.paypwd_vcode_btn);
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
        System.out.println(String.join(" | ", texts(activity)));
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

    /** Clicks the shown view with that text (or its clickable parent) and lets the app answer. */
    public static void click(Activity activity, String text) {
        View view = findText(activity, text);
        if (view == null) {
            throw new AssertionError("no \"" + text + "\" on " + activity.getClass().getSimpleName()
                    + ": " + texts(activity));
        }
        while (!view.isClickable() && view.getParent() instanceof View) {
            view = (View) view.getParent();
        }
        view.performClick();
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
        View view = findText(activity, text);
        if (view == null) {
            throw new AssertionError("no \"" + text + "\" on " + activity.getClass().getSimpleName()
                    + ": " + texts(activity));
        }
        while (!view.isClickable() && view.getParent() instanceof View) {
            view = (View) view.getParent();
        }
        view.performClick();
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
}

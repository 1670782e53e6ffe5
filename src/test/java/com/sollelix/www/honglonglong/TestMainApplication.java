package com.sollelix.www.honglonglong;

import android.content.pm.PackageInfo;
import android.content.pm.Signature;

import com.baimi.comlib.LocalSettingHelper;

import static org.robolectric.Shadows.shadowOf;

/**
 * Robolectric takes this in place of MainApplication (its Test-prefix rule). Robolectric installs the app
 * unsigned, where a device always holds a signing certificate, which MainApplication logs.
 * Constant is pointed at the backend before MainApplication starts.
 */
public class TestMainApplication extends MainApplication {
    @Override
    public void onCreate() {
        PackageInfo info = shadowOf(getPackageManager()).getInternalMutablePackageInfo(getPackageName());
        info.signatures = new Signature[]{new Signature("3082")};
        // The requests made at start (type and brand catalogues) go to the stand-in too. Constant reads
        // the settings when it loads, so they get their context first, as MainApplication gives it.
        LocalSettingHelper.local_context = getApplicationContext();
        try {
            // Each test is a new process: no screens, user or cached folders of the one before.
            AppRun.newProcess();
            AppRun.pointAtBackend();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        super.onCreate();
    }
}

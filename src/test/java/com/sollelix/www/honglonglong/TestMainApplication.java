package com.sollelix.www.honglonglong;

import android.content.pm.PackageInfo;
import android.content.pm.Signature;

import static org.robolectric.Shadows.shadowOf;

/**
 * Robolectric takes this in place of MainApplication (its Test-prefix rule). Robolectric installs the app
 * unsigned, where a device always holds a signing certificate, which MainApplication logs.
 */
public class TestMainApplication extends MainApplication {
    @Override
    public void onCreate() {
        PackageInfo info = shadowOf(getPackageManager()).getInternalMutablePackageInfo(getPackageName());
        info.signatures = new Signature[]{new Signature("3082")};
        super.onCreate();
    }
}

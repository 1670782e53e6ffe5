package com.sollelix.www.honglonglong.machineinfo;

import android.content.Context;

import com.baimi.comlib.Base64;
import com.baimi.comlib.HttpUtil;
import com.baimi.comlib.LogExt;
import com.baimi.comlib.NetworkCallBack;
import com.sollelix.www.honglonglong.common.Constant;
import com.sollelix.www.honglonglong.common.MachineTypeHelper;
import com.sollelix.www.honglonglong.request.MachineBrandRequest;

import org.xutils.common.util.IOUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

import org.json.JSONException;
import org.json.JSONObject;

/*-----------------------------
- 机械品牌目录: brands by machine type, grouped by pinyin initial. It is the JSON that
- machine/brandmenu sends, Base64 decoded, as machine/typemenu does for types:
- {"timestamp": "...", "brands": {"<type_id>": [{"py": "S", "brands": ["三一", ...]}, ...], ...}}
- The last server copy is kept in the app's files; before the first one the copy shipped in
- assets is used.
-----------------------------*/
public class MachineBrandHelper {
    private static final String TAG = "MachineBrandHelper";
    private static final String FILE_NAME = "machine_brand.json";

    private static Context mContext;
    private static JSONObject mBrands;
    private static String mTimestamp = "";

    /**
     * Loads the local copy and asks the server for a newer one, off the main thread.
     */
    public static void init(Context c) {
        mContext = c.getApplicationContext();
        new Thread(new Runnable() {
            @Override
            public void run() {
                ensureLoaded();
                checkData();
            }
        }).start();
    }

    /**
     * The brand groups of one machine type, under the type id as key; 0 gives every type. The
     * first call before the local copy is read reads it, so call this off the main thread.
     */
    public static JSONObject getBrandByType(int type) {
        JSONObject all = ensureLoaded();
        if (type == 0) {
            return all;
        }
        JSONObject one = new JSONObject();
        String key = String.valueOf(type);
        try {
            if (all.has(key)) {
                one.put(key, all.get(key));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return one;
    }

    private static synchronized JSONObject ensureLoaded() {
        if (mBrands != null) {
            return mBrands;
        }
        File local = getLocalFile();
        if (local != null && local.exists()) {
            try {
                if (apply(readAll(new FileInputStream(local)))) {
                    return mBrands;
                }
            } catch (IOException e) {
                LogExt.e(TAG, "read saved copy: " + e);
            }
        }
        try {
            if (mContext != null && apply(readAll(mContext.getAssets().open(FILE_NAME)))) {
                return mBrands;
            }
        } catch (IOException e) {
            LogExt.e(TAG, "read shipped copy: " + e);
        }
        return new JSONObject();
    }

    private static void checkData() {
        MachineBrandRequest request = new MachineBrandRequest();
        request.timestamp = mTimestamp;
        HttpUtil.httpGet(request, new NetworkCallBack<String>() {
            @Override
            public void onSuccess(String response) {
                try {
                    JSONObject object = new JSONObject(response);
                    int code = object.getInt("result");
                    if (code == MachineTypeHelper.NO_UPDATE || !object.has("body")) {
                        LogExt.e(TAG, "no update");
                        return;
                    }
                    if (code != Constant.RESULT_SUCCESS) {
                        LogExt.e(TAG, "repsone error code: " + code);
                        return;
                    }
                    String content = new String(Base64.decode(object.getString("body")), StandardCharsets.UTF_8);
                    updateNewContent(content);
                } catch (JSONException | IllegalArgumentException e) {
                    LogExt.e(TAG, "bad reply: " + e);
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                LogExt.e(TAG, "on error: " + ex);
            }

            @Override
            public void onCancelled() {
            }

            @Override
            public void onFinished() {
            }
        });
    }

    /**
     * Takes a new catalogue and saves it; content that does not parse is ignored.
     */
    private static synchronized void updateNewContent(String json) {
        if (!apply(json)) {
            return;
        }
        File local = getLocalFile();
        if (local == null) {
            return;
        }
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(local);
            out.write(json.getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            LogExt.e(TAG, "save: " + e);
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    private static boolean apply(String json) {
        try {
            JSONObject object = new JSONObject(json);
            JSONObject brands = object.optJSONObject("brands");
            if (brands == null) {
                return false;
            }
            mBrands = brands;
            mTimestamp = object.optString("timestamp");
            return true;
        } catch (JSONException e) {
            LogExt.e(TAG, "parse: " + e);
            return false;
        }
    }

    private static File getLocalFile() {
        return mContext == null ? null : new File(mContext.getFilesDir(), FILE_NAME);
    }

    private static String readAll(InputStream in) throws IOException {
        try {
            return IOUtil.readStr(in, "UTF-8");
        } finally {
            IOUtil.closeQuietly(in);
        }
    }
}

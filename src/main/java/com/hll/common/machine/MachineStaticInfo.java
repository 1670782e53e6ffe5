package com.hll.common.machine;

import android.content.Context;

import com.baimi.comlib.LogExt;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.hll.common.machine.datamodel.MachineTypeGroup;
import com.hll.common.machine.datamodel.UnitInfo;

import org.xutils.common.util.IOUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * The machine type catalogue (types, sub types, sizes and price units). It is the JSON that
 * machine/typemenu sends, Base64 decoded:
 * {"timestamp": "...", "units": [UnitInfo...], "groups": [MachineTypeGroup...]}.
 * The last copy from the server is kept in the app's files; before the first one arrives the
 * copy shipped in assets is used.
 */
public class MachineStaticInfo {
    private static final String TAG = "MachineStaticInfo";
    private static final String FILE_NAME = "machine_type.json";

    private Context mContext;
    private volatile String mTimestamp = "";
    private volatile List<MachineTypeGroup> mGroupInfo = new ArrayList<>();
    private volatile List<UnitInfo> mUnitInfo = new ArrayList<>();

    private static class Content {
        String timestamp;
        List<UnitInfo> units;
        List<MachineTypeGroup> groups;
    }

    public MachineStaticInfo(Context c) {
        mContext = c.getApplicationContext();
    }

    /**
     * Reads the saved copy, or the shipped one when there is none or it cannot be read. Reads
     * files, so call it off the main thread.
     */
    public void loadFromLocal() {
        File local = getLocalFile();
        if (local.exists()) {
            try {
                if (apply(readAll(new FileInputStream(local)))) {
                    return;
                }
            } catch (IOException e) {
                LogExt.e(TAG, "read saved copy: " + e);
            }
        }
        try {
            apply(readAll(mContext.getAssets().open(FILE_NAME)));
        } catch (IOException e) {
            LogExt.e(TAG, "read shipped copy: " + e);
        }
    }

    /**
     * The timestamp of the catalogue in use, "" when none is loaded.
     */
    public String getTimestamp() {
        return mTimestamp;
    }

    /**
     * Takes a new catalogue from the server and saves it; content that does not parse is ignored.
     */
    public void updateNewContent(String json) {
        if (!apply(json)) {
            return;
        }
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(getLocalFile());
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

    public List<MachineTypeGroup> getmGroupInfo() {
        return mGroupInfo;
    }

    public List<UnitInfo> getmUnitInfo() {
        return mUnitInfo;
    }

    private File getLocalFile() {
        return new File(mContext.getFilesDir(), FILE_NAME);
    }

    /**
     * Replaces the catalogue when the JSON holds at least one type.
     */
    private boolean apply(String json) {
        Content content;
        try {
            content = new Gson().fromJson(json, Content.class);
        } catch (JsonParseException e) {
            LogExt.e(TAG, "parse: " + e);
            return false;
        }
        if (content == null || content.groups == null || content.groups.isEmpty()) {
            return false;
        }
        mUnitInfo = content.units != null ? content.units : new ArrayList<UnitInfo>();
        mGroupInfo = content.groups;
        mTimestamp = content.timestamp != null ? content.timestamp : "";
        return true;
    }

    private static String readAll(InputStream in) throws IOException {
        try {
            return IOUtil.readStr(in, "UTF-8");
        } finally {
            IOUtil.closeQuietly(in);
        }
    }
}

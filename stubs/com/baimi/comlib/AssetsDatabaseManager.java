// Stand-in for com.baimi.comlib's AssetsDatabaseManager (the maker's library is not available): opens a SQLite
// database shipped in assets, copied once into the app's database folder.
package com.baimi.comlib;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

public class AssetsDatabaseManager {
    private static AssetsDatabaseManager instance;
    private final Context context;
    private final Map<String, SQLiteDatabase> databases = new HashMap<>();

    private AssetsDatabaseManager(Context context) {
        this.context = context.getApplicationContext();
    }

    public static void initManager(Context context) {
        if (instance == null) {
            instance = new AssetsDatabaseManager(context);
        }
    }

    public static AssetsDatabaseManager getManager() {
        return instance;
    }

    /** The database of that asset name, read-only; null when the asset cannot be copied. */
    public SQLiteDatabase getDatabase(String name) {
        SQLiteDatabase db = databases.get(name);
        if (db != null && db.isOpen()) {
            return db;
        }
        File file = context.getDatabasePath(name);
        if (!file.exists()) {
            file.getParentFile().mkdirs();
            try (InputStream in = context.getAssets().open(name);
                 FileOutputStream out = new FileOutputStream(file)) {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) > 0) {
                    out.write(buffer, 0, n);
                }
            } catch (IOException e) {
                LogExt.e("AssetsDatabaseManager", "copy " + name + " failed: " + e);
                file.delete();
                return null;
            }
        }
        db = SQLiteDatabase.openDatabase(file.getPath(), null, SQLiteDatabase.OPEN_READONLY);
        databases.put(name, db);
        return db;
    }
}

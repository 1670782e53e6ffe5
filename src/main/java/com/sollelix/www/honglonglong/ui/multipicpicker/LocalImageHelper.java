package com.sollelix.www.honglonglong.ui.multipicpicker;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import com.sollelix.www.honglonglong.ui.multipicpicker.common.LocalFile;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Shared state of the picture picker: the pictures checked in it and whether the picker ended
 * with a confirmed choice. The caller reads both in onActivityResult and then resets them.
 */
public class LocalImageHelper {
    private static final LocalImageHelper INSTANCE = new LocalImageHelper();

    private final List<LocalFile> mCheckedItems = new ArrayList<>();
    private boolean mResultOk = false;

    private LocalImageHelper() {
    }

    public static LocalImageHelper getInstance() {
        return INSTANCE;
    }

    public List<LocalFile> getCheckedItems() {
        return mCheckedItems;
    }

    public boolean isResultOk() {
        return mResultOk;
    }

    public void setResultOk(boolean ok) {
        mResultOk = ok;
    }

    /**
     * Lists the device's pictures from MediaStore, newest first, skipping entries whose file is
     * gone. Runs a query, so call it off the main thread.
     */
    public List<LocalFile> loadLocalImages(Context context) {
        List<LocalFile> list = new ArrayList<>();
        String[] columns = {MediaStore.Images.Media.DATA};
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    columns, null, null, MediaStore.Images.Media.DATE_ADDED + " DESC");
            if (cursor == null) {
                return list;
            }
            int dataIdx = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            while (cursor.moveToNext()) {
                String path = cursor.getString(dataIdx);
                if (path != null && new File(path).exists()) {
                    list.add(new LocalFile(path));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return list;
    }
}

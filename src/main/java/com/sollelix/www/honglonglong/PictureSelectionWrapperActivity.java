/*
 * A base activity that lets a user take a photo or pick one from the in-app picture picker, then
 * shrinks it and passes the result file to a callback. showPicSelectionDlg opens a chooser dialog
 * whose choice goes to selectPic, which starts either the camera (writing to a cache file) or the
 * picker (after a storage permission check). onActivityResult collects the resulting path,
 * onMulitPicSelectionDone keeps the first one in picture, and onPicSelectionDone compresses it
 * through getCompressImg and hands it to PicCallBack. The camera file path is kept across
 * recreation in saved state, and the picker's result comes back through the LocalImageHelper
 * singleton. A denied permission leads to a warning dialog that can open this app's settings page.
 */
package com.sollelix.www.honglonglong;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.FileProvider;
import android.view.View;

import com.baimi.comlib.ImageUtil;
import com.baimi.comlib.LogExt;
import com.baimi.comlib.SystemUtil;
import com.baimi.comlib.ToastHelper;
import com.baimi.comlib.android.widget.AlertDialog;
import com.sollelix.www.honglonglong.dialog.ISelectionCallBack;
import com.sollelix.www.honglonglong.dialog.PictureSelectionFromDialog;
import com.sollelix.www.honglonglong.ui.multipicpicker.ActivityMulitiPicturePicker;
import com.sollelix.www.honglonglong.ui.multipicpicker.LocalImageHelper;
import com.sollelix.www.honglonglong.ui.multipicpicker.common.LocalFile;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * 图片选择, 拍摄封装
 * <p>需要用到图片选择拍摄 直接集成此类即可</p>
 */
public class PictureSelectionWrapperActivity extends NetWrapperActivity {

    protected String TAG = "selectactivity";

    public static final String IMAGE_UNSPECIFIED = "image/*";
    /**
     * Request codes that onActivityResult uses to tell a camera result from a picker result.
     */
    public static final int REQUEST_PHOTO_TAKE = 1;
    public static final int REQUEST_PHOTO_SELECTION = 2;


    /**
     * onRequestPermissionsResult matches only the first two codes; the settings code is passed
     * only when the app details page is opened.
     */
    private static int REQUEST_PERMISSION_CAMERA = 101;
    private static int REQUEST_PERMISSION_IMAGE = 102;
    private static int REQUEST_PERMISSION_SETTING = 103;

    /**
     * Set just before the camera starts and read back in onActivityResult for REQUEST_PHOTO_TAKE;
     * starts empty.
     */
    private String camera_tmp_file_path = ""; // 拍摄时生成的临时文件路径
    private String PROJECT_STATUS_IMG_NAME = "local_img.jpg"; // 图片名字
    /**
     * Holds just the first path of the latest result; onPicSelectionDone reads it.
     */
    protected File picture; // 选中的或拍摄的图片文件

    //图片选择或拍摄后回调接口
    public interface IOnPicSelectionDoneCallBack {
        abstract void onPicSelectionDone(File f);
    }

    /**
     * When null, a finished selection is dropped and no compressed copy is made.
     */
    public IOnPicSelectionDoneCallBack PicCallBack;
    /**
     * Sent to the picker as "ActivityMulitiPicturePicker.max_num"; only the first returned path is
     * used either way.
     */
    private int maxImageSelection = 1; // 最大选择图片数量限制

    public void showPicSelectionDlg() {
        PictureSelectionFromDialog dlg = new PictureSelectionFromDialog(this, new ISelectionCallBack() {
            @Override
            public void onSelection(int index) {
                // Indexes outside INDEX_CAMERA..INDEX_GALLERY are ignored, so selectPic receives
                // only those two choices.
                if (index < PictureSelectionFromDialog.INDEX_CAMERA || index > PictureSelectionFromDialog.INDEX_GALLERY) {
                    return;
                }
                selectPic(index);
            }
        });
        dlg.show();
    }

    /**
     * Same flow as the no-argument version, but the dialog also gets a content text and a resource
     * id.
     */
    public void showPicSelectionDlg(String contentText, int resID) {
        PictureSelectionFromDialog dlg = new PictureSelectionFromDialog(this, new ISelectionCallBack() {
            @Override
            public void onSelection(int index) {
                if (index < PictureSelectionFromDialog.INDEX_CAMERA || index > PictureSelectionFromDialog.INDEX_GALLERY) {
                    return;
                }
                selectPic(index);
            }
        }, contentText, resID);
        dlg.show();
    }

    private void selectPic(int index) {
        //照相
        if (index == PictureSelectionFromDialog.INDEX_CAMERA) {
            if (hasSDCard()) {
                // A millisecond prefix gives each capture its own name, e.g. at 12345 ms the file
                // is <external cache dir>/12345local_img.jpg.
                camera_tmp_file_path = getExternalCacheDir() + "/" + System.currentTimeMillis()
                        + PROJECT_STATUS_IMG_NAME;
                File tmpFile = new File(camera_tmp_file_path);
                Uri imageUriFromCamera = null;
                // Android 7.0 (API 24) 起不允许对外暴露 file:// Uri
                if (Build.VERSION.SDK_INT < 24) {
                    imageUriFromCamera = Uri.fromFile(tmpFile);
                } else {
                    // The authority must match a FileProvider declared in the app manifest; the
                    // camera app writes through the content Uri it returns.
                    imageUriFromCamera = FileProvider.getUriForFile(this,
                            "com.sollelix.www.honglonglong.fileprovider", tmpFile);
                }
                Intent intentFromCapture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                // With EXTRA_OUTPUT the camera saves into the given file, so onActivityResult
                // reads the stored path and not the returned Intent.
                intentFromCapture.putExtra(MediaStore.EXTRA_OUTPUT, imageUriFromCamera);
                startActivityForResult(intentFromCapture, REQUEST_PHOTO_TAKE);
            } else {
                ToastHelper.show(this, "SD卡无效");
            }
        } else if (index == PictureSelectionFromDialog.INDEX_GALLERY) {
            //选图
            if (!selfCheckPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE, "应用程序需要您的存储读写才能正常工作。", REQUEST_PERMISSION_IMAGE)) {
                return;
            }
            if (hasSDCard()) {
                Intent localIntent = new Intent(this, ActivityMulitiPicturePicker.class);
                localIntent.putExtra("ActivityMulitiPicturePicker.max_num", maxImageSelection);
                startActivityForResult(localIntent, REQUEST_PHOTO_SELECTION);
            } else {
                ToastHelper.show(this, "SD卡无效");
            }
        }
    }

    /**
     * 检查设备是否存在SDCard的工具方法
     */
    private boolean hasSDCard() {
        String status = Environment.getExternalStorageState();
        // Only MEDIA_MOUNTED counts; a read-only or removed card is treated as absent.
        return Environment.MEDIA_MOUNTED.equals(status);
    }

    /**
     * android6.0权限检查
     *
     * @param permission  待检查的权限
     * @param requestMsg  需要请求权限时提示用户的信息
     * @param requestCode 需要请求权限时的请求权限代码
     * @return 权限未被拒绝时返回true
     */
    @Override
    @TargetApi(Build.VERSION_CODES.M)
    public boolean selfCheckPermission(String permission, String requestMsg, int requestCode) {
        // A status of 0 returns true; 2 shows requestMsg, starts a system request with requestCode
        // and returns false; any other value also returns true and the caller goes on.
        int granted = SystemUtil.getPermissionStatus(this, permission);

        if (granted == 0) {
            return true;
        } else if (granted == 2) {
            //弹出对话框, 提示用户给予请求授权.
            ToastHelper.show(this, requestMsg);
            ActivityCompat.requestPermissions(this, new String[]{permission}, requestCode);
            return false;
        } else {
            return true;
        }
    }

    /**
     * 警告提示框
     * 用户拒绝某一权限请求就显示此提示框告知用户该权限的重要性
     */
    private void showWarningDialog(String permission) {
        // Camera wording is the default; only WRITE_EXTERNAL_STORAGE switches to storage wording.
        String warningMsg = "应用程序需要您的相机才能正常工作。";
        String title = "相机使用权限被拒绝";
        if (Manifest.permission.WRITE_EXTERNAL_STORAGE.equals(permission)) {
            warningMsg = "应用程序需要您的手机存储读写权限才能正常工作。";
            title = "存储读取权限被拒绝";
        }
        AlertDialog adlg = new AlertDialog(this).builder();
        // The "去设置" button opens this app's settings page; the handler of the negative button does
        // nothing itself.
        adlg.setCancelable(true).setMsg(warningMsg).setTitle(title).setPositiveButton("去设置", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showSettingdlg();
            }
        }).setNegativeButton("取消", new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        adlg.show();
    }

    /**
     * 弹出设置页面
     */
    private void showSettingdlg() {
        Intent settingIntent = new Intent();
        settingIntent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        // The "package" scheme with this app's own package name points the details screen at this
        // app.
        Uri uri = Uri.fromParts("package", getPackageName(), null);
        settingIntent.setData(uri);
        startActivityForResult(settingIntent, REQUEST_PERMISSION_SETTING);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        // For each denied entry that matches the permission of its request code a warning dialog
        // is shown; grants cause no action here.
        if (requestCode == REQUEST_PERMISSION_CAMERA) {
            for (int i = 0; i < permissions.length; ++i) {
                if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                    if (Manifest.permission.CAMERA.equals(permissions[i])) {
                        showWarningDialog(Manifest.permission.CAMERA);
                    }
                }
            }
        } else if (requestCode == REQUEST_PERMISSION_IMAGE) {
            for (int i = 0; i < permissions.length; ++i) {
                if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                    if (Manifest.permission.WRITE_EXTERNAL_STORAGE.equals(permissions[i])) {
                        showWarningDialog(Manifest.permission.WRITE_EXTERNAL_STORAGE);
                    }
                }
            }
        }
    }

    // The camera may outlive this screen: its file path is kept with the saved state.
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The key must match the one read in onRestoreInstanceState.
        outState.putString("camera_tmp_file_path", camera_tmp_file_path);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Falls back to an empty path when the key is absent.
        camera_tmp_file_path = savedInstanceState.getString("camera_tmp_file_path", "");
    }

    //重写此函数进行处理
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Canceled or failed results are ignored for both request codes.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == REQUEST_PHOTO_SELECTION) {
                // The picker reports through the LocalImageHelper singleton, not the result
                // Intent; the flag is reset so the same result is not read twice.
                if (LocalImageHelper.getInstance().isResultOk()) {
                    // 重置选择结果状态
                    LocalImageHelper.getInstance().setResultOk(false);
                    // 获取选中的图片
                    List<LocalFile> files = LocalImageHelper.getInstance().getCheckedItems();
                    if (files != null && files.size() > 0) {
                        List<String> paths = new ArrayList<String>();
                        for (LocalFile file : files) {
                            // Each item's original Uri string is used as a file path;
                            // onMulitPicSelectionDone builds a File from it.
                            paths.add(file.getOriginalUri());
                        }
                        onMulitPicSelectionDone(paths);
                    }
                }
                // 使用完图片选择器后清空容器
                LocalImageHelper.getInstance().getCheckedItems().clear();
            } else if (requestCode == REQUEST_PHOTO_TAKE) {
                // The camera path is wrapped in a one-item list so both sources share
                // onMulitPicSelectionDone.
                List<String> pics = new ArrayList<String>();
                pics.add(camera_tmp_file_path);
                onMulitPicSelectionDone(pics);
            }
        }
    }

    private void onMulitPicSelectionDone(List<String> paths) {
        // 选择一张图片
        picture = new File(paths.get(0));
        onPicSelectionDone(); // 图片选择或拍摄完成后回调
    }

    /**
     * 图片选择或拍摄完成后回调 此处picture字段为选中或拍摄好的图片.
     */
    protected void onPicSelectionDone() {
        // Subclasses may override this to work with picture directly instead of the compressed
        // copy.
        if (null != PicCallBack) {
            PicCallBack.onPicSelectionDone(getCompressImg(picture)); // 对小图进行处理
        }
    }

    /**
     * 将图片处理成小图面板显示的图片
     *
     * @param img 原图
     * @return 压缩后的图片文件
     */
    protected File getCompressImg(File img) {
        // Uses the larger 600x900 bounds.
        return getCompressImg(img, false);
    }

    /**
     * 将图片处理成小图面板显示的图片
     *
     * @param img 原图
     * @return 压缩后的图片文件
     */
    protected File getCompressImg(File img, boolean isPicPad) {

        if (null == img) {
            return null;
        }
        // Bounds passed to ImageUtil.getImage: 600x900 normally, 100x200 when isPicPad is true.
        int width = 600;
        int height = 900;
        if (isPicPad) {
            width = 100;
            height = 200;
        }
        int degree = ImageUtil.readPictureDegree(img.getPath());// 获取图片本身属性旋转角度
        LogExt.e(TAG, degree + "");

        // Rotating by the read degree after decoding keeps the saved copy upright.
        Bitmap bitmap = ImageUtil.rotate(ImageUtil.getImage(img.getPath(), width, height), degree);
        // 将小图处理并且存储到磁盘中
        String imgName = System.currentTimeMillis() + "";
        // 此文件存放
        String compressImgDir = getFilesDir().getAbsoluteFile() + "/hll/";
        // 小图路径名
        String compressImgPath = compressImgDir + imgName + ".png";
        // On IOException the stack trace is printed and the same path is still returned, so a File
        // comes back even if nothing was written.
        try {
            ImageUtil.saveBitmapToFile(bitmap, compressImgPath);// 保存小图片
        } catch (IOException e1) {
            e1.printStackTrace();
        }
        return new File(compressImgPath);
    }
}

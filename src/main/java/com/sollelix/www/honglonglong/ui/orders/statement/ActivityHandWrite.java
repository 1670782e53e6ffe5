/*
 * Collects a handwritten signature, saves it as a PNG in the external cache, and returns its path
 * to the caller under SIGN_IMG with RESULT_OK. Confirm does the bitmap work and the file write on
 * a new thread behind a loading dialog. Each failure shows a toast, hides the dialog and keeps the
 * screen open for another attempt. Back and close finish without setting a result.
 */
package com.sollelix.www.honglonglong.ui.orders.statement;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;

import com.baimi.comlib.ImageUtil;
import com.baimi.comlib.ToastHelper;
import com.baimi.comlib.android.widget.signaturepad.views.SignaturePad;
import com.sollelix.www.honglonglong.NetWrapperActivity;
import com.sollelix.www.honglonglong.R;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_statment_handwrite)
public class ActivityHandWrite extends NetWrapperActivity {

    @ViewInject(R.id.signed_pad)
    private SignaturePad mSignPad;

    /**
     * Intent extra key under which the saved signature file path is returned.
     */
    public static String SIGN_IMG = "ActivityHandWrite.sign_img";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        screen_status = 0;
        super.onCreate(savedInstanceState);
    }

    @Event({R.id.back_arrow, R.id.tool_title_close})
    private void onCancelClick(View view) {
        finish();
    }

    @Event({R.id.btn_clear})
    private void onClearClick(View view) {
        mSignPad.clear();
    }

    @Event({R.id.btn_confirm})
    private void onConfirmClick(View view) {
        showLoadingDlg("正在处理");
        new Thread(new Runnable() {
            @Override
            public void run() {

                // A null bitmap is taken to mean nothing was drawn.
                Bitmap bmap = mSignPad.getTransparentSignatureBitmap(true);
                if (bmap == null) {
                    ToastHelper.show(ActivityHandWrite.this, "没有有效的签名");
                    hideLoadingDlg();
                    return;
                }
                // Either side under 100 px counts as too small; for example, an 80 x 300 signature
                // is rejected.
                if (bmap.getWidth() < 100 || bmap.getHeight() < 100) {
                    ToastHelper.show(ActivityHandWrite.this, "签名有效区域太小，请重签");
                    hideLoadingDlg();
                    return;
                }

                // The current time in milliseconds names the file, which goes under an hll folder
                // of the external cache directory.
                String fileName = "" + System.currentTimeMillis();
                String savedPath = getExternalCacheDir().getAbsoluteFile() + "/hll/" + fileName + ".png";
                try {
                    ImageUtil.saveZippedBitmapToFile(bmap, savedPath);
                } catch (Exception e) {
                    e.printStackTrace();
                    ToastHelper.show(ActivityHandWrite.this, "签名保存失败，请重签");
                    hideLoadingDlg();
                    return;
                }
                // This is reached only when the file was written, so the caller gets a path it
                // can upload.
                hideLoadingDlg();
                Intent intent = new Intent();
                intent.putExtra(SIGN_IMG, savedPath);
                setResult(RESULT_OK, intent);
                finish();

            }
        }).start();

    }
}

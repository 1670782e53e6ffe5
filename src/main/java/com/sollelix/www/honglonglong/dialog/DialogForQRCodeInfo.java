/*
 * Centred dialog that draws a url as a QR bitmap and closes when either the image or the close
 * button is tapped. The bitmap is built once in onCreate, so the url given to the constructor
 * holds for the life of the dialog.
 */
package com.sollelix.www.honglonglong.dialog;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.baimi.comlib.StringExt;
import com.baimi.comlib.SystemUtil;
import com.sollelix.www.honglonglong.R;
import com.sollelix.www.honglonglong.ui.common.UIUtil;

/**
 * Shows the given url as a QR code to be scanned from another phone.
 */
public class DialogForQRCodeInfo extends DialogEx {
    private String mUrl;

    public DialogForQRCodeInfo(Context context, String url) {
        super(context, R.style.customDialog);
        this.mUrl = url;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_qrcode_info_layout);

        ImageView img = (ImageView) findViewById(R.id.qrcode_info_img);
        // A null or empty url is not encoded, and the image keeps whatever the layout gives it.
        if (!StringExt.isNullOrEmpty(mUrl)) {
            // The code is a 220dp square, converted to pixels so it has the same physical size at
            // any screen density.
            int size = SystemUtil.dip2px(getContext(), 220f);
            Bitmap bmp = UIUtil.generateBitmap(mUrl, size, size);
            // When generateBitmap gives null, the image keeps the layout's content.
            if (bmp != null) {
                img.setImageBitmap(bmp);
            }
        }
        View.OnClickListener close = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        };
        img.setOnClickListener(close);
        findViewById(R.id.qrcode_info_close).setOnClickListener(close);

        Window window = getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        window.setGravity(Gravity.CENTER);
        // Nine tenths of the display width, with integer division first: for example, 1080 / 10 *
        // 9 = 972 px.
        lp.width = window.getWindowManager().getDefaultDisplay().getWidth() / 10 * 9;
        window.setAttributes(lp);
    }
}

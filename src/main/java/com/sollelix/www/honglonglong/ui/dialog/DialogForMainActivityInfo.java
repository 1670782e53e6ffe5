/*
 * Shows an activity banner as a full-screen dialog and opens the linked web page when the image is
 * tapped. onCreate wires the background view and the close button to dismiss. It loads mInfo.img
 * into the image with xUtils and sets the window to fill the screen with a left-right animation. A
 * tap on the image closes the dialog and starts SimpleWebViewActivity from the application's
 * current activity, passing mInfo.url and a fixed title.
 */
package com.sollelix.www.honglonglong.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.sollelix.www.honglonglong.MainApplication;
import com.sollelix.www.honglonglong.NetWrapperActivity;
import com.sollelix.www.honglonglong.R;
import com.sollelix.www.honglonglong.common.SimpleWebViewActivity;
import com.sollelix.www.honglonglong.datamodel.splash.ActivityInfo;

import org.xutils.image.ImageOptions;
import org.xutils.x;

/**
 * 活动图片展示对话框，点击图片打开活动页面
 */

public class DialogForMainActivityInfo extends Dialog{

    private ActivityInfo mInfo;

    public DialogForMainActivityInfo(@NonNull Context context, ActivityInfo info) {
        // Extends Dialog directly and uses the left_right theme; info must be non-null because
        // onCreate and onImgClick read its fields.
        super(context, R.style.customDialog_left_right);
        this.mInfo = info;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.dialog_for_main_activity_info_layout);

        // This view and btn_close only dismiss; only the image opens the page.
        this.findViewById(R.id.main_dismiss_view).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        this.findViewById(R.id.btn_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        // xUtil图片展示
        ImageView mainImage = (ImageView) this.findViewById(R.id.main_activity_img);

        // FIT_CENTER scales the whole image into the view without cropping.
        ImageOptions options = new ImageOptions.Builder()
                .setImageScaleType(ImageView.ScaleType.FIT_CENTER)
                .build();

        x.image().bind(mainImage, mInfo.img, options);

        mainImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onImgClick();
            }
        });

        //设置窗口占满屏幕水平
        Window dialogWindow = this.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;

        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        // 设置窗口动画
        dialogWindow.setWindowAnimations(R.style.dialog_left_right);
        dialogWindow.setAttributes(lp);
    }

    private void onImgClick() {
        // Dismissed first, then the intent is started from the activity MainApplication reports as
        // current rather than from the dialog's own context.
        this.dismiss();
        NetWrapperActivity callerActivity = MainApplication.getInstance().currentActivity();

        Intent intent = new Intent(callerActivity, SimpleWebViewActivity.class);

        intent.putExtra(SimpleWebViewActivity.WEB_URI_KEY, mInfo.url);
        intent.putExtra(SimpleWebViewActivity.TITLE_KEY, "活动");
        callerActivity.startActivity(intent);
    }
}

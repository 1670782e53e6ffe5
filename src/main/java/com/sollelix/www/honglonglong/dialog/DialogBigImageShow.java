/*
 * Full-screen dialog that shows a small image at once and then swaps in a large one. The small
 * image loads into the back view through xUtils. The large file is then loaded, decoded into a
 * bitmap and placed in the zoomable front view. onCreate sizes the window and front view to the
 * whole display. show() starts both loads after the dialog is up. Tapping the back image or the
 * photo dismisses it.
 */
package com.sollelix.www.honglonglong.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.baimi.comlib.android.widget.ZoomImageView;
import com.sollelix.www.honglonglong.R;

import java.io.File;

import org.xutils.common.Callback;
import org.xutils.image.ImageOptions;
import org.xutils.x;

public class DialogBigImageShow extends Dialog {
    private String mSmallUri;
    private String mBigUri;

    private ImageView mBackImg;
    private ZoomImageView mFrontImg;

    public DialogBigImageShow(Context context, String smallUri, String bigUri) {
        super(context, R.style.Dialog_Fullscreen);

        mSmallUri = smallUri;
        mBigUri = bigUri;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The content view must be set before the findViewById calls that follow, or they return
        // null.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_big_image_show_layout);

        mBackImg = (ImageView) findViewById(R.id.back_img);
        mFrontImg = (ZoomImageView) findViewById(R.id.front_img);
        mBackImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        mFrontImg.setOnPhotoTapListener(new ZoomImageView.OnPhotoTapListener() {
            @Override
            public void onPhotoTap(View view, float x, float y) {
                dismiss();
            }
        });

        Window window = getWindow();
        Display display = getWindow().getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams wl = window.getAttributes();
        window.setGravity(Gravity.CENTER);

        wl.width = display.getWidth(); // 设置宽度
        wl.height = display.getHeight(); // 设置高度

        window.setAttributes(wl);

        // Gives the front view the same size as the window, so the zoomable image fills the
        // screen.
        ViewGroup.LayoutParams lp = mFrontImg.getLayoutParams();
        lp.height = wl.height;
        lp.width = wl.width;

        mFrontImg.setLayoutParams(lp);
    }

    @Override
    public void show() {
        // Dialog.show() triggers onCreate on first display, so it must run before the views are
        // used in the binds below.
        super.show();
        x.image().bind(mBackImg, mSmallUri);

        x.image().loadFile(mBigUri, ImageOptions.DEFAULT, new Callback.CacheCallback<File>() {

            File mImageFile;

            // Returning true accepts the cached file, which is recorded like a downloaded one.
            @Override
            public boolean onCache(File result) {
                mImageFile = result;
                return true;
            }

            @Override
            public void onSuccess(File result) {
                mImageFile = result;
            }

            // Runs after a cache hit, a success, an error or a cancel. Only the first two set
            // mImageFile, so in the other cases the front view stays empty.
            @Override
            public void onFinished() {
                if (mImageFile == null) {
                    return;
                }

                // Decodes the whole file at full size on the callback path, with no sampling.
                Bitmap bmp = BitmapFactory.decodeFile(mImageFile.getAbsolutePath());
                mFrontImg.setImageBitmap(bmp);
            }

            @Override
            public void onError(Throwable throwable, boolean isOnCallback) {

            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {

            }
        });
    }
}

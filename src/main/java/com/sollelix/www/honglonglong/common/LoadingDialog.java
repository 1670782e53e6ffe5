/*
 * A ProgressDialog shown with a custom layout holding a frame animation and a tip text; touching
 * outside dismisses it. The tip passed to the constructor is displayed once onCreate inflates the
 * layout. initView must run before initData, because both use views that exist only after
 * setContentView.
 */
package com.sollelix.www.honglonglong.common;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.sollelix.www.honglonglong.R;

/**
 * 自定义的Loading动画弹窗
 */
public class LoadingDialog extends ProgressDialog {
private ImageView mAnimView;

   private TextView mLoadingTv;

    private String mLoadingTip;
    private AnimationDrawable mAnimation;

    public LoadingDialog(Context context, String loadingTip) {
        super(context);
        mLoadingTip = loadingTip;
        setCanceledOnTouchOutside(true);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A transparent window background leaves only the custom layout visible.
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        setProgressStyle(R.style.LodingDialog);
        setContentView(R.layout.dialog_loading_frame);
        initView();
        initData();
    }

    private void initData() {
        mAnimView.setBackgroundResource(R.drawable.progress_frame);
        mAnimation = (AnimationDrawable) mAnimView.getBackground();

        // Starting is posted to the view's queue so it runs after the view is attached rather than
        // inside onCreate.
        mAnimView.post(new Runnable() {
            @Override
            public void run() {
                mAnimation.start();
            }
        });

    }

    /**
     * mLoadingTv is assigned only in onCreate, so call this after the dialog has been shown.
     */
    public void setContent(String content) {
        mLoadingTv.setText(content);
    }

    private void initView() {
        mAnimView = (ImageView)findViewById(R.id.m_anim_image_view);
        mLoadingTv = (TextView)findViewById(R.id.m_loading_tv);
        mLoadingTv.setText(mLoadingTip);
    }

}

// Stand-in for com.baimi.comlib's DialogBigImageListShow (the maker's library is not available): a full-screen image pager built in code.
package com.baimi.comlib.android.dialog.multipicview;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.baimi.comlib.android.widget.ZoomImageView;

import org.xutils.x;

import java.util.ArrayList;
import java.util.List;

/**
 * Pages through the images full screen, starting at the given position, with a "n/total" counter.
 * A tap on an image closes it. originRect is the tapped thumbnail's screen bounds; the image grows
 * from it when the dialog opens.
 */
public class DialogBigImageListShow extends Dialog {

    private final List<ImageData> mImages;
    private final int mPosition;
    private final Rect mOriginRect;
    private ViewPager mPager;
    private TextView mIndicator;

    public DialogBigImageListShow(Context context, List<ImageData> images, int position, Rect originRect) {
        super(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        mImages = images == null ? new ArrayList<ImageData>() : images;
        mPosition = Math.max(0, Math.min(position, mImages.size() - 1));
        mOriginRect = originRect;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Context context = getContext();
        FrameLayout root = new FrameLayout(context);
        root.setBackgroundColor(Color.BLACK);

        mPager = new ViewPager(context);
        mPager.setAdapter(new ImagePagerAdapter());
        root.addView(mPager, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        mIndicator = new TextView(context);
        mIndicator.setTextColor(Color.WHITE);
        mIndicator.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        FrameLayout.LayoutParams ilp = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        ilp.bottomMargin = (int) (24 * context.getResources().getDisplayMetrics().density);
        root.addView(mIndicator, ilp);

        setContentView(root);
        Window window = getWindow();
        if (window != null) {
            window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        }

        mPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                updateIndicator(position);
            }
        });
        mPager.setCurrentItem(mPosition, false);
        updateIndicator(mPosition);
        playOpenAnimation(root);
    }

    private void updateIndicator(int position) {
        mIndicator.setText((position + 1) + "/" + mImages.size());
        mIndicator.setVisibility(mImages.size() > 1 ? View.VISIBLE : View.GONE);
    }

    /** Grows the pager from the thumbnail's bounds to full screen. */
    private void playOpenAnimation(final View root) {
        if (mOriginRect == null || mOriginRect.isEmpty()) {
            return;
        }
        root.post(new Runnable() {
            @Override
            public void run() {
                int w = root.getWidth();
                int h = root.getHeight();
                if (w == 0 || h == 0) {
                    return;
                }
                mPager.setPivotX(0);
                mPager.setPivotY(0);
                mPager.setScaleX((float) mOriginRect.width() / w);
                mPager.setScaleY((float) mOriginRect.height() / h);
                mPager.setTranslationX(mOriginRect.left);
                mPager.setTranslationY(mOriginRect.top);
                mPager.animate().scaleX(1f).scaleY(1f).translationX(0).translationY(0)
                        .setDuration(250).start();
            }
        });
    }

    private class ImagePagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return mImages.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            ZoomImageView image = new ZoomImageView(container.getContext());
            ImageData data = mImages.get(position);
            String path = data.img_path;
            if (path == null || path.length() == 0) {
                path = data.img_thumb_path;
            }
            image.setTag(path);
            x.image().bind(image, path);
            image.setOnPhotoTapListener(new ZoomImageView.OnPhotoTapListener() {
                @Override
                public void onPhotoTap(View view, float x, float y) {
                    dismiss();
                }
            });
            image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });
            container.addView(image, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            return image;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }
}

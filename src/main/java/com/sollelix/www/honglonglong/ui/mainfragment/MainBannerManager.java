/*
 * Builds a banner view for a list of BannerInfo: a ViewPager with one image per banner, a row of
 * dots marking the current page, and a title and content line. bindData inflates the layout,
 * creates the images and shows the matching dots, sets the adapter and listeners, and starts
 * auto-advance, so it has to be called before the view is used. Each page stays for its own
 * show_time seconds. The single scrollTask, posted on mainView, moves currentItem to the next
 * index with wrap-around, and the handler selects that page. The selection then runs
 * onPageSelected, which updates the text and dots and posts the next advance. Tapping a page opens
 * a web view with that banner's URL and title.
 */
package com.sollelix.www.honglonglong.ui.mainfragment;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.sollelix.www.honglonglong.R;
import com.sollelix.www.honglonglong.common.Constant;
import com.sollelix.www.honglonglong.datamodel.BannerInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ScheduledExecutorService;

import org.xutils.image.ImageOptions;
import org.xutils.x;

/**
 * Holds view state between bindData and the page callbacks; one instance drives one banner view.
 */
public class MainBannerManager {
    private Activity mContext;
    private List<BannerInfo> mList;
    private View mainView;

    private ViewPager adViewPager;
    /**
     * Filled in list order, so index i is the page for banner i.
     */
    private List<ImageView> imageViews;// 滑动的图片集合

    /**
     * The six dot views of the layout; the banner list may hold at most six entries, one per dot.
     */
    private List<View> dots; // 图片标题正文的那些点
    private List<View> dotList;

    private TextView mAdName;
    private TextView mAdContent;

    private View dot0;
    private View dot1;
    private View dot2;
    private View dot3;
    private View dot4;
    private View dot5;


    private ScheduledExecutorService scheduledExecutorService;

    /**
     * Index of the page the next advance starts from; onPageSelected and ScrollTask both write it.
     */
    private int currentItem = 0;

    /**
     * The one advance task, so a new delay replaces a pending one instead of adding a chain.
     */
    private final ScrollTask scrollTask = new ScrollTask();

    /**
     * Only stores the activity and the list; nothing is inflated until bindData.
     */
    public MainBannerManager(Activity context, List<BannerInfo> bannerInfos) {
        mContext = context;
        mList = bannerInfos;
    }

    private int getScreenWidth() {
        return mContext.getWindowManager().getDefaultDisplay().getWidth();
    }


    private void initView() {
        mainView = mContext.getLayoutInflater().inflate(R.layout.main_banner, null);

        dotList = new ArrayList<View>();
        dots = new ArrayList<View>();
        imageViews = new ArrayList<ImageView>();

        dot0 = mainView.findViewById(R.id.v_dot0);
        dot1 = mainView.findViewById(R.id.v_dot1);
        dot2 = mainView.findViewById(R.id.v_dot2);
        dot3 = mainView.findViewById(R.id.v_dot3);
        dot4 = mainView.findViewById(R.id.v_dot4);
        dot5 = mainView.findViewById(R.id.v_dot5);

        dots.add(dot0);
        dots.add(dot1);
        dots.add(dot2);
        dots.add(dot3);
        dots.add(dot4);
        dots.add(dot5);


        mAdName = (TextView) mainView.findViewById(R.id.tv_name);
        mAdContent = (TextView) mainView.findViewById(R.id.tv_content);

        adViewPager = (ViewPager) mainView.findViewById(R.id.banner_vp);

        // 设置图片的大小
        int height = getScreenWidth() / 2;
        ViewGroup.LayoutParams params = adViewPager.getLayoutParams();
        params.height = height;
        adViewPager.setLayoutParams(params);

    }


    /**
     * Each call inflates a fresh view; the images must exist before the adapter is set, because
     * the adapter reads imageViews.
     */
    public View bindData() {
        initView();
        addDynamicView();

        adViewPager.setAdapter(new MyAdapter());
        // A click on the pager itself opens the banner at the current page index.
        adViewPager.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BannerInfo info = mList.get(adViewPager.getCurrentItem());
                gotoDetail(info);
            }
        });
        adViewPager.setOnPageChangeListener(new MyPageChangeListener());
        startAd();
        return mainView;
    }

    private void gotoDetail(BannerInfo info) {
        Constant.gotoWebView(mContext, info.getUrl(), info.title);
    }


    /**
     * Creates one image per banner and shows one dot for each; the default banner drawable is
     * shown while loading and when loading fails.
     */
    private void addDynamicView() {

        ImageOptions options = new ImageOptions.Builder()
                .setIgnoreGif(false)
                .setImageScaleType(ImageView.ScaleType.CENTER_CROP)
                .setLoadingDrawableId(R.mipmap.ic_banner_default)
                .setFailureDrawableId(R.mipmap.ic_banner_default)
                .build();

        for (int i = 0; i < mList.size(); i++) {
            ImageView imageView = new ImageView(mContext);
            x.image().bind(imageView, mList.get(i).getPic(), options);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            imageViews.add(imageView);

            dots.get(i).setVisibility(View.VISIBLE);
            dotList.add(dots.get(i));
        }
    }

    /**
     * Serves the prebuilt images as pages, adding one to the pager when it is needed and removing
     * it when it is dropped; page identity is the ImageView itself.
     */
    private class MyAdapter extends PagerAdapter {
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            ImageView img = imageViews.get(position);
            ((ViewPager) container).addView(img);

            // The click target is tied to this position's banner each time the page is added.
            final BannerInfo info = mList.get(position);
            img.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    gotoDetail(info);
                }
            });

            return img;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public void destroyItem(View container, int position, Object object) {
            ((ViewPager) container).removeView((View) object);
        }

        @Override
        public int getCount() {
            return mList.size();
        }


        @Override
        public Parcelable saveState() {
            // No pager state is saved or restored.
            return null;
        }

        @Override
        public void restoreState(Parcelable state, ClassLoader loader) {
        }

        @Override
        public void startUpdate(View container) {
        }

        @Override
        public void finishUpdate(View container) {
        }
    }

    private class MyPageChangeListener implements ViewPager.OnPageChangeListener {
        /**
         * Starts at 0 to match the first page shown, so the first change resets dot 0.
         */
        private int oldPosition = 0;

        @Override
        public void onPageScrollStateChanged(int state) {

        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            currentItem = position;

            BannerInfo info = mList.get(position);
            mAdName.setText(info.getTitle());
            mAdContent.setText(info.getContent());

            // Going from page 0 to page 2 sets dot 0 back to normal and marks dot 2 as focused.
            dots.get(oldPosition).setBackgroundResource(R.drawable.dot_normal);
            dots.get(position).setBackgroundResource(R.drawable.dot_focused);
            oldPosition = position;


            // Each selection restarts the one pending advance, so a manual swipe does not add a
            // second chain. setCurrentItem in the handler selects a page again, which keeps the
            // loop going.
            mainView.removeCallbacks(scrollTask);
            // show_time is in seconds: a value of 5 keeps this page for 5000 ms.
            mainView.postDelayed(scrollTask, info.show_time*1000);

        }
    }

    private void startAd() {
        if (null == mList || mList.isEmpty()) return;
        // The first page is shown without onPageSelected, so its title, content and delay are set
        // here. An empty list schedules nothing, which also avoids the modulo by zero in
        // ScrollTask.
        mAdName.setText(mList.get(0).getTitle());
        mAdContent.setText(mList.get(0).getContent());
        mainView.postDelayed(scrollTask, mList.get(0).show_time*1000);
    }


    /**
     * Runs on the main thread, because View.postDelayed runs its task there; with three banners an
     * index of 2 wraps to 0.
     */
    private class ScrollTask implements Runnable {
        @Override
        public void run() {
            synchronized (adViewPager) {
                currentItem = (currentItem + 1) % imageViews.size();
                handler.obtainMessage().sendToTarget();
            }
        }
    }

    /**
     * Created without a Looper argument, so it handles messages on the thread that builds this
     * manager. With a single banner the index stays 0; selecting the same page fires no
     * onPageSelected, so no further advance is posted.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            adViewPager.setCurrentItem(currentItem);
        }
    };
}

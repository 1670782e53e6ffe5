/*
 * Shows a non-cancelable download-progress dialog for an app upgrade. It prints the version and
 * package size, plays a frame animation, and changes the hint text every two seconds. The owner
 * calls setNewPercent to push progress into the bar and the percent label. The main constructor
 * takes the callback, and the single button reports onCancel to it and then closes the dialog.
 * Views are injected in onCreate, so setNewPercent calls made before then change nothing.
 */
package com.sollelix.www.honglonglong.ui.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.sollelix.www.honglonglong.R;
import com.sollelix.www.honglonglong.dialog.DialogEx;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class DialogForUpgradeProgressInfo extends DialogEx {
    private Activity mContext;

    @ViewInject(R.id.update_progress)
    private ProgressBar mProgress;

    @ViewInject(R.id.m_anim_image_view)
    private ImageView mAnimView;

    @ViewInject(R.id.btn_to_confirm)
    private Button mConfirmBtn;

    @ViewInject(R.id.txt_ramdon_view)
    private TextView mRandomView;

    @ViewInject(R.id.txt_percent_tv)
    private TextView mPercentTv;

    @ViewInject(R.id.tv_show_ver)
    private TextView mShowVer;

    @ViewInject(R.id.package_size)
    private TextView mSizeView;

    private AnimationDrawable mAnimation;

    /**
     * Chooses the button label only; both labels lead to the same onCancel call.
     */
    private boolean mIsForce = false;
    private String mShowVersion;
    private int mSize = 0;
    private String mContent;
    private int mRandomIdx = 0;
    private boolean mShowCheckBox = false;
    private List<String> mRandomString = new ArrayList<>();

    IOnUpgradeProgressInfo mCallBack;

    public DialogForUpgradeProgressInfo(Activity context, String showVersion, int size, boolean isForce, IOnUpgradeProgressInfo callBack) {
        super(context, R.style.customDialog);
        mContext = context;
        mIsForce = isForce;
        mShowVersion = showVersion;
        mSize = size;
        mCallBack = callBack;

        mRandomString.add("很快就下载好啦");
        mRandomString.add("再等一下下啦");
        mRandomString.add("马上就好噢");
    }

    // Cycles the waiting hint text every two seconds
    private Runnable changeText = new Runnable() {
        @Override
        public void run() {
            // The other constructors add no hints; then the layout's hint stays.
            if (mRandomView != null && mRandomString.size() > 0) {
                // Post-increment then modulo walks the list in a loop: with three hints, the
                // counter values 0, 1, 2, 3 give indices 0, 1, 2, 0.
                int idx = mRandomIdx++ % mRandomString.size();
                mRandomView.setText(mRandomString.get(idx));
                // Re-posts itself, so the single post in initData keeps the hints cycling.
                mRandomView.postDelayed(changeText, 2000);
            }
        }
    };

    public DialogForUpgradeProgressInfo(Context context, int themeResId) {
        super(context, themeResId);
    }

    protected DialogForUpgradeProgressInfo(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_for_softupdate_progress);

        // Neither the back key nor a tap outside closes the dialog, so the button is the user's
        // way out.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        // Injection must come before initView, which reads the injected views; the search is
        // rooted at the input_layout view of the layout just set.
        x.view().inject(this, this.findViewById(R.id.input_layout));

        initView();

        Window window = this.getWindow();
        /* 初始化Dialog的属性 */
        WindowManager.LayoutParams lp;
        lp = window.getAttributes();
        // 设置窗口出现的位置
        window.setGravity(Gravity.CENTER);
        // 设置宽度
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(lp);
    }

    private void initView() {
        double fSize = mSize;
        DecimalFormat decimalFormat = new DecimalFormat("#,##0.00");
        // Divides the raw size by 1024 and formats it with grouping and two decimals, e.g. 1536000
        // gives "1,500.00".
        mSizeView.setText(decimalFormat.format(fSize * 1 / 1024) + "");
        mShowVer.setText(mShowVersion);
        initData();
    }

    private void initData() {
        if (mConfirmBtn != null) {
            if (mIsForce) {
                mConfirmBtn.setText("退 出");
            } else {
                mConfirmBtn.setText("取 消");
            }
        }

        // The cast below only works if this background resource is an animation-list drawable.
        mAnimView.setBackgroundResource(R.drawable.upgrade_progress_frame);
        mAnimation = (AnimationDrawable) mAnimView.getBackground();

        // The start is posted so it runs once the view is attached; starting an AnimationDrawable
        // directly in onCreate can leave it stuck on its first frame.
        mAnimView.post(new Runnable() {
            @Override
            public void run() {
                mAnimation.start();
            }
        });

        // The layout's own hint text stays for the first two seconds before changeText replaces
        // it.
        mRandomView.postDelayed(changeText, 2000);
    }

    @Event(R.id.btn_to_confirm)
    private void onConfirmClick(View view) {
        if (mCallBack != null) {
            mCallBack.onCancel();
        }
        dismiss();
    }

    /**
     * The owner calls this as the download advances; the null checks make it do nothing before
     * onCreate has injected the views. No range check is made here, and ProgressBar itself clamps
     * to its 0..max range; e.g. 42 sets the bar to 42 and the label to "42%".
     */
    public void setNewPercent(int percent) {
        if (mProgress != null) {
            mProgress.setProgress(percent);
        }

        if (mPercentTv != null) {
            mPercentTv.setText(percent + "%");
        }
    }

    public interface IOnUpgradeProgressInfo {
        void onCancel();
    }
}

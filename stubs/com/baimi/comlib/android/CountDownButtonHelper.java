// Stand-in for com.baimi.comlib's CountDownButtonHelper (the maker's library is not available): disables a button
// and counts down on it, then re-enables it and calls the finish listener.
package com.baimi.comlib.android;

import android.os.CountDownTimer;
import android.widget.TextView;

public class CountDownButtonHelper {
    public interface OnFinishListener {
        void finish();
    }

    private final TextView button;
    private final CountDownTimer timer;
    private OnFinishListener listener;

    /**
     * @param defaultString text shown before the seconds left
     * @param max           seconds to count
     * @param interval      seconds between updates
     */
    public CountDownButtonHelper(final TextView button, final String defaultString, int max, int interval) {
        this.button = button;
        timer = new CountDownTimer(max * 1000L, interval * 1000L) {
            @Override
            public void onTick(long millisUntilFinished) {
                button.setText(defaultString + "(" + ((millisUntilFinished + 999) / 1000) + "秒)");
            }

            @Override
            public void onFinish() {
                button.setEnabled(true);
                button.setText(defaultString);
                if (listener != null) {
                    listener.finish();
                }
            }
        };
    }

    public void setOnFinishListener(OnFinishListener listener) {
        this.listener = listener;
    }

    public void start() {
        button.setEnabled(false);
        timer.start();
    }
}

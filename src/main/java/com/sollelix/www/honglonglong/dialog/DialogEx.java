/*
 * Dialog subclass that hides the soft keyboard on a touch-down just outside its window and again
 * when it is dismissed. It asks the DialogBase set in dlgBase for the editable view to hide the
 * keyboard from. Without one, the hiding does nothing.
 */
package com.sollelix.www.honglonglong.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.inputmethod.InputMethodManager;

public class DialogEx extends Dialog {

    protected DialogEx(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    public DialogBase dlgBase;

    public DialogEx(Context context) {
        super(context);
    }

    public DialogEx(Context context, int resId) {
        super(context, resId);
    }

    /**
     * After the keyboard check, the event still goes to super, so normal outside-touch handling
     * runs.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (isShowing()) {
            if (shouldCloseOnTouch(getContext(), event)) {
                hideKeyBoard();
            }
        }
        return super.onTouchEvent(event);
    }

    public boolean shouldCloseOnTouch(Context context, MotionEvent event) {
        return event.getAction() == MotionEvent.ACTION_DOWN && isOutOfBounds(context, event)
                && getWindow().peekDecorView() != null;
    }

    /**
     * Allows a slop margin around the decor view. With a slop of 32 and a width of 900, x = -20
     * counts as inside, while x = -40 or x = 940 counts as outside.
     */
    private boolean isOutOfBounds(Context context, MotionEvent event) {
        final int x = (int) event.getX();
        final int y = (int) event.getY();
        final int slop = ViewConfiguration.get(context).getScaledWindowTouchSlop();
        final View decorView = getWindow().getDecorView();
        return x < -slop || y < -slop || x > (decorView.getWidth() + slop) || y > (decorView.getHeight() + slop);
    }

    /**
     * Returns null when no DialogBase is attached or the base supplies no view.
     */
    protected View getEditableView() {
        View ret = null;
        if(dlgBase != null)
        {
            ret = dlgBase.getEditableView();
        }

        return  ret;
    }

    /**
     * Does nothing unless both the input service and an editable view are available.
     */
    public void hideKeyBoard() {
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        View editableView = getEditableView();
        if(imm != null && editableView != null)
            imm.hideSoftInputFromWindow(editableView.getWindowToken(),InputMethodManager.HIDE_NOT_ALWAYS);
    }

    /**
     * Hides the keyboard before super.dismiss, while the editable view is still attached and its
     * window token is valid.
     */
    @Override
    public void dismiss() {
        hideKeyBoard();

        super.dismiss();
    }
}

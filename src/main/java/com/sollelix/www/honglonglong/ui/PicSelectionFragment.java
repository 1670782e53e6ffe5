/*
 * Base for fragments that pick pictures. When a host is attached, it registers a callback on it
 * that forwards each chosen file to onPicSelection, which subclasses override.
 */
package com.sollelix.www.honglonglong.ui;

import com.sollelix.www.honglonglong.NetWrapperActivity;
import com.sollelix.www.honglonglong.PictureSelectionWrapperActivity;

import java.io.File;

public class PicSelectionFragment extends BaseFragment {
    protected PictureSelectionWrapperActivity mContext;

    @Override
    public void setMainActivity(NetWrapperActivity act) {
        super.setMainActivity(act);
        // Throws ClassCastException for a host of another type. Only one PicCallBack exists, so
        // the last fragment attached receives the picks.
        mContext = (PictureSelectionWrapperActivity) act;
        if (mContext != null) {
            mContext.PicCallBack = new PictureSelectionWrapperActivity.IOnPicSelectionDoneCallBack() {
                @Override
                public void onPicSelectionDone(File file) {
                    onPicSelection(file);
                }
            };
        }
    }

    protected void onPicSelection(File file) {

    }

}

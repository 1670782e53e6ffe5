/*
 * Shows a top-aligned, full-width dialog that lists machine type groups as a three-column grid of
 * icon-and-name cells. onCreate inflates the layout, computes the cell size and spacing, and fills
 * the FlowLayout from MachineTypeHelper's shared data. Tapping a cell passes its MachineTypeGroup
 * to the callback and closes the dialog. The close button only dismisses it.
 */
package com.sollelix.www.honglonglong.ui.machine.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.baimi.comlib.SystemUtil;
import com.baimi.comlib.android.widget.FlowLayout;
import com.hll.common.machine.datamodel.MachineTypeGroup;
import com.sollelix.www.honglonglong.MainApplication;
import com.sollelix.www.honglonglong.R;
import com.sollelix.www.honglonglong.common.MachineTypeHelper;

import org.xutils.image.ImageOptions;
import org.xutils.x;

public class DialogMachineMainTypeSelection extends Dialog {

    /**
     * Cell size in pixels; both stay 0 until initSize runs, and cells added before that would have
     * no size.
     */
    int width = 0;
    int height = 0;
    private FlowLayout mContainer;
    private ImageView mClose;

    private IOnTypeSelectedInterface mOnSelected;
    /**
     * Gap in pixels between cells, both across and down; equal to 1 dp.
     */
    private int space = 0;

    public DialogMachineMainTypeSelection(@NonNull Context context, IOnTypeSelectedInterface callBack) {
        super(context, R.style.customDialog);
        this.mOnSelected = callBack;
    }

    /**
     * This constructor leaves mOnSelected null, so a cell tap here only dismisses the dialog.
     */
    protected DialogMachineMainTypeSelection(@NonNull Context context, boolean cancelable, @Nullable DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.dialog_machine_type_selection_layout);
        mContainer = (FlowLayout) findViewById(R.id.main_container);
        mClose = (ImageView) findViewById(R.id.btn_close);
        mClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        // Must run before the spacing is set and loadTypeData adds cells, since both read space,
        // width and height.
        initSize();

        mContainer.setVerticalSpacing(space);
        mContainer.setHorizontalSpacing(space);

        loadTypeData();

        Window window = getWindow();
        WindowManager.LayoutParams wl = window.getAttributes();
        // Pins the dialog to the top of the screen and stretches it to the full width.
        window.setGravity(Gravity.TOP);
        wl.width = FrameLayout.LayoutParams.MATCH_PARENT;
        window.setAttributes(wl);
    }

    private void initSize() {
        space = SystemUtil.dip2px(getContext(), 1.0f);
        // Splits the current activity's display width into three columns after two gaps; e.g. 1080
        // px wide with a 3 px gap gives (1080 - 6) / 3 = 358 px per cell.
        width = (MainApplication.getInstance().currentActivity().getWindowManager().getDefaultDisplay().getWidth() - space * 2) / 3;
        height = SystemUtil.dip2px(getContext(), 100f);
    }

    private void loadTypeData() {
        int count = 0;
        for (MachineTypeGroup typeGroup : MachineTypeHelper.getInstance().getmStaticInfo().getmGroupInfo()) {
            // Groups whose add flag is 0 are left out and do not count toward the column padding.
            if (typeGroup.add == 0) continue;
            View v = getLayoutInflater().inflate(R.layout.machine_type_item, null);
            // The group is stored on the view, and the click handler reads it back from the tapped
            // view's tag.
            v.setTag(typeGroup);
            TextView t = (TextView) v.findViewById(R.id.type_name);
            t.setText(typeGroup.getName());
            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MachineTypeGroup group = (MachineTypeGroup) v.getTag();
                    if (mOnSelected != null) {
                        mOnSelected.onTypeSelected(group);
                    }
                    // The dialog closes after a selection even when no callback is set.
                    dismiss();
                }
            });
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(width, height);
            mContainer.addView(v, params);
            count++;
            ImageView view = (ImageView) v.findViewById(R.id.type_img);
            ImageOptions options = new ImageOptions.Builder().setImageScaleType(ImageView.ScaleType.FIT_CENTER).build();
            x.image().bind(view, typeGroup.icon, options);
        }
        // pad the last row with empty cells so it has three columns
        int remainder = count % 3;
        if (remainder == 0) return;
        // E.g. 7 shown groups leave a remainder of 1, so 2 blank cells are added to fill the last
        // row.
        int needAdd = 3 - remainder;
        for (int i = 0; i < needAdd; i++) {
            View v = getLayoutInflater().inflate(R.layout.machine_type_item, null);
            TextView t = (TextView) v.findViewById(R.id.type_name);
            t.setText("");
            // INVISIBLE rather than GONE, so the blank cell keeps its full size and the grid stays
            // aligned.
            v.findViewById(R.id.type_img).setVisibility(View.INVISIBLE);
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(width, height);
            mContainer.addView(v, params);
        }
    }

    public interface IOnTypeSelectedInterface {

        void onTypeSelected(MachineTypeGroup typeGroup);
    }
}

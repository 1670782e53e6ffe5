/*
 * Shows a full-screen, side-sliding dialog of tag check boxes and returns the checked tags through
 * IOnTagSelectedInterface. The constructor keeps the comma-separated ids to pre-check and the
 * isAdditional flag. onCreate wires the close, reset and confirm views, sizes the window and calls
 * initTags, which builds boxes from CommonDataHelper's tag list into the FlowLayout and records
 * them in mCheckBoxList. Confirm collects the checked ids in onConfirm and reset reports empty
 * strings; both go through onSelected, which calls back and then dismisses.
 */
package com.sollelix.www.honglonglong.ui.mainfragment.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.baimi.comlib.SystemUtil;
import com.baimi.comlib.android.widget.FlowLayout;
import com.sollelix.www.honglonglong.CommonDataHelper;
import com.sollelix.www.honglonglong.MainApplication;
import com.sollelix.www.honglonglong.NetWrapperActivity;
import com.sollelix.www.honglonglong.R;
import com.sollelix.www.honglonglong.datamodel.common.TagInfo;
import com.sollelix.www.honglonglong.ui.machine.dialog.DialogMachineMainTypeSelection;

import java.util.ArrayList;
import java.util.List;

public class DialogNeedTagFilter extends Dialog {

    private FlowLayout mContainer;
    private DialogMachineMainTypeSelection.IOnTypeSelectedInterface mOnSelected;
    private List<TagInfo> mTagList;
    private ImageView mClose;
    private TextView mTitleTv;
    /**
     * Holds the shown boxes in creation order, only those that passed the isAdditional filter;
     * onConfirm reads their checked state and ids from here.
     */
    private List<CheckBox> mCheckBoxList = new ArrayList<>();
    /**
     * Chooses which part of the tag list is shown and whether the title switches to the filter
     * wording.
     */
    private boolean mIsAdditional;

    public DialogNeedTagFilter(@NonNull Context context, String ids, boolean isAdditional, IOnTagSelectedInterface callBack) {
        super(context, R.style.customDialog_left_right);
        mCallBack = callBack;
        tagsId = ids;
        // Null ids are turned into an empty string so the string matching in initTags never works
        // on null.
        if (tagsId == null) {
            tagsId = "";
        }
        mIsAdditional = isAdditional;
    }

    private String tagsId = "";

    private IOnTagSelectedInterface mCallBack;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_for_tag_filter_selection_layout);
        mContainer = (FlowLayout) findViewById(R.id.gridview);
        mClose = (ImageView) findViewById(R.id.btn_close);
        mTitleTv = (TextView) findViewById(R.id.filter_title);
        mClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        findViewById(R.id.left_dismiss_view).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        findViewById(R.id.btn_reset).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reset reports an empty name and an empty id list, then closes without changing
                // the boxes' checked state.
                onSelected("", "");
            }
        });
        findViewById(R.id.btn_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onConfirm();
            }
        });

        Window window = getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        window.setWindowAnimations(R.style.dialog_left_right);
        window.setAttributes(lp);
        initTags();
    }

    /**
     * Walks the boxes from last to first, so ids come out in reverse order and tagName ends as the
     * text of the earliest checked box: with A (id 3) and B (id 7) checked, tagId is "7,3" and
     * tagName is A's text; with nothing checked both stay empty.
     */
    private void onConfirm() {
        String tagName = "";
        String tagId = "";
        StringBuilder sb = new StringBuilder();
        String splitSt = "";
        for (int i = mCheckBoxList.size() - 1; i >= 0; i--) {
            CheckBox checkBox = mCheckBoxList.get(i);
            if (checkBox.isChecked()) {
                sb.append(splitSt);
                sb.append(checkBox.getTag().toString());
                // The separator is set only after the first id is appended, so the list never
                // starts with a comma.
                splitSt = ",";
                tagName = checkBox.getText().toString();
            }
        }
        tagId = sb.toString();
        onSelected(tagName, tagId);
    }

    private void onSelected(String tagName, String tagId) {
        if (mCallBack != null) {
            mCallBack.onTagSelected(tagName, tagId);
        }
        dismiss();
    }


    private void initTags() {
        if (mIsAdditional) {// 筛选需求
            mTitleTv.setText("筛选");
        }
        NetWrapperActivity activity = MainApplication.getInstance().currentActivity();
        // Same sizing as the machine filter: four fifths of the display width, less the outer and
        // inner margins, split into three buttons per row.
        int windowWidth = activity.getWindowManager().getDefaultDisplay().getWidth() * 4 / 5;
        int outHSpace = SystemUtil.dip2px(getContext(), 20);
        int inHSpace = SystemUtil.dip2px(getContext(), 10);
        int spaceWidth = windowWidth - outHSpace * 2 - inHSpace * 2;
        int buttonWidth = spaceWidth / 3;
        int buttonHeight = SystemUtil.dip2px(getContext(), 30);

        mContainer.setVerticalSpacing(inHSpace);
        mContainer.setHorizontalSpacing(inHSpace);

        mTagList = CommonDataHelper.getInstance().getTagList();

        LayoutInflater inflater = activity.getLayoutInflater();

        for (TagInfo info : mTagList) {
            // String.contains on the fixed literal passes a tag whose whole name appears inside
            // it; additional mode keeps only those tags and normal mode keeps all others, so each
            // tag shows in exactly one mode.
            if (mIsAdditional && !"包油包吃住".contains(info.name)) {
                continue;
            } else if (!mIsAdditional && "包油包吃住".contains(info.name)) {
                continue;
            }
            CheckBox tagCheckBox = (CheckBox) inflater.inflate(R.layout.tagcheckbox, null);
            tagCheckBox.setText(info.name);
            tagCheckBox.setTag(info.tag_id);
            tagCheckBox.setLayoutParams(new ViewGroup.LayoutParams(buttonWidth, buttonHeight));
            mContainer.addView(tagCheckBox);
            mCheckBoxList.add(tagCheckBox);
            // The listener is attached before the pre-check below, so preselected boxes are drawn
            // bold from the start.
            tagCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    buttonView.getPaint().setFakeBoldText(isChecked);
                }
            });
            // tagsId is a comma-separated id list; match whole ids only
            if (tagsId != null && ("," + tagsId + ",").contains("," + info.tag_id + ",")) {
                // For example, with tagsId "12,5", tag_id 1 gives ",1,", which is not in ",12,5,",
                // while tag_id 5 matches.
                tagCheckBox.setChecked(true);
            }

        }

    }

    /**
     * Receives the text of one checked tag and the comma-joined ids of all checked tags, or two
     * empty strings on reset.
     */
    public interface IOnTagSelectedInterface {
        void onTagSelected(String tagName, String tagId);
    }
}

/*
 * Shows a two-button yes/no dialog configured by chained setters, which only store values until
 * createDialogView applies them. With noMoreShow, a ticked checkbox records which button was
 * pressed under the flag key through SharePreUtil. show(Activity) reads that record and, instead
 * of showing, replays the matching callback: confirm for yes, cancel for no. With no record or no
 * flag, it shows the dialog under the tag "PromptYNDialog".
 */
package com.lorrovik.alib.ui.simple.prompt;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.annotation.StringRes;

import com.lorrovik.alib.R;
import com.lorrovik.alib.base.BaseDialog;
import com.lorrovik.alib.utils.SharePreUtil;

public class PromptYNDialog extends BaseDialog implements View.OnClickListener{
    TextView titleTv, contentTv;
    CheckBox noMoreCb;
    Button yesBt, noBt;

    // flag标志，由于不再提示，需要记住用户的选择，所以存下标志，根据标志判断，若标志的相关值是相同的就不弹出对话框了
    private final String yesFlag = "thomas_prompt_yes";
    /**
     * Suffixes appended to noMoreFlag so one preference key can hold either answer. They must
     * differ from each other for show(Activity) to tell them apart.
     */
    private final String noFlag = "thomas_prompt_no";

    /**
     * Default title; an empty title with no resource hides the title row.
     */
    private String mTitle = "提示"; // 标题内容，为空则隐藏标题，默认：提示
    private int mTitleRes; // 标题内容资源，若存在则优先使用
    private String mPrompt; // 提示内容
    private int mPromptRes; // 提示内容资源，若存在则优先使用
    private int mPromptGravity = Gravity.CENTER;
    private String yesText; // 确认按钮内容
    private int yesRes; // 确认按钮内容资源, 若存在则优先使用
    private String noText; // 取消按钮内容
    private int noRes; // 取消按钮内容资源, 若存在则优先使用
    private String noMoreFlag; // 不再显示的标记，存入SharePreference中的key


    private OnDialogConfirmListener onDialogConfirmListener;
    private OnDialogCancelListener onDialogCancelListener;

    @Override
    protected View createDialogView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.prompt_y_n_dialog, container, false);
        initView(rootView);
        initContent();
        initListener();
        return rootView;
    }

    private void initView(View rootView) {
        titleTv = rootView.findViewById(R.id.title_tv);
        contentTv = rootView.findViewById(R.id.content_tv);
        noMoreCb = rootView.findViewById(R.id.no_more_cb);
        yesBt = rootView.findViewById(R.id.yes_bt);
        noBt = rootView.findViewById(R.id.no_bt);
        contentTv.setGravity(mPromptGravity);
    }

    private void initContent() {
        // Each text prefers its resource. The title checks the resource first, and for the prompt
        // and both buttons the resource setText runs after the string one.
        if (TextUtils.isEmpty(mTitle) && mTitleRes == 0) {
            titleTv.setVisibility(View.GONE);
        } else {
            if (mTitleRes != 0) {
                titleTv.setText(mTitleRes);
            } else if (!TextUtils.isEmpty(mTitle)) {
                titleTv.setText(mTitle);
            }
        }
        if (!TextUtils.isEmpty(mPrompt)) {
            contentTv.setText(mPrompt);
        }
        if (mPromptRes != 0 ) {
            contentTv.setText(mPromptRes);
        }
        if (!TextUtils.isEmpty(yesText)) {
            yesBt.setText(yesText);
        }
        if (yesRes != 0) {
            yesBt.setText(yesRes);
        }
        if (!TextUtils.isEmpty(noText)) {
            noBt.setText(noText);
        }
        if (noRes != 0) {
            noBt.setText(noRes);
        }
        // The checkbox is shown only when there is a key to save the choice under.
        if (TextUtils.isEmpty(noMoreFlag)) {
            noMoreCb.setVisibility(View.GONE);
        } else {
            noMoreCb.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 初始化点击监听
     */
    private void initListener() {
        setClickOutToDismiss(false);
        // Both buttons share onClick, which tells them apart by view id.
        yesBt.setOnClickListener(this);
        noBt.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Each branch saves the choice, calls its own listener, then dismisses; clicks on other
        // views do nothing.
        if (v.getId() == R.id.yes_bt) {
            // The stored value is the key plus yesFlag; for example, noMoreShow("rate") saves
            // "rate" + yesFlag under "rate".
            if (noMoreCb.isChecked()) SharePreUtil.getInstance().putString(noMoreFlag, noMoreFlag+yesFlag);
            if (onDialogConfirmListener != null) onDialogConfirmListener.onConfirm();
            dismiss();
        } else if (v.getId() == R.id.no_bt) {
            // Same key, but with the noFlag suffix, so a later show replays onCancel instead.
            if (noMoreCb.isChecked()) SharePreUtil.getInstance().putString(noMoreFlag, noMoreFlag+noFlag);
            if (onDialogCancelListener != null) onDialogCancelListener.onCancel();
            dismiss();
        }
    }

    /**************************************************
     *                    公开方法
     *************************************************/
    public PromptYNDialog title(String title) {
        this.mTitle = title;
        return PromptYNDialog.this;
    }
    public PromptYNDialog title(@StringRes int title) {
        this.mTitleRes = title;
        return this;
    }

    public PromptYNDialog prompt(String prompt) {
        this.mPrompt = prompt;
        return PromptYNDialog.this;
    }
    public PromptYNDialog prompt(@StringRes int prompt) {
        this.mPromptRes = prompt;
        return this;
    }

    public PromptYNDialog gravity(int gravity) {
        this.mPromptGravity = gravity;
        return this;
    }

    public PromptYNDialog yesText(String yesText) {
        this.yesText = yesText;
        return this;
    }
    public PromptYNDialog yesText(@StringRes int yesRes) {
        this.yesRes = yesRes;
        return this;
    }
    public PromptYNDialog noText(String noText) {
        this.noText = noText;
        return this;
    }
    public PromptYNDialog noText(@StringRes int noRes) {
        this.noRes = noRes;
        return this;
    }

    public PromptYNDialog noMoreShow(String noMoreFlag) {
        this.noMoreFlag = noMoreFlag;
        return this;
    }

    public PromptYNDialog backToDismiss(boolean backToDismiss) {
        setClickBackToDismiss(backToDismiss);
        return this;
    }

    public PromptYNDialog callback(OnDialogConfirmListener onDialogConfirmListener) {
        this.onDialogConfirmListener = onDialogConfirmListener;
        return this;
    }
    /**
     * Overloaded by listener type. The confirm and cancel listeners are kept separately, so both
     * can be set with two calls.
     */
    public PromptYNDialog callback(OnDialogCancelListener onDialogCancelListener) {
        this.onDialogCancelListener = onDialogCancelListener;
        return this;
    }

    public void show(Activity activity) {
        if (!TextUtils.isEmpty(noMoreFlag)) {
            String flag = SharePreUtil.getInstance().getString(noMoreFlag);
            // A yes record replays onConfirm and returns without showing. This needs both a
            // non-empty flag and an exact match of key plus suffix.
            if (TextUtils.equals(flag,noMoreFlag+yesFlag)) {
                if (onDialogConfirmListener != null) onDialogConfirmListener.onConfirm();
                return;
            } else if (TextUtils.equals(flag,noMoreFlag+noFlag)) {
                if (onDialogCancelListener != null) onDialogCancelListener.onCancel();
                return;
            }

        }
        show(activity.getFragmentManager(), "PromptYNDialog");
    }

    public static PromptYNDialog get() {
        return new PromptYNDialog();
    }

}

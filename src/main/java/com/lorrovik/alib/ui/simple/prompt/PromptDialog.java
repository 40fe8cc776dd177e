/*
 * Shows a one-button message dialog built through chained setters, which only store values until
 * the dialog view is created and applies them. When noMoreShow is given, a checkbox lets the user
 * suppress later showings by saving the flag through SharePreUtil. show(Activity) then skips the
 * dialog and calls the confirm callback straight away, so callers get the same outcome either way.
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

public class PromptDialog extends BaseDialog implements View.OnClickListener{
    TextView titleTv, contentTv;
    CheckBox noMoreCb;
    Button yesBt;

    /**
     * Default title. Calling title(null) or title("") with no title resource hides the title row.
     */
    private String mTitle = "提示"; // 标题内容，为空则隐藏标题，默认：提示
    private int mTitleRes; // 标题内容资源，若存在则优先使用
    private String mPrompt; // 提示内容
    private int mPromptRes; // 提示内容资源，若存在则优先使用
    private int mPromptGravity = Gravity.CENTER;
    private String yesText; // 确认按钮内容
    private int yesRes; // 确认按钮内容资源, 若存在则优先使用
    private String noMoreFlag; // 不再显示的标记，存入SharePreference中的key和Value都是相同的值，不建议传空。
    private int noRes;
    private String noText;

    private OnDialogConfirmListener onDialogConfirmListener;

    @Override
    protected View createDialogView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.prompt_dialog, container, false);
        initView(rootView);
        // initView must run first, since initContent and initListener use the bound views.
        initContent();
        initListener();
        return rootView;
    }

    private void initView(View rootView) {
        titleTv = rootView.findViewById(R.id.title_tv);
        contentTv = rootView.findViewById(R.id.content_tv);
        noMoreCb = rootView.findViewById(R.id.no_more_cb);
        yesBt = rootView.findViewById(R.id.yes_bt);
        contentTv.setGravity(mPromptGravity);
    }

    private void initContent() {
        // Resources win over strings. The title checks the resource first, and for the prompt and
        // the button the resource setText runs after the string one and overwrites it.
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
        // The checkbox only appears when a flag key exists to store its choice under.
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
        yesBt.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The choice is saved before the id check, on any click. It stores the flag as both key
        // and value, the pair that show(Activity) compares.
        if (noMoreCb.isChecked()) SharePreUtil.getInstance().putString(noMoreFlag, noMoreFlag);
        if (v.getId() == R.id.yes_bt) {
            if (onDialogConfirmListener != null) onDialogConfirmListener.onConfirm();
            dismiss();
        }
    }

    /**************************************************
     *                    公开方法
     *************************************************/
    public PromptDialog title(String title) {
        this.mTitle = title;
        return PromptDialog.this;
    }
    public PromptDialog title(@StringRes int title) {
        this.mTitleRes = title;
        return this;
    }

    public PromptDialog prompt(String prompt) {
        this.mPrompt = prompt;
        return PromptDialog.this;
    }
    public PromptDialog prompt(@StringRes int prompt) {
        this.mPromptRes = prompt;
        return this;
    }

    public PromptDialog gravity(int gravity) {
        this.mPromptGravity = gravity;
        return this;
    }

    public PromptDialog yesText(String yesText) {
        this.yesText = yesText;
        return this;
    }
    public PromptDialog yesText(@StringRes int yesRes) {
        this.yesRes = yesRes;
        return this;
    }

    public PromptDialog noMoreShow(String noMoreFlag) {
        this.noMoreFlag = noMoreFlag;
        return this;
    }

    public PromptDialog backToDismiss(boolean backToDismiss) {
        setClickBackToDismiss(backToDismiss);
        return this;
    }

    public PromptDialog callback(OnDialogConfirmListener onDialogConfirmListener) {
        this.onDialogConfirmListener = onDialogConfirmListener;
        return this;
    }

    public void show(Activity activity) {
        // A stored value equal to the flag itself means the box was ticked earlier. The dialog is
        // then skipped but onConfirm still fires; for example, noMoreShow("tip") with "tip" saved
        // under "tip".
        if (!TextUtils.isEmpty(noMoreFlag) && TextUtils.equals(SharePreUtil.getInstance().getString(noMoreFlag), noMoreFlag)) {
            if (onDialogConfirmListener != null) onDialogConfirmListener.onConfirm();
            return;
        }
        // Uses the activity's framework android.app fragment manager, with the tag "PromptDialog".
        show(activity.getFragmentManager(), "PromptDialog");
    }

    public static PromptDialog get() {
        return new PromptDialog();
    }

}

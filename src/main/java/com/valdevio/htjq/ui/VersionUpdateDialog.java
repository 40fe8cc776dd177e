/*
 * Asks the server for the latest Android version and compares it with the installed version code.
 * When the server's version is newer, it shows a dialog that cannot be dismissed by back or
 * outside taps. Otherwise a launcher activity continues to its main screen, and any other activity
 * shows a toast. The dialog gets its Version through the "version" argument. Pressing an update
 * button downloads the APK into the external update directory, posts progress to the UI thread,
 * then starts the installer or dismisses on failure.
 */
package com.valdevio.htjq.ui;

import android.app.Activity;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.lorrovik.alib.base.BaseDialog;
import com.lorrovik.alib.base.C;
import com.lorrovik.alib.networks.commons.BaseResponse;
import com.lorrovik.alib.networks.commons.NetWork;
import com.lorrovik.alib.networks.interfaces.OnErrorCallback;
import com.lorrovik.alib.networks.interfaces.OnSuccessCallback;
import com.lorrovik.alib.utils.PhoneUtil;
import com.lorrovik.alib.utils.ToastUtils;
import com.lorrovik.alib.utils.download.DownLoadListener;
import com.lorrovik.alib.utils.download.DownLoadUtil;
import com.lorrovik.alib.utils.download.FileOpen;
import com.valdevio.htjq.R;
import com.valdevio.htjq.mapper.Version;
import com.valdevio.htjq.request.UpdateVersionRequest;
import com.valdevio.htjq.response.UpdateVersionResponse;

import java.io.File;

public class VersionUpdateDialog extends BaseDialog {

    @BindView(R.id.update_version_tv)
    TextView updateVersionTv;
    @BindView(R.id.update_content_tv)
    TextView updateContentTv;
    @BindView(R.id.update_force_tv)
    TextView updateForceTv;
    @BindView(R.id.update_force_ll)
    LinearLayout updateForceLl;
    @BindView(R.id.update_nor_ll)
    LinearLayout updateNorLl;
    @BindView(R.id.update_nor_tv)
    TextView updateNorTv;
    @BindView(R.id.update_progress_bar)
    ProgressBar updateProgressBar;
    @BindView(R.id.update_progress_tv)
    TextView updateProgressTv;
    @BindView(R.id.update_retry_ll)
    LinearLayout updateRetryLl;
    @BindView(R.id.update_retry_tv)
    TextView updateRetryTv;
    @BindView(R.id.update_over_ll)
    LinearLayout updateOverLl;
    @BindView(R.id.update_over_tv)
    TextView updateOverTv;
    @BindView(R.id.update_progress_ll)
    LinearLayout updateProgressLl;
    @BindView(R.id.update_cancel_tv)
    TextView updateCancelTv;

    /**
     * Read from the arguments in createDialogView; its URL gives both the download source and the
     * saved file name.
     */
    private Version mVersion;

    /**
     * Kept from the bind call so onDestroyView can release the bound views; null until
     * createDialogView runs.
     */
    Unbinder unbinder;

    @Override
    protected View createDialogView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.dialog_version_update, container, false);
        unbinder = ButterKnife.bind(this, contentView);
        // The arguments must carry a Serializable under "version" before show, as versionPrompt
        // sets them; without arguments getArguments() returns null here.
        mVersion = (Version) getArguments().getSerializable("version");
        // With both switches off, only the cancel button or a failed download closes the dialog.
        setClickOutToDismiss(false);
        setClickBackToDismiss(false);
        initData();
        return contentView;
    }

    private void initData() {
        updateVersionTv.setText("版本更新");
        updateContentTv.setText("检测到有新版本,点击更新!");

        // This text is only shown after a successful download, when the finished panel replaces
        // the progress panel.
        updateOverTv.setText("应用已下载完成，如果安装失败，请尝试在：\n/htjq_wt/update目录下手动安装");

        updateForceLl.setVisibility(View.GONE);
        updateNorLl.setVisibility(View.VISIBLE);
    }


    /**
     * The normal, retry and force buttons all start the same download, so a retry restarts from
     * zero rather than resuming.
     */
    @OnClick({R.id.update_nor_tv, R.id.update_retry_tv, R.id.update_force_tv})
    public void updateApp(View view) {
        updateForceLl.setVisibility(View.GONE);
        updateNorLl.setVisibility(View.GONE);
        updateRetryLl.setVisibility(View.GONE);
        // Resetting to 0 stops a retry from showing the percentage left over from the failed
        // attempt.
        updateProgressBar.setProgress(0);
        updateProgressTv.setText("0%");
        updateProgressLl.setVisibility(View.VISIBLE);

        // The callbacks still come after the dialog is gone: they post through the activity of the
        // click, and a removed dialog skips them.
        final Activity activity = getActivity();
        // The file name is everything after the last slash, so a URL ending in "/app/new.apk"
        // saves as "new.apk". A URL with no slash gives lastIndexOf -1, and 0 keeps the whole URL
        // as the name.
        DownLoadUtil.customDownload(mVersion.getUrl(),
                        Environment.getExternalStorageDirectory().getAbsolutePath() + C.app.file_path_update,
                mVersion.getUrl().substring(mVersion.getUrl().lastIndexOf("/") + 1), new DownLoadListener() {
            @Override
            public void onProgress(final int progress) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Once the dialog is detached, its views have been unbound and nulled, so
                        // late progress posts are dropped.
                        if (!isAdded()) return;
                        updateProgressBar.setProgress(progress);
                        updateProgressTv.setText(progress + "%");
                    }
                });
            }

            @Override
            public void onOver(final File file) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (!isAdded()) return;
                        // A null file is how the listener reports a failed download.
                        if (file == null) {
                            updateRetryLl.setVisibility(View.VISIBLE);
                            updateProgressLl.setVisibility(View.GONE);
                            ToastUtils.show("下载更新失败，已自动取消下载");
                            updateCancel(null);
                        } else {
                            // The installer starts first, and the finished panel then stays
                            // visible so the manual install location can be read.
                            FileOpen.installAPK(getActivity(), file);
                            updateProgressLl.setVisibility(View.GONE);
                            updateOverLl.setVisibility(View.VISIBLE);
                        }
                    }
                });
            }
        });
    }

    @OnClick(R.id.update_cancel_tv)
    public void updateCancel(View view) {
        // Dismissing ends in onDestroyView, which unbinds the views.
        dismiss();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // After this the bound fields are null, which is why the download callbacks check isAdded
        // first.
        unbinder.unbind();
    }

    private static void versionPrompt(Activity activity, Version version) {
        // The server version must parse as an integer; a non-numeric string throws here. For
        // example, installed code 12 against "13" shows the dialog, while "12" does not.
        if (version != null && PhoneUtil.getVersionCode(activity) < Integer.parseInt(version.getVersion())) {
            VersionUpdateDialog versionUpdateDialog = new VersionUpdateDialog();
            Bundle arguments = new Bundle();
            arguments.putSerializable("version", version);
            versionUpdateDialog.setArguments(arguments);
            versionUpdateDialog.show(activity.getFragmentManager(), "VersionUpdateDialog");
        } else {
            // This branch is reached both when no update exists and when the request failed.
            if (activity instanceof LauncherActivity) {
                ((LauncherActivity) activity).jumpToMain();
            } else {
                ToastUtils.show("已是最新版本");
            }
        }
    }

    /**
     * Entry point. It requests the latest version for the "android" platform and hands the result
     * to versionPrompt on success or error.
     */
    public static void check(final Activity activity) {
        NetWork.request(activity, new UpdateVersionRequest("android"),
                new OnSuccessCallback() {
                    @Override
                    public void onSuccess(BaseResponse response) {
                        UpdateVersionResponse updateVersionResponse = (UpdateVersionResponse) response;
                        // A null data field is treated as "no update".
                        versionPrompt(activity, updateVersionResponse.getData());
                    }
                }, new OnErrorCallback() {
                    @Override
                    public void onError(BaseResponse response) {
                        // A failed request is handled like an up-to-date app, so the launcher
                        // still moves on to its main screen.
                        versionPrompt(activity, null);
                    }
                });
    }
}

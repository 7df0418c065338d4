/*
 * Shows an app update prompt with the installed version, the new version and its release notes.
 * The notes come from the AppUpdateResult passed to setManager. Confirm swaps the button row for a
 * progress bar and hint text, then passes the result to UpdateManager.showDownloadDialog. Cancel
 * simply closes the dialog. setManager must run before the dialog is shown, because onCreate reads
 * the result immediately.
 */
package com.pelnevan.app.cld.widget;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.pelnevan.app.cld.R;
import com.pelnevan.app.cld.UpdateManager;
import com.pelnevan.app.cld.result.AppUpdateResult;
import com.pelnevan.app.lib.util.AppUtil;

public class UpdateRemindDialog extends Dialog {
    private Button cancel;
    private Button confirm;
    private TextView viscodeInfo;
    private TextView oldViscodeInfo;
    private TextView updateContent;
    private LinearLayout updatelayout;
    private TextView updateFontHint;
    private ProgressBar updateProgressHint;
    /**
     * Kept from the constructor so onCreate can look up the installed version name.
     */
    private Context context;
    private UpdateManager manager;
    private AppUpdateResult result;

    /**
     * Supplies the data that onCreate and the confirm button both read. Calling it after the
     * dialog is shown does not refresh the displayed text.
     */
    public void setManager(UpdateManager manager, AppUpdateResult result) {
        this.manager = manager;
        this.result = result;
    }

    /**
     * These getters expose views that are found in onCreate, so both return null before the dialog
     * is first shown.
     */
    public TextView getUpdateFontHint() {
        return updateFontHint;
    }

    public ProgressBar getProgress() {
        return updateProgressHint;
    }

    @SuppressLint("CutPasteId")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            setContentView(R.layout.dialog_update_remind_);
            this.viscodeInfo = (TextView) findViewById(R.id.tv_new_viscode_info);
            this.oldViscodeInfo = (TextView) findViewById(R.id.tv_old_viscode_info);
            this.updateContent = (TextView) findViewById(R.id.tv_content);
            this.updateFontHint = (TextView) findViewById(R.id.update_font_hint);
            this.updateProgressHint = (ProgressBar) findViewById(R.id.update_progress_hint);
            this.updatelayout = (LinearLayout) findViewById(R.id.ll_update);
            this.cancel = (Button) findViewById(R.id.btn_update_dialog_cancel_button);
            this.confirm = (Button) findViewById(R.id.btn_update_dialog_confrim_button);
            // Labels the installed version from the package, and the next line labels the version
            // from the update result.
            oldViscodeInfo.setText("当前版本为" + AppUtil.getAppVersionName(context));
            viscodeInfo.setText("享运车物流端" + result.getVersion() + "新特性 :");
            String content = result.getDescription();
            // Lets long release notes scroll inside the TextView instead of growing the dialog.
            updateContent.setMovementMethod(new ScrollingMovementMethod());
            // A null description shows as empty text.
            Spannable spannable = new SpannableString(content == null ? "" : content);
            updateContent.setText(spannable);
            cancel.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    UpdateRemindDialog.this.dismiss();

                }
            });
            confirm.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The dialog stays open after confirm, turning into a progress display,
                    // because only cancel dismisses it.
                    updatelayout.setVisibility(View.GONE);
                    updateProgressHint.setVisibility(View.VISIBLE);
                    updateFontHint.setVisibility(View.VISIBLE);
                    // The download is started by the manager, and the dialog keeps no reference to
                    // its progress.
                    manager.showDownloadDialog(result);
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * Stores the context that onCreate needs for the installed version lookup.
     */
    public UpdateRemindDialog(Context context) {
        super(context);
        this.context = context;
    }
}

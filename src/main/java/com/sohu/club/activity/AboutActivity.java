/*
 * About screen. It shows the versionName from AppDatabase, and its three buttons start an update
 * check through AppController, clear the cache, or queue the typed feedback as an AdviseTask. The
 * task reports back through onStateChanged, because this activity is its ResultCallback. Only the
 * FINISH state is acted on: it hides the progress dialog and toasts success or failure.
 */
package com.sohu.club.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.sohu.club.R;
import com.sohu.club.cache.AppDatabase;
import com.sohu.club.core.AppController;
import com.sohu.club.network.NetworkModule;
import com.sohu.club.request.AdviseTask;
import com.sohu.club.request.BaseRequest;
import com.sohu.club.request.ResultCallback;
import com.sohu.club.request.TaskState;

/**
 * About screen: the version with a manual update check, clearing the post cache, and feedback.
 */
public class AboutActivity extends BaseActionBarActivity
        implements View.OnClickListener, ResultCallback<BaseRequest> {

    private EditText adviseEditor;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.about);
        setActionBtnBackEnable(true);
        setActionTitle(R.string.about_title);

        TextView versionView = (TextView) findViewById(R.id.about_version);
        versionView.setText(getString(R.string.about_version, AppDatabase.getInstance().getVersion()));
        adviseEditor = (EditText) findViewById(R.id.about_advise_editor);

        findViewById(R.id.about_check_update).setOnClickListener(this);
        findViewById(R.id.about_clear_cache).setOnClickListener(this);
        findViewById(R.id.about_send_advise).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.about_check_update: {
                // The check is only requested here, and the toast only says that checking has
                // begun.
                AppController.getInstance().requestVersionUpdate();
                Toast.makeText(this, R.string.about_toast_checking, Toast.LENGTH_SHORT).show();
                break;
            }
            case R.id.about_clear_cache: {
                AppController.clearCache();
                Toast.makeText(this, R.string.about_toast_cache_cleared, Toast.LENGTH_SHORT).show();
                break;
            }
            case R.id.about_send_advise: {
                String content = adviseEditor.getText().toString().trim();
                // Text made only of spaces trims to empty and is rejected before any request is
                // built.
                if (TextUtils.isEmpty(content)) {
                    Toast.makeText(this, R.string.about_toast_advise_empty, Toast.LENGTH_SHORT).show();
                    break;
                }
                // The dialog is hidden again in onStateChanged once the task reaches FINISH.
                showProgressDialog();
                NetworkModule.getInstance().addToRequestQueue(new AdviseTask(this, content));
                break;
            }
        }
    }

    @Override
    public boolean onStateChanged(TaskState state, BaseRequest request) {
        // Intermediate states are ignored, and so is a finish that arrives while this screen is
        // closing; both cases return false.
        if (state != TaskState.FINISH || isFinishing()) {
            return false;
        }
        hideProgressDialog();
        if (request.result.isSuccess()) {
            // The editor is cleared only on success, so a failed message is still there to be
            // resent.
            adviseEditor.setText("");
            Toast.makeText(this, R.string.about_toast_advise_sent, Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(this, R.string.about_toast_advise_failed, Toast.LENGTH_SHORT).show();
        }
        return true;
    }
}

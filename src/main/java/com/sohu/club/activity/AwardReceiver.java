/*
 * A broadcast receiver tied to one ThreadActivity. onReceive reads the "extra_string_award" text
 * and ignores it when it is empty or the activity is finishing. Otherwise it shows a dialog whose
 * copy button passes the text to the activity's copyToClipboard.
 */
package com.sohu.club.activity;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;

import com.sohu.club.R;

/**
 * Shows the award a posted reply earned, with an action that copies it to the clipboard.
 */
final class AwardReceiver extends BroadcastReceiver implements DialogInterface.OnClickListener {
    final ThreadActivity activity;
    private String award;

    AwardReceiver(ThreadActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        final String text = intent.getStringExtra("extra_string_award");
        if (TextUtils.isEmpty(text) || activity.isFinishing()) {
            return;
        }
        // Kept in a field because the copy click arrives later in onClick. A newer broadcast
        // overwrites it.
        award = text;
        new AlertDialog.Builder(activity)
                .setTitle(R.string.thread_comment_award_dialog_title)
                .setMessage(text)
                .setPositiveButton(R.string.thread_comment_award_dialog_copy, this)
                .setNegativeButton(R.string.thread_comment_award_dialog_close, null)
                .show();
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Only the positive button uses this listener, since the close button has a null listener,
        // so which needs no check.
        activity.copyToClipboard(award);
    }
}

/*
 * Handles the end of a mail registration: on FINISH it hides the host's progress dialog, and on
 * success shows a toast, records the account on the fragment and logs in with the same
 * credentials. Other states are ignored.
 */
package com.sohu.club.account;

import android.widget.Toast;

import com.sohu.club.R;
import com.sohu.club.activity.RegisterActivity;
import com.sohu.club.request.ResultCallback;
import com.sohu.club.request.TaskState;

final class RegisterByMailCallback implements ResultCallback<RegisterByEmailData> {

    final RegisterByMailFragment fragment;

    RegisterByMailCallback(final RegisterByMailFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onStateChanged(final TaskState state, final RegisterByEmailData request) {
        switch (state) {
            case FINISH:
                ((RegisterActivity) fragment.getActivity()).hideProgressDialog();
                if (request.result.isSuccess()) {
                    Toast.makeText(fragment.getActivity(), R.string.register_toast_register_ok_mail, Toast.LENGTH_SHORT).show();
                    // Setting userAccount before the login lets the fragment's onAccountEvent act
                    // on the events this login raises.
                    fragment.userAccount = request.userName;
                    AccountManager.getInstance().login(request.userName, request.password);
                }
                break;
        }
        return true;
    }
}

/*
 * Mail registration screen: it checks the user name, password and agreement box, shows the host's
 * progress dialog and queues a RegisterByEmailTask whose RegisterByMailCallback records
 * userAccount and starts a login on success. The fragment listens to AccountManager from onCreate
 * to onDestroy and acts on login events only once userAccount is set, closing the activity on
 * success or opening LoginActivity on failure. The agreement link opens a web page, and holding
 * the show-password button reveals the password while pressed.
 */
package com.sohu.club.account;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Toast;

import com.sohu.club.R;
import com.sohu.club.activity.RegisterActivity;
import com.sohu.club.activity.TintWebViewActivity;
import com.sohu.club.core.BaseFragment;
import com.sohu.club.network.NetworkModule;
import com.sohu.club.request.ResultCallback;
import com.sohu.club.util.StringValidator;

public class RegisterByMailFragment extends BaseFragment implements View.OnClickListener, View.OnTouchListener, AccountListener {
    private static final String TAG = RegisterByMailFragment.class.getSimpleName();


    private EditText userNameEdit;
    private EditText passwordEdit;
    private CheckBox agreeCheckBox;
    private Button registerButton;
    private Button showPasswordButton;


    /**
     * Inflates without a parent, binds the fields the other handlers read, and wires the agreement
     * link, the show-password touch handler and the register button.
     */
    @Override public final View onCreateView(final LayoutInflater inflater, final ViewGroup container) {
        View view = View.inflate(getActivity(), R.layout.client_mail_register, null);
        userNameEdit = (EditText) view.findViewById(R.id.et_user_name);
        passwordEdit = (EditText) view.findViewById(R.id.et_password);
        agreeCheckBox = (CheckBox) view.findViewById(R.id.chk_agree);
        registerButton = (Button) view.findViewById(R.id.btn_register_by_mail);
        showPasswordButton = (Button) view.findViewById(R.id.btn_show_password);

        view.findViewById(R.id.tv_agree).setOnClickListener(this);
        showPasswordButton.setOnTouchListener(this);
        registerButton.setOnClickListener(this);
        return view;
    }

    @Override public final void onAccountEvent(final AccountEvent event) {
        // A login this screen did not start (the phone page's) is left to its own page.
        if (userAccount == null) {
            return;
        }
        switch (event) {
            case ACCOUNT_LOGIN_SUCCESS:
                Toast.makeText(getActivity(), R.string.account_toast_login_successful, Toast.LENGTH_SHORT).show();
                getActivity().finish();
                break;
            case ACCOUNT_LOGIN_FAILED:
                // Reads the stored login info for the account this screen registered; when none is
                // found the toast carries "unkown" instead of a server message.
                AccountResult result = AccountManager.getAccount(userAccount).getLoginInfo();
                String errorBuffer = getString(
                        R.string.account_toast_login_failed_with_desc,
                        result == null ? "unkown" : result.result.message);
                Toast.makeText(getActivity(), errorBuffer, Toast.LENGTH_SHORT).show();
                startActivity(new Intent(getActivity(), LoginActivity.class));
                getActivity().finish();
                break;
        }
    }

    /**
     * The listener is added before super.onCreate and removed in onDestroy, so login events reach
     * this fragment for its whole lifetime.
     */
    @Override public final void onCreate(final Bundle savedInstanceState) {
        AccountManager.getInstance().addListener(this);
        super.onCreate(savedInstanceState);
    }

    /**
     * Null until RegisterByMailCallback records the passport of a successful registration;
     * onAccountEvent ignores every event while it is null.
     */
    String userAccount;

    @Override public void onClick(final View v) {
        switch (v.getId()) {
            case R.id.tv_agree:
                Intent intent = new Intent(getActivity(), TintWebViewActivity.class);
                intent.putExtra("url", "http://m.passport.example/agreement");
                startActivity(intent);
                break;
            case R.id.btn_register_by_mail:
                // Fields are checked in order name, password, agreement; the first failure shows
                // its toast and returns without sending anything.
                String userName = userNameEdit.getText().toString().trim();
                if (!checkUserName(userName)) {
                    Toast.makeText(getActivity(), R.string.register_toast_check_user_name, Toast.LENGTH_SHORT).show();
                    return;
                }

                String password = passwordEdit.getText().toString().trim();
                if (!StringValidator.isValidPassword(password)) {
                    Toast.makeText(getActivity(), R.string.register_toast_check_password, Toast.LENGTH_SHORT).show();
                    return;
                }

                if (!agreeCheckBox.isChecked()) {
                    Toast.makeText(getActivity(), R.string.register_toast_check_agreement, Toast.LENGTH_SHORT).show();
                    return;
                }
                ((RegisterActivity) getActivity()).showProgressDialog();

                ResultCallback<RegisterByEmailData> registerCallback = new RegisterByMailCallback(this);


                // The typed name is put into a string resource format to make the passport; that
                // formatted value, not the raw input, is registered and later logged in.
                RegisterByEmailData registerByMailData = new RegisterByEmailData(getString(R.string.register_passport_sohu_format, userName), password);
                RegisterByEmailTask registerByMailTask = new RegisterByEmailTask(registerCallback, registerByMailData);
                // The request runs asynchronously; the progress dialog stays up until the callback
                // sees the FINISH state and hides it.
                NetworkModule.getInstance().addToRequestQueue(registerByMailTask);
                break;
        }

    }

    private boolean checkUserName(String userName) {
        // Rejects empty names and any name containing a space, such as "ab c"; since the input is
        // trimmed first, only inner spaces are left to catch.
        return !(TextUtils.isEmpty(userName) || userName.contains(" "));
    }

    /**
     * Swaps the input type while the button is pressed: down shows the text, up or cancel masks it
     * again. Returning false leaves the event to the view's other handling.
     */
    @Override public boolean onTouch(final View v, final MotionEvent event) {
        switch (v.getId()) {
            case R.id.btn_show_password:
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        passwordEdit.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                        break;
                    case MotionEvent.ACTION_CANCEL:
                    case MotionEvent.ACTION_UP:
                        passwordEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                        break;
                }
                break;
        }
        return false;
    }

    @Override public final void onDestroy() {
        AccountManager.getInstance().removeListener(this);
        super.onDestroy();
    }
}

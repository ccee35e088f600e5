/*
 * Phone registration screen: the code button validates the phone number, locks itself and the
 * phone field for a 60-second countdown and queues a SendCaptchaRequest, while the register button
 * validates phone, password, code and agreement and queues a RegisterRequest. startCountdown shows
 * the remaining seconds and posts a CountdownRunnable on a shared Handler one second later while
 * the count is above zero; onCaptchaSendFailed ends the count early. Login results are acted on
 * only when loggingIn is set, closing the activity on success or opening LoginActivity on failure.
 */
package com.sohu.club.account;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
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
import com.sohu.club.util.StringValidator;

public class RegisterByPhoneFragment extends BaseFragment implements View.OnClickListener, View.OnTouchListener, AccountListener {
    private static final String TAG = RegisterByPhoneFragment.class.getSimpleName();
    private Button verifyCodeButton;
    private EditText phoneEdit;
    private EditText verifyCodeEdit;
    private CheckBox agreeCheckBox;
    private Button showPasswordButton;
    private EditText passwordEdit;
    private Button registerButton;

    /**
     * Seconds left before a new code may be requested; at 0 startCountdown frees the button and
     * the phone field.
     */
    int countdown = 0;
    /**
     * Static, so one Handler, bound to the looper of the thread that initialises this class, is
     * shared by every instance of the fragment.
     */
    private static Handler handler = new Handler();

    /**
     * Each call is one tick: it shows the current count, decrements it and posts the next tick a
     * second later. Calls starting at 60 show 60 down to 1, and the call that finds 0 restores the
     * button label and unlocks both views.
     */
    final void startCountdown() {
        if (!isResumed()) {
            // If the screen is not resumed the countdown is dropped and nothing is rescheduled, so
            // the button and phone field are unlocked at once.
            countdown = 0;
        }
        if (countdown <= 0) {

            verifyCodeButton.setClickable(true);
            phoneEdit.setEnabled(true);

            verifyCodeButton.setText(R.string.register_phone_get_verify_code);
        } else {
            verifyCodeButton.setText(getString(R.string.register_verify_btn_delay, countdown));
            countdown--;
            handler.postDelayed(new CountdownRunnable(this), 1000);
        }
    }

    /**
     * Inflates the phone layout without a parent and wires the agreement link, the show-password
     * touch handler and both buttons to this fragment.
     */
    @Override public final View onCreateView(final LayoutInflater inflater, final ViewGroup container) {

        View view = View.inflate(getActivity(), R.layout.client_phone_register, null);

        verifyCodeButton = (Button) view.findViewById(R.id.btn_get_verify_code);
        phoneEdit = (EditText) view.findViewById(R.id.et_phone_number);
        verifyCodeEdit = (EditText) view.findViewById(R.id.et_verify_code);
        agreeCheckBox = (CheckBox) view.findViewById(R.id.chk_agree);
        showPasswordButton = (Button) view.findViewById(R.id.btn_show_password);
        passwordEdit = (EditText) view.findViewById(R.id.et_password);
        registerButton = (Button) view.findViewById(R.id.btn_register);

        showPasswordButton.setOnTouchListener(this);
        view.findViewById(R.id.tv_agree).setOnClickListener(this);
        registerButton.setOnClickListener(this);
        verifyCodeButton.setOnClickListener(this);

        return view;
    }

    /**
     * Set by RegisterByPhoneCallback when this screen starts its login, so events of the mail page's
     * login are left to that page.
     */
    boolean loggingIn;

    /**
     * Casts without a check, so the fragment must be hosted by RegisterActivity; any other host
     * throws ClassCastException.
     */
    static RegisterActivity getHostActivity(RegisterByPhoneFragment fragment) {
        return (RegisterActivity) fragment.getActivity();
    }

    /**
     * Ends the countdown, so its next tick unlocks the code button and the phone field.
     */
    static void onCaptchaSendFailed(RegisterByPhoneFragment fragment) {
        fragment.countdown = 0;
    }

    /**
     * Unlike the mail screen, a failure here shows a fixed message with no server detail before
     * sending the user to LoginActivity.
     */
    @Override public final void onAccountEvent(final AccountEvent event) {
        if (!loggingIn) {
            return;
        }
        switch (event) {
            case ACCOUNT_LOGIN_SUCCESS:
                Toast.makeText(getActivity(), R.string.account_toast_login_successful, Toast.LENGTH_SHORT).show();
                getActivity().finish();
                break;
            case ACCOUNT_LOGIN_FAILED:
                String errorBuffer = getString(R.string.account_toast_login_failed);
                Toast.makeText(getActivity(), errorBuffer, Toast.LENGTH_SHORT).show();
                startActivity(new Intent(getActivity(), LoginActivity.class));
                getActivity().finish();
                break;
        }
    }

    /**
     * Registered here and removed in onDestroy, so login events reach this fragment for its whole
     * lifetime.
     */
    @Override public final void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AccountManager.getInstance().addListener(this);
    }

    @Override public final void onDestroy() {
        AccountManager.getInstance().removeListener(this);
        super.onDestroy();
    }

    @Override public void onClick(final View v) {
        String phone;
        switch (v.getId()) {
            case R.id.tv_agree:
                Intent intent = new Intent(getActivity(), TintWebViewActivity.class);
                intent.putExtra("url", "http://m.passport.example/agreement");
                startActivity(intent);
                break;
            case R.id.btn_get_verify_code:
                // The number is trimmed before validation; an invalid one only shows a toast and
                // leaves the countdown untouched.
                phone = phoneEdit.getText().toString();
                phone = phone.toLowerCase().trim();

                if (!StringValidator.isPhoneNumber(phone)) {
                    Toast.makeText(getActivity(), R.string.register_toast_check_phone, Toast.LENGTH_SHORT).show();
                } else {
                    // Locks the button and the phone field before the request is queued, so the
                    // number sent cannot change and no second request can start until the
                    // countdown ends or onCaptchaSendFailed resets it.
                    countdown = 60;
                    verifyCodeButton.setClickable(false);
                    phoneEdit.setEnabled(false);

                    VerifyCodeResultListener captchaListener = new VerifyCodeResultListener(this);
                    SendCaptchaRequest captchaRequest = new SendCaptchaRequest(captchaListener, phone);
                    NetworkModule.getInstance().addToRequestQueue(captchaRequest);
                    // Runs the first tick at once, so the button shows 60 straight away.
                    startCountdown();
                }

                break;
            case R.id.btn_register:
                // Checks run in order phone, password, code, agreement; the first failure shows
                // its toast and returns before the progress dialog appears.
                phone = phoneEdit.getText().toString().trim();
                if (!StringValidator.isPhoneNumber(phone)) {
                    Toast.makeText(getActivity(), R.string.register_toast_check_phone, Toast.LENGTH_SHORT).show();
                    return;
                }

                String password = passwordEdit.getText().toString().trim();
                if (!StringValidator.isValidPassword(password)) {
                    Toast.makeText(getActivity(), R.string.register_toast_check_password, Toast.LENGTH_SHORT).show();
                    return;
                }

                String verifyCode = verifyCodeEdit.getText().toString().trim();
                // The code is only checked for being non-empty here.
                if (TextUtils.isEmpty(verifyCode)) {
                    Toast.makeText(getActivity(), R.string.register_toast_check_verify_code, Toast.LENGTH_SHORT).show();
                    return;
                }

                if (!agreeCheckBox.isChecked()) {
                    Toast.makeText(getActivity(), R.string.register_toast_check_agreement, Toast.LENGTH_SHORT).show();
                    return;
                }
                ((RegisterActivity) getActivity()).showProgressDialog();


                RegisterByPhoneCallback registerCallback = new RegisterByPhoneCallback(this);
                // The request carries the trimmed phone, password and code;
                // RegisterByPhoneCallback receives its outcome.
                PhoneRegisterData registerData = new PhoneRegisterData(phone, password, verifyCode);
                RegisterRequest registerRequest = new RegisterRequest(registerCallback, registerData);

                NetworkModule.getInstance().addToRequestQueue(registerRequest);
                break;
        }

    }

    /**
     * While the button is held the password shows as plain text; lifting or cancelling the touch
     * masks it again. Returning false lets the button handle the touch as usual.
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
}

/*
 * Builds the phone register view from host app resources by name and routes its buttons to one
 * listener by Integer tag. The same view also serves finding a password after showFindPassword. It
 * holds the verify key between the code request and the register request, and exposes setters the
 * caller uses to run the fetch-code countdown on the button.
 */
package cn.draritro.sdk.ui;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

/**
 * The phone register view: account, password, phone and the SMS code, with a button that fetches
 * the code (it shows the countdown) and one that registers with the typed code.
 */
public class RegisterView {
    /**
     * The input fields are private; callers reach them only through the getters.
     */
    private EditText accountInput;
    private EditText passwordInput;
    private EditText phoneInput;
    private EditText codeInput;
    private Button fetchCodeButton;
    private TextView titleText;
    private Button registerButton;
    public View rootView;
    /** The verify key of the last code sent; null until one was fetched. */
    private String verifyKey;

    public RegisterView(Activity context, android.view.View.OnClickListener onClickListener) {
        initViews(context, onClickListener);
    }

    private void initViews(Activity activity, android.view.View.OnClickListener onClickListener) {
        // Layout and ids are found by name at runtime; a missing name gives id 0 and leaves that
        // field null.
        rootView = (LayoutInflater.from(activity)).inflate(activity.getResources().getIdentifier("kkk_register", "layout",activity.getPackageName()), null);
        accountInput = (EditText) rootView.findViewById(activity.getResources().getIdentifier("kkk_register_account","id",activity.getPackageName()));
        passwordInput = (EditText) rootView.findViewById(activity.getResources().getIdentifier("kkk_register_password","id",activity.getPackageName()));
        phoneInput = (EditText) rootView.findViewById(activity.getResources().getIdentifier("kkk_register_phone","id",activity.getPackageName()));
        codeInput = (EditText) rootView.findViewById(activity.getResources().getIdentifier("kkk_register_code","id",activity.getPackageName()));
        fetchCodeButton = (Button) rootView.findViewById(activity.getResources().getIdentifier("kkk_register_fetch_code","id",activity.getPackageName()));

        titleText = (TextView) rootView.findViewById(activity.getResources().getIdentifier("kkk_register_title","id",activity.getPackageName()));
        registerButton = (Button) rootView.findViewById(activity.getResources().getIdentifier("kkk_register_submit","id",activity.getPackageName()));
        Button backButton = (Button) rootView.findViewById(activity.getResources().getIdentifier("kkk_register_back","id",activity.getPackageName()));

        // Tags read by LoginAcitivity.onClick: 10 fetch the code (LoginInfoTask, then the
        // countdown), 8 register with the code (VerifyCodeTask), 5 back.
        fetchCodeButton.setTag(10);
        // All three buttons share the listener; only the tag tells them apart.
        fetchCodeButton.setOnClickListener(onClickListener);
        registerButton.setTag(8);
        registerButton.setOnClickListener(onClickListener);
        backButton.setTag(5);
        backButton.setOnClickListener(onClickListener);
    }

    /** Find-password mode: its own title and button word, and no password row. */
    public void showFindPassword() {
        // Changes only the texts and visibility; the tags stay the same, so the listener must know
        // which mode it is in.
        this.titleText.setText("找回密码");
        this.registerButton.setText("下一步");
        // GONE removes the row from the layout, but getPassword still returns whatever text the
        // field holds.
        this.passwordInput.setVisibility(View.GONE);
    }

    public String getAccount() {
        return this.accountInput.getText().toString();
    }

    public String getPassword() {
        return this.passwordInput.getText().toString();
    }

    public String getPhone() {
        return this.phoneInput.getText().toString();
    }

    /** The SMS code the player typed. */
    public String getCode() {
        // Text as typed, not trimmed; "" when empty.
        return this.codeInput.getText().toString();
    }

    public String getVerifyKey() {
        // Sent with the code so the platform can match it to the code that was sent.
        return this.verifyKey;
    }

    public void setVerifyKey(String verifyKey) {
        // Replaces any earlier key, so only the newest code's key is kept.
        this.verifyKey = verifyKey;
    }

    /** Label of the fetch-code button, e.g. the countdown "89秒再获取". */
    public void setFetchCodeText(String text) {
        // The caller updates it each tick of the countdown and restores it afterwards.
        this.fetchCodeButton.setText(text);
    }

    /** Disabled while the countdown runs. */
    public void setCodeEnabled(boolean enabled) {
        // A disabled button sends no clicks, so tag 10 cannot repeat during the countdown.
        this.fetchCodeButton.setEnabled(enabled);
    }
}

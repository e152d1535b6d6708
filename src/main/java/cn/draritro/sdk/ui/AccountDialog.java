/*
 * Builds the login view from the host app's resources and hands its buttons to one click listener.
 * Every view is looked up by resource name at runtime, and each button carries an Integer tag that
 * tells the shared listener which action was pressed. The caller adds rootView to its own screen
 * and reads the typed text through the getters when handling a tag.
 */
package cn.draritro.sdk.ui;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import cn.draritro.sdk.KkkService;

/**
 * The login view: account, password and "keep password", with the way on to quick register,
 * phone register, finding a password and the service contacts. The last account (and its
 * password when it was kept) is filled in from KkkService.currentUser.
 */
public class AccountDialog {
    private EditText accountInput;
    private EditText passwordInput;
    /**
     * Public so the caller can read whether the player kept the password.
     */
    public CheckBox savePasswordCheckBox;
    /**
     * Inflated with no parent; the caller attaches it to its own container.
     */
    public View rootView;

    public AccountDialog(Activity context, android.view.View.OnClickListener onClickListener) {
        initViews(context, onClickListener);
    }

    private void initViews(Activity activity, android.view.View.OnClickListener onClickListener) {
        // getIdentifier returns 0 when a name is missing, so the layout and each id below must
        // exist in the host app under these exact names; a missing id leaves that field null.
        rootView = (LayoutInflater.from(activity)).inflate(activity.getResources().getIdentifier("kkk_login", "layout",activity.getPackageName()), null);
        accountInput = (EditText) rootView.findViewById(activity.getResources().getIdentifier("kkk_login_account","id",activity.getPackageName()));
        passwordInput = (EditText) rootView.findViewById(activity.getResources().getIdentifier("kkk_login_password","id",activity.getPackageName()));
        savePasswordCheckBox = (CheckBox) rootView.findViewById(activity.getResources().getIdentifier("kkk_login_save","id",activity.getPackageName()));

        Button loginButton = (Button) rootView.findViewById(activity.getResources().getIdentifier("kkk_login_submit","id",activity.getPackageName()));
        Button quickRegisterButton = (Button) rootView.findViewById(activity.getResources().getIdentifier("kkk_login_quick_register","id",activity.getPackageName()));
        Button phoneRegisterButton = (Button) rootView.findViewById(activity.getResources().getIdentifier("kkk_login_phone_register","id",activity.getPackageName()));
        TextView findPasswordText = (TextView) rootView.findViewById(activity.getResources().getIdentifier("kkk_login_find_password","id",activity.getPackageName()));
        TextView contactText = (TextView) rootView.findViewById(activity.getResources().getIdentifier("kkk_login_contact","id",activity.getPackageName()));

        // Pre-fills from the last login; TextView treats a null password as empty text.
        if (KkkService.currentUser != null) {
            accountInput.setText(KkkService.currentUser.userName);
            passwordInput.setText(KkkService.currentUser.password);
        }

        // Tags read by LoginAcitivity.onClick: 3 login, 4 quick register, 7 phone register,
        // 16 find password, 12 contacts.
        loginButton.setTag(3);
        // All five views share the one listener, which tells them apart only by the Integer tag.
        loginButton.setOnClickListener(onClickListener);
        quickRegisterButton.setTag(4);
        quickRegisterButton.setOnClickListener(onClickListener);
        phoneRegisterButton.setTag(7);
        phoneRegisterButton.setOnClickListener(onClickListener);
        findPasswordText.setTag(16);
        findPasswordText.setOnClickListener(onClickListener);
        contactText.setTag(12);
        contactText.setOnClickListener(onClickListener);
    }

    public String getAccount() {
        // Returns the text as typed, without trimming; "" when empty.
        return this.accountInput.getText().toString();
    }

    public String getPassword() {
        return this.passwordInput.getText().toString();
    }

    /**
     * Sets the password field, e.g. "" to clear it after a password reset.
     */
    public void setPassword(String text) {
        // Only the password field changes; the account stays.
        this.passwordInput.setText(text);
    }
}

/*
 * Builds the quick register view from the host app's resources by name and routes its three
 * clickable views to one listener by Integer tag. The caller checks agreeCheckBox and reads the
 * account and password through the getters when tag 6 arrives.
 */
package cn.draritro.sdk.ui;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

/**
 * The quick register view: a new account, its password and the agreement box, which must be
 * ticked before registering. The agreement title opens the agreement text.
 */
public class AgreementView {
    private EditText accountInput;
    private EditText passwordInput;
    /**
     * Public so the caller can refuse registering while it is unticked; this class does not check
     * it.
     */
    public CheckBox agreeCheckBox;
    public View rootView;

    public AgreementView(Activity context, android.view.View.OnClickListener onClickListener) {
        initViews(context, onClickListener);
    }

    private void initViews(Activity activity, android.view.View.OnClickListener onClickListener) {
        // Layout and ids are found by name at runtime; a missing name gives id 0 and the lookup
        // finds nothing.
        rootView = (LayoutInflater.from(activity)).inflate(activity.getResources().getIdentifier("kkk_agree", "layout",activity.getPackageName()), null);
        accountInput = (EditText) rootView.findViewById(activity.getResources().getIdentifier("kkk_agree_account","id",activity.getPackageName()));
        passwordInput = (EditText) rootView.findViewById(activity.getResources().getIdentifier("kkk_agree_password","id",activity.getPackageName()));
        agreeCheckBox = (CheckBox) rootView.findViewById(activity.getResources().getIdentifier("kkk_agree_check","id",activity.getPackageName()));

        TextView agreementText = (TextView) rootView.findViewById(activity.getResources().getIdentifier("kkk_agree_text","id",activity.getPackageName()));
        Button registerButton = (Button) rootView.findViewById(activity.getResources().getIdentifier("kkk_agree_submit","id",activity.getPackageName()));
        Button backButton = (Button) rootView.findViewById(activity.getResources().getIdentifier("kkk_agree_back","id",activity.getPackageName()));

        // Tags read by LoginAcitivity.onClick: 6 register and log in, 13 agreement text, 5 back.
        registerButton.setTag(6);
        // One listener serves every view here; only the tag says which was pressed.
        registerButton.setOnClickListener(onClickListener);
        agreementText.setTag(13);
        agreementText.setOnClickListener(onClickListener);
        backButton.setTag(5);
        backButton.setOnClickListener(onClickListener);
    }

    public String getAccount() {
        // Text as typed, not trimmed; "" when empty.
        return this.accountInput.getText().toString();
    }

    public String getPassword() {
        return this.passwordInput.getText().toString();
    }
}

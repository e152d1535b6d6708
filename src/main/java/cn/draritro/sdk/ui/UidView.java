/*
 * Builds the reset-password screen from the host app's kkk_reset_password layout, finding it and
 * its ids by name at run time. Both buttons go to one click listener, which tells them apart by
 * tag. getPassword reads the field at the time it is called, so a caller reads it when handling
 * the submit click.
 */
package cn.draritro.sdk.ui;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

/**
 * The new-password view shown once the account is verified; its submit starts the reset.
 */
public class UidView {
    private EditText passwordInput;
    public View rootView;

    public UidView(Activity context, android.view.View.OnClickListener onClickListener) {
        initViews(context, onClickListener);
    }

    private void initViews(Activity activity, android.view.View.OnClickListener onClickListener) {
        // getIdentifier returns 0 for a name that is not found, and inflating id 0 throws, so the
        // layout and all three ids must exist in the host app's resources.
        rootView = (LayoutInflater.from(activity)).inflate(activity.getResources().getIdentifier("kkk_reset_password", "layout",activity.getPackageName()), null);
        passwordInput = (EditText) rootView.findViewById(activity.getResources().getIdentifier("kkk_reset_new_password","id",activity.getPackageName()));

        Button submitButton = (Button) rootView.findViewById(activity.getResources().getIdentifier("kkk_reset_submit","id",activity.getPackageName()));
        Button backButton = (Button) rootView.findViewById(activity.getResources().getIdentifier("kkk_reset_back","id",activity.getPackageName()));

        // Tags read by LoginAcitivity.onClick: 14 reset the password, 9 back.
        submitButton.setTag(14);
        submitButton.setOnClickListener(onClickListener);
        backButton.setTag(9);
        backButton.setOnClickListener(onClickListener);
    }

    /** The new password as typed. */
    public String getPassword() {
        // Returned exactly as typed, with no trimming, so empty input gives an empty string; any
        // check on the password is left to the caller.
        return this.passwordInput.getText().toString();
    }
}

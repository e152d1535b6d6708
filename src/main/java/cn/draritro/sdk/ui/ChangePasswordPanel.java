/*
 * Builds a password-change view from a layout looked up by name at runtime. The view shows the
 * signed-in user's name and stored password and exposes the new password the user types. Clicks on
 * its four image buttons all go to the caller's listener, and each view carries an integer tag
 * that the listener receives with the click. KkkService.currentUser must be set before
 * construction, because its fields are read while the view is built.
 */
package cn.draritro.sdk.ui;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.draritro.sdk.KkkService;

public class ChangePasswordPanel {
    private EditText newPasswordInput;
    /**
     * Assigned once in the constructor; the caller attaches this inflated view to its own
     * container.
     */
    public View rootView;

    public ChangePasswordPanel(Activity context, android.view.View.OnClickListener onClickListener) {
        initViews(context, onClickListener);
    }

    private void initViews(Activity activity, android.view.View.OnClickListener onClickListener) {
        // Every resource here is resolved through getIdentifier against the activity's package, so
        // each layout and id name must exist in the host app's resources.
        rootView = (LayoutInflater.from(activity)).inflate(activity.getResources().getIdentifier("kkk_change_password_panel", "layout",activity.getPackageName()), null);
        newPasswordInput = (EditText) rootView.findViewById(activity.getResources().getIdentifier("kkk_change_new_password","id",activity.getPackageName()));

        ImageView changeSubmitButton = (ImageView) rootView.findViewById(activity.getResources().getIdentifier("kkk_change_submit","id",activity.getPackageName()));
        ImageView cancleSubmitButton = (ImageView) rootView.findViewById(activity.getResources().getIdentifier("kkk_cancle_submit","id",activity.getPackageName()));

        TextView usernameText = (TextView) rootView.findViewById(activity.getResources().getIdentifier("kkk_change_username","id",activity.getPackageName()));
        TextView passwordText = (TextView) rootView.findViewById(activity.getResources().getIdentifier("kkk_change_password","id",activity.getPackageName()));
        ImageView backView = (ImageView) rootView.findViewById(activity.getResources().getIdentifier("kkk_back","id",activity.getPackageName()));
        ImageView backGameView = (ImageView) rootView.findViewById(activity.getResources().getIdentifier("kkk_back_game","id",activity.getPackageName()));
        usernameText.setText(KkkService.currentUser.userName);
        passwordText.setText(KkkService.currentUser.password);

        // Cancel and back both carry tag 9, so the listener gets the same tag from either; submit
        // is 11 and back-to-game is 10.
        changeSubmitButton.setTag(11);
        changeSubmitButton.setOnClickListener(onClickListener);
        cancleSubmitButton.setTag(9);

        backView.setTag(9);
        backGameView.setTag(10);
        backGameView.setOnClickListener(onClickListener);

        backView.setOnClickListener(onClickListener);
        cancleSubmitButton.setOnClickListener(onClickListener);
    }

    /**
     * Returns the raw field text with no trimming or checks; an empty field yields an empty
     * string.
     */
    public String getNewPassword() {
        return this.newPasswordInput.getText().toString();
    }
}

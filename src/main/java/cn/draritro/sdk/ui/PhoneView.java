/*
 * Builds the bind-phone prompt from host app resources by name; the caller sets its title and text
 * from the config and the button reports tag 15 to the shared listener.
 */
package cn.draritro.sdk.ui;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

/**
 * The bind-phone prompt shown after a login when the game config asks for it; title and text
 * come from the config. Its button enters the game.
 */
public class PhoneView {
    private TextView titleText;
    private TextView contentText;
    public View rootView;

    public PhoneView(Activity context, android.view.View.OnClickListener onClickListener) {
        initViews(context, onClickListener);
    }

    private void initViews(Activity activity, android.view.View.OnClickListener onClickListener) {
        // Layout and ids are found by name at runtime and must exist in the host app; a missing id
        // leaves that field null.
        rootView = (LayoutInflater.from(activity)).inflate(activity.getResources().getIdentifier("kkk_binding_mobile_panel", "layout",activity.getPackageName()), null);
        titleText = (TextView) rootView.findViewById(activity.getResources().getIdentifier("kkk_binding_title","id",activity.getPackageName()));
        contentText = (TextView) rootView.findViewById(activity.getResources().getIdentifier("kkk_binding_content","id",activity.getPackageName()));

        Button enterButton = (Button) rootView.findViewById(activity.getResources().getIdentifier("kkk_binding_enter","id",activity.getPackageName()));
        // Tag 15: LoginAcitivity.onClick finishes the login screen.
        enterButton.setTag(15);
        // The only clickable view here, so the listener gets tag 15 from nowhere else in this
        // view.
        enterButton.setOnClickListener(onClickListener);
    }

    public void setTitle(String title) {
        // Both texts start as the layout's own until the caller sets them.
        this.titleText.setText(title);
    }

    public void setContent(String content) {
        this.contentText.setText(content);
    }
}

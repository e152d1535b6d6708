/*
 * Builds a text page from host app resources by name; the caller fills the text and the back
 * button reports tag 5 to the shared listener.
 */
package cn.draritro.sdk.ui;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

/**
 * A scrolling text page (the agreement) with a back button.
 */
public class TextPageView {
    private TextView contentText;
    public View rootView;

    public TextPageView(Activity context, android.view.View.OnClickListener onClickListener) {
        initViews(context, onClickListener);
    }

    private void initViews(Activity activity, android.view.View.OnClickListener onClickListener) {
        // Layout and ids are found by name at runtime and must exist in the host app.
        rootView = (LayoutInflater.from(activity)).inflate(activity.getResources().getIdentifier("kkk_text", "layout",activity.getPackageName()), null);
        contentText = (TextView) rootView.findViewById(activity.getResources().getIdentifier("kkk_text_content","id",activity.getPackageName()));

        Button backButton = (Button) rootView.findViewById(activity.getResources().getIdentifier("kkk_text_back","id",activity.getPackageName()));
        // Tag 5: LoginAcitivity.onClick goes back to the previous view.
        backButton.setTag(5);
        // The only clickable view, so tag 5 from this page always means back.
        backButton.setOnClickListener(onClickListener);
    }

    public void setContent(String content) {
        // Replaces the whole text; the layout's own text shows until this is called.
        this.contentText.setText(content);
    }
}

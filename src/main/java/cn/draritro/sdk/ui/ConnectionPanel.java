/*
 * Builds a contact view whose text rows are filled from KkkService.gameConfig.connectionList, each
 * row showing an entry's title followed directly by its number. Only the back button is wired to
 * the caller's listener, with tag 5.
 */
package cn.draritro.sdk.ui;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.draritro.sdk.KkkService;
import cn.draritro.sdk.entry.ConnectionInfo;

public class ConnectionPanel {
    private ImageView backButton;
    public View rootView;
    private LinearLayout remarkItemsLayout;
    private LinearLayout parentLayout;
    private TextView remarkText;

    public ConnectionPanel(Activity context, android.view.View.OnClickListener onClickListener) {
        initViews(context, onClickListener);
    }

    private void initViews(Activity activity, android.view.View.OnClickListener onClickListener) {
        // The layout and all ids are resolved by name against the activity's package at runtime.
        rootView = (LayoutInflater.from(activity)).inflate(activity.getResources().getIdentifier("kkk_connection", "layout",activity.getPackageName()), null);
        parentLayout = (LinearLayout) rootView.findViewById(activity.getResources().getIdentifier("kkk_parent","id",activity.getPackageName()));
        remarkText = (TextView) rootView.findViewById(activity.getResources().getIdentifier("kkk_connection_remark","id",activity.getPackageName()));
        remarkItemsLayout = (LinearLayout) rootView.findViewById(activity.getResources().getIdentifier("kkk_connection_ll","id",activity.getPackageName()));
        backButton = (ImageView) rootView.findViewById(activity.getResources().getIdentifier("kkk_connection_back","id",activity.getPackageName()));

        backButton.setTag(5);
        backButton.setOnClickListener(onClickListener);

        // Each configured contact entry fills one of the layout's prepared, initially hidden text rows
        if(KkkService.gameConfig!=null && KkkService.gameConfig.connectionList!=null) {
            // Entry i goes into child i of remarkItemsLayout. The list may therefore hold no more
            // entries than the layout has children, because getChildAt returns null past the end.
            // Rows beyond the list keep the visibility the layout gives them.
            for(int i=0;i<KkkService.gameConfig.connectionList.size();i++) {
                ConnectionInfo ci = (ConnectionInfo) KkkService.gameConfig.connectionList.get(i);
                // Title and number are joined with no separator, so any spacing or punctuation
                // between them must already be part of the title.
                StringBuffer sb = new StringBuffer().append(ci.title).append(ci.num);
                TextView tv = (TextView) remarkItemsLayout.getChildAt(i);
                tv.setVisibility(View.VISIBLE);
                tv.setText(sb.toString());
            }
        }
    }
}

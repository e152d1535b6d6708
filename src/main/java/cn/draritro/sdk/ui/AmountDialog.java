/*
 * Shows the amounts as a pick list in an AlertDialog and writes the chosen one into a field owned
 * by the caller.
 */
package cn.draritro.sdk.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.EditText;

import java.util.ArrayList;

/**
 * Offers a card's amounts in a list; the one picked is written into the given field and the
 * dialog closes.
 */
public class AmountDialog {
    /**
     * Kept only to build the dialog in show.
     */
    private Activity activity;
    private ArrayList<String> amounts;
    private EditText amountInput;

    public AmountDialog(Activity activity, ArrayList<String> amounts, EditText amountInput) {
        this.activity = activity;
        this.amounts = amounts;
        this.amountInput = amountInput;
    }

    public void show() {
        // Copied to an array at show time, so later changes to the list do not shift the indexes
        // the click uses.
        final String[] items = amounts.toArray(new String[amounts.size()]);
        new AlertDialog.Builder(activity)
                .setTitle("请选择充值金额")
                .setItems(items, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // With its unit, which PayCardPanel.getFeeAmount strips.
                        amountInput.setText(items[which] + "元");
                        // Closes after the first pick, so only one amount is ever written per
                        // show.
                        dialog.dismiss();
                    }
                })
                .show();
    }
}

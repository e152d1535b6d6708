/*
 * Closes the float menu's popup on the back key and returns false, so the key event is never
 * consumed here.
 */
package cn.draritro.sdk.ui2;

import android.view.KeyEvent;
import android.view.View;

class FloatMenuKeyListener implements View.OnKeyListener {
	final FloatMenu menu;
	FloatMenuKeyListener(FloatMenu menu){
		this.menu = menu;
	}
	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			menu.popupWindow.dismiss();
		}
		return false;
	}
}

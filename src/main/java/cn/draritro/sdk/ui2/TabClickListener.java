/*
 * Moves the pager to the tab's fixed page index and logs a stat event named for that tab. Tab
 * styling and first loads are left to AccountPageListener, which the pager notifies when the page
 * changes.
 */
package cn.draritro.sdk.ui2;

import android.view.View;

import cn.draritro.sdk.util.StatUtil;

public class TabClickListener implements View.OnClickListener {
	final AccountView panel;
	private int tabIndex;

	public TabClickListener(AccountView accountPanel, int tab) {
		this.panel = accountPanel;
		this.tabIndex = tab;
	}

	@Override
	public void onClick(View v) {
		this.panel.pager.setCurrentItem(this.tabIndex); // 切换至 此 tabIndex
		switch(this.tabIndex) {
			case 0:
				StatUtil.onEvent(this.panel.context, "账户(视图)点击");
				break;
			case 1:
				StatUtil.onEvent(this.panel.context, "客服(视图)点击");
				break;
			case 2:
				StatUtil.onEvent(this.panel.context, "更多(视图)点击");
				break;
		}
	}
}

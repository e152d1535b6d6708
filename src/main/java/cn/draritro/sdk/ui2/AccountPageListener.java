/*
 * Keeps the tab strip in step with the pager. When a page is selected, it stores the index in
 * panel.currentTab, highlights the matching tab in tabViews and resets the others, logs a stat
 * event, and starts the first load for the service page and the game-list page.
 */
package cn.draritro.sdk.ui2;

import android.graphics.Color;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import cn.draritro.sdk.util.StatUtil;

/**
 * Viewpager listener
 */
class AccountPageListener implements ViewPager.OnPageChangeListener {
	final AccountView panel;

	AccountPageListener(AccountView panel) {
		this.panel = panel;
	}

	public void onPageScrollStateChanged(int state) {
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageSelected(int position) {
		this.panel.currentTab = position;
		// tabViews is in the same order as the pages, so index i styles the tab for page i.
		for (int i = 0; i < this.panel.tabViews.size(); i++) {
			TextView tab = (TextView) this.panel.tabViews.get(i);
			if (i == this.panel.currentTab) {
				// 选中
				tab.setTextColor(Color.WHITE);
				tab.setBackgroundResource(this.panel.context.getResources()
						.getIdentifier("kkk_button_account_p", "drawable",
								this.panel.context.getPackageName()));
			} else {
				// 不选中
				tab.setTextColor(Color.BLACK);
				tab.setBackgroundResource(this.panel.context.getResources()
						.getIdentifier("kkk_button_account_n", "drawable",
								this.panel.context.getPackageName()));
			}
		}
		switch (position) {
		case 0:
			StatUtil.onEvent(panel.context, "账户(视图)点击");
			break;
		case 1:
			// Only a successful EntryLoadTask sets entriesLoaded, so until then each visit to this
			// page starts another task.
			if (!panel.entriesLoaded) { // 如果 未加载 运行 异步  task
				new EntryLoadTask(panel, panel.context).execute(new Void[0]);
			}
			StatUtil.onEvent(panel.context, "客服(视图)点击");
			break;
		case 2:
			if (!panel.noticesLoaded) {
				// Set before the task starts, so this tab starts at most one first-page load. Later
				// pages come from AccountScrollListener, retries from NoticeRetryListener.
				panel.noticesLoaded = true;
				new NoticeLoadTask(panel, panel.context, "1").execute(new Void[0]);
			}
			StatUtil.onEvent(panel.context, "更多(视图)点击");
			break;
		}
	}

}

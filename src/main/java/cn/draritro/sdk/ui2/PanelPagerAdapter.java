/*
 * Hands the panel's pre-built page views to the ViewPager, adding a view when the pager asks for
 * its position and removing it when the pager drops it. instantiateItem returns the view itself as
 * the key, which is why isViewFromObject compares by identity. Removed views stay in pages and
 * keep their state for the next time they are added.
 */
package cn.draritro.sdk.ui2;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import java.util.List;

class PanelPagerAdapter extends PagerAdapter {
	final AccountView panel;
	private List pages;

	public PanelPagerAdapter(AccountView accountPanel, List pages) {
		this.panel = accountPanel;
		this.pages = pages;

	}

	@Override
	public void destroyItem(View container, int position, Object object) {
		((ViewPager) container).removeView((View) this.pages.get(position));
	}

	@Override
	public int getCount() {
		return this.pages.size();
	}

	@Override
	public Object instantiateItem(View container, int position) {
		((ViewPager) container).addView((View) this.pages.get(position), 0);
		return this.pages.get(position);
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

}

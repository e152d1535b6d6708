/*
 * Shows a three-tab panel: a strip of tab labels above a ViewPager. The pages are the account
 * menu, the service menu and a paged game list, kept in that order in both pages and tabViews. The
 * account page is built at once; the service page starts as a loading view that EntryLoadTask
 * fills through addEntry, and the list page starts empty and is filled by NoticeLoadTask.
 * TabClickListener and AccountPageListener read and write this view's package-visible state, such
 * as currentTab, the loaded flags, the loading views and noticeAdapter. Menu item clicks are
 * passed to clickListener, and list item clicks to itemClickListener.
 */
package cn.draritro.sdk.ui2;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.draritro.sdk.KkkService;
import cn.draritro.sdk.adapter.DownloadListAdapter;
import cn.draritro.sdk.entry.ServiceEntry;
import cn.draritro.sdk.util.DensityUtil;
import cn.draritro.sdk.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

public class AccountView extends LinearLayout implements View.OnClickListener,
		AdapterView.OnItemClickListener {
	/**
	 * Index of the shown page, from 0 to 2. It is set by the constructor and then by
	 * AccountPageListener.
	 */
	public int currentTab;
	public ViewPager pager;
	public Context context;
	public List pages;
	public List tabViews;
	public PagerAdapter pagerAdapter;
	public TextView accountTab;
	public TextView serviceTab;
	public TextView moreTab;
	private LinearLayout moreTabLayout;
	private LinearLayout bindPhoneButton;
	private LinearLayout unbindPhoneButton;
	private LinearLayout onlineServiceItem;
	private LinearLayout contactItem;
	private LinearLayout websiteItem;
	private LinearLayout guideItem;
	LinearLayout serviceLayout;
	LoadingView noticeLoading;
	LoadingView serviceLoading;
	private ListView listView;
	DownloadListAdapter noticeAdapter; // 更多 列表
	private View.OnClickListener clickListener;
    private AdapterView.OnItemClickListener itemClickListener;
	/**
	 * Set by EntryLoadTask after a successful load; AccountPageListener reads it to skip
	 * reloading.
	 */
	boolean entriesLoaded = false;
	/**
	 * Set by AccountPageListener when it starts loading the first page of the list.
	 */
	boolean noticesLoaded = false;
	/**
	 * Field initialisers run before the constructor body, so this listener already exists when
	 * buildLayout attaches it to the list.
	 */
	private AbsListView.OnScrollListener scrollListener = new AccountScrollListener(this);

	public AccountView(Context context, int tab) {
		super(context);
		setOrientation(LinearLayout.VERTICAL);
		this.context = context;
		this.currentTab = tab;
		buildLayout(context);
	}

	/**
	 * Every tab starts with the unselected look. buildLayout applies the selected look to the
	 * starting tab, and AccountPageListener does it afterwards.
	 */
	private TextView createTab(String text) {
		TextView button = new TextView(context);
		button.setText(text);
		button.setTextSize(16);
		button.setTextColor(Color.BLACK);

		button.setBackgroundResource(context.getResources().getIdentifier(
				"kkk_button_account_n", "drawable", context.getPackageName()));
		button.setGravity(Gravity.CENTER);
		return button;
	}

	private void buildLayout(Context context) {
		LinearLayout tabContainer = new LinearLayout(context);
		// 最 外层 容器 纵向
		tabContainer.setOrientation(LinearLayout.VERTICAL);
		tabContainer.setGravity(Gravity.LEFT);
		this.addView(tabContainer, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));

		// 包含 选项 横向 布局
		LinearLayout tabButtons = new LinearLayout(context);
		tabButtons.setOrientation(LinearLayout.HORIZONTAL);
		tabButtons.setGravity(Gravity.LEFT);

		int h = DensityUtil.dpToPx(context, 40);
		tabContainer.addView(tabButtons, new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, h));

		accountTab = createTab("账户");
		LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		// All three tab slots have MATCH_PARENT width and weight 1, which splits the row evenly.
		// For a 300px row, each slot asks for 300, the 600px shortfall is shared equally, and each
		// slot ends at 100.
		lp1.weight = 1;
		tabButtons.addView(accountTab, lp1);

		serviceTab = createTab("客服");
		LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		lp2.weight = 1;
		tabButtons.addView(serviceTab, lp2);

		// The third tab sits in a wrapper that takes the weighted slot and the gradient
		// background. The label itself wraps its text and is centred, so its highlight and click
		// area are only as wide as the label.
		moreTabLayout = new LinearLayout(context);
		moreTabLayout.setOrientation(LinearLayout.HORIZONTAL);
		moreTabLayout.setGravity(Gravity.CENTER_HORIZONTAL);

		moreTab = createTab("更多");
		LinearLayout.LayoutParams lp3 = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		moreTabLayout.addView(moreTab, lp3);
		LinearLayout.LayoutParams lp5 = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		lp5.weight = 1f;
		GradientDrawable gdbg = new GradientDrawable(
				GradientDrawable.Orientation.TOP_BOTTOM, new int[] {
						0xfff6f6f6, 0xffffffff });
		moreTabLayout.setBackgroundDrawable(gdbg);
		tabButtons.addView(moreTabLayout, lp5);

		// 虚线 分隔
		TextView divider = new TextView(context);
		divider.setPadding(0, 0, 0, 0);
		GradientDrawable gd = new GradientDrawable();
		gd.setShape(android.graphics.drawable.GradientDrawable.LINE);
		gd.setStroke(DensityUtil.dpToPx(context, 1), 0xffb6dbff, DensityUtil.dpToPx(
				context, 5), 0);
		divider.setBackgroundDrawable(gd);
		tabContainer.addView(divider, LayoutParams.MATCH_PARENT,
				DensityUtil.dpToPx(context, 3));

		pager = new ViewPager(context);
		this.addView(pager);

		// This order must match pages below, because the listeners use one index for both a tab
		// and its page.
		this.tabViews = new ArrayList();
		this.tabViews.add(accountTab);
		this.tabViews.add(serviceTab);
		this.tabViews.add(moreTab);

		LinearLayout.LayoutParams mainLayoutParams = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		mainLayoutParams.topMargin = DensityUtil.dpToPx(context, 30);

		pages = new ArrayList();
		// The order of pages here fixes the indices 0, 1 and 2 used by currentTab, the tab
		// listeners and the switch in AccountPageListener.
		pages.add(createAccountPage());

		serviceLayout = createServicePage();
		pages.add(serviceLayout);
		pages.add(createNoticePage());
		pagerAdapter = new PanelPagerAdapter(this, pages);
		pager.setAdapter(pagerAdapter);
		// Bound before setCurrentItem, so AccountPageListener is registered by the time the
		// starting page is set.
		bindListeners();
		pager.setCurrentItem(currentTab);
		// Highlights only the starting tab; a currentTab outside 0 to 2 leaves every tab
		// unselected.
		if (currentTab == 0) {
			this.accountTab.setBackgroundResource(context.getResources()
					.getIdentifier("kkk_button_account_p", "drawable",
							context.getPackageName()));
			this.accountTab.setTextColor(Color.WHITE);
		} else if (currentTab == 1) {
			this.serviceTab.setBackgroundResource(context.getResources()
					.getIdentifier("kkk_button_account_p", "drawable",
							context.getPackageName()));
			this.serviceTab.setTextColor(Color.WHITE);
		} else if (currentTab == 2) {
			this.moreTab.setBackgroundResource(context.getResources()
					.getIdentifier("kkk_button_account_p", "drawable",
							context.getPackageName()));
			this.moreTab.setTextColor(Color.WHITE);
		}
	}

	/**
	 * Adds one service menu item. The four known titles get fixed ids 15, 16, 17 and 19, whatever
	 * their url. Any other title becomes an item with id 40 only when its url is non-empty and not
	 * "#"; otherwise it is skipped. Each item carries its ServiceEntry as its tag, so the click
	 * handler can read it. se.title must not be null, because equals is called on it.
	 */
	void addEntry(ServiceEntry se) {

		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		lp.topMargin = DensityUtil.dpToPx(context, 20);
		lp.rightMargin = DensityUtil.dpToPx(context, 5);
		lp.leftMargin = DensityUtil.dpToPx(context, 5);
		if (se.title.equals("在线客服")) {
			this.onlineServiceItem = createMenuItem("在线客服", 15);
			// Items are appended after the loading view, which stays the first child and is hidden
			// by EntryLoadTask.
			this.serviceLayout.addView(onlineServiceItem, lp);
			onlineServiceItem.setTag(se);
		} else if (se.title.equals("联系我们")) {
			this.contactItem = createMenuItem("联系我们", 16);
			this.serviceLayout.addView(contactItem, lp);
			contactItem.setTag(se);
		} else if (se.title.equals("游戏官网")) {
			this.websiteItem = createMenuItem("游戏官网", 17);
			this.serviceLayout.addView(websiteItem, lp);
			websiteItem.setTag(se);
		} else if (se.title.equals("游戏攻略")) {
			this.guideItem = createMenuItem("游戏攻略", 19);
			this.serviceLayout.addView(guideItem, lp);
			guideItem.setTag(se);
		} else if (!TextUtils.isEmpty(se.url) && !se.url.equals("#")) {
			LinearLayout item = createMenuItem(se.title, 40);
			item.setTag(se);
			this.serviceLayout.addView(item, lp);
		}
	}

	/**
	 * Returns the game-list page: a loading view followed by a ListView fed by noticeAdapter, with
	 * scroll and item-click listeners attached.
	 */
	private View createNoticePage() {

		// 更多 列表 界面
		LinearLayout listLayout = new LinearLayout(context);

		// listLayout keeps LinearLayout's default horizontal orientation. The full-width loading
		// view is added first, so it takes the row until NoticeLoadTask sets it GONE; after that
		// the list gets the space.
		noticeLoading = new LoadingView(context);
		noticeLoading.show();
		listLayout.addView(noticeLoading, LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT);

		listView = new ListView(context);
		listView.setFadingEdgeLength(0);
		Drawable divider = context.getResources().getDrawable(
				context.getResources().getIdentifier("kkk_dialog_line", "drawable",
						context.getPackageName()));
		listView.setDivider(divider);
		listView.setDividerHeight(DensityUtil.dpToPx(context, 1));
		listView.setOnItemClickListener(this);
		// AccountScrollListener loads the next page when the list is scrolled to its last row.
		listView.setOnScrollListener(scrollListener);
		GradientDrawable gd = new GradientDrawable(
				GradientDrawable.Orientation.TOP_BOTTOM, new int[] { 0xff15a6ef,
						0xff48b8f2, 0xff6bc7f8 });
		listView.setSelector(gd);
		// Created with null data; NoticeLoadTask appends each page through addItems.
		noticeAdapter = new DownloadListAdapter(context, null);
		listView.setAdapter(noticeAdapter);

		listLayout.addView(listView, LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT);

		return listLayout;
	}

	/**
	 * Starts with only a visible loading view. addEntry appends menu items below it once
	 * EntryLoadTask returns; it adds them to the serviceLayout field, which buildLayout sets from
	 * this method's result.
	 */
	private LinearLayout createServicePage() {
		LinearLayout serviceLayout = new LinearLayout(context);
		serviceLayout.setOrientation(LinearLayout.VERTICAL);
		serviceLoading = new LoadingView(context);
		serviceLoading.show();
		serviceLayout.addView(serviceLoading, LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT);
		return serviceLayout;
	}

	private View createAccountPage() {
		ScrollView scrollView = new ScrollView(context);
		LinearLayout.LayoutParams mainLayoutParams = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		mainLayoutParams.topMargin = DensityUtil.dpToPx(context, 20);
		mainLayoutParams.rightMargin = DensityUtil.dpToPx(context, 5);
		mainLayoutParams.leftMargin = DensityUtil.dpToPx(context, 5);
		mainLayoutParams.weight = 1;
		LinearLayout itemContainer = new LinearLayout(context);
		itemContainer.setOrientation(LinearLayout.VERTICAL);

		// Ids 1, 2 and 4 let the click listener tell the three account items apart. One params
		// object is shared by all three.
		LinearLayout item = createMenuItem("修改密码", 1);
		itemContainer.addView(item, mainLayoutParams);
		bindPhoneButton = createMenuItem("绑定手机", 2);
		itemContainer.addView(bindPhoneButton, mainLayoutParams); // 绑定
																	// 手机
																	// 按钮
		unbindPhoneButton = createMenuItem("解除手机绑定", 4);
		itemContainer.addView(unbindPhoneButton, mainLayoutParams);
		// Called only after both bind buttons exist, since it shows exactly one of them.
		updateBindButtons();
		scrollView.addView(itemContainer);

		return scrollView;
	}

	/**
	 * The id goes on the outer layout, which is also the view that receives clicks, so the View
	 * passed to onClick carries it. The text is padded 5dp on the left and 10dp top and bottom,
	 * and a margin moves it a further 20dp to the right.
	 */
	public LinearLayout createMenuItem(String text, int id) {
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);

		LinearLayout item = new LinearLayout(context);
		item.setOnClickListener(this);
		item.setOrientation(LinearLayout.HORIZONTAL);
		item.setGravity(Gravity.CENTER_VERTICAL);

		LinearLayout triangleLayout = new LinearLayout(context);
		triangleLayout.setGravity(Gravity.CENTER_VERTICAL);

		TextView textView = new TextView(context);
		textView.setText(text);
		textView.setSingleLine(true);
		item.setId(id);
		textView.setTextColor(0xff4e4d4d);
		textView.setTextSize(18);
		textView.setGravity(Gravity.CENTER_VERTICAL);
		int verticalPadding = 10;
		int horizontalPadding = 5;
		textView.setPadding(DensityUtil.dpToPx(context, horizontalPadding),
				DensityUtil.dpToPx(context, verticalPadding),
				0, DensityUtil.dpToPx(context, verticalPadding));

		item.setBackgroundResource(context.getResources().getIdentifier(
				"kkk_select", "drawable", context.getPackageName()));

		lp.weight = 1;
		item.addView(triangleLayout, lp);
		LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		lp1.leftMargin = DensityUtil.dpToPx(context, 20);
		triangleLayout.addView(textView, lp1);
		return item;
	}

	/**
	 * The index given to each TabClickListener is the page that tab opens.
	 */
	public void bindListeners() {
		accountTab.setOnClickListener(new TabClickListener(this, 0));
		serviceTab.setOnClickListener(new TabClickListener(this, 1));
		moreTab.setOnClickListener(new TabClickListener(this, 2));
		pager.setOnPageChangeListener(new AccountPageListener(this));
	}

	public void setClickListener(View.OnClickListener listener) {
		this.clickListener = listener;
	}

    public void setItemClickListener(AdapterView.OnItemClickListener listener) {
        this.itemClickListener = listener;
    }

	/**
	 * Shows exactly one bind button, reading KkkService.currentUser afresh on each call. A
	 * non-empty phone shows the unbind button; a null user or an empty phone shows the bind
	 * button. Call it again after the phone changes. It does nothing before createAccountPage has
	 * run.
	 */
	public void updateBindButtons() {
		if (bindPhoneButton != null) {
			if (KkkService.currentUser != null
					&& !StringUtil.isEmpty(KkkService.currentUser.phone)) {
				this.bindPhoneButton.setVisibility(View.GONE);
				this.unbindPhoneButton.setVisibility(View.VISIBLE);
			} else {
				this.bindPhoneButton.setVisibility(View.VISIBLE);
				this.unbindPhoneButton.setVisibility(View.GONE);
			}
		}
	}

	@Override
	public void onClick(View v) {
		// No null check, so setClickListener must be called before any item can be clicked;
		// AccountContainer calls it in its constructor.
		this.clickListener.onClick(v);
	}

	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id) {
        // List taps are dropped until setItemClickListener is called.
        if (itemClickListener != null) {
            itemClickListener.onItemClick(parent, view, position, id);
        }
	}

}

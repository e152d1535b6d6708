package cn.draritro.sdk.ui2;

import android.widget.AbsListView;

/**
 * Acts only when scrolling stops. It compares the last visible row with the last item of the list.
 */
class AccountScrollListener implements AbsListView.OnScrollListener {
    final AccountView panel;

    AccountScrollListener(AccountView accountPanel) {
        this.panel = accountPanel;
    }

    @Override
    public void onScroll(AbsListView arg0, int arg1, int arg2, int arg3) {

    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        switch (scrollState) {
            // 当不滚动时
            case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
                // 判断是否滚动到底部
                if (view.getLastVisiblePosition() == view.getCount() - 1) {
                }
                break;
        }
    }
}

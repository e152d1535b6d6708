package cn.draritro.sdk.ui2;

import android.widget.AbsListView;

/**
 * Acts only when scrolling stops. It compares the last visible row with the last item of the list
 * and, at the bottom, loads the next page of games (once for each size the list reaches).
 */
class AccountScrollListener implements AbsListView.OnScrollListener {
    final AccountView panel;
    /** The last page asked for (the tab loads page 1), and the list's size when it was asked. */
    private int page = 1;
    private int requestedAt = -1;

    AccountScrollListener(AccountView accountPanel) {
        this.panel = accountPanel;
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
            int totalItemCount) {

    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        switch (scrollState) {
            // 当不滚动时
            case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
                // 判断是否滚动到底部
                if (view.getLastVisiblePosition() == view.getCount() - 1
                        && view.getCount() != requestedAt) {
                    requestedAt = view.getCount();
                    page++;
                    new NoticeLoadTask(panel, panel.context, String.valueOf(page))
                            .execute(new Void[0]);
                }
                break;
        }
    }
}

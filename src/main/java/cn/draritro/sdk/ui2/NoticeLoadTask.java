package cn.draritro.sdk.ui2;

import android.content.Context;
import android.os.AsyncTask;
import android.view.View;

import cn.draritro.sdk.api.ApiClient;
import cn.draritro.sdk.entry.AppEntry;

import java.util.List;

/**
 * Loads one page of the game list off the main thread, then fills noticeAdapter on the main
 * thread.
 */
class NoticeLoadTask extends AsyncTask {

    final AccountView panel;
    Context context;
    String page;

    public NoticeLoadTask(AccountView accountPanel, Context context, String page) {
        this.panel = accountPanel;
        this.context = context;
        this.page = page;
    }

    protected List loadNotices(Void... params) {
        String response = ApiClient.getInstance(this.context)
                .getMoreGame(this.page);
        if (response == null) {
            return null;
        } else {
            return AppEntry.parseList(response);
        }
    }

    protected void showNotices(List result) {
        super.onPostExecute(result);
        // Unlike service entries, an empty first page counts as a failure here and offers a retry;
        // an empty later page is the end of the list.
        if (result != null && result.size() > 0) {
            this.panel.noticeLoading.setVisibility(View.GONE);
            this.panel.noticeAdapter.addItems(result);
            this.panel.noticeAdapter.notifyDataSetChanged();
        } else if (result == null || "1".equals(page)) {
            this.panel.noticeLoading.setRetryListener(new NoticeRetryListener(this));
        }
    }

    protected Object doInBackground(Object[] params) {
        return loadNotices((Void[]) params);
    }

    protected void onPostExecute(Object result) {
        showNotices((List) result);
    }

}

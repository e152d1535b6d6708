package cn.draritro.sdk.ui2;

import android.content.Context;
import android.os.AsyncTask;
import android.view.View;

import cn.draritro.sdk.api.ApiClient;
import cn.draritro.sdk.entry.AppEntry;

import java.util.List;

/**
 * Loads the notices of type noticeType off the main thread, then fills noticeAdapter on the main
 * thread.
 */
class NoticeLoadTask extends AsyncTask {

    final AccountView panel;
    Context context;
    String noticeType;

    public NoticeLoadTask(AccountView accountPanel, Context c, String type) {
        this.panel = accountPanel;
        this.context = c;
        this.noticeType = type;
    }

    protected List loadNotices(Void... params) {
        String apiRs = ApiClient.getInstance(this.context)
                .getMoreGame(this.noticeType);
        if (apiRs == null) {
            return null;
        } else {
            List list = AppEntry.parseList(apiRs);
            return list;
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
        } else if (result == null || "1".equals(noticeType)) {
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

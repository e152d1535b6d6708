/*
 * Fetches the online service entries on AsyncTask's background thread, then on the main thread
 * adds each top-level entry to the panel's service page. A null result leaves the loading view up
 * and gives it a retry listener. Any non-null result, even an empty one, hides the loading view
 * and sets entriesLoaded.
 */
package cn.draritro.sdk.ui2;

import android.content.Context;
import android.os.AsyncTask;
import android.view.View;

import cn.draritro.sdk.api.ApiClient;
import cn.draritro.sdk.entry.ServiceEntry;

import java.util.List;

class EntryLoadTask extends AsyncTask {
    final AccountView panel;
    Context context;

    public EntryLoadTask(AccountView accountPanel, Context context) {
        this.panel = accountPanel;
        this.context = context;
    }

    protected List loadEntries(Void... params) {
        return ServiceEntry.parseEntries(ApiClient.getInstance(this.context)
                .getOnlineService());
    }

    protected void showEntries(List result) {
        super.onPostExecute(result);
        if (result != null) {
            for (int i = 0; i < result.size(); i++) {
                ServiceEntry entry = (ServiceEntry) result.get(i);
                // Only entries whose parentId is "0" become menu items; parentId must not be null.
                if (entry.parentId.equals("0")) {
                    this.panel.addEntry(entry);
                }
            }
            this.panel.serviceLoading.setVisibility(View.GONE);
            this.panel.entriesLoaded = true;
            this.panel.serviceLayout.setVisibility(View.VISIBLE);
        } else {
            this.panel.serviceLoading.setRetryListener(new EntryRetryListener(this));
        }
    }

    protected Object doInBackground(Object[] params) {
        return loadEntries((Void[]) params);
    }

    protected void onPostExecute(Object result) {
        showEntries((List) result);
    }

    protected void onPreExecute() { // 第一步
        super.onPreExecute();
    }

}

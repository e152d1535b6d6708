/*
 * On a retry tap, shows the service loading view again and runs a new EntryLoadTask for the same
 * panel, since an AsyncTask instance can run only once.
 */
package cn.draritro.sdk.ui2;

import android.view.View;

class EntryRetryListener implements View.OnClickListener {

    final EntryLoadTask loadTask;

    EntryRetryListener(EntryLoadTask entryLoadTask) {
        this.loadTask = entryLoadTask;
    }

    // service loading 重试 事件
    public void onClick(View v) {
        loadTask.panel.serviceLoading.show();
        new EntryLoadTask(loadTask.panel, loadTask.context).execute(new Void[0]);
    }
    // 重新 加载
}

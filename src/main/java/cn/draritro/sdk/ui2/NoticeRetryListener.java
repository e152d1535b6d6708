/*
 * On a retry tap, shows the list's loading view again and runs a new NoticeLoadTask with the
 * failed task's panel and page, so the same page is requested again.
 */
package cn.draritro.sdk.ui2;

import android.view.View;

class NoticeRetryListener implements View.OnClickListener {

    final NoticeLoadTask loadTask;

    NoticeRetryListener(NoticeLoadTask noticeLoadTask) {
        this.loadTask = noticeLoadTask;
    }

    // notice loading 重试 事件
    public void onClick(View v) {
        loadTask.panel.noticeLoading.show();
        new NoticeLoadTask(loadTask.panel, loadTask.context, loadTask.page)
                .execute(new Void[0]);
    }
}

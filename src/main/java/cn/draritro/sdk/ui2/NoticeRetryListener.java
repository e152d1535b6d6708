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
        NoticeLoadTask nLoadTask = new NoticeLoadTask(loadTask.panel,
                loadTask.context, loadTask.noticeType);
        nLoadTask.execute(new Void[0]);
    }
}

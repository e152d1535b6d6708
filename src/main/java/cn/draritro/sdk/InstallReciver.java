/*
 * Reacts to package-added broadcasts by matching the installed package against the download tasks
 * kept by DownloadManager. For each task whose package matches, it cancels that task's
 * notification and sends install statistics; other tasks are only logged. onReceive fills the
 * context, notification manager and package fields before handleInstallJobs reads them.
 */
package cn.draritro.sdk;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import cn.draritro.sdk.task.DownloadManager;
import cn.draritro.sdk.task.DownloadTask;
import cn.draritro.sdk.util.Crypto;
import cn.draritro.sdk.util.LogUtil;
import cn.draritro.sdk.util.StatUtil;

import java.util.List;

public class InstallReciver extends BroadcastReceiver {

    private List pendingJobs;
    private DownloadManager packageJobManager;

    private NotificationManager notificationManager;
    private Context context;
    private String installedPackageUri;

    private void handleInstallJobs(List jobs) {
        int jobCount = jobs.size();
        for (int i = 0; i < jobCount; i++) {
            DownloadTask task = (DownloadTask) jobs.get(i);
            LogUtil.log("packagejob:" + task.getPackageName());
            // The data string has the form "package:<name>", so the prefix is added before
            // comparing: a task for com.example.game matches "package:com.example.game".
            if (("package:" + task.getPackageName()).equals(installedPackageUri)) {
                notificationManager.cancel(task.getNotificationId());
                Crypto.report(context, "8");
                StatUtil.onEvent(context, "安装");
            } else {
                LogUtil.log("not our package");
            }
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Broadcasts with any other action are ignored and leave the fields as they were.
        if (intent.getAction().equals(Intent.ACTION_PACKAGE_ADDED)) {
            this.context = context;
            notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            installedPackageUri = intent.getDataString();
            LogUtil.log("packageName" + installedPackageUri);
            packageJobManager = DownloadManager.getInstance(context);
            pendingJobs = packageJobManager.getTasks();
            handleInstallJobs(pendingJobs);
        }
    }
}

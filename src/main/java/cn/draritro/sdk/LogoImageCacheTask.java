/*
 * Pre-caches the normal and pressed image of each logo-menu entry in the global game config;
 * FloatWindowManager runs it on an executor. Each image maps to a file that FileUtil picks by
 * entry index and URL. When that file neither decodes nor exists, a DownloadTask is started for
 * it.
 */
package cn.draritro.sdk;

import android.app.Activity;
import android.graphics.Bitmap;

import cn.draritro.sdk.task.DownloadTask;
import cn.draritro.sdk.entry.LogoInfo;
import cn.draritro.sdk.util.FileUtil;

import java.io.File;
import java.util.List;

final class LogoImageCacheTask implements Runnable {
    final Activity activity;
    
    
    LogoImageCacheTask(Activity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void run() {
        // A missing config or list means nothing is cached, and this task does not retry on its
        // own.
        if (KkkService.gameConfig != null) {
            List<LogoInfo> list = KkkService.gameConfig.logoList;
            if (list != null) {
                for (int i = 0; i < list.size(); i++) {
                    // 缓存图片
                    String normalPath = list.get(i).imageUrl;
                    String pressPath = list.get(i).pressedImageUrl;
                    File normalFile = FileUtil.getLogoFile(i, normalPath);
                    Bitmap bitmap = FloatWindowManager.decodeLogo(this.activity, normalFile);
                    // A file that exists but fails to decode is left as it is and not downloaded
                    // again.
                    if (bitmap == null) {
                        if (!normalFile.exists()) {
                            new DownloadTask(this.activity, normalPath,
                                    normalFile, 0).start();
                        }
                    }
                    File pressFile = FileUtil.getLogoFile(i, pressPath);
                    bitmap = FloatWindowManager.decodeLogo(this.activity, pressFile);
                    if (bitmap == null) {
                        if (!pressFile.exists()) {
                            new DownloadTask(this.activity, pressPath, pressFile, 0)
                                    .start();
                        }
                    }
                }
            }
        }
    }

}

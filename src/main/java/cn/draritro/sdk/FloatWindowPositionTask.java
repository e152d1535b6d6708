/*
 * Moves the floating logo, if it still exists, to the x and y stored in the shared layout params;
 * createLogoWindow posts it 500 ms after adding the logo.
 */
package cn.draritro.sdk;

import android.app.Activity;

final class FloatWindowPositionTask implements Runnable {
    final Activity activity;
    
    
    FloatWindowPositionTask(Activity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void run() {
        // 获取当前activity的状态
        int activityFlag = this.activity.getWindow().getAttributes().flags;
        if (FloatWindowManager.logoView != null) {
            FloatWindowManager.logoView.moveTo(FloatWindowManager.layoutParams.x,
                    FloatWindowManager.layoutParams.y);
        }
    }

}

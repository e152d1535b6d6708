/*
 * Entry point a game calls to set up the SDK, log players in and out, show the floating toolbar
 * and start charges. init stores the activity, ids, orientation and toolbar position, then starts
 * the service and the activation report on a background HandlerThread. Later calls read these
 * fields, so init comes first. Login state lives in static KkkService fields, which login, relogin
 * and logout reset. Charges either open ChargeAcitivity, loading the game config first if it is
 * missing, or go through PayOrderTask to handlePayOrder and the Utils pay call.
 */
package cn.draritro.sdk;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Process;
import android.preference.PreferenceManager;

import cn.draritro.sdk.api.ApiClient;
import cn.draritro.sdk.api.LoginCallBack;
import cn.draritro.sdk.task.DownloadManager;
import cn.draritro.sdk.task.TaskExecutor;
import cn.draritro.sdk.entry.KkkPayInfo;
import cn.draritro.sdk.entry.KkkinitInfo;
import cn.draritro.sdk.util.Crypto;
import cn.draritro.sdk.util.LogUtil;
import cn.draritro.sdk.util.StatUtil;
import cn.draritro.sdk.util.ToastUtil;
import cn.draritro.sdk.ui2.DialogUtils;

import com.unicom.dcLoader.Utils;

import org.json.JSONException;
import org.json.JSONObject;

public class SdkManager {
    /**
     * activity, gameId and fromId are read by this package's runnables and tasks. showChargeUnion
     * also replaces activity.
     */
    Activity activity;
    String gameId;
    String fromId;
    /**
     * Toolbar position as {x, y}, set by init or setLocation. toggleToolbar passes it to
     * showToolbarAt.
     */
    private int[] location;
    private boolean isLandscape = false;

    /**
     * Sends the log action only when the stored count is positive: StatUtil counts the "登陆"
     * events under this key, and before the first one it reads as 0.
     */
    private void sendStoredLog() {
        SharedPreferences prefs = StatUtil.getPrefs(activity);
        int count = prefs.getInt("登陆times", 0);
        if (count > 0)
            ApiClient.getInstance(activity).sendLogAction();
    }

    /**
     * 关闭对话框，启动界面
     */
    final void dismissAndStart(Activity activity, Intent intent, Dialog dialog) {
        // Nothing starts if the dialog is null or no longer showing, for example after the user
        // cancelled the loading dialog before the config arrived.
        if (dialog != null) {
            if (dialog.isShowing()) {
                dialog.dismiss();
                activity.startActivity(intent);
            }
        }
    }

    /**
     * 开启服务
     */
    final void startSdkService() {
        // The service is started before init and sendStoredLog, which rely on it.
        Intent i = new Intent(this.activity, KkkService.class);
        activity.startService(i);
        KkkService.loadGameConfig(activity, fromId, gameId);
        sendStoredLog();
    }

    /**
     * 统计激活
     */
    final void activateOnce(Context context) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        // The "3" report is sent only while the "first" flag is unset; once it is committed, later
        // inits skip it. The activation event and the DownloadManager call run on every init.
        boolean first = prefs.getBoolean("first", false);
        if (!first) {
            Crypto.report(context, "3");
            SharedPreferences.Editor editor = prefs.edit();
            editor.putBoolean("first", true);
            editor.commit();
        }
        StatUtil.onEvent(context, "激活");
        DownloadManager.getInstance(context);
    }

    public void hideToolbar(Activity activity) {
        FloatWindowManager.removeLogoWindow(activity);
    }

    public void login(Activity activity, LoginCallBack cb) {
        // setLoginCallback runs in the same main-thread call as startActivity, before the new
        // activity can be created.
        KkkService.loggedIn = false;
        KkkService.loadCurrentUser(activity);
        Intent intent = new Intent(activity, LoginAcitivity.class);
        intent.putExtra("commonIsLand", isLandscape);
        activity.startActivity(intent);
        LoginAcitivity.setLoginCallback(cb);
        new Thread(new SessionPrefetchRunnable(this, activity)).start();
    }

    public void showChargeView(Activity activity, KkkPayInfo payInfo) {
        // A player must be logged in here. A null currentUser throws NullPointerException.
        payInfo.setUid(KkkService.currentUser.uid);
        Intent intent = new Intent(activity, ChargeAcitivity.class);
        // The secret is encrypted in place on the caller's payInfo, so passing the same object
        // again encrypts it a second time.
        payInfo.setClientSecret(Crypto.encrypt(payInfo.getClientSecret()));
        intent.putExtra("from_id", fromId);
        intent.putExtra("game_id", gameId);
        intent.putExtra("uid", payInfo.getUid());
        intent.putExtra("area_id", payInfo.getServerId());
        intent.putExtra("area_name", payInfo.getServerName());
        intent.putExtra("role_id", payInfo.getRoleId());
        intent.putExtra("callback_info", payInfo.getCallbackInfo());
        intent.putExtra("notify_url", payInfo.getCallbackURL());
        intent.putExtra("timestamp", payInfo.getTimesTamp());
        intent.putExtra("sign", payInfo.getSin());
        intent.putExtra("fee", payInfo.getAmount());
        intent.putExtra("userName", payInfo.getUserName());
        intent.putExtra("product_id", payInfo.getProducId());
        // Only an amount of 0 adds pay_type=false. Otherwise no pay_type extra is put.
        if (payInfo.getAmount() == 0) {
            intent.putExtra("pay_type", false);
        }
        // With no game config yet, a cancelable loading dialog shows while ServiceStartRunnable
        // loads the config on a new thread. PayHandler then starts the intent, or shows a failure
        // toast.
        if (KkkService.gameConfig == null) {
            Dialog dialog = DialogUtils.showDialog(activity, "", true);
            Handler handler = new PayHandler(this, activity, intent, dialog);
            startServiceAsync(handler, activity);
        } else {
            activity.startActivity(intent);
        }
        StatUtil.onEvent(activity, "充值点击");
    }

    public void init(Activity activity, KkkinitInfo initInfo) {
        this.activity = activity;
        this.fromId = initInfo.getFromId();
        this.gameId = initInfo.getGameId();

        // isLandscape is never set back to false, so a later init with isLandS false leaves it
        // true.
        if (initInfo.isLandS()) {
            isLandscape = true;
        }
        location = new int[]{initInfo.getxLocation(), initInfo.getyLocation()};

        // 初始化任务
        HandlerThread handlerThread = new HandlerThread("examplesdk",
                Process.THREAD_PRIORITY_BACKGROUND);
        handlerThread.start();
        // InitRunnable quits this looper after its one job, so the thread ends once the service
        // start and the activation report finish.
        new Handler(handlerThread.getLooper()).post(new InitRunnable(this));

        // The Utils payment library is set up only when isUion is set. Its listener only logs.
        if (initInfo.isUion()) {
            Utils.getInstances().initSDK(activity, 0,
                    new UnipayLogListener(this));
        }
    }

    public void toggleToolbar(Activity activity, boolean show) {
        if (show) {
            showToolbarAt(activity, location);
        } else {
            hideToolbar(activity);
        }
    }

    /**
     * 在指定位置展示浮标
     */
    public void showToolbarAt(Activity activity, int[] location) {
        // Shows the toolbar only for a logged-in player with a loaded current user. Otherwise the
        // call does nothing.
        if (KkkService.loggedIn && KkkService.currentUser != null)
            FloatWindowManager.createLogoWindow(activity, location, fromId, gameId);
    }

    /**
     * 退出登录
     */
    public void logout(Context context) {
        // Local login state is cleared before the service stops. The server logout calls run later
        // on the executor, for the player who logged out.
        LogoutRunnable logoutReports = new LogoutRunnable(this, context, KkkService.currentUser);
        KkkService.loggedIn = false;
        KkkService.currentUser = null;
        Intent service = new Intent(context, KkkService.class);
        context.stopService(service);

        TaskExecutor asyncExecutor = TaskExecutor.getInstance();
        asyncExecutor.execute(logoutReports);
    }

    /**
     * 在后台线程初始化服务，完成后通知 handler
     */
    protected void startServiceAsync(Handler handler, Context context) {
        new Thread(new ServiceStartRunnable(this, context, handler)).start();
    }


    /**
     * 向联通请求支付
     */
    public void handlePayOrder(String data, KkkPayInfo info) {
        JSONObject jobject = null;
        try {
            // A code 0 reply carries data.orderid. The product code sent is the last three
            // characters of the product id, e.g. "abc012" gives "012", so the id needs at least
            // three characters.
            jobject = new JSONObject(data);
            int errCode = jobject.getInt("code");
            // A non-zero code shows the server's data.message. Malformed JSON is only printed, and
            // the player sees no message.
            if (errCode == 0) {
                JSONObject job = jobject.getJSONObject("data");
                String orderId = job.getString("orderid");
                String productCode = info.getProducId().substring(
                        info.getProducId().length() - 3,
                        info.getProducId().length());
                Utils.getInstances().pay(activity, productCode,
                        Utils.MonthType.Other, orderId, new UnipayPayListener(this));
            } else {
                JSONObject jobjectData = jobject.getJSONObject("data");
                String mesg = jobjectData.getString("message");
                ToastUtil.show(activity, mesg);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void setLogEnabled(boolean isShow) {
        if (isShow)
            LogUtil.enabled = true;
        else
            LogUtil.enabled = false;
    }

    /**
     * Keeps the caller's array itself, so later changes to it are seen by toggleToolbar.
     */
    public void setLocation(int[] location) {
        this.location = location;
    }

    /**
     * 游戏内切换账号
     * <p>
     * {@link KkkService#loggedIn}
     * </p>
     */
    public void relogin(Activity activity, LoginCallBack cb) {
        // Unlike login, relogin hides the toolbar, nulls currentUser before reloading it, and
        // starts no window-log thread.
        toggleToolbar(activity, false);
        KkkService.loggedIn = false;
        KkkService.currentUser = null;
        KkkService.loadCurrentUser(activity);
        Intent i = new Intent(activity, LoginAcitivity.class);
        i.putExtra("commonIsLand", isLandscape);
        activity.startActivity(i);
        LoginAcitivity.setLoginCallback(cb);
    }

    public void showChargeUnion(Activity activity, KkkPayInfo payInfo) {
        // activity is replaced here because PayOrderTask and handlePayOrder both use
        // manager.activity.
        this.activity = activity;
        payInfo.setUid(KkkService.currentUser.uid);
        payInfo.setClientSecret(Crypto.encrypt(payInfo.getClientSecret()));
        new PayOrderTask(this, activity, payInfo).execute(new Void[0]);
    }
}

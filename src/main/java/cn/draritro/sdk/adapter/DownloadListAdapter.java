/*
 * List adapter that shows app entries with an icon, rating, text and an action button whose label
 * follows the state of the app's APK download. getView reuses AppItemView rows and bindView fills
 * them. Icons come from the BitmapCache or a decoded icon file; otherwise a default drawable is
 * shown and an icon download is started, and its completion posts to handler through
 * CompleteCallback and redraws the list. Clicking the button installs a ready APK, resumes a task
 * in status 3 or 5, or starts a new DownloadTask through startDownload. StatusCallback sends every
 * status change of those tasks back through handler to notifyDataSetChanged.
 */
package cn.draritro.sdk.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;

import cn.draritro.sdk.entry.AppEntry;
import cn.draritro.sdk.task.DownloadListener;
import cn.draritro.sdk.task.DownloadManager;
import cn.draritro.sdk.task.DownloadTask;
import cn.draritro.sdk.task.TaskExecutor;
import cn.draritro.sdk.ui2.AppItemView;
import cn.draritro.sdk.util.BitmapCache;
import cn.draritro.sdk.util.Crypto;
import cn.draritro.sdk.util.FileUtil;
import cn.draritro.sdk.util.LogUtil;
import cn.draritro.sdk.util.ShapeFactory;
import cn.draritro.sdk.util.StatUtil;
import cn.draritro.sdk.util.ToastUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 游戏下载列表
 */
public class DownloadListAdapter extends BaseAdapter implements OnClickListener {
    
    Context context;
    
    /**
     * Backing list of AppEntry objects. It may be null until addItems creates it, and getCount
     * treats null as empty.
     */
    private List items;
    
    private DownloadManager downloadManager;

    private BitmapCache imageCache;
    
    /** 记录已经发起请求的位置 */
    private Set requestedPositions = new HashSet();
    
    /** 记录位置和目标文件的映射 */
    private Map fileByPosition = new HashMap();
    
    /**
     * Screen densityDpi, read once in the constructor and used to scale icon drawables in
     * loadDrawable.
     */
    private int screenDensity = 0;
    
    /**
     * Placeholder icon, resolved by the name kkk_default from the host package's drawable
     * resources.
     */
    protected Drawable defaultDrawable;

    private boolean paused;
    
    public DownloadListAdapter(Context c, List items) {
        this.context = c;
        this.items = items;
        imageCache = BitmapCache.getInstance(c);
        
        DisplayMetrics dm = new DisplayMetrics();
        WindowManager wm = (WindowManager) c.getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getMetrics(dm);

        screenDensity = dm.densityDpi;
        // The drawable is looked up by name at run time, so the package must ship a drawable named
        // kkk_default. If it doesn't, getIdentifier returns 0 and getDrawable throws
        // Resources.NotFoundException.
        defaultDrawable = context.getResources().getDrawable(
                context.getResources().getIdentifier("kkk_default", "drawable", context.getPackageName()));
        
        downloadManager = DownloadManager.getInstance(c);
    }
    
    public Drawable getDefaultDrawable() {
        return defaultDrawable;
    }

    /**
     * Appends to the current list and creates it if the adapter was built with null; a null
     * argument is ignored. As with any BaseAdapter, the list redraws only after
     * notifyDataSetChanged.
     */
    public void addItems(List addItems) {
        if (addItems != null) {
            if (items == null) {
                items = new ArrayList();
            }
            items.addAll(addItems);
        }
    }
    
    public int getCount() {
        if (items != null) {
            return items.size();
        }
        return 0;
    }

    public Object getItem(int position) {
        return items.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        AppItemView itemView;
        // A new row stores itself as its own tag, so a recycled convertView can be cast back
        // through getTag.
        if (convertView == null) {
            itemView = new AppItemView(context);
            itemView.setTag(itemView);
            convertView = itemView;
        } else {
            itemView = (AppItemView) convertView.getTag();
        }
        // The adapter is the click target for every row's button; onClick finds the app through
        // the AppEntry tag that bindView sets.
        itemView.actionView.setOnClickListener(this);
        
        bindView(position, itemView);
        return convertView;
    }
    
    protected void bindView(int position, View convertView) {
        final AppEntry item = (AppEntry) items.get(position);
        if (item == null) {
            return;
        }
        final AppItemView itemView = (AppItemView) convertView;
        // The score string is parsed as a float and truncated to an int for the progress view, so
        // "4.7" becomes 4. A non-numeric score throws NumberFormatException, as a non-numeric id
        // does below.
        itemView.setProgress((int)Float.parseFloat(item.score));
        itemView.setSubtitle(item.info, item.detail);
        itemView.setTitle(item.name);
        // 加载图片
        Drawable drawable = loadItemDrawable(Integer.parseInt(item.id), position, item.iconUrl);
        // On a cache miss or a missing icon file, the default icon is shown now and the icon
        // download is requested. Its completion refreshes the list, so this row binds again once
        // the file is present.
        if (drawable == null) {
            drawable = getDefaultDrawable();
            prefetchImage(Integer.parseInt(item.id), position, item.iconUrl);
        }
        itemView.setIconDrawable(drawable);
        
        // The download label is the default state and later branches only overwrite it. If the APK
        // is already complete, the install label wins and the task lookup is skipped.
        itemView.actionView.setTag(item);
        itemView.actionView.setBackgroundDrawable(Crypto.createButtonDrawable(context, -33280, -1937408, 7));
        itemView.actionView.setText("免费下载");
        
        final File targetFile = FileUtil.getApkFile(item, item.downloadUrl);
        if (FileUtil.isApkReady(targetFile)) {
            itemView.actionView.setBackgroundDrawable(Crypto.createGradientBackground(context, -16015648, -11616785));
            itemView.actionView.setText("点击安装");
            return;
        } 
        
        // 判断下载是否已经开始
        DownloadTask downloadTask = null;
        // Tasks are matched by numeric app id, and the first match wins.
        for (Iterator it = downloadManager.getTasks().iterator(); it.hasNext();) {
            DownloadTask task = (DownloadTask) it.next();
            if (task.getAppId() == Integer.parseInt(item.id)) {
                downloadTask = task;
                break;
            }
        }
        
        if (downloadTask != null) {
            // Attaching this list's listener to an existing task makes its later status changes
            // redraw this list.
            downloadTask.setListener(downloadListener);
            // Status codes 0, 1 and 2 show the grey in-progress label, 3 and 5 show continue, and
            // 6 shows download again. Code 4 shows install only when the APK file checks ready.
            // Any other code keeps the default label.
            switch (downloadTask.getStatus()) {
            case 0:
            case 1:
            case 2:
                itemView.actionView.setBackgroundDrawable(ShapeFactory.createRoundRect(-5395027, 7, 0));
                itemView.actionView.setText("正在下载");
                break;
            case 4:
                if (FileUtil.isApkReady(targetFile)) {
                    itemView.actionView.setBackgroundDrawable(Crypto.createGradientBackground(context, -2077122, -1615028));
                    itemView.actionView.setText("点击安装");
                } else {
                    itemView.actionView.setBackgroundDrawable(Crypto.createButtonDrawable(context, -33280, -1937408, 7));
                    itemView.actionView.setText("免费下载");
                }
                break;
            case 6:
                itemView.actionView.setBackgroundDrawable(Crypto.createButtonDrawable(context, -33280, -1937408, 7));
                itemView.actionView.setText("免费下载");
                break;
            case 3:
            case 5:
                itemView.actionView.setBackgroundDrawable(Crypto.createButtonDrawable(context, -33280, -1937408, 7));
                itemView.actionView.setText("继续下载");
                break;
            }
        }
    }

    /**
     * Created without a Looper argument, so it is bound to the thread that built the adapter, and
     * list refreshes posted here run on that thread.
     */
    Handler handler = new Handler() {
        
        @Override
        public void handleMessage(Message msg) {
            notifyDataSetChanged();
        }
    };
    
    private DownloadListener downloadListener = new StatusCallback(this);
    
    /**
     * The stat event is logged on every click, before the tag check. The action mirrors bindView's
     * label: a ready APK is installed, statuses 0 to 2 do nothing, 3 and 5 resume the existing
     * task, and 4 with an unready file or 6 starts a fresh download. Having no matching task also
     * starts one.
     */
    public void onClick(View v) {
        StatUtil.onEvent(context, "开始下载");
        AppEntry appEntry = (AppEntry) v.getTag();
        if (appEntry == null) {
            return;
        }
        
        String appId = appEntry.id;
        final File targetFile = FileUtil.getApkFile(appEntry, appEntry.downloadUrl);
        if (FileUtil.isApkReady(targetFile)) {
            Crypto.installApk(context, targetFile);
            return;
        } 
        
        DownloadTask downloadTask = null;
        for (Iterator it = downloadManager.getTasks().iterator(); it.hasNext();) {
            DownloadTask task = (DownloadTask) it.next();
            if (task.getAppId() == Integer.parseInt(appId)) {
                downloadTask = task;
                break;
            }
        }
        if (downloadTask != null) {
            downloadTask.setListener(downloadListener);
            switch (downloadTask.getStatus()) {
            case 0:
            case 1:
                break;
            case 2:
                break;
            case 4:
                if (FileUtil.isApkReady(targetFile)) {
                    Crypto.installApk(context, targetFile);
                    return;
                } else {
                    startDownload(appEntry);
                }
                break;
            case 6:
                startDownload(appEntry);
                break;
            case 3:
            case 5:
                downloadTask.resume();
                return;
            }
        } else {
            startDownload(appEntry);
        }
    }
    
    /**
     * Starts a new APK download for the entry with StatusCallback attached, so each status change
     * refreshes the list.
     */
    private void startDownload(AppEntry appEntry) {
        String appId = appEntry.id;
        final File targetFile = FileUtil.getApkFile(appEntry, appEntry.downloadUrl);
        // A null target file means FileUtil gave no location. The user sees a toast saying no SD
        // card is mounted, and nothing starts.
        if (targetFile == null) {
            /**
             * 开始下载时出现提示
             */
            String error = "您手机没有挂载SDcard，没法保存下载内容！\n如果您手机正在连接着USB，可以试试断开USB连接，然后重新下载！";
            ToastUtil.show(context, error);
            return;
        }
        
        TaskExecutor.getInstance().execute(new Runnable() {

            public void run() {
            }
        });
        LogUtil.log("APKFile path" + targetFile.getAbsolutePath());
        // 开始下载任务
        DownloadTask downloadTask = new DownloadTask(context, appEntry.downloadUrl, targetFile, 1);
        downloadTask.setListener(downloadListener);
        downloadTask.setAppId(Integer.parseInt(appId));
        downloadTask.setType(1);
        downloadTask.setName(appEntry.name);
        downloadTask.setFlag("1");
        downloadTask.start();
    }
    
    /**
     * Resolves the icon file for the app and URL, records it for the row position, and returns a
     * drawable from cache or disk. It returns null when there is no file location or no bitmap
     * yet.
     */
    public Drawable loadItemDrawable(int appId, int position, String url) {
        File file = FileUtil.getIconFile(appId, url);
        if (file == null) {
            return null;
        }
        fileByPosition.put(position, file);
        return loadDrawable(file);
    }
    
    private Drawable loadDrawable(File file) {
        Drawable drawable = null;
        if (file != null) {
            Bitmap b = imageCache.get(file.getPath());
            // While paused, only cached bitmaps are shown; a cache miss returns the default
            // drawable without decoding from disk.
            if (b == null && paused) {
                // 暂停加载时使用默认图片
                drawable = defaultDrawable;
            } else {
                if (b == null && file.exists() && file.isFile()) {
                    b = decodeBitmap(file);
                }
                if (b != null) {
                    BitmapDrawable bd = new BitmapDrawable(b);
                    drawable = bd;
                    // The target density is densityDpi squared over DENSITY_HIGH (240). At 480 dpi
                    // it is 480*2 = 960, at 240 dpi it stays 240, and at 160 dpi it is
                    // (int)(160*0.667) = 106.
                    bd.setTargetDensity(
                            (int)(screenDensity*(screenDensity*1.0f/DisplayMetrics.DENSITY_HIGH)));
                }
            }
        }
        return drawable;
    }
    
    /**
     * Decodes the file with BitmapFactory and stores the result in imageCache under the file path,
     * so later binds of any row using that icon skip the decode.
     */
    private Bitmap decodeBitmap(File file) {
        Bitmap bm = null;
        if (file != null && file.exists() && !file.isDirectory()) {
            bm = BitmapFactory.decodeFile(file.getPath());
            imageCache.put(file.getPath(), bm);
        }
        return bm;
    }
    
    /**
     * Starts at most one icon download per list position. The position is recorded before the
     * target file is checked, so a position whose icon file can't be resolved is never requested
     * again. A null URL or the paused state returns without recording anything.
     */
    public void prefetchImage(int appId, int position, String fromUrl) {
        if (fromUrl == null) {
            return;
        }
        if (paused) {
            return;
        }
        if (!requestedPositions.contains(position)) {
            requestedPositions.add(position);
            File targetFile = FileUtil.getIconFile(appId, fromUrl);
            if (targetFile != null) {
                // The last argument is 0 here and 1 in startDownload. CompleteCallback refreshes
                // the list once this task reports status 4.
                DownloadTask task = new DownloadTask(context, fromUrl, targetFile, 0);
                task.setListener(new CompleteCallback(this));
                task.start();
            }
        }
    }
}

/*
 * Shows one game's detail screen: a header item with icon, name, subtitle and score, a screenshot
 * gallery, version, requirements and a collapsible description. A bottom bar holds either the
 * install/download button or the progress bars. The bar's state comes from the DownloadManager:
 * refreshState finds the task whose app id matches this game, adopts it and registers this view as
 * its listener. Download callbacks never touch views; they post the task to handler as message 1
 * or 2. Clicks on the action button (id 50) and the expand link (id 17) are handled here, and all
 * other ids go to buttonClickListener.
 */
package cn.draritro.sdk.ui2;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.Gallery;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.draritro.sdk.entry.AppEntry;
import cn.draritro.sdk.entry.GameInfo;
import cn.draritro.sdk.task.DownloadListener;
import cn.draritro.sdk.task.DownloadManager;
import cn.draritro.sdk.task.DownloadTask;
import cn.draritro.sdk.util.BitmapCache;
import cn.draritro.sdk.util.Crypto;
import cn.draritro.sdk.util.DensityUtil;
import cn.draritro.sdk.util.FileUtil;
import cn.draritro.sdk.util.LogUtil;
import cn.draritro.sdk.util.StatUtil;
import cn.draritro.sdk.util.StringUtil;
import cn.draritro.sdk.util.ToastUtil;

import java.io.File;
import java.util.Iterator;
import java.util.List;

public class GameDetailView extends AccountHeader implements View.OnClickListener,
		DownloadListener {
	private Context context;
	/**
	 * The game being shown. Its id must parse as an int, because several methods call
	 * Integer.parseInt on it.
	 */
	AppEntry gameInfo;
	private Gallery screenshotGallery;
	private TextView descriptionView;
	private TextView expandView;
	private LayoutParams rowParams;
	private Drawable defaultIcon;
	private BitmapCache bitmapCache;
	LinearLayout buttonContainer;
	LinearLayout progressContainer;
	private ProgressBar downloadProgress;
	private ProgressBar updateProgress;
	int maxWidth;
	AppItemView headerView;
	private GameInfo gameDetail;
	Button actionButton;
	private DownloadManager downloadManager;
	private OnClickListener buttonClickListener;
	private int densityDpi;
	/**
	 * The live list from the DownloadManager, which refreshState scans for this game's task.
	 */
	private List downloadTasks;
	/**
	 * The task currently tied to this game, adopted in refreshState or created in startDownload.
	 * It is null until one exists, and onClick treats null as never downloaded.
	 */
	private DownloadTask downloadTask;

	/**
	 * 游戏详情view
	 */
	public GameDetailView(Context context, AppEntry gameInfo,
			GameInfo gameDetail, int maxWidth) {
		super(context);
		this.setBackVisible(true);
		this.context = context;
		this.gameInfo = gameInfo;
		this.maxWidth = maxWidth;
		bitmapCache = BitmapCache.getInstance(context);
		DisplayMetrics metrics = new DisplayMetrics();
		((WindowManager) context.getSystemService(Context.WINDOW_SERVICE))
				.getDefaultDisplay().getMetrics(metrics);
		// Screen density in dpi, used by loadDrawable to size icons.
		densityDpi = metrics.densityDpi;
		this.gameDetail = gameDetail;
		defaultIcon = context.getResources()
				.getDrawable(
						context.getResources().getIdentifier("kkk_default",
								"drawable", context.getPackageName()));
		setOrientation(VERTICAL);
		downloadManager = DownloadManager.getInstance(context);
		// The task list must be fetched before createDownloadBar runs, because its refreshState
		// iterates this list.
		downloadTasks = downloadManager.getTasks();
		// 主布局
		RelativeLayout mainLayout = new RelativeLayout(context);
		mainLayout.setBackgroundColor(Color.WHITE);
		addView(mainLayout, LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);
		// 创建下载状态
		View downloadBar = createDownloadBar();
		// Id 101 is the anchor for the detail view's ABOVE rule, so the scrolling content ends
		// where the bar begins.
		downloadBar.setId(101);

		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		mainLayout.addView(downloadBar, lp);
		// 创建详情要展示的view
		View detailView = createDetailView();

		RelativeLayout.LayoutParams lp2 = new RelativeLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		lp2.addRule(RelativeLayout.BELOW, 100);
		lp2.addRule(RelativeLayout.ABOVE, 101);
		lp2.topMargin = 0;
		mainLayout.addView(detailView, lp2);
	}

	/**
	 * Tries the bitmap cache by path first and decodes from disk only on a miss. It returns null
	 * when there is no file, nothing is cached or decoding fails, so the caller can choose a
	 * fallback.
	 */
	private Drawable loadDrawable(File iconFile) {
		Drawable icon = null;
		if (iconFile != null) {
			Bitmap bitmap = bitmapCache.get(iconFile.getPath());
			if (bitmap == null && iconFile.exists()
					&& iconFile.isFile()) {
				bitmap = decodeBitmap(iconFile);
			}

			if (bitmap != null) {
				BitmapDrawable bitmapDrawable = new BitmapDrawable(bitmap);
				// density is densityDpi / 240, and the target is densityDpi times that, so it
				// grows with the square of the dpi. 480 dpi gives 2.0 and 960; 240 dpi gives 1.0
				// and 240; 160 dpi gives about 0.667 and 106.
				float density = 1.0f * densityDpi / DisplayMetrics.DENSITY_HIGH;
				int targetDensity = (int) (densityDpi * density);
				bitmapDrawable.setTargetDensity(targetDensity);
				icon = bitmapDrawable;
			}
		}
		return icon;
	}

	private void startDownload(AppEntry entry) {
		File saveFile = FileUtil.getApkFile(entry, entry.downloadUrl);
		// A null save path stops here: the button comes back, the progress bar hides, and a toast
		// explains that no SD card is available.
		if (saveFile == null) {
			buttonContainer.setVisibility(View.VISIBLE);
			progressContainer.setVisibility(View.GONE);
			ToastUtil.show(
					getContext(),
					"您手机没有挂载SDcard，没法保存下载内容！\n"
							+ "如果您手机正在连接着USB，可以试试断开USB连接，然后重新下载！");
			return;
		}
		Crypto.report(context, "6");
		LogUtil.log("APKFile path" + saveFile.getAbsolutePath());
		// Game downloads pass 1 here and in setType, while icon downloads in downloadIcon pass 0.
		DownloadTask downloadTask = new DownloadTask(context, entry.downloadUrl,
				saveFile, 1);
		downloadTask.setListener(this);
		// Throws NumberFormatException if entry.id is not an integer.
		downloadTask.setAppId(Integer.parseInt(entry.id));
		downloadTask.setType(1);
		downloadTask.setName(entry.name);
		downloadTask.setFlag("1");
		downloadTask.start();
		// Kept so onClick and refreshState can read its status and progress. It replaces an
		// earlier task only after the new one has been started.
		this.downloadTask = downloadTask;
		StatUtil.onEvent(context, "直接下载");
	}

	/**
	 * Instance initializers run right after super() and before the constructor body, so the
	 * handler exists before any task gets this view as its listener.
	 */
	Handler handler = new DownloadHandler(this);

	/**
	 * Looks up the icon path for the app id and URL and decodes it through loadDrawable. Null
	 * means there is no path or no usable image, and createDetailView then falls back to the
	 * default icon.
	 */
	public Drawable loadIcon(int appId, int iconSize, String iconUrl) {
		File iconFile = FileUtil.getIconFile(appId, iconUrl);
		if (iconFile == null) {
			return null;
		} else {
			return loadDrawable(iconFile);
		}
	}

	/**
	 * Starts a background fetch of the icon into its local path, and does nothing for a null URL
	 * or path. Completion goes to a DownloadProgressListener that holds this view.
	 */
	public void downloadIcon(int appId, String iconUrl) {
		if (iconUrl != null) {
			File iconFile = FileUtil.getIconFile(appId, iconUrl);

			if (iconFile != null) {
				DownloadTask downloadTask = new DownloadTask(context, iconUrl,
						iconFile, 0);
				downloadTask.setListener(new DownloadProgressListener(this));
				downloadTask.start();
			}
		}
	}

	/**
	 * Decodes the file and stores the result in the cache under its path, so the next loadDrawable
	 * for the same file skips the disk.
	 */
	private Bitmap decodeBitmap(File iconFile) {
		Bitmap bitmap = null;
		if (iconFile != null && iconFile.exists() && !iconFile.isDirectory()) {
			bitmap = BitmapFactory.decodeFile(iconFile.getPath());
			bitmapCache.put(iconFile.getPath(), bitmap);
		}
		return bitmap;
	}

	void showMessageDialog(boolean show, String message) {
		if (show) {
			// The context must be an Activity here, or the cast throws ClassCastException.
			DialogUtils.showMessageDialog((Activity) context, message);
		}
	}

	/**
	 * Only one bar is visible at a time: true shows the download bar with the value, and false
	 * hides it and shows the update bar. Both bars have max 100, so progress counts out of 100 and
	 * larger values are clamped.
	 */
	void showProgress(boolean downloading, int progress) {
		if (downloading) {
			downloadProgress.setVisibility(View.VISIBLE);
			downloadProgress.setProgress(progress);
			updateProgress.setVisibility(View.GONE);
		} else {
			downloadProgress.setVisibility(View.GONE);
			updateProgress.setProgress(progress);
			updateProgress.setVisibility(View.VISIBLE);
		}
	}

	public void setButtonClickListener(OnClickListener listener) {
		this.buttonClickListener = listener;
		setClickListener(buttonClickListener);
	}

	public void setAdapter(BaseAdapter adapter) {
		screenshotGallery.setAdapter(adapter);
		// With three or more screenshots, the third (index 2) starts selected. With two or fewer,
		// the gallery keeps its default selection.
		if (adapter.getCount() > 2) {
			screenshotGallery.setSelection(2);
		}
	}

	@Override
	public void onProgress(DownloadTask task, long progress) {
		// The progress value is not passed on: message 1 carries only the task.
		handler.obtainMessage(1, task)
				.sendToTarget();
	}

	@Override
	public void onStatusChanged(DownloadTask task, int status) {
		// Status 6 is sent as message 2, and every other status is sent as message 1, the same as
		// progress.
		handler.obtainMessage(status == 6 ? 2 : 1, task).sendToTarget();
	}

	/**
	 * 创建要下载的按钮
	 */
	public View createDownloadBar() {
		// 创建下载条的展示
		LinearLayout downloadBar = new LinearLayout(context);
		downloadBar.setBackgroundColor(0xffe9e9e9);
		downloadBar.setOrientation(HORIZONTAL);
		downloadBar.setPadding(0, DensityUtil.dpToPx(context, 5), 0,
				DensityUtil.dpToPx(context, 5));
		downloadBar.setGravity(Gravity.CENTER_VERTICAL);
		// 动作布局
		buttonContainer = new LinearLayout(context);
		buttonContainer.setGravity(Gravity.CENTER);
		buttonContainer.setOrientation(HORIZONTAL);
		// This first rowParams (full width, 40dp side margins) is shared by both containers. The
		// field is reassigned below for the progress bars, but the containers keep this first
		// object.
		rowParams = new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
		rowParams.rightMargin = DensityUtil.dpToPx(context, 40);
		rowParams.leftMargin = DensityUtil.dpToPx(context, 40);
		downloadBar.addView(buttonContainer, rowParams);
		// 下载和更新
		progressContainer = new LinearLayout(context);
		progressContainer.setOrientation(HORIZONTAL);
		progressContainer.setGravity(Gravity.CENTER);
		downloadBar.addView(progressContainer, rowParams);
		// 点击安装按钮
		actionButton = new Button(context);
		// 点击安装的颜色 渐变效果
		actionButton.setBackgroundDrawable(Crypto.createButtonDrawable(context, 0xffff7e00, 0xffe27000, 7));
		actionButton.setGravity(Gravity.CENTER);
		actionButton.setTextColor(Color.WHITE);
		actionButton.setTextSize(22);
		actionButton.setPadding(DensityUtil.dpToPx(context, 30),
				DensityUtil.dpToPx(context, 7), DensityUtil.dpToPx(context, 30),
				DensityUtil.dpToPx(context, 7));
		// Id 50 sends this button's clicks to the download/install branch of onClick.
		actionButton.setId(50);
		actionButton.setOnClickListener(this);
		buttonContainer.addView(actionButton, LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);

		downloadProgress = new ProgressBar(context, null,
				android.R.attr.progressBarStyleHorizontal);
		downloadProgress.setIndeterminate(false);
		// The progress layer is a ClipDrawable anchored left, so it is revealed from the left as
		// progress grows.
		ClipDrawable downloadClipDrawable = new ClipDrawable(context
				.getResources()
				.getDrawable(
						context.getResources().getIdentifier(
								"kkk_bg_download2", "drawable",
								context.getPackageName())), Gravity.LEFT,
				ClipDrawable.HORIZONTAL);
		Drawable downloadLayers[] = new Drawable[2];
		downloadLayers[0] = context.getResources().getDrawable(
				context.getResources().getIdentifier("kkk_bg_download",
						"drawable", context.getPackageName()));
		downloadLayers[1] = downloadClipDrawable;

		LayerDrawable downloadLayerDrawable = new LayerDrawable(downloadLayers);
		// The background and progress ids let ProgressBar find the background layer and set the
		// level of the clipped progress layer.
		downloadLayerDrawable.setId(0, android.R.id.background);
		downloadLayerDrawable.setId(1, android.R.id.progress);
		downloadProgress.setProgressDrawable(downloadLayerDrawable);
		downloadProgress.setMax(100);
		// Reassigned: both bars share this new params object, which is 40dp high.
		rowParams = new LayoutParams(LayoutParams.MATCH_PARENT,
				DensityUtil.dpToPx(context, 40));
		progressContainer.addView(downloadProgress, rowParams);

		updateProgress = new ProgressBar(context, null,
				android.R.attr.progressBarStyleHorizontal);
		updateProgress.setIndeterminate(false);
		// The update bar differs from the download bar only in its foreground drawable and uses
		// the same background.
		ClipDrawable updateClipDrawable = new ClipDrawable(context
				.getResources()
				.getDrawable(
						context.getResources().getIdentifier(
								"kkk_bg_download3", "drawable",
								context.getPackageName())), Gravity.LEFT,
				ClipDrawable.HORIZONTAL);
		Drawable updateLayer[] = new Drawable[2];
		updateLayer[0] = context.getResources().getDrawable(
				context.getResources().getIdentifier("kkk_bg_download",
						"drawable", context.getPackageName()));
		updateLayer[1] = updateClipDrawable;
		LayerDrawable updateLayerDrawable = new LayerDrawable(updateLayer);
		updateLayerDrawable.setId(0, android.R.id.background);
		updateLayerDrawable.setId(1, android.R.id.progress);
		updateProgress.setProgressDrawable(updateLayerDrawable);
		updateProgress.setMax(100);

		progressContainer.addView(updateProgress, rowParams);
		// Starts invisible so the bar keeps its height, and refreshState decides which container
		// actually shows.
		progressContainer.setVisibility(View.INVISIBLE);
		// Must run after actionButton and both containers exist, because refreshState uses them.
		refreshState();
		return downloadBar;
	}

	/**
	 * 刷新下载状态
	 */
	public void refreshState() {
		// An APK that is ready on disk takes priority over any task state and turns the button
		// into install.
		File file = FileUtil.getApkFile(gameInfo, gameInfo.downloadUrl);
		// 确定要不要下载
		if (FileUtil.isApkReady(file)) {
			actionButton.setText("点击安装");
			buttonContainer.setVisibility(View.VISIBLE);
			progressContainer.setVisibility(View.GONE);
		} else {
			actionButton.setText("免费下载");
			// Every task with this game's id is adopted and given this view as its listener. If
			// several match, the last one sets the state and stays in downloadTask. With no match,
			// the containers keep their current visibility.
			for (Iterator iterator = downloadTasks.iterator(); iterator
					.hasNext();) {
				DownloadTask task = (DownloadTask) iterator.next();
				if (task.getAppId() != Integer.parseInt(gameInfo.id)) {
					continue;
				}
				task.setListener(this);
				downloadTask = task;
				switch (task.getStatus()) {
				// 0 to 2 mean the download is running. For example, status 1 at 40 hides the
				// button and shows the download bar at 40.
				case 0:
				case 1:
				case 2:
					buttonContainer.setVisibility(View.GONE);
					progressContainer.setVisibility(View.VISIBLE);
					showProgress(true, task.getProgress());
					break;

				// 3 and 5 show the button, which onClick uses to resume, and the update bar keeps
				// the saved progress.
				case 3:
				case 5:
					buttonContainer.setVisibility(View.VISIBLE);
					progressContainer.setVisibility(View.GONE);
					showProgress(false, task.getProgress());
					break;

				// 4 checks the file again, and the label becomes install only if the APK is ready.
				case 4:
					buttonContainer.setVisibility(View.VISIBLE);
					progressContainer.setVisibility(View.GONE);
					file = FileUtil.getApkFile(gameInfo, gameInfo.downloadUrl);
					if (FileUtil.isApkReady(file)) {
						actionButton.setText("点击安装");
					}
					break;

				case 6:
					buttonContainer.setVisibility(View.VISIBLE);
					progressContainer.setVisibility(View.GONE);
					break;

				default:
					buttonContainer.setVisibility(View.VISIBLE);
					progressContainer.setVisibility(View.GONE);
					break;
				}
			}
		}
	}

	public View createDetailView() {
		ScrollView scrollView = new ScrollView(context);
		LinearLayout detailLayout = new LinearLayout(context);
		detailLayout.setOrientation(VERTICAL);
		// 添加进去
		scrollView.addView(detailLayout, new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		headerView = new AppItemView(context);
		headerView.actionView.setVisibility(View.GONE);
		headerView.setTitle(gameInfo.name);
		headerView.setSubtitle(gameInfo.subtitle, gameInfo.count+"");
		// The score is parsed as a float and truncated, so "4.7" gives 4. A non-numeric score
		// throws.
		headerView.setProgress((int) Float.parseFloat(gameInfo.score));

		Drawable icon = loadIcon(Integer.parseInt(gameInfo.id),
				maxWidth, gameInfo.iconUrl);
		// No icon on disk yet: the default icon is shown and a fetch of the real one starts.
		if (icon == null) {
			icon = defaultIcon;
			downloadIcon(Integer.parseInt(gameInfo.id),
					gameInfo.iconUrl);
		}
		headerView.setIconDrawable(icon);
		LinearLayout.LayoutParams headerParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		headerParams.topMargin = 0;
		detailLayout.addView(headerView, headerParams);


		// 内部结构
		LinearLayout content = new LinearLayout(context);
		content.setOrientation(VERTICAL);
		content.setPadding(DensityUtil.dpToPx(context, 10),
				DensityUtil.dpToPx(context, 10), DensityUtil.dpToPx(context, 10),
				DensityUtil.dpToPx(context, 10));
		detailLayout.addView(content, new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));


		LinearLayout screenshotLayout = new LinearLayout(context);
		screenshotLayout.setOrientation(VERTICAL);
		content.addView(screenshotLayout, new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

		// 添加
		LinearLayout screenshotTitleRow = new LinearLayout(context);
		screenshotTitleRow.setOrientation(HORIZONTAL);
		screenshotTitleRow.setGravity(Gravity.CENTER_VERTICAL);
		// 添加到屏幕上面
		screenshotLayout.addView(screenshotTitleRow, new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));


		TextView textView = new TextView(context);
		textView.setText("游戏截图");
		textView.setTextSize(16);
		textView.setTextColor(Color.BLACK);
		// 添加到屏幕
		screenshotTitleRow.addView(textView);


		screenshotGallery = new ScreenshotGallery(context);
		// 设置间距
		screenshotGallery.setSpacing(DensityUtil.dpToPx(context, 5));
		screenshotGallery.setPadding(0, DensityUtil.dpToPx(context, 20), 0,
				DensityUtil.dpToPx(context, 30));
		screenshotLayout.addView(screenshotGallery);


		LinearLayout contentLayout = new LinearLayout(context);
		contentLayout.setOrientation(VERTICAL);

		LinearLayout.LayoutParams lp4 = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		lp4.topMargin = DensityUtil.dpToPx(context, 10);
		content.addView(contentLayout, lp4);

		LinearLayout linearLayout = new LinearLayout(context);
		linearLayout.setOrientation(HORIZONTAL);
		linearLayout.setGravity(Gravity.CENTER_VERTICAL);
		contentLayout.addView(linearLayout, new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));


		TextView title = new TextView(context);
		title.setText("游戏介绍");
		title.setTextColor(Color.BLACK);
		title.setTextSize(16);
		linearLayout.addView(title);


		TextView versionView = new TextView(context);
		versionView.setText("游戏版本：  " + gameDetail.version);
		versionView.setTextSize(14);
		versionView.setTextColor(Color.BLACK);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

		contentLayout.addView(versionView);

		TextView requirementView = new TextView(context);
		requirementView.setTextSize(14);
		requirementView.setTextColor(Color.BLACK);
		requirementView.setText("系统要求：  " + gameDetail.requirement);
		contentLayout.addView(requirementView);

		TextView introLabel = new TextView(context);
		introLabel.setText("游戏介绍:");
		introLabel.setTextColor(Color.BLACK);
		introLabel.setTextSize(14);
		// 设置属性
		contentLayout.addView(introLabel);
		// 设置下介绍
		descriptionView = new TextView(context);
		descriptionView.setText(gameDetail.description);
		descriptionView.setTextSize(14);
		// Collapsed to four lines. The tag "less" records this state for the expand link.
		descriptionView.setMaxLines(4);
		descriptionView.setTag("less");
		descriptionView.setId(16);
		descriptionView.setTextColor(Color.BLACK);
		contentLayout.addView(descriptionView, LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
		// 显示
		expandView = new TextView(context);
		expandView.setText("展开更多");
		expandView.setTextColor(Color.BLUE);
		LayoutParams lp6 = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		// 重力放到右边
		lp6.gravity = Gravity.RIGHT;
		// 打个标记
		expandView.setId(17);
		expandView.setOnClickListener(this);
		contentLayout.addView(expandView, lp6);
		return scrollView;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case 50:
			// Installs when the APK is ready. Otherwise the button is swapped for the progress bar
			// before choosing how to continue the download.
			File file = FileUtil.getApkFile(gameInfo, gameInfo.downloadUrl);
			if (FileUtil.isApkReady(file)) {// 已下载，点击安装
				Crypto.installApk(context, FileUtil.getApkFile(gameInfo, gameInfo.downloadUrl));
			} else {// 点击下载
				buttonContainer.setVisibility(View.GONE);
				progressContainer.setVisibility(View.VISIBLE);
				if (downloadTask != null) {
					switch (downloadTask.getStatus()) {
					// 3 and 5 resume the existing task.
					case 3:
					case 5:
						downloadTask.resume();
						showProgress(true, downloadTask.getProgress());
						break;

					// 4 installs if the file turned out to be ready, or else starts over.
					// startDownload replaces downloadTask first, so the progress shown is the new
					// task's.
					case 4:
						file = FileUtil.getApkFile(gameInfo, gameInfo.downloadUrl);
						if (FileUtil.isApkReady(file)) {
							actionButton.setText("点击安装");
							Crypto.installApk(context,
									FileUtil.getApkFile(gameInfo,
											gameInfo.downloadUrl));
						} else {
							startDownload(gameInfo);
							showProgress(true, downloadTask.getProgress());
						}
						break;

					// 6 always starts a new download.
					case 6:
						startDownload(gameInfo);
						showProgress(true, downloadTask.getProgress());
						break;

					// Other statuses, such as 0 to 2 while running, leave the task alone, and only
					// the bar is shown.
					default:

					}
				} else {
					// With no known task, a fresh download starts and the bar shows 0.
					startDownload(gameInfo);
					showProgress(true, 0);
				}
			}
			break;

		case 17: {
			// Expands only once: the tag flips to "more", the line limit is lifted,
			// moreDescription is added after a newline, and the link hides so it cannot be clicked
			// again.
			String tag = (String) descriptionView.getTag();
			if (!StringUtil.isEmpty(tag)) {
				if ("less".equals(tag)) {
					descriptionView.setTag("more");
					String description = descriptionView.getText().toString();
					descriptionView.setMaxLines(Integer.MAX_VALUE);
					descriptionView
							.setText(description + "\n" + gameDetail.moreDescription);
					expandView.setVisibility(View.GONE);
				} else if ("more".equals(tag)) {
				}
			}
			break;
		}
		default:
			// Every other id goes to buttonClickListener, if one has been set.
			if (buttonClickListener != null) {
				buttonClickListener.onClick(v);
			}
			break;
		}
	}
}

/*
 * Settings screen that shows the installed version, an estimated article-cache size and the body
 * font size stored under "Page_Size" in the "news" preferences. It opens dialogs to clear the
 * cache or pick a font size, and starts the download, feedback and about screens. The update flow
 * runs checkVersionUpdate, then showVersionUpdataDialog, checkNetStatusApk and downloadApkFile.
 * downloadApkFile streams the file on a worker thread, and downloadApkStart posts back to the UI
 * thread. installApk runs only if isSignedLikeThisApp accepts the file. versionUpdateFlag is
 * shared between the UI thread and the download thread: cancelling clears it, which stops the copy
 * loop and skips installing.
 */
package com.c2.newsreader;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.c2.newsreader.adapter.DialogItemAdapter;
import com.c2.newsreader.api.ApiConfig;
import com.c2.newsreader.api.ApiInfo;
import com.c2.newsreader.api.HttpTask;
import com.c2.newsreader.api.TaskRequest;
import com.c2.newsreader.api.TaskResult;
import com.c2.newsreader.db.DatabaseUtil;
import com.c2.newsreader.utils.NetStatus;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class SettingsActivity extends Activity {

	private SharedPreferences prefs;

	private TextView settingsPageCurrentSize;
	private TextView settingsApplicationCache;
	private AlertDialogUtil clearDialog;
	private AlertDialogUtil pageSizeDialog;
	private AlertDialogUtil noticeDialog;
	private AlertDialogUtil netDialog;
	private AlertDialogUtil versionUpdateDialog;

	private Thread versionUpdateThread;
	/**
	 * Set true when a download starts and false when the user cancels it; read by the download
	 * loop and by downloadApkStart.
	 */
	private Boolean versionUpdateFlag = false;
	/**
	 * Created with the activity, so posted runnables run on the thread that built it, normally the
	 * main thread.
	 */
	private Handler versionUpdateHandler = new Handler();

	public ProgressBar progressBar;

	/**
	 * The raw style string from preferences; pageSize holds the label shown for it, which is also
	 * passed to the font dialog as the current choice.
	 */
	private String pageCurrentSize;
	private String pageSize;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.settings);

		findViewById(R.id.btn_banner_back).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						finish();
					}
				});

		String versionName = "";
		try {
			versionName = getPackageManager().getPackageInfo(getPackageName(),
					0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		TextView settingsVersionName = (TextView) findViewById(R.id.version_name);
		settingsVersionName.setText("V" + versionName);

		int count = DatabaseUtil.getInstance(getApplicationContext())
				.countArticleCache();
		settingsApplicationCache = (TextView) findViewById(R.id.application_cache);
		DecimalFormat df = new DecimalFormat("###.##");
		// Estimates the size as 0.453 M per cached article: 10 articles gives 4.53, shown as
		// "4.53M". The "###.##" pattern keeps at most two decimals and drops trailing zeros, so 0
		// articles shows "0M".
		settingsApplicationCache.setText(df.format(count * 0.453) + "M");

		settingsPageCurrentSize = (TextView) findViewById(R.id.current_size);
		prefs = getApplication().getSharedPreferences("news",
				Context.MODE_PRIVATE);
		// The default style maps to the 中号字 label below, and any stored value not listed also
		// falls back to that label.
		pageCurrentSize = prefs.getString("Page_Size",
				"line-height:25px;font-size:17px;");
		// These strings must match the ones showPageSizeDialog writes; otherwise a saved choice
		// shows as the fallback label.
		if (pageCurrentSize
				.equalsIgnoreCase("line-height:30px;font-size:21px;")) {
			pageSize = "特大号字";
		} else if (pageCurrentSize
				.equalsIgnoreCase("line-height:27px;font-size:19px;")) {
			pageSize = "大号字";
		} else if (pageCurrentSize
				.equalsIgnoreCase("line-height:25px;font-size:17px;")) {
			pageSize = "中号字";
		} else if (pageCurrentSize
				.equalsIgnoreCase("line-height:23px;font-size:15px;")) {
			pageSize = "小号字";
		} else {
			pageSize = "中号字";
		}
		settingsPageCurrentSize.setText(pageSize);

		findViewById(R.id.settings_clear).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						showClearDialog();
					}
				});

		findViewById(R.id.settings_page_size).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						showPageSizeDialog();
					}
				});

		findViewById(R.id.settings_download).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent intent = new Intent(SettingsActivity.this,
								SettingsDownloadActivity.class);
						startActivity(intent);
					}
				});

		findViewById(R.id.settings_update).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						checkVersionUpdate();
					}
				});

		findViewById(R.id.settings_feedback).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent intent = new Intent(SettingsActivity.this,
								SettingsFeedbackActivity.class);
						startActivity(intent);
					}
				});

		findViewById(R.id.settings_about).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent intent = new Intent(SettingsActivity.this,
								SettingsAboutActivity.class);
						startActivity(intent);
					}
				});

		// super.onCreate runs only after every view and listener is set up.
		super.onCreate(savedInstanceState);
	}
	
	/**
	 * The confirm button deletes cache files and the article rows, then sets the label to "0M"
	 * directly instead of recounting.
	 */
	protected void showClearDialog() {
		clearDialog = new AlertDialogUtil(this);
		clearDialog.setTitle("清理缓存");
		clearDialog.setContent("是否清理缓存?");
		clearDialog.setConfirmClickListener("立即清理",
				new android.view.View.OnClickListener() {
					@Override
					public void onClick(View v) {
						clearApplicationCache(getApplication(),
								"/data/data/com.c2.newsreader/cache_articles");
						DatabaseUtil
								.getInstance(getApplicationContext())
								.clearArticleCache();
						
						settingsApplicationCache.setText("0M");
						CustomToast.showToast(getApplication(), "清理完成！",
								R.drawable.tips_success, 1000, "toast", 0, 0);
						clearDialog.cancel();
					}
				});
		clearDialog.setCancelClickListener("取消",
				new android.view.View.OnClickListener() {
					@Override
					public void onClick(View v) {
						clearDialog.cancel();
					}
				});
		clearDialog.show();
	}

	protected void showPageSizeDialog() {
		pageSizeDialog = new AlertDialogUtil(this);
		pageSizeDialog.setTitle("正文字体");
		// The order of this list fixes the positions handled in the switch below: 0 is the largest
		// size, 3 the smallest.
		ArrayList<String> list = new ArrayList<String>();
		list.add("特大号字");
		list.add("大号字");
		list.add("中号字");
		list.add("小号字");
		pageSizeDialog.setContent(new DialogItemAdapter(this, list, pageSize),
				new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// Each case commits synchronously, then updates pageSize and the label so
						// a reopened dialog marks the new choice. A position outside 0–3 writes
						// nothing and leaves the dialog open.
						SharedPreferences.Editor editor = prefs.edit();
						switch (position) {
						case 0:
							editor.putString("Page_Size",
									"line-height:30px;font-size:21px;");
							editor.commit();
							pageSize = "特大号字";
							settingsPageCurrentSize.setText("特大号字");
							pageSizeDialog.cancel();
							break;
						case 1:
							editor.putString("Page_Size",
									"line-height:27px;font-size:19px;");
							editor.commit();
							pageSize = "大号字";
							settingsPageCurrentSize.setText("大号字");
							pageSizeDialog.cancel();
							break;
						case 2:
							editor.putString("Page_Size",
									"line-height:25px;font-size:17px;");
							editor.commit();
							pageSize = "中号字";
							settingsPageCurrentSize.setText("中号字");
							pageSizeDialog.cancel();
							break;
						case 3:
							editor.putString("Page_Size",
									"line-height:23px;font-size:15px;");
							editor.commit();
							pageSize = "小号字";
							settingsPageCurrentSize.setText("小号字");
							pageSizeDialog.cancel();
							break;
						default:
							break;
						}
					}
				});
		// The only button here just closes the dialog; a size takes effect through an item click.
		pageSizeDialog.setConfirmClickListener("取消",
				new android.view.View.OnClickListener() {
					@Override
					public void onClick(View v) {
						pageSizeDialog.cancel();
					}
				});
		pageSizeDialog.show();
	}

	/**
	 * Sends the installed versionCode, as a string, under the first name in
	 * NEWS_SETTINGS__VERSION_UPDATE_PARAMS and asks for the raw result. A non-OK status, no body
	 * or no "url" key all count as already up to date.
	 */
	public void checkVersionUpdate() {
		String version;
		try {
			version = getPackageManager().getPackageInfo(getPackageName(), 0).versionCode
					+ "";
			TaskRequest request = new TaskRequest<>(
					new ApiInfo(
							"http://www.newsreader.example/api/",
							"settings/version_update",
							ApiConfig.NEWS_SETTINGS__VERSION_UPDATE_PARAMS),
					null, TaskResult.TYPE_RAW);
			request.getApiInfo().setParam(
					ApiConfig.NEWS_SETTINGS__VERSION_UPDATE_PARAMS[0], version);

			new HttpTask(getApplication(), new HttpTask.TaskListener() {
				@Override
				public void onPostResult(TaskResult result) {
					if (result.status != TaskResult.STATUS_OK || result.rawData == null
							|| result.rawData.getString("url") == null) {
						CustomToast.showToast(getApplication(), "当前已是最新版本！",
								R.drawable.tips_smile, 1000, "toast", 0, 0);
						return;
					}
					showVersionUpdataDialog(result.rawData.getString("url"),
							result.rawData.getString("version_name", ""),
							result.rawData.getString("update_content",
									"发现新版本, 是否更新?"));
				}

				@Override
				public void onError(int errorCode, String msg) {
					// The toast's vertical offset is 1.4 × 2.0 = 2.8 times MainActivity._h,
					// truncated to int.
					CustomToast.showToast(getApplication(), " 网络异常，请稍候重试！",
							0, 1000, "net", 0,
							(int) (1.4 * MainActivity._h * 2.0));
				}
			}).execute(request);
		} catch (Exception e1) {
			CustomToast.showToast(getApplication(), " 网络异常，请稍候重试！", 0, 1000,
					"net", 0, (int) (1.4 * MainActivity._h * 2.0));
		}
	}

	/**
	 * The confirm button closes this dialog and passes the download url on to the network check.
	 */
	protected void showVersionUpdataDialog(final String url,
			String versionName, String updateContent) {
		noticeDialog = new AlertDialogUtil(this);
		noticeDialog.setTitle(versionName + "版本更新");
		noticeDialog.setContent(updateContent);
		noticeDialog.setConfirmClickListener("立即更新",
				new android.view.View.OnClickListener() {
					@Override
					public void onClick(View v) {
						noticeDialog.cancel();
						checkNetStatusApk(url);
					}
				});
		noticeDialog.setCancelClickListener("不, 谢谢",
				new android.view.View.OnClickListener() {
					@Override
					public void onClick(View v) {
						noticeDialog.cancel();
					}
				});
		noticeDialog.show();
	}

	/**
	 * On a non-Wi-Fi connection the user must confirm before downloading; on Wi-Fi the download
	 * starts at once.
	 */
	protected void checkNetStatusApk(final String url) {

		if (!NetStatus.isWifi(getApplication())) {
			netDialog = new AlertDialogUtil(this);
			netDialog.setTitle("网络检查");
			netDialog.setContent("当前为3G/2G网络,升级版本将消耗较多流量,确定要继续升级吗?");
			netDialog.setConfirmClickListener("确定",
					new android.view.View.OnClickListener() {
						@Override
						public void onClick(View v) {
							netDialog.cancel();
							downloadApkFile(url);
						}
					});
			netDialog.setCancelClickListener("取消",
					new android.view.View.OnClickListener() {
						@Override
						public void onClick(View v) {
							netDialog.cancel();
						}
					});
			netDialog.show();
		} else {
			downloadApkFile(url);
		}
	}

	protected void downloadApkFile(final String url) {
		// Any earlier download thread is interrupted and dropped before the flag is raised again
		// for the new one.
		if (versionUpdateThread != null) {
			versionUpdateThread.interrupt();
			versionUpdateThread = null;
		}
		versionUpdateFlag = true;

		View v = LayoutInflater.from(this).inflate(
				R.layout.settings_version_update_progress, null);
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.FILL_PARENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		v.setLayoutParams(lp);
		versionUpdateDialog = new AlertDialogUtil(this);
		versionUpdateDialog.setView(v);
		versionUpdateDialog.setTitle("版本更新");
		versionUpdateDialog.setContent("版本更新中, 请稍等...");
		// This button only closes the dialog: the flag stays true, so the download goes on and the
		// install still follows.
		versionUpdateDialog.setConfirmClickListener("隐藏",
				new android.view.View.OnClickListener() {
					@Override
					public void onClick(View v) {
						versionUpdateDialog.cancel();
					}
				});
		versionUpdateDialog.setCancelClickListener("取消",
				new android.view.View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Clearing the flag makes the copy loop exit at its next check and makes
						// downloadApkStart skip the install.
						versionUpdateDialog.cancel();
						if (versionUpdateThread != null) {
							versionUpdateThread.interrupt();
							versionUpdateThread = null;
						}
						versionUpdateFlag = false;
					}
				});
		versionUpdateDialog.show();
		progressBar = (ProgressBar) v.findViewById(R.id.versionUpdateProgress);
		versionUpdateThread = new Thread() {
			@Override
			public void run() {
				HttpClient client = new DefaultHttpClient();
				HttpGet get = new HttpGet(url);
				try {
					HttpResponse response = client.execute(get);
					HttpEntity entity = response.getEntity();
					long length = entity.getContentLength();
					InputStream is = entity.getContent();
					FileOutputStream fileOutputStream = null;
					// Nothing is written if the body has no stream or the download was cancelled
					// before this point; downloadApkStart is still called.
					if (is != null && versionUpdateFlag) {
						// The file goes to the root of external storage under a fixed name,
						// replacing any earlier download.
						File file = new File(
								Environment.getExternalStorageDirectory(),
								"Newsclub.apk");
						fileOutputStream = new FileOutputStream(file);
						byte[] buf = new byte[1024];
						int ch = -1;
						int count = 0;
						while (versionUpdateFlag) {
							ch = is.read(buf);
							if (ch == -1) {
								break;
							}
							// Progress is taken before the current chunk is counted. For a
							// 2048-byte file read in 1024-byte chunks it shows 0, then 50, and the
							// loop ends on -1 without ever showing 100.
							progressBar
									.setProgress((int) (((float) count / length) * 100));
							fileOutputStream.write(buf, 0, ch);
							count += ch;
						}
					}
					if (fileOutputStream != null) {
						fileOutputStream.flush();
						fileOutputStream.close();
					}
					downloadApkStart();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		};
		versionUpdateThread.start();
	}

	/**
	 * Posts to the UI thread so the dialog can be closed there; installing happens only if the
	 * user has not cancelled.
	 */
	protected void downloadApkStart() {
		versionUpdateHandler.post(new Runnable() {
			@Override
			public void run() {
				versionUpdateDialog.cancel();
				if (versionUpdateFlag) {
					installApk();
				}
			}
		});
	}

	protected void installApk() {
		File apk = new File(Environment.getExternalStorageDirectory(), "Newsclub.apk");
		// A file that fails the signature check is not installed; the user sees the network-error
		// toast instead.
		if (!isSignedLikeThisApp(this, apk)) {
			CustomToast.showToast(getApplication(), " 网络异常，请稍候重试！", 0, 1000,
					"net", 0, (int) (1.4 * MainActivity._h * 2.0));
			return;
		}
		// Hands the file to the system package installer through its archive MIME type.
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(apk),
				"application/vnd.android.package-archive");
		startActivity(intent);
	}

	/**
	 * Returns true only when the archive can be parsed, carries at least one signature, has this
	 * app's package name, and its signature array equals the installed app's element by element in
	 * the same order. Any failed lookup returns false.
	 */
	static boolean isSignedLikeThisApp(Context context, File apk) {
		PackageManager pm = context.getPackageManager();
		PackageInfo archive = pm.getPackageArchiveInfo(apk.getAbsolutePath(),
				PackageManager.GET_SIGNATURES);
		if (archive == null || archive.signatures == null
				|| archive.signatures.length == 0
				|| !context.getPackageName().equals(archive.packageName)) {
			return false;
		}
		try {
			PackageInfo installed = pm.getPackageInfo(context.getPackageName(),
					PackageManager.GET_SIGNATURES);
			return installed.signatures != null
					&& Arrays.equals(installed.signatures, archive.signatures);
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	/**
	 * Deletes the entries directly inside the app's cache directory, then the given path if it
	 * exists.
	 */
	protected void clearApplicationCache(Context context, String filepath) {
		deleteFilesByDirectory(context.getCacheDir());
		File file = new File(filepath);
		if (file.exists()) {
			file.delete();
		}
	}

	/**
	 * Only the directory's top-level entries are deleted; File.delete returns false and leaves a
	 * subdirectory in place if it is not empty.
	 */
	private static void deleteFilesByDirectory(File directory) {
		if (directory != null && directory.exists() && directory.isDirectory()) {
			for (File item : directory.listFiles()) {
				item.delete();
			}
		}
	}

}

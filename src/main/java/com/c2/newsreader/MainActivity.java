/*
 * Runs the main screen: a left drag menu wraps a tab host whose three tabs each run a child
 * activity, and the banner buttons open the subscription and settings screens or start an offline
 * download. An offline download goes from the banner click through checkNetStatus, then a worker
 * thread in downloadFile, then downloadStart on the main thread, and ends in loadCache, which
 * writes it into the database. downloadFlag is shared along that path: it blocks a second start
 * and acts as the cancel signal. The version update is a separate chain that checkVersionUpdate
 * starts on create: dialog, network check, worker-thread download, install. NewsActivity reaches
 * this activity through the static _mainActivity to register its pager and scroll position, which
 * the drag menu reads to decide who handles a drag.
 */
package com.c2.newsreader;

import android.app.TabActivity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TabHost.TabSpec;
import android.widget.TextView;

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

import net.simonvt.menudrawer.MenuDrawer;
import net.simonvt.menudrawer.Position;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class MainActivity extends TabActivity{

	// 用于在非Activity类中有效值.
	public static MainActivity _mainActivity = null ;	//主页面对象
	
	private MenuDrawer menuDrawer;

	private View left_navigation;							//（左边）侧面拖拽菜单布局
	private View btn_main_banner_download;					//（顶部）离线下载按钮
	private View btn_main_banner_settings;					//（顶部）设置按钮
	private View btn_main_banner_subscription;				//（顶部）订阅专栏按钮
	private TextView main_banner_title;					//（顶部）标题 
	private View left_navigation_vote;						//（左边）菜单-赞按钮
	private View left_navigation_save;						//（左边）菜单-存按钮
	
	/**
	 * Intrinsic height of the settings banner icon, set in onCreate; toast offsets are multiples
	 * of it, e.g. a 40 px icon gives _h*1.4*2 = 112 px.
	 */
	public static int _h;
	
	private ViewPager articleListPager;						//文章分类切换

	private TextView downloadProgress;						//显示下载百分比
	public ProgressBar downloadProgressBar;					//下载进度条
	/**
	 * The worker thread's copy loop reads this as its stop signal, and downloadStart reads it to
	 * decide whether to load the file; it is cleared on error, on cancel and after loading.
	 */
	private Boolean downloadFlag = false;					//下载标识(防止重复提交下载任务)
	private Boolean versionUpdateFlag = false;				//版本升级标识(防止重复提交升级版本)
	
	private Thread downloadThread;							//下载线程
	private Thread versionUpdateThread;						//版本升级线程
	private AlertDialogUtil noticeDialog;					//弹出层(用于版本升级) 
	private AlertDialogUtil netDialog;						//弹出层(用于网络状态提示)
	private AlertDialogUtil versionUpdateDialog;			//弹出层(版本升级)
	public ProgressBar progressBar;							//版本升级下载进度条
	
	/**
	 * Created on the main thread, so messages sent from the download thread run here and may touch
	 * views. arg1 codes: -1 means the download failed, -2 means it has started (reset to 0%), and
	 * any other value is a percentage.
	 */
	private Handler handler = new Handler (){
		public void handleMessage(Message msg) {
			if (msg.arg1 == -1){
				downloadFlag = false;
				downloadProgress.setVisibility(View.GONE);
				CustomToast.showToast(getApplication()," 网络异常，请稍候重试！", 0, 1000, "net",0,(int)(_h*1.4*2.0));
			}else if (msg.arg1 == -2){
				downloadProgress.setText("0%");
				downloadProgressBar.setProgress(0);
				downloadProgress.setVisibility(View.VISIBLE);
			}else{
				downloadProgress.setText(msg.arg1+"%");
				downloadProgressBar.setProgress(msg.arg1);
			}
			super.handleMessage(msg);
		};
	};
	
	// 存放TAB TAG信息
	public static String[] TABS = {"NewsActivity", "VoteActivity", "SaveActivity"};

	/**
	 * TABS and otherClass are matched by index in initTabHost, so both must keep the same length
	 * and order; the vote and save handlers switch tabs by TABS[1] and TABS[2].
	 */
	public final Class<?>[] otherClass = new Class<?>[] { NewsActivity.class, VoteActivity.class, SaveActivity.class
		
	};
    
    /**
     * Filled by initTabHost, one intent per entry of otherClass.
     */
    private final Intent[] INTENTS = new Intent[otherClass.length]; // 各TAB对应的Intent对象
    private LeftNavigation navigation;
    
    /** 两次执行按键事件的最小时间间隔. */
    long waitTime = 2000;
	/** 最后一次执行按键事件的时间. */
	long touchTime = 0;   
	
    /**
     * Lets the download thread pass a progress code to the main-thread handler; the handler
     * describes the codes.
     */
    public void sendMsg(int number){
		Message msg = new Message();
		msg.arg1 = number;
		handler.sendMessage(msg);
	}
    
	 /**
	  * Static so other classes can switch tabs; assigned in onCreate.
	  */
	 public static TabHost tabHost = null;
	 
	/** 创建主页面. */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
                
		//版本更新
		checkVersionUpdate();

        // Assigned before initTabHost and setCurrentTab start the tab activities, which read it in
        // their own onCreate.
        _mainActivity = this;
        _h = getApplication().getResources().getDrawable(R.drawable.btn_main_banner_settings).getIntrinsicHeight();
        
        /** 初始化左侧拖拽菜单 */		
		menuDrawer = MenuDrawer.attach(this, MenuDrawer.Type.BEHIND, Position.LEFT, MenuDrawer.MENU_DRAG_WINDOW);
		menuDrawer.setMenuView(R.layout.left_navigation);
        menuDrawer.setContentView(R.layout.main);
		menuDrawer.setDrawerIndicatorEnabled(true);
		menuDrawer.setSlideDrawable(R.drawable.ic_launcher);
		
		//添加拖拽监听,判断新闻界面是否消费拖拽事件
		menuDrawer.setOnInterceptMoveEventListener(new MenuDrawer.OnInterceptMoveEventListener() {
			@Override
			public boolean isViewDraggable(View v, int dx, int x, int y) {				
				// Returning true lets the pager keep the drag. Only a drag with dx >= 0 on page 0
				// at rest returns false, which leaves the gesture to the menu.
				return v == articleListPager && 
						(mPagerPosition != 0 || mPagerOffsetPixels != 0 || dx < 0);
			}
		});
		
		/** 初始化上端区域功能按钮 */
		left_navigation = findViewById(R.id.left_navigation);
		main_banner_title = (TextView)findViewById(R.id.banner_title);
		downloadProgressBar = (ProgressBar)findViewById(R.id.downloadProgress);
		
		// LeftNavigation owns the fragments the news pager shows, so it is built before the tabs
		// start NewsActivity.
		navigation = new LeftNavigation(this,left_navigation); 
		navigation.setLeftMenuListener(new LeftNavigation.LeftMenuListener() {
			@Override
			public void onItemSelect(int position,String title) {
				// Menu positions map straight to pager pages, while the highlight uses position -
				// 1, the same offset NewsActivity uses when the pager scrolls; e.g. picking page 3
				// highlights entry 2.
				articleListPager.setCurrentItem(position);
				menuDrawer.closeMenu();
				navigation.setLeftMenuSelected(position - 1);
				main_banner_title.setText(title);
			}
		});
		
		/** 初始化底部区域TAB切换功能按钮 */
        tabHost = getTabHost();
        initTabHost(tabHost);
        tabHost.setCurrentTab(0);
                
        left_navigation_vote = left_navigation.findViewById(R.id.left_navigation_vote);
        left_navigation_vote.setOnClickListener(new OnClickListener() {			
			@Override
			public void onClick(View v) {			
				// Pager pages select from -1 upward, so -2 and -3 set the vote and save entries
				// apart from them.
				navigation.setLeftMenuSelected(-2);
				main_banner_title.setText("赞");	
				menuDrawer.closeMenu();
				tabHost.setCurrentTabByTag(TABS[1]);
			}
		});
        
        left_navigation_save = left_navigation.findViewById(R.id.left_navigation_save);
        left_navigation_save.setOnClickListener(new OnClickListener() {			
			@Override
			public void onClick(View v) {				
				navigation.setLeftMenuSelected(-3);
				main_banner_title.setText("收藏");	
				menuDrawer.closeMenu();
				tabHost.setCurrentTabByTag(TABS[2]);				
			}
		});
        	
		/** banner 左侧导航按钮 */
		findViewById(R.id.btn_main_banner_navigation).setOnClickListener(new OnClickListener() {			
			@Override
			public void onClick(View v) {
				if (menuDrawer.isMenuVisible()) menuDrawer.closeMenu();
				else menuDrawer.openMenu();		
			}
		});
		
		/** banner 订阅按钮 */
		btn_main_banner_subscription = findViewById(R.id.btn_main_banner_subscription);
		btn_main_banner_subscription.setOnClickListener(new OnClickListener() {			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(MainActivity.this,SubscriptionActivity.class);
				startActivity(intent);				
			}
		});
		btn_main_banner_subscription.setOnLongClickListener(new OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				CustomToast.showToast(getApplication(),"添加栏目", 0, 1000, "help",(int)(_h*1.4*3),(int)(_h*1.4));
				return true;
			}
		});
		
		downloadProgress = (TextView)findViewById(R.id.ico_main_banner_download_progress);
		/** banner 离线下载按钮 */
		btn_main_banner_download = findViewById(R.id.btn_main_banner_download);
		btn_main_banner_download.setOnClickListener(new OnClickListener() {			
			@Override
			public void onClick(View v) {			
				// A false downloadFlag means idle, so the click starts a download; a true one
				// means a download is running, so the click cancels it.
				if (!downloadFlag){
					// An older thread may still be ending after a cancel; it is interrupted and
					// dropped before a new one starts.
					if (downloadThread!=null){
						downloadThread.interrupt();
						downloadThread = null;
					}
					downloadFlag = true;
					//检查离线下载栏目
					Cursor c = DatabaseUtil.getInstance(getApplicationContext()).fetchDownloadColumns();
					// Each id gets a leading comma. For example, ids 5 and 7 give ",5,7", and with
					// home download on the list becomes "000000,,5,7".
					String temp = "";
					while(c.moveToNext()){  
						temp += "," + c.getString(c.getColumnIndex("_id"));  
				    }
					c.close();
					//检查是否离线下载首页
					SharedPreferences preferences = getSharedPreferences("news", MODE_PRIVATE);
					// A missing preference counts as "1", so the home page is downloaded by
					// default.
					String isHomeDownload = preferences.getString("isHomeDownload", "1");
					if (isHomeDownload.equalsIgnoreCase("1"))	temp = "000000," + temp;
					
					//检查网络状态
					checkNetStatus("http://www.newsreader.example/api/download?column_ids="+temp,"cache_articles");
				}else{
					//取消离线下载
					CustomToast.showToast(getApplication(),"取消离线下载！",R.drawable.tips_warning,1000,"toast",0,0);
					// The copy loop checks downloadFlag on each pass, so clearing it below ends
					// the loop even if the interrupt does not.
					if (downloadThread != null){
						downloadThread.interrupt();
						downloadThread = null;
					}
					downloadProgress.setVisibility(View.GONE);
					downloadFlag = false;
				}
			}
		});
		
		btn_main_banner_download.setOnLongClickListener(new OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				CustomToast.showToast(getApplication(),"离线下载", 0, 1000, "help",(int)(_h*1.4*2),(int)(_h*1.4));
				return true;
			}
		});
		
		/** banner 设置按钮 */
		btn_main_banner_settings = findViewById(R.id.btn_main_banner_settings);
		btn_main_banner_settings.setOnClickListener(new OnClickListener() {			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(MainActivity.this,SettingsActivity.class);
				startActivity(intent);
			}
		});
		
		btn_main_banner_settings.setOnLongClickListener(new OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				CustomToast.showToast(getApplication(),"设置", 0, 1000, "help",(int)(_h*1.4),(int)(_h*1.4));
				return true;
			}
		});	
    } 
    
    
    /** 离线下载开始 */
    protected void checkNetStatus(final String url,final String filename) {
		// 如果不是wifi环境,询问是否下载
		if (!NetStatus.isWifi(getApplication())) {
			// On a connection that is not Wi-Fi, the download waits for the user; cancelling
			// resets downloadFlag so the banner button can start again.
			netDialog = new AlertDialogUtil(this);
			netDialog.setTitle("网络检查");
			netDialog.setContent("当前为3G/2G网络,离线将消耗较多流量,确定要继续离线吗?");
			netDialog.setConfirmClickListener("确定", new OnClickListener() {
				@Override
				public void onClick(View v) {
					netDialog.cancel();
					downloadFile(url,filename);
				}
			});
			netDialog.setCancelClickListener("取消",new OnClickListener() {
				@Override
				public void onClick(View v) {
					netDialog.cancel();
					downloadProgress.setVisibility(View.GONE);
					downloadFlag = false;
				}
			});
			netDialog.show();
		} else {
			downloadFile(url,filename);
		}
	}
    
	/**
	 * Streams the response into a file in the app's data directory on a worker thread and reports
	 * percentages through sendMsg; any exception sends -1, and the handler then clears
	 * downloadFlag.
	 */
	protected void downloadFile(final String url,final String filename) {	
		downloadThread = new Thread() {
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
					if (is != null) {
						sendMsg(-2);
						// Overwrites any earlier file with this name.
						File file = new File("/data/data/com.c2.newsreader/"+filename);
						fileOutputStream = new FileOutputStream(file);
						byte[] buf = new byte[1024];
						int ch = -1;
						int count = 0;
						while(downloadFlag){
							ch = is.read(buf);
							if (ch == -1) break;
							// The percentage is taken before the chunk is added, so it lags by one
							// chunk; e.g. a length of 10240 with count 5120 gives 50. When
							// getContentLength returns -1, the values go negative.
							sendMsg((int)(count / (float)length * 100));
							fileOutputStream.write(buf, 0, ch);
							count += ch;
						}    
					}
					fileOutputStream.flush();
					if (fileOutputStream != null) {
						fileOutputStream.close();
					}
					// Also reached when a cancel ends the loop early; downloadStart checks
					// downloadFlag to discard that case.
					downloadStart(filename);
				} catch (Exception e) {
					sendMsg(-1);
					e.printStackTrace();
				}
			}
		};
		downloadThread.start();
	}
	
	/**
	 * Posts back to the main thread because loadCache updates views.
	 */
	protected void downloadStart(final String filename) {
		handler.post(new Runnable() {		
			@Override
			public void run() {		
				// A download cancelled on the way is not loaded, and its late progress goes.
				if (downloadFlag) loadCache(filename); else downloadProgress.setVisibility(View.GONE);
		}});
	}
	
	/**
	 * Loads the downloaded file into the database on the main thread, briefly shows 100%, hides
	 * the indicator and clears downloadFlag so a new download can start.
	 */
	protected void loadCache(String filename) {	
		DatabaseUtil.getInstance(getApplicationContext()).loadCache(filename);
		downloadProgressBar.setProgress(100);
		downloadProgress.setText("100%");
		CustomToast.showToast(getApplication(),"离线下载完成！",R.drawable.tips_success,1000,"toast",0,0);
		downloadProgress.setVisibility(View.GONE);
		downloadProgressBar.setProgress(0);
		downloadFlag = false;
	}
	
	/** 离线下载结束 */
    


	/** 版本更新开始 */
	public void checkVersionUpdate() {
    	// Any failure in building or sending the request is swallowed, so the app starts normally
    	// without an update check.
    	try {
    		String versionCode = String.valueOf(getPackageManager().getPackageInfo(getPackageName(), 0).versionCode) ;    		
    		// The installed versionCode goes in as the first version-update parameter; the result
    		// is read as raw data with the keys url, version_name and update_content.
    		final TaskRequest<Void> request = new TaskRequest<Void>(new ApiInfo("http://www.newsreader.example/api/", "settings/version_update", ApiConfig.NEWS_SETTINGS__VERSION_UPDATE_PARAMS), null, TaskResult.TYPE_RAW);
    		request.getApiInfo().setParam(ApiConfig.NEWS_SETTINGS__VERSION_UPDATE_PARAMS[0], versionCode);	    		
    		new HttpTask(getApplication(), new HttpTask.TaskListener() {				
    			@Override
    			public void onPostResult(TaskResult result) {
    				// An update is offered only when the call succeeds and the data has a url; a
    				// missing name or content falls back to an empty name or a default prompt.
    				if(result.status == TaskResult.STATUS_OK && result.rawData != null && result.rawData.getString("url") != null) {		    					    					
    					final String url = result.rawData.getString("url") ;
    					String version_name = result.rawData.getString("version_name", "") ;
    					String update_content = result.rawData.getString("update_content", "发现新版本, 是否更新?") ;
    					showVersionUpdataDialog(url,version_name,update_content);
    				}
    			}
    			
    			@Override
    			public void onError(final int errorCode, final String msg) {
    				// Errors are ignored and no dialog appears.
    				return ;
    			}			
    		}).execute(request);
    	} catch(Exception e) { }
    }
	
	/**
     * 版本更新提示
     */
    protected void showVersionUpdataDialog(final String url,final String version_name, String update_content) {
    	noticeDialog = new AlertDialogUtil(this);
		noticeDialog.setTitle(version_name + "版本更新");
		noticeDialog.setContent(update_content);
		noticeDialog.setConfirmClickListener("立即更新", new OnClickListener() {
			@Override
			public void onClick(View v) {
				noticeDialog.cancel();
				checkNetStatusApk(url);								
			}
		});
		noticeDialog.setCancelClickListener("不, 谢谢",new OnClickListener() {
			@Override
			public void onClick(View v) {
				noticeDialog.cancel();
			}
		});
		noticeDialog.show();
    }

	
    /** 升级版本时 网络状态检查 */
    protected void checkNetStatusApk(final String url) {
		// 如果不是wifi环境,询问是否下载
		if (!NetStatus.isWifi(getApplication())) {
			// Same Wi-Fi check as checkNetStatus, but cancelling changes no state because
			// versionUpdateFlag is not yet set.
			netDialog = new AlertDialogUtil(this);
			netDialog.setTitle("网络检查");
			netDialog.setContent("当前为3G/2G网络,升级版本将消耗较多流量,确定要继续升级吗?");
			netDialog.setConfirmClickListener("确定", new OnClickListener() {
				@Override
				public void onClick(View v) {
					netDialog.cancel();
					downloadApkFile(url);
				}
			});
			netDialog.setCancelClickListener("取消",new OnClickListener() {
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
    
    /** 开始下载新版本 */
	protected void downloadApkFile(final String url) {
		// Stops any earlier update thread before starting a new one.
		if (versionUpdateThread!=null){
			versionUpdateThread.interrupt();
			versionUpdateThread = null;
		}
		versionUpdateFlag = true;
		
		View v = LayoutInflater.from(this).inflate(R.layout.settings_version_update_progress, null);
		RelativeLayout.LayoutParams lp=new RelativeLayout.LayoutParams(
				LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
	    v.setLayoutParams(lp);
	    
		versionUpdateDialog = new AlertDialogUtil(this);
		versionUpdateDialog.setView(v);
		versionUpdateDialog.setTitle("版本更新");
		versionUpdateDialog.setContent("版本更新中, 请稍等...");
		// Hiding only dismisses the dialog; the download goes on, and downloadApkStart later
		// cancels the dialog and installs.
		versionUpdateDialog.setConfirmClickListener("隐藏", new OnClickListener() {
			@Override
			public void onClick(View v) {
				versionUpdateDialog.cancel();
			}
		});
		
		// Clearing versionUpdateFlag ends the copy loop and makes downloadApkStart skip the
		// install.
		versionUpdateDialog.setCancelClickListener("取消", new OnClickListener() {
			@Override
			public void onClick(View v) {
				versionUpdateDialog.cancel();
				if (versionUpdateThread!=null){
					versionUpdateThread.interrupt();
					versionUpdateThread = null;
				}
				versionUpdateFlag = false;
			}
		});
		
		versionUpdateDialog.show();		
		// Looked up before the thread starts, because the thread sets this bar's progress
		// directly.
		progressBar = (ProgressBar)v.findViewById(R.id.versionUpdateProgress);
		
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
					// A cancel that comes before the response skips writing the file.
					if (is != null && versionUpdateFlag) {
						
						// Written to the root of external storage; installApk reads the same path.
						File file = new File(Environment.getExternalStorageDirectory(), "Newsclub.apk");
						fileOutputStream = new FileOutputStream(file);
						byte[] buf = new byte[1024];
						int ch = -1;
						int count = 0;
						while(versionUpdateFlag){
							ch = is.read(buf);
							if (ch == -1) break;
							// Same percentage rule as the offline download, e.g. 2048 of 4096
							// bytes gives 50.
							progressBar.setProgress((int)(count / (float)length * 100));
							fileOutputStream.write(buf, 0, ch);
							count += ch;
						}    
					}
					if (fileOutputStream != null) {
						fileOutputStream.flush();
						fileOutputStream.close();
					}
					// Also reached after a cancel; downloadApkStart checks versionUpdateFlag.
					downloadApkStart();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		};
		
		versionUpdateThread.start();
	}
	
	/**
	 * Created on the main thread with the activity, so runnables posted to it run there.
	 */
	private Handler versionUpdateHandler = new Handler();
	protected void downloadApkStart() {
		versionUpdateHandler.post(new Runnable() {		
			@Override
			public void run() {
				versionUpdateDialog.cancel();
				if (versionUpdateFlag) installApk();
	        }
		});		
	}
	
	/** 启动安装页面 */
	protected void installApk() {	
		Intent intent = new Intent(Intent.ACTION_VIEW);
		File file = new File(Environment.getExternalStorageDirectory(), "Newsclub.apk");
		// The install intent is sent only when SettingsActivity.isSignedLikeThisApp accepts the
		// file; otherwise a network error toast is shown and nothing is installed.
		if (!SettingsActivity.isSignedLikeThisApp(this, file)) {
			CustomToast.showToast(getApplication()," 网络异常，请稍候重试！",0,1000,"net",0,(int)(_h*1.4*2.0));
			return;
		}
		intent.setDataAndType(Uri.fromFile(file),"application/vnd.android.package-archive");
		startActivity(intent);
	}
	/** 版本更新结束 */
    
    /**
	 * 两次点击“后退键”（间隔小于waitTime）退出应用
	 */
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// The first back press shows a toast and records the time; a second press within waitTime
		// (2000 ms) finishes the activity. For example, presses at t and t+1500 exit, while
		// presses at t and t+2500 only show the toast again. Every back-down event is consumed, so
		// default back handling never runs.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN) {

			long currentTime = System.currentTimeMillis();
			if (currentTime - touchTime >= waitTime) {
				CustomToast.showToast(getApplication()," 再按一次退出示例资讯! ",0,1000,"net",0,(int)(_h*1.4*2.0));
				touchTime = currentTime;
			} else {
				MainActivity.this.finish();
			}
			return true;
		}
		return super.dispatchKeyEvent(event);
	}

    
	/**
	 * 初始化底部区域TAB切换功能按钮
	 * @param th
	 *            正在创建的TabHost
	 */
	private void initTabHost(TabHost th) {
		// Setup with the local activity manager must come before tabs with intent content are
		// added.
		tabHost.setup(this.getLocalActivityManager());

		int len = otherClass.length;
		for (int i = 0; i < len; i++) {
			INTENTS[i] = new Intent(this, otherClass[i]);
			th.addTab((buildTabSpec(TABS[i], 0, 0, INTENTS[i])));
		}
	}
	

	/**
	 * 动态创建底部TabSpec按钮
	 * 
	 * @param tag
	 *            设置在Activity里用于切换的标签名称
	 * @param resLabel
	 *            字符串资源ID
	 * @param resIcon
	 *            图标资源ID
	 * @param content
	 *            目标Intent对象
	 * @return 目标TabSpec对象
	 */
	private TabSpec buildTabSpec(String tag, int resLabel, int resIcon,
			final Intent content) {
		// Every tab gets an empty indicator; code switches tabs by tag.
		return tabHost.newTabSpec(tag)
				.setIndicator("")
				.setContent(content);
	}
	
	
    /**
	 * 文章分类ViewPager
	 * 让侧面拖拽菜单监听ViewPager滚动位置，获取有效的位置值
	 */
	private int mPagerOffsetPixels;
	/**
	 * Written by NewsActivity's page listener and read by the drag listener set in onCreate.
	 */
	private int mPagerPosition;

	
	
	public ViewPager getViewPager() {
		return articleListPager;
	}

	/**
	 * NewsActivity calls this once its pager exists; until then articleListPager is null and the
	 * drag check returns false for every view.
	 */
	public void setViewPager(ViewPager articleListPager) {
		this.articleListPager = articleListPager;
	}

	public LeftNavigation getLeftNavigation() {
		return navigation;
	}

	public void setmPagerOffsetPixels(int mPagerOffsetPixels) {
		this.mPagerOffsetPixels = mPagerOffsetPixels;
	}

	public void setmPagerPosition(int mPagerPosition) {
		this.mPagerPosition = mPagerPosition;
	}


	@Override
	protected void onDestroy() {
		// Drops the static reference so the destroyed activity is not held by it.
		_mainActivity = null;
		super.onDestroy();
	}
}

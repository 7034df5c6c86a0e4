/*
 * Entry activity that sets up the AvantDroid framework and QdBus, closes itself when the global
 * property isCrack is "true", and loads its page once from the StationReadyPage.xml asset. It also
 * fetches an update package. downloadApk takes the file name from the last path segment of the
 * updatePackageUrl property. If that file already exists, it opens the file for installation at
 * once. Otherwise it registers a CompleteReceiver and queues a Wi-Fi-only DownloadManager request.
 * The receiver matches the broadcast's download id, unregisters itself and launches the package
 * installer. The static sMainActivity field holds the most recently created instance.
 */
package org.dorrenex.qdbus;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;

import calrotor.droid.AvantDroid;
import calrotor.droid.activity.PageActivity;
import calrotor.shared.core.util.Logger;
import calrotor.shared.core.util.StringUtil;
import calrotor.shared.ui.page.Page;

import java.io.File;

public class MainActivity extends PageActivity {
	
	private CompleteReceiver mCompleteReceiver;
	private Page mPage;
	public static MainActivity sMainActivity;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		AvantDroid.init(this, R.class);
		QdBus.init(this);
		
		// 是否是破解版，是则退出
		String isCrack = QdBus.getGlobalProperty("isCrack");
		if ("true".equals(isCrack)) {
			// finish() does not return from this method, so sMainActivity is still set and
			// super.onCreate still runs.
			this.finish();
		}

		sMainActivity = this;
		super.onCreate(savedInstanceState);
	}
	  

	@Override
	public Page getPage() {
		// The page is built once per activity instance, and later calls return the same object.
		if (mPage == null) {
			mPage = Page.fromAsset("StationReadyPage.xml");
			mPage.setPageHost(this);
		}

		return mPage;
	}
	
	
	/**
	 * CompleteReceiver is registered dynamically, compared to the static registration method
	 */
	class CompleteReceiver extends BroadcastReceiver {

		public String savePath = "";
		/**
		 * Holds -1 until enqueue returns the real id.
		 */
		public long downloadId = -1;

		public void onReceive(Context context, Intent intent) {
			// Every download on the device broadcasts its completion; only ours installs
			if (intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1) != downloadId) {
				return;
			}
			unregisterReceiver(mCompleteReceiver);
			downComplete();
		}

		// Opens the downloaded package for installation
		private void downComplete() {
			System.out.println("filePath : " + savePath);

			File file = new File(savePath);

			Intent intent = new Intent();
			intent.setAction(Intent.ACTION_VIEW);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.addCategory(Intent.CATEGORY_DEFAULT);
			Uri uri = Uri.fromFile(file);
			intent.setDataAndType(uri, "application/vnd.android.package-archive");
			
			startActivity(intent);
		}
	}
	
	
	  /**
     * 通过系统DownloadManager下载更新包，完成后打开安装
     */
    public void downloadApk() {
    	try {
        	String apkUrl = QdBus.getGlobalProperty("updatePackageUrl");
        	String urlSegments[] = apkUrl.split("/");
        	
    		File dir = prepareDownloadDir(Environment.DIRECTORY_DOWNLOADS);

    		mCompleteReceiver = new CompleteReceiver();
    		// Example: a URL ending in /files/app.apk gives app.apk under the chosen downloads
    		// directory.
    		mCompleteReceiver.savePath = StringUtil.joinDir(dir.getAbsolutePath(), urlSegments[urlSegments.length - 1]);

    		File f = new File(mCompleteReceiver.savePath);
    		if (f.exists()) {
    			mCompleteReceiver.downComplete();
    			return;
    		}

    		// 注册一个广播，下载完成之后调用
    		IntentFilter intentFilter = new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
    		registerReceiver(mCompleteReceiver, intentFilter);


    		DownloadManager downloadManager = (DownloadManager) getSystemService(DOWNLOAD_SERVICE);

    		DownloadManager.Request request = new DownloadManager.Request(Uri.parse(apkUrl));
    		// dir.getName() is the last folder name, such as Download or a retried name with
    		// dorrenex appended, so the request writes to the same place savePath points to.
    		request.setDestinationInExternalPublicDir(dir.getName(), urlSegments[urlSegments.length - 1]);
    		request.setTitle(getPackageName());
    		request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI);
    		request.setDescription(getPackageName());
    		mCompleteReceiver.downloadId = downloadManager.enqueue(request);
        	
        
    	} catch (Exception exp) {
    		// Any exception, for example from the URL or directory setup, is only logged.
    		Logger.logException(exp);
    	}
    }
    
    /**
     * Example: if Download can be neither found as a directory nor created, it tries
     * Downloaddorrenex, then Downloaddorrenexdorrenex, and so on.
     */
    private static File prepareDownloadDir(String dir) {
		File dirFile = Environment.getExternalStoragePublicDirectory(dir);
		boolean exists = false;

		if ((dirFile.exists() && dirFile.isDirectory())) {
			exists = true;
		} else {
			if (dirFile.mkdirs()) {
				exists = true;
			}
		}

		// 不可用时在目录名后追加 "dorrenex" 重试，直到成功；外部存储未挂载或只读时抛出异常
		while (!exists) {
			// The storage state is checked before each retry, so unmounted or read-only storage
			// ends the loop with an exception.
			if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
				throw new IllegalStateException("External storage is not writable");
			}
			dir = dir + "dorrenex";
			dirFile = Environment.getExternalStoragePublicDirectory(dir);

			if ((dirFile.exists() && dirFile.isDirectory())) {
				exists = true;
			} else {
				if (dirFile.mkdirs()) {
					exists = true;
				}
			}
		}

		return dirFile;
	}
    
    
    
}

/*
 * Sets up process-wide state when the app starts: it copies two bundled SQLite files from raw
 * resources into the app's database directory, then sets default options for the image loader. It
 * also keeps a lazily built DAO master and session for each database. The copies run in onCreate,
 * which comes before any screen exists, so the open helpers later find the copied files under the
 * same names. It also keeps a list of open screens that BaseActivity adds to in onCreate and
 * removes from in onDestroy; the finish and exit methods walk that list.
 */
package com.callatra;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Process;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.callatra.bean.DaoMaster;
import com.callatra.bean.DaoMasterTiKu;
import com.callatra.bean.DaoSession;
import com.callatra.bean.DaoSessionTiKu;
import com.callatra.utils.LogUtils;
import com.callatra.prefs.SpUtils;
import com.zhongyizonghe.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.LinkedList;
import java.util.List;

public class ProjectApp extends Application{
	public static final String TAG = "ProjectApp";
	/**
	 * Cached DAO objects, built on first use by the static getters and kept for the life of the
	 * process; the plain pair works on the self database, the TiKu pair on the tiku database.
	 */
	private static DaoMaster daoMaster;
	private static DaoSession daoSession;
	private static DaoMasterTiKu daoMasterTiKu;
	private static DaoSessionTiKu daoSessionTiKu;

	/**
	 * Set at the start of onCreate; copySelfDatabase reads it when it clears preferences.
	 */
	private static ProjectApp instance;
	/**
	 * True between a BaseActivity's onResume and onPause, so it tells whether one of the app's
	 * screens is in front.
	 */
	public static boolean isInForeground = false;

	// 拷贝到手机本地去的数据库名字
	private static final String TIKU_DB_NAME = "zhongyizonghe_tiku";
	private static final String SELF_DB_NAME = "zhongyizonghe_self";
	/**
	 * Names of older database files; copySelfDatabase deletes either one it finds and wipes all
	 * preferences along with it.
	 */
	private static final String OLD_DB_NAME = "zhongyizonghe";
	private static final String NEW_DB_NAME = "zhongyizonghe_new";

	@Override
	public void onCreate() {
		super.onCreate();
		// Must come before the copies, because copySelfDatabase passes this static instance, not
		// its context argument, to SpUtils.clear.
		instance = this;
		// Passing false copies each bundled file only when it is missing, so a database written on
		// an earlier launch is kept.
		copySelfDatabase(this,false);
		copyTikuDatabase(this,false);
		AppInitializer.getInstance().init(getApplicationContext());

		// The head icon serves as the loading and failure placeholder; RGB_565 stores two bytes
		// per pixel instead of four, halving bitmap memory at the cost of alpha.
		DisplayImageOptions options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.personal_headimg_icon)
				.showImageOnFail(R.drawable.personal_headimg_icon)
				.cacheInMemory(true).cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565).build();

		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(this)
				.defaultDisplayImageOptions(options).build();
		ImageLoader.getInstance().init(config);
	}

	/**
	 * Copies the raw tiku database into the directory the platform uses for app databases. With
	 * isClear false the copy happens only when the file is absent: first launch copies, later
	 * launches skip. With isClear true any existing file is deleted and replaced. Errors are
	 * printed and swallowed, so callers get no sign of a failed copy.
	 */
	public static void copyTikuDatabase(Context context, boolean isClear) {
		LogUtils.e("ProjectApp","--------------------------------copyDatabaseTikuFile-");
		File dir = context.getDatabasePath(TIKU_DB_NAME).getParentFile();
		if (!dir.exists()||isClear) {
			try {
				dir.mkdir();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		File file = new File(dir, TIKU_DB_NAME);
		if (!file.exists()||isClear) {
			try {
				// Drops the old copy before a forced recopy so the new file starts empty.
				if(file.exists())file.delete();
				file.createNewFile();
				InputStream is = context.getResources().openRawResource(R.raw.zhongyizonghe_tiku);
				// A read may return fewer bytes than asked for, so it reads until the end.
				FileOutputStream fos = new FileOutputStream(file);
				byte[] buffer = new byte[8192];
				int lenght;
				while ((lenght = is.read(buffer)) != -1) {
					fos.write(buffer, 0, lenght);
				}
				is.close();
				fos.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Does the same copy as copyTikuDatabase for the self database, after a cleanup step. In that
	 * step each legacy file found is deleted, and all preferences are cleared once per deleted
	 * file. The cleanup uses the static instance, so it relies on onCreate having set instance
	 * first.
	 */
	public static void copySelfDatabase(Context context, boolean isClear) {
		LogUtils.e("ProjectApp","--------------------------------copyDatabaseFile-");
		File dir = context.getDatabasePath(SELF_DB_NAME).getParentFile();
		File oldDbFile = new File(dir, OLD_DB_NAME);
		if(oldDbFile.exists()){
			oldDbFile.delete();
			SpUtils.clear(instance);
		}
		File newDbFile = new File(dir, NEW_DB_NAME);
		if(newDbFile.exists()){
			newDbFile.delete();
			SpUtils.clear(instance);
		}
		if (!dir.exists()||isClear) {
			try {
				dir.mkdir();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		File selfDbFile = new File(dir, SELF_DB_NAME);
		if (!selfDbFile.exists()||isClear) {
			try {
				if(selfDbFile.exists())selfDbFile.delete();
				selfDbFile.createNewFile();
				InputStream is = context.getResources().openRawResource(R.raw.zhongyizonghe_self);
				FileOutputStream fos = new FileOutputStream(selfDbFile);
				byte[] buffer = new byte[8192];
				int lenght;
				while ((lenght = is.read(buffer)) != -1) {
					fos.write(buffer, 0, lenght);
				}
				is.close();
				fos.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}




	public static ProjectApp getInstance() {
	    return instance;
	}

	/**
	 * Opens the self database by name through its open helper on the first call and caches the
	 * master; the helper resolves the name in the same database directory copySelfDatabase writes
	 * to, so it opens the copied file. The context of later calls is ignored.
	 */
	public static DaoMaster getDaoMaster(Context mContext) {
		if (daoMaster == null) {
			DaoMaster.OpenHelper helper = new DaoMaster.DevOpenHelper(mContext,SELF_DB_NAME, null);
			daoMaster = new DaoMaster(helper.getWritableDatabase());
		}
		return daoMaster;
	}

	/**
	 * Same lazy pattern as getDaoMaster, for the tiku database.
	 */
	public static DaoMasterTiKu getDaoMasterTiKu(Context mContext) {

		if (daoMasterTiKu == null) {

			DaoMasterTiKu.OpenHelper helper = new DaoMasterTiKu.DevOpenHelper(mContext,TIKU_DB_NAME, null);
			daoMasterTiKu = new DaoMasterTiKu(helper.getWritableDatabase());
		}
		return daoMasterTiKu;
	}

	/**
	 * Builds one session from the master on the first call, creating the master on demand, and
	 * hands that same session to every later caller.
	 */
	public static DaoSession getDaoSession(Context mContext) {
		if (daoSession == null) {
			if (daoMaster == null) {
				daoMaster = getDaoMaster(mContext);
			}
			daoSession = daoMaster.newSession();
		}
		return daoSession;
	}

	public static DaoSessionTiKu getDaoSessionTiKu(Context mContext) {
		if (daoSessionTiKu == null) {
			if (daoMasterTiKu == null) {
				daoMasterTiKu = getDaoMasterTiKu(mContext);
			}
			daoSessionTiKu = daoMasterTiKu.newSession();
		}
		return daoSessionTiKu;
	}

	/**
	 * Open screens in creation order; BaseActivity's onCreate adds to it and its onDestroy removes
	 * from it.
	 */
	private List<Activity> activityStack = new LinkedList<Activity>();

	public void addActivity(Activity activity){
		if(activityStack!=null){
			LogUtils.info(TAG, "添加了Activity："+activity);
			activityStack.add(activity);
		}

	}

	public void removeActivity(Activity activity){
		if(activityStack!=null){
			LogUtils.info(TAG, "移除了Activity："+activity);
			activityStack.remove(activity);
		}

	}


	/**
	 * 结束所有的Activity
	 */

	public void finishAllActivities(){
		// finish only asks the system to close each screen; the onDestroy that removes the entry
		// from this list runs later, not inside this loop.
		if(activityStack!=null){
			for (Activity activity : activityStack) {
				activity.finish();
			}
		}
	}

	/**
	 * Finishes every listed screen, then kills this process, so nothing after the call runs.
	 */
	public void exitApp(){
		if(activityStack!=null){
			LogUtils.info(TAG, "activity 个数"+activityStack.size());
			for (Activity activity : activityStack) {
				activity.finish();
			}
			Process.killProcess(Process.myPid());
		}
	}

	/**
	 * Same walk as finishAllActivities, with the screen count logged first.
	 */
	public void finishActivities(){
		if(activityStack!=null){
			LogUtils.info(TAG, "activity 个数"+activityStack.size());
			for (Activity activity : activityStack) {
				activity.finish();
			}
		}
	}

}

package zj.alading;

import android.app.Application;
import android.content.Context;
import android.telephony.TelephonyManager;

import com.ab.http.AbHttpUtil;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.io.File;

import zj.alading.global.Constant;
import zj.alading.global.Preferences;

/**
 * 应用入口：初始化设置存储、网络超时和图片加载。
 */
public class AppApplication extends Application {
	private static AppApplication instance;

	/**
	 * The running application, set in onCreate.
	 */
	public static AppApplication getInstance() {
		return instance;
	}

	/**
	 * The system TelephonyManager (device id and software version go with login and register).
	 */
	public static TelephonyManager getDevice() {
		return (TelephonyManager) instance.getSystemService(Context.TELEPHONY_SERVICE);
	}

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		Preferences.init(this);
		initHttp();
		initImageLoader();
	}

	/**
	 * Puts the shared AbHttpUtil back to the normal timeout (publishing raises it for the upload).
	 */
	public void initHttp() {
		AbHttpUtil.getInstance(this).setTimeout(Constant.httpReadTimeout);
	}

	/**
	 * Images are cached in memory and on disc; the disc cache is the folder "images" in the app's
	 * cache dir (Settings shows its size and clears it).
	 */
	private void initImageLoader() {
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.build();
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(this)
				.diskCache(new UnlimitedDiskCache(new File(getCacheDir(), "images")))
				.defaultDisplayImageOptions(options)
				.build();
		ImageLoader.getInstance().init(config);
	}
}

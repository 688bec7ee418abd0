package com.obrilix.homeandschoolteacher;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.os.IBinder;

import com.google.gson.Gson;
import com.ixlalin.batter.net.NetInterface;
import com.ixlalin.batter.net.RequestConfig;
import com.ixlalin.batter.net.VolleyNet;
import com.ixlalin.batter.volley.JsonVo;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.obrilix.homeandschoolteacher.talk.IMService;
import com.obrilix.homeandschoolteacher.util.PreferenceUtil;
import com.obrilix.teapar.presenter.AccountPresenter;

import java.util.HashMap;
import java.util.Map;

/**
 * The application: sets up preferences, colours, the image loader and the HTTP client, and binds
 * the chat service.
 */
public class HTA extends Application {
	private static HTA instance;
	/** Login opens the chat database and connection; the nick lookups ask the chat server. */
	public static boolean needChatAbilities = true;
	public static boolean needChatPresenceAbilities = true;
	public static String myJID;
	public static int screenWidth;

	private NetInterface netInterface;
	private IMService.IMBinder imBinder;
	private final Map<String, String> memoryCache = new HashMap<>();

	public static HTA getInstance() {
		return instance;
	}

	public static NetInterface getNI() {
		return getInstance().getNetInterface();
	}

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		PreferenceUtil.init(this);
		Constant.init(getResources());
		screenWidth = getResources().getDisplayMetrics().widthPixels;
		DisplayImageOptions options = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).build();
		ImageLoader.getInstance().init(new ImageLoaderConfiguration.Builder(this).defaultDisplayImageOptions(options).build());
		netInterface = VolleyNet.getInstance(this);
		bindService(new Intent(this, IMService.class), new ServiceConnection() {
			@Override
			public void onServiceConnected(ComponentName name, IBinder service) {
				imBinder = (IMService.IMBinder) service;
			}

			@Override
			public void onServiceDisconnected(ComponentName name) {
				imBinder = null;
			}
		}, Context.BIND_AUTO_CREATE);
	}

	public NetInterface getNetInterface() {
		return netInterface;
	}

	public IMService.IMBinder getImBinder() {
		return imBinder;
	}

	public SharedPreferences getSettings() {
		return getSharedPreferences("setting", 0);
	}

	/** The school chosen in the school list. */
	public String getSchoolId() {
		return getSettings().getString("schoolId", "");
	}

	public String getSchoolIp() {
		return getSettings().getString("schoolIp", "");
	}

	public boolean isLogin() {
		return !AccountPresenter.getInstance().isMobileNull();
	}

	public int shareRead(String key) {
		return getSettings().getInt(key, 0);
	}

	public void shareSave(String key, int value) {
		getSettings().edit().putInt(key, value).commit();
	}

	public void addStringToMemoryCache(String key, String raw) {
		memoryCache.put(key, raw);
	}

	/**
	 * The cached answer of this request parsed as the request parses it, or null when none is cached.
	 */
	public Object getTObjectFromMemCache(RequestConfig rc) {
		String raw = memoryCache.get(rc.getRequestParem().getCacheKey());
		if (raw == null) {
			return null;
		}
		Object parsed = new Gson().fromJson(raw, rc.getTypeToken().getType());
		return parsed instanceof JsonVo ? ((JsonVo) parsed).getResults() : parsed;
	}
}

package com.obrilix.teapar;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.obrilix.teapar.util.NetUtilCommon;

/**
 * Build switches and the Gson instances shared by the request builders.
 */
public final class CloudConst {
	/** A release build hides the debug server switches of the login screen. */
	public static boolean isRelease = true;
	public static boolean debugRelease = false;
	/** When true every menu entry shows, whatever functions the server grants. */
	public static boolean showAllMenu = false;
	/** The two servers the debug switch offers; both follow the server setting. */
	public static String NEIWAI = NetUtilCommon.PLATFORM_IP;
	public static String WAI = NetUtilCommon.PLATFORM_IP;

	private static final Gson gson = new Gson();
	private static final Gson gsonExpose = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create();

	public static Gson getGson() {
		return gson;
	}

	public static Gson getGsonExpose() {
		return gsonExpose;
	}

	public static String toJson(Object o) {
		return gson.toJson(o);
	}

	public static String toJsonExpose(Object o) {
		return gsonExpose.toJson(o);
	}
}

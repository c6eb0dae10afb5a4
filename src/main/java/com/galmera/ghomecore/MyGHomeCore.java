/*
 * Builds the header map shared by the area-list and product-list queries and posts it to the
 * business host. The two methods differ only in the path appended to Domain.HOST. That field is
 * read at call time, so a host set through GHCApi beforehand takes effect.
 */
package com.galmera.ghomecore;

import android.app.Activity;

import com.galmera.android.utils.ManifestUtil;
import com.galmera.android.utils.environment.Environment;
import com.galmera.android.utils.log.Log;
import com.galmera.ghomecore.api.GHCApi;
import com.galmera.ghomecore.contants.Domain;
import com.galmera.ghomecore.contants.GlConstants;
import com.galmera.ghomecore.util.GHomeRequest;

import java.util.HashMap;
import java.util.Map;

public class MyGHomeCore {
	public static final String TAG = "GHome-GHCore-MyGHomeCore";

	public static void queryAreaInfo(Activity activity, GHCApi.ResultHandler callback) {
		Log.debug(TAG, "queryAreaInfo");

		// App ID and version fall back to an empty string when Environment has no value, and the
		// channel comes from the manifest meta-data, so all three header keys are always put into
		// the map.
		Map<String, String> map = new HashMap<String, String>();
		map.put("X-APP-ID", Environment.getValue(GlConstants.CONFIG_APPID, ""));
		map.put("X-APP-VERSION", Environment.getValue(GlConstants.CONFIG_APPVERSION, ""));
		map.put("X-Channel", ManifestUtil.getMetaData(activity, "GAMEPLUS_CHANNEL"));
		// GHCApi calls this only after Config.initOK holds, and the server result reaches the
		// caller through the callback.
		GHomeRequest.Post(activity, Domain.HOST + "/fh/basic/getarealist", map, callback, true);
	}

	public static void queryProductInfo(Activity activity, GHCApi.ResultHandler callback) {
		Log.debug(TAG, "queryProductInfo");

		Map<String, String> map = new HashMap<String, String>();
		map.put("X-APP-ID", Environment.getValue(GlConstants.CONFIG_APPID, ""));
		map.put("X-APP-VERSION", Environment.getValue(GlConstants.CONFIG_APPVERSION, ""));
		map.put("X-Channel", ManifestUtil.getMetaData(activity, "GAMEPLUS_CHANNEL"));
		GHomeRequest.Post(activity, Domain.HOST + "/fh/basic/getProductList", map, callback, true);
	}
}

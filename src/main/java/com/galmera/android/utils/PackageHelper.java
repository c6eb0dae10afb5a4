/*
 * Answers small questions about packages through static helpers and keeps a set of dialog resource
 * ids. It checks whether this app's manifest requests a given permission, and whether a package
 * name is installed. It reads a version name from an installed package or from an APK file on
 * disk. It can also copy an asset into a new temporary .apk file in the cache directory and run
 * chmod on a path. Dialog settings live in static fields, so every instance shares them.
 */
package com.galmera.android.utils;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.galmera.android.utils.log.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;

public class PackageHelper
{
	private static final String TAG = "PackageHelper";

	private static final String ALIPAY_PACKAGE_NAME = "com.alipay.android.app";
	private static final String ALIPAY_APP_NAME = "支付宝快捷支付服务";

	private static final String TITLE = "温馨提示";
	private ProgressDialog mProgress = null;
	private Context mContext;
	
	private static final int DETECT_SUCCESS = 0;
	private static final int DOWNLOAD_CONFIRM = 1;
	private static final int DOWNLOAD_ABORT = 2;
	private static final int DOWNLOAD_SUCCESS = 3;
	private static final int DOWNLOAD_FAILURE = 4;
	private static final int INSTALL_RETRIEVED_APK = 5;
	private static final int DETECT_FAILURE = 6;
	private static final int NETWORK_ERROR = 7;

	/**
	 * Static, so the values set by customDialog, or by the seven-argument constructor, apply to
	 * every PackageHelper in the process.
	 */
	private static boolean mCustomDialog = false;
	private static int mStyleId;
	private static int mLayoutId;
	private static int mTitleId;
	private static int mMessageId;
	private static int mPositiveButtonId;
	private static int mNegativeButtonId;

	public PackageHelper(Context mContext)
	{
		this.mContext = mContext;
	}

	/**
	 * @function 构造函数
	 */
	public PackageHelper(Context mContext,
			int style, int layout, int title, int message, int pbutton, int nbutton)
	{
		this.mContext = mContext;
		// This writes the shared static dialog fields, so instances built later with the
		// one-argument constructor see these same ids.
		customDialog(style, layout, title, message, pbutton, nbutton);
	}


	/**
	 * @function 判断是否有某权限
	 */
	public static boolean checkPermission(Context context, String permission)
	{
		PackageManager pm = context.getPackageManager();

		try
		{
			// The inner call only resolves this app's own package name, and the outer call reads
			// it again with GET_PERMISSIONS so that requestedPermissions is filled from the
			// manifest.
			PackageInfo pis = pm.getPackageInfo(pm.getPackageInfo(context.getPackageName(), 0).packageName, PackageManager.GET_PERMISSIONS);

			for (String requested : pis.requestedPermissions)
			{
				// The match ignores case, so "android.permission.INTERNET" also matches
				// "ANDROID.PERMISSION.internet".
				if (requested.equalsIgnoreCase(permission))
				{
					return true;
				}
			}
		}
		catch (PackageManager.NameNotFoundException e)
		{
			Log.error(TAG, e.toString());
		}

		return false;
	}

	private static void chmod(String perminfo, String filepath)
	{
		try
		{
			String command = "chmod " + perminfo + " " + filepath;
			// exec splits the command string on whitespace, so a path with spaces reaches chmod as
			// several arguments.
			Process p = Runtime.getRuntime().exec(command);
			// waitFor blocks until chmod exits, and its exit status is only logged; a non-zero
			// status or any exception is logged and never reported to the caller.
			int status = p.waitFor();

			Log.debug(TAG, "chmod: [" + perminfo + "][" + filepath + "][" + status + "]");
		}
		catch (Exception e)
		{
			Log.error(TAG, e.toString());
		}
	}

	private static File createTempFile(Context context)
	{
		File filepath = null;
		
		
		try
		{
			// createTempFile puts a unique part between the prefix and the ".apk" suffix, so
			// repeated calls never overwrite one another; null is returned when creation fails.
			filepath = File.createTempFile("youyun-service-", ".apk", context.getCacheDir());
		}
		catch (IOException e)
		{
			filepath = null;
			Log.error(TAG, e.toString());
		}

		return filepath;
	}

	/**
	 * @function 自定义Dialog
	 */
	public static void customDialog(int style, int layout, int title, int message, int pbutton, int nbutton)
	{
		mCustomDialog = true;
		mStyleId = style;
		mLayoutId = layout;
		mTitleId = title;
		mMessageId = message;
		mPositiveButtonId = pbutton;
		mNegativeButtonId = nbutton;
	}

	private static PackageInfo getApkInfo(Context context, String path)
	{
		// getPackageArchiveInfo parses an APK file without installing it and gives null when the
		// file can't be parsed.
		PackageInfo packageInfo = context.getPackageManager().getPackageArchiveInfo(path, PackageManager.GET_META_DATA);
		return packageInfo;
	}

	private static String getApkVersion(Context context, String path)
	{
		String version = null;
		PackageInfo packageInfo = null;

		if (path != null)
		{
			packageInfo = getApkInfo(context, path);

			if (packageInfo != null)
			{
				version = packageInfo.versionName;
			}
		}

		return version;
	}

	private static String getPackageVersion(Context context, String packagename)
	{
		// Scans every installed package in a linear pass and returns the first versionName whose
		// package name matches, ignoring case, or null when none does.
		List<PackageInfo> packageInfos = context.getPackageManager().getInstalledPackages(0);/* local package info */

		for (PackageInfo packageInfo : packageInfos)
		{
			if (packageInfo.packageName.equalsIgnoreCase(packagename))
			{
				return packageInfo.versionName;
			}
		}

		return null;
	}

	public static boolean isAliayPackageExist(Context context)
	{
		return isPackageExist(context, ALIPAY_PACKAGE_NAME);
	}

	private static boolean isPackageExist(Context context, String packagename)
	{
		List<PackageInfo> packageInfos = context.getPackageManager().getInstalledPackages(0);/* local package info */

		for (PackageInfo packageInfo : packageInfos)
		{
			if (packageInfo.packageName.equalsIgnoreCase(packagename))
			{
				return true;
			}
		}

		return false;
	}

	/**
	 * Returns the absolute path of the copied file, or null when filename is null, when the temp
	 * file can't be created, or when an IOException occurs.
	 */
	private String retrieveApkFromAssets(Context context, String filename)
	{
		String fileapk = null;

		if (filename != null)
		{
			boolean successful = true;

			InputStream is = null;
			OutputStream os = null;

			try
			{
				is = context.getAssets().open(filename);

				File apkfile = createTempFile(context);

				if (apkfile != null)
				{
					os = new FileOutputStream(apkfile);

					byte[] buffer = new byte[1024];
					int length;

					// read returns -1 at the end of the stream, so a 2500-byte asset is copied as
					// 1024, 1024 and 452 bytes.
					while ((length = is.read(buffer)) > 0)
					{
						os.write(buffer, 0, length);
					}

					// The path is set only after the whole copy has finished, so a read or write
					// error leaves fileapk null.
					fileapk = apkfile.getAbsolutePath();
				}
			}
			catch (IOException e)
			{
				successful = false;
				Log.error(TAG, e.toString());
			}
			finally
			{
				if (os != null)
				{
					try
					{
						os.close();
					}
					catch (IOException e)
					{
						Log.error(TAG, e.toString());
					}
				}

				if (is != null)
				{
					try
					{
						is.close();
					}
					catch (IOException e)
					{
						Log.error(TAG, e.toString());
					}
				}

				// Returning from inside finally runs after both streams are closed, and on failure
				// it discards any path already set.
				if (!successful)
				{
					return null;
				}
			}
		}

		return fileapk;
	}

}

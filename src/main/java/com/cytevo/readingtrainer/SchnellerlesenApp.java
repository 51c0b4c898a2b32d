/*
 * Application subclass that keeps the application context in a static field for code with no
 * activity at hand. On the first run it records, as settings flags, the install time in seconds, a
 * random install UUID, the Android ID, the device model and the OS release. Its static helpers
 * report the manufacturer, network state, version code and an MD5 of the installed package file.
 * All of these helpers depend on onCreate having set context first.
 */
package com.cytevo.readingtrainer;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings.Secure;

import com.cytevo.readingtrainer.data.AppSettingsStore;
import com.cytevo.readingtrainer.data.Constants;

import java.io.FileInputStream;
import java.io.InputStream;
import java.security.MessageDigest;
import java.util.UUID;

import analytics.Tracker;

/**
 * The application: holds the app context for the stores and writes the install flags on first start.
 */
public class SchnellerlesenApp extends Application {

	private static Context context;
	private static Tracker tracker = new Tracker();

	public static Activity currentActivity;
	public static boolean isAppVisible;

	@Override
	public void onCreate() {
		// Stored before the AppSettingsStore calls below, since the class doc ties the stores to
		// this context.
		context = getApplicationContext();
		super.onCreate();

		// An empty INSTALL_TIME marks the first run. Later runs skip this block, so these values
		// stay as first written.
		if (AppSettingsStore.getFlag(Constants.INSTALL_TIME).equals("")) {
			AppSettingsStore.setFlag(Constants.INSTALL_TIME, String.valueOf(System.currentTimeMillis() / 1000));
			AppSettingsStore.setFlag(Constants.INSTALL_ID, UUID.randomUUID().toString());
			String androidId = Secure.getString(getContentResolver(), Secure.ANDROID_ID);
			// Secure.ANDROID_ID can be null; an empty string is stored in that case.
			AppSettingsStore.setFlag(Constants.DEVICE_ID, androidId == null ? "" : androidId);
			AppSettingsStore.setFlag(Constants.MODEL, Build.MODEL);
			AppSettingsStore.setFlag(Constants.ANDROID_VERSION, Build.VERSION.RELEASE);
		}
	}

	public static Context getAppContext() {
		return context;
	}

	public static Tracker getAppTracker() {
		return tracker;
	}

	public static boolean isAmazonDevice() {
		return "Amazon".equalsIgnoreCase(Build.MANUFACTURER);
	}

	public static boolean isHtcDevice() {
		return "HTC".equalsIgnoreCase(Build.MANUFACTURER);
	}

	public static boolean isOnline() {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		// With no active network, getActiveNetworkInfo gives null, which counts as offline.
		return info != null && info.isConnected();
	}

	public static int getAppVersionCode() {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
		} catch (Exception e) {
			// Returns 0 on any lookup failure.
			return 0;
		}
	}

	public static String getApkMd5Hash() {
		try {
			MessageDigest md5 = MessageDigest.getInstance("MD5");
			InputStream in = new FileInputStream(context.getPackageCodePath());
			byte[] buffer = new byte[8192];
			// Reads the package file in 8 KB chunks; read returns -1 at end of stream, which ends
			// the loop.
			for (int n; (n = in.read(buffer)) > 0; )
				md5.update(buffer, 0, n);
			in.close();
			StringBuilder hash = new StringBuilder();
			// Each digest byte becomes two lowercase hex digits, so the 16-byte MD5 gives a
			// 32-character string.
			for (byte b : md5.digest())
				hash.append(String.format("%02x", b));
			return hash.toString();
		} catch (Exception e) {
			// Any failure, such as an unreadable package file, yields an empty string.
			return "";
		}
	}
}

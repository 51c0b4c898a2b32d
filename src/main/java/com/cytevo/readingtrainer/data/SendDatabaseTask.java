package com.cytevo.readingtrainer.data;

import android.content.Context;
import android.os.AsyncTask;
import android.widget.Toast;

import com.cytevo.readingtrainer.SchnellerlesenApp;
import com.cytevo.readingtrainer.meta.L10N;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URLEncoder;
import java.nio.channels.FileChannel;
import java.util.Random;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.InputStreamEntity;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * Uploads a zipped copy of trainingstats.db. After a successful upload it clears the local event
 * log and schedules the next send. The Context must be the first execute argument.
 */
public class SendDatabaseTask extends AsyncTask<Context, Void, Boolean> {
	
	/**
	 * Training plan progress from which successful sends switch from the 4-minute schedule to the
	 * daily one.
	 */
	private static final int INTERVAL_TP_UNIT_TRESHOLD = 16;
	/**
	 * 4 * 60 * 1000 = 240000 ms; the daily interval is 86400000 ms.
	 */
	private static final long FIRST_INTERVAL_FREQ_MS = 4 * 60 * 1000; // 4 min
	private static final long SECOND_INTERVAL_FREQ_MS = 1000 * 60 * 60 * 24; // once a day
	private static final String SEND_DB_URL = "https://stats.example/slmb_stats/android/upload.php";
	
	public static enum ServerReturnValue {
		OK,
		ERROR,
		SL;
	};
	private Context context;
	private File zippedFile;
	private File tempFile;
	private boolean showToast;
	
	public SendDatabaseTask() {
		this(false);
	}
	
	public SendDatabaseTask(boolean showToast) {
		super();
		this.showToast = showToast;
	}
	
	@Override
	protected Boolean doInBackground(Context... params) {
		context = params[0];
		File dbFile = context.getDatabasePath("trainingstats.db");
		FileInputStream zipStream = null;
		
		try {
			// The database is copied first, so zipping and sending read a copy rather than the
			// file the app keeps writing.
			tempFile = copyToTempFile(dbFile);
			zippedFile = createTempZipFile(tempFile);
			HttpClient httpclient = new DefaultHttpClient();
			String postUrl = AppSettingsStore.getFlag(Constants.FLAG_STATS_SERVER_URL).equals("") ? SEND_DB_URL : AppSettingsStore.getFlag(Constants.FLAG_STATS_SERVER_URL);
			// set deviceId, installId and installTime
			postUrl += "?deviceId=" + AppSettingsStore.getFlag("deviceId");
			postUrl += "&installId=" + AppSettingsStore.getFlag("installId");
			postUrl += "&installTime=" + AppSettingsStore.getFlag("installTime");
			postUrl += "&model=" + URLEncoder.encode(AppSettingsStore.getFlag("model"), "UTF-8");
			postUrl += "&androidVersion=" + URLEncoder.encode(AppSettingsStore.getFlag("androidVersion"), "UTF-8");
			postUrl += "&appVersion=" + SchnellerlesenApp.getAppVersionCode();
			postUrl += "&appTag=" + URLEncoder.encode(Constants.CUSTOM_TAG, "UTF-8");
			postUrl += "&int=" + URLEncoder.encode(SchnellerlesenApp.getApkMd5Hash(), "UTF-8");
			HttpPost httppost = new HttpPost(postUrl);
			
			// create entity with zippedFile
			zipStream = new FileInputStream(zippedFile);
			InputStreamEntity reqEntity = new InputStreamEntity(zipStream, -1);
            reqEntity.setContentType("binary/octet-stream");
            reqEntity.setChunked(true); // Send in multiple parts if needed
            httppost.setEntity(reqEntity);
            
            HttpResponse response = httpclient.execute(httppost);
            BufferedReader rd = new BufferedReader(new InputStreamReader(response.getEntity().getContent()));
			String line = "";
			String data = "";
			// Lines are joined without separators, so a body of "OK" plus a trailing newline still
			// equals "OK".
			while ((line = rd.readLine()) != null) {
				data += line;
			}
			
			// Only the exact bodies "SL" and "OK" are recognised; any other response counts as
			// failure.
			if(data.equals("SL")) {
				AppSettingsStore.setFlag("statsServerReturnValue", ServerReturnValue.SL.name());
				return false;
			} else
				return data.equals("OK");
			
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			return false;
		} catch (ClientProtocolException e) {
			e.printStackTrace();
			return false;
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		} finally {
			if (zipStream != null) try { zipStream.close(); } catch (IOException e) { e.printStackTrace(); }
		}
	}
	
	@Override
	protected void onPostExecute(Boolean result) {
		super.onPostExecute(result);
		
		if(showToast) {
			Toast.makeText(context, L10N.loc(result ? "sendstats_thank" : "sendstats_error"), Toast.LENGTH_SHORT).show();
		}
		
		// Temp files are removed whatever the outcome.
		if(tempFile != null) {
			tempFile.delete();
		}
		
		if(zippedFile != null) {
			zippedFile.delete();
		}
			
		if(result) {
			// Events are cleared only after success, so a failed upload sends them again next
			// time.
			AppUsageStore.truncateEvents();
			AppSettingsStore.setFlag("statsServerReturnValue", ServerReturnValue.OK.name());
			
			// Any value other than "false" keeps the 4-minute schedule. When the current user
			// reaches progress 16, the flag flips to daily; that same run still schedules 4
			// minutes ahead.
			if(!AppSettingsStore.getFlag("statsSendOften").equals("false")) { // every 4 mins
				AppSettingsStore.setFlag("statsSendNext", (System.currentTimeMillis() + FIRST_INTERVAL_FREQ_MS) + "");
				if(UserStore.getCurrentUser() != null && UserStore.getCurrentUser().getTrainingPlanProgress() >= INTERVAL_TP_UNIT_TRESHOLD) {
					AppSettingsStore.setFlag("statsSendOften", "false");
				}
			} else { // every 24hrs
				AppSettingsStore.setFlag("statsSendNext", (System.currentTimeMillis() + SECOND_INTERVAL_FREQ_MS) + "");
			}
		} else if (!AppSettingsStore.getFlag("statsServerReturnValue").equals(ServerReturnValue.SL.name())) {
			AppSettingsStore.setFlag("statsServerReturnValue", ServerReturnValue.ERROR.name());
		}
	}
	
	private File createTempZipFile(File file) throws IOException, FileNotFoundException {
		int BUFFER = 8192;
		byte data[] = new byte[BUFFER];
		// The suffix has no dot, so the name ends in "zip" directly after the random part.
		File zippedTempFile = File.createTempFile(file.getName(), "zip", SchnellerlesenApp.getAppContext().getCacheDir());
		
		BufferedInputStream origin = new BufferedInputStream(new FileInputStream(file), BUFFER);
		ZipOutputStream out = new ZipOutputStream(new BufferedOutputStream(new FileOutputStream(zippedTempFile)));
		try {
			 // The entry is named after the absolute path of the temp copy.
			 ZipEntry entry = new ZipEntry(file.getAbsolutePath());
		     out.putNextEntry(entry);
		     int count;
		
		     while ((count = origin.read(data, 0, BUFFER)) != -1) {
		        out.write(data, 0, count);
		     }
		     
		     out.closeEntry();
		} finally {
			out.close();
			origin.close();
		}
		
		return zippedTempFile;
	}
	
	private File copyToTempFile(File src) throws IOException {
		// nextInt(999) appends 0–998 to the prefix; createTempFile adds its own random part as
		// well.
		File dest = File.createTempFile(src.getName() + new Random().nextInt(999), ".tmp", SchnellerlesenApp.getAppContext().getCacheDir());
		FileInputStream inp = new FileInputStream(src);
		FileChannel inChannel = inp.getChannel();
		FileOutputStream outp = new FileOutputStream(dest);
		FileChannel outChannel = outp.getChannel();
		
		try {
			outChannel.transferFrom(inChannel, 0, inChannel.size());
			return dest;
		} catch (IOException e) {
			// A partial copy must not be uploaded, or the events it lacks would be cleared.
			e.printStackTrace();
			throw e;
		} finally {
			inChannel.close();
			outChannel.close();
			inp.close();
			outp.close();
		}
	}
}

package com.cytevo.readingtrainer.meta;

import android.annotation.TargetApi;
import android.os.AsyncTask;
import android.os.Build;

import com.cytevo.readingtrainer.data.UserStore;
import com.cytevo.readingtrainer.meta.contentproviders.PowerReaderTextProvider;

import java.io.IOException;

/**
 * This class is responsible to load the language-dependent content located in the /assets-directory
 * in a non blocking fashion.
 */
public class LoadAssetsTask extends AsyncTask<LoadAssetsTask.AssetLoadingFinishedListener,Void, Integer> {
	
	AssetLoadingFinishedListener ui;
	
	/**
	 * Switches to the new language and reloads the PowerReader texts.
	 */
	@Override
    protected Integer doInBackground(AssetLoadingFinishedListener... a){
		ui = a[0];
		try{
			L10N.setCurrentLanguageCode(ui.getNewLanguage());
			// The old text provider is dropped after the language switch so that getInstance below
			// rebuilds it for the new language.
			PowerReaderTextProvider.removeCurrentInstance();
			UserStore.getCurrentUser().setCurrentLanguage(ui.getNewLanguage());
			PowerReaderTextProvider.getInstance();
        }catch(IOException ioe){
        	return 0;
        }
		return 1;
    }


    protected void onPostExecute(Integer result) {
    	super.onPostExecute(result);
    	// The listener is told even when loading failed; the 0 or 1 result is not checked here.
    	this.ui.onFinishedLoadingAssets();
    }
	
	public interface AssetLoadingFinishedListener{
		
		public String getNewLanguage();
		
		public void onFinishedLoadingAssets();
		
	}

	
	/*
	 * Helper method that starts AsyncTask in a multithreading fashion whenever possible
	 */
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public static void excecuteAssetsLoaderTask(AsyncTask<AssetLoadingFinishedListener, Void, Integer> task, AssetLoadingFinishedListener assetsProvider){
			// From Honeycomb on, execute() runs tasks one after another, so the thread pool
			// executor is used there instead.
			if(android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB){
				task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, assetsProvider);
			}else{
				task.execute(assetsProvider);
			}
	}
	
}

/*
 * Replaces the app class in tests so that the stats and version server addresses are stored as
 * flags right after the app's own setup.
 */
package com.cytevo.readingtrainer;

import com.cytevo.readingtrainer.data.AppSettingsStore;
import com.cytevo.readingtrainer.data.Constants;

/**
 * The app as Robolectric starts it in the tests and StartApp: its stats and version servers point at
 * this machine (-Dapp.statsServer, -Dapp.versionServer; by default a closed loopback port).
 */
public class TestSchnellerlesenApp extends SchnellerlesenApp {
	@Override
	public void onCreate() {
		super.onCreate();
		// These writes run after super.onCreate, so they replace any addresses the app stored
		// during its own setup.
		AppSettingsStore.setFlag(Constants.FLAG_STATS_SERVER_URL, System.getProperty("app.statsServer", "http://127.0.0.1:9/upload"));
		AppSettingsStore.setFlag(Constants.FLAG_VERSION_SERVER_URL, System.getProperty("app.versionServer", "http://127.0.0.1:9/check"));
	}
}

package com.cytevo.readingtrainer.data;

import static org.junit.Assert.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AppSettingsStoreTest {

    @Test
    public void firstStartWritesTheInstallFlags() {
        long installTime = Long.parseLong(AppSettingsStore.getFlag(Constants.INSTALL_TIME));
        assertTrue(Math.abs(System.currentTimeMillis() / 1000 - installTime) < 60);
        assertFalse(AppSettingsStore.getFlag(Constants.INSTALL_ID).isEmpty());
    }

    @Test
    public void settingsKeepOneValuePerKey() {
        assertEquals("", AppSettingsStore.getFlag("someFlag"));
        AppSettingsStore.setFlag("someFlag", "1");
        AppSettingsStore.setFlag("someFlag", "2");
        assertEquals("2", AppSettingsStore.getFlag("someFlag"));
    }
}

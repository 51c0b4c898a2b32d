/*
 * Replaces Robolectric's asset listing from SDK 34 on, so that listing a folder gives its direct
 * entries, as Android does: each listed path is cut at its first slash, and repeats are dropped.
 */
package com.cytevo.readingtrainer;

import android.content.res.AssetManager;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowArscAssetManager14;

import java.io.IOException;
import java.util.LinkedHashSet;

/**
 * Android lists an asset folder's direct entries, its files and subfolders; Robolectric's listing
 * holds the files of the subfolders instead. This shadow lists as Android does.
 */
@Implements(value = AssetManager.class, minSdk = 34)
public class AssetListingShadow extends ShadowArscAssetManager14 {
    @Implementation
    protected static String[] nativeList(long ptr, String path) throws IOException {
        String[] files = ShadowArscAssetManager14.nativeList(ptr, path);
        if (files == null)
            return null;
        // A LinkedHashSet keeps each entry once, in the order first seen; for example "a/x.txt",
        // "a/y.txt", "b.txt" become "a", "b.txt".
        LinkedHashSet<String> entries = new LinkedHashSet<String>();
        for (String file : files)
            entries.add(file.contains("/") ? file.substring(0, file.indexOf('/')) : file);
        return entries.toArray(new String[0]);
    }
}

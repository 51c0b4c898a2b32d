/*
 * Starts the app's screens in Robolectric with the manifest's orientation and finds views by text
 * or type. start builds and sets up a screen, then idles the main looper; follow and nextStarted
 * take the intents that a screen has started, each only once. savePng draws the current window
 * into a PNG file. To do so it briefly sets the start time of animations still waiting for their
 * first frame, and puts it back afterwards.
 */
package com.cytevo.readingtrainer;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * Starts the app's screens as Android does and finds their views, for the tests and StartApp.
 */
public class Screens {

    public static <T extends Activity> T start(Class<T> screen, Intent intent) {
        // setup takes the screen through create, start and resume; idling then runs what those
        // steps posted.
        T activity = build(screen, intent).setup().get();
        ShadowLooper.idleMainLooper();
        return activity;
    }

    /** The screen, created but not started, with the orientation that the manifest declares for it, as Android gives it. */
    public static <T extends Activity> ActivityController<T> build(Class<T> screen, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(screen, intent);
        try {
            // The orientation comes from the activity's manifest entry; a screen that the manifest
            // lacks throws NameNotFoundException, rethrown unchecked.
            controller.get().setRequestedOrientation(controller.get().getPackageManager()
                    .getActivityInfo(new ComponentName(controller.get(), screen), 0).screenOrientation);
        } catch (PackageManager.NameNotFoundException e) {
            throw new IllegalStateException(e);
        }
        return controller;
    }

    /** The screen that the given one started last, started in turn; null when it started none. */
    @SuppressWarnings("unchecked")
    public static Activity follow(Activity from) throws ClassNotFoundException {
        // The intent is taken off the queue, so a second call sees the next one; implicit intents
        // with no component, such as browser links, give null.
        Intent next = shadowOf(from).getNextStartedActivity();
        if (next == null || next.getComponent() == null)
            return null;
        // The class named in the intent is loaded and started with that same intent, so its extras
        // arrive.
        return start((Class<? extends Activity>) Class.forName(next.getComponent().getClassName()), next);
    }

    public static Intent nextStarted(Activity from) {
        return shadowOf(from).getNextStartedActivity();
    }

    /** The first shown view below root that shows the text, or null. */
    public static TextView withText(View root, String text) {
        return withText(root, text, TextView.class);
    }

    /** The first shown view of the type below root that shows the text, or null. */
    public static <T extends TextView> T withText(View root, String text, Class<T> type) {
        // Views that are not VISIBLE are skipped with their whole subtree, so hidden labels never
        // match.
        if (root.getVisibility() != View.VISIBLE)
            return null;
        // The match is exact on the shown text's string, searched depth first, parent before
        // children.
        if (type.isInstance(root) && text.equals(((TextView) root).getText().toString()))
            return type.cast(root);
        if (root instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = withText(((ViewGroup) root).getChildAt(i), text, type);
                if (found != null)
                    return found;
            }
        return null;
    }

    /** The first view below root of the given type, or null. */
    public static <T extends View> T ofType(View root, Class<T> type) {
        // Unlike withText, this search does not check visibility.
        if (type.isInstance(root))
            return type.cast(root);
        if (root instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = ofType(((ViewGroup) root).getChildAt(i), type);
                if (found != null)
                    return found;
            }
        return null;
    }

    public static View root(Activity activity) {
        // The decor view holds the whole window, so searches below it include every view of the
        // screen.
        return activity.getWindow().getDecorView();
    }

    /**
     * Saves a PNG of the screen as it looks now. Robolectric draws no frames, so the drawing gets
     * the current time; animations that wait for their first frame are drawn from now, then put
     * back, so that they still run and end as before.
     */
    public static void savePng(Activity activity, File file) {
        try {
            draw(activity, file);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static void draw(Activity activity, File file) throws Exception {
        View root = root(activity);
        List<Animation> waiting = new ArrayList<Animation>();
        waiting(root, waiting);
        // Starting waiting animations now lets the drawing show them in progress, not unstarted.
        for (Animation animation : waiting)
            animation.setStartTime(SystemClock.uptimeMillis());
        // mAttachInfo and mDrawingTime are hidden View fields, read by reflection; the info is
        // null for a root not attached to a window.
        Field attachInfo = View.class.getDeclaredField("mAttachInfo");
        attachInfo.setAccessible(true);
        Object info = attachInfo.get(root);
        if (info != null) {
            Field time = info.getClass().getDeclaredField("mDrawingTime");
            time.setAccessible(true);
            time.setLong(info, SystemClock.uptimeMillis());
        }
        // The bitmap takes the root's laid-out size; a root with zero width or height makes
        // createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        // the first drawing starts the waiting animations, the second shows them
        for (int draw = 0; draw < 2; draw++)
            root.draw(new Canvas(bitmap));
        for (Animation animation : waiting)
            animation.setStartTime(Animation.START_ON_FIRST_FRAME);
        // Missing parent folders of the file are made first.
        file.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(file);
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
    }

    private static void waiting(View view, List<Animation> found) {
        // Only animations still waiting for their first frame are collected, from the whole
        // subtree.
        if (view.getAnimation() != null && view.getAnimation().getStartTime() == Animation.START_ON_FIRST_FRAME)
            found.add(view.getAnimation());
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                waiting(((ViewGroup) view).getChildAt(i), found);
    }
}

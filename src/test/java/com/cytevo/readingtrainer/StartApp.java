/*
 * Starts the app from its manifest launch intent and follows each activity that a screen starts,
 * printing the class and saving a PNG, for at most nine screens. When a user name is given, it
 * answers the greeting and submits the name so the walk goes on past the first start.
 */
package com.cytevo.readingtrainer;

import android.app.Activity;
import android.content.Intent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.cytevo.readingtrainer.meta.L10N;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

/**
 * Starts the app as Android does: the Application, then the manifest's launcher activity, and
 * follows each screen that a screen starts, printing its class and saving a PNG of it under
 * target/screens/. With -Dapp.user=NAME it answers the greeting and creates that user.
 * Run: mvn test -Dtest=StartApp -Dapp.user=Anna (the test run leaves it out).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        // An empty default turns off both the greeting answer and the user creation below.
        String user = System.getProperty("app.user", "");
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        @SuppressWarnings("unchecked")
        Activity screen = Screens.start((Class<? extends Activity>) Class.forName(launch.getComponent().getClassName()), launch);
        for (int n = 1; screen != null && n < 10; n++) {
            System.out.println("Screen " + n + ": " + screen.getClass().getName());
            // A screen that finishes in onCreate may have no laid-out content to draw, so it is
            // only printed.
            if (!screen.isFinishing())
                Screens.savePng(screen, new File("target/screens/" + n + "-" + screen.getClass().getSimpleName() + ".png"));
            if (!user.isEmpty() && screen instanceof GreetingsView)
                Screens.withText(Screens.root(screen), L10N.loc("SLMB_ok")).performClick();
            if (!user.isEmpty() && screen instanceof UserAddView) {
                EditText name = Screens.ofType(Screens.root(screen), EditText.class);
                name.setText(user);
                name.onEditorAction(EditorInfo.IME_ACTION_DONE);
            }
            // follow returns null when the screen started nothing, which ends the loop before the
            // limit.
            screen = Screens.follow(screen);
        }
    }
}

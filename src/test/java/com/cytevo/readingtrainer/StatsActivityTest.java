/*
 * Tests the validation-failure statistics screen and the text fitting it relies on. A status flag
 * set before start shows up as the first letter of the displayed error code. Retrying rechecks the
 * flag after the looper runs, and the bought and buy options open dialogs that start a prefilled
 * mail or a store view.
 */
package com.cytevo.readingtrainer;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.util.TypedValue;
import android.widget.Button;
import android.widget.TextView;

import com.cytevo.readingtrainer.data.AppSettingsStore;
import com.cytevo.readingtrainer.data.Constants;
import com.cytevo.readingtrainer.meta.L10N;
import com.cytevo.readingtrainer.meta.SizeTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class StatsActivityTest {

    /**
     * Takes the newest dialog, which must be showing, and finds the button with the localized
     * label in its window.
     */
    private static Button dialogButton(String key) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        return Screens.withText(dialog.getWindow().getDecorView(), L10N.loc(key), Button.class);
    }

    /** Fitting a text to its lines shrinks a word wider than the view and takes empty lines. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void textFittingShrinksLongWordsAndTakesEmptyLines() {
        TextView word = new TextView(RuntimeEnvironment.getApplication());
        word.setTextSize(TypedValue.COMPLEX_UNIT_PX, 40);
        word.setText("Geschwindigkeitsbegrenzung");
        // A single word wider than 200 px cannot wrap, so the size must drop until it fits on one
        // line.
        SizeTest.makeTextFittableForNLines(200, 2, word);
        assertTrue(word.getTextSize() < 40);
        assertTrue(word.getPaint().measureText("Geschwindigkeitsbegrenzung") <= 200);

        TextView lines = new TextView(RuntimeEnvironment.getApplication());
        lines.setTextSize(TypedValue.COMPLEX_UNIT_PX, 40);
        lines.setText("one\n\ntwo");
        SizeTest.makeTextFittableForNLines(1000, 5, lines);
        // "one\n\ntwo" is three lines, the empty one included, which fits within five at the
        // original 40 px, so the size is unchanged.
        assertEquals(40, lines.getTextSize(), 0);
    }

    @Test
    public void retryIsRefusedAndTheOptionsWriteTheMailAndOpenTheStore() throws Exception {
        AppSettingsStore.setFlag(Constants.validationStatusId, "P");
        StatsActivity screen = Screens.start(StatsActivity.class, new Intent(RuntimeEnvironment.getApplication(), StatsActivity.class));
        String deviceId = AppSettingsStore.getFlag(Constants.DEVICE_ID);
        assertNotNull(Screens.withText(Screens.root(screen), L10N.loc("ul_id") + deviceId));
        // Status "P" yields "PAB", and after the recheck "Q" yields "QAB", so the code's first
        // letter follows the status flag.
        assertNotNull(Screens.withText(Screens.root(screen), L10N.loc("ul_errorcode") + "PAB"));

        Screens.withText(Screens.root(screen), L10N.loc("ul_retry"), Button.class).performClick();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // The flag changes before the looper runs, so the recheck posted by the retry reads "Q",
        // fails, closes its dialog, shows a toast and keeps the screen open.
        AppSettingsStore.setFlag(Constants.validationStatusId, "Q");
        ShadowLooper.idleMainLooper();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith(L10N.loc("ul_recheck_failed")));
        assertFalse(screen.isFinishing());
        assertNotNull(Screens.withText(Screens.root(screen), L10N.loc("ul_errorcode") + "QAB"));

        Screens.withText(Screens.root(screen), L10N.loc("ul_app_bought")).performClick();
        dialogButton("ul_mail").performClick();
        Intent mail = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertTrue(mail.getData().toString().startsWith("mailto:" + L10N.loc("Info_mail")));
        // The decoded body, taken from "&body=" on, must repeat the device id and the updated
        // error code shown on screen.
        String body = Uri.decode(mail.getDataString().substring(mail.getDataString().indexOf("&body=")));
        assertTrue(body.contains(L10N.loc("ul_id") + deviceId));
        assertTrue(body.contains(L10N.loc("ul_errorcode") + "QAB"));

        Screens.withText(Screens.root(screen), L10N.loc("ul_buy_app")).performClick();
        dialogButton("ul_open_store").performClick();
        assertEquals(Intent.ACTION_VIEW, shadowOf(screen).getNextStartedActivity().getAction());
    }
}

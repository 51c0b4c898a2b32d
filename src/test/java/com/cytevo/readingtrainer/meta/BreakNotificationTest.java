/*
 * Checks the break reminder. A user with training progress and a next unit starting ten minutes
 * ahead makes TrainingView schedule an alarm. Firing that alarm while the screen is stopped posts
 * one notification that opens TrainingView. Bringing the screen back cancels it.
 */
package com.cytevo.readingtrainer.meta;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.NotificationManager;
import android.content.Context;

import com.cytevo.readingtrainer.Screens;
import com.cytevo.readingtrainer.TrainingView;
import com.cytevo.readingtrainer.data.User;
import com.cytevo.readingtrainer.data.UserStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class BreakNotificationTest {

    @Test
    public void theBreakAlarmPostsTheNotificationWhileTheAppIsAwayAndTrainingClearsIt() throws Exception {
        User user = UserStore.createUser("Anna");
        UserStore.setCurrentUser(user);
        user.setTrainingPlagProgress(8);
        // The flag holds epoch milliseconds: now plus 10 × 60 × 1000 = 600000 ms.
        user.setFlag("NextUnitStarts", "" + (System.currentTimeMillis() + 10 * 60 * 1000));
        Context app = RuntimeEnvironment.getApplication();
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

        // Built with no intent; setup takes the screen through create and resume, which is when
        // the alarm is expected to be scheduled.
        ActivityController<TrainingView> training = Screens.build(TrainingView.class, null).setup();
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
        assertNotNull(alarm);

        // The screen is only paused and stopped, not destroyed, so it counts as away but can be
        // resumed later.
        training.pause().stop();
        // Sends the alarm's pending intent by hand; idling the main looper then delivers it.
        alarm.operation.send();
        ShadowLooper.idleMainLooper();
        assertEquals(1, shadowOf(notifications).size());
        assertEquals(TrainingView.class.getName(),
                shadowOf(shadowOf(notifications).getNotification(TrainingView.NOTIF_ID_PAUSE_FORCED).contentIntent).getSavedIntent().getComponent().getClassName());

        // Resuming the training screen must remove the posted notification.
        training.start().resume();
        assertEquals(0, shadowOf(notifications).size());
    }
}

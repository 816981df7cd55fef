/*
 * Checks the app's start without the shared fixture. The splash screen must start nothing before
 * its delay runs out, then start Activity_Main and finish itself. The main screen's left drawer
 * must list the pr_drawer string array in order, and the first fragment shown must be the one
 * tagged pr.
 */
package apk.restorephotopro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.ListAdapter;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void splashHandsOverToMainAfterItsDelayWithThePhotoDrawer() {
        Activity_LogoDisclaimer splash = Robolectric.buildActivity(Activity_LogoDisclaimer.class).setup().get();
        // At 1900 ms, 100 ms short of the handover, peekNextStartedActivity must find no intent;
        // peek leaves the queue as it is, so the later get still finds the intent.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1900));
        assertNull(shadowOf(splash).peekNextStartedActivity());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(Activity_Main.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());

        // Robolectric only records started activities, so the recorded intent is replayed into a
        // new controller to bring up the main screen.
        Activity_Main main = Robolectric.buildActivity(Activity_Main.class, next).setup().get();
        ListAdapter drawer = ((ListView) main.findViewById(R.id.activity_leftdrawer)).getAdapter();
        String[] titles = main.getResources().getStringArray(R.array.pr_drawer);
        assertEquals(titles.length, drawer.getCount());
        for (int i = 0; i < titles.length; i++) {
            assertEquals(titles[i], drawer.getItem(i));
        }
        assertEquals("pr", AppController.getInstance().currentFragment.getTag());
    }
}

package apk.restorephotopro;

import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the app in its host, Robolectric, as a user starts it: the launcher activity, then
 * Activity_Main after the splash's delay (AppFixture registers the host's media store and storage
 * size), and prints what the screen shows. Run it with mvn test -Dtest=StartApp (the default test
 * run leaves it out).
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() {
        Activity_Main main = AppFixture.startApp();
        System.out.println("Activity_Main: " + main.getTitle() + " (screen " + AppController.getInstance().currentFragment.getTag() + ")");
        ListView drawer = main.findViewById(R.id.activity_leftdrawer);
        for (int i = 0; i < drawer.getAdapter().getCount(); i++) {
            System.out.println("Drawer " + i + ": " + drawer.getAdapter().getItem(i));
        }
    }
}

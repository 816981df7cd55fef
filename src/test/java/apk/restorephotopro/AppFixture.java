package apk.restorephotopro;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.os.Looper;

import host.MediaStoreStandIn;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * Starts the app as its users start it (splash, then Activity_Main after its delay) on a fresh
 * AppController, with the host stand-ins registered: the media store and the storage's size.
 */
final class AppFixture {

    private AppFixture() {
    }

    static Activity_Main startApp() {
        try {
            Field instance = AppController.class.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        Robolectric.setupContentProvider(MediaStoreStandIn.class, "media");
        // 16 GB of storage, three quarters of it free
        ShadowStatFs.registerStats(storage(), 4_000_000, 3_000_000, 3_000_000);
        Activity_LogoDisclaimer splash = Robolectric.buildActivity(Activity_LogoDisclaimer.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        Intent next = shadowOf(splash).getNextStartedActivity();
        Activity_Main main = Robolectric.buildActivity(Activity_Main.class, next).setup().get();
        idle();
        return main;
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static File storage() {
        return Environment.getExternalStorageDirectory();
    }

    static File makeFile(String path, String content) throws IOException {
        File file = new File(storage(), path);
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(content.getBytes());
        }
        return file;
    }

    /** Idles the main looper until the condition holds, for at most the given seconds. */
    static void waitFor(BooleanSupplier condition, int seconds) throws InterruptedException {
        long end = System.currentTimeMillis() + seconds * 1000L;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            Thread.sleep(100);
            idle();
        }
    }
}

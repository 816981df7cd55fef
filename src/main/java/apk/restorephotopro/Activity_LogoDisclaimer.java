/*
 * Shows a portrait splash layout for a fixed delay, then starts Activity_Main and finishes itself.
 * It calls AppController.initialize before anything reads the controller's flags. Only for the
 * photo, video or audio recovery variants or the video bin variant does it call MobileAds.a with
 * an application id.
 */
package apk.restorephotopro;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.widget.ImageView;

import com.google.android.gms.ads.MobileAds;

/*Logo screen shown before the Main Activity*/

public class Activity_LogoDisclaimer extends Activity {
    //logo imageview
    ImageView logoImage = null;
    //time delay to load next screen after showing this screen
    private static int delayMillis = 2000;
    //posts the start of the Main Activity
    private final Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_logodisclaimer);

        //setting screen orientation
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        //initializing App Controller
        AppController.getInstance().initialize(getResources(), this);

        // These flags are only meaningful because initialize ran just above; every other variant
        // skips the MobileAds.a call entirely.
        if (AppController.getInstance().isPhotoRecovery ||
                AppController.getInstance().isVideoRecovery ||
                AppController.getInstance().isAudioRecovery ||
                AppController.getInstance().isBinVideo) {
            //Ads
            MobileAds.a(this, "ca-app-pub-0000000000000000~0000000000");
        }

        //mapping xml logo imageview
        logoImage = (ImageView) findViewById(R.id.imageview_logodisclaimer);

        //starting Main Activity after some delay
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {


                // delayMillis is 2000, so this runs about two seconds after onCreate. Calling
                // finish() after startActivity removes the splash from the back stack, so it is
                // not left beneath Activity_Main.
                startActivity(new Intent(Activity_LogoDisclaimer.this, Activity_Main.class));
                finish();
            }
        }, delayMillis);

    }

    @Override
    protected void onDestroy() {
        //the Main Activity is not started once this screen was left
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}

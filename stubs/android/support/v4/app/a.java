// Stand-in for the support library's ActivityCompat: asks for permissions and tells whether to
// show the rationale, handing both on to the framework's Activity.
package android.support.v4.app;

import android.app.Activity;

public final class a {

    // Asks for the permissions with request code 1; the answer arrives in
    // the activity's onRequestPermissionsResult.
    public static void a(Activity activity, String[] permissions) {
        activity.requestPermissions(permissions, 1);
    }

    // Whether the activity should explain why it needs the permission.
    public static boolean a(Activity activity, String permission) {
        return activity.shouldShowRequestPermissionRationale(permission);
    }
}

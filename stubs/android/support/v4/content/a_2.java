// Stand-in for the support library's ContextCompat: the permission check, handed on to the
// framework's Context.checkPermission for this process.
package android.support.v4.content;

import android.content.Context;
import android.os.Process;

public final class a_2 {

    // Returns PackageManager.PERMISSION_GRANTED or PERMISSION_DENIED.
    public static int a(Context context, String permission) {
        return context.checkPermission(permission, Process.myPid(), Process.myUid());
    }
}

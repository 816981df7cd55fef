/*
 * Pairs a context with a handler bound to the constructing thread's looper, for posting toasts.
 */
package apk.restorephotopro;

import android.content.Context;
import android.os.Handler;

public final class ToastHelper
{
	Context context;
	Handler handler;
	public ToastHelper(Context ctx)
	{
		context = ctx;
		handler = new Handler();
	}
}

// Plain stand-in for the Parse Android SDK's PushService (push backend); it keeps the activity
// class a push would open and receives no pushes.
package com.parse;

import android.app.Activity;
import android.content.Context;

public class PushService {
	public static Class<? extends Activity> defaultPushCallback;

	public static void setDefaultPushCallback(Context context, Class<? extends Activity> cls) {
		defaultPushCallback = cls;
	}
}

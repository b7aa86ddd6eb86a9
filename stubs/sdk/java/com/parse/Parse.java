// Plain stand-in for the Parse Android SDK's Parse (push backend); it keeps the application id
// it was initialised with and talks to no server.
package com.parse;

import android.content.Context;

public class Parse {
	public static String applicationId;

	public static void initialize(Context context, String applicationId, String clientKey) {
		// context and clientKey are ignored here.
		Parse.applicationId = applicationId;
	}
}

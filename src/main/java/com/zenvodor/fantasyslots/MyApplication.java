/*
 * Initializes Parse when the application process starts and sets MainActivity as the screen that
 * push notifications open; any failure is printed and ignored so startup continues.
 */
package com.zenvodor.fantasyslots;

import android.app.Application;

import com.parse.Parse;
import com.parse.PushService;

public class MyApplication extends Application {
	  @Override
	  public void onCreate() {
	    super.onCreate();
	    try{
	    // Android parse initialization
	    Parse.initialize(this, "YOUR_PARSE_APPLICATION_ID",
	        "YOUR_PARSE_CLIENT_KEY"); 
		    PushService.setDefaultPushCallback(this, MainActivity.class);
	    }
	    catch(Exception e){
	    	e.printStackTrace();
	    }
	  }
	}

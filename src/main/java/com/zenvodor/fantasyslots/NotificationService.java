/*
 * Runs in the background to remind the player to collect a daily bonus. onCreate loads Config and
 * starts a Timer that fires at once and then every 30 minutes. Each tick calls
 * shouldShowNotification, which needs notifications switched on and more than 24 hours since the
 * last one. If that passes, the tick fetches user data on the main thread and shows the
 * notification only if the call connected and the lobby bonus is active. createNotification
 * records the time shown in the "notification_shown" preference, which feeds the next check. The
 * service implements IDeviceApplication so it can be passed to Config.initialize and
 * NetworkTaskUtility.getUserData; only its preference and unique-id methods forward to
 * MainActivity.
 */
package com.zenvodor.fantasyslots;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.support.v4.app.NotificationCompat;

import com.melvitro.billing.samsung.SamsungPurchase;
import com.drarotor.friendsmash.VideoImage;
import com.drarotor.friendsmash.config.Config;
import com.drarotor.friendsmash.nativeutilities.ChoiceResponseListener;
import com.drarotor.friendsmash.nativeutilities.ConfirmResponseListener;
import com.drarotor.friendsmash.plans.Plan;
import com.drarotor.friendsmash.slots.LobbyScreen;
import com.drarotor.friendsmash.slots.network.NetworkConnectivityListener;
import com.drarotor.friendsmash.slots.network.NetworkTaskUtility;
import com.drarotor.friendsmash.social.IDeviceApplication;
import com.drarotor.friendsmash.utility.GameType;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Timer;
import java.util.TimerTask;

public class NotificationService extends Service implements IDeviceApplication{
	private Timer notificationTimer;
	
	@Override
	public IBinder onBind(Intent intent) {
		// Returning null means clients cannot bind; the service runs only when started, as
		// MyBroadcastReceiver does.
		return null;
	}
	
	@Override
	public void onCreate() {
		super.onCreate();
		
		// Config is initialized before the timer starts because the first tick runs at once and
		// reads Config.isNotificationOn.
		Config.initialize(this);
		
		notificationTimer=new Timer();
		// With a delay of 0 and a period of 1000*60*30 ms, the first check runs immediately and
		// then every 1,800,000 ms (30 minutes); fixed-rate scheduling tries to catch up on missed
		// runs.
		notificationTimer.scheduleAtFixedRate(new TimerTask() {
			
			@Override
			public void run() {
				if(shouldShowNotification()){
					// The timer thread has no Looper, so the network request is posted to the main
					// looper instead.
					Handler mHandler=new Handler(Looper.getMainLooper());
					mHandler.post(new Runnable(){
						public void run(){

							NetworkTaskUtility.getUserData(new NetworkConnectivityListener() {
								
								@Override
								public void onResponse(boolean isConnected, int lastCall) {
									// Both conditions must hold; when offline or with no bonus
									// pending nothing is shown and notification_shown stays
									// unchanged, so the check repeats on the next tick.
									if(isConnected&&LobbyScreen.isBonusActive(NotificationService.this)){
										createNotification();
									}
								}
							}, NotificationService.this);
						}
					});
				}

			}
		}, 0,1000 * 60 *30);		
	}
	
	private boolean shouldShowNotification(){
		boolean show;
		if(!Config.isNotificationOn){
			show=false;
		}
		else{
			// -1 is the default when no notification has ever been shown; a stored value that is
			// not a long makes parseLong throw inside the timer task.
			long lastShown=Long.parseLong(MainActivity.getGenericPreference("notification_shown","-1", this));
			// Example: shown at 10:00 yesterday and now 10:30, 24.5 hours have passed, which
			// exceeds 86,400,000 ms, so show is true; at 09:30 only 23.5 hours have passed and
			// show is false.
			show=lastShown==-1||(Calendar.getInstance().getTimeInMillis()-lastShown)>1000*60*60*24;
		}
		
		return show;
	}
	
	private void createNotification(){
		NotificationManager nmanager=(NotificationManager)getSystemService(NOTIFICATION_SERVICE);
		// Clears notifications this app showed earlier so only the new reminder remains.
		nmanager.cancelAll();
		NotificationCompat.Builder mBuilder =
			    new NotificationCompat.Builder(this)
			    .setSmallIcon(R.drawable.ic_launcher)
			    .setContentTitle("Please Collect Your Daily Bonus Now! Win Big!")
			    .setContentText("Please Collect Your Daily Bonus Now! Win Big!")
			    .setAutoCancel(true);
			// Creates an explicit intent for an Activity in your app
		Intent resultIntent = new Intent(this, MainActivity.class);

		// FLAG_UPDATE_CURRENT with request code 0 reuses one PendingIntent for MainActivity,
		// updating it each time instead of creating another.
		PendingIntent resultPendingIntent =
		    PendingIntent.getActivity( this, 0, resultIntent,PendingIntent.FLAG_UPDATE_CURRENT );

		mBuilder.setContentIntent(resultPendingIntent);
		// The fixed id 1 means a later notify replaces this notification rather than adding a
		// second one.
		int mNotificationId = 1;
		NotificationManager mNotifyMgr = 
		        (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		mNotifyMgr.notify(mNotificationId, mBuilder.build());
		// Playback sits in a try block so that a missing default ringtone or a playback failure
		// does not stop the timestamp below from being saved.
		try{
	        Uri notification = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
	        Ringtone r = RingtoneManager.getRingtone(this, notification);
	        r.play();				
		}
		catch(Exception e){
			e.printStackTrace();
		}
		// Saving the current time here is what makes shouldShowNotification wait another 24 hours.
		MainActivity.setGenericPreference("notification_shown",String.valueOf(Calendar.getInstance().getTimeInMillis()),this);
	}

	/**
	 * A service has no activity task of its own, so FLAG_ACTIVITY_NEW_TASK is required to start an
	 * activity from it.
	 */
	protected void openApplication() {
		Intent appIntent = new Intent(this, MainActivity.class);
		appIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(appIntent);
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Cancelling the timer ends the repeating checks; without it the Timer thread would keep
		// running after the service is destroyed.
		notificationTimer.cancel();
	}
	/**
	 * The IDeviceApplication methods from here on that need a screen, store or social service do
	 * nothing or return 0, null or false.
	 */
	@Override
	public void showApplovin() {
	}
	@Override
	public void getClipText() {
	}
	@Override
	public void startDownload(String url, String path) {
	}
	@Override
	public void playVideo(String path) {
	}
	@Override
	public void shareVideo(String videoPath) {
	}
	@Override
	public void shareApp() {
	}
	@Override
	public void showMenu(String path, VideoImage videoImage) {
	}
	@Override
	public void updateLeaderBoard(int score) {
	}
	@Override
	public void showLeaderBoard() {
	}
	@Override
	public int getBestScore() {
		return 0;
	}
	@Override
	public void saveScore(int bestScore) {
	}
	@Override
	public void startImageChooser() {
	}
	@Override
	public int getPreference(String prefName, int defValue) {
		return 0;
	}
	@Override
	public <T> T getGenericPreference(String key,T defaultValue) {
		// Preference access forwards to MainActivity's static helpers with this service as
		// context, the same helpers the notification_shown check above uses.
		return MainActivity.getGenericPreference(key,defaultValue, this);
	}
	@Override
	public void rateApp() {
		
	}
	@Override
	public void unlockAchievement(int index) {
		
	}
	@Override
	public void showChoiceDialog(ChoiceResponseListener choiceResponseListener,
			String[] options, String title) {
		
	}
	@Override
	public void showConfirmDialog(ConfirmResponseListener confirmResponseListener,
			String confirmMessage) {
		
	}
	@Override
	public void setPreference(String key, int value) {
		
	}
	@Override
	public void showAchievements() {
		
	}
	@Override
	public void toast(String text) {
		
	}
	@Override
	public <T> void setGenericPreference(String key, T value, boolean... sync) {
		// The sync flags are ignored; the value is written the same way whatever is passed.
		MainActivity.setGenericPreference(key,value, this);
	}
	@Override
	public void purchasePlan(Plan plan) {
		
	}
	@Override
	public void inviteFriends() {
		
	}
	@Override
	public void showPlayHaven() {
		
	}
	@Override
	public void showChartboost() {
		
	}
	@Override
	public String getUniqueID() {
		return MainActivity.getUniqueID(this);
	}
	@Override
	public GameType getGameType() {
		return null;
	}
	@Override
	public void setNotificationAlarm(String title, String message, int hourOfDay) {
		
	}
	@Override
	public ArrayList<SamsungPurchase> getSamsungPurchases() {
		return null;
	}
	@Override
	public void setSamsungPurchases(ArrayList<SamsungPurchase> purchases) {
		
	}
	@Override
	public void updateSamsungPurchase(String purchaseId, String purchaseTime) {
		
	}
	@Override
	public boolean isAmazon() {
		//This is not an amazon application
		return false;
	}
	@Override
	public void initSwarm() {
		
	}
	@Override
	public void showRevMob() {
		
	}
}

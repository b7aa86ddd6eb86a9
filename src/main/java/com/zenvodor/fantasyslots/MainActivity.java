/*
 * Hosts the game on Android and answers its device requests. It starts the game with its graphics
 * settings, picks the billing manager for the store named in the manifest, and schedules a daily
 * reminder. Dialogs and purchases are started on the UI thread, while dialog answers and a chosen
 * picture's path go back to the game's thread through Gdx.app.postRunnable. Preferences, the
 * install id and the best score live in CoreMainActivity's generic preference store. The Samsung
 * purchase list is held here for the billing code, and score, achievement and ad requests go to
 * GameServices.
 */
package com.zenvodor.fantasyslots;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.widget.Toast;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.android.AndroidApplicationConfiguration;
import com.badlogic.gdx.graphics.Texture;
import com.drarotor.friendsmash.SLGame;
import com.drarotor.friendsmash.VideoImage;
import com.drarotor.friendsmash.config.Config;
import com.drarotor.friendsmash.nativeutilities.ChoiceResponseListener;
import com.drarotor.friendsmash.nativeutilities.ConfirmResponseListener;
import com.drarotor.friendsmash.plans.Plan;
import com.drarotor.friendsmash.slots.network.NetworkTaskUtility;
import com.drarotor.friendsmash.social.IDeviceApplication;
import com.drarotor.friendsmash.utility.GameType;
import com.melvitro.PlayStore;
import com.melvitro.billing.IBillingManager;
import com.melvitro.billing.samsung.SamsungPurchase;
import com.melvitro.core.android.CoreMainActivity;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.UUID;

public class MainActivity extends CoreMainActivity implements IDeviceApplication {
	/**
	 * Request code of the picture chooser; onActivityResult sends every other request code to the
	 * billing manager.
	 */
	private static final int RC_IMAGE = 20001;
	private static final String BEST_SCORE = "best_score";
	/**
	 * Made in onCreate from the store; purchasePlan and onActivityResult use it without a null
	 * check.
	 */
	private IBillingManager billingManager;
	private PlayStore store;
	/**
	 * Never null: setSamsungPurchases swaps null for an empty list, and updateSamsungPurchase
	 * appends to it.
	 */
	private ArrayList<SamsungPurchase> samsungPurchases = new ArrayList<SamsungPurchase>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AndroidApplicationConfiguration cfg = new AndroidApplicationConfiguration();
		cfg.useGL20 = false;
		Texture.setEnforcePotImages(false); // without GL20 a chosen picture of any size still loads
		initialize(new SLGame(this), cfg);
		store = readStore();
		billingManager = IBillingManager.getInstance(store, this);
		// The title and message are the same text. Each launch sets the alarm for hour 12, and
		// FLAG_UPDATE_CURRENT with the same request code reuses one PendingIntent, so the alarm is
		// replaced rather than added.
		setNotificationAlarm("Please Collect Your Daily Bonus Now! Win Big!", "Please Collect Your Daily Bonus Now! Win Big!", 12);
	}

	/** The store this build sells through: the manifest's "play_store" meta-data, Google when absent. */
	private PlayStore readStore() {
		// A play_store value that is not a PlayStore constant makes valueOf throw
		// IllegalArgumentException, which this catch does not handle.
		try {
			ApplicationInfo info = getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
			if (info.metaData != null && info.metaData.getString("play_store") != null) {
				return PlayStore.valueOf(info.metaData.getString("play_store"));
			}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return PlayStore.GOOGLE;
	}

	/** One id per install, kept under Config.UNIQUE_ID. */
	public static String getUniqueID(Context context) {
		// An empty string means no id yet. The first call stores a random UUID, and every later
		// call returns that same one.
		String id = getGenericPreference(Config.UNIQUE_ID, "", context);
		if (id.equals("")) {
			id = UUID.randomUUID().toString();
			setGenericPreference(Config.UNIQUE_ID, id, context);
		}
		return id;
	}

	@Override
	public String getUniqueID() {
		return getUniqueID(this);
	}

	@Override
	public GameType getGameType() {
		return GameType.ANDROID;
	}

	@Override
	public boolean isAmazon() {
		return store == PlayStore.AMAZON;
	}

	@Override
	public int getPreference(String key, int defaultValue) {
		return getGenericPreference(key, defaultValue);
	}

	@Override
	public void setPreference(String key, int value) {
		setGenericPreference(key, value);
	}

	@Override
	public void toast(final String msg) {
		// runOnUiThread lets any thread ask for a toast; Toast must be shown from the UI thread.
		runOnUiThread(new Runnable() {
			public void run() {
				Toast.makeText(MainActivity.this, msg, Toast.LENGTH_SHORT).show();
			}
		});
	}

	@Override
	public void showConfirmDialog(final ConfirmResponseListener listener, final String confirmMessage) {
		runOnUiThread(new Runnable() {
			public void run() {
				// Built on the UI thread; each button's answer is handed back through answer().
				new AlertDialog.Builder(MainActivity.this).setMessage(confirmMessage)
						.setPositiveButton("Yes", answer(listener, true))
						.setNegativeButton("No", answer(listener, false)).show();
			}
		});
	}

	private DialogInterface.OnClickListener answer(final ConfirmResponseListener listener, final boolean choice) {
		return new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				// The listener runs on the game's thread rather than the dialog's, so it can
				// change game state.
				Gdx.app.postRunnable(new Runnable() {
					public void run() {
						listener.onResponse(choice);
					}
				});
			}
		};
	}

	@Override
	public void showChoiceDialog(final ChoiceResponseListener listener, final String[] choices, final String title) {
		runOnUiThread(new Runnable() {
			public void run() {
				new AlertDialog.Builder(MainActivity.this).setTitle(title)
						.setItems(choices, new DialogInterface.OnClickListener() {
							// which is the index of the tapped row, 0 for the first choice.
							public void onClick(DialogInterface dialog, final int which) {
								Gdx.app.postRunnable(new Runnable() {
									public void run() {
										listener.onResponse(which);
									}
								});
							}
						}).show();
			}
		});
	}

	@Override
	public void rateApp() {
		// Opens this package's page through the market URI scheme.
		startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName())));
	}

	@Override
	public void shareApp() {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		// The shared text is the store page for this package name.
		intent.putExtra(Intent.EXTRA_TEXT, "https://play.google.com/store/apps/details?id=" + getPackageName());
		startActivity(Intent.createChooser(intent, "Share"));
	}

	@Override
	public void inviteFriends() {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_TEXT, "Come and play with me! https://play.google.com/store/apps/details?id=" + getPackageName());
		startActivity(Intent.createChooser(intent, "Invite friends"));
	}

	@Override
	public void purchasePlan(final Plan plan) {
		runOnUiThread(new Runnable() {
			public void run() {
				// Callers may be on the game's thread; the billing call itself is made on the UI
				// thread.
				billingManager.purchasePlan(plan);
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only the picture chooser's code is handled here. A cancelled pick or an empty result
		// sends nothing to the puzzle.
		if (requestCode == RC_IMAGE) {
			if (resultCode == RESULT_OK && data != null && data.getData() != null) {
				final String path = imagePath(data.getData());
				Gdx.app.postRunnable(new Runnable() {
					public void run() {
						// The path is resolved on the UI thread before posting, and the puzzle
						// receives it on the game's thread.
						SLGame.myGame.picturePuzzle.callbackSelectedImage(path);
					}
				});
			}
		} else {
			billingManager.onActivityResult(requestCode, resultCode, data);
		}
	}

	private String imagePath(Uri uri) {
		// Asks the content provider for the file-path column. When there is no cursor or no row,
		// the URI's own path is used instead.
		Cursor cursor = getContentResolver().query(uri, new String[] { MediaStore.Images.Media.DATA }, null, null, null);
		if (cursor != null) {
			try {
				if (cursor.moveToFirst()) {
					return cursor.getString(0);
				}
			} finally {
				// Closed in finally so the cursor is released whether or not a row was found.
				cursor.close();
			}
		}
		return uri.getPath();
	}

	@Override
	public void startImageChooser() {
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
		intent.setType("image/*");
		// RC_IMAGE routes the result to the picture branch of onActivityResult.
		startActivityForResult(intent, RC_IMAGE);
	}

	@Override
	public void playVideo(String fileName) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.parse("file://" + fileName), "video/*");
		startActivity(intent);
	}

	@Override
	public void shareVideo(String fileName) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("video/*");
		intent.putExtra(Intent.EXTRA_STREAM, Uri.parse("file://" + fileName));
		startActivity(Intent.createChooser(intent, "Share"));
	}

	@Override
	public void showMenu(final String videoPath, VideoImage videoImage) {
		// Row 0 plays the video and any other row shares it; the dialog's title is the path
		// itself.
		showChoiceDialog(new ChoiceResponseListener() {
			public void onResponse(int choice) {
				if (choice == 0) {
					playVideo(videoPath);
				} else {
					shareVideo(videoPath);
				}
			}
		}, new String[] { "Play", "Share" }, videoPath);
	}

	@Override
	public void getClipText() {
	}

	@Override
	public void startDownload(String downloadUrl, String fileName) {
		// fileName is not used; the URL is opened in whatever app views it.
		startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(downloadUrl)));
	}

	@Override
	public void setNotificationAlarm(String title, String message, int hourOfDay) {
		Calendar calendar = Calendar.getInstance();
		// Today at the given hour and minute 0; seconds and milliseconds keep the current time's
		// values.
		calendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
		calendar.set(Calendar.MINUTE, 0);
		PendingIntent intent = PendingIntent.getBroadcast(this, 0, new Intent(this, MyBroadcastReceiver.class), PendingIntent.FLAG_UPDATE_CURRENT);
		AlarmManager alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
		// Repeats every day from that time and wakes the device; MyBroadcastReceiver gets each
		// broadcast.
		alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), AlarmManager.INTERVAL_DAY, intent);
	}

	@Override
	public ArrayList<SamsungPurchase> getSamsungPurchases() {
		return samsungPurchases;
	}

	@Override
	public void setSamsungPurchases(ArrayList<SamsungPurchase> allPurchases) {
		// null becomes an empty list, so getSamsungPurchases and updateSamsungPurchase never see
		// null.
		samsungPurchases = allPurchases == null ? new ArrayList<SamsungPurchase>() : allPurchases;
	}

	@Override
	public void updateSamsungPurchase(String purchaseId, String purchaseTime) {
		// The purchase is recorded locally first, then sent to the game server through
		// NetworkTaskUtility with this activity.
		samsungPurchases.add(new SamsungPurchase(purchaseId, purchaseTime));
		NetworkTaskUtility.updateSamsungPurchases(null, this, purchaseId, purchaseTime);
	}

	@Override
	public int getBestScore() {
		// A plain int preference under best_score, 0 before any save. saveScore overwrites it
		// without comparing, so callers decide whether a score beats it.
		return getPreference(BEST_SCORE, 0);
	}

	@Override
	public void saveScore(int score) {
		setPreference(BEST_SCORE, score);
	}

	@Override
	public void updateLeaderBoard(int score) {
		GameServices.submitScore(score);
	}

	@Override
	public void showLeaderBoard() {
		// Shows the text GameServices returns for the leaderboard as a toast.
		toast(GameServices.leaderboard());
	}

	@Override
	public void unlockAchievement(int id) {
		GameServices.unlockAchievement(id);
	}

	@Override
	public void showAchievements() {
		toast(GameServices.achievements());
	}

	@Override
	public void initSwarm() {
		// This and the show methods below pass only a name to GameServices.show.
		GameServices.show("Swarm");
	}

	@Override
	public void showRevMob() {
		GameServices.show("RevMob");
	}

	@Override
	public void showPlayHaven() {
		GameServices.show("PlayHaven");
	}

	@Override
	public void showApplovin() {
		GameServices.show("AppLovin");
	}

	@Override
	public void showChartboost() {
		GameServices.show("Chartboost");
	}
}

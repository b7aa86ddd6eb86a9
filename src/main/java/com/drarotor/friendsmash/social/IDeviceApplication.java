/*
 * Declares what the shared game code asks of the host device, on top of the core device contract:
 * scores and achievements, leaderboard and ad display hooks, reminders, sharing, stored int
 * preferences, dialogs, downloads and video playback. Every dialog call is void, so the user's
 * answer can only come back through the listener passed in, not as a return value. getClipText and
 * startImageChooser are void as well, so their results must reach the game by some other route.
 */
package com.drarotor.friendsmash.social;

import com.melvitro.billing.samsung.SamsungPurchase;
import com.melvitro.core.CoreDeviceApplication;
import com.drarotor.friendsmash.VideoImage;
import com.drarotor.friendsmash.nativeutilities.ChoiceResponseListener;
import com.drarotor.friendsmash.nativeutilities.ConfirmResponseListener;
import com.drarotor.friendsmash.plans.Plan;
import com.drarotor.friendsmash.utility.GameType;

import java.util.ArrayList;

public interface IDeviceApplication extends CoreDeviceApplication {
    public void unlockAchievement(int id);

    public void saveScore(int score);

    public int getBestScore();

    public void updateLeaderBoard(int score);

    public void showLeaderBoard();

    public void showAchievements();

    public void initSwarm();

    public void showRevMob();

    public void showPlayHaven();

    public void showApplovin();

    public void showChartboost();

    public void setNotificationAlarm(String title, String message, int hourOfDay);

    public void rateApp();

    public void setSamsungPurchases(ArrayList<SamsungPurchase> allPurchases);

    public void shareVideo(String fileName);

    public void shareApp();

    public void getClipText();

    public void startImageChooser();

    public void setPreference(String key, int value);

    public int getPreference(String key, int defaultValue);

    public GameType getGameType();

    public void showMenu(String videoPath, VideoImage videoImage);

    public String getUniqueID();

    public void purchasePlan(Plan plan);

    public boolean isAmazon();

    public void startDownload(String downloadUrl, String fileName);

    public void showConfirmDialog(ConfirmResponseListener listener, String confirmMessage);

    /**
     * The choices array and title go to the host as given, and the picked option reaches the game
     * only through the listener.
     */
    public void showChoiceDialog(ChoiceResponseListener listener, String[] choices, String title);

    public void toast(String msg);

    public void playVideo(String fileName);

    public void inviteFriends();
}

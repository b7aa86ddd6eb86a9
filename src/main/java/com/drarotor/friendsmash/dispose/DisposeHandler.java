/*
 * Releases the static resources of five slot-screen classes; both methods call the same five
 * dispose methods and differ only in order. The exit popup calls dispose just before the app
 * exits.
 */
package com.drarotor.friendsmash.dispose;

import com.drarotor.friendsmash.slots.BuyScreen;
import com.drarotor.friendsmash.slots.PayLineButton;
import com.drarotor.friendsmash.slots.PayLineTable;
import com.drarotor.friendsmash.slots.SettingsScreen;
import com.drarotor.friendsmash.slots.SlotImage;

public class DisposeHandler {
	
	public static void dispose(){
		BuyScreen.dispose();
		SettingsScreen.dispose();
		PayLineButton.dispose();
		PayLineTable.dispose();
		SlotImage.dispose();
	}
	public static void disposeGame(){
		PayLineButton.dispose();
		PayLineTable.dispose();
		SlotImage.dispose();
		BuyScreen.dispose();
		SettingsScreen.dispose();
	}

}

/*
 * Models one reel column as a table that also keeps its own ordered list of the actors passed to
 * addActor. randomize shuffles that list and stacks the actors one slot apart. applyProbability
 * sorts the list by y, asks Slot for three slots chosen by the probability rules, and moves each
 * of them into list positions 0, 1 and 2. It also swaps y values, so each chosen slot takes the
 * height of the entry it displaced.
 */
package com.drarotor.friendsmash.slots;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Table;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class Column extends Table {
	/**
	 * The order of this list, not the table's child order, decides which actor sits at which
	 * height.
	 */
	private List<Actor> children = new ArrayList<Actor>();
	
	@Override
	public void addActor(Actor actor) {
		super.addActor(actor);
		children.add(actor);
	}
	
	public List<Actor> getChildActors() {
		return children;
	}
	
	public void randomize() {
		Collections.shuffle(children);
		int n = children.size();
		for (int i = 0; i < n; i++) {
			// With i starting at 0, the first actor goes one slot below zero: index 0 gets y =
			// -SLOT_SIZE, index 1 gets 0 and index 2 gets SLOT_SIZE.
			children.get(i).setY((i - 1) * SlotsGame.SLOT_SIZE);
		}
	}
	
	public void applyBadProbability() {
		
	}
	
	public void applyProbability(boolean bad, int colNum) {
		//first sort children in increasing order of y
	    Collections.sort(children, new Comparator<Actor>() {
			@Override
			public int compare(Actor o1, Actor o2) {
				// Sorts by ascending y, so index 0 holds the lowest actor before the swaps begin.
				return (o1.getY() < o2.getY() ? -1 : (o1.getY() == o2.getY() ? 0 : 1));
			}
		});
	    
	    for (Actor entry : children) {
			if (entry instanceof SlotImage) {
				SlotImage img = ((SlotImage) entry);
				System.out.println(img.getY() + " " + img.getSlot().name());
			}
		}
	    
	    //select the three slots based on the probability matrix
	    Slot[] probabilitySlots = Slot.getProbabilityBasedSlots(bad, colNum);
		System.out.println(probabilitySlots[0].name());
		System.out.println(probabilitySlots[1].name());
		System.out.println(probabilitySlots[2].name());
		
		//move the selected slots into the first three positions, swapping their y as well
		int i = 0;
		// Collections.swap only sets elements and does not change the list's size, so swapping
		// inside this for-each does not break the iteration.
		for (Actor entry : children) {
			if (entry instanceof SlotImage) {
				SlotImage img = ((SlotImage) entry);
				if (img.getSlot() == probabilitySlots[0]) {
					float tempY = entry.getY();
					// The y values are exchanged together with the list positions, so the chosen
					// slot moves to the lowest height and the displaced actor takes its old place.
					entry.setY(children.get(0).getY());
					children.get(0).setY(tempY);
					Collections.swap(children, 0, i);
				}
			}
			i++;
		}
		i = 0;
		// This pass runs after the first one so that it works on the list as already reordered,
		// this time targeting position 1.
		for (Actor entry : children) {
			if (entry instanceof SlotImage) {
				SlotImage img = ((SlotImage) entry);
				if (img.getSlot() == probabilitySlots[1]) {
					float tempY = entry.getY();
					entry.setY(children.get(1).getY());
					children.get(1).setY(tempY);
					Collections.swap(children, 1, i);
				}
			}
			i++;
		}
		i = 0;
		for (Actor entry : children) {
			if (entry instanceof SlotImage) {
				SlotImage img = ((SlotImage) entry);
				if (img.getSlot() == probabilitySlots[2]) {
					float tempY = entry.getY();
					entry.setY(children.get(2).getY());
					children.get(2).setY(tempY);
					Collections.swap(children, 2, i);
				}
			}
			i++;
		}
	}
}

/*
 * Checks Plan.getReward: slots01 gives 5000 and slots06 gives 1500000 coins, while the premium id,
 * an unknown id and null all give 0.
 */
package com.drarotor.friendsmash.plans;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class PlanTest {
	@Test
	public void rewardByPlanId() {
		assertEquals(5000, Plan.getReward("slots01"));
		assertEquals(1500000, Plan.getReward("slots06"));
		assertEquals(0, Plan.getReward("slots_premium_1"));
		assertEquals(0, Plan.getReward("slots07"));
		assertEquals(0, Plan.getReward(null));
	}
}

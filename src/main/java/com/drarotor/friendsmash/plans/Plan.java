/*
 * Pairs store product IDs with coin rewards; the premium plan uses the one-argument constructor,
 * so its reward stays 0.
 */
package com.drarotor.friendsmash.plans;

public enum Plan {

	SKU_PLAN_1		("slots01", 5000), //5000
	SKU_PLAN_2		("slots02", 15000), //15000
	SKU_PLAN_3		("slots03", 50000),
	SKU_PLAN_4		("slots04", 250000),
	SKU_PLAN_5		("slots05", 500000),
	SKU_PLAN_6		("slots06", 1500000),
	SKU_PLAN_PREMIUM("slots_premium_1");
	
	private int reward;
	private String plan_id;
	Plan(String product_id){
		plan_id = product_id;
	}
	Plan(String product_id, int reward){
		plan_id = product_id;
		this.reward = reward;
	}
	/**
	 * Linear scan by ID, e.g. "slots03" returns 50000; unknown IDs, null and the premium ID all
	 * give 0.
	 */
	public static int getReward(String plan_id){
		int amount = 0;
		Plan[] plans = Plan.values();
		for(Plan plan : plans){
			if(plan.plan_id.equals(plan_id)){
				amount = plan.reward;
				break;
			}
		}
		return amount;
	}
	public String getPlanId(){
		return plan_id;
	}
	
}

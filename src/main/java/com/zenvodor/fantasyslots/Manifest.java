/*
 * Holds the C2D_MESSAGE permission name, used for cloud-to-device push messaging, as a string
 * constant.
 */
package com.zenvodor.fantasyslots;

/**
 * Automatically-generated file. Do not modify!
 */
public final class Manifest {
	public static final class permission {
		public static final String C2D_MESSAGE="com.drarotor.numberpuzzle.permission.C2D_MESSAGE";
	}
}

/*
 * Defines the string key constant BALANCE, whose value is "balance".
 */
package com.melvitro.core;

public class CoreConfig {
    public static final String BALANCE = "balance";
}

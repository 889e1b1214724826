/*
 * Holds the resource ID of the placeholder image that Glide shows while icons load.
 */
package com.brilezo.lib;

public abstract class R$drawable {
    public static final int placeholder = 2131231931;
}

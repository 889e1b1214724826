/*
 * Holds the resource ID of the application name string.
 */
package com.brilezo.lib;

public abstract class R$string {
    public static final int app_name = 2131951646;
}

/*
 * Holds the integer resource identifier for the one color listed.
 */
package com.brilezo.imageselector;

public abstract class R$color {
    public static final int newFooter = 2131100611;
}

/*
 * Holds integer style identifiers, one of which themes the prompt dialog.
 */
package com.brilezo.imageselector;

public abstract class R$style {
    public static final int Picture_Theme_Dialog = 2132017483;
    public static final int ThemeWindowStyle = 2132018026;
}

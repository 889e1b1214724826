/*
 * Holds integer resource IDs for the slide-right enter and exit animations.
 */
package com.brilezo.lib;

public abstract class R$anim {
    public static final int animate_slide_right_enter = 2130771982;
    public static final int animate_slide_right_exit = 2130771983;
}

/*
 * Holds integer resource identifiers for four arrow and drop-down drawables, referenced by name.
 */
package com.brilezo.imageselector;

public abstract class R$drawable {
    public static final int ic_arrow_down_new = 2131231620;
    public static final int ic_arrow_up_new = 2131231621;
    public static final int ic_drop_down = 2131231678;
    public static final int ic_drop_up = 2131231679;
}

/*
 * Holds integer view IDs that the adapters and AppAdsFragment pass to findViewById to find icons,
 * names, buttons, lists and the banner.
 */
package com.brilezo.lib;

public abstract class R$id {
    public static final int btnInstall = 2131362013;
    public static final int btn_Back = 2131362032;
    public static final int imgBanner = 2131362348;
    public static final int imgFront = 2131362356;
    public static final int imgIcon = 2131362357;
    public static final int listApps = 2131362494;
    public static final int llBanenr = 2131362498;
    public static final int moreAppGrid = 2131362602;
    /**
     * name is the row title looked up by both recycler view holders, separate from txtAppName.
     */
    public static final int name = 2131362634;
    public static final int tabs = 2131363107;
    public static final int toolbar_title = 2131363161;
    public static final int txtAppName = 2131363250;
    public static final int txtDescription = 2131363253;
    public static final int viewpager = 2131363291;
}

package com.brilezo.lib.utils;

/** The app server's categories, account and success status. */
public class DWIConst {
    public static final String SUCEESS = "success";
    public static final String STR_ACC_DREAMPHOTLAB = "dreamphotolab";
    public static final String CAT_HOME_SCREEN = "home";
    public static final String CAT_SHARE_SCREEN = "share";
}

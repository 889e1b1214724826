/*
 * Holds layout resource IDs that the adapters and AppAdsFragment inflate for the fragment and for
 * each kind of row.
 */
package com.brilezo.lib;

public abstract class R$layout {
    public static final int activity_appads = 2131558431;
    public static final int fragment_appads = 2131558503;
    public static final int row_ads = 2131558692;
    public static final int row_ads_shareactivity = 2131558693;
    public static final int row_appgrid = 2131558694;
    public static final int row_applist = 2131558695;
}

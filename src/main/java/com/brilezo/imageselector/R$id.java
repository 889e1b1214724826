/*
 * Holds integer view identifiers that code passes to findViewById to reach views inside inflated
 * layouts. The adapters here look up ivThumb, flOverlay and tvCurrentItemCount in each grid item,
 * ivSelectedThumb and ivRemoveMedia in each selected item, and btnOk and tv_content in the limit
 * prompt dialog.
 */
package com.brilezo.imageselector;

public abstract class R$id {
    public static final int banner_ad_view_container = 2131361944;
    public static final int bottomBannerContainer = 2131361980;
    public static final int btnGrant = 2131362010;
    public static final int btnNext = 2131362017;
    /**
     * Read by MediaSelectionAdapter.showPromptDialog to close the prompt.
     */
    public static final int btnOk = 2131362019;
    public static final int exitEditMode = 2131362199;
    public static final int first_image = 2131362219;
    public static final int flOverlay = 2131362235;
    public static final int folder_list = 2131362252;
    public static final int ivArrow = 2131362392;
    public static final int ivClearSelected = 2131362399;
    public static final int ivExpandCollapse = 2131362412;
    /**
     * Read by SelectedMediaAdapter to find the remove button of each selected item.
     */
    public static final int ivRemoveMedia = 2131362445;
    public static final int ivSelectedThumb = 2131362451;
    /**
     * Read by MediaSelectionAdapter.ViewHolder, together with flOverlay and tvCurrentItemCount, to
     * bind one grid item.
     */
    public static final int ivThumb = 2131362468;
    public static final int llMedia = 2131362524;
    public static final int llNoPermission = 2131362527;
    public static final int llPermissionOn34 = 2131362534;
    public static final int llSelectedMedia = 2131362543;
    public static final int picture_title = 2131362739;
    public static final int rlAlbum = 2131362809;
    public static final int rootView = 2131362846;
    public static final int rvMedia = 2131362879;
    public static final int rvSelectedMedia = 2131362884;
    public static final int shimmerFrameLayout = 2131362999;
    public static final int topBannerContainer = 2131363163;
    public static final int top_ad_view_container = 2131363166;
    public static final int tvBottomLoadingAds = 2131363185;
    public static final int tvCurrentItemCount = 2131363189;
    public static final int tvNoFiles = 2131363213;
    public static final int tvSelectedItems = 2131363227;
    public static final int tvTopLoadingAds = 2131363237;
    public static final int tv_content = 2131363246;
    public static final int tv_folder_item = 2131363247;
    public static final int tv_folder_name = 2131363248;
    public static final int view_count_tag = 2131363280;
    public static final int view_tag = 2131363283;
}

/*
 * Holds integer string resource identifiers. MediaSelectionAdapter formats picture_message_max_num
 * with the selection cap, and shows strCorruptedImage when a tapped image has no positive size.
 */
package com.brilezo.imageselector;

public abstract class R$string {
    public static final int picture_all_Video = 2131951872;
    public static final int picture_all_audio = 2131951873;
    public static final int picture_camera_roll = 2131951874;
    public static final int picture_camera_roll_num = 2131951876;
    public static final int picture_message_max_num = 2131951878;
    public static final int strCorruptedImage = 2131951954;
    public static final int strFiles = 2131951990;
    public static final int strMinImageReq = 2131952033;
    public static final int strNoFiles = 2131952048;
    public static final int strNoSelectedIMageFound = 2131952051;
    public static final int strSpaceSelected = 2131952130;
}

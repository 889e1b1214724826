/*
 * Holds integer layout resource identifiers; the adapters here inflate adapter_image_media_item,
 * list_item_selected_media and picture_prompt_dialog.
 */
package com.brilezo.imageselector;

public abstract class R$layout {
    public static final int activity_media_selection = 2131558442;
    public static final int adapter_image_media_item = 2131558456;
    public static final int album_folder_item = 2131558460;
    public static final int layout_window_folder = 2131558595;
    public static final int list_item_selected_media = 2131558596;
    public static final int picture_prompt_dialog = 2131558674;
}

package com.brilezo.imageselector.listener;

import com.brilezo.imageselector.model.LocalMedia;

import java.util.List;

/**
 * Told which album was tapped in the FolderPopWindow. isAlbum is false for the folder that holds
 * every album's media.
 */
public interface OnAlbumItemClickListener {
    void onItemClick(int position, boolean isAlbum, long bucketId, String folderName, List<LocalMedia> images);
}

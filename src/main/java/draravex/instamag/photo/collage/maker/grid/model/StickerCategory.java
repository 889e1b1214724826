package draravex.instamag.photo.collage.maker.grid.model;

import java.util.ArrayList;

/**
 * One sticker pack of the other-version screens' sticker panel: a folder under filesDir/Sticker, by its name, with
 * the paths of its images.
 */
public class StickerCategory {
    private final String stickerName;
    private final ArrayList<String> stickerPathList;

    public StickerCategory(String stickerName, ArrayList<String> stickerPathList) {
        this.stickerName = stickerName;
        this.stickerPathList = stickerPathList;
    }

    public String getStickerName() {
        return stickerName;
    }

    public ArrayList<String> getStickerPathList() {
        return stickerPathList;
    }
}

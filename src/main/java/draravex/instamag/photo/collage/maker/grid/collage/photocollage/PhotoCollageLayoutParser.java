package draravex.instamag.photo.collage.maker.grid.collage.photocollage;

import draravex.instamag.photo.collage.maker.grid.collage.slant.SlantPhotoCollageLayout;

/**
 * Builds a new layout from the Info of another: the same cuts, lines, padding and radian.
 */
public class PhotoCollageLayoutParser {
    private PhotoCollageLayoutParser() {
    }

    public static PhotoCollageLayout parse(PhotoCollageLayout.Info info) {
        return SlantPhotoCollageLayout.fromInfo(info);
    }
}

package draravex.instamag.photo.collage.maker.grid.model;

/** One downloaded pattern: the path of its thumbnail and of the full picture. */
public class SubPattern {
    private final String thumb;
    private final String path;

    public SubPattern(String thumb, String path) {
        this.thumb = thumb;
        this.path = path;
    }

    public String getThumb() {
        return thumb;
    }

    public String getPath() {
        return path;
    }
}

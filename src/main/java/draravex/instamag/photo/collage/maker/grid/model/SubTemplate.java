package draravex.instamag.photo.collage.maker.grid.model;

/**
 * One PIP frame: the folder that holds it, its frame image (also its thumb), the shape the photo is cut to, its type
 * (0 square, 1 two wide by three high) and the id of its category.
 */
public class SubTemplate {
    private final String path;
    private final String framePath;
    private final String shapePath;
    private final int type;
    private final int categoryId;

    public SubTemplate(String path, String framePath, String shapePath, int type, int categoryId) {
        this.path = path;
        this.framePath = framePath;
        this.shapePath = shapePath;
        this.type = type;
        this.categoryId = categoryId;
    }

    public String getPath() {
        return path;
    }

    public String getFramePath() {
        return framePath;
    }

    public String getShapePath() {
        return shapePath;
    }

    public int getType() {
        return type;
    }

    public int getCategoryId() {
        return categoryId;
    }
}

package draravex.instamag.photo.collage.maker.grid.model;

/**
 * A film strip layout and its type: type 1 spaces its frames with LinearLayout margins, any other type with the
 * padding of the frames.
 */
public class FilmStrip {
    private final int layout;
    private final int type;

    public FilmStrip(int layout, int type) {
        this.layout = layout;
        this.type = type;
    }

    public int getLayout() {
        return layout;
    }

    public int getType() {
        return type;
    }
}

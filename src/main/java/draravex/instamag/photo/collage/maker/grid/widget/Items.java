/*
 * Holds a title set once in the constructor and read back through getText.
 */
package draravex.instamag.photo.collage.maker.grid.widget;

public class Items {
    private String title;

    public Items(String title) {
        this.title = title;
    }

    public String getText() {
        return title;
    }
}

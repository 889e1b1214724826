package draravex.instamag.photo.collage.maker.grid.model;

import java.util.ArrayList;
import java.util.List;

/**
 * A category of PIP frames: its position in the category list, its folder name and its frames.
 */
public class Template {
    private final int id;
    private final String name;
    private final List<SubTemplate> subTemplates = new ArrayList<>();

    public Template(int id, String name) {
        this.id = id;
        this.name = name;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public List<SubTemplate> getSubTemplates() {
        return subTemplates;
    }
}

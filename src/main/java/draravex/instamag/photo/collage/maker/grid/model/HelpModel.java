/*
 * Pairs a help video Uri with its title; both are fixed at construction, since the class has no
 * setters.
 */
package draravex.instamag.photo.collage.maker.grid.model;

import android.net.Uri;

public class HelpModel {
    Uri helpVideoPath;
    String helpTittle;

    public HelpModel(Uri helpVideoPath, String helpTittle) {
        this.helpVideoPath = helpVideoPath;
        this.helpTittle = helpTittle;
    }

    public String getHelpTittle() {
        return helpTittle;
    }

    public Uri getHelpVideoPath() {
        return helpVideoPath;
    }


}

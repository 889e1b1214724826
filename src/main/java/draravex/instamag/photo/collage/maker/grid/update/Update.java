/*
 * Holds one version/priority entry from the remote update list; the Gson annotations map the JSON
 * names, and UpdateUtils builds instances directly through the two-argument constructor.
 */
package draravex.instamag.photo.collage.maker.grid.update;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Update {

    @SerializedName("version")
    @Expose
    private int version;

    @SerializedName("updatePriority")
    @Expose
    private int updatePriority;

    public Update() {
    }

    public Update(int version, int updatePriority) {
        this.version = version;
        this.updatePriority = updatePriority;
    }

    public Integer getUpdatePriority() {
        return updatePriority;
    }

    public int getVersion() {
        return version;
    }
}

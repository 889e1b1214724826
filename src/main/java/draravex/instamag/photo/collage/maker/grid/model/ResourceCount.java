/*
 * Gson-mapped pair of a directory name and its count, read from the JSON keys directory_name and
 * NoOfCount.
 */
package draravex.instamag.photo.collage.maker.grid.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ResourceCount {

    @SerializedName("directory_name")
    @Expose
    private String directoryName;
    /**
     * The boxed Integer stays null when the key is absent or null in the JSON.
     */
    @SerializedName("NoOfCount")
    @Expose
    private Integer noOfCount;

    public String getDirectoryName() {
        return directoryName;
    }

    public void setDirectoryName(String directoryName) {
        this.directoryName = directoryName;
    }

    public Integer getNoOfCount() {
        return noOfCount;
    }

    public void setNoOfCount(Integer noOfCount) {
        this.noOfCount = noOfCount;
    }

}

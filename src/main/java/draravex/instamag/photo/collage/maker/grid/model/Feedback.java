/*
 * Holds one feedback issue string plus a selected flag; the flag starts false and only setSelected
 * changes it.
 */
package draravex.instamag.photo.collage.maker.grid.model;

public class Feedback {
    String issue;
    boolean isSelected=false;

    public Feedback(String issue){
        this.issue=issue;
    }
    public String getIssue() {
        return issue;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setIssue(String issue) {
        this.issue = issue;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }
}

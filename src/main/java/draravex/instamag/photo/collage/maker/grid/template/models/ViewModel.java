/*
 * Keeps the list of selected images in a LiveData, so that lifecycle-bound observers receive each
 * new list.
 */
package draravex.instamag.photo.collage.maker.grid.template.models;

import androidx.lifecycle.MutableLiveData;

import java.util.List;

public class ViewModel extends androidx.lifecycle.ViewModel {

    MutableLiveData<List<ImageSelectModel>> imageSelectList ;


    public ViewModel() {
        this.imageSelectList = new MutableLiveData<>();

    }

    public MutableLiveData<List<ImageSelectModel>> getImageSelectList() {
        return this.imageSelectList;
    }

    public void setImageSelectList(List<ImageSelectModel> list) {
        // setValue has to run on the main thread, and observers get the list when they are next
        // active.
        this.imageSelectList.setValue(list);
    }

}

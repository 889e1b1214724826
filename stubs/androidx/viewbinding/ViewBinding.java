// Stand-in for androidx.viewbinding (not served here): the ViewBinding type and the child lookup
// that the hand-written bindings in databinding/ call.
package androidx.viewbinding;

import android.view.View;

/** A class that holds the views of one layout. */
public interface ViewBinding {
    View getRoot();
}

/*
 * Wraps a RelativeLayout root and its two ImageView children, colorIv and selector, which bind
 * finds by id. The constructor is private, so bind is the only way to get an instance. It fails
 * with a NullPointerException naming the first id it cannot find.
 */
package draravex.instamag.photo.collage.maker.grid.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import draravex.instamag.photo.collage.maker.grid.R;

public final class ItemColorBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView colorIv;

  @NonNull
  public final ImageView selector;

  private ItemColorBinding(@NonNull RelativeLayout rootView, @NonNull ImageView colorIv,
      @NonNull ImageView selector) {
    this.rootView = rootView;
    this.colorIv = colorIv;
    this.selector = selector;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemColorBinding bind(@NonNull View rootView) {
    int id;
    // Each failed lookup breaks out of this labeled block with id still holding the id that
    // failed, so one shared throw reports it. If colorIv is found but selector is not, the message
    // names R.id.selector.
    missingId: {
      id = R.id.colorIv;
      ImageView colorIv = ViewBindings.findChildViewById(rootView, id);
      if (colorIv == null) {
        break missingId;
      }

      id = R.id.selector;
      ImageView selector = ViewBindings.findChildViewById(rootView, id);
      if (selector == null) {
        break missingId;
      }

      return new ItemColorBinding((RelativeLayout) rootView, colorIv, selector);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

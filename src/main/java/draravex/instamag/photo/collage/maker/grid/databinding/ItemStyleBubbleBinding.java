/*
 * Binds a LinearLayout root to two ImageView children: the view with id font_item, exposed as
 * fontItem, and ivBorder. bind casts the root to LinearLayout, so passing a view of another type
 * throws ClassCastException once both children are found.
 */
package draravex.instamag.photo.collage.maker.grid.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import draravex.instamag.photo.collage.maker.grid.R;

public final class ItemStyleBubbleBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView fontItem;

  @NonNull
  public final ImageView ivBorder;

  private ItemStyleBubbleBinding(@NonNull LinearLayout rootView, @NonNull ImageView fontItem,
      @NonNull ImageView ivBorder) {
    this.rootView = rootView;
    this.fontItem = fontItem;
    this.ivBorder = ivBorder;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemStyleBubbleBinding bind(@NonNull View rootView) {
    int id;
    // A missing child breaks out here with id left at that child's id, so if font_item is absent
    // the message names it and ivBorder is never looked up.
    missingId: {
      id = R.id.font_item;
      ImageView fontItem = ViewBindings.findChildViewById(rootView, id);
      if (fontItem == null) {
        break missingId;
      }

      id = R.id.ivBorder;
      ImageView ivBorder = ViewBindings.findChildViewById(rootView, id);
      if (ivBorder == null) {
        break missingId;
      }

      return new ItemStyleBubbleBinding((LinearLayout) rootView, fontItem, ivBorder);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Holds a RelativeLayout root and three ImageView children, ivColor, ivNone and ivSelect. The
 * instance comes either from inflating item_color_palette and binding it, or from binding a view
 * that is already inflated. inflate always goes through bind, so both paths run the same lookups
 * and throw the same NullPointerException when an id is missing.
 */
package draravex.instamag.photo.collage.maker.grid.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import draravex.instamag.photo.collage.maker.grid.R;

public final class ItemColorPaletteBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView ivColor;

  @NonNull
  public final ImageView ivNone;

  @NonNull
  public final ImageView ivSelect;

  private ItemColorPaletteBinding(@NonNull RelativeLayout rootView, @NonNull ImageView ivColor,
      @NonNull ImageView ivNone, @NonNull ImageView ivSelect) {
    this.rootView = rootView;
    this.ivColor = ivColor;
    this.ivNone = ivNone;
    this.ivSelect = ivSelect;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * parent may be null only when attachToParent is false; otherwise parent.addView is called on
   * it.
   */
  @NonNull
  public static ItemColorPaletteBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false returns the layout's own root rather than parent, which is
    // the view bind needs; attaching is then done by hand on the next lines.
    View root = inflater.inflate(R.layout.item_color_palette, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemColorPaletteBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run in the order ivColor, ivNone, ivSelect, and the first one that comes back null
    // decides which id the error names.
    missingId: {
      id = R.id.ivColor;
      ImageView ivColor = ViewBindings.findChildViewById(rootView, id);
      if (ivColor == null) {
        break missingId;
      }

      id = R.id.ivNone;
      ImageView ivNone = ViewBindings.findChildViewById(rootView, id);
      if (ivNone == null) {
        break missingId;
      }

      id = R.id.ivSelect;
      ImageView ivSelect = ViewBindings.findChildViewById(rootView, id);
      if (ivSelect == null) {
        break missingId;
      }

      return new ItemColorPaletteBinding((RelativeLayout) rootView, ivColor, ivNone, ivSelect);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

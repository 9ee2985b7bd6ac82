/*
 * Wraps the item_character layout's avatar image and three text views in one object. inflate
 * builds the tree and passes it to bind, which checks the four children in a fixed order and
 * throws on the first that is missing. A binding is returned only when all four lookups succeed,
 * so no public field is ever null. The root must be a LinearLayout, since bind casts it to one.
 */
package ru.gallanor.tai.legacy.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ru.gallanor.tai.legacy.R;

public final class ItemCharacterBinding implements ViewBinding {
  /**
   * Root of the item tree, returned by getRoot.
   */
  private final LinearLayout rootView;

  public final ImageView ivAvatar;

  public final TextView tvCategoryBadge;

  public final TextView tvCharacterDesc;

  public final TextView tvCharacterName;

  private ItemCharacterBinding(LinearLayout rootView, ImageView ivAvatar,
      TextView tvCategoryBadge, TextView tvCharacterDesc, TextView tvCharacterName) {
    this.rootView = rootView;
    this.ivAvatar = ivAvatar;
    this.tvCategoryBadge = tvCategoryBadge;
    this.tvCharacterDesc = tvCharacterDesc;
    this.tvCharacterName = tvCharacterName;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemCharacterBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent given, the root is inflated without container layout params and stays
    // detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemCharacterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is kept separate from inflating so that both paths go through bind. A true
    // attachToParent with a null parent throws at addView.
    View root = inflater.inflate(R.layout.item_character, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemCharacterBinding bind(@NonNull View rootView) {
    // Each lookup stores its id first so a missing view can be reported by name.
    int id;
    // Any null lookup breaks out of this block before the constructor runs, leaving id set to the
    // view that is missing.
    missingId: {
      id = R.id.ivAvatar;
      ImageView ivAvatar = ViewBindings.findChildViewById(rootView, id);
      if (ivAvatar == null) {
        break missingId;
      }

      id = R.id.tvCategoryBadge;
      TextView tvCategoryBadge = ViewBindings.findChildViewById(rootView, id);
      if (tvCategoryBadge == null) {
        break missingId;
      }

      id = R.id.tvCharacterDesc;
      TextView tvCharacterDesc = ViewBindings.findChildViewById(rootView, id);
      if (tvCharacterDesc == null) {
        break missingId;
      }

      id = R.id.tvCharacterName;
      TextView tvCharacterName = ViewBindings.findChildViewById(rootView, id);
      if (tvCharacterName == null) {
        break missingId;
      }

      // A root that is not a LinearLayout fails here with ClassCastException, after all four
      // children were found.
      return new ItemCharacterBinding((LinearLayout) rootView, ivAvatar, tvCategoryBadge,
          tvCharacterDesc, tvCharacterName);
    }
    // Example: if tvCharacterDesc is missing, the avatar and category badge lookups pass, id
    // becomes R.id.tvCharacterDesc, and its resource name goes into the exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

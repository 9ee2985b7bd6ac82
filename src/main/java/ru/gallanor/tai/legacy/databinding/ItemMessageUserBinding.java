/*
 * Wraps the item_message_user layout, a LinearLayout root with two text views, in one object.
 * inflate builds the tree and hands it to bind. bind requires both children, returns a binding
 * only when both are found, and otherwise throws naming the missing one.
 */
package ru.gallanor.tai.legacy.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ru.gallanor.tai.legacy.R;

public final class ItemMessageUserBinding implements ViewBinding {
  /**
   * Root of the user message item, returned by getRoot.
   */
  private final LinearLayout rootView;

  public final TextView tvUserContent;

  public final TextView tvUserTime;

  private ItemMessageUserBinding(LinearLayout rootView, TextView tvUserContent,
      TextView tvUserTime) {
    this.rootView = rootView;
    this.tvUserContent = tvUserContent;
    this.tvUserTime = tvUserTime;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemMessageUserBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemMessageUserBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used only for layout params here, and adding to it below needs a non-null
    // parent.
    View root = inflater.inflate(R.layout.item_message_user, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemMessageUserBinding bind(@NonNull View rootView) {
    // Each lookup stores its id first so a missing view can be reported by name.
    int id;
    // A failed lookup breaks out of this block with id set to the view that was not found.
    missingId: {
      id = R.id.tvUserContent;
      TextView tvUserContent = ViewBindings.findChildViewById(rootView, id);
      if (tvUserContent == null) {
        break missingId;
      }

      id = R.id.tvUserTime;
      TextView tvUserTime = ViewBindings.findChildViewById(rootView, id);
      if (tvUserTime == null) {
        break missingId;
      }

      // The root cast throws if the view given to bind is not a LinearLayout.
      return new ItemMessageUserBinding((LinearLayout) rootView, tvUserContent, tvUserTime);
    }
    // Example: if tvUserContent is missing, the lookup for tvUserTime never runs, and the message
    // names tvUserContent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Wraps the item_message_assistant layout's three text views and its LinearLayout root in one
 * object. inflate creates the tree and always passes it to bind. bind finds each text view by id
 * in order and throws on the first that is missing, so a returned binding has all three fields
 * set. Callers fill the text views and place getRoot in their UI.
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

public final class ItemMessageAssistantBinding implements ViewBinding {
  /**
   * Root view of the assistant item, exposed through getRoot.
   */
  private final LinearLayout rootView;

  public final TextView tvAssistantContent;

  public final TextView tvAssistantName;

  public final TextView tvAssistantTime;

  private ItemMessageAssistantBinding(LinearLayout rootView, TextView tvAssistantContent,
      TextView tvAssistantName, TextView tvAssistantTime) {
    this.rootView = rootView;
    this.tvAssistantContent = tvAssistantContent;
    this.tvAssistantName = tvAssistantName;
    this.tvAssistantTime = tvAssistantTime;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemMessageAssistantBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent means the root is inflated without container layout params and is not
    // attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemMessageAssistantBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent, when given, supplies layout params during inflation. It is only attached when
    // attachToParent is true, which then requires a non-null parent.
    View root = inflater.inflate(R.layout.item_message_assistant, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemMessageAssistantBinding bind(@NonNull View rootView) {
    // Each lookup stores its id first so a missing view can be reported by name.
    int id;
    // The labeled block lets each failed lookup skip the constructor, with id left on the failing
    // resource.
    missingId: {
      id = R.id.tvAssistantContent;
      TextView tvAssistantContent = ViewBindings.findChildViewById(rootView, id);
      if (tvAssistantContent == null) {
        break missingId;
      }

      id = R.id.tvAssistantName;
      TextView tvAssistantName = ViewBindings.findChildViewById(rootView, id);
      if (tvAssistantName == null) {
        break missingId;
      }

      id = R.id.tvAssistantTime;
      TextView tvAssistantTime = ViewBindings.findChildViewById(rootView, id);
      if (tvAssistantTime == null) {
        break missingId;
      }

      // The cast requires the view passed to bind to be a LinearLayout.
      return new ItemMessageAssistantBinding((LinearLayout) rootView, tvAssistantContent,
          tvAssistantName, tvAssistantTime);
    }
    // Example: if only tvAssistantTime is missing, id still holds its resource, so the message
    // names that view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

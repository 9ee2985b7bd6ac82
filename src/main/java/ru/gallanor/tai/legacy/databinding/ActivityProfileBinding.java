/*
 * Wraps the activity_profile layout in one object that holds its root and seven child views (two
 * buttons and five text views). The inflate overloads build the view tree and pass it to bind.
 * bind looks up each required child by id and returns a binding with all of them, or throws naming
 * the first id it cannot find. The root is cast to LinearLayout, so the layout's top element must
 * be one. Callers read the public view fields once inflate or bind returns, and use getRoot for
 * the tree itself.
 */
package ru.gallanor.tai.legacy.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ru.gallanor.tai.legacy.R;

public final class ActivityProfileBinding implements ViewBinding {
  /**
   * Top view of the tree, reachable from outside only through getRoot.
   */
  private final LinearLayout rootView;

  public final Button btnLogout;

  public final Button btnProfileBack;

  public final TextView tvProfileRCoins;

  public final TextView tvProfileTickets;

  public final TextView tvProfileUserId;

  public final TextView tvProfileUsername;

  public final TextView tvSubscriptionBadge;

  private ActivityProfileBinding(LinearLayout rootView, Button btnLogout, Button btnProfileBack,
      TextView tvProfileRCoins, TextView tvProfileTickets, TextView tvProfileUserId,
      TextView tvProfileUsername, TextView tvSubscriptionBadge) {
    this.rootView = rootView;
    this.btnLogout = btnLogout;
    this.btnProfileBack = btnProfileBack;
    this.tvProfileRCoins = tvProfileRCoins;
    this.tvProfileTickets = tvProfileTickets;
    this.tvProfileUserId = tvProfileUserId;
    this.tvProfileUsername = tvProfileUsername;
    this.tvSubscriptionBadge = tvSubscriptionBadge;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityProfileBinding inflate(@NonNull LayoutInflater inflater) {
    // Passing a null parent means the root gets no layout params from a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityProfileBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with false here still lets parent supply layout params for the root, while
    // attaching is done explicitly below. When attachToParent is true, parent must be non-null or
    // addView fails.
    View root = inflater.inflate(R.layout.activity_profile, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityProfileBinding bind(@NonNull View rootView) {
    // Each lookup stores its id first so a missing view can be reported by name.
    int id;
    // The labeled block lets any failed lookup skip the constructor and jump to the error path,
    // with id still holding the resource that was not found.
    missingId: {
      id = R.id.btnLogout;
      Button btnLogout = ViewBindings.findChildViewById(rootView, id);
      if (btnLogout == null) {
        break missingId;
      }

      id = R.id.btnProfileBack;
      Button btnProfileBack = ViewBindings.findChildViewById(rootView, id);
      if (btnProfileBack == null) {
        break missingId;
      }

      id = R.id.tvProfileRCoins;
      TextView tvProfileRCoins = ViewBindings.findChildViewById(rootView, id);
      if (tvProfileRCoins == null) {
        break missingId;
      }

      id = R.id.tvProfileTickets;
      TextView tvProfileTickets = ViewBindings.findChildViewById(rootView, id);
      if (tvProfileTickets == null) {
        break missingId;
      }

      id = R.id.tvProfileUserId;
      TextView tvProfileUserId = ViewBindings.findChildViewById(rootView, id);
      if (tvProfileUserId == null) {
        break missingId;
      }

      id = R.id.tvProfileUsername;
      TextView tvProfileUsername = ViewBindings.findChildViewById(rootView, id);
      if (tvProfileUsername == null) {
        break missingId;
      }

      id = R.id.tvSubscriptionBadge;
      TextView tvSubscriptionBadge = ViewBindings.findChildViewById(rootView, id);
      if (tvSubscriptionBadge == null) {
        break missingId;
      }

      // This cast throws ClassCastException if the view passed to bind is not a LinearLayout.
      return new ActivityProfileBinding((LinearLayout) rootView, btnLogout, btnProfileBack,
          tvProfileRCoins, tvProfileTickets, tvProfileUserId, tvProfileUsername,
          tvSubscriptionBadge);
    }
    // Example: if btnProfileBack is absent, id still holds R.id.btnProfileBack, so getResourceName
    // returns its full package:type/name string for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

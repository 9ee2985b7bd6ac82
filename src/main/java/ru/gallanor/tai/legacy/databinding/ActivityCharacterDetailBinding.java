/*
 * Binds the character detail layout to typed fields, so callers reach its two buttons, avatar
 * image and three text views without looking them up. Both inflate overloads build the view tree
 * and pass it to bind. bind is the only caller of the private constructor. bind either returns a
 * binding with every field set or throws, so no caller ever holds a binding with a null view.
 */
package ru.gallanor.tai.legacy.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ru.gallanor.tai.legacy.R;

public final class ActivityCharacterDetailBinding implements ViewBinding {
    /**
     * getRoot returns this view; bind casts the passed view to ScrollView, so a root of another
     * type throws ClassCastException even when every child view was found.
     */
    private final ScrollView rootView;

    public final Button btnDetailBack;
    public final Button btnStartChat;
    public final ImageView ivDetailAvatar;
    public final TextView tvDetailAuthor;
    public final TextView tvDetailDescription;
    public final TextView tvDetailName;

    private ActivityCharacterDetailBinding(ScrollView rootView, Button btnDetailBack,
            Button btnStartChat, ImageView ivDetailAvatar, TextView tvDetailAuthor,
            TextView tvDetailDescription, TextView tvDetailName) {
        this.rootView = rootView;
        this.btnDetailBack = btnDetailBack;
        this.btnStartChat = btnStartChat;
        this.ivDetailAvatar = ivDetailAvatar;
        this.tvDetailAuthor = tvDetailAuthor;
        this.tvDetailDescription = tvDetailDescription;
        this.tvDetailName = tvDetailName;
    }

    @Override
    @NonNull
    public ScrollView getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityCharacterDetailBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityCharacterDetailBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Passing the parent with attach set to false lets the root take layout parameters from
        // that parent without joining it; attaching happens separately below.
        View root = inflater.inflate(R.layout.activity_character_detail, parent, false);
        if (attachToParent) {
            // A true attachToParent needs a non-null parent, since addView is called on it
            // directly and would throw NullPointerException on null.
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityCharacterDetailBinding bind(@NonNull View rootView) {
        int id;
        // The loop body runs once, and each break jumps past the return with id still holding the
        // view that was not found, so the first absent view in this lookup order is the one
        // reported.
        do {
        id = R.id.btnDetailBack;
        Button btnDetailBack = ViewBindings.findChildViewById(rootView, id);
        if (btnDetailBack == null) break;
        id = R.id.btnStartChat;
        Button btnStartChat = ViewBindings.findChildViewById(rootView, id);
        if (btnStartChat == null) break;
        id = R.id.ivDetailAvatar;
        ImageView ivDetailAvatar = ViewBindings.findChildViewById(rootView, id);
        if (ivDetailAvatar == null) break;
        id = R.id.tvDetailAuthor;
        TextView tvDetailAuthor = ViewBindings.findChildViewById(rootView, id);
        if (tvDetailAuthor == null) break;
        id = R.id.tvDetailDescription;
        TextView tvDetailDescription = ViewBindings.findChildViewById(rootView, id);
        if (tvDetailDescription == null) break;
        id = R.id.tvDetailName;
        TextView tvDetailName = ViewBindings.findChildViewById(rootView, id);
        if (tvDetailName == null) break;

        return new ActivityCharacterDetailBinding((ScrollView) rootView, btnDetailBack,
                btnStartChat, ivDetailAvatar, tvDetailAuthor, tvDetailDescription, tvDetailName);
        } while (false);

        // getResourceName throws Resources.NotFoundException instead if the id cannot be resolved,
        // so the caller then sees that exception rather than the message below.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}

/*
 * Binds the chat screen layout to typed fields: three buttons, a loading bar, the message input,
 * the avatar image, a typing indicator container and its text, the message list and two header
 * text views. inflate creates the view tree and bind resolves each required view by id. The
 * private constructor is reached only through bind, which fails before returning if any view is
 * absent. A returned binding therefore has all eleven fields set, and they stay fixed for its
 * lifetime.
 */
package ru.gallanor.tai.legacy.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ru.gallanor.tai.legacy.R;

public final class ActivityChatBinding implements ViewBinding {
    /**
     * Kept private and exposed only through getRoot, whose return type is LinearLayout rather than
     * plain View, so callers need no cast.
     */
    private final LinearLayout rootView;

    public final Button btnBack;
    public final Button btnCharacterInfo;
    public final Button btnSend;
    public final ProgressBar chatLoadingBar;
    public final EditText etMessageInput;
    public final ImageView ivChatAvatar;
    public final LinearLayout llTypingIndicator;
    public final RecyclerView rvMessages;
    public final TextView tvChatName;
    public final TextView tvChatStatus;
    public final TextView tvTypingText;

    private ActivityChatBinding(LinearLayout rootView, Button btnBack, Button btnCharacterInfo,
            Button btnSend, ProgressBar chatLoadingBar, EditText etMessageInput,
            ImageView ivChatAvatar, LinearLayout llTypingIndicator,
            RecyclerView rvMessages, TextView tvChatName, TextView tvChatStatus,
            TextView tvTypingText) {
        this.rootView = rootView;
        this.btnBack = btnBack;
        this.btnCharacterInfo = btnCharacterInfo;
        this.btnSend = btnSend;
        this.chatLoadingBar = chatLoadingBar;
        this.etMessageInput = etMessageInput;
        this.ivChatAvatar = ivChatAvatar;
        this.llTypingIndicator = llTypingIndicator;
        this.rvMessages = rvMessages;
        this.tvChatName = tvChatName;
        this.tvChatStatus = tvChatStatus;
        this.tvTypingText = tvTypingText;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityChatBinding inflate(@NonNull LayoutInflater inflater) {
        // Passes no parent and no attach, so the root gets no layout parameters from a container;
        // callers typically hand getRoot to setContentView.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityChatBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent goes in only as a source of layout parameters, while the attach flag is
        // false, so the later addView is the only place the root joins the parent.
        View root = inflater.inflate(R.layout.activity_chat, parent, false);
        if (attachToParent) {
            // Reached only when attachToParent is true, and then parent must not be null, or this
            // call throws NullPointerException before bind runs.
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityChatBinding bind(@NonNull View rootView) {
        int id;
        // Breaking out of this single-pass loop leaves id set to the view just searched for, which
        // the code after the loop turns into the error message.
        do {
        id = R.id.btnBack;
        Button btnBack = ViewBindings.findChildViewById(rootView, id);
        if (btnBack == null) break;
        id = R.id.btnCharacterInfo;
        Button btnCharacterInfo = ViewBindings.findChildViewById(rootView, id);
        if (btnCharacterInfo == null) break;
        id = R.id.btnSend;
        Button btnSend = ViewBindings.findChildViewById(rootView, id);
        if (btnSend == null) break;
        id = R.id.chatLoadingBar;
        ProgressBar chatLoadingBar = ViewBindings.findChildViewById(rootView, id);
        if (chatLoadingBar == null) break;
        id = R.id.etMessageInput;
        EditText etMessageInput = ViewBindings.findChildViewById(rootView, id);
        if (etMessageInput == null) break;
        id = R.id.ivChatAvatar;
        ImageView ivChatAvatar = ViewBindings.findChildViewById(rootView, id);
        if (ivChatAvatar == null) break;
        id = R.id.llTypingIndicator;
        LinearLayout llTypingIndicator = ViewBindings.findChildViewById(rootView, id);
        if (llTypingIndicator == null) break;
        id = R.id.rvMessages;
        RecyclerView rvMessages = ViewBindings.findChildViewById(rootView, id);
        if (rvMessages == null) break;
        id = R.id.tvChatName;
        TextView tvChatName = ViewBindings.findChildViewById(rootView, id);
        if (tvChatName == null) break;
        id = R.id.tvChatStatus;
        TextView tvChatStatus = ViewBindings.findChildViewById(rootView, id);
        if (tvChatStatus == null) break;
        id = R.id.tvTypingText;
        TextView tvTypingText = ViewBindings.findChildViewById(rootView, id);
        if (tvTypingText == null) break;

        // The cast can still fail with ClassCastException if the view passed to bind is not a
        // LinearLayout, though all children were found.
        return new ActivityChatBinding((LinearLayout) rootView, btnBack, btnCharacterInfo,
                btnSend, chatLoadingBar, etMessageInput, ivChatAvatar, llTypingIndicator,
                rvMessages, tvChatName, tvChatStatus, tvTypingText);
        } while (false);

        // getResourceName gives the full package:type/entry form, for example
        // ru.gallanor.tai.legacy:id/btnSend when btnSend is absent.
        String missingId = rootView.getResources().getResourceName(id);
        // No partial binding escapes: a missing view ends bind with this exception and nothing is
        // constructed.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}

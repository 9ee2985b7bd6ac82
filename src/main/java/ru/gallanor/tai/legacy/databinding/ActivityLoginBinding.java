/*
 * Binds the two-step login layout to typed fields. These are the step one and step two containers,
 * the identifier and code inputs, four buttons, a progress bar, and the hint and error texts.
 * Either inflate overload produces the view tree and then defers to bind. bind checks each
 * required id in turn and builds the binding only when all eleven views are present. Otherwise it
 * throws, so a caller never receives a binding with a null field.
 */
package ru.gallanor.tai.legacy.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ru.gallanor.tai.legacy.R;

public final class ActivityLoginBinding implements ViewBinding {
    /**
     * Root of the login layout, returned typed by getRoot; bind casts to ScrollView, and a
     * different root type fails there with ClassCastException.
     */
    private final ScrollView rootView;

    public final Button btnBackToStep1;
    public final Button btnOpenTelegramBot;
    public final Button btnRequestCode;
    public final Button btnVerifyCode;
    public final EditText etAuthCode;
    public final EditText etTelegramId;
    public final ProgressBar loginProgressBar;
    public final LinearLayout step1Layout;
    public final LinearLayout step2Layout;
    public final TextView tvCodeHint;
    public final TextView tvLoginError;

    private ActivityLoginBinding(ScrollView rootView, Button btnBackToStep1,
            Button btnOpenTelegramBot, Button btnRequestCode, Button btnVerifyCode,
            EditText etAuthCode, EditText etTelegramId,
            ProgressBar loginProgressBar, LinearLayout step1Layout,
            LinearLayout step2Layout, TextView tvCodeHint, TextView tvLoginError) {
        this.rootView = rootView;
        this.btnBackToStep1 = btnBackToStep1;
        this.btnOpenTelegramBot = btnOpenTelegramBot;
        this.btnRequestCode = btnRequestCode;
        this.btnVerifyCode = btnVerifyCode;
        this.etAuthCode = etAuthCode;
        this.etTelegramId = etTelegramId;
        this.loginProgressBar = loginProgressBar;
        this.step1Layout = step1Layout;
        this.step2Layout = step2Layout;
        this.tvCodeHint = tvCodeHint;
        this.tvLoginError = tvLoginError;
    }

    @Override
    @NonNull
    public ScrollView getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityLoginBinding inflate(@NonNull LayoutInflater inflater) {
        // Shorthand for inflate with a null parent and no attach, suited to a view handed to
        // setContentView.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityLoginBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflating with attach false, while still passing parent, lets the root get layout
        // parameters from parent, and the attach step stays under this method's control.
        View root = inflater.inflate(R.layout.activity_login, parent, false);
        if (attachToParent) {
            // With attachToParent true, parent must be non-null; a null parent makes addView throw
            // NullPointerException.
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityLoginBinding bind(@NonNull View rootView) {
        int id;
        // The do/while(false) acts as a single block that break can leave early; whichever lookup
        // fails first decides the value of id used after the loop.
        do {
        id = R.id.btnBackToStep1;
        Button btnBackToStep1 = ViewBindings.findChildViewById(rootView, id);
        if (btnBackToStep1 == null) break;
        id = R.id.btnOpenTelegramBot;
        Button btnOpenTelegramBot = ViewBindings.findChildViewById(rootView, id);
        if (btnOpenTelegramBot == null) break;
        id = R.id.btnRequestCode;
        Button btnRequestCode = ViewBindings.findChildViewById(rootView, id);
        if (btnRequestCode == null) break;
        id = R.id.btnVerifyCode;
        Button btnVerifyCode = ViewBindings.findChildViewById(rootView, id);
        if (btnVerifyCode == null) break;
        id = R.id.etAuthCode;
        EditText etAuthCode = ViewBindings.findChildViewById(rootView, id);
        if (etAuthCode == null) break;
        id = R.id.etTelegramId;
        EditText etTelegramId = ViewBindings.findChildViewById(rootView, id);
        if (etTelegramId == null) break;
        id = R.id.loginProgressBar;
        ProgressBar loginProgressBar = ViewBindings.findChildViewById(rootView, id);
        if (loginProgressBar == null) break;
        id = R.id.step1Layout;
        LinearLayout step1Layout = ViewBindings.findChildViewById(rootView, id);
        if (step1Layout == null) break;
        id = R.id.step2Layout;
        LinearLayout step2Layout = ViewBindings.findChildViewById(rootView, id);
        if (step2Layout == null) break;
        id = R.id.tvCodeHint;
        TextView tvCodeHint = ViewBindings.findChildViewById(rootView, id);
        if (tvCodeHint == null) break;
        id = R.id.tvLoginError;
        TextView tvLoginError = ViewBindings.findChildViewById(rootView, id);
        if (tvLoginError == null) break;

        // Reached only when all eleven lookups found a view, so every constructor argument is
        // non-null.
        return new ActivityLoginBinding((ScrollView) rootView, btnBackToStep1, btnOpenTelegramBot,
                btnRequestCode, btnVerifyCode, etAuthCode, etTelegramId, loginProgressBar,
                step1Layout, step2Layout, tvCodeHint, tvLoginError);
        } while (false);

        // The message names the view, for example "Missing required view with ID:
        // ru.gallanor.tai.legacy:id/etAuthCode".
        String missingId = rootView.getResources().getResourceName(id);
        // bind does not retry or fall back: one absent view in the inflated tree makes it throw
        // here.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}

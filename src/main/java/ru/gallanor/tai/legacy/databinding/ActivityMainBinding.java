/*
 * Binds the main list screen layout to typed fields. These are the profile and two tab buttons,
 * the search input, a progress bar, the character list inside a swipe-to-refresh container, an
 * empty-state text and a coins badge. inflate creates the view tree and bind resolves every
 * required view by id. The private constructor runs only after all nine lookups succeed. Callers
 * get either a complete binding or an exception naming the first missing view.
 */
package ru.gallanor.tai.legacy.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ru.gallanor.tai.legacy.R;

public final class ActivityMainBinding implements ViewBinding {
    /**
     * Returned by getRoot as a LinearLayout; bind casts the given view to that type, so another
     * root type throws ClassCastException.
     */
    private final LinearLayout rootView;

    public final Button btnProfile;
    public final Button btnTabCatalog;
    public final Button btnTabRecents;
    public final EditText etSearch;
    public final ProgressBar mainProgressBar;
    public final RecyclerView rvCharacters;
    public final SwipeRefreshLayout swipeRefresh;
    public final TextView tvEmptyState;
    public final TextView tvRCoinsBadge;

    private ActivityMainBinding(LinearLayout rootView, Button btnProfile, Button btnTabCatalog,
            Button btnTabRecents, EditText etSearch, ProgressBar mainProgressBar,
            RecyclerView rvCharacters, SwipeRefreshLayout swipeRefresh,
            TextView tvEmptyState, TextView tvRCoinsBadge) {
        this.rootView = rootView;
        this.btnProfile = btnProfile;
        this.btnTabCatalog = btnTabCatalog;
        this.btnTabRecents = btnTabRecents;
        this.etSearch = etSearch;
        this.mainProgressBar = mainProgressBar;
        this.rvCharacters = rvCharacters;
        this.swipeRefresh = swipeRefresh;
        this.tvEmptyState = tvEmptyState;
        this.tvRCoinsBadge = tvRCoinsBadge;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater) {
        // Uses no parent and no attach, the usual form for a view passed to setContentView.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Handing over the parent with attach false gives the root layout parameters from it
        // without attaching; attaching is left to the next step.
        View root = inflater.inflate(R.layout.activity_main, parent, false);
        if (attachToParent) {
            // Only runs for a true attachToParent, which needs a non-null parent or addView throws
            // NullPointerException.
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityMainBinding bind(@NonNull View rootView) {
        int id;
        // Each lookup stores its id before searching, so a break leaves id pointing at the view
        // that failed; later views are not searched.
        do {
        id = R.id.btnProfile;
        Button btnProfile = ViewBindings.findChildViewById(rootView, id);
        if (btnProfile == null) break;
        id = R.id.btnTabCatalog;
        Button btnTabCatalog = ViewBindings.findChildViewById(rootView, id);
        if (btnTabCatalog == null) break;
        id = R.id.btnTabRecents;
        Button btnTabRecents = ViewBindings.findChildViewById(rootView, id);
        if (btnTabRecents == null) break;
        id = R.id.etSearch;
        EditText etSearch = ViewBindings.findChildViewById(rootView, id);
        if (etSearch == null) break;
        id = R.id.mainProgressBar;
        ProgressBar mainProgressBar = ViewBindings.findChildViewById(rootView, id);
        if (mainProgressBar == null) break;
        id = R.id.rvCharacters;
        RecyclerView rvCharacters = ViewBindings.findChildViewById(rootView, id);
        if (rvCharacters == null) break;
        id = R.id.swipeRefresh;
        SwipeRefreshLayout swipeRefresh = ViewBindings.findChildViewById(rootView, id);
        if (swipeRefresh == null) break;
        id = R.id.tvEmptyState;
        TextView tvEmptyState = ViewBindings.findChildViewById(rootView, id);
        if (tvEmptyState == null) break;
        id = R.id.tvRCoinsBadge;
        TextView tvRCoinsBadge = ViewBindings.findChildViewById(rootView, id);
        if (tvRCoinsBadge == null) break;

        // All nine views were found at this point, and the binding keeps them in final fields for
        // its whole lifetime.
        return new ActivityMainBinding((LinearLayout) rootView, btnProfile, btnTabCatalog,
                btnTabRecents, etSearch, mainProgressBar, rvCharacters, swipeRefresh,
                tvEmptyState, tvRCoinsBadge);
        } while (false);

        // Reached only through break. It names the first missing view in lookup order, for example
        // ru.gallanor.tai.legacy:id/tvRCoinsBadge.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}

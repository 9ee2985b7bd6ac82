// Stand-in for androidx.viewbinding.ViewBinding (no registry here serves androidx.databinding:viewbinding):
// only the member that the generated binding classes in ru.gallanor.tai.legacy.databinding use.
package androidx.viewbinding;

import android.view.View;
import androidx.annotation.NonNull;

public interface ViewBinding {
    @NonNull
    View getRoot();
}

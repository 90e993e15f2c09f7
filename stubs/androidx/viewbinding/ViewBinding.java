// Stand-in for androidx.viewbinding (Android's build tools ship it; no registry here serves it).
package androidx.viewbinding;

import android.view.View;

public interface ViewBinding {
    View getRoot();
}

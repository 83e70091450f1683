// A small stand-in for the androidx.viewbinding library (not served here): the one type the
// generated binding implements.
package androidx.viewbinding;

import android.view.View;

import androidx.annotation.NonNull;

/** A generated view binding: its layout's root view. */
public interface ViewBinding {
    @NonNull
    View getRoot();
}

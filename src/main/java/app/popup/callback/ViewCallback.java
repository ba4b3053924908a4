/*
 * Single-method callback that receives an Android View, so a lambda can implement it.
 */
package app.popup.callback;

import android.view.View;

public interface ViewCallback {
    void onView(View view);
}

/*
 * The dispatcher's callbacks in the order they were added, the newest last.
 */
package unnamed;

import androidx.fragment.app.OnBackPressedCallback;

import java.util.ArrayList;

public final class OnBackPressedCallbackStack extends ArrayList<OnBackPressedCallback> {
}

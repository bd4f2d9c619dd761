/*
 * Declares name lookups that need an Android Context for each call.
 */
package app.dali.api;

import android.content.Context;

public interface NameResolver {
    boolean isNameTaken(Context context, String name);
    String resolveName(Context context, String name);
}

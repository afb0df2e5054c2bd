// Stand-in for an outside helper library that no registry serves: written from its callers here.
package com.viyatek.helper;

import android.content.Context;
import android.util.TypedValue;

/** Resolves a colour attribute of the context's theme. */
public class GetThemeColor {
    private final Context context;

    public GetThemeColor(Context context) {
        this.context = context;
    }

    public int get(int attr) {
        TypedValue value = new TypedValue();
        context.getTheme().resolveAttribute(attr, value, true);
        return value.resourceId != 0 ? context.getColor(value.resourceId) : value.data;
    }
}

// Stand-in for an outside helper library that no registry serves: written from its callers here.
package com.viyatek.helper;

import android.graphics.drawable.Drawable;
import androidx.core.graphics.drawable.DrawableCompat;

/** Gives back a tinted copy of a drawable. */
public class TintDrawableDiary {
    public static Drawable getTintedDrawable(Drawable drawable, int color) {
        Drawable tinted = DrawableCompat.wrap(drawable.mutate());
        DrawableCompat.setTint(tinted, color);
        return tinted;
    }
}

// Small stand-in for the chechezhi guide library (com.chechezhi.ui.guide): one guide page.
package com.chechezhi.ui.guide;

import android.graphics.drawable.Drawable;
import android.support.v4.app.Fragment;

/** A page shows mCustomFragment when set, else mBackground as a full-page image. */
public class SinglePage {
    public Drawable mBackground;
    public Fragment mCustomFragment;
}

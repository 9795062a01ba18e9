// Stand-in for the com.lee.wheel.widget library (not served): the vertical wheel, here the
// selectable list of TosGallery.
package com.lee.wheel.widget;

import android.content.Context;
import android.util.AttributeSet;

public class WheelView extends TosGallery {

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}

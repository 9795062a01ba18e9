/*
 * Makes PhotoView usable from XML layouts, since layout inflation calls the two-argument
 * constructor.
 */
package UCUX.APP.hxchat;

import android.content.Context;
import android.util.AttributeSet;

import uk.co.senab.photoview.PhotoView;

/**
 * The zoomable picture of the full-size chat image screen.
 */
public class HXPhotoView extends PhotoView {

    public HXPhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}

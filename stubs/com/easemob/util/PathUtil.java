// Stand-in for the IM SDK's path helper (com.easemob, not served): the chat image directory, under
// the running application's files dir (created on first use).
package com.easemob.util;

import android.app.ActivityThread;

import java.io.File;

public class PathUtil {
    private static final PathUtil INSTANCE = new PathUtil();

    public static PathUtil getInstance() {
        return INSTANCE;
    }

    public File getImagePath() {
        File dir = new File(ActivityThread.currentApplication().getFilesDir(), "chat/image");
        dir.mkdirs();
        return dir;
    }
}

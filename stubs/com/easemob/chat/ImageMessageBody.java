// Stand-in for the IM SDK (com.easemob, not served): an image message body; the thumbnail is the
// image itself.
package com.easemob.chat;

import java.io.File;

public class ImageMessageBody extends FileMessageBody {
    public ImageMessageBody(File imageFile) {
        super(imageFile);
    }

    public String getThumbnailUrl() {
        return getRemoteUrl();
    }
}

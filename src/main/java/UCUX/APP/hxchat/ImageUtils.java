/*
 * Maps a remote image URL to a path in the image directory from PathUtil, using the text after the
 * last slash as the file name; thumbnails get a "th" prefix.
 */
package UCUX.APP.hxchat;

import com.easemob.util.PathUtil;

public class ImageUtils{
  public static String getImagePath(String remoteUrl){
		// A null URL gives an empty path, not an exception.
		if (remoteUrl == null)
			return "";
		String imageName = remoteUrl.substring(remoteUrl.lastIndexOf("/") + 1, remoteUrl.length());
		String path = PathUtil.getInstance().getImagePath() + "/" + imageName;
		return path;
    }

    public static String getThumbnailImagePath(String thumbRemoteUrl){
        if (thumbRemoteUrl == null)
            return "";
        String thumbImageName = thumbRemoteUrl.substring(thumbRemoteUrl.lastIndexOf("/") + 1, thumbRemoteUrl.length());
        String path = PathUtil.getInstance().getImagePath() + "/" + "th" + thumbImageName;
        return path;
    }

}

/*
 * Gives a post's text, its image list, other attached content and a forwarded item, using the
 * BaseContent and ImageContent types.
 */
package UXBL.DROID.INTERFACE;

import UXBL.DROID.CONTENT.BaseContent;
import UXBL.DROID.CONTENT.ImageContent;

import java.util.List;

/**
 * Desc:info pb内容接口
 */
public interface IInfoPBContent {
    public List<BaseContent> getAttachContent();
    public List<ImageContent> getImageList();
    public String getContent();
    public BaseContent getForwordTContent();
}

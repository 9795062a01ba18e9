/*
 * Holds an attachment upload reply as plain getters and setters. Nothing is derived or checked, so
 * each field is whatever the JSON parser or a caller last set, and unset numbers read as 0 and
 * unset strings as null.
 */
package UXBL.DROID.MODEL.OTHER;

/**
 * An uploaded attachment as the server answers it: its address, its thumbnail and the
 * thumbnail size.
 */
public class AttachmentApi {

    private String Url;
    private String ThumbUrl;
    private int SWidth;
    private int SHeight;

    public String getUrl() {
        return Url;
    }

    public void setUrl(String Url) {
        this.Url = Url;
    }

    public String getThumbUrl() {
        return ThumbUrl;
    }

    public void setThumbUrl(String ThumbUrl) {
        this.ThumbUrl = ThumbUrl;
    }

    public int getSWidth() {
        return SWidth;
    }

    public void setSWidth(int SWidth) {
        this.SWidth = SWidth;
    }

    public int getSHeight() {
        return SHeight;
    }

    public void setSHeight(int SHeight) {
        this.SHeight = SHeight;
    }
}

/*
 * Web page content tagged Webpage, with author, URL and source URL, that can be passed between
 * Android components as a Parcelable. The static toWebPageContent turns any of the three web page
 * kinds into this type, and SingleWebPageContent extends it. CREATOR and writeToParcel must handle
 * the same fields in the same order.
 */
package UXBL.DROID.CONTENT;

import UXBL.DROID.ENUM.ContentType;

import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.fastjson.annotation.JSONField;

import self.lucio.tools.CustomException;

public class WebPageContent extends BaseContent implements Parcelable {
    public WebPageContent() {
        this.type = ContentType.Webpage;
    }

    private String author;

    @JSONField (name = "Author")
    public String getAuthor() {
        return author;
    }

    @JSONField (name = "Author")
    public void setAuthor(String author) {
        this.author = author;
    }

    private String url;

    @JSONField (name = "Url")
    public String getUrl() {
        return url;
    }

    @JSONField (name = "Url")
    public void setUrl(String url) {
        this.url = url;
    }

    private String sourceUrl;

    @JSONField (name = "SourceUrl")
    public String getSourceUrl() {
        return sourceUrl;
    }

    @JSONField (name = "SourceUrl")
    public void setSourceUrl(String sourceUrl) {
        this.sourceUrl = sourceUrl;
    }

    /**
     * Picks the conversion from getType(). Webpage returns the same instance, not a copy, while
     * MultiWebpage and SingleWebPage build a new object; any other type throws CustomException. A
     * type that does not match the object's class makes the cast throw ClassCastException.
     */
    public static WebPageContent toWebPageContent(BaseContent baseContent) throws CustomException {
        WebPageContent content;
        switch (baseContent.getType()) {
            case Webpage:
                content = (WebPageContent) baseContent;
                break;
            case MultiWebpage:
                MultiWebPageContent multiContent = (MultiWebPageContent) baseContent;
                content = multiContent.ToWebPageContent();
                break;
            case SingleWebPage:
                SingleWebPageContent singleContent = (SingleWebPageContent) baseContent;
                content = singleContent.toWebPageContent();
                break;
            default:
                throw new CustomException("此链接已过期");
        }
        return content;
    }

    public static final Parcelable.Creator<WebPageContent> CREATOR = new Parcelable.Creator<WebPageContent>() {
        @Override
        public WebPageContent createFromParcel(Parcel source) {
            // Reads title, desc, sourceUrl, author, thumbImg, url and then the type int, mirroring
            // writeToParcel; a change to one side must be made on the other.
            WebPageContent content = new WebPageContent();

            content.title = source.readString();
            content.desc = source.readString();
            content.sourceUrl = source.readString();
            content.author = source.readString();
            content.thumbImg = source.readString();
            content.url = source.readString();
            content.type = ContentType.valueOf(source.readInt());

            return content;
        }

        @Override
        public WebPageContent[] newArray(int size) {
            return new WebPageContent[size];
        }
    };

    @Override
    @JSONField (serialize = false)
    public int describeContents() {
        // No file descriptors are written, so the flags are zero; the annotation keeps this out of
        // JSON output.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
        dest.writeString(desc);
        dest.writeString(sourceUrl);
        dest.writeString(author);
        dest.writeString(thumbImg);
        dest.writeString(url);
        // The type goes last as its int value, which createFromParcel maps back through
        // ContentType.valueOf.
        dest.writeInt(type.getValue());
    }
}

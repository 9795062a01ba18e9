/*
 * Contact card content tagged VCard that stores a URL under the JSON key Url and can be written
 * with Java serialization.
 */
package UXBL.DROID.CONTENT;

import UXBL.DROID.ENUM.ContentType;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

public class VCardContent extends BaseContent implements Serializable{
    /**
     * A fixed id keeps Java-serialized instances readable while the class stays compatible.
     */
    private static final long serialVersionUID = 3731773055585277344L;
    public VCardContent() {
        this.type = ContentType.VCard;
    }

    private String Url;

    @JSONField (name = "Url")
    public String getUrl() {
        return Url;
    }

    @JSONField (name = "Url")
    public void setUrl(String url) {
        Url = url;
    }
}

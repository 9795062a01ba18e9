/*
 * Content tagged WebHtml that carries a raw HTML string under the JSON key Html, with no parsing
 * or checks.
 */
package UXBL.DROID.CONTENT;

import UXBL.DROID.ENUM.ContentType;

import com.alibaba.fastjson.annotation.JSONField;

public class WebHtmlContent extends BaseContent {
    public WebHtmlContent() {
        this.type = ContentType.WebHtml;
    }

    private String Html;

    @JSONField (name = "Html")
    public String getHtml() {
        return Html;
    }

    @JSONField (name = "Html")
    public void setHtml(String html) {
        this.Html = html;
    }
}

/*
 * Tags a web page message as SingleWebPage and turns it into a plain WebPageContent. The copy
 * keeps author, both URLs, title and thumbnail, plus a description stripped of tabs and line
 * breaks.
 */
package UXBL.DROID.CONTENT;

import UXBL.DROID.ENUM.ContentType;

import android.text.TextUtils;

import com.alibaba.fastjson.annotation.JSONField;

public class SingleWebPageContent extends WebPageContent {
    public SingleWebPageContent() {
        type = ContentType.SingleWebPage;
    }

    @JSONField (serialize = false)
    public WebPageContent toWebPageContent(){
        // The new object is typed Webpage by its constructor, so the copy drops the SingleWebPage
        // tag.
        WebPageContent content = new WebPageContent();
        content.setAuthor(getAuthor());
        content.setUrl(getUrl());
        content.setSourceUrl(getSourceUrl());
        content.setTitle(getTitle());
        String desc = this.getDesc();
        if(TextUtils.isEmpty(desc)){
            content.setDesc(desc);
        }else{
            desc = desc.replaceAll("[\\t\\n\\r]", "");
            content.setDesc(desc);
        }
        content.setThumbImg(getThumbImg());
        return content;
    }
}

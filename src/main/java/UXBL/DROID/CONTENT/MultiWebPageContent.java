/*
 * Holds a multi-item web page message with its own Url, a public list of WebPageContent items and
 * the inherited title, description and thumbnail. It can flatten itself into one WebPageContent.
 * The constructor tags it MultiWebpage, which WebPageContent.toWebPageContent switches on.
 */
package UXBL.DROID.CONTENT;

import UXBL.DROID.ENUM.ContentType;

import android.text.TextUtils;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.List;

public class MultiWebPageContent extends BaseContent {
    public MultiWebPageContent() {
        this.type = ContentType.MultiWebpage;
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

    public List<WebPageContent> MsgList;

    @JSONField (serialize = false)
    public  WebPageContent ToWebPageContent(){
        // The copy is typed Webpage by its own constructor and carries no author or source URL.
        WebPageContent wc = new WebPageContent();
        String desc = this.getDesc();
        if(TextUtils.isEmpty(desc)){
            wc.setDesc(desc);
        }else{
            // Tabs, newlines and carriage returns are removed rather than replaced, so "a\nb"
            // becomes "ab"; a null or empty description is copied unchanged.
            desc = desc.replaceAll("[\\t\\n\\r]", "");
            wc.setDesc(desc);
        }

        wc.setUrl(this.getUrl());
        wc.setTitle(this.getTitle());
        wc.setThumbImg(this.getThumbImg());
        return wc;
    }
}

/*
 * Base for message content mapped to JSON with fastjson. It holds a title, a thumbnail URL, a
 * description and a content type, each tied to a capitalized JSON key through JSONField. The
 * setters normalize their input: the title is cut to 40 characters, and the description has each
 * carriage return turned into a newline and is then cut to 250 characters. toRealContent first
 * parses the JSON as a BaseContent only to read Type. It then parses the same JSON again into the
 * subclass chosen for that type, so each conversion parses the text twice.
 */
package UXBL.DROID.CONTENT;

import UXBL.DROID.ENUM.ContentType;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

public class BaseContent implements Serializable {

	private static final long serialVersionUID = 5850477771985758410L;

	/** 标题 */
	protected String title;
	/** 缩略图片地址 */
	protected String thumbImg;
	/** 文本详情 */
	protected String desc;
	/** 消息类型 */
	protected ContentType type=ContentType.Unknow;
	
	@JSONField(name="Title")
	public String getTitle()
	{
		return title;
	}

	@JSONField(name="Title")
	public void setTitle(String title)
	{
		// Counts UTF-16 chars: a 45-char title keeps its first 40, while 40 or fewer, or null, are
		// stored as given.
		if (title!=null&&title.length()>40)
			this.title=title.substring(0,40);
		else
			this.title=title;
	}
	
	@JSONField(name="ThumbImg")
	public String getThumbImg()
	{
		return thumbImg;
	}
	
	@JSONField(name="ThumbImg")
	public void setThumbImg(String thumbImg)
	{
		this.thumbImg=thumbImg;
	}
	
	@JSONField(name="Desc")
	public String getDesc()
	{
		// Never returns null, so callers can use the description without a null check.
		return desc==null?"":desc;
	}

	@JSONField(name="Desc")
	public void setDesc(String desc)
	{
		if (TextUtils.isEmpty(desc))
			this.desc="";
		else
		{
			// Each carriage return becomes a newline, so "a\r\nb" becomes "a\n\nb"; the 250 limit
			// applies after this replacement.
			String s=desc.replaceAll("\r", "\n");
			
			if(s.length()>250)
			   this.desc=s.substring(0,250);
			else
			   this.desc=s;
		}
	}
	
	@JSONField(name="Type")
	public ContentType getType()
	{
		return this.type;
	}

	@JSONField(name="Type")
	public void setType(ContentType type)
	{
		this.type=type;
	}
	
	/**
	 * 自动转化为真实的Content
	 * @param contentJson
	 * @return
	 */
	public static BaseContent toRealContent(String contentJson) {
		
		// Reads only Type from the full JSON; if Type is absent, it stays Unknow and the default
		// branch below returns a plain BaseContent.
		BaseContent bc=JSON.parseObject(contentJson, BaseContent.class);
		
		return toRealContent(bc.getType(),contentJson);
	}
	
	/**
	 * 自动转化为真实的Content
	 * @param contentType
	 * @param contentJson
	 * @return
	 */
	public static BaseContent toRealContent(ContentType contentType,String contentJson){
		
		BaseContent content=null;
		// contentType must be non-null, because a switch on a null enum throws
		// NullPointerException.
		switch(contentType)
		{
		case Text:
			 content= JSON.parseObject(contentJson, TextContent.class);
			 break;
		case Image:
			 content= JSON.parseObject(contentJson, ImageContent.class);
			 break;
		case Voice:
			 content= JSON.parseObject(contentJson, VoiceContent.class);
			 break;
		case Webpage:
			 content= JSON.parseObject(contentJson, WebPageContent.class);
			 break;
		case MultiWebpage:
			 content= JSON.parseObject(contentJson, MultiWebPageContent.class);
			 break;
		case VCard:
			 content= JSON.parseObject(contentJson, VCardContent.class);
			 break;
		case SingleWebPage:
			 content= JSON.parseObject(contentJson, SingleWebPageContent.class);
			 break;
		case WebHtml:
			content=JSON.parseObject(contentJson, WebHtmlContent.class);
			break;			 
		case Info:
			content= JSON.parseObject(contentJson, InfoContent.class);
			break;
		case InfoCmt:
			content= JSON.parseObject(contentJson, InfoCmtContent.class);
			break;
		case PMNOTIFY:
			content= JSON.parseObject(contentJson, SysNotifyContent.class);
			break;
	     // Covers Unknow and every type without a dedicated subclass here, returning only the base
	     // fields.
	     default:
	    	 content= JSON.parseObject(contentJson, BaseContent.class);
		}		
		return content;
	}

}

/*
 * Info post content with a description of up to 500 characters, an image list, attachments held as
 * content JSON strings, an optional forwarded content JSON and an ID. Forwarded content and
 * attachments are parsed on first access through BaseContent.toRealContent. The results are cached
 * in fields that are not serialized. Setting the forwarded JSON clears its cache so the next
 * getForwordTContent parses again. setAttachList does not reset the attachment cache, so a list
 * parsed earlier is still returned.
 */
package UXBL.DROID.CONTENT;

import UXBL.DROID.ENUM.ContentType;
import UXBL.DROID.INTERFACE.IInfoPBContent;

import android.text.TextUtils;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.ArrayList;
import java.util.List;

/**
 * 用户发布的一篇资讯,可以是原生资讯，也可以是转发分享而来
 * 
 */
public class InfoContent extends BaseContent implements IInfoPBContent {

	private static final long serialVersionUID = 5400355541294498361L;
	private List<ImageContent> imageList;// 原生资讯内容中包含的图片内容信息
	private String forwordContentJson;// 被分享的资讯's contentjson(if exists)
	private BaseContent forwordTContent;

	private List<String> attachList;
	private List<BaseContent> attachTList;
	
	private long infoID;// 资讯编号
	
	public InfoContent() {
		this.type = ContentType.Info;
	}

	@Override
	@JSONField(name = "Desc")
	public void setDesc(String desc)
	{
		// Same normalization as BaseContent but with a 500-char limit: a 600-char description
		// keeps its first 500 chars.
		if (TextUtils.isEmpty(desc))
			this.desc="";
		else
		{
			String s=desc.replaceAll("\r", "\n");
			
			if(s.length()>500)
			   this.desc=s.substring(0,500);
			else
			   this.desc=s;
		}
	}
	
	@Override
	@JSONField(name = "ImageList")
	public List<ImageContent> getImageList() {
		return imageList;
	}

	@JSONField(name = "ImageList")
	public void setImageList(List<ImageContent> imageList) {
		this.imageList = imageList;
	}

	@JSONField(name = "AttachList")
	public List<String> getAttachList() {
		return attachList;
	}

	@JSONField(name = "AttachList")
	public void setAttachList(List<String> attachList) {
		this.attachList = attachList;
	}

	@JSONField(name = "ForwordContentJson")
	public String getForwordContentJson() {
		return forwordContentJson;
	}
 
	@JSONField(name = "ForwordContentJson")
	public void setForwordContentJson(String forwordContentJson) {
		this.forwordContentJson = forwordContentJson;
		// Dropping the cached parse makes getForwordTContent rebuild it from the new JSON.
		forwordTContent =null;
	}
	
	@JSONField(name = "InfoID")
	public long getInfoID() {
		return infoID;
	}

	@JSONField(name = "InfoID")
	public void setInfoID(long infoID) {
		this.infoID = infoID;
	}
	
	@JSONField(serialize = false)
	public List<BaseContent> getAttachTList() {

		// If any attachment fails to parse, the exception is swallowed and the entries parsed so
		// far stay cached as the result.
		try {
			if (attachTList == null) {
				// A null or empty attachment list leaves the cache null, so this method returns
				// null and tries again on the next call.
				if (attachList != null && attachList.size() > 0) {
					attachTList = new ArrayList<BaseContent>(attachList.size());
					for (String contentJson : attachList) {
						BaseContent bc = BaseContent.toRealContent(contentJson);

						attachTList.add(bc);
					}
				}
			}
		} catch (Exception e) {
		}
		return attachTList;
	}
	
	@Override
	@JSONField(serialize = false)
	public BaseContent getForwordTContent() {
		// Parses only when nothing is cached and the JSON is non-empty; parse exceptions are not
		// caught here and reach the caller.
		if (forwordTContent == null) {
			if (!TextUtils.isEmpty(forwordContentJson)) {

				forwordTContent = BaseContent.toRealContent(forwordContentJson);
			}
		}
		return forwordTContent;
	}

	@Override
	@JSONField(serialize = false)
	public String getContent() {
		// Returns the raw field, which can be null, where getDesc would give "".
		return desc;
	}

	@Override
	@JSONField(serialize = false)
	public List<BaseContent> getAttachContent() {
		// Returns the list parsed and cached by getAttachTList.
		return getAttachTList();
	}
}

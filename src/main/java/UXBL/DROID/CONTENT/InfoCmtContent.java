/*
 * Comment content with uploaded images and the InfoCmt type. It meets IInfoPBContent by returning
 * its raw description as the content and null for both forwarded and attached content.
 */
package UXBL.DROID.CONTENT;

import UXBL.DROID.ENUM.ContentType;
import UXBL.DROID.INTERFACE.IInfoPBContent;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.List;

/**
 * 资讯式评论
 *
 */
public class InfoCmtContent extends BaseContent implements IInfoPBContent {
	 
	private List<ImageContent> imageList;//评论上传的图片内容
	
	public InfoCmtContent()
	{
		this.type=ContentType.InfoCmt;
	}
	
	@Override
	@JSONField(name = "ImageList")
	public List<ImageContent> getImageList() {
		return imageList;
	}
	
	@JSONField(name="ImageList")
	public void setImageList(List<ImageContent> imageList) {
		this.imageList = imageList;
	}

	@Override
	public String getContent() {
		
		// Returns the raw field, which stays null if setDesc was never called, unlike getDesc
		// which returns "".
		return this.desc;
	}

	@Override
	public BaseContent getForwordTContent() {
		
		return null;
	}

	@Override
	public List<BaseContent> getAttachContent() {
		
		return null;
	}
	
}

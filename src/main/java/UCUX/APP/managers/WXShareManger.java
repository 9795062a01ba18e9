/*
 * Builds share requests for WeChat from app content and sends them, either to a single chat or to
 * the timeline. shareToWx picks a builder from the content's type. Each builder wraps a text,
 * image, music, web page or video object in a WXMediaMessage, can attach a thumbnail of THUMB_SIZE
 * pixels square, and hands the message to getReq, which sets a transaction id and the target
 * scene. Thumbnails come from a resource id, a file path, a URL loaded through the shared
 * ImageLoader, or a Bitmap, and BitmapUtil turns them into bytes. Most builders catch thumbnail
 * failures, so the request is still built, only without thumbData.
 */
package UCUX.APP.managers;

import UCUX.APP.views.alerts.ShareDialog;

import UXBL.DROID.CONTENT.BaseContent;
import UXBL.DROID.CONTENT.ImageContent;
import UXBL.DROID.CONTENT.VCardContent;
import UXBL.DROID.CONTENT.WebHtmlContent;
import UXBL.DROID.CONTENT.WebPageContent;
import UXBL.DROID.ENUM.ContentType;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX.Req;
import com.tencent.mm.sdk.modelmsg.WXImageObject;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXMusicObject;
import com.tencent.mm.sdk.modelmsg.WXTextObject;
import com.tencent.mm.sdk.modelmsg.WXVideoObject;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;

import self.lucio.tools.BitmapUtil;
import self.lucio.tools.CustomException;

public class WXShareManger {
	/**
	 * Both width and height of every thumbnail are forced to this value, so non-square sources are
	 * stretched to fit rather than cropped.
	 */
	public static final int THUMB_SIZE = 90;

	/**
	 * Creates and registers a new IWXAPI with the app id on every call, builds one request from
	 * config.baseContent and sends it. When toWxCircle is true the request targets the timeline
	 * instead of a chat.
	 */
	public static void shareToWx(Activity ctx, ShareDialog.ShareConfig config, boolean toWxCircle) throws MalformedURLException, IOException, CustomException {
		IWXAPI api = WXAPIFactory.createWXAPI(ctx, "YOUR_WX_APP_ID");
		api.registerApp("YOUR_WX_APP_ID");

		Req req;

		BaseContent bc = config.baseContent;
		// Image content shares its thumbnail URL as the image itself. The three web page types and
		// VCard share config.targetUrl as a link with the content's thumbnail, title and
		// description. WebHtml sends its raw HTML as plain text, and any other type falls back to
		// the description as text.
		if (bc.getType() == ContentType.Image) {
			req = getImageUrlReq(((ImageContent) bc).getThumbImg(), toWxCircle);
		} else if (bc.getType() == ContentType.SingleWebPage || bc.getType() == ContentType.Webpage || bc.getType() == ContentType.MultiWebpage) {
			WebPageContent wpc = WebPageContent.toWebPageContent(bc);
			// The link points at config.targetUrl, not at a URL taken from the content. The
			// thumbnail is fetched synchronously, so this call blocks until the image loads or
			// fails.
			req = getWebPageReq(config.targetUrl, wpc.getThumbImg(), wpc.getTitle(), wpc.getDesc(), toWxCircle);
		} else if (bc.getType() == ContentType.WebHtml) {
			req = getTextReq(((WebHtmlContent)bc).getHtml(), toWxCircle);
		} else if (bc.getType() == ContentType.VCard) {
			VCardContent vContent = (VCardContent)bc;
			req = getWebPageReq(config.targetUrl, vContent.getThumbImg(), vContent.getTitle(), vContent.getDesc(), toWxCircle);
		} else {
			// getTextReq returns null when the description is null or empty, so req can be null
			// here.
			req = getTextReq(bc.getDesc(), toWxCircle);
		}

		// A null request means there was no text to send, so the method returns without calling
		// sendReq.
		if (req == null) {
			return;
		}
		api.sendReq(req);
	}
    
    /**
     * The id is the type followed by the current time in milliseconds, for example "img" at 12345
     * gives "img12345". A null type gives just the digits, and two calls with the same type in the
     * same millisecond get equal ids.
     */
    private static String buildTransaction(final String type) {
        return (type == null) ? String.valueOf(System.currentTimeMillis())
                : type + System.currentTimeMillis();
    }
    
    /**
     * Every request builder ends here. userCode only serves as the transaction prefix, and
     * isCircle picks WXSceneTimeline over WXSceneSession.
     */
    private static Req getReq(WXMediaMessage msg,
    		final String userCode, final boolean isCircle) {
    	Req req = new Req();
        req.transaction = buildTransaction(userCode);
        //封装消息
        req.message = msg;
        //判断是否是朋友圈
        req.scene = isCircle ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
        return req;
    }
    
    /**
     * Returns null when text is null or empty, because TextUtils.isEmpty covers both cases. The
     * text is also copied into the description, so the message carries it twice.
     */
    public static Req getTextReq(final String text, final boolean isCircle){
    	Req req = null;
        if (!TextUtils.isEmpty(text)) {

    		WXTextObject textObj = new WXTextObject();
            textObj.text = text;

    		WXMediaMessage msg = new WXMediaMessage();
    		//设置分享的文本对象
            msg.mediaObject = textObj;
    		//设置描述
            msg.description = text;

    		req = getReq(msg, "text", isCircle);
        }
		return req;
    	
    }
    
    /**
     * 将需要分享的图片内容转换成字节数组
     *
     * @param context 上下文
     * @param resId 图片R文件Id
     * @param needRecycle 是否需要回收
     * @return 转换为字节数组后的图片内容
     */
    public static byte[] getImageResByteArray(final Context context, final int resId, final boolean needRecycle) {
        Bitmap bmp = BitmapFactory.decodeResource(context.getResources(), resId);
        // decodeResource gives null for a resource it cannot decode. That null is passed on as a
        // null array rather than thrown as an exception.
        return (bmp == null) ? null : getImageBmpByteArray(bmp, needRecycle);
    }
    
    /**
     * Returns null for a null bitmap. needRecycle recycles only the source bitmap, and only after
     * the scaled copy has been encoded.
     */
    public static byte[] getImageBmpByteArray(final Bitmap bmp, final boolean needRecycle) {
    	byte[] thumbByte = null;
        if (bmp != null) {
            Bitmap thumbBmp = Bitmap.createScaledBitmap(bmp, THUMB_SIZE, THUMB_SIZE, true);
            if (thumbBmp != null) {
            	thumbByte = BitmapUtil.bmpToByteArray(thumbBmp, true);
            	if (needRecycle){ bmp.recycle(); }
            }
        }
        return thumbByte;
    }

    /**
     * Decodes the full-size file, then scales it to the thumbnail size. Callers in this class wrap
     * this call in try/catch, so any failure here just leaves the message without a thumbnail.
     */
    public static byte[] getImagePathByteArray(final String path, final boolean needRecycle) {
    	Bitmap bmp = BitmapFactory.decodeFile(path);
    	Bitmap thumbBmp = Bitmap.createScaledBitmap(bmp, THUMB_SIZE, THUMB_SIZE, true);
    	if (needRecycle){ bmp.recycle(); }
    	return BitmapUtil.bmpToByteArray(thumbBmp, true);
    }

    /**
     * Loads the image synchronously on the calling thread. Asking the loader for 90x90 lets it
     * decode a smaller bitmap, and createScaledBitmap then forces the exact size. The loaded
     * bitmap is recycled right after scaling.
     */
    public static byte[] getImageUrlByteArray(String uri, boolean needRecycle) throws MalformedURLException, IOException {
    	ImageSize imgSize = new ImageSize(THUMB_SIZE, THUMB_SIZE);
    	Bitmap bmp = ImageLoader.getInstance().loadImageSync(uri, imgSize);
    	Bitmap thumbBmp = Bitmap.createScaledBitmap(bmp, THUMB_SIZE, THUMB_SIZE, true);
    	bmp.recycle();
    	return BitmapUtil.bmpToByteArray(thumbBmp, true);
    }
    
    /**
     * Sends the bitmap itself and a 90x90 copy as the thumbnail. The thumbnail is built with
     * needRecycle false so the source stays usable until it has been encoded, and it is recycled
     * here afterwards if asked. Returns null for a null bitmap.
     */
    public static Req getImageBitmapReq(final Bitmap bmp, final boolean needRecycle, final boolean isCircle) {
    	Req req = null;
    	if (bmp != null){
    		//初始化一个WXImageObject对象，填充图片数据
            WXImageObject imgObj = new WXImageObject(bmp);

            WXMediaMessage msg = new WXMediaMessage();

            //设置分享的图片对象
            msg.mediaObject = imgObj;
            
         // 设置缩略图
            msg.thumbData = getImageBmpByteArray(bmp, false);
            
            if (needRecycle){ bmp.recycle(); }
            
            req = getReq(msg,"img",isCircle);
    	}
    	return req;
    	
    }
    
    /**
     * Throws when the file does not exist, so no request is built for a missing path. The image
     * object points at the path instead of holding pixel data.
     */
    public static Req getImageFileReq(final String ImgFilePath, final boolean isCircle) throws Exception {
    	File file = new File(ImgFilePath);  
        if (!file.exists()) {  
        	throw new Exception("文件不存在 path = "+ImgFilePath);
        }
        
        WXImageObject imgObj = new WXImageObject();
        
        imgObj.setImagePath(ImgFilePath);
        
        WXMediaMessage msg = new WXMediaMessage();
        
        msg.mediaObject = imgObj;
        
        // Passing true recycles the decoded full-size bitmap once the thumbnail has been made.
        try{ msg.thumbData = getImagePathByteArray(ImgFilePath, true); } catch (Exception e) {}
        
        return getReq(msg,"img",isCircle);
    }
    
    
    /**
     * The image is sent by its URL, and the same URL is downloaded synchronously to make the
     * thumbnail. If that download fails, the request is still returned without thumbData.
     */
    public static Req getImageUrlReq(final String ImgUrl, final boolean isCircle) throws MalformedURLException, IOException{
     //初始化一个WXImageObject对象，填充图片Url
            WXImageObject imgObj = new WXImageObject();
            imgObj.imageUrl = ImgUrl;

            WXMediaMessage msg = new WXMediaMessage();

            //设置分享的图片对象
            msg.mediaObject = imgObj;

            //设置缩略图
            try {msg.thumbData = getImageUrlByteArray(ImgUrl, true);} catch (Exception e) {}
            
            return getReq(msg,"img",isCircle);
    }
    
    /**
     * Shared by all music builders. Each caller sets either musicUrl or musicLowBandUrl on the
     * object before this method wraps it.
     */
    private static WXMediaMessage getMusicMediaMessage(WXMusicObject music,final String title, final String sumary){
    	  //用WXMusicObject对象初始化一个WXMediaMessage对象
        WXMediaMessage msg = new WXMediaMessage();
        msg.mediaObject = music;
        
        //设置标题
        msg.title = title;
        //设置描述
        msg.description = sumary;
        return msg;
    }

    /**
     * The music builders differ only in which URL field they fill and where the thumbnail comes
     * from. This one takes a drawable resource id, and a resource that cannot be decoded leaves
     * thumbData null.
     */
    public static Req getMusicReq(final Context context,final int thumbResId,final String musicurl, final String title, final String sumary , final boolean isCircle){
      //初始化一个WXMusicObject，填充Url
        WXMusicObject music = new WXMusicObject();
        music.musicUrl = musicurl;

        WXMediaMessage msg =getMusicMediaMessage(music,title,sumary);
        
        //设置缩略图
        try{msg.thumbData = getImageResByteArray(context, thumbResId, true);}catch (Exception e){};
        return getReq(msg, "music", isCircle);
    }
    
    /**
     * Thumbnail is taken from a local file path and the full-size decode is recycled after
     * scaling.
     */
    public static Req getMusicPathReq(final String thumbPath,final String musicurl, final String title, final String sumary , final boolean isCircle){
	      //初始化一个WXMusicObject，填充Url
	        WXMusicObject music = new WXMusicObject();
	        music.musicUrl = musicurl;
	        WXMediaMessage msg =getMusicMediaMessage(music,title,sumary);
	        
	        //设置缩略图
	        try{msg.thumbData = getImagePathByteArray(thumbPath, true);}catch (Exception e){};
	        return getReq(msg, "music", isCircle);
	    }
    
    /**
     * Thumbnail is fetched synchronously from a URL, so this call blocks on the download.
     */
    public static Req getMusicUrlReq(final String thumbUrl,final String musicurl, final String title, final String sumary , final boolean isCircle){
	      //初始化一个WXMusicObject，填充Url
	        WXMusicObject music = new WXMusicObject();
	        music.musicUrl = musicurl;

	        WXMediaMessage msg = getMusicMediaMessage(music,title,sumary);
	        
	        //设置缩略图
	        try{msg.thumbData = getImageUrlByteArray(thumbUrl, true);}catch (Exception e){};
	        return getReq(msg, "music", isCircle);
	    }
    
    /**
     * The low-band variants fill musicLowBandUrl instead of musicUrl. Here the thumbnail comes
     * from a resource id, as in getMusicReq.
     */
    public static Req getMusicLowBandReq(final Context context,final String musicLowBandUrl, final String title ,final String sumary, final int musicThumbResId, final boolean isCircle){
      //初始化一个WXMusicObject，填充Url
        WXMusicObject music = new WXMusicObject();
        music.musicLowBandUrl = musicLowBandUrl;

        WXMediaMessage msg = getMusicMediaMessage(music,title,sumary);
        
        //设置缩略图
        try{msg.thumbData = getImageResByteArray(context,musicThumbResId,true);} catch (Exception e) {}
        return getReq(msg, "music", isCircle);
    }

    
    /**
     * Low-band music link with a thumbnail downloaded synchronously from thumbUrl.
     */
    public static Req getMusicLowBandUrlReq(final String thumbUrl,final String musicLowBandUrl, final String title ,final String sumary, final boolean isCircle){
	      //初始化一个WXMusicObject，填充Url
	        WXMusicObject music = new WXMusicObject();
	        music.musicLowBandUrl = musicLowBandUrl;

	        WXMediaMessage msg = getMusicMediaMessage(music,title,sumary);
	        
	        //设置缩略图
	        try{msg.thumbData = getImageUrlByteArray(thumbUrl,true);}catch (Exception e){}
	        return getReq(msg, "music", isCircle);
	    }
    
    /**
     * Low-band music link with a thumbnail decoded from a local file path.
     */
    public static Req getMusicLowBandPathReq(final String imagPath,final String musicLowBandUrl, final String title ,final String sumary, final boolean isCircle){
	      //初始化一个WXMusicObject，填充Url
	        WXMusicObject music = new WXMusicObject();
	        music.musicLowBandUrl = musicLowBandUrl;

	        WXMediaMessage msg = getMusicMediaMessage(music,title,sumary);
	        
	        //设置缩略图
	        try{msg.thumbData = getImagePathByteArray(imagPath,true);}catch (Exception e){}
	        return getReq(msg, "music", isCircle);
	    }

    /**
     * Shares a link. The thumbnail URL is fetched synchronously, and if the fetch fails thumbData
     * is simply left unset.
     */
    public static Req getWebPageReq(final String url, final String thumbUrl,final String title,final String sumary, final boolean isCircle){
    	  //初始化一个WXWebpageObject对象
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = url;
        //用WXWebpageObject对象初始化一个WXMediaMessage对象
        WXMediaMessage msg = new WXMediaMessage(webpage);
        msg.title = title;
        msg.description = sumary;
        
        //设置缩略图
        try{msg.thumbData = getImageUrlByteArray(thumbUrl, true);}
        catch (Exception e) {}
        return getReq(msg, "webpage", isCircle);
	}
    
    /**
     * Overload that takes a drawable resource for the thumbnail instead of a URL. A resource that
     * fails to decode gives null thumbData without throwing.
     */
    public static Req getWebPageReq(final Context context,final int thubResId, final String url, final String title, final String sumary , final boolean isCircle){
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = url;

        WXMediaMessage msg = new WXMediaMessage(webpage);
        msg.title = title;
        msg.description = sumary;
        //设置缩略图
        try{msg.thumbData = getImageResByteArray(context, thubResId, true);} catch (Exception e) {}
        return getReq(msg, "webpage", isCircle);
    }

    /**
     * In this overload the thumbnail URL comes after the summary, unlike the resource overload
     * below, where the thumbnail id comes before the URL.
     */
    public static Req getVideoReq(final String url, final String title, final String sumary ,String thumbImgUrl, final boolean isCircle){
        WXVideoObject video = new WXVideoObject();
        video.videoUrl = url;

        WXMediaMessage msg = new WXMediaMessage(video);
        msg.title = title;
        msg.description = sumary;
        //设置缩略图
        try{msg.thumbData = getImageUrlByteArray(thumbImgUrl, true);} catch (Exception e) {}
        return getReq(msg, "video", isCircle);
    }
    
    public static Req getVideoReq(final Context context,final int thumbResId,final String url, final String title, final String sumary , final boolean isCircle){
        WXVideoObject video = new WXVideoObject();
        video.videoUrl = url;

        WXMediaMessage msg = new WXMediaMessage(video);
        msg.title = title;
        msg.description = sumary;
        //设置缩略图
        try{msg.thumbData = getImageResByteArray(context, thumbResId, true);} catch (Exception e) {}
        return getReq(msg, "video", isCircle);
    }
    
    /**
     * Sets only videoLowBandUrl and attaches no thumbnail, so the message goes out without
     * thumbData.
     */
    public static Req getVideoLowBandReq(final String url, final String title, final String sumary, final boolean isCircle){
        WXVideoObject video = new WXVideoObject();
        video.videoLowBandUrl = url;

        WXMediaMessage msg = new WXMediaMessage(video);
        msg.title = title;
        msg.description = sumary;
        
        return getReq(msg, "video", isCircle);
    }
}

/*
 * Static helpers that turn chat content into the forms used when forwarding it. The two card
 * methods each build a VCardContent through VCardBiz and pass it with its URL to
 * PBIntentUtl.shareContent. getUXForwardInfoContent maps any BaseContent to an InfoContent
 * according to its ContentType. The other methods return the card text, the content itself, or its
 * description. No state is kept between calls.
 */
package UCUX.APP.biz;

import UCUX.APP.utils.PBIntentUtl;
import UCUX.APP.views.alerts.ShareDialog;

import UXBL.DROID.CONTENT.BaseContent;
import UXBL.DROID.CONTENT.ImageContent;
import UXBL.DROID.CONTENT.InfoCmtContent;
import UXBL.DROID.CONTENT.InfoContent;
import UXBL.DROID.CONTENT.MultiWebPageContent;
import UXBL.DROID.CONTENT.SingleWebPageContent;
import UXBL.DROID.CONTENT.VCardContent;
import UXBL.DROID.CONTENT.WebPageContent;
import UXBL.DROID.ENUM.ContentType;
import UXBL.DROID.ENUM.FastJsonUtil;
import UXBL.DROID.MODEL.CHAT.PMSessionResult;
import UXBL.DROID.MODEL.RELATION.Groups;

import android.content.Context;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 消息转发 业务类
 */
public class ForwordBiz {
    
    /**
     * 转发社交名片 (私信群组)
     */
    public static void forwordPMGroupVcard(Context context, PMSessionResult pmSession, ShareDialog.ShareType shareType) {
        VCardContent vc = VCardBiz.getPMGroupVcard(pmSession);
        PBIntentUtl.shareContent(context, vc, shareType, vc.getUrl());
    }
    
    /**
     * 转发社交名片 (社群)
     */
    public static void forwordGroupVcard(Context context, Groups groups, ShareDialog.ShareType shareType) {
        VCardContent vc = VCardBiz.getGroupVcard(groups);
        PBIntentUtl.shareContent(context, vc, shareType, vc.getUrl());
    }
    
    
    /**
     * 获取Forword Title
     */
    public static String getForwordTitle(VCardContent cardContent) {
        // The card argument is not read, so every card gets this same fixed title.
        return "示例应用明信片";
    }
    
    /**
     * 获取 Forword Desc
     */
    public static String getForwordDesc(VCardContent cardContent) {
        return cardContent.getDesc();
    }

    /**
     * 获取转发InfoContent
     * 
     * @param isShow 区分隐藏或是显示数据
     */
    public static InfoContent getUXForwardInfoContent(BaseContent content,
            boolean isShow) {
        // A fresh InfoContent is the default result; only the Info case below replaces it with the
        // caller's own object.
        InfoContent infoContent = new InfoContent();
        // Both content and its type must be non-null, since switching on a null enum throws a
        // NullPointerException.
        switch (content.getType()) {
        case Image: {
            // A single image is wrapped in a one-element list; no description is set here, and a
            // title is added only when isShow is true.
            List<ImageContent> ics = new ArrayList<ImageContent>();
            ics.add((ImageContent) content);
            infoContent.setImageList(ics);
        }
            break;
        case Webpage: {
            // The whole page is stored as JSON for the forwarded message. When isShow is true, a
            // null description becomes "", and a non-empty thumbnail becomes a one-element image
            // list holding an ImageContent with only thumbImg set.
            String json = FastJsonUtil.toJson(content);
            infoContent.setForwordContentJson(json);
            if (isShow) {
                WebPageContent wContent = (WebPageContent) content;
                infoContent.setDesc((wContent.getDesc() == null ? ""
                        : wContent.getDesc()));
                if (!TextUtils.isEmpty(wContent.getThumbImg())) {
                    infoContent.setImageList(new ArrayList<ImageContent>());
                    ImageContent ic = new ImageContent();
                    ic.setThumbImg(wContent.getThumbImg());
                    infoContent.getImageList().add(ic);
                }
            }
            break;
        }
        case MultiWebpage:
        {
            MultiWebPageContent mwc = (MultiWebPageContent) content;
            // The multi-page content is converted to a WebPageContent before serializing, so the
            // stored JSON has the single-page shape. Unlike the Webpage case, no thumbnail image
            // is added.
            String json = FastJsonUtil.toJson(mwc.ToWebPageContent());
            infoContent.setForwordContentJson(json);
            if (isShow) {
                MultiWebPageContent mwpContent = (MultiWebPageContent) content;
                infoContent.setDesc((mwpContent.getDesc() == null ? ""
                        : mwpContent.getDesc()));
            }
        }
            break;
        case VCard: {
            // A card contributes only its JSON; no description or image is set.
            String json = FastJsonUtil.toJson(content);
            infoContent.setForwordContentJson(json);
        }
            break;
        case SingleWebPage: {
            SingleWebPageContent webpageContent = ((SingleWebPageContent) content);
            // Converted with toWebPageContent, then treated like the Webpage case: JSON always,
            // and description plus thumbnail only when isShow is true.
            String json = FastJsonUtil.toJson(webpageContent.toWebPageContent());
            infoContent.setForwordContentJson(json);
            if (isShow) {
                SingleWebPageContent sContent = (SingleWebPageContent) content;
                infoContent.setDesc((sContent.getDesc() == null ? ""
                        : sContent.getDesc()));
                if (!TextUtils.isEmpty(sContent.getThumbImg())) {
                    infoContent.setImageList(new ArrayList<ImageContent>());
                    ImageContent ic = new ImageContent();
                    ic.setThumbImg(sContent.getThumbImg());
                    infoContent.getImageList().add(ic);
                }
            }
        }
            break;
        case Info:
            // The content itself is returned, not a copy, so the title set below when isShow is
            // true is written onto the caller's object.
            infoContent = (InfoContent) content;
            break;
        case InfoCmt: {
            InfoCmtContent cmtContent = (InfoCmtContent)content;
            // The comment's image list is reused as is rather than copied; TextUtils.isEmpty turns
            // both a null and an empty description into "".
            infoContent.setImageList(cmtContent.getImageList());
            infoContent.setDesc(TextUtils.isEmpty(cmtContent.getDesc())?"":cmtContent.getDesc());
            break;
        }
        default:
            // Any other type carries only its description, with null mapped to "".
            infoContent.setDesc(content.getDesc() == null ? "" : content
                    .getDesc());
            break;
        }
        // Applied after the switch for every type, so the title is present only in the shown form
        // and a null title becomes "".
        if (isShow) {
            infoContent.setTitle((content.getTitle() == null ? "" : content
                    .getTitle()));
        }
        return infoContent;
    }

    /**
     * 获取点对点消息 Content
     */
    public static BaseContent getUXForwardPMContent(BaseContent content) {
        // Point-to-point forwarding sends the same instance unchanged.
        return content;
    }

    /**
     * 获取发送短信内容
     */
    public static String GetUXForwardSMS(BaseContent content) {
        // The SMS text is the description alone and can be null.
        return content.getDesc();
    }
}

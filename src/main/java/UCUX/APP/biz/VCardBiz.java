package UCUX.APP.biz;

import UXBL.DROID.CONTENT.VCardContent;
import UXBL.DROID.MODEL.CHAT.PMSessionResult;
import UXBL.DROID.MODEL.INFO.Room;
import UXBL.DROID.MODEL.RELATION.Groups;
import UXBL.DROID.MODEL.RELATION.MPAccount;
import UXBL.DROID.MODEL.RELATION.Member;
import UXBL.DROID.MODEL.RELATION.User;
import UXBL.DROID.MODEL.RELATION.UserFriend;

import android.text.TextUtils;

public class VCardBiz {

    /**
     * Query parameter names for the id in the vcard URI. The getters pair each one with its
     * matching TYPE_ value.
     */
    public static final String ID_KEY_CONTACT = "uid";
    public static final String ID_KEY_CONTACT_GROUP = "gid";
    public static final String ID_KEY_PM_GROUP = "pmsid";
    public static final String ID_KEY_FBLOG = "roomid";
    public static final String ID_KEY_MP = "mpid";


    /**
     * Labels shown before the entity's number in the card's description text.
     */
    public static final String ID_TAG_CONTACT = "优信号";
    public static final String ID_TAG_CONTACT_GROUP = "群组号";
    public static final String ID_TAG_PM_GROUP = "群聊号";
    public static final String ID_TAG_FBLOG = "圈号";

    public static final String ID_TAG_MP = "订阅号";



    /**
     * Values of the type parameter in the vcard URI.
     */
    public static final String TYPE_CONTACT = "contact";
    public static final String TYPE_CONTACT_GROUP = "group";
    public static final String TYPE_PM_GROUP = "pmgroup";
    public static final String TYPE_FBLOG = "fblog";

    public static final String TYPE_MP = "mp";

    public static final String VCARD_TITLE = "优信名片";


    /**
     * Upper bound applied by encodeDesc, counted in Java chars.
     */
    private final static int MAX_DESC_LENGTH = 60;


    /**
     * Appends the vcard URI to the fixed prefix as it is, with no URL encoding applied.
     */
    private static String encodeQrcodeStr(String qrstr) {
        return "http://www.qrcode-host.example/r.html?url=" + qrstr;
    }


    /**
     * Null or empty input becomes "", and longer text keeps only its first 60 chars. Example: a
     * 75-char description returns chars 0 to 59.
     */
    private static String encodeDesc(String desc) {
        if (!TextUtils.isEmpty(desc)) {
            if (desc.length() > MAX_DESC_LENGTH) {
                desc = desc.substring(0, MAX_DESC_LENGTH);
            }
        }else{
            desc = "";
        }
        return desc;
    }


    /**
     * 获取名片真实二维码字符串
     */
    public static String getQrString(String type, String idKey, long id, String title, String desc) {
        String qrstr = String.format("%svcard?type=%s&%s=%d&title=%s&desc=%s", "ucux://", type, idKey, id, title, encodeDesc(desc));
        qrstr = encodeQrcodeStr(qrstr);
        return qrstr;
    }


    public static String getContactQrString(long uid, String title, String desc) {
        return getQrString(TYPE_CONTACT, ID_KEY_CONTACT, uid, title, desc);
    }

    public static String getContactQrString(User user) {
        return getQrString(TYPE_CONTACT, ID_KEY_CONTACT, user.getUID(), user.getName(), user.getDesc());
    }

    public static String getUserFriendQrString(UserFriend userFriend){
        return getQrString(TYPE_CONTACT, ID_KEY_CONTACT, userFriend.getFUID(), userFriend.getFName(), userFriend.getDesc());
    }

    /**
     * Uses the member's title as the description part.
     */
    public static String getMemberdQrString(Member member){
        return getQrString(VCardBiz.TYPE_CONTACT, VCardBiz.ID_KEY_CONTACT, member.getUID(), member.getName(), member.getTitle());
    }


    public static String getGroupQrString(long gid, String title, String desc) {
        return getQrString(TYPE_CONTACT_GROUP, ID_KEY_CONTACT_GROUP, gid, title, desc);
    }

    public static String getGroupQrString(Groups groups) {
        // Passes RName rather than Desc as the description part.
        return getQrString(TYPE_CONTACT_GROUP, ID_KEY_CONTACT_GROUP, groups.getGID(), groups.getName(), groups.getRName());
    }


    public static String getRoomQrString(Room room) {
        return getQrString(TYPE_FBLOG, ID_KEY_FBLOG, room.getRoomID(), room.getName(), room.getDesc());
    }



    public static String getMPQrString(long mpid, String title, String desc) {
        return getQrString(TYPE_MP, ID_KEY_MP, mpid, title, desc);
    }

    public static String getMPQrString(MPAccount mp) {
        // Falls back to RName when the account has an empty description.
        return getQrString(TYPE_MP, ID_KEY_MP, mp.getAccountID(), mp.getName(), TextUtils.isEmpty(mp.getDesc())?mp.getRName():mp.getDesc());
    }


    //处理群聊名片

    public static String getPMGroupQrString(long pmsid, String title, String desc) {
        // desc is trimmed here and again inside getQrString; trimming twice gives the same result.
        return getQrString(TYPE_PM_GROUP, ID_KEY_PM_GROUP, pmsid, title, encodeDesc(desc));
    }


    public static String getPMGroupQrString(PMSessionResult local) {
        return getQrString(TYPE_PM_GROUP, ID_KEY_PM_GROUP, local.getPMSID(), local.getName(), local.getDesc());
    }

    /**
     * joinType 1 and 2 select specific prompts; any other value keeps the generic prompt.
     */
    public static String getPMGroupBottomString(int joinType){
        String bottom = "请扫描二维码";
        switch(joinType){
            case 1:
                bottom = "请扫描二维码,加入群聊";
                break;
            case 2:
                bottom = "请扫描二维码,加入订阅号";
                break;
        }
        return bottom;
    }


    public static String getContactBottomString(){
        return "用优信扫一扫上面的二维码图案，加我优信";
    }

    public static String getRoomBottomString(){
        return "用优信扫一扫上面的二维码图案，加入圈子";
    }

    /**
     * The description has three lines: the name (or empty), the contact label with uxCode, and the
     * trimmed desc. The QR description uses rName when it is non-empty, and desc otherwise. The
     * title uses name directly, so a null name shows as "null" inside the parentheses.
     */
    public static VCardContent getContactVCard(String pic, String uxCode, long uid, String name, String desc, String rName){

        VCardContent vc = new VCardContent();
        vc.setTitle(String.format("%s(%s)", VCARD_TITLE, name));
        vc.setThumbImg(pic);
        desc = encodeDesc(desc);
        String subs = String.format("%s\n%s:%s\n描述:%s", TextUtils.isEmpty(name)?"":name, ID_TAG_CONTACT, uxCode, desc);
        vc.setDesc(subs);

        if(!TextUtils.isEmpty(rName)){
            vc.setUrl(VCardBiz.getContactQrString(uid, name, rName));
        }else{
            vc.setUrl(VCardBiz.getContactQrString(uid, name, desc));
        }

        return vc;
    }


    public static VCardContent getContactVCard(User user){
        return getContactVCard(user.getPic(), user.getCode(), user.getUID(), user.getName(), user.getDesc(), user.getRName());
    }




    public static VCardContent getGroupVcard(Groups groups){


        VCardContent vc = new VCardContent();

        vc.setTitle(VCARD_TITLE+"(群组/班级)");
        vc.setThumbImg(groups.getPic());

        String desc = encodeDesc(groups.getDesc());
        // Unlike the other cards, the number is formatted with %d, so getCardNo must give an
        // integral value.
        String subs = String.format("%s\n%s:%d\n描述:%s", TextUtils.isEmpty(groups.getName())?"":groups.getName(), ID_TAG_CONTACT_GROUP, groups.getCardNo(), desc);
        vc.setDesc(subs);

        if(!TextUtils.isEmpty(groups.getRName())){
            vc.setUrl(VCardBiz.getGroupQrString(groups.getGID(), groups.getName(), groups.getRName()));
        }else{
            vc.setUrl(VCardBiz.getGroupQrString(groups.getGID(), groups.getName(), desc));
        }

        return vc;
    }



    public static VCardContent getPMGroupVcard(PMSessionResult pmSession){


        VCardContent vc = new VCardContent();

        vc.setTitle(VCARD_TITLE+"(群聊)");
        vc.setThumbImg(pmSession.getPic());

        String desc = encodeDesc(pmSession.getDesc());
        String subs = String.format("%s\n%s:%s\n描述:%s", TextUtils.isEmpty(pmSession.getName())?"":pmSession.getName(), ID_TAG_PM_GROUP, pmSession.getNo(), desc);
        vc.setDesc(subs);

        // Passes the raw session description; getQrString trims it itself.
        vc.setUrl(VCardBiz.getPMGroupQrString(pmSession));

        return vc;
    }


    public static VCardContent getRoomVcard(Room room){


        VCardContent vc = new VCardContent();

        vc.setTitle(VCARD_TITLE+"(圈子)");
        vc.setThumbImg(room.getPic());

        String desc = encodeDesc(room.getDesc());
        String subs = String.format("%s\n%s:%s\n描述:%s", TextUtils.isEmpty(room.getName())?"":room.getName(), ID_TAG_FBLOG, room.getNo(), desc);
        vc.setDesc(subs);

        // The room's QR string trims the raw description independently of the desc computed above,
        // and the two agree.
        vc.setUrl(VCardBiz.getRoomQrString(room));

        return vc;
    }



    public static VCardContent getMPAccountVcard(MPAccount mpAccount){


        VCardContent vc = new VCardContent();

        vc.setTitle(VCARD_TITLE+"(订阅号)");
        vc.setThumbImg(mpAccount.getPic());

        String desc = encodeDesc(mpAccount.getDesc());
        String subs = String.format("%s\n%s:%s\n描述:%s", TextUtils.isEmpty(mpAccount.getName())?"":mpAccount.getName(), ID_TAG_MP, mpAccount.getNo(), desc);
        vc.setDesc(subs);
        // The QR description may come from RName when the account's description is empty, so it
        // can differ from the text shown on the card.
        vc.setUrl(VCardBiz.getMPQrString(mpAccount));

        return vc;
    }


}

package UCUX.APP.hxchat;

import UCUX.APP.UXApp;
import UCUX.APP.biz.MPBiz;
import UCUX.APP.biz.PBBiz;
import UCUX.APP.biz.PMBiz;
import UCUX.APP.biz.SessionBiz;
import UCUX.APP.managers.QRCodeManager;
import UCUX.APP.managers.UnreadManager;
import UCUX.APP.network.APIRequest;
import UCUX.APP.network.APITRequest;
import UCUX.APP.network.PageRequest;
import UCUX.APP.network.VolleyUtil;
import UCUX.APP.utils.PBIntentUtl;
import UCUX.APP.views.widgets.ImgButtonContentView;

import UXBL.DROID.CONTENT.BaseContent;
import UXBL.DROID.CONTENT.ImageContent;
import UXBL.DROID.CONTENT.VoiceContent;
import UXBL.DROID.ENUM.ContentType;
import UXBL.DROID.ENUM.FastJsonUtil;
import UXBL.DROID.MODEL.CHAT.MPAccountSDAndAppSD;
import UXBL.DROID.MODEL.INFO.AppSD;
import UXBL.DROID.MODEL.OTHER.MPApiMenu;
import UXBL.DROID.MODEL.OTHER.MPMsg;
import UXBL.DROID.MODEL.OTHER.PageViewModel;
import UXBL.DROID.MODEL.PB.APIResult;
import UXBL.DROID.MODEL.RELATION.MPAccount;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;

import com.alibaba.fastjson.TypeReference;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.easemob.chat.ImageMessageBody;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ChatUtilBiz {
    public enum EventEnum {
        EventNewMessage, EventOfflineMessage, EventNewCMDMessage
    }


    public static void testSendVoiceMp(Context context ,String filePath , String fileName ,String length , long mpAcoundID){
        MPMsg lMps = new MPMsg();
        VoiceContent lVoice = new VoiceContent();
        lVoice.setFileName(fileName);
        lVoice.setFilePath(filePath);
        String cont = FastJsonUtil.toJson(lVoice);
        lMps.setCont(cont);
        lMps.setContType(ContentType.Voice.getValue());

        sendVoiceMP(context ,lMps,mpAcoundID);

    }

    public static void testSendPicMp(Context context , IPM message, long mpAcoundID) {
        ImageContent lPic = new ImageContent();
        ImageMessageBody imgBody = (ImageMessageBody) ((EMPM) message).getbody();
        String filePath = imgBody.getLocalUrl();
        lPic.setLocalPath(filePath);
        String cont = FastJsonUtil.toJson(lPic);
        MPMsg lMps = new MPMsg();
        lMps.setCont(cont);
        lMps.setContType(ContentType.Image.getValue());
        sendPicMP(context ,lMps ,mpAcoundID);
    }


    public static void sendVoiceMP(Context context ,MPMsg lMpMsg, long mpAcoundID) {
        Intent it = new Intent(context , MPSendVoiceService.class);
        it.putExtra("EXTRA_DATA", lMpMsg);
        it.putExtra("mpAccountID", mpAcoundID);
        context.startService(it) ;
    }

    public static void sendPicMP(Context context ,MPMsg lMpMsg, long mpAcoundID) {
        Intent it = new Intent(context , MPSendPicService.class);
        it.putExtra("EXTRA_DATA", lMpMsg);
        it.putExtra("mpAccountID", mpAcoundID);
        context.startService(it) ;

    }

    public static void createButtonTabItems(Context context ,LinearLayout linearMenu, List<MPApiMenu> menuApiTape,
                                            View.OnClickListener onclickListener, List<Boolean> VList) {
        for (int i = 0; i < menuApiTape.size(); i++) {
            ImgButtonContentView child = ChatUtilBiz.createGroupTabItem(context ,menuApiTape.get(i), VList.get(i));
            View line = ChatUtilBiz.createLineView(context);
            line.setBackgroundResource(android.R.color.darker_gray);
            child.setOnClickListener(onclickListener);
            linearMenu.addView(child);
            if (!(menuApiTape.size() - 1 == i)) {
                linearMenu.addView(line);
            }
        }
    }

    public static long getLocalId() {
        return new Date().getTime();
    }

    private static ImgButtonContentView createGroupTabItem(Context context ,MPApiMenu data, boolean visible) {
        ImgButtonContentView ibcv = new ImgButtonContentView(context);
        LinearLayout.LayoutParams ll = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        ll.weight = 1;
        ibcv.setLayoutParams(ll);
        ibcv.setGravity(android.view.Gravity.CENTER);
        ibcv.setId(data.hashCode());
        ibcv.setTag(data);
        ibcv.setPicNotify(data.getName(), visible);
        return ibcv;
    }

    private static View createLineView(Context context) {
        View ibcv = new View(context);
        LinearLayout.LayoutParams ll = new LinearLayout.LayoutParams(1,
                LinearLayout.LayoutParams.FILL_PARENT);
        ibcv.setLayoutParams(ll);
        return ibcv;
    }

    public static List<MPApiMenu> crateMenuData(
            List<MPApiMenu> lListMPMenu, MPAccount mMPAccount) {
        if (mMPAccount != null && mMPAccount.getmMPApiMenuList().size() >= 1) {
            return mMPAccount.getmMPApiMenuList();
        } else {
            return null;
        }
    }

    public static void TransDataMPMsg(MPMsg mXgMesage, MPMsg isSuccess, long mMPAccountID) {
        mXgMesage.setBID(isSuccess.getBID());
        mXgMesage.setCont(isSuccess.getCont());
        mXgMesage.setContType(isSuccess.getContType());
        mXgMesage.setDate(isSuccess.getDate());
        mXgMesage.setMPAccountID(isSuccess.getMPAccountID());
        mXgMesage.setMPMsgID(isSuccess.getMPMsgID());
        mXgMesage.setName(isSuccess.getName() == null ? "" : isSuccess.getName());
        mXgMesage.setPic(isSuccess.getPic() == null ? "" : isSuccess.getPic());
        XgConversation.addMessage(mXgMesage);
    }

    public static void dealWithData(Activity context, MPApiMenu lMPApiMenu,
                                    MPBiz.IFollowMPAccountCallBack lCallBack) {
        if (lMPApiMenu != null) {
            switch (lMPApiMenu.getType()) {
                case 1:
                    QRCodeManager.handleQRResult(context, lMPApiMenu.getUrl());
                    break;
                case 2:
                    PBIntentUtl.runInnerBrowser(context, lMPApiMenu.getUrl());
                    break;
                case 3:
                    getMenuMsg(lMPApiMenu.getAccountID(),
                            lMPApiMenu.getMenuID(), lCallBack);
                    break;
                case 4:
                    getMenuMsg(lMPApiMenu.getAccountID(),
                            lMPApiMenu.getMenuID(), lCallBack);
                    break;
                default:
                    break;
            }
        }
    }

    public static void getMenuMsg(long MPAccountID, long MenuID, final MPBiz.IFollowMPAccountCallBack lCallBack) {
        try {
            String url = MPBiz.getMenuMsgUrl(MPAccountID, MenuID);
            APITRequest<MPMsg> apitrequest = new APITRequest<MPMsg>(
                    Request.Method.GET, url, null, MPMsg.class,
                    new Response.Listener<MPMsg>() {
                        @Override
                        public void onResponse(MPMsg response) {
                            if (lCallBack != null && response != null) {
                                response.setLOCALID(getLocalId());
                                XgConversation.addMessage(response);
                                lCallBack.onSuccess(response, true);
                            }
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    if (lCallBack != null) {
                        lCallBack.onError(error);
                    }
                }

            });
            VolleyUtil.start(UXApp.mInstance ,apitrequest);
        } catch (Exception e) {
            e.printStackTrace();
            if (lCallBack != null) {
                lCallBack.onResultError(e);
            }
        }
    }

    public static void notifyConversation(MPAccount mMPAccount, boolean isRead) {
        if (mMPAccount != null) {
            List<MPMsg> messages = XgConversation
                    .getConversationByACountID(mMPAccount.getAccountID());
            if (messages != null && messages.size() >= 1) {
                AppSD lAPPSD = PMBiz.getAppSD(mMPAccount.getAccountID());
                if (lAPPSD != null) {
                    lAPPSD.setDate(messages.get(messages.size() - 1).getDate());
                    BaseContent lBase = messages.get(messages.size() - 1)
                            .getBaseContent();
                    if (lBase.getType() == ContentType.Webpage
                            || lBase.getType() == ContentType.SingleWebPage
                            || lBase.getType() == ContentType.MultiWebpage) {
                        lAPPSD.setDesc(lBase.getTitle());
                    } else {
                        lAPPSD.setDesc(lBase.getDesc());
                    }
                }
                // No session record for this account: nothing to update
                if (lAPPSD == null) {
                    return;
                }

                if (isRead) {
                    lAPPSD.setUnReadCnt(0);
                } else {
                    if (!mMPAccount.getMsgNotify()) {
                        lAPPSD.setUnReadCnt(1);
                        lAPPSD.setTipLevel((short) 0);
                    } else {
                        if (lAPPSD.getTipLevel() == 1) {
                            lAPPSD.setUnReadCnt(lAPPSD.getUnreadCnt() + 1);
                        } else {
                            lAPPSD.setTipLevel((short) 1);
                            lAPPSD.setUnReadCnt(1);
                        }
                    }
                }
                SessionBiz.insertOrReplaceSD(lAPPSD);
                UnreadManager.instance().postUpdateAllAppSD();
            }
        }
    }

    public static void getMYMPAccounts(final MPBiz.IFollowMPAccountCallBack lCallBack) {
        try {
            Request<?> request = new PageRequest<MPAccountSDAndAppSD>(
                    new PBBiz.OnBizViewPageSize<MPAccountSDAndAppSD>() {
                        @Override
                        public String getUrl(int pageSize, int pageIndex) {
                            return MPBiz.getMyMPAccountsUrl(pageSize, pageIndex);
                        }

                        // 数据回调
                        @Override
                        public void onBizSuccessBack(
                                List<MPAccountSDAndAppSD> datas, boolean isFinished) {
                            List<MPAccount> lMPAccountList = new ArrayList<MPAccount>();
                            for (int i = 0; i < datas.size(); i++) {
                                if (datas.get(i).getSD() != null) {
                                    if (datas.get(i) != null
                                            && datas.get(i).getSD() != null) {
                                        AppSD sd = datas.get(i).getSD();
                                        MPAccount account = datas.get(i).getMPAccount();
                                        sd.setFollowST(account == null ? UXBL.DROID.ENUM.MPFollowStatus.UnFollow.getValue() : account.getFollowST());
                                        SessionBiz.insertOrUpdate(datas.get(i).getSD());
                                    }
                                }
                                if (datas.get(i).getMPAccount() != null) {
                                    MPBiz.saveOrUpdateMpAccount(datas.get(i).getMPAccount());
                                    lMPAccountList.add(datas.get(i).getMPAccount());
                                }
                            }
                            if (lCallBack != null && lMPAccountList != null) {
                                lCallBack.onSuccess(lMPAccountList, true);
                            }
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            if (lCallBack != null) {
                                lCallBack.onError(error);
                            }
                        }
                    },
                    new TypeReference<PageViewModel<MPAccountSDAndAppSD>>() {
                    }).get(100, 1);
            VolleyUtil.start(UXApp.mInstance ,request);
        } catch (Exception e) {
            e.printStackTrace();
            if (lCallBack != null) {
                lCallBack.onResultError(e);
            }
        }
    }

    public static void getAccountSD(long mpAccountID,
                                    final MPBiz.IFollowMPAccountCallBack lCallBack) {
        try {
            String url = MPBiz.GetMPAccount(mpAccountID);
            APITRequest<MPAccount> apitrequest = new APITRequest<MPAccount>(
                    Request.Method.GET, url, null, MPAccount.class,
                    new Response.Listener<MPAccount>() {
                        @Override
                        public void onResponse(MPAccount response) {
                            if (lCallBack != null) {
                                lCallBack.onSuccess(response, true);
                            }
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    if (lCallBack != null) {
                        lCallBack.onError(error);
                    }
                }

            });
            VolleyUtil.start(UXApp.mInstance, apitrequest);
        } catch (Exception e) {
            e.printStackTrace();
            if (lCallBack != null) {
                lCallBack.onResultError(e);
            }
        }
    }

    public static void getMPAccountSD(long mpAccountID, final MPBiz.IFollowMPAccountCallBack lCallBack) {
        try {
            String url = MPBiz.getMPAccountSDUrl(mpAccountID);
            APITRequest<MPAccountSDAndAppSD> apitrequest = new APITRequest<MPAccountSDAndAppSD>(
                    Request.Method.GET, url, null, MPAccountSDAndAppSD.class,
                    new Response.Listener<MPAccountSDAndAppSD>() {
                        @Override
                        public void onResponse(MPAccountSDAndAppSD response) {
                            if (response != null && response.getSD() != null) {
                                AppSD sd = response.getSD();
                                MPAccount account = response.getMPAccount();
                                sd.setFollowST(account == null ? UXBL.DROID.ENUM.MPFollowStatus.UnFollow.getValue() : account.getFollowST());
                                SessionBiz.insertOrUpdate(response.getSD());
                            }
                            if (response != null && response.getMPAccount() != null) {
                                MPBiz.saveOrUpdateMpAccount(response.getMPAccount());
                            }
                            if (lCallBack != null) {
                                lCallBack.onSuccess(response.getMPAccount(), true);
                            }
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    if (lCallBack != null) {
                        lCallBack.onError(error);
                    }
                }

            });
            VolleyUtil.start(UXApp.mInstance, apitrequest);
        } catch (Exception e) {
            e.printStackTrace();
            if (lCallBack != null) {
                lCallBack.onResultError(e);
            }
        }
    }

    public static void CancelFollowMPAccount(final long mPAccountID, final MPBiz.IFollowMPAccountCallBack lCallBack) {
        try {
            String url = MPBiz.getCancelFollowMPAccount(mPAccountID);
            final APIRequest request = new APIRequest(Request.Method.POST,
                    url, " ", new Response.Listener<APIResult>() {
                @Override
                public void onResponse(final APIResult response) {
                    if (lCallBack != null) {
                        MPBiz.deletesAccountAndAPPSD(mPAccountID);
                        lCallBack.onSuccess(response, true);
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    if (lCallBack != null) {
                        lCallBack.onError(error);
                    }
                }
            });
            VolleyUtil.start(UXApp.mInstance, request);
        } catch (Exception e) {
            e.printStackTrace();
            if (lCallBack != null) {
                lCallBack.onError(e);
            }
        }
    }

    @SuppressWarnings("rawtypes")
    public static void GetMPAccountByPush(long mpAccountID) {
        try {
            String url = MPBiz.GetMPAccountByPush(mpAccountID);
            APITRequest<MPAccount> apitrequest = new APITRequest<MPAccount>(
                    Request.Method.GET, url, null, MPAccount.class,
                    new Response.Listener<MPAccount>() {
                        @Override
                        public void onResponse(MPAccount response) {
                            if (response != null) {
                                try {
                                    AppSD sd = PMBiz.getAppSD(response.getAccountID());
                                    if (sd != null) {
                                        if (response != null && response.getMsgNotify() == false) {
                                            sd.setTipLevel((short) 0);
                                        } else {
                                            sd.setTipLevel((short) 1);
                                        }
                                        sd.setFollowST(response == null ? UXBL.DROID.ENUM.MPFollowStatus.UnFollow.getValue() : response.getFollowST());
                                        SessionBiz.insertOrUpdate(sd);
                                        UnreadManager.instance().postAddAppSd(sd);
                                    }
                                    MPBiz.saveOrUpdateMpAccount(response);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    error.printStackTrace();
                }

            });
            VolleyUtil.start(UXApp.mInstance, apitrequest);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @SuppressWarnings("rawtypes")
    public static void getFollowMPAccount(long mpAccountID,
                                          final MPBiz.IFollowMPAccountCallBack lCallBack) {
        try {
            String url = MPBiz.getFollowMPAccountUrl(mpAccountID);
            APITRequest<MPAccountSDAndAppSD> apitrequest = new APITRequest<MPAccountSDAndAppSD>(
                    Request.Method.POST, url, null, MPAccountSDAndAppSD.class,
                    new Response.Listener<MPAccountSDAndAppSD>() {
                        @Override
                        public void onResponse(MPAccountSDAndAppSD response) {
                            if (response != null && response.getSD() != null) {
                                AppSD sd = response.getSD();
                                MPAccount account = response.getMPAccount();
                                sd.setFollowST(account == null ? UXBL.DROID.ENUM.MPFollowStatus.UnFollow.getValue() : account.getFollowST());
                                SessionBiz.insertOrUpdate(response.getSD());
                            }
                            if (response != null && response.getMPAccount() != null) {
                                MPBiz.saveOrUpdateMpAccount(response.getMPAccount());
                            }
                            if (lCallBack != null) {
                                lCallBack.onSuccess(response.getMPAccount(), true);
                            }
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    if (lCallBack != null) {
                        lCallBack.onError(error);
                    }
                }

            });
            VolleyUtil.start(UXApp.mInstance, apitrequest);
        } catch (Exception e) {
            e.printStackTrace();
            if (lCallBack != null) {
                lCallBack.onResultError(e);
            }
        }
    }


    public class MPNotifierEvent {
        private List<MPMsg> Msgs;

        public void setMsg(MPMsg Msg) {
            if (this.Msgs == null) {
                this.Msgs = new ArrayList<MPMsg>();
            }
            this.Msgs.add(Msg);
        }

        public List<MPMsg> getMsgs() {
            return this.Msgs;
        }


        public EventEnum getEvent() {
            return EventEnum.EventNewMessage;
        }
    }

    public static interface MPSubscribeHelper {
        public void onEvent(MPNotifierEvent event);
    }

}

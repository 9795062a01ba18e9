/*
 * Publishes a topic in the background. onHandleIntent takes the Topic from "EXTRA_DATA" and starts
 * a TopicSendTask. The task posts a sending event and saves a draft. It then uploads each image
 * that still has a local file, writes the returned URLs into the image entries and updates the
 * draft after every upload. Once the finished count equals the total, it POSTs the topic JSON
 * through Volley. Success posts an event and deletes the draft. Failure records the message, posts
 * a failed event and sets the draft status to 2.
 */
package UCUX.APP.circle;

import UCUX.APP.UXApp;
import UCUX.APP.biz.DraftBoxBiz;
import UCUX.APP.biz.FBlogBiz;
import UCUX.APP.managers.AttachmentManager;
import UCUX.APP.managers.EventCenter;
import UCUX.APP.network.APITRequest;
import UCUX.APP.network.VolleyUtil;
import UCUX.APP.utils.AppUtil;
import UCUX.APP.utils.ExceptionUtil;

import UXBL.DROID.CONTENT.ImageContent;
import UXBL.DROID.CONTENT.InfoContent;
import UXBL.DROID.ENUM.AttachmentType;
import UXBL.DROID.ENUM.FastJsonUtil;
import UXBL.DROID.ENUM.Scence;
import UXBL.DROID.MODEL.INFO.Topic;
import UXBL.DROID.MODEL.OTHER.AttachmentApi;
import UXBL.DROID.MODEL.OTHER.AttachmentProcessInfo;
import UXBL.DROID.MODEL.OTHER.DraftBox;
import UXBL.DROID.MODEL.PB.APITResult;

import android.app.IntentService;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.squareup.okhttp.Request;

import self.lucio.tools.BitmapUtil2;

public class TopicSendService extends IntentService {
    /**
     * The platform creates the service through this public no-argument constructor.
     */
    public TopicSendService() {
        super(TopicSendService.class.getName());
    }

    public TopicSendService(String name) {
        super(name);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        try{
            // Intents without "EXTRA_DATA" are ignored. Any exception thrown here is swallowed
            // without a message.
            if (intent.getExtras() !=null && intent.getExtras().containsKey("EXTRA_DATA")){
                Topic topic = intent.getExtras().getParcelable("EXTRA_DATA");
                new TopicSendTask(topic).start();
            }
        }
        catch (Exception e)
        {
        }
    }

    /**
     * 刚发布的
     */
    public static class TopicSendTask {

        /**
         * Created once per task by initAttachProcessInfo and shared by every upload of this task.
         */
        AttachmentProcessInfo aInfo;
        Topic mTopic;
        /**
         * Same object the topic returns, so upload callbacks change its image entries in place.
         */
        InfoContent infoContent;
        DraftBox mDraft;

        /**
         * Counts images that are finished, whether skipped or uploaded, and checkImageTaskFinish
         * compares it with total. Example: with 3 images where one already has a thumbnail and no
         * local path, the skip makes it 1, and the two uploads take it to 3, which triggers the
         * POST.
         */
        int imageCurrentTaskIndex = 0;
        int total=0;

        public TopicSendTask(Topic topic){
           mTopic = topic;
        }

        private void initAttachProcessInfo(){
            if (aInfo == null){
                aInfo = new AttachmentProcessInfo();
                aInfo.setResizeMode(1);
                aInfo.setCreateThumb(true);
                aInfo.setPath(Scence.Fblog.name());
                aInfo.setExtName(".jpg");
                aInfo.setJpegQuality(100);
                aInfo.setName("Picture");
                aInfo.setAttachType(AttachmentType.Picture);
            }
        }

        /**
         * A failed upload does not advance the counter, so the POST never runs. Each failed upload
         * calls this again and posts its own failed event.
         */
        final void sendFailed(Exception ex){
            mTopic.setSendErrorMsg(ExceptionUtil.getMessage(ex));
            EventCenter.CircleEvent.postSendFailedEvent(mTopic);
            // The draft is updated only if it has an id.
            if (mDraft != null && mDraft.getId() !=null ){
                mDraft.setStatus(2); //失败
                DraftBoxBiz.update(mDraft);
            }
        }

        /**
         * Receives the topic returned by the server, not mTopic.
         */
        final void sendSuccess(Topic topic){
            EventCenter.CircleEvent.postSendSuccessEvent(topic);
            if (mDraft!=null && mDraft.getId()!=null){
                DraftBoxBiz.delete(mDraft.getId());
            }
        }

        public void start() {
            try {
                EventCenter.CircleEvent.postSendingEvent(mTopic);
                // The draft is saved before any upload so that the per-upload updates and the
                // status change in sendFailed have a draft to write to.
                mDraft = DraftBoxBiz.save(mTopic, true, 1); //发布进行中
                infoContent = mTopic.getContent();
                // A topic with no content throws here and ends in sendFailed.
                if (infoContent.getImageList() != null && infoContent.getImageList().size() > 0) {
                    initAttachProcessInfo();
                    total = infoContent.getImageList().size();
                    // Only a single-image topic gets the 300 small-image width and resize mode 1.
                    // These settings persist in aInfo for this task.
                    if (total==1) {
                        aInfo.setsImgMaxWidth(300);
                        aInfo.setSImgResizeMode(1);
                    }
                    imageCurrentTaskIndex = 0;
                    for(final ImageContent ic : infoContent.getImageList()){
                        // Upload is skipped only when the local path is empty and the thumbnail is
                        // not. Example: local "" with a thumbnail skips, while any local path
                        // uploads whatever the thumbnail holds. An entry with both empty still
                        // goes to upload.
                        if (!(TextUtils.isEmpty(ic.getLocalPath()) && !TextUtils.isEmpty(ic.getThumbImg()))) {
                            // The local file is decoded into a bitmap using the size and quality
                            // arguments shown, and that bitmap is what gets uploaded.
                            Bitmap bitmap = BitmapUtil2.getCorrectedCompressImageStream(UXApp.instance(), ic.getLocalPath(), 800, 800, 80);

                            AttachmentManager.instance().uploadAttacementAsync(aInfo, "a.jpg", bitmap, new AttachmentManager.ResultCallback() {
                                @Override
                                public void onError(Request request, Exception e) {
                                    // The partly updated content is written back so the failed
                                    // topic keeps the URLs of images already uploaded.
                                    mTopic.setCont(FastJsonUtil.toJson(infoContent));
                                    mTopic.setInfoContent(infoContent);
                                    sendFailed(e);
                                }

                                @Override
                                public void onResponse(APITResult<AttachmentApi> response) {
                                    imageCurrentTaskIndex ++;
                                    ic.setThumbImg(response.getData().getThumbUrl());
                                    ic.setLUrl(response.getData().getUrl());
                                    // Clearing the local path while setting the thumbnail makes
                                    // this entry match the skip rule above if the topic is sent
                                    // again from its draft.
                                    ic.setLocalPath("");
                                    ic.setSchemaPath("");
                                    ic.setWidth(response.getData().getSWidth());
                                    ic.setHeight(response.getData().getSHeight());

                                    mTopic.setCont(FastJsonUtil.toJson(infoContent)); //更新草稿
                                    mTopic.setInfoContent(infoContent);
                                    // The draft value is replaced with the whole topic JSON after
                                    // each upload, so it keeps track of upload progress.
                                    mDraft.setValue(FastJsonUtil.toJson(mTopic));
                                    DraftBoxBiz.update(mDraft);
                                    checkImageTaskFinish();
                                }
                            });
                        }else{
                             imageCurrentTaskIndex++;
                             checkImageTaskFinish();
                        }
                    }
                }
                else{
                    // With no images, total and the counter are both 0, so the POST goes out at
                    // once.
                    checkImageTaskFinish();
                }
            } catch (Exception e) {
                sendFailed(e);
            }
        }

        final void checkImageTaskFinish(){
            // The POST runs only when the last image is finished. A failed upload keeps the
            // counter below total, so the POST does not happen.
            if (imageCurrentTaskIndex == total){
                // The content is re-serialized only when images were processed. Otherwise the cont
                // built by the sender is posted unchanged.
                if (total > 0) {
                    mTopic.setCont(FastJsonUtil.toJson(infoContent));
                }
                String url = FBlogBiz.getAddTopicUrl();
                // The topic JSON is sent as the POST body, and the response is parsed back into a
                // Topic.
                APITRequest request = new APITRequest(com.android.volley.Request.Method.POST, url, FastJsonUtil.toJson(mTopic), Topic.class, new Response.Listener<Topic>() {
                    @Override
                    public void onResponse(Topic out) {
                        AppUtil.showTostMsg(UXApp.instance(), "发布成功。");
                        sendSuccess(out);
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        AppUtil.showTostMsg(UXApp.instance(), "发布失败,原因：" + ExceptionUtil.getMessage(error));
                        sendFailed(error);
                    }
                });
                // Queues the request, and its result arrives in the listeners above.
                VolleyUtil.start(UXApp.mInstance, request);
            }
        }
    }
}

/*
 * Lets the user compose a topic and send it, or save it as a draft when leaving. onCreate reads a
 * Topic from the intent extra "EXTRA_DATA" and fills the editor and image grid from its content.
 * Camera, album and subject pickers return through onActivityResult, which updates the adapter or
 * the subject label. prepareTopic rebuilds the topic's content JSON from the editor and adapter,
 * and both the send path and the draft-save path on back call it first. onWebContentBakc stores
 * forward content in the topic, and prepareTopic carries it into the content it builds.
 */
package UCUX.APP.circle;

import UCUX.APP.biz.DraftBoxBiz;
import UCUX.APP.entity.Image;
import UCUX.APP.info.InfoSendBaseActivity;
import UCUX.APP.utils.AppUtil;
import UCUX.APP.utils.ExceptionUtil;
import UCUX.APP.utils.IntentUtil;
import UCUX.APP.utils.PBIntentUtl;

import UXBL.DROID.CONTENT.ImageContent;
import UXBL.DROID.CONTENT.InfoContent;
import UXBL.DROID.CONTENT.WebPageContent;
import UXBL.DROID.ENUM.FastJsonUtil;
import UXBL.DROID.MODEL.INFO.Topic;
import UXBL.DROID.UTILS.Util;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.simple.eventbus.EventBus;

import self.lucio.component.sweetdialog.SweetAlertDialog;
import self.lucio.tools.CustomException;
import self.lucio.tools.DateFormater;

public class TopicSendActivity extends InfoSendBaseActivity{

    /**
     * Topic being edited. If the intent has no "EXTRA_DATA" it is null, so initInitalValue throws
     * and the catch in onCreate sends the error to AppUtil.screenLoadError.
     */
    Topic mTopic;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try{
            super.onCreate(savedInstanceState);
            // Registered here and unregistered in onDestroy through AppUtil.unregistEventBus.
            EventBus.getDefault().register(this);
            mTopic = (Topic)getIntent().getParcelableExtra("EXTRA_DATA");
            initInitalValue();
        }
        catch (Exception e){
            AppUtil.screenLoadError(this,e);
        }
    }

    /**
     * Maps stored content back into grid items: an entry with a non-empty thumbnail becomes type 0
     * with the thumbnail as its schema path, and any other entry becomes type 1 with its local and
     * schema paths. prepareTopic reverses this mapping on send.
     */
    private void initInitalValue(){
        InfoContent infoContent = mTopic.getContent();
        if (infoContent != null){
            if (infoContent.getImageList()!=null && infoContent.getImageList().size()>0){
                ArrayList<Image> images = new ArrayList<>();
                Image img;
                for(ImageContent imgItem : infoContent.getImageList()){
                    img = new Image();
                    if(!TextUtils.isEmpty(imgItem.getThumbImg())){
                        img.setType(0);
                        img.setSchemaPath(imgItem.getThumbImg());
                    }
                    else{
                        img.setType(1);
                        img.setLocalPath(imgItem.getLocalPath());
                        img.setSchemaPath(imgItem.getSchemaPath());
                    }
                    images.add(img);
                }
                // The grid is made visible only when there is at least one image, and otherwise
                // keeps its existing visibility.
                imgGrid.setVisibility(View.VISIBLE);
                adapter.changeDatas(images);
            }
            sendEdit.setText(infoContent.getDesc());
            // Places the cursor after the text. getDesc must be non-null here, otherwise the
            // length call throws and onCreate's catch handles it.
            sendEdit.setSelection(infoContent.getDesc().length());
            showForwordContent(infoContent.getForwordTContent());
        }
    }


    @Override
    protected void onDestroy() {
        AppUtil.unregistEventBus(this);
        super.onDestroy();
    }

    @Override
    public void onBackClick() {
        try{
            // Text that is blank after trimming, with no images, closes the screen without asking.
            // Any text or at least one image brings up the save prompt.
            if (TextUtils.isEmpty(sendEdit.getText().toString().trim()) && adapter.getImageDatas().size()<=0){
                finish();
            }
            else{
                SweetAlertDialog dialog = new SweetAlertDialog(this, 3)
                        .setContentText("您已编辑内容，是否保存到草稿箱？");
                dialog.setConfirmText("确定").setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                        try {
                            // The draft must reflect what is on screen, so the content is rebuilt
                            // from the editor and images before saving.
                            prepareTopic(TopicSendActivity.this.sendEdit.getText().toString().trim());
                            DraftBoxBiz.save(mTopic, false, 2);
                            maActivity.finish();
                            AppUtil.showTostMsg(maActivity, "已保存");
                        } catch (Exception ex) {
                            // The screen closes even when saving fails, so the edits are lost and
                            // only the toast reports the reason.
                            maActivity.finish();
                            AppUtil.showTostMsg(maActivity, "保存草稿失败：" + ExceptionUtil.getMessage(ex));
                        }
                    }
                }).setCancelText("取消").setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                        maActivity.finish();
                    }
                });
                // Back or an outside touch dismisses the dialog without finishing the activity,
                // because only the two button listeners call finish.
                dialog.setCancelable(true);
                dialog.setCanceledOnTouchOutside(true);
                dialog.show();
            }
        }
        catch (Exception ex){
            // If anything fails while building the prompt, the user sees the message and the
            // screen closes without saving.
            AppUtil.showTostMsg(this,ExceptionUtil.getMessage(ex));
            finish();
        }

    }

    @Override
    public void onSendClick() {
       try{
           String content  = sendEdit.getText().toString().trim();
           // Length is checked on the trimmed text, so surrounding whitespace does not count. For
           // example, 501 characters are rejected while 500 pass. Both messages reach the user
           // through the catch below.
           if (TextUtils.isEmpty(content)){
              throw new CustomException("内容不能为空，快去编辑吧！");
           }
           if (content.length()>500){
               throw new CustomException("正文内容超过最大长度500");
           }
           // Content must be rebuilt before handing the topic off. The activity finishes right
           // after the hand-off and does not wait for the outcome.
           prepareTopic(content);
           IntentUtil.sendTopic(this,mTopic);
           finish();
       }
       catch (Exception e){
           AppUtil.showTostMsg(this,e);
       }
    }

    /**
     * Replaces the topic's serialized content with the current editor state. Type 0 images keep
     * their original image content when the topic still has it, otherwise only their thumbnail
     * URL, and local images keep their local and schema paths. This mirrors the mapping in
     * initInitalValue.
     */
    private void prepareTopic(String content){
        // A new InfoContent is built on each call, so only the description, current images and
        // forward JSON end up in the topic. Images removed in the grid drop out.
        InfoContent infoContent = new InfoContent();
        infoContent.setDesc(content);
        List<Image> images = adapter.getImageDatas();
        // With no images the image list is left unset rather than set to an empty list.
        if (images != null && images.size()>0) {
            List<ImageContent> imageList = new ArrayList<>(images.size());
            ImageContent ic;
            for (Image image : images) {
                if(image.getType() == 0) {
                    // When the lookup finds nothing, the entry falls back to a bare thumbnail
                    // entry in the next lines.
                    ic = findOriginalImage(mTopic.getContent(), image.getSchemaPath());
                    if (ic == null) {
                        ic = new ImageContent();
                        ic.setThumbImg(image.getSchemaPath());
                    }
                }
                else{
                    ic = new ImageContent();
                    ic.setLocalPath(image.getLocalPath());
                    ic.setSchemaPath(image.getSchemaPath());
                }
                imageList.add(ic);
            }
            infoContent.setImageList(imageList);
        }
        //转发的内容需要带过去
        if (mTopic.getContent() != null && !TextUtils.isEmpty(mTopic.getContent().getForwordContentJson())){
            infoContent.setForwordContentJson(mTopic.getContent().getForwordContentJson());
        }
        String contentJson = FastJsonUtil.toJson(infoContent);
        // Only the serialized cont string is replaced here. This string is what the send and
        // draft-save paths carry.
        mTopic.setCont(contentJson);
    }

    /**
     * Distinct request codes let onActivityResult tell the three pickers apart.
     */
    private static final int REQUEST_CODE_ALBUMS = 17;//选择照片
    private static final int REQUEST_CODE_CAMERA = 18;//照相
    private static final int REQUEST_CODE_SUBJECT = 19;//选择主题

    @Override
    protected void onCameraClick() {
        // The image limit is checked before any file is created, so no capture file is made once
        // maxImgCnt is reached.
        if (!adapter.isCanAddImage()){
            AppUtil.showTostMsg(this,String.format("最多添加%d张图片", maxImgCnt));
            return;
        }
        File mFile = null;
        try {
            // The capture file is named after the current time to the second, in yyyyMMddHHmmss
            // form.
            mFile = AppUtil.createFile(Util.getImageDir(this), DateFormater.format(new Date(), "yyyyMMddHHmmss"));
            // filePath and cameraUri are kept in fields because onActivityResult reads them when
            // the camera returns.
            filePath = mFile.getAbsolutePath();
        } catch (IOException e) {
            if (mFile!=null && mFile.exists()){
                mFile.delete();
            }
            // If the file cannot be created, the camera is not launched and the user gets no
            // message.
            return;
        }
        cameraUri = Uri.fromFile(mFile);
        PBIntentUtl.runTakePhoto(this, cameraUri, REQUEST_CODE_CAMERA);
    }

    @Override
    protected void onAlbumsClick() {
        // The current images are passed to the picker. The list it returns replaces the adapter's
        // whole list in onActivityResult.
        PBIntentUtl.runSelectMultImg(this, REQUEST_CODE_ALBUMS, maxImgCnt,(ArrayList)adapter.getImageDatas());
    }

    @Override
    protected void onReceiveClick() {

    }

    @Override
    protected void onSubjectClick() {
        // The chosen subject comes back in "EXTRA_STRING" under REQUEST_CODE_SUBJECT.
        IntentUtil.runChoiceSubjectActy(this,REQUEST_CODE_SUBJECT);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode,resultCode,data);
        // Results other than RESULT_OK, such as a cancelled picker, leave the screen unchanged.
        if(resultCode == RESULT_OK) {
            try {
                if (requestCode == REQUEST_CODE_ALBUMS) {
                    List<Image> datas = data.getParcelableArrayListExtra("EXTRA_DATA");
                    adapter.changeDatas(datas);
                    adapter.notifyDataSetChanged();
                } else if (requestCode == REQUEST_CODE_CAMERA) {
                    String schemaPath = cameraUri.toString();
                    Image item = new Image();
                    // The photo is added as a type 1 local item, so prepareTopic sends its local
                    // and schema paths.
                    item.setId(0L);
                    item.setName("本地图片");
                    item.setLocalPath(filePath);
                    item.setSchemaPath(schemaPath);
                    item.setType(1);
                    adapter.addImage(item);
                }
                else if (requestCode == REQUEST_CODE_SUBJECT){
                    String subject = data.getStringExtra("EXTRA_STRING");
                    // The subject is only shown in kemuText and is not written into mTopic here.
                    kemuText.setText(subject);
                }
            } catch (Exception e) {
                AppUtil.showExceptionMsg(this, e);
            }
        }
    }

    @Override
    protected void onWebContentBakc(WebPageContent wpc) {
        // Content is created when the topic has none, so the forward JSON always has a holder.
        // prepareTopic later reads the JSON back through mTopic.getContent().
        InfoContent infoContent = mTopic.getContent();
        if (infoContent == null){
            infoContent = new InfoContent();
            mTopic.setInfoContent(infoContent);
        }
        infoContent.setForwordContentJson(FastJsonUtil.toJson(wpc));
    }

}

/*
 * Uploads images, byte arrays or files as multipart form posts to the attachment endpoint, using
 * one shared OkHttp client. Each upload overload builds the URL from a URL-encoded
 * AttachmentProcessInfo JSON plus the current access token. It wraps the data in a form part and
 * hands the request to deliveryResult. deliveryResult calls onStart on the caller's thread, runs
 * the call asynchronously and parses the reply into APITResult<AttachmentApi>. It then posts
 * onResponse or onError to the main thread through a Handler, always followed by onEnd.
 */
package UCUX.APP.managers;

import UCUX.APP.biz.PBBiz;

import UXBL.DROID.ENUM.AttachmentType;
import UXBL.DROID.ENUM.FastJsonUtil;
import UXBL.DROID.ENUM.Scence;
import UXBL.DROID.MODEL.OTHER.AttachmentApi;
import UXBL.DROID.MODEL.OTHER.AttachmentProcessInfo;
import UXBL.DROID.MODEL.PB.APITResult;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.Headers;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.MultipartBuilder;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.CookieManager;
import java.net.CookiePolicy;
import java.net.FileNameMap;
import java.net.URLConnection;
import java.net.URLEncoder;

import self.lucio.tools.BitmapUtil;

/**
 * 专门用来处理文件上传的管理类，使用OKHttp
 */
public class AttachmentManager {
    public static final String TAG = "AttachmentManager";
    //大图保存的最大宽度
    public static final int MAX_BIG_PIC_WIDTH = 800;
    //大图保存的质量
    public static final int BIG_JPEG_QUALITY = 80;
    //小图保存的最大宽度
    public static final int MAX_SMALL_PIC_WIDTH = 140;
    //头像宽度 和 高度
    public static final int AVATAR_WIDTH = 90;


    /**
     * Avatar upload with fixed JPEG settings: quality 100, no thumbnail, both max widths set to
     * the bitmap's own width, and saved under the Base scene path.
     */
    public void uploadAttacementAsync(String fileName, Bitmap bitmap, ResultCallback callback) throws UnsupportedEncodingException {
        AttachmentProcessInfo aInfo = new AttachmentProcessInfo();
        //头像
        aInfo.setResizeMode(1);
        aInfo.setCreateThumb(false);
        aInfo.setExtName(".jpg");
        aInfo.setJpegQuality(100);
        aInfo.setlImgMaxWidth(bitmap.getWidth());
        aInfo.setName("头像");
        aInfo.setsImgMaxWidth(bitmap.getWidth());
        aInfo.setAttachType(AttachmentType.Avatar);
        aInfo.setPath(Scence.Base.name());

        // The JSON goes into a query parameter, so it is URL-encoded as UTF-8; getUploadUrl builds
        // the URL the same way.
        String jsonData = URLEncoder.encode(FastJsonUtil.toJson(aInfo), "UTF-8");
        String url = String.format("/Common/UploadAttachment?attachmentStr=%s&AccessToken=%s", jsonData, AppDataManager.instance().getToken());
        url = PBBiz.getBaseCompleteUrl(url, false);

        byte[] datas = BitmapUtil.bmpToByteArray(bitmap, false);
        Request request = buildMultipartFormRequest(url, datas, fileName);
        deliveryResult(callback, request);
    }

    /**
     * 异步上传一张图片
     *
     * @param aInfo    上传的相关属性
     * @param fileName 文件名
     * @param bitmap   图片
     */
    public void uploadAttacementAsync(AttachmentProcessInfo aInfo, String fileName, Bitmap bitmap, ResultCallback callback) throws UnsupportedEncodingException {
        // Same path as the avatar overload, but the attachment settings come from the caller.
        String url = getUploadUrl(aInfo);
        byte[] datas = BitmapUtil.bmpToByteArray(bitmap, false);
        Request request = buildMultipartFormRequest(url, datas, fileName);
        deliveryResult(callback, request);
    }


    /**
     * 异步上传一个文件
     *
     * @param aInfo     上传的相关属性
     * @param fileName  文件名
     * @param datas     文件数据 类型是字节
     * @param callback  上传结果的回调函数
     */
    public void uploadAttacementAsync(AttachmentProcessInfo aInfo, String fileName, byte[] datas, ResultCallback callback) throws UnsupportedEncodingException {
        String url = getUploadUrl(aInfo);
        Request request = buildMultipartFormRequest(url, datas, fileName);
        deliveryResult(callback, request);
    }

    /**
     * 异步上传一个文件
     *
     * @param aInfo    文件附件属性
     * @param fileName 文件名
     * @param file     文件
     */
    public void uploadAttacementAsync(AttachmentProcessInfo aInfo, String fileName, File file, ResultCallback callback) throws UnsupportedEncodingException {
        // This overload hands the File itself to OkHttp instead of reading it into a byte array
        // first.
        String url = getUploadUrl(aInfo);
        Request request = buildMultipartFormRequest(url, file, fileName);
        deliveryResult(callback, request);
    }

    /**
     * One client serves every upload, so its connection pool and the cookie handler set in the
     * constructor are shared.
     */
    private OkHttpClient mOkHttpClient = new OkHttpClient();

    /**
     * Bound to the main looper, so onResponse, onError and onEnd always run on the main thread.
     */
    private Handler mDelivery;

    public static AttachmentManager instance() {
        return Holder.instance;
    }

    private static class Holder {
        static AttachmentManager instance = new AttachmentManager();
    }

    private AttachmentManager() {
        // Cookies are accepted only from the server that set them and are kept in memory for this
        // client.
        mOkHttpClient.setCookieHandler(new CookieManager(null, CookiePolicy.ACCEPT_ORIGINAL_SERVER));
        mDelivery = new Handler(Looper.getMainLooper());
    }

    /**
     * Reading the token through AppDataManager may trigger its lazy cache load on first use.
     */
    public String getUploadUrl(AttachmentProcessInfo aInfo) throws UnsupportedEncodingException {
        String jsonData = URLEncoder.encode(FastJsonUtil.toJson(aInfo), "UTF-8");
        String url = String.format("/Common/UploadAttachment?attachmentStr=%s&AccessToken=%s", jsonData, AppDataManager.instance().getToken());
        return PBBiz.getBaseCompleteUrl(url, false);
    }

    /**
     * Plain key/value text field, used only by the File[] form builder.
     */
    public static class OkHttpParam {
        String key;
        String value;

        public OkHttpParam() {

        }

        public OkHttpParam(String key, String value) {
            this.key = key;
            this.value = value;
        }
    }

    /**
     * 数据加载回调
     * */
    public static abstract class ResultCallback {
        /**
         * 开始加载数据
         */
        public void onStart() {
        };

        /**
         * 数据加载结束，成功和失败都会执行
         */
        public void onEnd() {
        };

        /**
         * 数据加载成功
         */
        public abstract void onResponse(APITResult<AttachmentApi> result);


        /**
         * 数据加载失败的时候回调
         */
        public abstract void onError(Request request, Exception e);


    }

    /**
     * Used when a caller passes null: it only logs, so the upload still runs but no caller is
     * notified.
     */
    public final ResultCallback DEFAULT_RESULT_CALLBACK = new ResultCallback() {

        @Override
        public void onError(Request request, Exception e) {
            Log.d(TAG, "onError");
        }

        @Override
        public void onResponse(APITResult<AttachmentApi> response) {
            Log.d(TAG, "onResponse：" + response);
        }
    };

    /**
     * The part's field name and filename are both fileName, and its MIME type is guessed from that
     * name.
     */
    private Request buildMultipartFormRequest(String url, byte[] datas, String fileName) {
        MultipartBuilder builder = new MultipartBuilder()
                .type(MultipartBuilder.FORM);

        RequestBody body = RequestBody.create(MediaType.parse(guessMimeType(fileName)), datas);
        builder.addFormDataPart(fileName, fileName, body);

        RequestBody requestBody = builder.build();
        return new Request.Builder().url(url).post(requestBody).build();
    }

    private Request buildMultipartFormRequest(String url, File file, String fileName) {
        MultipartBuilder builder = new MultipartBuilder()
                .type(MultipartBuilder.FORM);

        RequestBody body = com.squareup.okhttp.RequestBody.create(MediaType.parse(guessMimeType(fileName)), file);
        builder.addFormDataPart(fileName, fileName, body);

        RequestBody requestBody = builder.build();
        return new Request.Builder().url(url).post(requestBody).build();
    }

    /**
     * Text params come first, then one part per file, named by the fileKeys entry at the same
     * index. fileKeys therefore needs at least files.length entries, and null params count as
     * none.
     */
    private Request buildMultipartFormRequest(String url, File[] files, String[] fileKeys, OkHttpParam[] params) {
        if (params == null) {
            params = new OkHttpParam[0];
        }
        MultipartBuilder builder = new MultipartBuilder()
                .type(MultipartBuilder.FORM);
        for (OkHttpParam param : params) {
            builder.addPart(
                    Headers.of("Content-Disposition", "form-data; name=\"" + param.key + "\""),
                    RequestBody.create(null, param.value));
        }
        if (files != null) {
            RequestBody fileBody = null;
            for (int i = 0; i < files.length; i++) {
                File file = files[i];
                String fileName = file.getName();
                fileBody = RequestBody.create(MediaType.parse(guessMimeType(fileName)), file);

                builder.addPart(Headers.of("Content-Disposition",
                        "form-data; name=\"" + fileKeys[i] + "\"; filename=\"" + fileName + "\""
                ), fileBody);
            }
        }

        RequestBody requestBody = builder.build();
        return new Request.Builder().url(url).post(requestBody).build();
    }


    /**
     * Two final copies are taken because callback is reassigned above, and the anonymous Callback
     * can capture only final locals.
     */
    private void deliveryResult(ResultCallback callback, Request request) {
        if (callback == null) callback = DEFAULT_RESULT_CALLBACK;
        final ResultCallback resCallBack = callback;
        final ResultCallback tempCallback = callback;

        // onStart runs synchronously on the calling thread, before the request is queued.
        tempCallback.onStart();

        mOkHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(final Request request, final IOException e) {
                sendFailedStringCallback(request, e, resCallBack);
            }

            @Override
            public void onResponse(final Response response) {
                try {
                    // Reads the whole reply body as a string on OkHttp's worker thread.
                    String string = response.body().string();
                    // An empty body is reported as an error instead of being parsed.
                    if (TextUtils.isEmpty(string)) {
                        sendFailedStringCallback(response.request(), new Exception("返回数据为null"), resCallBack);
                    } else {
                        final APITResult<AttachmentApi> model = JSON.parseObject(string, new TypeReference<APITResult<AttachmentApi>>() {
                        });
                        // Only ret 0 counts as success; any other code becomes an Exception
                        // carrying the server's msg.
                        if (model.getRet() == 0) {
                            sendSuccessResultCallback(model, resCallBack);
                        } else {
                            sendFailedStringCallback(response.request(), new Exception(model.getMsg()), resCallBack);
                        }
                    }
                } catch (Exception e) {
                    sendFailedStringCallback(response.request(), e, resCallBack);
                }
            }
        });
    }

    /**
     * Posting onError and then onEnd in one Runnable keeps them in order on the main thread; the
     * success path does the same.
     */
    private void sendFailedStringCallback(final Request request, final Exception e, final ResultCallback callback) {


        mDelivery.post(new Runnable() {
            @Override
            public void run() {
                callback.onError(request, e);
                callback.onEnd();
            }
        });
    }

    private void sendSuccessResultCallback(final APITResult<AttachmentApi> model, final ResultCallback callback) {


        mDelivery.post(new Runnable() {
            @Override
            public void run() {
                callback.onResponse(model);
                callback.onEnd();
            }
        });
    }

    /**
     * Asks the JDK's file-name map for a type; a name it does not know maps to
     * application/octet-stream.
     */
    private String guessMimeType(String path) {
        FileNameMap fileNameMap = URLConnection.getFileNameMap();
        String contentTypeFor = fileNameMap.getContentTypeFor(path);
        if (contentTypeFor == null) {
            contentTypeFor = "application/octet-stream";
        }
        return contentTypeFor;
    }

}

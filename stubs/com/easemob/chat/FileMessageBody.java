// Stand-in for the IM SDK (com.easemob, not served): a body with a file attachment. Nothing is
// uploaded: the attachment stays the local file and its remote URL is that file's file:// URI
// (EMChatManager.downloadFile copies it).
package com.easemob.chat;

import android.net.Uri;

import com.easemob.EMCallBack;

import java.io.File;

public abstract class FileMessageBody extends MessageBody {
    private final String fileName;
    private String localUrl;
    private final String remoteUrl;

    FileMessageBody(File file) {
        fileName = file.getName();
        localUrl = file.getAbsolutePath();
        remoteUrl = Uri.fromFile(file).toString();
    }

    public String getFileName() {
        return fileName;
    }

    /** A received attachment: where it goes on this device once downloaded. */
    void setLocalUrl(String localUrl) {
        this.localUrl = localUrl;
    }

    public String getLocalUrl() {
        return localUrl;
    }

    public String getRemoteUrl() {
        return remoteUrl;
    }

    /** No secret is needed for a local file. */
    public String getSecret() {
        return "";
    }

    /** The attachment is already local, so no download runs and the callback is never called. */
    public void setDownloadCallback(EMCallBack callback) {
    }
}

/*
 * Voice message content tagged Voice. It holds a network path, a local path, a file name and a
 * length, each under a capitalised JSON key, and supplies a fallback description.
 */
package UXBL.DROID.CONTENT;

import UXBL.DROID.ENUM.ContentType;

import android.text.TextUtils;

import com.alibaba.fastjson.annotation.JSONField;

public class VoiceContent extends BaseContent {
	
	private String netFilePath;

	@JSONField (name = "NetFilePath")
	public String getNetFilePath() {
		return netFilePath;
	}
	@JSONField (name = "NetFilePath")
	public void setNetFilePath(String netFilePath) {
		this.netFilePath = netFilePath;
	}    

	public VoiceContent() {
        this.type = ContentType.Voice;
    }

	@Override
	@JSONField (name = "Desc")
	public String getDesc() {
        // A null or empty description yields the fixed label "[语音]"; otherwise the text is
        // trimmed, so "  hi " gives "hi". A whitespace-only "  " gives "", because
        // TextUtils.isEmpty counts it as non-empty.
        return TextUtils.isEmpty(desc) ? "[语音]" : desc.trim();
    }

    private String filePath;

    @JSONField (name = "FilePath")
    public String getFilePath() {
        return filePath;
    }

    @JSONField (name = "FilePath")
    public void setFilePath(String val) {
        filePath = val;
    }

    private String fileName;

    @JSONField (name = "FileName")
    public String getFileName() {
        return fileName;
    }

    @JSONField (name = "FileName")
    public void setFileName(String val) {
        fileName = val;
    }

    /**
     * The length is kept as a string, with no unit or format checked here.
     */
    private String length;

    @JSONField (name = "Length")
    public String getLength() {
        return length;
    }

    @JSONField (name = "Length")
    public void setLength(String val) {
        length = val;
    }
}

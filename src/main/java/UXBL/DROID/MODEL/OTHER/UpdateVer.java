/*
 * Carries update data for one device type: the minimum and current app version strings, a url and
 * a message for each of the two versions, all set and read through plain accessors. It implements
 * Serializable so an instance can be written and read back as a whole object. The fixed
 * serialVersionUID keeps stored instances readable after compatible field changes.
 */
package UXBL.DROID.MODEL.OTHER;

import java.io.Serializable;

public class UpdateVer implements Serializable {


    /**
     * 版本更新
     */
    private static final long serialVersionUID = 3120056531704705810L;
    private byte devType;
    private String minAppVer;
    private String curAppVer;
    private String url;
    private String curVerWords;
    private String minVerWords;

    public byte getDevType() {
        return devType;
    }

    public void setDevType(byte devType) {
        this.devType = devType;
    }

    public String getMinAppVer() {
        return minAppVer;
    }

    public void setMinAppVer(String minAppVer) {
        this.minAppVer = minAppVer;
    }

    public String getCurAppVer() {
        return curAppVer;
    }

    public void setCurAppVer(String curAppVer) {
        this.curAppVer = curAppVer;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getCurVerWords() {
        return curVerWords;
    }

    public void setCurVerWords(String curVerWords) {
        this.curVerWords = curVerWords;
    }

    public String getMinVerWords() {
        return minVerWords;
    }

    public void setMinVerWords(String minVerWords) {
        this.minVerWords = minVerWords;
    }


}

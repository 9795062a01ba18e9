/*
 * Models an administrative region with its ID, code, name, level code, parent ID and the extra
 * names FName and PName, all set through plain setters. Through ISingleLine it shows name as its
 * title and RID as its key. The static createAllRegion builds a catch-all entry whose RID and PRID
 * are both 0.
 */
package UXBL.DROID.MODEL.OTHER;

import UXBL.DROID.INTERFACE.ISingleLine;

import com.alibaba.fastjson.annotation.JSONField;

/**
 * 行政区域
 */
public class Region implements ISingleLine {

    /**
     * 行政区域ID
     */
    private long RID;

    /**
     * 行政区域代码
     */
    private String code;

    /**
     * 行政区域名称
     */
    private String name;

    /**
     * 行政区域级别代码
     */
    private byte type;

    /**
     * 上级行政区域ID
     */
    private long PRID;

    /**
     * No Javadoc here unlike the other fields; it is set and read only through its own accessors
     * and filled by createAllRegion.
     */
    private String FName;


    /**
     * 获取行政区域ID
     */
    public long getRID() {
        return RID;
    }

    /**
     * 设置行政区域ID
     */
    public void setRID(long RID) {
        this.RID = RID;
    }

    /**
     * 获取行政区域代码
     */
    public String getCode() {
        return code;
    }

    /**
     * 设置行政区域代码
     */
    public void setCode(String code) {
        this.code = code;
    }

    /**
     * 获取行政区域名称
     */
    public String getName() {
        return name;
    }

    /**
     * 设置行政区域名称
     */
    public void setName(String name) {
        this.name = name;
    }

    /**
     * 获取行政区域级别代码
     */
    public byte getType() {
        return type;
    }

    /**
     * 设置行政区域级别代码
     */
    public void setType(byte type) {
        this.type = type;
    }

    /**
     * 获取上级行政区域ID
     */
    public long getPRID() {
        return PRID;
    }

    /**
     * 设置上级行政区域ID
     */
    public void setPRID(long PRID) {
        this.PRID = PRID;
    }

    public String getFName() {
        return FName;
    }

    public void setFName(String FName) {
        this.FName = FName;
    }

    @Override
    public String getTitle() {
        // The title shown in a single-line list is the region name, so a region with no name shows
        // null.
        return this.name;
    }

    @Override
    public long getPrimaryKey() {
        return RID;
    }

    public String getPName() {
        return PName;
    }

    public void setPName(String PName) {
        this.PName = PName;
    }

    /**
     * 上级行政区域名称
     */
    private String PName;

    /**
     * 建立一个全部的Region
     */
    @JSONField(serialize = false)
    public static Region createAllRegion() {
        // Sets type to 1, RID and PRID to 0, name and FName to the same label and PName to an
        // empty string, so getPrimaryKey on this entry returns 0.
        Region region = new Region();
        region.setType((byte) 1);
        region.setName("全部");
        region.setRID(0);
        region.setFName("全部");
        region.setPRID(0);
        region.setPName("");
        return region;
    }
}

/*
 * Holds one member type allowed for one group type, keyed in storage by id. Through ISingleLine,
 * however, it is shown by Name and keyed by MTypeID, and both getters are kept out of JSON so only
 * the four fields are serialized.
 */
package UXBL.DROID.MODEL.RELATION;

import UXBL.DROID.INTERFACE.ISingleLine;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

/**
 * A member type (such as teacher or parent) allowed in groups of type GTypeID; stored by
 * MemberTypeDao.
 */
public class MemberType implements ISingleLine, Serializable {

    /**
     * Storage row key, boxed so a new row can have none. It is separate from the MTypeID used as
     * the list key.
     */
    private Long id;
    private long GTypeID;
    private long MTypeID;
    private String Name;

    public MemberType() {
    }

    public MemberType(Long id, long GTypeID, long MTypeID, String Name) {
        this.id = id;
        this.GTypeID = GTypeID;
        this.MTypeID = MTypeID;
        this.Name = Name;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public long getGTypeID() {
        return GTypeID;
    }

    public void setGTypeID(long GTypeID) {
        this.GTypeID = GTypeID;
    }

    public long getMTypeID() {
        return MTypeID;
    }

    public void setMTypeID(long MTypeID) {
        this.MTypeID = MTypeID;
    }

    public String getName() {
        return Name;
    }

    public void setName(String Name) {
        this.Name = Name;
    }

    @Override
    @JSONField(serialize = false)
    public String getTitle() {
        return Name;
    }

    @Override
    @JSONField(serialize = false)
    public long getPrimaryKey() {
        // Returns MTypeID rather than id. Two rows with the same MTypeID under different GTypeID
        // values therefore give the same key.
        return MTypeID;
    }
}

/*
 * Holds one saved draft row. The draft itself is not kept as a typed field but as JSON text in
 * Value, so whoever reads it back must parse Value into the type that TypeID implies. TypeKey
 * narrows drafts of one type to a single owner. id is a boxed Long so that a draft can exist
 * before storage gives it a key, and getPrimaryId turns that key into a plain long for the
 * IPrimaryIDComparator contract.
 */
package UXBL.DROID.MODEL.OTHER;

import UXBL.DROID.INTERFACE.IPrimaryIDComparator;

import java.util.Date;

/**
 * A saved draft: TypeID tells notice from topic, TypeKey the group or room it belongs to, and
 * Value holds the draft object as JSON; stored by DraftBoxDao.
 */
public class DraftBox implements IPrimaryIDComparator {

    /**
     * Null until the row is stored; the constructor accepts null for a new draft.
     */
    private Long id;
    private String UUID;
    private int TypeID;
    private String TypeKey;
    private String Name;
    private String Tag;
    private String Desc;
    /**
     * Raw JSON text; this class never parses or validates it.
     */
    private String Value;
    private Date CreateDate;
    private int Status;

    public DraftBox() {
    }

    public DraftBox(Long id, String UUID, int TypeID, String TypeKey, String Name, String Tag, String Desc, String Value, Date CreateDate, int Status) {
        this.id = id;
        this.UUID = UUID;
        this.TypeID = TypeID;
        this.TypeKey = TypeKey;
        this.Name = Name;
        this.Tag = Tag;
        this.Desc = Desc;
        this.Value = Value;
        this.CreateDate = CreateDate;
        this.Status = Status;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getUUID() {
        return UUID;
    }

    public void setUUID(String UUID) {
        this.UUID = UUID;
    }

    public int getTypeID() {
        return TypeID;
    }

    public void setTypeID(int TypeID) {
        this.TypeID = TypeID;
    }

    public String getTypeKey() {
        return TypeKey;
    }

    public void setTypeKey(String TypeKey) {
        this.TypeKey = TypeKey;
    }

    public String getName() {
        return Name;
    }

    public void setName(String Name) {
        this.Name = Name;
    }

    public String getTag() {
        return Tag;
    }

    public void setTag(String Tag) {
        this.Tag = Tag;
    }

    public String getDesc() {
        return Desc;
    }

    public void setDesc(String Desc) {
        this.Desc = Desc;
    }

    public String getValue() {
        return Value;
    }

    public void setValue(String Value) {
        this.Value = Value;
    }

    public Date getCreateDate() {
        return CreateDate;
    }

    public void setCreateDate(Date CreateDate) {
        this.CreateDate = CreateDate;
    }

    public int getStatus() {
        return Status;
    }

    public void setStatus(int Status) {
        this.Status = Status;
    }

    @Override
    public long getPrimaryId() {
        // An unsaved draft with a null id reports 0, so unboxing never throws here. Every unsaved
        // draft therefore gives the same id.
        return id == null ? 0 : id;
    }
}

/*
 * A plain data holder for one advert: id, TypeID, title, thumbnail and link strings, SNO, and a
 * Start/End date pair. It has a getter and setter for each field and no logic of its own.
 */
package UXBL.DROID.MODEL.OTHER;

import java.util.Date;

/**
 * An advert of one ADType (TypeID), shown from Start to End in SNO order; stored by ADDao.
 */
public class AD {

    private long ID;
    /**
     * A plain int, so any number is kept as it is.
     */
    private int TypeID;
    private String Title;
    private String Thumb;
    private String Url;
    private int SNO;
    /**
     * Start and End are references that may be null, and nothing here checks that Start comes
     * before End.
     */
    private Date Start;
    private Date End;

    public AD() {
    }

    /**
     * The arguments follow the field order; Start and End are stored as given rather than copied,
     * so later changes to those Date objects show through here.
     */
    public AD(long ID, int TypeID, String Title, String Thumb, String Url, int SNO, Date Start, Date End) {
        this.ID = ID;
        this.TypeID = TypeID;
        this.Title = Title;
        this.Thumb = Thumb;
        this.Url = Url;
        this.SNO = SNO;
        this.Start = Start;
        this.End = End;
    }

    public long getID() {
        return ID;
    }

    public void setID(long ID) {
        this.ID = ID;
    }

    public int getTypeID() {
        return TypeID;
    }

    public void setTypeID(int TypeID) {
        this.TypeID = TypeID;
    }

    public String getTitle() {
        return Title;
    }

    public void setTitle(String Title) {
        this.Title = Title;
    }

    public String getThumb() {
        return Thumb;
    }

    public void setThumb(String Thumb) {
        this.Thumb = Thumb;
    }

    public String getUrl() {
        return Url;
    }

    public void setUrl(String Url) {
        this.Url = Url;
    }

    public int getSNO() {
        return SNO;
    }

    public void setSNO(int SNO) {
        this.SNO = SNO;
    }

    public Date getStart() {
        return Start;
    }

    public void setStart(Date Start) {
        this.Start = Start;
    }

    public Date getEnd() {
        return End;
    }

    public void setEnd(Date End) {
        this.End = End;
    }
}

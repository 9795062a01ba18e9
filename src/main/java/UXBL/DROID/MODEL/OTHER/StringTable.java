/*
 * One stored string of a user-kept list, where Type says which list and Val holds the text.
 * Through ISingleLine the string is shown by its Val and keyed by its row id.
 */
package UXBL.DROID.MODEL.OTHER;

import UXBL.DROID.INTERFACE.ISingleLine;

/**
 * A string the user keeps in a list of one StrTableType (such as subjects); stored by StringTableDao.
 */
public class StringTable implements ISingleLine {

    private Long id;
    private int Type;
    private String Val;

    public StringTable() {
    }

    public StringTable(Long id, int Type, String Val) {
        this.id = id;
        this.Type = Type;
        this.Val = Val;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public int getType() {
        return Type;
    }

    public void setType(int Type) {
        this.Type = Type;
    }

    public String getVal() {
        return Val;
    }

    public void setVal(String Val) {
        this.Val = Val;
    }

    @Override
    public String getTitle() {
        return Val;
    }

    @Override
    public long getPrimaryKey() {
        // An unsaved row with a null id reports 0, so unboxing never throws; every unsaved row
        // shares that key.
        return id == null ? 0 : id;
    }
}

/*
 * Carries GID, MID, MTypeID, ST and names as public fields, alongside int constants 0, 1 and -1.
 */
package UXBL.DROID.MODEL.OTHER;

public class MemberRelateApiModel {
    public long GID;
    public long MID;
    public long MTypeID;
    public int ST;
    public String MName;
    public String GName;
    public String GPic;

    public final static int ALL = 0;
    public final static int ST_RELATE = 1;
    public final static int ST_UNRELATE = -1;
}

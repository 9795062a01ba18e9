/*
 * One admin entry parsed from a room's admins JSON, holding user ID, name, picture and level.
 * Room.isAdmin matches entries on UID and reads isCreator.
 */
package UXBL.DROID.MODEL.INFO;

public class RoomAdmin
{
    private long UID;
    private String UName;
    private String UPic;
    private int level;

    public long getUID()
    {
        return UID;
    }

    public void setUID(long uID)
    {
        UID = uID;
    }

    public String getUName()
    {
        return UName;
    }

    public void setUName(String uName)
    {
        UName = uName;
    }

    public String getUPic()
    {
        return UPic;
    }

    public void setUPic(String uPic)
    {
        UPic = uPic;
    }

    public int getLevel()
    {
        return level;
    }

    public void setLevel(int level)
    {
        this.level = level;
    }

    public boolean isCreator()
    {
        // Only level 2 counts as creator; any other level is still an admin.
        return level == 2;
    }

}

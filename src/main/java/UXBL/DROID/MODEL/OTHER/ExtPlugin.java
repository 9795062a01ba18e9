/*
 * Plain record of one plugin entry: PluginID identifies it, Name and Icon are shown for it, Url is
 * its address and SNO is a sort number. It has only field access and no derived values, so
 * ordering and validity rest entirely with the code that fills it.
 */
package UXBL.DROID.MODEL.OTHER;

/**
 * An extension plugin delivered with the sub-apps; stored by ExtPluginDao.
 */
public class ExtPlugin {

    private long PluginID;
    private String Name;
    private String Icon;
    private String Url;
    private int SNO;

    public ExtPlugin() {
    }

    public ExtPlugin(long PluginID, String Name, String Icon, String Url, int SNO) {
        this.PluginID = PluginID;
        this.Name = Name;
        this.Icon = Icon;
        this.Url = Url;
        this.SNO = SNO;
    }

    public long getPluginID() {
        return PluginID;
    }

    public void setPluginID(long PluginID) {
        this.PluginID = PluginID;
    }

    public String getName() {
        return Name;
    }

    public void setName(String Name) {
        this.Name = Name;
    }

    public String getIcon() {
        return Icon;
    }

    public void setIcon(String Icon) {
        this.Icon = Icon;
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
}

/*
 * Describes a sub-application entry that greenDAO persists and that views reach through
 * ISubAppView. Stored fields come from the eleven-argument constructor or the setters. isSelected,
 * defResId and jsBridge are extra in-memory state, and their accessors carry @JSONField(serialize
 * = false) so fastjson leaves them out of its output. Once __setDaoSession attaches a session,
 * delete, update and refresh forward to the SubAppDao, and while the entity is detached they throw
 * DaoException. getDefaultIcon picks a fixed placeholder for actType 2 and defResId for every
 * other actType.
 */
package UXBL.DROID.MODEL.OTHER;

import UXBL.DROID.DAO.DaoSession;
import UXBL.DROID.DAO.SubAppDao;
import UXBL.DROID.INTERFACE.ISubAppView;
import UXBL.DROID.R;

import com.alibaba.fastjson.annotation.JSONField;

import de.greenrobot.dao.DaoException;

public class SubApp implements ISubAppView {

    /**
     * A nullable Long kept apart from SubAppID; getAppID reports SubAppID, not this id.
     */
    private Long id;
    private long SubAppID;
    private String name;
    private String icon;
    private int EntrType;
    private short SNO;
    private int actType;
    private String Action;
    private int CNO;
    private long GID;
    private boolean IsNew;

    //选择状态
    private boolean isSelected = false;
    //默认图片资源ID
    int defResId = 0;

    //js桥接对象
    WebViewJsBridge jsBridge;

    public SubApp() {
    }

    public SubApp(Long id) {
        this.id = id;
    }

    /**
     * name and icon are neighbouring String parameters, so swapping them still compiles; keep this
     * argument order.
     */
    public SubApp(Long id, long SubAppID, String name, String icon, int EntrType, short SNO, int actType, String action, int CNO, long GID, boolean isNew) {
        this.id = id;
        this.SubAppID = SubAppID;
        this.name = name;
        this.icon = icon;
        this.EntrType = EntrType;
        this.SNO = SNO;
        this.actType = actType;
        Action = action;
        this.CNO = CNO;
        this.GID = GID;
        IsNew = isNew;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public long getSubAppID() {
        return SubAppID;
    }

    public void setSubAppID(long subAppID) {
        SubAppID = subAppID;
    }

    @Override
    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override
    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public int getEntrType() {
        return EntrType;
    }

    public void setEntrType(int entrType) {
        EntrType = entrType;
    }

    @Override
    public int getSNO() {
        // SNO is stored as a short and widened to int to match the ISubAppView signature.
        return SNO;
    }

    public void setSNO(short SNO) {
        this.SNO = SNO;
    }

    public int getActType() {
        return actType;
    }

    public void setActType(int actType) {
        this.actType = actType;
    }

    public String getAction() {
        return Action;
    }

    public void setAction(String action) {
        Action = action;
    }

    public int getCNO() {
        return CNO;
    }

    public void setCNO(int CNO) {
        this.CNO = CNO;
    }

    @Override
    public long getGID() {
        return GID;
    }

    public void setGID(long GID) {
        this.GID = GID;
    }

    public boolean getIsNew() {
        return IsNew;
    }

    public void setIsNew(boolean isNew) {
        IsNew = isNew;
    }

    /**
     * Convenient call for {@link AbstractDao#delete(Object)}.
     * Entity must attached to an entity context.
     */
    public void delete() {
        // Guard shared with update and refresh: myDao stays null until __setDaoSession runs with a
        // non-null session, and becomes null again if it runs with null.
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.delete(this);
    }

    /**
     * Convenient call for {@link AbstractDao#update(Object)}.
     * Entity must attached to an entity context.
     */
    public void update() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.update(this);
    }

    /**
     * Convenient call for {@link AbstractDao#refresh(Object)}.
     * Entity must attached to an entity context.
     */
    public void refresh() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.refresh(this);
    }

    // KEEP METHODS - put your custom methods here
    @Override
    public long getAppID() {
        return SubAppID;
    }

    @Override
    @JSONField(serialize = false)
    public int getDefaultIcon() {
        // Example: with actType 2 this returns R.drawable.placeholder_icon whatever defResId
        // holds; any other actType returns defResId, which is 0 until setDefResId is called.
        return this.actType == 2 ? R.drawable.placeholder_icon : this.defResId;
    }

    @JSONField(serialize = false)
    public void setDefResId(int defResId) {
        this.defResId = defResId;
    }

    @Override
    @JSONField(serialize = false)
    public boolean isSelected() {
        return this.isSelected;
    }

    /**
     * Selection lives only on this object and, like defResId and jsBridge, is kept out of fastjson
     * output by the annotation.
     */
    @JSONField(serialize = false)
    public void setSelected(boolean isSelected) {
        this.isSelected = isSelected;
    }

    @JSONField(serialize = false)
    public WebViewJsBridge getJsBridge() {
        return jsBridge;
    }

    @JSONField(serialize = false)
    public void setJsBridge(WebViewJsBridge jsBridge) {
        this.jsBridge = jsBridge;
    }

    @Override
    @JSONField(serialize = false)
    public short getType() {
        // A fixed 0 for every SubApp, while LocalSubApp returns 1 from the same interface method.
        return 0;
    }
    // KEEP METHODS END

    //region for GreenDao - DO NOT MODIFY
    private transient DaoSession daoSession;
    /**
     * Transient, so the session and the DAO stay out of Java serialization; only __setDaoSession
     * sets them.
     */
    private transient SubAppDao myDao;

    /**
     * called by internal mechanisms, do not call yourself.
     */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
        // Takes the SubAppDao from the session, or clears it when the session is null.
        myDao = daoSession != null ? daoSession.getSubAppDao() : null;
    }
    //endregion
}

/*
 * Re-fetches one group and its subgroups from the server and rebuilds the local copy of them.
 * reload() reports loading, works out the root group id (oldPGID) from the local database, then
 * requests the group list. An empty list deletes the local session entries and contacts under that
 * root. Otherwise the first returned group resets oldPGID, session data is requested for groups
 * flagged with it, and members are paged in. When the members arrive, all stored groups and
 * members under the root are replaced, the identity cache is cleared, and the listener and contact
 * observers are notified. oldPGID, newGroups and newMembers are shared by these asynchronous
 * callbacks, so overlapping reloads on one instance would overwrite each other's values.
 */
package UCUX.APP.contact.addmanager;

import UCUX.APP.UXApp;
import UCUX.APP.biz.GroupBiz;
import UCUX.APP.biz.MemberBiz;
import UCUX.APP.biz.PBBiz;
import UCUX.APP.biz.SessionBiz;
import UCUX.APP.managers.DBManager;
import UCUX.APP.managers.EventCenter;
import UCUX.APP.managers.TheadPoolManager;
import UCUX.APP.managers.UnreadManager;
import UCUX.APP.network.APIListTRequest;
import UCUX.APP.network.PageRequest;
import UCUX.APP.network.VolleyUtil;
import UCUX.APP.utils.ExceptionUtil;

import UXBL.DROID.DAO.GroupsDao;
import UXBL.DROID.DAO.MemberDao;
import UXBL.DROID.MODEL.INFO.AppSD;
import UXBL.DROID.MODEL.OTHER.PageViewModel;
import UXBL.DROID.MODEL.RELATION.Groups;
import UXBL.DROID.MODEL.RELATION.Member;

import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.ArrayList;
import java.util.List;

//群组重新加载的类
public class GroupReloadHelper {
    /**
     * Group id given to the constructor; it builds both the group URL and the members URL.
     */
    long gid;
    /**
     * Root group id whose local rows get replaced; prepare() sets it first and the group response
     * may overwrite it.
     */
    long oldPGID;

    /**
     * Set from the group response and read later in saveAllNewsContacts(), after the members
     * request completes.
     */
    List<Groups> newGroups;
    List<Member> newMembers;

    OnGroupReloadCallBack listener;

    public OnGroupReloadCallBack getListener() {
        return listener;
    }

    public void setListener(OnGroupReloadCallBack listener) {
        this.listener = listener;
    }

    /**
     * onGroupsLoading fires before the group request and onMembersLoading when the member phase
     * starts. onSuccess fires after local data is deleted or replaced, and onError on network or
     * processing failures; session-data failures are only logged and never reach it.
     */
    public interface OnGroupReloadCallBack {
        void onGroupsLoading();

        void onMembersLoading();

        void onSuccess();

        void onError(Exception ex);
    }

    public GroupReloadHelper(long gid) {
        this.gid = gid;
    }

    /**
     * Example: local group 12 with PGID 0 gives oldPGID 12, with PGID 5 gives 5, and an unknown
     * group gives gid itself.
     */
    private void prepare() {
        Groups oldGroup = GroupBiz.getGroups(gid);
        if (oldGroup == null) {
            oldPGID = gid;
        } else {
            if (oldGroup.getPGID() == 0) {
                oldPGID = oldGroup.getGID();
            } else {
                oldPGID = oldGroup.getPGID();
            }
        }
    }

    public void reload() {
        if (listener != null) {
            listener.onGroupsLoading();
        }
        // Runs before the request so the empty-response branch already knows which root to delete.
        prepare();
        String url = GroupBiz.getGroupsUrl(gid);
        APIListTRequest<Groups> request = new APIListTRequest<Groups>(url, null, Groups.class, new Response.Listener<List<Groups>>() {
            @Override
            public void onResponse(List<Groups> response) {
                try {
                    newGroups = response;
                    if (newGroups == null || newGroups.size() == 0) {
                        //群不存在,删除本地会话及通讯录中对应的群组
                        SessionBiz.deleteLocalAppSD(oldPGID, true);
                        deleteLocalContacts(oldPGID);
                        //发送更改通讯录事件
                        EventCenter.ContactEvent.updateContactEvent();
                        if (listener != null) {
                            listener.onSuccess();
                        }
                    } else {
                        // The first entry is treated as the parent, and its PGID, or its GID when
                        // PGID is 0, replaces the locally derived root.
                        Groups parentGroup = response.get(0);
                        if (parentGroup.getPGID() == 0) {
                            oldPGID = parentGroup.getGID();
                        } else {
                            oldPGID = parentGroup.getPGID();
                        }
                        // The session request is queued independently and not awaited; success is
                        // reported only through the members path.
                        refreshAppSds(newGroups);
                        refreshMembers();
                    }
                } catch (Exception ex) {
                    if (listener != null) {
                        listener.onError(ex);
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (listener != null) {
                    listener.onError(error);
                }
            }
        });
        VolleyUtil.start(UXApp.instance(), request);
    }

    private void refreshAppSds(List<Groups> groups) {
        try {
            // With no groups, or none flagged as having session data, the root's session entries
            // are deleted and no request is sent.
            if (groups == null || groups.size() == 0) {
                SessionBiz.deleteLocalAppSD(oldPGID, true);
                return;
            }
            List<Long> gids = new ArrayList<>();
            for (Groups g : groups) {
                if (g.getHasSD()) {
                    gids.add(g.getGID());
                }
            }
            if (gids.size() == 0) {
                SessionBiz.deleteLocalAppSD(oldPGID, true);
                return;
            }
            String url = PBBiz.getSnsCompleteUrl("/Sns/GetGroupSDs", true);
            // The request body is the JSON array of flagged ids, for example [12,15].
            APIListTRequest<AppSD> request = new APIListTRequest<>(url, JSON.toJSONString(gids), AppSD.class
                    , new Response.Listener<List<AppSD>>() {
                @Override
                public void onResponse(List<AppSD> response) {
                    try {
                        // Existing entries for the root are cleared before inserting, so entries
                        // the server no longer returns disappear even when the response is empty.
                        SessionBiz.deleteLocalAppSD(oldPGID, false);
                        if (response != null && response.size() > 0) {
                            SessionBiz.insertOrUpdate(response);
                        }
                        //更新未读数提醒
                        UnreadManager.instance().postUpdateAllAppSD();
                        getSDSubApps(response);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    Log.d("获取群组失败", ExceptionUtil.getMessage(error));
                }
            });
            VolleyUtil.addToQueue(UXApp.instance(), request);
        } catch (Exception e) {
            Log.d("重新加载群组失败", e.getMessage());
        }
    }

    private static void getSDSubApps(List<AppSD> sds) {
        if (sds == null || sds.size() == 0) {
            return;
        }
        TheadPoolManager.getInstance().start(new Runnable() {
            @Override
            public void run() {
            }
        });
    }

    private void refreshMembers() {
        if (listener != null) {
            listener.onMembersLoading();
        }
        // Pages are requested 500 at a time starting at page 1. Each success callback deletes and
        // rewrites local data with the datas it receives, whatever isFinished says.
        Request<?> request = new PageRequest<>(new PBBiz.OnBizViewPageSize<Member>() {
            @Override
            public String getUrl(int pageSize, int pageIndex) {
                // Uses gid rather than oldPGID, so members come from the group the helper was
                // created for.
                return MemberBiz.getMembersUrl(gid, pageSize, pageIndex, true);
            }

            @Override
            public void onBizSuccessBack(List<Member> datas, boolean isFinished) {
                try {
                    newMembers = datas;
                    // Deleting first means groups or members removed on the server do not survive,
                    // which insertOrReplace alone would allow.
                    deleteLocalContacts(oldPGID);
                    saveAllNewsContacts();
                } catch (Exception ex) {
                    if (listener != null) {
                        listener.onError(ex);
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (listener != null) {
                    listener.onError(error);
                }
            }
        }, new TypeReference<PageViewModel<Member>>() {
        }).get(500, 1);
        VolleyUtil.start(UXApp.instance(), request);

    }

    /**
     * Removes the root group, its direct subgroups (PGID equal to the root) and every member of
     * those groups. If no group row matches, it returns early and no members are deleted either.
     */
    private void deleteLocalContacts(long oldPGID) {
        //删除原有通讯录中群组信息
        GroupsDao gDao = DBManager.instance().getDaoSession().getGroupsDao();
        List<Groups> oldGs = gDao.queryBuilder()
                .whereOr(GroupsDao.Properties.GID.eq(oldPGID), GroupsDao.Properties.PGID.eq(oldPGID))
                .list();
        if (oldGs == null || oldGs.size() == 0) {
            return;
        }
        //删除相关群组的成员
        MemberDao mDao = DBManager.instance().getDaoSession().getMemberDao();
        // Members are deleted first because their group ids are read from the rows about to be
        // removed.
        for (Groups old : oldGs) {
            mDao.queryBuilder()
                    .where(MemberDao.Properties.GID.eq(old.getGID()))
                    .buildDelete().executeDeleteWithoutDetachingEntities();
        }
        //删除群信息
        gDao.queryBuilder()
                .where(GroupsDao.Properties.GID.eq(oldPGID))
                .buildDelete().executeDeleteWithoutDetachingEntities();
        gDao.queryBuilder()
                .where(GroupsDao.Properties.PGID.eq(oldPGID))
                .buildDelete().executeDeleteWithoutDetachingEntities();
    }

    private void saveAllNewsContacts() {
        if (newGroups != null && newGroups.size() > 0) {
            GroupsDao gDao = DBManager.instance().getDaoSession().getGroupsDao();
            gDao.insertOrReplaceInTx(newGroups);
        }
        if (newMembers != null && newMembers.size() > 0) {
            MemberDao mDao = DBManager.instance().getDaoSession().getMemberDao();
            mDao.insertOrReplaceInTx(newMembers);
        }
        //清除identitiesScopeLong由于插入实体数据后，身份缓存中无即时数据
        //重新加载数据库将自动查询到数据
        DBManager.instance().clearIdentityScope();
        // The listener hears of success before the contact change event is broadcast.
        if (listener != null) {
            listener.onSuccess();
        }
        EventCenter.ContactEvent.updateContactEvent();
    }


}

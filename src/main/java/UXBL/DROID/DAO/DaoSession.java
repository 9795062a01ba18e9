/*
 * Builds one DAO per entity type for a single database and makes the base session able to find
 * each DAO from an entity class. The constructor does everything. For each DAO, config() clones
 * the config taken from the map, sets up an identity scope of the requested type and records the
 * clone in daoConfigs. The DAO is then built with that config and this session, and afterwards
 * each entity class is registered against its DAO. clear walks the recorded configs to empty their
 * caches, and the getters hand out the DAOs. Because configs are cloned, several sessions can be
 * built from the same map without sharing caches.
 */
package UXBL.DROID.DAO;

import UXBL.DROID.MODEL.CHAT.MP;
import UXBL.DROID.MODEL.CHAT.MessageQueContainer;
import UXBL.DROID.MODEL.CHAT.PMSMembers;
import UXBL.DROID.MODEL.CHAT.PMSessionResult;
import UXBL.DROID.MODEL.INFO.AppSD;
import UXBL.DROID.MODEL.INFO.Comment;
import UXBL.DROID.MODEL.INFO.Favorite;
import UXBL.DROID.MODEL.INFO.Follow;
import UXBL.DROID.MODEL.INFO.Info;
import UXBL.DROID.MODEL.INFO.Praise;
import UXBL.DROID.MODEL.INFO.Room;
import UXBL.DROID.MODEL.INFO.Tag;
import UXBL.DROID.MODEL.INFO.Topic;
import UXBL.DROID.MODEL.OTHER.AD;
import UXBL.DROID.MODEL.OTHER.BasePushMsg;
import UXBL.DROID.MODEL.OTHER.DiscoverDynamicMenu;
import UXBL.DROID.MODEL.OTHER.DraftBox;
import UXBL.DROID.MODEL.OTHER.ExtPlugin;
import UXBL.DROID.MODEL.OTHER.MPApiMenu;
import UXBL.DROID.MODEL.OTHER.MPMsg;
import UXBL.DROID.MODEL.OTHER.StringTable;
import UXBL.DROID.MODEL.OTHER.SubApp;
import UXBL.DROID.MODEL.OTHER.ValueListApiModel;
import UXBL.DROID.MODEL.RELATION.GroupPermission;
import UXBL.DROID.MODEL.RELATION.GroupType;
import UXBL.DROID.MODEL.RELATION.Groups;
import UXBL.DROID.MODEL.RELATION.MPAccount;
import UXBL.DROID.MODEL.RELATION.MPTag;
import UXBL.DROID.MODEL.RELATION.Member;
import UXBL.DROID.MODEL.RELATION.MemberType;
import UXBL.DROID.MODEL.RELATION.User;
import UXBL.DROID.MODEL.RELATION.UserAddrBookMatchModel;
import UXBL.DROID.MODEL.RELATION.UserAddress;
import UXBL.DROID.MODEL.RELATION.UserAddressBook;
import UXBL.DROID.MODEL.RELATION.UserAppSetting;
import UXBL.DROID.MODEL.RELATION.UserBook;
import UXBL.DROID.MODEL.RELATION.UserFriend;
import UXBL.DROID.MODEL.RELATION.UserFriendReqeust;
import UXBL.DROID.MODEL.RELATION.UserRequest;
import UXBL.DROID.MODEL.RELATION.UserSetting;

import android.database.sqlite.SQLiteDatabase;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.AbstractDaoSession;
import de.greenrobot.dao.identityscope.IdentityScope;
import de.greenrobot.dao.identityscope.IdentityScopeType;
import de.greenrobot.dao.internal.DaoConfig;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * {@inheritDoc}
 * 
 * @see de.greenrobot.dao.AbstractDaoSession
 */
public class DaoSession extends AbstractDaoSession {

    /**
     * Holds every config handed out by config(), in construction order. clear reaches a DAO's
     * cache only through this list, so a DAO built without going through config() would be skipped
     * by clear.
     */
    private final List<DaoConfig> daoConfigs = new ArrayList<DaoConfig>();

    /**
     * One DAO per table, assigned once in the constructor, so each getter returns the same
     * instance for the whole life of the session.
     */
    private final StringTableDao stringTableDao;
    private final DraftBoxDao draftBoxDao;
    private final ADDao aDDao;
    private final BasePushMsgDao basePushMsgDao;
    private final ValueListApiModelDao valueListApiModelDao;
    private final GroupsDao groupsDao;
    private final GroupTypeDao groupTypeDao;
    private final GroupPermissionDao groupPermissionDao;
    private final DiscoverDynamicMenuDao discoverDynamicMenuDao;
    private final TagDao tagDao;
    private final FollowDao followDao;
    private final PraiseDao praiseDao;
    private final RoomDao roomDao;
    private final TopicDao topicDao;
    private final CommentDao commentDao;
    private final FavoriteDao favoriteDao;
    private final InfoDao infoDao;
    private final AppSDDao appSDDao;
    private final MPTagDao mPTagDao;
    private final MPAccountDao mPAccountDao;
    private final MPApiMenuDao mPApiMenuDao;
    private final SubAppDao subAppDao;
    private final ExtPluginDao extPluginDao;
    private final MPMsgDao mPMsgDao;
    private final UserAddrBookMatchModelDao userAddrBookMatchModelDao;
    private final UserBookDao userBookDao;
    private final MemberDao memberDao;
    private final MemberTypeDao memberTypeDao;
    private final UserDao userDao;
    private final UserAddressDao userAddressDao;
    private final UserAddressBookDao userAddressBookDao;
    private final UserAppSettingDao userAppSettingDao;
    private final UserFriendDao userFriendDao;
    private final UserFriendReqeustDao userFriendReqeustDao;
    private final UserSettingDao userSettingDao;
    private final UserRequestDao userRequestDao;
    private final PMSessionResultDao pMSessionResultDao;
    private final PMSMembersDao pMSMembersDao;
    private final MPDao mPDao;
    private final MessageQueContainerDao messageQueContainerDao;

    /**
     * The value of type applies to every DAO alike, for example IdentityScopeType.None for no
     * caching or IdentityScopeType.Session for a per-session cache. The map must hold an entry for
     * each DAO class listed below.
     */
    public DaoSession(SQLiteDatabase db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        // The base session keeps db for session-wide work such as running a block of operations in
        // one transaction.
        super(db);

        // Each DAO receives this session while later fields are still unassigned, so a DAO
        // constructor must not call the getters of this session. DiscoverDynamicMenuDao only
        // stores the reference and uses it later, in attachEntity.
        stringTableDao = new StringTableDao(config(StringTableDao.class, type, daoConfigMap), this);
        draftBoxDao = new DraftBoxDao(config(DraftBoxDao.class, type, daoConfigMap), this);
        // The two-argument constructor is used even for DAOs that keep no session field, so the
        // base class of every DAO knows which session it belongs to.
        aDDao = new ADDao(config(ADDao.class, type, daoConfigMap), this);
        basePushMsgDao = new BasePushMsgDao(config(BasePushMsgDao.class, type, daoConfigMap), this);
        valueListApiModelDao = new ValueListApiModelDao(config(ValueListApiModelDao.class, type, daoConfigMap), this);
        groupsDao = new GroupsDao(config(GroupsDao.class, type, daoConfigMap), this);
        groupTypeDao = new GroupTypeDao(config(GroupTypeDao.class, type, daoConfigMap), this);
        groupPermissionDao = new GroupPermissionDao(config(GroupPermissionDao.class, type, daoConfigMap), this);
        // This DAO keeps the session and gives it to every entity it attaches.
        discoverDynamicMenuDao = new DiscoverDynamicMenuDao(config(DiscoverDynamicMenuDao.class, type, daoConfigMap), this);
        tagDao = new TagDao(config(TagDao.class, type, daoConfigMap), this);
        followDao = new FollowDao(config(FollowDao.class, type, daoConfigMap), this);
        praiseDao = new PraiseDao(config(PraiseDao.class, type, daoConfigMap), this);
        roomDao = new RoomDao(config(RoomDao.class, type, daoConfigMap), this);
        topicDao = new TopicDao(config(TopicDao.class, type, daoConfigMap), this);
        commentDao = new CommentDao(config(CommentDao.class, type, daoConfigMap), this);
        favoriteDao = new FavoriteDao(config(FavoriteDao.class, type, daoConfigMap), this);
        infoDao = new InfoDao(config(InfoDao.class, type, daoConfigMap), this);
        appSDDao = new AppSDDao(config(AppSDDao.class, type, daoConfigMap), this);
        mPTagDao = new MPTagDao(config(MPTagDao.class, type, daoConfigMap), this);
        mPAccountDao = new MPAccountDao(config(MPAccountDao.class, type, daoConfigMap), this);
        mPApiMenuDao = new MPApiMenuDao(config(MPApiMenuDao.class, type, daoConfigMap), this);
        subAppDao = new SubAppDao(config(SubAppDao.class, type, daoConfigMap), this);
        extPluginDao = new ExtPluginDao(config(ExtPluginDao.class, type, daoConfigMap), this);
        mPMsgDao = new MPMsgDao(config(MPMsgDao.class, type, daoConfigMap), this);
        userAddrBookMatchModelDao = new UserAddrBookMatchModelDao(config(UserAddrBookMatchModelDao.class, type, daoConfigMap), this);
        userBookDao = new UserBookDao(config(UserBookDao.class, type, daoConfigMap), this);
        memberDao = new MemberDao(config(MemberDao.class, type, daoConfigMap), this);
        memberTypeDao = new MemberTypeDao(config(MemberTypeDao.class, type, daoConfigMap), this);
        userDao = new UserDao(config(UserDao.class, type, daoConfigMap), this);
        userAddressDao = new UserAddressDao(config(UserAddressDao.class, type, daoConfigMap), this);
        userAddressBookDao = new UserAddressBookDao(config(UserAddressBookDao.class, type, daoConfigMap), this);
        userAppSettingDao = new UserAppSettingDao(config(UserAppSettingDao.class, type, daoConfigMap), this);
        userFriendDao = new UserFriendDao(config(UserFriendDao.class, type, daoConfigMap), this);
        userFriendReqeustDao = new UserFriendReqeustDao(config(UserFriendReqeustDao.class, type, daoConfigMap), this);
        userSettingDao = new UserSettingDao(config(UserSettingDao.class, type, daoConfigMap), this);
        userRequestDao = new UserRequestDao(config(UserRequestDao.class, type, daoConfigMap), this);
        pMSessionResultDao = new PMSessionResultDao(config(PMSessionResultDao.class, type, daoConfigMap), this);
        pMSMembersDao = new PMSMembersDao(config(PMSMembersDao.class, type, daoConfigMap), this);
        mPDao = new MPDao(config(MPDao.class, type, daoConfigMap), this);
        messageQueContainerDao = new MessageQueContainerDao(config(MessageQueContainerDao.class, type, daoConfigMap), this);

        // registerDao links an entity class to its DAO. This is how the base session's generic
        // methods, such as insert(entity) or load(Class, key), find the right DAO for an object or
        // class. An entity class left out here would not be found by those methods.
        registerDao(StringTable.class, stringTableDao);
        registerDao(DraftBox.class, draftBoxDao);
        registerDao(AD.class, aDDao);
        registerDao(BasePushMsg.class, basePushMsgDao);
        registerDao(ValueListApiModel.class, valueListApiModelDao);
        registerDao(Groups.class, groupsDao);
        registerDao(GroupType.class, groupTypeDao);
        registerDao(GroupPermission.class, groupPermissionDao);
        registerDao(DiscoverDynamicMenu.class, discoverDynamicMenuDao);
        registerDao(Tag.class, tagDao);
        registerDao(Follow.class, followDao);
        registerDao(Praise.class, praiseDao);
        registerDao(Room.class, roomDao);
        registerDao(Topic.class, topicDao);
        registerDao(Comment.class, commentDao);
        registerDao(Favorite.class, favoriteDao);
        registerDao(Info.class, infoDao);
        registerDao(AppSD.class, appSDDao);
        registerDao(MPTag.class, mPTagDao);
        registerDao(MPAccount.class, mPAccountDao);
        registerDao(MPApiMenu.class, mPApiMenuDao);
        registerDao(SubApp.class, subAppDao);
        registerDao(ExtPlugin.class, extPluginDao);
        registerDao(MPMsg.class, mPMsgDao);
        registerDao(UserAddrBookMatchModel.class, userAddrBookMatchModelDao);
        registerDao(UserBook.class, userBookDao);
        registerDao(Member.class, memberDao);
        registerDao(MemberType.class, memberTypeDao);
        registerDao(User.class, userDao);
        registerDao(UserAddress.class, userAddressDao);
        registerDao(UserAddressBook.class, userAddressBookDao);
        registerDao(UserAppSetting.class, userAppSettingDao);
        registerDao(UserFriend.class, userFriendDao);
        registerDao(UserFriendReqeust.class, userFriendReqeustDao);
        registerDao(UserSetting.class, userSettingDao);
        registerDao(UserRequest.class, userRequestDao);
        registerDao(PMSessionResult.class, pMSessionResultDao);
        registerDao(PMSMembers.class, pMSMembersDao);
        registerDao(MP.class, mPDao);
        registerDao(MessageQueContainer.class, messageQueContainerDao);
    }

    /** Each DAO gets its own copy of the master's config, with the identity scope asked for. */
    private DaoConfig config(Class<? extends AbstractDao<?, ?>> daoClass, IdentityScopeType type,
            Map<Class<? extends AbstractDao<?, ?>>, DaoConfig> daoConfigMap) {
        // If the map has no entry for daoClass, get returns null and clone throws a
        // NullPointerException. Cloning before initIdentityScope leaves the map's config
        // untouched, so it can seed later sessions.
        DaoConfig config = daoConfigMap.get(daoClass).clone();
        config.initIdentityScope(type);
        // Recording the clone here is what lets clear reach this DAO's cache.
        daoConfigs.add(config);
        return config;
    }

    /** Empties every identity scope; with IdentityScopeType.None there is none to empty. */
    public void clear() {
        // Only the caches are emptied; entities already held by callers stay usable. A later load
        // of the same key builds a new instance instead of returning the earlier one.
        for (DaoConfig config : daoConfigs) {
            IdentityScope<?, ?> scope = config.getIdentityScope();
            if (scope != null) {
                scope.clear();
            }
        }
    }

    /**
     * Once the constructor has returned, these getters return the DAOs built there, never null and
     * never a new instance per call.
     */
    public StringTableDao getStringTableDao() { return stringTableDao; }
    public DraftBoxDao getDraftBoxDao() { return draftBoxDao; }
    public ADDao getADDao() { return aDDao; }
    public BasePushMsgDao getBasePushMsgDao() { return basePushMsgDao; }
    public ValueListApiModelDao getValueListApiModelDao() { return valueListApiModelDao; }
    public GroupsDao getGroupsDao() { return groupsDao; }
    public GroupTypeDao getGroupTypeDao() { return groupTypeDao; }
    public GroupPermissionDao getGroupPermissionDao() { return groupPermissionDao; }
    public DiscoverDynamicMenuDao getDiscoverDynamicMenuDao() { return discoverDynamicMenuDao; }
    public TagDao getTagDao() { return tagDao; }
    public FollowDao getFollowDao() { return followDao; }
    public PraiseDao getPraiseDao() { return praiseDao; }
    public RoomDao getRoomDao() { return roomDao; }
    public TopicDao getTopicDao() { return topicDao; }
    public CommentDao getCommentDao() { return commentDao; }
    public FavoriteDao getFavoriteDao() { return favoriteDao; }
    public InfoDao getInfoDao() { return infoDao; }
    public AppSDDao getAppSDDao() { return appSDDao; }
    public MPTagDao getMPTagDao() { return mPTagDao; }
    public MPAccountDao getMPAccountDao() { return mPAccountDao; }
    public MPApiMenuDao getMPApiMenuDao() { return mPApiMenuDao; }
    public SubAppDao getSubAppDao() { return subAppDao; }
    public ExtPluginDao getExtPluginDao() { return extPluginDao; }
    public MPMsgDao getMPMsgDao() { return mPMsgDao; }
    public UserAddrBookMatchModelDao getUserAddrBookMatchModelDao() { return userAddrBookMatchModelDao; }
    public UserBookDao getUserBookDao() { return userBookDao; }
    public MemberDao getMemberDao() { return memberDao; }
    public MemberTypeDao getMemberTypeDao() { return memberTypeDao; }
    public UserDao getUserDao() { return userDao; }
    public UserAddressDao getUserAddressDao() { return userAddressDao; }
    public UserAddressBookDao getUserAddressBookDao() { return userAddressBookDao; }
    public UserAppSettingDao getUserAppSettingDao() { return userAppSettingDao; }
    public UserFriendDao getUserFriendDao() { return userFriendDao; }
    public UserFriendReqeustDao getUserFriendReqeustDao() { return userFriendReqeustDao; }
    public UserSettingDao getUserSettingDao() { return userSettingDao; }
    public UserRequestDao getUserRequestDao() { return userRequestDao; }
    public PMSessionResultDao getPMSessionResultDao() { return pMSessionResultDao; }
    public PMSMembersDao getPMSMembersDao() { return pMSMembersDao; }
    public MPDao getMPDao() { return mPDao; }
    public MessageQueContainerDao getMessageQueContainerDao() { return messageQueContainerDao; }
}

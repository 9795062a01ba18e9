/*
 * Keeps the phone's contact numbers in step with a local table and with the server.
 * getUserBoosFromPhone reads numbers from the Contacts provider, strips formatting, keeps valid
 * mobile numbers and uses each number as the row ID. matchPhoneContacts compares that read with
 * the stored rows, marking new rows 1 and rows gone from the phone 2. uploadUserBookAsync sends
 * the rows marked 1 or 2 and, on success, turns 1 into 0 and deletes the 2 rows.
 * getUserBookMatchedSync pages in the numbers the server matched to users, merges them by phone
 * number while keeping the local status, asks the server to drop matches up to the newest ID, and
 * marks matches owned by friends with status 2.
 */
package UCUX.APP.biz;

import UCUX.APP.UXApp;
import UCUX.APP.components.PhoneContactAsyncQueryHandler;
import UCUX.APP.managers.AppDataManager;
import UCUX.APP.managers.DBManager;
import UCUX.APP.managers.PolicyManger;
import UCUX.APP.managers.TheadPoolManager;
import UCUX.APP.managers.UserCacheManager;
import UCUX.APP.network.APIRequest;
import UCUX.APP.network.ApiException;
import UCUX.APP.network.PageSyncRequest;
import UCUX.APP.network.VolleyUtil;
import UCUX.APP.utils.AppUtil;
import UCUX.APP.utils.ExceptionUtil;

import UXBL.DROID.DAO.UserAddrBookMatchModelDao;
import UXBL.DROID.DAO.UserBookDao;
import UXBL.DROID.ENUM.FastJsonUtil;
import UXBL.DROID.MODEL.OTHER.PageViewModel;
import UXBL.DROID.MODEL.PB.APIResult;
import UXBL.DROID.MODEL.RELATION.UserAddrBookMatchModel;
import UXBL.DROID.MODEL.RELATION.UserBook;
import UXBL.DROID.MODEL.RELATION.UserFriend;

import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.text.TextUtils;

import com.alibaba.fastjson.TypeReference;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ExecutionException;

import self.lucio.tools.ValidUtil;

/*
 * 通讯录同步：
 * 1．从手机读取的新联系人用1做标记（未上传）；
 * 2．数据库中有、手机上已没有的联系人用2做标记（已删除）；
 * 3．上传成功后，标记为1的改为0，标记为2的从数据库（本表）删除。
 */
public class ContactBookBiz {

    /**
     * 获取查询手机联系人的字段
     *
     * @return 联系人ID、电话号码、显示名称
     */
    public static String[] getPhoContactPros() {
        // getUserBoosFromPhone reads only the number and display-name columns of this projection;
        // the array is built fresh on each call.
        String[] phoContactPros = new String[]{ContactsContract.CommonDataKinds.Phone._ID,
                ContactsContract.CommonDataKinds.Phone.DATA1,
                ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME};
        return phoContactPros;
    }

    /**
     * 格式化手机号码:去除
     * 空格、+86、(、)、-、:、/
     */
    public static String getFormatMobileNo(String mobileNo) {
        // Null and empty input both give an empty string, so callers never get null back.
        if (TextUtils.isEmpty(mobileNo)) {
            return "";
        }
        // Each replace removes every occurrence, not just a prefix; e.g. "+86 (138) 1234-5678"
        // loses spaces, then "+86", then the brackets and dash, giving "13812345678".
        return mobileNo.replace(" ", "")
                .replace("+86", "")
                .replace("(", "")
                .replace(")", "")
                .replace("-", "")
                .replace(":", "")
                .replace("/", "");
    }

    /**
     * 清除用户通讯录
     */
    public static void clearUserBooks() {
        // After this, the next getUserBooks call finds the table empty and fills it again from the
        // phone.
        UserBookDao bookDao = DBManager.instance()
                .getDaoSession().getUserBookDao();
        bookDao.deleteAll();
    }

    /**
     * 本地获取用户通讯录
     */
    public static List<UserBook> getUserBooks() {
        //通讯录本地
        UserBookDao bookDao = DBManager.instance()
                .getDaoSession().getUserBookDao();
        // Only an empty table triggers a phone read; a non-empty table is returned as stored, even
        // if the phone has changed since.
        List<UserBook> userBooks = bookDao.loadAll();
        if ((userBooks == null) || (userBooks.size() == 0)) {
            userBooks = getUserBoosFromPhone();
            if ((userBooks != null) && (userBooks.size() > 0)) {
                // Phone rows carry flag 1, so storing them here queues all of them for the next
                // upload.
                bookDao.insertOrReplaceInTx(userBooks);
            }
        }
        return userBooks;
    }

    /**
     * 本地获取用户通讯录，并标记其中的好友
     */
    public static List<UserBook> getMatchedUserBooks() {
        // Unlike getUserBooks, an empty result is turned into null here.
        List<UserBook> userBooks = getUserBooks();
        if ((userBooks == null) || (userBooks.size() == 0)) {
            return null;
        }

        // A number that the server matched to a user (the stored matches) carries that user's UID.
        List<UserAddrBookMatchModel> matches = getUserAddrBookMatchModels();
        // Numbers are compared as exact strings; if several matches share a number, the last one
        // in the list sets the UID.
        for (UserBook book : userBooks) {
            for (UserAddrBookMatchModel match : matches) {
                if (match.getTel() != null && match.getTel().equals(book.getTel())) {
                    book.setUID(match.getFUID());
                }
            }
        }
        List<UserFriend> userFriends = ContactsBiz.getMyUserFriends();
        if ((userFriends == null) || (userFriends.size() <= 0)) {
            // With no friends, the books are returned without resetting the friend flag read from
            // the database.
            return userBooks;
        }
        // Every book is first reset to not-friend, then flagged when a friend's phone number
        // equals its number exactly. Both sides come as stored, with no number formatting.
        for (UserBook book : userBooks) {
            book.setIsUserFriend(false);
            for (UserFriend userFriend : userFriends) {
                if (!TextUtils.isEmpty(userFriend.getTel()) && userFriend.getTel().equals(book.getTel())) {
                    book.setIsUserFriend(true);
                    break;
                }
            }
        }
        return userBooks;
    }


    // 手机上新的通讯录,网络没有上传匹配
    public static final int STATUS_REQUESTED = 1;

    /**
     * matchPhoneContacts writes this same value 2 on rows that are no longer on the phone, so both
     * upload queries pick those rows up through this constant.
     */
    public static final int STATUS_FRIEND = 2;//好友

    /**
     * 本地获取需要上传的用户通讯录
     */
    private static List<UserBook> getLocalUploadUserBooks() {
        // The stored flags are refreshed from a synchronous phone read first, on the caller's
        // thread, so the query sees this read's new and removed rows.
        matchPhoneContacts();
        //通讯录本地
        UserBookDao bookDao = DBManager.instance()
                .getDaoSession().getUserBookDao();
        List<UserBook> userBooks = bookDao
                .queryBuilder()
                .whereOr(UserBookDao.Properties.ST.eq(STATUS_REQUESTED),
                        UserBookDao.Properties.ST.eq(STATUS_FRIEND))
                .build().forCurrentThread().list();
        return userBooks;
    }

    /**
     * 本地获取需要上传的用户通讯录
     */
    private static void getMatchedUploadUserBooksAsync(final
                                                       PBBiz.OnBizSuccessListener<List<UserBook>> callBack) {
        // Same selection as getLocalUploadUserBooks, but the phone read runs through
        // PhoneContactAsyncQueryHandler and the rows are queried only once it notifies.
        matchPhoneContactsAsync(new PBBiz.OnBizSuccessNotify() {
            @Override
            public void OnSuccessNotify() {
                try {
                    //通讯录本地
                    UserBookDao bookDao = DBManager.instance()
                            .getDaoSession().getUserBookDao();
                    List<UserBook> userBooks = bookDao
                            .queryBuilder()
                            .whereOr(UserBookDao.Properties.ST.eq(STATUS_REQUESTED),
                                    UserBookDao.Properties.ST.eq(STATUS_FRIEND))
                            .build().forCurrentThread().list();
                    callBack.onBizSuccessBack(userBooks);
                } catch (Exception ex) {
                    // Any failure of the query is passed on as null; uploadUserBookAsync then
                    // uploads an empty list.
                    callBack.onBizSuccessBack(null);
                }
            }
        });
    }

    /**
     * 用户通讯录上传
     *
     * @param successNotify 上传成功通知
     */
    public static void uploadUserBookAsync(final PBBiz.OnBizSuccessNotify successNotify,
                                           final Response.ErrorListener errorListener) {
        getMatchedUploadUserBooksAsync(new PBBiz.OnBizSuccessListener<List<UserBook>>() {
            @Override
            public void onBizSuccessBack(final List<UserBook> data) {
                // Request building and sending move to a pool thread, off whatever thread
                // delivered the rows.
                TheadPoolManager.getInstance().start(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            final List<UserBook> userBooks;
                            if (data == null) {
                                userBooks = new ArrayList<>();
                            } else {
                                userBooks = data;
                            }
                            boolean isFirstUpload = UserCacheManager.getUserBookUploadFlag(AppDataManager.instance().getUID());
                            String baseUrl = "/User/SetUserAddressBook?isFirstUpload="+String.valueOf(isFirstUpload);
                            String url = PBBiz.getBaseCompleteUrl(baseUrl, true);
                            // The whole pending list is the JSON body; with no pending rows the
                            // body is an empty JSON array, and the request is still sent.
                            APIRequest uploadeBooksRequest =
                                    new APIRequest(url,
                                            FastJsonUtil.toJson(userBooks),
                                            new Response.Listener<APIResult>() {
                                                @Override
                                                public void onResponse(final APIResult response) {
                                                    // The database writes after a response run on
                                                    // another pool thread.
                                                    TheadPoolManager.getInstance().start(new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            try {

                                                                //记录本次上传时间
                                                                PolicyManger.setUserBookTime(AppDataManager.instance().getUID());
                                                                UserCacheManager.setUserBookFirstUploadFlag(AppDataManager.instance().getUID(),false);
                                                                if ((userBooks != null) && (userBooks.size() > 0)) {
                                                                    //通讯录本地
                                                                    UserBookDao bookDao = DBManager.instance()
                                                                            .getDaoSession().getUserBookDao();
                                                                    // Only rows from the list sent in this request are
                                                                    // touched; rows flagged after the query are left for
                                                                    // the next upload.
                                                                    for (UserBook userBook : userBooks) {
                                                                        // Flag 1 rows stay as uploaded rows with flag 0;
                                                                        // every other row in the list, which the query
                                                                        // limits to flag 2, is deleted.
                                                                        if (userBook.getST() == STATUS_REQUESTED) {
                                                                            userBook.setST(0);
                                                                            bookDao.insertOrReplace(userBook);
                                                                        } else {
                                                                            bookDao.delete(userBook);
                                                                        }
                                                                    }
                                                                }
                                                                //成功通知
                                                                if (successNotify != null) {
                                                                    successNotify.OnSuccessNotify();
                                                                }
                                                            } catch (Exception ex) {
                                                                errorListener.onErrorResponse(new ApiException(ExceptionUtil.getMessage(ex)));
                                                            }
                                                        }
                                                    });
                                                }
                                            }, errorListener);
                            VolleyUtil.start(UXApp.instance(), uploadeBooksRequest);
                        } catch (Exception ex) {
                            if (errorListener != null) {
                                errorListener.onErrorResponse(new VolleyError(ex));
                            }
                        }
                    }
                });
            }
        });
    }

    /**
     * 异步查询手机联系人，查询失败时直接通知
     */
    public static void matchPhoneContactsAsync(final PBBiz.OnBizSuccessNotify successNotify) {
        // The handler is created inside the posted Runnable, so Android's AsyncQueryHandler
        // delivers its completion on the thread of this app handler.
        UXApp.instance().getHandler().post(new Runnable() {
            @Override
            public void run() {
                try {
                    final Uri PHONES_CONTENT_URI = ContactsContract.CommonDataKinds.Phone.CONTENT_URI;
                    PhoneContactAsyncQueryHandler asyncQueryHandler =
                            new PhoneContactAsyncQueryHandler(UXApp.instance().getContentResolver(),
                                    successNotify);
                    // Only one query is started, so a fixed token is enough.
                    int token = 0;
                    asyncQueryHandler.startQuery(token, null,
                            PHONES_CONTENT_URI, getPhoContactPros(),
                            null, null, null);
                } catch (Exception ex) {
                    // A failure to start the query still calls the success notify, so callers go
                    // on with whatever rows are already stored.
                    if (successNotify != null) {
                        successNotify.OnSuccessNotify();
                    }
                }
            }
        });
    }

    /**
     * 将手机联系人与数据库中的上次通讯录进行对比并更新标记
     */
    public static void matchPhoneContacts() {
        //上次通讯录
        UserBookDao bookDao = DBManager.instance()
                .getDaoSession().getUserBookDao();
        // The stored rows, including those still flagged 2 from an earlier pass, are loaded before
        // the phone is read.
        List<UserBook> userBooks = bookDao.loadAll();
        List<UserBook> localBooks = getUserBoosFromPhone();//本地通讯录
        // No stored rows: every valid phone number is inserted with flag 1; if the phone read is
        // also empty, nothing changes.
        if ((userBooks == null) || (userBooks.size() == 0)) {//没有上次通讯录
            if ((localBooks == null) || (localBooks.size() == 0)) {
            } else {
                //直接插入数据库中
                if (localBooks.size() > 0) {
                    bookDao.insertOrReplaceInTx(localBooks);
                }
            }
        } else {//有上次通讯录
            // An empty phone read, including one that failed and was only reported, removes every
            // stored row.
            if ((localBooks == null) || (localBooks.size() == 0)) {
                //手机上没有通讯录，清除数据库通讯录
                bookDao.deleteAll();
            } else {//与上次通讯录进行对比
                // IDs are the numeric phone numbers, so this is the set of numbers currently on
                // the phone.
                List<Long> localIdsList = new ArrayList<>(localBooks.size());
                for (UserBook lBook : localBooks) {
                    localIdsList.add(lBook.getId());
                }

                //已经删除的通讯录，以标记2更新到数据库
                List<UserBook> delBooks = new ArrayList<>();
                for (UserBook book : userBooks) {
                    // List.contains compares the Long IDs with equals; e.g. stored {13800000001,
                    // 13900000002} and phone {13900000002} mark 13800000001 with 2.
                    if (!localIdsList.contains(book.getId())) {
                        delBooks.add(book);
                    }
                }
                if ((delBooks != null) && (delBooks.size() > 0)) {
                    for (UserBook book : delBooks) {
                        book.setST(2);
                    }
                    // The flag 2 rows stay in the table until an upload succeeds and deletes them.
                    bookDao.updateInTx(delBooks);
                }

                //剩下的是数据库中没有的新增联系人，插入数据库
                for (Iterator<UserBook> iterator = localBooks.iterator();
                     iterator.hasNext(); ) {
                    // Each phone entry whose getId() compares == to a stored row's ID is dropped,
                    // so that stored row keeps its current flag.
                    UserBook local = iterator.next();
                    for (UserBook userBook : userBooks) {
                        if (local.getId() == userBook.getId()) {
                            iterator.remove();
                            break;
                        }
                    }
                }
                // What is left is written with flag 1; two phone contacts with the same number
                // share one ID, so the later one replaces the earlier.
                if (localBooks.size() > 0) {
                    bookDao.insertOrReplaceInTx(localBooks);
                }
            }
        }
    }

    /**
     * 上次上传通讯录
     */
    public static void uploadPhoneMatch() {
        UserBookDao bookDao = DBManager.instance()
                .getDaoSession().getUserBookDao();
        // Only an empty table is filled from the phone here, with every row flagged 1.
        if (bookDao.count() == 0) {
            //没有上次通讯录，将本地匹配到数据库
            List<UserBook> changeBooks = getUserBoosFromPhone();
            if ((changeBooks != null) && (changeBooks.size() > 0)) {
                bookDao.insertOrReplaceInTx(changeBooks);
            }
        } else {
            bookDao.queryBuilder()
                    .where(UserBookDao.Properties.ST.notEq(0))
                    .list();
        }
    }

    /**
     * 从手机上获取用户通讯录
     */
    private final static List<UserBook> getUserBoosFromPhone() {
        final Uri PHONES_CONTENT_URI = ContactsContract.CommonDataKinds.Phone.CONTENT_URI;
        List<UserBook> addrBookList = new ArrayList<>();
        Cursor phoCursor = null;
        try {
            phoCursor = UXApp.instance().getContentResolver()
                    .query(PHONES_CONTENT_URI, getPhoContactPros(),
                            null, null, null);
            // A missing column throws here; the outer catch reports it and an empty list is
            // returned, as also happens when the query returns no cursor.
            int phoneColumnIndex = phoCursor.getColumnIndexOrThrow(
                    ContactsContract.CommonDataKinds.Phone.DATA1);
            int contactNameColumnIndex = phoCursor.getColumnIndexOrThrow(
                    ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME);
            while (phoCursor.moveToNext()) {
                // 得到手机号码
                String phoneNumber = phoCursor.getString(phoneColumnIndex);
                //格式化手机号码
                phoneNumber = getFormatMobileNo(phoneNumber);
                // A row that fails to validate, parse or read is skipped without reporting, and
                // the loop goes on with the next row.
                try {
                    //判断手机号码是否合法
                    if (ValidUtil.isMobileNo(phoneNumber)) {
                        // 得到联系人名称
                        UserBook addrBook = new UserBook();
                        // The formatted number doubles as the primary key, which is what
                        // matchPhoneContacts compares.
                        addrBook.setId(Long.parseLong(phoneNumber));
                        addrBook.setTel(phoneNumber);
                        String contactName = phoCursor.getString(contactNameColumnIndex);
                        addrBook.setName(contactName);
                        // Every row read from the phone starts at flag 1, whether or not it was
                        // uploaded before; matchPhoneContacts decides which ones are really new.
                        addrBook.setST(1);//手机上新的通讯录,网络没有上传匹配
                        addrBookList.add(addrBook);
                    }
                } catch (Exception ex) {
                }
            }
        } catch (Exception ex) {
            AppUtil.uploadError(UXApp.instance(), ex);
        } finally {
            if (phoCursor != null) {
                phoCursor.close();
            }
        }
        return addrBookList;
    }


    /**
     * 获取本地通讯录对于服务器，最靠后的联系人ID
     *
     * @return 本地通讯录对于服务器，最靠后的联系人ID
     */
    private static long getUserBookMatchedMaxId() {
        UserAddrBookMatchModelDao modelDao =
                DBManager.instance().getDaoSession().getUserAddrBookMatchModelDao();
        // The highest MchID among stored matches, or 0 when there are none.
        UserAddrBookMatchModel dModel = modelDao
                .queryBuilder()
                .orderDesc(UserAddrBookMatchModelDao.Properties.MchID)
                .limit(1)
                .unique();
        return dModel == null ? 0 : dModel.getMchID();
    }

    public static List<UserAddrBookMatchModel> getUserBookMatchedSync()
            throws InterruptedException, ExecutionException {
        PageSyncRequest<UserAddrBookMatchModel> pageSyncRequest = new PageSyncRequest<>(
                new PageSyncRequest.PageRequestListener() {
                    @Override
                    public String getPageUrl(int pageSize, int pageIndex) {
                        String baseUrl = String.format(
                                "/User/GetUserAddrBookMatches?pageSize=%d&pageIndex=%d",
                                pageSize, pageIndex);
                        return PBBiz.getBaseCompleteUrl(baseUrl, true);
                    }
                },
                new TypeReference<PageViewModel<UserAddrBookMatchModel>>() {
                });
        List<UserAddrBookMatchModel> netBens = (List<UserAddrBookMatchModel>) pageSyncRequest.
                getPagesSync(200, 1);
        if ((netBens != null) && (netBens.size() > 0)) {
            UserAddrBookMatchModelDao modelDao =
                    DBManager.instance().getDaoSession().getUserAddrBookMatchModelDao();
            for (UserAddrBookMatchModel item : netBens) {
                // A stored match with the same number is replaced by the server row, which keeps
                // the stored status; e.g. a local row with status 2 stays at 2 after the merge.
                UserAddrBookMatchModel locaModel =
                        modelDao.queryBuilder()
                                .where(
                                        UserAddrBookMatchModelDao.
                                                Properties.Tel.eq(item.getTel()))
                                .limit(1)
                                .unique();

                if (locaModel != null) {
                    item.setStatus(locaModel.getStatus());
                    modelDao.delete(locaModel);
                }
                modelDao.insertOrReplace(item);
            }
        }
        // Runs even when no page brought rows, as long as any match is stored.
        deleteDeleteUserAddrBookMatchesAsync();
        // The result is the whole local match table after friend marking, not just the rows
        // fetched now.
        return getFilterAddrBookMatchModels();
    }

    private static void deleteDeleteUserAddrBookMatchesAsync() {
        try {
            long maxId = getUserBookMatchedMaxId();
            // With an empty match table no delete request is sent.
            if (maxId != 0) {
                String baseUrl = "/User/DeleteUserAddrBookMatches?maxMatchID=" + maxId;
                String url = PBBiz.getBaseCompleteUrl(baseUrl, true);
                APIRequest uploadeBooksRequest =
                        new APIRequest(url, "", new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError error) {

                            }
                        });
                VolleyUtil.addToQueue(UXApp.instance(), uploadeBooksRequest);
            }
        } catch (Exception ex) {

        }

    }
    /**
     * 获取本地服务通讯录缓存
     * @return 本地服务通讯录缓存
     */
    public static List<UserAddrBookMatchModel> getUserAddrBookMatchModels() {
        UserAddrBookMatchModelDao modelDao =
                DBManager.instance().getDaoSession().getUserAddrBookMatchModelDao();

            // Loads every stored match with no filtering; getMatchedUserBooks and
            // getFilterAddrBookMatchModels both read through this.
            List<UserAddrBookMatchModel> matchModels = modelDao.loadAll();
            return matchModels;
    }

    /**
     * 利用联系人缓存过滤本地服务端通讯录缓存
     * @return 过滤后的缓存
     */
    public static List<UserAddrBookMatchModel> getFilterAddrBookMatchModels() {
        // No entry is removed; matches whose number equals a friend's number get status 2, which
        // is written back one row at a time.
        List<UserAddrBookMatchModel> userBooks = getUserAddrBookMatchModels();
        if ((userBooks == null) || (userBooks.size() == 0)) {
            return userBooks;
        }
        List<UserFriend> userFriends = ContactsBiz.getMyUserFriends();
        // Without friends, stored statuses are returned unchanged; an earlier status 2 is not
        // cleared.
        if ((userFriends == null) || (userFriends.size() == 0)) {
            return userBooks;
        }
        UserAddrBookMatchModelDao modelDao =
                DBManager.instance().getDaoSession().getUserAddrBookMatchModelDao();
        for (UserAddrBookMatchModel book : userBooks) {
            for (UserFriend userFriend : userFriends) {
                if (!TextUtils.isEmpty(userFriend.getTel()) && (userFriend.getTel().equals(book.getTel()))) {
                    book.setStatus(2);
                    modelDao.update(book);
                }
            }
        }
        return userBooks;
    }
}

/*
 * Reads a finished contacts query into a list of UserBook rows keyed by their formatted number,
 * then, in a task handed to TheadPoolManager, reconciles the stored UserBook table with that list
 * and calls the notify. The reconciliation runs only if the whole cursor was read. When the phone
 * list is empty, every stored row is deleted instead of being marked. The notify runs inside the
 * same task after the reconciliation, whether or not it threw.
 */
package UCUX.APP.components;

import UCUX.APP.UXApp;
import UCUX.APP.biz.ContactBookBiz;
import UCUX.APP.biz.PBBiz;
import UCUX.APP.managers.DBManager;
import UCUX.APP.managers.TheadPoolManager;
import UCUX.APP.utils.AppUtil;

import UXBL.DROID.DAO.UserBookDao;
import UXBL.DROID.MODEL.RELATION.UserBook;

import android.content.AsyncQueryHandler;
import android.content.ContentResolver;
import android.database.Cursor;
import android.provider.ContactsContract;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import self.lucio.tools.ValidUtil;

/**
 * Reads the phone numbers of the contacts provider off the main thread and marks the stored
 * address book as ContactBookBiz.matchPhoneContacts does: new numbers are stored with status 1,
 * stored numbers gone from the phone get status 2. Then the notify is called, also when reading
 * failed.
 */
public class PhoneContactAsyncQueryHandler extends AsyncQueryHandler {

    /**
     * May be null, in which case nothing is notified. When set, it is called from the pool task,
     * not from onQueryComplete.
     */
    private final PBBiz.OnBizSuccessNotify successNotify;

    public PhoneContactAsyncQueryHandler(ContentResolver cr, PBBiz.OnBizSuccessNotify successNotify) {
        super(cr);
        this.successNotify = successNotify;
    }

    @Override
    protected void onQueryComplete(int token, Object cookie, Cursor cursor) {
        final List<UserBook> phoneBooks = new ArrayList<>();
        // Stays false unless the whole cursor was walked. A failed read therefore leaves the
        // stored book as it is, instead of matching a partial list that would mark most rows as
        // gone.
        boolean isRead = false;
        try {
            // A null cursor or a missing column throws here and lands in the outer catch, so no
            // rows are kept and no match is run.
            int telIndex = cursor.getColumnIndexOrThrow(ContactsContract.CommonDataKinds.Phone.DATA1);
            int nameIndex = cursor.getColumnIndexOrThrow(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME);
            while (cursor.moveToNext()) {
                // A row whose number fails the mobile check is not kept, and a row that throws is
                // skipped, so one bad row does not end the read.
                String tel = ContactBookBiz.getFormatMobileNo(cursor.getString(telIndex));
                try {
                    // The number is the row id, as in ContactBookBiz.
                    if (ValidUtil.isMobileNo(tel))
                        phoneBooks.add(new UserBook(Long.parseLong(tel), cursor.getString(nameIndex), tel, 0L,
                                ContactBookBiz.STATUS_REQUESTED));
                } catch (Exception ex) {
                }
            }
            isRead = true;
        } catch (Exception ex) {
            AppUtil.uploadError(UXApp.instance(), ex);
        } finally {
            // Needed because the cursor itself may be null; it is closed before the pool task
            // runs.
            if (cursor != null)
                cursor.close();
        }
        // A final copy, so that the anonymous Runnable can read it.
        final boolean doMatch = isRead;
        TheadPoolManager.getInstance().start(new Runnable() {
            @Override
            public void run() {
                try {
                    if (doMatch)
                        match(phoneBooks);
                } catch (Exception ex) {
                    AppUtil.uploadError(UXApp.instance(), ex);
                }
                // Outside the try, so a failed match still tells the caller that the work has
                // ended.
                if (successNotify != null)
                    successNotify.OnSuccessNotify();
            }
        });
    }

    private static void match(List<UserBook> phoneBooks) {
        UserBookDao bookDao = DBManager.instance().getDaoSession().getUserBookDao();
        // A fully read but empty phone list means there are no numbers at all, so the table is
        // cleared rather than marked row by row.
        if (phoneBooks.size() == 0) {
            bookDao.deleteAll();
            return;
        }
        List<Long> phoneIds = new ArrayList<>(phoneBooks.size());
        for (UserBook book : phoneBooks)
            phoneIds.add(book.getId());
        // Duplicate numbers from the phone collapse here, and each lookup below becomes a hash
        // test.
        Set<Long> phoneIdSet = new HashSet<>(phoneIds);
        List<UserBook> delBooks = new ArrayList<>();
        // Rows that already have status 2 and are still absent are set to 2 again. updateInTx
        // writes all of them in one transaction.
        for (UserBook book : bookDao.loadAll()) {
            if (!phoneIdSet.contains(book.getId()))
                delBooks.add(book);
        }
        for (UserBook book : delBooks)
            book.setST(2);
        bookDao.updateInTx(delBooks);

        // A number marked gone (2) that is on the phone again is stored anew, as a new number.
        Set<Long> storedIds = new HashSet<>();
        // Reloaded after the update, so rows just marked 2 count as not stored. For example, with
        // stored A and B (status 1) and phone A and C: B becomes 2, storedIds is {A}, and only C
        // is inserted. If B later returns to the phone, its status-2 row is replaced.
        for (UserBook book : bookDao.loadAll())
            if (book.getST() != 2)
                storedIds.add(book.getId());
        List<UserBook> newBooks = new ArrayList<>();
        for (UserBook book : phoneBooks) {
            if (!storedIds.contains(book.getId()))
                newBooks.add(book);
        }
        // The replace overwrites any status-2 row with the same id. When the phone lists a number
        // twice, both copies are written, and the later one remains.
        if (newBooks.size() > 0)
            bookDao.insertOrReplaceInTx(newBooks);
    }
}

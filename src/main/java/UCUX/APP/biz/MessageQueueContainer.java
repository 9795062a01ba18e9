/*
 * Stores, removes and looks up message-queue container rows by their string key through the
 * MessageQueContainer DAO from the shared DBManager session. Writes replace a matching row, a
 * delete removes every row with the key, and a query returns the row with the earliest Date.
 */
package UCUX.APP.biz;

import UCUX.APP.managers.DBManager;

import UXBL.DROID.DAO.MessageQueContainerDao;
import UXBL.DROID.MODEL.CHAT.MessageQueContainer;

import java.util.List;

public class MessageQueueContainer {
    public static void updataMQC(MessageQueContainer lMQC) {
        MessageQueContainerDao mqcDao = DBManager.instance().getDaoSession().getMessageQueContainerDao();
        mqcDao.insertOrReplace(lMQC);

    }

    public static void deleteMQC(String lmqck) {
        String sql = "delete from MESSAGE_QUE_CONTAINER "
                + "where KEY = ?";

        MessageQueContainerDao mqcDao = DBManager.instance().getDaoSession().getMessageQueContainerDao();
        // The key is bound as a parameter rather than joined into the SQL text, and every row with
        // that KEY is removed.
        mqcDao.getDatabase().execSQL(sql, new Object[]{lmqck});

    }

    public static MessageQueContainer queryMQC(String lmqck) {
        MessageQueContainerDao mqcDao = DBManager.instance().getDaoSession().getMessageQueContainerDao();

        // Rows sharing the key are sorted by Date in ascending order, so the earliest one is
        // returned, and no match gives null.
        List<MessageQueContainer> lMQCL = mqcDao.queryBuilder()
                .where(MessageQueContainerDao.Properties.Key.eq(lmqck))
                .orderAsc(MessageQueContainerDao.Properties.Date)
                .list();

        if (lMQCL == null || lMQCL.size() <= 0)
            return null;

        return lMQCL.get(0);
    }
}

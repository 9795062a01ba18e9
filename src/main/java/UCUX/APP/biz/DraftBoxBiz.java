/*
 * Stores unsent notices (Info) and topics as DraftBox rows, each holding the whole object
 * serialized to JSON in Value. TypeID tells the two kinds apart, and TypeKey holds the group or
 * room id as text, which the info lookups match against. Status separates rows being sent from
 * ordinary drafts, and every query here returns only rows with the normal status.
 */
package UCUX.APP.biz;

import UCUX.APP.managers.DBManager;

import UXBL.DROID.DAO.DraftBoxDao;
import UXBL.DROID.ENUM.FastJsonUtil;
import UXBL.DROID.MODEL.INFO.Info;
import UXBL.DROID.MODEL.INFO.Topic;
import UXBL.DROID.MODEL.OTHER.DraftBox;

import java.util.Date;
import java.util.List;
import java.util.UUID;

public class DraftBoxBiz {
	
	/**
	 * Values for TypeID; getDrafts takes one of these.
	 */
	public final static int DRAFT_TYPE_INFO = 1;
	public final static int DRAFT_TYPE_TOPICK = 2;
	
	/**
	 * Values for Status; rows saved as SENDING are left out of every lookup below.
	 */
	public final static int DRAFT_STATUS_SENDING = 1;
	public final static int DRAFT_STATUS_NORMAL = 2;
	
	public static DraftBox save(Info info, boolean sendFailed, int status){
		DraftBoxDao dao = DBManager.instance().getDaoSession().getDraftBoxDao();
		DraftBox box = new DraftBox();
		// The same random UUID is set on the draft row and on the Info before it is serialized, so
		// the stored JSON carries the draft's UUID.
		String uuid = UUID.randomUUID().toString();
		box.setUUID(uuid);
		info.setUuid(uuid);
		box.setCreateDate(new Date());
		box.setTypeID(DRAFT_TYPE_INFO);
		// The group id is stored as decimal text, so GID 42 becomes "42", the form that
		// hasInfoDraft and getLatestInfoDraftBox compare against.
		box.setTypeKey(""+info.getGID());
		// sendFailed only picks the tag text: "[失败]" after a failed send, "[草稿]" otherwise.
		box.setTag(sendFailed ? "[失败]" : "[草稿]");
		box.setDesc(info.getInfoContent().getDesc());
		box.setName(info.getInfoTypeName());
		box.setValue(FastJsonUtil.toJson(info));
		box.setStatus(status);
		// insert, not insertOrReplace, so each call adds a new row.
		dao.insert(box);
		return box;
	}

	public static DraftBox save(Topic topic, boolean sendFailed, int status){
		DraftBoxDao dao = DBManager.instance().getDaoSession().getDraftBoxDao();
		DraftBox box = new DraftBox();
		String uuid = UUID.randomUUID().toString();
		box.setUUID(uuid);
		topic.setUuid(uuid);
		box.setCreateDate(new Date());
		box.setTypeID(DRAFT_TYPE_TOPICK);
		// Topic drafts are keyed by room id rather than by group id.
		box.setTypeKey(""+topic.getRoomID());
		box.setName(topic.getName());
		box.setTag(sendFailed ? "[失败]" : "[草稿]");
		box.setDesc(topic.getContent().getDesc());
		box.setValue(FastJsonUtil.toJson(topic));
		box.setStatus(status);
		dao.insert(box);
		return box;
	}
	
	public static void delete(Long draftId){
		DraftBoxDao dao = DBManager.instance().getDaoSession().getDraftBoxDao();
		dao.deleteByKey(draftId);
	}
	
	public static void update(DraftBox draftBox){
		DraftBoxDao dao = DBManager.instance().getDaoSession().getDraftBoxDao();
		// Writes the row matching the box's key, for example after its status has changed.
		dao.update(draftBox);
	}
	
	public static List<DraftBox> getDrafts(int typeId){
		DraftBoxDao dao = DBManager.instance().getDaoSession().getDraftBoxDao();
		return dao.queryBuilder().where(DraftBoxDao.Properties.TypeID.eq(typeId),
				DraftBoxDao.Properties.Status.eq(DRAFT_STATUS_NORMAL)).list();
	}
	
	public static boolean hasInfoDraft(long gid){
		DraftBoxDao dao = DBManager.instance().getDaoSession().getDraftBoxDao();
		long count = dao.queryBuilder().where(DraftBoxDao.Properties.TypeID.eq(DRAFT_TYPE_INFO),
				DraftBoxDao.Properties.Status.eq(DRAFT_STATUS_NORMAL),
				DraftBoxDao.Properties.TypeKey.eq(String.valueOf(gid))
				).count();
		dao.loadAll();
		return count>0;
	}
	
	public static DraftBox getLatestInfoDraftBox(long gid){
		DraftBoxDao dao = DBManager.instance().getDaoSession().getDraftBoxDao();
		// Returns the newest matching draft by CreateDate, or null when there is none.
		return dao.queryBuilder().where(DraftBoxDao.Properties.TypeID.eq(DRAFT_TYPE_INFO),
				DraftBoxDao.Properties.Status.eq(DRAFT_STATUS_NORMAL),
				DraftBoxDao.Properties.TypeKey.eq(String.valueOf(gid))
				).orderDesc(DraftBoxDao.Properties.CreateDate).limit(1).unique();
	}
	
	public static boolean hasTopicDraft(){
		DraftBoxDao dao = DBManager.instance().getDaoSession().getDraftBoxDao();
		long count = dao.queryBuilder().where(DraftBoxDao.Properties.TypeID.eq(DRAFT_TYPE_TOPICK),
				DraftBoxDao.Properties.Status.eq(DRAFT_STATUS_NORMAL)
				).count();
		return count>0;
	}

}

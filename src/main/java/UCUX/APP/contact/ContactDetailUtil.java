/*
 * Builds intents that open person and group detail screens. Person launchers put a DetailScanBean
 * (ids plus a DetailScanType) under EXTRA_DATA for ContactDetailBaseActivity. Group launchers send
 * OrganDetailActivity a GroupDetailScence under EXTRA_TYPE, plus either the Groups object under
 * EXTRA_DATA or, for a group card, the group number under EXTRA_PRIMARY. Every public launcher
 * calls startActivity first, then AppUtil.startActivityAnim.
 */
package UCUX.APP.contact;

import UCUX.APP.utils.AppUtil;

import UXBL.DROID.MODEL.RELATION.Groups;
import UXBL.DROID.MODEL.RELATION.User;

import android.content.Context;
import android.content.Intent;

import java.io.Serializable;

/**
 * <strong>描述</strong>: 联系人详情页帮助类<br>
 */
public class ContactDetailUtil {

	/**
	 * Friend bean: sets FID, UID and userName. GID and MID stay at their default of 0.
	 */
	private static DetailScanBean getUserFriendBean(long FID, long UID, String userName) {
		DetailScanBean bean = new DetailScanBean();
		bean.FID = FID;
		bean.UID = UID;
		bean.scanType = DetailScanType.USERFRIEND;
		bean.userName = userName;
		return bean;
	}

	private static DetailScanBean getMemberBean(long gid, long uid, long mid) {
		DetailScanBean bean = new DetailScanBean();
		bean.UID = uid;
		bean.GID = gid;
		bean.MID = mid;
		bean.scanType = DetailScanType.MEMEBER;
		return bean;
	}

	/**
	 * The uid-only variant tags the bean USER. The User overload below tags it UserEntity.
	 */
	private static DetailScanBean getUserBean(long uid) {
		DetailScanBean bean = new DetailScanBean();
		bean.UID = uid;
		bean.scanType = DetailScanType.USER;
		return bean;
	}

	private static DetailScanBean getUserBean(User user) {
		DetailScanBean bean = new DetailScanBean();
		bean.UID = user.getUID();
		bean.scanType = DetailScanType.UserEntity;
		return bean;
	}

	public static void runUserDetailActy(Context context, long uid) {
		Intent it = new Intent(context, ContactDetailBaseActivity.class);
		it.putExtra("EXTRA_DATA", getUserBean(uid));
		context.startActivity(it);
		AppUtil.startActivityAnim(context);
	}

	/**
	 * Also passes the whole User under EXTRA_EXTRA, so the detail screen gets the entity itself as
	 * well as the bean carrying its UID.
	 */
	public static void runUserDetailActy(Context context, User user) {
		Intent it = new Intent(context, ContactDetailBaseActivity.class);
		it.putExtra("EXTRA_DATA", getUserBean(user));
		it.putExtra("EXTRA_EXTRA", user);
		context.startActivity(it);
		AppUtil.startActivityAnim(context);
	}

	/**
	 * Generic launcher: the caller picks scanType, and only GID and UID are filled in. This is the
	 * only helper here that can send FBlog, PM or Info.
	 */
	public static void runContactDetailActivity(Context context, long gid, long uid, DetailScanType type) {
		Intent it = new Intent(context, ContactDetailBaseActivity.class);
		DetailScanBean bean = new DetailScanBean();
		bean.GID = gid;
		bean.UID = uid;
		bean.scanType = type;
		it.putExtra("EXTRA_DATA", bean);
		context.startActivity(it);
		AppUtil.startActivityAnim(context);
	}

	public static void runUserfriendDetailActy(Context context, long FID, long UID, String userName) {
		DetailScanBean bean = getUserFriendBean(FID, UID, userName);
		Intent it = new Intent(context, ContactDetailBaseActivity.class);
		it.putExtra("EXTRA_DATA", bean);
		context.startActivity(it);
		AppUtil.startActivityAnim(context);
	}

	public static void runMemberDetailActy(Context context, long gid, long uid, long mid) {
		DetailScanBean bean = getMemberBean(gid, uid, mid);
		Intent it = new Intent(context, ContactDetailBaseActivity.class);
		it.putExtra("EXTRA_DATA", bean);
		context.startActivity(it);
		AppUtil.startActivityAnim(context);
	}

	public static void runOrganDetailActy(Context context, Groups groups) {
		Intent it = new Intent(context, OrganDetailActivity.class);
		it.putExtra("EXTRA_TYPE", GroupDetailScence.Organ);
		it.putExtra("EXTRA_DATA", groups);
		context.startActivity(it);
		AppUtil.startActivityAnim(context);
	}

	public static void runSubGroupDetailActy(Context context, Groups groups) {
		Intent it = new Intent(context, OrganDetailActivity.class);
		it.putExtra("EXTRA_TYPE", GroupDetailScence.SubGroup);
		it.putExtra("EXTRA_DATA", groups);
		context.startActivity(it);
		AppUtil.startActivityAnim(context);
	}

	public static void runSocialGroupDetailActy(Context context, Groups groups) {
		Intent it = new Intent(context, OrganDetailActivity.class);
		it.putExtra("EXTRA_TYPE", GroupDetailScence.SocialGroup);
		it.putExtra("EXTRA_DATA", groups);
		context.startActivity(it);
		AppUtil.startActivityAnim(context);
	}

	/**
	 * A group card is opened by number alone; no Groups object is passed.
	 */
	public static void runGroupCardDetailActy(Context context, long gno) {
		Intent it = new Intent(context, OrganDetailActivity.class);
		it.putExtra("EXTRA_TYPE", GroupDetailScence.GroupCard);
		it.putExtra("EXTRA_PRIMARY", gno);
		context.startActivity(it);
		AppUtil.startActivityAnim(context);
	}

	public static void runGroupUnknowDetailActy(Context context, Groups groups) {
		Intent it = new Intent(context, OrganDetailActivity.class);
		it.putExtra("EXTRA_TYPE", GroupDetailScence.UnKnowGruop);
		it.putExtra("EXTRA_DATA", groups);
		context.startActivity(it);
		AppUtil.startActivityAnim(context);
	}

	/** 记录联系人详情的场景 */
	public enum DetailScanType {
		USER,
		UserEntity,
		MEMEBER,
		USERFRIEND,
		FBlog,
		PM,
		Info
	}

	/**
	 * <strong>描述</strong>: 联系人组类型的详情<br>
	 */
	public enum GroupDetailScence {
		/** 组织 */
		Organ,
		/** 班级 */
		SubGroup,
		/** 普通组 */
		SocialGroup,
		/** 群名片 */
		GroupCard,
		/** 未知场景 */
		UnKnowGruop
	}

	/**
	 * Serializable so it can travel as an intent extra. Long fields a launcher leaves unset arrive
	 * as 0, and PMGID is never set by this class.
	 */
	public static class DetailScanBean implements Serializable {
		private static final long serialVersionUID = -7026916013739803231L;
		public long GID;
		public long MID;
		public long UID;
		public long FID;
		public String userName;
		public long PMGID;
		public DetailScanType scanType;
	}

}

/*
 * Pairs a GroupSD with a PageViewModel page of Member entries, exposed only through plain getters
 * and setters that do no checks.
 */
package UXBL.DROID.MODEL.RELATION;

import UXBL.DROID.MODEL.OTHER.PageViewModel;

public class GroupMember {
	private GroupSD GroupSD;

	public GroupSD getGroupSD() {
		return GroupSD;
	}

	public void setGroupSD(GroupSD groupSD) {
		GroupSD = groupSD;
	}

	public PageViewModel<Member> getMembers() {
		return members;
	}

	public void setMembers(PageViewModel<Member> members) {
		this.members = members;
	}

	private PageViewModel<Member> members;
}

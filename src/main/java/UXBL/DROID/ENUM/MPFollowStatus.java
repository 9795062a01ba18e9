/*
 * Holds these numbers behind getValue for comparison; toString yields the bare number, e.g. "2"
 * for FollowBySys, never the constant name.
 */
package UXBL.DROID.ENUM;

/**
 * Follow status of a subscription account: 0 not followed, 1 followed by the user, 2 followed by
 * the system (as SubscriptionAttributeActivity switches on them).
 */
public enum MPFollowStatus {
	UnFollow(0),
	FollowBySelf(1),
	FollowBySys(2);

	private int value;

	private MPFollowStatus(int i) {
		this.value = i;
	}

	@Override
	public String toString() {
		return String.valueOf(this.value);
	}

	public int getValue() {
		return this.value;
	}
}

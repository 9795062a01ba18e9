/*
 * Maintains a stack of up to three levels in contentId. The organization fragment is added first;
 * group and person fragments are added above it, with the organization fragment hidden. Each
 * fragment is created once and receives the event token (and the parent group) as arguments. Later
 * calls pass the new group through refreshData on the existing instance. Every add goes on the
 * back stack.
 */
package UCUX.APP.contact;

import UCUX.APP.R;

import UXBL.DROID.MODEL.RELATION.Groups;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

public class ContactFragmentManager {
	int contentId = R.id.fragment_content_id;
	FragmentManager fragManager;
	int eventToken;

	public ContactFragmentManager(FragmentManager fragmentManager, int eventToken) {
		this.fragManager = fragmentManager;
		this.eventToken = eventToken;
	}

	OrganFragment organFragment;

	public void showOrganFragment() {
		if (organFragment == null) {
			organFragment = new OrganFragment();
			Bundle bundle = new Bundle();
			bundle.putInt("EXTRA_PRIMARY", eventToken);
			organFragment.setArguments(bundle);
		}
		// Guards against adding the same instance twice.
		if (!organFragment.isAdded()) {
			FragmentTransaction ft = fragManager.beginTransaction();
			ft.add(contentId, organFragment);
			ft.addToBackStack(null);
			ft.commit();
		}
	}

	GroupFragment groupFragment;

	public void showGroupFragment(Groups parentGroup) {

		if (groupFragment == null) {
			groupFragment = new GroupFragment();
			Bundle bundle = new Bundle();
			bundle.putInt("EXTRA_PRIMARY", eventToken);
			bundle.putParcelable("EXTRA_DATA", parentGroup);
			groupFragment.setArguments(bundle);
		} else {
			// Reuses the existing instance, so the group passed here replaces the one given in the
			// original arguments.
			groupFragment.refreshData(parentGroup);
		}
		showFragment(groupFragment, true);
	}

	PersionFragment persionFragment;

	public void showPersonFragment(Groups parentGroup) {
		if (persionFragment == null) {
			persionFragment = new PersionFragment();

			Bundle bundle = new Bundle();
			bundle.putInt("EXTRA_PRIMARY", eventToken);
			bundle.putParcelable("EXTRA_DATA", parentGroup);
			persionFragment.setArguments(bundle);
		} else {
			persionFragment.refreshData(parentGroup);
		}

		showFragment(persionFragment, true);
	}

	private void showFragment(Fragment toFragment, boolean addToBack) {
		// A fragment that is already added gets no transaction; only the refreshData call before
		// this changes it.
		if (!toFragment.isAdded()) {
			FragmentTransaction ft = fragManager.beginTransaction();
			if (addToBack) {
				ft.setCustomAnimations(R.anim.start_activity_in, R.anim.start_activity_out);
			}
			ft.add(contentId, toFragment);
			// The organization level stays in the container but hidden beneath the new level.
			ft.hide(organFragment);
			ft.addToBackStack(null);
			ft.commit();
		}
	}

	private void replaceFragment(Fragment fragment, boolean addToBack) {
		FragmentTransaction ft = fragManager.beginTransaction();
		ft.replace(contentId, fragment);
		if (addToBack) {
			ft.addToBackStack(fragment.getClass().getName());
		}
		ft.commit();
	}

	/**
	 * @return 当前还可以向上回退一级，true 否则 false
	 */
	public boolean showPreviosFragment() {
		// The first entry is the organization fragment, so it is never popped. For example,
		// organization plus group gives 2 entries: the group is popped and true is returned.
		// Organization alone gives 1 entry and returns false.
		if (fragManager.getBackStackEntryCount() > 1) {
			fragManager.popBackStack();
			return true;
		}
		return false;
	}
}

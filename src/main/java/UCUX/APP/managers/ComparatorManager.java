/*
 * Holds shared stateless Comparator instances for sorting sessions, sub-apps, contacts, groups and
 * items by sequence number, date or primary id, each ready to pass to a sort call.
 */
package UCUX.APP.managers;

import UXBL.DROID.INTERFACE.IContactBook;
import UXBL.DROID.INTERFACE.IContactSort;
import UXBL.DROID.INTERFACE.IDateComparator;
import UXBL.DROID.INTERFACE.IPrimaryIDComparator;
import UXBL.DROID.INTERFACE.ISNOComparator;
import UXBL.DROID.INTERFACE.ISessionAdapter;
import UXBL.DROID.MODEL.OTHER.SubApp;
import UXBL.DROID.MODEL.RELATION.Groups;

import java.util.Comparator;

public class ComparatorManager {
	// 会话排序：先按SNO降序，再按日期降序
	public final static Comparator<ISessionAdapter> sdAdapterComparator = new Comparator<ISessionAdapter>() {
		@Override
		public int compare(ISessionAdapter lhs, ISessionAdapter rhs) {
			int v = 0;
			{
				// Only the sign counts, and the larger SNO sorts first: lhs 2 and rhs 5 give 3, so
				// lhs goes after rhs.
				if ((v = rhs.getSNO() - lhs.getSNO()) != 0)
					v = v > 0 ? 3 : -1;
				else {
					// Equal SNO falls back to date, newest first; an item without a date goes
					// after one that has a date.
					if (rhs.getDate() == null && lhs.getDate() == null)
						v = 0;
					else if (rhs.getDate() != null && lhs.getDate() == null)
						v = 1;
					else if (rhs.getDate() == null && lhs.getDate() != null)
						v = -2;
					else if ((v = rhs.getDate().compareTo(lhs.getDate())) != 0)
						v = v > 0 ? 1 : -2;
				}
			}
			return v;
		}
	};

	// 排序 Comparator
	public static final Comparator<SubApp> subAppComparator = new Comparator<SubApp>() {
		@Override
		public int compare(SubApp a1, SubApp a2) {
			int v = 0;
			{
				// Ascending by CNO, then by SNO; only the sign of 2, -1, 1 or -2 matters.
				if ((v = a1.getCNO() - a2.getCNO()) != 0)
					v = v > 0 ? 2 : -1;
				else if ((v = a1.getSNO() - a2.getSNO()) != 0)
					v = v > 0 ? 1 : -2;
			}

			return v;
		}
	};
	
	// 排序 Comparator
	public static final Comparator<IContactBook> contactComparator = new Comparator<IContactBook>() {
		@Override
		public int compare(IContactBook lhs, IContactBook rhs) {
			int v = 0;

			// Both elements are cast to IContactSort: the first field sorts ascending by number,
			// then the second field ascending.
			try {
				int fiedTmp = 0;
				if ((fiedTmp = ((IContactSort) lhs).getSortFieldOne() - ((IContactSort) rhs).getSortFieldOne()) > 0) {
					v = 1;
				} else if (fiedTmp < 0) {
					v = -1;
				} else if ((fiedTmp = ((IContactSort) lhs).getSortFieldTwo().compareTo(
						((IContactSort) rhs).getSortFieldTwo())) > 0) {
					v = 1;
				} else if (fiedTmp < 0) {
					v = -1;
				}
			} catch (Exception ex) {
				// Any failure, such as an element that is not an IContactSort, falls back to
				// comparing PYCode.
				v = lhs.getPYCode().compareTo(rhs.getPYCode());
			}
			return v;
		}
	};
	
	public static final Comparator<Groups> groupsComparator = new Comparator<Groups>() {
		@Override
		public int compare(Groups lhs, Groups rhs) {
			int v = 0;
			{
				// Higher CTypeSNO comes first, and ties are ordered by PYCode ascending.
				v = rhs.getCTypeSNO()-lhs.getCTypeSNO();
				if (v==0) {
					v = lhs.getPYCode().compareTo(rhs.getPYCode());
				}
			}
			return v;
		}
	};
	
	// SNO Comparator
	public final static Comparator<ISNOComparator> snoComparator = new Comparator<ISNOComparator>() {
		public int compare(ISNOComparator lhs, ISNOComparator rhs) {
			return lhs.getSNO() - rhs.getSNO();
		}
	};

	// date Comparator
	public final static Comparator<IDateComparator> dateComparator = new Comparator<IDateComparator>() {
		public int compare(IDateComparator lhs, IDateComparator rhs) {
			int v = 0;
			try {
				// The direction comes from lhs only; a missing date counts as earliest, so it
				// sorts first when ascending and last when descending.
				boolean isAsc = lhs.isAsc();
				if (lhs.getDate() == null) {
					v = rhs.getDate() == null ? 0 : (isAsc ? -1 : 1);
				} else {
					v = rhs.getDate() == null ? (isAsc ? 1 : -1) : (lhs.isAsc() ? lhs.getDate().compareTo(
							rhs.getDate()) : rhs.getDate().compareTo(lhs.getDate()));
				}
			} catch (Exception ex) {
			}
			// If a getter throws, the pair is reported as equal.
			return v;
		}
	};

	// ID Comparator asc : from small to big
	public final static Comparator<IPrimaryIDComparator> ID_ASC_COMPARATOR = new Comparator<IPrimaryIDComparator>() {
		public int compare(IPrimaryIDComparator lhs, IPrimaryIDComparator rhs) {
			int v = 0;
			try {
				// Uses explicit comparisons rather than subtraction; if a getter throws, the pair
				// stays equal.
				if (lhs.getPrimaryId() > rhs.getPrimaryId())
					v = 1;
				else if (lhs.getPrimaryId() == rhs.getPrimaryId())
					v = 0;
				else
					v = -1;
			} catch (Exception ex) {
			}
			return v;
		}
	};

	// ID Comparator desc : from big to small
	public final static Comparator<IPrimaryIDComparator> ID_DESC_COMPARATOR = new Comparator<IPrimaryIDComparator>() {
		public int compare(IPrimaryIDComparator lhs, IPrimaryIDComparator rhs) {
			int v = 0;
			try {
				// The signs are reversed from ID_ASC_COMPARATOR, so larger ids come first.
				if (lhs.getPrimaryId() > rhs.getPrimaryId())
					v = -1;
				else if (lhs.getPrimaryId() == rhs.getPrimaryId())
					v = 0;
				else
					v = 1;
			} catch (Exception ex) {
			}
			return v;
		}
	};
}

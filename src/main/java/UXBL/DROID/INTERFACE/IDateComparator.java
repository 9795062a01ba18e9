/*
 * Exposes a Date to sort by and whether the order is ascending.
 */
package UXBL.DROID.INTERFACE;

import java.util.Date;

/**
 * Desc:日期可以排序的接口
 */
public interface IDateComparator {
    Date getDate();
    boolean isAsc();
}

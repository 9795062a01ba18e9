/*
 * Exposes an int sequence number that implementers are ordered by.
 */
package UXBL.DROID.INTERFACE;

/**
 * desc:可以按序号排序的类实现
 */
public interface ISNOComparator {
    int getSNO();
}

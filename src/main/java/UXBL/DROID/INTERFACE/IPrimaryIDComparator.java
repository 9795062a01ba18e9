/*
 * Exposes a single long ID used as the key when comparing items.
 */
package UXBL.DROID.INTERFACE;

/**
 * Desc:单一主键比较接口
 */
public interface IPrimaryIDComparator {
    long getPrimaryId();
}

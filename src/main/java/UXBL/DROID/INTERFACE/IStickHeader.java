/*
 * Supplies header text, a first character and a PY code for grouping contacts under sticky
 * headers.
 */
package UXBL.DROID.INTERFACE;

/**
 * Desc:用于联系人头部的标头接口
 */
public interface IStickHeader {
    String getHeaderString();
    String getFirstChar();
    String getPYCode();
}

// Stand-in for Tencent statistics (com.tencent.stat, not served): its checked exception.
package com.tencent.stat;

public class MtaSDkException extends Exception {
    public MtaSDkException(String message) {
        super(message);
    }
}

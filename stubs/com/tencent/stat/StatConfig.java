// Stand-in for Tencent statistics (com.tencent.stat, not served): accepts the setting.
package com.tencent.stat;

public class StatConfig {
    /**
     * The value is dropped here; the real SDK turns on its debug log output with it.
     */
    public static void setDebugEnable(boolean enable) {
    }
}

/*
 * Holds shared adapter helpers: getEmptyView returns null for every context, and Status maps
 * adapter states to fixed int codes.
 */
package UCUX.APP.managers;

import android.content.Context;
import android.view.View;

/**
 * 从多个Adapter中抽离出来了一些公共的 数据、方法、常量等
 */

public class AdapterManager {
    /**
     * 获取一个空视图
     */
    public View getEmptyView(Context context) {
        return null;
    }

    public enum Status {
        Data(0), Empty(1), Error(2), Loading(3);

        private int     value = 1;

        /**
         * The constructor replaces the default of 1, giving Data=0 through Loading=3.
         */
        private Status(int value) {
            this.value = value;
        }

        public int getValue() {
            return this.value;
        }
    }


}

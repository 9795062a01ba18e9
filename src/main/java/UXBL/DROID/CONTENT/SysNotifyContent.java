/*
 * Carries a push message object as notification content under the JSON key PushMsg; unlike its
 * siblings, it sets no content type in a constructor.
 */
package UXBL.DROID.CONTENT;

import UXBL.DROID.MODEL.OTHER.BasePushMsg;

import com.alibaba.fastjson.annotation.JSONField;

public class SysNotifyContent extends BaseContent {

    private BasePushMsg PushMsg;

    @JSONField (name = "PushMsg")
    public BasePushMsg getPushMsg() {
        return PushMsg;
    }

    @JSONField (name = "PushMsg")
    public void setPushMsg(BasePushMsg val) {
        PushMsg = val;
    }
}

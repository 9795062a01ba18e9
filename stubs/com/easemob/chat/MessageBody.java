// Stand-in for the IM SDK (com.easemob, not served): base of the message bodies (serializable, as
// the app passes a file body in an Intent).
package com.easemob.chat;

import java.io.Serializable;

public abstract class MessageBody implements Serializable {
}

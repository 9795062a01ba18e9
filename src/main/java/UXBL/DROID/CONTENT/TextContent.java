/*
 * Plain text content whose only addition is tagging itself with the Text content type.
 */
package UXBL.DROID.CONTENT;

import UXBL.DROID.ENUM.ContentType;

public class TextContent extends BaseContent {
    public TextContent() {
        this.type = ContentType.Text;
    }
}

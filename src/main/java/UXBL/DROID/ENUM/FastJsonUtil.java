/*
 * Serializes objects to JSON with fastjson, using one shared config that registers custom
 * serializers for ContentType, AttachmentType and GroupPer.
 */
package UXBL.DROID.ENUM;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.serializer.SerializeConfig;

public class FastJsonUtil {
	public static SerializeConfig serializeConfig;

	private static void initConfig() {
		serializeConfig = new SerializeConfig();
		serializeConfig.put(ContentType.class,
				new ContentTypeSerializer());
		serializeConfig.put(AttachmentType.class,
				new AttachmentTypeSerializer());
		serializeConfig.put(GroupPer.class,new GroupPerSerializer());
		
	}

	public static String toJson(Object o) {
		// The config is built on the first toJson call and reused by later calls.
		if (serializeConfig == null) {
			initConfig();
		}
		String json = JSON.toJSONString(o, serializeConfig);
		return json;
	}
}

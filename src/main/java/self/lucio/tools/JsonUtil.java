/*
 * Serialises any object to a JSON string through fastjson.
 */
package self.lucio.tools;

import com.alibaba.fastjson.JSON;

/**
 * JSON helpers.
 */
public class JsonUtil {

    public static String toJSONString(Object obj) {
        return JSON.toJSONString(obj);
    }
}

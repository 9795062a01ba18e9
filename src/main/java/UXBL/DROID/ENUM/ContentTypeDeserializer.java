/*
 * Turns a JSON number or numeric string into a ContentType for fastjson and passes JSON null
 * through as null.
 */
package UXBL.DROID.ENUM;

import com.alibaba.fastjson.parser.DefaultJSONParser;
import com.alibaba.fastjson.parser.JSONToken;
import com.alibaba.fastjson.parser.deserializer.ObjectDeserializer;
import com.alibaba.fastjson.util.TypeUtils;

import java.lang.reflect.Type;

/**
 * Reads ContentType from its int value (a number or a numeric string).
 */
public class ContentTypeDeserializer implements ObjectDeserializer {

	@SuppressWarnings("unchecked")
	@Override
	public <T> T deserialze(DefaultJSONParser parser, Type type, Object fieldName) {
		// castToInt accepts a Number or a numeric String, so both 2 and "2" give 2; a JSON null
		// gives null and skips the lookup.
		Integer v = TypeUtils.castToInt(parser.parse());
		return v == null ? null : (T) ContentType.valueOf(v.intValue());
	}

	@Override
	public int getFastMatchToken() {
		// Tells fastjson that the value is expected to start with an integer token.
		return JSONToken.LITERAL_INT;
	}
}

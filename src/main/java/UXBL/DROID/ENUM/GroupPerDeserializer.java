/*
 * Turns a JSON number or numeric string into a GroupPer for fastjson and passes JSON null through
 * as null.
 */
package UXBL.DROID.ENUM;

import com.alibaba.fastjson.parser.DefaultJSONParser;
import com.alibaba.fastjson.parser.JSONToken;
import com.alibaba.fastjson.parser.deserializer.ObjectDeserializer;
import com.alibaba.fastjson.util.TypeUtils;

import java.lang.reflect.Type;

/**
 * Reads GroupPer from its int value (a number or a numeric string).
 */
public class GroupPerDeserializer implements ObjectDeserializer {

	@SuppressWarnings("unchecked")
	@Override
	public <T> T deserialze(DefaultJSONParser parser, Type type, Object fieldName) {
		// castToInt accepts a Number or a numeric String, so both 1 and "1" give 1; a JSON null
		// gives null and skips the lookup.
		Integer v = TypeUtils.castToInt(parser.parse());
		return v == null ? null : (T) GroupPer.valueOf(v.intValue());
	}

	@Override
	public int getFastMatchToken() {
		// Tells fastjson that the value is expected to start with an integer token.
		return JSONToken.LITERAL_INT;
	}
}

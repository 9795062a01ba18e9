/*
 * Writes an AttachmentType as the plain int from getValue, the form the matching deserializer
 * reads back.
 */
package UXBL.DROID.ENUM;

import com.alibaba.fastjson.serializer.JSONSerializer;
import com.alibaba.fastjson.serializer.ObjectSerializer;

import java.io.IOException;
import java.lang.reflect.Type;

/**
 * Writes AttachmentType as its int value.
 */
public class AttachmentTypeSerializer implements ObjectSerializer {

	@Override
	public void write(JSONSerializer serializer, Object object, Object fieldName, Type fieldType, int features) throws IOException {
		// A null field is written as JSON null, which the deserializer turns back into null.
		if (object == null)
			serializer.out.writeNull();
		else
			serializer.out.writeInt(((AttachmentType) object).getValue());
	}
}

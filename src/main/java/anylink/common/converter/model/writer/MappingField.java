package anylink.common.converter.model.writer;

import java.io.IOException;
import java.io.Writer;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.Calendar;

/**
 * One field line of an ALF 3.0 mapping file, in the column order of MessageField and of the
 * COBOL converter's lines: name, legend, type, length, array size, key word, sign, precision,
 * class name and one empty column, e.g. "Items,,array-S,0,#Items__Count,,,0,p.Order__Wrapper,".
 */
public class MappingField {
	private String name;
	private String type;
	private String arraySize;
	private String className;

	public MappingField(String name, String type, String className) {
		// The array-size column is left empty.
		this(name, type, "", className);
	}

	public MappingField(String name, String type, String arraySize, String className) {
		this.name = name;
		this.type = type;
		this.arraySize = arraySize;
		this.className = className;
	}

	public void writeTo(Writer writer) throws IOException {
		// Values are written unquoted, so none may contain a comma or a line break. Length and
		// precision are always 0.
		writer.write(name + ",," + type + ",0," + arraySize + ",,,0," + className + ",\n");
	}

	/**
	 * The ALF type word (MessageField.TYPES) of a simple Java type; null for any other class.
	 */
	public static String toMappingType(Class cls) {
		if (cls == null) return null;
		// Primitives use their own names ("int", "boolean"); void has no type word.
		if (cls.isPrimitive()) return cls == void.class ? null : cls.getName();
		if (cls == String.class) return "string";
		if (cls == Integer.class) return "Integer";
		if (cls == Short.class) return "Short";
		if (cls == BigInteger.class) return "biginteger";
		if (cls == BigDecimal.class) return "decimal";
		// Only byte[] counts as binary; any other array gives null.
		if (cls == byte[].class) return "binary";
		// Subclasses such as GregorianCalendar also give "calendar".
		if (Calendar.class.isAssignableFrom(cls)) return "calendar";
		return null;
	}
}

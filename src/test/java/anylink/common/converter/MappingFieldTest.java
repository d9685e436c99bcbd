/*
 * Tests MappingField: the comma-separated alf line that writeTo writes, and toMappingType's
 * mapping from Java classes to alf type names.
 */
package anylink.common.converter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import anylink.common.converter.model.writer.MappingField;

import java.io.StringWriter;
import java.math.BigDecimal;
import java.util.GregorianCalendar;

import org.junit.Test;

public class MappingFieldTest {

    @Test
    public void writesAlfFieldLine() throws Exception {
        StringWriter out = new StringWriter();
        // The four-argument form puts the count reference in the fifth column and the owning class
        // in the ninth. Each line ends with a trailing comma and a newline.
        new MappingField("Items", "array-S", "#Items__Count", "p.Order__Wrapper").writeTo(out);
        // The three-argument form leaves the count column empty.
        new MappingField("Items", "array-E", "p.Order__Wrapper").writeTo(out);
        assertEquals("Items,,array-S,0,#Items__Count,,,0,p.Order__Wrapper,\nItems,,array-E,0,,,,0,p.Order__Wrapper,\n",
                out.toString());
    }

    @Test
    public void mapsSimpleJavaTypesToAlfTypes() {
        assertEquals("string", MappingField.toMappingType(String.class));
        assertEquals("int", MappingField.toMappingType(int.class));
        // Primitive and boxed types map to different names, "int" and "Integer".
        assertEquals("Integer", MappingField.toMappingType(Integer.class));
        assertEquals("decimal", MappingField.toMappingType(BigDecimal.class));
        assertEquals("calendar", MappingField.toMappingType(GregorianCalendar.class));
        // A class with no mapping gives null.
        assertNull(MappingField.toMappingType(Object.class));
    }
}

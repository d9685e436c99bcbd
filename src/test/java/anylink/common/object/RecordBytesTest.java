/*
 * Checks that every listed admin record class writes exactly its expected number of bytes and
 * reads back what it wrote. Each class gets its one-argument String and int setters filled with
 * values before getBytes is called. setBytes on a second instance must then give identical bytes.
 * A second test checks that a MessageField writes the same bytes on each call and after clone.
 */
package anylink.common.object;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.lang.reflect.Method;

import org.junit.Test;

/**
 * Every admin record read by TmaxService must write the record length TmaxService reads, and
 * read back what it wrote.
 */
public class RecordBytesTest {

    /**
     * Each pair is a record class and the byte length getBytes must return for it.
     */
    private static final Object[][] RECORDS = {
        { Node.class, 1206 }, { Mapper.class, 229 }, { Line.class, 429 }, { GroupLine.class, 43 },
        { CustomLogField.class, 159 }, { Institution.class, 460 }, { Application.class, 3975 },
        { BatchApplication.class, 1925 }, { Group.class, 1254 }, { Kind.class, 820 }, { KindMap.class, 31 },
        { Tx.class, 5936 }, { TxProtocol.class, 555 }, { TxParameter.class, 937 }, { ResponseCode.class, 14 },
        { ReasonCode.class, 277 }, { URL.class, 1099 }, { InstitutionMap.class, 52 }, { BatchTx.class, 767 },
        { User.class, 182 }, { UserRole.class, 77 }, { MessageNo.class, 31 }, { SkipNo.class, 30 },
        { PauseInfo.class, 271 }, { AnyLinkServerConfig.class, 542 }, { BatchFile.class, 1593 },
        { Schedule.class, 1430 }, { Code.class, 713 }, { BatchStatus.class, 352 }, { UserLog.class, 189 },
    };

    /**
     * Classes without a no-argument constructor are built with a null byte array. The cast makes
     * null the single argument.
     */
    private static Object make(Class<?> c) throws Exception {
        try {
            return c.getDeclaredConstructor().newInstance();
        } catch (NoSuchMethodException e) {
            return c.getDeclaredConstructor(byte[].class).newInstance((Object) null);
        }
    }

    @Test
    public void recordsHaveTheLengthTmaxServiceReadsAndRoundTrip() throws Exception {
        for (Object[] r : RECORDS) {
            Class<?> c = (Class<?>) r[0];
            Object o = make(c);
            int n = 0;
            for (Method m : c.getMethods()) {
                // Only single-argument setters are used; setters of other parameter types keep
                // their defaults.
                if (!m.getName().startsWith("set") || m.getParameterCount() != 1) continue;
                Class<?> t = m.getParameterTypes()[0];
                // One counter serves both kinds: Strings cycle "v0" to "v9" and ints increase. For
                // example, a String setter then an int setter get "v0" and 2.
                if (t == String.class) m.invoke(o, "v" + (n++ % 10));
                else if (t == int.class) m.invoke(o, ++n);
            }
            byte[] b = (byte[]) c.getMethod("getBytes").invoke(o);
            assertEquals(c.getSimpleName(), ((Integer) r[1]).intValue(), b.length);
            Object back = make(c);
            c.getMethod("setBytes", byte[].class).invoke(back, b);
            assertArrayEquals(c.getSimpleName(), b, (byte[]) c.getMethod("getBytes").invoke(back));
        }
    }

    /** A message field writes the same bytes every time, and so does its clone. */
    @Test
    public void messageFieldAndItsCloneWriteTheSameDefinition() throws Exception {
        MessageField field = new MessageField();
        field.setBytes(new byte[MessageField.LEN_MSGFLD]);
        field.setSign(1);
        field.setPrecision(2);
        field.setClass_fullname("demo.Field");
        field.setEnc_type(3);
        field.setTrim_flag(3);
        field.setVersion_no(4);
        // Index 1172 (1213 - 41) of the written bytes must hold '5'.
        field.setDef_val("53"); // the default '5', by its code
        byte[] b = field.getBytes();
        assertEquals('5', b[1213 - 41]);
        assertArrayEquals(b, field.getBytes());
        assertArrayEquals(b, ((MessageField) field.clone()).getBytes());
    }
}

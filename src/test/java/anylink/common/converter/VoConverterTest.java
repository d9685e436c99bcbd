package anylink.common.converter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import anylink.common.base.AnyObject;

import java.io.File;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

import javax.tools.ToolProvider;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The VO job: VoConverter main on a VO class compiled here, then the generated wrapper at work.
 */
public class VoConverterTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void convertsVoIntoWrappersAndAlf() throws Exception {
        File src = tmp.newFolder("src", "demo", "vo");
        File vo = tmp.newFolder("vo");
        write(new File(src, "Order.java"), "public class Order implements java.io.Serializable {"
                + " String orderId; Item[] items; String[] notes;"
                + " public String getOrderId() { return orderId; } public void setOrderId(String s) { orderId = s; }"
                + " public Item[] getItems() { return items; } public void setItems(Item[] i) { items = i; }"
                + " public String[] getNotes() { return notes; } public void setNotes(String[] n) { notes = n; } }");
        write(new File(src, "Item.java"), "public class Item implements java.io.Serializable { long price;"
                + " public long getPrice() { return price; } public void setPrice(long p) { price = p; } }");
        assertEquals(0, ToolProvider.getSystemJavaCompiler().run(null, null, null, "-d", vo.getPath(),
                new File(src, "Order.java").getPath(), new File(src, "Item.java").getPath()));

        File dst = new File(tmp.getRoot(), "out");
        File alf = new File(dst, "order.alf");
        VoConverter.main(new String[] { "-dst", dst.getPath(), "-pkg", "demo.w", "-map", alf.getPath(),
                "-cp", vo.getPath(), "demo.vo.Order" });

        List<String> lines = Files.readAllLines(alf.toPath());
        assertEquals("class_name=demo.w.Order__Wrapper", lines.get(2));
        assertEquals("type=vo", lines.get(3));
        assertTrue(lines.contains("resource.vo=demo.vo.Item"));
        assertTrue(lines.contains("Items__Count,,int,0,,,,0,demo.w.Order__Wrapper,"));
        assertTrue(lines.contains("Items,,array-S,0,#Items__Count,,,0,demo.w.Order__Wrapper,"));
        assertTrue(lines.contains("Items*.Price,,long,0,,,,0,demo.w.Item__Wrapper,"));
        assertTrue(lines.contains("Notes*,,string,0,,,,0,demo.w.Order__Wrapper,"));
        assertTrue(lines.contains("OrderId,,string,0,,,,0,demo.w.Order__Wrapper,"));
        assertTrue(new File(dst, "demo/w/Item__Wrapper.class").isFile());
        assertTrue(!new File(dst, "demo/w/Order__Wrapper.java").exists());

        // the wrapper carries the VO through marshal / unmarshal
        ClassLoader loader = new URLClassLoader(new URL[] { dst.toURI().toURL(), vo.toURI().toURL() },
                getClass().getClassLoader());
        Class<?> wrapper = loader.loadClass("demo.w.Order__Wrapper");
        AnyObject order = (AnyObject) wrapper.getConstructor().newInstance();
        wrapper.getMethod("setOrderId", String.class).invoke(order, "A-1");
        AnyObject copy = (AnyObject) wrapper.getConstructor().newInstance();
        copy.unmarshal(order.marshal());
        assertEquals("A-1", wrapper.getMethod("getOrderId").invoke(copy));
    }

    private static void write(File file, String body) throws Exception {
        Files.write(file.toPath(), ("package demo.vo; " + body).getBytes(StandardCharsets.UTF_8));
    }
}

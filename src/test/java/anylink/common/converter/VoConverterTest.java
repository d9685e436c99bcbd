/*
 * Compiles VO sources into a temporary folder with the system Java compiler, runs VoConverter on
 * them, and checks the .alf map file and the wrapper classes it writes. It then loads those
 * wrappers through a URLClassLoader over the output and VO class folders and drives them by
 * reflection. Three tests share the compile and write helpers and the per-test TemporaryFolder, so
 * every "out" folder starts empty. The tests cover marshal and unmarshal through the wrappers, two
 * VO classes with one simple name, a refused -header option, and a list typed through
 * ComponentTypeHolder.
 */
package anylink.common.converter;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import anylink.common.base.AnyObject;
import anylink.common.converter.impl.VoConverterImpl;

import java.io.File;
import java.lang.reflect.Array;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import javax.tools.ToolProvider;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The VO job: VoConverter main on the example's VO classes compiled here, then the generated
 * wrappers at work.
 */
public class VoConverterTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void convertsVoIntoWrappersAndAlf() throws Exception {
        // The source paths are relative to the working directory. compile returns the folder
        // holding the compiled Order and Item classes.
        File vo = compile("example/converters/vo/demo/shop/Order.java", "example/converters/vo/demo/shop/Item.java");
        File dst = new File(tmp.getRoot(), "out");
        File alf = new File(dst, "order.alf");
        // -cp points the converter at the compiled VO classes, and demo.shop.Order is the root
        // class it walks, reaching Item through Order's fields.
        VoConverter.main(new String[] { "-dst", dst.getPath(), "-pkg", "demo.shop.wrap", "-map", alf.getPath(),
                "-cp", vo.getPath(), "demo.shop.Order" });

        List<String> lines = Files.readAllLines(alf.toPath());
        // The map file's first two lines are not checked; the wrapper class name is expected on
        // the third line and the type on the fourth.
        assertEquals("class_name=demo.shop.wrap.Order__Wrapper", lines.get(2));
        assertEquals("type=vo", lines.get(3));
        assertTrue(lines.contains("resource.vo=demo.shop.Item"));
        // The array field Items is listed as array-S with its count field #Items__Count, and the
        // element's Price field appears under the path Items*.Price with the Item wrapper as its
        // class.
        assertTrue(lines.contains("Items,,array-S,0,#Items__Count,,,0,demo.shop.wrap.Order__Wrapper,"));
        assertTrue(lines.contains("Items*.Price,,long,0,,,,0,demo.shop.wrap.Item__Wrapper,"));
        assertTrue(lines.contains("Notes*,,string,0,,,,0,demo.shop.wrap.Order__Wrapper,"));
        assertTrue(lines.contains("OrderId,,string,0,,,,0,demo.shop.wrap.Order__Wrapper,"));
        // Only compiled wrappers are expected in dst, and the class loaded below comes from there.
        assertTrue(!new File(dst, "demo/shop/wrap/Order__Wrapper.java").exists());

        // the wrappers carry the VO through marshal / unmarshal, read and set as a mapper does
        ClassLoader loader = new URLClassLoader(new URL[] { dst.toURI().toURL(), vo.toURI().toURL() },
                getClass().getClassLoader());
        // The test's own class loader is the parent, so AnyObject loaded here is the same class as
        // the one the test casts to.
        Class<?> wrapper = loader.loadClass("demo.shop.wrap.Order__Wrapper");
        Class<?> itemWrapper = loader.loadClass("demo.shop.wrap.Item__Wrapper");
        AnyObject order = (AnyObject) wrapper.getConstructor().newInstance();
        Object item = itemWrapper.getConstructor().newInstance();
        itemWrapper.getMethod("setPrice", long.class).invoke(item, 1500L);
        // The wrapper class is known only at run time, so the Item__Wrapper[] that setItems takes
        // is built reflectively.
        Object items = Array.newInstance(itemWrapper, 1);
        Array.set(items, 0, item);
        wrapper.getMethod("setOrderId", String.class).invoke(order, "A-1");
        wrapper.getMethod("setItems", items.getClass()).invoke(order, items);
        AnyObject copy = (AnyObject) wrapper.getConstructor().newInstance();
        // The bytes from marshal are read into a new, empty wrapper, so every getter below checks
        // the round trip rather than the original object.
        copy.unmarshal(order.marshal());
        assertEquals("A-1", wrapper.getMethod("getOrderId").invoke(copy));
        assertEquals(1, wrapper.getMethod("getItems__Count").invoke(copy));
        // getItems(int) is the indexed getter; index 0 is the single element set above.
        Object copied = wrapper.getMethod("getItems", int.class).invoke(copy, 0);
        assertEquals(1500L, itemWrapper.getMethod("getPrice").invoke(copied));
    }

    /** Two VO classes with the same simple name get a wrapper each; -header alone is refused. */
    @Test
    public void sameSimpleNamesGetWrappersOfTheirOwn() throws Exception {
        // Two packages, a and b, each get an Item class, so the converter sees two VO classes with
        // the simple name Item.
        File src = tmp.newFolder("src", "a"), srcB = tmp.newFolder("src", "b");
        write(new File(src, "Order.java"), "package a; public class Order { a.Item item; b.Item stock;"
                + " public a.Item getItem() { return item; } public void setItem(a.Item i) { item = i; }"
                + " public b.Item getStock() { return stock; } public void setStock(b.Item s) { stock = s; } }");
        write(new File(src, "Item.java"), "package a; public class Item { String code;"
                + " public String getCode() { return code; } public void setCode(String c) { code = c; } }");
        write(new File(srcB, "Item.java"), "package b; public class Item { int count;"
                + " public int getCount() { return count; } public void setCount(int c) { count = c; } }");
        // All three sources are compiled in one javac run, because a.Order refers to both Item
        // classes.
        File vo = compile(new File(src, "Order.java").getPath(), new File(src, "Item.java").getPath(),
                new File(srcB, "Item.java").getPath());
        File dst = new File(tmp.getRoot(), "out");
        File alf = new File(dst, "order.alf");
        VoConverter.main(new String[] { "-dst", dst.getPath(), "-pkg", "w", "-map", alf.getPath(), "-cp", vo.getPath(), "a.Order" });

        List<String> lines = Files.readAllLines(alf.toPath());
        assertTrue(lines.contains("Item.Code,,string,0,,,,0,w.Item__Wrapper,"));
        // The second Item gets a wrapper named with suffix 1, so it does not overwrite a.Item's
        // Item__Wrapper.
        assertTrue(lines.contains("Stock.Count,,int,0,,,,0,w.Item__Wrapper1,"));
        assertTrue(new File(dst, "w/Item__Wrapper1.class").isFile());

        // A Parameter goes straight to VoConverterImpl.generate so that headerPropName can be set
        // without a header wrapper class.
        VoConverterImpl.Parameter param = new VoConverterImpl.Parameter();
        param.destDir = dst.getPath();
        param.pkgName = "w";
        param.mapFilePath = alf.getPath();
        param.rootClassFqcn = "a.Order";
        param.headerPropName = "Item";
        try {
            new VoConverterImpl().generate(param);
            // This AssertionError is not an IllegalArgumentException, so the catch below lets it
            // through and the test fails when generate returns normally.
            throw new AssertionError("no error");
        } catch (IllegalArgumentException e) {
            assertEquals("[ERROR] -header option is specified but -headerwrapper is not specified.", e.getMessage());
        }
    }

    /** A collection of values, its element class told by ComponentTypeHolder, is an array in the wrapper. */
    @Test
    public void collectionOfValuesIsAnArrayInTheWrapper() throws Exception {
        // getComponentConcreteType answers String.class for every name, so the raw List field
        // becomes a String[] property in the wrapper.
        File src = tmp.newFolder("src", "c");
        write(new File(src, "Memo.java"), "package c; public class Memo implements anylink.common.base.ComponentTypeHolder,"
                + " java.io.Serializable { java.util.List lines; public java.util.List getLines() { return lines; }"
                + " public void setLines(java.util.List l) { lines = l; }"
                + " public Class getComponentConcreteType(String name) { return String.class; } }");
        File vo = compile(new File(src, "Memo.java").getPath());
        File dst = new File(tmp.getRoot(), "out");
        VoConverter.main(new String[] { "-dst", dst.getPath(), "-pkg", "w", "-map", new File(dst, "memo.alf").getPath(),
                "-cp", vo.getPath(), "c.Memo" });

        ClassLoader loader = new URLClassLoader(new URL[] { dst.toURI().toURL(), vo.toURI().toURL() }, getClass().getClassLoader());
        Class<?> wrapper = loader.loadClass("w.Memo__Wrapper");
        Object memo = wrapper.getConstructor().newInstance();
        assertEquals(null, wrapper.getMethod("getLines").invoke(memo));
        // The cast to Object makes invoke take the array as its single argument instead of
        // spreading it into two varargs.
        wrapper.getMethod("setLines", String[].class).invoke(memo, (Object) new String[] { "a", "b" });
        assertArrayEquals(new String[] { "a", "b" }, (String[]) wrapper.getMethod("getLines").invoke(memo));
    }

    /**
     * The test's own class path is given to javac so the sources can refer to anylink types, and a
     * non-zero exit code fails the test.
     */
    private File compile(String... sources) throws Exception {
        File classes = tmp.newFolder();
        List<String> args = new ArrayList<>(List.of("-d", classes.getPath(), "-cp", System.getProperty("java.class.path")));
        args.addAll(List.of(sources));
        assertEquals(0, ToolProvider.getSystemJavaCompiler().run(null, null, null, args.toArray(new String[0])));
        return classes;
    }

    /**
     * Writes the source text as UTF-8.
     */
    private static void write(File file, String body) throws Exception {
        Files.write(file.toPath(), body.getBytes(StandardCharsets.UTF_8));
    }
}

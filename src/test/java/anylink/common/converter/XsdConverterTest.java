package anylink.common.converter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import anylink.common.base.AnyObject;
import anylink.common.util.AnyClassLoader;
import anylink.engine.util.XsdConverterRunner;

import java.io.File;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Files;
import java.util.List;

import org.apache.xmlbeans.XmlBeans;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The XSD jobs on order.xsd (which includes common.xsd): XsdConverter main, and the engine's
 * XsdConverterRunner with a stand-in jeus.home.
 */
public class XsdConverterTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void convertsSchemaIntoWrappersAndAlf() throws Exception {
        File xsd = new File(getClass().getResource("order.xsd").toURI());
        File dst = new File(tmp.getRoot(), "out");
        File alf = new File(dst, "order.alf");
        XsdConverter.main(new String[] { "-dst", dst.getPath(), "-pkg", "demo.x", "-rootQName", "{urn:demo}Order",
                "-headerElemQName", "{urn:demo}Header", "-map", alf.getPath(), xsd.getAbsolutePath() });

        List<String> lines = Files.readAllLines(alf.toPath());
        assertEquals("class_name=demo.x.Order__Wrapper", lines.get(2));
        assertEquals("type=xml", lines.get(3));
        assertTrue(lines.contains("resource.xsd=common.xsd"));
        assertTrue(lines.contains("option.root=order.xsd"));
        assertTrue(lines.contains("option.xsd.headerelemqname={urn:demo}Header"));
        assertTrue(lines.contains("resource.gen=demo.x.HeaderType__Wrapper"));
        assertTrue(lines.contains("ItemArray,,array-S,0,#ItemArray__Count,,,0,demo.x.Order__Wrapper,"));
        assertTrue(lines.contains("ItemArray*.Price,,long,0,,,,0,demo.x.ItemType__Wrapper,"));
        assertTrue(lines.contains("Qty,,int,0,,,,0,demo.x.Order__Wrapper,"));
        assertTrue(lines.stream().noneMatch(l -> l.startsWith("Header")));
        assertTrue(new File(dst, "demo/x/HeaderType__Wrapper.class").isFile());

        Class<?> wrapper = new URLClassLoader(new URL[] { dst.toURI().toURL() }, getClass().getClassLoader())
                .loadClass("demo.x.Order__Wrapper");
        AnyObject order = (AnyObject) wrapper.getConstructor().newInstance();
        order.unmarshal(("<Order xmlns='urn:demo'><Header><TxId>T1</TxId></Header><OrderId>A-1</OrderId><Qty>3</Qty>"
                + "<Item><Code>c</Code><Price>10</Price></Item></Order>").getBytes("UTF-8"));
        assertEquals("A-1", wrapper.getMethod("getOrderId").invoke(order));
        assertEquals(1, wrapper.getMethod("getItemArray__Count").invoke(order));
    }

    @Test
    public void engineModeWritesUnderClassPath() throws Exception {
        File classPath = tmp.newFolder("classes");
        Files.copy(new File(getClass().getResource("order.xsd").toURI()).toPath(), new File(classPath, "order.xsd").toPath());
        Files.copy(new File(getClass().getResource("common.xsd").toURI()).toPath(), new File(classPath, "common.xsd").toPath());
        File lib = tmp.newFolder("jeus", "lib", "application");
        Files.createSymbolicLink(new File(lib, "xbean.jar").toPath(), codeSource(XmlBeans.class));
        Files.createSymbolicLink(new File(lib, "anylink.jar").toPath(), codeSource(AnyObject.class));
        String jeusHome = System.setProperty("jeus.home", new File(tmp.getRoot(), "jeus").getPath());
        AnyClassLoader.classPath = classPath.getPath();
        try {
            new XsdConverterRunner("order.xsd", "option.xsd.pkgname=demo.x,option.xsd.rootqname={urn:demo}Order,"
                    + "option.xsd.headerelemqname={urn:demo}Header").run();
        } finally {
            AnyClassLoader.classPath = "";
            if (jeusHome == null) System.clearProperty("jeus.home"); else System.setProperty("jeus.home", jeusHome);
        }
        File out = new File(classPath, "xsd/order.xsd/demo/x");
        assertTrue(new File(out, "Order__Wrapper.class").isFile());
        assertTrue(new File(out, "HeaderType__Wrapper.class").isFile());
        assertTrue(new File(out, "xsd/OrderDocument.class").isFile());
    }

    private static java.nio.file.Path codeSource(Class<?> cls) throws Exception {
        return new File(cls.getProtectionDomain().getCodeSource().getLocation().toURI()).toPath();
    }
}

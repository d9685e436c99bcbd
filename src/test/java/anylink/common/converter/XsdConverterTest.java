/*
 * Tests XsdConverter on the sample order schema, which includes common.xsd. The first test runs
 * its main, then checks the alf mapping lines and a compiled class it writes, and the error
 * message for a schema that cannot be compiled. The second test starts the engine on a temporary
 * class path and deploys a Message of data type 3. It waits for the deploy reply and checks its
 * header and body. It then loads the generated wrappers in their own class loader. Through them it
 * unmarshals a sample order, reads its body and header, and replaces the header and an id. Finally
 * it marshals the result and reads it back.
 */
package anylink.common.converter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import anylink.common.base.AnyObject;
import anylink.common.base.AnyWrapper;
import anylink.common.object.AnyLinkHeader;
import anylink.common.object.DeployReply;
import anylink.common.object.Message;
import anylink.engine.Engine;

import java.io.File;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.apache.xmlbeans.XmlBeans;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The XSD jobs on example/converters/xsd/order.xsd (which includes common.xsd): XsdConverter main,
 * and XsdConverterRunner as the engine runs it when a Message of data_type 3 is deployed.
 */
public class XsdConverterTest {

    /**
     * A sample order in the schema's namespace, with a header, one customer and one item. It is
     * used to try the wrappers generated by the deploy test.
     */
    static final String ORDER = "<Order xmlns='urn:demo:shop'><Header><Kind>0100</Kind><Tx>ORD001</Tx></Header>"
            + "<OrderId>A-1</OrderId><Status>PAID</Status><Customer><Name>KIM</Name></Customer>"
            + "<Item><Code>c1</Code><Qty>2</Qty><Price>10</Price></Item></Order>";

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void convertsSchemaIntoWrappersAndAlf() throws Exception {
        File dst = new File(tmp.getRoot(), "out");
        File alf = new File(dst, "order.alf");
        // the schema path relative to the working directory, as in the README
        XsdConverter.main(new String[] { "-dst", dst.getPath(), "-pkg", "demo.shop.x", "-rootQName", "{urn:demo:shop}Order",
                "-headerElemQName", "{urn:demo:shop}Header", "-map", alf.getPath(), "example/converters/xsd/order.xsd" });

        List<String> lines = Files.readAllLines(alf.toPath());
        assertEquals("class_name=demo.shop.x.Order__Wrapper", lines.get(2));
        assertEquals("type=xml", lines.get(3));
        assertTrue(lines.contains("resource.xsd=common.xsd"));
        assertTrue(lines.contains("option.root=order.xsd"));
        // The header element's anonymous type gets its own wrapper class, listed as a resource.
        assertTrue(lines.contains("resource.gen=demo.shop.x.Header__Wrapper")); // anonymous header type
        assertTrue(lines.contains("Customer.Name,,string,0,,,,0,demo.shop.x.Customer__Wrapper,")); // anonymous type
        // The repeated Item element becomes ItemArray, with its count in the #ItemArray__Count
        // field.
        assertTrue(lines.contains("ItemArray,,array-S,0,#ItemArray__Count,,,0,demo.shop.x.Order__Wrapper,"));
        assertTrue(lines.contains("ItemArray*.Price,,long,0,,,,0,demo.shop.x.ItemType__Wrapper,"));
        // With a header element given, no mapping line starts with Header; the header stays out of
        // the body's field list.
        assertTrue(lines.stream().noneMatch(l -> l.startsWith("Header")));
        // The compiled wrappers are written under dst in the package's folder path.
        assertTrue(new File(dst, "demo/shop/x/StatusType__Wrapper.class").isFile()); // named enum type

        // a bad schema ends with the converter's own message
        File bad = tmp.newFile("bad.xsd");
        // A nameless element in an unclosed schema document, which the converter cannot compile.
        Files.write(bad.toPath(), "<xs:schema xmlns:xs='http://www.w3.org/2001/XMLSchema'><xs:element/>".getBytes());
        try {
            XsdConverter.main(new String[] { "-dst", dst.getPath(), "-pkg", "demo.bad", "-rootQName", "Order", "-map",
                    new File(dst, "bad.alf").getPath(), bad.getPath() });
            // AssertionError is not an Exception, so the catch below cannot swallow this when main
            // returns normally.
            throw new AssertionError("no error");
        } catch (Exception e) {
            assertEquals("Error occurred in compiling schema. Please check the XML schema file.", e.getMessage());
        }
    }

    /**
     * A Message record of data_type 3 deployed through ALDEPLOY to the running engine: MapperThread
     * hands it to DeployReflect, the wrappers go to classPath/xsd/order.xsd, the reply is msgtype 85,
     * and the engine's header and body wrappers carry a document.
     */
    @Test
    public void deployedMessageRunsConverterUnderClassPath() throws Exception {
        // Both schemas are copied because order.xsd includes common.xsd and must find it beside
        // it.
        File classPath = tmp.newFolder("classes");
        for (String xsd : new String[] { "order.xsd", "common.xsd" })
            Files.copy(new File("example/converters/xsd", xsd).toPath(), new File(classPath, xsd).toPath());
        Engine.start(classPath, Map.of());
        try {
            File lib = new File(Engine.home, "lib/application"); // the engine compiles against jeus.home's jars
            lib.mkdirs();
            // Links point to where XmlBeans and AnyObject were loaded from for this test, so the
            // engine's compile sees the same classes.
            Files.createSymbolicLink(new File(lib, "xbean.jar").toPath(), codeSource(XmlBeans.class));
            Files.createSymbolicLink(new File(lib, "anylink.jar").toPath(), codeSource(AnyObject.class));
            // One 120-second deadline covers both waits. The loops end quietly on timeout, and the
            // get(0) below then fails the test.
            long until = System.currentTimeMillis() + 120000;
            while (Engine.admin.monitors() == 0 && System.currentTimeMillis() < until) Thread.sleep(100);

            Message msg = new Message();
            msg.setClass_name("demo.shop.x.Order__Wrapper");
            msg.setMsg_name("order.alf");
            msg.setData_type(3);
            msg.setRoot_name("order.xsd");
            // Comma-separated key=value options carrying the same package, root and header names
            // that main takes as -pkg, -rootQName and -headerElemQName.
            msg.setOpt_name("option.xsd.pkgname=demo.shop.x,option.xsd.rootqname={urn:demo:shop}Order,"
                    + "option.xsd.headerelemqname={urn:demo:shop}Header");
            Engine.deploy(59, msg.getBytes());
            while (Engine.admin.deployReplies.isEmpty() && System.currentTimeMillis() < until) Thread.sleep(100);

            // The reply's first 120 bytes are parsed as the AnyLink header, and the rest as the
            // DeployReply body.
            byte[] reply = Engine.admin.deployReplies.get(0);
            AnyLinkHeader alh = new AnyLinkHeader(Arrays.copyOf(reply, 120));
            DeployReply deployReply = new DeployReply(Arrays.copyOfRange(reply, 120, reply.length));
            // The flags must be 0; the reply's error message is the assertion text, so a failed
            // deploy shows its reason.
            assertEquals(deployReply.getErr_msg(), 0, alh.getFlags());
            assertEquals(85, alh.getMsgtype());
            assertEquals("order.xsd", deployReply.getFile_name());
        } finally {
            // Stopped in finally so a failed wait or assertion does not leave the engine running.
            Engine.stop();
        }
        // The deployed wrappers land under classPath/xsd/ in a folder named after the root schema.
        File xsdDir = new File(classPath, "xsd/order.xsd");
        assertTrue(new File(xsdDir, "demo/shop/x/Customer__Wrapper.class").isFile());
        assertTrue(new File(xsdDir, "demo/shop/x/xsd/OrderDocument.class").isFile());

        // the body wrapper unmarshals the request; its header goes through marshal / unmarshal as in AnyDocumentFactory
        ClassLoader loader = new URLClassLoader(new URL[] { xsdDir.toURI().toURL() }, getClass().getClassLoader());
        Class<?> wrapper = loader.loadClass("demo.shop.x.Order__Wrapper");
        AnyObject order = (AnyObject) wrapper.getConstructor().newInstance();
        order.unmarshal(ORDER.getBytes("UTF-8"));
        assertEquals("A-1", wrapper.getMethod("getOrderId").invoke(order));
        assertEquals("PAID", wrapper.getMethod("getStatus").invoke(order).toString());
        // The count comes back boxed, so it equals the Integer 1.
        assertEquals(1, wrapper.getMethod("getItemArray__Count").invoke(order));
        Object customer = wrapper.getMethod("getCustomer").invoke(order);
        assertEquals("KIM", customer.getClass().getMethod("getName").invoke(customer));
        AnyObject header = (AnyObject) loader.loadClass("demo.shop.x.Header__Wrapper").getConstructor().newInstance();
        // The header is marshalled out of the order and unmarshalled into a fresh Header__Wrapper,
        // the route described above.
        header.unmarshal(((AnyWrapper) order)._getHeaderWrapper().marshal());
        assertEquals("ORD001", header.getClass().getMethod("getTx").invoke(header));

        // the mapper's reply: a header and body set through the wrappers' own methods, marshalled
        header.getClass().getMethod("setTx", String.class).invoke(header, "ORD002");
        AnyObject out = (AnyObject) wrapper.getConstructor().newInstance();
        // The body starts as a copy of the parsed order, taken by marshalling and unmarshalling;
        // its header is then replaced by the changed one.
        out.unmarshal(order.marshal());
        ((AnyWrapper) out)._setHeaderWrapper(header);
        wrapper.getMethod("setOrderId", String.class).invoke(out, "A-2");
        AnyObject read = (AnyObject) wrapper.getConstructor().newInstance();
        read.unmarshal(out.marshal());
        assertEquals("A-2", wrapper.getMethod("getOrderId").invoke(read));
        AnyObject readHeader = ((AnyWrapper) read)._getHeaderWrapper();
        assertEquals("ORD002", readHeader.getClass().getMethod("getTx").invoke(readHeader));
        // Kind was never set on the new header, so "0100" shows the header was carried over from
        // the request.
        assertEquals("0100", readHeader.getClass().getMethod("getKind").invoke(readHeader));
        Object line = wrapper.getMethod("getItemArray", int.class).invoke(read, 0);
        // Price reads back as a long, as the alf line for ItemArray*.Price declared.
        assertEquals(10L, line.getClass().getMethod("getPrice").invoke(line));
    }

    private static java.nio.file.Path codeSource(Class<?> cls) throws Exception {
        // Turns the class's code source location into a file path, which may be a jar or a class
        // folder.
        return new File(cls.getProtectionDomain().getCodeSource().getLocation().toURI()).toPath();
    }
}

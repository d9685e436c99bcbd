package anylink.engine;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.tools.ToolProvider;

import anylink.common.converter.VoConverter;
import anylink.common.object.TxParameter;

/**
 * The README's example: its class folder made as the README makes it (the user's sources of
 * example/src compiled, then VoConverter makes the wrapper of the Account VO next to them), and
 * the two servlets its svc_type 8 transactions call.
 */
public class Example {

    /** Boots the engine on this host's node with the example's class folder and servlets. */
    public static void start() throws Exception {
        // This compiles into a new temporary folder on every call.
        start(classes());
    }

    /** As start(), on a class folder made from the example's (with the SOAP example's classes, say). */
    public static void start(File classes) throws Exception {
        Engine.start(classes, Map.of("/example/balance", Balance.class, "/example/account", AccountServlet.class));
        TxParameter svl = new TxParameter(); // SVL001 calls the external servlet where it runs here
        svl.setAppl_code("DEMO");
        svl.setRep_kind_code("0100");
        svl.setTx_code("SVL001");
        // svc_type 8 is the servlet call the class comment names.
        svl.setSta_type(1);
        svl.setSvc_type(8);
        svl.setServer_info("0");
        svl.setHost_pgm_name("2");
        // This names form field doc, the one Balance reads.
        svl.setParam("doc=");
        // The URL is known only once Jetty has a port, so the record is deployed after
        // Engine.start.
        svl.setUrl(Engine.url("/example/balance"));
        // 66 is the deploy id of a TxParameter record.
        Engine.deploy(66, svl.getBytes());
    }

    public static File classes() throws Exception {
        File dir = Files.createTempDirectory("example").toFile(), classes = new File(dir, "classes");
        // The example sources compile against the engine's classes and the test class path.
        List<String> args = new ArrayList<>(List.of("-nowarn", "-d", classes.getPath(), "-cp",
                "target/classes" + File.pathSeparator + System.getProperty("java.class.path")));
        try (Stream<Path> src = Files.walk(new File("example/src").toPath())) {
            args.addAll(src.filter(p -> p.toString().endsWith(".java")).map(Object::toString).collect(Collectors.toList()));
        }
        // A return of 0 is success. This needs a JDK, since getSystemJavaCompiler is null without
        // a compiler.
        assertEquals(0, ToolProvider.getSystemJavaCompiler().run(null, null, null, args.toArray(new String[0])));
        // This must run after compiling, since it loads demo.vo.Account from the classes folder.
        // It writes the demo.wrap wrapper into that same folder.
        VoConverter.main(new String[] { "-dst", classes.getPath(), "-pkg", "demo.wrap", "-map",
                new File(dir, "account.alf").getPath(), "-cp", classes.getPath(), "demo.vo.Account" });
        return classes;
    }

    /**
     * The external system SVL001 posts to: answers the document of form field doc with holder
     * SERVLET and balance 777, or a bare "ERR" for account 0000000001.
     */
    public static class Balance extends HttpServlet {
        protected void doPost(HttpServletRequest req, HttpServletResponse res) throws IOException {
            String doc = req.getParameter("doc");
            // Keeps the first 23 characters, a whole request such as "0100SVL001   0000000001". A
            // shorter doc throws. "ERR" is shorter than the reply header.
            String reply = doc.contains("0000000001") ? "ERR" : doc.substring(0, 23) + "SERVLET   000000000777";
            res.getOutputStream().write(reply.getBytes(StandardCharsets.US_ASCII));
        }
    }

    /** A servlet of the engine's web application that INC001 includes: fills in the Account VO. */
    public static class AccountServlet extends HttpServlet {
        protected void service(HttpServletRequest req, HttpServletResponse res) throws ServletException {
            // Reflection is used because the class comes from the class folder's loader and is not
            // on the test's compile path.
            Object account = req.getAttribute("data"); // demo.vo.Account, of the class folder's loader
            try {
                account.getClass().getMethod("setName", String.class).invoke(account, "INCLUDED");
                account.getClass().getMethod("setBalance", long.class).invoke(account, 42L);
                account.getClass().getMethod("setResCode", String.class).invoke(account, "000");
            } catch (ReflectiveOperationException e) {
                throw new ServletException(e);
            }
            req.setAttribute("data", account);
        }
    }
}

/*
 * A local WebDAV server for the batch WebDAV styles (54 PUT through anylink.batch.webdav.WebDavSender,
 * 56 GET through WebDavReceiver); no vendor class. It is Apache Tomcat's WebdavServlet
 * (org.apache.catalina.servlets.WebdavServlet, read-write) run in an embedded Tomcat
 * (org.apache.tomcat.embed:tomcat-embed-core, scope provided: on the build's and the tests' class
 * path, not in the war; jakarta.servlet, so no clash with the engine's javax.servlet), serving a
 * folder at http://127.0.0.1:PORT/webdav with Basic authentication. PUT, GET, PROPFIND, DELETE and
 * MKCOL work as WebDAV says; a PUT into a collection that does not exist answers 409.
 * Settings (system properties): webdav.port (18888; 0 = any free port), webdav.root (the folder
 * served, target/webdav, made when missing), webdav.user and webdav.password (name / pwd; an empty
 * user turns authentication off).
 */
package webdav.server;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Comparator;
import java.util.stream.Stream;

import org.apache.catalina.Context;
import org.apache.catalina.LifecycleException;
import org.apache.catalina.Wrapper;
import org.apache.catalina.authenticator.BasicAuthenticator;
import org.apache.catalina.connector.Connector;
import org.apache.catalina.servlets.WebdavServlet;
import org.apache.catalina.startup.Tomcat;
import org.apache.tomcat.util.descriptor.web.LoginConfig;
import org.apache.tomcat.util.descriptor.web.SecurityCollection;
import org.apache.tomcat.util.descriptor.web.SecurityConstraint;

public class WebDavServer {

    private static final String ROLE = "webdav";

    private final Tomcat tomcat = new Tomcat();

    private final Path baseDir = Files.createTempDirectory("webdav-tomcat");

    public static void main(String[] args) throws Exception {
        WebDavServer server = new WebDavServer(new File(System.getProperty("webdav.root", "target/webdav")),
                Integer.parseInt(System.getProperty("webdav.port", "18888")),
                System.getProperty("webdav.user", "name"), System.getProperty("webdav.password", "pwd"));
        System.out.println("WebDAV server on " + server.url() + ", folder "
                + new File(System.getProperty("webdav.root", "target/webdav")).getAbsolutePath());
        server.tomcat.getServer().await();
    }

    /** Starts serving root at http://127.0.0.1:port/webdav. */
    public WebDavServer(File root, int port, String user, String password) throws IOException, LifecycleException {
        if (!root.isDirectory() && !root.mkdirs())
            throw new IOException("cannot make " + root);
        tomcat.setBaseDir(baseDir.toString());
        Connector connector = new Connector();
        connector.setPort(port);
        connector.setProperty("address", "127.0.0.1");
        tomcat.setConnector(connector);

        Context context = tomcat.addContext("/webdav", root.getAbsolutePath());
        Wrapper servlet = Tomcat.addServlet(context, "webdav", new WebdavServlet());
        servlet.setLoadOnStartup(1);
        servlet.addInitParameter("readonly", "false");
        servlet.addInitParameter("listings", "true");
        context.addServletMapping("/*", "webdav");

        if (user != null && user.length() > 0) {
            tomcat.addUser(user, password);
            tomcat.addRole(user, ROLE);
            context.addSecurityRole(ROLE);
            SecurityConstraint constraint = new SecurityConstraint();
            constraint.addAuthRole(ROLE);
            SecurityCollection all = new SecurityCollection();
            all.addPattern("/*");
            constraint.addCollection(all);
            context.addConstraint(constraint);
            context.setLoginConfig(new LoginConfig("BASIC", "webdav", null, null));
            context.getPipeline().addValve(new BasicAuthenticator());
        }
        tomcat.start();
        if (port() < 0) { // Tomcat logs a failed bind and goes on without the connector
            stop();
            throw new IOException("cannot listen on 127.0.0.1:" + port);
        }
    }

    /** The port it listens on (the one chosen when 0 was asked). */
    public int port() {
        return tomcat.getConnector().getLocalPort();
    }

    public String url() {
        return "http://127.0.0.1:" + port() + "/webdav";
    }

    /** Stops the server and deletes Tomcat's work folder; the folder served stays. */
    public void stop() throws LifecycleException, IOException {
        tomcat.stop();
        tomcat.destroy();
        try (Stream<Path> paths = Files.walk(baseDir)) {
            paths.sorted(Comparator.reverseOrder()).forEach(p -> p.toFile().delete());
        }
    }
}

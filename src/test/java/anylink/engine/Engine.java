package anylink.engine;

import java.io.File;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.eclipse.jetty.plus.webapp.EnvConfiguration;
import org.eclipse.jetty.plus.webapp.PlusConfiguration;
import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.webapp.Configuration;
import org.eclipse.jetty.webapp.WebAppContext;
import org.eclipse.jetty.webapp.WebInfConfiguration;
import org.eclipse.jetty.webapp.WebXmlConfiguration;

import anylink.common.tmax.StandIn;
import tmax.server.AdminServer;

/**
 * The engine as the README starts it: the server stand-in, then the web application (web.xml,
 * jetty-env.xml) in Jetty, in this JVM so that a test sees the engine's caches.
 */
public class Engine {

    public static AdminServer admin;

    public static Server jetty;

    public static File home;

    public static void start() throws Exception {
        System.setProperty("ALSERVER_PING_INTERVAL", "3");
        admin = StandIn.start();
        home = Files.createTempDirectory("jeus").toFile();
        System.setProperty("jeus.home", home.getPath());
        System.setProperty("tcp.port.anylink", String.valueOf(freePort()));
        System.setProperty("tcp.port.AnyLinkAsyncTmaxServlet", String.valueOf(freePort()));
        jetty = new Server(new InetSocketAddress("127.0.0.1", 0));
        WebAppContext app = new WebAppContext("src/main/webapp", "/anylink");
        app.setParentLoaderPriority(true);
        app.setConfigurations(new Configuration[] { new WebInfConfiguration(), new WebXmlConfiguration(),
            new EnvConfiguration(), new PlusConfiguration() });
        jetty.setHandler(app);
        jetty.start();
    }

    public static void stop() throws Exception {
        jetty.stop();
        admin.close();
    }

    public static String url(String path) {
        return "http://127.0.0.1:" + ((ServerConnector) jetty.getConnectors()[0]).getLocalPort() + "/anylink" + path;
    }

    public static int tcpPort(String servlet) {
        return Integer.getInteger("tcp.port." + servlet);
    }

    /** The engine's log file, as AnyLinkContextListener.initLogger names it. */
    public static String log() throws Exception {
        File f = new File(home, "logs/anylink/anylink_anylink.log");
        return new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8);
    }

    private static int freePort() throws Exception {
        try (ServerSocket s = new ServerSocket(0)) {
            return s.getLocalPort();
        }
    }
}

package anylink.engine;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import javax.servlet.Servlet;

import org.eclipse.jetty.plus.webapp.EnvConfiguration;
import org.eclipse.jetty.plus.webapp.PlusConfiguration;
import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.webapp.Configuration;
import org.eclipse.jetty.webapp.WebAppContext;
import org.eclipse.jetty.webapp.WebInfConfiguration;
import org.eclipse.jetty.webapp.WebXmlConfiguration;

import anylink.common.base.Logger;
import anylink.common.object.AnyLinkHeader;
import anylink.common.object.Node;
import anylink.common.tmax.StandIn;
import tmax.server.AdminServer;
import tmax.webt.WebtBuffer;
import tmax.webt.WebtConnection;
import tmax.webt.WebtRemoteService;

/**
 * The engine as the README starts it: the server stand-in, then the web application (web.xml,
 * jetty-env.xml) in Jetty, in this JVM so that a test sees the engine's caches.
 */
public class Engine {

    public static AdminServer admin;

    public static Server jetty;

    public static File home;

    public static void start() throws Exception {
        start(null, Collections.emptyMap());
    }

    /**
     * As start(); with a class folder, first adds this host's Node record to the stand-in (class
     * folder, image logs under jeus.home/logs/anylink) as the README does; servlets (path to class)
     * join the web application as a customer's own servlets would.
     */
    public static void start(File classFolder, Map<String, Class<? extends Servlet>> servlets) throws Exception {
        // A short ping interval lets the boot test see a ping answer within its 10 second wait.
        System.setProperty("ALSERVER_PING_INTERVAL", "3");
        admin = StandIn.start();
        // A fresh home on every start gives each run its own log file, which log() and count()
        // read.
        home = Files.createTempDirectory("jeus").toFile();
        // The web application reads this at start, so it must be set before jetty.start().
        System.setProperty("jeus.home", home.getPath());
        if (classFolder != null) {
            Node node = new Node();
            node.setNodename(AnyLinkContextListener.getLocalHostName());
            node.setClass_path(classFolder.getPath());
            node.setLog_path(new File(home, "logs/anylink").getPath());
            deploy(41, node.getBytes());
        }
        // Both ports are fixed here, before Jetty starts, so that tcpPort() can give a test the
        // port the engine listens on.
        System.setProperty("tcp.port.anylink", String.valueOf(freePort()));
        System.setProperty("tcp.port.AnyLinkAsyncTmaxServlet", String.valueOf(freePort()));
        // Port 0 lets the system pick a free port. url() reads the one actually bound.
        jetty = new Server(new InetSocketAddress("127.0.0.1", 0));
        WebAppContext app = new WebAppContext("src/main/webapp", "/anylink");
        // With parent-first loading, the web application uses the test's own copies of the engine
        // classes, so a test sees the same static caches.
        app.setParentLoaderPriority(true);
        // The Env and Plus configurations apply jetty-env.xml on top of web.xml.
        app.setConfigurations(new Configuration[] { new WebInfConfiguration(), new WebXmlConfiguration(),
            new EnvConfiguration(), new PlusConfiguration() });
        // Keys are servlet paths, values the servlet classes.
        for (Map.Entry<String, Class<? extends Servlet>> s : servlets.entrySet()) app.addServlet(s.getValue(), s.getKey());
        jetty.setHandler(app);
        jetty.start();
    }

    public static void stop() throws Exception {
        // Stops in the reverse order of start().
        jetty.stop();
        admin.close();
    }

    public static String url(String path) {
        // This is only valid after start(), once the connector has a bound port.
        return "http://127.0.0.1:" + ((ServerConnector) jetty.getConnectors()[0]).getLocalPort() + "/anylink" + path;
    }

    public static int tcpPort(String servlet) {
        // servlet must be one whose port start() set. For any other name the null Integer fails on
        // unboxing.
        return Integer.getInteger("tcp.port." + servlet);
    }

    /** The text of the engine's log. */
    public static String log() throws Exception {
        return new String(Files.readAllBytes(logFile().toPath()), StandardCharsets.UTF_8);
    }

    /** A reply of AnyLinkHttpReceiver. */
    public static class Reply {
        public int status;

        public String body;

        HttpURLConnection http;

        /** An X-ANYLINK-3.0-* header of the reply, e.g. header("REQTYPE"). */
        public String header(String name) {
            // Null when the reply has no such header.
            return http.getHeaderField("X-ANYLINK-3.0-" + name);
        }
    }

    /** POSTs a document to AnyLinkHttpReceiver with the X-ANYLINK-3.0-* headers of a request. */
    public static Reply post(String inst, String appl, String kind, String tx, String document) throws Exception {
        HttpURLConnection http = (HttpURLConnection) new URL(url("/http")).openConnection();
        // Only the last four values vary per request.
        String[][] headers = { { "MAGIC", "5555" }, { "MSGTYPE", "101" }, { "REQTYPE", "1" }, { "INSTCODE", inst },
            { "APPLCODE", appl }, { "KINDCODE", kind }, { "TXCODE", tx } };
        for (String[] h : headers) http.setRequestProperty("X-ANYLINK-3.0-" + h[0], h[1]);
        http.setDoOutput(true);
        // Characters outside ASCII are sent as '?'.
        http.getOutputStream().write(document.getBytes(StandardCharsets.US_ASCII));
        Reply reply = new Reply();
        reply.http = http;
        // This call sends the request.
        reply.status = http.getResponseCode();
        // For a status of 400 or more, getInputStream throws, so the body is read from the error
        // stream.
        try (InputStream in = reply.status < 400 ? http.getInputStream() : http.getErrorStream()) {
            reply.body = new String(in.readAllBytes(), StandardCharsets.US_ASCII);
        }
        return reply;
    }

    /** Rows of a query on the engine's database, columns joined by '|'. */
    public static List<String> query(String sql, Object... params) throws Exception {
        List<String> rows = new ArrayList<>();
        // The database name and user can be overridden by system properties, and the password is
        // always empty.
        try (Connection c = DriverManager.getConnection("jdbc:postgresql://127.0.0.1:5432/"
                + System.getProperty("anylink.db.name", "anylink"), System.getProperty("anylink.db.user", "postgres"), "");
                PreparedStatement st = c.prepareStatement(sql)) {
            // JDBC parameters are numbered from 1.
            for (int i = 0; i < params.length; i++) st.setObject(i + 1, params[i]);
            try (ResultSet rs = st.executeQuery()) {
                while (rs.next()) {
                    StringBuilder row = new StringBuilder();
                    for (int i = 1; i <= rs.getMetaData().getColumnCount(); i++) {
                        Object v = rs.getObject(i);
                        // Byte columns are read as ASCII text so raw message data compares as a
                        // string. A null column appears as "null".
                        row.append(i > 1 ? "|" : "").append(v instanceof byte[] ? new String((byte[]) v, StandardCharsets.US_ASCII) : v);
                    }
                    rows.add(row.toString());
                }
            }
        }
        return rows;
    }

    /** The rows of a query once there are count of them: the message loggers write from a thread pool. */
    public static List<String> await(int count, String sql, Object... params) throws Exception {
        // This always queries at least once. After 10 seconds it returns whatever rows there are,
        // possibly fewer than count.
        long until = System.currentTimeMillis() + 10000;
        List<String> rows = query(sql, params);
        for (; rows.size() < count && System.currentTimeMillis() < until; rows = query(sql, params)) Thread.sleep(100);
        return rows;
    }

    /** The ALMSTLOG rows of a log id as "point|err code|message data", by log point. */
    public static List<String> masterLog(String logId, int count) throws Exception {
        // The ordering makes get(i) stable when a test picks one row.
        return await(count, "SELECT LOG_POINT, ERR_CODE, MSG_DATA FROM ALMSTLOG WHERE LOG_ID = ? ORDER BY LOG_POINT, ERR_CODE",
                logId);
    }

    /** Adds or replaces an admin record through ALDEPLOY (msgtype: the record's deploy id). */
    public static void deploy(int msgtype, byte[] record) throws Exception {
        AnyLinkHeader alh = new AnyLinkHeader();
        alh.setMagic(AnyLinkHeader.ALINK_MAGIC_NUMBER);
        alh.setMsgtype(msgtype);
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        // The body is the header, a record count of 1 as a big-endian int, then the record.
        out.write(alh.getBytes());
        out.writeInt(1);
        out.write(record);
        // This is the trace the engine writes at debug for this deploy. It is counted before the
        // call so only a new occurrence ends the wait. With debug off the wait is skipped, and
        // callers must poll for the effect themselves.
        String reflected = "MSG(" + msgtype + ") FLAGS(";
        int before = count(reflected);
        WebtConnection conn = new WebtConnection("127.0.0.1", Integer.getInteger("ALSERVER_PORT"));
        WebtRemoteService svc = new WebtRemoteService("ALDEPLOY", conn);
        WebtBuffer buf = svc.createCarrayBuffer();
        buf.setBytes(bytes.toByteArray());
        svc.tpcall(buf);
        conn.close();
        // the stand-in pushes the record to the engine's monitor socket: wait until the engine has taken it (traced at debug)
        for (long until = System.currentTimeMillis() + 10000; Logger.isDebugEnabled()
                && count(reflected) == before && System.currentTimeMillis() < until;) Thread.sleep(20);
    }

    /** How often text is in the engine's log (none before the log is written). */
    private static int count(String text) throws Exception {
        // Limit -1 keeps trailing empty pieces, so a match at the end still counts. For example,
        // "aXbX" split on X gives 3 pieces, so 2 matches. Pattern.quote makes the parentheses
        // literal.
        return logFile().exists() ? log().split(Pattern.quote(text), -1).length - 1 : 0;
    }

    /** The engine's log file, as AnyLinkContextListener.initLogger names it. */
    private static File logFile() {
        return new File(home, "logs/anylink/anylink_anylink.log");
    }

    private static int freePort() throws Exception {
        // The socket is closed on return, so the port is free again for the engine to bind.
        try (ServerSocket s = new ServerSocket(0)) {
            return s.getLocalPort();
        }
    }
}

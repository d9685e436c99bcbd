package anylink.common.tmax;

import java.io.File;
import java.net.BindException;
import java.nio.file.Files;

import tmax.server.AdminServer;

/**
 * Starts the server stand-in in this JVM on a free port (and port+10) with a copy of the example
 * records, and points ALSERVER_IP/ALSERVER_PORT at it. Call before anything touches Common.
 */
public class StandIn {

    public static AdminServer start() throws Exception {
        File records = Files.createTempDirectory("records").toFile();
        // The copies go to a fresh temporary directory, so records the tests add never reach
        // stubs/records or a later run.
        for (File f : new File("stubs/records").listFiles()) Files.copy(f.toPath(), new File(records, f.getName()).toPath());
        // Each try takes port and port+10; stepping by 11 keeps the next pair clear of both.
        for (int port = 20000 + (int) (Math.random() * 20000); ; port += 11) {
            try {
                AdminServer server = new AdminServer(records, port);
                System.setProperty("ALSERVER_IP", "127.0.0.1");
                System.setProperty("ALSERVER_PORT", String.valueOf(port));
                return server;
            } catch (BindException e) {
                // taken, try the next pair
            }
        }
    }
}

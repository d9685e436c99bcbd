/*
 * Posts example transactions for institution BNK1 through the engine's HTTP entry point, one per
 * kind of target service. Each test checks the mapped reply body, the X-ANYLINK-3.0 reply headers,
 * the rows of the master log and of the custom log tables, and the image log file. The engine is
 * started once for the class and stopped after the last test, so all tests share its state and
 * logs. Engine.post sends the request, and masterLog and await read the logged rows for the
 * reply's LOGID.
 */
package anylink.engine;

import static anylink.engine.Engine.await;
import static anylink.engine.Engine.masterLog;
import static anylink.engine.Engine.post;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import anylink.engine.Engine.Reply;

/**
 * The README's example through AnyLinkHttpReceiver, a transaction per kind of target service
 * (TxParameter.svc_type): the mapped reply, its X-ANYLINK-3.0 headers, the message images in
 * ALMSTLOG, the custom log tables and the image log file.
 */
public class HttpServiceTypesTest {

    /**
     * Runs once before any test, so every test posts to the same running engine.
     */
    @BeforeClass
    public static void start() throws Exception {
        Example.start();
    }

    @AfterClass
    public static void stop() throws Exception {
        Engine.stop();
    }

    @Test
    public void direct() throws Exception {
        // The request is kind 0100, tx DIR001, three blanks and the 10-digit account. The reply
        // fills the blanks with 000 and appends a 10-character blank field and a 12-digit zero
        // amount.
        Reply r = post("BNK1", "DEMO", "0100", "DIR001", "0100DIR001   1234567890");
        assertEquals(200, r.status);
        assertEquals("0110DIR0010001234567890          000000000000", r.body);
        assertEquals("2", r.header("REQTYPE"));
        String id = r.header("LOGID");
        // Rows are point|code|image: point 1 is the request as posted, 2 the mapped request sent
        // out, 3 the reply as it came back (equal to 2 here), and 4 the mapped 0110 reply.
        assertEquals(List.of("1|0|0100DIR001   1234567890", "2|0|0100DIR0010001234567890          000000000000",
                "3|0|0100DIR0010001234567890          000000000000", "4|0|0110DIR0010001234567890          000000000000"),
                masterLog(id, 4));
        String custom = "SELECT LOG_POINT, ALTX, ALRESCODE FROM %s WHERE LOG_ID = ? ORDER BY LOG_POINT";
        // The points are split over two tables: _1 holds points 1 and 4, _2 holds 2 and 3.
        // ALRESCODE is empty only for point 1, before any mapping.
        assertEquals(List.of("1|DIR001|", "4|DIR001|000"), await(2, String.format(custom, "AL_BNK1_DEMO_1"), id));
        assertEquals(List.of("2|DIR001|000", "3|DIR001|000"), await(2, String.format(custom, "AL_BNK1_DEMO_2"), id));
        File images = new File(Engine.home, "logs/anylink/j.BNK1.DEMO.log");
        List<String> lines = Files.readAllLines(images.toPath()).stream().filter(l -> l.contains(id)).collect(Collectors.toList());
        assertEquals(4, lines.size());
        // The 45 before the reply image equals the reply's length (4+6+3+10+10+12).
        assertTrue(lines.toString(), lines.stream().anyMatch(l -> l.endsWith(";45;0110DIR0010001234567890          000000000000")));
    }

    @Test
    public void serviceOfTheTpMonitor() throws Exception {
        Reply r = post("BNK1", "DEMO", "0100", "TPM001", "0100TPM001   1234567890");
        assertEquals("0110TPM0010001234567890          000000000000", r.body);
        // A second account shows the reply follows the request rather than being fixed.
        assertEquals("0110TPM0010002345678901          000000000000",
                post("BNK1", "DEMO", "0100", "TPM001", "0100TPM001   2345678901").body);
        // what went to the service DEMOHOST of the server stand-in came back as it was (an echo)
        List<String> log = masterLog(r.header("LOGID"), 4);
        assertEquals("2|0|0100TPM0010001234567890          000000000000", log.get(1));
        assertEquals("3|0|0100TPM0010001234567890          000000000000", log.get(2));
    }

    @Test
    public void businessClasses() throws Exception {
        Reply r = post("BNK1", "DEMO", "0100", "BIZ001", "0100BIZ001   1234567890");
        // BIZ001 fills the name and the amount for each account, unlike the blank fields of the
        // echoed transactions.
        assertEquals("0110BIZ0010001234567890KIM       000001500000", r.body);
        assertEquals("0110BIZ0010002345678901LEE       000000002500",
                post("BNK1", "DEMO", "0100", "BIZ001", "0100BIZ001   2345678901").body);
        List<String> log = masterLog(r.header("LOGID"), 4);
        // At point 3 the logged image is an XML document holding the name as a string element, not
        // fixed-length text.
        assertTrue(log.get(2), log.get(2).startsWith("3|0|<?xml") && log.get(2).contains("<string>KIM</string>")); // the VO
        // the business class of CHK001 works on the fixed-length text
        assertEquals("0110CHK0010001234567890VALID     000000000000",
                post("BNK1", "DEMO", "0100", "CHK001", "0100CHK001   1234567890").body);
    }

    @Test
    public void servlets() throws Exception {
        assertEquals("0110SVL0010001234567890SERVLET   000000000777",
                post("BNK1", "DEMO", "0100", "SVL001", "0100SVL001   1234567890").body);
        assertEquals("0110INC0010001234567890INCLUDED  000000000042",
                post("BNK1", "DEMO", "0100", "INC001", "0100INC001   1234567890").body);
    }

    @Test
    public void composite() throws Exception {
        // C001: TPM001 under kind 0200 (represented by 0100), then BIZ001 on its reply
        Reply r = post("BNK1", "DEMO", "0100", "CMP001", "0100CMP001   1234567890");
        // The body carries BIZ001, not CMP001, because the last step of the composite produces the
        // reply.
        assertEquals("0110BIZ0010001234567890KIM       000001500000", r.body);
        assertEquals("2", r.header("REQTYPE"));
    }

    @Test
    public void tcpGatewayWithoutReply() throws Exception {
        // EVNT keeps the 6 bytes after the header aside (mapper cache); EVT001 expects no reply
        Reply r = post("BNK1", "EVNT", "0100", "EVT001", "0100EVT001   REF0011234567890");
        assertEquals(200, r.status);
        // No reply is expected, so the body is empty, yet the status is still 200.
        assertEquals("", r.body);
        assertEquals("2", r.header("REQTYPE"));
        // Only three rows are awaited: there is no point 3, and point 4 has an empty image.
        assertEquals(List.of("1|0|0100EVT001   1234567890", "2|0|0100EVT0010001234567890          000000000000", "4|0|"),
                masterLog(r.header("LOGID"), 3));
    }
}

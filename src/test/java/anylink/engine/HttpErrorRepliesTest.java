package anylink.engine;

import static anylink.engine.Engine.masterLog;
import static anylink.engine.Engine.post;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.List;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import anylink.engine.Engine.Reply;

/**
 * Error replies of the README's example through AnyLinkHttpReceiver: reply codes and reason
 * codes, the error mappings, and the master log rows of each.
 */
public class HttpErrorRepliesTest {

    @BeforeClass
    public static void start() throws Exception {
        // One engine serves every test of the class, and each test reads only the rows of its own
        // log id.
        Example.start();
    }

    @AfterClass
    public static void stop() throws Exception {
        Engine.stop();
    }

    @Test
    public void unknownTxIsAnsweredWithTheError() throws Exception {
        // NOSUCH is no tx of DEMO.
        Reply r = post("BNK1", "DEMO", "0100", "NOSUCH", "0100NOSUCH   1234567890");
        assertEquals(500, r.status);
        assertTrue(r.body, r.body.contains("invalid tx_code : NOSUCH"));
        assertEquals("DEMO", r.header("APPLCODE"));
    }

    @Test
    public void errorCodeOfTheServiceGetsItsReasonCode() throws Exception {
        // the echo service answers the 910 it is sent; 910 is no good reply code (ResponseCode)
        Reply r = post("BNK1", "DEMO", "0100", "TPM001", "0100TPM0019101234567890");
        assertEquals("0130TPM001A911234567890          000000000000", r.body);
        assertEquals("3", r.header("REQTYPE"));
        // The fourth row by log point is the error row with the service's 910.
        assertEquals("4|910|0130TPM001A911234567890          000000000000", masterLog(r.header("LOGID"), 4).get(3));
        assertEquals("0130BIZ001A915555555555          000000000000",
                post("BNK1", "DEMO", "0100", "BIZ001", "0100BIZ001   5555555555").body);
    }

    @Test
    public void readyReplyOfAUserClass() throws Exception {
        // AnyLinkErrorResponseException of the user class Blocked
        Reply r = post("BNK1", "DEMO", "0100", "TPM001", "0100TPM001   0000000000");
        assertEquals("0110TPM001A920000000000BLOCKED   000000000000", r.body);
        assertEquals("3", r.header("REQTYPE"));
        assertEquals("4|920|0110TPM001A920000000000BLOCKED   000000000000", masterLog(r.header("LOGID"), 4).get(3));
    }

    @Test
    public void formatErrorReplyOfABusinessClass() throws Exception {
        // AnyLinkRequestFormatErrorException of CheckAccount, mapped by the format-error mappers
        Reply r = post("BNK1", "DEMO", "0100", "CHK001", "0100CHK001   12345");
        assertEquals("0199CHK00199012345               000000000000", r.body);
        assertEquals("3", r.header("REQTYPE"));
    }

    @Test
    public void errorBeforeTheMappingIsAnswered() throws Exception {
        // TPM001 is paused (PauseInfo) for this account: format error, no format-error mappers
        Reply r = post("BNK1", "DEMO", "0100", "TPM001", "0100TPM001   9123456789");
        assertEquals(200, r.status);
        // The answer is the request itself, unchanged.
        assertEquals("0100TPM001   9123456789", r.body);
        assertEquals("3", r.header("REQTYPE"));
        assertEquals("4", r.header("ETC2"));
        // Only two rows are expected, because the request stops before the service.
        assertEquals(List.of("1|0|0100TPM001   9123456789", "4|208|0100TPM001   9123456789"), masterLog(r.header("LOGID"), 2));
    }

    @Test
    public void failingBusinessClassGetsTheSystemErrorReply() throws Exception {
        Reply r = post("BNK1", "DEMO", "0100", "BIZ001", "0100BIZ001   12345");
        // The 18-character request is padded with 5 spaces to 23.
        assertEquals("0100BIZ001   12345     ", r.body);
        assertEquals("3", r.header("REQTYPE"));
        assertEquals("4", r.header("ETC2"));
        assertEquals("4|310|0100BIZ001   12345     ", masterLog(r.header("LOGID"), 3).get(2));
    }

    @Test
    public void errorOutOfTheEngineIsLoggedByTheErrorLogger() throws Exception {
        // the external servlet answers a reply shorter than the reply header
        Reply r = post("BNK1", "DEMO", "0100", "SVL001", "0100SVL001   0000000001");
        assertEquals(500, r.status);
        // The third row holds the 113 of the short external reply.
        assertEquals("4|113|0100SVL001   0000000001", masterLog(r.header("LOGID"), 3).get(2));
    }
}

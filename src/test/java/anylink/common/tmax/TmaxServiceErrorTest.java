package anylink.common.tmax;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import anylink.common.exception.AnyLinkException;
import anylink.common.object.Kind;
import anylink.common.object.Property;
import anylink.common.object.URL;

import org.junit.BeforeClass;
import org.junit.Test;

/** The errors TmaxService.call makes of the server's user return codes and of an empty reply. */
public class TmaxServiceErrorTest {

    @BeforeClass
    public static void startServer() throws Exception {
        StandIn.start();
        TmaxService.init();
    }

    private static void assertError(int expected, String service, byte[] request) {
        try {
            TmaxService.call(TmaxService.POOL_NAME, service, request);
            fail("no error");
        } catch (AnyLinkException e) {
            assertEquals(expected, e.getType());
        }
    }

    @Test
    public void ammOfUnknownNodeIs456() {
        assertError(456, TmaxService.AMM_STATUS, TmaxService.makeRequestBytes(512, "NODE9", 32));
    }

    @Test
    public void duplicateUrlIs455() throws Exception {
        URL url = new URL();
        url.setUrl("/sample");
        url.setUrl_type(1);
        byte[] request = TmaxService.makeRequestBytes(72, 1, url.getBytes());
        // The first deploy of /sample goes in through callADM, so resending the identical bytes to
        // DEPLOY_SVC meets a URL that already exists.
        TmaxService.callADM(request);
        assertError(455, TmaxService.DEPLOY_SVC, request);
    }

    @Test
    public void kindBeyondMaxSizeIs451() throws Exception {
        // MAX_SIZE_KIND is lowered to 1 first, so deploying the kind below goes past the limit.
        TmaxService.callADM(TmaxService.makeRequestBytes(46, 1, new Property("MAX_SIZE_KIND", "1").getBytes()));
        Kind kind = new Kind();
        kind.setAppl_code("APL1");
        kind.setRep_kind_code("0200");
        assertError(451, TmaxService.DEPLOY_SVC, TmaxService.makeRequestBytes(53, 1, kind.getBytes()));
    }

    @Test
    public void emptyReplyIs300() {
        // An empty request to ECHO gives an empty reply, which call turns into type 300.
        assertError(300, "ECHO", new byte[0]);
    }
}

package anylink.common.tmax;

import static org.junit.Assert.assertEquals;

import org.junit.BeforeClass;
import org.junit.Test;

public class ProxiesTest {

    /**
     * Set from ALSERVER_PORT after StandIn.start, which picks a random free port.
     */
    static int port;

    @BeforeClass
    public static void startServer() throws Exception {
        StandIn.start();
        port = Integer.getInteger("ALSERVER_PORT");
        // init follows StandIn.start, whose properties must be in place first.
        TmaxService.init();
    }

    @Test
    public void statProxySumsHourlyStatistics() throws Exception {
        StatProxy.InputInfo input = new StatProxy.InputInfo("BNK1", "APL1", null, null);
        input.setReq_type(StatProxy.PER_DATE_HOUR);
        input.setFrom_date("20240102");
        StatProxy.Result result = new StatProxy("127.0.0.1", port).getStatInfo(input);
        assertEquals(2, result.getList().length);
        // Each row's sum is success plus fail, here 10 + 2 = 12, and the TOTAL row gives 40 + 2 =
        // 42.
        assertEquals("row_header[09] success_cnt[10] fail_cnt[2] sum_cnt[12] avg_time[200]", result.getList()[0].toString());
        assertEquals("row_header[TOTAL] success_cnt[40] fail_cnt[2] sum_cnt[42] avg_time[125]", result.getSum().toString());
    }

    @Test
    public void gatewayProxyCallsABusinessService() throws Exception {
        GatewayProxy proxy = new GatewayProxy("127.0.0.1", port);
        assertEquals("hello", new String(proxy.call("BNK1", "APL1", "0100", "TX0001", "ECHO", "hello".getBytes())));
        proxy.close();
    }

    @Test
    public void ctgProxyCallsAHostProgram() throws Exception {
        CTGProxy proxy = new CTGProxy("127.0.0.1", port);
        assertEquals("hello", new String(proxy.call("CICS", "TX01", "PGM00001", null, null, "hello".getBytes())));
        proxy.checkConnection();
    }
}

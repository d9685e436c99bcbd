package anylink.common.tmax;

import static org.junit.Assert.assertEquals;

import anylink.common.object.CommonCache;

import org.junit.Test;

import tmax.server.AdminServer;

public class CommonCacheTest {

    @Test
    public void engineStartUpLoadsAndLooksUpAdminRecords() throws Exception {
        AdminServer server = StandIn.start();
        TmaxService.init();
        CommonCache.init();
        CommonCache.loadProperties();
        CommonCache.loadCode();
        // Expected values come from the copied example records.
        assertEquals("30", CommonCache.getProperty("service.ctg.timeout", null));
        assertEquals("Sample Bank", CommonCache.getInstitution("BNK1").getInst_name());
        assertEquals("Sample Transaction", CommonCache.getTx("APL1", "0100", "TX0001").getName());
        assertEquals("ECHO", CommonCache.getTxParameter("APL1", "0100", "TX0001").getSvcname());
        server.close();
    }
}

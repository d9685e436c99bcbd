package anylink.common.tmax;

import static org.junit.Assert.assertEquals;

import anylink.common.object.CommonCache;
import anylink.common.object.TxProtocol;

import java.util.List;
import java.util.TreeSet;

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
        assertEquals("30", CommonCache.getProperty("service.ctg.timeout", null));
        assertEquals("Sample Bank", CommonCache.getInstitution("BNK1").getInst_name());
        assertEquals("Sample Transaction", CommonCache.getTx("APL1", "0100", "TX0001").getName());
        assertEquals("ECHO", CommonCache.getTxParameter("APL1", "0100", "TX0001").getSvcname());
        // protocols of CTLF with those of CTLFX in the cache too: only CTLF's own
        CommonCache.txProtocolHashtable.put("CTLFX:I:0100/TPM001", new TxProtocol("CTLFX", "I", "0100/TPM001", 1));
        // A TreeSet sorts the keys so the list comparison does not depend on map order; the CTLFX
        // key put above must be absent.
        assertEquals(List.of("CTLF:0100/BIZ001:0100/BIZ001", "CTLF:0100/TPM001:0100/BIZ001", "CTLF:I:0100/TPM001",
                "CTLF:K:0100/TPM001,0100/BIZ001"), new TreeSet<>(CommonCache.getTxProtocol("CTLF").keySet()).stream().toList());
        server.close();
    }
}

package anylink.common.tmax;

import static org.junit.Assert.assertEquals;

import anylink.common.object.Application;
import anylink.common.object.Institution;

import org.junit.Test;

import tmax.server.AdminServer;

public class EntityProxyTest {

    @Test
    public void mainAddsInstitutionAndApplicationThatReadBack() throws Exception {
        AdminServer server = StandIn.start();
        EntityProxy.main(new String[0]);
        // The port is the one StandIn.start published.
        EntityProxy proxy = new EntityProxy("127.0.0.1", Integer.getInteger("ALSERVER_PORT"), "tester");
        Institution[] institutions = proxy.getInstitutions();
        assertEquals(2, institutions.length);
        assertEquals("BPM1_Name", institutions[1].getInst_name());
        Application[] applications = proxy.getApplications("BPM1");
        assertEquals(1, applications.length);
        assertEquals("ALEAIDELAY", applications[0].getDly_svcname());
        proxy.close();
        server.close();
    }
}

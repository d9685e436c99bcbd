package anylink.engine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import anylink.common.base.Logger;
import anylink.common.object.CommonCache;
import anylink.common.object.Institution;
import anylink.common.object.KindMap;
import anylink.common.object.ResponseCode;
import anylink.common.object.Property;
import anylink.engine.util.CacheManagerThread;
import anylink.engine.util.MapperThread;

public class EngineBootTest {

    @Test
    public void bootsRegistersAnswersPingsTakesDeploysAndStops() throws Exception {
        Engine.start();
        String log = Engine.log();
        assertTrue(log, log.contains("AnyLink booting successful"));
        assertNotNull(CommonCache.institutionHashtable.get("BNK1"));
        assertNotNull(CommonCache.applHashtable.get("APL1"));
        assertEquals("30", CommonCache.getProperty("service.ctg.timeout", null));

        long until = System.currentTimeMillis() + 10000;
        // Waits until the engine holds a monitor connection and has answered a ping; Engine.start
        // sets the ping interval to 3.
        while ((Engine.admin.monitors() == 0 || Engine.admin.pingAnswers == 0) && System.currentTimeMillis() < until)
            Thread.sleep(100);
        assertEquals(1, Engine.admin.monitors());
        assertTrue(Engine.admin.pingAnswers > 0);

        // an administrator changes this host's log level: the deploy reaches the engine through the monitor
        assertTrue(Logger.isDebugEnabled());
        Property level = new Property(AnyLinkContextListener.getLocalHostName() + ".log.level", "ERROR");
        // Deploy id 46 carries a Property, and this one is keyed by this host's name.
        Engine.deploy(46, level.getBytes());
        until = System.currentTimeMillis() + 10000;
        while (Logger.isDebugEnabled() && System.currentTimeMillis() < until) Thread.sleep(100);
        assertFalse(Logger.isDebugEnabled());
        assertEquals("ERROR", CommonCache.getProperty(level.getProps_name(), null));

        // records deployed by the administrator land in the caches under the keys the look-ups use
        Institution inst = new Institution();
        inst.setInst_code("BNK9");
        // With the level now at ERROR, Engine.deploy no longer waits for its debug trace, so these
        // three calls can return before the engine has taken the records.
        Engine.deploy(49, inst.getBytes());
        Engine.deploy(54, new KindMap("APL1", "0900", "0100", 1).getBytes());
        Engine.deploy(64, new ResponseCode("APL1", "777").getBytes());
        until = System.currentTimeMillis() + 10000;
        // The response code is deployed last, so the loop waits for it before the earlier two are
        // checked; cache keys join appl code and code with a colon.
        while (!CommonCache.responseCodeHashtable.containsKey("APL1:777") && System.currentTimeMillis() < until)
            Thread.sleep(100);
        assertTrue(CommonCache.institutionHashtable.containsKey("BNK9"));
        assertEquals("0100", ((KindMap) CommonCache.kindMapHashtable.get("APL1:0900")).getRep_kind_code());
        assertTrue(CommonCache.responseCodeHashtable.containsKey("APL1:777"));

        Engine.stop();
        MapperThread.singletone.join(10000);
        CacheManagerThread.singletone.join(70000);
        assertFalse(MapperThread.singletone.isAlive());
        assertFalse(CacheManagerThread.singletone.isAlive());
    }
}

package anylink.engine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import anylink.common.base.Logger;
import anylink.common.object.CommonCache;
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
        while ((Engine.admin.monitors() == 0 || Engine.admin.pingAnswers == 0) && System.currentTimeMillis() < until)
            Thread.sleep(100);
        assertEquals(1, Engine.admin.monitors());
        assertTrue(Engine.admin.pingAnswers > 0);

        // an administrator changes this host's log level: the deploy reaches the engine through the monitor
        assertTrue(Logger.isDebugEnabled());
        Property level = new Property(AnyLinkContextListener.getLocalHostName() + ".log.level", "ERROR");
        Engine.deploy(46, level.getBytes());
        until = System.currentTimeMillis() + 10000;
        while (Logger.isDebugEnabled() && System.currentTimeMillis() < until) Thread.sleep(100);
        assertFalse(Logger.isDebugEnabled());
        assertEquals("ERROR", CommonCache.getProperty(level.getProps_name(), null));

        Engine.stop();
        MapperThread.singletone.join(10000);
        CacheManagerThread.singletone.join(70000);
        assertFalse(MapperThread.singletone.isAlive());
        assertFalse(CacheManagerThread.singletone.isAlive());
    }
}

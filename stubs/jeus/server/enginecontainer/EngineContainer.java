/*
 * Stand-in for jeus.server.enginecontainer.EngineContainer of the JEUS application server: the
 * engine container the web application runs in. Its name comes from the setting
 * jeus.container.name (default "anylink").
 */
package jeus.server.enginecontainer;

public class EngineContainer {

    public static EngineContainer container = new EngineContainer();

    public String getContainerName() {
        return System.getProperty("jeus.container.name", "anylink");
    }
}

/*
 * Tells the JEUS TCP dispatcher how to frame incoming messages. Each message begins with a
 * fixed-size Tmax header whose size field gives the body length. Every message is routed to the
 * same context and servlet path over a persistent connection.
 */
package anylink.engine;

import anylink.common.object.TmaxHeader;

import java.util.Properties;

import jeus.servlet.tcp.TCPDispatcherConfig;

public class AnyLinkDispatcherConfig extends TCPDispatcherConfig{
  
  private String defaultContextPath = null;
  private String defaultServletPath = null;
  
  Properties props = null;
  
  
  public AnyLinkDispatcherConfig() {
  }
  
  /**
   * Until init runs, both path getters return null.
   */
  public void init() {
    defaultContextPath = "/anylink";
    defaultServletPath = "anylink";
  }
  
  public int getHeaderLength() {
    return TmaxHeader.PREPARED_SIZE;
  }
  
  /**
   * If the header cannot be parsed, the stack trace is printed and a body length of 0 is returned.
   */
  public int getBodyLength(byte[] header) {
    
    int length = 0;
    TmaxHeader tmaxHeader;
    try {
      tmaxHeader = new TmaxHeader(header);
      length = tmaxHeader.getSize();
      System.out.println("body length = " + length);
    } 
    catch (Exception e) {
      e.printStackTrace();
    }
    return length;
  }
  
  public String getContextPath(byte[] header) {
    return defaultContextPath;
  }
  
  public String getServletPath(byte[] header) {
    return defaultServletPath;
  }
  
  public String getPathInfo(byte[] header) {
    return null;
  }
  
  public String getSessionId(byte[] header) {
    return null;
  }
  
  public boolean isPersistentConnection() {
    return true;
  }
  
}

/*
 * Callback that receives a CacheEvent token; implementations compare it by reference with the
 * constants.
 */
package anylink.common.object;

public interface CacheEventListener {
  public void eventOccurred(CacheEvent event);
}

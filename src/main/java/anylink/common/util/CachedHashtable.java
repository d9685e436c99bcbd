/*
 * A Hashtable of CacheObject values that stamps the current time on each entry read through get.
 * It stops accepting puts once it holds maxSize entries, unless maxSize equals
 * Common.VARIBLE_SIZE.
 */
package anylink.common.util;

import anylink.common.object.CacheObject;
import anylink.common.object.Common;

import java.util.Hashtable;

public class CachedHashtable extends Hashtable {

  int maxSize = 0;

  /**
   * 创建一个缓冲Hashtable
   *
   * @param maxSize 最大容量; 等于 Common.VARIBLE_SIZE 时不限制大小
   */
  public CachedHashtable(int maxSize) {
    super();
    this.maxSize = maxSize;
  }

  public Object get(Object key) {
    // A value that is not a CacheObject makes this cast throw ClassCastException.
    CacheObject obj = (CacheObject) super.get(key);

    if (obj != null) {
      long currentTime = System.currentTimeMillis();
      obj.setAge(currentTime);
    }

    return obj;
  }

  public Object getAndNotSetAge(Object key) {
    CacheObject obj = (CacheObject) super.get(key);
    return obj;
  }

  public Object put(Object key, Object value) {

    if (maxSize != Common.VARIBLE_SIZE) {
      int size = super.size();
      // At the limit nothing is stored and null is returned, even for a key already present: with
      // maxSize 2 and two entries, putting either key again keeps its old value.
      if (size < maxSize) {
        return super.put(key, value);
      } else {
        return null;
      }
    } else {
      return super.put(key, value);
    }
  }

  public Object remove(Object key) {
    return super.remove(key);
  }

}

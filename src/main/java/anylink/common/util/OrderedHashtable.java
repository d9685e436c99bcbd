/*
 * Keeps a LinkedHashMap beside the Hashtable's own table: put, remove and clear change both under
 * the table's lock, and the ordered views take keys from the map. Putting an existing key again
 * keeps its first position, since LinkedHashMap insertion order ignores re-insertion. keys() and
 * elements() enumerate snapshot copies, while keySet, values and entrySet are live views over the
 * map, not synchronized, sized by the map.
 */
package anylink.common.util;

import java.util.AbstractCollection;
import java.util.AbstractSet;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

/**
 * A Hashtable whose keys(), elements(), keySet(), values() and entrySet() give the entries in the
 * order they were first put.
 */
@SuppressWarnings({ "serial", "rawtypes", "unchecked" })
public class OrderedHashtable extends Hashtable {

    // Holds the keys in first-put order; its values back elements(), while the view iterators
    // fetch each value from the table by key.
    private final LinkedHashMap order = new LinkedHashMap();

    public synchronized Object put(Object key, Object value) {
        order.put(key, value);
        return super.put(key, value);
    }

    public synchronized Object remove(Object key) {
        order.remove(key);
        return super.remove(key);
    }

    public synchronized void clear() {
        order.clear();
        super.clear();
    }

    public synchronized Enumeration keys() {
        return Collections.enumeration(new ArrayList(order.keySet()));
    }

    public synchronized Enumeration elements() {
        return Collections.enumeration(new ArrayList(order.values()));
    }

    public Set keySet() {
        return new AbstractSet() {
            public Iterator iterator() {
                return new OrderedIterator(order.keySet().iterator(), 0);
            }

            public int size() {
                return order.size();
            }
        };
    }

    public Collection values() {
        return new AbstractCollection() {
            public Iterator iterator() {
                return new OrderedIterator(order.keySet().iterator(), 1);
            }

            public int size() {
                return order.size();
            }
        };
    }

    public Set entrySet() {
        return new AbstractSet() {
            public Iterator iterator() {
                return new OrderedIterator(order.keySet().iterator(), 2);
            }

            public int size() {
                return order.size();
            }
        };
    }

    /** Walks the keys in order and gives the key (0), the value (1) or an entry (2). */
    private class OrderedIterator implements Iterator {
        private final Iterator keys;

        private final int kind;

        private Object last;

        OrderedIterator(Iterator keys, int kind) {
            this.keys = keys;
            this.kind = kind;
        }

        public boolean hasNext() {
            return keys.hasNext();
        }

        public Object next() {
            // last remembers the key so remove() can drop it from both the map, through the key
            // iterator, and the table.
            final Object key = last = keys.next();
            if (kind == 0) return key;
            if (kind == 1) return get(key);
            return new Map.Entry() {
                public Object getKey() {
                    return key;
                }

                public Object getValue() {
                    return get(key);
                }

                public Object setValue(Object value) {
                    // setValue goes through put, so the map and the table stay in step and the key
                    // keeps its place.
                    return put(key, value);
                }
            };
        }

        public void remove() {
            keys.remove();
            // super.remove skips this class's remove, which would change the map behind the key
            // iterator and make its next step throw ConcurrentModificationException.
            OrderedHashtable.super.remove(last);
        }
    }
}

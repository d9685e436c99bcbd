/*
 * Checks that OrderedHashtable keeps keys in first-insertion order through keys, elements, values,
 * keySet and entrySet, including removal through an entry-set iterator.
 */
package anylink.common.util;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.junit.Test;

public class OrderedHashtableTest {

    @Test
    public void keepsInsertionOrderThroughPutsRemovesAndIteratorRemove() {
        Hashtable ht = new OrderedHashtable();
        for (String k : new String[] { "z", "a", "m", "b" }) ht.put(k, k.toUpperCase());
        // Replacing a's value keeps its place, and removing m closes the gap, leaving z, a, b.
        ht.put("a", "A2");
        ht.remove("m");
        assertEquals(List.of("z", "a", "b"), Collections.list(ht.keys()));
        assertEquals(List.of("Z", "A2", "B"), Collections.list(ht.elements()));
        assertEquals(List.of("Z", "A2", "B"), new ArrayList(ht.values()));
        Iterator it = ht.entrySet().iterator();
        Map.Entry first = (Map.Entry) it.next();
        assertEquals("z", first.getKey());
        // Removal through the iterator must reach the map itself, as the get and size checks below
        // confirm.
        it.remove();
        assertEquals(List.of("a", "b"), new ArrayList(ht.keySet()));
        assertEquals(null, ht.get("z"));
        assertEquals(2, ht.size());
    }
}

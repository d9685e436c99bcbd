/*
 * Stand-in for tmax.jtc.WebtField (TmaxSoft JTC): a named field of a field buffer and its
 * occurrences. Only the members the project calls.
 */
package tmax.jtc;

import java.util.ArrayList;
import java.util.List;

public class WebtField {

    final List<WebtFieldElement> elements = new ArrayList<>();

    public void add(String value) {
        add(value.getBytes());
    }

    public void add(byte[] value) {
        elements.add(new WebtFieldElement(value));
    }

    /** The first occurrence, or null when the field has none. */
    public WebtFieldElement get() {
        return elements.isEmpty() ? null : elements.get(0);
    }
}

/*
 * Stand-in for tmax.jtc.WebtFieldElement (TmaxSoft JTC): one occurrence of a field.
 */
package tmax.jtc;

public class WebtFieldElement {

    private final byte[] value;

    WebtFieldElement(byte[] value) {
        this.value = value;
    }

    public String stringValue() {
        return new String(value);
    }

    public byte[] bytesValue() {
        return value;
    }
}

/*
 * Stand-in for com.tmax.axis.utils.ByteArrayOutputStream (TmaxSoft's repackaged Axis utilities).
 * Same API as org.apache.axis.utils.ByteArrayOutputStream of Axis 1.4, which does all the work;
 * only the constructors the project calls are here.
 */
package com.tmax.axis.utils;

public class ByteArrayOutputStream extends org.apache.axis.utils.ByteArrayOutputStream {

    public ByteArrayOutputStream() {
        super();
    }

    public ByteArrayOutputStream(int size) {
        super(size);
    }
}

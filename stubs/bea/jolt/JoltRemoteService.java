/*
 * Stand-in for bea.jolt.JoltRemoteService (BEA Tuxedo Jolt client): a Tuxedo service called with
 * an FML buffer of named, numbered items. call() sends the items to the service over the session
 * (one "name<TAB>occurrence<TAB>value" line each, UTF-8) and reads the reply items the same way.
 */
package bea.jolt;

import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.TreeMap;

import tmax.webt.WebtBuffer;
import tmax.webt.WebtRemoteService;

public class JoltRemoteService {

    private final WebtRemoteService service;

    private Map<String, String> items = new TreeMap<>();

    public JoltRemoteService(String name, JoltSession session) {
        service = new WebtRemoteService(name, session.connection);
    }

    /**
     * This stub ignores the transaction argument, whereas in Jolt a non-null transaction makes the
     * service call part of that transaction.
     */
    public void call(Object transaction) {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> e : items.entrySet()) sb.append(e.getKey()).append('\t').append(e.getValue()).append('\n');
        WebtBuffer buf = service.createCarrayBuffer();
        buf.setBytes(sb.toString().getBytes(StandardCharsets.UTF_8));
        items = new TreeMap<>();
        for (String line : new String(service.tpcall(buf).getBytes(), StandardCharsets.UTF_8).split("\n")) {
            String[] f = line.split("\t", 3);
            if (f.length == 3) items.put(f[0] + '\t' + f[1], f[2]);
        }
    }

    private void set(String name, int occurrence, Object value) {
        items.put(name + '\t' + occurrence, String.valueOf(value));
    }

    private String get(String name, int occurrence) {
        return items.get(name + '\t' + occurrence);
    }

    public void setShortItem(String name, int occurrence, short value) {
        set(name, occurrence, value);
    }

    public void setIntItem(String name, int occurrence, int value) {
        set(name, occurrence, value);
    }

    public void setFloatItem(String name, int occurrence, float value) {
        set(name, occurrence, value);
    }

    public void setDoubleItem(String name, int occurrence, double value) {
        set(name, occurrence, value);
    }

    public void setStringItem(String name, int occurrence, String value) {
        set(name, occurrence, value);
    }

    public short getShortItemDef(String name, int occurrence, short def) {
        String v = get(name, occurrence);
        return v == null ? def : Short.parseShort(v);
    }

    public int getIntItemDef(String name, int occurrence, int def) {
        String v = get(name, occurrence);
        return v == null ? def : Integer.parseInt(v);
    }

    public float getFloatItemDef(String name, int occurrence, float def) {
        String v = get(name, occurrence);
        return v == null ? def : Float.parseFloat(v);
    }

    public double getDoubleItemDef(String name, int occurrence, double def) {
        String v = get(name, occurrence);
        return v == null ? def : Double.parseDouble(v);
    }

    public String getStringItemDef(String name, int occurrence, String def) {
        String v = get(name, occurrence);
        return v == null ? def : v;
    }
}

/*
 * Part of the admin server stand-in (see AdminServer): the admin records and the request layouts
 * TmaxService, EntityProxy and StatProxy use. Records live in a folder, one text file per record
 * class (Institution.txt, Tx.txt, EquKind.txt, ...), one record per line as tab-separated
 * name=value pairs named after the record's setters (\t, \n, \\ escaped); '#' starts a comment.
 * Replies carry the records as their own getBytes() writes them.
 */
package tmax.server;

import anylink.common.object.AnyLinkHeader;
import anylink.common.object.Common;
import anylink.common.object.Stics;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

class RecordStore {

    /** A service that ran and failed with a user return code (tpreturn TPFAIL). */
    static class Fail extends Exception {
        final int urcode;

        Fail(int urcode, String message) {
            super(message);
            this.urcode = urcode;
        }
    }

    static final int AMM_CANNOT_CONNECT = -1000, URL_DUP = -1001, DEPLOY_MAX_EXCEED = -1002;

    /**
     * Queries: request id (ALDBSVC, AMMSTATUS) or service name, record class (Parent/Child: the
     * first parent, then count and children), then the keys in request order as field:width, width
     * a byte count, S (server-name field) or i (int). An empty key or int 0 matches any record;
     * field> and field< bound a range; '-' is skipped; '@' is a node that must be in Node.txt
     * (else the node's AMM cannot be reached, -1000).
     */
    private static final String[] QUERIES = {
        "1 Node nodename:33", "2 Mapper containername:33", "3 Gateway nodename:33 gwname:S", "4 Line symbname:S",
        "5 GroupLine inst_code:5 appl_code:5", "6 Property props_name:129", "8 CustomLogField instCode:5 applCode:5",
        "9 Institution inst_code:5", "10 Application appl_code:5", "11 BatchApplication appl_code:5",
        "12 Group inst_code:5 appl_code:5", "13 Kind appl_code:5 rep_kind_code:9", "14 KindMap appl_code:5 kind_code:9",
        "15 Tx appl_code:5 rep_kind_code:9 tx_code:33", "16 TxProtocol appl_code:5",
        "17 TxFlow inst_code:5 appl_code:5 proc_date:9", "18 TxMap/TxMapField class_name:257",
        "19 Message/MessageField class_name:257 version_no:i",
        "20 Schedule inst_code:5 appl_code:5 sched_type:i op_type:i",
        "21 ScheduleStatus inst_code:5 appl_code:5 sched_type:i op_type:i strt_date>:9 strt_date<:9",
        "22 BatchFile inst_code:5 appl_code:5 file_code:25",
        "23 BatchStatus inst_code:5 appl_code:5 sr_flag:i strt_date>:9 strt_date<:9", "24 ResponseCode appl_code:5",
        "25 Code code_name:33", "26 TxParameter appl_code:5 rep_kind_code:9 tx_code:33",
        "27 ReasonCode appl_code:5 int_err_code:4",
        "28 URL url:129 url_type:i nodename:33 gwname:S inst_code:5 appl_code:5",
        "29 InstitutionMap appl_code:5 msg_inst_code:5", "33 BatchTx appl_code:5 rep_kind_code:9 tx_code:33",
        "34 MessageResource class_name:257", "35 - file_name:257", "39 URL inst_code:5 appl_code:5",
        "512 ComponentStatus @:33", "513 LineStatus @:33 gwname:S", "514 ComponentStatus @:33",
        "515 JMapperStatus -:33", "516 URLStatus @:33 gwname:S", "518 HostLinkGateway @:33", "519 HostLinkLU @:33",
        "800 User user_id:29", "801 ChangeLog proc_date>:9 proc_date<:9 user_id:29 tbl_name:129 pk_list:257",
        "802 MessageNo inst_code:5 appl_code:5", "803 SkipNo proc_date:9 inst_code:5 appl_code:5",
        "804 AnyLinkServerConfig", "805 Code", "806 BatchRepFile inst_code:5 appl_code:5 rep_file:25",
        "806 XsdName appl_code:5 rep_kind_code:9 tx_code:33", "807 UserRole role_id:i", "808 BaseTx tx_id:5",
        "809 CompTx tx_id:13", "810 SimpTx tx_id:13", "811 CompTx/TxCall tx_id:13",
        "813 Kind$EquKind appl_code:5 rep_kind_code:9",
        "814 UserLog user_id:29 action_type:i proc_date>:9 proc_date<:9",
        "815 PauseInfo inst_code:5 appl_code:5 rep_kind_code:9 tx_code:33 seq_no:i",
        "STICSDBSVC Stics -:i proc_date:9 proc_hour:3 inst_code:5 appl_code:5 rep_kind_code:9 tx_code:33",
    };

    /** ALDEPLOY/ALDEPLOYDELT: id, record class, the fields naming one record (none: always a new one). */
    private static final String[] DEPLOYS = {
        "41 Node nodename", "42 Mapper containername", "43 Gateway nodename gwname", "44 Line symbname",
        "45 GroupLine inst_code appl_code symbname", "46 Property props_name",
        "48 CustomLogField instCode applCode extType fieldName", "49 Institution inst_code", "50 Application appl_code",
        "51 BatchApplication appl_code", "52 Group inst_code appl_code", "53 Kind appl_code rep_kind_code",
        "54 KindMap appl_code kind_code", "55 Tx appl_code rep_kind_code tx_code",
        "56 TxProtocol appl_code cur_state next_state", "57 TxFlow inst_code appl_code proc_date proc_mtime",
        "58 TxMap class_name", "59 Message class_name version_no",
        "60 Schedule inst_code appl_code seqno sched_type op_type",
        "61 ScheduleStatus inst_code appl_code seqno sched_type op_type strt_date strt_time svg_no",
        "62 BatchFile inst_code appl_code file_code", "63 BatchStatus inst_code appl_code sr_flag strt_date strt_time",
        "64 ResponseCode appl_code res_code", "66 TxParameter appl_code rep_kind_code tx_code",
        "71 ReasonCode appl_code int_err_code", "72 URL url url_type nodename gwname inst_code appl_code",
        "73 InstitutionMap appl_code msg_inst_code", "75 BatchTx appl_code rep_kind_code tx_code", "77 User user_id",
        "78 BatchRepFile inst_code appl_code rep_file file_code", "87 Kind$EquKind appl_code rep_kind_code req_kind_code",
        "88 UserLog",
    };

    private final File folder;

    private final Map<String, List<Object>> records = new HashMap<>();

    RecordStore(File folder) {
        this.folder = folder;
    }

    /** ALDBSVC, AMMSTATUS, STICSDBSVC: the request header, then count and records. */
    synchronized byte[] query(String service, byte[] req) throws Exception {
        byte[] body = Arrays.copyOfRange(req, AnyLinkHeader.PREPARED_SIZE, req.length);
        String[] spec = spec(QUERIES, "STICSDBSVC".equals(service) ? service : String.valueOf(readInt(req, 12)), body.length);
        List<String[]> keys = new ArrayList<>();
        for (int i = 2, off = 0; i < spec.length && off < body.length; i++) {
            String name = spec[i].substring(0, spec[i].indexOf(':')), w = spec[i].substring(name.length() + 1);
            int len = w.equals("i") ? 4 : w.equals("S") ? Common.LEN_SERVER_NAME + 1 : Integer.parseInt(w);
            String value = w.equals("i") ? String.valueOf(readInt(body, off)).replaceAll("^0$", "")
                    : new String(body, off, Math.min(len, body.length - off)).trim();
            off += len;
            if (name.equals("@") && select("Node", List.<String[]>of(new String[] { "nodename", value })).isEmpty()) {
                throw new Fail(AMM_CANNOT_CONNECT, "no AMM for node [" + value + "]");
            }
            keys.add(new String[] { name, value });
        }
        ByteArrayOutputStream bout = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bout);
        out.write(req, 0, AnyLinkHeader.PREPARED_SIZE);
        String[] classes = spec[1].split("/");
        if (classes[0].equals("-")) { // 35: a file of <folder>/files, after its 256-byte name
            out.write(Common.strToBytes(keys.get(0)[1], 256, true));
            out.write(Files.readAllBytes(new File(new File(folder, "files"), new File(keys.get(0)[1]).getName()).toPath()));
            return bout.toByteArray();
        }
        List<Object> found = select(classes[0], keys);
        if (spec[0].equals("805")) { // code names, 33 bytes each
            Set<String> names = new LinkedHashSet<>();
            for (Object code : found) names.add(get(code, "code_name"));
            out.writeInt(names.size());
            for (String name : names) out.write(Common.strToBytes(name, 33, true));
            return bout.toByteArray();
        }
        if (classes.length == 2) {
            out.write(bytes(found.isEmpty() ? newRecord(type(classes[0])) : found.get(0)));
            found = select(classes[1], keys);
        }
        out.writeInt(found.size());
        for (Object rec : found) out.write(bytes(rec));
        return bout.toByteArray();
    }

    /**
     * ALDEPLOY (add or replace) and ALDEPLOYDELT: applies the records and returns count + records;
     * a Message (59) as the engine reads it: the record, on a delete then count + its MessageFields.
     */
    synchronized byte[] deploy(byte[] req, boolean add) throws Exception {
        int id = readInt(req, 12);
        String[] spec = spec(DEPLOYS, String.valueOf(id), -1);
        String[] names = Arrays.copyOfRange(spec, 2, spec.length);
        Class<?> type = type(spec[1]);
        int len = bytes(newRecord(type)).length;
        List<Object> list = new ArrayList<>(load(type));
        DataInputStream in = new DataInputStream(new ByteArrayInputStream(req, AnyLinkHeader.PREPARED_SIZE, req.length - AnyLinkHeader.PREPARED_SIZE));
        Object rec = null;
        for (int n = in.readInt(); n > 0; n--) {
            byte[] b = new byte[len];
            in.readFully(b);
            rec = newRecord(type);
            type.getMethod("setBytes", byte[].class).invoke(rec, (Object) b);
            Object old = null;
            for (Object r : list) if (names.length > 0 && same(r, rec, names)) old = r;
            if (!add) {
                list.remove(old);
            } else if (old != null && id == 72) {
                throw new Fail(URL_DUP, "URL [" + get(rec, "url") + "] is already set");
            } else if (old != null) {
                list.set(list.indexOf(old), rec);
            } else {
                list.add(rec);
                String max = property("MAX_SIZE_" + type.getSimpleName().toUpperCase());
                if (max != null && list.size() > Integer.parseInt(max)) {
                    throw new Fail(DEPLOY_MAX_EXCEED, type.getSimpleName() + " records exceed " + max);
                }
            }
        }
        records.put(type.getSimpleName(), list);
        save(type);
        if (id != 59) return Arrays.copyOfRange(req, AnyLinkHeader.PREPARED_SIZE, req.length);
        ByteArrayOutputStream bout = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bout);
        out.write(bytes(rec));
        if (!add) {
            List<Object> fields = select("MessageField", List.of(new String[] { "class_name", get(rec, "class_name") },
                    new String[] { "version_no", get(rec, "version_no") }));
            out.writeInt(fields.size());
            for (Object f : fields) out.write(bytes(f));
        }
        return bout.toByteArray();
    }

    /**
     * STICSSEL (StatProxy): header fields select the Stics records; log_id holds from_date
     * (+ to_date). Reply: count, then per row a 65-byte header and success, fail, sum, avg_time.
     */
    synchronized byte[] statistics(byte[] req) throws Exception {
        AnyLinkHeader h = new AnyLinkHeader(req);
        int type = h.getMsgtype();
        String dates = h.getLog_id() == null ? "" : h.getLog_id().trim();
        String from = type <= 4 ? dates : dates.substring(0, dates.length() / 2), to = dates.substring(from.length());
        Map<String, long[]> rows = new TreeMap<>();
        for (Object o : load(Stics.class)) {
            Stics s = (Stics) o;
            String d = s.getProc_date();
            if (!any(h.getInst_code(), s.getInst_code()) || !any(h.getAppl_code(), s.getAppl_code())
                    || !any(h.getKind_code(), s.getRep_kind_code()) || !any(h.getTx_code(), s.getTx_code())
                    || (type <= 4 ? !d.startsWith(from)
                    : d.compareTo(from) < 0 || d.substring(0, Math.min(d.length(), to.length())).compareTo(to) > 0)) {
                continue;
            }
            String row = type == 1 ? s.getProc_hour()
                    : type == 2 ? String.valueOf(LocalDate.parse(d, DateTimeFormatter.BASIC_ISO_DATE).getDayOfWeek().getValue())
                    : type == 3 ? d.substring(6, 8) : type == 4 ? d.substring(4, 6) : type == 5 ? d.substring(0, 4)
                    : type == 11 ? s.getInst_code() : type == 12 ? s.getAppl_code() : type == 13 ? s.getRep_kind_code()
                    : s.getTx_code();
            long[] r = rows.computeIfAbsent(row, k -> new long[3]);
            r[s.getErr_code() == 0 ? 0 : 1] += s.getLog_count();
            if (s.getErr_code() == 0) r[2] += (long) s.getLog_count() * s.getTx_time(); // tx_time: the row's average
        }
        ByteArrayOutputStream bout = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bout);
        out.writeInt(rows.size());
        for (Map.Entry<String, long[]> e : rows.entrySet()) {
            long[] r = e.getValue();
            out.write(Common.strToBytes(e.getKey(), 65, true));
            out.writeInt((int) r[0]);
            out.writeInt((int) r[1]);
            out.writeInt((int) (r[0] + r[1]));
            out.writeInt(r[0] > 0 ? (int) (r[2] / r[0]) : 0);
        }
        return bout.toByteArray();
    }

    private static boolean any(String key, String value) {
        return key == null || key.trim().isEmpty() || key.trim().equals(value);
    }

    private static String[] spec(String[] table, String id, int bodyLength) {
        String[] first = null;
        for (String line : table) {
            String[] t = line.split(" ");
            if (!t[0].equals(id)) continue;
            int width = 0;
            for (int i = 2; i < t.length && bodyLength >= 0; i++) {
                String w = t[i].substring(t[i].indexOf(':') + 1);
                width += w.equals("i") ? 4 : w.equals("S") ? Common.LEN_SERVER_NAME + 1 : Integer.parseInt(w);
            }
            if (first == null || width == bodyLength) first = t; // 806 is told apart by its length
            if (width == bodyLength) break;
        }
        if (first == null) throw new IllegalArgumentException("no request id " + id);
        return first;
    }

    private List<Object> select(String className, List<String[]> keys) throws Exception {
        List<Object> found = new ArrayList<>();
        for (Object rec : load(type(className))) {
            boolean match = true;
            for (String[] k : keys) {
                String name = k[0], v = k[1];
                if (v.isEmpty() || name.equals("-") || name.equals("@")) continue;
                char op = name.charAt(name.length() - 1);
                String field = op == '>' || op == '<' ? name.substring(0, name.length() - 1) : name;
                Method getter = getter(rec.getClass(), field);
                if (getter == null) continue; // a key the child record does not carry
                String value = get(rec, field);
                match &= op == '>' ? value.compareTo(v) >= 0 : op == '<' ? value.compareTo(v) <= 0 : value.equals(v);
            }
            if (match) found.add(rec);
        }
        return found;
    }

    private static boolean same(Object a, Object b, String[] fields) throws Exception {
        for (String f : fields) if (!get(a, f).equals(get(b, f))) return false;
        return true;
    }

    private String property(String name) throws Exception {
        for (Object p : load(type("Property"))) if (get(p, "props_name").equals(name)) return get(p, "props_val");
        return null;
    }

    private static Class<?> type(String name) throws ClassNotFoundException {
        return Class.forName("anylink.common.object." + name);
    }

    private static Object newRecord(Class<?> type) throws Exception {
        try {
            return type.getConstructor().newInstance();
        } catch (NoSuchMethodException e) {
            return type.getConstructor(byte[].class).newInstance((Object) null);
        }
    }

    private static byte[] bytes(Object rec) throws Exception {
        return (byte[]) rec.getClass().getMethod("getBytes").invoke(rec);
    }

    private static String get(Object rec, String field) throws Exception {
        Object v = getter(rec.getClass(), field).invoke(rec);
        return v == null ? "" : String.valueOf(v).trim();
    }

    private static Method getter(Class<?> type, String field) {
        for (Method m : type.getMethods()) {
            String n = m.getName();
            if (m.getParameterCount() == 0 && (n.equalsIgnoreCase("get" + field) || n.equalsIgnoreCase("is" + field))) return m;
        }
        return null;
    }

    private static Method setter(Class<?> type, String field) {
        for (Method m : type.getMethods()) {
            if (m.getName().equalsIgnoreCase("set" + field) && m.getParameterCount() == 1
                    && (m.getParameterTypes()[0].isPrimitive() || m.getParameterTypes()[0] == String.class)) return m;
        }
        return null;
    }

    private List<Object> load(Class<?> type) throws Exception {
        List<Object> list = records.get(type.getSimpleName());
        if (list != null) return list;
        list = new ArrayList<>();
        File file = new File(folder, type.getSimpleName() + ".txt");
        if (file.exists()) {
            for (String line : Files.readAllLines(file.toPath(), StandardCharsets.UTF_8)) {
                if (line.trim().isEmpty() || line.startsWith("#")) continue;
                Object rec = newRecord(type);
                for (String pair : line.split("\t")) {
                    String name = pair.substring(0, pair.indexOf('=')).trim();
                    Method set = setter(type, name);
                    if (set == null) throw new IOException(file + ": no setter for " + name);
                    String v = unescape(pair.substring(pair.indexOf('=') + 1));
                    Class<?> p = set.getParameterTypes()[0];
                    set.invoke(rec, p == String.class ? v : p == int.class ? Integer.valueOf(v) : p == long.class ? Long.valueOf(v)
                            : p == short.class ? Short.valueOf(v) : p == boolean.class ? Boolean.valueOf(v) : Double.valueOf(v));
                }
                list.add(rec);
            }
        }
        records.put(type.getSimpleName(), list);
        return list;
    }

    private void save(Class<?> type) throws Exception {
        StringBuilder text = new StringBuilder();
        for (Object rec : load(type)) {
            StringBuilder line = new StringBuilder();
            for (Class<?> c = type; c != Object.class; c = c.getSuperclass()) {
                for (Field f : c.getDeclaredFields()) {
                    if (Modifier.isStatic(f.getModifiers()) || setter(type, f.getName()) == null || getter(type, f.getName()) == null) continue;
                    Object v = getter(type, f.getName()).invoke(rec);
                    if (v == null || v.equals("") || Boolean.FALSE.equals(v) || v instanceof Number && ((Number) v).doubleValue() == 0) continue;
                    line.append(line.length() == 0 ? "" : "\t").append(f.getName()).append('=').append(escape(String.valueOf(v)));
                }
            }
            text.append(line).append('\n');
        }
        folder.mkdirs();
        Files.write(new File(folder, type.getSimpleName() + ".txt").toPath(), text.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static String escape(String s) {
        return s.replace("\\", "\\\\").replace("\t", "\\t").replace("\n", "\\n").replace("\r", "\\r");
    }

    private static String unescape(String s) {
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (c == '\\' && i + 1 < s.length()) {
                c = s.charAt(++i);
                c = c == 't' ? '\t' : c == 'n' ? '\n' : c == 'r' ? '\r' : c;
            }
            b.append(c);
        }
        return b.toString();
    }

    private static int readInt(byte[] b, int off) {
        return off + 4 > b.length ? 0 : (b[off] & 0xff) << 24 | (b[off + 1] & 0xff) << 16 | (b[off + 2] & 0xff) << 8 | (b[off + 3] & 0xff);
    }
}

/*
 * Part of the server stand-in (see AdminServer): the TP monitor's gateways that transactions reach
 * as services; no vendor class. AdminServer hands them every service it does not know.
 *   HTTP gateway (svc_type 11, anylink.engine.service.HttpGatewayService): a request is a gateway
 *     frame, the 96-byte header (big-endian ints: magic 9999 at 0, msgtype at 16, CLEN the body
 *     length at 32, SVCI_LEN metadata plus body at 84), the metadata fields (4 ASCII digits of
 *     length, an id byte, the data: H and X a header "Name<TAB>Value", M the method, R the URL;
 *     "0000" ends them) and the body. The body goes by HTTP to the URL with those headers; the reply
 *     frame (msgtype 1401) carries O the status code, A the status message, H each reply header and
 *     Content-Length, then the reply body. An unreachable URL is answered with status 503.
 *   Host gateway (svc_type 5 LU6.2, 15 ECI): a request is the host header that names the service
 *     called (its first field, Common.LEN_SERVICE_NAME bytes), host tx id, program, user, password
 *     and 16 reserved bytes, then the commarea; the host program stands in as an echo of the commarea.
 * Any other request is answered with the bytes it was sent.
 */
package tmax.server;

import anylink.common.object.Common;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

class Gateways {

    static final int HTTP_MAGIC = 9999, HTTP_HEADER_SIZE = 96, OUT_RESPONSE = 1401;

    static byte[] answer(String service, byte[] req) throws IOException {
        if (req.length >= HTTP_HEADER_SIZE && readInt(req, 0) == HTTP_MAGIC) return http(req);
        int hostHeader = Common.LEN_SERVICE_NAME + 48;
        String named = new String(req, 0, Math.min(req.length, Common.LEN_SERVICE_NAME), StandardCharsets.ISO_8859_1);
        if (req.length >= hostHeader && named.replace('\0', ' ').trim().equals(service))
            return Arrays.copyOfRange(req, hostHeader, req.length);
        return req;
    }

    private static byte[] http(byte[] req) throws IOException {
        int bodyLength = readInt(req, 32), end = HTTP_HEADER_SIZE + readInt(req, 84) - bodyLength;
        String method = "POST", url = null;
        HttpURLConnection http = null;
        byte[] body = Arrays.copyOfRange(req, end, end + bodyLength);
        ByteArrayOutputStream meta = new ByteArrayOutputStream(), reply = new ByteArrayOutputStream();
        List<String[]> headers = new ArrayList<>();
        for (int at = HTTP_HEADER_SIZE; at + 4 <= end;) {
            int len = Integer.parseInt(new String(req, at, 4, StandardCharsets.ISO_8859_1));
            if (len == 0) break;
            String data = new String(req, at + 5, len, StandardCharsets.ISO_8859_1);
            switch (req[at + 4]) {
            case 'H':
            case 'X':
                headers.add(data.split("\t", 2));
                break;
            case 'M':
                method = data;
                break;
            case 'R':
                url = data;
                break;
            }
            at += 5 + len;
        }
        int status;
        String message;
        try {
            http = (HttpURLConnection) new URL(url).openConnection();
            http.setRequestMethod(method);
            for (String[] h : headers)
                if (h.length == 2 && !h[0].equalsIgnoreCase("Content-Length")) http.setRequestProperty(h[0], h[1]);
            http.setDoOutput(true);
            http.getOutputStream().write(body);
            status = http.getResponseCode();
            message = http.getResponseMessage();
            InputStream in = status < 400 ? http.getInputStream() : http.getErrorStream();
            body = in == null ? new byte[0] : in.readAllBytes();
        } catch (IOException | RuntimeException e) {
            status = 503;
            message = "Service Unavailable";
            body = String.valueOf(e).getBytes(StandardCharsets.ISO_8859_1);
            http = null;
        }
        field(meta, 'O', String.valueOf(status));
        field(meta, 'A', message == null ? "" : message);
        if (http != null) {
            for (Map.Entry<String, List<String>> h : http.getHeaderFields().entrySet()) {
                if (h.getKey() == null || h.getKey().equalsIgnoreCase("Content-Length")
                        || h.getKey().equalsIgnoreCase("Transfer-Encoding")) continue;
                for (String v : h.getValue()) field(meta, 'H', h.getKey() + "\t" + v);
            }
        } else {
            field(meta, 'H', "Content-Type\ttext/plain");
        }
        field(meta, 'H', "Content-Length\t" + body.length);
        meta.write("0000".getBytes(StandardCharsets.ISO_8859_1));
        byte[] header = new byte[HTTP_HEADER_SIZE];
        writeInt(header, 0, HTTP_MAGIC);
        writeInt(header, 16, OUT_RESPONSE);
        writeInt(header, 32, body.length);
        writeInt(header, 84, meta.size() + body.length);
        reply.write(header);
        meta.writeTo(reply);
        reply.write(body);
        return reply.toByteArray();
    }

    private static void field(ByteArrayOutputStream meta, char id, String data) throws IOException {
        byte[] b = data.getBytes(StandardCharsets.ISO_8859_1);
        meta.write(String.format("%04d", b.length).getBytes(StandardCharsets.ISO_8859_1));
        meta.write(id);
        meta.write(b);
    }

    private static int readInt(byte[] b, int off) throws IOException {
        return new DataInputStream(new ByteArrayInputStream(b, off, 4)).readInt();
    }

    private static void writeInt(byte[] b, int off, int v) {
        b[off] = (byte) (v >> 24);
        b[off + 1] = (byte) (v >> 16);
        b[off + 2] = (byte) (v >> 8);
        b[off + 3] = (byte) v;
    }
}

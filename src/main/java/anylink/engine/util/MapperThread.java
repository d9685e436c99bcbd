/*
 * Keeps a socket link from this container to a management server, announces the container's name
 * to it, and applies the frames it sends back. Each frame is a Tmax header and an AnyLink header,
 * followed by a document whose length comes from the Tmax size field. run reads frames and hands
 * each one to sendMapperThreadInfo, which answers info requests and pings and passes deploy
 * messages to DeployReflect. ConnectToAmmThread opens and reopens the socket, first the primary
 * address and then the backup, and checks every minute how long ago the last ping arrived. The two
 * threads share the socket, the streams and the isRunning and isConnected flags.
 */
package anylink.engine.util;

import anylink.common.base.Logger;
import anylink.common.exception.AnyLinkException;
import anylink.common.object.AnyLinkHeader;
import anylink.common.object.CacheEvent;
import anylink.common.object.CommonCache;
import anylink.common.object.TmaxHeader;
import anylink.common.util.AnyClassLoader;
import anylink.common.util.SystemUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;

import jeus.server.enginecontainer.EngineContainer;

/**
 * The constructor only reads settings; the connection is opened once start has run run on this
 * thread.
 */
public class MapperThread extends Thread {
    /**
     * Set by every constructor call, so it holds the most recently built instance; getSingletone
     * returns it.
     */
    public static MapperThread singletone = null;
    public boolean isRunning = true;
    public boolean isConnected = false;
    private boolean isBackupConnected = false;
    /**
     * Starts at Long.MAX_VALUE so the staleness check in ConnectToAmmThread cannot fire before a
     * first connect or ping sets a real time: now minus Long.MAX_VALUE is a large negative number,
     * never above the interval.
     */
    public long prevNotifyTime = Long.MAX_VALUE;
    InputStream in = null;
    OutputStream out = null;
    Socket socket = null;
    String hostAddr = null;
    int hostPort;
    String backupHostAddr = null;
    int backupHostPort;
    public static String mapper_name = null;
    /**
     * Seconds; ConnectToAmmThread multiplies it by 1000 and compares it with the time since the
     * last ping.
     */
    int PING_INTERVAL;
    /**
     * Created in run and used by writeToOut to reconnect, so writeToOut must not be called before
     * run has started.
     */
    ConnectToAmmThread connectThread;
    // tmax header followed by the 120-byte anylink header
    final int headerSize = TmaxHeader.PREPARED_SIZE + AnyLinkHeader.PREPARED_SIZE;

    public MapperThread() {
        singletone = this;

        hostAddr = SystemUtil.getALSERVER_IP("127.0.0.1");
        // The connection port is the configured server port plus 10; if the lookup yields 8811,
        // the socket opens to port 8821.
        hostPort = SystemUtil.getALSERVER_PORT("8811") + 10;

        backupHostAddr = System.getProperty("ALBACKUP_IP", "");
        // With no ALBACKUP_PORT set, the port is 0 + 10 = 10, but the backup is only tried when
        // ALBACKUP_IP is non-empty.
        backupHostPort = Integer.parseInt(System.getProperty("ALBACKUP_PORT", "0")) + 10;
        // A non-numeric value makes parseInt throw here, so the constructor fails.
        PING_INTERVAL = Integer.parseInt(System.getProperty("ALSERVER_PING_INTERVAL", "90"));
    }

    /**
     * Reads frames until cancel clears isRunning; it also stops when ConnectToAmmThread ends.
     */
    public void run() {
        isRunning = true;
        Logger.debug("MapperThread is running...");
        connectThread = new ConnectToAmmThread(this);

        // Connects synchronously on this thread before any read, so in is usually set on the first
        // loop pass; if both hosts fail, in stays null and the loop just sleeps.
        connectThread.connectToAMM();
        // The helper thread sends the container name first, which needs the socket opened just
        // above.
        connectThread.start();

        // sendBytes collects a header that arrives over several reads; receiveBytes is the buffer
        // each read fills.
        byte[] receiveBytes = new byte[headerSize];
        byte[] sendBytes = new byte[headerSize];

        while (isRunning) {
            try {
                // A null stream means the link is down; reconnecting is left to
                // ConnectToAmmThread, and this thread only sleeps between checks.
                if (in != null) {
                    int len = in.read(receiveBytes);
                    Logger.debug("received bytes length 0 = " + len);

                    // 1. received a whole header
                    if (len == headerSize) {
                        sendMapperThreadInfo(receiveBytes);
                    } else {
                        // 2. received part of a header
                        if (0 <= len && len < headerSize) {
                            // Position in sendBytes where the next read's bytes go.
                            int offset = 0;
                            while (isRunning) {
                                System.arraycopy(receiveBytes, 0, sendBytes, offset, len);
                                // Example with a header of H bytes: a first read of 50 bytes is
                                // copied to offset 0, offset becomes 50, and the next read asks
                                // for at most H - 50 bytes; once offset + len equals H, the
                                // collected header is processed.
                                if (offset + len == headerSize) {
                                    // 2.1. the collected bytes make a whole header
                                    sendMapperThreadInfo(sendBytes);
                                    break;
                                }
                                offset += len;
                                // A fresh buffer sized to the bytes still missing, so a read
                                // cannot take bytes that belong to the document body.
                                receiveBytes = new byte[headerSize - offset];

                                // get remaining bytes from socket
                                len = in.read(receiveBytes);
                                Logger.debug("received bytes length 1 = " + len);
                                // End of stream in the middle of a header drops the partial header
                                // and nulls the streams, so the outer loop falls back to sleeping.
                                if (len < 0) {
                                    // Socket Closed
                                    in.close();
                                    out.close();
                                    in = null;
                                    out = null;
                                    break;
                                }
                            }
                        } else {
                            // 3. socket closed ==> close streams
                            in.close();
                            out.close();
                            in = null;
                            out = null;
                        }
                    }
                } else {
                    // Waits between checks for a new stream; the delay is read from CommonCache on
                    // every pass (default 1000 ms), so a changed property applies on the next
                    // pass.
                    Thread.sleep(Integer.parseInt(CommonCache.getProperty("amm.reconnect.time", "1000")));
                }

            } catch (Throwable t) {
                // errors are ignored and reading goes on
            }
        }
        Logger.debug("previous MapperThread is out of running!!!");
    }

    /**
     * Takes one complete header, reads the document body it announces from the same stream, then
     * acts on the AnyLink message type and, for deploy messages, on the etc2 value as a flag.
     * Replies go out through writeToOut. Exceptions pass up to the caller: run ignores them, and
     * the drain in connectToAMM logs them.
     */
    private void sendMapperThreadInfo(byte[] receiveBytes) throws Throwable {
        Logger.debug("---------------------- SOCKET start ------------------------");
        byte[] tmaxHeaderStream = new byte[TmaxHeader.PREPARED_SIZE];
        byte[] anylinkHeaderStream = new byte[AnyLinkHeader.PREPARED_SIZE];

        System.arraycopy(receiveBytes, 0, tmaxHeaderStream, 0, TmaxHeader.PREPARED_SIZE);
        TmaxHeader tmaxHeader = new TmaxHeader(tmaxHeaderStream);
        System.arraycopy(receiveBytes, TmaxHeader.PREPARED_SIZE, anylinkHeaderStream, 0, AnyLinkHeader.PREPARED_SIZE);
        AnyLinkHeader anylinkHeader = new AnyLinkHeader(anylinkHeaderStream);
        int msg_type = anylinkHeader.getMsgtype();
        int flags =  anylinkHeader.getEtc2();
        String resvd = anylinkHeader.getResvd();

        // The Tmax size counts the AnyLink header plus the document; a size of 620 with a 120-byte
        // AnyLink header leaves 500 document bytes to read.
        int documentStreamLength = tmaxHeader.getSize() - AnyLinkHeader.PREPARED_SIZE;

        if (documentStreamLength < 0) {
            // DS_BAD_ANKLINKHDR_ERROR(131)
            tmaxHeader.setFlag(131);
            throw new AnyLinkException(131, "anylink header stream is too short!!");
        }
        // the buffer grows with the bytes actually received
        int chunkSize = Math.min(documentStreamLength, 8192);
        ByteArrayOutputStream documentBuffer = new ByteArrayOutputStream(chunkSize);
        // Each read asks for at most 8192 bytes and never past the document end: 20000 bytes
        // arrive as reads of up to 8192, 8192 and 3616.
        byte[] tempStream = new byte[chunkSize];
        int offset = 0;
        while (offset < documentStreamLength && isRunning) {
            // get remaining bytes from socket
            int len = in.read(tempStream, 0, Math.min(tempStream.length, documentStreamLength - offset));
            Logger.debug("received bytes length = " + len);
            // End of stream in the middle of a body nulls the streams and returns without handling
            // the message.
            if (len < 0) {
                // Socket Closed
                in.close();
                out.close();
                in = null;
                out = null;
                return;
            }
            documentBuffer.write(tempStream, 0, len);
            offset += len;
        }
        // For a zero-length document the loop never runs and this is an empty array.
        byte[] documentStream = documentBuffer.toByteArray();

        if (Logger.isDebugEnabled()) {
            Logger.debug("received message(msg_type=" + anylinkHeader.getMsgtype() + ") in container(" + mapper_name + ") from SOCKET(" + socket.getInetAddress().getHostAddress() + ":" + socket.getPort() + ")");
        }

        // Type 515 is answered with MapperRuntimeInfo.getAllBytes as the document, after an echo
        // of the received AnyLink header.
        if (msg_type == 515) {
            byte[] replyDocumentStream = MapperRuntimeInfo.getAllBytes();

            // The new size field covers the echoed header plus the reply; a 1000-byte reply gives
            // a size of 1120.
            byte[] thBytes = tmaxHeader.getBytes(tmaxHeader.getMsgType(), AnyLinkHeader.PREPARED_SIZE + replyDocumentStream.length, 0);
            byte[] bytes = new byte[thBytes.length + anylinkHeaderStream.length + replyDocumentStream.length];
            System.arraycopy(thBytes, 0, bytes, 0, thBytes.length);
            System.arraycopy(anylinkHeaderStream, 0, bytes, thBytes.length, anylinkHeaderStream.length);
            System.arraycopy(replyDocumentStream, 0, bytes, thBytes.length + anylinkHeaderStream.length, replyDocumentStream.length);

            writeToOut(bytes);

            Logger.info("sent thread info(size=" + MapperRuntimeInfo.threadHashtable.size() + ") of container(" + mapper_name + ") to SOCKET(" + socket.getInetAddress().getHostAddress() + ":" + socket.getPort() + ")");

        } else if (msg_type == 430) {

            // Type 430 records the ping time that ConnectToAmmThread checks, then replies with the
            // Tmax message type plus 1000 and no body.
            prevNotifyTime = System.currentTimeMillis();
            // send ack message
            writeToOut(tmaxHeader.getBytes(tmaxHeader.getMsgType() + 1000, 0, 0));

            if (Logger.isDebugEnabled()) {
                Logger.debug("sent ping response of container(" + mapper_name + ") to SOCKET(" + socket.getInetAddress().getHostAddress() + ":" + socket.getPort() + ")");
            }

        } else if (msg_type >= 40 && msg_type <= 83) {
            // * Deploy
            Logger.debug("*******************************************");
            Logger.debug("* START : reflecting deploy message...");
            // Only etc2 values 1, 2 and 3 are accepted for types 40 to 83; any other value throws
            // error 111 with both numbers in the message.
            if (flags == 1) {
                // * Cache Deploy ADD
                switch (msg_type) {
                    // Type 46 also fires PROPERTY_UPDATED after the change, so cache listeners see
                    // the new properties.
                    case 46:
                        DeployReflect.deployAddProperty(documentStream);
                        CommonCache.fireEvent(CacheEvent.PROPERTY_UPDATED);
                        break;
                    case 48:
                        DeployReflect.deployAddCustomLogField(documentStream);
                        break;
                    case 49:
                        DeployReflect.deployAddInstitution(documentStream);
                        break;
                    case 50:
                        DeployReflect.deployAddApplication(documentStream);
                        break;
                    case 52:
                        DeployReflect.deployAddGroup(documentStream);
                        break;
                    case 53:
                        DeployReflect.deployAddKind(documentStream);
                        break;
                    case 54:
                        DeployReflect.deployAddKindMap(documentStream);
                        break;
                    case 55:
                        DeployReflect.deployAddTx(documentStream);
                        break;
                    case 56:
                        DeployReflect.deployAddTxProtocol(documentStream);
                        break;
                    case 58:
                        DeployReflect.deployAddTxMapField(documentStream, false);
                        break;
                    case 59:
                        DeployReflect.deployAddMsgField(this, tmaxHeader, documentStream, false, anylinkHeader);
                        break;
                    case 62:
                        DeployReflect.deployAddBatchFile(documentStream);
                        break;
                    case 64:
                        DeployReflect.deployAddResponseCode(documentStream);
                        break;
                    case 65:
                        DeployReflect.deployAddCode(documentStream);
                        break;
                    case 66:
                        DeployReflect.deployAddTxParameter(documentStream);
                        break;
                    case 67:
                        // Types 67, 68 and 69 all go to the same file call and pass the resvd
                        // header field along with the document.
                        DeployReflect.deployAddFile(documentStream, resvd);
                        break;
                    case 68:
                        DeployReflect.deployAddFile(documentStream, resvd);
                        break;
                    case 69:
                        DeployReflect.deployAddFile(documentStream, resvd);
                        break;
                    case 70:
                        // Type 70 changes nothing in the add branch; only the update branch calls
                        // a method for it.
                        Logger.warn("TxMap should be added with its fields together!!!");
                        break;
                    case 71:
                        DeployReflect.deployAddReasonCode(documentStream);
                        break;
                    case 72:
                        DeployReflect.deployAddURL(documentStream);
                        break;
                    case 76:
                        // not in used
                        break;
                    // Types in the 40 to 83 range without a case here, such as 40 or 47, reach
                    // default and throw error 111.
                    case 80:
                        DeployReflect.deployAddBaseTx(documentStream);
                        break;
                    case 81:
                        DeployReflect.deployAddCompTx(documentStream);
                        break;
                    case 82:
                        DeployReflect.deployAddSimpTx(documentStream);
                        break;
                    case 83:
                        DeployReflect.deployAddTxCall(documentStream);
                        break;
                    default:
                        // BAD MESSAGE TYPE ERROR(111)
                        throw new AnyLinkException(111, "invalid message type=" + anylinkHeader.getMsgtype());
                }
            } else if (flags == 2) {
                // * Cache Deploy Update
                switch (msg_type) {
                    // Type 49 has a case in the add branch only, so an update or delete of 49
                    // throws error 111.
                    case 46:
                        DeployReflect.deployUpdateProperty(documentStream);
                        CommonCache.fireEvent(CacheEvent.PROPERTY_UPDATED);
                        break;
                    case 48:
                        DeployReflect.deployUpdateCustomLogField(documentStream);
                        break;
                    case 50:
                        DeployReflect.deployUpdateApplication(documentStream);
                        break;
                    case 52:
                        DeployReflect.deployUpdateGroup(documentStream);
                        break;
                    case 53:
                        DeployReflect.deployUpdateKind(documentStream);
                        break;
                    case 54:
                        DeployReflect.deployUpdateKindMap(documentStream);
                        break;
                    case 55:
                        DeployReflect.deployUpdateTx(documentStream);
                        break;
                    case 56:
                        DeployReflect.deployUpdateTxProtocol(documentStream);
                        break;
                    case 58:
                        DeployReflect.deployUpdateTxMapField(documentStream, false);
                        break;
                    case 59:
                        DeployReflect.deployUpdateMsgField(this, anylinkHeader, tmaxHeader, documentStream);
                        break;
                    case 62:
                        DeployReflect.deployUpdateBatchFile(documentStream);
                        break;
                    case 64:
                        DeployReflect.deployUpdateResponseCode(documentStream);
                        break;
                    case 65:
                        DeployReflect.deployUpdateCode(documentStream);
                        break;
                    case 66:
                        DeployReflect.deployUpdateTxParameter(documentStream);
                        break;
                    case 67:
                        // On update and delete, file changes also mark AnyClassLoader.classPath as
                        // modified; the add branch does not.
                        DeployReflect.deployUpdateFile(documentStream, resvd);
                        AnyClassLoader.setModified(AnyClassLoader.classPath, true);
                        break;
                    case 68:
                        DeployReflect.deployUpdateFile(documentStream, resvd);
                        AnyClassLoader.setModified(AnyClassLoader.classPath, true);
                        break;
                    case 69:
                        DeployReflect.deployUpdateFile(documentStream, resvd);
                        AnyClassLoader.setModified(AnyClassLoader.classPath, true);
                        break;
                    case 70:
                        DeployReflect.deployUpdateTxMap(documentStream);
                        break;
                    case 71:
                        DeployReflect.deployUpdateReasonCode(documentStream);
                        break;
                    case 72:
                        DeployReflect.deployUpdateURL(documentStream);
                        break;
                    case 76:
                        // not in used
                        break;
                    // In the update branch, types 80 to 83 call the same deployAdd methods as the
                    // add branch.
                    case 80:
                        DeployReflect.deployAddBaseTx(documentStream);
                        break;
                    case 81:
                        DeployReflect.deployAddCompTx(documentStream);
                        break;
                    case 82:
                        DeployReflect.deployAddSimpTx(documentStream);
                        break;
                    case 83:
                        DeployReflect.deployAddTxCall(documentStream);
                        break;
                    default:
                        // BAD MESSAGE TYPE ERROR(111)
                        throw new AnyLinkException(111, "invalid message type=" + anylinkHeader.getMsgtype());
                }
            } else if (flags == 3) {
                // * Cache Deploy Delete
                switch (msg_type) {
                    // Type 46 fires PROPERTY_UPDATED again after a delete, as it does after an add
                    // or update.
                    case 46:
                        DeployReflect.deployDeleteProperty(documentStream);
                        CommonCache.fireEvent(CacheEvent.PROPERTY_UPDATED);
                        break;
                    case 48:
                        DeployReflect.deployDeleteCustomLogField(documentStream);
                        break;
                    case 50:
                        DeployReflect.deployDeleteApplication(documentStream);
                        break;
                    case 52:
                        DeployReflect.deployDeleteGroup(documentStream);
                        break;
                    case 53:
                        DeployReflect.deployDeleteKind(documentStream);
                        break;
                    case 54:
                        DeployReflect.deployDeleteKindMap(documentStream);
                        break;
                    case 55:
                        DeployReflect.deployDeleteTx(documentStream);
                        break;
                    case 56:
                        DeployReflect.deployDeleteTxProtocol(documentStream);
                        break;
                    case 58:
                        DeployReflect.deployDeleteTxMapField(documentStream);
                        break;
                    case 59:
                        DeployReflect.deployDeleteMsgField(documentStream);
                        break;
                    case 62:
                        DeployReflect.deployDeleteBatchFile(documentStream);
                        break;
                    case 64:
                        DeployReflect.deployDeleteResponseCode(documentStream);
                        break;
                    case 65:
                        DeployReflect.deployDeleteCode(documentStream);
                        break;
                    case 66:
                        DeployReflect.deployDeleteTxParameter(documentStream);
                        break;
                    case 67:
                        DeployReflect.deployDeleteFile(documentStream, resvd);
                        AnyClassLoader.setModified(AnyClassLoader.classPath, true);
                        break;
                    case 68:
                        DeployReflect.deployDeleteFile(documentStream, resvd);
                        AnyClassLoader.setModified(AnyClassLoader.classPath, true);
                        break;
                    case 69:
                        DeployReflect.deployDeleteFile(documentStream, resvd);
                        AnyClassLoader.setModified(AnyClassLoader.classPath, true);
                        break;
                    case 70:
                        Logger.warn("TxMap should be deleted with its fields together!!!");
                        break;
                    case 71:
                        DeployReflect.deployDeleteReasonCode(documentStream);
                        break;
                    case 72:
                        DeployReflect.deployDeleteURL(documentStream);
                        break;
                    case 76:
                        // not in used
                        break;
                    case 80:
                        DeployReflect.deployDeleteBaseTx(documentStream);
                        break;
                    case 81:
                        DeployReflect.deployDeleteCompTx(documentStream);
                        break;
                    case 82:
                        DeployReflect.deployDeleteSimpTx(documentStream);
                        break;
                    case 83:
                        DeployReflect.deployDeleteTxCall(documentStream);
                        break;
                    default:
                        // BAD MESSAGE TYPE ERROR(111)
                        throw new AnyLinkException(111, "invalid message type=" + anylinkHeader.getMsgtype());
                }
            } else {
                // BAD MESSAGE TYPE ERROR(111)
                throw new AnyLinkException(111, "invalid msg_type or flags!! MSG(" + msg_type + ") FLAGS(" + flags + ")");
            }
            // The deployed-message line is written at info level, but only when debug logging is
            // on.
            if (Logger.isDebugEnabled()) {
                Logger.info("MSG(" + msg_type + ") FLAGS(" + flags + ") is deployed!");
            }
            anylinkHeaderStream = null;
            Logger.debug("* END : reflect deploy message");
            Logger.debug("*******************************************");

        } else if (msg_type == 107 || msg_type == 108) {
            // Types 105 to 108 apply their update directly, with no check of etc2 and no reply.
            DeployReflect.deployUpdateTxParameter(documentStream);
        } else if (msg_type == 105 || msg_type == 106) {
            DeployReflect.deployUpdateGroup(documentStream);
        } else {
            // received unknown message type: reply with msg type + 2000
            if (anylinkHeader.getMsgtype() != 100) {
                // Type 100 is the type sendContainerName sends, so a frame of that type gets no
                // reply.
                writeToOut(tmaxHeader.getBytes(tmaxHeader.getMsgType() + 2000, 0, 0));
            }
        }

        Logger.debug("----------------------  SOCKET end  ------------------------");
    }

    /**
     * Builds a runtime entry keyed by the container name from fixed values, removing any earlier
     * entry for the key before putting the new one.
     */
    private void putInfo() {
        String key = getContainerName();
        String inst_code = "1111";
        String appl_code = "2222";
        String kind_code = "33333333";
        String tx_code = "222233333333";
        MapperRuntimeInfo values = new MapperRuntimeInfo(key, inst_code, appl_code, kind_code, tx_code, 1, "testService", "log_id");
        MapperRuntimeInfo.remove(key);
        MapperRuntimeInfo.put(key, values);
    }

    /**
     * Clearing the shared flag ends both this thread's loop and ConnectToAmmThread's loop, each
     * when it next checks the flag, so a read or sleep in progress finishes first.
     */
    public void cancel() {
        isRunning = false;
    }

    /**
     * Returns the cached mapper_name if it is set, otherwise asks the engine container; it does
     * not store the result, which sendContainerName does.
     */
    public static String getContainerName() {
        String container_name = mapper_name;
        // An exception from the container lookup is logged, and the method returns null when no
        // name is found.
        if (container_name == null) {
            try {
                EngineContainer container = EngineContainer.container;
                container_name = container.getContainerName();
            } catch (Exception e) {
                Logger.warn("container.getContainerName()", e);
            }

            if (null == container_name) {
                return null;
            }
        }

        if (Logger.isDebugEnabled()) {
            Logger.debug("container_name=" + container_name);
        }

        return container_name;
    }

    /**
     * Writes one whole frame, reconnecting first if the socket is already closed. On an
     * IOException it reconnects once and writes again; a second failure goes to the caller. Call
     * this only after connectToAMM has set socket, or socket.isClosed throws.
     */
    public void writeToOut(byte[] bytes) throws Exception {

        if (socket.isClosed()) {
            Logger.info("socket is closed, so recall connectToAMM");
            connectThread.connectToAMM();
        }

        // The retry after an IOException writes to the stream that connectToAMM has just replaced.
        try {
            out.write(bytes);
        } catch (IOException ioe) {
            Logger.info("out stream is broken, so recall connectToAMM (e - " + ioe.getMessage() + ")");
            connectThread.connectToAMM();
            // If the reconnect failed, out may still be the old broken stream, so this second
            // write throws to the caller.
            out.write(bytes);
        }

        out.flush();
        Logger.info("getInputStream for preventing no read process");
        socket.getInputStream();                 // just for preventing no read error
    }

    /**
     * Owns connecting and watching the link: it opens the socket, announces the container, and
     * every 60 seconds marks the link down when no ping has arrived within PING_INTERVAL.
     */
    private static class ConnectToAmmThread extends Thread {
        private final MapperThread mapper;

        public ConnectToAmmThread(MapperThread mapper) {
            this.mapper = mapper;
        }

        /**
         * Before opening a new socket, any frames still buffered on the old stream are read and
         * processed until end of stream, on the mapper's own thread only: elsewhere the mapper's
         * read loop owns the stream, and closing the old socket ends its read. Errors during this
         * draining are only logged, so the reconnect still proceeds.
         */
        private void connectToAMM() {
            try {
                if (mapper.in != null && Thread.currentThread() == mapper) {
                    byte[] receiveBytes = new byte[mapper.headerSize];

                    try {
                        Logger.debug("sendMapperThreadInfo in connectToAMM");
                        // Each full header read here goes through the same handling as in run; a
                        // partial header at end of stream ends the drain.
                        while (readHeader(receiveBytes) != -1) {

                            mapper.sendMapperThreadInfo(receiveBytes);
                        }
                        mapper.in.close();
                    } catch (Throwable t) {
                        Logger.debug("sendMapperThreadInfo in connectToAMM error", t);
                    }
                }

                // Only the output stream is closed before the new socket opens; the input stream
                // is closed only by the drain above.
                if (mapper.out != null) {
                    mapper.out.close();
                }
                Logger.debug("connectToAMM - " + mapper.hostAddr + ":" + mapper.hostPort);
                // Both the primary and the backup paths replace socket, in and out with the new
                // socket and its streams.
                mapper.socket = new Socket(mapper.hostAddr, mapper.hostPort);
                mapper.in = mapper.socket.getInputStream();
                mapper.out = mapper.socket.getOutputStream();

                Logger.info("Connected to amm SOCKET(" + mapper.socket.getInetAddress().getHostAddress() + ":" + mapper.socket.getPort() + ")");
                mapper.isConnected = true;
                mapper.isBackupConnected = false;
                mapper.prevNotifyTime = System.currentTimeMillis();

            } catch (Throwable t) {
                // Clearing in makes run sleep rather than read while the link is down.
                mapper.in = null;
                try {
                    // The backup is tried only if an address is set and this instance is not
                    // already on the backup. When either check fails, the flag is cleared, so the
                    // next failed primary attempt tries the backup again, and primary and backup
                    // take turns.
                    if (!mapper.backupHostAddr.equals("") && !mapper.isBackupConnected) {
                        Logger.fatal("Could not connect to amm SOCKET(" + mapper.hostAddr + ":" + mapper.hostPort + ")!!", t);

                        mapper.socket = new Socket(mapper.backupHostAddr, mapper.backupHostPort);
                        mapper.in = mapper.socket.getInputStream();
                        mapper.out = mapper.socket.getOutputStream();

                        Logger.info("Connected to BACKUP amm SOCKET(" + mapper.socket.getInetAddress().getHostAddress() + ":" + mapper.socket.getPort() + ")");
                        mapper.isConnected = true;
                        mapper.isBackupConnected = true;
                        mapper.prevNotifyTime = System.currentTimeMillis();
                    } else {
                        mapper.isBackupConnected = false;
                    }
                } catch (Throwable tt) {
                    Logger.fatal("Could not connect to BACKUP amm SOCKET(" + mapper.backupHostAddr + ":" + mapper.backupHostPort + ")!!", tt);
                    // With both hosts down the link is marked down, and the next watch cycle sends
                    // the name again, which leads to a new connect attempt.
                    mapper.isConnected = false;
                    mapper.isBackupConnected = false;
                }
            }
        }

        /**
         * Fills the whole buffer over as many reads as needed and returns its length. At end of
         * stream it returns -1 even when some bytes were read, so a partial header is never
         * processed. Example: reads of 40, 60 and 36 fill a 136-byte buffer and return 136.
         */
        private int readHeader(byte[] b) throws IOException {
            int off = 0;
            while (off < b.length) {
                int n = mapper.in.read(b, off, b.length - off);
                if (n < 0) {
                    return -1;
                }
                off += n;
            }
            return off;
        }

        /**
         * Announces this container to the server: a Tmax header with magic 9999 and message type
         * 101, then an AnyLink header of type 100 with etc set to 1 and the container name in
         * log_id. Any send failure marks the link down and throws error 452.
         */
        private boolean sendContainerName() throws AnyLinkException {
            TmaxHeader tmaxHeader = new TmaxHeader();
            tmaxHeader.setMagic(9999);

            AnyLinkHeader anylinkHeader = new AnyLinkHeader();
            anylinkHeader.setMsgtype(100);
            anylinkHeader.setMagic(AnyLinkHeader.ALINK_MAGIC_NUMBER);
            anylinkHeader.setEtc(1);

            // Caches the name in the static field so later log lines and replies can use it.
            MapperThread.mapper_name = MapperThread.getContainerName();
            anylinkHeader.setLog_id(MapperThread.mapper_name);

            try {
                // The size field is exactly the AnyLink header length, so the frame has no
                // document body.
                byte[] thBytes = tmaxHeader.getBytes(101, AnyLinkHeader.PREPARED_SIZE, 0);
                byte[] alhBytes = anylinkHeader.getBytes();

                byte[] bytes = new byte[thBytes.length + alhBytes.length];
                System.arraycopy(thBytes, 0, bytes, 0, thBytes.length);
                System.arraycopy(alhBytes, 0, bytes, thBytes.length, alhBytes.length);

                mapper.writeToOut(bytes);

                Logger.info("sent container(" + MapperThread.mapper_name + ") info to amm SOCKET(" + mapper.socket.getInetAddress().getHostAddress() + ":" + mapper.socket.getPort() + ")");
                return true;
            } catch (Throwable t) {
                Logger.fatal("can't send container(" + MapperThread.mapper_name + ") info to amm SOCKET(" + mapper.socket.getInetAddress().getHostAddress() + ":" + mapper.socket.getPort() + ") !!", t);
                // Marking the link down makes the next watch cycle try again.
                mapper.isConnected = false;
                throw new AnyLinkException(452, t);
            }
        }

        /**
         * Announces the container first and reconnects if that fails. It then loops every 60
         * seconds until isRunning is cleared, sending the name again whenever the link is marked
         * down. Any exception in a cycle, including one from the logging that reads socket
         * details, leads to a reconnect and, if that connects, to a new announcement.
         */
        public void run() {
            // Sets the shared flag again, which undoes a cancel made before this thread started.
            mapper.isRunning = true;
            Logger.debug("ConnectToAmmThread is running...");
            try {
                // The socket was opened by run before this thread started, so the first
                // announcement normally goes out on that connection.
                sendContainerName();
            } catch (Throwable t) {
                // conect to AMM
                connectToAMM();
            }
            while (mapper.isRunning) {
                try {
                    Thread.sleep(60000L);
                    long currentNotifyTime = System.currentTimeMillis();
                    // With the default 90-second interval, a ping older than 90000 ms marks the
                    // link down. Because the check runs only every 60 seconds, a silent link is
                    // noticed about 90 to 150 seconds after the last ping.
                    if (currentNotifyTime - mapper.prevNotifyTime > mapper.PING_INTERVAL * 1000) {
                        mapper.isConnected = false;
                    }
                    if (Logger.isDebugEnabled()) {
                        Logger.debug("SOCKET connection to AMM(" + mapper.socket.getInetAddress().getHostAddress() + ":" + mapper.socket.getPort() + ") = " + mapper.isConnected+"/(PING_INTERVAL="+mapper.PING_INTERVAL+")");
                    }

                    // Sending the name also reconnects through writeToOut when the socket is
                    // already closed.
                    if (!mapper.isConnected) {
                        sendContainerName();
                    }
                } catch (Throwable ts) {
                    // conect to AMM
                    connectToAMM();
                    // The name is sent again only after a successful reconnect; a failure here is
                    // ignored until the next cycle.
                    if (mapper.isConnected) {
                        try {
                            sendContainerName();
                        } catch (Throwable t) {
                            // nothing
                        }
                    }
                }
            }
            Logger.debug("previous ConnectToAmmThread is out of running!!!");
        }
    }

    /**
     * Returns null until a MapperThread has been constructed.
     */
    public static MapperThread getSingletone() {
        return singletone;
    }

    /**
     * Starts a mapper and keeps the main thread alive for 600000 ms (ten minutes).
     */
    public static void main(String[] args) {
        MapperThread thread = new MapperThread();
        thread.start();

        try {
            // The mapper thread is created without the daemon flag, so it keeps the JVM running
            // after main returns.
            Thread.sleep(600000);
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }
}

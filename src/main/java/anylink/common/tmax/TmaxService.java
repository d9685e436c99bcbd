/*
 * Turns configuration and monitoring operations into fixed-layout binary requests, sends them to
 * named services over a WebT connection pool, and decodes the binary replies into domain objects.
 * Most requests are framed by the base makeRequestBytes, which writes a header carrying the
 * request id and the logged-in user id. The many typed overloads only pack string and int keys
 * into fixed-width slots in front of that call. Record queries mostly go to ALDBSVC, deletes to
 * ALDEPLOYDELT, registrations to ALDEPLOY and runtime status to AMMSTATUS, and all of them end in
 * the two call methods that own connection handling and error mapping. init sets the pool name
 * every pooled call reads, so it must run before them; replies are read as header, record count,
 * then that many fixed-size records.
 */
package anylink.common.tmax;

import anylink.common.base.Logger;
import anylink.common.exception.AnyLinkException;
import anylink.common.object.AnyLinkHeader;
import anylink.common.object.AnyLinkServerConfig;
import anylink.common.object.Application;
import anylink.common.object.BaseTx;
import anylink.common.object.BatchApplication;
import anylink.common.object.BatchFile;
import anylink.common.object.BatchRepFile;
import anylink.common.object.BatchStatus;
import anylink.common.object.BatchTx;
import anylink.common.object.CacheArrayList;
import anylink.common.object.ChangeLog;
import anylink.common.object.Code;
import anylink.common.object.Common;
import anylink.common.object.CompTx;
import anylink.common.object.ComponentStatus;
import anylink.common.object.CustomLogField;
import anylink.common.object.Gateway;
import anylink.common.object.Group;
import anylink.common.object.GroupLine;
import anylink.common.object.HostLinkGateway;
import anylink.common.object.HostLinkLU;
import anylink.common.object.Institution;
import anylink.common.object.InstitutionMap;
import anylink.common.object.JMapperStatus;
import anylink.common.object.Kind;
import anylink.common.object.KindMap;
import anylink.common.object.Line;
import anylink.common.object.LineStatus;
import anylink.common.object.Mapper;
import anylink.common.object.Message;
import anylink.common.object.MessageField;
import anylink.common.object.MessageNo;
import anylink.common.object.MessageResource;
import anylink.common.object.Node;
import anylink.common.object.PauseInfo;
import anylink.common.object.Property;
import anylink.common.object.ReasonCode;
import anylink.common.object.ResponseCode;
import anylink.common.object.Schedule;
import anylink.common.object.ScheduleStatus;
import anylink.common.object.SimpTx;
import anylink.common.object.SkipNo;
import anylink.common.object.Stics;
import anylink.common.object.TmaxHeader;
import anylink.common.object.Tx;
import anylink.common.object.TxCall;
import anylink.common.object.TxFlow;
import anylink.common.object.TxMap;
import anylink.common.object.TxMapField;
import anylink.common.object.TxParameter;
import anylink.common.object.TxProtocol;
import anylink.common.object.URL;
import anylink.common.object.URLStatus;
import anylink.common.object.User;
import anylink.common.object.UserLog;
import anylink.common.object.UserRole;
import anylink.common.object.XsdName;
import anylink.common.util.ClassUtil;
import anylink.common.util.OrderedHashtable;
import anylink.common.util.SystemUtil;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

import tmax.webt.WebtBuffer;
import tmax.webt.WebtConnection;
import tmax.webt.WebtConnectionPool;
import tmax.webt.WebtException;
import tmax.webt.WebtRemoteService;

/**
 * Tmax Service Class
 * 
 */
public class TmaxService {

	/**
	 * Written into the 28-wide user id slot of every header built by the base makeRequestBytes.
	 * While it is null that slot is filled from a null string, so setLoginID must run before any
	 * request that should carry a user, and requests already built keep whatever id was current
	 * when they were framed.
	 */
	public static String LOGINED_USER_ID = null;

	/**
	 * Group name used by the no-argument init, and therefore the name of the default group that
	 * createDefaultWebtConnection creates when no configured group matches.
	 */
	public static final String POOL_NAME = "anylink";
	/**
	 * Service reached by call(byte[]) and by the pool-name overloads of callScheduleStatus and
	 * callBatchStatus, which together carry nearly all record queries in this class.
	 */
	public static final String DB_SVC = "ALDBSVC";
	/**
	 * Service reached through callADM; callRegisterUser and callRegisterUserLog send their records
	 * here.
	 */
	public static final String DEPLOY_SVC = "ALDEPLOY";
	/**
	 * Service reached through callDELT; every delete method in this class sends its request here
	 * and ignores the reply bytes.
	 */
	public static final String REMOVE_SVC = "ALDEPLOYDELT";
	public static final String SCHED_DEPLOY_SVC = "ALSCHDEP";
	/**
	 * Service reached through callAMMSTATUS by the component, line, URL, host-link, mapper and
	 * JMapper status queries.
	 */
	public static final String AMM_STATUS = "AMMSTATUS";

	/**
	 * Set only by init through setPoolName. Every pool-based call reads it, so a call made before
	 * init hands a null group name to WebtConnectionPool.
	 */
	static String poolName = null;
	/**
	 * Filled by the first getHostAddress call and never cleared, so later changes to the server ip
	 * setting are not picked up within the same process.
	 */
	static String hostAddress = null;
	/**
	 * When non-null, call(byte[]) sends queries through this connection instead of borrowing one
	 * from the pool. Nothing here returns it to a pool or closes it, so its lifetime belongs to
	 * whoever set it.
	 */
	static WebtConnection extConn = null;

	private static void setPoolName(String name) {
		poolName = name;
	}

	private static String getPoolName() {
		return poolName;
	}

	private static WebtConnection getExternalConnection() {
		return extConn;
	}

	/**
	 * Passing null restores pool routing for call(byte[]). The delete, register, statistics and
	 * status paths never look at this connection.
	 */
	public static void setExternalConnection(WebtConnection conn) {
		extConn = conn;
	}

	public static void setLoginID(String id) {
		LOGINED_USER_ID = id;
	}

	/**
	 * Convenience form that initialises against the POOL_NAME group.
	 */
	public static void init() {
		init(POOL_NAME);
	}

	public static String getHostAddress() {
		if (hostAddress != null) {
			return hostAddress;
		}

		String ip = SystemUtil.getALSERVER_IP();
		hostAddress = ((ip == null || "".equals(ip)) ? "127.0.0.1" : ip);

		return hostAddress;
	}

	/**
	 * Initialize framework
	 * 
	 * Load needed properties and information
	 */
	public static void init(String poolName) {
		// The pool name is recorded before anything else so createDefaultWebtConnection and every
		// later call see it; the primary and backup endpoints are then gathered for the case where
		// the pool has no usable group.
		setPoolName(poolName);

		String alserver_ip = getHostAddress();
		// The string 8811 is handed to SystemUtil as the fallback port when none is configured.
		int alserver_port = SystemUtil.getALSERVER_PORT("8811");
		String albackup_ip = System.getProperty("ALBACKUP_IP", "");
		// An unset ALBACKUP_PORT becomes 0; a non-numeric value makes Integer.parseInt throw
		// NumberFormatException, which init does not catch, so it escapes before any connection
		// work.
		int albackup_port = Integer.parseInt(System.getProperty("ALBACKUP_PORT", "0"));

		Logger.info("*************************************************************");
		Logger.info("WebtConnection group(" + poolName + ")");
		Logger.info("Connecting to Tmax [" + System.getProperty("ALSERVER_VERSION") + "]...");
		Logger.info("The length of LEN_XATMI_SERVICE_NAME = " + Common.LEN_XATMI_SERVICE_NAME);

		WebtConnection conn = null;
		// Probing the pool is best effort: any failure is only logged and leaves conn null, which
		// the finally block then treats as a missing group.
		try {
			conn = WebtConnectionPool.getConnection(poolName);
		} catch (Throwable t) {
			Logger.warn(t.getMessage());
		} finally {
			// A connection belonging to a different group counts as missing too, so a default
			// group named after poolName is created from the endpoints gathered above.
			if (conn == null || (!conn.getGroupName().equals(poolName))) {
				if (conn == null) {
					Logger.debug("conn is null;");
				} else {
					Logger.debug("conn Address: " + conn.getAddress() + " Port: " + conn.getPort());
				}
				Logger.debug("webt connection-pool(" + poolName + ") is not set on webt.properties");
				createDefaultWebtConnection(alserver_ip, alserver_port, albackup_ip, albackup_port);
			}

			// A borrowed connection is checked for liveness, logged and handed straight back, so
			// init leaves nothing checked out. This also happens when the group did not match and
			// a default group was just created.
			if (conn != null) {
				conn.isAlive();

				Logger.info("group=" + conn.getGroupName());
				Logger.info("address=" + conn.getAddress() + ", port=" + conn.getPort());

				Logger.info("backup address=" + conn.getBackupAddress() + ", backup port=" + conn.getBackupPort());

				WebtConnectionPool.putConnection(conn);
			}
		}
		Logger.info("*************************************************************");
	}

	private static void createDefaultWebtConnection(String alserver_ip, int alserver_port, String albackup_ip,
	        int albackup_port) {
		// An empty backup ip selects the createGroup form without a backup endpoint; any other
		// value uses the backup form even when the port is 0. Both forms pass the sizes 2, 10 and
		// 2, which the debug line reports as initial, max and increment.
		if ("".equals(albackup_ip)) {
			WebtConnectionPool.createGroup(getPoolName(), alserver_ip, alserver_port, 2, 10, 2);
		} else {
			WebtConnectionPool.createGroup(getPoolName(), alserver_ip, alserver_port, albackup_ip, albackup_port, 2, 10, 2);
		}

		Logger.info("Primary Tmax Server(" + alserver_ip + ":" + alserver_port + ")");
		Logger.info("Backup  Tmax Server(" + albackup_ip + ":" + albackup_port + ")");
		Logger.debug("default webt connection-pool(anylink) setting: initial=2, max=10, increment=2");
	}

	/**
	 * Delete records based on request_id
	 * 
	 * @param req_id
	 * @param count
	 * @param bytes
	 * @throws AnyLinkException
	 */
	public static void deleteObjects(int req_id, int count, byte[] bytes) throws AnyLinkException {
		// Generic delete for callers holding pre-serialised records. The count is written into the
		// request only when req_id falls in the counted ranges of the base makeRequestBytes, so
		// bytes must already contain exactly count records laid out as the server expects.
		callDELT(makeRequestBytes(req_id, count, bytes));
	}

	/**
	 * Same as the three-argument form with a count of 1.
	 */
	public static void deleteObjects(int req_id, byte[] bytes) throws AnyLinkException {
		callDELT(makeRequestBytes(req_id, 1, bytes));
	}

	/**
	 * Every typed delete follows this shape: null is rejected with IllegalArgumentException, then
	 * one serialised record goes to ALDEPLOYDELT under the type's own request id. Id 41 lies in
	 * the counted range, so the body is a 4-byte count of 1 followed by the node bytes.
	 */
	public static void deleteNode(Node node) throws AnyLinkException {
		if (node == null || node.equals("")) {
			throw new IllegalArgumentException();
		}

		callDELT(makeRequestBytes(41, 1, node.getBytes()));
	}

	public static void deleteMapper(Mapper mapper) throws AnyLinkException {
		if (mapper == null) {
			throw new IllegalArgumentException();
		}

		callDELT(makeRequestBytes(42, 1, mapper.getBytes()));
	}

	public static void deleteGateway(Gateway gw) throws AnyLinkException {
		if (gw == null || gw.equals("")) {
			throw new IllegalArgumentException();
		}

		callDELT(makeRequestBytes(43, 1, gw.getBytes()));
	}

	public static void deleteLine(Line line) throws AnyLinkException {
		if (line == null || line.equals("")) {
			throw new IllegalArgumentException();
		}

		callDELT(makeRequestBytes(44, 1, line.getBytes()));
	}

	/**
	 * Unlike the record-based deletes, the key here is three delimited strings rather than a
	 * serialised object, and all three must be non-empty. After the count the body holds slots of
	 * 5, 5 and LEN_SERVER_NAME+1 bytes.
	 */
	public static void deleteGroupLine(String inst_code, String appl_code, String symbname) throws AnyLinkException {
		if (inst_code == null || inst_code.equals("") || appl_code == null || appl_code.equals("") || symbname == null
		        || symbname.equals("")) {
			throw new IllegalArgumentException();
		}

		callDELT(makeRequestBytes(45, inst_code, 4, appl_code, 4, symbname, Common.LEN_SERVER_NAME));
	}

	public static void deleteProperty(Property property) throws AnyLinkException {
		if (property == null) {
			throw new IllegalArgumentException();
		}

		callDELT(makeRequestBytes(46, 1, property.getBytes()));
	}
	
	public static void deleteCustomLogField(CustomLogField clf) throws AnyLinkException {
		if (clf == null) {
			throw new IllegalArgumentException();
		}

		callDELT(makeRequestBytes(48, 1, clf.getBytes()));
	}

	public static void deleteInstitution(Institution inst) throws AnyLinkException {
		if (inst == null) {
			throw new IllegalArgumentException();
		}

		callDELT(makeRequestBytes(49, 1, inst.getBytes()));
	}

	public static void deleteAppl(Application appl) throws AnyLinkException {
		if (appl == null) {
			throw new IllegalArgumentException();
		}

		callDELT(makeRequestBytes(50, 1, appl.getBytes()));
	}

	public static void deleteBatchApplication(BatchApplication appl) throws AnyLinkException {
		if (appl == null) {
			throw new IllegalArgumentException();
		}

		callDELT(makeRequestBytes(51, 1, appl.getBytes()));
	}

	public static void deleteGroup(Group grp) throws AnyLinkException {
		if (grp == null) {
			throw new IllegalArgumentException();
		}

		callDELT(makeRequestBytes(52, 1, grp.getBytes()));
	}

	public static void deleteKind(Kind kind) throws AnyLinkException {
		if (kind == null) {
			throw new IllegalArgumentException();
		}

		callDELT(makeRequestBytes(53, 1, kind.getBytes()));
	}

	public static void deleteKindMap(KindMap kindmap) throws AnyLinkException {
		if (kindmap == null) {
			throw new IllegalArgumentException();
		}

		callDELT(makeRequestBytes(54, 1, kindmap.getBytes()));
	}

	public static void deleteTx(Tx tx) throws AnyLinkException {
		if (tx == null) {
			throw new IllegalArgumentException();
		}

		callDELT(makeRequestBytes(55, 1, tx.getBytes()));
	}

	public static void deleteBatchTx(BatchTx tx) throws AnyLinkException {
		if (tx == null) {
			throw new IllegalArgumentException();
		}

		callDELT(makeRequestBytes(75, 1, tx.getBytes()));
	}

	public static void deleteTxProtocol(TxProtocol protocol) throws AnyLinkException {
		if (protocol == null) {
			throw new IllegalArgumentException();
		}

		callDELT(makeRequestBytes(56, 1, protocol.getBytes()));
	}

	public static void deleteTxFlow(TxFlow flow) throws AnyLinkException {
		if (flow == null) {
			throw new IllegalArgumentException();
		}

		callDELT(makeRequestBytes(57, 1, flow.getBytes()));
	}

	public static void deleteTxMapField(TxMap txmap) throws AnyLinkException {
		if (txmap == null) {
			throw new IllegalArgumentException();
		}

		callDELT(makeRequestBytes(58, 1, txmap.getBytes()));
	}

	public static void deleteMessageField(MessageField msgfld) throws AnyLinkException {
		if (msgfld == null) {
			throw new IllegalArgumentException();
		}

		callDELT(makeRequestBytes(59, 1, msgfld.getBytes()));
	}

	public static void deleteSchedule(Schedule sched) throws AnyLinkException {
		if (sched == null) {
			throw new IllegalArgumentException();
		}

		callDELT(makeRequestBytes(60, 1, sched.getBytes()));
	}

	public static void deleteScheduleStatus(ScheduleStatus ss) throws AnyLinkException {
		if (ss == null) {
			throw new IllegalArgumentException();
		}

		callDELT(makeRequestBytes(61, 1, ss.getBytes()));
	}

	public static void deleteBatchFile(BatchFile file) throws AnyLinkException {
		if (file == null) {
			throw new IllegalArgumentException();
		}

		callDELT(makeRequestBytes(62, 1, file.getBytes()));
	}

	public static void deleteBatchRepFile(BatchRepFile repfile) throws AnyLinkException {
		if (repfile == null) {
			throw new IllegalArgumentException();
		}

		callDELT(makeRequestBytes(78, 1, repfile.getBytes()));
	}

	public static void deleteBatchStatus(BatchStatus bs) throws AnyLinkException {
		if (bs == null) {
			throw new IllegalArgumentException();
		}

		callDELT(makeRequestBytes(63, 1, bs.getBytes()));
	}

	public static void deleteResponseCode(ResponseCode rescode) throws AnyLinkException {
		if (rescode == null) {
			throw new IllegalArgumentException();
		}

		callDELT(makeRequestBytes(64, 1, rescode.getBytes()));
	}

	public static void deleteTxParameter(TxParameter param) throws AnyLinkException {
		if (param == null) {
			throw new IllegalArgumentException();
		}

		callDELT(makeRequestBytes(66, 1, param.getBytes()));
	}

	public static void deleteReasonCode(ReasonCode errcode) throws AnyLinkException {
		if (errcode == null) {
			throw new IllegalArgumentException();
		}

		callDELT(makeRequestBytes(71, 1, errcode.getBytes()));
	}

	public static void deleteURL(URL url) throws AnyLinkException {
		if (url == null) {
			throw new IllegalArgumentException();
		}

		callDELT(makeRequestBytes(72, 1, url.getBytes()));
	}

	public static void deleteInstitutionMap(InstitutionMap instmap) throws AnyLinkException {
		if (instmap == null) {
			throw new IllegalArgumentException();
		}

		callDELT(makeRequestBytes(73, 1, instmap.getBytes()));
	}

	/**
	 * Shares request id 77 and the same serialised record with callRegisterUser; the two differ
	 * only in the service reached, ALDEPLOYDELT here and ALDEPLOY there.
	 */
	public static void deleteUser(User user) throws AnyLinkException {
		if (user == null) {
			throw new IllegalArgumentException();
		}

		callDELT(makeRequestBytes(77, 1, user.getBytes()));
	}

	/**
	 * Request id 87 is still inside the counted range, so a count of 1 precedes the serialised
	 * record, as for the other deletes.
	 */
	public static void deleteEquKind(Kind.EquKind equKind) throws AnyLinkException {
		if (equKind == null) {
			throw new IllegalArgumentException();
		}

		callDELT(makeRequestBytes(87, 1, equKind.getBytes()));
	}

	/**
	 * Retrieve records from DB based on request_id
	 * 
	 * @throws AnyLinkException
	 */
	public static Hashtable callXsdName(String applCode, String kindCode, String txCode) throws AnyLinkException {
		// Sends three delimited keys of 5, 9 and 33 bytes after the header; request id 806 is
		// outside the counted ranges, so no count is written. A plain Hashtable is used here,
		// unlike the other queries, and the five-part key means records agreeing on all five
		// fields collapse to the last one read.
		try {
			byte[] res = TmaxService.call(makeRequestBytes(806, applCode, 4, kindCode, 8, txCode, 32));
			ByteArrayInputStream bin = new ByteArrayInputStream(res);
			DataInputStream in = new DataInputStream(bin);

			// Every reply parser starts this way: skip the reply header, then read the record
			// count big-endian through DataInputStream before reading that many fixed-size
			// records.
			in.skip(AnyLinkHeader.PREPARED_SIZE);
			int count = in.readInt();

			byte[] bytes = new byte[Common.LEN_XSD_NAME];
			Hashtable hashtable = new Hashtable();
			for (int i = 0; i < count; i++) {
				in.read(bytes);

				XsdName obj = new XsdName(bytes);
				String key = obj.getAppl_code() + ":" + obj.getRep_kind_code() + ":" + obj.getTx_code() + ":"
				        + obj.getMap_type() + ":" + obj.getMsg_type();

				hashtable.put(key, obj);
			}

			return hashtable;
		} catch (AnyLinkException e) {
			throw e;
		} catch (Throwable t) {
			t.printStackTrace();
			throw new AnyLinkException(300, t);
		}
	}

	/**
	 * The node name goes out in a 33-byte slot, so the request is 120 header bytes plus 33. A
	 * reply with a count of zero yields an empty table, never null.
	 */
	public static Hashtable callNode(String nodename) throws AnyLinkException {
		try {
			byte[] res = TmaxService.call(makeRequestBytes(1, nodename, 32));
			ByteArrayInputStream bin = new ByteArrayInputStream(res);
			DataInputStream in = new DataInputStream(bin);

			in.skip(AnyLinkHeader.PREPARED_SIZE);
			int count = in.readInt();

			byte[] bytes = new byte[Common.LEN_NODE];
			Hashtable hashtable = new OrderedHashtable();
			for (int i = 0; i < count; i++) {
				in.read(bytes);

				Node obj = new Node(bytes);
				String key = obj.getNodename();

				hashtable.put(key, obj);
			}

			return hashtable;
		} catch (AnyLinkException e) {
			throw e;
		} catch (Throwable t) {
			t.printStackTrace();
			throw new AnyLinkException(300, t);
		}
	}

	/**
	 * Same layout as callNode under request id 2, with records keyed by container name.
	 */
	public static Hashtable callMapper(String containername) throws AnyLinkException {
		try {
			byte[] res = TmaxService.call(makeRequestBytes(2, containername, 32));
			ByteArrayInputStream bin = new ByteArrayInputStream(res);
			DataInputStream in = new DataInputStream(bin);

			in.skip(AnyLinkHeader.PREPARED_SIZE);
			int count = in.readInt();

			byte[] bytes = new byte[Common.LEN_MAPPER];
			Hashtable hashtable = new OrderedHashtable();
			for (int i = 0; i < count; i++) {
				in.read(bytes);

				Mapper obj = new Mapper(bytes);
				String key = obj.getContainername();

				hashtable.put(key, obj);
			}

			return hashtable;
		} catch (AnyLinkException e) {
			throw e;
		} catch (Throwable t) {
			t.printStackTrace();
			throw new AnyLinkException(300, t);
		}
	}

	/**
	 * The request packs a 33-byte node slot and then a LEN_SERVER_NAME+1 gateway slot. Records are
	 * keyed node:gateway, so node N1 with gateway G1 gives N1:G1.
	 */
	public static Hashtable callGateway(String nodename, String gwname) throws AnyLinkException {
		try {
			byte[] res = TmaxService.call(makeRequestBytes(3, nodename, 32, gwname, Common.LEN_SERVER_NAME));
			ByteArrayInputStream bin = new ByteArrayInputStream(res);
			DataInputStream in = new DataInputStream(bin);

			in.skip(AnyLinkHeader.PREPARED_SIZE);
			int count = in.readInt();

			byte[] bytes = new byte[Gateway.LEN_GW];
			Hashtable hashtable = new OrderedHashtable();
			for (int i = 0; i < count; i++) {
				in.read(bytes);

				Gateway obj = new Gateway(bytes);
				String key = obj.getNodename() + ":" + obj.getGwname();

				hashtable.put(key, obj);
			}

			return hashtable;
		} catch (AnyLinkException e) {
			throw e;
		} catch (Throwable t) {
			t.printStackTrace();
			throw new AnyLinkException(300, t);
		}
	}

	/**
	 * Records are keyed by symbolic name alone, so two records sharing a name in one reply leave
	 * only the later one in the table.
	 */
	public static Hashtable callLine(String symbname) throws AnyLinkException {
		try {
			byte[] res = TmaxService.call(makeRequestBytes(4, symbname, Common.LEN_SERVER_NAME));
			ByteArrayInputStream bin = new ByteArrayInputStream(res);
			DataInputStream in = new DataInputStream(bin);

			in.skip(AnyLinkHeader.PREPARED_SIZE);
			int count = in.readInt();

			byte[] bytes = new byte[Common.LEN_LINE];
			Hashtable hashtable = new OrderedHashtable();
			for (int i = 0; i < count; i++) {
				in.read(bytes);

				Line obj = new Line(bytes);
				String key = obj.getSymbname();

				hashtable.put(key, obj);
			}

			return hashtable;
		} catch (AnyLinkException e) {
			throw e;
		} catch (Throwable t) {
			t.printStackTrace();
			throw new AnyLinkException(300, t);
		}
	}

	/**
	 * The three-part inst:appl:symbname key mirrors the three strings deleteGroupLine sends, so a
	 * key from this table splits back into those delete arguments.
	 */
	public static Hashtable callGroupLine(String inst_code, String appl_code) throws AnyLinkException {
		try {
			byte[] res = TmaxService.call(makeRequestBytes(5, inst_code, 4, appl_code, 4));
			ByteArrayInputStream bin = new ByteArrayInputStream(res);
			DataInputStream in = new DataInputStream(bin);

			in.skip(AnyLinkHeader.PREPARED_SIZE);
			int count = in.readInt();

			byte[] bytes = new byte[Common.LEN_GROUPLINE];
			Hashtable hashtable = new OrderedHashtable();
			for (int i = 0; i < count; i++) {
				in.read(bytes);

				GroupLine obj = new GroupLine(bytes);
				String key = obj.getInst_code() + ":" + obj.getAppl_code() + ":" + obj.getSymbname();

				hashtable.put(key, obj);
			}

			return hashtable;
		} catch (AnyLinkException e) {
			throw e;
		} catch (Throwable t) {
			t.printStackTrace();
			throw new AnyLinkException(300, t);
		}
	}

	/**
	 * Property names use a 129-byte slot, wider than the 33-byte name slots of the other lookups.
	 */
	public static Hashtable callProperty(String name) throws AnyLinkException {
		try {
			byte[] res = TmaxService.call(makeRequestBytes(6, name, 128));
			ByteArrayInputStream bin = new ByteArrayInputStream(res);
			DataInputStream in = new DataInputStream(bin);

			in.skip(AnyLinkHeader.PREPARED_SIZE);
			int count = in.readInt();

			byte[] bytes = new byte[Common.LEN_PROPS];
			Hashtable hashtable = new OrderedHashtable();
			for (int i = 0; i < count; i++) {
				in.read(bytes);

				Property obj = new Property(bytes);
				String key = obj.getProps_name();

				hashtable.put(key, obj);
			}

			return hashtable;
		} catch (AnyLinkException e) {
			throw e;
		} catch (Throwable t) {
			t.printStackTrace();
			throw new AnyLinkException(300, t);
		}
	}
	
	/**
	 * Four-part key built with a StringBuffer: institution I1, application A1, ext type T and
	 * field F give I1:A1:T:F.
	 */
	public static Hashtable callCustomLogField(String inst_code, String appl_code) throws AnyLinkException {
		try {
			byte[] res = TmaxService.call(makeRequestBytes(8, inst_code, 4, appl_code, 4));
			ByteArrayInputStream bin = new ByteArrayInputStream(res);
			DataInputStream in = new DataInputStream(bin);

			in.skip(AnyLinkHeader.PREPARED_SIZE);
			int count = in.readInt();

			byte[] bytes = new byte[Common.LEN_CUSTLOGFLD];
			Hashtable hashtable = new OrderedHashtable();
			for (int i = 0; i < count; i++) {
				in.read(bytes);

				CustomLogField obj = new CustomLogField(bytes);
				String key = new StringBuffer(obj.getInstCode()).append(":").append(obj.getApplCode()).append(":")
						.append(obj.getExtType()).append(":").append(obj.getFieldName()).toString();

				hashtable.put(key, obj);
			}

			return hashtable;
		} catch (AnyLinkException e) {
			throw e;
		} catch (Throwable t) {
			t.printStackTrace();
			throw new AnyLinkException(300, t);
		}
	}

	/**
	 * Single 5-byte institution slot; records are keyed by institution code.
	 */
	public static Hashtable callInstitution(String inst_code) throws AnyLinkException {
		try {
			byte[] res = TmaxService.call(makeRequestBytes(9, inst_code, 4));
			ByteArrayInputStream bin = new ByteArrayInputStream(res);
			DataInputStream in = new DataInputStream(bin);

			in.skip(AnyLinkHeader.PREPARED_SIZE);
			int count = in.readInt();

			byte[] bytes = new byte[Common.LEN_INST];
			Hashtable hashtable = new OrderedHashtable();
			for (int i = 0; i < count; i++) {
				in.read(bytes);

				Institution obj = new Institution(bytes);
				String key = obj.getInst_code();

				hashtable.put(key, obj);
			}

			return hashtable;
		} catch (AnyLinkException e) {
			throw e;
		} catch (Throwable t) {
			t.printStackTrace();
			throw new AnyLinkException(300, t);
		}
	}

	/**
	 * Record size comes from Application.LEN_APPL rather than a Common constant; keyed by
	 * application code.
	 */
	public static Hashtable callAppl(String appl_code) throws AnyLinkException {
		try {
			byte[] res = TmaxService.call(makeRequestBytes(10, appl_code, 4));
			ByteArrayInputStream bin = new ByteArrayInputStream(res);
			DataInputStream in = new DataInputStream(bin);

			in.skip(AnyLinkHeader.PREPARED_SIZE);
			int count = in.readInt();

			byte[] bytes = new byte[Application.LEN_APPL];
			Hashtable hashtable = new OrderedHashtable();
			for (int i = 0; i < count; i++) {
				in.read(bytes);

				Application obj = new Application(bytes);
				String key = obj.getAppl_code();

				hashtable.put(key, obj);
			}

			return hashtable;
		} catch (AnyLinkException e) {
			throw e;
		} catch (Throwable t) {
			t.printStackTrace();
			throw new AnyLinkException(300, t);
		}
	}

	/**
	 * Same shape as callAppl with BatchApplication records of Common.LEN_BATAPPL bytes.
	 */
	public static Hashtable callBatchApplication(String appl_code) throws AnyLinkException {
		try {
			byte[] res = TmaxService.call(makeRequestBytes(11, appl_code, 4));
			ByteArrayInputStream bin = new ByteArrayInputStream(res);
			DataInputStream in = new DataInputStream(bin);

			in.skip(AnyLinkHeader.PREPARED_SIZE);
			int count = in.readInt();

			byte[] bytes = new byte[Common.LEN_BATAPPL];
			Hashtable hashtable = new OrderedHashtable();
			for (int i = 0; i < count; i++) {
				in.read(bytes);

				BatchApplication obj = new BatchApplication(bytes);
				String key = obj.getAppl_code();

				hashtable.put(key, obj);
			}

			return hashtable;
		} catch (AnyLinkException e) {
			throw e;
		} catch (Throwable t) {
			t.printStackTrace();
			throw new AnyLinkException(300, t);
		}
	}

	/**
	 * Two 5-byte code slots after the header; records are keyed inst:appl.
	 */
	public static Hashtable callGroup(String inst_code, String appl_code) throws AnyLinkException {
		try {
			byte[] res = TmaxService.call(makeRequestBytes(12, inst_code, 4, appl_code, 4));
			ByteArrayInputStream bin = new ByteArrayInputStream(res);
			DataInputStream in = new DataInputStream(bin);

			in.skip(AnyLinkHeader.PREPARED_SIZE);
			int count = in.readInt();

			byte[] bytes = new byte[Group.LEN_GROUP];
			Hashtable hashtable = new OrderedHashtable();
			for (int i = 0; i < count; i++) {
				in.read(bytes);

				Group obj = new Group(bytes);
				String key = obj.getInst_code() + ":" + obj.getAppl_code();

				hashtable.put(key, obj);
			}

			return hashtable;
		} catch (AnyLinkException e) {
			throw e;
		} catch (Throwable t) {
			t.printStackTrace();
			throw new AnyLinkException(300, t);
		}
	}

	/**
	 * Application and representative kind codes go out in 5- and 9-byte slots; keyed
	 * appl:rep_kind.
	 */
	public static Hashtable callKind(String appl_code, String rep_kind_code) throws AnyLinkException {
		try {
			byte[] res = TmaxService.call(makeRequestBytes(13, appl_code, 4, rep_kind_code, 8));
			ByteArrayInputStream bin = new ByteArrayInputStream(res);
			DataInputStream in = new DataInputStream(bin);

			in.skip(AnyLinkHeader.PREPARED_SIZE);
			int count = in.readInt();

			byte[] bytes = new byte[Kind.LEN_KIND];
			Hashtable hashtable = new OrderedHashtable();
			for (int i = 0; i < count; i++) {
				in.read(bytes);

				Kind obj = new Kind(bytes);
				String key = obj.getAppl_code() + ":" + obj.getRep_kind_code();

				hashtable.put(key, obj);
			}

			return hashtable;
		} catch (AnyLinkException e) {
			throw e;
		} catch (Throwable t) {
			t.printStackTrace();
			throw new AnyLinkException(300, t);
		}
	}

	/**
	 * Without an application code no request is sent and an empty table comes back; the kind code
	 * may still be null or empty.
	 */
	public static Hashtable callKindMap(String appl_code, String kind_code) throws AnyLinkException {
		if (appl_code == null || appl_code.equals("")) {
			return new OrderedHashtable();
		}

		try {
			byte[] res = TmaxService.call(makeRequestBytes(14, appl_code, 4, kind_code, 8));
			ByteArrayInputStream bin = new ByteArrayInputStream(res);
			DataInputStream in = new DataInputStream(bin);

			in.skip(AnyLinkHeader.PREPARED_SIZE);
			int count = in.readInt();

			byte[] bytes = new byte[KindMap.LEN_KINDMAP];
			Hashtable hashtable = new OrderedHashtable();
			for (int i = 0; i < count; i++) {
				in.read(bytes);

				KindMap obj = new KindMap(bytes);
				String key = obj.getAppl_code() + ":" + obj.getKind_code();

				hashtable.put(key, obj);
			}

			return hashtable;
		} catch (AnyLinkException e) {
			throw e;
		} catch (Throwable t) {
			t.printStackTrace();
			throw new AnyLinkException(300, t);
		}
	}

	/**
	 * Layout example: slots of 5, 9 and 33 bytes start at offsets 0, 5 and 14 of a 47-byte body,
	 * so with no count the request is 167 bytes.
	 */
	public static Hashtable callTx(String appl_code, String rep_kind_code, String tx_code) throws AnyLinkException {
		try {
			byte[] res = TmaxService.call(makeRequestBytes(15, appl_code, 4, rep_kind_code, 8, tx_code, 32));
			ByteArrayInputStream bin = new ByteArrayInputStream(res);
			DataInputStream in = new DataInputStream(bin);

			in.skip(AnyLinkHeader.PREPARED_SIZE);
			int count = in.readInt();

			byte[] bytes = new byte[Tx.LEN_TX];
			Hashtable hashtable = new OrderedHashtable();
			for (int i = 0; i < count; i++) {
				in.read(bytes);

				Tx obj = new Tx(bytes);
				String key = obj.getAppl_code() + ":" + obj.getRep_kind_code() + ":" + obj.getTx_code();

				hashtable.put(key, obj);
			}

			return hashtable;
		} catch (AnyLinkException e) {
			throw e;
		} catch (Throwable t) {
			t.printStackTrace();
			throw new AnyLinkException(300, t);
		}
	}

	/**
	 * Records are keyed appl:cur_state:next_state, one entry per state transition.
	 */
	public static Hashtable callTxProtocol(String appl_code) throws AnyLinkException {
		try {
			byte[] res = TmaxService.call(makeRequestBytes(16, appl_code, 4));
			ByteArrayInputStream bin = new ByteArrayInputStream(res);
			DataInputStream in = new DataInputStream(bin);

			in.skip(AnyLinkHeader.PREPARED_SIZE);
			int count = in.readInt();

			byte[] bytes = new byte[Common.LEN_TXPROTOCOL];
			Hashtable hashtable = new OrderedHashtable();
			for (int i = 0; i < count; i++) {
				in.read(bytes);

				TxProtocol obj = new TxProtocol(bytes);
				String key = obj.getAppl_code() + ":" + obj.getCur_state() + ":" + obj.getNext_state();

				hashtable.put(key, obj);
			}

			return hashtable;
		} catch (AnyLinkException e) {
			throw e;
		} catch (Throwable t) {
			t.printStackTrace();
			throw new AnyLinkException(300, t);
		}
	}

	/**
	 * Delegates with a null date, which fills the 9-byte date slot from a null string.
	 */
	public static Hashtable callTxFlow(String inst_code, String appl_code) throws AnyLinkException {
		return callTxFlow(inst_code, appl_code, null);
	}

	public static Hashtable callTxFlow(String inst_code, String appl_code, String date) throws AnyLinkException {
		try {
			byte[] res = TmaxService.call(makeRequestBytes(17, inst_code, 4, appl_code, 4, date, 8));
			ByteArrayInputStream bin = new ByteArrayInputStream(res);
			DataInputStream in = new DataInputStream(bin);

			in.skip(AnyLinkHeader.PREPARED_SIZE);
			int count = in.readInt();

			byte[] bytes = new byte[Common.LEN_TXFLOW];
			Hashtable hashtable = new OrderedHashtable();
			for (int i = 0; i < count; i++) {
				in.read(bytes);

				TxFlow obj = new TxFlow(bytes);
				// No separator follows the application code, so institution I, application A, date
				// D and time T give the key I:ADT.
				String key = obj.getInst_code() + ":" + obj.getAppl_code() + obj.getProc_date() + obj.getProc_mtime();

				hashtable.put(key, obj);
			}

			return hashtable;
		} catch (AnyLinkException e) {
			throw e;
		} catch (Throwable t) {
			t.printStackTrace();
			throw new AnyLinkException(300, t);
		}
	}

	public static TxMap callTxMapField(String class_name) throws AnyLinkException {
		return callTxMapField(class_name, true);
	}

	/**
	 * A null or empty class name returns null without any call. The reply holds one TxMap record
	 * right after the header, then a count, then that many field records of LEN_TXMAPFLD bytes.
	 */
	public static TxMap callTxMapField(String class_name, boolean isGetField) throws AnyLinkException {
		if (class_name == null || class_name.equals("")) {
			return null;
		}

		try {
			byte[] res = TmaxService.call(makeRequestBytes(18, class_name, 256));
			ByteArrayInputStream bin = new ByteArrayInputStream(res);
			DataInputStream in = new DataInputStream(bin);

			in.skip(AnyLinkHeader.PREPARED_SIZE);

			byte[] bytes = new byte[Common.LEN_TXMAP];
			in.read(bytes);
			TxMap obj = new TxMap(bytes);

			// Fields are keyed class_name:seqno and attached to the TxMap through setMapFields.
			if (isGetField) {
				int count = in.readInt();

				bytes = new byte[Common.LEN_TXMAPFLD];
				Hashtable hashtable = new OrderedHashtable();
				for (int i = 0; i < count; i++) {
					in.read(bytes);

					TxMapField subObj = new TxMapField(bytes);
					String subKey = subObj.getClass_name() + ":" + subObj.getSeqno();

					hashtable.put(subKey, subObj);
				}

				obj.setMapFields(hashtable);
			} else {
				// When fields are not wanted they are still consumed into a discarded buffer of
				// LEN_TXMAPFLD times count bytes, so the stream ends past the field block.
				int count = in.readInt();
				if (Logger.isDebugEnabled()) {
					Logger.debug("received data size=" + res.length + ", count=" + count + ", read data size="
					        + (940 + 936 * count));
				}
				in.read(new byte[Common.LEN_TXMAPFLD * count]);
			}

			return obj;

		} catch (AnyLinkException e) {
			throw e;
		} catch (Throwable t) {
			t.printStackTrace();
			throw new AnyLinkException(300, t);
		}
	}

	public static Message callMessageField(String class_name) throws AnyLinkException {
		return callMessageField(class_name, true);
	}

	public static Message callMessageField(String class_name, boolean isGetField) throws AnyLinkException {
		return callMessageField(class_name, isGetField, 0);
	}

	/**
	 * A null or empty class name returns null without a call. A version of 0 sends only the
	 * 257-byte class name slot; any other value adds a 4-byte version after it through the
	 * string-and-int overload.
	 */
	public static Message callMessageField(String class_name, boolean isGetField, int version_no)
	        throws AnyLinkException {
		if (class_name == null || class_name.equals("")) {
			return null;
		}

		try {
			byte[] res = TmaxService.call(version_no == 0 ? makeRequestBytes(19, class_name, 256)
			        : makeRequestBytes(19, class_name, 256, version_no));
			ByteArrayInputStream bin = new ByteArrayInputStream(res);
			DataInputStream in = new DataInputStream(bin);

			in.skip(AnyLinkHeader.PREPARED_SIZE);

			byte[] bytes = new byte[Common.LEN_MSG];
			in.read(bytes);
			Message obj = new Message(bytes);

			// Fields keep reply order in a Vector instead of a keyed table and are attached with
			// setFields.
			if (isGetField) {
				int count = in.readInt();

				bytes = new byte[MessageField.LEN_MSGFLD];
				Vector vector = new Vector();
				for (int i = 0; i < count; i++) {
					in.read(bytes);
					MessageField subObj = new MessageField(bytes);
					subObj.getBytes();
					vector.add(subObj);
				}

				obj.setFields(vector);
			} else {
				int count = in.readInt();
				// The fields are skipped rather than parsed when isGetField is false. The
				// record size must stay in step with the parsing branch above.
				in.skip(MessageField.LEN_MSGFLD * count);
			}

			return obj;

		} catch (AnyLinkException e) {
			throw e;
		} catch (Throwable t) {
			t.printStackTrace();
			throw new AnyLinkException(300, t);
		}
	}

	/**
	 * Both institution and application codes are required; otherwise an empty table is returned
	 * with no call. sched_type and op_type follow the two 5-byte code slots as 4-byte ints.
	 */
	public static Hashtable callSchedule(String inst_code, String appl_code, int sched_type, int op_type)
	        throws AnyLinkException {
		if (inst_code == null || inst_code.equals("") || appl_code == null || appl_code.equals("")) {
			return new OrderedHashtable();
		}

		try {
			byte[] res = TmaxService.call(makeRequestBytes(20, inst_code, 4, appl_code, 4, sched_type,
			        op_type));
			ByteArrayInputStream bin = new ByteArrayInputStream(res);
			DataInputStream in = new DataInputStream(bin);

			in.skip(AnyLinkHeader.PREPARED_SIZE);
			int count = in.readInt();

			byte[] bytes = new byte[Schedule.LEN_SCHED];
			Hashtable hashtable = new OrderedHashtable();
			for (int i = 0; i < count; i++) {
				in.read(bytes);

				Schedule obj = new Schedule(bytes);
				// Five-part key: institution I, application A, seqno 3, sched type 1 and op type 2
				// give I:A:3:1:2.
				String key = obj.getInst_code() + ":" + obj.getAppl_code() + ":" + obj.getSeqno() + ":"
				        + obj.getSched_type() + ":" + obj.getOp_type();

				hashtable.put(key, obj);
			}

			return hashtable;
		} catch (AnyLinkException e) {
			throw e;
		} catch (Throwable t) {
			t.printStackTrace();
			throw new AnyLinkException(300, t);
		}
	}

	public static Hashtable callScheduleStatus(String inst_code, String appl_code, int seqno, int sched_type,
	        int op_type, String strt_date_from, String strt_date_to) throws AnyLinkException {
		// Delegates with the pool name set by init.
		return callScheduleStatus(getPoolName(), inst_code, appl_code, seqno, sched_type, op_type, strt_date_from,
		        strt_date_to);
	}

	public static Hashtable callScheduleStatus(String pool_name, String inst_code, String appl_code, int seqno,
	        int sched_type, int op_type, String strt_date_from, String strt_date_to) throws AnyLinkException {
		try {
			// The pool-name form queries any pool group directly through ALDBSVC, bypassing an
			// external connection. The body is two 5-byte codes, two 4-byte ints and two 9-byte
			// dates, 36 bytes in all.
			byte[] res = TmaxService.call(pool_name, DB_SVC, makeRequestBytes(21, inst_code, 4,
			        appl_code, 4, sched_type, op_type, strt_date_from, 8, strt_date_to, 8));
			ByteArrayInputStream bin = new ByteArrayInputStream(res);
			DataInputStream in = new DataInputStream(bin);

			in.skip(AnyLinkHeader.PREPARED_SIZE);
			int count = in.readInt();

			byte[] bytes = new byte[Common.LEN_SCHEDSTAT];
			Hashtable hashtable = new OrderedHashtable();
			for (int i = 0; i < count; i++) {
				in.read(bytes);

				ScheduleStatus obj = new ScheduleStatus(bytes);
				// Eight-part key, so status rows differing only in start time or svg number stay
				// separate.
				String key = obj.getInst_code() + ":" + obj.getAppl_code() + ":" + obj.getSeqno() + ":"
				        + obj.getSched_type() + ":" + obj.getOp_type() + ":" + obj.getStrt_date() + ":"
				        + obj.getStrt_time() + ":" + obj.getSvg_no();

				hashtable.put(key, obj);
			}

			return hashtable;
		} catch (AnyLinkException e) {
			throw e;
		} catch (Throwable t) {
			t.printStackTrace();
			throw new AnyLinkException(300, t);
		}
	}

	/**
	 * Requires both codes, as callSchedule does; the file code travels in a 25-byte slot and may
	 * be null.
	 */
	public static Hashtable callBatchFile(String inst_code, String appl_code, String file_code) throws AnyLinkException {
		if (inst_code == null || inst_code.equals("") || appl_code == null || appl_code.equals("")) {
			return new OrderedHashtable();
		}

		try {
			byte[] res = TmaxService.call(makeRequestBytes(22, inst_code, 4, appl_code, 4, file_code, 24));
			ByteArrayInputStream bin = new ByteArrayInputStream(res);
			DataInputStream in = new DataInputStream(bin);

			in.skip(AnyLinkHeader.PREPARED_SIZE);
			int count = in.readInt();

			byte[] bytes = new byte[Common.LEN_BATFILE];
			Hashtable hashtable = new OrderedHashtable();
			for (int i = 0; i < count; i++) {
				in.read(bytes);

				BatchFile obj = new BatchFile(bytes);
				// The third key part is the literal 1, not a record field, so keys look like
				// I:A:1:F; callBatchRepFile puts 2 in the same position.
				String key = obj.getInst_code() + ":" + obj.getAppl_code() + ":" + 1 + ":"
				        + obj.getFile_code();

				hashtable.put(key, obj);
			}

			return hashtable;
		} catch (AnyLinkException e) {
			throw e;
		} catch (Throwable t) {
			t.printStackTrace();
			throw new AnyLinkException(300, t);
		}
	}

	public static Hashtable callBatchStatus(String inst_code, String appl_code) throws AnyLinkException {
		// Defaults to sr_flag 0 and no date bounds.
		return callBatchStatus(inst_code, appl_code, 0, null, null);
	}

	public static Hashtable callBatchStatus(String inst_code, String appl_code, int sr_flag, String strt_date_from,
	        String strt_date_to) throws AnyLinkException {
		// Delegates with the pool name set by init.
		return callBatchStatus(getPoolName(), inst_code, appl_code, sr_flag, strt_date_from, strt_date_to);
	}

	public static Hashtable callBatchStatus(String pool_name, String inst_code, String appl_code, int sr_flag,
	        String strt_date_from, String strt_date_to) throws AnyLinkException {
		try {
			// Body: two 5-byte code slots, a 4-byte sr_flag and two 9-byte date slots, 32 bytes in
			// all.
			byte[] res = TmaxService.call(pool_name, DB_SVC, makeRequestBytes(23, inst_code, 4,
			        appl_code, 4, sr_flag, strt_date_from, 8, strt_date_to, 8));
			ByteArrayInputStream bin = new ByteArrayInputStream(res);
			DataInputStream in = new DataInputStream(bin);

			in.skip(AnyLinkHeader.PREPARED_SIZE);
			int count = in.readInt();

			byte[] bytes = new byte[Common.LEN_BATSTAT];
			Hashtable hashtable = new OrderedHashtable();
			for (int i = 0; i < count; i++) {
				in.read(bytes);

				BatchStatus obj = new BatchStatus(bytes);
				String key = obj.getInst_code() + ":" + obj.getAppl_code() + ":" + obj.getSr_flag() + ":"
				        + obj.getStrt_date() + ":" + obj.getStrt_time();

				// Records are filtered again on the client: a null or empty argument matches every
				// record, otherwise the record's code must equal the argument exactly.
				if ((inst_code == null || "".equals(inst_code) || inst_code.equals(obj.getInst_code()))
				        && (appl_code == null || "".equals(appl_code) || appl_code.equals(obj.getAppl_code()))) {
					hashtable.put(key, obj);
				}
			}

			return hashtable;
		} catch (AnyLinkException e) {
			throw e;
		} catch (Throwable t) {
			t.printStackTrace();
			throw new AnyLinkException(300, t);
		}
	}

	public static Hashtable callResponseCode(String appl_code) throws AnyLinkException {
		try {
			// Single 5-byte application slot; keyed appl:res_code.
			byte[] res = TmaxService.call(makeRequestBytes(24, appl_code, 4));
			ByteArrayInputStream bin = new ByteArrayInputStream(res);
			DataInputStream in = new DataInputStream(bin);

			in.skip(AnyLinkHeader.PREPARED_SIZE);
			int count = in.readInt();

			byte[] bytes = new byte[Common.LEN_RESCODE];
			Hashtable hashtable = new OrderedHashtable();
			for (int i = 0; i < count; i++) {
				in.read(bytes);

				ResponseCode obj = new ResponseCode(bytes);
				String key = obj.getAppl_code() + ":" + obj.getRes_code();

				hashtable.put(key, obj);
			}

			return hashtable;
		} catch (AnyLinkException e) {
			throw e;
		} catch (Throwable t) {
			t.printStackTrace();
			throw new AnyLinkException(300, t);
		}
	}

	public static Hashtable callCode(String code_name) throws AnyLinkException {
		// Delegates with a null source code.
		return callCode(code_name, null);
	}

	public static Hashtable callCode(String code_name, String src_code) throws AnyLinkException {
		try {
			// Only code_name is sent, in a 33-byte slot; records are keyed code_name:src_code.
			byte[] res = TmaxService.call(makeRequestBytes(25, code_name, 32));
			ByteArrayInputStream bin = new ByteArrayInputStream(res);
			DataInputStream in = new DataInputStream(bin);

			in.skip(AnyLinkHeader.PREPARED_SIZE);
			int count = in.readInt();

			byte[] bytes = new byte[Common.LEN_CODE];
			Hashtable hashtable = new OrderedHashtable();
			for (int i = 0; i < count; i++) {
				in.read(bytes);

				Code obj = new Code(bytes);
				String key = obj.getCode_name() + ":" + obj.getSrc_code();

				hashtable.put(key, obj);
			}

			return hashtable;
		} catch (AnyLinkException e) {
			throw e;
		} catch (Throwable t) {
			t.printStackTrace();
			throw new AnyLinkException(300, t);
		}
	}

	public static Vector callCodeNames() throws AnyLinkException {
		try {
			// The key comes from a null string with width 0, so the body is a single 1-byte slot
			// after the header.
			byte[] res = TmaxService.call(makeRequestBytes(805, null, 0));
			Vector ret = new Vector();
			ByteArrayInputStream bin = new ByteArrayInputStream(res);
			DataInputStream in = new DataInputStream(bin);

			in.skip(AnyLinkHeader.PREPARED_SIZE);
			int count = in.readInt();

			byte[] bytes = new byte[33];
			for (int i = 0; i < count; i++) {
				in.read(bytes);
				// Each name occupies 33 bytes, decoded with the platform default charset; trim
				// also strips NUL padding because it removes every character at or below U+0020.
				ret.add(new String(bytes, 0, bytes.length).trim());
			}
			return ret;
		} catch (AnyLinkException e) {
			throw e;
		} catch (Throwable t) {
			t.printStackTrace();
			throw new AnyLinkException(300, t);
		}
	}

	public static Hashtable callTxParameter(String appl_code, String rep_kind_code, String tx_code)
	        throws AnyLinkException {
		// Application and kind codes are both required; the transaction code may be null.
		if (appl_code == null || appl_code.equals("") || rep_kind_code == null || rep_kind_code.equals("")) {
			return new OrderedHashtable();
		}

		try {
			byte[] res = TmaxService.call(makeRequestBytes(26, appl_code, 4, rep_kind_code, 8, tx_code,
			        32));
			ByteArrayInputStream bin = new ByteArrayInputStream(res);
			DataInputStream in = new DataInputStream(bin);

			in.skip(AnyLinkHeader.PREPARED_SIZE);
			int count = in.readInt();

			byte[] bytes = new byte[Common.LEN_TXPARAMETER];
			Hashtable hashtable = new OrderedHashtable();
			for (int i = 0; i < count; i++) {
				in.read(bytes);

				TxParameter obj = new TxParameter(bytes);
				String key = obj.getAppl_code() + ":" + obj.getRep_kind_code() + ":" + obj.getTx_code();

				hashtable.put(key, obj);
			}

			return hashtable;
		} catch (AnyLinkException e) {
			throw e;
		} catch (Throwable t) {
			t.printStackTrace();
			throw new AnyLinkException(300, t);
		}
	}

	public static Hashtable callReasonCode(String appl_code, String int_err_code) throws AnyLinkException {
		try {
			// The error code slot is 4 bytes, a width of 3 plus the delimiter; keyed
			// appl:int_err_code.
			byte[] res = TmaxService.call(makeRequestBytes(27, appl_code, 4, int_err_code, 3));
			ByteArrayInputStream bin = new ByteArrayInputStream(res);
			DataInputStream in = new DataInputStream(bin);

			in.skip(AnyLinkHeader.PREPARED_SIZE);
			int count = in.readInt();

			byte[] bytes = new byte[Common.LEN_REASONCODE];
			Hashtable hashtable = new OrderedHashtable();
			for (int i = 0; i < count; i++) {
				in.read(bytes);

				ReasonCode obj = new ReasonCode(bytes);
				String key = obj.getAppl_code() + ":" + obj.getInt_err_code();

				hashtable.put(key, obj);
			}

			return hashtable;
		} catch (AnyLinkException e) {
			throw e;
		} catch (Throwable t) {
			t.printStackTrace();
			throw new AnyLinkException(300, t);
		}
	}

	public static Hashtable callURL(String url, int url_type, String node_name, String gw_name, String inst_code,
	        String appl_code) throws AnyLinkException {
		try {
			// Packs url (129 bytes), url_type (4), node (33), gateway (LEN_SERVER_NAME+1),
			// institution (5) and application (5) through the string-int-string overload; records
			// are keyed by URL.getKeyString.
			byte[] res = TmaxService.call(makeRequestBytes(28, url, 128, url_type, node_name, 32, gw_name,
			        Common.LEN_SERVER_NAME, inst_code, 4, appl_code, 4));
			ByteArrayInputStream bin = new ByteArrayInputStream(res);
			DataInputStream in = new DataInputStream(bin);

			in.skip(AnyLinkHeader.PREPARED_SIZE);
			int count = in.readInt();

			byte[] bytes = new byte[Common.LEN_URL];
			Hashtable hashtable = new OrderedHashtable();

			for (int i = 0; i < count; i++) {
				in.read(bytes);

				URL obj = new URL(bytes);
				String key = obj.getKeyString();

				hashtable.put(key, obj);
			}

			return hashtable;
		} catch (AnyLinkException e) {
			throw e;
		} catch (Throwable t) {
			t.printStackTrace();
			throw new AnyLinkException(300, t);
		}
	}
	
	public static List callURL(String inst_code, String appl_code) throws AnyLinkException {
		try {
			// Request id 39 returns URLs as a CacheArrayList in reply order instead of a keyed
			// table.
			byte[] res = TmaxService.call(makeRequestBytes(39, inst_code, 4, appl_code, 4));
			ByteArrayInputStream bin = new ByteArrayInputStream(res);
			DataInputStream in = new DataInputStream(bin);

			in.skip(AnyLinkHeader.PREPARED_SIZE);
			int count = in.readInt();

			byte[] bytes = new byte[Common.LEN_URL];
			List list = new CacheArrayList();

			for (int i = 0; i < count; i++) {
				in.read(bytes);

				URL obj = new URL(bytes);
				list.add(obj);
			}

			return list;
		} catch (AnyLinkException e) {
			throw e;
		} catch (Throwable t) {
			t.printStackTrace();
			throw new AnyLinkException(300, t);
		}
	}

	public static Hashtable callInstitutionMap(String appl_code, String msg_inst_code) throws AnyLinkException {
		// Only the application code is required; records are keyed appl:msg_inst_code.
		if (appl_code == null || appl_code.equals("")) {
			return new OrderedHashtable();
		}

		try {
			byte[] res = TmaxService.call(makeRequestBytes(29, appl_code, 4, msg_inst_code, 4));
			ByteArrayInputStream bin = new ByteArrayInputStream(res);
			DataInputStream in = new DataInputStream(bin);

			in.skip(AnyLinkHeader.PREPARED_SIZE);
			int count = in.readInt();

			byte[] bytes = new byte[Common.LEN_INSTMAP];
			Hashtable hashtable = new OrderedHashtable();
			for (int i = 0; i < count; i++) {
				in.read(bytes);

				InstitutionMap obj = new InstitutionMap(bytes);
				String key = obj.getAppl_code() + ":" + obj.getMsg_inst_code();

				hashtable.put(key, obj);
			}

			return hashtable;
		} catch (AnyLinkException e) {
			throw e;
		} catch (Throwable t) {
			t.printStackTrace();
			throw new AnyLinkException(300, t);
		}
	}

	public static Hashtable callBatchTx(String appl_code, String rep_kind_code, String tx_code) throws AnyLinkException {
		try {
			// Same three-slot key as callTx under request id 33, with BatchTx records.
			byte[] res = TmaxService.call(makeRequestBytes(33, appl_code, 4, rep_kind_code, 8, tx_code, 32));
			ByteArrayInputStream bin = new ByteArrayInputStream(res);
			DataInputStream in = new DataInputStream(bin);

			in.skip(AnyLinkHeader.PREPARED_SIZE);
			int count = in.readInt();

			byte[] bytes = new byte[Common.LEN_BATTX];
			Hashtable hashtable = new OrderedHashtable();
			for (int i = 0; i < count; i++) {
				in.read(bytes);

				BatchTx obj = new BatchTx(bytes);
				String key = obj.getAppl_code() + ":" + obj.getRep_kind_code() + ":" + obj.getTx_code();

				hashtable.put(key, obj);
			}

			return hashtable;
		} catch (AnyLinkException e) {
			throw e;
		} catch (Throwable t) {
			t.printStackTrace();
			throw new AnyLinkException(300, t);
		}
	}

	public static Hashtable callMessageResource(String class_name) throws AnyLinkException {
		try {
			// Class name slot of 257 bytes; keyed class_name:rsc_name.
			byte[] res = TmaxService.call(makeRequestBytes(34, class_name, 256));
			ByteArrayInputStream bin = new ByteArrayInputStream(res);
			DataInputStream in = new DataInputStream(bin);

			in.skip(AnyLinkHeader.PREPARED_SIZE);
			int count = in.readInt();

			byte[] bytes = new byte[Common.LEN_MSGRSC];
			Hashtable hashtable = new OrderedHashtable();
			for (int i = 0; i < count; i++) {
				in.read(bytes);

				MessageResource obj = new MessageResource(bytes);
				String key = obj.getClass_name() + ":" + obj.getRsc_name();

				hashtable.put(key, obj);
			}

			return hashtable;
		} catch (AnyLinkException e) {
			throw e;
		} catch (Throwable t) {
			t.printStackTrace();
			throw new AnyLinkException(300, t);
		}
	}

	public static byte[] callFileDownload(String file_name) throws AnyLinkException {
		try {
			// The reply is returned raw: no count is read, and everything after the fixed prefix
			// is treated as file content.
			byte[] res = TmaxService.call(makeRequestBytes(35, file_name, 256));

			// header (120) + file name (256)
			int offset = 376;
			// A reply shorter than 376 bytes gives a negative size, and the resulting
			// NegativeArraySizeException is wrapped as code 300.
			int size = res.length - offset;

			byte[] bytes = new byte[size];
			System.arraycopy(res, offset, bytes, 0, size);
			return bytes;
		} catch (AnyLinkException e) {
			throw e;
		} catch (Throwable t) {
			t.printStackTrace();
			throw new AnyLinkException(300, t);
		}
	}

	public static Hashtable callPauseInfo(String inst_code, String appl_code, String rep_kind_code, String tx_code,
	        int seq_no) throws AnyLinkException {
		try {
			// Body: four code slots of 5, 5, 9 and 33 bytes plus a 4-byte seq_no, 56 bytes. Keys
			// end with each record's own seq_no.
			byte[] res = TmaxService.call(makeRequestBytes(815, inst_code, 4, appl_code, 4, rep_kind_code,
			        8, tx_code, 32, seq_no));
			ByteArrayInputStream bin = new ByteArrayInputStream(res);
			DataInputStream in = new DataInputStream(bin);

			in.skip(AnyLinkHeader.PREPARED_SIZE);
			int count = in.readInt();

			byte[] bytes = new byte[Common.LEN_PAUSE_INFO];
			Hashtable hashtable = new OrderedHashtable();
			for (int i = 0; i < count; i++) {
				in.read(bytes);

				PauseInfo obj = new PauseInfo(bytes);
				String key = obj.getInst_code() + ":" + obj.getAppl_code() + ":" + obj.getRep_kind_code() + ":"
				        + obj.getTx_code() + ":" + obj.getSeq_no();

				hashtable.put(key, obj);
			}

			return hashtable;
		} catch (AnyLinkException e) {
			throw e;
		} catch (Throwable t) {
			t.printStackTrace();
			throw new AnyLinkException(300, t);
		}
	}

	public static Hashtable callUser(String user_id) throws AnyLinkException {
		try {
			// The user id slot is 29 bytes, one more than the header's 28-wide user field; keyed
			// by user id.
			byte[] res = TmaxService.call(makeRequestBytes(800, user_id, 28));
			ByteArrayInputStream bin = new ByteArrayInputStream(res);
			DataInputStream in = new DataInputStream(bin);

			in.skip(AnyLinkHeader.PREPARED_SIZE);
			int count = in.readInt();

			byte[] bytes = new byte[Common.LEN_USER];
			Hashtable hashtable = new OrderedHashtable();
			for (int i = 0; i < count; i++) {
				in.read(bytes);

				User obj = new User(bytes);
				String key = obj.getUser_id();

				hashtable.put(key, obj);
			}

			return hashtable;
		} catch (AnyLinkException e) {
			throw e;
		} catch (Throwable t) {
			t.printStackTrace();
			throw new AnyLinkException(300, t);
		}
	}

	public static Hashtable callUserRole(int role_id) throws AnyLinkException {
		try {
			// The role id alone is the 4-byte body. Keys are the role id as decimal text, so role
			// 7 is stored under "7".
			byte[] res = TmaxService.call(makeRequestBytes(807, role_id));
			ByteArrayInputStream bin = new ByteArrayInputStream(res);
			DataInputStream in = new DataInputStream(bin);

			in.skip(AnyLinkHeader.PREPARED_SIZE);
			int count = in.readInt();

			byte[] bytes = new byte[Common.LEN_USERROLE];
			Hashtable hashtable = new OrderedHashtable();
			for (int i = 0; i < count; i++) {
				in.read(bytes);

				UserRole obj = new UserRole(bytes);
				String key = String.valueOf(obj.getRole_id());

				hashtable.put(key, obj);
			}

			return hashtable;
		} catch (AnyLinkException e) {
			throw e;
		} catch (Throwable t) {
			t.printStackTrace();
			throw new AnyLinkException(300, t);
		}
	}

	public static ArrayList callChangeLog(String proc_date_from, String proc_date_to, String user_id, String tbl_name,
	        String pk_list) throws AnyLinkException {
		// Both date bounds are required, otherwise an empty list comes back with no call.
		if (proc_date_from == null || proc_date_from.equals("") || proc_date_to == null || proc_date_to.equals("")) {
			return new ArrayList();
		}

		try {
			// Body is 9+9+29+129+257 = 433 bytes; results keep reply order in an ArrayList.
			byte[] res = TmaxService.call(makeRequestBytes(801, proc_date_from, 8, proc_date_to, 8,
			        user_id, 28, tbl_name, 128, pk_list, 256));
			ByteArrayInputStream bin = new ByteArrayInputStream(res);
			DataInputStream in = new DataInputStream(bin);

			in.skip(AnyLinkHeader.PREPARED_SIZE);
			int count = in.readInt();

			byte[] bytes = new byte[Common.LEN_CHGLOG];
			ArrayList list = new ArrayList();
			for (int i = 0; i < count; i++) {
				in.read(bytes);

				ChangeLog obj = new ChangeLog(bytes);
				list.add(obj);
			}

			return list;
		} catch (AnyLinkException e) {
			throw e;
		} catch (Throwable t) {
			t.printStackTrace();
			throw new AnyLinkException(300, t);
		}
	}

	public static Hashtable callMessageNo(String inst_code, String appl_code) throws AnyLinkException {
		// Only the institution code is required; the application code may be null.
		if (inst_code == null || inst_code.equals("")) {
			return new OrderedHashtable();
		}

		try {
			byte[] res = TmaxService.call(makeRequestBytes(802, inst_code, 4, appl_code, 4));
			ByteArrayInputStream bin = new ByteArrayInputStream(res);
			DataInputStream in = new DataInputStream(bin);

			in.skip(AnyLinkHeader.PREPARED_SIZE);
			int count = in.readInt();

			byte[] bytes = new byte[Common.LEN_MSGNO];
			Hashtable hashtable = new OrderedHashtable();
			for (int i = 0; i < count; i++) {
				in.read(bytes);

				MessageNo obj = new MessageNo(bytes);
				String key = obj.getInst_code() + ":" + obj.getAppl_code();

				hashtable.put(key, obj);
			}

			return hashtable;
		} catch (AnyLinkException e) {
			throw e;
		} catch (Throwable t) {
			t.printStackTrace();
			throw new AnyLinkException(300, t);
		}
	}

	public static Hashtable callSkipNo(String inst_code, String appl_code) throws AnyLinkException {
		// Delegates with a null processing date.
		return callSkipNo(null, inst_code, appl_code);
	}

	public static Hashtable callSkipNo(String proc_date, String inst_code, String appl_code) throws AnyLinkException {
		// Only the institution code is required; keys end with the record's skip number.
		if (inst_code == null || inst_code.equals("")) {
			return new OrderedHashtable();
		}

		try {
			byte[] res = TmaxService.call(makeRequestBytes(803, proc_date, 8, inst_code, 4, appl_code, 4));
			ByteArrayInputStream bin = new ByteArrayInputStream(res);
			DataInputStream in = new DataInputStream(bin);

			in.skip(AnyLinkHeader.PREPARED_SIZE);
			int count = in.readInt();

			byte[] bytes = new byte[Common.LEN_SKIPNO];
			Hashtable hashtable = new OrderedHashtable();
			for (int i = 0; i < count; i++) {
				in.read(bytes);

				SkipNo obj = new SkipNo(bytes);
				String key = obj.getInst_code() + ":" + obj.getAppl_code() + ":" + obj.getSkip_no();

				hashtable.put(key, obj);
			}

			return hashtable;
		} catch (AnyLinkException e) {
			throw e;
		} catch (Throwable t) {
			t.printStackTrace();
			throw new AnyLinkException(300, t);
		}
	}

	public static Hashtable callBatchRepFile(String inst_code, String appl_code, String rep_file)
	        throws AnyLinkException {
		try {
			// Request id 806 with slots of 5, 5 and 25 bytes.
			byte[] res = TmaxService.call(makeRequestBytes(806, inst_code, 4, appl_code, 4, rep_file,
			        24));
			ByteArrayInputStream bin = new ByteArrayInputStream(res);
			DataInputStream in = new DataInputStream(bin);

			in.skip(AnyLinkHeader.PREPARED_SIZE);
			int count = in.readInt();

			byte[] bytes = new byte[Common.LEN_BATREPFILE];
			Hashtable hashtable = new OrderedHashtable();
			for (int i = 0; i < count; i++) {
				in.read(bytes);

				BatchRepFile obj = new BatchRepFile(bytes);
				String key = obj.getInst_code() + ":" + obj.getAppl_code() + ":" + 2 + ":"
				        + obj.getRep_file();

				// one entry per report file, collecting every file code
				if (hashtable.get(key) != null) {
					// A later record with the same key only donates its file code to the stored
					// first record, whose other fields are kept. For file codes X, Y and Z under
					// one report, a single entry receives X, Y and Z in that order.
					String file_code = obj.getFile_code();
					obj = (BatchRepFile) hashtable.get(key);
					obj.addFile_code(file_code);
				} else {
					hashtable.put(key, obj);
					obj.addFile_code(obj.getFile_code());
				}

			}

			return hashtable;
		} catch (AnyLinkException e) {
			throw e;
		} catch (Throwable t) {
			t.printStackTrace();
			throw new AnyLinkException(300, t);
		}
	}

	public static AnyLinkServerConfig callAnyLinkServerConfig() throws AnyLinkException {
		try {
			// Request id 804 with an empty body; since 804 is outside the counted ranges, the
			// request is the bare header.
			byte[] res = TmaxService.call(makeRequestBytes(804, 1, new byte[0]));
			ByteArrayInputStream bin = new ByteArrayInputStream(res);
			DataInputStream in = new DataInputStream(bin);

			in.skip(AnyLinkHeader.PREPARED_SIZE);
			in.skip(4); // record count

			byte[] bytes = new byte[Common.LEN_ANYLINK_SERVER_CONFIG];
			// Exactly one config record is read whatever count the reply announced.
			in.read(bytes);

			return new AnyLinkServerConfig(bytes);
		} catch (AnyLinkException e) {
			throw e;
		} catch (Throwable t) {
			t.printStackTrace();
			throw new AnyLinkException(300, t);
		}
	}

	public static Hashtable callStics(int msg_type, int search_type, String proc_date, String proc_hour,
	        String inst_code, String appl_code, String rep_kind_code, String tx_code, int err_code)
	        throws AnyLinkException {
		// Returns an empty table when proc_date is null or proc_hour is empty, without a call.
		if (proc_date == null || proc_hour.equals("")) {
			return new OrderedHashtable();
		}

		try {
			// msg_type becomes the request id and search_type the first 4-byte field. This goes to
			// STICSDBSVC on the pool, never through the external connection; the body is
			// 4+9+3+5+5+9+33+4 = 72 bytes.
			byte[] res = TmaxService.callSTICSDBSVC(makeRequestBytes(msg_type, search_type, proc_date, 8, proc_hour, 2,
			        inst_code, 4, appl_code, 4, rep_kind_code, 8, tx_code, 32, err_code));
			ByteArrayInputStream bin = new ByteArrayInputStream(res);
			DataInputStream in = new DataInputStream(bin);

			in.skip(AnyLinkHeader.PREPARED_SIZE);
			int count = in.readInt();

			byte[] bytes = new byte[Common.LEN_STICS];
			Hashtable hashtable = new OrderedHashtable();
			for (int i = 0; i < count; i++) {
				in.read(bytes);

				Stics obj = new Stics(bytes);
				// The last key part is the err_code argument, not a record field, so every record
				// in one reply shares it.
				String key = obj.getProc_date() + ":" + obj.getProc_hour() + ":" + obj.getInst_code() + ":"
				        + obj.getAppl_code() + ":" + obj.getRep_kind_code() + ":" + obj.getTx_code() + ":" + err_code;

				hashtable.put(key, obj);
			}

			return hashtable;
		} catch (AnyLinkException e) {
			throw e;
		} catch (Throwable t) {
			t.printStackTrace();
			throw new AnyLinkException(300, t);
		}
	}

	public static Hashtable callComponentStatus(String node_name) throws AnyLinkException {
		// A null connection means callAMMSTATUS borrows one from the pool.
		return callComponentStatus(null, node_name);
	}

	public static Hashtable callComponentStatus(WebtConnection conn, String node_name) throws AnyLinkException {
		try {
			// The reply header is decoded rather than skipped so its message type can be checked:
			// type 511 becomes AnyLinkException 450 before any record is read.
			byte[] res = callAMMSTATUS(conn, makeRequestBytes(512, node_name, 32));
			ByteArrayInputStream bin = new ByteArrayInputStream(res);
			DataInputStream in = new DataInputStream(bin);

			byte[] anylinkHeader = new byte[AnyLinkHeader.PREPARED_SIZE];
			in.read(anylinkHeader);
			AnyLinkHeader alh = new AnyLinkHeader(anylinkHeader);
			Hashtable hashtable = new OrderedHashtable();

			if (alh.getMsgtype() == 511) {
				throw new AnyLinkException(450);
			}

			int count = in.readInt();
			byte[] bytes = new byte[Common.LEN_COMP_STATUS];
			for (int i = 0; i < count; i++) {
				in.read(bytes);
				ComponentStatus obj = new ComponentStatus(bytes);
				String key = obj.getName();
				hashtable.put(key, obj);
			}

			return hashtable;
		} catch (AnyLinkException ale) {
			throw ale;
		} catch (Throwable t) {
			t.printStackTrace();
			throw new AnyLinkException(300, t);
		}
	}

	public static Hashtable callHostLinkGwStatus(String node_name, String hostlink_system_name, int shmkey)
	        throws AnyLinkException {
		// A null connection means the pool is used.
		return callHostLinkGwStatus(null, node_name, hostlink_system_name, shmkey);
	}

	public static Hashtable callHostLinkGwStatus(WebtConnection conn, String node_name, String hostlink_system_name,
	        int shmkey) throws AnyLinkException {
		try {
			// No 511 check here; the header is read and discarded. Keys pair the node_name
			// argument with each record's server name.
			byte[] res = callAMMSTATUS(conn, makeRequestBytes(518, node_name, 32,
			        hostlink_system_name, Common.LEN_SERVER_NAME, shmkey));
			ByteArrayInputStream bin = new ByteArrayInputStream(res);
			DataInputStream in = new DataInputStream(bin);

			byte[] anylinkHeader = new byte[AnyLinkHeader.PREPARED_SIZE];
			in.read(anylinkHeader);
			Hashtable hashtable = new OrderedHashtable();

			int count = in.readInt();
			byte[] bytes = new byte[HostLinkGateway.LEN_HOSTLINK_GW];
			for (int i = 0; i < count; i++) {
				in.read(bytes);
				HostLinkGateway obj = new HostLinkGateway(bytes);
				String key = node_name + ":" + obj.getSvrName();
				hashtable.put(key, obj);
			}

			return hashtable;
		} catch (AnyLinkException ale) {
			throw ale;
		} catch (Throwable t) {
			t.printStackTrace();
			throw new AnyLinkException(300, t);
		}
	}

	public static Hashtable callLineStatus(String node_name, String gw_name) throws AnyLinkException {
		// A null connection means the pool is used.
		return callLineStatus(null, node_name, gw_name);
	}

	public static Hashtable callLineStatus(WebtConnection conn, String node_name, String gw_name)
	        throws AnyLinkException {
		try {
			// Same 511 check as callComponentStatus; records are keyed gateway:symbname.
			byte[] res = callAMMSTATUS(conn, makeRequestBytes(513, node_name, 32, gw_name,
			        Common.LEN_SERVER_NAME));
			ByteArrayInputStream bin = new ByteArrayInputStream(res);
			DataInputStream in = new DataInputStream(bin);

			byte[] anylinkHeader = new byte[AnyLinkHeader.PREPARED_SIZE];
			in.read(anylinkHeader);
			AnyLinkHeader alh = new AnyLinkHeader(anylinkHeader);
			Hashtable hashtable = new OrderedHashtable();

			if (alh.getMsgtype() == 511) {
				throw new AnyLinkException(450);
			}

			int count = in.readInt();
			byte[] bytes = new byte[Common.LEN_LINE_STATUS];
			for (int i = 0; i < count; i++) {
				in.read(bytes);
				LineStatus obj = new LineStatus(bytes);
				String key = new StringBuffer().append(obj.getGwname()).append(":").append(obj.getSymbname())
				        .toString();
				hashtable.put(key, obj);
			}

			return hashtable;
		} catch (AnyLinkException ale) {
			throw ale;
		} catch (Throwable t) {
			t.printStackTrace();
			throw new AnyLinkException(300, t);
		}
	}

	public static Hashtable callURLStatus(String node_name, String gw_name) throws AnyLinkException {
		// A null connection means the pool is used.
		return callURLStatus(null, node_name, gw_name);
	}

	public static Hashtable callURLStatus(WebtConnection conn, String node_name, String gw_name)
	        throws AnyLinkException {
		try {
			// Keys are built with URL.Key from the status record's own six fields, so a lookup
			// needs all six values.
			byte[] res = callAMMSTATUS(conn, makeRequestBytes(516, node_name, 32, gw_name,
			        Common.LEN_SERVER_NAME));
			ByteArrayInputStream bin = new ByteArrayInputStream(res);
			DataInputStream in = new DataInputStream(bin);

			byte[] anylinkHeader = new byte[AnyLinkHeader.PREPARED_SIZE];
			in.read(anylinkHeader);
			AnyLinkHeader alh = new AnyLinkHeader(anylinkHeader);
			Hashtable hashtable = new OrderedHashtable();

			if (alh.getMsgtype() == 511) {
				throw new AnyLinkException(450);
			}

			int count = in.readInt();
			byte[] bytes = new byte[Common.LEN_URL_STATUS];
			for (int i = 0; i < count; i++) {
				in.read(bytes);
				URLStatus obj = new URLStatus(bytes);
				String key = new URL.Key(obj.getUrl(), obj.getUrl_type(), obj.getNodename(), obj.getGwname(),
				        obj.getInst_code(), obj.getAppl_code()).toString();
				hashtable.put(key, obj);
			}

			return hashtable;
		} catch (AnyLinkException ale) {
			throw ale;
		} catch (Throwable t) {
			t.printStackTrace();
			throw new AnyLinkException(300, t);
		}
	}

	public static Hashtable callHostLinkLUStatus(String node_name, String svr_name, int shmkey)
	        throws AnyLinkException {
		// A null connection means the pool is used.
		return callHostLinkLUStatus(null, node_name, svr_name, shmkey);
	}

	public static Hashtable callHostLinkLUStatus(WebtConnection conn, String node_name, String svr_name, int shmkey)
	        throws AnyLinkException {
		try {
			// No 511 check; keys combine both arguments with each record's LU name, e.g. N:S:L.
			byte[] res = callAMMSTATUS(conn, makeRequestBytes(519, node_name, 32, svr_name,
			        Common.LEN_SERVER_NAME, shmkey));
			ByteArrayInputStream bin = new ByteArrayInputStream(res);
			DataInputStream in = new DataInputStream(bin);

			byte[] anylinkHeader = new byte[AnyLinkHeader.PREPARED_SIZE];
			in.read(anylinkHeader);
			Hashtable hashtable = new OrderedHashtable();

			int count = in.readInt();
			byte[] bytes = new byte[HostLinkLU.LEN_HOSTLINK_LU];
			for (int i = 0; i < count; i++) {
				in.read(bytes);
				HostLinkLU obj = new HostLinkLU(bytes);
				String key = node_name + ":" + svr_name + ":" + obj.getLuName();
				hashtable.put(key, obj);
			}

			return hashtable;
		} catch (AnyLinkException ale) {
			throw ale;
		} catch (Throwable t) {
			t.printStackTrace();
			throw new AnyLinkException(300, t);
		}
	}

	public static Hashtable callMappersStatus(String node_name) throws AnyLinkException {
		// A null connection means the pool is used.
		return callMappersStatus(null, node_name);
	}

	public static Hashtable callMappersStatus(WebtConnection conn, String node_name) throws AnyLinkException {
		try {
			// Reuses the ComponentStatus record layout of callComponentStatus but without the 511
			// check.
			byte[] res = callAMMSTATUS(conn, makeRequestBytes(514, node_name, 32));
			ByteArrayInputStream bin = new ByteArrayInputStream(res);
			DataInputStream in = new DataInputStream(bin);

			in.skip(AnyLinkHeader.PREPARED_SIZE);
			int count = in.readInt();

			byte[] bytes = new byte[Common.LEN_COMP_STATUS];
			Hashtable hashtable = new OrderedHashtable();
			for (int i = 0; i < count; i++) {
				in.read(bytes);

				ComponentStatus obj = new ComponentStatus(bytes);
				String key = obj.getName();

				hashtable.put(key, obj);
			}

			return hashtable;
		} catch (AnyLinkException e) {
			throw e;
		} catch (Throwable t) {
			t.printStackTrace();
			throw new AnyLinkException(300, t);
		}
	}

	public static Hashtable callJMapperStatus(String containername) throws AnyLinkException {
		try {
			// Always uses a pooled connection; records are keyed by thread id.
			byte[] res = callAMMSTATUS(makeRequestBytes(515, containername, 32));
			ByteArrayInputStream bin = new ByteArrayInputStream(res);
			DataInputStream in = new DataInputStream(bin);

			in.skip(AnyLinkHeader.PREPARED_SIZE);
			int count = in.readInt();

			byte[] bytes = new byte[Common.LEN_JMAPPER_STATUS];
			Hashtable hashtable = new OrderedHashtable();
			for (int i = 0; i < count; i++) {
				in.read(bytes);

				JMapperStatus obj = new JMapperStatus(bytes);
				String key = obj.getThread_id();

				hashtable.put(key, obj);
			}

			return hashtable;
		} catch (AnyLinkException e) {
			throw e;
		} catch (Throwable t) {
			t.printStackTrace();
			throw new AnyLinkException(300, t);
		}
	}

	public static Hashtable callBaseTx(String Base_Tx_ID) throws AnyLinkException {
		try {
			// Base transaction id in a 5-byte slot; keyed by tx id.
			byte[] res = TmaxService.call(makeRequestBytes(808, Base_Tx_ID, 4));
			ByteArrayInputStream bin = new ByteArrayInputStream(res);
			DataInputStream in = new DataInputStream(bin);

			in.skip(AnyLinkHeader.PREPARED_SIZE);
			int count = in.readInt();

			byte[] bytes = new byte[BaseTx.LEN_BASETX];
			Hashtable hashtable = new OrderedHashtable();
			for (int i = 0; i < count; i++) {
				in.read(bytes);

				BaseTx obj = new BaseTx(bytes);
				String key = obj.getTx_id();

				hashtable.put(key, obj);
			}

			return hashtable;
		} catch (AnyLinkException e) {
			throw e;
		} catch (Throwable t) {
			t.printStackTrace();
			throw new AnyLinkException(300, t);
		}
	}

	public static SimpTx callSimpTx(String Simp_Tx_ID) throws AnyLinkException {
		try {
			// Starts from an empty SimpTx, so zero records still return an object; with several
			// records each replaces the previous one and only the last is returned.
			byte[] res = TmaxService.call(makeRequestBytes(810, Simp_Tx_ID, 12));
			ByteArrayInputStream bin = new ByteArrayInputStream(res);
			DataInputStream in = new DataInputStream(bin);

			in.skip(AnyLinkHeader.PREPARED_SIZE);
			int count = in.readInt();

			byte[] bytes = new byte[SimpTx.LEN_SIMPTX];
			SimpTx obj = new SimpTx();
			for (int i = 0; i < count; i++) {
				in.read(bytes);
				obj = new SimpTx(bytes);
			}

			return obj;
		} catch (AnyLinkException e) {
			throw e;
		} catch (Throwable t) {
			t.printStackTrace();
			throw new AnyLinkException(300, t);
		}
	}

	public static CompTx callCompTx(String Comp_Tx_ID) throws AnyLinkException {
		try {
			// Same single-object pattern as callSimpTx under request id 809: empty object for zero
			// records, last record otherwise.
			byte[] res = TmaxService.call(makeRequestBytes(809, Comp_Tx_ID, 12));
			ByteArrayInputStream bin = new ByteArrayInputStream(res);
			DataInputStream in = new DataInputStream(bin);

			in.skip(AnyLinkHeader.PREPARED_SIZE);
			int count = in.readInt();

			byte[] bytes = new byte[CompTx.LEN_COMPTX];
			CompTx obj = new CompTx();
			for (int i = 0; i < count; i++) {
				in.read(bytes);
				obj = new CompTx(bytes);
			}

			return obj;
		} catch (AnyLinkException e) {
			throw e;
		} catch (Throwable t) {
			t.printStackTrace();
			throw new AnyLinkException(300, t);
		}
	}

	public static CompTx callTxCall(String Comp_Tx_ID) throws AnyLinkException {
		try {
			// The reply carries one CompTx record right after the header, then a count and that
			// many TxCall records, attached as callees in reply order.
			byte[] res = TmaxService.call(makeRequestBytes(811, Comp_Tx_ID, 12));
			ByteArrayInputStream bin = new ByteArrayInputStream(res);
			DataInputStream in = new DataInputStream(bin);

			in.skip(AnyLinkHeader.PREPARED_SIZE);
			byte[] bytes = new byte[CompTx.LEN_COMPTX];
			in.read(bytes);
			CompTx obj = new CompTx(bytes);

			int count = in.readInt();
			bytes = new byte[TxCall.LEN_TXCALL];
			Vector vector = new Vector();
			for (int i = 0; i < count; i++) {
				in.read(bytes);

				TxCall subObj = new TxCall(bytes);
				vector.add(subObj);
			}

			obj.setTxCallees(vector);

			return obj;
		} catch (AnyLinkException e) {
			throw e;
		} catch (Throwable t) {
			t.printStackTrace();
			throw new AnyLinkException(300, t);
		}
	}

	public static Vector callEquKind(String appl_code, String rep_kind_code) throws AnyLinkException {
		try {
			// EquKind records keep reply order in a Vector; no key is built.
			byte[] res = TmaxService.call(makeRequestBytes(813, appl_code, 4, rep_kind_code, 8));
			ByteArrayInputStream bin = new ByteArrayInputStream(res);
			DataInputStream in = new DataInputStream(bin);

			in.skip(AnyLinkHeader.PREPARED_SIZE);
			int count = in.readInt();

			byte[] bytes = new byte[Kind.EquKind.LEN_EQUKIND];
			Vector vector = new Vector();
			for (int i = 0; i < count; i++) {
				in.read(bytes);

				Kind.EquKind obj = new Kind.EquKind(bytes);
				vector.add(obj);
			}

			return vector;
		} catch (AnyLinkException e) {
			throw e;
		} catch (Throwable t) {
			t.printStackTrace();
			throw new AnyLinkException(300, t);
		}
	}

	public static Vector callUserLog(String user_id, int action_type) throws AnyLinkException {
		// Delegates with no date bounds.
		return callUserLog(user_id, action_type, null, null);
	}

	public static Vector callUserLog(String user_id, int action_type, String strt_date, String end_date)
	        throws AnyLinkException {
		try {
			// Body is 29+4+9+9 = 51 bytes. Records are a fixed 189 bytes each.
			byte[] res = TmaxService.call(makeRequestBytes(814, user_id, 28, action_type, strt_date, 8,
			        end_date, 8));
			ByteArrayInputStream bin = new ByteArrayInputStream(res);
			DataInputStream in = new DataInputStream(bin);

			in.skip(AnyLinkHeader.PREPARED_SIZE);
			int count = in.readInt();

			byte[] bytes = new byte[189];
			Vector vector = new Vector();
			for (int i = 0; i < count; i++) {
				in.read(bytes);

				UserLog obj = new UserLog(bytes);
				vector.add(obj);
			}

			return vector;
		} catch (AnyLinkException e) {
			e.printStackTrace();
			return new Vector();
		} catch (Throwable t) {
			t.printStackTrace();
			return new Vector();
		}
	}

	public static void callRegisterUserLog(UserLog log) throws AnyLinkException {
		// Null is ignored. The passed log object is changed in place, its client ip set to the
		// local host address, before being sent with request id 88 to ALDEPLOY; every exception is
		// printed and swallowed.
		if (log == null) {
			return;
		}

		try {
			log.setClient_ip(SystemUtil.getLocalHostAddress());
			byte[] bytes = makeRequestBytes(88, 1, log.getBytes());
			callADM(bytes);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void callRegisterUser(User user) throws AnyLinkException {
		// Unlike callRegisterUserLog, failures from callADM reach the caller; null is still
		// ignored silently.
		if (user == null) {
			return;
		}

		byte[] bytes = makeRequestBytes(77, 1, user.getBytes());
		callADM(bytes);
	}

	/**
	 * Create Buffer to send
	 */
	public static byte[] makeRequestBytes(int req_id, int count, byte[] key) {
		// Returns null for a null key. Otherwise writes a header of seven 4-byte ints followed by
		// string slots of 4, 4, 8, 32, 10, 28 and 6 bytes, 28 plus 92 = 120 bytes, then an
		// optional count and the key bytes.
		if (key == null) {
			return null;
		}

		ByteArrayOutputStream bout = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(bout);

		try {
			// message header
			out.writeInt(5555);
			out.writeInt(0);
			out.writeInt(0);
			// Among the seven ints, only this one varies between requests; it is the request id
			// that selects the server operation.
			out.writeInt(req_id);
			out.writeInt(0);
			out.writeInt(0);
			out.writeInt(0);
			out.write(Common.strToBytes(null, 4));
			out.write(Common.strToBytes(null, 4));
			out.write(Common.strToBytes(null, 8));
			out.write(Common.strToBytes(null, 32));
			out.write(Common.strToBytes(null, 10));
			out.write(Common.strToBytes(LOGINED_USER_ID, 28)); // user id
			out.write(Common.strToBytes(null, 6));
			Logger.debug("req_id=" + req_id);
			// The count goes in only for ids 41 to 101 and 105 to 108. Delete id 55 gives 120 + 4
			// + record bytes, query id 15 gives 120 + key bytes, and status id 512 also carries no
			// count.
			if ((req_id > 40 && req_id <= 101) || (req_id >= 105 && req_id <= 108)) {
				out.writeInt(count);
			}
			out.write(key);

		} catch (Throwable t) {
			// A write failure is only printed; whatever bytes were written so far are still
			// returned.
			t.printStackTrace();
		} finally {
			try {
				if (out != null) {
					// Closing the DataOutputStream also closes the ByteArrayOutputStream, whose
					// contents remain readable by toByteArray afterwards.
					out.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return bout.toByteArray();
	}

	public static byte[] makeRequestBytes(int req_id, int key) {
		// Int-only body: four bytes from Common.intToBytes with no delimiter, used by
		// callUserRole.
		byte[] bytes = new byte[4];
		System.arraycopy(Common.intToBytes(key), 0, bytes, 0, 4);
		return makeRequestBytes(req_id, 1, bytes);
	}

	public static byte[] makeRequestBytes(int req_id, String key, int keyLen) {
		// Single string key: the slot is keyLen+1 bytes, so width 32 gives a 33-byte slot.
		keyLen += 1; /* include string delimiter */
		return makeRequestBytes(req_id, 1, Common.strToBytes(key, keyLen));
	}

	public static byte[] makeRequestBytes(int req_id, String key, int keyLen, int key2) {
		// String slot followed by an int at offset keyLen+1; width 256 puts the int at 257 and
		// gives 261 bytes.
		keyLen += 1; /* include string delimiter */
		byte[] bytes = new byte[keyLen + 4];
		System.arraycopy(Common.strToBytes(key, keyLen), 0, bytes, 0, keyLen);
		System.arraycopy(Common.intToBytes(key2), 0, bytes, keyLen, 4);
		return makeRequestBytes(req_id, 1, bytes);
	}

	public static byte[] makeRequestBytes(int req_id, String key, int keyLen, String key2, int key2Len) {
		// Two string slots back to back; the second starts right after the widened first, e.g. at
		// 33 for width 32.
		keyLen += 1; /* include string delimiter */
		key2Len += 1; /* include string delimiter */
		byte[] bytes = new byte[(keyLen + key2Len)];
		System.arraycopy(Common.strToBytes(key, keyLen), 0, bytes, 0, keyLen);
		System.arraycopy(Common.strToBytes(key2, key2Len), 0, bytes, keyLen, key2Len);
		return makeRequestBytes(req_id, 1, bytes);
	}

	public static byte[] makeRequestBytes(int req_id, String key, int keyLen, String key2, int key2Len, int key3) {
		// Two string slots then an int; the host-link status queries use it for node, server name
		// and shmkey.
		keyLen += 1; /* include string delimiter */
		key2Len += 1; /* include string delimiter */
		byte[] bytes = new byte[(keyLen + key2Len + 4)];
		System.arraycopy(Common.strToBytes(key, keyLen), 0, bytes, 0, keyLen);
		System.arraycopy(Common.strToBytes(key2, key2Len), 0, bytes, keyLen, key2Len);
		System.arraycopy(Common.intToBytes(key3), 0, bytes, keyLen + key2Len, 4);
		return makeRequestBytes(req_id, 1, bytes);
	}

	public static byte[] makeRequestBytes(int req_id, String key, int keyLen, String key2, int key2Len, String key3,
	        int key3Len) {
		// Offsets accumulate: the second slot starts after the widened first, the third after
		// both. Widths 4, 8 and 32 give offsets 0, 5 and 14.
		keyLen += 1; /* include string delimiter */
		key2Len += 1; /* include string delimiter */
		key3Len += 1; /* include string delimiter */
		byte[] bytes = new byte[(keyLen + key2Len + key3Len)];
		System.arraycopy(Common.strToBytes(key, keyLen), 0, bytes, 0, keyLen);
		System.arraycopy(Common.strToBytes(key2, key2Len), 0, bytes, keyLen, key2Len);
		System.arraycopy(Common.strToBytes(key3, key3Len), 0, bytes, keyLen + key2Len, key3Len);
		return makeRequestBytes(req_id, 1, bytes);
	}

	public static byte[] makeRequestBytes(int req_id, String key, int keyLen, String key2, int key2Len, String key3,
	        int key3Len, String key4, int key4Len) {
		// Four string slots, each widened by one, written back to back.
		keyLen += 1; /* include string delimiter */
		key2Len += 1; /* include string delimiter */
		key3Len += 1; /* include string delimiter */
		key4Len += 1; /* include string delimiter */
		byte[] bytes = new byte[(keyLen + key2Len + key3Len + key4Len)];
		System.arraycopy(Common.strToBytes(key, keyLen), 0, bytes, 0, keyLen);
		System.arraycopy(Common.strToBytes(key2, key2Len), 0, bytes, keyLen, key2Len);
		System.arraycopy(Common.strToBytes(key3, key3Len), 0, bytes, keyLen + key2Len, key3Len);
		System.arraycopy(Common.strToBytes(key4, key4Len), 0, bytes, keyLen + key2Len + key3Len, key4Len);
		return makeRequestBytes(req_id, 1, bytes);
	}

	public static byte[] makeRequestBytes(int req_id, String key, int keyLen, String key2, int key2Len, String key3,
	        int key3Len, String key4, int key4Len, int key5) {
		// Four string slots then an int at the sum of the widened widths; callPauseInfo's 4, 4, 8
		// and 32 put the int at 52.
		keyLen += 1; /* include string delimiter */
		key2Len += 1; /* include string delimiter */
		key3Len += 1; /* include string delimiter */
		key4Len += 1; /* include string delimiter */
		byte[] bytes = new byte[(keyLen + key2Len + key3Len + key4Len + 4)];
		System.arraycopy(Common.strToBytes(key, keyLen), 0, bytes, 0, keyLen);
		System.arraycopy(Common.strToBytes(key2, key2Len), 0, bytes, keyLen, key2Len);
		System.arraycopy(Common.strToBytes(key3, key3Len), 0, bytes, keyLen + key2Len, key3Len);
		System.arraycopy(Common.strToBytes(key4, key4Len), 0, bytes, keyLen + key2Len + key3Len, key4Len);
		System.arraycopy(Common.intToBytes(key5), 0, bytes, keyLen + key2Len + key3Len + key4Len, 4);
		return makeRequestBytes(req_id, 1, bytes);
	}

	public static byte[] makeRequestBytes(int req_id, String key, int keyLen, String key2, int key2Len, int key3,
	        int key4) {
		// Two string slots followed by two ints; callSchedule sends sched_type and op_type this
		// way.
		keyLen += 1; /* include string delimiter */
		key2Len += 1; /* include string delimiter */
		byte[] bytes = new byte[(keyLen + key2Len + 4 + 4 + 4)];
		System.arraycopy(Common.strToBytes(key, keyLen), 0, bytes, 0, keyLen);
		System.arraycopy(Common.strToBytes(key2, key2Len), 0, bytes, keyLen, key2Len);
		System.arraycopy(Common.intToBytes(key3), 0, bytes, keyLen + key2Len, 4);
		System.arraycopy(Common.intToBytes(key4), 0, bytes, keyLen + key2Len + 4, 4);

		return makeRequestBytes(req_id, 1, bytes);
	}

	public static byte[] makeRequestBytes(int req_id, String key, int keyLen, String key2, int key2Len, int key3,
	        int key4, int key5) {
		// Two string slots followed by three consecutive 4-byte ints.
		keyLen += 1; /* include string delimiter */
		key2Len += 1; /* include string delimiter */
		byte[] bytes = new byte[(keyLen + key2Len + 4 + 4 + 4)];
		System.arraycopy(Common.strToBytes(key, keyLen), 0, bytes, 0, keyLen);
		System.arraycopy(Common.strToBytes(key2, key2Len), 0, bytes, keyLen, key2Len);
		System.arraycopy(Common.intToBytes(key3), 0, bytes, keyLen + key2Len, 4);
		System.arraycopy(Common.intToBytes(key4), 0, bytes, keyLen + key2Len + 4, 4);
		System.arraycopy(Common.intToBytes(key5), 0, bytes, keyLen + key2Len + 4 + 4, 4);

		return makeRequestBytes(req_id, 1, bytes);
	}

	public static byte[] makeRequestBytes(int req_id, String key, int keyLen, String key2, int key2Len, int key3,
	        int key4, int key5, String key6, int key6Len, String key7, int key7Len) {
		// Two strings, three ints, then two more strings; offsets accumulate in exactly that
		// order.
		keyLen += 1; /* include string delimiter */
		key2Len += 1; /* include string delimiter */
		key6Len += 1; /* include string delimiter */
		key7Len += 1; /* include string delimiter */
		byte[] bytes = new byte[(keyLen + key2Len + 4 + 4 + 4 + key6Len + key7Len)];
		System.arraycopy(Common.strToBytes(key, keyLen), 0, bytes, 0, keyLen);
		System.arraycopy(Common.strToBytes(key2, key2Len), 0, bytes, keyLen, key2Len);
		System.arraycopy(Common.intToBytes(key3), 0, bytes, keyLen + key2Len, 4);
		System.arraycopy(Common.intToBytes(key4), 0, bytes, keyLen + key2Len + 4, 4);
		System.arraycopy(Common.intToBytes(key5), 0, bytes, keyLen + key2Len + 4 + 4, 4);
		System.arraycopy(Common.strToBytes(key6, key6Len), 0, bytes, keyLen + key2Len + 4 + 4 + 4, key6Len);
		System.arraycopy(Common.strToBytes(key7, key7Len), 0, bytes, keyLen + key2Len + 4 + 4 + 4 + key6Len, key7Len);

		return makeRequestBytes(req_id, 1, bytes);
	}

	public static byte[] makeRequestBytes(int req_id, String key, int keyLen, String key2, int key2Len, int key3,
	        int key4, String key5, int key5Len) {
		// Two strings, two ints, then one string slot at offset keyLen+key2Len+8.
		keyLen += 1; /* include string delimiter */
		key2Len += 1; /* include string delimiter */
		key5Len += 1; /* include string delimiter */
		byte[] bytes = new byte[keyLen + key2Len + key5Len + 4 + 4];
		System.arraycopy(Common.strToBytes(key, keyLen), 0, bytes, 0, keyLen);
		System.arraycopy(Common.strToBytes(key2, key2Len), 0, bytes, keyLen, key2Len);
		System.arraycopy(Common.intToBytes(key3), 0, bytes, keyLen + key2Len, 4);
		System.arraycopy(Common.intToBytes(key4), 0, bytes, keyLen + key2Len + 4, 4);
		System.arraycopy(Common.strToBytes(key5, key5Len), 0, bytes, keyLen + key2Len + 4 + 4, key5Len);
		return makeRequestBytes(req_id, 1, bytes);

	}

	public static byte[] makeRequestBytes(int req_id, String key, int keyLen, String key2, int key2Len, int key3,
	        String key4, int key4Len) {
		// Two strings, one int, then one string slot after the int.
		keyLen += 1; /* include string delimiter */
		key2Len += 1; /* include string delimiter */
		key4Len += 1; /* include string delimiter */
		byte[] bytes = new byte[(keyLen + key2Len + 4 + key4Len)];
		System.arraycopy(Common.strToBytes(key, keyLen), 0, bytes, 0, keyLen);
		System.arraycopy(Common.strToBytes(key2, key2Len), 0, bytes, keyLen, key2Len);
		System.arraycopy(Common.intToBytes(key3), 0, bytes, keyLen + key2Len, 4);
		System.arraycopy(Common.strToBytes(key4, key4Len), 0, bytes, keyLen + key2Len + 4, key4Len);

		return makeRequestBytes(req_id, 1, bytes);
	}

	public static byte[] makeRequestBytes(int req_id, String key, int keyLen, String key2, int key2Len, int key3,
	        String key4, int key4Len, String key5, int key5Len) {
		// Two strings, an int and two strings; callBatchStatus's widths 4, 4, -, 8, 8 give
		// 5+5+4+9+9 = 32 bytes.
		keyLen += 1; /* include string delimiter */
		key2Len += 1; /* include string delimiter */
		key4Len += 1; /* include string delimiter */
		key5Len += 1; /* include string delimiter */
		byte[] bytes = new byte[(keyLen + key2Len + 4 + key4Len + key5Len)];
		System.arraycopy(Common.strToBytes(key, keyLen), 0, bytes, 0, keyLen);
		System.arraycopy(Common.strToBytes(key2, key2Len), 0, bytes, keyLen, key2Len);
		System.arraycopy(Common.intToBytes(key3), 0, bytes, keyLen + key2Len, 4);
		System.arraycopy(Common.strToBytes(key4, key4Len), 0, bytes, keyLen + key2Len + 4, key4Len);
		System.arraycopy(Common.strToBytes(key5, key5Len), 0, bytes, keyLen + key2Len + 4 + key4Len, key5Len);

		return makeRequestBytes(req_id, 1, bytes);
	}

	public static byte[] makeRequestBytes(int req_id, String key, int keyLen, String key2, int key2Len, String key3,
	        int key3Len, int key4, String key5, int key5Len) {
		// Three strings, an int, then one final string slot.
		keyLen += 1; /* include string delimiter */
		key2Len += 1; /* include string delimiter */
		key3Len += 1; /* include string delimiter */
		key5Len += 1; /* include string delimiter */
		byte[] bytes = new byte[(keyLen + key2Len + key3Len + 4 + key5Len)];
		System.arraycopy(Common.strToBytes(key, keyLen), 0, bytes, 0, keyLen);
		System.arraycopy(Common.strToBytes(key2, key2Len), 0, bytes, keyLen, key2Len);
		System.arraycopy(Common.strToBytes(key3, key3Len), 0, bytes, keyLen + key2Len, key3Len);
		System.arraycopy(Common.intToBytes(key4), 0, bytes, keyLen + key2Len + key3Len, 4);
		System.arraycopy(Common.strToBytes(key5, key5Len), 0, bytes, keyLen + key2Len + key3Len + 4, key5Len);

		return makeRequestBytes(req_id, 1, bytes);
	}

	public static byte[] makeRequestBytes(int req_id, String key, int keyLen, int key2, String key3, int key3Len,
	        String key4, int key4Len) {
		// String, int, then two strings; callUserLog's widths 28, -, 8, 8 give 29+4+9+9 = 51
		// bytes.
		keyLen += 1; /* include string delimiter */
		key3Len += 1; /* include string delimiter */
		key4Len += 1; /* include string delimiter */
		byte[] bytes = new byte[(keyLen + 4 + key3Len + key4Len)];
		System.arraycopy(Common.strToBytes(key, keyLen), 0, bytes, 0, keyLen);
		System.arraycopy(Common.intToBytes(key2), 0, bytes, keyLen, 4);
		System.arraycopy(Common.strToBytes(key3, key3Len), 0, bytes, keyLen + 4, key3Len);
		System.arraycopy(Common.strToBytes(key4, key4Len), 0, bytes, keyLen + 4 + key3Len, key4Len);

		return makeRequestBytes(req_id, 1, bytes);
	}

	public static byte[] makeRequestBytes(int req_id, String key, int keyLen, String key2, int key2Len, String key3,
	        int key3Len, String key4, int key4Len, String key5, int key5Len) {
		// Five string slots back to back; callChangeLog's widths 8, 8, 28, 128 and 256 give 433
		// bytes.
		keyLen += 1; /* include string delimiter */
		key2Len += 1; /* include string delimiter */
		key3Len += 1; /* include string delimiter */
		key4Len += 1; /* include string delimiter */
		key5Len += 1; /* include string delimiter */
		byte[] bytes = new byte[(keyLen + key2Len + key3Len + key4Len + key5Len)];
		System.arraycopy(Common.strToBytes(key, keyLen), 0, bytes, 0, keyLen);
		System.arraycopy(Common.strToBytes(key2, key2Len), 0, bytes, keyLen, key2Len);
		System.arraycopy(Common.strToBytes(key3, key3Len), 0, bytes, keyLen + key2Len, key3Len);
		System.arraycopy(Common.strToBytes(key4, key4Len), 0, bytes, keyLen + key2Len + key3Len, key4Len);
		System.arraycopy(Common.strToBytes(key5, key5Len), 0, bytes, keyLen + key2Len + key3Len + key4Len, key5Len);
		return makeRequestBytes(req_id, 1, bytes);
	}

	public static byte[] makeRequestBytes(int req_id, String key, int keyLen, String key2, int key2Len, String key3,
	        int key3Len, String key4, int key4Len, String key5, int key5Len, String key6, int key6Len) {
		// Six string slots back to back, each widened by one for the delimiter.
		keyLen += 1; /* include string delimiter */
		key2Len += 1; /* include string delimiter */
		key3Len += 1; /* include string delimiter */
		key4Len += 1; /* include string delimiter */
		key5Len += 1; /* include string delimiter */
		key6Len += 1; /* include string delimiter */
		byte[] bytes = new byte[(keyLen + key2Len + key3Len + key4Len + key5Len + key6Len)];
		System.arraycopy(Common.strToBytes(key, keyLen), 0, bytes, 0, keyLen);
		System.arraycopy(Common.strToBytes(key2, key2Len), 0, bytes, keyLen, key2Len);
		System.arraycopy(Common.strToBytes(key3, key3Len), 0, bytes, keyLen + key2Len, key3Len);
		System.arraycopy(Common.strToBytes(key4, key4Len), 0, bytes, keyLen + key2Len + key3Len, key4Len);
		System.arraycopy(Common.strToBytes(key5, key5Len), 0, bytes, keyLen + key2Len + key3Len + key4Len, key5Len);
		System.arraycopy(Common.strToBytes(key6, key6Len), 0, bytes, keyLen + key2Len + key3Len + key4Len + key5Len,
		        key6Len);
		return makeRequestBytes(req_id, 1, bytes);
	}

	public static byte[] makeRequestBytes(int req_id, int key, String key1, int key1Len, String key2, int key2Len,
	        String key3, int key3Len, String key4, int key4Len, String key5, int key5Len, String key6, int key6Len,
	        int key7) {
		// Begins with a 4-byte int at offset 0, so the strings start at 4, and ends with another
		// int; callStics fills it with 72 bytes.
		key1Len += 1; /* include string delimiter */
		key2Len += 1; /* include string delimiter */
		key3Len += 1; /* include string delimiter */
		key4Len += 1; /* include string delimiter */
		key5Len += 1; /* include string delimiter */
		key6Len += 1; /* include string delimiter */
		byte[] bytes = new byte[4 + key1Len + key2Len + key3Len + key4Len + key5Len + key6Len + 4];
		System.arraycopy(Common.intToBytes(key), 0, bytes, 0, 4);
		System.arraycopy(Common.strToBytes(key1, key1Len), 0, bytes, 4, key1Len);
		System.arraycopy(Common.strToBytes(key2, key2Len), 0, bytes, 4 + key1Len, key2Len);
		System.arraycopy(Common.strToBytes(key3, key3Len), 0, bytes, 4 + key1Len + key2Len, key3Len);
		System.arraycopy(Common.strToBytes(key4, key4Len), 0, bytes, 4 + key1Len + key2Len + key3Len, key4Len);
		System.arraycopy(Common.strToBytes(key5, key5Len), 0, bytes, 4 + key1Len + key2Len + key3Len + key4Len, key5Len);
		System.arraycopy(Common.strToBytes(key6, key6Len), 0, bytes, 4 + key1Len + key2Len + key3Len + key4Len + key5Len,
		        key6Len);
		System.arraycopy(Common.intToBytes(key7), 0, bytes, 4 + key1Len + key2Len + key3Len + key4Len + key5Len
		        + key6Len, 4);
		return makeRequestBytes(req_id, 1, bytes);
	}

	public static byte[] makeRequestBytes(int req_id, String key, int keyLen, String key2, int key2Len, int key3,
	        int key4, String key5, int key5Len, String key6, int key6Len) {
		// Two strings, two ints, two strings; callScheduleStatus's widths 4, 4, -, -, 8, 8 give 36
		// bytes.
		keyLen += 1; /* include string delimiter */
		key2Len += 1; /* include string delimiter */
		key5Len += 1; /* include string delimiter */
		key6Len += 1; /* include string delimiter */
		byte[] bytes = new byte[(keyLen + key2Len + 4 + 4 + key5Len + key6Len)];
		System.arraycopy(Common.strToBytes(key, keyLen), 0, bytes, 0, keyLen);
		System.arraycopy(Common.strToBytes(key2, key2Len), 0, bytes, keyLen, key2Len);
		System.arraycopy(Common.intToBytes(key3), 0, bytes, keyLen + key2Len, 4);
		System.arraycopy(Common.intToBytes(key4), 0, bytes, keyLen + key2Len + 4, 4);
		System.arraycopy(Common.strToBytes(key5, key5Len), 0, bytes, keyLen + key2Len + 4 + 4, key5Len);
		System.arraycopy(Common.strToBytes(key6, key6Len), 0, bytes, keyLen + key2Len + 4 + 4 + key5Len, key6Len);

		return makeRequestBytes(req_id, 1, bytes);
	}

	public static byte[] makeRequestBytes(int req_id, String key, int keyLen, int key2, String key3, int key3Len,
	        String key4, int key4Len, String key5, int key5Len, String key6, int key6Len) {
		// String, int, then four strings; callURL uses it for url, url_type, node, gateway,
		// institution and application.
		keyLen += 1; /* include string delimiter */
		key3Len += 1; /* include string delimiter */
		key4Len += 1; /* include string delimiter */
		key5Len += 1; /* include string delimiter */
		key6Len += 1; /* include string delimiter */
		byte[] bytes = new byte[(keyLen + 4 + key3Len + key4Len + key5Len + key6Len)];
		System.arraycopy(Common.strToBytes(key, keyLen), 0, bytes, 0, keyLen);
		System.arraycopy(Common.intToBytes(key2), 0, bytes, keyLen, 4);
		System.arraycopy(Common.strToBytes(key3, key3Len), 0, bytes, keyLen + 4, key3Len);
		System.arraycopy(Common.strToBytes(key4, key4Len), 0, bytes, keyLen + 4 + key3Len, key4Len);
		System.arraycopy(Common.strToBytes(key5, key5Len), 0, bytes, keyLen + 4 + key3Len + key4Len, key5Len);
		System.arraycopy(Common.strToBytes(key6, key6Len), 0, bytes, keyLen + 4 + key3Len + key4Len + key5Len, key6Len);

		return makeRequestBytes(req_id, 1, bytes);
	}

	public static byte[] call(byte[] src) throws AnyLinkException {
		// Record queries go to ALDBSVC: through the external connection when one is set, in which
		// case nothing is returned to a pool, otherwise through a pooled connection.
		if (getExternalConnection() != null) {
			return (call(getExternalConnection(), TmaxService.DB_SVC, src));
		}
		return (call(getPoolName(), TmaxService.DB_SVC, src));
	}

	private static byte[] callSTICSDBSVC(byte[] src) throws AnyLinkException {
		// Statistics requests always use a pooled connection on STICSDBSVC.
		return (call(getPoolName(), "STICSDBSVC", src));
	}

	public static byte[] callADM(byte[] src) throws AnyLinkException {
		return call(getPoolName(), TmaxService.DEPLOY_SVC, src);
	}

	private static byte[] callDELT(byte[] src) throws AnyLinkException {
		// Delete replies are returned, but every delete method discards them; failures arrive as
		// AnyLinkException.
		return call(getPoolName(), TmaxService.REMOVE_SVC, src);
	}

	private static byte[] callAMMSTATUS(byte[] src) throws AnyLinkException {
		return callAMMSTATUS(null, src);
	}

	private static byte[] callAMMSTATUS(WebtConnection conn, byte[] src) throws AnyLinkException {
		// A supplied connection is used as is and never returned to the pool; null falls back to a
		// pooled one.
		return conn == null ? call(getPoolName(), TmaxService.AMM_STATUS, src) : call(conn, TmaxService.AMM_STATUS, src);
	}

	public static byte[] callALSCHCOM(TmaxHeader tmaxHeader, AnyLinkHeader alHeader) throws AnyLinkException {
		if (Logger.isDebugEnabled()) {
			Logger.debug("callAlSCHCOM ------------ ");
			Logger.debug("AnyLink Header = " + alHeader.toString());
		}

		// The caller's TmaxHeader is updated in place with size 120, service ALSCHCOM and message
		// type 3, while only the first PREPARED_SIZE bytes of the AnyLinkHeader are sent.
		tmaxHeader.setSize(120);
		tmaxHeader.setSvc_name("ALSCHCOM");
		tmaxHeader.setMsgType(3);

		byte[] bytes = new byte[AnyLinkHeader.PREPARED_SIZE];
		System.arraycopy(alHeader.getBytes(), 0, bytes, 0, AnyLinkHeader.PREPARED_SIZE);

		return (call(getPoolName(), "ALSCHCOM", bytes));
	}

	public static byte[] call(String webtPoolName, String serviceName, byte[] src) throws AnyLinkException {
		WebtConnection conn = null;

		// Borrows a connection and delegates; the finally block returns it even when an
		// AnyLinkException escapes from the delegate. Only WebtException is translated here.
		Logger.debug("ServiceName = [" + serviceName + "]");

		try {
			conn = WebtConnectionPool.getConnection(webtPoolName);
			return (call(conn, serviceName, src));
		} catch (WebtException e) {
			String errorMessage = e.getTPErrorMessage();
			int errorCode = e.getTPError();

			Logger.fatal("service call fail!!  " + "error = " + errorMessage + "(" + errorCode + ")");

			// the receive buffer accessor lives on different classes depending on the WebT version
			Method method1For30 = null;
			// The first class is assumed to carry the accessor; a failed lookup clears the flag
			// and the second class is tried instead.
			boolean isWebt30 = true;
			try {
				method1For30 = ClassUtil.getMethod("tmax.webt.WebtException", false, e.getClass().getClassLoader(),
				        "getReceiveBuffer", new Class[] {});
			} catch (Exception e1) {
				isWebt30 = false;
				Logger.debug("isWebt30 = false");
			}

			Method method1For50 = null;
			if (isWebt30 == false) {
				try {
					method1For50 = ClassUtil.getMethod("tmax.webt.WebtServiceException", false, e.getClass()
					        .getClassLoader(), "getReceiveBuffer", new Class[] {});
				} catch (Exception e1) {
					// If this lookup also fails, method1For50 stays null, the invoke below throws,
					// and that failure is only logged before the generic mapping.
					Logger.error(e1);
				}
			}

			try {
				Object receiveBufferObj = (isWebt30 ? method1For30.invoke(e) : method1For50.invoke(e));
				if (receiveBufferObj != null) {
					Class receiveBufferClass = receiveBufferObj.getClass();
					Method method2ForBoth = ClassUtil.getMethod(receiveBufferClass.getName(), false, receiveBufferClass
					        .getClassLoader(), "getUserReturnCode", new Class[] {});
					// User return codes map as -1002 to 451, -1001 to 455 and -1000 to 456; 0
					// becomes 320 with the TP error message, and any other value 320 with the code
					// as text, so -5 gives "-5".
					int ur_code = ((Integer) method2ForBoth.invoke(receiveBufferObj)).intValue();

					switch (ur_code) {
					case -1002:
						throw new AnyLinkException(451, e);
					case -1001:
						throw new AnyLinkException(455, e);
					case -1000:
						throw new AnyLinkException(456, e);
					}

					if (ur_code == 0) {
						throw new AnyLinkException(320, e.getTPErrorMessage());
					} else {
						throw new AnyLinkException(320, ur_code + "");
					}
				}
			} catch (AnyLinkException e2) {
				throw e2;
			} catch (Exception e2) {
				Logger.error(e2);
			}

			// Reached only when no user return code was read, either because the receive buffer
			// was null or because reflection failed.
			Throwable root = e.getRootCause();
			if (root != null) {
				Logger.debug("caused by : ");
				root.printStackTrace();
			} else {
				Logger.debug("No caused");
			}

			// A null TP error message yields code 300; otherwise the TP error code itself becomes
			// the AnyLinkException code.
			if (errorMessage == null) {
				throw new AnyLinkException(300, e);
			}

			throw new AnyLinkException(errorCode, e);
		} finally {
			if (conn != null) {
				WebtConnectionPool.putConnection(conn);
			}
		}
	}

	public static byte[] call(WebtConnection conn, String serviceName, byte[] src) throws AnyLinkException {
		// Never borrows or returns connections; the caller owns conn. A null conn fails with code
		// 330.
		if (conn == null) {
			throw new AnyLinkException(330, "WebT connection is null");
		}

		// Liveness is only logged; a dead connection still proceeds to tpcall, and any
		// WebtException from it reaches the caller unchecked.
		if (conn.isAlive()) {
			Logger.debug("WebT connection is alive.");
		} else {
			Logger.debug("WebT connection is not alive.");
		}

		// The request bytes go out as a carray buffer in a synchronous tpcall to the named
		// service.
		WebtRemoteService service = new WebtRemoteService(serviceName, conn);
		WebtBuffer sndbuf = service.createCarrayBuffer();
		sndbuf.setBytes(src);

		WebtBuffer rcvbuf = service.tpcall(sndbuf);
		byte[] receiveData = rcvbuf.getBytes();

		// A null or zero-length reply counts as failure with code 300, so every parser receives at
		// least one byte.
		if (receiveData != null && receiveData.length != 0) {
			return (receiveData);
		}

		throw new AnyLinkException(300, "receiveData is null");
	}
}

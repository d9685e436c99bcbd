/*
 * Registers and reads configuration entities on a server reached through the connection set up by
 * the Proxy base class. Registration goes through callWithAnyLinkHeader: the entity is
 * null-checked, set to status 1 and given default names, then sent to the ALDEPLOY service behind
 * a header built by makeAnyLinkHeader. The header's second argument differs for each entity kind.
 * Replies are discarded, so only an exception signals a failed registration. Reads go through
 * static TmaxService lookups that return Hashtables, which are converted to typed arrays, and most
 * of them return an empty array on error.
 */
package anylink.common.tmax;

import anylink.common.exception.AnyLinkException;
import anylink.common.object.AnyLinkHeader;
import anylink.common.object.Application;
import anylink.common.object.BatchFile;
import anylink.common.object.ComponentStatus;
import anylink.common.object.Gateway;
import anylink.common.object.Group;
import anylink.common.object.GroupLine;
import anylink.common.object.Institution;
import anylink.common.object.Kind;
import anylink.common.object.Line;
import anylink.common.object.LineStatus;
import anylink.common.object.Node;
import anylink.common.object.Tx;
import anylink.common.object.TxParameter;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class EntityProxy extends Proxy {

    /**
     * Message for the IllegalArgumentException raised when an entity argument is null.
     */
    private final String NULL_INPUT = "Null input";

    /**
     * Operator id copied into every AnyLinkHeader this class builds.
     */
    String userId;

    public EntityProxy(String hostAddr, int hostPort, String userId) {
        super(hostAddr, hostPort);

        this.userId = userId;
        // conn is set up by the Proxy constructor, so this line must follow super(...). The setter
        // is called on the TmaxService class rather than on an instance.
        TmaxService.setExternalConnection(conn);
    }

    /**
     * All registration requests go to the ALDEPLOY service through Proxy's call(String, byte[]).
     * The response bytes are returned, but the add methods ignore them.
     */
    protected byte[] call(byte[] bytes) throws Exception {
        return call("ALDEPLOY", bytes);
    }

    /**
     * Joins the header and the entity bytes through addAnyLinkHeader, then sends the result
     * through call(byte[]).
     */
    protected byte[] callWithAnyLinkHeader(AnyLinkHeader alh, byte[] bytes) throws Exception {
        return call(addAnyLinkHeader(alh, bytes));
    }

    public void addInstitution(Institution inst) throws Exception {
        if(inst == null) {
            throw new IllegalArgumentException(NULL_INPUT);
        }
        // The status is forced to 1 whatever the caller set, as the other registration methods
        // also do.
        inst.setSta_type(1); // normal status

        if(inst.getInst_name() == null || "".equals(inst.getInst_name())) {
            // Default name example: institution code BPM1 with no name is registered as BPM1_Name.
            inst.setInst_name(inst.getInst_code() + "_Name");
        }

        // The institution request is keyed by its institution code only; the application, kind and
        // tx slots are null.
        AnyLinkHeader alh = makeAnyLinkHeader(0, 49, inst.getInst_code(), null, null, null, userId);

        callWithAnyLinkHeader(alh, inst.getBytes());

    }

    public void addGroup(Group grp) throws Exception {
        if(grp == null) {
            throw new IllegalArgumentException(NULL_INPUT);
        }
        // getApplications(instCode) skips groups of type 2, so only groups added here, not through
        // addBatchGroup, yield applications there.
        grp.setAppl_type(1); // 온라인

        addGroupImpl(grp);
    }

    public void addBatchGroup(Group grp) throws Exception {
        if(grp == null) {
            throw new IllegalArgumentException(NULL_INPUT);
        }
        grp.setAppl_type(2); // 배치
        
        addGroupImpl(grp);
    }
    
    /**
     * Shared tail of addGroup and addBatchGroup. The caller sets appl_type first, and this method
     * only adds the status. The header is keyed by both institution and application code.
     */
    private void addGroupImpl(Group grp) throws Exception {
        grp.setSta_type(1); // normal status

        AnyLinkHeader alh = makeAnyLinkHeader(0, 52, grp.getInst_code(), grp.getAppl_code(), null, null, userId);

        callWithAnyLinkHeader(alh, grp.getBytes());
    }
    
    public void addApplication(Application appl) throws Exception {
        if(appl == null) {
            throw new IllegalArgumentException(NULL_INPUT);
        }
        appl.setSta_type(1); // normal status

        if(appl.getAppl_name() == null || "".equals(appl.getAppl_name())) {
            appl.setAppl_name(appl.getAppl_code() + "_Name");
        }

        // The application header carries only the application code.
        AnyLinkHeader alh = makeAnyLinkHeader(0, 50, null, appl.getAppl_code(), null, null, userId);

        callWithAnyLinkHeader(alh, appl.getBytes());
    }

    public void addKind(Kind kind) throws Exception {
        if(kind == null) {
            throw new IllegalArgumentException(NULL_INPUT);
        }

        kind.setSta_type(1); // normal status

        if(kind.getName() == null || "".equals(kind.getName())) {
            kind.setName(kind.getRep_kind_code() + "_Name");
        }
        
        // XXX ALE 에서는 업무구분코드와 회귀업무구분코드가 하나라고 가정한다. 
        kind.setEqu_kind_code(kind.getRep_kind_code());

        // The kind header is keyed by application code and representative kind code.
        AnyLinkHeader alh = makeAnyLinkHeader(0, 53, null, kind.getAppl_code(), kind.getRep_kind_code(), null, userId);

        callWithAnyLinkHeader(alh, kind.getBytes());
    }

    public void addTx(Tx tx) throws Exception {
        // Delegates with res_type 1, the response-required default.
        addTx(tx, 1); // 응답필요 default
    }
        
    public void addTx(Tx tx, int res_type) throws Exception {
        if(tx == null) {
            throw new IllegalArgumentException(NULL_INPUT);
        }

        tx.setSta_type(1); // normal status

        if(tx.getName() == null || "".equals(tx.getName())) {
            tx.setName(tx.getTx_code() + "_Name");
        }

        tx.setRes_flag(res_type); // 응답 필요 여부
        
        // The tx header carries the application, representative kind and tx codes read from the Tx
        // itself.
        AnyLinkHeader alh = makeAnyLinkHeader(0, 55, null, tx.getAppl_code(), tx.getRep_kind_code(), tx.getTx_code(), userId);


        callWithAnyLinkHeader(alh, tx.getBytes());
    }
    
    public void addTxParameter(TxParameter txParm) throws Exception {
        if(txParm == null) {
            throw new IllegalArgumentException(NULL_INPUT);
        }
        txParm.setSta_type(1); // normal status

        // Uses the same three keys as addTx, so a parameter is addressed like the tx it belongs
        // to.
        AnyLinkHeader alh = makeAnyLinkHeader(0, 66, null, txParm.getAppl_code(), txParm.getRep_kind_code()
                , txParm.getTx_code(), userId);
        callWithAnyLinkHeader(alh, txParm.getBytes());
    }

    /**
     * Sets service type 2 and the service name, then reuses addTxParameter, which repeats the null
     * check and sets the status.
     */
    public void addExternalGatewayTxParameter(TxParameter txParm, String svcname) throws Exception {
        if(txParm == null) {
            throw new IllegalArgumentException(NULL_INPUT);
        }
        txParm.setSvc_type(2); // 무조건 외부중계 인터페이스
        txParm.setSvcname(svcname);

		addTxParameter(txParm);
    }

    public void addBatchFile(BatchFile batchFile) throws Exception {
        if(batchFile == null) {
            throw new IllegalArgumentException(NULL_INPUT);
        }
        batchFile.setSta_type(1); // 정상

        if(batchFile.getFile_name() == null || "".equals(batchFile.getFile_name())) {
            // Missing or empty file names default to the file code plus _Name.
            batchFile.setFile_name(batchFile.getFile_code() + "_Name");
        }

        // The batch file header is keyed by institution and application code, not by file code.
        AnyLinkHeader alh = makeAnyLinkHeader(0, 62, batchFile.getInst_code(), batchFile.getAppl_code(), null, null, userId);

        callWithAnyLinkHeader(alh, batchFile.getBytes());
    }

    public void addNode(Node node) throws Exception {
        if(node == null) {
            throw new IllegalArgumentException(NULL_INPUT);
        }
        node.setSta_type(1); // normal status

        // Node, gateway, line and group-line headers carry no key codes, so only the body
        // identifies the entity.
        AnyLinkHeader alh = makeAnyLinkHeader(0, 41, null, null, null, null, userId);

        callWithAnyLinkHeader(alh, node.getBytes());
        
    }

    /**
     * Presets gw_type 1, protocol 1 and ext_type 1, then registers through addGateway.
     * addMQGateway differs only in using protocol 11.
     */
    public void addOnlineTCPExternalGateway(Gateway gw) throws Exception {
        gw.setGw_type(1);
        gw.setProtocol_type(1); // 온라인중계_TCP
        gw.setExt_type(1); //적용

        addGateway(gw);
    }
    
    public void addMQGateway(Gateway gw) throws Exception {
        gw.setGw_type(1);
        gw.setProtocol_type(11); // MQ
        gw.setExt_type(1); //외부중계 적용

        addGateway(gw);
    }

    public void addGateway(Gateway gw) throws Exception {
        if(gw == null) {
            throw new IllegalArgumentException(NULL_INPUT);
        }

        gw.setSta_type(1); // 정상

        AnyLinkHeader alh = makeAnyLinkHeader(0, 43, null, null, null, null, userId);

        callWithAnyLinkHeader(alh, gw.getBytes());
    }
    
    public void addLine(Line line) throws Exception {
        // does nothing
    }
    
    public void addInOutLine(Line line, String instCode, String applCode) throws Exception {
        // for send/receive(in/out) line
        line.setDirection(3); // outgoing & incoming
        
	    // Direction 3 is the only change from the three-argument addLine; any direction the caller
	    // set is overwritten.
	    addLine(line, instCode, applCode);
    }

    public void addLine(Line line, String instCode, String applCode) throws Exception {
        if(line == null) {
            throw new IllegalArgumentException(NULL_INPUT);
        }

        // 회선 그룹화
        if(instCode != null && applCode != null) {
        	GroupLine grpline = new GroupLine();
        	grpline.setInst_code(instCode);
        	grpline.setAppl_code(applCode);
            grpline.setSymbname(line.getSymbname());
        
    	    addGroupLine(grpline);
        }

        line.setSta_type(1);

        AnyLinkHeader alh = makeAnyLinkHeader(0, 44, null, null, null, null, userId);

        // The line is registered only after any grouping request has succeeded.
        callWithAnyLinkHeader(alh, line.getBytes());
    }

    // for line grouping
    public void addGroupLine(GroupLine grpline) throws Exception {
        if(grpline == null) {
            throw new IllegalArgumentException(NULL_INPUT);
        }
        
        AnyLinkHeader alh = makeAnyLinkHeader(0, 45, null, null, null, null, userId);

        callWithAnyLinkHeader(alh, grpline.getBytes());
    }
    
    
    public Institution[] getInstitutions() {

        Institution[] EMPTY_LIST = new Institution[0];

        try {
            // Passes null as the key and converts whatever values come back. Any exception,
            // including a null table, is printed and yields an empty array rather than null.
            // Element order follows Hashtable iteration, which is unordered.
            Hashtable ht = TmaxService.callInstitution(null);
            // The zero-length array makes toArray allocate a new Institution[] of the right size,
            // so the cast holds.
            return (Institution[]) ht.values().toArray(EMPTY_LIST);
        } catch (Exception e) {
            e.printStackTrace();
            return EMPTY_LIST;
        }

    }

    public Application[] getApplications() {

        Application[] EMPTY_LIST = new Application[0];

        try {
            Hashtable ht = TmaxService.callAppl(null);
            return (Application[]) ht.values().toArray(EMPTY_LIST);
        } catch (Exception e) {
            e.printStackTrace();
            return EMPTY_LIST;
        }
    }

    public Application[] getApplications(String instCode) {

        if(instCode == null|| "".equals(instCode)) {
            // A null or empty institution code falls back to listing every application.
            return this.getApplications();
        }
        Application[] EMPTY_LIST = new Application[0];

        try {

            Hashtable ht = TmaxService.callGroup(instCode, null);
            ArrayList list = new ArrayList();
            Enumeration enu = ht.keys();

            while(enu.hasMoreElements()) {
                Group grp = (Group)ht.get(enu.nextElement());
                String applCode = grp.getAppl_code();

                // 배치 그룹의 응용은 제외한다.
                if (grp.getAppl_type() == 2) {
                    continue;
                }
                // Produces one entry for each non-batch group whose lookup returns a table.
                Hashtable htAppl = TmaxService.callAppl(applCode);

                if(htAppl != null) {
                    // Only the first value of the lookup is kept. An empty table makes index 0
                    // throw, and the catch then returns an empty array for the whole call.
                    list.add(htAppl.values().toArray()[0]);
                }
            }


            return (Application[])(list.toArray(EMPTY_LIST));
        } catch (Exception e) {
            e.printStackTrace();
            return EMPTY_LIST;
        }
    }
    
    /**
     * Unlike most readers here, this lets an AnyLinkException reach the caller; any other
     * exception still yields an empty array.
     */
    public Group[] getGroups(String instCode, String applCode) throws AnyLinkException {

        Group[] EMPTY_LIST = new Group[0];

        try {
            Hashtable ht = TmaxService.callGroup(instCode, applCode);
            return (Group[]) ht.values().toArray(EMPTY_LIST);
        } catch(AnyLinkException ale) {
            throw ale;
        } catch (Exception e) {
            e.printStackTrace();
            return EMPTY_LIST;
        }
    }

    public Kind[] getKinds(String applCode) {

        Kind[] EMPTY_LIST = new Kind[0];

        try {
            // Kinds are looked up by application code with a null kind key.
            Hashtable ht = TmaxService.callKind(applCode, null);
            return (Kind[]) ht.values().toArray(EMPTY_LIST);
        } catch (Exception e) {
            e.printStackTrace();
            return EMPTY_LIST;
        }
    }

    public Tx[] getTxs(String applCode, String kindCode) {

        Tx[] EMPTY_LIST = new Tx[0];

        try {

            // Transactions are looked up by application and kind code with a null tx key.
            Hashtable ht = TmaxService.callTx(applCode, kindCode, null);
            return (Tx[]) ht.values().toArray(EMPTY_LIST);
        } catch (Exception e) {
            e.printStackTrace();
            return EMPTY_LIST;
        }

    }


    public BatchFile[] getBatchFiles(String instCode, String applCode, String fileCode) throws AnyLinkException {

        BatchFile[] EMPTY_LIST = new BatchFile[0];

        try {
            Hashtable ht = TmaxService.callBatchFile(instCode, applCode, fileCode);
            return (BatchFile[])ht.values().toArray(EMPTY_LIST);
        } catch(AnyLinkException ale) {
            throw ale;
        } catch (Exception e) {
            e.printStackTrace();
            return EMPTY_LIST;
        }
    }



    public Node[] getNodes() {
        Node[] EMPTY_LIST = new Node[0];

        try {
            Hashtable ht = TmaxService.callNode(null);
            return (Node[])ht.values().toArray(EMPTY_LIST);
        } catch(Exception e) {
            e.printStackTrace();
            return EMPTY_LIST;
        }
    }

    public Gateway[] getGateways(String nodeName) {

        Gateway[] EMPTY_LIST = new Gateway[0];

        try {
            Hashtable ht = TmaxService.callGateway(nodeName, null);
            return (Gateway[])ht.values().toArray(EMPTY_LIST);
        } catch(Exception e) {
            e.printStackTrace();
            return EMPTY_LIST;
        }
    }

    public Line[] getLines(String nodeName, String gwName) {

        Line[] EMPTY_LIST = new Line[0];

        try {
            // Fetches every line with a null key and filters on the client by exact node and
            // gateway name. A null nodeName throws NullPointerException, which the catch turns
            // into an empty array.
            Hashtable ht = TmaxService.callLine(null);
            ArrayList list = new ArrayList();

            Enumeration enu = ht.keys();

            while(enu.hasMoreElements()) {
                Line line = (Line)ht.get(enu.nextElement());

                if(nodeName.equals(line.getNodename()) && gwName.equals(line.getGwname())) {
                    list.add(line);
                }
            }

            return (Line[])(list.toArray(EMPTY_LIST));
        } catch(Exception e) {
            e.printStackTrace();
            return EMPTY_LIST;
        }
    }
    
    
    
    
    // 실시간 상태 조회
    public ComponentStatus[] getGatewayStatuses(String nodeName) throws AnyLinkException {


        ComponentStatus[] EMPTY_LIST = new ComponentStatus[0];

        try {
            // Passes the inherited conn explicitly, and an AnyLinkException from this lookup is
            // rethrown.
            Hashtable ht = TmaxService.callComponentStatus(conn, nodeName);
            ArrayList list = new ArrayList();

            Enumeration enu = ht.keys();

            while(enu.hasMoreElements()) {
                ComponentStatus cs = (ComponentStatus)ht.get(enu.nextElement());

                // Keeps only statuses whose type is 2, 3, 5, 7, 8 or 9; all other types are
                // dropped.
                if(cs.getType() == 2 
                        || cs.getType() == 3 
                        || cs.getType() == 5 
                        || cs.getType() == 7 
                        || cs.getType() == 8 
                        || cs.getType() == 9) {
                    list.add(cs);
                }

            }

            return (ComponentStatus[])(list.toArray(EMPTY_LIST));
        } catch(AnyLinkException ale) {
            throw ale;
        }catch(Exception e) {
            e.printStackTrace();
            return EMPTY_LIST;
        }
    }


    // 실시간 상태 조회
    public LineStatus[] getLineStatuses(String nodeName, String gwName) throws AnyLinkException {

        LineStatus[] EMPTY_LIST = new LineStatus[0];

        try {
            // Line statuses are filtered by the server side on node and gateway name and are
            // returned without further filtering.
            Hashtable ht = TmaxService.callLineStatus(conn, nodeName, gwName);
            return (LineStatus[])ht.values().toArray(EMPTY_LIST);
        } catch(AnyLinkException ale) {
            throw ale;
        }catch(Exception e) {
            e.printStackTrace();
            return EMPTY_LIST;
        }
    }

    /**
     * Registers a sample set in order: institution, group, application, kind, tx, then an
     * external-gateway tx parameter. The first failure stops the remaining steps, and the proxy is
     * closed in finally.
     */
    public static void main(String[] args) throws Exception {
        EntityProxy proxy = new EntityProxy(System.getProperty("ALSERVER_IP", "192.168.13.148"), Integer.getInteger("ALSERVER_PORT", 40000), "BizMaster");

        String instCode = "BPM1";
        String applCode = "BAP1";
        String txCode = "BTX1";

        Institution inst = new Institution();
        inst.setInst_code(instCode);
                
        Application appl = new Application();
        appl.setAppl_code(instCode);
        appl.setKind_code_offset(36);
        appl.setKind_code_len(1);
        appl.setDly_svcname("ALEAIDELAY");
        appl.setTimeout(999);

        Group grp = new Group(); 
        grp.setInst_code(instCode);
        grp.setAppl_code(instCode);
        grp.setFile_log_flag(1); // 파일로그
        grp.setLog_file_type(1);
        grp.setReq_key_val(instCode);
        grp.setRes_key_val("제공기관코드7");
        grp.setBat_file_path("파일 저장 경로");
        grp.setSvcname("ALEAIFILEPROC");
        grp.setRes_send_type(1);

        String kindCode = "0";

        // The kind, tx and tx parameter share the application code and kind code "0", so their
        // header keys line up.
        Kind kind = new Kind();
        kind.setAppl_code(instCode);
        kind.setRep_kind_code(kindCode);
        kind.setNorm_kind_code("1");
        kind.setReq_tx_code_offset(44);
        kind.setRes_tx_code_offset(44);
        kind.setTx_code_len(13);
        
        Tx tx = new Tx();
        tx.setAppl_code(instCode);
        tx.setRep_kind_code(kindCode);
        tx.setTx_code("이용사무코드");
        tx.setReq_uid_offset(86);
        tx.setRes_uid_offset(86);
        tx.setUid_len(19);
        
        TxParameter txParm = new TxParameter();
        txParm.setAppl_code(instCode);
        txParm.setRep_kind_code(kindCode);
        txParm.setTx_code("이용사무코드");


        try {
            proxy.addInstitution(inst);
            proxy.addGroup(grp);
            proxy.addApplication(appl);
            proxy.addKind(kind);
            proxy.addTx(tx);
            proxy.addExternalGatewayTxParameter(txParm, "GW 서비스명");

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            proxy.close();
        }


        proxy.close();
    }

}

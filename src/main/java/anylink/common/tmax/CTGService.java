/*
 * Calls a host program through a pooled ECI connection and returns the reply commarea. service
 * builds a pool key "url:port" from the TxParameter and creates the pool group once per key
 * through the synchronized init. It then resolves the server name, runs the call through an
 * ECIManager and hands the connection back to the pool in finally. ECI I/O failures map to
 * AnyLinkException codes 350 to 353, and other failures map to 320. The static hInit table is the
 * only state shared between instances.
 */
package anylink.common.tmax;

import anylink.common.base.Logger;
import anylink.common.exception.AnyLinkException;
import anylink.common.object.Property;
import anylink.common.object.TxParameter;

import hostlink.ctg.eci.ECIConnection;
import hostlink.ctg.eci.ECIConnectionPool;
import hostlink.ctg.eci.ECIIOException;
import hostlink.ctg.eci.ECIManager;

import java.util.Hashtable;

public class CTGService {

    /**
     * Pool keys already created by init, each mapped to the marker "T". The table is static, so
     * all CTGService instances share it and a group is created only once per key.
     */
    static Hashtable hInit = new Hashtable();

    public CTGService() {
    }
    



    /**
     * Calls the host program over CTG and returns the received commarea.
     * 
     * @param txParameter
     * @param sendDocument
     * 
     * @return byte[]
     * @throws AnyLinkException
     */
    public byte[] service(TxParameter txParameter, byte[] sendDocument) throws AnyLinkException {

        String strPoolName = txParameter.getUrl() + ":" + txParameter.getParam();

        // Unsynchronized fast check. init checks again under its lock, so two threads racing here
        // still create the group only once.
        if(hInit.get(strPoolName) == null) {
            // init runs before the try below. A non-numeric port therefore leaves service as a raw
            // NumberFormatException from Integer.parseInt rather than as an AnyLinkException.
            init(txParameter.getUrl(), txParameter.getParam());
        }

        ECIConnection eci = null;
        String strHostProgName = txParameter.getHost_pgm_name();
        String strHostTxID = txParameter.getHost_tx_id();
        boolean isTwoPhase = false;

        // The class_name field doubles as the two-phase flag. Boolean.valueOf returns true only
        // for "true" in any letter case, so "TRUE" enables it, while "yes" or "1" leave it false.
        if(txParameter.getClass_name() != null && !"".equals(txParameter.getClass_name())) {
            isTwoPhase = Boolean.valueOf(txParameter.getClass_name()).booleanValue();
        }

        // The configured timeout is narrowed to short for the ECI request.
        short sTimeout = (short)Property.getSERVICE_CTG_TIMEOUT();

        if(Logger.isDebugEnabled()) {
            Logger.debug("Host Program Name/Tx ID/strPoolName = " + strHostProgName + "/" + strHostTxID + "/" + strPoolName + "/" + txParameter.getServer_info());
            Logger.debug("isTwoPhase = " + isTwoPhase + "/[" + txParameter.getClass_name() + "]");
            Logger.debug("ECIConnection Pool Timeout = " + Property.getSERVICE_CTG_POOL_TIMEOUT());
            Logger.debug("ECIRequest#setECITimeout = " + sTimeout);
        }

        // The pool wait passed to getConnection is the configured pool timeout multiplied by 1000.
        try {

            // get connection from ECIConnectionPool
            eci = ECIConnectionPool.getConnection(strPoolName, Property.getSERVICE_CTG_POOL_TIMEOUT() * 1000);

            String strCICSServerName = null;
            String serverName = txParameter.getServer_info();

            // A server name that is given must map through getCicsServer, or the call fails with
            // 320 before anything is sent. Without a name the pool default is used, and if that is
            // empty the null or empty serverName is passed on.
            if(serverName != null && !"".equals(serverName)) {
                Logger.debug("ECIConnectionPool.getCicsServer (strPoolName - " + strPoolName + ", serverName - " + serverName + ")");
                strCICSServerName = ECIConnectionPool.getCicsServer(strPoolName, serverName);

                if(strCICSServerName == null) {
                    throw new AnyLinkException(320, 
                            "CTG server name invalid: " + serverName);
                }
            } else {
                strCICSServerName = ECIConnectionPool.getCicsServer(strPoolName);
                if(strCICSServerName == null || "".equals(strCICSServerName)) {
                    strCICSServerName = serverName;
                }
            }
            Logger.debug("- CICS Server Name = [" + strCICSServerName + "]");

            // make request
            ECIManager manager = new ECIManager(eci, strCICSServerName);
            manager.setPgmName(strHostProgName);
            // The commarea length is taken from sendDocument.length, so a null document throws
            // NullPointerException, which the generic catch reports as 320.
            manager.call(strHostProgName, strHostTxID, sendDocument, sendDocument.length, isTwoPhase, sTimeout);

            byte[] receivedDocument = manager.getRxCommarea();

            // close ECIConnection

            eci.close();

            // A null or zero-length reply counts as a failure with code 320.
            if(receivedDocument == null || receivedDocument.length == 0) {
                throw new AnyLinkException(320, "Received Document is null");
            }
            return receivedDocument;

        } catch(ECIIOException ecie) {

            int returnCodeNumber = ecie.getECIError();

            String errorMessage = ecie.getECIErrorMessage();

            Logger.fatal("CTG call error (error - " + returnCodeNumber + ", message - " + errorMessage + ")");

            Logger.debug("rootCause - " + (ecie.getRootCause() != null ? ecie.getRootCause().getClass().getName() : null));
            // A nested ECIIOException's return code replaces the outer error. For example, an
            // outer error of -3 whose root cause returns -6 maps to 350, not 352.
            if(ecie.getRootCause() != null && ecie.getRootCause() instanceof ECIIOException) {
                returnCodeNumber = ((ECIIOException)ecie.getRootCause()).getReturnCode();
                Logger.debug("returnCodeNumber from rootCause - " + returnCodeNumber);
            }

            switch(returnCodeNumber) {

            case -3:
                throw new AnyLinkException(352, ecie.getMessage());

            case -6:
                throw new AnyLinkException(350, ecie.getMessage());

            case -9:
                throw new AnyLinkException(351, ecie.getMessage());

            default:
                throw new AnyLinkException(353, ecie.getMessage());
            }

        } catch(Exception e) {

            Logger.debug(e);
            throw new AnyLinkException(320, e.getMessage());

        } finally {
            // Runs on success and on failure; eci is still null here only when getConnection
            // itself threw.
            if(eci != null) {
                ECIConnectionPool.putConnection(eci);
            }
        }
    }

    /**
     * Static and synchronized, so the check-and-create runs one thread at a time across all
     * instances. The key is stored only after createGroup returns, so a failed creation is tried
     * again on the next call.
     */
    private static synchronized void init(String URL, String PortNo) throws AnyLinkException {
        String strPoolName = URL + ":" + PortNo;

        if(hInit.get(strPoolName) == null) {
            Logger.debug("----- call CTG -----");
            Logger.debug("- Host URL = [" + URL + "]");
            Logger.debug("- Host PortNo = [" + PortNo + "]");

            // Only blank values are caught here. A null URL or port throws NullPointerException on
            // trim instead.
            if("".equals(URL.trim()) || "".equals(PortNo.trim())) {
                throw new AnyLinkException(320, "CTG hostname or port is needed");
            }

            ECIConnectionPool.createGroup(strPoolName, URL, Integer.parseInt(PortNo));

            hInit.put(strPoolName, "T");
        }
    }
}

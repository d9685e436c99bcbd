/*
 * Applies deployment payloads to the engine's in-memory tables and to files under the class path.
 * Most methods parse a byte array of fixed-length records, build each record object, derive a
 * colon-joined key and then put, update or remove the entry in a CommonCache or BatchCache table.
 * Add methods replace whole entries, update methods call setBytes on the cached object instead of
 * replacing it, and delete methods remove by key. File deploys write or delete files under
 * AnyClassLoader.classPath, redirecting them below xsd/<root name> when a related message has data
 * type 3. Message deploys of that type also run XsdConverterRunner under a file lock and send a
 * reply through the MapperThread. Every public method is static synchronized, so all deploys run
 * one at a time on the class lock, and exceptions reaching a method's outer catch are printed and
 * rethrown as AnyLinkException code 300.
 */
package anylink.engine.util;

import anylink.common.base.Logger;
import anylink.common.exception.AnyLinkException;
import anylink.common.object.AnyLinkHeader;
import anylink.common.object.Application;
import anylink.common.object.BaseTx;
import anylink.common.object.BatchCache;
import anylink.common.object.BatchFile;
import anylink.common.object.Code;
import anylink.common.object.Common;
import anylink.common.object.CommonCache;
import anylink.common.object.CompTx;
import anylink.common.object.CustomLogField;
import anylink.common.object.DeployReply;
import anylink.common.object.Group;
import anylink.common.object.Institution;
import anylink.common.object.Kind;
import anylink.common.object.KindMap;
import anylink.common.object.Message;
import anylink.common.object.MessageField;
import anylink.common.object.Property;
import anylink.common.object.ReasonCode;
import anylink.common.object.ResponseCode;
import anylink.common.object.SimpTx;
import anylink.common.object.TmaxHeader;
import anylink.common.object.Tx;
import anylink.common.object.TxCall;
import anylink.common.object.TxMap;
import anylink.common.object.TxMapField;
import anylink.common.object.TxParameter;
import anylink.common.object.TxProtocol;
import anylink.common.object.URL;
import anylink.common.util.AnyClassLoader;

import com.tmax.eai.channelbc.deploy.ChannelDeployNotifier;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.nio.channels.FileLock;
import java.util.Collection;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;

/**
 * Holds no instance state: the data it changes lives in the static tables of CommonCache and
 * BatchCache, and the only class-level values are the two lock suffixes.
 */
public class DeployReflect {
    /**
     * Appended to the full path of a deployed file to name its lock file, so
     * classPath/xsd/R/m/A.class is guarded by classPath/xsd/R/m/A.class.lckxsd next to it.
     */
    private static final String LOCK_SUFFIX_XSD = ".lckxsd";
    /**
     * Used as the whole file name of the converter lock inside classPath/xsd/<root name>/, so
     * there is one converter lock per root name rather than one per file.
     */
    private static final String LOCK_SUFFIX_XBEAN = ".lckxbean";
    
	/**
	 * The payload is a big-endian int count followed by that many records of Common.LEN_PROPS
	 * bytes; with a record length of 100 and a count of 2 the method consumes 4 + 200 bytes. Each
	 * property is stored under its name, replacing any entry with the same name. A count of zero
	 * or below skips the loop and leaves the table unchanged.
	 */
	public static synchronized void deployAddProperty(byte res[]) throws AnyLinkException{
		try{				
			ByteArrayInputStream bin = new ByteArrayInputStream(res);
			DataInputStream in =	new DataInputStream (bin);

			// read data count
			int count = in.readInt();

			Property obj;
			// One buffer is refilled for every record, which is correct only while the record
			// constructors take what they need from the array rather than keep a reference to it;
			// the same pattern is used in every method here.
			byte bytes[] = new byte[Common.LEN_PROPS];
			Hashtable hashtable = CommonCache.propertyHashtable;
			String key;
		
			// read data 
			for (int i = 0; i < count; i ++){
				in.read(bytes);
				obj = new Property(bytes);	
				key = obj.getProps_name();
				hashtable.put(key, obj);
			}
		}catch(Throwable t){	
			t.printStackTrace();
			throw new AnyLinkException(300, t);
		}	
	}  
	
	/**
	 * Custom log fields are keyed by institution, application, extension type and field name. For
	 * inst A, appl B, ext X and field F the record is stored as "A:B:X:F", and then the entry
	 * "A:B:" is dropped, so a concrete field replaces the default entry of its institution and
	 * application.
	 */
	public static synchronized void deployAddCustomLogField(byte res[]) throws AnyLinkException{
		try{				
			ByteArrayInputStream bin = new ByteArrayInputStream(res);
			DataInputStream in =	new DataInputStream (bin);

			// read data count
			int count = in.readInt();

			CustomLogField obj;
			byte bytes[] = new byte[Common.LEN_CUSTLOGFLD];
			Hashtable hashtable = CommonCache.customLogFieldHashtable;
			String key;
		
			// read data 
			for (int i = 0; i < count; i ++){
				in.read(bytes);
				obj = new CustomLogField(bytes);	
				key = obj.getInstCode() + ":" + obj.getApplCode() + ":" + obj.getExtType() + ":" + obj.getFieldName();
				hashtable.put(key, obj);
				//remove default
				hashtable.remove(obj.getInstCode() + ":" + obj.getApplCode() + ":");
			}
		}catch(Throwable t){	
			t.printStackTrace();
			throw new AnyLinkException(300, t);
		}	
	} 
	
	/**
	 * Institutions are keyed by institution code alone; a record with an existing code replaces
	 * the cached object.
	 */
	public static synchronized void deployAddInstitution(byte res[]) throws AnyLinkException{
		try{				
			ByteArrayInputStream bin = new ByteArrayInputStream(res);
			DataInputStream in =	new DataInputStream (bin);

			// read data count
			int count = in.readInt();

			Institution obj;
			byte bytes[] = new byte[Common.LEN_INST];
			Hashtable hashtable = CommonCache.institutionHashtable;
			String key;
		
			// read data 
			for (int i = 0; i < count; i ++){
				in.read(bytes);
				obj = new Institution(bytes);	
				key = obj.getInst_code();
				hashtable.put(key, obj);
			}
		}catch(Throwable t){	
			t.printStackTrace();
			throw new AnyLinkException(300, t);
		}	
	}  
	
	/**
	 * The record length comes from Application.LEN_APPL rather than Common, and applications are
	 * keyed by application code alone.
	 */
	public static synchronized void deployAddApplication(byte res[]) throws AnyLinkException{
		try{				
			ByteArrayInputStream bin = new ByteArrayInputStream(res);
			DataInputStream in =	new DataInputStream (bin);

			// read data count
			int count = in.readInt();

			Application obj;
			byte bytes[] = new byte[Application.LEN_APPL];
			Hashtable hashtable = CommonCache.applHashtable;
			String key;
		
			// read data 
			for (int i = 0; i < count; i ++){
				in.read(bytes);
				obj = new Application(bytes);	
				key = obj.getAppl_code();
				hashtable.put(key, obj);
			}
		}catch(Throwable t){	
			t.printStackTrace();
			throw new AnyLinkException(300, t);
		}	
	} 
	
	/**
	 * Groups are keyed "inst:appl", so one group exists per institution and application pair.
	 */
	public static synchronized void deployAddGroup(byte res[]) throws AnyLinkException{
		try{				
			ByteArrayInputStream bin = new ByteArrayInputStream(res);
			DataInputStream in =	new DataInputStream (bin);

			// read data count
			int count = in.readInt();

			Group obj;
			byte bytes[] = new byte[Group.LEN_GROUP];
			Hashtable hashtable = CommonCache.groupHashtable;
			String key;
		
			// read data 
			for (int i = 0; i < count; i ++){
				in.read(bytes);
				obj = new Group(bytes);	
				key = obj.getInst_code() + ":" + obj.getAppl_code();
				hashtable.put(key, obj);
			}
		}catch(Throwable t){	
			t.printStackTrace();
			throw new AnyLinkException(300, t);
		}	
	} 
	
	/**
	 * Stores each Kind under "appl:rep_kind" and also derives four KindMap entries from it, one
	 * for each of the representative, normal, request-error and response-error kind codes, all
	 * pointing back to the representative kind.
	 */
	public static synchronized void deployAddKind(byte res[]) throws AnyLinkException{
		try{				
			ByteArrayInputStream bin = new ByteArrayInputStream(res);
			DataInputStream in =	new DataInputStream (bin);

			// read data count
			int count = in.readInt();

			Kind obj;
			byte bytes[] = new byte[Kind.LEN_KIND];
			Hashtable hashtable = CommonCache.kindHashtable;
			String key;
		
			// read data 
			for (int i = 0; i < count; i ++){
				in.read(bytes);
				obj = new Kind(bytes);	
				key = obj.getAppl_code() + ":" + obj.getRep_kind_code();
				// Names CommonCache.kindHashtable directly because the local hashtable variable is
				// switched to kindMapHashtable further down in the same loop pass and stays
				// switched for later records.
				CommonCache.kindHashtable.put(key, obj);

				// add kindmaps
				hashtable = CommonCache.kindMapHashtable;				
				KindMap subObj = null;
				String subKey = null;
				
				subKey = obj.getAppl_code() + ":" + obj.getRep_kind_code();
				// Each generated map is (appl, kind code, representative kind code, kind type 1).
				// For appl AP with rep R1, norm N1, reqerr E1 and reserr E2 the keys AP:R1, AP:N1,
				// AP:E1 and AP:E2 all resolve to R1. If two of the codes are equal, the later put
				// overwrites the same key with an equal mapping.
				subObj = new KindMap(obj.getAppl_code(), obj.getRep_kind_code(), obj.getRep_kind_code(), 1);
				hashtable.put(subKey, subObj);
				
				subKey = obj.getAppl_code() + ":" + obj.getNorm_kind_code();
				subObj = new KindMap(obj.getAppl_code(), obj.getNorm_kind_code(), obj.getRep_kind_code(), 1);
				hashtable.put(subKey, subObj);

				subKey = obj.getAppl_code() + ":" + obj.getReqerr_kind_code();
				subObj = new KindMap(obj.getAppl_code(), obj.getReqerr_kind_code(), obj.getRep_kind_code(), 1);
				hashtable.put(subKey, subObj);

				subKey = obj.getAppl_code() + ":" + obj.getReserr_kind_code();
				subObj = new KindMap(obj.getAppl_code(), obj.getReserr_kind_code(), obj.getRep_kind_code(), 1);
				hashtable.put(subKey, subObj);				
			}
		}catch(Throwable t){	
			t.printStackTrace();
			throw new AnyLinkException(300, t);
		}	
	} 
	
	/**
	 * KindMaps deployed here use the same "appl:kind_code" key as the ones generated from a Kind,
	 * so a direct deploy can replace a generated entry and the reverse.
	 */
	public static synchronized void deployAddKindMap(byte res[]) throws AnyLinkException{
		try{				
			ByteArrayInputStream bin = new ByteArrayInputStream(res);
			DataInputStream in =	new DataInputStream (bin);

			// read data count
			int count = in.readInt();

			KindMap obj;
			byte bytes[] = new byte[KindMap.LEN_KINDMAP];
			Hashtable hashtable = CommonCache.kindMapHashtable;
			String key;
		
			// read data 
			for (int i = 0; i < count; i ++){
				in.read(bytes);
				obj = new KindMap(bytes);	
				key = obj.getAppl_code() + ":" + obj.getKind_code();
				hashtable.put(key, obj);
			}
		}catch(Throwable t){	
			t.printStackTrace();
			throw new AnyLinkException(300, t);
		}	
	} 
	
	
	/**
	 * Transactions are keyed "appl:rep_kind:tx_code", the same key shape TxParameter uses.
	 */
	public static synchronized void deployAddTx(byte res[]) throws AnyLinkException{
		try{				
			ByteArrayInputStream bin = new ByteArrayInputStream(res);
			DataInputStream in =	new DataInputStream (bin);

			// read data count
			int count = in.readInt();

			Tx obj;
			byte bytes[] = new byte[Tx.LEN_TX];
			Hashtable hashtable = CommonCache.txHashtable;
			String key;
		
			// read data 
			for (int i = 0; i < count; i ++){
				in.read(bytes);
				obj = new Tx(bytes);	
				key = obj.getAppl_code() + ":" + obj.getRep_kind_code() + ":" + obj.getTx_code();
				hashtable.put(key, obj);
			}
		}catch(Throwable t){	
			t.printStackTrace();
			throw new AnyLinkException(300, t);
		}	
	} 
	
	/**
	 * Protocol entries are keyed by application plus current and next state, so there is one entry
	 * per state transition of an application.
	 */
	public static synchronized void deployAddTxProtocol(byte res[]) throws AnyLinkException{
		try{				
			ByteArrayInputStream bin = new ByteArrayInputStream(res);
			DataInputStream in =	new DataInputStream (bin);

			// read data count
			int count = in.readInt();

			TxProtocol obj;
			byte bytes[] = new byte[Common.LEN_TXPROTOCOL];
			Hashtable hashtable = CommonCache.txProtocolHashtable;
			String key;
		
			// read data 
			for (int i = 0; i < count; i ++){
				in.read(bytes);
				obj = new TxProtocol(bytes);	
				key = obj.getAppl_code() + ":" + obj.getCur_state() + ":" + obj.getNext_state();
				hashtable.put(key, obj);
			}
		}catch(Throwable t){	
			t.printStackTrace();
			throw new AnyLinkException(300, t);
		}	
	} 

	/**
	 * Deploys a map together with its fields.
	 */
	public static synchronized void deployAddTxMapField(byte res[]) throws AnyLinkException{
		deployAddTxMapField(res, true);
	}
	
	/**
	 * The payload shape differs from the count-prefixed methods: first exactly one TxMap record of
	 * Common.LEN_TXMAP bytes with no count, then, only when isFieldDeploy is true, an int count
	 * and that many field records of Common.LEN_TXMAPFLD bytes. With isFieldDeploy false, any
	 * bytes after the map record are left unread.
	 */
	public static synchronized void deployAddTxMapField(byte res[], boolean isFieldDeploy) throws AnyLinkException{
		try{				
			ByteArrayInputStream bin = new ByteArrayInputStream(res);
			DataInputStream in =	new DataInputStream (bin);

			TxMap obj;
			TxMapField subObj;				
			byte bytes[] = new byte[Common.LEN_TXMAP];
			String key;
			
			// read the map record
			in.read(bytes);
			obj = new TxMap(bytes);	
			key = obj.getClass_name();
			// The new map is cached before its fields are attached; the fields are then set on
			// this same object, so the cached entry receives them.
			CommonCache.txMapHashtable.put(key, obj);
			
			if(isFieldDeploy){
				
				int count = in.readInt();
				bytes = new byte[Common.LEN_TXMAPFLD];
				String subKey;
				// A fresh table is built, so fields of a previously cached map with the same class
				// name are not carried over; the whole map object is replaced.
				Hashtable hashtable = new Hashtable(); 

				// read data 
				for (int i = 0; i < count; i ++){
					in.read(bytes);
					subObj = new TxMapField(bytes);	
					// Fields are keyed "class_name:seqno"; two records with the same key leave
					// only the later one.
					subKey = subObj.getClass_name() + ":" + subObj.getSeqno();
					hashtable.put(subKey, subObj);
				}
				obj.setMapFields(hashtable);
			}
		}catch(Throwable t){	
			t.printStackTrace();
			throw new AnyLinkException(300, t);
		}	
	} 

	/**
	 * Deploys a message together with its fields.
	 */
	public static synchronized void deployAddMsgField(MapperThread thread, TmaxHeader tmaxHeader, byte res[], AnyLinkHeader anylinkHeader) throws AnyLinkException{

		deployAddMsgField(thread, tmaxHeader, res, true, anylinkHeader);
	}
	
	/**
	 * Reads exactly one Message record of Common.LEN_MSG bytes and, when isFieldDeploy is true, an
	 * int count and that many MessageField records kept in payload order in a Vector. Note that
	 * the parameter order differs from deployUpdateMsgField, which takes the AnyLink header
	 * second.
	 */
	public static synchronized void deployAddMsgField(MapperThread thread, TmaxHeader tmaxHeader, byte res[], boolean isFieldDeploy, AnyLinkHeader anylinkHeader) throws AnyLinkException{
		try{				
			ByteArrayInputStream bin = new ByteArrayInputStream(res);
			DataInputStream in =	new DataInputStream (bin);

			Message obj;
			MessageField subObj;
			byte bytes[] = new byte[Common.LEN_MSG];
			String key;
			
			// read the message record
			in.read(bytes);
			obj = new Message(bytes);	
            // For data type 3 the channel notifier is told about the deploy with the institution,
            // application, kind and transaction codes of the AnyLink header, before the cache is
            // touched; the header must be non-null on this path.
            if (obj.getData_type() == 3) {
                ChannelDeployNotifier.getInstance().deployOccurred(
                    new String[] {anylinkHeader.getInst_code(), anylinkHeader.getAppl_code(),
                    	anylinkHeader.getKind_code(), anylinkHeader.getTx_code()});
            }
			key = obj.getClass_name();
			// Replaces any cached message with the same class name.
			CommonCache.messageHashtable.put(key, obj);
			
			if(isFieldDeploy){
				
				int count = in.readInt();
				bytes = new byte[MessageField.LEN_MSGFLD];
				Vector vector = new Vector();
					
				// read data 
				for (int i = 0; i < count; i ++){
					in.read(bytes);
					subObj = new MessageField(bytes);	
					vector.add(subObj);
				}
				obj.setFields(vector);
			}
            // Runs after the cache update whether or not fields were deployed; runConverter does
            // nothing unless the data type is 3, and only in that case is a reply sent.
            runConverter(thread, anylinkHeader, tmaxHeader, obj);
		}catch(Throwable t){	
			t.printStackTrace();
			throw new AnyLinkException(300, t);
		}	
	}  
	
	/**
	 * Batch files go to BatchCache rather than CommonCache, keyed "inst:appl:file_code".
	 */
	public static synchronized void deployAddBatchFile(byte res[]) throws AnyLinkException{
		try{				
			ByteArrayInputStream bin = new ByteArrayInputStream(res);
			DataInputStream in =	new DataInputStream (bin);

			// read data count
			int count = in.readInt();

			BatchFile obj;
			byte bytes[] = new byte[Common.LEN_BATFILE];
			Hashtable hashtable = BatchCache.batchFileHashtable;
			String key;
		
			// read data 
			for (int i = 0; i < count; i ++){
				in.read(bytes);
				obj = new BatchFile(bytes);	
				key = obj.getInst_code() + ":" + obj.getAppl_code() + ":" + obj.getFile_code();
				hashtable.put(key, obj);
			}
		}catch(Throwable t){	
			t.printStackTrace();
			throw new AnyLinkException(300, t);
		}	
	} 
	
	/**
	 * Response codes are keyed per application as "appl:res_code".
	 */
	public static synchronized void deployAddResponseCode(byte res[]) throws AnyLinkException{
		try{				
			ByteArrayInputStream bin = new ByteArrayInputStream(res);
			DataInputStream in =	new DataInputStream (bin);

			// read data count
			int count = in.readInt();

			ResponseCode obj;
			byte bytes[] = new byte[Common.LEN_RESCODE];
			Hashtable hashtable = CommonCache.responseCodeHashtable;
			String key;
		
			// read data 
			for (int i = 0; i < count; i ++){
				in.read(bytes);
				obj = new ResponseCode(bytes);	
				key = obj.getAppl_code() + ":" + obj.getRes_code();
				hashtable.put(key, obj);
			}
		}catch(Throwable t){	
			t.printStackTrace();
			throw new AnyLinkException(300, t);
		}	
	} 

	/**
	 * Codes are grouped into one table per code name, held in CommonCache.codeHashtable under that
	 * name and keyed inside as "code_name:src_code". The whole group table is rebuilt from the
	 * payload and replaces the previous group.
	 */
	public static synchronized void deployAddCode(byte res[]) throws AnyLinkException{
		try{				
			ByteArrayInputStream bin = new ByteArrayInputStream(res);
			DataInputStream in =	new DataInputStream (bin);

			// read data count
			int count = in.readInt();

			Code obj = null;
			byte bytes[] = new byte[Common.LEN_CODE];
			// Every record goes into this one new table, and the table is filed under the code
			// name of the last record read, so one payload is expected to carry a single code
			// name.
			Hashtable hashtable = new Hashtable();
			String code_name = null;
			String key;
		
			// read data 
			for (int i = 0; i < count; i ++){
				in.read(bytes);
				obj = new Code(bytes);
				code_name = obj.getCode_name();
				key = code_name + ":" + obj.getSrc_code();
				hashtable.put(key, obj);
			}
			// With a count of zero no record is read, obj stays null and the existing group is
			// left in place.
			if ( obj != null){
				CommonCache.codeHashtable.put(code_name, hashtable);
			}
		}catch(Throwable t){	
			t.printStackTrace();
			throw new AnyLinkException(300, t);
		}	
	} 

	/**
	 * Transaction parameters use the same "appl:rep_kind:tx_code" key as Tx entries.
	 */
	public static synchronized void deployAddTxParameter(byte res[]) throws AnyLinkException{
		try{				
			ByteArrayInputStream bin = new ByteArrayInputStream(res);
			DataInputStream in =	new DataInputStream (bin);

			// read data count
			int count = in.readInt();

			TxParameter obj;
			byte bytes[] = new byte[Common.LEN_TXPARAMETER];
			Hashtable hashtable = CommonCache.txParameterHashtable;
			String key;
		
			// read data 
			for (int i = 0; i < count; i ++){
				in.read(bytes);
				obj = new TxParameter(bytes);	
				key = obj.getAppl_code() + ":" + obj.getRep_kind_code() + ":" + obj.getTx_code();
				hashtable.put(key, obj);
			}
		}catch(Throwable t){	
			t.printStackTrace();
			throw new AnyLinkException(300, t);
		}	
	} 

	/**
	 * Creating a file and updating it are the same operation.
	 */
	public static synchronized void deployAddFile(byte res[], String resvd) throws AnyLinkException{
		deployUpdateFile(res, resvd);
	} 
	
	/**
	 * Reason codes are keyed per application by internal error code.
	 */
	public static synchronized void deployAddReasonCode(byte res[]) throws AnyLinkException{
		try{				
			ByteArrayInputStream bin = new ByteArrayInputStream(res);
			DataInputStream in =	new DataInputStream (bin);

			// read data count
			int count = in.readInt();

			ReasonCode obj;
			byte bytes[] = new byte[Common.LEN_REASONCODE];
			Hashtable hashtable = CommonCache.reasonCodeHashtable;
			String key;
		
			// read data 
			for (int i = 0; i < count; i ++){
				in.read(bytes);
				obj = new ReasonCode(bytes);	
				key = obj.getAppl_code() + ":" + obj.getInt_err_code();
				hashtable.put(key, obj);
			}
		}catch(Throwable t){	
			t.printStackTrace();
			throw new AnyLinkException(300, t);
		}	
	} 

	public static synchronized void deployAddURL(byte res[]) throws AnyLinkException{
		try{				
			ByteArrayInputStream bin = new ByteArrayInputStream(res);
			DataInputStream in =	new DataInputStream (bin);

			// read data count
			int count = in.readInt();

			URL obj;
			byte bytes[] = new byte[Common.LEN_URL];
			Hashtable hashtable = CommonCache.url2Hashtable;
			String key;
		
			// read data 
			for (int i = 0; i < count; i ++){
				in.read(bytes);
				// The record is parsed only to derive the key to evict.
				obj = new URL(bytes);	
				key = obj.getInst_code() + ":" + obj.getAppl_code();
				// the cache holds the list of the inst:appl's URLs: it is read again on next use
				hashtable.remove(key);
			}
		}catch(Throwable t){	
			t.printStackTrace();
			throw new AnyLinkException(300, t);
		}	
	} 
	
	/**
	 * Each payload record is matched by property name. A known property is logged with its old and
	 * new values and updated in place; an unknown name is only logged and the cache is not
	 * changed.
	 */
	public static synchronized void deployUpdateProperty(byte res[]) throws AnyLinkException{
		try{				
			ByteArrayInputStream bin = new ByteArrayInputStream(res);
			DataInputStream in =	new DataInputStream (bin);

			// read data count
			int count = in.readInt();

			Property obj;
			Property oldObj;
			byte bytes[] = new byte[Common.LEN_PROPS];
			Hashtable hashtable = CommonCache.propertyHashtable;
			String key;
		
			// read data 
			for (int i = 0; i < count; i ++){
				in.read(bytes);
				obj = new Property(bytes);	
				key = obj.getProps_name();
				oldObj = (Property)hashtable.get(key);
				if( oldObj == null){
					Logger.info("anylink property(" + key + ") is changed to " + obj.getProps_val());
				}else{
					Logger.info("anylink property(" + key + ") is changed (" + oldObj.getProps_val() + " -> " + obj.getProps_val() + ")");
					// The log line above is built before setBytes so the old value is still read
					// from the cached object.
					oldObj.setBytes(bytes);
				}
			}
		}catch(Throwable t){	
			t.printStackTrace();
			throw new AnyLinkException(300, t);
		}	
	} 
	
	/**
	 * Updates the cached field in place when the four-part key exists and ignores it otherwise;
	 * the "inst:appl:" default entry is removed in both cases.
	 */
	public static synchronized void deployUpdateCustomLogField(byte res[]) throws AnyLinkException{
		try{				
			ByteArrayInputStream bin = new ByteArrayInputStream(res);
			DataInputStream in =	new DataInputStream (bin);

			// read data count
			int count = in.readInt();

			CustomLogField obj;
			CustomLogField oldObj;
			byte bytes[] = new byte[Common.LEN_CUSTLOGFLD];
			Hashtable hashtable = CommonCache.customLogFieldHashtable;
			String key;
		
			// read data 
			for (int i = 0; i < count; i ++){
				in.read(bytes);
				obj = new CustomLogField(bytes);	
				key = obj.getInstCode() + ":" + obj.getApplCode() + ":" + obj.getExtType() + ":" + obj.getFieldName();
				oldObj = (CustomLogField)hashtable.get(key);
				if(oldObj != null){
					oldObj.setBytes(bytes);
				}
				//remove default
				hashtable.remove(obj.getInstCode() + ":" + obj.getApplCode() + ":");
			}
		}catch(Throwable t){	
			t.printStackTrace();
			throw new AnyLinkException(300, t);
		}	
	}
	
	/**
	 * Updates in place only; an application code that is not cached is skipped without being
	 * added, as in the other plain update methods below.
	 */
	public static synchronized void deployUpdateApplication(byte res[]) throws AnyLinkException{
		try{				
			ByteArrayInputStream bin = new ByteArrayInputStream(res);
			DataInputStream in =	new DataInputStream (bin);

			// read data count
			int count = in.readInt();

			Application obj;
			Application oldObj;
			byte bytes[] = new byte[Application.LEN_APPL];
			Hashtable hashtable = CommonCache.applHashtable;
			String key;
		
			// read data 
			for (int i = 0; i < count; i ++){
				in.read(bytes);
				obj = new Application(bytes);	
				key = obj.getAppl_code();
				oldObj = (Application)hashtable.get(key);
				if( oldObj != null){
					oldObj.setBytes(bytes);
				}
			}
		}catch(Throwable t){	
			t.printStackTrace();
			throw new AnyLinkException(300, t);
		}	
	} 
	
	/**
	 * Matches groups on "inst:appl" and updates existing ones only.
	 */
	public static synchronized void deployUpdateGroup(byte res[]) throws AnyLinkException{
		try{				
			ByteArrayInputStream bin = new ByteArrayInputStream(res);
			DataInputStream in =	new DataInputStream (bin);

			// read data count
			int count = in.readInt();

			Group obj;
			Group oldObj;
			byte bytes[] = new byte[Group.LEN_GROUP];
			Hashtable hashtable = CommonCache.groupHashtable;
			String key;
		
			// read data 
			for (int i = 0; i < count; i ++){
				in.read(bytes);
				obj = new Group(bytes);	
				key = obj.getInst_code() + ":" + obj.getAppl_code();
				oldObj = (Group)hashtable.get(key);
				if( oldObj != null){
					oldObj.setBytes(bytes);
				}
			}
		}catch(Throwable t){	
			t.printStackTrace();
			throw new AnyLinkException(300, t);
		}	
	} 
	
	/**
	 * Only a Kind already cached under "appl:rep_kind" is updated. Its type-1 KindMaps are then
	 * rebuilt: every type-1 map with the same application and representative kind is removed and
	 * the four maps are generated again from the new codes. If the normal kind changes from N1 to
	 * N2, AP:N1 disappears and AP:N2 is added.
	 */
	public static synchronized void deployUpdateKind(byte res[]) throws AnyLinkException{
		try{				
			ByteArrayInputStream bin = new ByteArrayInputStream(res);
			DataInputStream in =	new DataInputStream (bin);

			// read data count
			int count = in.readInt();

			Kind obj;
			Kind oldObj;
			byte bytes[] = new byte[Kind.LEN_KIND];
			// This variable is reassigned to kindMapHashtable inside the loop, which is why the
			// lookup below names kindHashtable directly.
			Hashtable hashtable = CommonCache.kindHashtable;
			String key;
		
			// read data 
			for (int i = 0; i < count; i ++){
				in.read(bytes);
				obj = new Kind(bytes);	
				key = obj.getAppl_code() + ":" + obj.getRep_kind_code();
				oldObj = (Kind)CommonCache.kindHashtable.get(key);
				if( oldObj != null){
					oldObj.setBytes(bytes);
					
					// change kindmaps
					//clear
					hashtable = CommonCache.kindMapHashtable;
					// The scan covers the whole map table, not only the four keys, so stale
					// entries whose codes no longer appear in the Kind are also removed; maps with
					// a kind type other than 1 are kept.
					Collection values = CommonCache.kindMapHashtable.values();
					Iterator valuesIterator = values.iterator(); 
					while(valuesIterator.hasNext()){
						KindMap subObj = (KindMap)valuesIterator.next();
						if (!subObj.getAppl_code().equals(obj.getAppl_code()) || !subObj.getRep_kind_code().equals(obj.getRep_kind_code()) || subObj.getKind_type() != 1){
							continue;
						}
						// Removing through the iterator deletes from the backing Hashtable without
						// the ConcurrentModificationException a direct remove during iteration
						// would cause.
						valuesIterator.remove();
					}
					
					//set
					KindMap subObj = null;
					String subKey = null;
					
					subKey = obj.getAppl_code() + ":" + obj.getRep_kind_code();
					subObj = new KindMap(obj.getAppl_code(), obj.getRep_kind_code(), obj.getRep_kind_code(), 1);
					hashtable.put(subKey, subObj);

					subKey = obj.getAppl_code() + ":" + obj.getNorm_kind_code();
					subObj = new KindMap(obj.getAppl_code(), obj.getNorm_kind_code(), obj.getRep_kind_code(), 1);
					hashtable.put(subKey, subObj);

					subKey = obj.getAppl_code() + ":" + obj.getReqerr_kind_code();
					subObj = new KindMap(obj.getAppl_code(), obj.getReqerr_kind_code(), obj.getRep_kind_code(), 1);
					hashtable.put(subKey, subObj);

					subKey = obj.getAppl_code() + ":" + obj.getReserr_kind_code();
					subObj = new KindMap(obj.getAppl_code(), obj.getReserr_kind_code(), obj.getRep_kind_code(), 1);
					hashtable.put(subKey, subObj);				
				}
			}
		}catch(Throwable t){	
			t.printStackTrace();
			throw new AnyLinkException(300, t);
		}	
	} 
	
	/**
	 * Updates KindMaps by "appl:kind_code" in place; unknown keys are skipped.
	 */
	public static synchronized void deployUpdateKindMap(byte res[]) throws AnyLinkException{
		try{				
			ByteArrayInputStream bin = new ByteArrayInputStream(res);
			DataInputStream in =	new DataInputStream (bin);

			// read data count
			int count = in.readInt();

			KindMap obj;
			KindMap oldObj;
			byte bytes[] = new byte[KindMap.LEN_KINDMAP];
			Hashtable hashtable = CommonCache.kindMapHashtable;
			String key;
		
			// read data 
			for (int i = 0; i < count; i ++){
				in.read(bytes);
				obj = new KindMap(bytes);	
				key = obj.getAppl_code() + ":" + obj.getKind_code();
				oldObj = (KindMap)hashtable.get(key);
				if( oldObj != null){
					oldObj.setBytes(bytes);
				}
			}
		}catch(Throwable t){	
			t.printStackTrace();
			throw new AnyLinkException(300, t);
		}	
	} 
	
	
	/**
	 * Updates cached transactions in place by "appl:rep_kind:tx_code"; unknown keys are skipped.
	 */
	public static synchronized void deployUpdateTx(byte res[]) throws AnyLinkException{
		try{				
			ByteArrayInputStream bin = new ByteArrayInputStream(res);
			DataInputStream in =	new DataInputStream (bin);

			// read data count
			int count = in.readInt();

			Tx obj;
			Tx oldObj;
			byte bytes[] = new byte[Tx.LEN_TX];
			Hashtable hashtable = CommonCache.txHashtable;
			String key;
		
			// read data 
			for (int i = 0; i < count; i ++){
				in.read(bytes);
				obj = new Tx(bytes);	
				key = obj.getAppl_code() + ":" + obj.getRep_kind_code() + ":" + obj.getTx_code();
				oldObj = (Tx)hashtable.get(key);
				if( oldObj != null){
					oldObj.setBytes(bytes);
				}
			}
		}catch(Throwable t){	
			t.printStackTrace();
			throw new AnyLinkException(300, t);
		}	
	} 
	
	/**
	 * Updates protocol entries in place by application and state pair; unknown transitions are
	 * skipped.
	 */
	public static synchronized void deployUpdateTxProtocol(byte res[]) throws AnyLinkException{
		try{				
			ByteArrayInputStream bin = new ByteArrayInputStream(res);
			DataInputStream in =	new DataInputStream (bin);

			// read data count
			int count = in.readInt();

			TxProtocol obj;
			TxProtocol oldObj;
			byte bytes[] = new byte[Common.LEN_TXPROTOCOL];
			Hashtable hashtable = CommonCache.txProtocolHashtable;
			String key;
		
			// read data 
			for (int i = 0; i < count; i ++){
				in.read(bytes);
				obj = new TxProtocol(bytes);	
				key = obj.getAppl_code() + ":" + obj.getCur_state() + ":" + obj.getNext_state();
				oldObj = (TxProtocol)hashtable.get(key);
				if( oldObj != null){
					oldObj.setBytes(bytes);
				}
			}
		}catch(Throwable t){	
			t.printStackTrace();
			throw new AnyLinkException(300, t);
		}	
	} 

	/**
	 * Reads only the single TxMap record, with no count prefix, and updates a cached map of that
	 * class name in place; the map's fields are left untouched and an uncached class name does
	 * nothing.
	 */
	public static synchronized void deployUpdateTxMapFieldForEngine(byte res[]) throws AnyLinkException{
		try{				
			ByteArrayInputStream bin = new ByteArrayInputStream(res);
			DataInputStream in =	new DataInputStream (bin);

			TxMap obj;
			TxMap oldObj;
			byte bytes[] = new byte[Common.LEN_TXMAP];
			String key;
			
			// read the map record
			in.read(bytes);
			obj = new TxMap(bytes);	
			key = obj.getClass_name();
			oldObj = (TxMap)CommonCache.txMapHashtable.get(key);
			if (oldObj != null)	oldObj.setBytes(bytes);
		}catch(Throwable t){	
			t.printStackTrace();
			throw new AnyLinkException(300, t);
		}	
	}
	
	/**
	 * Updates a map and merges its fields.
	 */
	public static synchronized void deployUpdateTxMapField(byte res[]) throws AnyLinkException{
		deployUpdateTxMapField(res, true);
	}
	
	/**
	 * The payload has the same shape as deployAddTxMapField. When no map with that class name is
	 * cached, the method returns without reading the field section at all.
	 */
	public static synchronized void deployUpdateTxMapField(byte res[], boolean isFieldDeploy) throws AnyLinkException{
		try{				
			ByteArrayInputStream bin = new ByteArrayInputStream(res);
			DataInputStream in =	new DataInputStream (bin);

			TxMap obj;
			TxMap oldObj;
			TxMapField subObj;
			TxMapField oldSubObj;
			byte bytes[] = new byte[Common.LEN_TXMAP];
			String key;
			
			// read the map record
			in.read(bytes);
			obj = new TxMap(bytes);	
			key = obj.getClass_name();
			oldObj = (TxMap)CommonCache.txMapHashtable.get(key);
			if( oldObj != null){
				oldObj.setBytes(bytes);
				
				if(isFieldDeploy){
					int count = in.readInt();
					bytes = new byte[Common.LEN_TXMAPFLD];
					String subKey;
						
					// get hashtable
					Hashtable hashtable = oldObj.getMapFields();

					// read data 
					for (int i = 0; i < count; i ++){
						in.read(bytes);
						subObj = new TxMapField(bytes);	
						subKey = subObj.getClass_name() + ":" + subObj.getSeqno();
						
						// The merge never removes fields. With cached seqnos 1 and 2 and a payload
						// of 2 and 3, field 1 stays, field 2 is updated in place and field 3 is
						// added.
						oldSubObj = (TxMapField)hashtable.get(subKey);
						if	( oldSubObj == null){
							hashtable.put(subKey, subObj);
						}else{
							oldSubObj.setBytes(bytes);
						}
					}
				}
			}
		}catch(Throwable t){	
			t.printStackTrace();
			throw new AnyLinkException(300, t);
		}	
	} 

	/**
	 * Reads only one Message record; no field section is read, whatever bytes follow. The
	 * converter runs with the freshly parsed message even when no cached message matched, so a
	 * data type 3 message still gets an XML beans run and a reply.
	 */
	public static synchronized void deployUpdateMsgField(MapperThread thread, AnyLinkHeader anylinkHeader, TmaxHeader tmaxHeader, byte res[]) throws AnyLinkException{
		try{				
			ByteArrayInputStream bin = new ByteArrayInputStream(res);
			DataInputStream in =	new DataInputStream (bin);

			Message obj;
			Message oldObj;
			byte bytes[] = new byte[Common.LEN_MSG];
			String key;
			
			// read the message record
			in.read(bytes);
			obj = new Message(bytes);	
			key = obj.getClass_name();
			oldObj = (Message)CommonCache.messageHashtable.get(key);
			if( oldObj != null){
				oldObj.setBytes(bytes);
			}
			// Logs the received length against the record length, showing how many trailing bytes
			// were left unread.
			Logger.debug(">>>> received data size=" + res.length + ", " + "read data size=" + bytes.length);
			runConverter(thread, anylinkHeader, tmaxHeader, obj);
		}catch(Throwable t){	
			t.printStackTrace();
			throw new AnyLinkException(300, t);
		}	
	} 
	
	/**
	 * Updates batch files in BatchCache in place by "inst:appl:file_code"; unknown keys are
	 * skipped.
	 */
	public static synchronized void deployUpdateBatchFile(byte res[]) throws AnyLinkException{
		try{				
			ByteArrayInputStream bin = new ByteArrayInputStream(res);
			DataInputStream in =	new DataInputStream (bin);

			// read data count
			int count = in.readInt();

			BatchFile obj;
			BatchFile oldObj;
			byte bytes[] = new byte[Common.LEN_BATFILE];
			Hashtable hashtable = BatchCache.batchFileHashtable;
			String key;
		
			// read data 
			for (int i = 0; i < count; i ++){
				in.read(bytes);
				obj = new BatchFile(bytes);
				key = obj.getInst_code() + ":" + obj.getAppl_code() + ":" + obj.getFile_code();
				oldObj = (BatchFile)hashtable.get(key);
				if( oldObj != null){
					oldObj.setBytes(bytes);
				}
			}	
		}catch(Throwable t){	
			t.printStackTrace();
			throw new AnyLinkException(300, t);
		}	
	} 
	
	/**
	 * Updates response codes in place by "appl:res_code"; unknown codes are skipped.
	 */
	public static synchronized void deployUpdateResponseCode(byte res[]) throws AnyLinkException{
		try{				
			ByteArrayInputStream bin = new ByteArrayInputStream(res);
			DataInputStream in =	new DataInputStream (bin);

			// read data count
			int count = in.readInt();

			ResponseCode obj;
			ResponseCode oldObj;
			byte bytes[] = new byte[Common.LEN_RESCODE];
			Hashtable hashtable = CommonCache.responseCodeHashtable;
			String key;
		
			// read data 
			for (int i = 0; i < count; i ++){
				in.read(bytes);
				obj = new ResponseCode(bytes);	
				key = obj.getAppl_code() + ":" + obj.getRes_code();
				oldObj = (ResponseCode)hashtable.get(key);
				if( oldObj != null){
					oldObj.setBytes(bytes);
				}
			}
			
		}catch(Throwable t){	
			t.printStackTrace();
			throw new AnyLinkException(300, t);
		}	
	} 

	/**
	 * Records are matched against the group table of their own code name, so one payload can touch
	 * several groups. A record whose group is not cached is dropped; within a cached group a new
	 * source code is added and an existing one is updated in place.
	 */
	public static synchronized void deployUpdateCode(byte res[]) throws AnyLinkException{
		try{				
			ByteArrayInputStream bin = new ByteArrayInputStream(res);
			DataInputStream in =	new DataInputStream (bin);

			// read data count
			int count = in.readInt();

			Code obj;
			Code oldObj;
			byte bytes[] = new byte[Common.LEN_CODE];
			Hashtable hashtable = null;
			String code_name = null;
			String key;
		
			// read data 
			for (int i = 0; i < count; i ++){
				in.read(bytes);
				obj = new Code(bytes);
				code_name = obj.getCode_name();
				key = code_name + ":" + obj.getSrc_code();
				hashtable = (Hashtable) CommonCache.codeHashtable.get(code_name);
				if ( hashtable != null){
					oldObj = (Code)hashtable.get(key);
					if( oldObj == null){
						hashtable.put(key, obj);
					}else{	
						oldObj.setBytes(bytes);
					}
				}
			}
		}catch(Throwable t){	
			t.printStackTrace();
			throw new AnyLinkException(300, t);
		}	
	} 
	
	/**
	 * Updates transaction parameters in place by "appl:rep_kind:tx_code"; unknown keys are
	 * skipped.
	 */
	public static synchronized void deployUpdateTxParameter(byte res[]) throws AnyLinkException{
		try{				
			ByteArrayInputStream bin = new ByteArrayInputStream(res);
			DataInputStream in =	new DataInputStream (bin);

			// read data count
			int count = in.readInt();

			TxParameter obj;
			TxParameter oldObj;
			byte bytes[] = new byte[Common.LEN_TXPARAMETER];
			Hashtable hashtable = CommonCache.txParameterHashtable;
			String key;
		
			// read data 
			for (int i = 0; i < count; i ++){
				in.read(bytes);
				obj = new TxParameter(bytes);	
				key = obj.getAppl_code() + ":" + obj.getRep_kind_code() + ":" + obj.getTx_code();
				oldObj = (TxParameter)hashtable.get(key);
				if( oldObj != null){
					oldObj.setBytes(bytes);
				}
			}
		}catch(Throwable t){	
			t.printStackTrace();
			throw new AnyLinkException(300, t);
		}	
	} 
	
	/**
	 * The payload is a 32-byte node name, one skipped byte, a 256-byte file name, one more skipped
	 * byte and then the file content to the end of the array. Both names are decoded with the
	 * platform default charset and trimmed. When resvd is "3" and the related map's message has
	 * data type 3, the file goes below classPath/xsd/<root name>/ under a lock; otherwise it is
	 * written directly under the class path.
	 */
	public static synchronized void deployUpdateFile(byte res[], String resvd) throws AnyLinkException{
		try{
			// A null payload is a silent no-op rather than an error.
			if(res == null){
				return;
			}

			int offset = 0;
			int size = 32;
			byte bytes[] = new byte[size];
			
			// A payload shorter than the fixed header makes one of these arraycopy calls throw,
			// which the outer catch reports as AnyLinkException 300.
			System.arraycopy(res, offset, bytes, 0, size);
			String nodeName = (new String(bytes)).trim();
			Logger.debug("Creating/Updating File.... nodeName="+nodeName);

			// The name field ends at byte 31, so 33 skips byte 32 and the file name is read from
			// bytes 33 to 288.
			offset = offset + 33;
			size = 256;
			bytes = new byte[size];
			System.arraycopy(res, offset, bytes, 0, size);
			String fileName = (new String(bytes)).trim();
			Logger.debug("filename="+fileName);

			// Skips byte 289, so content starts at 290; a 1000-byte payload gives 710 bytes of
			// content, and a payload of exactly 290 bytes writes an empty file.
			offset = offset + 257;
			size = res.length - offset;
			bytes = new byte[size];
			System.arraycopy(res, offset, bytes, 0, size);
			
			Logger.debug("bytes.length="+bytes.length+", resvd="+resvd);

			// Default target: classPath/fileName, or fileName itself when it starts with the
			// separator.
			File file = getFile(fileName);
			String xsdName = "";
			boolean isSetXmlPath = false;
			// Only this resvd value triggers the message lookup; any other value, including null,
			// keeps the default path.
			if(String.valueOf(3).equals(resvd)){
				String fileNameOnly = fileName;
				fileNameOnly = fileNameOnly.substring(0, fileNameOnly.length() - 6);	// drop the last 6 characters (extension)
				// For "x/ABC.class" the extension is cut to give "x/ABC", and the directory part
				// is then dropped to give "ABC", the class name used to look up the map. The "/"
				// fallback covers names whose separator differs from File.separator.
				int lastIdx = fileNameOnly.lastIndexOf(File.separator);
				if(lastIdx >= 0){
					fileNameOnly = fileNameOnly.substring(fileNameOnly.lastIndexOf(File.separator) + 1);
				} else {
                    lastIdx = fileNameOnly.lastIndexOf("/");
                    if(lastIdx >= 0)
                        fileNameOnly = fileNameOnly.substring(lastIdx + 1);
                }
				// The map's source message is checked first; the destination message is consulted
				// only when the source does not give data type 3, and whichever matches supplies
				// the root name used as the xsd folder.
				TxMap txMap = CommonCache.getTxMap(fileNameOnly);
				String tmpClass = txMap.getSrc_class_name();
				if (tmpClass != null) {
					Message msg = CommonCache.getMessage(tmpClass);
					isSetXmlPath = msg.getData_type() == 3;
					xsdName = isSetXmlPath ? msg.getRoot_name() : "";
				}
				if (!isSetXmlPath) {
					tmpClass = txMap.getDst_class_name();
					if (tmpClass != null) {
						Message msg = CommonCache.getMessage(tmpClass);
						isSetXmlPath = msg.getData_type() == 3;
						xsdName = isSetXmlPath ? msg.getRoot_name() : "";
					}
				}
			}
			Logger.debug("xsdName=[" + xsdName + "]"
				+ ", isSetXmlPath=" + isSetXmlPath);
			// On the node named in the payload, a copy at the default path is removed when the
			// file is being redirected to the xsd folder, so only the redirected copy remains;
			// file still points at the default path at this moment.
			if (isSameNode(nodeName) && isSetXmlPath && file.exists()) {
				file.delete();
			}

            File lockFile = null;
            RandomAccessFile lockFileRAF = null;
            FileLock fileLock = null;
            FileOutputStream fileWriter = null;
            try {
			    // From here on the target is classPath/xsd/<root name>/fileName.
			    if (isSetXmlPath) {
				    file = getFile(fileName, xsdName);
			    }
			    String dirString = file.getAbsolutePath();
			    Logger.debug("dirString = [" + dirString + "]");
			    // Keeps the absolute path up to its last separator, i.e. the parent folder, which
			    // is created with all missing ancestors before the write.
			    dirString = dirString.substring(0, dirString.lastIndexOf(File.separator));
			    File dir = new File(dirString);
			    if(! dir.exists()){
				    dir.mkdirs();
			    }

				// Only redirected files take the lock; files at the default path are written
				// without one.
				if (isSetXmlPath) {
    				try {
                        lockFile = new File(file.getAbsolutePath() + LOCK_SUFFIX_XSD);
                        lockFileRAF = new RandomAccessFile(lockFile, "rw");
                        // tryLock returns null when another process holds the lock; the method
                        // then returns without writing, the finally block still closes the lock
                        // file handle, and the caller sees success.
                        fileLock = lockFileRAF.getChannel().tryLock();
                        if (fileLock == null) {
                            Logger.debug("Already locked on " + lockFile.getAbsolutePath() + ". Just returns...");
                            return;
                        }
    				}catch(IOException e){
                        Logger.info("FileLock failed on " + lockFile.getAbsolutePath() + " due to " + e.getMessage());
				    }
				}

			    // The old file is deleted and the whole content is written with a single write
			    // call.
			    if(file.exists())
			    	file.delete();
			    fileWriter = new FileOutputStream(file);
			    fileWriter.write(bytes);
			    Logger.debug("file written!!");
            } finally {
                // Cleanup order matters: the lock is released, the lock file is deleted, the
                // handle is closed, a failed delete is tried once more after the close, and the
                // content stream is closed last.
                if (fileLock != null) {
                    try {
                        fileLock.release();
                        Logger.debug("FileLock on " + lockFile.getAbsolutePath() + " released.");
                    } catch (IOException e) {
                        Logger.info("FileLock failed on " + lockFile.getAbsolutePath() + " due to " + e.getMessage());
                    }
                    // Nulling lockFile after a successful delete is what stops the second delete
                    // attempt below.
                    if (lockFile != null && lockFile.delete()) {
                        lockFile = null;
                    }
                }
                if (lockFileRAF != null) {
                    try {
                        lockFileRAF.close();
                    } catch (IOException e) {}
                }
                // Reached with lockFile still set only when the first delete failed; it is retried
                // once the RandomAccessFile is closed.
                if (fileLock != null && lockFile != null) {
                    lockFile.delete();
                }
                if (fileWriter != null) {
                    try {
                        fileWriter.close();
                    } catch (IOException e) {}
                }
			}
		}catch(Throwable t){	
			t.printStackTrace();
			throw new AnyLinkException(300, t);
		}
	}
		
	/**
	 * Unlike the TxMapField methods, this payload is count-prefixed and holds only TxMap records;
	 * each cached map is updated in place, its fields are not touched and uncached class names are
	 * skipped.
	 */
	public static synchronized void deployUpdateTxMap(byte res[]) throws AnyLinkException{
		try{				
			ByteArrayInputStream bin = new ByteArrayInputStream(res);
			DataInputStream in =	new DataInputStream (bin);

			TxMap obj;
			TxMap oldObj;
			byte bytes[] = new byte[Common.LEN_TXMAP];
			String key;
		
			// read data count
			int count = in.readInt();

			// read data 
			for (int i = 0; i < count; i ++){
				in.read(bytes);
				obj = new TxMap(bytes);	
				key = obj.getClass_name();
				oldObj = (TxMap)CommonCache.txMapHashtable.get(key);
				if( oldObj != null){
					oldObj.setBytes(bytes);
				}
			}
		}catch(Throwable t){	
			t.printStackTrace();
			throw new AnyLinkException(300, t);
		}	
	} 
	
	/**
	 * Updates reason codes in place by "appl:int_err_code"; unknown codes are skipped.
	 */
	public static synchronized void deployUpdateReasonCode(byte res[]) throws AnyLinkException{
		try{				
			ByteArrayInputStream bin = new ByteArrayInputStream(res);
			DataInputStream in =	new DataInputStream (bin);

			// read data count
			int count = in.readInt();

			ReasonCode obj;
			ReasonCode oldObj;
			byte bytes[] = new byte[Common.LEN_REASONCODE];
			Hashtable hashtable = CommonCache.reasonCodeHashtable;
			String key;
		
			// read data 
			for (int i = 0; i < count; i ++){
				in.read(bytes);
				obj = new ReasonCode(bytes);	
				key = obj.getAppl_code() + ":" + obj.getInt_err_code();
				oldObj = (ReasonCode)hashtable.get(key);
				if( oldObj != null){
					oldObj.setBytes(bytes);
				}
			}	
			
		}catch(Throwable t){	
			t.printStackTrace();
			throw new AnyLinkException(300, t);
		}	
	} 
	
	/**
	 * Like the add path, an update only evicts the "inst:appl" URL list, leaving it to be read
	 * again on the next use.
	 */
	public static synchronized void deployUpdateURL(byte res[]) throws AnyLinkException{
		try{			
			ByteArrayInputStream bin = new ByteArrayInputStream(res);
			DataInputStream in =	new DataInputStream (bin);

			// read data count
			int count = in.readInt();

			URL obj;
			URL oldObj;
			byte bytes[] = new byte[Common.LEN_URL];
			Hashtable hashtable = CommonCache.url2Hashtable;
			String key;
		
			// read data 
			for (int i = 0; i < count; i ++){
				in.read(bytes);
				obj = new URL(bytes);	
				key = obj.getInst_code() + ":" + obj.getAppl_code();
				hashtable.remove(key);
			}
		}catch(Throwable t){	
			t.printStackTrace();
			throw new AnyLinkException(300, t);
		}	
	} 
    
	/**
	 * Removes properties by name; a name that is not cached is ignored, as with every remove in
	 * the delete methods below.
	 */
	public static synchronized void deployDeleteProperty(byte res[]) throws AnyLinkException{
		try{				
			ByteArrayInputStream bin = new ByteArrayInputStream(res);
			DataInputStream in =	new DataInputStream (bin);

			// read data count
			int count = in.readInt();

			Property obj;
			byte bytes[] = new byte[Common.LEN_PROPS];
			Hashtable hashtable = CommonCache.propertyHashtable;
			String key;
		
			// read data 
			for (int i = 0; i < count; i ++){
				in.read(bytes);
				obj = new Property(bytes);	
				key = obj.getProps_name();
				hashtable.remove(key);
			}
		}catch(Throwable t){	
			t.printStackTrace();
			throw new AnyLinkException(300, t);
		}	
	} 
	
	/**
	 * Removes only the exact four-part key; unlike add and update, no default entry is touched.
	 */
	public static synchronized void deployDeleteCustomLogField(byte res[]) throws AnyLinkException{
		try{				
			ByteArrayInputStream bin = new ByteArrayInputStream(res);
			DataInputStream in =	new DataInputStream (bin);

			// read data count
			int count = in.readInt();

			CustomLogField obj;
			byte bytes[] = new byte[Common.LEN_CUSTLOGFLD];
			Hashtable hashtable = CommonCache.customLogFieldHashtable;
			String key;
		
			// read data 
			for (int i = 0; i < count; i ++){
				in.read(bytes);
				obj = new CustomLogField(bytes);
				key = obj.getInstCode() + ":" + obj.getApplCode() + ":" + obj.getExtType() + ":" + obj.getFieldName();
				hashtable.remove(key);
			}
		}catch(Throwable t){	
			t.printStackTrace();
			throw new AnyLinkException(300, t);
		}	
	} 
	
	
	/**
	 * Removes applications by code without touching groups, kinds or other entries that share the
	 * code.
	 */
	public static synchronized void deployDeleteApplication(byte res[]) throws AnyLinkException{
		try{				
			ByteArrayInputStream bin = new ByteArrayInputStream(res);
			DataInputStream in =	new DataInputStream (bin);

			// read data count
			int count = in.readInt();

			Application obj;
			byte bytes[] = new byte[Application.LEN_APPL];
			Hashtable hashtable = CommonCache.applHashtable;
			String key;
		
			// read data 
			for (int i = 0; i < count; i ++){
				in.read(bytes);
				obj = new Application(bytes);	
				key = obj.getAppl_code();
				hashtable.remove(key);
			}
		}catch(Throwable t){	
			t.printStackTrace();
			throw new AnyLinkException(300, t);
		}	
	} 
	
	/**
	 * Removes groups by "inst:appl".
	 */
	public static synchronized void deployDeleteGroup(byte res[]) throws AnyLinkException{
		try{				
			ByteArrayInputStream bin = new ByteArrayInputStream(res);
			DataInputStream in =	new DataInputStream (bin);

			// read data count
			int count = in.readInt();

			Group obj;
			byte bytes[] = new byte[Group.LEN_GROUP];
			Hashtable hashtable = CommonCache.groupHashtable;
			String key;
		
			// read data 
			for (int i = 0; i < count; i ++){
				in.read(bytes);
				obj = new Group(bytes);	
				key = obj.getInst_code() + ":" + obj.getAppl_code();
				hashtable.remove(key);
			}	
		}catch(Throwable t){	
			t.printStackTrace();
			throw new AnyLinkException(300, t);
		}	
	} 
	
	/**
	 * Removes the Kind and the four generated map keys computed from the codes in the payload
	 * record, not from the cached Kind. The keys are removed whatever their kind type, so a
	 * directly deployed KindMap that shares one of these keys is removed too.
	 */
	public static synchronized void deployDeleteKind(byte res[]) throws AnyLinkException{
		try{				
			ByteArrayInputStream bin = new ByteArrayInputStream(res);
			DataInputStream in =	new DataInputStream (bin);

			// read data count
			int count = in.readInt();

			Kind obj;
			byte bytes[] = new byte[Kind.LEN_KIND];
			Hashtable hashtable = CommonCache.kindHashtable;
			String key;
		
			// read data 
			for (int i = 0; i < count; i ++){
				in.read(bytes);
				obj = new Kind(bytes);	
				key = obj.getAppl_code() + ":" + obj.getRep_kind_code();
				CommonCache.kindHashtable.remove(key);

				// remove kindmaps
				hashtable = CommonCache.kindMapHashtable;
				String subKey = null;

				subKey = obj.getAppl_code() + ":" + obj.getRep_kind_code();
				hashtable.remove(subKey);

				subKey = obj.getAppl_code() + ":" + obj.getNorm_kind_code();
				hashtable.remove(subKey);

				subKey = obj.getAppl_code() + ":" + obj.getReqerr_kind_code();
				hashtable.remove(subKey);

				subKey = obj.getAppl_code() + ":" + obj.getReserr_kind_code();
				hashtable.remove(subKey);				
			}	
		}catch(Throwable t){	
			t.printStackTrace();
			throw new AnyLinkException(300, t);
		}	
	} 
	
	/**
	 * Removes KindMaps by "appl:kind_code".
	 */
	public static synchronized void deployDeleteKindMap(byte res[]) throws AnyLinkException{
		try{				
			ByteArrayInputStream bin = new ByteArrayInputStream(res);
			DataInputStream in =	new DataInputStream (bin);

			// read data count
			int count = in.readInt();

			KindMap obj;
			byte bytes[] = new byte[KindMap.LEN_KINDMAP];
			Hashtable hashtable = CommonCache.kindMapHashtable;
			String key;
		
			// read data 
			for (int i = 0; i < count; i ++){
				in.read(bytes);
				obj = new KindMap(bytes);	
				key = obj.getAppl_code() + ":" + obj.getKind_code();
				hashtable.remove(key);
			}	
		}catch(Throwable t){	
			t.printStackTrace();
			throw new AnyLinkException(300, t);
		}	
	} 
	
	
	/**
	 * Removes transactions by "appl:rep_kind:tx_code".
	 */
	public static synchronized void deployDeleteTx(byte res[]) throws AnyLinkException{
		try{				
			ByteArrayInputStream bin = new ByteArrayInputStream(res);
			DataInputStream in =	new DataInputStream (bin);

			// read data count
			int count = in.readInt();

			Tx obj;
			byte bytes[] = new byte[Tx.LEN_TX];
			Hashtable hashtable = CommonCache.txHashtable;
			String key;
		
			// read data 
			for (int i = 0; i < count; i ++){
				in.read(bytes);
				obj = new Tx(bytes);	
				key = obj.getAppl_code() + ":" + obj.getRep_kind_code() + ":" + obj.getTx_code();
				hashtable.remove(key);
			}
		}catch(Throwable t){	
			t.printStackTrace();
			throw new AnyLinkException(300, t);
		}	
	} 
	
	/**
	 * Removes protocol transitions by application and state pair.
	 */
	public static synchronized void deployDeleteTxProtocol(byte res[]) throws AnyLinkException{
		try{				
			ByteArrayInputStream bin = new ByteArrayInputStream(res);
			DataInputStream in =	new DataInputStream (bin);

			// read data count
			int count = in.readInt();

			TxProtocol obj;
			byte bytes[] = new byte[Common.LEN_TXPROTOCOL];
			Hashtable hashtable = CommonCache.txProtocolHashtable;
			String key;
		
			// read data 
			for (int i = 0; i < count; i ++){
				in.read(bytes);
				obj = new TxProtocol(bytes);	
				key = obj.getAppl_code() + ":" + obj.getCur_state() + ":" + obj.getNext_state();
				hashtable.remove(key);
			}
		}catch(Throwable t){	
			t.printStackTrace();
			throw new AnyLinkException(300, t);
		}	
	} 
	
	/**
	 * Takes the same payload shape as the add with fields: one map record, a count and field
	 * records. Removal is by the map's class name.
	 */
	public static synchronized void deployDeleteTxMapField(byte res[]) throws AnyLinkException{
		try{				
			ByteArrayInputStream bin = new ByteArrayInputStream(res);
			DataInputStream in =	new DataInputStream (bin);

			TxMap obj;
			TxMapField subObj;				
			byte bytes[] = new byte[Common.LEN_TXMAP];
			String key;
			
			// read the map record
			in.read(bytes);
			obj = new TxMap(bytes);	
			key = obj.getClass_name();
			CommonCache.txMapHashtable.remove(key);
			
			int count = in.readInt();
			bytes = new byte[Common.LEN_TXMAPFLD];
			String subKey;
			Hashtable hashtable = new Hashtable(); 

			// read data 
			for (int i = 0; i < count; i ++){
				in.read(bytes);
				subObj = new TxMapField(bytes);	
				subKey = subObj.getClass_name() + ":" + subObj.getSeqno();
				hashtable.put(subKey, subObj);
			}
			obj.setMapFields(hashtable);
		}catch(Throwable t){	
			t.printStackTrace();
			throw new AnyLinkException(300, t);
		}	
	} 

	/**
	 * Takes the same payload shape as the message add and removes the cached message by class
	 * name; no channel notification is sent and the converter is not run.
	 */
	public static synchronized void deployDeleteMsgField(byte res[]) throws AnyLinkException{
		try{				
			ByteArrayInputStream bin = new ByteArrayInputStream(res);
			DataInputStream in =	new DataInputStream (bin);

			Message obj;
			MessageField subObj;
			byte bytes[] = new byte[Common.LEN_MSG];
			String key;
			
			// read the message record
			in.read(bytes);
			obj = new Message(bytes);	
			key = obj.getClass_name();
			CommonCache.messageHashtable.remove(key);
			
			int count = in.readInt();
			bytes = new byte[MessageField.LEN_MSGFLD];
			Vector vector = new Vector();

			// read data 
			for (int i = 0; i < count; i ++){
				in.read(bytes);
				subObj = new MessageField(bytes);	
				vector.add(subObj);
			}
			obj.setFields(vector);
		}catch(Throwable t){	
			t.printStackTrace();
			throw new AnyLinkException(300, t);
		}	
	}  
	
	/**
	 * Removes batch files from BatchCache by "inst:appl:file_code".
	 */
	public static synchronized void deployDeleteBatchFile(byte res[]) throws AnyLinkException{
		try{				
			ByteArrayInputStream bin = new ByteArrayInputStream(res);
			DataInputStream in =	new DataInputStream (bin);

			// read data count
			int count = in.readInt();

			BatchFile obj;
			byte bytes[] = new byte[Common.LEN_BATFILE];
			Hashtable hashtable = BatchCache.batchFileHashtable;
			String key;
		
			// read data 
			for (int i = 0; i < count; i ++){
				in.read(bytes);
				obj = new BatchFile(bytes);	
				key = obj.getInst_code() + ":" + obj.getAppl_code() + ":" + obj.getFile_code();
				hashtable.remove(key);
			}
		}catch(Throwable t){	
			t.printStackTrace();
			throw new AnyLinkException(300, t);
		}	
	} 
	
	/**
	 * Removes response codes by "appl:res_code".
	 */
	public static synchronized void deployDeleteResponseCode(byte res[]) throws AnyLinkException{
		try{				
			ByteArrayInputStream bin = new ByteArrayInputStream(res);
			DataInputStream in =	new DataInputStream (bin);

			// read data count
			int count = in.readInt();

			ResponseCode obj;
			byte bytes[] = new byte[Common.LEN_RESCODE];
			Hashtable hashtable = CommonCache.responseCodeHashtable;
			String key;
		
			// read data 
			for (int i = 0; i < count; i ++){
				in.read(bytes);
				obj = new ResponseCode(bytes);	
				key = obj.getAppl_code() + ":" + obj.getRes_code();
				hashtable.remove(key);
			}
		}catch(Throwable t){	
			t.printStackTrace();
			throw new AnyLinkException(300, t);
		}	
	} 
	
	/**
	 * Removes single source codes from their code-name group; the group table itself stays cached
	 * even when it ends up empty.
	 */
	public static synchronized void deployDeleteCode(byte res[]) throws AnyLinkException{
		try{				
			ByteArrayInputStream bin = new ByteArrayInputStream(res);
			DataInputStream in =	new DataInputStream (bin);

			// read data count
			int count = in.readInt();

			Code obj;
			byte bytes[] = new byte[Common.LEN_CODE];
			Hashtable hashtable = null;
			String code_name = null;
			String key;
		
			// read data 
			for (int i = 0; i < count; i ++){
				in.read(bytes);
				obj = new Code(bytes);
				code_name = obj.getCode_name();
				key = code_name + ":" + obj.getSrc_code();
				hashtable = (Hashtable) CommonCache.codeHashtable.get(code_name);
				if ( hashtable != null) hashtable.remove(key);
			}
		}catch(Throwable t){	
			t.printStackTrace();
			throw new AnyLinkException(300, t);
		}	
	} 

	/**
	 * Removes transaction parameters by "appl:rep_kind:tx_code".
	 */
	public static synchronized void deployDeleteTxParameter(byte res[]) throws AnyLinkException{
		try{				
			ByteArrayInputStream bin = new ByteArrayInputStream(res);
			DataInputStream in =	new DataInputStream (bin);

			// read data count
			int count = in.readInt();

			TxParameter obj;
			byte bytes[] = new byte[Common.LEN_TXPARAMETER];
			Hashtable hashtable = CommonCache.txParameterHashtable;
			String key;
		
			// read data 
			for (int i = 0; i < count; i ++){
				in.read(bytes);
				obj = new TxParameter(bytes);	
				key = obj.getAppl_code() + ":" + obj.getRep_kind_code() + ":" + obj.getTx_code();
				hashtable.remove(key);
			}
		}catch(Throwable t){	
			t.printStackTrace();
			throw new AnyLinkException(300, t);
		}	
	} 

	/**
	 * Uses the same node-name and file-name header as deployUpdateFile but reads no content, so
	 * trailing bytes are ignored. Unlike the update, it checks no node name and takes no lock, and
	 * when stripping the directory only File.separator is tried.
	 */
	public static synchronized void deployDeleteFile(byte res[], String resvd) throws AnyLinkException{
		try{				
			if(res == null){
				return;
			}
			Logger.debug("res.length="+res.length);

			int offset = 0;
			int size = 32;
			byte bytes[] = new byte[size];
			
			System.arraycopy(res, offset, bytes, 0, size);
			String nodeName = (new String(bytes)).trim();
			Logger.debug("deleting file.... nodeName="+nodeName);

			offset = offset + 33;
			size = 256;
			bytes = new byte[size];
			System.arraycopy(res, offset, bytes, 0, size);
			String fileName = (new String(bytes)).trim();
			Logger.debug("filename="+fileName);

			File file = getFile(fileName);
			String xsdName = "";
			boolean isSetXmlPath = false;
			if(String.valueOf(3).equals(resvd)){
				String fileNameOnly = fileName;
				// The map lookup below uses the same trimmed base name as in deployUpdateFile,
				// e.g. "x/ABC.class" gives "ABC".
				fileNameOnly = fileNameOnly.substring(0, fileNameOnly.length() - 6);	// drop the last 6 characters (extension)
				int lastIdx = fileNameOnly.lastIndexOf(File.separator);
				if(lastIdx >= 0){
					fileNameOnly = fileNameOnly.substring(fileNameOnly.lastIndexOf(File.separator) + 1);
				}
				TxMap txMap = CommonCache.getTxMap(fileNameOnly);
				String tmpClass = txMap.getSrc_class_name();
				if (tmpClass != null) {
					Message msg = CommonCache.getMessage(tmpClass);
					isSetXmlPath = msg.getData_type() == 3;	
					xsdName = isSetXmlPath ? msg.getRoot_name() : "";
				}
				if (!isSetXmlPath) {
					tmpClass = txMap.getDst_class_name();
					if (tmpClass != null) {
						Message msg = CommonCache.getMessage(tmpClass);
						isSetXmlPath = msg.getData_type() == 3;	
						xsdName = isSetXmlPath ? msg.getRoot_name() : "";
					}
				}			
			}
			// When redirected, the copy under xsd/<root name>/ is deleted first.
			if (isSetXmlPath) {
				file = getFile(fileName, xsdName);
			}
			if(file.exists())
				file.delete();

			// The default-path copy is deleted in every case; File.delete returns false for a
			// missing file instead of throwing, so this is harmless when nothing is there.
			getFile(fileName).delete();
			Logger.debug("file deleted!!");
		}catch(Throwable t){	
			t.printStackTrace();
			throw new AnyLinkException(300, t);
		}	
	} 
	
	public static synchronized void deployDeleteReasonCode(byte res[]) throws AnyLinkException{
		try{				
			ByteArrayInputStream bin = new ByteArrayInputStream(res);
			DataInputStream in =	new DataInputStream (bin);

			// read data count
			int count = in.readInt();

			ReasonCode obj;
			byte bytes[] = new byte[Common.LEN_REASONCODE];
			Hashtable hashtable = CommonCache.reasonCodeHashtable;
			String key;
		
			// read data 
			for (int i = 0; i < count; i ++){
				in.read(bytes);
				obj = new ReasonCode(bytes);	
				key = obj.getAppl_code() + ":" + obj.getInt_err_code();
				hashtable.remove(key);
			}	
		}catch(Throwable t){	
			t.printStackTrace();
			throw new AnyLinkException(300, t);
		}	
	} 
	
	public static synchronized void deployDeleteURL(byte res[]) throws AnyLinkException{
		try{				
			ByteArrayInputStream bin = new ByteArrayInputStream(res);
			DataInputStream in =	new DataInputStream (bin);

			// read data count
			int count = in.readInt();

			URL obj;
			byte bytes[] = new byte[Common.LEN_URL];
			Hashtable hashtable = CommonCache.url2Hashtable;
			String key;
		
			// read data 
			for (int i = 0; i < count; i ++){
				in.read(bytes);
				obj = new URL(bytes);	
				key = obj.getInst_code() + ":" + obj.getAppl_code();
				hashtable.remove(key);
			}
		}catch(Throwable t){	
			t.printStackTrace();
			throw new AnyLinkException(300, t);
		}	
	} 
	
	/**
	 * Base transactions are keyed by transaction id alone; this and the following CompTx, SimpTx
	 * and TxCall methods use each type's own record length.
	 */
	public static synchronized void deployDeleteBaseTx(byte res[]) throws AnyLinkException{
		try{				
			ByteArrayInputStream bin = new ByteArrayInputStream(res);
			DataInputStream in =	new DataInputStream (bin);

			// read data count
			int count = in.readInt();

			BaseTx obj;
			byte bytes[] = new byte[BaseTx.LEN_BASETX];
			Hashtable hashtable = CommonCache.baseTxHashtable;
			String key;
		
			// read data 
			for (int i = 0; i < count; i ++){
				in.read(bytes);
				obj = new BaseTx(bytes);	
				key = obj.getTx_id();
				hashtable.remove(key);
			}	
		}catch(Throwable t){	
			t.printStackTrace();
			throw new AnyLinkException(300, t);
		}	
	} 
	
	/**
	 * Adds or replaces base transactions by transaction id.
	 */
	public static synchronized void deployAddBaseTx(byte res[]) throws AnyLinkException{
		try{				
			ByteArrayInputStream bin = new ByteArrayInputStream(res);
			DataInputStream in =	new DataInputStream (bin);

			// read data count
			int count = in.readInt();

			BaseTx obj;
			byte bytes[] = new byte[BaseTx.LEN_BASETX];
			Hashtable hashtable = CommonCache.baseTxHashtable;
			String key;
		
			// read data 
			for (int i = 0; i < count; i ++){
				in.read(bytes);
				obj = new BaseTx(bytes);	
				key = obj.getTx_id();
				hashtable.put(key, obj);
			}	
		}catch(Throwable t){	
			t.printStackTrace();
			throw new AnyLinkException(300, t);
		}	
	} 
	
	/**
	 * Adds or replaces composite transactions by transaction id.
	 */
	public static synchronized void deployAddCompTx(byte res[]) throws AnyLinkException{
		try{				
			ByteArrayInputStream bin = new ByteArrayInputStream(res);
			DataInputStream in =	new DataInputStream (bin);

			// read data count
			int count = in.readInt();

			CompTx obj;
			byte bytes[] = new byte[CompTx.LEN_COMPTX];
			Hashtable hashtable = CommonCache.compTxHashtable;
			String key;
		
			// read data 
			for (int i = 0; i < count; i ++){
				in.read(bytes);
				obj = new CompTx(bytes);	
				key = obj.getTx_id();
				hashtable.put(key, obj);
			}	
		}catch(Throwable t){	
			t.printStackTrace();
			throw new AnyLinkException(300, t);
		}	
	} 
	
	/**
	 * Removes composite transactions by transaction id.
	 */
	public static synchronized void deployDeleteCompTx(byte res[]) throws AnyLinkException{
		try{				
			ByteArrayInputStream bin = new ByteArrayInputStream(res);
			DataInputStream in =	new DataInputStream (bin);

			// read data count
			int count = in.readInt();

			CompTx obj;
			byte bytes[] = new byte[CompTx.LEN_COMPTX];
			Hashtable hashtable = CommonCache.compTxHashtable;
			String key;
		
			// read data 
			for (int i = 0; i < count; i ++){
				in.read(bytes);
				obj = new CompTx(bytes);	
				key = obj.getTx_id();
				hashtable.remove(key);
			}	
		}catch(Throwable t){	
			t.printStackTrace();
			throw new AnyLinkException(300, t);
		}	
	} 
	
	/**
	 * Adds or replaces simple transactions by transaction id.
	 */
	public static synchronized void deployAddSimpTx(byte res[]) throws AnyLinkException{
		try{				
			ByteArrayInputStream bin = new ByteArrayInputStream(res);
			DataInputStream in =	new DataInputStream (bin);

			// read data count
			int count = in.readInt();

			SimpTx obj;
			byte bytes[] = new byte[SimpTx.LEN_SIMPTX];
			Hashtable hashtable = CommonCache.simpTxHashtable;
			String key;
		
			// read data 
			for (int i = 0; i < count; i ++){
				in.read(bytes);
				obj = new SimpTx(bytes);	
				key = obj.getTx_id();
				hashtable.put(key, obj);
			}	
		}catch(Throwable t){	
			t.printStackTrace();
			throw new AnyLinkException(300, t);
		}	
	} 
	
	/**
	 * Removes simple transactions by transaction id.
	 */
	public static synchronized void deployDeleteSimpTx(byte res[]) throws AnyLinkException{
		try{				
			ByteArrayInputStream bin = new ByteArrayInputStream(res);
			DataInputStream in =	new DataInputStream (bin);

			// read data count
			int count = in.readInt();

			SimpTx obj;
			byte bytes[] = new byte[SimpTx.LEN_SIMPTX];
			Hashtable hashtable = CommonCache.simpTxHashtable;
			String key;
		
			// read data 
			for (int i = 0; i < count; i ++){
				in.read(bytes);
				obj = new SimpTx(bytes);	
				key = obj.getTx_id();
				hashtable.remove(key);
			}	
		}catch(Throwable t){	
			t.printStackTrace();
			throw new AnyLinkException(300, t);
		}	
	} 
	
	/**
	 * Adds or replaces transaction call entries by transaction id.
	 */
	public static synchronized void deployAddTxCall(byte res[]) throws AnyLinkException{
		try{				
			ByteArrayInputStream bin = new ByteArrayInputStream(res);
			DataInputStream in =	new DataInputStream (bin);

			// read data count
			int count = in.readInt();

			TxCall obj;
			byte bytes[] = new byte[TxCall.LEN_TXCALL];
			Hashtable hashtable = CommonCache.txCallHashtable;
			String key;
		
			// read data 
			for (int i = 0; i < count; i ++){
				in.read(bytes);
				obj = new TxCall(bytes);	
				key = obj.getTx_id();
				hashtable.put(key, obj);
			}	
		}catch(Throwable t){	
			t.printStackTrace();
			throw new AnyLinkException(300, t);
		}	
	} 
	
	/**
	 * Removes transaction call entries by transaction id.
	 */
	public static synchronized void deployDeleteTxCall(byte res[]) throws AnyLinkException{
		try{				
			ByteArrayInputStream bin = new ByteArrayInputStream(res);
			DataInputStream in =	new DataInputStream (bin);

			// read data count
			int count = in.readInt();

			TxCall obj;
			byte bytes[] = new byte[TxCall.LEN_TXCALL];
			Hashtable hashtable = CommonCache.txCallHashtable;
			String key;
		
			// read data 
			for (int i = 0; i < count; i ++){
				in.read(bytes);
				obj = new TxCall(bytes);	
				key = obj.getTx_id();
				hashtable.remove(key);
			}	
		}catch(Throwable t){	
			t.printStackTrace();
			throw new AnyLinkException(300, t);
		}	
	} 	
	
	/**
	 * Compares the local host name, as InetAddress reports it, with the trimmed node name from the
	 * payload using case-sensitive String.equals. When the local host cannot be resolved the
	 * answer is false, so no pre-delete happens.
	 */
	private static boolean isSameNode(String nodeName){
		InetAddress address = null;
		String hostName = "unknown";
		try {
			address = InetAddress.getLocalHost();
		} catch (UnknownHostException e) {
			return false;
		}
		hostName = address.getHostName();
		
		if(hostName.equals(nodeName)){
			return true;
		}else{
			return false;
		}
	}
	
	/**
	 * Default-path variant with no xsd folder.
	 */
	private static File getFile(String fileName){
		return getFile(fileName, "");
	}

	/**
	 * Builds classPath + separator + optional "xsd/<xsdName>/" + fileName; with classPath
	 * "/app/classes", fileName "m/A.class" and xsdName "R" the result is
	 * /app/classes/xsd/R/m/A.class. A fileName starting with the separator drops the class-path
	 * prefix, and an empty xsdName adds no xsd folder.
	 */
	private static File getFile(String fileName, String xsdName){
		String classPath = AnyClassLoader.classPath+File.separator;
		Logger.debug("AnyClassLoader.classPath=" + AnyClassLoader.classPath);
		if(fileName.startsWith(File.separator)){
			classPath = "";
		}
		if (!"".equals(xsdName)) {
			classPath = classPath + "xsd" + File.separator + xsdName + File.separator;
		}
		return new File(classPath + fileName);
	}

	/**
	 * Gives classPath/xsd/<xsdName>/.lckxbean; every message with the same root name shares this
	 * lock.
	 */
	private static File getXmlBeansLockFile(String xsdName){
		String path = AnyClassLoader.classPath + File.separator + "xsd"
				+ File.separator + xsdName + File.separator + LOCK_SUFFIX_XBEAN;
		return new File(path);
	}

	/**
	 * Only messages of data type 3 are handled: XsdConverterRunner is run on the message's root
	 * name and option name under the per-root lock, and a DeployReply is then written back through
	 * the MapperThread. Errors inside the lock section are reported in the reply rather than
	 * thrown; errors while building or sending the reply propagate to the caller's catch.
	 */
	private static boolean runConverter(
    		MapperThread thread,
    		AnyLinkHeader anylinkHeader,
            TmaxHeader tmaxHeader,
    		Message msg) throws Exception {
        boolean rc = false;
        if (msg.getData_type() == 3) {
			String xsdFilePath = msg.getRoot_name();
            String options = msg.getOpt_name();
            // The runner is built before the lock is taken, so building it costs nothing extra
            // when the run is skipped.
            XsdConverterRunner converter = new XsdConverterRunner(xsdFilePath, options);
            DeployReply reply = new DeployReply();
            reply.setContainer_name(MapperThread.getContainerName());
            reply.setFile_name(xsdFilePath);
            File lockFile = null;
            RandomAccessFile lockFileRAF = null;
            FileLock fileLock = null;
			try {
                lockFile = getXmlBeansLockFile(xsdFilePath);

                String dirString = lockFile.getAbsolutePath();
                Logger.debug("dirString = [" + dirString + "]");
                // The lock's parent folder is created first, because RandomAccessFile cannot
                // create a file in a missing folder.
                dirString = dirString.substring(0, dirString.lastIndexOf(File.separator));
                File dir = new File(dirString);
                if(! dir.exists()){
                    dir.mkdirs();
                }

                // Mode "rw" creates the lock file when it does not exist.
                lockFileRAF = new RandomAccessFile(lockFile, "rw");
				try{
                    fileLock = lockFileRAF.getChannel().tryLock();
				}catch(IOException e){
                    Logger.info("FileLock failed on " + lockFile.getAbsolutePath() + " due to " + e.getMessage());
				}

                // When another process holds the lock, generation is skipped but proc_flag is
                // still set to 0, so the reply reports success.
                if (fileLock == null) {
                    Logger.debug("Already locked on " + lockFile.getAbsolutePath() + ". Just skip xmlbeans generation...");
                } else {
                    try {
                        // A failed run is retried exactly once; if the retry also throws, the
                        // outer catch sets proc_flag 1 and attaches the exception to the reply.
                        converter.run();
                    } catch (Exception e) {
                        Logger.info("Running XsdConverterRunner on " + xsdFilePath
                            + " failed due to " + e.getMessage() + ", so retry once more...");
                        // retry again
                        converter.run();
                    }                	
                }

                reply.setProc_flag(0);
            } catch (Exception e) {
                Logger.debug(e);
                reply.setProc_flag(1);
                reply.setException(e);
            } finally {
                // Same cleanup order as in deployUpdateFile: release, delete, close, retry the
                // delete after closing.
                if (fileLock != null) {
                    try {
                        fileLock.release();
                        Logger.debug("FileLock on " + lockFile.getAbsolutePath() + " released.");
                    } catch (IOException e) {
                        Logger.info("FileLock release failed on "
                            + lockFile.getAbsolutePath() + " due to " + e.getMessage());
                    }
                    if (lockFile != null && lockFile.delete()) {
                        lockFile = null;
                    }
                }
                if (lockFileRAF != null) {
                    try {
                        lockFileRAF.close();
                    } catch (IOException e) {
                    }
                }
                if (fileLock != null && lockFile != null) {
                    lockFile.delete();
                }
            }
			// The reply is sent only after the lock has been released and its file removed, so the
			// next deploy for this root name can proceed.
			Logger.debug("Sending reply for deploy via MapperThread... " + reply);
			int svclen = 923;
			anylinkHeader.setMsgtype(85);
			// The reply's processing flag is copied into the AnyLink header flags: 0 after a run
			// or a skip, 1 after a failure.
			anylinkHeader.setFlags(reply.getProc_flag());
			// The Tmax header is rebuilt with its own message type and the fixed service length
			// set just above.
			byte tmaxBytes[] = tmaxHeader.getBytes(tmaxHeader.getMsgType(), svclen, 0);
			byte anylinkBytes[] = anylinkHeader.getBytes();
			byte replyBytes[] = reply.getBytes();
			// The frame is Tmax header, AnyLink header and reply body back to back; with lengths
			// 10, 20 and 30 they land at offsets 0, 10 and 30 in a 60-byte array.
			byte bytes[] = new byte[tmaxBytes.length + anylinkBytes.length + replyBytes.length];
			System.arraycopy(tmaxBytes, 0, bytes, 0, tmaxBytes.length);
			System.arraycopy(anylinkBytes, 0, bytes, tmaxBytes.length, anylinkBytes.length);
			System.arraycopy(replyBytes, 0, bytes, tmaxBytes.length+anylinkBytes.length, replyBytes.length);
			// The whole frame goes out in a single write on the thread that delivered the deploy.
			thread.writeToOut(bytes);
		}
        return rc;
    }
}

/*
 * Applies deployed configuration records to in-memory cache tables and returns the parsed objects.
 * Each method wraps the payload in a DataInputStream, reads a big-endian int record count, then
 * reads that many fixed-size records into one reused buffer. It builds an object from each record
 * and puts, merges or removes it in the Hashtable that CommonCache, BatchCache or StudioCache
 * provides, under a key derived from the object's fields. Update methods overwrite an existing
 * cached object in place with setBytes, and insert the record only when its key is absent. The
 * TxMap methods carry no count and handle exactly one record. Any failure is rethrown as a bare
 * Exception, and records handled before the failure stay applied.
 */
package anylink.common.util;

import anylink.common.object.BatchApplication;
import anylink.common.object.BatchCache;
import anylink.common.object.BatchTx;
import anylink.common.object.CommonCache;
import anylink.common.object.Group;
import anylink.common.object.Institution;
import anylink.common.object.StudioCache;
import anylink.common.object.TxMap;
import anylink.common.object.User;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.util.ArrayList;
import java.util.Hashtable;

/**  
 * 배포 데이터로부터 객체 인스턴스를 생성하여 반환과 동시에 
 * Common Package의 Cache에 반영한다.<br>
 * 구분자별로 add(insert), update, delete 에 대한 Method가 함께 제공된다.   
 */

public class DeployReflect {
	public static final String USERNAME = "alinkdeploy";
	
	//기관
	public static Institution[] deployAddInstitution(byte[] res) throws Exception {
		try {
			ByteArrayInputStream bin = new ByteArrayInputStream(res);
			DataInputStream in = new DataInputStream(bin);
			ArrayList list = new ArrayList();
			
			// A count of zero or less skips the loop, leaving the cache untouched and returning an
			// empty array.
			int count = in.readInt();
			byte[] bytes = new byte[460];
			Hashtable hashtable = CommonCache.getInstitutionHashtable();
			
			for(int i = 0 ; i < count ; i++) {
				// The same buffer is refilled for every record and the return value of read is
				// ignored, so record boundaries rely on every record being fully present in the
				// payload.
				in.read(bytes);
				Institution obj = new Institution(bytes);
				String key = obj.getInst_code();
				hashtable.put(key, obj);
				list.add(obj);
			}
			return (Institution[])list.toArray(new Institution[]{});
		} catch(Throwable t) {
			throw new Exception();
		}

	}
	/**
	 * Merge rule: a cached institution with the same inst_code is rewritten in place via setBytes,
	 * so existing holders of that reference see the new values, while an unknown code is inserted
	 * as the freshly parsed object.
	 */
	public static Institution[] deployUpdateInstitution(byte[] res) throws Exception {
		try {
			ByteArrayInputStream bin = new ByteArrayInputStream(res);
			DataInputStream in = new DataInputStream(bin);
			ArrayList list = new ArrayList();
			
			int count = in.readInt();
			byte[] bytes = new byte[460];
			Hashtable hashtable = CommonCache.getInstitutionHashtable();
			
			for(int i = 0 ; i < count ; i++) {
				in.read(bytes);
				Institution obj = new Institution(bytes);
				String key = obj.getInst_code();
				Institution oldObj = (Institution)hashtable.get(key);
				if( oldObj == null) {
					hashtable.put(key, obj);
				} else {
					oldObj.setBytes(bytes);
				}
				// The returned array holds the newly parsed objects in both cases, not the cached
				// instances that were updated.
				list.add(obj);
			}
			return (Institution[])list.toArray(new Institution[]{});
		} catch(Throwable t) {
			throw new Exception();
		}

	}
	/**
	 * Each record is parsed only to derive its inst_code key; removing an absent key does nothing,
	 * and the parsed objects are returned whether or not anything was removed.
	 */
	public static Institution[] deployDeleteInstitution(byte[] res) throws Exception {
		try {
			ByteArrayInputStream bin = new ByteArrayInputStream(res);
			DataInputStream in = new DataInputStream(bin);
			ArrayList list = new ArrayList();
			
			int count = in.readInt();
			byte[] bytes = new byte[460];
			Hashtable hashtable = CommonCache.getInstitutionHashtable();
			
			for(int i = 0 ; i < count ; i++) {
				in.read(bytes);
				Institution obj = new Institution(bytes);
				String key = obj.getInst_code();
				hashtable.remove(key);
				list.add(obj);
			}
			return (Institution[])list.toArray(new Institution[]{});
		} catch(Throwable t) {
			throw new Exception();
		}

	}
	
	//그룹
	public static Group[] deployAddGroup(byte[] res) throws Exception {
		try {
			ByteArrayInputStream bin = new ByteArrayInputStream(res);
			DataInputStream in = new DataInputStream(bin);
			ArrayList list = new ArrayList();
			
			int count = in.readInt();
			byte[] bytes = new byte[Group.LEN_GROUP];
			Hashtable hashtable = CommonCache.getGroupHashtable();
			
			for(int i = 0 ; i < count ; i++) {
				in.read(bytes);
				Group obj = new Group(bytes);
				String key = obj.getInst_code()+":"+obj.getAppl_code();
				hashtable.put(key, obj);
				list.add(obj);
			}
			return (Group[])list.toArray(new Group[]{});
		} catch(Throwable t) {
			throw new Exception();
		}

	}
	/**
	 * Same merge rule as institutions, keyed by the composite inst_code:appl_code string.
	 */
	public static Group[] deployUpdateGroup(byte[] res) throws Exception {
		try {
			ByteArrayInputStream bin = new ByteArrayInputStream(res);
			DataInputStream in = new DataInputStream(bin);
			ArrayList list = new ArrayList();
			
			int count = in.readInt();
			byte[] bytes = new byte[Group.LEN_GROUP];
			Hashtable hashtable = CommonCache.getGroupHashtable();
			
			for(int i = 0 ; i < count ; i++) {
				in.read(bytes);
				Group obj = new Group(bytes);
				String key = obj.getInst_code()+":"+obj.getAppl_code();
				Group oldObj = (Group)hashtable.get(key);
				if( oldObj == null) {
					hashtable.put(key, obj);
				} else {
					oldObj.setBytes(bytes);
				}
				list.add(obj);
			}
			return (Group[])list.toArray(new Group[]{});
		} catch(Throwable t) {
			throw new Exception();
		}

	}
	/**
	 * Removes by the composite key; both codes must match the cached entry exactly for the removal
	 * to take effect.
	 */
	public static Group[] deployDeleteGroup(byte[] res) throws Exception {
		try {
			ByteArrayInputStream bin = new ByteArrayInputStream(res);
			DataInputStream in = new DataInputStream(bin);
			ArrayList list = new ArrayList();
			
			int count = in.readInt();
			byte[] bytes = new byte[Group.LEN_GROUP];
			Hashtable hashtable = CommonCache.getGroupHashtable();
			
			for(int i = 0 ; i < count ; i++) {
				in.read(bytes);
				Group obj = new Group(bytes);
				String key = obj.getInst_code()+":"+obj.getAppl_code();
				hashtable.remove(key);
				list.add(obj);
			}
			return (Group[])list.toArray(new Group[]{});
		} catch(Throwable t) {
			throw new Exception();
		}

	}	
	
	//일배치 응용
	public static BatchApplication[] deployAddBatchApplication(byte[] res) throws Exception {
		try {
			ByteArrayInputStream bin = new ByteArrayInputStream(res);
			DataInputStream in = new DataInputStream(bin);
			ArrayList list = new ArrayList();
			
			int count = in.readInt();
			byte[] bytes = new byte[1925];
			Hashtable hashtable = BatchCache.getBatchApplicationHashtable();
			
			for(int i = 0 ; i < count ; i++) {
				in.read(bytes);
				BatchApplication obj = new BatchApplication(bytes);
				String key = obj.getAppl_code();
				hashtable.put(key, obj);
				list.add(obj);
			}
			return (BatchApplication[])list.toArray(new BatchApplication[]{});
		} catch(Throwable t) {
			throw new Exception();
		}

	}
	/**
	 * Existing entries are refreshed in place with setBytes; new codes are inserted as the parsed
	 * object.
	 */
	public static BatchApplication[] deployUpdateBatchApplication(byte[] res) throws Exception {
		try {
			ByteArrayInputStream bin = new ByteArrayInputStream(res);
			DataInputStream in = new DataInputStream(bin);
			ArrayList list = new ArrayList();
			
			int count = in.readInt();
			byte[] bytes = new byte[1925];
			Hashtable hashtable = BatchCache.getBatchApplicationHashtable();
			
			for(int i = 0 ; i < count ; i++) {
				in.read(bytes);
				BatchApplication obj = new BatchApplication(bytes);
				String key = obj.getAppl_code();
				BatchApplication oldObj = (BatchApplication)hashtable.get(key);
				if( oldObj == null) {
					hashtable.put(key, obj);
				} else {
					oldObj.setBytes(bytes);
				}
				list.add(obj);
			}
			return (BatchApplication[])list.toArray(new BatchApplication[]{});
		} catch(Throwable t) {
			throw new Exception();
		}

	}
	/**
	 * Only the appl_code of each record decides what is removed from the batch application table.
	 */
	public static BatchApplication[] deployDeleteBatchApplication(byte[] res) throws Exception {
		try {
			ByteArrayInputStream bin = new ByteArrayInputStream(res);
			DataInputStream in = new DataInputStream(bin);
			ArrayList list = new ArrayList();
			
			int count = in.readInt();
			byte[] bytes = new byte[1925];
			Hashtable hashtable = BatchCache.getBatchApplicationHashtable();
			
			for(int i = 0 ; i < count ; i++) {
				in.read(bytes);
				BatchApplication obj = new BatchApplication(bytes);
				String key = obj.getAppl_code();
				hashtable.remove(key);
				list.add(obj);
			}
			return (BatchApplication[])list.toArray(new BatchApplication[]{});
		} catch(Throwable t) {
			throw new Exception();
		}

	}
	
	//일배치 거래
	public static BatchTx[] deployAddBatchTx(byte[] res) throws Exception {
		try {
			ByteArrayInputStream bin = new ByteArrayInputStream(res);
			DataInputStream in = new DataInputStream(bin);
			ArrayList list = new ArrayList();
			
			int count = in.readInt();
			byte[] bytes = new byte[767];
			Hashtable hashtable = BatchCache.getBatchTxHashtable();
			
			for(int i = 0 ; i < count ; i++) {
				in.read(bytes);
				BatchTx obj = new BatchTx(bytes);
				String key = obj.getAppl_code()+":"+obj.getRep_kind_code()+":"+obj.getTx_code();
				hashtable.put(key, obj);
				list.add(obj);
			}
			return (BatchTx[])list.toArray(new BatchTx[]{});
		} catch(Throwable t) {
			throw new Exception();
		}

	}
	/**
	 * Merges by the three-part key; only an exact match on all parts updates the cached object in
	 * place.
	 */
	public static BatchTx[] deployUpdateBatchTx(byte[] res) throws Exception {
		try {
			ByteArrayInputStream bin = new ByteArrayInputStream(res);
			DataInputStream in = new DataInputStream(bin);
			ArrayList list = new ArrayList();
			
			int count = in.readInt();
			byte[] bytes = new byte[767];
			Hashtable hashtable = BatchCache.getBatchTxHashtable();
			
			for(int i = 0 ; i < count ; i++) {
				in.read(bytes);
				BatchTx obj = new BatchTx(bytes);
				String key = obj.getAppl_code()+":"+obj.getRep_kind_code()+":"+obj.getTx_code();
				BatchTx oldObj = (BatchTx)hashtable.get(key);
				if( oldObj == null) {
					hashtable.put(key, obj);
				} else {
					oldObj.setBytes(bytes);
				}
				list.add(obj);
			}
			return (BatchTx[])list.toArray(new BatchTx[]{});
		} catch(Throwable t) {
			throw new Exception();
		}

	}
	/**
	 * Removes the entry whose three-part key matches; a difference in any part leaves the cache
	 * unchanged.
	 */
	public static BatchTx[] deployDeleteBatchTx(byte[] res) throws Exception {
		try {
			ByteArrayInputStream bin = new ByteArrayInputStream(res);
			DataInputStream in = new DataInputStream(bin);
			ArrayList list = new ArrayList();
			
			int count = in.readInt();
			byte[] bytes = new byte[767];
			Hashtable hashtable = BatchCache.getBatchTxHashtable();
			
			for(int i = 0 ; i < count ; i++) {
				in.read(bytes);
				BatchTx obj = new BatchTx(bytes);
				String key = obj.getAppl_code()+":"+obj.getRep_kind_code()+":"+obj.getTx_code();
				hashtable.remove(key);
				list.add(obj);
			}
			return (BatchTx[])list.toArray(new BatchTx[]{});
		} catch(Throwable t) {
			throw new Exception();
		}

	}
	
	//사용자
	public static User[] deployUpdateUser(byte[] res) throws Exception {
		try {
			ByteArrayInputStream bin = new ByteArrayInputStream(res);
			DataInputStream in = new DataInputStream(bin);
			ArrayList list = new ArrayList();
			
			int count = in.readInt();
			byte[] bytes = new byte[182];
			// The user table is read as a public static field of CommonCache rather than through a
			// getter.
			Hashtable hashtable = CommonCache.userHashtable;
			
			for(int i = 0 ; i < count ; i++) {
				in.read(bytes);
				User obj = new User(bytes);
				String key = obj.getUser_id();
				User oldObj = (User)hashtable.get(key);
				if( oldObj == null) {
					hashtable.put(key, obj);
					list.add(obj);
				} else {
					oldObj.setBytes(bytes);
					list.add(oldObj);
				}
			}
			return (User[])list.toArray(new User[]{});
		} catch(Throwable t) {
			throw new Exception();
		}

	}
	/**
	 * Deletes users by user_id and returns the parsed records.
	 */
	public static User[] deployDeleteUser(byte[] res) throws Exception {
		try {
			ByteArrayInputStream bin = new ByteArrayInputStream(res);
			DataInputStream in = new DataInputStream(bin);
			ArrayList list = new ArrayList();
			
			int count = in.readInt();
			byte[] bytes = new byte[182];
			Hashtable hashtable = CommonCache.userHashtable;
			
			for(int i = 0 ; i < count ; i++) {
				in.read(bytes);
				User obj = new User(bytes);
				String key = obj.getUser_id();
				hashtable.remove(key);
				list.add(obj);
			}
			return (User[])list.toArray(new User[]{});
		} catch(Throwable t) {
			throw new Exception();
		}

	}
	
	//TX MAP
	public static TxMap[] deployAddTxMap(byte[] res) throws Exception {
		try {
			ByteArrayInputStream bin = new ByteArrayInputStream(res);
			DataInputStream in = new DataInputStream(bin);
			ArrayList list = new ArrayList();

			byte[] bytes = new byte[3081];
			Hashtable hashtable = StudioCache.getTxMapHashtable();
			
			in.read(bytes);
			TxMap obj = new TxMap(bytes);
			String key = obj.getClass_name();
			hashtable.put(key, obj);
			list.add(obj);
			return (TxMap[])list.toArray(new TxMap[]{});
		} catch(Throwable t) {
			throw new Exception();
		}

	}
	/**
	 * Single-record merge keyed by class_name; the returned array holds the newly parsed object
	 * even when the cached one was updated in place.
	 */
	public static TxMap[] deployUpdateTxMap(byte[] res) throws Exception {
		try {
			ByteArrayInputStream bin = new ByteArrayInputStream(res);
			DataInputStream in = new DataInputStream(bin);
			ArrayList list = new ArrayList();

			byte[] bytes = new byte[3081];
			Hashtable hashtable = StudioCache.getTxMapHashtable();
			
			in.read(bytes);
			TxMap obj = new TxMap(bytes);
			String key = obj.getClass_name();
			TxMap oldObj = (TxMap)hashtable.get(key);
			if( oldObj == null) {
				hashtable.put(key, obj);
			} else {
				oldObj.setBytes(bytes);
			}
			list.add(obj);
			return (TxMap[])list.toArray(new TxMap[]{});
		} catch(Throwable t) {
			throw new Exception();
		}

	}
	/**
	 * Removes the single TxMap whose class_name matches the record.
	 */
	public static TxMap[] deployDeleteTxMap(byte[] res) throws Exception {
		try {
			ByteArrayInputStream bin = new ByteArrayInputStream(res);
			DataInputStream in = new DataInputStream(bin);
			ArrayList list = new ArrayList();

			byte[] bytes = new byte[3081];
			Hashtable hashtable = StudioCache.getTxMapHashtable();
			
			in.read(bytes);
			TxMap obj = new TxMap(bytes);
			String key = obj.getClass_name();
			hashtable.remove(key);
			list.add(obj);
			return (TxMap[])list.toArray(new TxMap[]{});
		} catch(Throwable t) {
			throw new Exception();
		}

	}
}

/*
 * Turns the model objects Institution, Application, BatchApplication, Kind, Tx, BatchTx and
 * BatchFile into display text: a code, a name, or both as "code (name)". Each form works on one
 * object or on a whole array. Any other object falls back to its toString for both code and name.
 */
package anylink.common.util;

import anylink.common.object.Application;
import anylink.common.object.BatchApplication;
import anylink.common.object.BatchFile;
import anylink.common.object.BatchTx;
import anylink.common.object.Institution;
import anylink.common.object.Kind;
import anylink.common.object.Tx;

import java.util.ArrayList;

public class AnyLinkUtil {
	public AnyLinkUtil() {
	}

	/**
	 * Tests the known types in a fixed order and reads each one's code getter. A null argument
	 * matches no branch and fails in toString.
	 */
	public static String getCodeOfAnyLinkObject(Object alObj) {
		String alObjCode;

		if (alObj instanceof Institution) {
			Institution inst = (Institution) alObj;
			alObjCode = inst.getInst_code();
		} else if (alObj instanceof Application) {
			Application appl = (Application) alObj;
			alObjCode = appl.getAppl_code();
		} else if (alObj instanceof BatchApplication) {
			BatchApplication batchAppl = (BatchApplication) alObj;
			alObjCode = batchAppl.getAppl_code();
		} else if (alObj instanceof Kind) {
			Kind kind = (Kind) alObj;
			alObjCode = kind.getRep_kind_code();
		} else if (alObj instanceof Tx) {
			Tx tx = (Tx) alObj;
			alObjCode = tx.getTx_code();
		} else if (alObj instanceof BatchTx) {
			BatchTx batchTx = (BatchTx) alObj;
			alObjCode = batchTx.getTx_code();
		} else if (alObj instanceof BatchFile) {
			BatchFile batchFile = (BatchFile) alObj;
			alObjCode = batchFile.getFile_code();
		} else {
			alObjCode = alObj.toString();
		}

		return alObjCode;
	}

	/**
	 * Uses the same dispatch as the code lookup, except that BatchFile gives its file description
	 * and Kind, Tx and BatchTx give getName.
	 */
	public static String getNameOfAnyLinkObject(Object alObj) {
		String alObjName;

		if (alObj instanceof Institution) {
			Institution inst = (Institution) alObj;
			alObjName = inst.getInst_name();
		} else if (alObj instanceof Application) {
			Application appl = (Application) alObj;
			alObjName = appl.getAppl_name();
		} else if (alObj instanceof BatchApplication) {
			BatchApplication batchAppl = (BatchApplication) alObj;
			alObjName = batchAppl.getAppl_name();
		} else if (alObj instanceof Kind) {
			Kind kind = (Kind) alObj;
			alObjName = kind.getName();
		} else if (alObj instanceof Tx) {
			Tx tx = (Tx) alObj;
			alObjName = tx.getName();
		} else if (alObj instanceof BatchTx) {
			BatchTx batchTx = (BatchTx) alObj;
			alObjName = batchTx.getName();
		} else if (alObj instanceof BatchFile) {
			BatchFile batchFile = (BatchFile) alObj;
			alObjName = batchFile.getFile_desc();
		} else {
			alObjName = alObj.toString();
		}

		return alObjName;
	}

	public static String getInfoOfAnyLinkObject(Object alObj) {
		StringBuffer sb = new StringBuffer();
		// A null code or name is appended as the text null. Code 001 with name Bank gives "001
		// (Bank)", and a null code with name All gives "null (All)".
		String alObjInfo = sb.append(getCodeOfAnyLinkObject(alObj)).append(" (").append(getNameOfAnyLinkObject(alObj)).append(")").toString();
		return alObjInfo;
	}

	/**
	 * Keeps the input order and length, one string per element; an empty array gives an empty
	 * array.
	 */
	public static String[] getCodesOfAnyLinkObject(Object[] alObjs) {
		ArrayList infos = new ArrayList();
		for (int i = 0; i < alObjs.length; i++) {
			String alObjCode = getCodeOfAnyLinkObject(alObjs[i]);
			infos.add(alObjCode);
		}

		return (String[]) infos.toArray(new String[0]);
	}

	/**
	 * Same element-by-element mapping, using names.
	 */
	public static String[] getNamesOfAnyLinkObject(Object[] alObjs) {
		ArrayList infos = new ArrayList();
		for (int i = 0; i < alObjs.length; i++) {
			String alObjName = getNameOfAnyLinkObject(alObjs[i]);
			infos.add(alObjName);
		}

		return (String[]) infos.toArray(new String[0]);
	}

	/**
	 * Same mapping, using the combined "code (name)" form.
	 */
	public static String[] getInfosOfAnyLinkObject(Object[] alObjs) {
		ArrayList infos = new ArrayList();
		for (int i = 0; i < alObjs.length; i++) {
			String alObjInfo = getInfoOfAnyLinkObject(alObjs[i]);
			infos.add(alObjInfo);
		}

		return (String[]) infos.toArray(new String[0]);
	}

}

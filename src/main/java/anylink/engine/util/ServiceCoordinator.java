/*
 * Runs composite transactions by walking their callees as read from CommonCache. A callee of type
 * "C" goes back through service recursively, and one of type "S" goes to callSimpleTx, which runs
 * a new AnyLink instance. Outputs are collected in a Hashtable keyed by seqno, and getInputData
 * builds each callee's input from those outputs. When a simple reply carries "BUSE001" at its
 * fixed offset, callSimpleTx hands the same input to the composite transaction named by that
 * transaction's permit_id. run has an empty body.
 */
package anylink.engine.util;

import anylink.common.exception.AnyLinkException;
import anylink.common.object.BaseTx;
import anylink.common.object.CommonCache;
import anylink.common.object.CompTx;
import anylink.common.object.SimpTx;
import anylink.common.object.TxCall;
import anylink.engine.AnyLink;

import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

public class ServiceCoordinator implements Runnable {
    /**
     * Passed unchanged to every AnyLink built in callSimpleTx.
     */
    boolean alInitialze = false;

	public ServiceCoordinator() {
	}

	public ServiceCoordinator (boolean bAnyLinkInit) {
		alInitialze = bAnyLinkInit;
	}

	/**
	 * Runs each callee of the composite transaction in order; output "0" is the caller's input and
	 * each callee's output is stored under its seqno. Returns the output of the last callee.
	 */
	public byte[] service(String CompTxID, byte[] inputData) {
		byte[] baReturn = null;

		try {
		Hashtable htOutputs = new Hashtable();
		CompTx compTx = CommonCache.getTxCall(CompTxID);

		Vector callees = compTx.getTxCallees();
		// Key "0" lets a callee's input spec name the caller's data; for example, "0+1" joins it
		// with the output of seqno 1.
		htOutputs.put("0", inputData);

		for (int i = 0; i < callees.size(); i++) {
			TxCall txCall = (TxCall) callees.get(i);
			String callTxID = txCall.getCall_tx();
			BaseTx bt = CommonCache.getBaseTx(callTxID);
			byte[] input = getInputData(txCall.getInputData(), htOutputs);

			// A callee type other than "C" or "S" stores nothing under its seqno.
			if ("C".equals(bt.getTx_type()))
				htOutputs.put(String.valueOf(txCall.getSeqno()), service(callTxID, input));
			else if ("S".equals(bt.getTx_type())) {
				htOutputs.put(String.valueOf(txCall.getSeqno()), callSimpleTx(callTxID, input));
			}
		}
		// An empty callee vector makes lastElement throw NoSuchElementException.
		baReturn = (byte[]) htOutputs.get(String.valueOf(((TxCall) callees.lastElement()).getSeqno()));
		} catch (AnyLinkException e) {
			// Wraps the checked AnyLinkException so service can keep a signature without checked
			// exceptions.
			throw new RuntimeException(e);
		}

		return baReturn;
	}

	// concatenates the previous outputs named by the '+'-separated sequence numbers
	byte[] getInputData(String inputData, Hashtable prevOutputs) {
		// Uses two passes: the first sums lengths to size the array exactly, and the second
		// copies. For example, with "0" at 3 bytes and "2" at 5 bytes, the spec "0+2" gives 8
		// bytes, with "0" at 0..2 and "2" at 3..7. An empty spec gives a zero-length array.
		StringTokenizer st = new StringTokenizer(inputData, "+");
		int intCurIdx = 0;
		int intArrLen = 0;
		while (st.hasMoreTokens()) {
			intArrLen += ((byte[]) prevOutputs.get(st.nextToken())).length;
		}

		st = new StringTokenizer(inputData, "+");
		byte[] baReturn = new byte[intArrLen];
		while (st.hasMoreTokens()) {
			byte[] tmpArr = (byte[]) prevOutputs.get(st.nextToken());
			System.arraycopy(tmpArr, 0, baReturn, intCurIdx, tmpArr.length);
			intCurIdx += tmpArr.length;
		}

		return baReturn;
	}

	byte[] callSimpleTx(String SimpTxID, byte[] inputData) {
		try {
		SimpTx simpTx = CommonCache.getSimpTx(SimpTxID);
		// Builds a new AnyLink for each call from the SimpTx codes.
		AnyLink al = new AnyLink(simpTx.getInst_code(), simpTx.getAppl_code(),
									simpTx.getKind_code(), simpTx.getTx_code(), alInitialze);

		byte[] baRet = al.process (inputData);
		// 7 characters at offset 235; a shorter reply carries none
		String strAuth = baRet.length < 242 ? "" : new String(baRet, 235, 7);

		if (!"BUSE001".equals(strAuth))
			return baRet;
		else {
			BaseTx bt = CommonCache.getBaseTx(SimpTxID);
			// Re-enters service with the original input, not the reply, so the result is the last
			// callee output of the permit composite.
			return service (bt.getPermit_id(), inputData);
		}

		} catch (Throwable e) {
			throw new RuntimeException(e);
		}
	}

	public void run () {

	}

}

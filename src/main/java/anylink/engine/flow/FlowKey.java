/*
 * A flow state made of a kind code and a tx code, written "kind/tx", the string form that
 * FlowHandler stores and matches against its key lists. Two keys are equal when their "kind/tx"
 * strings match.
 */
package anylink.engine.flow;

import anylink.common.exception.AnyLinkException;

import java.util.StringTokenizer;

public class FlowKey {

	public String kindCode;
	public String txCode;

	public FlowKey() {}

	/**
	 * The '/' must come after at least one character. StringTokenizer drops empty tokens and
	 * ignores anything past the second token: "A/1/2" yields A and 1, while "A/" makes the second
	 * nextToken throw NoSuchElementException.
	 */
	public FlowKey(String key) throws AnyLinkException {
		if (key == null) throw new AnyLinkException(403, "key is null");
		if (key.indexOf('/') <= 0) throw new AnyLinkException(402, "key must contain '/'");

		StringTokenizer st = new StringTokenizer(key, "/");

		setKindCode(st.nextToken());
		setTxCode(st.nextToken());
	}

	public FlowKey(String kindCode, String txCode) {
		this.kindCode = kindCode;
		this.txCode = txCode;
	}

	public String getKindCode() {
		return kindCode;
	}

	public void setKindCode(String kindCode) {
		this.kindCode = kindCode;
	}

	public String getTxCode() {
		return txCode;
	}

	public void setTxCode(String txCode) {
		this.txCode = txCode;
	}

	public String getString() {
		return new StringBuffer().append(kindCode).append("/").append(txCode).toString();
	}

	public String toString() {
		return new StringBuffer().append(kindCode).append("/").append(txCode).toString();
	}

	public boolean equals(Object o) {
		if (this == o) return true;
		if (!(o instanceof FlowKey)) return false;

		FlowKey flowKey = (FlowKey) o;

		if (!getString().equals(flowKey.getString())) return false;

		return true;
	}

	public int hashCode() {
		int result;
		result = kindCode.hashCode();
		result = 29 * result + (txCode != null ? txCode.hashCode() : 0);
		return result;
	}

}

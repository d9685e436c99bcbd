package anylink.batch.banca.ebxml;

import java.io.Serializable;

/**
 * State handed to the ebXML send call and given back to the result listener through setContext, so
 * it must stay serializable.
 */
public class EBXmlBatchContext implements Serializable {
	public byte[] tmaxHeader;
	public byte[] anylinkHeader;
	public byte[] batchHeaderBytes;
	public String dataFilePath;
	public String callbackClassFqcn;
	/** STRT_DATE and STRT_TIME of the file's ALBATSTAT row, which the reply ends. */
	public String strtDate;
	public String strtTime;
	
}

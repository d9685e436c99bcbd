/*
 * Pulls the response code out of a reply document, using the offset and length configured on the
 * transaction's application.
 */
package anylink.engine;

import anylink.common.base.Logger;
import anylink.common.exception.AnyLinkException;
import anylink.common.util.ConversionUtil;

public class AnyLinkUtil {
	
    /**
     * Returns AnyLink.DO_NOT_VALIDATE_RESPONSE when the offset is negative or the length is not
     * positive. It throws error 113 when offset plus length runs past the document; for example,
     * offset 10 and length 4 need at least 14 bytes.
     */
    public static String getStreamDocumentResCode(byte document[], Transaction transaction)
    throws AnyLinkException
    {
		String resCode = null;
		
		int res_err_code_offset = -1;
		int res_err_code_len = 0;
		
		res_err_code_offset = transaction.getApplication().getRes_err_code_offset();
		res_err_code_len = transaction.getApplication().getRes_err_code_len();

		if (res_err_code_offset < 0 || res_err_code_len <= 0) {
			Logger.fatal("you need to set response code offset or length!!" +
					" appl_code=" + transaction.getApplication().getAppl_code());
			Logger.fatal("it is set to default offset(" + 0 + ") or length(" + 0 + ") of response code");
	    	return AnyLink.DO_NOT_VALIDATE_RESPONSE;
	    }

	    if (document.length < (res_err_code_offset + res_err_code_len)) {
	    	throw new AnyLinkException(113,
                    				   "document is too short!! you need to correct offset(" + res_err_code_offset + ") or length(" + res_err_code_len +") of response code");
	    }
	    
	    // convert types 2 and 4 carry an EBCDIC response code
	    if (transaction.getConvertType() == 2 || transaction.getConvertType() == 4) {
	    	byte tmpResCode[] = new byte[res_err_code_len];
	    	System.arraycopy(document, res_err_code_offset, tmpResCode, 0, res_err_code_len);
	    	tmpResCode = ConversionUtil.EBCDIC_TO_ASCII(tmpResCode,0);
	    	resCode = new String(tmpResCode);
	    	
	    	Logger.debug("resCode(E->A)=" + resCode);
	    }
	    else {
	    	// The bytes are decoded with the platform default charset.
	    	resCode = new String(document, res_err_code_offset, res_err_code_len);

	    	Logger.debug("resCode(A->A)=" + resCode);
	    }
	    
	    return resCode;
    }
		
}

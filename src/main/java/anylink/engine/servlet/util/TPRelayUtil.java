/*
 * Prepares a TmaxHeader for relay to the mapper relay service: message type copied into etc, size
 * and return code set, service named.
 */
package anylink.engine.servlet.util;

import anylink.common.object.TmaxHeader;

public class TPRelayUtil 
{
	public static final String MAPPER_RELAY_SVC = "MAPPRLYSVC";
	
	public static void setTmaxHeader(TmaxHeader tmaxHeader, int svclen, int errCode)
	{
		tmaxHeader.setEtc(tmaxHeader.getMsgType());
		tmaxHeader.setaSize(svclen);
		tmaxHeader.setrCode(errCode);
		tmaxHeader.setSvc_name(MAPPER_RELAY_SVC);
	}
}

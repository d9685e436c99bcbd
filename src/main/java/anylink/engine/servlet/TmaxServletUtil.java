package anylink.engine.servlet;

import anylink.common.exception.AnyLinkException;
import anylink.common.object.Application;
import anylink.common.object.Group;
import anylink.common.object.Institution;
import anylink.common.object.Kind;
import anylink.common.object.Tx;

/**
 * Validation helpers for the AnyLink header codes. Each failure throws an AnyLinkException whose
 * type becomes the Tmax reply flag.
 */
public class TmaxServletUtil
{

	/**
	 * validate inst, appl, kind, tx are null, or trim.length == 0 check
	 * 
	 * @param inst_code
	 * @param appl_code
	 * @param kind_code
	 * @param tx_code
	 * @throws AnyLinkException
	 */
	public static void checkAnyLinkHeaderCode(String inst_code, String appl_code, String kind_code, String tx_code) throws AnyLinkException
	{
		// Whitespace-only codes count as missing. The checks run in order, so only the first
		// missing code (103-106) is reported.
		if (inst_code == null || inst_code.trim().length() == 0)
		{
			throw new AnyLinkException(103, "inst_code is null!!");
		}
		if (appl_code == null || appl_code.trim().length() == 0)
		{
			throw new AnyLinkException(104, "appl_code is null!!");
		}
		if (kind_code == null || kind_code.trim().length() == 0)
		{
			throw new AnyLinkException(105, "kind_code is null!!");
		}
		if (tx_code == null || tx_code.trim().length() == 0)
		{
			throw new AnyLinkException(106, "tx_code is null!!");
		}
	}

	/**
	 * validate inst, appl, kind, tx objects (CommonCache)
	 * 
	 * @param inst_code
	 * @param appl_code
	 * @param kind_code
	 * @param tx_code
	 * @param inst
	 * @param appl
	 * @param kind
	 * @param tx
	 * @param group
	 * @throws AnyLinkException
	 */
	public static void checkAnyLinkHeaderCodeObject(String inst_code, String appl_code, String kind_code, String tx_code, Institution inst,
			Application appl, Kind kind, Tx tx, Group group) throws AnyLinkException
	{

		// Cache lookups that returned null map to codes 107-110. A missing inst/appl group maps to
		// 117, and is checked only after the four codes resolve.
		if (inst == null)
		{
			throw new AnyLinkException(107, "invalid inst_code : " + inst_code + "!!");
		}
		if (appl == null)
		{
			throw new AnyLinkException(108, "invalid appl_code : " + appl_code + "!!");
		}
		if (kind == null)
		{
			throw new AnyLinkException(109, "invalid kind_code : " + kind_code + "!!");
		}
		if (tx == null)
		{
			throw new AnyLinkException(110, "invalid tx_code : " + tx_code + "!!");
		}

		if (group == null)
		{
			throw new AnyLinkException(117, "group is null : inst_code = " + inst_code
					+ ", appl_code = " + appl_code + "!!");
		}

	}

}

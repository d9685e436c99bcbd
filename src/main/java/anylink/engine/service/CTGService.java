/*
 * Re-exposes the common CTGService unchanged in the engine service package.
 */
package anylink.engine.service;

public class CTGService extends anylink.common.tmax.CTGService {
	
}

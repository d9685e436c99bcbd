/*
 * Defines a fixed set of event tokens, one for each kind of cached data named in the constants.
 * Each token is a distinct stateless instance, so listeners can only tell them apart by reference.
 */
package anylink.common.object;

public class CacheEvent {

	/**
	 * Created once when the class initializes and never reassigned, so comparing a received event
	 * with == against these constants is reliable. Any new CacheEvent() made elsewhere equals none
	 * of them.
	 */
	public final static CacheEvent INSTITUTION_UPDATED = new CacheEvent();
	public final static CacheEvent APPLICATION_UPDATED = new CacheEvent();
	public final static CacheEvent GROUP_UPDATED = new CacheEvent();
	public final static CacheEvent KINDMAP_UPDATED = new CacheEvent();
	public final static CacheEvent KIND_UPDATED = new CacheEvent();
	public final static CacheEvent TX_UPDATED = new CacheEvent();
	public final static CacheEvent TXPROTOCOL_UPDATED = new CacheEvent();
	public final static CacheEvent TXFLOW_UPDATED = new CacheEvent();
	public final static CacheEvent PROPERTY_UPDATED = new CacheEvent();
	public final static CacheEvent CUSTLOGFLD_UPDATED = new CacheEvent();
	public final static CacheEvent REASONCODE_UPDATED = new CacheEvent();
	public final static CacheEvent USER_UPDATED = new CacheEvent();
	public final static CacheEvent NODE_UPDATED = new CacheEvent();
	public final static CacheEvent MAPPER_UPDATED = new CacheEvent();
	public final static CacheEvent LINE_UPDATED = new CacheEvent();
	public final static CacheEvent GATEWAY_UPDATED = new CacheEvent();
	public final static CacheEvent SCHEDULE_UPDATED = new CacheEvent();
	public final static CacheEvent SEHEDULESTATUS_UPDATED = new CacheEvent();
	public final static CacheEvent URL_UPDATED = new CacheEvent();
	public final static CacheEvent MESSAGE_UPDATED = new CacheEvent();
	public final static CacheEvent FIELD_UPDATED = new CacheEvent();
	public final static CacheEvent TXMAP_UPDATED = new CacheEvent();
	public final static CacheEvent MAPFIELD_UPDATED = new CacheEvent();
	public final static CacheEvent CODE_UPDATED = new CacheEvent();
	public final static CacheEvent RESPONSECODE_UPDATED = new CacheEvent();
	public final static CacheEvent BATCHSTATUS_UPDATED = new CacheEvent();
	public final static CacheEvent BATCHFILE_UPDATED = new CacheEvent();
	public final static CacheEvent BATCHAPPLICATION_UPDATED = new CacheEvent();
}

/*
 * Calls a WebT service through a named connection pool, either waiting for the reply or sending
 * without one. service borrows a connection, using pool "anylink" when none is configured, and
 * wraps sendData in a byte-array buffer. It then uses tpcall when a reply is wanted, or a no-reply
 * blocking tpacall otherwise. The connection goes back to the pool in finally, and WebT errors are
 * logged with any receive buffer and rethrown as AnyLinkException.
 */
package anylink.engine.service;

import anylink.common.base.Logger;
import anylink.common.exception.AnyLinkException;
import anylink.common.object.AnyLinkHeader;
import anylink.common.object.TxParameter;
import anylink.common.util.ClassUtil;

import java.lang.reflect.Method;

import tmax.webt.WebtAttribute;
import tmax.webt.WebtBuffer;
import tmax.webt.WebtConnection;
import tmax.webt.WebtConnectionPool;
import tmax.webt.WebtException;
import tmax.webt.WebtRemoteService;

public class CallTmaxService{
	
	/**
	 * Margin added to sync_timeout before it becomes the connection's TP timeout.
	 */
	private final int LAG_TIME = 5;
	
	/**
	 * Returns a new instance on each call; an instance holds no per-call state.
	 */
	public static CallTmaxService getInstance(){
        return new CallTmaxService();
    }
	
	public byte[] service(
			AnyLinkHeader anylinkHeader,
			TxParameter parameter,
			byte[] sendData,
			boolean res_flag,
			int sync_timeout
	) throws AnyLinkException {
		
		WebtConnection webtConnection = null;
		try{
			String tmaxPoolName = parameter.getWebt_pool_name();
			
			if(tmaxPoolName == null || tmaxPoolName.equals("")) {
				tmaxPoolName = "anylink";
			}
			
			Logger.debug(
					new StringBuffer().append(
					"tp monitor connection pool name = ["
					).append(tmaxPoolName).append("]").toString()
			);
			
			// Times the pool checkout for the debug log below.
			long before_time = System.currentTimeMillis();
			webtConnection = WebtConnectionPool.getConnection(tmaxPoolName);
			long after_time = System.currentTimeMillis();
			
			if(webtConnection == null){
				throw new AnyLinkException(330, "WebT connection is null");
			}else{
				webtConnection.isAlive();
			}
			
			Logger.debug(
					new StringBuffer().append(
					"get connection times(msec) = "
					).append(after_time-before_time).toString()
			);
			
			String serviceName = parameter.getSvcname();
			if(serviceName == null || serviceName.equals("")){
				throw new AnyLinkException(300, "service name is empty");
			}

			Logger.debug(new StringBuffer().append("ServiceName = [").append(serviceName).append("]").toString());

			// Initialize WebtRemoteService with connection
			WebtRemoteService service = new WebtRemoteService(serviceName,
					webtConnection);

			Logger.debug("=========== call TMAX SERVICE");
			WebtBuffer sndbuf = service.createCarrayBuffer();
			sndbuf.setBytes(sendData);
			WebtBuffer rcvbuf = null;
			Logger.debug(">>>>>>>>>>> res_flag is " + res_flag + ", timeout = " + sync_timeout + " <<<<<<<<<<<<<");
			if(res_flag == true) {
				// The connection's own timeout is saved and restored in finally, so the pooled
				// connection goes back with its usual value. Example: sync_timeout 30 sets 35 for
				// this call, while 0 or less leaves the pool value.
				int timeout = webtConnection.getTPtimeout();
				
				if (sync_timeout > 0)
					webtConnection.setTPtimeout(sync_timeout + LAG_TIME);	
				try {
					rcvbuf = service.tpcall(sndbuf);
				} finally {
					webtConnection.setTPtimeout(timeout);
				}
				
				Logger.debug(">>>>>>>>>>> tpcall ended <<<<<<<<<<<<<");	    
				byte[] receiveData = rcvbuf.getBytes();
				Logger.debug(new StringBuffer().append(">receiveData length = ")
						.append((receiveData==null?0:receiveData.length))
						.toString());
				
	    	    // A null or zero-length reply is treated as a failure, with code 300.
	    	    if (receiveData!=null && receiveData.length!=0) {
					return receiveData;
				} else {
					throw new AnyLinkException(300, "receiveData is null");
				}
			} else {
				// Without res_flag, the request is flagged no-reply and blocking, and null is
				// returned.
				WebtAttribute attribute = new WebtAttribute();
				attribute.setTPNOREPLY(true);
				attribute.setTPBLOCK(true);
				service.tpacall(sndbuf, attribute);
				Logger.debug(">>>>>>>>>>> tpacall(noreply&block) ended <<<<<<<<<<<<<");	    
				return null;
			}
		}catch (WebtException e){
			String errorMessage = e.getTPErrorMessage();
			int errorCode = e.getTPError();

			Logger.fatal(new StringBuffer().append("service call fail!! "
					+ " error = ").append(errorMessage).append("(")
					.append(errorCode).append(")").toString());

			e.printStackTrace();

			Throwable root = e.getRootCause();
			if (root != null) {
				Logger.debug("caused by : ");
				root.printStackTrace();
			} else {
				Logger.debug("No caused");
			}

			//30버전인지 체크하는 소스 추가;
			Method method1For30 = null;
			// Same reflective receive-buffer lookup as the async caller: WebtException's
			// getReceiveBuffer first, then WebtServiceException's.
			boolean isWebt30 = true;
			try{
				method1For30 = ClassUtil.getMethod("tmax.webt.WebtException", false, e.getClass().getClassLoader(), "getReceiveBuffer", new Class[]{});
			}catch(Exception e1){
				isWebt30 = false;
				Logger.debug("isWebt30 = false");
			}

			//50버전인지 체크하는 소스 추가;
			Method method1For50 = null;
			if(!isWebt30){
				try{
					method1For50 = ClassUtil.getMethod("tmax.webt.WebtServiceException", false, e.getClass().getClassLoader(), "getReceiveBuffer", new Class[]{});
				}catch(Exception e1){
					Logger.error(e1);
				}
			}

			WebtBuffer tmpBuf = null;
			try {
				tmpBuf = (isWebt30) ? (WebtBuffer) method1For30.invoke(e) : (WebtBuffer) method1For50.invoke(e);
			}catch(Exception e2) {Logger.error(e2);}
			if (tmpBuf != null)
				Logger.debug(new StringBuffer().append("Received Buffer(").append(tmpBuf.getUserReturnCode()).append(") = [")
						.append(new String(tmpBuf.getBytes())).append("]").toString());

			// A null TP message gives code 300; otherwise the TP error number is reused as the
			// code.
			if (errorMessage == null) {
				throw new AnyLinkException(300, e);
			}else{
				throw new AnyLinkException(errorCode, e);
			}
		}finally{
			// 커넥션 반환
			if (webtConnection != null) WebtConnectionPool.putConnection(webtConnection);
		}
	}
}

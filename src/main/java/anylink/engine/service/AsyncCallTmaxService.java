/*
 * Sends WebT requests without waiting for the reply. A lazily created singleton holds one event
 * connection whose AsyncEventHandler receives replies. service issues tpacall, records the
 * returned call descriptor in CDManager with the transaction, parameter, mapper and cached data,
 * and returns null at once. WebT failures are logged, along with any receive buffer the exception
 * carries, and rethrown as AnyLinkException.
 */
package anylink.engine.service;

import anylink.common.base.Logger;
import anylink.common.exception.AnyLinkException;
import anylink.common.object.AnyLinkHeader;
import anylink.common.object.TxParameter;
import anylink.common.tmax.TmaxService;
import anylink.common.util.ClassUtil;
import anylink.common.util.SystemUtil;
import anylink.engine.AnyLink;
import anylink.engine.AsyncEventHandler;
import anylink.engine.CDManager;
import anylink.engine.Transaction;

import java.lang.reflect.Method;

import tmax.webt.WebtBuffer;
import tmax.webt.WebtEventConnection;
import tmax.webt.WebtException;
import tmax.webt.WebtRemoteService;

// 비동기 서비스 호출
public class AsyncCallTmaxService{
	/**
	 * One event connection is shared by every async call; replies arrive through its handler, the
	 * same one when a dead connection is opened again.
	 */
	WebtEventConnection conn = null;
	private final AsyncEventHandler handler = new AsyncEventHandler();
	private static AsyncCallTmaxService _instance = null;
	
	
	/**
	 * Synchronized so that concurrent first calls create only one instance, and with it one event
	 * connection.
	 */
	public static synchronized AsyncCallTmaxService getInstance(){
        // 싱글톤
        if (_instance == null) {
            _instance = new AsyncCallTmaxService();
        }
        return _instance;
    }
	
	private AsyncCallTmaxService(){
		// The event connection is opened as soon as the singleton is built.
		connect();
	}

	private synchronized void connect(){
		conn = new WebtEventConnection(TmaxService.getHostAddress(), SystemUtil.getALSERVER_PORT("8811"));
		conn.setEventMask(16);
		conn.setEventHandler(handler, 128);
	}
	
	public byte[] service(
			Transaction transaction,
			AnyLinkHeader anylinkHeader,
			TxParameter parameter,
			AnyLink mapper,
			byte[] sendData,
			byte[] cachedData
	) throws AnyLinkException {
		
		// Plain entry point, equivalent to the full overload with isHttpGW false.
		return service(false, transaction, anylinkHeader, parameter, mapper
				, sendData, cachedData);
	}
	
	public byte[] service(
			boolean isHttpGW,
			Transaction transaction,
			AnyLinkHeader anylinkHeader,
			TxParameter parameter,
			AnyLink mapper,
			byte[] sendData,
			byte[] cachedData
	) throws AnyLinkException {
		
		try{
			try{
				if(conn == null){
					throw new AnyLinkException(330, "WebT connection is null");
				}else if(!conn.isAlive()){
					// a dead event connection is opened again
					connect();
				}
				String serviceName = parameter.getSvcname();
				if(serviceName == null || serviceName.equals("")){
					throw new AnyLinkException(300, "service name is empty");
				}

				Logger.debug(new StringBuffer().append("ServiceName = [").append(serviceName).append("]").toString());

				// Initialize WebtRemoteService with connection
				
				
				WebtRemoteService service = new WebtRemoteService(serviceName, conn);
				Logger.debug("=========== tpacall TMAX SERVICE");
				WebtBuffer sndbuf = service.createCarrayBuffer();
				sndbuf.setBytes(sendData);
				
				// tpacall yields the call descriptor, which is registered in CDManager with this
				// call's context before returning, so the handler can look it up when the reply
				// arrives.
				int cd = service.tpacall(sndbuf);
				
				CDManager.put(cd, isHttpGW, transaction, parameter, mapper, cachedData);
				Logger.debug(">>>>>>>>>>> tpacall ended <<<<<<<<<<<<<");	    
				 
				return null;  // 응답은 등록된 이벤트 핸들러에서 처리한다.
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
				// Reflection finds getReceiveBuffer on WebtException first, then on
				// WebtServiceException, so either library layout works. If neither lookup
				// succeeds, the invoke fails, is logged, and the buffer stays null.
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

				// A null TP error message maps to code 300; otherwise the TP error number becomes
				// the AnyLinkException code.
				if (errorMessage == null) {
					throw new AnyLinkException(300, e);
				}else{
					throw new AnyLinkException(errorCode, e);
				}
			}
		}catch(Throwable e){
			throw e;
		}
	}
}

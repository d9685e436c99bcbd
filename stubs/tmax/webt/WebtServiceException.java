/*
 * Stand-in for tmax.webt.WebtServiceException (TmaxSoft WebT client): the service ran and failed;
 * getReceiveBuffer() holds its reply and user return code.
 */
package tmax.webt;

public class WebtServiceException extends WebtException {

    WebtServiceException(int tpError, String message, WebtBuffer receiveBuffer) {
        super(tpError, message, null, receiveBuffer);
    }
}

/*
 * Stand-in for com.tmax.eai.channelbc.ChannelException (the EAI channel binding component): a
 * channel call failed.
 */
package com.tmax.eai.channelbc;

@SuppressWarnings("serial")
public class ChannelException extends Exception {

    public ChannelException(String message, Throwable cause) {
        super(message, cause);
    }
}

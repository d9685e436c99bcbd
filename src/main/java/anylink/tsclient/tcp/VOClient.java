/*
 * Sends one Java-serialized object to a server over a new TCP socket and, when synchronous, reads
 * back a serialized reply. The request is serialized into memory first, so its byte length can go
 * into a fixed-size header built by makeHeader; the header and then the body are written. The
 * reply is read as a fixed-size header whose leading length field gives the body size. That body
 * is appended to a local file and then deserialized through a class filter. Each call opens and
 * closes its own socket.
 */
package anylink.tsclient.tcp;

import anylink.common.base.Logger;
import anylink.common.util.ClassUtil;
import anylink.tsclient.AnyLinkClient;

import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamClass;
import java.net.InetAddress;
import java.net.Socket;
import java.net.UnknownHostException;

public class VOClient extends AnyLinkClient {
    
    public VOClient(String ip, int port, int so_Timeout) {
        super(ip, port, so_Timeout);
    }

	public VOClient(String ip, int port) {
		super(ip, port);
	}
    
    /**
     * Synchronous shorthand: it waits for the reply and returns it deserialized.
     */
    public Object send(String kindCode, String txCode, Object sendObj) 
    throws UnknownHostException, IOException, ClassNotFoundException {
    	return send(kindCode, txCode, sendObj, true);
    }
    
    public Object send(String kindCode, String txCode, Object sendObj, boolean sync) 
    throws UnknownHostException, IOException, ClassNotFoundException {
		// Passes null institution and application codes on to makeHeader.
		return send(null, null, kindCode, txCode, sendObj, sync);
    }

	/**
	 * Returns the reply object when sync is true, otherwise null once the request is written;
	 * connection, timeout, parsing and deserialization errors propagate to the caller.
	 */
	public Object send(String instCode, String applCode, String kindCode,
			String txCode, Object sendObj, boolean sync)
			throws UnknownHostException, IOException, ClassNotFoundException {
		Socket socket = null;

	    try {
            InetAddress	addr = InetAddress.getByName(strIP);
            
            socket = new Socket(addr, intPort);
            // The timeout bounds the reply reads below, so a silent server makes readFully throw
            // instead of blocking forever.
            socket.setSoTimeout(intSoTimeout);

            // Network IO. marshalling ..
            ByteArrayOutputStream bout = new ByteArrayOutputStream();
            // Serializing into a byte array first gives the exact body length the header needs
            // before anything is sent.
            ObjectOutputStream out = new ObjectOutputStream(new BufferedOutputStream(bout));
            out.writeObject(sendObj);
            // Flushing moves the buffered bytes into bout; without it toByteArray could miss the
            // tail of the object.
            out.flush();
            byte[] baSendVO = bout.toByteArray();
            
            DataOutputStream dout = new DataOutputStream(socket.getOutputStream());
            dout.write(makeHeader(baSendVO.length, instCode, applCode, kindCode, txCode, "01"));
            dout.write(baSendVO);
            dout.flush();

            Object returnObj = null;
            
            if(sync) {
				DataInputStream din = new DataInputStream(socket.getInputStream());
				
				// read header
				byte[] baReceivedHeader = new byte[HEADER_SIZE];
				// Blocks until the whole header arrives, or throws EOFException if the server
				// closes early.
				din.readFully(baReceivedHeader);
				
				// read vo
				int intVoLength = Integer.parseInt(new String(baReceivedHeader, 0, LEN_SIZE).trim());
				byte[] baReceivedVO = new byte[intVoLength];
				din.readFully(baReceivedVO);
				
				/***********************************************
				 * For Debugging : Save received data to a file
				 **********************************************/
				BufferedOutputStream bos = null;
				String fileName = "voclient_reply.log";
				try 
				{
					File f = new File(fileName);
					// Opened in append mode, so each reply is added after earlier ones.
					bos = new BufferedOutputStream(new FileOutputStream(f, true));
					bos.write(baReceivedVO);
					bos.flush();
					
					Logger.debug("Logged reply bytes to "+fileName);
				}
				catch(Exception e)
				{
					// A failure to write the file is only logged and does not stop
					// deserialization.
					Logger.error(e);
					
				} finally {
					if (bos != null)
					{
						try	{ bos.close();	} catch (Exception e) {}
					}
				}
				
				ByteArrayInputStream bin = new ByteArrayInputStream(baReceivedVO);
				// With a null sendObj no package matches, so only JDK value classes pass the
				// filter.
				final String voPackage = sendObj == null ? null : sendObj.getClass().getPackageName();
				ObjectInputStream oin = new ObjectInputStream(bin) {
					// only the JDK's value classes and the classes of the sent VO's package are read
					protected Class resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException {
						// Each class is resolved first, then kept only if its component type is a
						// JDK value class or belongs to the sent object's package; anything else
						// aborts with InvalidClassException.
						Class cls = super.resolveClass(desc), element = ClassUtil.getComponentType(cls);
						if (ClassUtil.isJdkValueClass(element) || element.getPackageName().equals(voPackage)) return cls;
						throw new InvalidClassException(desc.getName(), "not a class of the VO's package");
					}
				};
				returnObj = oin.readObject();
				
				Logger.debug("returnObj = " + returnObj.getClass().getName());
            }
			
			// The finally block also closes the socket, covering exits by exception.
			if (socket != null) socket.close();
			
			return returnObj;
		} finally {
			try {
				// Close errors are logged and swallowed so they never replace the returned result
				// or an exception already in flight.
				if (socket != null) socket.close();
            } catch (Exception e) {
            	Logger.error(e);
            }
        }
    }
}

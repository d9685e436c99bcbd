/*
 * TCP client for the header-framed protocol of AnyLinkClient, plus a standalone main for plain
 * line-based tests. Each send overload opens a new socket to the stored host and port and applies
 * the read timeout. It then writes a 64-byte header whose length field holds the body size,
 * followed by the body. When a reply is awaited, it reads a 64-byte header and then as many body
 * bytes as the header's first ten bytes state. The shorter send overloads fill in defaults and
 * delegate to the six-argument one; the four-argument overload sends a caller-built header and
 * body together as one body.
 */
package anylink.tsclient.tcp;

import anylink.common.base.Logger;
import anylink.tsclient.AnyLinkClient;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.InetAddress;
import java.net.Socket;
import java.net.UnknownHostException;

public class TCPClient extends AnyLinkClient {
    
    public TCPClient(String ip, int port, int so_Timeout) {
        super(ip, port, so_Timeout);
    }

	public TCPClient(String ip, int port) {
		super(ip, port);
	}
    
    public static void main(String[] args) throws IOException {
        if (args.length != 3) {
            usage();
            return;
        }

        String server = new String(args[0]);
        // new Integer throws NumberFormatException on a non-numeric port, and this exception is
        // not among those caught below.
        int port = (new Integer(args[1])).intValue();
        Socket socket = null;
        BufferedReader inputStream = null;
        PrintWriter outputStream = null;

        try {
        	String readData = readFile(args[2]);

            socket = new Socket(server, port);
            inputStream = new BufferedReader(new InputStreamReader(socket.getInputStream()));
            outputStream = new PrintWriter(new OutputStreamWriter(socket.getOutputStream()), true);
            // The file text is sent as one line and only the first reply line is printed, so the
            // server must answer with a newline-terminated line.
            outputStream.println(readData);

            System.out.println(inputStream.readLine());

            socket.close();

        } catch (FileNotFoundException e) {
        	System.out.println(e);
        	System.out.println("File Not Found [" + args[2] + "]");
        } catch (UnknownHostException e) {
        	System.out.println(e);
            System.out.println("Connection Failure. ip[" + server + "], port[" + port + "]");
        } catch (IOException e) {
        	System.out.println(e);
        }
    }

    static String readFile(String fileName) throws IOException {
    	
        File file = new File(fileName);
        // The length is cast to int and used as the buffer size; a single read call fills it, and
        // the bytes are decoded with the platform default charset.
        int fileSize = (int)file.length();
        System.out.println("Read File Size : " + fileSize);

        FileInputStream inStream = new FileInputStream(file);
        byte[] b = new byte[fileSize];
        inStream.read(b);
        
        String readData = new String(b);
        System.out.println("Read File Data : " + readData);
        
        return readData;
    }
    
    static void usage() {
        System.out.println("usage: java TCPClient <IP Addr> <Port> <File Name>");
    }

    public byte[] send(String kindCode, String txCode, byte[] dataBytes) 
    throws UnknownHostException, IOException, ClassNotFoundException {
    	return send(kindCode, txCode, dataBytes, true);
    }

    public byte[] send(String kindCode, String txCode, byte[] dataBytes, boolean sync) 
    throws UnknownHostException, IOException, ClassNotFoundException {
		// Null institution and application codes become zero bytes in the header.
		return send(null, null, kindCode, txCode, dataBytes, sync);
    }

    public byte[] send(String instCode, String applCode, String kindCode,
			String txCode, byte[] dataBytes, boolean sync)
			throws UnknownHostException, IOException, ClassNotFoundException {
		Socket socket = null;

	    try {
			InetAddress addr = InetAddress.getByName(strIP);
	
			socket = new Socket(addr, intPort);
			socket.setSoTimeout(intSoTimeout);
	
	        // Network IO. marshalling ..
			ByteArrayOutputStream bout = new ByteArrayOutputStream();
			// The body is copied into a new array, and that array's length goes into the header's
			// length field; the type field is always "00".
			bout.write(dataBytes);
			bout.flush();
			byte[] baSendBytes = bout.toByteArray();
			DataOutputStream dout = new DataOutputStream(socket.getOutputStream());
			dout.write(makeHeader(baSendBytes.length, instCode, applCode, kindCode, txCode,	"00"));
			dout.write(baSendBytes);
			dout.flush();
	
			byte[] baReceivedData = null;
	
			// When sync is false, the method returns null right after writing and reads no reply.
			if (sync) {
				DataInputStream din = new DataInputStream(socket.getInputStream());
	
				// read header
				byte[] baReceivedHeader = new byte[HEADER_SIZE];
				// readFully blocks until all 64 header bytes arrive. It throws EOFException if the
				// peer closes first, or SocketTimeoutException after intSoTimeout ms with no data.
				din.readFully(baReceivedHeader);
	
				// read data
				int intDataLength = Integer.parseInt(new String(baReceivedHeader, 0, AnyLinkClient.LEN_SIZE).trim());
				baReceivedData = new byte[intDataLength];
				din.readFully(baReceivedData);
	
				Logger.debug("returned data = " + new String(baReceivedData));
			}
			
			if (socket != null)
				socket.close();
			
			return baReceivedData;
		} finally {
			try {
				if (socket != null) socket.close();
			} catch (Exception e) {
				Logger.error(e);
			}
		}
	}

	public byte[] send(String kindCode, String txCode, byte[] headerBytes, byte[] bodyBytes) 
    throws UnknownHostException, IOException, ClassNotFoundException {
        Socket socket = null;
        
        try {
            InetAddress	addr = InetAddress.getByName(strIP);
            
            socket = new Socket(addr, intPort);
            socket.setSoTimeout(intSoTimeout);

            // Network IO. marshalling ..
            ByteArrayOutputStream bout = new ByteArrayOutputStream();
            // The caller's header bytes count as part of the body, so the length field covers both
            // arrays; for example, 20 + 100 gives 120.
            bout.write(headerBytes);
            bout.write(bodyBytes);
            bout.flush();
            byte[] baSendBytes = bout.toByteArray();
            DataOutputStream dout = new DataOutputStream(socket.getOutputStream());
            // Uses the short makeHeader overload, which leaves the institution and application
            // codes zeroed.
            dout.write(makeHeader(baSendBytes.length, kindCode, txCode,	"00"));
            dout.write(baSendBytes);
            dout.flush();

            // Unlike the sync-flag overload, this one always waits for a reply and returns it.
            DataInputStream din = new DataInputStream(socket.getInputStream());
           
            // read header
            byte[] baReceivedHeader = new byte[HEADER_SIZE];
            din.readFully(baReceivedHeader);
            
            // read data
            int intDataLength = Integer.parseInt(new String(baReceivedHeader, 0, LEN_SIZE).trim());
            byte[] baReceivedData = new byte[intDataLength];
            din.readFully(baReceivedData);
			
			Logger.debug("returned data = " + new String(baReceivedData));
			
			if (socket != null) socket.close();
            
            return baReceivedData;
		} finally {
			try {
				if (socket != null) socket.close();
            } catch (Exception e) {
                Logger.error(e);
            }
        }
    }

}

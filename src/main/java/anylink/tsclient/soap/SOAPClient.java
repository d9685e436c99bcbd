/*
 * Command-line load tester that sends a SOAP request, built from an XML file, to an endpoint from
 * several threads at once and reports timings. main parses up to seven arguments, starts one
 * SoapSender thread per client, joins them all, then prints each client's average call time and
 * the overall wall-clock time. Each SoapSender builds its request once, adding the SOAPAction
 * header, an optional attachment and any headers from headers.properties. It then calls the
 * endpoint numOfCall times over one connection and sums the call durations into totTime.
 */
package anylink.tsclient.soap;

import anylink.common.util.SoapUtil;
import anylink.common.util.XmlUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.util.Enumeration;
import java.util.Properties;

import javax.activation.DataHandler;
import javax.activation.FileDataSource;
import javax.xml.soap.AttachmentPart;
import javax.xml.soap.MimeHeaders;
import javax.xml.soap.SOAPConnection;
import javax.xml.soap.SOAPConnectionFactory;
import javax.xml.soap.SOAPException;
import javax.xml.soap.SOAPMessage;

import org.w3c.dom.Document;
import org.xml.sax.SAXException;

public class SOAPClient {

	public static void main(String[] args) throws Exception {
		
		// Three arguments are required and up to four more are positional options, so a later
		// option cannot be given without the ones before it.
		if( args.length <  3  || args.length > 7  ) {
			usage();
			System.exit(1);
		}
		
		String verbose		= args[0];
		String endpointUrl	= args[1];
		String xmlFilePath	= args[2];
		String soapAction	= "";
		String attachFilePath = null;
		
		if(args.length >= 4 ) soapAction		= args[3];

		int numOfClient = 1;
		// Integer.parseInt throws NumberFormatException on a non-numeric count, and main lets it
		// propagate.
		if(args.length >= 5 )	numOfClient = Integer.parseInt(args[4]);
		
		int numOfCall = 1;
		if(args.length >= 6 )	numOfCall = Integer.parseInt(args[5]);
		
		if(args.length >= 7)	attachFilePath = args[6];
		
		if (xmlFilePath == null || xmlFilePath.trim().length() == 0) {
			System.out.println("[ERROR] No xml file specified.");
			System.exit(1);
			}
		
		if (!new File(xmlFilePath).exists()) {
			System.out.println("[ERROR] File '" + xmlFilePath + "' does not exist.");
			System.exit(1);
		}
		
		long start = System.currentTimeMillis();
		SoapSender[] clients = new SoapSender[numOfClient];
		Thread[] threads = new Thread[numOfClient];
		
		for(int i=0; i<numOfClient; i++){
			clients[i] = new SoapSender(endpointUrl, xmlFilePath, soapAction, verbose, numOfCall, attachFilePath);
			threads[i] = new Thread(clients[i]);
			threads[i].setName("client"+i);
			threads[i].start();
		}
		
		// Waiting for every thread before reading the timings means each client's totTime is final
		// and visible here.
		for(int i=0; i<numOfClient; i++)
			threads[i].join();
		
		long end = System.currentTimeMillis();
		
		for(int i=0; i<numOfClient; i++){
			long totTime = clients[i].getTotTime();
			int nCall = clients[i].getNumOfCall();
			// Integer division truncates; for example, 250 ms over 3 calls prints 83ms.
			System.out.println("avg time for client"+i+" : " + totTime/nCall + "ms");
		}
		
		// This measures thread start-up and message building as well as the calls, so it is at
		// least as large as any single client's summed call time.
		System.out.println("client side tot time (communication + threading) : " + (end-start) + "ms");
		
	}
	
	private static void usage() {
		System.out.println("Usage : " );
		System.out.println("  java SOAPClient v0|v1|v2 endpoint-url xml-file [soapaction] [nclient] [ncall] [attach-file]");
		System.out.println("\n\nwhere : ");
		System.out.println("  v0|v1|v2       verbose level. v0 = no message, v1 = time, v2 = message");
		System.out.println("  endpoint-url   The destination endpoint URL");
		System.out.println("  xml-file       The xml file which is include in the soap body.");
		System.out.println("  soapAction     soapAction value (optional)");
		System.out.println("  nclient        num of client. default is 1");
		System.out.println("  ncall          num of call. default is 1");
		System.out.println("  attach-file    The file to be attached to SOAPMesasge");
	}
	
	public static class SoapSender implements Runnable{
		
		private String endpointUrl;
		private String xmlFilePath;
		private String soapAction;
		private int numOfCall;
		private int verboseLevel;
		Properties headerProp = null;
		long totTime = 0;
		private String attachFilePath;
		
		public long getTotTime(){
			return totTime;
		}
		
		public int getNumOfCall(){
			return numOfCall;
		}
		
		public SoapSender(String endpointUrl, String xmlFilePath, String soapAction, String verbose,
				int numOfCall, String attachFilePath){
			this.endpointUrl	= endpointUrl;
			this.xmlFilePath	= xmlFilePath;
			this.soapAction		= soapAction;

			// Any verbose value other than v1 or v2 is treated as v0, which prints nothing per
			// call.
			if(verbose.equals("v0")) this.verboseLevel = 0;
			else if(verbose.equals("v1")) this.verboseLevel = 1;
			else if(verbose.equals("v2")) this.verboseLevel = 2;
			else this.verboseLevel = 0;
			
			this.numOfCall		= numOfCall;	
			this.attachFilePath = attachFilePath;
			
			try {
				// The Properties object is created before loading, so a missing or unreadable
				// headers.properties in the working directory leaves it empty rather than null.
				// The message below prints only after a successful load.
				headerProp= new Properties();
				headerProp.load(new FileInputStream(new File("headers.properties")));
				System.out.println("reading 'header.properties ...");
			} catch (IOException ignore) {	}

		}
		
		
		public void run() {
			try {
				FileInputStream fis = new FileInputStream(new File(xmlFilePath));
				// The request is built once and the same message is sent on every call, so all
				// calls carry identical content and headers.
				SOAPMessage reqmsg = SoapUtil.makeSOAPMessageFromRawXml(fis);
				MimeHeaders hdrs = reqmsg.getMimeHeaders();
				hdrs.addHeader("SOAPAction", soapAction);
				
				if(attachFilePath != null){
					FileDataSource fds = new FileDataSource(new File(attachFilePath));
					DataHandler dh = new DataHandler( fds );
					AttachmentPart ap = reqmsg.createAttachmentPart(dh);
					reqmsg.addAttachmentPart(ap);
				}
				
				// set the headers.
				Enumeration e = headerProp.keys();
				while(e.hasMoreElements()){
					String key = (String)e.nextElement();
					String value = headerProp.getProperty(key);
					hdrs.addHeader(key, value);
				}
				
				SOAPConnectionFactory scf = SOAPConnectionFactory.newInstance();
				SOAPConnection soapConnection = scf.createConnection();

				String threadName = Thread.currentThread().getName();
				
				for(int i=0; i<numOfCall; i++){
					// An exception in one call is printed and the loop moves on to the next call.
					try{
						if(verboseLevel == 2){
							System.out.println("--------- Request SOAP Message ------------");
							System.out.println("endpointUrl: " + endpointUrl);
							writeSoapMessage(reqmsg);
							System.out.println("--------------------------------------------");
						}
						
						// Only the call itself is timed; printing the request and response at
						// verbose level 2 is not included.
						long start = System.currentTimeMillis();
						SOAPMessage resmsg = soapConnection.call(reqmsg, endpointUrl);
						long end = System.currentTimeMillis();
						
						long dur = end - start;
						
						if(verboseLevel == 1)
								System.out.println("[" + threadName + "][" + i +"] : " + dur + "ms");
						
						totTime += dur;

						if(verboseLevel == 2){
							System.out.println("--------- Response SOAP Message ------------");
							writeSoapMessage(resmsg);
							System.out.println("--------------------------------------------");
						}
					
					}catch(Exception ex){
						ex.printStackTrace();
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
		
		private void writeSoapMessage(SOAPMessage soapmsg) throws SAXException, IOException, SOAPException{
			byte[] bytes = SoapUtil.getSOAP2ByteArray(soapmsg);
			Document resDoc = XmlUtil.makeDocument(bytes);
			// The writer is flushed but not closed, because closing it would also close System.out
			// for every thread.
			OutputStreamWriter osw = new OutputStreamWriter(System.out);
			XmlUtil.prettyElementToWriter(resDoc.getDocumentElement(), osw, "UTF-8");	
			osw.flush();
		}
	}
}

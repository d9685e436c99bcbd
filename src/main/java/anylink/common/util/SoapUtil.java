/*
 * Static helpers that build, inspect, serialize and send SOAP messages through SAAJ, backed by
 * Apache Axis. Raw XML is wrapped in an Envelope and Body and loaded into a message from the
 * shared factory mf. Received messages can be unwrapped to their first body element, checked for
 * SOAP 1.1 or 1.2 faults, or turned into bytes or text. The sendSOAP overloads settle the timeout
 * and end in sendWithAxis, which turns a message from another SAAJ implementation into an Axis
 * message before invoking. DOM parsing, XPath lookups, namespace prefix resolution and
 * pretty-printing helpers round out the class; mf and soapMessageClass are the only shared state.
 */
package anylink.common.util;

import anylink.common.base.Logger;
import anylink.common.exception.AnyLinkException;
import anylink.common.util.xmlser.DOMWriter;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.StringReader;
import java.io.UnsupportedEncodingException;
import java.io.Writer;
import java.util.Iterator;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.FactoryConfigurationError;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.soap.MessageFactory;
import javax.xml.soap.MimeHeaders;
import javax.xml.soap.Name;
import javax.xml.soap.SOAPBody;
import javax.xml.soap.SOAPEnvelope;
import javax.xml.soap.SOAPException;
import javax.xml.soap.SOAPFault;
import javax.xml.soap.SOAPMessage;
import javax.xml.soap.SOAPPart;
import javax.xml.transform.Source;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;

import org.apache.commons.lang.StringUtils;
import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public class SoapUtil {

    /**
     * SOAP 1.1 envelope namespace, used as the namespace of the "Server" fault code in
     * createSOAPFaultMessage.
     */
    private static final String NS_URI_SOAP = "http://schemas.xmlsoap.org/soap/envelope/";
    private static final String NS_URI_SOAPENC = "http://schemas.xmlsoap.org/soap/encoding/";
    /**
     * Namespace that DOM setAttributeNS expects for xmlns declarations, used when addNsPrefixes
     * copies prefix declarations.
     */
    private static final String NS_URI_XMLNS = "http://www.w3.org/2000/xmlns/";

    /**
     * Built once at class load and shared by every method that creates a message, including the
     * conversion of non-Axis messages in sendWithAxis.
     */
    private static MessageFactory mf = createAxisSOAPMessageFactory();

    /**
     * Asks SAAJ's standard provider lookup for a factory; on failure it prints the stack trace and
     * falls back to whatever mf holds at that moment.
     */
    private static MessageFactory createSOAPMessageFactory() {
        try {
            return MessageFactory.newInstance();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return mf;
    }

    /**
     * Instantiates the Axis factory by class name through reflection; on any failure it prints the
     * stack trace and returns the current value of mf, which is not yet assigned while the static
     * initializer is running.
     */
    private static MessageFactory createAxisSOAPMessageFactory() {
        try {
            return (MessageFactory)Class.forName("org.apache.axis.soap.MessageFactoryImpl").newInstance();
        } catch(Exception e) {
            e.printStackTrace();
        }
        return mf;
    }

    /**
     * 소스 raw xml을 테그 구조를 그대로 유지시키면서 SOAP메시지로 만든다. 필요없는
     * name space를 잘라내지 못한다.
     * 
     * @param rawXml
     * @return SOAP Message
     */
    public static SOAPMessage makeSOAPMessageFromRawXml(byte[] rawXml) throws SAXException, IOException, SOAPException {
        // Wraps the bytes in a stream and uses the single-stream overload, which wraps the
        // document in soap:Envelope and soap:Body.
        ByteArrayInputStream bais = new ByteArrayInputStream(rawXml);
        return makeSOAPMessageFromRawXml(bais);
    }

    /**
     * 소스 raw xml을 테그 구조를 그대로 유지시키면서 SOAP메시지로 만든다.
     * 
     * @param rawXml
     * @param encoding
     * @param envelop
     * @param body
     * @return SOAP Message
     */
    public static SOAPMessage makeSOAPMessageFromRawXml(byte[] rawXml, String encoding, String envelop, String body)
            throws SAXException, IOException, SOAPException {
        ByteArrayInputStream bais = new ByteArrayInputStream(rawXml);
        // The bytes are decoded with the given charset to build the DOM, and the same bytes are
        // also passed as a stream for message creation; an unknown charset name raises
        // UnsupportedEncodingException, which is an IOException.
        return makeSOAPMessageFromRawXml(new String(rawXml, encoding), bais, envelop, body);
    }

    /** raw xml을 테그 구조를 그대로 유지시키면서 SOAP메시지로 만든다. 필요없는 name space를 잘라내지 못한다. */
    public static SOAPMessage makeSOAPMessageFromRawXml(InputStream is) throws SAXException, IOException,
            SOAPException {
        Document doc = XmlUtil.makeDocument(is);
        MimeHeaders headers = new MimeHeaders();
        headers.addHeader("Content-Type", "text/xml");

        // Both elements are created in the SOAP 1.1 envelope namespace with the fixed prefix
        // "soap".
        Element env = doc.createElementNS("http://schemas.xmlsoap.org/soap/envelope/", "soap:Envelope");
        Element body = doc.createElementNS("http://schemas.xmlsoap.org/soap/envelope/", "soap:Body");

        // The document's first child is detached before the envelope is appended, because a DOM
        // document may hold only one document element; it is then re-attached as the only child of
        // Body, keeping its tag structure.
        Node n = doc.getFirstChild();
        doc.removeChild(n);
        doc.appendChild(env);
        env.appendChild(body);
        body.appendChild(n);

        // The message is created from the headers and the input stream, and its SOAP part content
        // is then replaced by the wrapped DOM, so the envelope built above becomes the message
        // content.
        SOAPMessage msg = mf.createMessage(headers, is);
        msg.getSOAPPart().setContent(new DOMSource(doc));
        return msg;
    }

    public static SOAPMessage makeSOAPMessageFromRawXml(InputStream is, String envelop, String body)
            throws SAXException, IOException, SOAPException {
        // Passing null as the string makes the four-argument overload build the document from the
        // stream.
        return makeSOAPMessageFromRawXml(null, is, envelop, body);
    }

    /** envelope tag의 이름과 body tag의 이름을 직접 설정 하여 SOAP message를 만든다. */
    public static SOAPMessage makeSOAPMessageFromRawXml(String rawXmlStr, InputStream is, String envelop, String body)
            throws SAXException, IOException, SOAPException {
        Logger.debug("makeSOAPMessageFromRawXml#makeDocument (data - " + (rawXmlStr != null) + ")");
        // A non-null string is parsed in place of the stream; the debug line only records which of
        // the two sources was used.
        Document doc = rawXmlStr != null ? XmlUtil.makeDocument(rawXmlStr, true) : XmlUtil.makeDocument(is);
        MimeHeaders headers = new MimeHeaders();
        headers.addHeader("Content-Type", "text/xml");

        // envelop and body are qualified names such as "soap:Envelope", so their prefix part
        // becomes the prefix bound to the SOAP 1.1 envelope namespace.
        Element env = doc.createElementNS("http://schemas.xmlsoap.org/soap/envelope/", envelop);
        Element bodyElement = doc.createElementNS("http://schemas.xmlsoap.org/soap/envelope/", body);

        Node n = doc.getFirstChild();
        doc.removeChild(n);
        doc.appendChild(env);
        env.appendChild(bodyElement);
        bodyElement.appendChild(n);

        SOAPMessage msg = mf.createMessage(headers, is);
        msg.getSOAPPart().setContent(new DOMSource(doc));
        return msg;
    }

    /**
     * SOAP 메시지가 넘어 왔을때만 쓴다.
     * 
     * <soap:Envelope xmlns:soap="http://schemas.xmlsoap.org/soap/envelope/"> <soap:Body> <xml> ...... </xml>
     * 
     * @throws IOException
     * @throws SOAPException
     */
    public static SOAPMessage makeSOAPMessage(InputStream is) throws IOException, SOAPException {
        return makeSOAPMessage(null, is);
    }

    public static SOAPMessage makeSOAPMessage(MimeHeaders mimeHeaders, InputStream is) throws IOException,
            SOAPException {
        Logger.debug("SOAPMessage makeSOAPMessage");

        MimeHeaders headers = new MimeHeaders();
        headers.addHeader("Content-Type", "text/xml");

        // Caller headers are used as they are when given; only when null does the message get the
        // default Content-Type text/xml.
        SOAPMessage sm = mf.createMessage(mimeHeaders == null ? headers : mimeHeaders, is);
        // Makes the message update its internal state and headers after parsing, before it is
        // handed back.
        sm.saveChanges();

        return sm;
    }

    public static SOAPMessage createSOAPFaultMessage(AnyLinkException exception) {
        // Stays null if the factory itself fails to create a message.
        SOAPMessage faultMessage = null;
        try {
            faultMessage = mf.createMessage();
            SOAPEnvelope env = faultMessage.getSOAPPart().getEnvelope();

            SOAPBody body = env.getBody();
            SOAPFault fault = body.addFault();

            // A null prefix leaves the choice of prefix to the SAAJ implementation; the code is
            // "Server" in the SOAP 1.1 envelope namespace, and the fault string is the exception's
            // message.
            Name qName = env.createName("Server", null, NS_URI_SOAP);
            fault.setFaultCode(qName);
            fault.setFaultString(exception.getMessage());
        } catch (SOAPException e) {
            // A SOAPException here is only logged at debug level, so the caller may get a partly
            // built message or null instead of an exception.
            Logger.debug(e);
        }
        return faultMessage;
    }

    public static Document parse(InputStream is) throws AnyLinkException {
        DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
        // Namespace awareness keeps prefixes and namespace URIs available on the parsed nodes.
        dbf.setNamespaceAware(true);
        DocumentBuilder dBuilder = null;
        Document doc = null;
        try {
            // disable external entities
            dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
            dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            dBuilder = dbf.newDocumentBuilder();
            doc = dBuilder.parse(is);
        } catch (ParserConfigurationException e) {
            // Configuration, parse and I/O failures are all rethrown as AnyLinkException wrapping
            // the cause.
            throw new AnyLinkException(e);
        } catch (SAXException e) {
            throw new AnyLinkException(e);
        } catch (IOException e) {
            throw new AnyLinkException(e);
        }
        return doc;
    }

    public static Node getSOAPBodyXML(SOAPMessage msg) throws AnyLinkException {
        try {
            // Returns the body's first child of any type, so whitespace before the payload comes
            // back as a text node rather than an element.
            return msg.getSOAPBody().getFirstChild();
        } catch (SOAPException e) {
            new AnyLinkException(207, e);
            throw new AnyLinkException(207, "soap body has no child node");
        }
    }

    public static Element getSOAPFirstBodyXMLElement(SOAPMessage msg) throws AnyLinkException {
        try {
            // Text and other non-element children of Body are skipped; the first element child is
            // returned.
            for (Iterator it = msg.getSOAPBody().getChildElements(); it.hasNext();) {
                Node n = (Node)it.next();
                if (Node.ELEMENT_NODE == n.getNodeType())
                    return (Element)n;
            }
        } catch (SOAPException e) {
            new AnyLinkException(e);
        }
        // Reached when Body has no element child, which includes an empty Body.
        throw new AnyLinkException(207, "soap body has no element node");
    }

    public static TargetXmlData getSoapBodyFirstChild(SOAPMessage msg) throws AnyLinkException {
        // The first body element is returned twice over: as UTF-8 bytes in xmlBytes and as a
        // standalone parsed document in xmlDoc.
        TargetXmlData xmlData = new TargetXmlData();
        try {
            Element firstBodyElement = getSOAPFirstBodyXMLElement(msg);
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            OutputStreamWriter writer = new OutputStreamWriter(baos, "UTF-8");
            XmlUtil.elementToWriter(firstBodyElement, writer, false, "UTF-8");
            // OutputStreamWriter buffers characters, so without this flush toByteArray could
            // return incomplete XML.
            writer.flush();
            xmlData.xmlBytes = baos.toByteArray();
            // Re-parsing the serialized bytes gives a document detached from the SOAP envelope.
            xmlData.xmlDoc = XmlUtil.makeDocument(xmlData.xmlBytes);
        } catch (SAXException e) {
            throw new AnyLinkException(e);
        } catch (IOException e) {
            throw new AnyLinkException(e);
        }

        return xmlData;
    }

    /** DOM을 XML로 변환하여 출력하는 유틸리티 메쏘드. */
    public static void printNode(Node node, String indent) {
        // Writes the node tree to standard output; each recursion level adds to the indent, two
        // spaces below a document node and one below an element.
        int type = node.getNodeType();
        switch (type) {
            case Node.DOCUMENT_NODE:
            {
                String nodeName = node.getNodeName();

                // For a document node getNodeName returns "#document", so the output is wrapped in
                // a <#document> pseudo tag.
                System.out.print(indent + "<" + nodeName + ">");
                NodeList nodeList = node.getChildNodes();
                if (nodeList.getLength() != 0) {
                    System.out.println("");
                    for (int i = 0; i < nodeList.getLength(); i++) {
                        printNode(nodeList.item(i), indent + "  ");
                    }
                }
                System.out.println(indent + "</" + nodeName + ">");
            }
                break;
            case Node.ELEMENT_NODE: {
                // Every element starts on a new line; attributes are printed in name order with
                // their values as they are, without escaping.
                System.out.println("");
                System.out.print(indent + '<');
                System.out.print(node.getNodeName());
                Attr attrs[] = sortAttributes(node.getAttributes());
                for (int i = 0; i < attrs.length; i++) {
                    Attr attr = attrs[i];
                    System.out.print(' ');
                    System.out.print(attr.getNodeName());
                    System.out.print("=\"");
                    System.out.print(attr.getNodeValue());
                    System.out.print('"');
                }
                System.out.print('>');

                NodeList children = node.getChildNodes();
                if (children != null) {
                    int len = children.getLength();
                    for (int i = 0; i < len; i++) {
                        printNode(children.item(i), indent + " ");
                    }
                }
                break;
            }
            case Node.COMMENT_NODE: {
                // Comment, CDATA and text node values are printed without delimiters or escaping;
                // processing instructions and other node types print nothing.
                System.out.print(node.getNodeValue());
                break;
            }
            case Node.CDATA_SECTION_NODE: {
                System.out.print(node.getNodeValue());
                break;
            }
            case Node.TEXT_NODE: {
                System.out.print(node.getNodeValue());
                break;
            }
            case Node.PROCESSING_INSTRUCTION_NODE: {
                break;
            }
        }
        // The closing tag is written after the switch, so it follows all of the element's
        // children.
        if (type == Node.ELEMENT_NODE) {
            System.out.print("</");
            System.out.print(node.getNodeName());
            System.out.println('>');
        }
    }

    /** Returns a sorted list of attributes. */
    private static Attr[] sortAttributes(NamedNodeMap attrs) {
        // A null map gives an empty array, so callers can loop without a null check.
        int len = (attrs != null) ? attrs.getLength() : 0;
        Attr array[] = new Attr[len];
        for (int i = 0; i < len; i++) {
            array[i] = (Attr)attrs.item(i);
        }
        // Selection sort by node name using String.compareTo, for example attributes named b,
        // xmlns:a, a come out as a, b, xmlns:a.
        for (int i = 0; i < len - 1; i++) {
            String name = array[i].getNodeName();
            int index = i;
            for (int j = i + 1; j < len; j++) {
                String curName = array[j].getNodeName();
                if (curName.compareTo(name) < 0) {
                    name = curName;
                    index = j;
                }
            }
            if (index != i) {
                Attr temp = array[i];
                array[i] = array[index];
                array[index] = temp;
            }
        }

        return array;
    }

    /**
     * SOAPMessage를 바이트배열로 변환하여 return한다.
     * 
     * @return 바이트 배열
     */
    public static byte[] getSOAP2ByteArray(SOAPMessage msg) throws SAXException, IOException, SOAPException {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();

        SOAPPart soapPart = msg.getSOAPPart();
        Logger.debug("SOAPMessage class - " + msg.getClass().getName());
        // An Axis message returns its own bytes directly and skips the Source handling below.
        if (msg instanceof org.apache.axis.Message) {
            return ((org.apache.axis.Message)msg).getSOAPPartAsBytes();
        }
        Source originSource = soapPart.getContent();

        // A stream source is copied in 4096-byte chunks until read returns -1, which uses up that
        // stream.
        if (originSource instanceof StreamSource) {
            StreamSource streamSource = (StreamSource)originSource;
            InputStream inp = streamSource.getInputStream();
            byte[] buf = new byte[4096];
            int len;
            while ((len = inp.read(buf, 0, 4096)) != -1)
                baos.write(buf, 0, len);

        } else if (originSource instanceof DOMSource) {
            try {
                // A transformer with no stylesheet is an identity copy, serializing the DOM as it
                // is into the byte buffer.
                Transformer serializer = TransformerFactory.newInstance().newTransformer();
                serializer.transform(originSource, new StreamResult(baos));
            } catch (TransformerException e) {
                throw new SOAPException(e);
            }
        }
        // For any other Source type nothing is written, so the result is an empty array.
        return baos.toByteArray();
    }

    /**
     * 이 엘리먼트의 조상들의 NS Prefix 를 다시 설정한다. z:data 같이 Prefix : Node ..., xmlns:z="xxxxxx" 형태
     * 
     * @param element
     */
    public static void addNsPrefixes(Element element) {
        // Walks from the element's parent up to the document, copying each xmlns:prefix
        // declaration found on the ancestors onto the element, except those bound to the SOAP
        // envelope or encoding namespace; the element must be attached to a document.
        Element elem = element;
        for (;;) {
            // The scan starts at the parent, so the element's own attributes are never read here.
            Node node = elem.getParentNode();
            if (node.getNodeType() == Node.DOCUMENT_NODE) {
                break;
            }

            elem = (Element)node;
            NamedNodeMap map = elem.getAttributes();

            for (int i = 0; i < map.getLength(); i++) {
                Attr attr = (Attr)map.item(i);
                String name = attr.getName();
                String value = attr.getValue();
                String prefix = "";
                String localName = "";

                // A name without a colon, such as a default "xmlns" declaration, gets an empty
                // prefix and is therefore not copied.
                int idx = name.indexOf(":");

                if (idx >= 0) {
                    prefix = name.substring(0, idx);
                    localName = name.substring(idx + 1);
                } else {
                    localName = name;
                }

                if ("xmlns".equals(prefix)
                        && ((!"http://schemas.xmlsoap.org/soap/envelope/".equals(value)) && (!"http://schemas.xmlsoap.org/soap/encoding/"
                                .equals(value)))) {
                    // Ancestors are visited nearest first, so an outer ancestor redeclaring the
                    // same prefix overwrites the value: parent xmlns:z="a" under grandparent
                    // xmlns:z="b" leaves xmlns:z="b" on the element.
                    element.setAttributeNS(NS_URI_XMLNS, "xmlns:" + localName, value);
                }
            }
        }
    }

    /**
     * namespace prefix(예. z, xmlns, etc ...)에 대한 namespace를 가져온다
     * 
     * @param elem
     * @param prefix
     *            : namespace prefix(예. z, xmlns, etc ...)
     * @return
     */
    public static String resolveNSPrefix(Element elem, String prefix) {
        // Looks at the element itself and then each ancestor in turn, returning the first matching
        // attribute value found, so the nearest declaration wins.
        Element element = elem;
        String nsURI = null;

        for (;;) {
            NamedNodeMap map = element.getAttributes();

            for (int i = 0; i < map.getLength(); i++) {
                Attr attr = (Attr)map.item(i);

                // With a null prefix the lookup searches for a targetNamespace attribute instead
                // of a prefix declaration.
                if (prefix == null) {
                    if ("targetNamespace".equals(attr.getName())) {
                        return attr.getValue();
                    }
                } else {
                    // Splits into at most two parts at the first colon, for example "xmlns:z"
                    // gives ["xmlns", "z"], while a bare "xmlns" gives one part and never matches.
                    String[] parts = StringUtils.split(attr.getName(), ":", 2);

                    if (2 == parts.length && "xmlns".equals(parts[0]) && parts[1].equals(prefix)) {
                        return attr.getValue();
                    }
                }
            }

            Node node = element.getParentNode();
            if (node.getNodeType() == Node.DOCUMENT_NODE) {
                break;
            } else {
                element = (Element)node;
            }
        }

        // Null when no element up to the document carries a matching attribute.
        return nsURI;
    }

    public static SOAPMessage sendSOAP(SOAPMessage reqMsg, Object endpoint) throws SOAPException {
        // Integer.MAX_VALUE is used as the timeout when the caller gives none.
        return sendSOAP(reqMsg, endpoint, Integer.MAX_VALUE);
    }

    public static SOAPMessage sendSOAP(SOAPMessage reqMsg, Object endpoint, int timeout) throws SOAPException {
        Logger.debug("timeout=" + timeout);
        SOAPMessage msg = null;
        // Zero or negative values are replaced with Integer.MAX_VALUE, for example 0 becomes
        // 2147483647 while 3000 stays 3000.
        if (timeout <= 0) {
            msg = sendSOAP(reqMsg, endpoint, new Integer(Integer.MAX_VALUE));
        } else {
            msg = sendSOAP(reqMsg, endpoint, new Integer(timeout));
        }
        return msg;
    }

    public static SOAPMessage sendSOAP(SOAPMessage reqMsg, Object endpoint, String timeout) throws SOAPException {
        // The string is parsed as a decimal integer, so non-numeric text throws
        // NumberFormatException, and zero or negative values are passed on without the replacement
        // the int overload makes.
        return sendSOAP(reqMsg, endpoint, new Integer(timeout));
    }

    public static SOAPMessage sendSOAP(SOAPMessage reqMsg, Object endpoint, Integer timeout) throws SOAPException {
        return sendWithAxis(reqMsg, endpoint, timeout);
    }

    private static SOAPMessage sendWithAxis(SOAPMessage reqMsg, Object endpoint, Integer timeout)
            throws SOAPException {
        try {
            // The Axis Call is built from the endpoint's toString value, so any object whose text
            // is a valid URL will do; a malformed one ends up as MalformedURLException.
            org.apache.axis.client.Call call = new org.apache.axis.client.Call(endpoint.toString());
            call.setTimeout(timeout);

            Logger.debug("useSOAPAction : [" + call.useSOAPAction() + "]");

            // Only the first SOAPAction header value is used, and only when the header is present
            // with at least one value.
            if (reqMsg.getMimeHeaders().getHeader("SOAPAction") != null
                    && reqMsg.getMimeHeaders().getHeader("SOAPAction").length != 0) {
                String action = reqMsg.getMimeHeaders().getHeader("SOAPAction")[0];
                call.setSOAPActionURI(action);
                Logger.debug("useSOAPAction setted on true. (action - " + action + ")");
            }

            // A message of another SAAJ implementation is copied into an Axis message first.
            if (!(reqMsg instanceof org.apache.axis.Message)) {
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                // saveChanges brings the headers up to date before the message is written out and
                // re-parsed with the Axis factory, so the cast to the Axis message type below
                // holds.
                reqMsg.saveChanges();
                reqMsg.writeTo(baos);
                reqMsg = mf.createMessage(reqMsg.getMimeHeaders(), new ByteArrayInputStream(baos.toByteArray()));
            }
            ((org.apache.axis.Message)reqMsg).setMessageContext(call.getMessageContext());

            org.apache.axis.message.SOAPEnvelope env = ((org.apache.axis.Message)reqMsg).getSOAPEnvelope();

            // Attachments of the Axis message are added to the call one by one so they are sent
            // with the envelope.
            org.apache.axis.attachments.Attachments attachments = ((org.apache.axis.Message)reqMsg)
                    .getAttachmentsImpl();
            if (null != attachments) {
                Iterator iterator = attachments.getAttachments().iterator();
                while (iterator.hasNext()) {
                    Object attachment = iterator.next();
                    call.addAttachmentPart(attachment);
                }
            }

            // The SOAPMessage class is loaded once and kept in soapMessageClass for later calls.
            call.setReturnClass(soapMessageClass==null?(soapMessageClass = classForName("javax.xml.soap.SOAPMessage")):soapMessageClass);
            
            call.invoke((org.apache.axis.message.SOAPEnvelope)env);
            
            // The response comes from the call's response message, not from the return value of
            // invoke.
            return call.getResponseMessage();

        } catch (java.net.MalformedURLException mue) {
            throw new SOAPException(mue);
        } catch (org.apache.axis.AxisFault af) {
            throw new SOAPException(af);
        } catch (java.rmi.RemoteException re) {
            // RemoteException is an IOException subclass and AxisFault a RemoteException subclass,
            // so these handlers must stay in this order ahead of the IOException one; all are
            // rethrown as SOAPException.
            throw new SOAPException(re);
        } catch (IOException ioe) {
            throw new SOAPException(ioe);
        }
    }

    /**
     * Parses the string with getDocument, selects nodes with the XPath and returns the node value
     * of the first selected element's first child; the XPath must select at least one element that
     * has a child.
     */
    public static String getFirstChildNodeValue(String xmlDoc, String xpath) throws SOAPException {
        Node node = null;
        try {
            Document doc = getDocument(xmlDoc);

            try {
                NodeList nodes = org.apache.xpath.XPathAPI.selectNodeList(doc, xpath);
                for (int i = 0; i < nodes.getLength(); i++) {
                    // Only element matches count; attribute or text matches selected by the
                    // expression are skipped.
                    if (nodes.item(i).getNodeType() == Node.ELEMENT_NODE) {
                        node = nodes.item(i);
                        break;
                    }
                }
            } catch (javax.xml.transform.TransformerException e) {
                throw new SOAPException("", e);
            }
        } catch (FactoryConfigurationError e) {
            throw new SOAPException("", e);
        }

        // For <a><b>42</b></a> with xpath "/a/b" this returns "42"; if that first child is itself
        // an element, DOM gives a null value.
        return node.getFirstChild().getNodeValue();
    }

    /**
     * Same lookup as the string overload, against a document that is already parsed.
     */
    public static String getFirstChildNodeValue(Document doc, String xpath) throws SOAPException {
        Node node = null;
        try {
            NodeList nodes = org.apache.xpath.XPathAPI.selectNodeList(doc, xpath);
            for (int i = 0; i < nodes.getLength(); i++) {
                if (nodes.item(i).getNodeType() == Node.ELEMENT_NODE) {
                    node = nodes.item(i);
                    break;
                }
            }
        } catch (javax.xml.transform.TransformerException e) {
            throw new SOAPException("", e);
        }
        return node.getFirstChild().getNodeValue();
    }

    private static Document getDocument(String xmlDoc) throws SOAPException {
        Document doc = null;
        DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
        try {
            // disable external entities
            dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
            dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            DocumentBuilder db = dbf.newDocumentBuilder();
            // The string is parsed as characters, so the encoding the XML declares is not used to
            // decode it. This builder is not namespace aware.
            doc = db.parse(new InputSource(new StringReader(xmlDoc)));
        } catch (ParserConfigurationException e) {
            // Every failure is rethrown as SOAPException with an empty message and the original
            // cause.
            throw new SOAPException("", e);
        } catch (SAXException e) {
            throw new SOAPException("", e);
        } catch (IOException e) {
            throw new SOAPException("", e);
        }
        return doc;
    }

    /**
     * Returns the name of the first element child of a selected element; the outer loop does not
     * stop, so when several selected elements have element children, the last one decides the
     * result.
     */
    public static String getFirstChildNodeName(String xmlDoc, String xpath) throws SOAPException {
        Node node = null;
        Node childElement = null;
        try {
            Document doc = getDocument(xmlDoc);
            try {
                NodeList nodes = org.apache.xpath.XPathAPI.selectNodeList(doc, xpath);
                for (int i = 0; i < nodes.getLength(); i++) {
                    if (nodes.item(i).getNodeType() == Node.ELEMENT_NODE) {
                        node = nodes.item(i);
                        NodeList childNodes = node.getChildNodes();
                        for (int k = 0; k < childNodes.getLength(); k++) {
                            if (childNodes.item(k).getNodeType() == Node.ELEMENT_NODE) {
                                childElement = childNodes.item(k);
                                break;
                            }
                        }
                    }
                }
            } catch (javax.xml.transform.TransformerException e) {
                throw new SOAPException("", e);
            }
        } catch (FactoryConfigurationError e) {
            throw new SOAPException("", e);
        }

        // The precondition is that some selected element has an element child.
        return childElement.getNodeName();
    }

    private static Writer getWriter(OutputStream os) {
        Writer writer = null;
        try {
            // Falls back to the platform default charset only if UTF-8 is not available.
            writer = new OutputStreamWriter(os, "UTF-8");
        } catch (UnsupportedEncodingException uee) {
            writer = new OutputStreamWriter(os);
        }
        return writer;
    }

    /**
     * Parses the text and re-serializes it through DOMWriter into a string; the input is turned
     * into bytes with the platform default charset before parsing.
     */
    public static String getPrettyXML(String xmlDoc) throws SOAPException {
        String xmlContent = null;

        try {
            DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
            // disable external entities
            dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
            dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            DocumentBuilder db = dbf.newDocumentBuilder();

            ByteArrayInputStream bais = new ByteArrayInputStream(xmlDoc.getBytes());
            Document doc = db.parse(bais);
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            Writer writer = getWriter(baos);
            DOMWriter.serializeAsXML(doc, writer, true, true, "euc-kr");
            // The bytes written through the UTF-8 writer are decoded back with the platform
            // default charset.
            xmlContent = baos.toString();
        } catch (ParserConfigurationException e) {
            throw new SOAPException("", e);
        } catch (SAXException e) {
            throw new SOAPException("", e);
        } catch (IOException e) {
            throw new SOAPException("", e);
        }

        return xmlContent;
    }

    /**
     * Serializes an already parsed document the same way as the string overload, without any
     * parsing step.
     */
    public static String getPrettyXML(Document doc) {
        String xmlContent = null;
        
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        Writer writer = getWriter(baos);
        DOMWriter.serializeAsXML(doc, writer, true, true, "euc-kr");
        xmlContent = baos.toString();
        return xmlContent;
    }
    
    /**
     * 넘어온 객체를 문자열로 반환한다.
     * @param message
     * @return 컨텐츠를 String으로 반환
     */
    public static String getSOAPMessageString(SOAPMessage message) {
        // Null for a null message or when writeTo fails; the failure is only logged.
        String content = null;

        if (message != null) {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();

            try {
                message.writeTo(baos);
                // The written message bytes are decoded with the platform default charset.
                content = baos.toString();
            } catch (Exception e) {
                Logger.error("SOAPMessage writeTo() failed", e);
            }
        }
        return content;
    }


    /**
     * A null message is let through; otherwise any SOAP 1.1 Fault in the body becomes a
     * SOAPException whose message is the whole message text.
     */
    public static void throwIfSOAP11Fault(SOAPMessage soap) throws SOAPException {
        if (soap != null) {
            SOAPFault fault = soap.getSOAPBody().getFault();
            if (fault != null) {
                if (Logger.isDebugEnabled()) {
                    Logger.debug("throwing SOAP 1.1 fault message");
                }
                throw new SOAPException(getSOAPMessageString(soap));
            }
        }
    }

    public static void throwIfSOAP12Fault(SOAPMessage soap) throws SOAPException, AnyLinkException {
        // The body must hold an element child, since getSOAPFirstBodyXMLElement throws
        // AnyLinkException for an empty Body.
        Node firstChild = getSOAPFirstBodyXMLElement(soap);
        if (Logger.isDebugEnabled()) {
            Logger.debug("firstChild ? " + (firstChild == null));
            if (firstChild != null) {
                Logger.debug("namespaceURI ? " + (firstChild.getNamespaceURI() == null));
            }
        }
        if ((firstChild == null) || firstChild.getNamespaceURI() == null) {
            return;
        }
        // A SOAP 1.2 fault is detected from the first body element's namespace URI and local name,
        // so it is only found when the document was parsed namespace-aware.
        if (firstChild.getNamespaceURI().equals("http://www.w3.org/2003/05/soap-envelope")
                && (firstChild.getLocalName().equals("Fault"))) {
            if (Logger.isDebugEnabled()) {
                Logger.debug("throwing SOAP 1.2 fault message");
            }
            throw new SOAPException(getSOAPMessageString(soap));
        }
    }

    public static void throwIfSOAPFault(SOAPMessage soap) throws SOAPException, AnyLinkException {
        // The SOAP 1.1 check runs first, so a null message is only let through by it and is then
        // passed to the SOAP 1.2 check.
        throwIfSOAP11Fault(soap);
        throwIfSOAP12Fault(soap);
    }
    
    // cached SOAPMessage class, loaded lazily by name
    static Class soapMessageClass;
    /**
     * Turns a checked ClassNotFoundException into NoClassDefFoundError so callers need no throws
     * clause.
     */
    static Class classForName(String clazz) {
        try {
            return Class.forName(clazz);
        } catch (ClassNotFoundException cnfe) {
            throw new NoClassDefFoundError(cnfe.getMessage());
        }
    }

}

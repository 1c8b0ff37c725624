/*
 * Stand-in for ksoap2's request envelope and HTTP transport (ksoap2-android is not served by Maven
 * Central): a SOAP 1.1 POST over HttpURLConnection and a parse of the reply's response element.
 */
package org.ksoap2.transport;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

import org.ksoap2.serialization.SoapObject;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class SoapTransport {
    private final String url;

    public SoapTransport(String url) {
        this.url = url;
    }

    public SoapObject call(String namespace, String method, Map<String, Object> params) throws IOException {
        StringBuilder body = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>"
                + "<soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\"><soap:Body>"
                + "<" + method + " xmlns=\"" + namespace + "\">");
        for (Map.Entry<String, Object> param : params.entrySet()) {
            body.append('<').append(param.getKey()).append('>')
                    .append(escape(String.valueOf(param.getValue())))
                    .append("</").append(param.getKey()).append('>');
        }
        body.append("</").append(method).append("></soap:Body></soap:Envelope>");

        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", "text/xml; charset=utf-8");
        connection.setRequestProperty("SOAPAction", "\"" + namespace + method + "\"");
        OutputStream out = connection.getOutputStream();
        out.write(body.toString().getBytes("UTF-8"));
        out.close();
        if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
            throw new IOException("HTTP " + connection.getResponseCode() + " from " + url);
        }
        InputStream in = connection.getInputStream();
        try {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            factory.setNamespaceAware(true);
            Element envelope = factory.newDocumentBuilder().parse(in).getDocumentElement();
            Element soapBody = firstElement(envelope);
            Element response = soapBody == null ? null : firstElement(soapBody);
            // A fault gives a plain IOException that names only the method, where ksoap2 throws a
            // SoapFault, itself an IOException, carrying the fault's code and text.
            if (response == null || response.getLocalName().equals("Fault")) {
                throw new IOException("SOAP fault from " + method);
            }
            SoapObject result = new SoapObject();
            for (Node n = response.getFirstChild(); n != null; n = n.getNextSibling()) {
                if (n.getNodeType() == Node.ELEMENT_NODE) {
                    // Each child is stored as its whole text, with any nested elements flattened
                    // into it, where ksoap2 gives a SoapPrimitive or a nested SoapObject.
                    result.addProperty(n.getLocalName(), n.getTextContent());
                }
            }
            return result;
        } catch (IOException e) {
            throw e;
        } catch (Exception e) {
            throw new IOException(e);
        } finally {
            in.close();
            connection.disconnect();
        }
    }

    private static Element firstElement(Element parent) {
        for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n.getNodeType() == Node.ELEMENT_NODE) {
                return (Element) n;
            }
        }
        return null;
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }
}

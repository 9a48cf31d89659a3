/*
 * Stand-in for the vendor XML parser's DOMParser (oracle.xml.parser.v2). Parsing is handed to
 * JAXP; the document it gives back is wrapped so that it is an XMLDocument whose document element
 * is an XMLElement, and XMLElement.selectNodes is answered by javax.xml.xpath.
 */
package oracle.xml.parser.v2;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.net.URL;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpressionException;
import javax.xml.xpath.XPathFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;

public class DOMParser
{
    private XMLDocument document;

    public void parse(URL url) throws IOException, XMLParseException, SAXException
    {
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        factory.setNamespaceAware(true);
        try (InputStream in = url.openStream())
        {
            InputSource source = new InputSource(in);
            source.setSystemId(url.toExternalForm());
            this.document = wrap(factory.newDocumentBuilder().parse(source));
        }
        catch (SAXParseException e)
        {
            throw new XMLParseException(e.getMessage(), e);
        }
        catch (ParserConfigurationException e)
        {
            throw new SAXException(e);
        }
    }

    public XMLDocument getDocument()
    {
        return this.document;
    }

    private static XMLDocument wrap(final Document document)
    {
        return (XMLDocument) Proxy.newProxyInstance(DOMParser.class.getClassLoader(), new Class[] { XMLDocument.class },
            new InvocationHandler()
            {
                public Object invoke(Object proxy, Method method, Object[] args) throws Throwable
                {
                    if (method.getName().equals("getDocumentElement") && document.getDocumentElement() != null)
                    {
                        return wrap(document.getDocumentElement());
                    }
                    return call(document, method, args);
                }
            });
    }

    /**
     * In this stub only the document element is wrapped. Elements reached from it through child
     * navigation, getElementsByTagName or selectNodes are plain JAXP elements, so casting them to
     * XMLElement fails here. The vendor parser, by contrast, builds every element as an
     * XMLElement.
     */
    private static XMLElement wrap(final Element element)
    {
        return (XMLElement) Proxy.newProxyInstance(DOMParser.class.getClassLoader(), new Class[] { XMLElement.class },
            new InvocationHandler()
            {
                public Object invoke(Object proxy, Method method, Object[] args) throws Throwable
                {
                    if (method.getName().equals("selectNodes"))
                    {
                        try
                        {
                            return XPathFactory.newInstance().newXPath().evaluate((String) args[0], element, XPathConstants.NODESET);
                        }
                        catch (XPathExpressionException e)
                        {
                            throw new XSLException("Invalid XPath: " + args[0], e);
                        }
                    }
                    return call(element, method, args);
                }
            });
    }

    private static Object call(Object target, Method method, Object[] args) throws Throwable
    {
        try
        {
            return method.invoke(target, args);
        }
        catch (InvocationTargetException e)
        {
            throw e.getCause();
        }
    }
}

/*
 * Stand-in for the vendor XML parser's XMLElement (oracle.xml.parser.v2): a DOM Element that
 * answers XPath queries through javax.xml.xpath.
 */
package oracle.xml.parser.v2;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public interface XMLElement extends Element
{
    /**
     * @param xpath    the expression, evaluated with this element as the context node
     * @param resolver the element whose namespace declarations the expression may use
     * @return the matching nodes in document order
     */
    NodeList selectNodes(String xpath, XMLElement resolver) throws XSLException;
}

/*
 * Stand-in for the vendor XML parser's XMLParseException (oracle.xml.parser.v2): a document that
 * is not well-formed XML.
 */
package oracle.xml.parser.v2;

import org.xml.sax.SAXException;

public class XMLParseException extends SAXException
{
    public XMLParseException(String message, Exception cause)
    {
        super(message, cause);
    }
}

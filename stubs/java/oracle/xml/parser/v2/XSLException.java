/*
 * Stand-in for the vendor XML parser's XSLException (oracle.xml.parser.v2): an XPath expression
 * that could not be evaluated.
 */
package oracle.xml.parser.v2;

public class XSLException extends Exception
{
    public XSLException(String message, Throwable cause)
    {
        super(message, cause);
    }
}

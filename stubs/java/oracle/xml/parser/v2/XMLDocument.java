/*
 * Stand-in for the vendor XML parser's XMLDocument (oracle.xml.parser.v2), which is not
 * available here: a DOM Document whose document element is an XMLElement. DOMParser makes it.
 */
package oracle.xml.parser.v2;

import org.w3c.dom.Document;

public interface XMLDocument extends Document
{
}

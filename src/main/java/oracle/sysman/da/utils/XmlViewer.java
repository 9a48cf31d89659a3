package oracle.sysman.da.utils;

import java.io.File;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

/**
 * Turns a collected XML file into indented text for the collector summaries: one line per
 * element, its attributes as name="value" and its text after a colon.
 */
public class XmlViewer
{
    private static final String INDENT = "  ";

    /**
     * @param path   the XML file
     * @param format the view; "text" is the one there is
     * @return the text view, or a line saying why the file has none (it never throws)
     */
    public String getTextView(String path, String format)
    {
        StringBuffer view = new StringBuffer();
        try
        {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            factory.setExpandEntityReferences(false);
            Node root = factory.newDocumentBuilder().parse(new File(path)).getDocumentElement();
            appendElement(view, root, "");
        }
        catch (Exception e)
        {
            view.append("Not viewable as XML: " + path + " (" + e.getMessage() + ")\n");
        }
        return view.toString();
    }

    private void appendElement(StringBuffer view, Node element, String indent)
    {
        view.append(indent).append(element.getNodeName());
        NamedNodeMap attributes = element.getAttributes();
        for (int i = 0; attributes != null && i < attributes.getLength(); i++)
        {
            Node attribute = attributes.item(i);
            view.append(' ').append(attribute.getNodeName()).append("=\"").append(attribute.getNodeValue()).append('"');
        }
        StringBuffer text = new StringBuffer();
        for (Node child = element.getFirstChild(); child != null; child = child.getNextSibling())
        {
            if (child.getNodeType() == Node.TEXT_NODE || child.getNodeType() == Node.CDATA_SECTION_NODE)
            {
                text.append(child.getNodeValue().trim());
            }
        }
        if (text.length() > 0)
        {
            view.append(": ").append(text);
        }
        view.append('\n');
        for (Node child = element.getFirstChild(); child != null; child = child.getNextSibling())
        {
            if (child.getNodeType() == Node.ELEMENT_NODE)
            {
                appendElement(view, child, indent + INDENT);
            }
        }
    }
}

/*
 * Loads XML into DOM documents, reads node text and element attributes out of them, runs XSLT
 * transforms and validates files against a W3C XML Schema. File-based readers build a URL with
 * createURL, parse it with the Oracle DOMParser, and select nodes with an XPath evaluated against
 * the root element. The results come back as lists of grouped Hashtables, maps or flat
 * "name=value" strings. Schema validation uses shared static state: validateXml sets valid to true
 * first, and Handler callbacks then clear it and append numbered messages to validatedError.
 */
package oracle.sysman.da.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.StringReader;
import java.io.StringWriter;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.xml.XMLConstants;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.SourceLocator;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;
import javax.xml.validation.Schema;
import javax.xml.validation.SchemaFactory;
import javax.xml.validation.Validator;

import oracle.sysman.da.common.Logger;
import oracle.sysman.da.common.StringUtils;
import oracle.xml.parser.v2.DOMParser;
import oracle.xml.parser.v2.XMLDocument;
import oracle.xml.parser.v2.XMLElement;
import oracle.xml.parser.v2.XMLParseException;
import oracle.xml.parser.v2.XSLException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.ls.LSInput;
import org.w3c.dom.ls.LSResourceResolver;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Simple XML utility functions
 * 
 */
public class XmlUtils {

	/**
	 * Used only by getDomDocument to report parse failures; it is configured by
	 * Constants.setupLogger only when an instance is constructed.
	 */
	private static final Logger logger 		= Logger.getInstance(XmlUtils.class);
	/**
	 * Result of the latest validateXml run, set to true at its start and cleared through setValid
	 * by any Handler callback or by an IOException.
	 */
	private static boolean valid 			= false;
	/**
	 * Once a validateXml call turns this on, it stays on for every later call, because nothing in
	 * this class sets it back to false.
	 */
	private static boolean verbose 			= false;
	/**
	 * Handler appends numbered messages here and nothing in this class clears it, so messages from
	 * earlier validations stay ahead of later ones; callers read it after validateXml returns
	 * false.
	 */
	public static StringBuffer validatedError 	= new StringBuffer();
	
	/**
	 * Every method is static; constructing an instance only configures the shared logger.
	 */
	public XmlUtils()	{
		
		Constants.setupLogger(logger);
	}
	
	public static URL createURL(String fileName) {
		URL url = null;
		try {
			url = new URL(fileName);
			System.out.println("top url = " + url);
		} catch (MalformedURLException e) {
			// not a URL, treat it as a local file path
			File f = new File(fileName);
			try {
				String urlStr = f.getAbsolutePath();
				String fSep = System.getProperty("file.separator");
				// The regex "\\\\" matches a single backslash, so Windows separators turn into URL
				// slashes; other platforms keep the path as it is.
				urlStr = (fSep.length()==1 && Constants.isWindows && !fSep.equals("/"))? urlStr.replaceAll("\\\\","/") : urlStr;
				urlStr = (fSep.length()==1 && Constants.isWindows)? "file:///" + urlStr : "file://" + urlStr;
				
				url = new URL(urlStr);
			} catch (MalformedURLException e1) {
				// The url stays null here, and that null is what the caller receives.
				System.out.println("Cannot create url for: " + fileName);
			}
		}
		return url;
	}

	/**
	 * Parses the file or URL with the Oracle DOMParser and returns null on any failure after
	 * logging it at debug level. getMenuElements and the Document overload of getElementAttributes
	 * return early when handed that null.
	 */
	@SuppressWarnings("deprecation")
	public static Document getDomDocument(String xmlFile)
	{
		XMLDocument xdoc = null;
		try {
			DOMParser parser = new DOMParser();
			parser.parse(createURL(xmlFile));
			xdoc = parser.getDocument();
		} catch (IOException e) {
			logger.debug("ERROR: File not found: " + xmlFile);
		} catch (XMLParseException e) {
			logger.debug("ERROR: XmlUtils.getDoc()XMLParseException on file: " + xmlFile);
		} catch (SAXException e) {
			logger.debug("ERROR: XmlUtils.getDoc()SAXException on file: " + xmlFile);
		} catch (Exception e) {
			logger.debug("ERROR: XmlUtils.getDoc() General Exception building DOM doc: " + xmlFile);
		}
		return xdoc;

	}
	

	/**
	 * Prints the name and the trimmed first-child text of each element that getElementsByTagName
	 * returns for the given name, with a blank value when there is no text child.
	 */
	public static void getElementsTest(Document xmlDoc) {
		NodeList nl = xmlDoc.getElementsByTagName("/menus/menu/*");
		String itemName = "";
		for (int i = 0; i < nl.getLength(); i++) {
			Node c = nl.item(i);
			String value = "";
			itemName = c.getNodeName();
			if (c.getFirstChild() != null && c.getFirstChild().getNodeValue() != null)
				value = c.getFirstChild().getNodeValue().trim();
			System.out.println(" " + itemName + " : " + value);
		}
		System.out.println();
	}
	
	public static ArrayList getElements(String xmlFile, String xpath) {
		File file = new File(xmlFile);
		if (!file.canRead()) 
			return null;
		if (xpath.equals("/menus/menu/*"))
			return getMenuElements(getDomDocument(xmlFile), xpath);
		else
			return getElements(getDomDocument(xmlFile), xpath);
			
	} 
	//SPECIAL CASE: <menu_map>BusyPageLog:PageOffline:UnBusyPageLog</menu_map>
	@SuppressWarnings("unchecked")
	public static ArrayList getMenuElements(Document xmlDoc, String xpath) {
		// Groups the nodes matched by xpath into Hashtables of name to text, starting a new group
		// whenever the first node's name appears again. For example, nodes name,a,b,name,a give
		// [{name,a,b},{name,a}]. A menu_map value splits on colons: "X:Y:Z" is stored as key "x"
		// with value "Y:Z", and values with any other part count are dropped. An element with no
		// child node causes a NullPointerException that is caught, logged and skipped.
		String itemName = "";
		String itemValue = "";
		ArrayList list = new ArrayList();
		NodeList nl = null;
		Map map 		= new Hashtable();
		String prevItem = "";
		if (xmlDoc == null) return null;

		XMLElement e = (XMLElement) xmlDoc.getDocumentElement();
		try {
			// The XPath is evaluated with the root element as its context node.
			nl = e.selectNodes(xpath, e);
		} catch (XSLException xe) {
		}

		for (int i = 0; i < nl.getLength(); i++) {
			String value = "";
			try {
				itemName = nl.item(i).getNodeName();
				if (i == 0) prevItem = itemName;
				// item(0) is null for an empty element, which makes this call throw; the catch
				// below handles that.
				itemValue = nl.item(i).getChildNodes().item(0).getNodeValue();
				// a repeat of the first item name starts a new entry
				if (i > 0 && prevItem.equals(itemName) && map != null) {
					list.add(map);
					map = new Hashtable();
				}
				// Hashtable rejects null keys and values, so nodes whose first child has no value
				// are left out.
				if (itemName != null && itemValue != null) {
					//SPECIAL CASE: <menu_map>BusyPageLog:PageOffline:UnBusyPageLog</menu_map>
					if (itemName.equals("menu_map")) {
						String[] mds = OsUtils.SplitData(itemValue, "[:]");
						if (mds.length == 3) {
							value = mds[1] + ":" + mds[2];
							map.put(mds[0].toLowerCase(), value);
						}
					} else
						map.put(itemName, itemValue);
				}
			} catch (NullPointerException ne) {
				System.out.println("Warning: item count=" + i + " and menu name: " + itemName + " has no value or is null  ");
				logger.debug("Warning: Syntax error with item count=" + i + " and menu name: " + itemName + " has no value or is null  ");
			}
		}
		// The last group is always added, even when empty, so an XPath with no matches returns a
		// list holding one empty map.
		if (map != null) {
			list.add(map);
		}
		return list;
	}
    /**
     * Uses the same grouping as getMenuElements, where a repeat of the first node name closes the
     * current Hashtable and opens a new one. This version has no menu_map splitting, and empty
     * elements store "" instead of being skipped. Nodes item,qty,item give [{item,qty},{item}].
     */
    @SuppressWarnings("unchecked")
	public static ArrayList getElements(Document xmlDoc, String xpath) {
		String itemName  = "";
		String itemValue = "";
		ArrayList list = new ArrayList();
		NodeList nl    = null;
		Map map         = new Hashtable();
		String prevItem = "";

		XMLElement e = (XMLElement) xmlDoc.getDocumentElement();
		try {
			nl = e.selectNodes(xpath, e);
		} catch (XSLException xe) {
		}
		
		for (int i = 0; i < nl.getLength(); i++) {
			itemName = nl.item(i).getNodeName();
			if (i == 0) prevItem = itemName;
			// Checking both the child and its value avoids the NullPointerException that
			// getMenuElements has to catch; elements without text map to "".
			if (nl.item(i).getChildNodes().item(0) != null && nl.item(i).getChildNodes().item(0).getNodeValue() != null)
				itemValue = nl.item(i).getChildNodes().item(0).getNodeValue();
			else 
				itemValue = "";
			// a repeat of the first item name starts a new entry
			if (i > 0 && prevItem.equals(itemName) && map != null) {
				list.add(map);
				map = new Hashtable();
			}
			if (itemName != null && itemValue != null) {
				map.put(itemName, itemValue);
			}
		}
		// As in getMenuElements, the final group is added unconditionally, so an XPath with no
		// matches yields one empty map.
		if (map != null) {
			list.add(map);
		}
	
		return list;
	}

	/**
	 * Parses the file with the standard JAXP builder and prints the root name, then every element
	 * in document order with its child-node count. Any exception is printed as a stack trace
	 * instead of being thrown.
	 */
	public static void readXmlFile(String file) {
		String itemName  = "";
		Element node     = null;
		try {
			File fXmlFile = new File(file);
			DocumentBuilderFactory dbFactory = DocumentBuilderFactory.newInstance();
			DocumentBuilder dBuilder = dbFactory.newDocumentBuilder();
			Document doc = dBuilder.parse(fXmlFile);

			// normalize merges adjacent text nodes, so the child counts printed below are not
			// split by parser chunking.
			doc.getDocumentElement().normalize();
			System.out.println("Root element :" + doc.getDocumentElement().getNodeName());

			NodeList nList = doc.getElementsByTagName("*");

			System.out.println("NODE SIZE: " + nList.getLength());
			System.out.println("-----------------------");

			for (int temp = 0; temp < nList.getLength(); temp++) {
				Node nNode = nList.item(temp);
				if (nNode.getNodeType() == Node.ELEMENT_NODE) {
					node = (Element) nNode;
					itemName = node.getNodeName();
					int cnt = node.getChildNodes().getLength();
					System.out.println("Node : " + itemName + " = " + cnt);
					if (itemName.equals("Target")) {
						Element nextNode = (Element) nList.item(temp + 1);
						System.out.println(" ... table=" + nextNode.getNodeValue());
					}
					
				} else {
					if (nNode.getNodeType() == Node.TEXT_NODE) {
						String itemValue2 = node.getNodeValue();
						System.out.println("  Node Text : " + itemName + " = " + itemValue2);
					}

				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Returns the text of the last matched node because each loop pass overwrites value; returns
	 * "" when nothing matches. Parse and XPath errors propagate to the caller. Every matched node
	 * must have a child node, or getNodeValue is called on null.
	 */
	@SuppressWarnings("deprecation")
	public static String getXpathValue(String xmlFile, String xpath) throws Exception {
		String value = "";
		DOMParser parser = new DOMParser();
		parser.parse(createURL(xmlFile));
		XMLDocument doc = parser.getDocument();
		XMLElement node = (XMLElement) doc.getDocumentElement();
		NodeList nl = node.selectNodes(xpath, node);
		for (int i = 0; i < nl.getLength(); i++) {
			value = nl.item(i).getChildNodes().item(0).getNodeValue();
		}
		return value;
    }
    
    /**
     * Maps each matched node's name to its text. When several matched nodes share a name, the last
     * one's value replaces the earlier ones.
     */
    @SuppressWarnings("unchecked")
	public static Hashtable getXpathMap(String xmlFile, String xpath) throws Exception {
		Hashtable map = new Hashtable();
		DOMParser parser = new DOMParser();
		parser.parse(createURL(xmlFile));
		XMLDocument doc = parser.getDocument();
		XMLElement node = (XMLElement) doc.getDocumentElement();
		NodeList nl = node.selectNodes(xpath, node);
		for (int i = 0; i < nl.getLength(); i++) {
			String value = nl.item(i).getChildNodes().item(0).getNodeValue();
			map.put(nl.item(i).getNodeName(), value);
		}
		return map;
	}
	
	/**
	 * Returns the text values of the nodes matched by xpath
	 */
	@SuppressWarnings("unchecked")
	public static ArrayList getXpathValueArrayList(String xmlFile, String xpath) throws Exception {
		// Values are added in document order. A first child that is not a text node adds null,
		// which ArrayList accepts.
		ArrayList list = new ArrayList();
		DOMParser parser = new DOMParser();
		parser.parse(createURL(xmlFile));
		XMLDocument doc = parser.getDocument();
		XMLElement node = (XMLElement) doc.getDocumentElement();
		NodeList nl = node.selectNodes(xpath, node);
		for (int i = 0; i < nl.getLength(); i++) {
			String value = nl.item(i).getChildNodes().item(0).getNodeValue();
			list.add(value);
		}
		return list;
	}
	
	/**
	 * Returns the nodes matched by xpath
	 * 	ArrayList contains Name,value pair and needs to be split
	 */
	@SuppressWarnings("unchecked")
	public static ArrayList getXpathList(String xmlFile, String xpath) throws Exception {
		// Each entry is "name,value". Split it at the first comma only, since the value may itself
		// contain commas. Each pair is also printed to stdout.
		ArrayList list = new ArrayList();
		DOMParser parser = new DOMParser();
		parser.parse(createURL(xmlFile));
		XMLDocument doc = parser.getDocument();
		XMLElement node = (XMLElement) doc.getDocumentElement();
		NodeList nl = node.selectNodes(xpath, node);
		for (int i = 0; i < nl.getLength(); i++) {
			String value = nl.item(i).getChildNodes().item(0).getNodeValue();
			System.out.println("\nNAME: " + nl.item(i).getNodeName() + 
							     "\nVALUE: " + value		  );
			list.add(nl.item(i).getNodeName() + "," + value);
		}
		return list;
	}

	/**
	 * Returns the nodes matched by xpath keyed by node name plus a row number,
	 * 	the row number grows every 'key' nodes
	 */
	@SuppressWarnings("unchecked")
	public static Map getXpathMapKey(String xmlFile, String xpath, int key) throws Exception {
		// Keys are the node name plus a row number that increases at i = 0, key, 2*key and so on.
		// With key = 4, nodes 0–3 get suffix 1 and nodes 4–7 get suffix 2, which gives
		// "target1"..."toolArgs1", then "target2"... LinkedHashMap keeps document order. A key of
		// 0 throws ArithmeticException from i%0 as soon as one node matches.
		Map map = new LinkedHashMap();
		DOMParser parser = new DOMParser();
		parser.parse(createURL(xmlFile));
		XMLDocument doc = parser.getDocument();
		XMLElement node = (XMLElement) doc.getDocumentElement();
		NodeList nl = node.selectNodes(xpath, node);
		int rowCnt = 0;
		for (int i = 0; i < nl.getLength(); i++) {
			String nodeValue = nl.item(i).getChildNodes().item(0).getNodeValue();
			if (i%key == 0) rowCnt++;
			map.put(nl.item(i).getNodeName()+rowCnt, nodeValue);
		}
		return map;
	}

	/**
	 * Same as the titled overload, with no title label.
	 */
	public static void dumpHashTable(Hashtable map) {
		dumpHashTable(map, "");
	}
	
	/**
	 * Prints each entry as "KEY: k=v". Each key is cast to String, so a non-String key throws
	 * ClassCastException. The print order follows the Hashtable's enumeration, not insertion
	 * order.
	 */
	@SuppressWarnings("unchecked")
	public static void dumpHashTable(Hashtable map, String title) {
		String label   = "";
		int cnt        = 0;
		if (title != null && title.length() > 0)
			label = "  TITLE: " + title;
		
		if (map != null) {
			cnt = map.size();
			System.out.println("dumpHashTable: " + label + ", Total Count: " + cnt);
			for (Enumeration e = map.keys() ; e.hasMoreElements() ;) {
				String key = (String)e.nextElement();
				System.out.println("KEY: " + key + "=" + map.get(key));
			}
		} else {
			System.out.println("dumpHashTable Total Count: " + 0 + ", Map is NULL!");
		}
	}
	
	/**
	 * Builds "key=value" strings in an array sized from map.size(), ordered as the Hashtable
	 * enumerates its keys. The map must not be null.
	 */
	@SuppressWarnings("unchecked")
	public static String[] hashTableToArray(Hashtable map){
		int cnt        = 0;
		String[] list = new String[map.size()];
		for (Enumeration e = map.keys() ; e.hasMoreElements() ;) {
				String key = (String)e.nextElement();
				list[cnt] = key + "=" + map.get(key);
				cnt++;
		}
		return list;
	}
	
	/**
	 * Prints every element's tag name, then all of its attributes on one line with spaces between
	 * them.
	 */
	public static void printElementAttributes(Document doc) {
	   
	    // get a list of all elements in the document
	    NodeList list = doc.getElementsByTagName("*");
	    int max = list.getLength();
	    
	    for (int i = 0; i < max; i++) {
		       
		    Element e = (Element) list.item(i);

		    // print the element name
		    System.out.println(e.getTagName() + ":");
		    
		    // print all attributes
		    NamedNodeMap attrs = e.getAttributes();
		    if ( attrs != null ) {
		        for ( int j = 0; j < attrs.getLength(); j++ ) {
		            Node n = attrs.item(j);
		            String attrName  = n.getNodeName();
		            String attrValue = n.getNodeValue();
		            System.out.print(" " + attrName + " = " + attrValue);
		        }
		    }
		    System.out.println();
	    }
    }
    
    /**
     * Limited to elements with the given tag name, and it prints one attribute per line instead of
     * on a single line.
     */
    public static void printElementAttributes(Document doc, String nodeName) {
	
	    // get a list of the elements with the given name
	    NodeList list = doc.getElementsByTagName(nodeName);
	    int max = list.getLength();
	    
	    for (int i = 0; i < max; i++) {
		       
		    Element e = (Element) list.item(i);

		    // print the element name
		    System.out.println(e.getTagName() + ":");
		    
		    // print all attributes
		    NamedNodeMap attrs = e.getAttributes();
		    if ( attrs != null ) {
		        for ( int j = 0; j < attrs.getLength(); j++ ) {
		            Node n = attrs.item(j);
		            String attrName  = n.getNodeName();
		            String attrValue = n.getNodeValue();
		            System.out.println(" " + attrName + "=" + attrValue);
		        }
		    }
		    System.out.println();
	    }
    }
    
    /**
     * The node must be an Element, or the cast throws ClassCastException. Returns its attributes
     * as "a=1 b=2", where handling j == 0 separately avoids a leading space. Each attribute is
     * also printed.
     */
    public static String getNodeAttributesToString(Node node) {
	    
	    StringBuffer attrText = new StringBuffer();
	    Element e = null;
	    
	    // get a list of attributes for passed node
		    e = (Element) node;
		    NamedNodeMap attrs = e.getAttributes();
		    System.out.println(e.getNodeName() + ":");
		    
		    if ( attrs != null ) {
			    // Print all attribute names and values
		        for ( int j = 0; j < attrs.getLength(); j++ ) {
		            Node n = attrs.item(j);
		            String attrName  = n.getNodeName();
		            String attrValue = n.getNodeValue();
		            System.out.println(" " + attrName + "=" + attrValue);
			        if (j == 0)
				        attrText.append(attrName + "=" + attrValue);
			        else
				        attrText.append(" " + attrName + "=" + attrValue);
		        }
		    }
		    
	    return attrText.toString();
    }
    
    /**
     * Flattens target descriptions into dotted keys, walking all elements in document order. Each
     * Target raises targCnt, so the attributes of later elements are filed under "TARGET.n.", and
     * elements before the first Target fall under "TARGET.0.". A Target attribute NAME becomes
     * "TARGET.n.NAME". For Property NAME="p" VALUE="v", the result is "TARGET.n.PROPERTY.p" = "v".
     * Repeated keys under one target keep the last value.
     */
    public static Map getTargetsPropertiesFromXml(Document doc) {
    	// get a list of all elements in the document
    	NodeList list = doc.getElementsByTagName("*");
    	int max = list.getLength();
    	int targCnt = 0;
    	Map <String, String>propertyMap = new LinkedHashMap<String, String>();
    	String strValue = "";
    	String strValue2 = "";

    	for (int i = 0; i < max; i++) {
    		Element e = (Element) list.item(i);

    		NamedNodeMap attrs = e.getAttributes();

    		// The counter is raised before the attributes are read, so the first Target's own
    		// attributes use index 1.
    		if ("Target".equals(e.getTagName())) targCnt++;

   			for ( int j = 0; attrs != null && j < attrs.getLength(); j++ ) {
   				Node n = attrs.item(j);
   				String attrName  = n.getNodeName();
   				String attrValue = n.getNodeValue();

   				if ("Target".equals(e.getTagName())) {
   					if (j == 0) {
   						strValue = attrValue;
   						propertyMap.put("TARGET" + "." + targCnt + "." + attrName, attrValue);
   					} else {
   						strValue = strValue + "." +  attrValue;
   						propertyMap.put("TARGET" + "." + targCnt + "." + attrName, attrValue);
   					}
   				}
   				// the property name is the attribute value seen just before VALUE
   				if ("Property".equals(e.getTagName()) && 
   					"VALUE".equals(attrName)) {
   					propertyMap.put("TARGET" + "." + targCnt + ".PROPERTY." + strValue2, attrValue);
   				}

   				// Only these three MemberOf attributes are kept, and a second MemberOf under the
   				// same target overwrites the first.
   				if ("MemberOf".equals(e.getTagName()) && 
   					("TYPE".equals(attrName) || 
   					 "NAME".equals(attrName) ||
   					 "ASSOCIATION".equals(attrName)))
   					propertyMap.put("TARGET" + "." + targCnt + ".MemberOf." + attrName, attrValue);

   				if ("AssocTargetInstance".equals(e.getTagName()) && 
   					("ASSOCIATION_NAME".equals(attrName) || 
   				    "ASSOC_TARGET_TYPE".equals(attrName) ||
   					"ASSOC_TARGET_NAME".equals(attrName))) {
   					propertyMap.put("TARGET" + "." + targCnt + ".AssocTargetInstance." + attrName, attrValue);
   				}
   			
   				// This is updated after every attribute, including across element boundaries, so a
   				// VALUE takes its property name from whichever attribute value was read just
   				// before it.
   				strValue2 = attrValue;
   			}
   		}   		
    	return propertyMap;
    }
    /**
     * Return all elements found based on match within list or first found matched search 
     */
    @SuppressWarnings("unchecked")
	public static List getElementAttributes(Document doc, String nodeName, String matchModeType, String searchValue) {
	    // Produces "Element.attr=value" for each attribute of each element with the given tag name
	    // and returns every entry that passes the filter, not only the first. The modes
	    // "startswith", "endswith" and "contains" test that whole string, and any other mode keeps
	    // nothing. For example, <db name="x1"> with "contains" and "name=" gives "db.name=x1".
	    List rtnList = new ArrayList();
	    String nodeValue = "";
	    String elemName = "";
	    
	    // a file that did not parse has no elements
	    if (doc == null) return rtnList;
	    // get a list of the elements with the given name
	    NodeList list = doc.getElementsByTagName(nodeName);
	    int max = list.getLength();
	    
	    for (int i = 0; i < max; i++) {
		       
		    Element nodeElement = (Element) list.item(i);

			elemName = nodeElement.getTagName();

		    // check all attributes
		    NamedNodeMap attrs = nodeElement.getAttributes();
		    if ( attrs != null ) {
		        for ( int j = 0; j < attrs.getLength(); j++ ) {
		            Node n = attrs.item(j);
		            String attrName  = n.getNodeName();
		            String attrValue = n.getNodeValue();
		            nodeValue = elemName + "." + attrName + "=" + attrValue;
		            // && binds tighter than ||, so filtering is off when both are null or when
		            // either is the empty string. A null searchValue paired with a named mode
		            // reaches startsWith, endsWith or indexOf, and those throw
		            // NullPointerException on null.
		            if (matchModeType == null && searchValue == null || "".equals(matchModeType) || "".equals(searchValue)) 
		            	rtnList.add(nodeValue);
		            else if ("startswith".equals(matchModeType) && nodeValue.startsWith(searchValue)) 
		            	rtnList.add(nodeValue);
		            else if ("endswith".equals(matchModeType) && nodeValue.endsWith(searchValue)) 
		            	rtnList.add(nodeValue);
		            else if ("contains".equals(matchModeType) && nodeValue.indexOf(searchValue) >= 0) 
		            	rtnList.add(nodeValue);
		        }
		    }
	    }
	    return rtnList;
    }
    
    /**
     * Return full list of all elements found 
     */
    @SuppressWarnings("unchecked")
	public static List getElementAttributes(Document doc, String nodeName) {
    	// Passing null for both filter arguments returns every attribute of every matching
    	// element.
    	return getElementAttributes(doc, nodeName, null, null);
    }
    
    /**
     * Return all elements found based on match within list or 
     * 		   first found matched search 
     */
    @SuppressWarnings("unchecked")
	public static List getElementAttributes(String xmlFileName, String nodeName, String matchModeType, String searchValue) {
    	// A file that fails to parse gives null here, which the Document overload turns into an
    	// empty list.
    	return getElementAttributes(getDomDocument(xmlFileName), nodeName, matchModeType, searchValue);
    }
    
    /**
     * Return full list of all elements found 
     * 		  for each element in master list
     */
    @SuppressWarnings("unchecked")
	public static List getElementAttributes(String xmlFileName, String nodeName) {
    	// Same as the filtered file overload, with filtering off.
    	return getElementAttributes(getDomDocument(xmlFileName), nodeName, null, null);
    }

    /**
     * Compiles the stylesheet through Templates and transforms the XML file into an in-memory
     * string. The result is written to outputFile only when that name is non-empty, and the
     * transformed text is returned either way. Caught errors print a message and return "".
     */
    public static String xsl(String xmlFileName, String xslFileName, String outputFile) {
	    StreamResult streamResult = null;
	    String output = "";
	    try {

		    TransformerFactory transFact = TransformerFactory.newInstance();

		    StringWriter out = new StringWriter();

		    Transformer trans = transFact.newTemplates (new StreamSource(new FileInputStream(xslFileName))).newTransformer ();
		    
		    StreamSource streamSource = new StreamSource(new FileInputStream(xmlFileName));
		    
		    streamResult = new StreamResult(out);
		    trans.transform(streamSource, streamResult);
		    
		    output = out.toString();

		    // The output is also echoed to stdout before it is written.
		    if (streamResult != null && StringUtils.notEmpty(outputFile)) {
			    System.out.println("OUTPUT: " + output);
			    OsUtils.writeFile(outputFile, output);
			}
	    } catch (FileNotFoundException e) {
			System.out.println("ERROR: file name found: xml: "+ xmlFileName + ", or xsl: " + xslFileName);
		} catch (TransformerConfigurationException e) {
			System.out.println("ERROR: transformation issue using xml: "+ xmlFileName + ", or xsl: " + xslFileName);
	    } catch (TransformerException e) {
	    	SourceLocator locator = e.getLocator();
		    int col = locator.getColumnNumber();
		    int line = locator.getLineNumber();
		    System.out.println("ERROR: in col: "+ col + " line: " + line);
	    }
	    
	    return output;

	}
	/**
	 * Transforms an XML string with a stylesheet file and returns the text, or "" on failure;
	 * configuration errors are swallowed without any message.
	 */
	public static String xslStrings(String xml, String xslFilePath) {
		String result = "";
		try
		{
		   StringReader strXML  = new StringReader (xml);
		   StringWriter strOut  = new StringWriter();
		   Transformer trans = TransformerFactory.newInstance().newTransformer(new StreamSource(new File(xslFilePath)));
		   trans.transform(new StreamSource(strXML), new StreamResult(strOut));
		   result = strOut.toString();
		}
		catch (javax.xml.transform.TransformerConfigurationException e) {
		}
		catch (javax.xml.transform.TransformerException e) {
		    SourceLocator locator = e.getLocator();
		    int col = locator.getColumnNumber();
		    int line = locator.getLineNumber();
		    System.out.println("ERROR: in col: "+ col + " line: " + line);
		}
		return result;
	}

	/**
	 * Creates a temp file named with the prefix "daxmlXslTmp" and the suffix ".html" and passes it
	 * to the three-argument xsl, so the result is both saved there and returned. If the temp file
	 * cannot be created, an error string is returned instead of transformed text.
	 */
	public static String xsl(String xmlFileName, String xslFilePath) {
		String absolutePath = null;
		String inp = "";
		try {

			File tempFile = File.createTempFile("daxmlXslTmp", ".html");
			absolutePath = tempFile.getAbsolutePath();
		} catch (IOException io) {
			return "ERROR: Unable to create temp file " + absolutePath;
		}

		inp = xsl(xmlFileName, xslFilePath, absolutePath);
		System.out.println("PROCESSING: " + absolutePath);
		return inp;
	}

    /**
     * Picks a run profile. For Exadata it returns a fixed value. Otherwise the keyword is "host",
     * or "oracle_database" when the target list contains a database or listener. It selects the
     * target, version, tool and toolArgs nodes for that keyword from the collection map in
     * ./menus, resolved against the working directory, and numbers them in rows of four. A single
     * row returns toolArgs1, and anything under four entries or any exception returns "".
     */
    public static String lookupTargetCollection() {
    	PropertiesManager pm =PropertiesManager.getInstance();
	
    	String rtnRunProfile = "";
    	String keyWord = "host";
    	if (pm.isExaData()) {
    		rtnRunProfile = "run_profile=Exadata_Assessment";
    		return rtnRunProfile;
    	}
    	
	    List targList = pm.getTargetsList();
	    System.out.println("Total targets arrayList: " + targList.size());
    	for (int i = 0; i < targList.size(); i++) {
    		if (targList.get(i).equals("oracle_database") || 
    		    targList.get(i).equals("oracle_listener"))
    			keyWord = "oracle_database";
    	}
	
	    // The union selects the target node and its version, tool and toolArgs siblings wherever
	    // the sibling target text equals the keyword.
	    String selectTarget = "/*//target[text() = \"" + keyWord + "\"]";
	    selectTarget = selectTarget + "|" + "/*//version[../target/text() = \"" + keyWord + "\"]";
	    selectTarget = selectTarget + "|" + "/*//tool[../target/text() = \"" + keyWord + "\"]";
	    selectTarget = selectTarget + "|" + "/*//toolArgs[../target/text() = \"" + keyWord + "\"]"; 
	    Map<String,String> map = null;
	    try { 
			// each collection entry has 4 nodes: target, version, tool, toolArgs
			map = XmlUtils.getXpathMapKey("./menus/da_collection_map.xml", selectTarget, 4);
			if (map != null && map.size() == 4)
				rtnRunProfile = map.get("toolArgs1");
			else if (map != null && map.size() > 4) {
			    // With several rows, each row's version is compared as a prefix of this fixed
			    // string. For version1 "10" and version2 "11", only "11" matches, so toolArgs2 is
			    // chosen. When several rows match, the last one enumerated wins.
			    String version = "11.x";
			    for (String key : map.keySet()) {
			        String value = map.get(key);
			        System.out.println("KEY: " + key + "=" + value);
			        if (key.equals("version1") && version.startsWith(value)) {
			        	rtnRunProfile = map.get("toolArgs1");
			        } else if (key.equals("version2") && version.startsWith(value)) {
			        	rtnRunProfile = map.get("toolArgs2");
			        } else if (key.equals("version3") && version.startsWith(value)) {
			        	rtnRunProfile = map.get("toolArgs3");
			        }
				}
			}

	    } catch (Exception e) {
	        System.out.println("e " + e);
    	}

    	return rtnRunProfile;
    }
	
	/**
	 * Only prints msg; the process keeps running.
	 */
	public static void exit(int code, String msg) {
		  System.out.println(msg);
	}
	
	public static void printUsage() {
		System.out.println("Usage : validation.SchemaValidator <schemaFile>  <xmlFile>");
	}
	
    /**
     * Handler callbacks use this to write the shared flag. It returns the new value.
     */
    protected static boolean setValid(boolean cond) {
		valid = cond;
		return valid;
    }
    /**
     * Read by Handler to decide whether to echo the accumulated error text after each message.
     */
    static boolean isVerbose() { return verbose; }

	/**
	 * Compiles the schema with a W3C XML Schema factory. The same Handler receives both schema
	 * compilation errors and document validation errors, so either kind clears valid. A new
	 * Handler is made per call, so message numbering restarts at 1 while validatedError keeps its
	 * earlier text. An unreadable file or schema gives false through the IOException branch.
	 */
	public static boolean validateXml(String xmlFileName, String xmlSchema, boolean isVerbose) {
		valid = true;
		if (isVerbose)
			verbose = true;
		
		File xmlFile    = new File(xmlFileName);
		File schemaFile = new File(xmlSchema);

		StreamSource xmlStreamSource = new StreamSource(xmlFile);
		String schemaLang = XMLConstants.W3C_XML_SCHEMA_NS_URI;
		SchemaFactory factory = SchemaFactory.newInstance(schemaLang);
		
		Handler handler = new Handler();
		factory.setErrorHandler(handler);
		Schema schema = null;
		
		try {
			schema = factory.newSchema(schemaFile);
			// Returning null from resolveResource tells the validator to use its default
			// resolution for any imported or included resource.
			Resolver resourceResolver = new Resolver();
			Validator validator = schema.newValidator();
			validator.setResourceResolver(resourceResolver);
			validator.setErrorHandler(handler); // set new handler
			validator.validate(xmlStreamSource);
		} catch(SAXException e) {
			// errors are already recorded by the handler
		} catch(IOException io) {
			valid = false;
			if (isVerbose) {
	       		System.out.println("Invalid xml file or cant read: " + xmlFileName);
	       	    System.out.println("Can read xml? " + xmlFile.canRead());
	       	}
		}

		
		return valid;
	} 
	
	/**
	 * Every callback counts as a failure, including warning, so a warning alone makes validateXml
	 * return false. Each message is numbered with this handler's own count and followed by its
	 * line and column.
	 */
	protected static class Handler extends DefaultHandler { 
		int errorCount = 0;

		public void error(SAXParseException exception) throws SAXException {
			this.errorCount++;
			String msg = exception.getMessage();
			// Puts each "Invalid content" phrase on its own indented line so that long messages
			// read one problem per line.
			msg = msg.replaceAll("Invalid content", "\n   Invalid content");
			setValid(false);
			validatedError.append("\n" + this.errorCount + ") ERROR MESSAGE: " + msg);
			validatedError.append("\n   line_number: " + exception.getLineNumber() + " column: " + exception.getColumnNumber());
			if(isVerbose()) System.out.println(validatedError.toString()); 
		}
		
		public void fatalError(SAXParseException exception) throws SAXException {
			this.errorCount++;
			setValid(false);
			validatedError.append("\n" + this.errorCount + ") FATAL MESSAGE: " + exception.getMessage() + "\n  CAUSE: " + exception.getCause());
			validatedError.append("\n   line_number: " + exception.getLineNumber() + " column: " + exception.getColumnNumber());
			if(isVerbose()) System.out.println(validatedError.toString()); 
		}
		
		public void warning(SAXParseException exception) throws SAXException {
			this.errorCount++;
			setValid(false);
			validatedError.append("\n" + this.errorCount + ") WARNING MESSAGE: " + exception.getMessage() + "\n  CAUSE: " + exception.getCause());
			validatedError.append("\n   line_number: " + exception.getLineNumber() + " column: " + exception.getColumnNumber());
			if(isVerbose()) System.out.println(validatedError.toString()); 
		}
	}
	
	/**
	 * Supplies no custom resources; see the null returned below.
	 */
	protected static class Resolver implements LSResourceResolver {

		public LSInput resolveResource(String type, String namespaceURI, String publicId, String systemId, String baseURI) {
			return null;
		}

	}
	
}

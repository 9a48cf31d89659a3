package oracle.sysman.da.asr;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import oracle.sysman.da.common.DiagAssistMsgID;
import oracle.sysman.da.common.Logger;
import oracle.sysman.da.utils.Constants;
import oracle.sysman.da.utils.XmlUtils;
import oracle.xml.parser.v2.DOMParser;
import oracle.xml.parser.v2.XMLDocument;
import oracle.xml.parser.v2.XMLParseException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * <br/>
 * AsrCollectionMap retrieves error context and mapping 
 * information from asr.xml for 
 * querying based on targetCollectorType, errorCode, errorMessage.
 */
public class AsrCollectionMap
{
	/** Logger instance */
	private static final Logger LOGGER = Logger.getInstance(AsrCollectionMap.class);
	/**
	 * All state is static, so every instance shares one map file path and one set of query values.
	 */
	static private String errorCode;
	static private String errorMessage;
	static private String targetCollectorType;
	static private String diagCollectorType;
	static private String diagCollectorArgs;
	static private String asrErrorMapFile;
	
	public AsrCollectionMap() {
		/** init logger */
		Constants.setupLogger(LOGGER);
	}
	
	/**
	 * Sets the shared file path for all instances. Unlike the no-argument constructor, it does not
	 * set up the logger.
	 */
	public AsrCollectionMap(String fspec) {
		setAsrErrorMapFile(fspec);
	}

	public static void setErrorCode(String errorCode)
	{
		AsrCollectionMap.errorCode = errorCode;
	}

	public static String getErrorCode()
	{
		return errorCode;
	}

	public static void setErrorMessage(String errorMessage)
	{
		AsrCollectionMap.errorMessage = errorMessage;
	}

	public static String getErrorMessage()
	{
		return errorMessage;
	}

	public static void setTargetCollectorType(String targetCollectorType)
	{
		AsrCollectionMap.targetCollectorType = targetCollectorType;
	}

	public static String getTargetCollectorType()
	{
		return targetCollectorType;
	}

	public static void setDiagCollectorType(String diagCollectorType)
	{
		AsrCollectionMap.diagCollectorType = diagCollectorType;
	}

	public static String getDiagCollectorType()
	{
		return diagCollectorType;
	}

	public static void setDiagCollectorArgs(String diagCollectorArgs)
	{
		AsrCollectionMap.diagCollectorArgs = diagCollectorArgs;
	}

	public static String getDiagCollectorArgs()
	{
		return diagCollectorArgs;
	}
	
	public static void setAsrErrorMapFile(String filespec)
	{
		asrErrorMapFile = filespec;
	}
	
	public static String getAsrErrorMapFile()
	{
		return asrErrorMapFile;
	}
	
	/**
	* Open the configuration xml file and parse of the root node using an XML parser.
	* @param myFile
	*/
	public static Document getDomDocument(String myFile) {
		// Returns null when the file cannot be opened or parsed. The cause is logged, not thrown.
		XMLDocument xmldoc = null;
		DOMParser parser = null;

		try {

			parser = new DOMParser();
			// Makes URL objects from String or File and parses XML files via URL
			parser.parse(XmlUtils.createURL(myFile));
			// Get the Document thats parsed
			xmldoc = parser.getDocument();

		} catch (IOException e) {
			LOGGER.error(DiagAssistMsgID.ERROR, "ERROR: File not found: " + myFile);
			xmldoc = null;
		} catch (XMLParseException e) {
			LOGGER.error(DiagAssistMsgID.ERROR, "ERROR: Config.getDoc()XMLParseException on file: " + myFile);
			xmldoc = null;
		} catch (SAXException e) {
			LOGGER.error(DiagAssistMsgID.ERROR, "ERROR: Config.getDoc()SAXException on file: " + myFile);
			xmldoc = null;
		} finally {
			parser = null;
		}
		return xmldoc;

	}
	/**
	 * Debug method to retrieve elements from errorMap
	 * @param document
	 */
	public static void getElementsTest(Document document) {
		NodeList nodes = document.getElementsByTagName("*");
		String nodeName = "";
		String value = "";
		int nodeCount = nodes.getLength();
		for (int i = 0; i < nodeCount; i++) {
			Node node = nodes.item(i);
			value = "";
			nodeName = node.getNodeName();
		
			if (node.getFirstChild() != null) {			
				if (node.getFirstChild().getNodeValue() != null) {
					value = node.getFirstChild().getNodeValue().trim();
				}
			}
			if ("collect_asm_event".equals(nodeName)) {
				LOGGER.info(DiagAssistMsgID.INFO, " " + nodeName + " : " + value);
			}
		}
	}
	/**
	 * Return elements from errorMap
	 * targetCollectorType, 
		    errorCode,
		    errorMessage,
		    diagCollectorType
		    diagCollectorArgs
	 * @param document
	 * @return ArrayList<Hashtable<..>>
	 */
	public static ArrayList getElements(Document document) {
		// Walks every element in document order. An element whose first child text is blank, after
		// trim, and whose name is collect_asr_event starts a new record, and the one before it is
		// stored. Any element with non-blank text is put into the current record under its tag
		// name. Two collect_asr_event blocks of five children each give a list of two maps of five
		// keys each.
		NodeList nodes = document.getElementsByTagName("*");
		String nodeName = "";
		String value = "";
		
		ArrayList <Hashtable<String,String>> mapVector = new ArrayList();
		Hashtable<String,String> map  = null;
		int nodeCount = nodes.getLength();
		for (int i = 0; i < nodeCount; i++) {
			Node node = nodes.item(i);
			value = "";
			nodeName = node.getNodeName();					
			if (node.getFirstChild() != null) {			
				if (node.getFirstChild().getNodeValue() != null) {
					value = node.getFirstChild().getNodeValue().trim();
				}
			}
			// Other blank-text elements, such as the root, are passed over, so only leaf text
			// reaches a record. Text elements must follow a collect_asr_event, because they are
			// put into the record it opened.
			if ("".equals(value)) {
				if ("collect_asr_event".equals(nodeName)) {
					if (map != null){
							mapVector.add(map);
					}
					map = new  Hashtable<String,String>();
				}
			}
			else {
				// A repeated tag inside one record overwrites the earlier value.
				map.put(nodeName, value);
			}		
		}
		// The last record has no following collect_asr_event to store it, so it is added here.
		// With no collect_asr_event at all, the list holds a single null.
		mapVector.add(map);
		return mapVector;
	}
	
	/**
	 * Collects the attributes of a node, one name=value Hashtable per attribute.
	 * @param parent
	 * @return list of Hashtables
	 */
	public static ArrayList<Hashtable<String,String>> getNodeAttributes(Node parent) {
		// Gives one single-entry Hashtable per attribute, in NamedNodeMap order. For example, <x
		// a="1" b="2"/> gives [{a=1}, {b=2}]. The parent must be an Element, or the cast throws
		// ClassCastException.
		ArrayList<Hashtable<String,String>> attributeVector  = new ArrayList();
		Hashtable<String,String> attributeMap  = new  Hashtable<String,String>();

		Element parentEl = (Element)parent;
		NamedNodeMap attributes = parentEl.getAttributes();
		if (attributes != null) {
			// Now add the attributes that were found add the attr="value" to the vector
			for (int j = 0; j < attributes.getLength(); j++) {
				attributeMap  = new  Hashtable<String,String>();
				Node attribute = attributes.item(j);
				String name = attribute.getNodeName();
				String attrValue = attribute.getNodeValue();
				LOGGER.info(DiagAssistMsgID.INFO, " " + name + "=" + attrValue);
				attributeMap.put(name,attrValue);
				attributeVector.add(attributeMap);
			}
		}
		return attributeVector;	
	}
	/**
	 * As accessed from .get in vector it returns attr=value
	 * @param ht	map of keys and values
	 * @return "key1=attr1"
	 */
	public static String getLinkedMap(Map ht ){
		// Joins entries as key=value with one space between them, such as "a=1 b=2". The order is
		// whatever the map's key set yields. An empty map gives "". Each pair is also printed to
		// standard output.
		StringBuffer sb = new StringBuffer("");
		int in = 0;
	    Set set = ht.keySet();
	    Iterator i = set.iterator();
	    // Display elements
			while (i.hasNext()) {
		       Object key = i.next();
		       Object value = ht.get(key);
				System.out.println("KEY: " + key + "=" + value);
				if(in>0)
					sb.append(" " + key + "=" + value );
				else
					sb.append(key + "=" + value );
				in++;
	    }
		return sb.toString();
	}
/**
 * Will look within errorMapVector for first match of errorCode with an empty targetCollectorType. 
 * @param errorCode
 * @return Hashtable elements 
 * targetCollectorType, 
	    errorCode,
	    errorMessage,
	    diagCollectorType
	    diagCollectorArgs
 */

	public static Hashtable getMachingError(String errorCode) {

		// Matches only records whose targetCollectorType is the empty string.
		return getMachingError("", errorCode, "");
		
	}
/**
 * Will look within errorMapVector for first set of parameter matches of targetCollectorType, errorCode passed.
 * @param targetCollectorType
 * @param errorCode
 * @return Hashtable elements 
 * targetCollectorType, 
	    errorCode,
	    errorMessage,
	    diagCollectorType
	    diagCollectorArgs
 */
	public static Hashtable getMachingError(String targetCollectorType, String errorCode) {

		// Passes "" as errorCode2.
		return getMachingError(targetCollectorType, errorCode, "");
		
	}
	/**
	 * Will look within errorMapVector for first set of parameter matches of targetCollectorType, 
	 * errorCode passed and if errorCode null in a record will use errorCode2.
	 * @param targetCollectorType
	 * @param errorCode
	 * @param errorCode2 if valid and errorcode null then will suffice.
	 * @return Hashtable elements
	 * <br><b>targetCollectorType</b>, 
	 * <br>errorCode,
	 * <br>errorMessage,
	 * <br>diagCollectorType,
	 * <br>diagCollectorArgs
	*    
	<collect_asr_event>
		<targetCollectorType>crshealth</targetCollectorType>
		<errorCode>null</errorCode>
		<errorMessage>any errormessage</errorMessage>
		<diagCollectorType>exadata_model_crshealth</diagCollectorType>
		<diagCollectorArgs>-inc ${targetId} ${crsHome}</diagCollectorArgs>
	</collect_asr_event> 
	*/
	public static Hashtable getMachingError(String targetCollectorType, String errorCode, String errorCode2) {

		// Records are scanned in file order, and the first one that matches is returned at once.
		Hashtable map = new Hashtable();
		String currentTargetCollectorType = "";
		String currentErrorCode = "";
		String currentErrorCode2 = "";

		// The map file path must be set first, through setAsrErrorMapFile or the one-argument
		// constructor, since new File(null) throws NullPointerException. An unreadable file gives
		// an empty Hashtable instead of parsing.
		if (!new File(getAsrErrorMapFile()).canRead()  ) {
			log("ERROR: No asr.xml file found in: " + getAsrErrorMapFile());
			return map;
		}
		Document doc = getDomDocument(getAsrErrorMapFile());
		ArrayList errorMapVector = getElements(doc);  
		for (int i = 0; i < errorMapVector.size(); i++) {
			map = (Hashtable) errorMapVector.get(i);
			currentTargetCollectorType = (String) map.get("targetCollectorType");
			if (currentTargetCollectorType.equals(targetCollectorType)) {
				currentErrorCode = (String) map.get("errorCode");
				currentErrorCode2 = (String) map.get("errorMessage");
			    if (currentErrorCode.equals(errorCode) && ("null".equals(currentErrorCode2))) {
					log("# Found "
							+ " targetCollectorType: " + targetCollectorType
							+ ", errorCode: " + map.get("errorCode")
							+ ", errorMessage: " + map.get("errorMessage")
							+ ", diagCollectorType: "	+ map.get("diagCollectorType")
							+ ", diagCollectorArgs: "	+ map.get("diagCollectorArgs")						
							);
					return map;
				}
			    else
			    if (currentErrorCode.equals(errorCode) && !"null".equals(currentErrorCode2) 
			    		&& currentErrorCode2.equals(errorCode2)) {
					log("# Found "
							+ " targetCollectorType: " + targetCollectorType
							+ ", errorCode: " + map.get("errorCode")
							+ ", errorMessage: " + map.get("errorMessage")
							+ ", diagCollectorType: "	+ map.get("diagCollectorType")
							+ ", diagCollectorArgs: "	+ map.get("diagCollectorArgs")						
							);
					return map;
				}
			    
			}
			else {
				// A record for a different targetCollectorType leaves an empty map in place of its
				// own values.
				map = new Hashtable();
			}
		}
		return new Hashtable();
	}
	/** This function is used internally by this class to report any status'.
	 * @param str
	 */
	public static void log(String str){
			// Messages are dropped unless debug is enabled and logging has been configured.
			if ((LOGGER.isDebugEnabled()) && (Logger.isLoggingConfigured())){
				LOGGER.debug(str);
			}		
		 
	}
}

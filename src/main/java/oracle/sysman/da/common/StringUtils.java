package oracle.sysman.da.common;

import HTTPClient.Codecs;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import oracle.sysman.da.security.Base64Encoder;
import oracle.sysman.da.security.UUEncoder;
import oracle.sysman.da.utils.Constants;
import oracle.sysman.da.utils.OsUtils;
import oracle.sysman.da.utils.PropertiesManager;

public class StringUtils extends Constants{
  /**
   * Output from this class is logged under the oracle.sysman.da.utils.PropertiesManager category.
   */
  private static final Logger logger = 
    Logger.getInstance(PropertiesManager.class);

  public StringUtils() {
    // Setup logger for this class instance.
    setupLogger( logger ); 
  }
	
  /**
   * Truncates or right-pads with '0': ("12",5) gives "12000" and ("123456",3) gives "123". A null
   * sValue throws.
   */
  public static String getFixedLengthStr(String sValue,int intFixedLength) {
    String sFixedLengthStr = sValue;
    StringBuffer value = new StringBuffer();
    
    if (sValue.length() > intFixedLength) {
      sFixedLengthStr = sValue.substring(0, intFixedLength);
    } else if (sValue.length() < intFixedLength) {
      value.append(sValue);
      while (value.length() < intFixedLength) {
        value.append("0");
      }
      sFixedLengthStr = value.toString();
    }
    
    return sFixedLengthStr;
  }
  
  public static String getArgsMatch(String Args,String pattern){
	  String[] argList = OsUtils.SplitData(Args,"\\s");
  	  return getArgsMatch(argList,pattern);
  }
  
  /**
   * Returns the first argument that starts with pattern, with every regex match of pattern
   * removed. For example, "-user=bob" with "-user=" gives "bob". Returns "" when nothing matches.
   * startsWith is literal, but replaceAll treats pattern as a regex.
   */
  public static String getArgsMatch(String[] argList,String pattern){
	   for(int i=0;i<argList.length;i++){
    	if(argList[i].startsWith(pattern)){
    		return argList[i].replaceAll(pattern, "");
    	}
       }
       return "";
  }
  
  /**
   * Two hex digits make one byte: "0aff" gives {0x0a, (byte)0xff}. An odd length throws on
   * charAt(i+1).
   */
  public static byte[] hexStringToByteArray(String s) {
	    int len = s.length();
	    byte[] data = new byte[len / 2];
	    for (int i = 0; i < len; i += 2) {
	        data[i / 2] = (byte) ((Character.digit(s.charAt(i), 16) << 4)
	                             + Character.digit(s.charAt(i+1), 16));
	    }
	    return data;
  }
  
  /**
   * The whole input must match. A blank input or regex gives false.
   */
  public static boolean regexMatch(String szInput,String szRegex){
	  boolean bFlag = false;
	  if(!isEmpty(szInput)&&!isEmpty(szRegex)){
		   Pattern regex = Pattern.compile( szRegex );
		   Matcher regexMatcher = regex.matcher( szInput );
		   if(regexMatcher.matches()){
			   bFlag = true;
		   }
	   }
	   return bFlag;
  }
  
  /**
   * Valid only if ReservedExpression removes nothing, the length is within [min,max] inclusive,
   * and the text is not "null" in any case. For example, ("abc","[;&]",1,5) is true and "a;b" is
   * false.
   */
  public static boolean validateString(String InputString,String ReservedExpression,int minStringLength,int maxStringLength) {
    boolean validFlag = false;
    String resultString = InputString.replaceAll(ReservedExpression,"");
    if (resultString.equals(InputString)
        && InputString.length() <= maxStringLength
        && InputString.length() >= minStringLength) {
      validFlag = true;
    }
    if("null".equals(resultString.toLowerCase())){
    	validFlag = false;
    }
    return validFlag;
  }
  
  /**
   * An empty Pat splits on any of - / % $ or space. Every piece is rejoined with a leading space:
   * ("a b c"," ",1,"X") gives " a X c". An out-of-range argNum replaces nothing.
   */
  public static String replaceArgNumber(String Args,String Pat,int argNum,String repl){
	   String newStr = "";
	   String pattern = "";
	   
	   // Test whether to split or not.
	   if(Pat.equals("")){
		   pattern = "[-/%$ ]";
	   }else{
		   pattern = Pat;
	   }
	   
	   // Get the String Array formated. 
	   String[] argList = Args.split(pattern);
	   
	   for (int i=0;i<argList.length;i++){
		  if(i == argNum){
    		 newStr = newStr + " " + repl;
    	  }else{
    		 newStr = newStr + " " +argList[i];
    	  }
	   }
	   
	   return newStr;
  } 
  
  /**
   * Returns "" if encoding fails. Surrounding whitespace in the uuencoded text is trimmed.
   */
  public static String StrUUencoderJDK15(String origin,String encoding){
	  String uuencodedStr = "";
	  byte[] byteStrC = null;
	  char[] chStrEncoded = null;
	  try{
		  if(encoding==""){
			  byteStrC = origin.getBytes();
		  }else{
			  byteStrC = origin.getBytes(encoding);
		  }
	   	  chStrEncoded = Codecs.uuencode(byteStrC);
	   }catch (UnsupportedEncodingException e){ 
		  logger.debug("UnsupportedEncodingException During UUEncoding String:"+e);
	   }catch (IOException e2){
		  logger.debug("IOException During UUEncoding String:"+e2);
	   }
	   
	   if(chStrEncoded != null){
		   uuencodedStr = new String(chStrEncoded).trim();
	   }
	   return uuencodedStr;
  }
  

  public static String StrUUencoder(String origin,String encoding){
	  UUEncoder cc = new UUEncoder();
	  // Uses the platform default charset.
	  byte[] bb2 = origin.getBytes();
	  return cc.encode(bb2);
  }

  /**
   * Returns null if encoding fails.
   */
  public static char[] ChrUUencoder(String origin,String encoding){
	  char[] chStrEncoded = null;
	  byte[] byteStrC = null;
	  try{
		  if(encoding==""){
			  byteStrC = origin.getBytes();
		  }else{
			  byteStrC = origin.getBytes(encoding);
		  }
	   	  chStrEncoded = Codecs.uuencode(byteStrC);
	   }catch (UnsupportedEncodingException e){ 
		  logger.debug("UnsupportedEncodingException During UUEncoding String:"+e);
	   }catch (IOException e2){
		  logger.debug("IOException During UUEncoding String:"+e2);
	   }
	   
	   return chStrEncoded;
  }

  // Function: getLineFromString
  // Split the input String into lines and return a single line based on the given index of that line. 
  public static String getLineFromString(String inputStr, int lineNum){
	  String[] lines = new String[] { inputStr };
	  boolean usesLF = false;
	  String line = "";
	  // LF takes precedence. With CRLF input, each line keeps a trailing '\r'. Input without LF or
	  // CR is its own line 0.
	  if(inputStr.indexOf("\n") >= 0){
		  usesLF = true;
		  lines = inputStr.split("[\n]");
	  }
	  if(!usesLF && inputStr.indexOf("\r")>= 0){
		  lines = inputStr.split("[\r]");
	  }
	  
	  for(int i=0;i<lines.length;i++){
		  if(i == lineNum){
			  line = lines[i];
			  break;
		  }
	  }
	  
	  return line;
  }
  
  // Function: getCertainLinesFromString
  // Split the input String into lines and return array of String with maximum lines based on the given min and max index. 
  public static String[] getCertainLinesFromString(String inputStr,int fromLine){
	  return getCertainLinesFromString(inputStr,fromLine,0,0);
  }

  public static String[] getCertainLinesFromString(String inputStr,int fromLine,int toLine,int maxCount){
	  String[] lines = new String[0];
	  int lineCount = 0;
	  
	  if(fromLine == 0){
		  fromLine = 1;
	  }
	  
	  if(toLine ==0){
		  toLine = 100000;
	  }
	  if(maxCount==0){
		  maxCount = 100000;
	  }
	  // temporary list to save strings of proper line
	  String[] lineList = new String[0];

	  lines = getLinesFromString(inputStr);
	  
	  // Get the total lines of the output string. 
	  for(int i=fromLine-1;i<lines.length && i <= toLine;i++){
		  if(lineCount < maxCount)
			  lineCount++;
	  }
	  // Create a String array with exact lineCount number and enumerate it.
	  lineList = new String[lineCount];
	  int iIndex = 0;
	  for(int i=fromLine-1;i<lines.length && i <= toLine;i++){
		  if(iIndex < maxCount){
			  lineList[iIndex] = lines[i];
			  iIndex++;
		  }
	  }
	  return lineList;
  }
  
  /**
   * Input with no LF or CR gives itself as the one line, or no line when it is empty. split drops
   * trailing empty lines.
   */
  public static String[] getLinesFromString(String inputStr){
	  String[] lines = inputStr.length() > 0 ? new String[] { inputStr } : new String[0];
	  //Initiate.
	  boolean usesLF = false;
	  // Get the total lines of the output string.  
	  if(inputStr.indexOf("\n") >= 0){
		  usesLF = true;
		  lines = inputStr.split("[\n]");
	  }
	  if(!usesLF && inputStr.indexOf("\r")>=0){
		  lines = inputStr.split("[\r]");
	  }
	  return lines;
  }
  
  // Function: getNonEmptyLinesFromString
  // Split the input String into lines and remove the none meanning blank lines into new String array.
  public static String[] getNonEmptyLinesFromString(String inputStr){
	  String[] lines = new String[0];
	  String[] lineList = new String[0];

	  lines = getLinesFromString(inputStr);
	  int linecount = 0;
	  List linearray = new ArrayList();
	  // Get the total lines of the output string. 
	  for(int i=0;i<lines.length;i++){
		  if(notEmpty(lines[i])){
			  linecount++;
			  linearray.add(lines[i]);
		  }
	  }
	  lineList = new String[linecount];
	  // Create a String array with enough lines
	  for(int i=0;i<linearray.size();i++){
		  lineList[i] = (String)linearray.get(i);
	  }
	  return lineList;
  }

  public static boolean notEmpty(String inputStr){
	  if(inputStr==null || inputStr.trim().length()<=0){
		  return false;
	  }else{
		  return true;	  
	  }
  }
  
  /**
   * null, or any exception thrown by toString, gives "".
   */
  public static String nullDereference(Object obj){
	  String output = "";
	  try{
		  if(obj==null){
			  output="";
		  }else{
			  output = obj.toString();
		  }
	  }catch(ArrayIndexOutOfBoundsException e){
	  }catch(Exception e2){
	  }
	  return output;
  }
  
  public static boolean isEmpty(String Str){
	  return !notEmpty(Str);
  }
  
  public static String rtrim(String s){
	  // The class also contains '|', so trailing pipes are stripped too: "ab |\n" gives "ab".
	  return s.replaceFirst("[\\n\\r|\\s]*$", "");
  }
  
  public static String ltrim(String source) {
      int len = source.length();
      int st = 0;
      // Every character at or below ' ' counts as space, including tabs, LF and CR.
      while ((st < len) && (source.charAt(st) <= ' ' || source.charAt(st) == '\n' || source.charAt(st) == '\r')) {
          st++;
      }
      return st > 0 ? source.substring(st) : source;
  }
  
  /**
   * Returns the last component of the absolute path only for a readable directory, e.g.
   * "/opt/app/logs" gives "logs". Otherwise returns "". The separator is chosen by isWindows.
   */
  public static String getLastDirFromPath(String sPath){
	   String sLastDir ="";
	   String sSeperator = "/";
	   String sWinSeperator = "\\\\";
	   // By default, it is unix.
	   String sSep = sSeperator;
	   // Decide which should be used whether unix or windows.
	   if (isWindows){
		   sSep = sWinSeperator;
	   }
	   File file = new File( sPath );
	   if(file.canRead()&&file.isDirectory()){
		   // Replaces the path separators with " "
		   String FullPathName = file.getAbsolutePath().replaceAll(sSep," ");
		   sLastDir = FullPathName.split(" ")[(FullPathName.split(" ")).length-1].trim();
	   }
	   
	   return sLastDir;
  }
  /**
   * Convert to Base64(Radix64)
   * 
   */
  public String uuencodeBase64(String strInput) {
	    String strResult = "";
	    Base64Encoder uuencoder = new Base64Encoder();
	    // Uses the platform default charset.
	    strResult = uuencoder.encode(strInput.getBytes());
	    return strResult;
  }
 
}

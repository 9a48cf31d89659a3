/*
 * Converts report files written in a wiki-like markup into XML fragments (rdaToXml) or plain text
 * (rdaWikiFileToText). Each file is read line by line and handled by its prefix. Banner comments
 * fill header_list, "---+" headings open tables named through fixTableName, "|" lines become rows
 * through getFields, and "<verbatim" blocks go through getVerbatim. The static fields are shared
 * state: file_info is replaced at every heading and read by the verbatim builders, current_header
 * is rebuilt at each Module banner, and header_list only grows here. getRdaXml selects files in a
 * directory, wraps each result in a rowset element and can write it out.
 */
package oracle.sysman.da.utils;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class RdaToXml {
	
	/**
	 * Filled from banner lines with rda_version, rda_source_file and each key=value token of a
	 * Module line; the shown code only adds to it, so keys from earlier files stay until
	 * overwritten.
	 */
	public static Hashtable  header_list = new Hashtable();   //  Global updated version & filename header info
	/**
	 * A new table is created by every fixTableName or fixTextTableName call. It holds raw_line
	 * and, for file-type headings, verbatim_type, verbatim_subtype, file_name and file_info, which
	 * getVerbatim and getTextVerbatim read back.
	 */
	public static Hashtable  file_info   = new Hashtable();   //  Global file verbatim specific info
	/**
	 * Header text built at each Module banner; rdaToXml emits it once, and getVerbatim writes it
	 * again at the start of every verbatim block.
	 */
	public static String     current_header;
	
	public static final String ROWSET = "rowset";
	public static final String ROW    = "row";
	
	// A variety of global flags;
	public static boolean debugFlag  = false;
	/**
	 * Method name shown in the Debug prefix; getRegexFiles sets it.
	 */
	public static String  method     = "main";
	public static long start;
	/**
	 * Reset to zero and then incremented once per matched file by getRdaXml.
	 */
	public static int  processed_count;
	
	/* ==============================================================================	
	        Name: Debug
	 Description: debug flag turns on or off debugging for this class
	===============================================================================*/
	public static String Debug (String s) 
	{
	  // Prints only while debugFlag is set, prefixed with the class name and the current value of
	  // method; the empty return value lets a call sit inside string expressions.
	  String brief=method;
	  brief = "RdaToXml."+method;

	  if (debugFlag) { System.out.println ("DEBUG[" + brief + "]> " + s); }
	  return "";
	}
	
	public static String Debug (String s, int i) 
	{
	  String brief="";
	  brief = "";

	  // Same as the one-argument form, but with an empty name and the number i in the prefix.
	  if (debugFlag) { System.out.println ("DEBUG["+brief+"][" + i + "]> " + s); }
	  return "";
	}
	
	// Testing - not needed normally
	public static void mainXX(String[] args) {
		
		// Three alternatives: group 1 takes a table's summary attribute, group 2 a th cell's
		// content and group 3 a td cell's content. Each find matches one alternative, so only one
		// group is non-null per match.
		String regex2 = "\\<table border='1' summary=([^\\<>]++)\\>|\\<th.*?>(.*?)\\</th>|\\<td.*?>(.*?)\\</td>";
		
		
		MappedByteBuffer buffer = null;
		Pattern pattern = Pattern.compile(regex2);
		
		File f = new File("D:\\tmp\\RDA_RDA_samplehost\\RDA_CFG_oh_inv.htm");
		
		try {
			
			buffer = new FileInputStream(f).getChannel().map(FileChannel.MapMode.READ_ONLY, 0, f.length());
		} catch (IOException e) {
			System.out.println("FileNot Found. ");
		}
		
		Matcher matcher = pattern.matcher(Charset.forName("UTF-8").decode(buffer));
		int i = 0;
		
        List headerNameList = new ArrayList();
        int col_no=0;
        int col_count;
        int tableNo=0;
        int th_count=0;
        int td_count=0;
        
		while (matcher.find()) {
			
			i++;
			if (td_count==th_count) {
				td_count=0;
			}
			  // For regex2 the group count is 3, so col_count is 3 whatever the real column count
			  // of the table is.
			  col_count=matcher.groupCount();
			  if(i==1){
				  System.out.println("");
			  }
			 for (int k = 1; k<=matcher.groupCount(); k++) {
				 
				 String fieldValue = matcher.group(k);
			 
				 if (k == 1 && fieldValue!=null) {
					 // k = 1 => table name
					tableNo=tableNo+1;  
				 System.out.println("\n\n ### TABLE ###: " +tableNo+": "+ fieldValue);
				 // Setting k to col_count ends the group loop once a table match has been handled,
				 // and the counters and header names are reset for the new table.
				 k = col_count;
				 td_count=0;
				 th_count=0;
				 headerNameList = new ArrayList();
				}
				else if (k==2) {
					 th_count=th_count+1;
					 if (fieldValue!=null) {
					    headerNameList.add(fixChars(fieldValue));
					 }
				    if (th_count==col_count) {
					for (i = 1; i < col_count+1; i++) {
							System.out.println(" ## fieldName = "+headerNameList.get(i-1));
					}
					System.out.println("");
				 }	 
				
				}
				else {
				  if (fieldValue!=null){	
				  td_count=td_count+1;
				  col_no=col_no+1;
				  if (headerNameList.get(col_no-1) != null) {
					  String fieldName = (String) headerNameList.get(col_no-1);
					  System.out.println(" <"+fieldName+">"+fieldValue+"</"+fieldName+">");
				  }
				  if (col_no==col_count) {
					  col_no=0;
				  }
				 }
				}
			 }
			 if  (i==col_count){
				 i=0;
				 col_no=0;
			 } 
						 
			
		}
	}

	/**
	 * File.list returns null when aDirName is not a readable directory. Otherwise each name is
	 * kept if the whole name matches regex, ignoring case; the pattern is compiled again for each
	 * name.
	 */
	private static String[] getRegexFiles(String aDirName, final String regex) {
		  method = "getRegexFiles";
		  File searchDir = new File(aDirName);
		  return searchDir.list(new FilenameFilter() {
		    public boolean accept(File dir, String fileName) {
		      if (Pattern.compile(regex, Pattern.CASE_INSENSITIVE).matcher(fileName).matches()) {
		        return true;
		      }
		      return false;
		    }
		  });
		}
	
	  /**
	   * Drops encoded parentheses and turns spaces and "#" into "_", e.g. "Free &#x28;MB&#x29;"
	   * gives "Free_MB".
	   */
	  public static String fixChars(String field) {
		  String modified = "";
		  modified = field.replaceAll("&#x28;","");
		  modified = modified.replaceAll("&#x29;","");
		  modified = modified.replaceAll(" ","_");
		  modified = modified.replaceAll("#","_");
		  return modified;
	  }

	  /**
	   * RandomAccessFile.readLine maps each byte to one char, so multi-byte text is not decoded.
	   * Lines are rejoined with the platform separator, and a missing file gives an empty string
	   * after the error message.
	   */
	  public static String readFile(String a_filename) {
		    RandomAccessFile randomAccessFile = null;
		    StringBuffer contents = new StringBuffer("");
		    String line = null;
		    String newline = System.getProperty("line.separator");
		    
		    try {
		      randomAccessFile = new RandomAccessFile(a_filename,"r");
		      while ((line=randomAccessFile.readLine()) != null) {
		    	  contents.append(line + newline);
		      }
		    } catch (FileNotFoundException e) {
		      System.err.println("File: " + a_filename + " not found.");
		    } catch (IOException e) {
		      System.err.println(e.toString());
		    }
		  return contents.toString();
		  }	  
	  
	  /**
	   * Prints the trimmed entries comma-separated on one line, with NA for blank entries.
	   */
	  public static void showArray(String msg, String[] arr) {
			String arrTemp = "";
			for (int i = 0; i < arr.length; i++) {
				arrTemp = arr[i].trim();
				if ("".equals(arrTemp) || arrTemp == null ) {arrTemp = "NA";}
				if (i < arr.length - 1) {
					   System.out.print(""+arrTemp + ",");
				} else {
					   System.out.print(""+arrTemp);
				}
			}  
			System.out.println("");
		}
	  
	  	  
	  /**
	   * Builds one row element, pairing values with names by position; only the shorter of the two
	   * arrays is walked, so extra values or names are dropped. Example: names ["Name","Size"] and
	   * values [" a ","b&c"] give "\n  <row>\n    <Name>a</Name>\n    <Size>b&amp;c</Size>\n
	   * </row>". The last field gets no trailing newline, and an empty value becomes NA.
	   */
	  public static String getFields(String[] fieldName, String[] fieldValue) {
		  StringBuffer sb = new StringBuffer(""); 
		  int max = fieldName.length;
		  int col_count=1;
		  for (int i = 0; i < fieldValue.length && i < fieldName.length; i++) {
			 if (col_count==1) {
				 sb.append("\n  <"+ROW+">\n");
			 }
			  
			 String value = fixDataValue(fieldValue[i]);
			 //returns the new string which has all spaces replaced by underscore
			 String name = fixFieldName(fieldName[col_count-1]);
			
			 if ("".equals(value) || value == null ) {
				   sb.append("    <"+ name + ">NA</" + name + ">");
			 } else {
					if (i < fieldValue.length-1) {
						sb.append("    <"+ name + ">" + value + "</" + name + ">\n");
					}
					else {
						sb.append("    <"+ name + ">" + value + "</" + name + ">");
					}
			 }
			 
		 // Because the loop stops at fieldName.length, col_count always equals i+1, and this wrap
		 // only fires on the final field.
		 if (col_count==max) {
			col_count=0;
		 }
		 col_count=col_count+1;
		} 	
		sb.append("\n  </"+ROW+">");
		return sb.toString();
	  }

	  /**
	   * First pass finds the longest cleaned field name. Every name is then padded to that width
	   * plus one, so the values line up. Example: names "Name" and "Total Size" give a width of
	   * 10, and "Name" is padded to 11 characters before ": value".
	   */
	  public static String getTextFields(String[] fieldNames, String[] fieldValues) {
		  StringBuffer sb = new StringBuffer(""); 
		  int max = fieldNames.length;
		  int col_count=1;
		  int fieldWidth=0;// Use max field size to set the widths of the other fields to get all field values to line up nicely (brute force method)
		  
		  for (int j = 0; j < fieldNames.length; j++) {
  		
			  String name = fixFieldName(fieldNames[col_count-1]);
			  if (name.length()>fieldWidth) {
				  fieldWidth=name.length();
			  }
			  
			 col_count=col_count+1;
		 
		  }
		  col_count=1;
		  
		for (int i = 0; i < fieldValues.length && i < fieldNames.length; i++) {

			if (col_count == 1) {
				sb.append("\n");
			}

			String value = fieldValues[i].trim();
			// returns the new string which has all spaces replaced by
			// underscore
			String name = getPaddedField(fixFieldName(fieldNames[col_count - 1]), fieldWidth+1);

			// Empty values print as NA; both branches below write the same text.
			if ("".equals(value) || value == null) {
				sb.append("\n    " + name + ": NA");
			} else {
				if (i < fieldValues.length - 1) {
					sb.append("\n    " + name + ": " + value + "" );
				} else {
					sb.append("\n    " + name + ": " + value + "" );
				}
			}

			if (col_count == max) {
				col_count = 0;
			}
			col_count = col_count + 1;
		}
		  
		  return sb.toString();
	  }
	  
	  /**
	   * addSpaces must be between zero and the length of the blank literal, or substring throws
	   * StringIndexOutOfBoundsException.
	   */
	  public static String getPaddedField(String fieldName, int fieldWidth) {
		  String spaces = "                                                         ";
		  int addSpaces = fieldWidth-fieldName.length();
		  return fieldName + spaces.substring(0, addSpaces);
	  }
	  
	  
	  
	  /**
	   * Text output needs no markup escaping, so only &nbsp; is replaced.
	   */
	  public static String fixTextDataValue(String raw) {
		  String fieldValue = "";
		  // The value is trimmed before &nbsp; is replaced, so an &nbsp; at either end survives as
		  // a space.
		  raw = raw.trim();
		  fieldValue = raw.replaceAll("&nbsp;", " ");
		  return fieldValue;
	  }
	  
	  /**
	   * &nbsp; becomes a space before the markup characters are escaped.
	   */
	  public static String fixDataValue(String raw) {
		  String fieldValue = "";
		  raw = raw.trim();
		  fieldValue = raw.replaceAll("&nbsp;", " ");
		  // The &nbsp; step must run first, or its ampersand would become "&amp;nbsp;". The "&"
		  // step must run before the others so the entities they add are not escaped again.
		  // Example: "a<b & c" becomes "a&lt;b &amp; c".
		  fieldValue = fieldValue.replaceAll("&", "&amp;");
		  fieldValue = fieldValue.replaceAll("<", "&lt;");
		  fieldValue = fieldValue.replaceAll(">", "&gt;");
		  fieldValue = fieldValue.replaceAll("\"", "&quot;");
		  fieldValue = fieldValue.replaceAll("\'", "&apos;");
		  return fieldValue;
	  }	  
	  
	  /**
	   * Turns header text into an element name. Example: "% Used (MB)" becomes "%_Used_(MB)", then
	   * "%_Used_MB", then "Percent_Used_MB". Only one leading underscore is removed.
	   */
	  public static String fixFieldName(String raw) {
		String fieldName  = "";
		fieldName = raw.replaceAll("\\*","");
		fieldName = fieldName.replaceAll(" ", "_");
		fieldName = fieldName.replaceAll("\\(", "");
		fieldName = fieldName.replaceAll("\\)", "");
		fieldName = fieldName.replaceAll("-", "_");
		fieldName = fieldName.replaceAll("=", "_");
		fieldName = fieldName.replaceAll("\\$", "");
		fieldName = fieldName.replaceAll("\\?", "");
		fieldName = fieldName.replaceAll("/", "_");
		fieldName = fieldName.replaceAll("%", "Percent");
		fieldName = fieldName.replaceAll("#", "Number");
		if (fieldName.startsWith("_")) {
			fieldName = fieldName.substring(1);
		}
	
		return fieldName;
		}
	  	  
	  /**
	   * Text-output variant that keeps spaces, parentheses and dashes and only drops "*" and names
	   * "%" and "#".
	   */
	  public static String fixTextFieldName(String raw) {
			String fieldName  = "";
			fieldName = raw.replaceAll("\\*","");
			fieldName = fieldName.replaceAll("%", "Percent");
			fieldName = fieldName.replaceAll("#", "Number");
			if (fieldName.startsWith("_")) {
				fieldName = fieldName.substring(1);
			}
			return fieldName;
		}
	  
	  // Text version of the table name: the name keeps its spaces and special characters
	  public static String fixTextTableName(String raw){
		    // Same classification as fixTableName, but the name keeps its spaces and symbols, and
		    // an empty result falls back to "Module Report" with a space.
		    file_info = new Hashtable();
		    Debug("\n    Started: "+ raw);
		    file_info.put("raw_line", raw);
		    
		    raw = raw.replaceAll("---+ ", "");
		    raw = raw.trim();
		    raw = raw.replaceAll("---+!! ", "");
		    raw = raw.trim();

		    // The output ends up really inconsistent for verbatim output, captures a variety of things but are sometimes different based on extract
		    // So, will override later anyway

		    // if this is clearly file verbatim output from various sources - set the type and reset the table name
		    if (raw.startsWith("List of ") || raw.startsWith("Display of ") ||raw.startsWith("Content Taken ") || raw.startsWith("Contents of ") || raw.startsWith("Last ") || raw.endsWith(" File")) {
		      file_info.put("verbatim_type", "file");
		      if (raw.indexOf("List of Files in") == 0) {
		        file_info.put("verbatim_subtype", "file_list");
		        raw = raw.replaceAll("List of Files in ","");
		      }
		      if (raw.indexOf("Display of") == 0) {
		        file_info.put("verbatim_subtype", "file_display");
		        raw = raw.replaceAll("Display of ","");
		      }
		      if (raw.indexOf("Content Taken from File") == 0) {
		        file_info.put("verbatim_subtype", "file_source");
		        raw = raw.replaceAll("Content Taken from File ","File_Source");
		      }
		      if (raw.indexOf("Contents of") == 0) {
		        file_info.put("verbatim_subtype", "file_contents");
		        raw = raw.replaceAll("Contents of ","");
		      }
		      if (raw.indexOf("Last 1000 Lines of") == 0) {
		        file_info.put("verbatim_subtype", "file_last_1000");
		        raw = raw.replaceAll("Last 1000 Lines of ","");
		      }
		      if (raw.endsWith(" File")) {
		        file_info.put("verbatim_subtype", "file_generic");
		        raw = raw.replaceAll(" File","");
		      }
		      
		      String verbatim_file_name = raw.replaceAll(" File","");
		      
			  file_info.put("file_name",verbatim_file_name);
		      
		      // The parenthesis must be at index 2 or later. Its content becomes file_info, and
		      // the name is cut one character before it, which assumes a space sits there.
		      if (verbatim_file_name.indexOf("(")>1) {
		        String vtype = verbatim_file_name.substring(verbatim_file_name.indexOf("(") + 1);
		        vtype = vtype.replaceAll("\\)","");
		        file_info.put("file_info", vtype);
		        String fname = verbatim_file_name.substring(0 , verbatim_file_name.indexOf("(")-1);
			    file_info.put("file_name",fname);	        
		      }
		    
		      
		      // file output always uses the generic table name
			  String dfield ="file";
		      raw = dfield;
		    }
		    
		    if (raw != null && !"".equals(raw)) {
		      Debug( "###### TABLE: " + raw );
		    } else {
		      raw = header_list.get("Module") + " " + header_list.get("Report");
		      Debug( "###### TABLE FIXED: " +  raw);
		    }
		    return raw;
		  }	  	  
	  
  public static String fixTableName(String raw) {
	    // Works on a heading line. A file-type heading is collapsed to the name "file", and its
	    // details go into file_info. Any other heading is turned into an element name by replacing
	    // spaces, slashes, backslashes, "=", "%" and parentheses with "_", and dropping "-" and
	    // "$". Example: "---+ Disk Usage (MB)" gives "Disk_Usage__MB_".
	    file_info = new Hashtable();
	    Debug("\n    Started: "+ raw);
	    file_info.put("raw_line", raw);
	    
	    String verbatim_file_name = "";
	    // The "+" is escaped so the literal heading markers "---+ " and "---+!! " are removed.
	    raw = raw.replaceAll("---\\+ ", "");
	    raw = raw.trim();
	    raw = raw.replaceAll("---\\+!! ", "");
	    raw = raw.trim();

	    // The output ends up really inconsistent for verbatim output, captures a variety of things but are sometimes different based on extract
	    // So, will override later anyway

	    // if this is clearly file verbatim output from various sources - set the type and reset the table name
	    if (raw.startsWith("List of ") || raw.startsWith("Display of ") ||raw.startsWith("Content Taken ") || raw.startsWith("Contents of ") || raw.startsWith("Last ") || raw.endsWith(" File")) {
	      file_info.put("verbatim_type", "file");
	      if (raw.indexOf("List of Files in") == 0) {
	        file_info.put("verbatim_subtype", "file_list");
	        raw = raw.replaceAll("List of Files in ","");
	      }
	      if (raw.indexOf("Display of") == 0) {
	        file_info.put("verbatim_subtype", "file_display");
	        raw = raw.replaceAll("Display of ","");
	      }
	      if (raw.indexOf("Content Taken from File") == 0) {
	        file_info.put("verbatim_subtype", "file_source");
	        raw = raw.replaceAll("Content Taken from File ","File_Source");
	      }
	      if (raw.indexOf("Contents of") == 0) {
	        file_info.put("verbatim_subtype", "file_contents");
	        raw = raw.replaceAll("Contents of ","");
	      }
	      if (raw.indexOf("Last 1000 Lines of") == 0) {
	        file_info.put("verbatim_subtype", "file_last_1000");
	        raw = raw.replaceAll("Last 1000 Lines of ","");
	      }
	      if (raw.endsWith(" File")) {
	        file_info.put("verbatim_subtype", "file_generic");
	        raw = raw.replaceAll(" File","");
	      }
	      
	      verbatim_file_name = raw.replaceAll(" File","");
	     
		  file_info.put("file_name",verbatim_file_name);
	      
	      if (verbatim_file_name.indexOf("(")>1) {
	        String vtype = verbatim_file_name.substring(verbatim_file_name.indexOf("(") + 1);
	        vtype = vtype.replaceAll("\\)","");
	        file_info.put("file_info", vtype);
	        String fname = verbatim_file_name.substring(0 , verbatim_file_name.indexOf("(")-1);
		    file_info.put("file_name",fname);	        
	      }
	    
	      
	      // file output always uses the generic table name
		  String dfield ="file";
	      raw = dfield;
	    }
	    raw = raw.replaceAll(" ", "_");
	    raw = raw.replaceAll("-", "");
	    raw = raw.replaceAll("\\/", "_");
	    raw = raw.replaceAll("\\\\", "_");
	    raw = raw.replaceAll("=", "_");
	    raw = raw.replaceAll("%", "_");
	    raw = raw.replaceAll("\\(", "_");
	    raw = raw.replaceAll("\\)", "_");
	    raw = raw.replaceAll("\\$", "");	  
		
	    if (raw != null && !"".equals(raw)) {
	      Debug( "###### TABLE: " + raw );
	    } else {
	      // An empty name falls back to the header values joined by "_"; a missing key
	      // concatenates as "null".
	      raw = header_list.get("Module") + "_" + header_list.get("Report");
	      Debug( "###### TABLE FIXED: " +  raw);
	    }
	    return raw;
	  }
  /*****************************
   
   Get the text output
  *****************************/
  public static String getTextVerbatim(String name, String[] fieldName, StringBuffer sb) {
	  // Text form of getVerbatim. It writes source details for file-type headings or an
	  // end-of-table line otherwise, then the trimmed block or NA.
	  StringBuffer stb = new StringBuffer(""); 
	  int col_count=1;
	  int isCDATA=0;
	  
	  if(file_info.get("verbatim_type")!=null && "file".equals(file_info.get("verbatim_type"))) {
		  stb.append("\nTable Name: "+name+"");
		  stb.append("\nSource: "+file_info.get("file_name")+"");
		  stb.append("\nVerbatim_type: "+file_info.get("verbatim_subtype")+"");
		  stb.append("\nFile_info: "+file_info.get("file_info")+"");
	  }  
	  else {
		  stb.append("\n... end table name: "+name+"");
	  }
	  stb.append("\n\n");
	 
      String value = sb.toString().trim();
		
      //returns the new string which has all spaces replaced by underscore
	  String verbatimName = fieldName[col_count-1].replaceAll("\\*","");
	  verbatimName = verbatimName.replaceAll(" ", "_");
	  verbatimName = verbatimName.replaceAll("\\(", "");
	  verbatimName = verbatimName.replaceAll("\\)", "");
	  verbatimName = verbatimName.replaceAll("-", "_");
	  verbatimName = verbatimName.replaceAll("%", "");
	  if (verbatimName.startsWith("_")) {
			verbatimName = verbatimName.substring(1);
	  }
	  // After trimming, a block beginning "<![CDATA[" has the marker at index 1, so the
	  // greater-than-zero test still detects it.
	  if (value.indexOf("![CDATA[")>0){
		   isCDATA=1;
	  }	
	  if (isCDATA==0 && value.indexOf("]]>")>0) {
		  value = value.replaceAll("\\]\\]>", "]]&gt;");
	  }
	  if ("".equals(value) || value == null) {
		   stb.append("NA\n");	   
		  
	  } else {
		 if (isCDATA==1) {
		   stb.append("" + value + "\n");
		 } else {
		   stb.append("" + value + "\n");
		 }
	 }
	 stb.append("\n");
	
	 col_count=col_count+1;
		
	 return stb.toString();
	  }

  
  
  /*****************************
   Get the verbatim XML formatted output
  *****************************/
  public static String getVerbatim(String name, String[] fieldName, StringBuffer sb) {
	  // Writes current_header, opens the table element and one row, then places the whole block in
	  // a single child named after fieldName[0]. The table element is left open; rdaToXml records
	  // it in previous and closes it later.
	  StringBuffer stb = new StringBuffer(""); 
	  int col_count=1;
	  int isCDATA=0;
	  
	  stb.append(current_header);
	  
	  if(file_info.get("verbatim_type")!=null && "file".equals(file_info.get("verbatim_type"))) {
		  stb.append("\n<"+name+">");
		  stb.append("\n<source>"+file_info.get("file_name")+"</source>");
		  stb.append("\n<verbatim_type>"+file_info.get("verbatim_subtype")+"</verbatim_type>");
		  stb.append("\n<file_info>"+file_info.get("file_info")+"</file_info>");
	  }  
	  else {
		  stb.append("\n<"+name+">");
	  }
	  
	  stb.append("\n  <"+ROW+">\n");
		
	  
      String value = sb.toString().trim();
		
      //returns the new string which has all spaces replaced by underscore
	  String verbatimName = fieldName[col_count-1].replaceAll("\\*","");
	  verbatimName = verbatimName.replaceAll(" ", "_");
	  verbatimName = verbatimName.replaceAll("\\(", "");
	  verbatimName = verbatimName.replaceAll("\\)", "");
	  verbatimName = verbatimName.replaceAll("-", "_");
	  verbatimName = verbatimName.replaceAll("%", "");
	  verbatimName = verbatimName.replaceAll("\\$", "");
	  if (verbatimName.startsWith("_")) {
			verbatimName = verbatimName.substring(1);
	  }
	  if (value.indexOf("![CDATA[")>0){
		   isCDATA=1;
	  }	
	  // Content without its own CDATA marker is wrapped in a CDATA section below. Any "]]>" inside
	  // it would end that section early, so it is turned into "]]&gt;" first.
	  if (isCDATA==0 && value.indexOf("]]>")>0) {
		  value = value.replaceAll("\\]\\]>", "]]&gt;");
	  }
	  // A block that is empty after trimming is written as NA.
	  if ("".equals(value) || value == null) {
		  
		 stb.append("    <"+ verbatimName + ">NA</" + verbatimName + ">");
		  
		  
	  } else {
		 if (isCDATA==1) {
		   stb.append("    <"+ verbatimName + ">" + value + "\n    ></" + verbatimName + ">");
		 } else {
		   stb.append("    <"+ verbatimName + "><![CDATA[" + value + "\n    ]]></" + verbatimName + ">");
		 }
	 }
	
	 stb.append("\n  </"+ROW+">");
	 col_count=col_count+1;
		
	 return stb.toString();
	}

	/**
	 * previous holds the name of the currently open table element; header is 0 until a table has
	 * been opened since the last banner; fld keeps the labels of the last "|*" line and names the
	 * columns of later rows.
	 */
	public static String rdaToXml(String empfile) {
		
		StringBuffer sb = new StringBuffer("");
		RandomAccessFile randomAccessFile = null;
		String line = null;
		String fieldValue = "";
		String fieldName  = "";
		
		String name = "";
		String previous = "";
		String subTask = "";
		int    closeIt = 0;
		int    header = 0;
		int    parts = 0;
		String verbatimName = "name";
		
		String[] fld  = null;
	    
		try {
			randomAccessFile = new RandomAccessFile(empfile, "r");
			while ((line = randomAccessFile.readLine()) != null) {
			
			// Only two kinds of "<!" lines are handled: the tool banner resets the subtask, and a
			// Module line loads header values; other comment lines are ignored.
			if (line.indexOf("<!") == 0)
				{
				if (line.startsWith("<!-- Oracle Remote Diagnostic"))
				{
				    header = 0;
					subTask = "";
					
					// The version is the tenth space-separated token of the banner line.
					header_list.put("rda_version", ""+line.split(" ")[9]);
					header_list.put("rda_source_file", ""+empfile);
				}
					
				else if (line.startsWith("<!-- Module:")) 
				{
					String arr[] = line.split(" ");
					parts = arr.length;
					
					// The loop skips the first and last tokens, which are the comment delimiters.
					// Each token in between with a value after its ':' or '=' separator is
					// stored, e.g. "Module:OS" stores Module=OS in header_list.
					for (int k=1; k < parts-1; k++) {
						  // Each header token is also echoed to standard output.
						  System.out.print(" " + arr[k].replaceAll(":","="));
						  
						  String field[] = arr[k].replaceAll(":","=").split("=");
						  if (field.length > 1) {
							  header_list.put(field[0],field[1]);
						  }
					} 
					// Rebuilt from every entry in header_list, including those left from earlier
					// files.
					current_header=getRDAHeaderInfo(header_list,"attributes");
					sb.append(current_header);
					
				}
			}
			

			else if (line.indexOf("---+!! ") == 0) {
				// A "---+!! " heading only sets the subtask name. That name becomes a table only
				// when rows arrive before any "---+ " heading since the last banner.
				subTask = fixTableName(line);
			} 
			
			else if (line.indexOf("---+ ") == 0) {
				name = fixTableName(line);
				// On a new name, the open table is closed and the new one opened. The first
				// heading, with previous still empty, only opens. A repeated name writes another
				// opening tag.
				if (!name.equals(previous) && (!"".equals(previous))) {
					// close out the sub table
					sb.append("\n" +"</"+previous+">");
					sb.append("\n" +"<"+name + ">");
					header=1;
					closeIt =0;
					
				} else if (!name.equals(previous)) {
					sb.append("<"+ name+ ">");
					header=1;
				}
				else {
					sb.append("<"+ name+ ">");
					header=1;
					closeIt =0;
				}
				previous = name;	
			} 
			
			else if(line.indexOf("---##") == 0) {
				if (line.indexOf("Information Taken from") > 0) {
					// null op
					verbatimName = line.substring(30-1).trim();	
				}
								
			}  
			else if((line.indexOf("|*") == 0 && !line.startsWith("|*|")) || (line.indexOf("| *") == 0 && line.indexOf("*|")>3)) {
				// this can be either upper or mixed case version of previous verbatim name above
				String labels =line.replaceAll("\\* ", "").replaceAll(" \\*", "").substring(1);
				fld=labels.split("[|]");
				// The single-pair case needs a starred first cell and an unstarred second cell;
				// otherwise only fld is updated.
				if (fld!=null && fld.length>1 && (fld[0].startsWith("*") && fld[0].endsWith("*")) && fld[1].indexOf("*")<0) {					
					 fieldName = fixFieldName(fld[0]);
					 fieldValue = fixDataValue(fld[1]);
					 
					 if (header==0 && (!"".equals(subTask))) {
							// will force a new table for rows of single value fields rows;
							// Create a parent
							name = subTask;
							sb.append( "<"+ name + ">");
							previous = name;
							header=1;
					 }
					 
					 sb.append("\n  <"+  ROW  +"><" + fieldName + ">"+ fieldValue + "</" + fieldName + "></" + ROW + ">");
					 
				}
	
			} else if (line.indexOf("|")==0 || line.indexOf("|*|") == 0) {

				if (header==0 && !"".equals(subTask)) {
						// will force a new table for rows;
						// Create a parent
						name = subTask;
						sb.append( "<"+ name + ">");
						previous = name;
						header=1;
				}
				
				// Dropping the leading "|" lets the split yield the cells directly. Example:
				// "|a|b|" gives ["a","b"].
				String labels =line.substring(1);
				
				String[] values=labels.split("[|]");
				
				// column names come from the last header row, if any
				if (fld==null) {
					// Without a prior header row, the columns are named name and value.
					fld = new String[2];
					fld[0] = "name";
					fld[1] = "value";
				}
				 
				sb.append(getFields(fld, values));
				
								
			} 
			
			else if (line.startsWith("<verbatim")) {
				// Collects lines up to "</verbatim>" or the end of file, each prefixed with a
				// newline; getVerbatim trims the result.
				StringBuffer verbatim = new StringBuffer("");
				line = "";
				
				if (fld==null) {
					fld = new String[1];
					fld[0] = "verbatim";
				}
				while ((line = randomAccessFile.readLine()) != null) {
					// read up to the closing verbatim tag
					if (line.startsWith("</verbatim>")) {
						break;
					}
					verbatim.append( "\n" + line );
				}
				
				// the open table ends before the verbatim element
				if (!"".equals(previous)) {
					sb.append("\n" +"</"+previous+">");
				}
				// For any non-null name this condition holds, so the block is named after the
				// Report header value, and that becomes the element left open.
				if (name==null || name.equals(name) ) {
					name = (String) header_list.get("Report");
					previous=name;
				}
				sb.append(getVerbatim(name, fld, verbatim));
			}
			

		 }   // end file process while loop
				
	  }
		catch (FileNotFoundException e) {
	    	  System.err.println("File: " + empfile + " not found.");
	    	} 
	    	catch (IOException e) {
	    	  System.err.println(e.toString());
	    	}
		finally {
			try {
				if (randomAccessFile != null) randomAccessFile.close();
			} catch (IOException e) {
				System.err.println(e.toString());
			}
		}
		
		// closeIt is only ever assigned 0 in this method, so the element named by previous is
		// always closed here, even after a read error.
		if (closeIt==0) {
			sb.append("\n" +"</"+previous+">");
		}
		
		return sb.toString();
	  }
	
	/*************************************
	 convert a rda wiki file to clean text
	**************************************/
	public static String rdaWikiFileToText(String empfile) {		
		// Mirrors rdaToXml but writes plain text, using the text variants of the name, value and
		// field helpers.
		StringBuffer sbText = new StringBuffer("");
		StringBuffer sb = new StringBuffer("");
		RandomAccessFile randomAccessFile = null;
		String line = null;
		String fieldValue = "";
		String fieldName  = "";
		
		String name = "";
		String previous = "";
		String subTask = "";
		int    header = 0;
		int    parts = 0;
		String verbatimName = "name";
		
		String[] fld  = null;
		
		try {
			randomAccessFile = new RandomAccessFile(empfile, "r");
			while ((line = randomAccessFile.readLine()) != null) {
			
			if (line.indexOf("<!") == 0)
				{
				if (line.startsWith("<!-- Oracle Remote Diagnostic"))
				{
				    header = 0;
					subTask = "";
					
					header_list.put("rda_version", ""+line.split(" ")[9]);
					header_list.put("rda_source_file", ""+empfile);
				}
					
				else if (line.startsWith("<!-- Module:")) 
				{
					String arr[] = line.split(" ");
					parts = arr.length;
					
					for (int k=1; k < parts-1; k++) {
						  
						  String field[] = arr[k].replaceAll(":","=").split("=");
						  if (field.length > 0) {
							  if (field.length > 0) {
								  header_list.put(field[0],field[1]);
							  }
						  }
					} 
					
					// Text counterpart of the attribute header, showing only Report and Module.
					current_header="\nReport: " + header_list.get("Report") + "\t\tModule: " + header_list.get("Module");
					
					sb.append(current_header);
				}
			}
			

			else if (line.indexOf("---+!! ") == 0) {
				subTask = fixTextTableName(line);
			} 
			
			else if (line.indexOf("---+ ") == 0) {
				name = fixTextTableName(line);
				// Where the XML path closes an element, the text path writes the previous table
				// name again before the new one.
				if (!name.equals(previous) && (!"".equals(previous))) {
					// close out the sub table
					sb.append("\n\n" +previous+"\n");
					sb.append("\n\n" +name + "\n");
					header=1;
					
				} else if (!name.equals(previous)) {
					sb.append("\n\n" +name + "\n");
					header=1;
				}
				else {
					
					sb.append(""+ name+ "");
					header=1;
				}
				previous = name;	
			} 
			
			else if(line.indexOf("---##") == 0) {
				if (line.indexOf("Information Taken from") > 0) {
					// null op
					verbatimName = line.substring(30-1).trim();	
				}
								
			}  
			else if((line.indexOf("|*") == 0 && !line.startsWith("|*|")) || (line.indexOf("| *") == 0 && line.indexOf("*|")>3)) {
				// this can be either upper or mixed case version of previous verbatim name above
				String labels =line.replaceAll("\\* ", "").replaceAll(" \\*", "").substring(1);
				fld=labels.split("[|]");
				if (fld!=null && fld.length>1 && (fld[0].startsWith("*") && fld[0].endsWith("*")) && fld[1].indexOf("*")<0) {					
					 fieldName = fixTextFieldName(fld[0]);
					 fieldValue = fixTextDataValue(fld[1]);
					 
					if (header==0 && (!"".equals(subTask))) {
						// will force a new table for rows of single value fields rows;
						// Create a parent
						name = subTask;
						sb.append("" + name + "");
						previous = name;
						header=1;
				    }
					// Single label and value pairs print as "name> value".
					sb.append("\n" +fieldName + "> " + fieldValue + "");
					 
				}
	
			} else if (line.indexOf("|")==0 || line.indexOf("|*|") == 0) {

				if (header==0 && !"".equals(subTask)) {
						// will force a new table for rows;
						// Create a parent
						name = subTask;
						sb.append("\n\n" + name + "");
						previous = name;
						header=1;
				}
				
				String labels =line.substring(1);
				String[] values=labels.split("[|]");
				
				// column names come from the last header row, if any
				if (fld==null) {
					fld = new String[2];
					fld[0] = "name";
					fld[1] = "value";
				}
				 sb.append(getTextFields(fld, values));
								
			} 
			
			else if (line.startsWith("<verbatim")) {
				sbText = new StringBuffer("");
				line = "";
				
				if (fld==null) {
					fld = new String[1];
					fld[0] = "verbatim";
				}
				while ((line = randomAccessFile.readLine()) != null) {
					// read up to the closing verbatim tag
					if (line.startsWith("</verbatim>")) {
						break;
					}
					sbText.append( "\n" + line );
				}
				
				// As in rdaToXml, a non-null name is replaced by the Report value before the block
				// is written.
				if (name==null || name.equals(name) ) {
					name = (String) header_list.get("Report");
					previous=name;
				}
				if (sb.length()>0) {
					sb.append(getTextVerbatim(name, fld, sbText));
				}
				else {
					sb = new StringBuffer(getTextVerbatim(name, fld, sbText));
				}
			}
			
	
		 }   // end file process while loop
	  }
		catch (FileNotFoundException e) {
	    	  System.err.println("File: " + empfile + " not found.");
	    	} 
	    	catch (IOException e) {
	    	  System.err.println(e.toString());
	    	}
		finally {
			try {
				if (randomAccessFile != null) randomAccessFile.close();
			} catch (IOException e) {
				System.err.println(e.toString());
			}
		}
		
		return sb.toString(); 
		
	}
	  
	  public static void dumpHashTable(Hashtable table) {
		  int size = table.size();
		  System.out.println("Total Count: " + size );
		  Enumeration enumer = table.keys();
		  while(enumer.hasMoreElements()) { 
		     String key = (String)enumer.nextElement();
		     System.out.println("KEY: " + key + "=" + table.get(key));
		  }
		} 	
	  
	  /**
	   * "attributes" gives one self-closing rda_headers element, for example {Module=OS} becomes
	   * "<rda_headers Module="OS"  />". "elements" gives one element per key. Any other type gives
	   * bare key="value" pairs. The key order follows Hashtable enumeration, which is unspecified.
	   */
	  public static String getRDAHeaderInfo(Hashtable table, String returnType) {
		  StringBuffer sb = new StringBuffer();
		  Enumeration enumer = table.keys();
		  if (returnType.equalsIgnoreCase("attributes")) {
		     sb.append("<rda_headers ");
		  }
		  while(enumer.hasMoreElements()) { 
		     String key = (String)enumer.nextElement();
		     
		     if (returnType.equalsIgnoreCase("elements")) {
				sb.append("<"+ key + ">" + table.get(key)+ "</" + key+ ">\n");
			 } else {
				sb.append(key + "=\"" + table.get(key) + "\" ");
			 }
		  }
		  if (returnType.equalsIgnoreCase("attributes")) {
			sb.append(" />\n");  
		  }
		  
		  return sb.toString();
		}
	  
	public static void writeFile(String fName, String contents) {
	  try 
	  {
		  
		  File aFile = new File(fName);
		  // canWrite is also false for a missing directory, so mkdirs then creates it and any
		  // missing parents. FileWriter replaces an existing file.
		  File testFile = new File(aFile.getParent());
		  
		  if (!testFile.canWrite()) {
			  // It will make the directory as well as all parents anyway
			  testFile.mkdirs();
		  }
		  
		  BufferedWriter out = new BufferedWriter(new FileWriter(fName));
		  out.write(contents);
		  out.close();
	  }
	  catch (IOException e)
	  {
	  System.out.println("IO Problem writing to file " + fName);
	  }
	}
	
	public static void timeChange(long start, String msg){
		  long end = System.currentTimeMillis();
		  
		  // A null or empty message prints only the elapsed milliseconds, inline; otherwise a
		  // labelled line is printed.
		  if (msg == null || msg.length() < 1) {
			 System.out.print (" " + (end-start) + " ms");  
		  } else {
			 System.out.println("Time: " + msg + " " + (end-start) + " ms");  
		  }
	  }
	  
	  public static StringBuffer getRdaXml(String studyDirName, boolean save) {
			StringBuffer sb = new StringBuffer();
			
			// Matches names, ignoring case, that contain "_" and end in "txt", excluding names
			// starting with S3 or S10 followed later by "_". Example: "S20_os.txt" is kept, but
			// "S30_os.txt" and "s10_a.txt" are skipped. studyDirName is joined directly to each
			// name, so it must end with a separator.
			String[] rdaFiles = getRegexFiles(studyDirName, "(?!S3.*_.*|S10.*_.*).*_.*txt");
			processed_count = 0;
			for (int i = 0; i < rdaFiles.length; i++) {
				processed_count++;
				String empFileName=""+studyDirName+(rdaFiles[i]);
				 
	    		String xmlContents = rdaToXml(empFileName);
	    		
	    		String xmlHeader = "\n<rowset>\n";
	    		String xmlFooter = "\n</" + ROWSET + ">";
	    		String rdaXml = xmlHeader + xmlContents + xmlFooter;
	    		if (save) {
	    			// Every "txt" in the name becomes "xml", and the file goes into an xml
	    			// subdirectory of studyDirName.
	    			writeFile(""+studyDirName+"xml/"+(rdaFiles[i]).replaceAll("txt","xml"), rdaXml);
	    		}
	    		sb.append(rdaXml);
			}
			return sb;
	  }

}

/*
 * Static helpers that render, print, sort, save, load and test raw maps, hashtables and lists,
 * plus a filler that swaps %%key%% markers in text for hashtable values. saveHashTable writes
 * entries as key=value lines, and loadHashTable reads that format back, skipping lines that start
 * with #. The sort helpers copy the entries into a list, sort it and rebuild a LinkedHashMap, so
 * iteration follows the sorted order. The only state is a logger, and creating an instance
 * reconfigures log4j through the inherited setupLogger.
 */
package oracle.sysman.da.utils;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import oracle.sysman.da.common.DiagAssistMsgID;
import oracle.sysman.da.common.Logger;

/**
 *  CollectionUtils.java
 *  <p>
 *  A class for providing retrieve, sort and manipulate collections class data types
 */

@SuppressWarnings("rawtypes")
public class CollectionUtils extends Constants {
	private static final Logger logger = Logger.getInstance(CollectionUtils.class) ;
	
	/**
	 * Each construction reruns setupLogger, which rebuilds and reapplies the log4j configuration
	 * for the whole process; the static helpers need no instance.
	 */
	public CollectionUtils() {
        setupLogger(logger);
	}
	
	/**
	 * Keys must be Strings or the cast throws ClassCastException. The loop body only runs when
	 * entries exist, so size is then above zero and every pair gets a leading space, e.g. {a=1}
	 * gives " a=1".
	 */
	public static String getHashTable( Hashtable ht ) {
		StringBuffer htstring = new StringBuffer ( "" );
		int size = ht.size();
		Enumeration en = ht.keys();
		while ( en.hasMoreElements() ) {
		   String key = (String)en.nextElement();
		   if ( size > 0 ) {	   
			   htstring.append(" ").append(key).append("=").append(ht.get(key));
		   } else {
			   htstring.append(key).append("=").append(ht.get(key));			   
		   }
		}		

    return htstring.toString();
	}	

    /**
     * Values must be mutually Comparable, and a null value throws during the sort.
     * Collections.sort is stable, so equal values keep the source map's order, e.g. {a=3, b=1}
     * becomes {b=1, a=3}.
     */
    @SuppressWarnings({"unchecked" })
    public static Map sortByValue( Map map) {
	    List list = new LinkedList(map.entrySet());
	    Collections.sort(list, new Comparator() {
	         public int compare(Object o1, Object o2) {
	              return ((Comparable) ((Map.Entry) (o1)).getValue())
	                 .compareTo(((Map.Entry) (o2)).getValue());
	         }
	    });

	    Map result = new LinkedHashMap();
	    for (Iterator it = list.iterator(); it.hasNext();) {
	        Map.Entry entry = (Map.Entry)it.next();
	        result.put(entry.getKey(), entry.getValue());
	    }
	    return result;
	} 
	
	/**
	 * Same copy, sort and rebuild as sortByValue, ordered by key instead, so keys must be non-null
	 * and mutually Comparable.
	 */
	public static Map sortByKey( Map map) {
	    List list = new LinkedList(map.entrySet());
	    Collections.sort(list, new Comparator() {
	         public int compare(Object o1, Object o2) {
	              return ((Comparable) ((Map.Entry) (o1)).getKey())
	                 .compareTo(((Map.Entry) (o2)).getKey());
	         }
	    });

	    Map result = new LinkedHashMap();
	    for (Iterator it = list.iterator(); it.hasNext();) {
	        Map.Entry entry = (Map.Entry)it.next();
	        result.put(entry.getKey(), entry.getValue());
	    }
	    return result;
	}	
	
	/**
	 * Values must be Strings. Example: data "dir=%%HOME%%" with HOME=C:\da becomes "dir=C:!da"
	 * inside the loop and "dir=C:\da" after the return step.
	 */
	public static String replaceKeyValue( String data, Hashtable ht ) {
		Enumeration en = ht.keys();
		
		while ( en.hasMoreElements() ) {
		   String key = (String)en.nextElement();
		   if ( data.indexOf("%%"+key+"%%") >= 0 ) {
			   // backslashes are swapped for '!', and the value is quoted, so replaceAll does not
			   // treat them or '$' as escapes
			   String _key = data.replaceAll("\\\\", "!");
			   String _value = ((String)ht.get(key)).replaceAll("\\\\", "!");
			   data = _key.replaceAll("%%"+key+"%%", java.util.regex.Matcher.quoteReplacement(_value));
		   }
		}		

		// Every '!' becomes a single backslash, including any '!' already in data or a value, and
		// this step runs even when no marker matched.
		return data.replaceAll("!", "\\\\");
	}

	/**
	 * Each element is split at its first '=', so "a=b=c" maps a to "b=c". An element without '='
	 * makes substring throw StringIndexOutOfBoundsException, and a repeated key keeps its last
	 * value.
	 */
	public static Hashtable arrayToHashtable ( String[] data ) {
		//
	    // Convert array of Strings to Hashtable
		//
		Hashtable ht = new Hashtable();
		
		for ( int j=0; j < data.length; j++ ) {
		    int i = data[j].indexOf("=");
		    ht.put(data[j].substring(0, i), data[j].substring(i + 1));			
		}
		
		return ht;
	}
	
	public static void dumpHashTable( Hashtable ht ) {
		//
	    // Cycle through a HashTable
		//
		int size = ht.size();
		System.out.println("Total Count: "+size);
		Enumeration en = ht.keys();
		while ( en.hasMoreElements() ) {
		   String key = (String)en.nextElement();
		   System.out.println("KEY: "+key+"="+ht.get(key));
		}		
	}	
	
	/**
	 * Both branches append the same text, so each entry starts with a newline in the map's own
	 * iteration order, e.g. {a=1, b=2} gives "\na=1\nb=2".
	 */
	public static String getLinkedMap( Map linkedMap ) {
		StringBuffer htstring = new StringBuffer ( "" );
		int size = linkedMap.size();
		for(Object key: linkedMap.keySet()){
		   Object value = linkedMap.get(key);
		   if ( size > 0 ) {	   
			   htstring.append("\n").append(key).append("=").append(value);
		   } else {
			   htstring.append("\n").append(key).append("=").append(value);			   
		   }
		}		

    return htstring.toString();
	}	

	public static void dumpLinkedMap( Map linkedMap ) {
		//
	    // Cycle through a Map
		//
		int size = linkedMap.size();
		System.out.println("Total Count: "+size);
		for(Object key: linkedMap.keySet()) {
		   Object value = linkedMap.get(key);
		   System.out.println("KEY: "+key+"="+value);
		}		
	}	

	public static void dumpArrayList( ArrayList al ) {
		//
	    // Cycle through an ArrayList
		//
		for ( int j=0; j < al.size(); j++) {
			System.out.println(j+"="+al.get(j));
		}
	}
	
	/**
	 * The file is written only when the table has entries; the returned text reports which case
	 * happened.
	 */
	public static String saveHashTable( Hashtable ht, String fname ) {
		StringBuffer sb = new StringBuffer ( );
		int size = ht.size();

		Enumeration en = ht.keys();
		while ( en.hasMoreElements() ) {
		   String key = (String)en.nextElement();
		   sb.append(key).append("=").append(ht.get(key)).append("\n");
		}
		
		if ( size > 0 ) {
			OsUtils.writeFile(fname, sb.toString());
			return "WROTE TO FILE: "+fname+" STRING:\n"+sb.toString();
		} else {
			return "saveHashTable() - no Hashtable values to save to file.";
		}
		
	}

	/**
	 * When ht is given, lines are added into that same table, which is then returned, so the
	 * caller's table changes and its existing keys can be overwritten.
	 */
	public static Hashtable loadHashTable( Hashtable ht, String fname ) {
		String line = null;
		Hashtable nht = new Hashtable();
		RandomAccessFile fh = null;

		if ( ht != null ) {
			nht = ht;
		} 
		
		try { 
			   fh = new RandomAccessFile( fname, "r" );
			   // RandomAccessFile.readLine turns each byte into one char, so multi-byte characters
			   // are not decoded.
			   while ( (line = fh.readLine()) != null ) {
			   	if (line.startsWith("#") ) {
			   		continue;
			   	}
			   	String[] args = OsUtils.SplitData(line, "[=]");
			   	// Lines that do not split into exactly two parts are skipped silently.
			   	if ( args.length == 2 ) {
			   		nht.put(args[0], args[1]);
			   	}
			   }
    	} catch (FileNotFoundException p) {
    		   // A missing or unreadable file is only logged; whatever was loaded so far is
    		   // returned.
    		   logger.error(DiagAssistMsgID.DIAGASSISTS_ERR_FILE_IO, new Object[] {"file: not found " + fname} );
    	} catch (IOException i) {
    		   logger.error(DiagAssistMsgID.DIAGASSISTS_ERR_FILE_IO, new Object[] {"file: io " + fname} );
    	} finally {
			try {
				if ( fh != null ) {
				    fh.close();
				}
			} catch (IOException ioe) { }
    	}
		return nht;
		
	}	

	/** 
	 * <b>notEmpty</b>
	 * <p>
	 * </p>
	 * @param theList - java.util.List 
	 * @return boolean value
	 * */
	public static boolean notEmpty(List theList) {
		// True for a non-null list with at least one element, even when every element is null.
		if ((theList != null) && (theList.size() > 0))
			return true;
		else
			return false;
	}

	/** 
	 * <b>notEmpty</b>
	 * <p>
	 * check for valid list objects
	 * </p>
	 * @param theList - java.util.List 
	 * @param validCheck valid mark for list object 
	 * @return boolean value
	 * */
	public static boolean notEmpty(List theList, boolean validCheck) {
		// Unlike the one-argument form, a list holding only nulls gives false; the scan stops at
		// the first non-null element.
		boolean isValid = false;
		if ((theList != null) && (theList.size() > 0)) {
			for (int i = 0; i < theList.size(); i++) {
				if (theList.get(i) != null) {
					isValid = true;
					break;
				}
			}
		}
		return isValid;
	}

}

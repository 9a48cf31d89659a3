package oracle.sysman.da.utils;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.io.StringReader;
import java.net.URLConnection;
import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;
import java.nio.channels.ReadableByteChannel;
import java.nio.channels.WritableByteChannel;
import java.nio.charset.Charset;
import java.nio.charset.CharsetDecoder;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.GregorianCalendar;
import java.util.Hashtable;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Properties;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

import oracle.sysman.da.apps.RdaApplicationImpl;
import oracle.sysman.da.common.DaException;
import oracle.sysman.da.common.DiagAssistMsgID;
import oracle.sysman.da.common.Logger;

/**
 * 
 * This class is the main utilities class for file io and file operations. All common code is put here.
 * 
 */

public class OsUtils extends Constants {		
	private static final Logger logger = Logger.getInstance(OsUtils.class);
	private static String logLevel = System.getProperty("LOG_LEVEL");
	/**
	 * One result object shared by all command runners. Each run resets its exit value and error
	 * message and then fills it, and every runner returns this same instance, so back-to-back or
	 * concurrent runs overwrite one another's results.
	 */
	private static RunOSCommandObj commandResult = new RunOSCommandObj();
	/**
	 * Public static switch read by the Unix branch of the runners. When true, the first command
	 * element is handed whole to /bin/sh -c, so quotes, pipes and wildcards are interpreted; when
	 * false, the elements are passed to exec as separate arguments.
	 */
	public static boolean useShell = false;
	/**
	 * Timeout in seconds for the runners' wait loops; a value of 0 is replaced by 60 the next time
	 * a runner starts.
	 */
	private static int waitBreak = 60;	
	/**
	 * Charset for grep's decoder, which turns each byte of the mapped file into one char.
	 */
	private static Charset charset = Charset.forName("ISO-8859-15");
    /**
     * One decoder instance is used by every grep call.
     */
    private static CharsetDecoder decoder = charset.newDecoder();

	
	/**
	 * Constructing an instance passes the class logger to the inherited setupLogger; the instance
	 * carries no state of its own, since every field of the class is static.
	 */
	public OsUtils() {
		setupLogger(logger);
	}
	 
	/**
	 * Writes the static timeout, so the new value applies to every later command run in the
	 * process, not just to calls made through this instance.
	 */
	public void setWaitBreak(int timeInSeconds) {		
		waitBreak = timeInSeconds;		
	}
	
	public int getWaitBreak() {		
		return waitBreak;
	}
	
	/**
	 * Writes the public static switch, so the choice holds for every later command run in the
	 * process until some caller changes it again.
	 */
	public void setUseShell(boolean flip){
		useShell = flip;
	}	
	
	public boolean isUseShell(){
		return useShell;
	}

	/**
	 * Writes a command script that spools output to a file, runs adrCmd, then stops spooling and
	 * exits. It then runs the configured home value with '-script' and that file, waiting for the
	 * child with no time limit. Returns an empty string on exit value 0, and text starting with
	 * 'ERROR:' for a nonzero exit or any exception. The script and spool files are created in the
	 * working directory.
	 */
	public static String runAdrCommand(String adrCmd) {      
        String oracle_home = propertiesManager.getOracle_home();
        String srInfoFile = "";
        String cmd = adrCmd;
                
        // create batch file in local directory
        int randInt = new Random().nextInt(99999);
        String fname = "adrcliScript_"+randInt+".adrci";

        String responseFile = "adrcliSpool_"+randInt+".spool";        
        // The script's final 'exit' lets the child process end, so the waitFor below can return.
        String adrcliCommand =  "spool " + responseFile+"\n"+
                                cmd+"\n"+
                                "spool off \n exit";

        File smsFile = new File(fname);

        BufferedWriter smsFileOut = null;

        // If the script cannot be written, nothing is run and an empty string is returned.
        try{
            smsFileOut = new BufferedWriter(new FileWriter(smsFile));
            smsFileOut.write(adrcliCommand);
        } 
        catch(IOException e) {
            log("OsUtils.runAdrCommand()"+"Error occurred reading adr script file"+e+" ["+srInfoFile+"]"); 
            return "";
        }
        finally {
           //Close the BufferedWriter
           try {
                if (smsFileOut != null){
                  smsFileOut.close();
                }
           }
           catch (IOException e){
               log("OsUtils.runAdrCommand()"+"Error occurred in finally ["+srInfoFile+"]"+e);
           }
        }

        // The configured home value is used as the program path itself. Runtime.exec(String)
        // splits this string on whitespace, so neither that path nor the script name may contain
        // spaces.
        String runCmd = oracle_home + " -script "+smsFile;
        log("OsUtils.runAdrCommand()"+"ADR command: "+runCmd +" ["+srInfoFile+"]");
        

        // now run adrcli command to create output file
        Runtime rt1 = Runtime.getRuntime();        
        try{            
            log("OsUtils.runAdrCommand()"+"LD Library Path: "+ (oracle_home+"/lib")+" Oracle Home: "+oracle_home +" ["+srInfoFile+"]");
            // A trailing separator is dropped, so a home of /u01/home/ gives the library path
            // /u01/home/lib rather than /u01/home//lib.
            String trimmedHome = trimEndingPathChar(oracle_home);
            // Because exec receives an explicit environment array, the child gets only these two
            // variables and not the parent's environment.
            Process proc = rt1.exec(runCmd, new String[]{"LD_LIBRARY_PATH="+(trimmedHome+File.separator+"lib"),"ORACLE_HOME="+trimmedHome} );            
            
            // Blocks until the child exits; its exit value selects which text is returned.
            int exitVal = proc.waitFor();
            log("OsUtils.runAdrCommand()"+"ADR command exit value: "+exitVal+" ["+srInfoFile+"]");
            if (exitVal == 0) {
                            
                return "";                
            } 
            else {
                log("OsUtils.runAdrCommand()"+"Error occurred while executing ADRCLI Validate command ["+srInfoFile+"]");               
                return "ERROR: termValue NOT=0, returned: "+exitVal;                                    
            }            
        }        
	    catch(Exception e){            
            log("OsUtils.runAdrCommand()"+"Error occurred while executing ADRCLI Validate command "+e+" ["+srInfoFile+"]");     
            return ("ERROR: Exception"+e);           
        }
        
        
    }	
	
	/**
	 * Appends the text to the file, creating it if absent; failures are logged, not thrown. The
	 * close in finally runs after the first close, and closing an already closed BufferedWriter
	 * has no effect.
	 */
	public static void appendToFile(String filename, String appendString){
		BufferedWriter out = null;
		   try {
			  out = new BufferedWriter(new FileWriter(filename, true));
			  out.write(appendString);
			  out.close();
		   }
		   catch(java.io.IOException e) { 
			   logger.error(DiagAssistMsgID.DIAGASSISTS_ERR_APPENDING_TO_FILE); 
		   }
		   finally {
			   try {
					if(out != null){
						out.close();	
					}
				} catch (IOException e) { 
					   logger.error(DiagAssistMsgID.DIAGASSISTS_ERR_APPENDING_TO_FILE); 
				}	
		   }		   
	}

	/**
	 * Joins path components with the platform separator. Null or empty components before the last
	 * are skipped, a separator is added only where a component does not already end with one, and
	 * the last component is appended as is. For {"a", "", "b/", "c"} on Unix the result is a/b/c.
	 * The array must hold at least one element.
	 */
	public final static String makePath(String[] components) {
				
		StringBuffer path = new StringBuffer();

		for (int i = 0; i < components.length - 1; i++) {
			
			if (components[i] != null && components[i].length() > 0) {
				
				path.append(components[i]);
				if (!components[i].endsWith(File.separator)) {
					path.append(File.separator);
				}
			}
		}
		path.append(components[components.length - 1]);

		return path.toString();
	}
	
    /**
     * Reads bytes until end of stream, '\n' or '\r' and returns them as a string, mapping each
     * byte to the char with the same code. The terminator is consumed but not returned. With
     * '\r\n', the '\n' is left for the next call, which then returns an empty string. At end of
     * stream the text read so far is returned, so an exhausted stream gives an empty string on
     * every call.
     */
    public static String readLine(InputStream in) throws IOException {
        StringBuffer result = new StringBuffer();
        while (true) {
            int data = in.read();
            switch (data) {
                case -1: case '\n': case '\r': return result.toString();
                default: result.append((char) data);
            }
        }
    }
	
    /**
     * Loads the properties file at the given path, or at the platform's relative default path when
     * the path is null. If that file cannot be read, it falls back to a resource loaded through
     * this class; those properties chain to the current system properties and then replace them.
     * Any failure is logged: the method returns null if it came before a Properties object was
     * created, otherwise the properties loaded so far.
     */
    public static Properties LoadProperties(String propfile) throws IOException {
    	Properties properties = null;
    	InputStream is = null;
    	URLConnection uconn = null;
    	
        try {
        	
        	// The default path is relative, so it resolves against the process's working
        	// directory; isUnix comes from the inherited constants.
        	if(propfile == null && isUnix){
        		propfile = "config/da.properties";	
        	}else if(propfile == null){
        		propfile = "config\\da.properties";
        	}
                        
        	// canRead is false for a missing file as well, so a path that does not exist also
        	// takes the resource fallback.
        	if(new File(propfile).canRead()){
        		
        		is = new FileInputStream(propfile);
        		properties = new Properties();
        		properties.load(is);
        		
        	} else {
        		
        		// fall back to the copy on the classpath
        		propfile = "config/da.properties";
        		// The new object defaults to the system properties, so once it is installed as the
        		// system properties, lookups of keys absent from the resource still return the
        		// JVM's values.
        		properties = new Properties(System.getProperties());
        		uconn = OsUtils.class.getResource(propfile).openConnection();
        		uconn.setDoOutput(true);
        		uconn.setDoInput(true);
        		
        		properties.load(uconn.getInputStream());
        		// From here on, System.getProperty anywhere in the process sees the loaded keys.
        		System.setProperties(properties);
        	}
        	
        } catch (Exception e) {
        	
            // A missing resource makes getResource return null, and the NullPointerException from
            // openConnection is logged here as well.
            logger.error(DiagAssistMsgID.DIAGASSISTS_ERR_FILE_IO, new Object[] {"file: "+propfile});
        }
        
        return properties;
    }
    
	/**
	 * Builds a dump of the string after a header line. Each char below 'high' is followed by its
	 * numeric code in parentheses and a space, and other chars are copied unchanged. With high 32,
	 * "a\tb" becomes a, the tab, "(9) ", then b.
	 */
	public static StringBuffer od(String theBuf, int high){
		StringBuffer result = new StringBuffer();
		result.append("### DUMP: showing only ascii() < range: "+high+" ####\n");
		for(int i = 0; i < theBuf.length(); i++ ){
			if(theBuf.charAt(i) < high)
				result.append(theBuf.charAt(i)+"("+ (int)theBuf.charAt(i)+") ");
			else
				result.append(theBuf.charAt(i));
		}		
		return result;
	}
	
	
	/**
	 * Writes each element followed by '\n', replacing the file, and returns the element count. A
	 * null array writes nothing and returns 0, and null elements are written as the text null. The
	 * count is returned even when the write fails, because the writer below only logs.
	 */
	public static int writeFile(String filename, String[] mylist){
		StringBuffer sb = new StringBuffer();
		int lines = 0;

		if(mylist == null)
			return 0;

		for(int i = 0; i < mylist.length; i++){
			
			sb.append(mylist[i]+"\n");
			lines++;
			
		}

		writeFile(filename, sb.toString());
		return lines;
	}	
	
	/**
	 * Replaces the file's contents with the text, logging rather than throwing on failure. When
	 * the parent directory is not writable, which includes when it does not exist, mkdirs is tried
	 * first; if that fails, the writer's IOException is what gets logged.
	 */
	public static void writeFile(String filename, String appendString){
		BufferedWriter out = null;

		try { 
			
			File file = new File(filename);
			if(file.getParent() != null){
				File path = new File(file.getParent());
				if(!path.canWrite()){
					path.mkdirs();
				}
			}
			out = new BufferedWriter(new FileWriter(filename));
			out.write(appendString);
			out.close();

		} catch(java.io.IOException e) { 

			logger.error(DiagAssistMsgID.DIAGASSISTS_ERR_FILE_IO, new Object[] {"file: "+filename});

		} finally {

			try {

				if(out != null){
					out.close();	
				}

			} catch (IOException e) { 

				logger.error(DiagAssistMsgID.DIAGASSISTS_ERR_FILE_IO, new Object[] {"IOException in getPartReadmeFile: Unable to close raf "+filename});				

			} 
		}		   
	}

	/**
	 * Unlike the static writers, this method lets IOException reach the caller. It appends or
	 * overwrites according to 'append', copies the text through an 8192-char buffer, and closes
	 * the writer on every path.
	 */
	public void writeToFile(String text, boolean append, File file) throws IOException {
		
	  FileWriter fw = null;
	  try {
		  fw = new FileWriter(file.getAbsolutePath(), append);
		  	  
		  int n;
		  StringReader reader = new StringReader(text);
		  char[] data = new char[8192];
		  while ((n = reader.read(data)) != -1) {
		    fw.write(data, 0, n);
		  }
		  fw.flush();
	  } finally {
		  if(fw != null){
			  fw.close();
		  }
	  }
	  
	}
	
	
	/**
	 * Same steps as writeFile(String, String), including creating the parent directory, except
	 * that a failure to close is ignored instead of logged. The file is truncated and replaced by
	 * the text, so an existing file's contents are lost, not just its timestamp updated.
	 */
	public static void touchFile(String filename, String appendString){
		BufferedWriter out = null;

		try { 
			
			File file = new File(filename);
			if(file.getParent() != null){
				File path = new File(file.getParent());
				if(!path.canWrite()){
					path.mkdirs();
				}
			}
			out = new BufferedWriter(new FileWriter(filename));
			out.write(appendString);
			out.close();

		} catch(java.io.IOException e) { 

			logger.error(DiagAssistMsgID.DIAGASSISTS_ERR_FILE_IO, new Object[] {"file: "+filename});

		} finally {

			try {

				if(out != null){
					out.close();	
				}

			} catch (IOException e) { 

				// ignore

			} 
		}		   
	}	
	
	/**
	*
	* it is assumed the caller will validate the dir exists already
	*
	*/
	public static long getBytesUsed(String dirName, String find, boolean dump) {
			
		long bytesUsed = 0;
		// null, "all" and "" are all mapped to "*", which getFileList treats as match-all.
		if (find == null  || find.equals("all") || find.equals(""))
			find = "*";

		// The third argument makes the walk recursive, the fifth keeps directories out of the
		// result, and the sixth returns absolute paths, so only regular-file lengths are summed.
		ArrayList files = getFileList(dirName, find, true, true, true, true);
		for (int i = 0; i < files.size(); i++) {

			File fnode = new File((String) files.get(i));
			// File.length returns 0 for a file removed since the listing, so such a file adds
			// nothing to the total.
			long len = fnode.length();

			Date dt = new Date(fnode.lastModified());
			if (dump)
				log((String) files.get(i) + ", " + len + ", " + dt.toString());

			bytesUsed = bytesUsed + len;
		}

		if (dump)
			log("BYTES_USED: " + bytesUsed + " for dir: " + dirName);

		return bytesUsed;

	}
	
	/**
	 * Formats a byte count in binary units, choosing the largest unit whose threshold is strictly
	 * exceeded. Above 1073741824 gives gigabytes with at most one decimal, above 1048576 whole
	 * megabytes, above 1024 whole kilobytes, and anything else bytes. For example, 1610612736
	 * gives 1.5G, 5242880 gives 5M, 1536 gives 1K, and exactly 1024 gives 1024B.
	 */
	public static String convertToBytesUnits(long inBytes) {
		

		double inBytesD = 0;
		long kb = 0;	
		long mb = 0;
		
		long gb = 0;
		String K = "";
		
		String M = "";
		DecimalFormat df = new DecimalFormat("#.#");
		

		if (inBytes > 1073741824L	) {

			inBytesD = inBytes;
			// gb only selects the branch at the end. The returned text is the decimal division
			// held in K, so 1.5 GB prints as 1.5G rather than 1G.
			gb = (long) (inBytesD / (1024L*1024L*1024L)); 
			K = df.format(inBytesD / (1024L*1024L*1024L)) + "G";

		}else if (inBytes > 1048576) {

			mb = inBytes / (1024L * 1024);
			M = mb + "M";
		} else if (inBytes > 1024) {

			kb = inBytes / 1024;
			K = kb + "K";

		} 
	

		if (gb > 0) {
			return K;
		} else if (mb > 0) {	
			return M;
		} else if (kb > 0){
			return K;
		} else {
			return (inBytes + "B");
		}
	}
	
	/**
	 * Formats a count given in kilobytes, as df -k and du -sk print it, using steps of 1000. Above
	 * 1000000 gives G with at most one decimal, above 1000 whole M, above 1 the value itself with
	 * K, and 0 or 1 a B suffix. For example, 2500000 gives 2.5G, 45678 gives 45M and 512 gives
	 * 512K.
	 */
	public static String convertKbytesToBytesUnits(long inBytes) {
		

		double inBytesD = 0;
		long kb = 0;	
		long mb = 0;
		
		long gb = 0;
		String K = "";
		
		String M = "";
		DecimalFormat df = new DecimalFormat("#.#");
		

		if (inBytes > 1000000	) {

			inBytesD = inBytes;
			gb = (long) (inBytesD / (1000000)); 
			K = df.format(inBytesD / (1000000)) + "G";

		}else if (inBytes > 1000) {

			mb = inBytes / (1000);
			M = mb + "M";
		} else if (inBytes > 1) {

			kb = inBytes / 1;
			K = kb + "K";

		} 
	

		if (gb > 0) {
			return K;
		} else if (mb > 0) {	
			return M;
		} else if (kb > 0){
			return K;
		} else {
			return (inBytes + "B");
		}
	}
	
	/**
	 * Runs DIR /-C /S on the directory and reads the summary at the end of its output: the
	 * second-to-last line holds the total bytes in the tree and the last line the free bytes. Both
	 * values are formatted with convertToBytesUnits and stored under DA_OUTPUT_DIR_BYTES_USED and
	 * DA_OUTPUT_FREE_SPACE. On a nonzero exit, only the error is logged and the table stays empty.
	 */
	public static Hashtable getWindowsBytesFree(String dirName, boolean dump) {
			
		Hashtable freeHash = new Hashtable();
		RunOSCommandObj cmdObj = null;
		
		// The setters write the class-wide static fields, so useShell false and a 20-second
		// timeout stay in force for every later command, not only this one.
		OsUtils useShellObj = new OsUtils();		
		String[] argArr = new String[1];		
		// /-C turns off thousands separators so the byte counts parse as plain longs, and /S
		// totals the whole subtree.
		argArr[0] = "DIR /-C /S "+dirName;		
		
		useShellObj.setUseShell(false);
		useShellObj.setWaitBreak(20);
		
		try {
		
			cmdObj = runOSCommand(argArr,  null);
			
		} catch (IOException e) {
			
			logger.error(DiagAssistMsgID.ERROR, new Object[] {"Error: IO Issue on DIR command:  e= "+e.toString()});
	
		}
		
		if(cmdObj.getExitvalue() == 0){
			String[] dirOutput = cmdObj.getStdOut().split("[\n]");			
			// Summary lines start with spaces, so splitting on runs of spaces yields an empty
			// first field and the byte count lands at index 3. For example, '   12 File(s)   40960
			// bytes' splits into "", "12", "File(s)", "40960", "bytes".
			String[] oneOut = dirOutput[dirOutput.length-2].split("[ ]+");
			String valStr = oneOut[3];
			
			valStr = convertToBytesUnits(Long.parseLong(valStr));

			if (dump)
				log("DA_OUTPUT_DIR_BYTES_USED="+valStr);
			
			freeHash.put("DA_OUTPUT_DIR_BYTES_USED", valStr);
			
			oneOut = dirOutput[dirOutput.length-1].split("[ ]+");
			valStr = oneOut[3];
			
			valStr = convertToBytesUnits(Long.parseLong(valStr));
		
			if (dump)
				log("DA_OUTPUT_FREE_SPACE="+valStr);
		
			
			freeHash.put("DA_OUTPUT_FREE_SPACE", valStr);
			
		} else {
			
			logger.error(DiagAssistMsgID.ERROR, new Object[] {cmdObj.getErrorMsg()});
			
		}
		
		return freeHash;
	}
	
	
	
	/**
	 * Runs df in kilobytes on the directory, with -P on systems other than Solaris and SunOS so
	 * each filesystem fits one line. Free space, formatted by convertKbytesToBytesUnits, is stored
	 * under DA_OUTPUT_FREE_SPACE, and the capacity column text, such as 42%, under
	 * DA_PERCENT_USED_SPACE. Output of any length other than two or three lines leaves the table
	 * empty, and a nonzero exit is only logged.
	 */
	public static Hashtable getUnixBytesFree(String dirName, boolean dump) {
		
	//Filesystem 1024-blocks   Used Available Capacity Mounted on	
	//Filesystem 512-blocks    Used   Avail Capacity Mounted on
		Hashtable freeHash = new Hashtable();
		RunOSCommandObj cmdObj = null;
		OsUtils useShellObj = new OsUtils();		
		String[] argArr = null;		
                
		if(isSolaris || isSunOs)
			argArr = new String[]{"df -k "+dirName};
		else
			argArr = new String[]{"df -kP "+dirName};

		// The last of these calls wins: the shared useShell ends up true, so this and every later
		// command goes through /bin/sh -c with the first element as the whole command line, and
		// the timeout becomes 20 seconds for all later runs.
		useShellObj.setUseShell(false);
		useShellObj.setWaitBreak(20);
		useShellObj.setUseShell(true);		
		try {
		
			cmdObj = runOSCommand(argArr,  null);
			
		} catch (IOException e) {
			
			logger.error(DiagAssistMsgID.ERROR, new Object[] {"Error: IO Issue on DIR command:  e= "+e.toString()});
	
		}
		
		if(cmdObj.getExitvalue() == 0){
			
 			String[] dfOutput = cmdObj.getStdOut().split("[\n]");
 			
 	        if (dfOutput != null){
	 	        // Two lines means a header plus one data line whose fields are filesystem, size,
	 	        // used, available, capacity and mount point, so index 3 is the available kilobytes
	 	        // and index 4 the percentage.
	 	        if (dfOutput.length == 2) { 
	 	        	
		 			String[] oneOut = dfOutput[dfOutput.length-1].split("[ ]+");
		 			String valStr = convertKbytesToBytesUnits(Long.parseLong(oneOut[3]));
		 			
					if (dump) {
						log("DA_OUTPUT_FREE_SPACE" + "=" + valStr);
						log("DA_PERCENT_USED_SPACE" + "=" + oneOut[4]);
					}
			
					freeHash.put("DA_OUTPUT_FREE_SPACE", valStr);
					freeHash.put("DA_PERCENT_USED_SPACE", oneOut[4]);
		 			
			        
	 	        } else if (dfOutput.length == 3) {
	 	        	
	 	        	// long device names wrap the df output onto a second line
	 	        	String disk = dfOutput[dfOutput.length-2];
	 	        	
		 			// The wrapped data line begins with spaces, so the split gives an empty first
		 			// field and the indexes line up as in the two-line case; for example, '
		 			// 2048000 1024000 1024000 50% /data' gives 1024000 at index 3 and 50% at index
		 			// 4.
		 			String[] lineArr = dfOutput[dfOutput.length-1].split("[ ]+");		 
		 			
		 			// Only a data line with more than three fields is parsed; otherwise the table
		 			// stays empty.
		 			if (lineArr.length > 3) {
		 				
		 				if(dump) {
		 					// With dump on, this line goes to standard output, not only to the
		 					// debug log.
		 					System.out.println(" disk="+disk+" used="+lineArr[2]+",  free="+lineArr[3]+",  percent="+lineArr[4]);	
		 				}
		 				
			 			String valStr = convertKbytesToBytesUnits(Long.parseLong(lineArr[3]));
	
				 		if (dump) {
				 			log("DA_OUTPUT_FREE_SPACE" + "=" + valStr);
				 			log("DA_PERCENT_USED_SPACE" + "=" + lineArr[4]);
				 					
				 		}
				 		
						freeHash.put("DA_OUTPUT_FREE_SPACE", valStr);
						freeHash.put("DA_PERCENT_USED_SPACE", lineArr[4]);
		 			}		 		       
		        }
 	        } else {
 	        	
 	        	logger.error(DiagAssistMsgID.ERROR, new Object[] {cmdObj.getErrorMsg()});
 	        	
 	        }
			
		} else {
			
			logger.error(DiagAssistMsgID.ERROR, new Object[] {cmdObj.getErrorMsg()});
			
		}
		
		return freeHash;

	}
	
	/**
	 * Copies everything from src to dest through a 16 KB direct buffer and leaves both channels
	 * open for the caller to close.
	 */
	public static void ChannelCopy(ReadableByteChannel src, WritableByteChannel dest) 
	        throws IOException{
	     
		ByteBuffer bufferX = ByteBuffer.allocateDirect(1024 * 16);     
		while (src.read(bufferX) != -1) {
			// prepare the buffer to be drained
			bufferX.flip();
			// write to the channel, may block
			dest.write(bufferX);
			// If partial transfer, shift remainder down
			// If buffer is empty, same as doing clear()
			   bufferX.compact();
		}
		// EOF will leave buffer in fill state
		bufferX.flip();
		// make sure the buffer is fully drained.
		while (bufferX.hasRemaining()) {
			dest.write(bufferX);
		}
		
	
	   
	}
	
	
	/**
	 * Copies with copyLarge and returns the byte count, or -1 when more than Integer.MAX_VALUE
	 * bytes were copied; the copy itself still runs to the end. Neither stream is closed.
	 */
	public static int copy(InputStream input, OutputStream output)
            throws IOException {
        long count = copyLarge(input, output);
        if (count > Integer.MAX_VALUE) {
            return -1;
        }
        return (int) count;
    }
		
	/**
	 * Reads 4096-byte chunks until read returns -1 and writes only each chunk's actual length, so
	 * a short read never writes leftover buffer bytes.
	 */
	public static long copyLarge(InputStream input, OutputStream output)
            throws IOException {
     
        byte[] buffer = new byte[4096];
        long count = 0;
        int n = 0;
        while (-1 != (n = input.read(buffer))) {
            output.write(buffer, 0, n);
            count += n;
        }
        return count;
    }
	
	
	/**
	 * The streams are closed only after copy returns; if copy throws, the exception propagates and
	 * closing is left to the caller.
	 */
	public static void copyThenClose(InputStream input, OutputStream output) throws IOException {
        copy(input, output);
        input.close();
        output.close();
    }	
	
	/**
	 * Returns the file's lines, each followed by the platform line separator, so '\r\n' and '\r'
	 * endings are normalised and a non-empty file's text always ends with a separator. FileReader
	 * decodes with the default charset. On an IOException, including a missing file, the error is
	 * logged and the lines read so far are returned.
	 */
	public static String getContents(File aFile) {
		
        StringBuilder contents = new StringBuilder();
        
        try {
          
          BufferedReader input =  new BufferedReader(new FileReader(aFile));
          try {
            String line = null; 
            while (( line = input.readLine()) != null){
            	contents.append(line);
              contents.append(System.getProperty("line.separator"));
            }
          }
          finally {
            input.close();
          }
        }
        catch (IOException e){
        	logger.error(DiagAssistMsgID.ERROR, new Object[] {"ERROR: IOException: "+
            		e.getMessage()+" with stack: "+e.getStackTrace()[0].getMethodName()});
        }
        
        return contents.toString();
    }
	
	
	/**
	 * Returns each line of the file in which the regular expression finds a match anywhere, with
	 * its line terminator kept, optionally prefixed by '[n]: ' where n counts from 1. The whole
	 * file is memory-mapped read-only and decoded in one pass with the shared decoder, so its size
	 * must fit in an int. File errors are logged and give an empty or partial list.
	 */
	public static ArrayList grep(String fname, String patternStr, boolean keepLineNums){
	     
      ArrayList results = new ArrayList();
      
      //Break it down into lines.
      Pattern oLinePtrn = Pattern.compile(".*\r?\n");
      Pattern pattern  = null;
      
      try { 
    	  pattern = Pattern.compile(patternStr);
      }
      catch (PatternSyntaxException e){
    	  logger.error(DiagAssistMsgID.ERROR, new Object[] {"Error: PatternSyntaxException:  e= "+e.getMessage()});
      }
      
      try{
     
          FileInputStream fis = new FileInputStream(new File(fname));
         
          FileChannel fc = fis.getChannel();
         
          // Get the file's size and then map it into memory
          int sz = (int)fc.size();
          MappedByteBuffer bb = fc.map(FileChannel.MapMode.READ_ONLY, 0, sz);
       
          // Decode the file into a char buffer
          CharBuffer cb = decoder.decode(bb);
   
          // Perform the search
          Matcher lm = oLinePtrn.matcher(cb);   //Line matcher
          Matcher pm = null; //Pattern matcher
          int lines = 0;

          while (lm.find()) {
             lines++;
             CharSequence cs = lm.group(); //The matching line.
             
             // One pattern matcher is created for the first line and reset onto each later line,
             // so no new matcher is built per line.
             if(pm == null)
            	 pm = pattern.matcher(cs);
             else
                pm.reset(cs);
             
             if( pm.find() ){
            	 
            	 if(keepLineNums)
            		 results.add("["+lines+"]: "+cs);
            	 else	
            		 results.add(cs+"");
             }
             // Stops once a matched line ends exactly at the end of the decoded text.
             if (lm.end() ==  cb.limit()){
                break;
             }    
          }
          // Closing the channel also closes the FileInputStream it came from.
          fc.close();
      }
      catch(java.io.FileNotFoundException e){
    	 logger.error(DiagAssistMsgID.ERROR, new Object[] {"ERROR: IOException: "+
          		e.getMessage()+" with stack: "+e.getStackTrace()[0].getMethodName()});    	  
      }
      catch(java.io.IOException e){
     	 logger.error(DiagAssistMsgID.ERROR, new Object[] {"ERROR: IOException: "+
          		e.getMessage()+" with stack: "+e.getStackTrace()[0].getMethodName()});
      }
      
      return results;
	}
	

	/**
	 * Copies the file through a 1024-byte buffer, creating or truncating outFile. Returns true
	 * only when the bytes written equal the length inFile had before the copy began, so a source
	 * that grows or shrinks meanwhile gives false. Both streams are closed after the loop.
	 */
	public static boolean copy(File inFile, File outFile) throws IOException {
		

		long length = inFile.length();

		InputStream in = new FileInputStream(inFile);
		OutputStream out = new FileOutputStream(outFile);

		byte[] buf = new byte[1024];
		int len;
		long written = 0;

		while ((len = in.read(buf)) > 0) {
			written = written + len;
			out.write(buf, 0, len);
		}

		in.close();
		out.close();

		if (written == length) {
			return true;
		}

		return false;

	}	
	
	/**
	 * Copies srcFile into dstFile with FileChannel.transferFrom, overwriting dstFile. transferFrom
	 * may move fewer bytes than asked, so the loop repeats from the new offset until the source
	 * size is reached; for 10 MB moved as 8 MB then 2 MB, the second call starts at offset 8 MB.
	 * The size is read once, so bytes appended to the source during the copy are not copied.
	 */
	public static void copyFile(File srcFile, File dstFile) throws IOException
    {
        if (!dstFile.exists())
        {
            dstFile.createNewFile();
        }
        FileInputStream in = null;
        FileOutputStream out = null;
        FileChannel src = null;
        FileChannel dest = null;
        try
        {
            in = new FileInputStream(srcFile);
            src =  in.getChannel();
            out = new FileOutputStream(dstFile);
            dest = out.getChannel();
            long offset = 0;
            long maxOffset = src.size();
  
            while (offset < maxOffset)
            {
                offset += dest.transferFrom(src, offset, maxOffset - offset);
                // transferFrom does not move the destination's position, so it is set explicitly
                // to the number of bytes copied so far.
                dest.position(offset);
            }
  
        }
        finally
        {
            // Closing a channel also closes its stream, so each stream is closed directly only
            // when its channel was never obtained.
            if (src != null)
            {
                src.close();
            }
            else if (in != null)
            {
                in.close();
            }
            if (dest != null)
            {
                dest.close();
            }
            else if (out != null)
            {
                out.close();
            }
        }
    }
	
	
	
	/**
	 * Path-string form of copy(File, File), with the same true-or-false length check.
	 */
	public static boolean copy(String oldPathFile, String newPathFile) throws IOException {
		File inFile = new File(oldPathFile);
		File outFile = new File(newPathFile);

		return copy(inFile, outFile);
	}
	
	/**
	 * Runs du -sk piped to awk through the shell, so the first output line is the directory's
	 * total size in kilobytes. That value, formatted by convertKbytesToBytesUnits, is stored under
	 * DA_OUTPUT_DIR_BYTES_USED. A nonzero exit is only logged and leaves the table empty.
	 */
	public static Hashtable getUnixBytesUsed(String dirName, boolean dump) {
		
		Hashtable freeHash = new Hashtable();
		RunOSCommandObj cmdObj = null;
		OsUtils useShellObj = new OsUtils();		
		String[] cmdStr = new String[1];				    
		
		// The pipe needs /bin/sh -c, which is why useShell is set true below.
		cmdStr[0] = "du -sk "+dirName+"| awk '{print $1}' "; 
		
		// These setters change the shared static fields, so useShell true and a 20-second timeout
		// remain for all later commands.
		useShellObj.setUseShell(true);
		useShellObj.setWaitBreak(20);
		useShellObj.setUseShell(true);		
		try {		
			cmdObj = runOSCommand(cmdStr,  null);
			
		} catch (IOException e) {			
			logger.error(DiagAssistMsgID.ERROR, new Object[] {"Error: IO Issue on DIR command:  e= "+e.toString()});	
		}
		
		if(cmdObj.getExitvalue() == 0){
			
 			String[] dfOutput = cmdObj.getStdOut().split("[\n]");
 			
 	        if (dfOutput != null){
	 	       
	 			String valStr = convertKbytesToBytesUnits(Long.parseLong(dfOutput[0]));
		 		if (dump) {
		 			log("DA_OUTPUT_DIR_BYTES_USED" + "=" + valStr);
		 		}
		 		
				freeHash.put("DA_OUTPUT_DIR_BYTES_USED", valStr);
		 			
	 		       		        
 	        }
			
		} else {
			
			logger.error(DiagAssistMsgID.ERROR, new Object[] {cmdObj.getErrorMsg()});
			
		}
		
		return freeHash;

	}
	
	
	
	/**
	 * Walks the directory with an explicit stack instead of recursion. The last pushed directory
	 * is listed next, so subdirectories are visited depth-first in reverse listing order and
	 * results are not sorted. A find of all, * or % matches every entry. Any other value is
	 * compiled as a Java regular expression that must match the whole entry name, ignoring case,
	 * so '.*\.log' matches APP.LOG, but '*.log' is not a valid pattern. A missing or non-directory
	 * path gives an empty list.
	 */
	public static ArrayList getFileList(String path, String find, boolean recurse,
			boolean tempBoolVar, boolean includeFiles, boolean full_path) {
		
		long t1 = System.currentTimeMillis();
		long t2 = System.currentTimeMillis();
		String rootpath = null;
		String fs = System.getProperty("file.separator");	
		// The separator is appended to the start path, and every listed path is built from this
		// root.
		rootpath = path+fs;
		
		ArrayList files = new ArrayList();

		ArrayList dirs = new ArrayList();

		File startDir = new File(rootpath);
	
		if (startDir.exists()
				&& startDir.isDirectory()) {

			dirs.add(rootpath);
			int dcount = 0;
			int count = 0;
			String newPart = "";
			boolean matchall = false;
			File child = null;
			String fname = null;
						
			// Callers such as getBytesUsed and getNewestFile replace null or empty with "*" before
			// calling, because find is dereferenced here.
			if(find.equals("all") || find.equals("*") || find.equals("%"))
				matchall = true;
			

			log("#### getFileList() Directory: " + rootpath
					+ " Regex: " + find);
			while (dirs.size() > 0) {

				File node = new File((String) dirs
						.get(dirs.size() - 1));
				dirs.remove(dirs.size() - 1);
								
				// An unreadable or vanished directory makes list() return null, and that directory
				// is skipped.
				if (node.isDirectory() && node.canRead() & (node.list() != null)) {
					
					String[] subNote = node.list();
					String pathName = node.getPath();
					dcount = dcount + subNote.length;
	
					for (int i = 0; i < subNote.length; i++) {
						
						fname = subNote[i];
						child = new File(pathName+fs+fname);
						boolean match = false;
						
						if (matchall)
							match = true;
						else {
						
							// The pattern is recompiled for every entry, and matches() requires
							// the whole name to match, unlike find().
							Pattern p = Pattern.compile(find,
								Pattern.CASE_INSENSITIVE);
							Matcher m = p.matcher(fname);
							match = m.matches();
						}
							
						// A matching regular file is listed. A directory is never tested against
						// the pattern: it is listed whenever includeFiles is false, and pushed for
						// a later visit whenever recurse is true.
						if (match && child.isFile()) {
							count++;
																												
							if(full_path == false){							
								files.add(newPart);
							} else {
								files.add(child.getAbsolutePath());
							}		
							
						} else if (child.isDirectory()) {
							count++;

							// directories are listed only when includeFiles is false
							if(includeFiles == false){
								if(full_path == false){
									files.add(newPart);
								} else {
									files.add(child.getAbsolutePath());
								}
							}
							

							// With recurse false, only the start directory is listed, and each
							// subdirectory is logged as skipped.
							if (recurse)
								dirs.add(pathName+fs+subNote[i]+fs);
							else
								log("...Skipping Subdirectory: "
										+ pathName+fs+subNote[i]+fs);
						}
						
						child = null;
					}	
				}
			}
		
			t2 = System.currentTimeMillis();
			long timediff = t2 - t1;
			String myMsg = "Directory: "+ rootpath+" Regex: "+find + " "+ "RUNTIME["
			        +timediff+" ms]";
			log("OSUtils.getFileList: " + myMsg);
		}

		return files;
	}


	/**
	 * Splits on single spaces and returns the word after the last occurrence of aToken. Returns
	 * null when the token is absent or is the last word, or when aWord is null or shorter than two
	 * characters. For "-s 5 -t 9" and token "-t" the result is "9"; consecutive spaces create
	 * empty words, so "-t  9" gives "".
	 */
	public static String extractNextWord(String aWord, String aToken){
	        
	        String lkupVal = null;
	        String[] parts = null;
	        if(aWord != null && aWord.length() > 1){
	        	
	            parts = SplitData(aWord," ");
	            for(int i = 0; i < parts.length-1; i++){
	            	
	                if(parts[i].equals(aToken)){	                	
	                    lkupVal = parts[i+1];
	                }
	            }
	            return lkupVal;
	        }
	        return lkupVal;
	}

	
	/**
	 * Joins the elements with a '\n' after each one, including the last; null elements appear as
	 * the text null.
	 */
	public static StringBuffer arrayToStringBuffer(String[] raw){
        
        StringBuffer workMsg  = new StringBuffer("");
        
        for(int i = 0; i < raw.length; i++){
        	
            workMsg.append(raw[i]);
            workMsg.append("\n");
            
        }
        return workMsg;
	}   
    

	/**
	 * Splits on '\n' when the text contains one, otherwise on '\r'. Text with neither gives an
	 * empty array, not a one-element array. With '\r\n' endings the '\r' stays at the end of each
	 * part, and String.split drops trailing empty parts, so "a\n\n" gives just "a".
	 */
	public static String[] linesToArray(String message){
                        
        String[] parts = new String[]{};        
        boolean done = false;
        
        // if (newline) use newline
        if(message.indexOf("\n") >= 0){
        	
        	done = true;
        	 parts = message.split("[\n]");
        	
        }
        
        // else if (carriage return) then use that
        if(done == false && message.indexOf("\r") >= 0){ 
        	
            done = true;
            parts = message.split("[\r]");
            
        }

        return parts;
        
    } 

	/**
	 * True only for text that Integer.parseInt accepts and whose value is above zero: "7" is true,
	 * while "0", "-3", "1.5", "abc" and null are all false.
	 */
	public static boolean isInteger(String value) {
        try {
            int i = Integer.parseInt(value);

            if(i > 0)
                return true;

            return false;
        }
        catch (Exception e) {
            // ok
        }
        
        return false;
    }
 
	/**
	 * Reads the file line by line with RandomAccessFile.readLine, which maps each byte to one char
	 * without a charset, and appends the platform line separator after each line. A missing file
	 * or read error is logged and gives the text read so far, possibly empty.
	 */
	public static String readFile(String filename) {
                
		RandomAccessFile raf = null;
		String line = null;
		StringBuffer contents  = new StringBuffer("");
		String ls = System.getProperty("line.separator");
				
		try { 

			raf = new RandomAccessFile(filename, "r");

			while ( (line = raf.readLine()) != null) {

				contents.append(line+ls);
				
			}

		} catch(FileNotFoundException e) { 


	    	logger.error(DiagAssistMsgID.DIAGASSISTS_ERR_FILE_IO, new Object[] {"file not found: "+filename});

		} catch(IOException e) { 

			logger.error(DiagAssistMsgID.DIAGASSISTS_ERR_FILE_IO, new Object[] {"file: "+filename});

		} finally {

			try {

				if(raf != null){
					raf.close();	
				}

			} catch (IOException e) { 

				// ignore
			} 

		}

		
		return contents.toString();
		
	}
	
	/**
	 * Same as the two-argument form with line numbers turned off.
	 */
	public static ArrayList readFileLines(String filename) {
		return readFileLines(filename, false);
	}
	
	
	/**
	 * Returns the lines in order, each prefixed with '[n] ' counting from 1 when addLineNums is
	 * true. Bytes become chars one to one, as in readFile, and a missing file is logged and gives
	 * an empty list.
	 */
	public static ArrayList readFileLines(String filename, boolean addLineNums) {
                
		RandomAccessFile raf = null;
		String line = null;
		ArrayList lines = new ArrayList();
		long i = 0;
				
		try { 

			raf = new RandomAccessFile(filename, "r");

			while ( (line = raf.readLine()) != null) {
				i++;
				if (addLineNums)
					lines.add("["+i+"] "+line);
				else
					lines.add(line);
				
			}

		} catch(FileNotFoundException e) { 


	    	logger.error(DiagAssistMsgID.DIAGASSISTS_ERR_FILE_IO, new Object[] {"file not found: "+filename});

		} catch(IOException e) { 

			logger.error(DiagAssistMsgID.DIAGASSISTS_ERR_FILE_IO, new Object[] {"file: "+filename});

		} finally {

			try {

				if(raf != null){
					raf.close();	
				}

			} catch (IOException e) { 

				// ignore
			} 

		}

		return lines;
		
	}	
	
	/**
	 * Builds an insertion-ordered map from lines of the form key|value. The value is the text
	 * between the first and second '|'. A repeated key keeps its first position but takes the last
	 * value. Every line must have a non-empty value after its first '|': otherwise parts[1] does
	 * not exist, and the ArrayIndexOutOfBoundsException propagates because only I/O errors are
	 * caught.
	 */
	public static Map readFileLinesToMap(String filename) {
        
		RandomAccessFile raf = null;
		String line = null;
		ArrayList lines = new ArrayList();
				
		Map hash = new LinkedHashMap();

		try { 

			raf = new RandomAccessFile(filename, "r");

			// each line is expected as key|value
			while ( (line = raf.readLine()) != null) {
				lines.add(line);				

				String[] parts = line.split("[|]");			
				hash.put(parts[0], parts[1]);
				
			}
			

		} catch(FileNotFoundException e) { 

			logger.error(DiagAssistMsgID.DIAGASSISTS_ERR_FILE_IO, new Object[] {"file: "+filename});

		} catch(IOException e) { 

			logger.error(DiagAssistMsgID.DIAGASSISTS_ERR_FILE_IO, new Object[] {"file: "+filename});

		} finally {

			try {

				if(raf != null){
					raf.close();	
				}

			} catch (IOException e) { 

				// ignore
			} 

		}

		
		return hash;
		
	}
	    
	public static ArrayList tailFile(String filename, int numlines) {        
            
		ArrayList lines;
		ArrayList lines2 = new ArrayList();

		if (numlines <= 0)
			return lines2;
		
		File f = new File(filename);                

		if(f.canRead()){
			
			lines = readFileLines(filename);  
			int idxStart = lines.size() - numlines;
			if (idxStart < 0){
				// fewer lines than requested: return all of them
				return lines;
			}		
			for (int i = idxStart; i < lines.size(); i++){	
				lines2.add(lines.get(i));
			}
			
			return lines2;
		}
		return lines2;
	}


	
	/**
	 * Returns line number 'line', counting from 1, or an empty string when the file has fewer
	 * lines or line is zero or negative. The whole file is read even after the line is found.
	 */
	public static String readFileLine(String filename, int line){
		
		RandomAccessFile raf = null;
		String lineStr = null;
		int i = 0;
		String result = "";
		
				
		try { 

			raf = new RandomAccessFile(filename, "r");

			while ((lineStr = raf.readLine()) != null) {
				i++;
				
				if (i == line)
					result = lineStr;
				
			}

		} catch(FileNotFoundException e) { 


	    	logger.error(DiagAssistMsgID.DIAGASSISTS_ERR_FILE_IO, new Object[] {"file: "+filename});

		} catch(IOException e) { 

			logger.error(DiagAssistMsgID.DIAGASSISTS_ERR_FILE_IO, new Object[] {"file: "+filename});

		} finally {

			try {

				if(raf != null){
					raf.close();	
				}

			} catch (IOException e) { 

				// ignore
			} 

		}

		
		return result;
		
	}
	
	/**
	 * From each line that contains '[[' after its first character, takes the third field of the
	 * line split on '][', removes ']]', indents it by two spaces and appends a line separator. For
	 * "x [[a][b][c]]" the split gives "x [[a", "b", "c]]", so "  c" is added. Lines with fewer
	 * than three fields add nothing.
	 */
	public static String getRdaIndexFileSummary(String filename){
		
		RandomAccessFile raf = null;
		String line = null;
		StringBuffer contents  = new StringBuffer("");
		String ls = System.getProperty("line.separator");

		String[] lineList;
				
		try { 

			raf = new RandomAccessFile(filename, "r");

			while ((line = raf.readLine()) != null) {
				
				// indexOf must exceed 0, so a line that starts with '[[' is skipped.
				if (line.indexOf("[[") > 0) {	
					
					lineList = SplitData(line, "\\]\\[");
					for(int j=0; j < lineList.length; j++) {
						if (j == 2) { 
							contents.append("  "+lineList[j].replaceAll("]]", "")+ls);
						}
					}	
				}
			}

		} catch(FileNotFoundException e) { 


	    	logger.error(DiagAssistMsgID.DIAGASSISTS_ERR_FILE_IO, new Object[] {"file: "+filename});

		} catch(IOException e) { 

			logger.error(DiagAssistMsgID.DIAGASSISTS_ERR_FILE_IO, new Object[] {"file: "+filename+" ioexception: "+e.toString()});

		} 

		
		return contents.toString();		
	}

	/**
	 * Splits mystr with sep2 as a regular expression; an empty sep2 selects any one of '-', '/',
	 * '%', '$' or space. Because sep2 is a regex, the caller must escape characters such as '.' or
	 * '|'.
	 */
	public static String[] SplitData(String mystr, String sep2){
        
        String[] parts = null;
        String lSep = "";
        
        if(sep2.equals(""))
            lSep = "[-/%$ ]";
        else    
            lSep = sep2;
	        
        parts = mystr.split(lSep);
        return parts;
	        
	}
	
	/**
	 * Removes at most one trailing '/' or '\', so "/a/b//" becomes "/a/b/"; null gives an empty
	 * string.
	 */
	public static String trimEndingPathChar(String filename){
		
		if(filename == null)
			return "";	
		
		if(filename.endsWith("/") || filename.endsWith("\\")){
			
			filename = filename.substring(0, filename.length()-1);
			return filename;		
				
		} else
			return filename;
	}

	/**
	 * Splits on spaces outside double quotes, keeping the quotes inside the tokens. The result has
	 * one slot per input character, and only the leading slots are filled; for 'a "b c" d' the
	 * tokens are a, "b c" and d, followed by six nulls. Adjacent spaces give empty tokens, and an
	 * empty input fails because the final token is stored into a zero-length array.
	 */
	public static String[] splitByQuotesAndSpaces(String myString){
        
	   String[] parts = null;
	   int numParts = 0;
	   int qcount = 0;
	   int startIdx = 0;
       int doubleQuoteVal = '"';
       int spaceVal = ' ';
	   parts = new String[myString.length()];
	   
 	   for(int i=0; i < myString.length(); i++){
 		   // toggle the in-quotes state on every double quote
 		   if (myString.charAt(i) == doubleQuoteVal){
 			   qcount = qcount == 0?1:0;
 		   }
 
 		   // split only on spaces outside of quotes
 		   if(myString.charAt(i) == spaceVal && qcount == 0){
 			   parts[numParts] = myString.substring(startIdx, i);
                           startIdx = i+1;
 			   numParts++;
 		   }
 	   }	  
	   
 	   parts[numParts] = myString.substring(startIdx);
 	   
	   return parts;

	}
	
	/**
	 * Counts exact char matches; buildCmdWithParams uses the count to choose between the plain
	 * split and the quote-aware split.
	 */
	public static int countOccurrences(String mystr, char mychr){
			
	    int num = 0;
	    int len = mystr.length();

	    for(int i = 0; i < len; i++){			
	        if(mystr.charAt(i) == mychr){
	            num++;
	        }
	    }
	    return num;
	}	

	/**
	 * Returns the text after the first '=' of the last element that starts with varname followed
	 * by '=', or an empty string when no element does. For {"A=1", "B=x=y"} and "B" the result is
	 * "x=y". An empty varname never yields a value, because '=' would then sit at offset 0.
	 */
	public static String arrayLookup(String[] namesAndValues, String varname){
			
		String retVal = "";

		for(int i = 0; i < namesAndValues.length; i++){	

			if(namesAndValues[i].startsWith(varname+"=")){
				int eqOffset = namesAndValues[i].indexOf("=");
		
				if(eqOffset >= 1 ){
					retVal = namesAndValues[i].substring(eqOffset+1);
				}
			}
		}

		return retVal;
	}

	/**
	 * Overwrites every element of the passed array that starts with varname followed by '=' with
	 * varname=value, and returns that same array. An absent name leaves the array unchanged and
	 * adds nothing; addArrayElement does the adding.
	 */
	public static String[] replaceArrayValue(String[] namesAndValues, String varname, String value){

		String[] retVal = namesAndValues;

		for(int i = 0; i < namesAndValues.length; i++){	

			if(namesAndValues[i].startsWith(varname+"=")){

				retVal[i] = varname +"="+value;
			}
		}

		return retVal;
	}	

	/**
	 * Returns a new array one longer than the input, holding the input elements followed by
	 * varname=value. It does not check whether the name is already present, so an existing entry
	 * is changed with replaceArrayValue instead.
	 */
	public static String[] addArrayElement(String[] namesAndValues, String varname, String value){

		String[] retVal = namesAndValues;
		String newEnvVar = null;		
		String[] newEnv = new String[namesAndValues.length+1];		

		for(int i = 0; i < newEnv.length-1; i++){
			newEnv[i] = retVal[i];						
		}

		newEnvVar = varname + "="+value;
		newEnv[newEnv.length-1] = newEnvVar;

		return newEnv;
	}	

	/**
	 * A null or "*" name returns every system property as key=value lines, each ending in '\n'.
	 * Any other name returns only that property, with no trailing newline, or an empty string when
	 * it is not set.
	 */
	public static String getSystemProperties(String name){

		StringBuffer sb = new StringBuffer("");
		Properties p = System.getProperties();
		Enumeration keys = p.propertyNames();
		String key = null;

		while(keys.hasMoreElements()){
			key = (String)keys.nextElement();
			if(name == null || name.equals("*")){
				sb.append(key+"="+p.getProperty(key)+"\n");                
			} else if(key.equals(name)){
				sb.append(key+"="+p.getProperty(key));    
			}
		}
		return sb.toString();
	}
    
	/**
	 * Loads the properties file; on failure the error is logged and an empty Properties object is
	 * returned.
	 */
	public static Properties getPropertiesFile(String aFile){
                
		Properties p = new Properties();
                
		try{
			
			p.load(new FileInputStream(aFile));
                                              
		} catch (IOException e) {
			
			logger.error(DiagAssistMsgID.ERROR, new Object[] {"ERROR: IOException reading file: "+aFile+
				"IOException:: "+e.getMessage()+" with stack: "+e.getStackTrace()[0].getMethodName()});
				
		}
		return p;
	}
	
	
	/**
	 * Records in the shared result a command that could not be run: exit value 127, as a shell
	 * reports it, no output, and the exception as its error.
	 */
	private static void notStarted(IOException e) {
		commandResult.setExitvalue(127);
		commandResult.setStdOut("");
		commandResult.setErrorMsg(e.toString());
		commandResult.setStdErrSize(e.toString().length());
	}

	/**
	 * Passes a null environment, which makes Runtime.exec give the child the parent's environment.
	 */
	public static RunOSCommandObj runOSCommand(String[] aCmd, String runPath) throws IOException {
		return runOSCommand(aCmd, null, runPath);
	}
		
	
	/**
	 * Runs the command and fills the shared result with its exit value, stdout, and stderr text
	 * and size. On Windows the elements are joined with spaces and run by cmd.exe /C. On Unix,
	 * useShell passes only the first element to /bin/sh -c; otherwise the elements up to the first
	 * null form the argv, and any '*' among them stops the run with exit -99. A command that
	 * cannot be started gives 127.
	 */
	public static RunOSCommandObj runOSCommand(String[] aCmd, String[] env, String runPath) throws IOException{
		    
		Process p = null;
		int i = 0;
		int exitVal = 0;
		String message = "nada";
		int fakeit = 0;
		int def_waiter = 5;
		String[] rVal = null;
    
        
        String stm;
        long myStartTime = System.currentTimeMillis();
        long endTime;
        
        long startMemory;
        long endMemory;
        
        StringBuffer cmdStrBuf = new StringBuffer("");
    	

		log("runOSCommand, >> Start OS Command: "+aCmd[0]+" in runOSCommand, in path: "+runPath+" platform: "+OS_NAME);
		    
		// Applies the one-minute default to the shared timeout itself, so later calls also see 60.
		if(waitBreak == 0){
			waitBreak = def_waiter*12; //default = 1 minute
		}

		// Only the exit value and error message are reset here; stdout and the stderr size keep
		// the previous run's values until a branch below overwrites them, which the -99 path does
		// not.
		commandResult.setExitvalue(0);
		commandResult.setErrorMsg(null);
		int lth = 0;

		// Counts the elements up to the first null; this becomes the argv length on Unix without a
		// shell, so {"ls", "-l", null} gives 2.
		for(int j = 0; j < aCmd.length && aCmd[j] != null;j++){
		
			lth++;
		}

		if(isWindows){		
				    
			if (runPath == null || runPath.equals("") || runPath.equals("."))
			    runPath = "\\."; 	

			rVal = new String[3];
			rVal[0] = "cmd.exe";
			rVal[1] = "/C";
			
			
			for(int j = 0; j < aCmd.length && aCmd[j] != null ; j++){
				  
				if(j==0)
					cmdStrBuf.append(aCmd[j]);                   
				else
					cmdStrBuf.append(" "+aCmd[j]);
			}
	
	
			rVal[2] = cmdStrBuf.toString(); 	                
	
		} else {
			   
			logger.info(DiagAssistMsgID.INFO, new Object[] { "runOSCommand, in Unix Platform OS Command: " });
			if (runPath == null || runPath.equals(""))
				runPath = "."; 	
					
			if(useShell){
			
				rVal = new String[3];
	
				// send command with quotes directly to the shell. Don't split it up.
				rVal[0] = "/bin/sh";		
				rVal[1] = "-c";		
				// In shell mode only aCmd[0] is used; any further elements are ignored.
				rVal[2] = aCmd[0];			
				cmdStrBuf.append(aCmd[0]);
				
			} else {
				// Without a shell, each leading non-null element becomes one argument, so quotes
				// inside them reach the program literally.
				rVal = new String[lth];
		
				for(int j = 0; j < rVal.length && aCmd[j] != null;j++){
					
					if(j==0){
						rVal[j] = aCmd[j];					
						cmdStrBuf.append(aCmd[j]);
					} else { 
						rVal[j] = aCmd[j];			
						cmdStrBuf.append(" "+aCmd[j]);
					}
					
					// wild cards need a shell to be expanded
					if(aCmd[j].indexOf("*") >= 0){
						fakeit = 1;
					}				
				}	
			}
		} 

	
	        
		if(fakeit == 0){        
		    
			message = "OsUtils.runOSCommand(), Running: \""+cmdStrBuf.toString()+"\",  MAX TIME: "+waitBreak+" from: "+runPath;
			log(message);
		
			ProcessStreamReader errStream = null;
			ProcessStreamReader outStream = null;
			StringBuffer message2;
			String error = "";
			try{  
				
				// execute command
				Runtime rt = Runtime.getRuntime();
				// A null env gives the child the parent's environment, and runPath becomes its
				// working directory.
				p = rt.exec(rVal, env, new File(runPath));
				startMemory = rt.freeMemory();
	
				// any error message?                      
				errStream = new ProcessStreamReader(p.getErrorStream(), "ERROR");		        
				// any output?          
				outStream = new ProcessStreamReader(p.getInputStream(), "OUTPUT");        
	
				// kick them off        		
				errStream.start();
				outStream.start();
				int counter = 0;
				int milli=0;
							
				// The readers end when the child closes its output streams, which normally happens
				// at exit. i counts whole seconds: milli grows by 10 each pass, and every 1000 ms
				// it resets and i increases. With waitBreak 20, the loop gives up when i reaches
				// 21, about 21 seconds in.
				while ((outStream.isAlive() || errStream.isAlive()) && (i <= waitBreak)){
				    
		        	    		Thread.sleep(10); //NOTE: Don't change this without testing!!
		        	    		milli = milli+10;
	
		                	if(milli % 1000 == 0){
		                	    	milli = 0;
		                	    	i++;
		                		counter++;
		                	}
		        	    		// Debug progress is written only when a whole second has just
		        	    		// elapsed and the second count is a multiple of 5000.
		        	    		if(counter % 5000 == 0 && milli % 1000 == 0)
		        	    	            logger.debug("OSUtils.runOSCommand() ... WAIT_LOOP: "+i+", STDOUT bytes: "+outStream.getByteCount()+", STDERR bytes:"+errStream.getByteCount());
		        	    	
		        	    		// i = seconds, waitBreak is max timeout in seconds
		        	    		if (i > waitBreak){
		        	    		   	endTime = System.currentTimeMillis() - myStartTime;
		        	    			exitVal = -1;
		        	    			
		 		        			break;	
		            			}
	                		
	
				  } // end while
		
				    endTime = System.currentTimeMillis() - myStartTime;
				    // The readers finished in time, but the process may not have exited yet.
				    // exitValue is polled once a second, and after about waitBreak + 1 seconds of
				    // failures the exit value becomes -1, the same value a timeout gives.
				    if (exitVal==0) { 
				    	
				    	int ix = 0;
					while (true) {
					    try {
						exitVal=p.exitValue();
						break;
					    } catch (IllegalThreadStateException e) {
						log("OSUtils.runOSCommandWhile running "+cmdStrBuf.toString()+", Caught IllegalThreadStateException counter="+ix+" of "+waitBreak+" tries. "+"Exception: "+e);
						if (ix > waitBreak){
							log("OSUtils.runOSCommandWhile running "+cmdStrBuf.toString()+", Caught IllegalThreadStateException too many times counter="+ix+" of "+waitBreak+" tries -- exitValue never worked");
							exitVal=-1;
							break;
							
						}
						Thread.sleep(1000);
						ix++;
					    }
					}
				   }
			
				    // On timeout, the partial stdout is stored behind a timeout notice, the
				    // process is destroyed, and the shared result is returned with exit -1; the
				    // finally block still stops the readers.
				    if (exitVal==-1) { //timeout
				    	
				        stm = new java.util.Date().toString();	
				        message = "ERROR: exitValue=-1, Timeout occurred after "+endTime+" ms, waitBreak="+waitBreak+", Command: "+cmdStrBuf.toString();
				    
				    	String lout = outStream.getText(); // take whatever it spit out
		
		 		    	commandResult.setStdOut("ERROR: Timeout occured after "+endTime+" ms\nOutput up until time out:\n"+outStream.getText()); 
				    	
						log("OSUtils.runOSCommand status: "+message);
						
						p.destroy();		
						commandResult.setExitvalue(-1);  // ** Signal this timeout condition with exit -1                   
						return commandResult;
						
				    } else if (exitVal > 0){
		
				    	Date tm2 = new java.util.Date();	
				        message2 = new StringBuffer("ERROR: exitVal=");
				    
				        error = errStream.getText();                		
				        
				        message2.append(exitVal+" returned, Std.Error: "+error+", Command: "+cmdStrBuf.toString());                
				    	
						log("OSUtils.runOSCommand status: "+message2);
				    		
				    	commandResult.setExitvalue(exitVal);                 
				    	commandResult.setStdErrSize(errStream.getByteCount());
				    	commandResult.setStdOut(outStream.getText());
				    	commandResult.setErrorMsg(errStream.getText());
	 	        	   
				   } else {
		
			
		    			Date tm3 = new java.util.Date();		       
				   	
				   	endMemory = rt.freeMemory();
				   	
		                   	String message3 = "#RUNTIME INFO# START_MEMORY: "+startMemory+" USED_MEMORY: "+(startMemory-endMemory)+" AVAILABLE_MEMORY: "+endMemory+" TOTAL_RT_MEMORY: "+rt.totalMemory();		                   	
				   	 
				       message2 = new StringBuffer("SUCCESS: exitValue=");		      		
				       message2.append(exitVal+", Ran Command: "+cmdStrBuf.toString()+", Std.Out Size: "+outStream.getByteCount()+
				    		   						   ", Std.Err Size: "+errStream.getByteCount()+" RUNTIME["+endTime+" ms]");                
				       
						log("OSUtils.runOSCommand status: "+message2);
				    	commandResult.setExitvalue(exitVal);
				    	commandResult.setStdErrSize(errStream.getByteCount());
				    	commandResult.setErrorMsg(errStream.getText());
				    	commandResult.setStdOut(outStream.getText());
				   }	                
	
		    }catch (IOException e){
			logger.error(DiagAssistMsgID.INVAL_OS_COMMAND, new Object[] { cmdStrBuf.toString(),""+exitVal });
			notStarted(e);
		    }catch(InterruptedException e){
			// An interrupt of the waiting thread is logged, and the result keeps whatever had been
			// set before it.
			message = "OSUtils.runOSCommand status: ERROR: "+exitVal+" Interrupted on Command: "+cmdStrBuf.toString();
	
			log(message);
	
		    } catch (IllegalThreadStateException e){
			message = "OSUtils.runOSCommand status: ERROR: "+exitVal+" IllegalThreadStateException on Command "+cmdStrBuf.toString();
	
			log(message);
	
		    }  finally { 
		    	
		    	// Stopping the readers and destroying the process run on every path, including the
		    	// early timeout return; after a normal finish the process has already exited.
		    	if(outStream != null){
					outStream.stopReading(true);
				}
		    	if(errStream != null){
					errStream.stopReading(true);
				}
		    	
		    	errStream = null;
		    	outStream = null;
		    	
		    	if(p != null){
		    		p.destroy();	
		    	}
		    } 
		} else { 
		    
		    // exec does not expand wildcards, so without a shell a '*' would reach the program
		    // literally; the command is refused with exit -99 and nothing is run.
		    message = "OsUtils.runOSCommand(), ERROR: Cant process wild card commands unless setting shell option: \""+cmdStrBuf.toString()+"\" ";
		    		
			log(message);

		    commandResult.setExitvalue(-99);
		    
		}

		return commandResult;
	}
	
	
	/**
	 * Wraps a single command string as a one-element array for the array form.
	 */
	public static RunOSCommandObj runStreamOneOSCommand(String aCmd, String[] env, String runPath, String streamInput) throws IOException {
		String[] cmds = new String[1];
		
		cmds[0] = aCmd;
		
		return runStreamOneOSCommand(cmds, env, runPath, streamInput);
		
	}
	
	/**
	 * Same command building, waiting and result recording as runOSCommand. After starting the
	 * reader threads, it writes streamInput followed by two newlines to the child's standard input
	 * and flushes, before the wait loop begins. Standard input is closed only in the finally
	 * block, after the process is destroyed. A timeout leaves the shared stdout as the previous
	 * run set it. streamInput must not be null.
	 */
	public static RunOSCommandObj runStreamOneOSCommand(String[] aCmd, String[] env, String runPath, String streamInput) throws IOException{
		    
		Process p = null;
		int i = 0;
		int exitVal = 0;
		String message = "nada";
		int fakeit = 0;
		int def_waiter = 5;
		String[] rVal = null;
	    Date tm;
	    String stm;
	    long myStartTime = System.currentTimeMillis();
	    long startMemory;
	    long endMemory;
	    long endTime;    
	    StringBuffer cmdStrBuf;
		    
	    cmdStrBuf = new StringBuffer("");
    			            		
		log("OsUtils.runOSCommand(), params[0]="+aCmd[0]+" platform: "+OS_NAME);
		    
		if(waitBreak == 0){
		    waitBreak = def_waiter*12; //default = 1 minute
		}
		
		commandResult.setExitvalue(0);
		commandResult.setErrorMsg(null);
		int lth = 0;

		for(int j = 0; j < aCmd.length && aCmd[j] != null;j++){
		
		    lth++;
		}

		if(isWindows){		
				    
	    	if (runPath == null || runPath.equals("") || runPath.equals("."))
	    	    runPath = "\\."; 	
	
       	    	rVal = new String[3];
		    rVal[0] = "cmd.exe";
		    rVal[1] = "/C"; 	                			
		    
		    for(int j = 0; j < aCmd.length && aCmd[j] != null ; j++){
			  
                if(j==0)
                    cmdStrBuf.append(aCmd[j]);                   
                else
                    cmdStrBuf.append(" "+aCmd[j]);
			}
	
	
			rVal[2] = cmdStrBuf.toString(); 	                
	
		} else {
			   
			if (runPath == null || runPath.equals(""))
				runPath = "."; 	
					
			if(useShell){
				rVal = new String[3];
			
				// send command with quotes directly to the shell. Don't split it up.
				rVal[0] = "/bin/sh";		
				rVal[1] = "-c";		
				rVal[2] = aCmd[0];			
				cmdStrBuf.append(aCmd[0]);
			    
			} else {
		        
				rVal = new String[lth];
		
				for(int j = 0; j < rVal.length && aCmd[j] != null;j++){
					
					if(j==0){
						rVal[j] = aCmd[j];					
						cmdStrBuf.append(aCmd[j]);
					} else { 
						rVal[j] = aCmd[j];			
						cmdStrBuf.append(" "+aCmd[j]);
					}
					
					// wild cards need a shell to be expanded
					if(aCmd[j].indexOf("*") >= 0){
						fakeit = 1;
					}				
				}	
			}
		} 
	        
		if(fakeit == 0){        
		    
			log("OsUtils.runOSCommand(), Running: \""+cmdStrBuf.toString()+"\",  MAX TIME: "+waitBreak+" from: "+runPath);
		    
			ProcessStreamReader errStream = null;
			ProcessStreamReader outStream = null;
			java.io.OutputStream sysIn = null;
		    
			try{  
				
				// execute command
				Runtime rt = Runtime.getRuntime();
				p = rt.exec(rVal, env, new File(runPath));
				startMemory = rt.freeMemory();
				
				// any error message?                      
				errStream = new ProcessStreamReader(p.getErrorStream(), "ERROR");		        
				// any output?          
				outStream = new ProcessStreamReader(p.getInputStream(), "OUTPUT");        
				    
				// kick them off        		
				errStream.start();
				outStream.start();
				sysIn = p.getOutputStream();  // gets std in of the shell command     
				// String.getBytes encodes with the platform default charset.
				sysIn.write(streamInput.getBytes());				
				
				String newLine = "\n";
				sysIn.write(newLine.getBytes());
				sysIn.write(newLine.getBytes());
				sysIn.flush();
				  
				int counter = 0;
				int milli=0;
				// Same 10 ms poll and whole-second count as runOSCommand, bounded by waitBreak.
				while ((outStream.isAlive() || errStream.isAlive()) && (i <= waitBreak))
				{					
		        	Thread.sleep(10); //NOTE: Don't change this without testing!!
		        	milli = milli+10;
					if(milli % 1000 == 0){					
						milli = 0;
						i++;
						counter++;
					}                     			            
					if(counter % 5000 == 0 && milli % 1000 == 0)
				    logger.debug("OSUtils.runStreamOneOSCommand() ... WAIT_LOOP: "+i+", STDOUT bytes: "+outStream.getByteCount()+", STDERR bytes:"+errStream.getByteCount());
					// i = seconds, waitBreak is max timeout in seconds
					if (i > waitBreak){
					
		        		endTime = System.currentTimeMillis() - myStartTime;
		        	    	exitVal = -1;
		        	    	
		        	    	break;	
					} 
				} // end while
				    
				endTime = System.currentTimeMillis() - myStartTime;
				// Same exitValue polling as runOSCommand, ending in -1 when the exit value never
				// becomes available.
				if (exitVal==0) { 
			    	
			    	int ix = 0;
				while (true) {
				    try {
					exitVal=p.exitValue();
					break;
				    } catch (IllegalThreadStateException e) {
					log("OSUtils.runOSCommandWhile running "+cmdStrBuf.toString()+", Caught IllegalThreadStateException counter="+ix+" of "+waitBreak+" tries. "+"Exception: "+e);
					if (ix > waitBreak){
						log("OSUtils.runOSCommandWhile running "+cmdStrBuf.toString()+", Caught IllegalThreadStateException too many times counter="+ix+" of "+waitBreak+" tries -- exitValue never worked");
						exitVal=-1;
						break;
						
					}
					Thread.sleep(1000);
					ix++;
				    }
				}
			   }
				    
			    if (exitVal==-1) { //timeout
			    	tm = new java.util.Date();		       
			    	stm = tm.toString();
			    	message = "ERROR: exitValue=-1, Timeout occurred after "+endTime+" ms, waitBreak="+waitBreak+", Command: "+cmdStrBuf.toString();
			    	String lout = outStream.getText(); // take whatever it spit out
					log("OSUtils.runOSCommand status: "+message);
					p.destroy();		
					commandResult.setExitvalue(-1);                     
					return commandResult;
			    		
			    } else if (exitVal > 0){
			        
				    tm = new java.util.Date();		       
				    stm = tm.toString();		    		    	
				    StringBuffer message2 = new StringBuffer("ERROR: exitVal=");
				    String error = "";
				    error = errStream.getText();                		
					message2.append(exitVal+" returned, Std.Error: "+error+", Command: "+cmdStrBuf.toString());                
				    log("OSUtils.runOSCommand status: "+message2);
				    commandResult.setExitvalue(exitVal);                 
				    commandResult.setStdErrSize(errStream.getByteCount());
				    commandResult.setStdOut(outStream.getText());
				    commandResult.setErrorMsg(errStream.getText());
				} else {			    	
					tm = new java.util.Date();		       
                    stm = tm.toString();
                    
                    endMemory = rt.freeMemory();
                    
                    String message3 = "#RUNTIME INFO# START_MEMORY: "+startMemory+" USED_MEMORY: "+(startMemory-endMemory)+" AVAILABLE_MEMORY: "+endMemory+" TOTAL_RT_MEMORY: "+rt.totalMemory();
                    
                    StringBuffer message2 = new StringBuffer("SUCCESS: exitValue=");		      		
                    message2.append(exitVal+", Ran Command: "+cmdStrBuf.toString()+", Std.Out Size: "+outStream.getByteCount()+
                    		   						   ", Std.Err Size: "+errStream.getByteCount()+" RUNTIME["+endTime+" ms]");
                    
                    log("OSUtils.runOSCommand status: "+message2);
                    message = message2.toString() + " >> "+message3;
                    commandResult.setExitvalue(exitVal);
                    commandResult.setStdErrSize(errStream.getByteCount());
                    commandResult.setErrorMsg(errStream.getText());
                    commandResult.setStdOut(outStream.getText());
			    }	                
		    }catch (IOException e){
			log("OSUtils.runOSCommand status: ERROR: "+exitVal+" Command not found: "+cmdStrBuf.toString());
			// notStarted sets exit 127 and stores the exception text as the error message.
			notStarted(e);
		    }catch(InterruptedException e){
					
			message = "OSUtils.runOSCommand status: ERROR: "+exitVal+" Interrupted on Command: "+cmdStrBuf.toString();
			log(message);
		    } catch (IllegalThreadStateException e){
			message = "OSUtils.runOSCommand status: ERROR: "+exitVal+" IllegalThreadStateException on Command "+cmdStrBuf.toString();
                        log(message);
                    
		    }  finally { 
		    	if(outStream != null){
				outStream.stopReading(true);
			}
		    	if(errStream != null){
				errStream.stopReading(true);
			}
		    	errStream = null;
		    	outStream = null;
		    	
		    	if(p != null){		        
				p.destroy();	
		    	} 
		    	if(sysIn != null){
		    	  sysIn.close();
		    	}
		    }	                
          
		} 
		else 
		{    	    	
			log("OsUtils.runOSCommand(), ERROR: Cant process wild card commands unless setting shell option: \""+cmdStrBuf.toString()+"\" ");
		    commandResult.setExitvalue(-99);
		}
		return commandResult;
	}
	
	
	/**
	 * Runs the upload tool found under the configured home directory's ccr/bin with 'upload' and a
	 * -diagnostic=SR=<srid>,FILE=<zipfile> argument, answering two prompts on standard input. On
	 * Unix the tool, 'upload' and the argument go to exec as three separate arguments, so no shell
	 * parses the SR id or file name. On Windows the line runs through cmd.exe /C with the argument
	 * in double quotes. The home directory is the working directory, the environment is inherited,
	 * and the loop polls once per second.
	 */
	public static RunOSCommandObj runStreamUploadOSCommand(String srid, 
														   String zipfile, 
														   String autoLoginCode,														   
														   String autoLoginAcceptLicenseCode) throws IOException{
		    
		Process p = null;
		int i = 0;
		int exitVal = 0;
		String message = "nada";
		int fakeit = 0;
		int def_waiter = 5;
		String[] rVal = null;
	    Date tm;
	    String stm;
	    long myStartTime = System.currentTimeMillis();
	    long startMemory;
	    long endMemory;
	    long endTime;    
	    StringBuffer cmdStrBuf;
	    String runPath = "";
	    
	    cmdStrBuf = new StringBuffer("");
    			            		
		String cmdStrToRun[] = null;
		String[] env = null;
		PropertiesManager props = PropertiesManager.getInstance();
	    String oracle_home = props.getOracle_home();		        
	    runPath = oracle_home;
	    cmdStrToRun = new String[1];
	    String uploadExe = null;
	    // For srid 3-123 and zipfile /tmp/a.zip the argument is
	    // -diagnostic=SR=3-123,FILE=/tmp/a.zip.
	    String diagnosticArg = "-diagnostic=SR="+srid+",FILE="+zipfile;
	    
	    if(isUnix){
              uploadExe = oracle_home+File.separator+"ccr"+File.separator+"bin"+File.separator+"emCCR";
              cmdStrToRun[0] = uploadExe+" upload "+diagnosticArg;	          
	    }else{
	      uploadExe = oracle_home+File.separator+"ccr"+File.separator+"bin"+File.separator+"emCCR.bat";
	      // the argument is quoted for cmd.exe, so it must not contain a double quote itself
	      if(diagnosticArg.indexOf('"') >= 0){
	    	  // Thrown before the shared result is reset or anything is run.
	    	  throw new IOException("Invalid upload parameter: "+diagnosticArg);
	      }
	      cmdStrToRun[0] = uploadExe+" upload \""+diagnosticArg+"\"";	          
	    }	    

		log("OsUtils.runOSCommand(), params[0]="+cmdStrToRun[0]+" platform: "+OS_NAME);
		    
		if(waitBreak == 0){
		    waitBreak = def_waiter*12; //default = 1 minute
		}
		
		commandResult.setExitvalue(0);
		commandResult.setErrorMsg(null);

		if(isWindows){		
				    
	    	if (runPath == null || runPath.equals("") || runPath.equals("."))
	    	    runPath = "\\."; 	

			rVal = new String[3];
			rVal[0] = "cmd.exe";
			rVal[1] = "/C";

			for(int j = 0; j < cmdStrToRun.length && cmdStrToRun[j] != null ; j++){
			  
                if(j==0)
                    cmdStrBuf.append(cmdStrToRun[j]);                   
                else
                    cmdStrBuf.append(" "+cmdStrToRun[j]);
			}
	
	
			rVal[2] = cmdStrBuf.toString(); 	                
	
		} else {			   
			if (runPath == null || runPath.equals(""))
				runPath = "."; 	
					
			// pass the program and its arguments directly, so that SR id and file name stay single arguments
			rVal = new String[3];
			rVal[0] = uploadExe;
			rVal[1] = "upload";
			rVal[2] = diagnosticArg;
			// cmdStrBuf only feeds the log messages on this path; the argv above is what actually
			// runs.
			cmdStrBuf.append(cmdStrToRun[0]);
		} 
	        
		if(fakeit == 0){        
		    
			log("OsUtils.runOSCommand(), Running: \""+cmdStrBuf.toString()+"\",  MAX TIME: "+waitBreak+" from: "+runPath);
		    
			ProcessStreamReader errStream = null;
			ProcessStreamReader outStream = null;
			java.io.OutputStream sysIn = null;
			
			try{  
				
				// execute command
				Runtime rt = Runtime.getRuntime();
				// The home directory is passed as the working directory directly; runPath above
				// only appears in the log.
				p = rt.exec(rVal, env, new File(oracle_home));
				startMemory = rt.freeMemory();
				
				// any error message?                      
				errStream = new ProcessStreamReader(p.getErrorStream(), "ERROR");		        
				// any output?          
				outStream = new ProcessStreamReader(p.getInputStream(), "OUTPUT");        
				    
				// kick them off        		
				errStream.start();
				outStream.start();
				sysIn = p.getOutputStream();  // gets std in of the shell command     
				int counter = 0;
				
				// Polls once per second, so waitBreak counts loop passes directly; with waitBreak
				// 60 the loop breaks on its 61st pass. The prompt answers on the first pass add
				// about 4 seconds that i does not count.
				while ((outStream.isAlive() || errStream.isAlive()) && (i <= waitBreak)){
				    
					i++;
		        	Thread.sleep(1000); //NOTE: Don't change this without testing!!
					counter++;
					
					String data = "";
					if(outStream.getText() != null){
						data = outStream.getText();
					}
					if(errStream.getText() != null){
						data = errStream.getText();
					}		
											
					
					// on the first tick answer the login prompt and then the license prompt
					if (counter == 1){
					    
						// Both codes are written exactly as given, so any newline the prompts need
						// must already be part of autoLoginCode and autoLoginAcceptLicenseCode.
						sysIn.write(autoLoginCode.getBytes());										
						sysIn.flush(); 

						// Leaves 3 seconds between the first answer and the second.
						Thread.sleep(3000);
						
						if(outStream.getText() != null){
							data = outStream.getText();
						}
						if(errStream.getText() != null){
							data = errStream.getText();
						}		
						
	                	sysIn.write(autoLoginAcceptLicenseCode.getBytes());										
						Thread.sleep(1000); 
						
						sysIn.flush();

						
						if(outStream.getText() != null){
							data = outStream.getText();
						}
						if(errStream.getText() != null){
							data = errStream.getText();
						}		
											
					}
				  
					// i = seconds, waitBreak is max timeout in seconds
					if (i > waitBreak){	
		        		endTime = System.currentTimeMillis() - myStartTime;
		        	    	exitVal = -1;
		        	    	
		        	    	break;	
					} 
				} // end while
				    
				endTime = System.currentTimeMillis() - myStartTime;
				if (exitVal==0) { 
					
			    	int ix = 0;
				while (true) {
				    try {
					exitVal=p.exitValue();
					break;
				    } catch (IllegalThreadStateException e) {
					log("OSUtils.runOSCommandWhile running "+cmdStrBuf.toString()+", Caught IllegalThreadStateException counter="+ix+" of "+waitBreak+" tries. "+"Exception: "+e);
					if (ix > waitBreak){
						log("OSUtils.runOSCommandWhile running "+cmdStrBuf.toString()+", Caught IllegalThreadStateException too many times counter="+ix+" of "+waitBreak+" tries -- exitValue never worked");
						exitVal=-1;
						break;
						
					}
					Thread.sleep(1000);
					ix++;
				    }
				}
			   }
				    
			    if (exitVal==-1) { //timeout
			    	tm = new java.util.Date();		       
			    	stm = tm.toString();
			    	message = "ERROR: exitValue=-1, Timeout occurred after "+endTime+" ms, waitBreak="+waitBreak+", Command: "+cmdStrBuf.toString();
			    	String lout = outStream.getText(); // take whatever it spit out
					log("OSUtils.runOSCommand status: "+message);
					p.destroy();		
					commandResult.setExitvalue(-1);                     
					return commandResult;
			    		
			    } else if (exitVal > 0){
			        
				    tm = new java.util.Date();		       
				    stm = tm.toString();		    		    	
				    StringBuffer message2 = new StringBuffer("ERROR: exitVal=");
				    String error = "";
				    error = errStream.getText();                		
					message2.append(exitVal+" returned, Std.Error: "+error+", Command: "+cmdStrBuf.toString());                
				    log("OSUtils.runOSCommand status: "+message2);
				    commandResult.setExitvalue(exitVal);                 
				    commandResult.setStdErrSize(errStream.getByteCount());
				    commandResult.setStdOut(outStream.getText());
				    commandResult.setErrorMsg(errStream.getText());
				} else {			    	
					tm = new java.util.Date();		       
                    stm = tm.toString();
                    
                    endMemory = rt.freeMemory();
                    
                    String message3 = "#RUNTIME INFO# START_MEMORY: "+startMemory+" USED_MEMORY: "+(startMemory-endMemory)+" AVAILABLE_MEMORY: "+endMemory+" TOTAL_RT_MEMORY: "+rt.totalMemory();
                    
                    StringBuffer message2 = new StringBuffer("SUCCESS: exitValue=");		      		
                    message2.append(exitVal+", Ran Command: "+cmdStrBuf.toString()+", Std.Out Size: "+outStream.getByteCount()+
                    		   						   ", Std.Err Size: "+errStream.getByteCount()+" RUNTIME["+endTime+" ms]");
                    
                    log("OSUtils.runOSCommand status: "+message2);
                    message = message2.toString() + " >> "+message3;
                    commandResult.setExitvalue(exitVal);
                    commandResult.setStdErrSize(errStream.getByteCount());
                    commandResult.setErrorMsg(errStream.getText());
                    commandResult.setStdOut(outStream.getText());
			    }	                
			    // Every outcome that reaches the end of the try returns here, after the finally
			    // block runs.
			    return commandResult;
		    }catch (IOException e){
				log("##### EXIT IOException exitVal, then dumpIOExcept: "+exitVal +" proc.exitValue(): "+(p != null ? String.valueOf(p.exitValue()) : "n/a"));
			notStarted(e);
		    }catch(InterruptedException e){					
			log("OSUtils.runOSCommand status: ERROR: "+exitVal+" Interrupted on Command: "+cmdStrBuf.toString());
		    } catch (IllegalThreadStateException e){
			message = "OSUtils.runOSCommand status: ERROR: "+exitVal+" IllegalThreadStateException on Command "+cmdStrBuf.toString();
                        log(message);
                    
		    }  finally { 
		    	if(outStream != null){
				outStream.stopReading(true);
			}
		    	if(errStream != null){
				errStream.stopReading(true);
			}
		    	errStream = null;
		    	outStream = null;
		    	
		    	if(p != null){		        
				p.destroy();	
		    	} 
		    	if(sysIn != null){
		    	  sysIn.close();
		    	}
		    } 	                
          
			// Reached only after a caught exception, because every other path has already returned
			// inside the try.
			System.out.println("... about to return to main ");
		} 
		else 
		{    	    	
			log("OsUtils.runOSCommand(), ERROR: Cant process wild card commands unless setting shell option: \""+cmdStrBuf.toString()+"\" ");
		    commandResult.setExitvalue(-99);
		}
		
		return commandResult;
	}
	
	
	// Answers prompts seen on the command's stdout with the values from inNameValPairs
	public static RunOSCommandObj runStreamOSCommand(String[] aCmd, String[] env, String runPath, Hashtable inNameValPairs) throws IOException{
		    
		// Same command building and result recording as runOSCommand. In addition, a newline is
		// written to standard input at the start, and on each 10 ms pass the recent stdout is
		// searched for every key of inNameValPairs, writing that key's value to standard input
		// when it is found. The Hashtable hands out its keys in no defined order, so prompts that
		// appear together are tried in an arbitrary order.
		Process p = null;
		int i = 0;
		int exitVal = 0;
		String message = "nada";
		int fakeit = 0;
		int def_waiter = 5;
		String[] rVal = null;
	    Date tm;
	    String stm;
	    long myStartTime;
	    long startMemory;
	    long endMemory;
	    long endTime;    
	    
	    tm = new java.util.Date();		       
    	stm = tm.toString();
    	myStartTime = System.currentTimeMillis();
	    	    
	    StringBuffer cmdStrBuf;
	    
	    cmdStrBuf = new StringBuffer("");
	    int milli=0;
    			            		
		log("OsUtils.runOSCommand(), params[0]="+aCmd[0]+" platform: "+OS_NAME);
		    
		if(waitBreak == 0){
		    waitBreak = def_waiter*12; //default = 1 minute
		}
		
		commandResult.setExitvalue(0);
		commandResult.setErrorMsg(null);
		int lth = 0;

		for(int j = 0; j < aCmd.length && aCmd[j] != null;j++){
		
		    lth++;
		}

		if(isWindows){		
				    
	    	if (runPath == null || runPath.equals("") || runPath.equals("."))
	    	    runPath = "\\."; 	
       	    	
       	    	rVal = new String[3];
				rVal[0] = "cmd.exe";
				rVal[1] = "/C";
				
			
		    for(int j = 0; j < aCmd.length && aCmd[j] != null ; j++){
			  
                if(j==0)
                    cmdStrBuf.append(aCmd[j]);                   
                else
                    cmdStrBuf.append(" "+aCmd[j]);
			}
	
	
			rVal[2] = cmdStrBuf.toString(); 	                
	
		} else {			   
			if (runPath == null || runPath.equals(""))
				runPath = "."; 	
					
			if(useShell){
				rVal = new String[3];
			
				// send command with quotes directly to the shell. Don't split it up.
				rVal[0] = "/bin/sh";		
				rVal[1] = "-c";		
				rVal[2] = aCmd[0];			
				cmdStrBuf.append(aCmd[0]);
			    
			} else {
		        
				rVal = new String[lth];
				
		
				for(int j = 0; j < rVal.length && aCmd[j] != null;j++){
					
					if(j==0){
						rVal[j] = aCmd[j];					
						cmdStrBuf.append(aCmd[j]);
					} else { 
						rVal[j] = aCmd[j];			
						cmdStrBuf.append(" "+aCmd[j]);
					}
					
					// wild cards need a shell to be expanded
					if(aCmd[j].indexOf("*") >= 0){
						fakeit = 1;
					}				
				}	
			}
		} 
	        
		if(fakeit == 0){        
		    
			log("OsUtils.runOSCommand(), Running: \""+cmdStrBuf.toString()+"\",  MAX TIME: "+waitBreak+" from: "+runPath);
		    
			ProcessStreamReader errStream = null;
			ProcessStreamReader outStream = null;
			java.io.OutputStream sysIn = null;
		    
			try{  
				
				// execute command
				Runtime rt = Runtime.getRuntime();
				p = rt.exec(rVal, env, new File(runPath));
				startMemory = rt.freeMemory();
				
				// any error message?                      
				errStream = new ProcessStreamReader(p.getErrorStream(), "ERROR");		        
				// any output?          
				outStream = new ProcessStreamReader(p.getInputStream(), "OUTPUT");        
				    
				// kick them off        		
				errStream.start();
				outStream.start();
				sysIn = p.getOutputStream();  // gets std in of the shell command     
				
				// send an initial newline to the process
				String ex = ""+'\n';
				sysIn.write(ex.getBytes());				

				sysIn.flush();
				  
				int counter = 0;
				// Offset in stdout just past the last answered prompt. Searches never start before
				// it, so the same occurrence of a prompt is not answered twice.
				int answeredUpTo = 0;
				
				while ((outStream.isAlive() || errStream.isAlive()) && (i <= waitBreak)){
					
						
		        	Thread.sleep(10); //NOTE: Don't change this without testing!!
		        	milli = milli+10;
					if(milli % 1000 == 0){
					    milli = 0;
						i++;
						counter++;
					}                     			            
					if(counter % 5000 == 0 && milli % 1000 == 0)
				    logger.debug("OSUtils.runStreamOSCommand() ... WAIT_LOOP: "+i+", STDOUT bytes: "+outStream.getByteCount()+", STDERR bytes:"+errStream.getByteCount());
						
					// if we see a prompt, lets fill it in!
					Enumeration keys = inNameValPairs.keys();
					// a prompt is answered once: only output after the last answered prompt is searched
					
					
					while (keys.hasMoreElements() ) {
					    String key1 = (String) keys.nextElement();
					    int strlen = outStream.getText().length();
					    // Once stdout reaches 200 chars, only recent output is searched: the
					    // search starts 100 chars before the end, so for 350 chars it starts at
					    // 250, unless answeredUpTo is further along.
					    int startIdx = strlen < 200 ? 0 : strlen-100;
					    
					    int promptAt = outStream.getText().indexOf(key1, Math.max(startIdx, answeredUpTo));
					    if (promptAt >= 0){					    
						// After an answer, later keys in the same pass search only beyond this
						// prompt.
						answeredUpTo = promptAt + key1.length();
						logger.debug("KEY: "+key1+"="+inNameValPairs.get(key1));
						// The value is written as given, with no newline added, then flushed, and
						// a 200 ms pause follows each answer.
						sysIn.write(((String)inNameValPairs.get(key1)).getBytes());										
						sysIn.flush(); 

						Thread.sleep(200);
												
					    }
					}
					
					
					if (counter % 2000 == 0)
					    logger.debug("OSUtils.runStreamOSCommand() ... WAIT_LOOP: "+i+", STDOUT bytes: "+outStream.getByteCount()+", STDERR bytes:"+errStream.getByteCount());
					    
					// i = seconds, waitBreak is max timeout in seconds
					if (i > waitBreak){	
		        		endTime = System.currentTimeMillis() - myStartTime;
		        	    	exitVal = -1;
		        	    	
		        	    	break;	
					} 	
				} // end while
				    
				endTime = System.currentTimeMillis() - myStartTime;
				// Same exitValue polling as runOSCommand.
				if (exitVal==0) { 
						    	
				    	int ix = 0;
					while (true) {
					    try {
						exitVal=p.exitValue();
						break;
					    } catch (IllegalThreadStateException e) {
						log("OSUtils.runOSCommandWhile running "+cmdStrBuf.toString()+", Caught IllegalThreadStateException counter="+ix+" of "+waitBreak+" tries. "+"Exception: "+e);
						if (ix > waitBreak){
							log("OSUtils.runOSCommandWhile running "+cmdStrBuf.toString()+", Caught IllegalThreadStateException too many times counter="+ix+" of "+waitBreak+" tries -- exitValue never worked");
							exitVal=-1;
							break;
							
						}
						Thread.sleep(1000);
						ix++;
					    }
					}
				   }
		
				    if (exitVal==-1) { //timeout
				        
				    	
					    tm = new java.util.Date();		       
					    stm = tm.toString();	    
				        message = "ERROR: exitValue=-1, Timeout occurred after "+endTime+" ms, waitBreak="+waitBreak+", Command: "+cmdStrBuf.toString();
				    
				    	String lout = outStream.getText(); // take whatever it spit out
		
				    	log("OSUtils.runOSCommand status: "+message);
						
						p.destroy();		
						commandResult.setExitvalue(-1);                     
						return commandResult;
						
				    } else if (exitVal > 0){
		
				    	tm = new java.util.Date();		       
				    		stm = tm.toString();		    		    	
				        StringBuffer message2 = new StringBuffer("ERROR: exitVal=");
				    
				        String error = "";
                    
                        error = errStream.getText();                		
				        message2.append(exitVal+" returned, Std.Error: "+error+", Command: "+cmdStrBuf.toString());                
				    	
						log("OSUtils.runOSCommand status: "+message2);
						
				    	commandResult.setExitvalue(exitVal);                 
				    	commandResult.setStdErrSize(errStream.getByteCount());
				    	commandResult.setStdOut(outStream.getText());	 	        	   
				    	commandResult.setErrorMsg(errStream.getText());
		
				   } else {
		
			
				   	 tm = new java.util.Date();		       
		                    stm = tm.toString();
		                    
		                    endMemory = rt.freeMemory();
		                    
		                    String message3 = "#RUNTIME INFO# START_MEMORY: "+startMemory+" USED_MEMORY: "+(startMemory-endMemory)+" AVAILABLE_MEMORY: "+endMemory+" TOTAL_RT_MEMORY: "+rt.totalMemory();
		                    
		                    StringBuffer message2 = new StringBuffer("SUCCESS: exitValue=");		      		
		                    message2.append(exitVal+", Ran Command: "+cmdStrBuf.toString()+", Std.Out Size: "+outStream.getByteCount()+
		                    		   						   ", Std.Err Size: "+errStream.getByteCount()+" RUNTIME["+endTime+" ms]");
		                    
		                    log("OSUtils.runOSCommand status: "+message2);
		                    message = message2.toString() + " >> "+message3;
		                    commandResult.setExitvalue(exitVal);
		                    commandResult.setStdErrSize(errStream.getByteCount());
		                    commandResult.setErrorMsg(errStream.getText());
		                    commandResult.setStdOut(outStream.getText());
				   }	                
	
		    }catch (IOException e){
		    	logger.error(DiagAssistMsgID.ERROR, new Object[] {"ERROR: IOException: exitVal="+exitVal+"IOException:: "+e.getMessage()+ " with stack: "+e.getStackTrace()[0].getMethodName()});
			notStarted(e);
		    }catch(InterruptedException e){
		    	logger.error(DiagAssistMsgID.ERROR, new Object[] {"ERROR: InterruptedException: exitVal="+exitVal+"IOException:: "+e.getMessage()+ " with stack: "+e.getStackTrace()[0].getMethodName()+"on Command: "+cmdStrBuf.toString()});			
		    } catch (IllegalThreadStateException e){
		    	logger.error(DiagAssistMsgID.ERROR, new Object[] {"ERROR: IllegalThreadStateException: exitVal="+exitVal+"IOException:: "+e.getMessage()+ " with stack: "+e.getStackTrace()[0].getMethodName()+"on Command: "+cmdStrBuf.toString()});
                    
		    }  finally { 
		    	if(outStream != null){
				outStream.stopReading(true);
			}
		    	if(errStream != null){
				errStream.stopReading(true);
			}
		    	errStream = null;
		    	outStream = null;
		    	
		    	if(p != null){		        
				p.destroy();	
		    	} 
		    	if(sysIn != null){
		    	  sysIn.close();
		    	}
		    }	                
	
		} 
		else 
		{    	    	
			log("OsUtils.runOSCommand(), ERROR: Cant process wild card commands unless setting shell option: \""+cmdStrBuf.toString()+"\" ");
		    commandResult.setExitvalue(-99);
		}
		return commandResult;
	}	
	
	
	/**
	 * Writes at debug level only when debug is enabled and logging has been configured; otherwise
	 * the message is dropped.
	 */
	public static void log(String msg){				
		if(logger.isDebugEnabled() && Logger.isLoggingConfigured())
			logger.debug(msg);		
	}
	
	
	// RDA Stuff
	public static String getRdaProfileForm(String search){

		// Runs get_profile_list through RdaApplicationImpl and turns each listing line into an
		// HTML table row with name, description and a run link. Lines are read as fixed columns:
		// characters 2 to 23 are the profile name and the rest is the description, so only lines
		// longer than 24 characters count. The loop skips the first and last lines of the listing.
		RdaApplicationImpl rdaCli = new RdaApplicationImpl();
	    
		// linesToArray returns an empty array for output without a line break, in which case no
		// rows are built.
		String[] prof = linesToArray(rdaCli.runApplication("get_profile_list"));
		StringBuffer profs =  new StringBuffer();
		String profile = "";
		String desc = "";
		String tmp = "";
		
		
		//Active profiles:
		//Num  Profile                 Description
		//===  ======================= =======================
		// 1   adr                     software inventory
		// 2   access                  services
		for (int i=1; i < prof.length-1; i++){
			
			if (prof[i].length() > 24) {
			
				profile = prof[i].substring(2, 24);
				desc = prof[i].substring(24);
				tmp = "<img border=\"0\" src=\"/ui/images/run.png\" alt=\"Click to run RDA Module: \"+profile+\"\"><a href=\"/main?action=rda_run_profile&p_profile="+profile+"\">"+profile.trim()+"</a>";
				
				// only show search for profile
				if(search != null && prof[i].toUpperCase().indexOf(search.toUpperCase()) > 0){
								
					// Matching is case-insensitive over the raw line, but a match that starts at
					// its first character is not counted, because indexOf must exceed 0.
					profs.append("\t<TR><TD class=\"OraTableCellText\">"+profile.trim()+"</TD><TD class=\"OraTableCellText\">"+desc.trim()+"</TD><TD>"+tmp+"</TD></TR>\n");
				
				}
				// show all profiles
				if(search == null){
				
					// With a null search, every line in range that is longer than 24 characters
					// becomes a row.
					profs.append("\t<TR><TD class=\"OraTableCellText\">"+profile.trim()+"</TD><TD class=\"OraTableCellText\">"+desc.trim()+"</TD><TD class=\"OraTableCellText\">"+tmp+"</TD></TR>\n");
				
				}
			
			}
					
		}
		
		return profs.toString();
		
	}	
	
	public static String getRdaModuleForm(String search){

		// Same scheme as getRdaProfileForm for get_module_list. Characters 2 to 7 hold the module
		// id and the rest the description, so only lines longer than 8 characters count, and each
		// row also gets a p_module_list checkbox whose value is the trimmed id.
		RdaApplicationImpl rdaCli = new RdaApplicationImpl();
		String[] prof = linesToArray(rdaCli.runApplication("get_module_list"));
		StringBuffer profs =  new StringBuffer();
		String profile = "";
		String desc = "";
		String tmp = "";
		
		//RUN MODULES created(L - linkid, E - enabled)
		//ID                  Description
		//== ====== =======================
		//L dskspc 
		for (int i=1; i < prof.length-1; i++){			
			
			if (prof[i].length() > 8) {
			
				profile = prof[i].substring(2, 8);
				desc = prof[i].substring(8);
				tmp = "<img border=\"0\" src=\"/ui/images/run.png\" alt=\"Click to run RDA Module: \"+module+\"\"><a href=\"/main?action=rda_run_module&p_modules="+profile+"\">"+profile.trim()+"</a>";
				
				// only show search for module
				if(search != null && prof[i].toUpperCase().indexOf(search.toUpperCase()) > 0){
								
					profs.append("\t<TR> <TD class=\"OraTableCellText\"><input type=\"checkbox\" name=\"p_module_list\" value=\""+profile.trim()+"\" />"+"&nbsp;"+profile.trim()+"</TD><TD class=\"OraTableCellText\">"+desc.trim()+"</TD><TD class=\"OraTableCellText\">"+tmp+"</TD></TR>\n");
				
				}
				// show all modules
				if(search == null){
				
					profs.append("\t<TR> <TD class=\"OraTableCellText\"><input type=\"checkbox\" name=\"p_module_list\" value=\""+profile.trim()+"\" />"+"&nbsp;"+profile.trim()+"</TD><TD class=\"OraTableCellText\">"+desc.trim()+"</TD><TD class=\"OraTableCellText\">"+tmp+"</TD></TR>\n");
				
				}
			
			}
					
		}
		
		return profs.toString();
		
	}	
	
	/**
	 * Turns the incident listing text into HTML rows: a link per incident id, the problem key and
	 * the incident time. The first five lines and the last line are skipped, and only lines longer
	 * than 117 characters are parsed. Columns are fixed: 0 to 19 the id, 21 to 63 the problem key,
	 * 65 onward the time, each trimmed. A non-null sr_number keeps only lines that contain it
	 * after their first character, ignoring case.
	 */
	public static String getAdrIncidentsHtmlRows(String adrIncidents, String sr_number){
		
		String[] prof = linesToArray(adrIncidents);
		StringBuffer profs =  new StringBuffer();
		
		String incident_id = "";
		String desc = "";
		String tmp = "";
		String inc_time_str = "";
		
		//INCIDENT_ID          PROBLEM_KEY                                                 INCIDENT_TIME  
		//-------------------- ----------------------------------------------------------- --------------------
		//6713                 ORA 27101                                                   2010-04-26 12:56:34.430000 +00:00
		for (int i=5; i < prof.length-1; i++){			
			
			if (prof[i].length() > 117) {
			
				incident_id = prof[i].substring(0, 20).trim();
				desc = prof[i].substring(21,64).trim();
				inc_time_str = prof[i].substring(65).trim();
				
				tmp = "<img border=\"0\" src=\"/ui/images/run.png\" +alt=\"Click to view incident details in next step for incident_id: "+incident_id+"\"><a href=\"/main?action=exa_trace_flow&p_page=2&p_parm="+incident_id+"\">"+incident_id+"</a>";
								
				if(sr_number != null && prof[i].toUpperCase().indexOf(sr_number.toUpperCase()) > 0){
								
					
					profs.append("\t<TR><TD class=\"OraTableCellText\">"+tmp+"</TD><TD class=\"OraTableCellText\">"+desc+"</TD><TD class=\"OraTableCellText\">"+inc_time_str+"</TD></TR>\n");
				}
				
				if(sr_number == null){
				
					profs.append("\t<TR><TD class=\"OraTableCellText\">"+tmp+"</TD><TD class=\"OraTableCellText\">"+desc+"</TD><TD class=\"OraTableCellText\">"+inc_time_str+"</TD></TR>\n");
				
				}
			
			}
					
		}
		
		return profs.toString();		
		
	}
	/**
	 * Copies the listing from its sixth line up to, but not including, its last. Each line
	 * containing INCIDENT_FILE is replaced by a link followed by the link's parameter, which is
	 * the text from character 17 on with all spaces removed.
	 */
	public static String makeAdrIncidentsTraceLinks(String adrIncidents){
		String[] prof = linesToArray(adrIncidents);
		StringBuffer profs =  new StringBuffer();
		
		String fileid = "";
		String tmpstr = "";
		
		for (int i=5; i < prof.length-1; i++){

			
			if (prof[i].indexOf("INCIDENT_FILE") >= 0) {
				
				fileid = prof[i].substring(17).trim().replaceAll(" ", "");
				
				tmpstr = "<img border=\"0\" src=\"/ui/images/run.png\" +alt=\"Click to view rda trace file analysis details in next step for incident "+fileid+"\"><a href=\"/main?action=exa_trace_flow&p_page=3&p_parm="+fileid+"\">"+"INCIDENT_FILE"+"</a>";
				
				profs.append(tmpstr+"&nbsp;&nbsp;&nbsp;"+fileid+"\n");
			
			} 
			else {
				
				profs.append(prof[i]+"\n");	
				
			}
					
		}
		
		return profs.toString();
	}
	
	
	
	/**
	 * Copies every line but the last. A line containing 'Summary file:' is replaced by the trimmed
	 * next line, the summary file name, followed by a link to /file/<name>; that next line is then
	 * copied again on its own pass.
	 */
	public static String makeRdaIncidentsTraceLinks(String rdaTraceFile){
		String[] prof = linesToArray(rdaTraceFile);
		StringBuffer profs =  new StringBuffer();
		
		String tmpstr = null;
		String tmp = null;
		for (int i=0; i < prof.length-1; i++){
			
			if ( (prof[i].indexOf("Summary file:") >= 0) || 
				 (prof[i].indexOf("Summary file:") >= 0)) {
				// the summary file name is on the following line
				profs.append(prof[i+1].trim()+"\n");
				tmpstr = prof[i+1].trim();
				tmp = "<img border=\"0\" src=\"/ui/images/run.png\" +alt=\"Click to view rda trace file analysis details in next step for incident \"><a href=\"/file/"+tmpstr+"\">rda_html_file</a>";
				
				profs.append("&nbsp;&nbsp;&nbsp;"+tmp+"\n");
			
			} else {
				profs.append(prof[i]+"\n");	
			}
		}
		
		return profs.toString();
	}	
	

	/******************************************		
	 * Compares the file's last modified time with the given date.
	 * 
	 * An IllegalArgumentException is thrown if no file is given.
	 * 
	 * @param f The file in question.
	 * @return false if the file doesn't exist or its timestamp is greater than 
	 * or equal to the specified date, true otherwise.
	 *****************************************/
	public static boolean isFileOlder(File f, int year, int month, int day, int hour, int minute){
		
		GregorianCalendar gc = new GregorianCalendar();
		// month is zero-based as in GregorianCalendar, so 0 is January. set does not touch seconds
		// or milliseconds, which keep the current time's values, so the cutoff falls somewhere
		// inside the given minute.
		gc.set(year, month, day, hour, minute);
		
		long cutoff = gc.getTimeInMillis();		
		
		if (f == null)
		   throw new IllegalArgumentException("No specified file");
		
		if ( ! f.exists() )
		   return false;
		else {		   
		   return f.lastModified() < cutoff;
		}		
	}
	
	
	/**
	 * Mirror of isFileOlder: true only when the file exists and was modified strictly after the
	 * given minute, with the same zero-based month and carried-over seconds.
	 */
	public static boolean isFileNewer(File f, int year, int month, int day, int hour, int minute){
		
		GregorianCalendar gc = new GregorianCalendar();
		gc.set(year, month, day, hour, minute);
		long timem = gc.getTimeInMillis();
		
		
		if (f == null)
		   throw new IllegalArgumentException("No specified file");
		   
		if ( ! f.exists() )
		   return false;
		else {
		   return f.lastModified() > timem;
		}		
	}
	
	/******************************************
	* String representation of full path name, or relative path name
	* 
	* Compare the last modified time of two files.
	*
	***************************************/	
	public static boolean isFileNewer(String fname1, String fname2){	 
	  
		// Strictly newer, so equal timestamps give false; both files must exist, or
		// IllegalArgumentException is thrown.
		File file1 = new File(fname1);
		File file2 = new File(fname2);		
	  
		if(file1.exists() && file2.exists())
			return file1.lastModified() > file2.lastModified();
		else
			throw new IllegalArgumentException("Specified file doesn't exist");
	
	}	
	/**
	 * Treats the last separator-delimited part of dirList as the name pattern and the earlier
	 * parts as the directory, then returns the newest matching file there. The directory is
	 * rebuilt from the earlier parts, each preceded by FS, and an empty string comes back when
	 * nothing matches.
	 */
	public static String getNewestFile(String dirList){
	
			  
		String filter = "";
		String myDir = "";
		String[] scmSearchTokens = null;
		String newestFile = "";
		
		if(isWindows){		
			// On Windows the regex "\\\\" splits on single backslashes; elsewhere the split is on
			// '/'.
			scmSearchTokens = dirList.split("\\\\");         			
		}    				
		else {            				
			scmSearchTokens = dirList.split("/");
		} // is unix
		
		int numParts = 0;
		
		for(int j = 0; j< scmSearchTokens.length; j++){
	        
			numParts++;
			
			if(j < scmSearchTokens.length-1){
	           
				myDir = myDir+FS+scmSearchTokens[j];
	        
			}
		}
		
		if(numParts > 0){
			
			filter = scmSearchTokens[scmSearchTokens.length-1];
			newestFile = getNewestFile(myDir, filter);
		} 
		
		return newestFile;
	}	
	
	/**
	 * Lists the files, not directories, directly in path whose names fully match find as a
	 * case-insensitive regex, then keeps the one with the latest modification time; on a tie the
	 * earlier listed file stays. An empty string means no match or a missing directory.
	 */
	public static String getNewestFile(String path, String find){
			
		if (find == null  || find.equals(""))
			find = "*";		
			
		String newestFile = "";
		ArrayList files = getFileList(path, find, false, false, true, true);
		
		if(files.size() > 0){
		
			newestFile = (String) files.get(0);
			
			for (int i = 1; i < files.size(); i++) {
				
				String fileOfInterest = (String) files.get(i);
				
				// isFileNewer throws IllegalArgumentException if a listed file disappears before
				// this comparison.
				if (isFileNewer(fileOfInterest, newestFile)) {
					
					newestFile = fileOfInterest;
							
				}
				
			}
		}
		return newestFile;
	}
	
	/**
	 * Same listing as getNewestFile. A file replaces the current pick whenever it is not strictly
	 * newer, so among equal timestamps the last listed one wins.
	 */
	public static String getOldestFile(String path, String find){
		
		if (find == null  || find.equals(""))
			find = "*";		
		
		String oldestFile = "";		
		ArrayList files = getFileList(path, find, false, false, true, true);
		
		if(files.size() > 0){			
			
			oldestFile = (String) files.get(0);
			
			for (int i = 1; i < files.size(); i++) {
				
				String fileOfInterest = (String) files.get(i);
				
				if (!isFileNewer(fileOfInterest, oldestFile)) {
					oldestFile = fileOfInterest;
				}
				
			}
		}
		return oldestFile;
	}		
	
	/**
	 * True only when the file exists and is longer than len bytes. A missing file gives false
	 * rather than an error, and a null file throws IllegalArgumentException.
	 */
	public static boolean isFileSizeGT(File f, long len){
		if (f == null)
		   throw new IllegalArgumentException("No specified file");
		
		if ( ! f.exists() )
		   return false;
		else {
		   return f.length() > len;
		}		
	}
	
	/**
	 * A missing file gives false here as well, so isFileSizeLT and isFileSizeGT can both be false
	 * for the same file.
	 */
	public static boolean isFileSizeLT(File f, long len){
		if (f == null)
		   throw new IllegalArgumentException("No specified file");
		   
		if ( ! f.exists() )
		   return false;
		else {
		   return f.length() < len;
		}		
	}	
	
	/** Deletes a file */
		
	public static void deleteFile(String fname) throws DaException {
			
		// Deletes a file or an empty directory, reporting every refusal or failure as
		// IllegalArgumentException rather than the declared DaException. The target must exist and
		// be writable, and a directory must have no entries.
		File file = new File(fname);
			
		if (!file.exists())
			throw new IllegalArgumentException("Delete: no such file or directory: " + fname);
		if (!file.canWrite())
			throw new IllegalArgumentException("Delete: write protected: " + fname);
		if (file.isDirectory() && file.list().length > 0)
			throw new IllegalArgumentException("Delete: directory not empty: " + fname);
		if (!file.delete())
			throw new IllegalArgumentException("Delete: deletion failed");
	}
	
	
	/**
	 * Returns the parameter at index ofs of the command line. A line without double quotes is
	 * split on single spaces, and one with quotes goes through splitByQuotesAndSpaces so quoted
	 * text stays one token with its quotes. An index at or past the array length gives the text
	 * 'Error: Invalid parmIndex'. For 'run "a b" c' and ofs 1, the result is "a b" including its
	 * quotes.
	 */
	public static String buildCmdWithParams(String aCmd, int ofs){
		
		
		// need to parse the ofs index for the actual parm to send to shell
		int numQuotes = countOccurrences(aCmd,'"');
		String buf[] = null;
		
		if (numQuotes == 0)
			buf = SplitData(aCmd," ");
		else
		    buf = splitByQuotesAndSpaces(aCmd);
		
		if (ofs < buf.length)
			return	buf[ofs];
		else
			return "Error: Invalid parmIndex";
		
		
	}


}

package oracle.sysman.da.utils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.Adler32;
import java.util.zip.CheckedInputStream;
import java.util.zip.CheckedOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipException;
import java.util.zip.ZipFile;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

import oracle.sysman.da.common.DiagAssistMsgID;
import oracle.sysman.da.common.Logger;

/**
 *  This class contains several methods for creating & reading zip files (RDA file archives)
 */

public class ZipUtils
{

	/**
	 * One logger is shared by all instances. The constructor only makes sure it is set up.
	 */
	private static final Logger logger = Logger.getLogger(ZipUtils.class.getName());

	// Dir handling
	public static String path_sep = System.getProperty("file.separator");
	public static String os_version = System.getProperty("os.version");
	public static String os_name = System.getProperty("os.name");

	/**
	 * The timing fields are static and shared by every call. Each listing or zip method resets
	 * startTime on entry.
	 */
	public static long stopTime = 0;
	public static long startTime = 0;

	/**
	 * These totals are static. Unzip zeroes totalfileSize and compressedfileSize first, while
	 * UnzipCheckSums adds to totalfileSize without resetting it, so it carries over from earlier
	 * calls.
	 */
	public static long infileSize = 0;
	public static long compressedfileSize = 0;
	public static long totalfileSize = 0;
	public long fileSize = 0;
	public long outfileSize = 0;

	public static boolean DEBUG = false;

	public ZipUtils()
	{
		// Make sure we have a logger.
		Constants.setupLogger(logger);

	}

	public void setFileSize(long fsize)
	{
		this.fileSize = fsize;
	}

	public long getFileSize()
	{
		return this.fileSize;
	}

	public void setOutfileSize(long osize)
	{
		this.outfileSize = osize;
	}

	public long getOutfileSize()
	{
		return this.outfileSize;
	}

	/**
	 * File.length() returns 0 for a path that does not exist.
	 */
	public void setFile_Sizes(String fin, String fout)
	{
		File fileIn = new File(fin);
		this.setFileSize(fileIn.length());
		File fileOut = new File(fout);
		this.setOutfileSize(fileOut.length());

	}

	// ## Method - unzip(zipfilename, string directory)
	public static boolean Unzip(String zipFile, String dsubdir)
	{
		// Extracts every entry of zipFile under dsubdir, creating parent directories as needed,
		// and returns true only if at least one file was written.
		final int BUFFER = 4096;
		boolean success = false;
		ZipEntry entry;

		System.out.println("\n## Unzip on:  " + zipFile + " to dir: " + dsubdir);

		try
		{
			BufferedInputStream buf = null;
			BufferedOutputStream dest = null;
			java.util.zip.ZipFile zfile = new java.util.zip.ZipFile(zipFile);
			Enumeration zipFileEntry = zfile.entries();
			totalfileSize = 0;
			compressedfileSize = 0;

			while (zipFileEntry.hasMoreElements())
			{
				entry = (ZipEntry) zipFileEntry.nextElement();
				if (DEBUG)
				{
					System.out.println("Extracting: " + entry + " Compressed Size: " + entry.getCompressedSize());

				}
				// getCompressedSize() returns -1 when the size is unknown, which lowers the total.
				compressedfileSize += entry.getCompressedSize();
				buf = new BufferedInputStream(zfile.getInputStream(entry));
				int count;
				byte[] data = new byte[BUFFER];
				// write the files to the disk
				File destFile = new File(dsubdir, entry.getName());
				// skip entries that would be written outside the target directory
				if (!destFile.getCanonicalPath().startsWith(new File(dsubdir).getCanonicalPath() + File.separator))
				{
					// The entry stream is closed before skipping the entry, so it is not left
					// open.
					buf.close();
					continue;
				}
				// Only entries whose canonical path lies under dsubdir plus a separator reach this
				// point. The trailing separator stops a sibling such as "out2" from passing a
				// prefix test against "out". The parent is never null here because destFile was
				// built with dsubdir as its parent.
				File destinationParent = destFile.getParentFile();
				// create the parent directory structure if needed
				destinationParent.mkdirs();
				dest = new BufferedOutputStream(new FileOutputStream(destFile), BUFFER);
				while ((count = buf.read(data, 0, BUFFER)) != -1)
				{
					dest.write(data, 0, count);
					// Calc File Size
					totalfileSize += count;
				}
				// write the current file to disk
				dest.flush();
				dest.close();
				buf.close();
				// success becomes true only after at least one entry has been written. An archive
				// with no entries, or with every entry skipped, returns false.
				success = true;
			}

			// Progress Stats
			String compression = Double.toString((totalfileSize - compressedfileSize) * 100.00 / (1.0 * totalfileSize));
			// Keeps at most 5 characters of the percentage. Example: 1000 bytes out and 250
			// compressed gives 75.0, printed as "75.0". A third saved gives "66.66". With no bytes
			// extracted the division is 0/0.0 and the string is "NaN".
			compression = compression.substring(0, Math.min(5, compression.length()));
			System.out.println("#### SUMMARY: #### " + compressedfileSize + "(compressedfileSize)/" + totalfileSize + "(totalfileSize)="
			        + compression + " % ");

		}
		catch (IOException ioe)
		{
			success = false;
			logger.error(DiagAssistMsgID.ERROR, new Object[] { "IOException during Unzip:" + ioe });

		}
		catch (Exception e)
		{
			success = false;
			logger.error(DiagAssistMsgID.ERROR, new Object[] { "Exception during Unzip:" + e });

		}

		return success;
	}

	/**
	 * Zips every file under srcDir, recursively, with srcDir removed from the entry names. An
	 * empty directory gives false, because zipFileList refuses an empty list.
	 */
	public boolean ZipDirectory(String srcDir, String zipName)
	{
		/**
		 * ZipDirectory() -- args: source dir, destination zipname NOTE: builds matchlist DEFAULT: all files and
		 * recursive
		 */
		boolean isSuccess = false;

		System.out.println("\n## ZipDirectory to:  " + zipName + " from " + srcDir);
		try
		{

			// Read & zip the files into the zip
			List matchList = getFileList(srcDir, "*", true);

			if (matchList != null)
			{
				isSuccess = zipFileList(zipName, matchList, true, srcDir);
				logger.info(DiagAssistMsgID.INFO, new Object[] { "Successfully zipped: " + zipName });

			}
			else
			{
				logger.error(DiagAssistMsgID.ERROR,
				        new Object[] { "NOTE: Could not run zipFileList zip because of null returned from getFileList - meaning bad directory or cant read directory" });
				isSuccess = false;
			}

		}
		catch (Exception e)
		{
			// print exception
			logger.error(DiagAssistMsgID.ERROR, new Object[] { "Exception during ZipDirectory:" + e });
			isSuccess = false;
		}

		return isSuccess;

	}

	/**
	 * Zips the files directly in dirname whose names match fpatternName, a case-insensitive regex,
	 * and prints the Adler32 of the written zip.
	 */
	public void ZipCheckSums(String zipName, String dirname, String fpatternName)
	{

		final int BUFFER = 2048;

		System.out.println("\n## ZipCheckSums to:  " + zipName + " from " + dirname);

		try
		{

			BufferedInputStream input = null;
			FileOutputStream dest = new FileOutputStream(zipName);
			CheckedOutputStream checksum = new CheckedOutputStream(dest, new Adler32());
			ZipOutputStream out = new ZipOutputStream(new BufferedOutputStream(checksum));
			byte data[] = new byte[BUFFER];

			String[] fileList = listMatchingNames(dirname, fpatternName);

			for (int i = 0; i < fileList.length; i++)
			{

				// dirname is concatenated directly with the file name, so it must end with a
				// separator.
				File subfile = new File(dirname + fileList[i]);
				if (!subfile.isDirectory())
				{
					FileInputStream fi = new FileInputStream(dirname + fileList[i]);
					input = new BufferedInputStream(fi, BUFFER);
					// Entry names are the bare file names. Only dirname itself is scanned, not its
					// subdirectories.
					ZipEntry entry = new ZipEntry(fileList[i]);
					out.putNextEntry(entry);

					int count;
					while ((count = input.read(data, 0, BUFFER)) != -1)
					{
						out.write(data, 0, count);
					}
				}

			}

			input.close();
			out.close();

			// The checksum is read only after out.close(), so every byte held in the
			// BufferedOutputStream has passed through the Adler32 first. It covers the compressed
			// zip bytes written to zipName, not the source files.
			System.out.println("checksum: " + checksum.getChecksum().getValue());

		}

		catch (Exception e)
		{
			// print exception
			logger.error(DiagAssistMsgID.ERROR, new Object[] { "Exception during ZipCheckSums:" + e });

		}

	}

	// >>>>>>>>>>>>>>>>>>>>>>>>>>>> Sub Methods for LIST Filtering
	// >>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>
	private static String[] listMatchingNames(String dirname, final String fname_Pattern)
	{
		File dir = new File(dirname);

		// list() returns null when dirname is not a listable directory. The caller then fails on
		// fileList.length, and that exception is logged.
		String matches[] = dir.list(new FilenameFilter()
		{

			public boolean accept(File dir, String fullFilename)
			{
				{
					// The pattern is recompiled for every name and matched case insensitively
					// against the whole name. A bad pattern throws from inside dir.list().
					Pattern p1 = Pattern.compile(fname_Pattern, Pattern.CASE_INSENSITIVE);
					Matcher m1 = p1.matcher(fullFilename);

					// answer question if predicate matches
					if (m1.matches())
					{
						System.out.println("MATCHED Pattern: " + fname_Pattern + " <= [" + fullFilename + "]" + "\"");

						return true;
					}
					else
						System.out.println("... NO MATCH on: [" + "\"" + fullFilename + "]");
					return false;
				}
			}
		});

		return matches;

	}

	/**
	 * Extracts entries into dirname and prints an Adler32 over the archive bytes read so far. Only
	 * entries whose canonical path starts with dirname's canonical path are written.
	 */
	public static void UnzipCheckSums(String zippedFile, String dirname)
	{

		final int BUFFER = 2048;

		ZipEntry entry;

		System.out.println("\n## UnzipCheckSums on:  " + zippedFile + " to " + dirname);

		try
		{

			BufferedOutputStream output = null;
			FileInputStream fis = new FileInputStream(zippedFile);
			CheckedInputStream checksum = new CheckedInputStream(fis, new Adler32());
			ZipInputStream zis = new ZipInputStream(new BufferedInputStream(checksum));

			while ((entry = zis.getNextEntry()) != null)
			{
				if (DEBUG)
				{
					System.out.println("Extracting: " + entry + " to: " + dirname);

				}
				int count;
				byte data[] = new byte[BUFFER];
				// write the files to the disk
				File extractFile = new File(dirname + entry.getName());
				// skip entries that would be written outside the target directory
				if (!extractFile.getCanonicalPath().startsWith(new File(dirname).getCanonicalPath() + File.separator))
				{
					// Skipping without reading is allowed because getNextEntry() moves past any
					// unread data of the current entry.
					continue;
				}
				// dirname is concatenated directly with the entry name, so it must end with a
				// separator for files to land inside it.
				File destinationParent = extractFile.getParentFile(); // get parent of destination
				// create the parent directory structure if needed
				destinationParent.mkdirs();

				output = new BufferedOutputStream(new FileOutputStream(extractFile), BUFFER);

				while ((count = zis.read(data, 0, BUFFER)) != -1)
				{
					output.write(data, 0, count);
					// Calc File Size
					totalfileSize += count;

				}
				output.flush();
				output.close();

			}

			zis.close();
			System.out.println("## Checksum: " + checksum.getChecksum().getValue());

		}

		catch (FileNotFoundException fex)
		{
			logger.error(DiagAssistMsgID.ERROR, new Object[] { "File Not found for: " + fex });

		}
		catch (Exception e)
		{
			// print exception
			logger.error(DiagAssistMsgID.ERROR, new Object[] { "Exception during UnzipCheckSums: " + e });

		}

	}

	/**
	 * Returns the regular files whose names fully match fileNamePattern. null, "*" or "all" mean
	 * all files, since "*" alone is not a valid regex. The result is never null: a missing or
	 * unreadable inDirName gives an empty list. Directories are pushed regardless of the pattern.
	 */
	public static List getFileList(String inDirName, String fileNamePattern, boolean checkSubDirs)
	{
		/**
		 * getFileList - lists files under a directory, validates directory, file existence and read access -- Args are
		 * directory name to get filelist for, optional pattern (null, "*" or "all" means ALL, normal filename regex
		 * patterns allowed), recursive - boolean -- set to true if want to list all subdirectories
		 */

		startTime = System.currentTimeMillis();
		List matched = new ArrayList<>();
		// A separator is appended to every directory path, and File collapses the resulting
		// doubled separators. Example: "/data" becomes "/data/", subdirectory "logs" is pushed as
		// "/data/logs/", its getPath() is "/data/logs", and a file in it is listed as
		// "/data/logs/x.txt".
		String fullCurrentDir = inDirName + path_sep;
		int match_counter = 0;

		ArrayList dirFiles = new ArrayList();

		// 1st Arg -- try to open the directory
		File currentDirObj = new File(fullCurrentDir);
		if (currentDirObj.isDirectory() && currentDirObj.canRead())
		{

			// Add beginning directory to the array
			dirFiles.add(fullCurrentDir);

			// 2nd Arg -- now check for pattern & if null means all, like other unix tools
			if (fileNamePattern == null || fileNamePattern.equals("*") || fileNamePattern.equals("all"))
				fileNamePattern = ".*";

			// dirFiles is used as a stack, taking the last element each pass. The walk is depth
			// first, and the subdirectory listed last is visited first.
			while (dirFiles.size() > 0)
			{

				if (DEBUG)
					System.out.println("getFileList()  DIR: " + (String) dirFiles.get(dirFiles.size() - 1) + ", SUBDIRS: "
					        + checkSubDirs + ", MATCH: " + fileNamePattern);

				currentDirObj = new File((String) dirFiles.get(dirFiles.size() - 1));
				dirFiles.remove(dirFiles.size() - 1);
				try
				{

					if (currentDirObj.isDirectory() && currentDirObj.canRead())
					{

						// list() can still return null after the canRead() check, for example on
						// an I/O error. The NullPointerException this raises is caught below, and
						// the directory is skipped.
						String subfiles[] = currentDirObj.list();
						String currentDirectoryName = currentDirObj.getPath();

						if (DEBUG)
							System.out.println("\ngetFileList() current DIR: " + currentDirectoryName + " with " + subfiles.length
							        + " files.");

						for (int i = 0; i < subfiles.length; i++)
						{
							String sf = subfiles[i];

							// 3rd Arg -- validate pattern
							boolean isPatternMatch = sf.matches(fileNamePattern);

							// String.matches needs the whole name to match, and it is case
							// sensitive, unlike getDirList.
							File isDirCheck = new File(currentDirectoryName + path_sep + sf);

							if (isDirCheck.isDirectory())
							{
								if (checkSubDirs) // subdirectories need added always to check
								{
									dirFiles.add(currentDirectoryName + path_sep + subfiles[i] + path_sep);
									if (DEBUG)
										System.out.println("...Found Subdirectory: " + currentDirectoryName + path_sep + subfiles[i]
										        + path_sep);
								}
								else
								{
									if (DEBUG)
										System.out.println("...Skipping Subdirectory: " + currentDirectoryName + path_sep + subfiles[i]
										        + path_sep);
								}

							}
							else
							{
								// File has been matched - add to list along with directory path
								if (isPatternMatch && isDirCheck.isFile())
								{
									match_counter++;
									matched.add(new String(currentDirectoryName + path_sep + subfiles[i]));
									if (DEBUG)
										System.out.println("... Matched: " + match_counter + " - " + currentDirectoryName + path_sep
										        + subfiles[i]);
								}
								else
								{
									if (DEBUG)
										System.out.println("...No match: " + currentDirectoryName + path_sep + subfiles[i]);
								}

							}
							isDirCheck = null;
						}
						// end of this directory iteration in loop
					}

				}
				catch (NullPointerException npe)
				{
					// zero-length string or bad directory
					logger.error(DiagAssistMsgID.ERROR, new Object[] { "getDirList(): NULL in loop directory, ignore: " + npe
					        + "INFO: canRead(): " + currentDirObj.canRead() });
				}

				// end of While loop check

			}

			if (DEBUG)
			{
				System.out.println("#### getFileList() - TOTAL FILES MATCHED: " + matched.size());
				for (int i = 0; i < matched.size(); i++)
				{
					System.out.println("... matched: " + matched.get(i));
				}
			}

			// Timing Stats
			stopTime = System.currentTimeMillis();
			long totalLoadTime = 0;
			String totalTimeStr = "";

			// The elapsed time is clamped to 1 ms so the files/ms division below never divides by
			// zero. Example: 50 matches in 0 ms reports 50 files/ms. Integer division makes 3
			// matches in 10 ms report 0.
			if (stopTime - startTime > 0)
			{
				totalLoadTime = (stopTime - startTime);
				totalTimeStr = Long.toString(stopTime - startTime);
			}

			else
			{
				totalLoadTime = 1;
				totalTimeStr = "< 1"; // something really, REALLY fast
			}
			if (DEBUG)
			{
				// disp.
				System.out.println("### getFileList() Actual elapsed time: " + (totalTimeStr) + " ms or " + (match_counter / totalLoadTime)
				        + " files/ms, total matched: " + match_counter);
			}

		}
		else
		{
			System.out.println("ERROR: - " + fullCurrentDir + " either not directory or not readable");

		}

		return matched;
	}

	/**
	 * Returns the directories whose names fully match dirNamePattern, case insensitive. null, "*"
	 * or "all" mean every directory. An unreadable root gives an empty list.
	 */
	public static List getDirList(String inDirName, String dirNamePattern, boolean checkSubDirs)
	{
		/**
		 * getDirList - lists the subdirectories of a directory whose names match a pattern (case insensitive), validates
		 * directory existence and read access. Sample use: getDirList("/grdbms/64bit/app/oracle/diag/", ".*metadata.*",
		 * true);
		 */

		startTime = System.currentTimeMillis();
		List matched = new ArrayList<>();
		int match_counter = 0;

		ArrayList dirFiles = new ArrayList();

		// 1st Arg -- try to open the directory
		File currentDirObj = new File(inDirName);
		if (currentDirObj.isDirectory() && currentDirObj.canRead())
		{

			// Add beginning directory to the array
			dirFiles.add(inDirName);

			// 2nd Arg -- now check for pattern & if null means all, like other unix tools
			if (dirNamePattern == null || dirNamePattern.equals("*") || dirNamePattern.equals("all"))
				dirNamePattern = ".*";

			while (dirFiles.size() > 0)
			{

				if (DEBUG)
					System.out.println("getDirList()  DIR: " + (String) dirFiles.get(dirFiles.size() - 1) + ", SUBDIRS: "
					        + checkSubDirs + ", MATCH: " + dirNamePattern);

				currentDirObj = new File((String) dirFiles.get(dirFiles.size() - 1));
				dirFiles.remove(dirFiles.size() - 1);
				try
				{
					if (currentDirObj.isDirectory() && currentDirObj.canRead())
					{

						// get unsorted subdir/file arrays and check with match
						String subfiles[] = currentDirObj.list();

						// Current Dir for Display
						String currentDirectoryName = "";
						try
						{
							// Results are built from the canonical path, so matched entries are
							// canonical paths with symbolic links resolved.
							currentDirectoryName = currentDirObj.getCanonicalPath();
						}
						catch (IOException ioe)
						{
							logger.error(DiagAssistMsgID.ERROR, new Object[] { " getDirList() - IOException getting dir path for=" + ioe
							        + " after directory found and readable: " + currentDirObj.toString() });

						}

						if (DEBUG)
							System.out.println("\ngetDirList() current DIR: " + currentDirectoryName + " with " + subfiles.length
							        + " files.");

						for (int i = 0; i < subfiles.length; i++)
						{

							String sf = subfiles[i];

							// DEBUG
							if (DEBUG && sf.indexOf("metadata") >= 0)
							{
								System.out.println("XXXXXXXX TRY TO MATCH: " + dirNamePattern);
							}

							Pattern p = null;
							Matcher m = null;

							// Full Path
							boolean matchFlag = false;

							// The pattern is compiled once per entry and is case insensitive. An
							// invalid regex throws PatternSyntaxException, which no catch here
							// handles.
							p = Pattern.compile(dirNamePattern, Pattern.CASE_INSENSITIVE);
							m = p.matcher(sf);

							// answer question if predicate matches
							matchFlag = m.matches();

							File isDirCheck = new File(currentDirectoryName + path_sep + sf);

							if (isDirCheck.isDirectory())
							{
								// matched - already confirmed is a directory
								if (matchFlag)
								{
									match_counter++;
									// A matching directory is recorded and is still pushed below
									// when checkSubDirs is set. Non-matching directories are
									// searched as well.
									matched.add(new String(currentDirectoryName + path_sep + subfiles[i]));
								}

								if (checkSubDirs) // subdirectories need added always to check
								{
									dirFiles.add(currentDirectoryName + path_sep + subfiles[i] + path_sep);
									if (DEBUG)
										System.out.println("...Found Subdirectory: " + currentDirectoryName + path_sep + subfiles[i]
										        + path_sep);
								}
								else
								{
									if (DEBUG)
										System.out.println("...Skipping Subdirectory: " + currentDirectoryName + path_sep + subfiles[i]
										        + path_sep);
								}

							}
							else
							{
								if (DEBUG)
									System.out.println("...No match: " + currentDirectoryName + path_sep + subfiles[i]);
							}
							isDirCheck = null;
						}
						// end of this directory iteration in loop
					}

				}
				catch (NullPointerException npe)
				{
					// zero-length string or bad directory
					logger.error(DiagAssistMsgID.ERROR, new Object[] { "getDirList(): NULL in loop directory, ignore: " + npe
					        + "INFO: canRead(): " + currentDirObj.canRead() });
				}

				// end of While loop check

			}

			if (DEBUG)
			{
				System.out.println("#### getFileList() - TOTAL DIRS MATCHED: " + matched.size());
				for (int i = 0; i < matched.size(); i++)
				{
					System.out.println("... matched: " + matched.get(i));
				}
			}

			// Timing Stats
			stopTime = System.currentTimeMillis();
			long totalLoadTime = 0;
			String totalTimeStr = "";

			if (stopTime - startTime > 0)
			{
				totalLoadTime = (stopTime - startTime);
				totalTimeStr = Long.toString(stopTime - startTime);
			}

			else
			{
				totalLoadTime = 1;
				totalTimeStr = "< 1"; // something really, REALLY fast
			}
			if (DEBUG)
			{
				// disp.
				System.out.println("### getFileList() Actual elapsed time: " + (totalTimeStr) + " ms or " + (match_counter / totalLoadTime)
				        + " files/ms" + ", total matched: " + match_counter);
			}

		}
		else
		{
			logger.error(DiagAssistMsgID.ERROR,
			        new Object[] { " getDirList() - permissions, msg=" + inDirName + " \n: either not directory or not readable " });

			System.out.println("ERROR: - " + inDirName + " either not directory or not readable");

		}

		return matched;
	}

	/**
	 * Measures from the static startTime, so it must follow a call that set startTime, as
	 * getZipList does.
	 */
	private static void printTiming(String label, long matchCount)
	{
		stopTime = System.currentTimeMillis();

		long totalLoadTime = 0;
		String totalTimeStr = "";

		if (stopTime - startTime > 0)
		{
			totalLoadTime = (stopTime - startTime);
			totalTimeStr = Long.toString(stopTime - startTime);
		}

		else
		{
			totalLoadTime = 1;
			totalTimeStr = "< 1"; // something really, REALLY fast
		}

		// disp.
		System.out.println("### Actual elapsed time: " + (totalTimeStr) + " ms or " + (matchCount / totalLoadTime) + " files/ms"
		        + ", total matched: " + matchCount);

	}

	/**
	 * Writes each listed file into outputFile in list order. When shortenFilePaths is set, entry
	 * names are derived from zipMasterDir as below.
	 */
	private static boolean zipFileList(String outputFile, List filesToAdd, boolean shortenFilePaths, String zipMasterDir)
	{
		/*
		 * Adds a list of files, given as fully qualified names, to a zip. If shortenFilePaths is set, the master
		 * directory is removed from the entry names.
		 */
		startTime = System.currentTimeMillis();

		long totalfile_size = 0;
		FileInputStream in = null;
		ZipOutputStream out = null;
		byte buff[] = new byte[4096];
		int bytesRead = 0;
		ArrayList zipDirs = new ArrayList();
		zipDirs.add(zipMasterDir);
		String zipEntryName = "";

		System.out
		        .println("\n### zipFileList creating zip: " + outputFile + " with: " + filesToAdd.size() + " entries, and excludeBaseDirPath="
		                + shortenFilePaths);

		// An empty list returns false before outputFile is created.
		if (filesToAdd == null || filesToAdd.size() < 1)
		{
			System.out.println("Cant create a zip with no files... ");
			return false;
		}

		for (int i = 0; i < filesToAdd.size(); i++)
		{
			if (DEBUG)
				System.out.println("Creating zip of FileArray=" + filesToAdd.get(i));
		}
		String statusMessage = "reading zip";
		try
		{

			out = new ZipOutputStream(new FileOutputStream(outputFile)); // open the zip output stream

			for (int i = 0; i < filesToAdd.size(); i++)
			{
				statusMessage = "adding file " + (String) filesToAdd.get(i) + " to zip";
				in = new FileInputStream((String) filesToAdd.get(i));
				zipEntryName = (String) filesToAdd.get(i);

				if (shortenFilePaths)
				{
					// Every occurrence of zipMasterDir, taken literally, is removed from the path.
					// Example: zipMasterDir "/tmp/rda" and file "/tmp/rda/a/b.txt" give
					// the entry "/a/b.txt", which keeps the leading separator.
					zipEntryName = zipEntryName.replace(zipMasterDir, "");
				}
				out.putNextEntry(new ZipEntry(zipEntryName));
				// This counts entries, not bytes.
				totalfile_size++;

				while ((bytesRead = in.read(buff)) > 0)
				{
					out.write(buff, 0, bytesRead);

				}
				out.closeEntry();
				in.close();

			}
			out.close();
			in.close();

		}

		catch (IOException ioe)
		{
			logger.error(DiagAssistMsgID.ERROR,
			        new Object[] { "zipFileList() - IOException, msg=" + statusMessage + " \nDetails: " + ioe });
			return false;
		}
		catch (Exception e)
		{

			logger.error(DiagAssistMsgID.ERROR,
			        new Object[] { "zipFileList() - Exception, msg=" + statusMessage + " \nDetails: " + e });
			return false;
		}
		finally
		{
			try
			{

				if (out != null) out.close();
				if (in != null) in.close();
			}
			catch (IOException ioe1)
			{
				System.out.println("zipFileList() - IOException  finally close io handles, " + statusMessage + " \nDetails: " + ioe1);

			}
		}
		stopTime = System.currentTimeMillis();

		long totalLoadTime = 0;
		String totalTimeStr = "";
		if (stopTime - startTime > 0)
		{
			totalLoadTime = (stopTime - startTime);
			totalTimeStr = Long.toString(stopTime - startTime);
		}

		else
		{
			totalLoadTime = 1;
			totalTimeStr = "< 1"; // something really, REALLY fast
		}

		String timeStats = "";
		// Example: 5000 entries in 1000 ms gives "5 files/ms". 200 entries in 4000 ms gives 200/4
		// = "50 files/sec". 20 entries in 300 ms gives "20 loaded in 300 ms".
		if (totalfile_size > totalLoadTime)
			timeStats = (totalfile_size / totalLoadTime) + " files/ms ";
		else if (totalLoadTime > 1000)
			timeStats = (totalfile_size / (totalLoadTime / 1000)) + " files/sec ";
		else
			timeStats = totalfile_size + " loaded in " + totalLoadTime + " ms";

		// disp.
		System.out.println("### zipFileList() Actual elapsed time: " + (totalTimeStr) + " ms or " + timeStats + ", total zipped: "
		        + totalfile_size);

		// The result is true when every listed file was zipped; an I/O failure above gives false.
		return true;
	}

	/**
	 * Lists the names of entries in fileN that fully match matchRegex, case sensitive. null, "*"
	 * or "all" mean every entry. If the file cannot be opened, the list is empty.
	 */
	private static List getZipList(String fileN, String matchRegex)
	{

		startTime = System.currentTimeMillis();
		long match_counter = 0;
		int count = 0;
		ZipEntry zipEntry = null;
		List zipmatched = new ArrayList();

		// check for bad regex - match all
		if (matchRegex == null || matchRegex.equals("*") || matchRegex.equals("all"))
			matchRegex = ".*";

		try
		{
			System.out.println("View and optionally Extract ZIP file: " + fileN + " match: " + matchRegex);

			File lp = null;
			lp = new File(fileN);

			ZipFile zFile = new ZipFile(lp, ZipFile.OPEN_READ);
			Enumeration files = zFile.entries();

			while (files.hasMoreElements())
			{
				zipEntry = (ZipEntry) files.nextElement();
				count++; // debug check

				// The replacement is literal, not a regex, and it removes "D:\" anywhere in the
				// name. The stripped names are what get matched and returned.
				String entryName = zipEntry.getName().replace("D:\\", "");
				if (entryName.matches(matchRegex))
				{
					match_counter++;
					zipmatched.add(entryName);

				}

			}

			zFile.close();

		}
		catch (IOException ioe)
		{
			logger.error(DiagAssistMsgID.ERROR, new Object[] { "getZipList - IOException,  \nDetails: " + ioe });
		}

		logger.info(DiagAssistMsgID.INFO, new Object[] { "getZipList - total matched=, " + match_counter + " of " + count + " checked." });
		printTiming("", match_counter);
		return zipmatched;

	}

	private static void dumpList(List inList)
	{

		int size = inList.size();
		// Expects at least one element. An empty list throws IndexOutOfBoundsException here.
		System.out.println("### dumpList()  Check Count: " + size + ",  Last Value: " + inList.get(size - 1));

		for (int i = 0; i < size; i++)
		{
			System.out.println("   item[" + i + "] Value: " + inList.get(i));
		}

	}

	public boolean OsZipDirectory(String zipFileName, String dirPath, String pattern)
	{
		// using os zip

		boolean isSuccess = false;
		// An empty or null pattern becomes "*", which the shell expands to the top-level entries
		// of dirPath.
		if (pattern == null || "".equals(pattern)) // more likely
			pattern = "*";
		try
		{

			OsUtils oszip = new OsUtils();

			System.out.println("\n###### Check /usr/bin/zip returns Type: ?");
			// The command is passed as one string, so the shell expands pattern in dirPath and
			// splits names at spaces. Without -r, zip does not descend into subdirectories.
			String[] find = { "/usr/bin/zip " + zipFileName + " " + pattern };

			oszip.setUseShell(true);
			oszip.setWaitBreak(60);

			RunOSCommandObj procObj = OsUtils.runOSCommand(find, dirPath);

			// Success means only that the command exited with 0.
			if (procObj.getExitvalue() == 0)
			{
				logger.debug("main, FIND WORKED, returned: " + procObj.getExitvalue());
				isSuccess = true;
			}
			else
			{
				// command probably failed
				System.out.println("##### STD.ERROR: " + procObj.getErrorMsg());
				System.out.println("#####   STD.OUT: " + procObj.getStdOut());
				logger.debug("main, FIND FAILED, returned: " + procObj.getErrorMsg());

				isSuccess = false;
			}

		}

		catch (IOException ioe)
		{

			logger.error(DiagAssistMsgID.ERROR, new Object[] { "OsZipDirectory - IOException,  \nDetails: " + ioe });

		}

		catch (Exception e)
		{

			logger.error(DiagAssistMsgID.ERROR, new Object[] { "OsZipDirectory - Exception,  \nDetails: " + e });

		}

		return isSuccess;
	}

	/**
	 * Returns the number of entries written. The directory walk works like getFileList but does
	 * not check canRead(), and "*", "all" or null select every regular file.
	 */
	public static int createZipFile(String outputFile, String directory_path, String regex_match, boolean checkSubDirs,
	        boolean shortenFilePaths)
	{
		/*
		 * Creates a zip file from all matching files
		 * 
		 * Args: 1. string - path to write zip files to. 2. path to directory we want to look for files. 3. Match pattern
		 * for files we want 4. whether to look into subdirectories 5. whether to remove the directory path from the
		 * entry names
		 */

		FileInputStream in = null; //
		ZipOutputStream out = null;
		byte buff[] = new byte[1024];
		int entries = 0;
		ArrayList zipFiles = new ArrayList(); // list containing file(s)
		ArrayList zipDirs = new ArrayList(); // directories still to scan

		String path_sep = System.getProperty("file.separator");
		String prefix = directory_path + path_sep;

		// Dir handling
		zipDirs.add(prefix); // put original in the array

		// check for bad regex - match all
		if (regex_match == null || regex_match.equals("*") || regex_match.equals("all"))
			regex_match = ".*";

		// zipDirs is used as a stack, so the walk is depth first.
		while (zipDirs.size() > 0)
		{

			File currentDir = new File((String) zipDirs.get(zipDirs.size() - 1));

			zipDirs.remove(zipDirs.size() - 1);

			// Check for directory validity once again, just in-case an
			// intervening server thread
			// deleted the directory.
			if (currentDir.isDirectory())
			{

				String dirFiles[] = currentDir.list();
				String currentDirectoryName = currentDir.getPath();

				for (int i = 0; dirFiles != null && i < dirFiles.length; i++)
				{
					String name = dirFiles[i];

					boolean matchFlag = name.matches(regex_match);

					File isDirCheck = new File(currentDirectoryName + path_sep + name);

					if (isDirCheck.isDirectory())
					{
						if (checkSubDirs)
						{
							zipDirs.add(currentDirectoryName + path_sep + dirFiles[i] + path_sep);
						}
					}
					else if (matchFlag && isDirCheck.isFile() || regex_match.equals("*"))
					{
						zipFiles.add(currentDirectoryName + path_sep + name);
					}

				}
				// end of this directory iteration in loop
			}

		}

		// Get a Filenames as array objs
		Object[] fileNames = zipFiles.toArray();

		// The inner loop reuses i and leaves it at fileNames.length, so the outer loop's i++ ends
		// it after one pass and the zip is written once.
		for (int i = 0; i <= fileNames.length; i++)
		{
			try
			{

				out = new ZipOutputStream(new FileOutputStream(outputFile)); // open the zip output stream

				for (i = 0; i < fileNames.length; i++)
				{

					String zipEntryName = (String) fileNames[i];

					if (shortenFilePaths)
					{
						// The prefix is directory_path plus a separator, taken literally. Every
						// occurrence in the path is removed, not just a leading one.
						zipEntryName = zipEntryName.replace(prefix, "");
					}

					try
					{
						// A file that cannot be opened, or whose entry name is a duplicate
						// (putNextEntry throws ZipException), is skipped and not counted in entries.
						in = new FileInputStream((String) fileNames[i]);
						out.putNextEntry(new ZipEntry(zipEntryName));

						// read the file data from the InputStream, then write
						// to the OutputStream
						int bytesRead;
						while ((bytesRead = in.read(buff)) > 0)
						{
							out.write(buff, 0, bytesRead);
						}
						out.closeEntry();
						in.close();
						entries++;

					}
					catch (FileNotFoundException | ZipException zE)
					{
						// Skip
					}

				}

				out.close();
				in.close();
			}
			catch (IOException ioe)
			{

				logger.error(DiagAssistMsgID.ERROR, new Object[] { "createZipFile - Exception,  \nDetails: " + ioe });

			}
			catch (Exception e)
			{

				logger.error(DiagAssistMsgID.ERROR, new Object[] { "createZipFile - Exception,  \nDetails: " + e });

			}
			finally
			{
				try
				{

					if (out != null) out.close();
					if (in != null) in.close();
				}
				catch (IOException ioe1)
				{
					logger.error(DiagAssistMsgID.ERROR,
					        new Object[] { "createZipFile - should never get here IOException,  \nDetails: " + ioe1 });

				}
			}
		}
		return entries;

	}

	/**
	 * Zips the given paths in list order and returns the number of entries written. Entries that
	 * hit a ZipException are skipped.
	 */
	public static int createZipFromList(String outputFile, ArrayList zipFiles, String prefix_dir)
	{
		/*
		 * Creates a zip file from all matching files using Array list
		 * 
		 * Args: 1. string - path to write zip files to. 2. Array(list) of files to zip 3. directory prefix removed from
		 * the entry names
		 */

		FileInputStream in = null; //
		ZipOutputStream out = null;
		byte buff[] = new byte[1024];
		int entries = 0;
		int bytesRead = 0;

		// Shortening is always applied here.
		boolean shortenFilePath = true;

		// Get a Filenames as array objs
		Object[] fileNames = zipFiles.toArray();

		try
		{

			out = new ZipOutputStream(new FileOutputStream(outputFile)); // open the zip output stream

			for (int i = 0; i < fileNames.length; i++)
			{

				String zipEntryName = (String) fileNames[i];

				in = new FileInputStream(zipEntryName);

				// Check for Shortened File Path

				if (shortenFilePath && prefix_dir.length() < zipEntryName.length() && zipEntryName.startsWith(prefix_dir))
				{
					// Example: prefix "D:\" turns "D:\Console\A.java" into "Console\A.java".
					// Other paths keep their full name, less a leading separator.
					zipEntryName = zipEntryName.substring(prefix_dir.length());
				}
				else if (zipEntryName.startsWith(File.separator))
				{
					zipEntryName = zipEntryName.substring(1);
				}

				try
				{
					out.putNextEntry(new ZipEntry(zipEntryName));

					// read the file data from the InputStream, then write
					// to the OutputStream
					while ((bytesRead = in.read(buff)) > 0)
					{
						out.write(buff, 0, bytesRead);
					}

					out.closeEntry();
					in.close();
					entries++;

				}

				catch (ZipException zE)
				{
					// Skip

				}

			}

		}
		catch (IOException ioe)
		{

			logger.error(DiagAssistMsgID.ERROR, new Object[] { "createZipFromList - IOException,  \nDetails: " + ioe });

		}
		catch (Exception e)
		{

			logger.error(DiagAssistMsgID.ERROR, new Object[] { "createZipFromList - Exception,  \nDetails: " + e });

		}
		finally
		{
			try
			{

				if (out != null) out.close();
				if (in != null) in.close();
			}
			catch (IOException ioe1)
			{
				logger.error(DiagAssistMsgID.ERROR,
				        new Object[] { "createZipFromList - should never get here IOException,  \nDetails: " + ioe1 });

			}
		}
		return entries;

	}

	public static void main(String args[])
	{

		final String ZIP_LIST = "ZIP_LIST";
		final String ZIP_DIR_MATCH = "ZIP_DIR_MATCH";
		final String ADR_DIR_MATCH = "ADR_DIR_MATCH";

		// Mode
		String MODE = ADR_DIR_MATCH;

		ZipUtils zip = new ZipUtils();


		List matchList = null;

		// Hardcoded for Windows tests


		if (MODE.equals(ADR_DIR_MATCH))
		{
			// get all list - metadata* and subtract repository
			matchList = null;
			// When any argument is given, both args[0] (root directory) and args[1] (pattern) are
			// required.
			if (args.length > 0)
			{
				matchList = getDirList(args[0], args[1], true);

			}
			else
			{
				matchList = getDirList("/grdbms/64bit/app/oracle/diag/", ".*metadata.*", true);
			}

			System.out.println("array size: " + matchList.size());

			for (int i = 0; i < matchList.size(); i++)
			{
				System.out.println("MATCHED: " + matchList.get(i));
			}

			List files = new ArrayList();
			files = getFileList("D:\\java", ".*.java", false);
			for (int i = 0; i < files.size(); i++)
			{
				System.out.println("MATCHED: " + files.get(i));
			}

			// This exits with status 10. MODE is fixed to ADR_DIR_MATCH above, so the sections
			// below run only if MODE is changed.
			System.exit(10); // our ADRHome dir search matching, REGEX

		}

		if (MODE.equals(ZIP_DIR_MATCH))
		{

			String zipFile = "D:\\junk.zip";
			String targetDir = "D:\\Console";
			String match_regex = ".*.java";
			int filesZipped = 0;

			System.out.println("### ZIP_DIR_MATCH: dir=" + targetDir + " match=*.java");
			filesZipped = createZipFile(zipFile, targetDir, match_regex, false, true);
			System.out.println("c=" + filesZipped);
			System.exit(0);

		}

		if (MODE.equals(ZIP_LIST))
		{

			String zipFile = "D:\\junk1.jar";
			String targetDir = "D:\\Console";
			String pathPrefix = "D:\\";
			String match_regex = ".*.java";

			System.out.println("### ZIP_LIST: ");
			// get an array
			ArrayList matchList2 = new ArrayList();
			// The cast relies on getFileList building an ArrayList.
			matchList2 = (ArrayList) getFileList(targetDir, match_regex, false);
			// add some strange filenames for test!
			matchList2.add("D:\\java.java");
			matchList2.add("D:\\2k.txt");
			int filesZipped = createZipFromList(zipFile, matchList2, pathPrefix);
			System.out.println("Should show count: " + filesZipped);
			System.exit(1);

		}

		// RDA Section
		String rdaSubDir = "/app/ADR/967377332/15367100/3-1718268726/rda/20100922195204_23443/";
		String outfileNameZip = "/app/ADR/test/rda.zip";
		String outputDir = "/app/ADR/test/";
		if (args.length < 1 && 0 != 0)
		{
			// Usage
			System.err.println("Usage: not setup for command line currently ");
			System.exit(1);
		}

		rdaSubDir = "D:\\tmp\\RDA";
		boolean cresult = false;

		dumpList(getZipList("D:\\tmp\\RDA.OFAALL_adczab08.zip", ".*zip"));
		System.exit(0);

		// OsZip Directory Method Tests, DEFAULT
		System.out.println("\n#### a) ZipDirectory(dir, zipFile) Demo");
		System.out.println("#########################################################################");
		cresult = zip.ZipDirectory(rdaSubDir, outfileNameZip);
		System.out.println("ZipDirectory returned: " + cresult);

		System.out.println("\n#### b) getFileList(dir, regex, recursive), then zipFileList(list) (zip,unzipDirectory) Demo");
		System.out.println("#########################################################################");
		matchList = null;
		matchList = getFileList(rdaSubDir, "*", true);
		if (matchList != null)
		{
			cresult = zip.zipFileList(outfileNameZip, matchList, true, rdaSubDir);
			System.out.println("#### zipFileList() returned success value: " + cresult);
		}
		else
			System.out.println("NOTE: Could not run zipFileList zip because of null returned from getFileList - meaning bad directory or cant read directory");

		int nfiles = matchList.size();
		System.out.println("MATCHED: " + nfiles);

		System.out.println("\n#### c) Unzip(zip,unzipDirectory) Demo");
		System.out.println("#########################################################################");
		Unzip(outfileNameZip, outputDir);

		System.out.println("\n#### d) OsZipDirectory Demo");
		cresult = zip.OsZipDirectory("/tmp/zip.zip", "/app/ADR/967489065/16577659/3-1289664691/rda/20100927150814_47419/", "*");

		System.out.println("zip.OsZipDirectory(/tmp/zip.zip ...) - RETURNED:  " + cresult);
		System.exit(0);

		zip.setFile_Sizes(rdaSubDir, outfileNameZip);
		long fileSize = zip.getFileSize();
		long outfileSize = zip.getOutfileSize();
		Double.toString((infileSize - outfileSize) * 100.00 / fileSize).substring(0, 5);

	}
}

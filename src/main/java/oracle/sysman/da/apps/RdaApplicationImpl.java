/*
 * Runs the RDA command-line tool (rda.cmd on Windows, rda.sh elsewhere) for the DiagassistApps
 * interface and returns what it prints. Callers pass a text action such as "run_profile=Foo" or
 * "get_module_list"; runApplication turns it into an rda argument string with the build* helpers
 * and runs it through OsUtils, or over SSH for root-level profile data. Every method that runs rda
 * first calls validateRequirements, which reloads ORACLE_HOME, ORACLE_SID, the RDA home and the
 * output root from PropertiesManager into fields that the builders read. The verbose, OCM and
 * packaging setters only change option fragments that later command builds splice in. Collection
 * replies end with a DA_FILE_COLLECTED= or DA_DIR_COLLECTED= line naming the produced zip.
 */
package oracle.sysman.da.apps;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;

import oracle.sysman.da.common.DaAdminUtils;
import oracle.sysman.da.common.DiagAssistMsgID;
import oracle.sysman.da.common.Logger;
import oracle.sysman.da.common.StringUtils;
import oracle.sysman.da.security.SshException;
import oracle.sysman.da.utils.CollectionUtils;
import oracle.sysman.da.utils.Constants;
import oracle.sysman.da.utils.DaSSH;
import oracle.sysman.da.utils.OsUtils;
import oracle.sysman.da.utils.PropertiesManager;
import oracle.sysman.da.utils.RdaToXml;
import oracle.sysman.da.utils.RunOSCommandObj;
import oracle.sysman.da.utils.Stopwatch;

/**
 * Application Launcher invokes RDA IA directly with oracle home, directory for
 * output, and action command to execute O/S commands... Takes action request,
 * translates request to rda command string, then executes command string. Parse
 * and return output to requesting applet or application.
 */
public class RdaApplicationImpl extends Constants implements DiagassistApps {
    private Logger logger;
    /**
     * Static, so the value reloaded by validateRequirements is shared by every instance;
     * runCommand and the help methods pass it as ORACLE_HOME in the environment on non-Windows
     * hosts.
     */
    private static String oracleHome = "";
    /**
     * Static like oracleHome and reloaded on each validateRequirements call; it prefixes the rda
     * script path and is the directory argument for most runs.
     */
    private static String rdaHome = "";
    /**
     * Added to the -e option list as ORACLE_SID only when non-null and non-empty.
     */
    String oracleSid = "";
    /**
     * Set to <DA output directory>/rda by validateRequirements; each profile or module gets its
     * own subdirectory under it, so path-building methods expect validateRequirements to have run
     * first.
     */
    String outputRootDir = null;
    File rdaFile = null;
    /**
     * Set to <root>/<name>/output by buildProfileCmd, buildModuleCmd or the run_profile_root
     * branch; runApplication then looks in it for the RDA*.zip it reports, so it must be set
     * before a collection reply is built.
     */
    File outputDir = null;
    /**
     * Rebuilt from scratch by each buildOptions call and holds the comma-separated KEY=value list
     * passed to rda -e.
     */
    String actionOptions = null;
    private boolean verbose = false;
    /**
     * Kept in step with verbose by setVerbose; "v" goes right after -i in profile and module
     * commands, giving -ivSCR instead of -iSCR.
     */
    private String verboseOption = "";
    private HashMap requestDetails;
    /**
     * Replaced on each setRequestDetails call and created on first use by getErrorDetailsList, so
     * the getter never hands back null.
     */
    private ArrayList errorDetailsList;
    private boolean collectOcm = false;
    /**
     * The default keeps OCM collection off; setCollectOcm(true) empties it so the entry drops out
     * of the -e list. The trailing comma lets it sit directly before SQL_SYSDBA in buildOptions.
     */
    private String ocmOption = "NO_OCM=1,";
    private boolean packageRda = false;
    /**
     * Either "" or "P"; appended to the -i flags and also tested in runApplication to pick
     * DA_FILE_COLLECTED or DA_DIR_COLLECTED.
     */
    private String packageOption = "";
    /**
     * Always the first entry of the -e option list; its trailing comma separates it from the
     * ORACLE_HOME entry that follows.
     */
    private String rptGroup = "RPT_GROUP=DA,";

    public RdaApplicationImpl() {
        logger = Logger.getInstance(this.getClass());
        // Only the shared PropertiesManager instance is taken here; no paths are resolved until
        // validateRequirements runs.
        propertiesManager = PropertiesManager.getInstance();
        setupLogger(logger);

    }

    /**
     * Resolves the configured output directory to its canonical absolute form, for example
     * removing "." and ".." parts. If getCanonicalPath throws an IOException, the error is logged
     * and null is returned, so callers must handle a null path.
     */
    public String getDaOutputDir() {
        File daOutputDirFull = new File(propertiesManager.getOutputDirectory());
        String result = null;
        try {
            result = daOutputDirFull.getCanonicalPath();
            Debug("daOutputDirFull is : " + result);
        } catch (IOException e) {
            logger.error(DiagAssistMsgID.ERROR,
                    new Object[]{"ERROR: IOException running command: getCanonicalPath() for output directory "
                + propertiesManager.getOutputDirectory() + ", Exception: " + e});
        }
        return result;
    }

    /**
     * Each call starts a fresh error list, so errors from an earlier request are discarded. A null
     * map records a single ErrorObj with code CODE-1 and returns false; any non-null map is stored
     * and accepted without looking at its entries.
     */
    public boolean setRequestDetails(HashMap requestDetails) {
        boolean result = true;
        this.errorDetailsList = new ArrayList();
        this.requestDetails = requestDetails;
        if (requestDetails == null) {
            ErrorObj errObj = new ErrorObj(1, "CODE-1", "Cannot pass null to setRequest parm", "", "");
            errorDetailsList.add(errObj);
            setErrorDetailsList(errorDetailsList);
            result = false;
        }
        if (!result) {
            setErrorDetailsList(errorDetailsList);
        }
        return result;
    }

    public StringBuffer executeRequest() {
        return null;
    }

    /**
     * Runs a raw rda argument string taken from the action after its first six characters; unlike
     * runApplication's custom branch, no -e option list is added. It returns stdout on exit 0, a
     * timeout warning on exit value -1, and otherwise an error text holding stderr and stdout,
     * which is also logged.
     */
    public String runCustom(String action) {
        if (!this.validateRequirements()) {
            return "WARNING: Could not run because rda_home (" + rdaHome + ") did not have rda execution program.";
        }
        OsUtils util = new OsUtils();
        RunOSCommandObj resultMe = null;
        util.setWaitBreak(6000);
        String userInputs = null;
        // substring(6) drops a six-character prefix, so "custom -L modules" yields "-L modules";
        // an action shorter than six characters throws StringIndexOutOfBoundsException before
        // anything runs.
        String cmdTxt = action.substring(6).trim();
        try {
            // userInputs is null, so runCommand takes its plain runOSCommand path with no stdin
            // stream. An IOException from the run becomes a warning reply rather than propagating
            // to the caller.
            resultMe = runCommand(cmdTxt, cmdTxt, userInputs);
        } catch (IOException e) {
            logger.error(DiagAssistMsgID.ERROR,
                    new Object[]{"IOException running command: " + cmdTxt + "," + "Exception: " + e});
            return "WARNING: Problem running command: " + cmdTxt + ", verify system is available.";
        }
        // Success needs both a non-null stdout and exit value 0; exit value -1 is handled as a
        // timeout, and every other result is handled as an error.
        if (resultMe.getStdOut() != null && resultMe.getExitvalue() == 0) {
            return resultMe.getStdOut();
        } else if (resultMe.getExitvalue() == -1) {
            logger.warn(DiagAssistMsgID.WARN,
                    new Object[]{"WARNING: Timeout waiting on command: "
                + StringUtils.nullDereference(cmdTxt)});
            return "WARNING: Timeout waiting on command: " + StringUtils.nullDereference(cmdTxt);
        } else {
            StringBuffer errDetails = new StringBuffer("ERROR: RdaApplicaitonImpl STD.ERROR:\n");
            errDetails.append(resultMe.getErrorMsg());
            errDetails.append("\nSTD.OUT:\n");
            errDetails.append(resultMe.getStdOut());
            errDetails.append("\nEXIT.CODE:\n");
            errDetails.append(resultMe.getExitvalue());
            logger.error(DiagAssistMsgID.ERROR, new Object[]{errDetails.toString()});
            return "ERROR running " + cmdTxt + ",\nStd.error: " + resultMe.getErrorMsg()
                + "\nStd.out:\n" + resultMe.getStdOut();
        }
    }

    public void setErrorDetailsList(ArrayList errorDetailsList) {
        this.errorDetailsList = errorDetailsList;
    }

    /**
     * Builds a text report of files already collected, without running rda. Each name in files is
     * read from <outputRootDir>/<dir>/output/<name>, where dir comes from getOutputDirName, and is
     * converted by RdaToXml.rdaWikiFileToText. For action "run_module=OS,LOG" and files {"a.txt"}
     * the file read is <root>/OS_LOG/output/a.txt, and it is shown under a "File Collected: a.txt"
     * heading.
     */
    public String viewExistingOutput(String[] files, String action) {
        String rdaFileDetails = "";
        String moduleDir = getOutputDirName(action);
        Debug("files[] length is: " + files.length);
        for (int x = 0; x < files.length; x++) {
            File moduleOutputDir =
                    new File(outputRootDir + File.separatorChar + moduleDir);
            rdaFileDetails +=
                    "\nFile Collected: " + files[x] + "\n"
                + RdaToXml.rdaWikiFileToText(moduleOutputDir.toString()
                    + File.separatorChar + "output" + File.separatorChar
                    + files[x]);
        }
        return rdaFileDetails;
    }

    /**
     * Execute command after validation of request,obtained from applet side of
     * application by parsing applet request and validating... build command
     * string to execute, using java command lines run external process and pass
     * string to process
     * //oracle_home, //directory for output, //verbosity level, //action
     * command to execute Build request/response from message received return
     * output to application
     */
    public String runApplication(String action) {
        // validateRequirements also refreshes oracleHome, rdaHome and outputRootDir, so it has to
        // run before any path or option string below is built.
        if (!this.validateRequirements()) {
            return "WARNING: Could not run because rda_home (" + rdaHome + ") did not have rda execution program.";
        }

        // Started before dispatch so the elapsed seconds logged with collected files cover both
        // the command build and the rda run.
        Stopwatch sw = new Stopwatch().start();
        OsUtils util = new OsUtils();
        String cmd = null;
        String userInputs = null;
        util.setWaitBreak(6000);
        RunOSCommandObj resultMe = null;
        // collection and fileOutput choose how a successful run is reported, and hcveFlag lets
        // exit value 1 be reported as a result rather than as an error.
        boolean collection = false;
        int hcveFlag = 0;
        boolean fileOutput = false;
        String[] files = null;

        // Both markers must appear after the first character of the action (index > 0), as they do
        // when they follow a leading run_profile= or run_module= token. If the matching output
        // directory already exists, the stored files are returned and rda is not run; otherwise
        // the file list is kept and shown after a fresh run.
        if (action != null && action.toLowerCase().indexOf("file_output=")
                > 0 && action.toLowerCase().indexOf("view_existing_output=true")
                > 0) {
            files = splitFileOutput(action);
            fileOutput = true;
            if (fileExists(getOutputDirName(action))) {
                return viewExistingOutput(files, action);
            }
        }

        // Only these prefixes and exact names are accepted; anything else, including null, gets
        // the Invalid command reply at the end. The exact names are compared case-insensitively,
        // while the prefixes are case-sensitive.
        if (action != null && (action.startsWith("run_profile") || action.startsWith("run_module")
                || action.startsWith("run_profile_root") || action.startsWith("custom")
                || action.toLowerCase().equals("get_profile_list") || action.toLowerCase().equals("get_tool_list")
                || action.toLowerCase().equals("get_module_list"))) {
            // The three list requests map straight to rda -L with no -e options and no stdin
            // input.
            if (action.toLowerCase().equals("get_profile_list")) {
                cmd = "-L profiles";
            } else if (action.toLowerCase().equals("get_module_list")) {
                cmd = "-L modules";
            } else if (action.toLowerCase().equals("get_tool_list")) {
                cmd = "-L tools";
            } else if (action.startsWith("custom")) {
                // Custom runs get the full -e option list ahead of the caller's arguments, so
                // "custom -p Foo" becomes -e '<options>' -p Foo.
                cmd = "-e '" + buildOptions(action) + "' " + action.substring(6).trim();
                // A reference to hcve: anywhere in the built command marks the run, so that exit
                // value 1 is later reported as a result with a note instead of as an error.
                if (cmd.indexOf("hcve:") >= 0) {
                    hcveFlag = 1;
                }
                Debug("custom command is:" + cmd);
            } else if (action.startsWith("run_profile=")) {
                Debug("action is:" + action);
                collection = true;
                // buildProfileCmd also sets outputDir, which the collection reply below reads.
                cmd = buildProfileCmd(action);
                // buildWalletInput returns at least "#EOF" on every return path, so profile and
                // module runs always use runCommand's stdin-stream path.
                userInputs = buildWalletInput(action);
            } else if (action.startsWith("run_profile_root")) {
                // Adds root-level data to an existing profile collection by running rda.sh as root
                // over SSH on a configured host, instead of running rda locally through
                // runCommand.
                String hostAddress = "";
                // For "run_profile_root=Foo" this yields "Foo", the value of the first
                // space-separated token.
                String profileName = getCommand(action);
                File profileOutputDir =
                        new File(outputRootDir + File.separatorChar + profileName);
                // A prior run_profile collection must already have created <root>/<profile>; when
                // it is missing, the method returns before opening any SSH session.
                if (!profileOutputDir.exists()) {
                    return "Collection for profile " + profileName + " not found.\n"
                            + "You must perform an RDA collection for profile \n"
                            + profileName + " before adding root level data.";
                }
                // Set before the SSH run because the reply and the collected-file log entry both
                // build their paths from it.
                this.outputDir = new File(outputRootDir + File.separatorChar + profileName + File.separatorChar + "output");
                DaSSH daSsh = new DaSSH();
                ArrayList hostList = propertiesManager.getTargetProperty("host", "NAME");
                if (hostList != null && hostList.size() > 0) {
                    // When no host is configured, hostAddress stays empty and is still passed to
                    // executeCMD.
                    hostAddress = (String) hostList.get(0);  // Assumes single node.
                }
                String sshUser = "root";
                String sudoPassword = propertiesManager.getProperty("DA.root_password");
                String ibSwitchPassword = propertiesManager.getProperty("DA.ibswitch_password");
                String command = rdaHome + File.separatorChar + "rda.sh ";
                // -s names <root>/<profile>/<profile>.cfg, the same base path that buildProfileCmd
                // passes to -s without the .cfg suffix.
                String setupOption = " -s "
                        + outputRootDir + File.separatorChar + profileName + File.separatorChar + profileName + ".cfg ";
                cmd = "-ivdT root";
                List ibSwitchHosts = propertiesManager.getIbSwitchNameList();
                StringBuffer inputs = new StringBuffer();

                int counter = 0;
                // The switch password is encoded once with StringUtils.StrUUencoder, and the same
                // encoded text is written for every switch entry.
                String outputIbSwitchPass = StringUtils.StrUUencoder(ibSwitchPassword, "");
                try {
                    // Each switch gets a numbered DBI_USER_DA00n and DBI_PASS_DA00n pair starting
                    // at 1, so two switches give DA001 and DA002. The "00" is literal text, so a
                    // tenth switch gives DA0010.
                    for (int i = 0; i < ibSwitchHosts.size(); i++) {
                        counter++;
                        inputs.append("DBI_USER_DA00" + counter + "='" + "root@host@" + ibSwitchHosts.get(i)
                                + "'" + "\n" + "DBI_PASS_DA00" + counter + "='" + outputIbSwitchPass + "'" + "\n");
                    }
                    // #EOF ends the input list, and the whole list is then fed to rda.sh through a
                    // shell here-document delimited by foo, so the remote command reads it on
                    // stdin.
                    inputs.append("#EOF\n");
                    cmd = command + setupOption + cmd + " << foo\n" + inputs.toString() + "foo\n";
                    // The SSH login is root with the DA.root_password property; the returned
                    // output is only written to the debug log and does not change the reply.
                    String outData = daSsh.executeCMD(sshUser, sudoPassword, hostAddress, cmd);
                    Debug("\n--- Run Completed Method 1---\n");
                    Debug(outData);
                } catch (SshException e) {
                    // Only the method name of the first stack frame is printed beside the message;
                    // the caller receives just the message text.
                    System.err.println("ERROR: Exception: " + e.getMessage() + " with stack: " + e.getStackTrace()[0].getMethodName());
                    return "ERROR: Exception: " + e.getMessage();
                } catch (IOException x) {
                    System.err.println("ERROR Writing to File: " + x.getMessage() + " with stack: " + x.getStackTrace()[0].getMethodName());
                    return "ERROR Writing to File: " + x.getMessage();
                }
                // This path always logs a "dir" collection, whatever packageOption holds.
                // getRdaZipFilename returns "" when no RDA*.zip is present, and the reported path
                // then ends with the separator.
                DaAdminUtils logUtil = new DaAdminUtils();
                String timeTaken = sw.stop().getElapsedSecondsString();
                logUtil.logCollectedFiles("rda", "dir",
                        (outputDir.toString() + File.separatorChar + getRdaZipFilename(outputDir)),
                        action,
                        timeTaken);
                return "Root level data collected\n\n" + "DA_FILE_COLLECTED=" + outputDir.toString()
                        + File.separatorChar + getRdaZipFilename(outputDir);
            } else if (action.startsWith("run_module")) {
                // Mirrors the profile branch: buildModuleCmd sets outputDir, and the wallet input
                // is always sent on stdin.
                collection = true;
                cmd = buildModuleCmd(action);
                userInputs = buildWalletInput(action);
            }
            try {
                // For list and custom actions userInputs stays null, so no stdin is fed.
                // runCommand logs and rethrows an IOException, which is turned into a warning
                // reply here.
                resultMe = runCommand(cmd, action, userInputs);
            } catch (IOException e) {
                logger.error(DiagAssistMsgID.ERROR,
                        new Object[]{"IOException running command: " + action + ", "
                    + "Exception: " + e});
                return "WARNING: Problem running command: " + action
                        + ", verify system is available.";
            }
            Debug("collection is:" + collection);
            Debug("file_output is" + fileOutput);
            Debug("exitValue is:" + resultMe.getExitvalue());
            Debug("StdOut is:" + resultMe.getStdOut());
            if (resultMe.getStdOut() != null && resultMe.getExitvalue() == 0) {
                logger.info(DiagAssistMsgID.INFO, new Object[]{"RdaApplicaitonImpl() SUCCESS running rda.cmd "
                            + action + ", Exit value: " + resultMe.getExitvalue()});
                // fileOutput takes priority over the collection reply, so a run with file_output=
                // returns the contents of the requested files instead of a zip path.
                if (fileOutput) {
                    return viewExistingOutput(files, action);
                } else if (collection) {
                    Debug("runOutputDir is: " + outputDir.toString());
                    DaAdminUtils logUtil = new DaAdminUtils();
                    String timeTaken = sw.stop().getElapsedSecondsString();
                    // With packageOption "P" the zip is reported as a file; otherwise the reply
                    // uses DA_DIR_COLLECTED, though its path still ends with the zip name found in
                    // outputDir.
                    if ("P".equals(packageOption)) {
                        logUtil.logCollectedFiles("rda", "file",
                                (outputDir.toString() + File.separatorChar + getRdaZipFilename(outputDir)),
                                action,
                                timeTaken);
                        return resultMe.getStdOut() + "\n" + "DA_FILE_COLLECTED=" + outputDir.toString()
                                + File.separatorChar + getRdaZipFilename(outputDir);
                    } else {
                        logUtil.logCollectedFiles("rda", "dir",
                                (outputDir.toString() + File.separatorChar + getRdaZipFilename(outputDir)),
                                action,
                                timeTaken);
                        return resultMe.getStdOut() + "\n" + "DA_DIR_COLLECTED=" + outputDir.toString()
                                + File.separatorChar + getRdaZipFilename(outputDir);
                    }
                } else {
                    // For list and custom runs that print a "Result file:" line, the text after
                    // that marker, with newlines removed and trimmed, is reported as the collected
                    // file; for example, a stdout ending "Result file: /x/r.htm\n" adds
                    // DA_FILE_COLLECTED=/x/r.htm.
                    if (resultMe.getStdOut().indexOf("Result file:") >= 0) {
                        String[] rdaTextResult = OsUtils.SplitData(resultMe.getStdOut(), "Result file:");
                        return resultMe.getStdOut() + "\n"
                                + "DA_FILE_COLLECTED=" + rdaTextResult[1].replaceAll("\n", "").trim();
                    } else {
                        return resultMe.getStdOut();
                    }
                }
            } else if (resultMe.getExitvalue() == 1 && hcveFlag != 0) // some tests in HCVE have failed
            {
                // Only runs flagged by the hcve: check reach this branch with exit value 1; the
                // result file is still reported, with a note added before it.
                if (resultMe.getStdOut().indexOf("Result file:") >= 0) {
                    String[] rdaTextResult = OsUtils.SplitData(resultMe.getStdOut(), "Result file:");
                    return resultMe.getStdOut() + "\n" + "NOTE: "
                            + "Some of the tests have failed. Please check the Results column." + "\n" + "\n"
                            + "DA_FILE_COLLECTED=" + rdaTextResult[1].replaceAll("\n", "").trim();
                } else {
                    return resultMe.getStdOut();
                }
            } else if (resultMe.getExitvalue() == -1) {
                // Exit value -1 is reported as a timeout; the message names the built argument
                // string, not the original action.
                logger.warn(DiagAssistMsgID.WARN,
                        new Object[]{"WARNING: Timeout waiting on command: "
                    + StringUtils.nullDereference(cmd) + ""});
                return "WARNING: Timeout waiting on command: " + StringUtils.nullDereference(cmd);
            } else {
                // Any other exit value is logged with stderr, stdout and the exit code, and the
                // caller receives the stderr and stdout text.
                StringBuffer errDetails = new StringBuffer("ERROR: RdaApplicaitonImpl STD.ERROR:\n");
                errDetails.append(resultMe.getErrorMsg());
                errDetails.append("\nSTD.OUT:\n");
                errDetails.append(resultMe.getStdOut());
                errDetails.append("\nEXIT.CODE:\n");
                errDetails.append(resultMe.getExitvalue());
                logger.error(DiagAssistMsgID.ERROR, new Object[]{errDetails.toString()});
                return "ERROR running " + action + ",\nStd.error: " + resultMe.getErrorMsg()
                        + "\nStd.out:\n" + resultMe.getStdOut();
            }
        } else {
            // Reached for null actions and for any action not matched by the accepted prefixes and
            // names.
            return "ERROR: Invalid command: " + action;
        }

    }

    /**
     * Runs rda -h and returns its stdout. On Windows rda.cmd is run with a null environment array;
     * elsewhere rda.sh is run with ORACLE_HOME as the only environment entry. rdaHome is passed as
     * the directory argument in both cases.
     */
    public String getHelp() {
        if (!this.validateRequirements()) {
            return "WARNING: Could not run because rda_home (" + rdaHome + ") did not have rda execution program.";
        }
        OsUtils util = new OsUtils();
        String[] cmdTest = null;
        String[] envpTest = null;
        RunOSCommandObj resultMe = null;
        util.setWaitBreak(6000);
        String cmd = null;
        // action is fixed to rda_help, so the checks on it below always pass and cmdTest is always
        // set before the run.
        String action = "rda_help";
        if (isWindows) {
            util.setUseShell(false);
            if (action.equals("rda_help")) {
                Debug("\nRunning: " + rdaHome + "\\rda.cmd -h");
                cmd = rdaHome + "\\rda.cmd -h";
                cmdTest = new String[]{cmd};
            }
            try {
                resultMe = OsUtils.runOSCommand(cmdTest, envpTest, rdaHome);
            } catch (IOException e) {
                logger.error(DiagAssistMsgID.ERROR, new Object[]{"IOException running command: "
                            + StringUtils.nullDereference(cmdTest[0]) + ", " + "Exception: " + e});
            }
        } else {
            // Setup environment... should form validate output directory
            // explicitly set environment to run command

            String[] envpLinux = {"ORACLE_HOME=" + oracleHome};
            util.setUseShell(true);
            if (action.equals("rda_help")) {
                Debug("\nRunning: " + rdaHome + "/rda.sh -h");
                cmd = rdaHome + "/rda.sh -h";
                cmdTest = new String[]{cmd};
            }

            try {
                resultMe = OsUtils.runOSCommand(cmdTest, envpLinux, rdaHome);
            } catch (IOException e) {
                logger.error(DiagAssistMsgID.ERROR, new Object[]{"IOException running command: "
                            + StringUtils.nullDereference(cmdTest[0]) + ", " + "Exception: " + e});
            }
        }

        // Success needs non-null stdout and exit 0; exit -1 is a timeout, and anything else is
        // logged with the exit code and returned as an error text.
        if (resultMe.getStdOut() != null && resultMe.getExitvalue() == 0) {
            logger.info(DiagAssistMsgID.INFO, new Object[]{"RdaApplicaitonImpl() SUCCESS running rda.cmd "
                        + StringUtils.nullDereference(cmdTest[0]) + ", Exit value: "
                        + resultMe.getExitvalue()});
            return resultMe.getStdOut();
        } else if (resultMe.getExitvalue() == -1) {
            logger.warn(DiagAssistMsgID.WARN,
                    new Object[]{"WARNING: Timeout waiting on command: "
                + StringUtils.nullDereference(cmdTest[0]) + ""});
            return "WARNING: Timeout waiting on command: " + StringUtils.nullDereference(cmdTest[0]);
        } else {
            StringBuffer errDetails = new StringBuffer("ERROR: RdaApplicaitonImpl STD.ERROR:\n");
            errDetails.append(resultMe.getErrorMsg());
            errDetails.append("\nSTD.OUT:\n");
            errDetails.append(resultMe.getStdOut());
            errDetails.append("\nEXIT.CODE:\n");
            errDetails.append(resultMe.getExitvalue());
            logger.error(DiagAssistMsgID.ERROR, new Object[]{errDetails.toString()});
            return "ERROR running rda help\n Std.error: " + resultMe.getErrorMsg() + "\nStd.out: " + resultMe.getStdOut();
        }
    }

    /**
     * Runs rda -M with helpTopics appended after a space inside the single command string and
     * returns stdout. The reply rules match getHelp: exit 0 with stdout succeeds, -1 is a timeout,
     * and anything else is an error text.
     */
    @Override
    public String getExtendedHelp(String helpTopics) {
        if (!this.validateRequirements()) {
            return "WARNING: Could not run because rda_home (" + rdaHome + ") did not have rda execution program.";
        }
        OsUtils util = new OsUtils();
        String[] cmdTest = null;
        String[] envpTest = null;
        RunOSCommandObj resultMe = null;
        util.setWaitBreak(6000);
        String cmd = null;
        String action = "rda_extended_help";
        if (isWindows) {
            util.setUseShell(false);
            if (action.equals("rda_extended_help")) {
                Debug("\nRunning Extended Help: " + rdaHome + "\\rda.cmd -M " + helpTopics);
                cmd = rdaHome + "\\rda.cmd -M " + helpTopics;
                cmdTest = new String[]{cmd};
            }
            try {
                // On Windows the directory argument is rdaHome with a trailing backslash.
                resultMe = OsUtils.runOSCommand(cmdTest, envpTest, rdaHome + "\\");
            } catch (IOException e) {
                logger.error(DiagAssistMsgID.ERROR, new Object[]{"IOException running command: "
                            + StringUtils.nullDereference(cmdTest[0]) + ", " + "Exception: " + e});
            }
        } else {
            // Setup environment... should form validate output directory
            // explicitly set environment to run command

            String[] envpLinux = {"ORACLE_HOME=" + oracleHome};
            util.setUseShell(true);
            if (action.equals("rda_extended_help")) {
                Debug("\nRunning Extended Help: " + rdaHome + "/rda.sh -M " + helpTopics);
                cmd = rdaHome + "/rda.sh -M " + helpTopics;
                cmdTest = new String[]{cmd};
            }

            try {
                // Unlike getHelp, the non-Windows run passes oracleHome, not rdaHome, as the
                // directory argument.
                resultMe = OsUtils.runOSCommand(cmdTest, envpLinux, oracleHome);
            } catch (IOException e) {
                logger.error(DiagAssistMsgID.ERROR, new Object[]{"IOException running command: "
                            + StringUtils.nullDereference(cmdTest[0]) + ", " + "Exception: " + e});
            }
        }
        if (resultMe.getStdOut() != null && resultMe.getExitvalue() == 0) {
            logger.info(DiagAssistMsgID.INFO, new Object[]{"RdaApplicaitonImpl() SUCCESS running rda.cmd "
                        + StringUtils.nullDereference(cmdTest[0]) + ", Exit value: "
                        + resultMe.getExitvalue()});
            return resultMe.getStdOut();
        } else if (resultMe.getExitvalue() == -1) {
            logger.warn(DiagAssistMsgID.WARN,
                    new Object[]{"WARNING: Timeout waiting on command: "
                + StringUtils.nullDereference(cmdTest[0]) + ""});
            return "WARNING: Timeout waiting on command: " + StringUtils.nullDereference(cmdTest[0]);
        } else {
            StringBuffer errDetails = new StringBuffer("ERROR: RdaApplicaitonImpl STD.ERROR:\n");
            errDetails.append(resultMe.getErrorMsg());
            errDetails.append("\nSTD.OUT:\n");
            errDetails.append(resultMe.getStdOut());
            errDetails.append("\nEXIT.CODE:\n");
            errDetails.append(resultMe.getExitvalue());
            logger.error(DiagAssistMsgID.ERROR, new Object[]{errDetails.toString()});
            return "ERROR running rda help\n Std.error: "
                    + resultMe.getErrorMsg() + "\nStd.out: " + resultMe.getStdOut();
        }
    }

    public String getDocumentation(String helpTopics) {
        return null;
    }

    /**
     * Checks for a file or directory with that name directly under outputRootDir; runApplication
     * passes a profile or module directory name here to decide whether stored output can be shown.
     */
    public boolean fileExists(String fileName) {
        File file = new File(outputRootDir + File.separatorChar + fileName);
        if (file.exists()) {
            //  RDA file is there!
            return true;
        } else {
            //  RDA file not found!
            return false;
        }
    }

    /**
     * Runs rda -cv after confirming that rdaHome is a readable directory. An exit value above 0
     * returns stdout together with the error text as a warning. Otherwise any non-null stdout
     * counts as success, so the -1 timeout branch is reached only when stdout is null.
     */
    public String getSetupStatus() {
        if (!this.validateRequirements()) {
            return "WARNING: Unable to locate the rda executable. Please verify that\nRDA is installed properly and has proper permissions.";
        }
        OsUtils util = new OsUtils();
        String[] cmdTest = null;
        String[] envpTest = null;
        RunOSCommandObj resultMe = null;
        util.setWaitBreak(6000);
        String cmd = null;
        util.setUseShell(false);
        boolean rdaHomeExists = false;
        File rdaHomeDir = new File(rdaHome);
        // canRead and isDirectory must both hold; a path that exists but cannot be read is
        // reported the same way as a missing one.
        if (rdaHomeDir.canRead() && rdaHomeDir.isDirectory()) {
            rdaHomeExists = true;
        }
        if (!rdaHomeExists) {
            return "WARNING: Cannot get RDA status, not found where expected: " + rdaHomeDir.getAbsolutePath();
        }
        if (isWindows) {
            Debug("\nCheck RDA Setup: " + rdaHome + "\\rda.cmd -cv");
            cmd = rdaHome + "\\rda.cmd -cv";
            cmdTest = new String[]{cmd};
            try {
                resultMe = OsUtils.runOSCommand(cmdTest, envpTest, rdaHome);
            } catch (IOException e) {
                logger.error(DiagAssistMsgID.ERROR,
                        new Object[]{"ERROR: IOException running command: getSetupStatus () "
                    + ", Exception: " + e});
            }
        } else {
            // On non-Windows hosts only the command string is prepared here; the shared try below
            // runs it with rdaHome plus a trailing separator as the directory argument.
            util.setUseShell(true);
            Debug("\nCheck RDA Setup: " + rdaHome + "/rda.sh -cv");
            cmd = rdaHome + "/rda.sh -cv";
            cmdTest = new String[]{cmd};
        }
        try {
            resultMe =
                    OsUtils.runOSCommand(cmdTest, envpTest,
                    rdaHome + File.separatorChar);
        } catch (IOException e) {
            logger.error(DiagAssistMsgID.ERROR,
                    new Object[]{"ERROR: IOException running command: getSetupStatus () "
                + ", Exception: " + e});
        }

        // Checked before the stdout test, so a failing rda -cv is reported with its stdout and
        // stderr even though stdout is non-null.
        if (resultMe.getExitvalue() > 0) {
            return resultMe.getStdOut() + "\n: WARNING: " + resultMe.getErrorMsg();
        }
        if (resultMe.getStdOut() != null) {
            logger.info(DiagAssistMsgID.INFO, new Object[]{"SUCCESS running setup status command. Exit value: "
                        + resultMe.getExitvalue()});
            Debug("SUCCESS STD.ERR: " + resultMe.getErrorMsg() + "");
            Debug("SUCCESS STD.OUT: " + resultMe.getStdOut() + "");
            return "RDA Setup: \n" + resultMe.getStdOut();
        } else if (resultMe.getExitvalue() == -1) {
            logger.warn(DiagAssistMsgID.WARN,
                    new Object[]{"WARNING: Timeout waiting on command: "
                + cmdTest[0] + ""});
            return "WARNING: Timeout waiting on command: " + cmdTest[0];
        } else {
            StringBuffer errDetails = new StringBuffer("ERROR: RdaApplicaitonImpl STD.ERROR:\n");
            errDetails.append(resultMe.getErrorMsg());
            errDetails.append("\nSTD.OUT:\n");
            errDetails.append(resultMe.getStdOut());
            errDetails.append("\nEXIT.CODE:\n");
            errDetails.append(resultMe.getExitvalue());
            logger.error(DiagAssistMsgID.ERROR, new Object[]{errDetails.toString()});
            // With verbose set, the error text is also printed to standard output in addition to
            // the log.
            if (verbose) {
                System.out.println("##### STD.ERROR: " + resultMe.getErrorMsg());
            }
            return "WARNING: Issue running rda status Note: "
                    + "If std.error is null with not output, Std.error: "
                    + resultMe.getErrorMsg() + "\n Std.out: " + resultMe.getStdOut();
        }
    }

    public boolean setupApplication(HashMap parametersMap) {
        return false;
    }

    /**
     * Creates an empty list on first use, so callers can iterate the result without a null check
     * even before setRequestDetails has been called.
     */
    public ArrayList getErrorDetailsList() {
        if (this.errorDetailsList == null) {
            errorDetailsList = new ArrayList();
        }
        return this.errorDetailsList;
    }

    /**
     * Static usage text written by hand, not derived from runApplication's dispatch, so it has to
     * be updated separately when actions are added.
     */
    public static String help() {
        return "RDA Application Interface \n\n"
                + "Usage: java RdaApplicationImpl.runApplication(Args) \n"
                + "         getHelp\n"
                + "         getSummary [detail]\n"
                + "         run_profile=<profile> [-collect_ocm] [file_output=< file name>\n"
                + "           [,][file name][,][file name]... [view_existing_output=true]\n"
                + "         run_module=<module>[,][module][,][module]... [-collect_ocm]\n"
                + "           [file_output=< file name>[,][file name][,][file name]...\n"
                + "           [view_existing_output=true]\n"
                + "         get_profile_list\n"
                + "         get__module_list\n"
                + "         get_tool_list\n\n"
                + "Examples:\n"
                + "  java RdaApplicationImpl.runApplication( get_profile_list )\n"
                + "  java RdaApplicationImpl.runApplication( run_module=OS,LOG,RAC )";
    }

    /**
     * Writes only when debug logging is enabled and logging has been configured, so calls are
     * cheap when either is off.
     */
    public void log(String message) {
        if (logger.isDebugEnabled() && Logger.isLoggingConfigured()) {
            logger.debug(message);
        }
    }

    /**
     * Only commands built after this call see the change, because buildOptions rebuilds the option
     * list each time.
     */
    public void setCollectOcm(boolean collect) {
        this.collectOcm = collect;
        if (collect) {
            ocmOption = "";
        } else {
            ocmOption = "NO_OCM=1,";
        }
    }

    /**
     * Sets whether the RDA run packages the collected output.
     *
     * @param collect
     */
    public void setPackageRda(boolean collect) {
        this.packageRda = collect;
        if (collect) {
            // "P" is appended to the -i flag string in buildProfileCmd and buildModuleCmd, giving
            // -iSCRP, and runApplication checks it to choose the reply marker.
            packageOption = "P";
        } else {
            packageOption = "";
        }
    }

    public boolean isPackageRda() {
        return packageRda;
    }

    public boolean isCollectOcm() {
        return collectOcm;
    }

    /**
     * Affects only commands built after the call; getSetupStatus, xgetSummary and getVersion also
     * print stderr to standard output on failure while verbose is set.
     */
    public void setVerbose(boolean value) {
        verbose = value;
        if (verbose) {
            verboseOption = "v";
        } else {
            verboseOption = "";
        }
    }

    /**
     * Builds the rda argument string for run_profile=<name>. It makes sure <root>/<name> exists,
     * points outputDir at <root>/<name>/output and returns, for example, with verbose and
     * packaging on, -ivSCRP -e '<options>' -s <root>/Foo/Foo -p Foo. A failed mkdir is only
     * logged, and the command is still returned.
     */
    private String buildProfileCmd(String action) {
        File profileOutputDir = null;
        String profileName = getCommand(action);
        String rdaArgs = null;
        profileOutputDir = new File(outputRootDir + File.separatorChar + profileName);
        if (!profileOutputDir.exists()) {
            // File.mkdir creates only the last path element, so <root> itself must already exist
            // for this to succeed.
            if (!profileOutputDir.mkdir()) {
                try {
                    throw new IOException("Cannot create the directory '" + profileOutputDir + "'.");
                } catch (IOException e) {
                    logger.error(DiagAssistMsgID.ERROR, new Object[]{"Cannot create the directory " + profileOutputDir + "in buildProfileCmd (), Exception: " + e});
                }
            }
        }
        //oracle_home, //directory for output, //verbosity level, //action command to execute
        outputDir = new File(outputRootDir + File.separatorChar + profileName + File.separatorChar + "output");
        // The -e option list is wrapped in single quotes so that it reaches rda as one argument
        // when the command is run through a shell.
        rdaArgs = "-i" + verboseOption + "SCR" + packageOption + " -e '" + buildOptions(action) + "' -s "
                + outputRootDir + File.separatorChar + profileName + File.separatorChar + profileName + " -p " + profileName;
        Debug("cmd is: " + rdaArgs);
        return rdaArgs;
    }

    /**
     * Builds the rda arguments for run_module=<list>. "OS,LOG,RAC" becomes the arguments "OS LOG
     * RAC" and the directory name "OS_LOG_RAC", giving -i<flags> -s <root>/OS_LOG_RAC/OS_LOG_RAC
     * -e '<options>' OS LOG RAC. The directory name must match getOutputDirName so that stored
     * output can be found later.
     */
    private String buildModuleCmd(String action) {
        String moduleDir = "";
        File moduleOutputDir = null;
        String rdaArgs = null;
        String moduleAction = getCommand(action).replaceAll(",", " ");
        moduleDir = moduleAction.replaceAll(" ", "_");
        moduleOutputDir = new File(outputRootDir + File.separatorChar + moduleDir);
        // A failed mkdir is only logged, and the command is still built against the missing
        // directory.
        if (!moduleOutputDir.exists()) {
            Debug("No module output directory found...creating");
            if (!moduleOutputDir.mkdir()) {
                try {
                    throw new IOException("Cannot create the directory '" + moduleOutputDir + "'.");
                } catch (IOException e) {
                    logger.error(DiagAssistMsgID.ERROR, new Object[]{"Cannot create the directory " + moduleOutputDir + "in buildModuleCmd (), Exception: " + e});
                }
            }
        }
        //oracle_home, //directory for output, //verbosity level, //action command to execute
        outputDir = new File(outputRootDir + File.separatorChar + moduleDir + File.separatorChar + "output");
        rdaArgs = "-i" + verboseOption + "SCR" + packageOption + " -s " + outputRootDir + File.separatorChar
                + moduleDir + File.separatorChar + moduleDir
                + " -e '" + buildOptions(action) + "' " + moduleAction;
        Debug("cmd is: " + rdaArgs);
        return rdaArgs;
    }

    /**
     * Takes the first space-separated token that starts with "file_output=" and splits its value
     * on commas, so "run_module=OS file_output=a.txt,b.txt view_existing_output=true" gives
     * {"a.txt", "b.txt"}.
     */
    private String[] splitFileOutput(String action) {
        //file_output=<actionFileName> ...(optional) view_existing_output=true

        String requestString = null;
        int x = 0;
        String[] files = null;
        String[] tempSplit = OsUtils.SplitData(action, " ");

        for (x = 0; x < tempSplit.length; x++) {
            if (tempSplit[x].startsWith("file_output=")) {
                requestString = tempSplit[x];
                break;
            }
        }
        String[] result = OsUtils.SplitData(requestString, "=");
        files = OsUtils.SplitData(result[1], ",");
        if (files[0] != null) {
            return files;

        } else {
            return null;
        }
    }

    /**
     * Reloads all paths from PropertiesManager on every call, then returns true only when rda.cmd
     * (Windows) or rda.pl (other hosts) exists in the RDA home. An empty ORACLE_HOME is only
     * logged at debug level and does not fail the check.
     */
    public boolean validateRequirements() {
        boolean test = false;
        oracleHome = propertiesManager.getOracle_home();
        if (StringUtils.isEmpty(oracleHome)) {
            logger.debug("RDA missing ORACLE_HOME from PM");
        }
        // Trimming the trailing path character keeps later joins from doubling it, so a home
        // ending in a separator still gives a single separator in the ORACLE_HOME= option.
        oracleHome = OsUtils.trimEndingPathChar(oracleHome);
        oracleSid = propertiesManager.getORACLE_SID();
        // Every run rebuilds the root from the current output directory property plus "rda", so
        // property changes take effect on the next call.
        outputRootDir = propertiesManager.getOutputDirectory() + File.separatorChar + "rda";
        rdaHome = propertiesManager.getRDA_HOME();
        String tmpRdaFile = rdaHome + File.separator;
        if (isWindows) {
            tmpRdaFile += "rda.cmd";
        } else {
            tmpRdaFile += "rda.pl";
        }
        if (new File(tmpRdaFile).exists()) {
            test = true;
        }
        return test;
    }

    /**
     * Builds the comma-separated list passed to rda -e. With OCM off and SID ORCL it starts
     * RPT_GROUP=DA,ORACLE_HOME=<home>,NO_OCM=1,SQL_SYSDBA=1,SQL_LOGIN=/,DATABASE_LOCAL=1,ORACLE_SID=ORCL.
     * Further entries come from tokens in the action text and then from per-action properties;
     * each is added with a leading comma, so the list never ends with one.
     */
    private String buildOptions(String action) {
        String profileOption;
        actionOptions = rptGroup + "ORACLE_HOME=" + oracleHome + "," + ocmOption
                + "SQL_SYSDBA=1,SQL_LOGIN=/,DATABASE_LOCAL=1";
        if (oracleSid != null && oracleSid.length() > 0) {
            actionOptions += ",ORACLE_SID=" + oracleSid;
        }
        // if Database Config request, disable rman collection
        if (action.indexOf("DB_Assessment") > 0)
        {
            // Any action containing DB_Assessment after its first character gets both RMAN entries
            // set to 0.
            actionOptions += ",RMAN_IN_USE=0,RMAN_FILES=0";
        }
        Debug("action is:" + action);
        String cellNodes = null;
        // A CELL_NODE value of ALL adds nothing; any other value is passed as EXA_CELLS.
        // getCommand keeps only the text before the first comma, so "CELL_NODE=c1,c2" yields c1.
        if (action.indexOf("CELL_NODE=") > 0) {
            cellNodes = getCommand(action, "CELL_NODE");
            if (cellNodes != null && cellNodes.length() > 0) {
                if (!cellNodes.equals("ALL")) {
                    actionOptions += "," + "EXA_CELLS=" + cellNodes;
                }
            }
        }
        String exDatabaseNodes;
        // An EXL_NODES= token always adds EXL_LOGIN=root; the node value is looked up with the
        // prefix EXL_NODE, which matches the EXL_NODES= token, and ALL again adds no node list.
        if (action.indexOf("EXL_NODES=") > 0) {
            actionOptions += "," + "EXL_LOGIN=root";
            exDatabaseNodes = getCommand(action, "EXL_NODE");
            if (exDatabaseNodes != null && exDatabaseNodes.length() > 0) {
                if (!exDatabaseNodes.equals("ALL")) {
                    actionOptions += "," + "EXL_NODES=" + exDatabaseNodes;
                }
            }
        }

        //IF WLS CONFIGURATION REQUEST
        if (action.indexOf("WLS_TYPE=") > 0) {
            // Only a non-empty result is appended, so the list never gets an empty entry.
            String wlsOptions = buildWlsOptions(action);
            if (wlsOptions != null && wlsOptions.length() > 0) {
                actionOptions += "," + wlsOptions;
            }
        }

        // Additional property file rda options
        profileOption = buildPropertyOptions(action);
        // Property-file options are appended last, after all entries taken from the action text.
        if (profileOption != null && profileOption.length() > 0) {
            return actionOptions + "," + profileOption;
        }
        return actionOptions;
    }

    /**
     * Derives WLS_DOMAIN_ROOT as <mwHome>/user_projects/domains, or an empty value when that
     * directory cannot be read. WLS_TYPE=OFF gives only the type and root; any other value selects
     * one domain. For example, "WLS_TYPE=ONE DOMAIN=base SERVERS=s1" gives
     * WLS_TYPE=ONE,WLS_DOMAINS=1,WLS_DOMAIN_ROOT=<root>,WLS_DOM1_REQ_DOMAIN=<root>/base,WLS_DOM1_WLS_SERVERS=s1.
     */
    private String buildWlsOptions(String action) {
        String wlsDomainRoot = null;
        String wlsOptions = null;
        String wlsLocation = null;
        File wlsDomainDir = null;

        String wlsHome = propertiesManager.getMwHome();
        wlsLocation = wlsHome + File.separatorChar + "user_projects" + File.separatorChar + "domains";
        wlsDomainDir = new File(wlsLocation);
        // canRead alone decides, so an unreadable or missing domains directory still produces the
        // WLS_DOMAIN_ROOT entry, with an empty value.
        if (wlsDomainDir.canRead()) {
            wlsDomainRoot = wlsLocation;
        } else {
            logger.debug("Unable to determine the WLS_DOMAIN_ROOT.");
            wlsDomainRoot = "";
        }
        if ("OFF".equals(getCommand(action, "WLS_TYPE"))) {
            wlsOptions = "WLS_TYPE=OFF,WLS_DOMAIN_ROOT=" + wlsDomainRoot;
        } else {
            wlsOptions = "WLS_TYPE=ONE,WLS_DOMAINS=1,WLS_DOMAIN_ROOT=" + wlsDomainRoot;
            // now add specific options PROPERTY=value
            String wlsDomain, wlsServers;
            // Matched by prefix, so the first token starting with DOMAIN is used; only the text
            // before any comma is taken.
            wlsDomain = getCommand(action, "DOMAIN");
            if (wlsDomain != null && wlsDomain.length() > 0) {
                wlsOptions += ",WLS_DOM1_REQ_DOMAIN=" + wlsDomainRoot + File.separatorChar + wlsDomain;
            }
            // As with DOMAIN, a comma-separated server list contributes only its first name here.
            wlsServers = getCommand(action, "SERVERS");
            if (wlsServers != null && wlsServers.length() > 0) {
                wlsOptions += ",WLS_DOM1_WLS_SERVERS=" + wlsServers;
            }
        }
        return wlsOptions;
    }

    /**
     * Turns the rda command properties for this action into KEY=value entries: Y and N values, in
     * any case and after trimming, become 1 and 0, keys starting with "stream" are skipped, and
     * other values pass through unchanged. The table is flattened by CollectionUtils.getHashTable,
     * trimmed, and every space becomes a comma.
     */
    private String buildPropertyOptions(String action) {
        String optionsResults = "";
        Hashtable commands = propertiesManager.getCommandProperties("rda", action);

        // An empty table returns "" at once, so buildOptions adds no trailing entry.
        if (commands.isEmpty()) {
            return "";
        }

        // Converted values go into a new table so that the source table from PropertiesManager is
        // left unchanged.
        Hashtable commandsX = new Hashtable();   // convert production tool Y/N to "1"/"0" for RDA
        Enumeration eNum = commands.keys();
        String key = null;
        String value = null;
        // Hashtable enumeration does not follow insertion order, so the order of the resulting
        // entries is not fixed by the property file.
        while (eNum.hasMoreElements()) {
            key = (String) eNum.nextElement();
            value = (String) commands.get(key);

            Debug("-e " + key + " : " + commands.get(key));
            if (key.startsWith("stream")) {  // skip users input commands for command input
            } else {
                Debug(key + " : " + commands.get(key) + "x");
                // For example, a value " y " becomes "1", "n" becomes "0", and "5" stays "5".
                if ("Y".equals(value.toUpperCase().trim())) {
                    commandsX.put(key, "1");
                } else if ("N".equals(value.toUpperCase().trim())) {
                    commandsX.put(key, "0");
                } else {
                    commandsX.put(key, value);        // all other values maintained
                }
            }
        }
        // Spaces in the flattened text are turned into commas on return, which is how the entries
        // join the -e list.
        optionsResults = CollectionUtils.getHashTable(commandsX);
        Debug("final string is " + optionsResults);
        return optionsResults.trim().replaceAll(" ", ",");
    }

    private String buildWalletInput(String action) {
        Hashtable walletProp;
        // The WLS path returns before any wallet lookup, so wallet entries are never added to a
        // WLS request.
        if (action.indexOf("WLS_TYPE=ONE") > 0) {
            String domain = getCommand(action, "DOMAIN");
            String user = getCommand(action, "USER");
            String pass = getCommand(action, "PASS");
            StringBuffer wlsInput = new StringBuffer();
            if (domain != null && domain.length() > 0) {
                if (user != null && user.length() > 0) {
                    // The password goes through StringUtils.StrUUencoder, the same encoding used
                    // for the wallet and switch passwords.
                    wlsInput.append("DBI_USER_DA001='" + user + "@wls@" + domain + "'" + "\n" + "DBI_PASS_DA001='" + StringUtils.StrUUencoder (pass, "") + "'" + "\n" + "#EOF");
                    return wlsInput.toString();
                } else {
                    return "#EOF";
                }
            } else {
                return "#EOF";
            }
        }

        // do wallet parse for dbi input variables
        walletProp = propertiesManager.getWalletProperties("rda", action);

        StringBuffer inputs = new StringBuffer();
        StringBuffer newUser = new StringBuffer();

        // With no wallet entries the input is just #EOF, so rda still receives a terminated input
        // stream.
        if (walletProp.isEmpty()) {
            return "#EOF";
        }

        Enumeration eNum = walletProp.keys();
        String key = null;
        String tmpPwd = "";

        int findCounter = 0;
        int findIp = -1;
        int findUser = -1;

        // findCounter runs across all keys, so numbering continues from one key to the next
        // instead of restarting at 1.
        while (eNum.hasMoreElements()) {
            key = (String) eNum.nextElement();
            // Each password is encoded once per key, and all pairs made from one @IP key share it.
            tmpPwd = StringUtils.StrUUencoder((String) walletProp.get(key), "");

            // user@SID, user@IP, only two expected from wallet
            findUser = key.indexOf("@SID");
            // Both indexes are taken before the endsWith checks; only the one matching the key's
            // ending is used to cut the user name.
            findIp = key.indexOf("@IP");

            // For example, a key "dbuser@SID" with SID ORCL, visited first, yields
            // DBI_USER_DA001='dbuser@ORCL' with its encoded password.
            if (key.endsWith("@SID")) {
                newUser.setLength(0);
                newUser.append(key.substring(0, findUser));    //truncate
                newUser.append("@" + propertiesManager.getORACLE_SID());
                findCounter += 1;
                inputs.append("DBI_USER_DA00" + findCounter + "='" + newUser.toString() + "'" + "\n" + "DBI_PASS_DA00" + findCounter + "='" + tmpPwd + "'" + "\n");
            } else if (key.endsWith("@IP")) {
                //  Need to determine IP
                List cellList = null;
                // EXL_NODES= in the action selects compute-node hosts; otherwise the cell-node
                // hosts receive the @IP credentials.
                if (action.indexOf("EXL_NODES=") > 0) {
                    cellList = propertiesManager.getExadataHosts("COMPUTE_NODE", ""); //host details
                } else {
                    cellList = propertiesManager.getExadataHosts("CELL_NODE", ""); //host details
                }


                // With no matching hosts, an @IP key adds no pair and the counter is left
                // unchanged.
                if (cellList != null && cellList.size() > 0) {
                    // set database node username
                    for (int x = 0; x < cellList.size(); x++) {
                        // Each host gets its own number with the same password; a key "admin@IP"
                        // with hosts h1 and h2 after one @SID entry gives DA002 for admin@h1 and
                        // DA003 for admin@h2.
                        newUser.setLength(0);
                        newUser.append(key.substring(0, findIp));    //truncate
                        newUser.append("@" + cellList.get(x));
                        findCounter += 1;
                        inputs.append("DBI_USER_DA00" + findCounter + "='" + newUser.toString() + "'" + "\n" + "DBI_PASS_DA00" + findCounter + "='" + tmpPwd + "'" + "\n");
                    }
                }
            }
        }
        // The terminator is added after all pairs, matching the #EOF returned on the early paths.
        inputs.append("#EOF");
        return inputs.toString();
    }

    /**
     * Returns the value of the first space-separated token, the text after its "=";
     * "run_module=OS,LOG file_output=x" gives "OS,LOG" and "run_profile=Foo" gives "Foo".
     */
    public String getCommand(String action) {
        String[] commands = OsUtils.SplitData(action, " ");
        String[] result = OsUtils.SplitData(commands[0], "=");
        Debug ("FOUND: " + result[1] + "X");
        if (result[1] != null) {
            return result[1];
        } else {
            return null;
        }
    }

    /**
     * Finds the first space-separated token that starts with command and returns its value up to
     * the first comma, so ("run_profile=X DOMAIN=base,x", "DOMAIN") gives "base". Matching is by
     * prefix, so a short name also matches longer keys that begin with it.
     */
    public String getCommand(String fullInput, String command) {
        String device = null;
        String[] tempSplit = OsUtils.SplitData(fullInput, " ");

        int i = 0;
        for (i = 0; i < tempSplit.length; i++) {
            if (tempSplit[i].startsWith(command)) {
                device = tempSplit[i];
                break;
            }
        }
        String[] result = OsUtils.SplitData(device, "=");
        String[] result1 = OsUtils.SplitData(result[1], ",");

        if (result1[0] != null) {
            return result1[0];
        } else {
            return null;
        }
    }

    /**
     * Maps a request to the directory name used under outputRootDir, matching buildModuleCmd and
     * buildProfileCmd: "run_module=OS,LOG" gives OS_LOG and "run_profile=Foo" gives Foo.
     */
    public String getOutputDirName(String requestString) {
        String outputDirName = null;
        String action = null;
        String commands = null;
        // Any request without run_module is treated as a profile and uses the value unchanged.
        if (requestString.indexOf("run_module") >= 0) {
            //this is a module
            action = getCommand(requestString);
            commands = action.replaceAll(",", " ");
            outputDirName = commands.replaceAll(" ", "_");
        } else {
            //profile
            action = getCommand(requestString);
            outputDirName = action;
        }

        return outputDirName;
    }

    /**
     * Returns the first entry whose name starts with RDA and ends with .zip, or "" when none
     * matches. File.list gives no guaranteed order, so with several such zips the one chosen is
     * not fixed.
     */
    public String getRdaZipFilename(File outputDir) {
        String[] fileList = outputDir.list();
        String outputFileName = "";
        for (int x = 0; x < fileList.length; x++) {
            if (fileList[x].endsWith(".zip") && fileList[x].startsWith("RDA")) {
                outputFileName = fileList[x];
                break;
            }
        }
        return outputFileName;
    }

    /**
     * Runs the same rda -cv check as getSetupStatus, with the same exit-value handling; only the
     * log and warning texts differ.
     */
    public String xgetSummary(String request) {
        if (!this.validateRequirements()) {
            return "WARNING: Unable to locate the rda executable. Please verify that\nRDA is installed properly and has proper permissions.";
        }
        OsUtils util = new OsUtils();
        String[] cmdTest = null;
        String[] envpTest = null;
        RunOSCommandObj resultMe = null;
        util.setWaitBreak(6000);
        String cmd = null;
        util.setUseShell(false);
        boolean rdaHomeExists = false;
        File rdaHomeDir = new File(rdaHome);
        if (rdaHomeDir.canRead() && rdaHomeDir.isDirectory()) {
            rdaHomeExists = true;
        }
        if (!rdaHomeExists) {
            return "WARNING: Cannot get RDA status, not found where expected: " + rdaHomeDir.getAbsolutePath();
        }
        if (isWindows) {
            Debug("\nCheck RDA Setup: " + rdaHome + "\\rda.cmd -cv");
            cmd = rdaHome + "\\rda.cmd -cv";
            cmdTest = new String[]{cmd};
            try {
                resultMe = OsUtils.runOSCommand(cmdTest, envpTest, rdaHome);
            } catch (IOException e) {
                logger.error(DiagAssistMsgID.ERROR, new Object[]{"ERROR: IOException running command: "
                            + StringUtils.nullDereference(cmdTest[0]) + ", Exception: " + e});
            }
        } else {
            util.setUseShell(true);
            Debug("\nCheck RDA Setup: " + rdaHome + "/rda.sh -cv");
            cmd = rdaHome + "/rda.sh -cv";
            cmdTest = new String[]{cmd};
        }
        try {
            resultMe = OsUtils.runOSCommand(cmdTest, envpTest,
                    rdaHome + File.separatorChar);
        } catch (IOException e) {
            logger.error(DiagAssistMsgID.ERROR, new Object[]{"ERROR: IOException running command: "
                        + StringUtils.nullDereference(cmdTest[0]) + ", Exception: " + e});
        }

        if (resultMe.getExitvalue() > 0) {
            return resultMe.getStdOut() + "\n: WARNING: " + resultMe.getErrorMsg();
        }
        if (resultMe.getStdOut() != null) {
            logger.info(DiagAssistMsgID.INFO, new Object[]{"RdaApplicaitonImpl() SUCCESS running rda.cmd "
                        + StringUtils.nullDereference(cmdTest[0]) + ", Exit value: "
                        + resultMe.getExitvalue()});
            Debug("SUCCESS STD.ERR: " + resultMe.getErrorMsg() + "");
            Debug("SUCCESS STD.OUT: " + resultMe.getStdOut() + "");
            return "RDA Setup: \n" + resultMe.getStdOut();
        } else if (resultMe.getExitvalue() == -1) {
            logger.warn(DiagAssistMsgID.WARN,
                    new Object[]{"WARNING: Timeout waiting on command: "
                + StringUtils.nullDereference(cmdTest[0]) + ""});
            return "WARNING: Timeout waiting on command: " + cmdTest[0];
        } else {
            StringBuffer errDetails = new StringBuffer("ERROR: RdaApplicaitonImpl STD.ERROR:\n");
            errDetails.append(resultMe.getErrorMsg());
            errDetails.append("\nSTD.OUT:\n");
            errDetails.append(resultMe.getStdOut());
            errDetails.append("\nEXIT.CODE:\n");
            errDetails.append(resultMe.getExitvalue());
            logger.error(DiagAssistMsgID.ERROR, new Object[]{errDetails.toString()});
            if (verbose) {
                System.out.println("##### STD.ERROR: " + resultMe.getErrorMsg());
            }
            return "WARNING: Issue running rda getSummary Note: " +
                    "If std.error is null with not output, Std.error: "
                    + resultMe.getErrorMsg() + "\n Std.out: " + resultMe.getStdOut();
        }
    }

    /**
     * Runs rda -V and returns only the version word. An exit value above 0 returns stdout together
     * with the error text, and a null stdout on exit -1 is reported as a timeout.
     */
    @Override
    public String getVersion() {
        if (!this.validateRequirements()) {
            return "WARNING: Unable to locate the rda executable. Please verify that\nRDA is installed properly and has proper permissions.";
        }
        OsUtils util = new OsUtils();
        String[] cmdTest = null;
        String[] envpTest = null;
        RunOSCommandObj resultMe = null;
        util.setWaitBreak(6000);
        String cmd = null;
        util.setUseShell(false);
        boolean rdaHomeExists = false;
        File rdaHomeDir = new File(rdaHome);
        if (rdaHomeDir.canRead() && rdaHomeDir.isDirectory()) {
            rdaHomeExists = true;
        }
        if (!rdaHomeExists) {
            return "WARNING: Cannot get RDA status, not found where expected: " + rdaHomeDir.getAbsolutePath();
        }
        if (isWindows) {
            Debug("\nCheck RDA Setup: " + rdaHome + "\\rda.cmd -V");
            cmd = rdaHome + "\\rda.cmd -V";
            cmdTest = new String[]{cmd};
            try {
                resultMe = OsUtils.runOSCommand(cmdTest, envpTest, rdaHome);
            } catch (IOException e) {
                logger.error(DiagAssistMsgID.ERROR, new Object[]{"ERROR: IOException running command: "
                            + StringUtils.nullDereference(cmdTest[0]) + ", Exception: " + e});
            }
        } else {
            // Unlike getSetupStatus, each branch runs its own command, so rda -V runs once on
            // either kind of host.
            util.setUseShell(true);
            Debug("\nCheck RDA Setup: " + rdaHome + "/rda.sh -V");
            cmd = rdaHome + "/rda.sh -V";
            cmdTest = new String[]{cmd};
            try {
                resultMe = OsUtils.runOSCommand(cmdTest, envpTest,
                        rdaHome + File.separatorChar);
            } catch (IOException e) {
                logger.error(DiagAssistMsgID.ERROR, new Object[]{"ERROR: IOException running command: "
                            + StringUtils.nullDereference(cmdTest[0]) + ", Exception: " + e});
            }
        }

        // Return the version without extra formatting: second word of the first output line
        if (resultMe.getExitvalue() > 0) {
            return resultMe.getStdOut() + "\n: WARNING: " + resultMe.getErrorMsg();
        }
        if (resultMe.getStdOut() != null) {
            logger.info(DiagAssistMsgID.INFO, new Object[]{"RdaApplicationImpl() SUCCESS running rda.cmd "
                        + " Exit value: " + resultMe.getExitvalue()});
            Debug("SUCCESS STD.ERR: " + resultMe.getErrorMsg() + "");
            Debug("SUCCESS STD.OUT: " + resultMe.getStdOut() + "");
            // A first output line "name 1.2 extra" yields "1.2".
            return OsUtils.SplitData(OsUtils.SplitData(resultMe.getStdOut(), "\n")[0], " ")[1];
        } else if (resultMe.getExitvalue() == -1) {
            logger.warn(DiagAssistMsgID.WARN,
                    new Object[]{"WARNING: Timeout waiting on command: "
                + cmdTest[0]});
            return "WARNING: Timeout waiting on command: " + cmdTest[0];
        } else {
            StringBuffer errDetails = new StringBuffer("ERROR: RdaApplicaitonImpl STD.ERROR:\n");
            errDetails.append(resultMe.getErrorMsg());
            errDetails.append("\nSTD.OUT:\n");
            errDetails.append(resultMe.getStdOut());
            errDetails.append("\nEXIT.CODE:\n");
            errDetails.append(resultMe.getExitvalue());
            logger.error(DiagAssistMsgID.ERROR, new Object[]{errDetails.toString()});
            if (verbose) {
                System.out.println("##### STD.ERROR: " + resultMe.getErrorMsg());
            }
            return "WARNING: Issue running rda getVersion Note: " +
                    "If std.error is null with not output, Std.error: "
                    + resultMe.getErrorMsg() + "\n Std.out: " + resultMe.getStdOut();
        }
    }

    /**
     * Prefixes cmd with the full path of rda.cmd or rda.sh and runs that single command string
     * with rdaHome as the directory argument. Without userInputs it uses OsUtils.runOSCommand;
     * with them it uses runStreamOneOSCommand and passes the input text along. IOExceptions are
     * logged and rethrown, so each caller decides its own reply.
     */
    public RunOSCommandObj runCommand(String cmd, String action, String userInputs) throws IOException {
        OsUtils util = new OsUtils();
        util.setWaitBreak(6000);
        util.setUseShell(true);

        RunOSCommandObj resultMe = null;
        String[] cmdTest = null;
        String[] envpTest = null;

        // The Windows branch leaves envpTest null, so only non-Windows runs get the ORACLE_HOME
        // environment entry.
        if (isWindows) {
            Debug("\nRunning: " + rdaHome + File.separatorChar + "rda.cmd " + cmd);
            cmdTest = new String[]{rdaHome + File.separatorChar + "rda.cmd " + cmd};
        } else {
            envpTest = new String[]{"ORACLE_HOME=" + oracleHome};
            cmdTest = new String[]{rdaHome + File.separatorChar + "rda.sh " + cmd};
        }

        // Only list and custom actions reach this path; profile and module runs always supply
        // wallet input.
        if (userInputs == null) {  //no input stream

            Debug("\nRunning: runOSCommand");
            Debug("cmdTest is: " + cmdTest[0]);

            try {
                resultMe = OsUtils.runOSCommand(cmdTest, envpTest, rdaHome);
            } catch (IOException e) {
                logger.error(DiagAssistMsgID.ERROR, new Object[]{"ERROR: IOException running command: "
                            + StringUtils.nullDereference(cmdTest[0]) + ", " + "Exception: " + e});
                throw e;
            }

        } else {      //user input stream commands  -- process stream of inputs
            try {

                resultMe =
                        OsUtils.runStreamOneOSCommand(cmdTest, envpTest,
                        rdaHome, userInputs);
            } catch (IOException e) {
                logger.error(DiagAssistMsgID.ERROR, new Object[]{"ERROR: IOException running command: "
                            + StringUtils.nullDereference(cmdTest[0]) + ", " + "with stream inputs. Exception: " + e});
                throw e;
            }
        }
        return resultMe;
    }

    /**
     * Reports every *__index.txt file found under <output dir>/rda as one numbered collection,
     * with its modification date, its directory and the summary returned by
     * OsUtils.getRdaIndexFileSummary. With summaryType "detail" the names of all entries in that
     * directory are added. It does not call validateRequirements, so it can list stored
     * collections even when the rda executable is missing.
     */
    @Override
    public String getSummary(String summaryType) {
        Debug("summaryType is: " + summaryType);
        StringBuffer resultBuff = new StringBuffer();
        String resultStr = "";
        // This local variable shadows the field, so the field is neither read nor changed here.
        String outputRootDir = propertiesManager.getOutputDirectory() + File.separator + "rda";
        int counter = 0;
        ArrayList al = OsUtils.getFileList(outputRootDir, ".*__index.txt", true, false, true, true);

        resultBuff.append("\n\nRda File Collection Summary: \n");
        int y = 0;
        for (y = 0; y < al.size(); y++) {
            counter += 1;
            //get one collection
            String fileLoc = (String) al.get(y);
            Debug("for each *__index.txt file: " + fileLoc);
            File fl = new File(fileLoc);
            // The date is the index file's last-modified time; File.lastModified returns 0 when
            // that cannot be read, which Date shows as the epoch.
            Date lm = new Date(fl.lastModified());
            String dir = fl.getParent();
            Debug("dir is: " + dir);
            File dirFl = new File(dir);
            //add newline between collection types
            resultBuff.append("\n\nLast Collection(" + counter + ") for: RDA           \nDate: "
                    + lm.toString() + "\n" +
                    "Output Directory: " + dir);
            // Each collection's summary is placed directly under its date and directory heading.
            resultStr = OsUtils.getRdaIndexFileSummary(fileLoc);
            resultBuff.append("\nCOLLECTION SUMMARY: \n" + resultStr);
            // Any other summaryType, such as "brief", gives only the headings and summaries.
            if (summaryType.equals("detail")) {
                //get list of files collected
                String[] fList = dirFl.list();
                StringBuffer fNameBuff = new StringBuffer("");
                for (int d = 0; d < fList.length; d++) {
                    fNameBuff.append(fList[d]);
                    fNameBuff.append("\n");
                }

                resultBuff.append("\nFILE LIST: \n" + fNameBuff.toString());
            }
        }
        // counter equals the number of index files listed, so zero means no collection was found
        // under the output root.
        if (counter == 0) {
            resultBuff.append("\n  No RDA collection found in the DA OUTPUT directory!");
            resultBuff.append("\n  Output Dir: " + outputRootDir + "\n");
        }
        return resultBuff.toString();
    }
}

package oracle.sysman.da.utils;

import com.jcraft.jsch.ChannelExec;
import com.jcraft.jsch.JSchException;
import com.jcraft.jsch.Session;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;

import oracle.sysman.da.common.DaException;
import oracle.sysman.da.common.DiagAssistMsgID;
import oracle.sysman.da.common.Logger;
import oracle.sysman.da.security.SshException;
import oracle.sysman.da.security.SshSession;

/**
 * Launches SSH + execute passed in OS Command Or Command Script.
 */
public class DaSSH extends SshSession {
    /**
     * Static, and shared by all instances. Set through parseOptions.
     */
    private static boolean usePty = false; // force enable of pty terminal
    private static boolean useAgentForwarding = false;
    private String command = null;              // command or command to execute on remote host
    private long timeout = 60 * 62 * 1000;    //62 minutes in milliseconds
    private File outputFile = null;               // Used to capture result files.
    private boolean shellMode = false;          // interactive io mode
    /**
     * Passed to channel.connect in milliseconds. 10 * 1000 = 10 seconds.
     */
    private int maxWaitTimeout=10*1000; // default to 10 second timeout for connection loop
    private static boolean verbose = false;     // show progress output
    String debugFlag = "off";

    public long getMaxWaitTimeout() {
        return this.maxWaitTimeout;
    }

    /**
     * Takes milliseconds. The getter widens the value to long.
     */
    public void setMaxWaitTimeout(int timeout) {
        this.maxWaitTimeout = timeout;
    }

    public boolean useShellMode() {
        return shellMode;
    }

    /**
     * Set to use interactive mode
     * @param shellMode bool
     */
    public void setShellMode(boolean shellMode) {
        this.shellMode = shellMode;
    }

    /**
     * Set command to execute
     * @param command String
     */
    public void setCommand(String command) {
        this.command = command;
    }

    /**
     * set timeout in milliseconds
     * @param timeout long
     */
    public void setTimeout(long timeout) {
        this.timeout = timeout;
    }

    public void setOutput(File outputFile) {
        this.outputFile = outputFile;
    }

    /**
     * @param channel ChannelExec, env String[] assumes kv pairs seperated by =
     */
    private void setEnvironment(ChannelExec channel, String[] envs) {
        // A value is split at the first '=', so "A=b=c" sets A to "b=c". An entry with no name,
        // such as "=x" or "X" with no '=', is skipped, and "X=" sets X to a single space.
        String envVarName, envVarVal = "";
        for (int idx = 0; idx < envs.length; idx++) {
            envVarName = "";
            int eqPos = envs[idx].indexOf("=");

            if (eqPos >= 1) {
                envVarName = envs[idx].substring(0,eqPos);
            }

            if (envVarName.length() > 0 && (envs[idx].length() > eqPos + 1)) {
                envVarVal = envs[idx].substring(eqPos +1);

                if ((envVarName != null)  && (envVarVal != null)  &&  (envVarName.length() > 0) &&  (envVarVal.length() > 0) ) {
                    channel.setEnv(envVarName,envVarVal);
                }
                else {
                    Debug("##### setRemoteEnv.envVarName issue is NULL.... ");
                }
            }
            else if (envVarName.length() > 0)
            {
                // no value given, set it blank
                channel.setEnv(envVarName," ");
            }
        }
    }

    /**
     * Instance field initializers run before any constructor body, so logger is already set when
     * setupLogger is called.
     */
    protected final Logger logger =  Logger.getInstance(getClass());
    /**
     * Constructor
     */
    public DaSSH() {
        setupLogger(logger);
    }

    /**
     * Constructor using Username, Password, and Remote Host
     *  using default remote ssh port
     * @param username String username on remote host
     * @param password String password on remote host
     * @param host String remote host
     */
    public DaSSH(String username, String password, String host) {
        setUsername(username);
        setPassword(password);
        setHost(host);

        setupLogger(logger);
    }

    /**
     * Constructor using Username, Password, Password Port, and Remote Host
     * @param username String remote username
     * @param password String remote password
     * @param port int ssh port of remote host
     * @param host String remote host
     */
    public DaSSH(String username, String password, int port, String host) {
        setUsername(username);
        setPassword(password);
        setHost(host);
        setPort(port);
        setupLogger(logger);
    }

    /**
     * Constructor using Username, Password, Remote Host, and Command
     * @param username String remote username
     * @param password String remote password
     * @param host String remote host
     * @param command String remote command
     */
    public DaSSH(String username, String password, String host, String command) {
        setUsername(username);
        setPassword(password);
        setHost(host);
        setCommand(command);

        setupLogger(logger);
    }

    /**
     * Close all streams
     */
    public static void safeClose(Closeable ios) {
        // A null stream is ignored, and any IOException on close is swallowed.
        try {
            if (ios != null) {
                ios.close();
            }
        } catch (IOException ioe) {
            // ignore!
        }
    }

    /**
     * Execute token or command
     * @throws DaException General Error
     * @throws IOException IO Error
     * @throws SshException Ssh Error
     */
    public void execute() throws DaException, SshException, IOException {
        if ((getHost() == null)) {
            throw new DaException("Host is required.");
        }

        if ((getUsername() == null)) {
            throw new DaException("Username is required.");
        }

        // Either a key file or a password satisfies this check. Both may be set.
        if ((getPrivateKeyFile() == null) && (getPassword() == null)) {
            throw new DaException("Password or Keyfile is required.");
        }

        if ((command == null)) {
            throw new DaException("Command or commandResource is required.");
        }

        // In shell mode this method only validates its inputs and opens no channel.
        if (!shellMode && !executeChannel(null, null)) {
            throw new SshException("Could not run the command on " + getHost());
        }
    }

    public String sshExecMode(String[] envs) throws SshException, IOException {
        StringBuilder sbOutput = null;
        BufferedReader bufferedInputStream = null;

        Session session = null;
        ChannelExec channel = null;
        String buffer="";

        try {
            session = openSession();
            // The timeout is cast to int, so only values up to Integer.MAX_VALUE (about 24.8 days)
            // carry over unchanged. The default 60 * 62 * 1000 = 3,720,000 ms fits.
            session.setTimeout((int)timeout);
            // open the connector
            channel = (ChannelExec)session.openChannel("exec");

            channel.setCommand(command);
            // no input for the remote command
            channel.setInputStream(null);

            // JSch closes the stream it is handed when the channel closes, unless told not to.
            channel.setErrStream(System.err, true);
            // The pty type is recorded, but a pty is requested only in executeChannel and only
            // when usePty is set.
            channel.setPtyType("vt102");

            if (envs != null) {
                setEnvironment(channel,envs);
            }

            // The reader is built on the channel's stream before connect, so output sent right
            // after the command starts is captured.
            bufferedInputStream = new BufferedReader(new InputStreamReader(channel.getInputStream()));
            sbOutput = new StringBuilder();
            channel.connect(maxWaitTimeout);

            // readLine strips line terminators, and each line is rejoined with "\n" whatever the
            // remote line ending was. Stderr goes to System.err and is never part of the returned
            // text. The stream ends when the remote command's output has all arrived.
            while ((buffer = bufferedInputStream.readLine()) != null ){
                sbOutput.append(buffer).append("\n");
            }

        } catch (JSchException e) {
            // Only JSchException and IOException are converted. Any other runtime exception passes
            // through after the finally block has released the channel and session.
            throw new SshException("Problem Creating SSH Channel: " +   e.getMessage() + " with stack: " + e.getStackTrace()[0].getMethodName() );
        } catch (IOException e) {
            throw new SshException("Problem writing ssh output: " +   e.getMessage() + " with stack: " + e.getStackTrace()[0].getMethodName() );
        } finally {
            // Order matters here: the reader is closed first, then the channel, then the session,
            // because the channel lives inside the session.
            try {
                if (bufferedInputStream != null) bufferedInputStream.close();
                if (channel != null) channel.disconnect();
                if (session != null && session.isConnected()) session.disconnect();
            } catch (Exception e) {
                logger.error(DiagAssistMsgID.ERROR,  new Object[] {"Exeption during stream close: " +   e.getMessage() + " with stack: " + e.getStackTrace()[0].getMethodName()});
            }
        }
       return sbOutput.toString();
    }

    /**
     * Execute command utilizing a Jsch Channel exec
     * @param outputPath String output file path, or null
     * @return boolean success status
     * @throws SshException
     */
    private boolean executeChannel(String outputPath, String[] envs) throws SshException {
        ChannelExec channel = null;
        InputStream in = null;
        InputStream err = null;
        boolean success= true;
        try {
            // save our output path
            if (outputPath != null) {
                setOutput(new File(outputPath));
            }

            Session session = openSession();
            session.setTimeout((int)timeout);

            try {
                // open the connector
                channel = (ChannelExec)session.openChannel("exec");
                channel.setCommand(command);
                // declare output streams
                in  = channel.getInputStream();
                err = channel.getErrStream();

                channel.setPtyType("vt102");

                if (envs != null) {
                    setEnvironment(channel,envs);
                }

                // start the connection, and connect to our readers
                if (usePty) {
                    channel.setPty(usePty);
                }

                if (useAgentForwarding) {
                    channel.setAgentForwarding(useAgentForwarding);
                }

                channel.connect(maxWaitTimeout);

                // pump streams until we end operation.
                pumpStreams(channel, in ,err);

            } catch (JSchException jscex) {
                // log specific message for session being down.
                if (jscex.getMessage().indexOf("SSh session is down") >= 0) {
                    throw new SshException("SSH Session Timeout: " +   jscex.getMessage() + " with stack: " +  jscex.getStackTrace()[0].getMethodName());
                } else {
                    logger.error(DiagAssistMsgID.ERROR,  new Object[] {"SSH Session Timed Out: " +   jscex.getMessage() + " with stack: " +  jscex.getStackTrace()[0].getMethodName()});
                    success = false;
                }
            } finally {
                // close the streams
                try {
                    if (in != null) in.close();
                    if (err != null) err.close();
                    if (channel != null) channel.disconnect();
                    if (session != null && session.isConnected()) session.disconnect();
                } catch (IOException ioss) {
                    logger.error(DiagAssistMsgID.ERROR, new Object[] {"IO Exeption during stream close: " +  ioss.getMessage() + " with stack: " + ioss.getStackTrace()[0].getMethodName()});
                }
            }
        }  catch (Exception e) {
           // rethrow
           throw new SshException(e);
        }

        if (!success) {
            return false;
        }
        // Success means only that the channel ran. The remote exit status is logged and never
        // checked, so a failing remote command still returns true.
        Debug( Integer.toString(channel.getExitStatus()));
        return true;
    }


    /**
     * Pump input streams until stream finished
     * Route stderr messages to same processing as stdout
     * @param in InputStream
     * @param err InputStream
     */

    private void pumpStreams(ChannelExec channel,InputStream in ,InputStream err) throws IOException {
     byte[] tmp=new byte[1024];
     byte[] errTmp=new byte[1024];
     OutputStream os = null;

     try {
            if (outputFile == null) {
                Debug( "About to Write Output to STDOUT");
                channel.setOutputStream(System.out, true);
                os = System.out;
            }
            else {
                Debug(  "About to Write Output to:" + outputFile);
                // The file is opened without append, so an existing file is truncated on every
                // run.
                os=new FileOutputStream(outputFile);
                channel.setOutputStream(os);
            }

            // Polls both streams once a second and routes stderr into the same sink as stdout. The
            // loop ends only when the channel is both closed and at EOF.
            while (true) {
                while (in.available()> 1) {
                    int i = in.read(tmp);
                    if (i < 0) break;
                    if (tmp != null) {
                        os.write(tmp, 0, i);
                    }
                }

                while (err.available()>1) {
                    int j = err.read(errTmp);
                    if (j < 0) break;
                    os.write(errTmp, 0, j);
                }

                 if (channel.isClosed() && channel.isEOF()) {
                    break;
                }
            pause();
            }
        } catch (NullPointerException npe) {
            logger.error(DiagAssistMsgID.ERROR,  new Object[] {"Null File Pointer: " +   npe.getMessage() + " with stack: " + npe.getStackTrace()[0].getMethodName()});
        } finally {
            // close the output stream
            try {
                if (os != null && os != System.out) os.close();
            } catch (Exception e) {
                logger.error(DiagAssistMsgID.ERROR,  new Object[] {"Exeption during stream close: " +   e.getMessage()+" with stack: "+e.getStackTrace()[0].getMethodName()});
            }
        }
    }

    /**
     * pause a period before next stream check/wait
     */
    private void pause() {
        try {
            Thread.sleep(1000);
        } catch (InterruptedException ie) {
            // The interrupt is logged and swallowed. The exception has already cleared the
            // thread's interrupt flag, so the caller's loop keeps running.
            logger.error(DiagAssistMsgID.ERROR,  new Object[] {"ERROR: Interrupt caught and ignored: " +   ie.getMessage() + " with stack: " +  ie.getStackTrace()[0].getMethodName()});
        }
    }

    /**
     * Run OS command on the remote host.
     *
     * @param username String username on remote host
     * @param command String os command to execute
     * @param outputPath file to store response
     * @return boolean success status
     * @throws SshException Ssh Exception
     * @throws IOException  IO Exception
     */

    public boolean executeSshCommand(String username, String command, String outputPath) throws SshException, IOException {
        // Replaces any command set earlier on this instance before running.
        setCommand(command);
        return executeChannel(outputPath, null);
    }

    /**
     * Executes OS command and returns result as string.
     * @param user Remote os username
     * @param cmd  Os command to execute
     * @return Result as string
     * @throws SshException   thrown if ssh error occurs
     * @throws IOException thrown if lower, socket, IO error occur
     */
    public String executeCMD(
            String user,
            String password,
            String host,
            String cmd) throws SshException, IOException {
        String[] envs=null;

        // These setters change this instance's connection state, so the values persist for any
        // later execute or executeSshCommand call.
        setUsername(user);
        setPassword(password);
        setHost(host);
        setCommand(cmd);

        // Returns the remote command's standard output as one string, with each line ending in
        // "\n".
        return sshExecMode(envs);

    }

    /**
     * Print usage of program.
     */
    public static void printHelp() {
        String progname = DaSSH.class.getCanonicalName();

        System.out.println("Usage: " + progname + " [options] [-?|-v]");
        System.out.println("");
        System.out.println("    -l|-user  Your login User Id");
        System.out.println("    -pw|-pass  Your login Password OR");
        System.out.println("    -k|-key    File path to SSH private key.");
        System.out.println("    -h|-host   Remote host name or ip address");
        System.out.println("    -a|-auth   Process Authorization Token.");
        System.out.println("    -c|-cmd    OS command to execute");
        System.out.println("  Other Non-required Options: ");
        System.out.println("    -?, -help  Show this help message.");
        System.out.println("    -p|-port   Alternative Remote SSH Port.");
        System.out.println("    -t|-pty    Enable remote pty terminal session.");
        System.out.println("    -f|-agent  Enable remote agent forwarding.");
        System.out.println("    -v|-verbose  Verbose Mode, show progress output");

        System.out.println("\nExamples:");
        System.out.println("  java DaSSH -id root -pw password -h hostname -c \"ls -l\" ");
        System.out.println("");
        System.out.println("  java DaSSH -help");
    } // end printHelp

    /*
     * Parses command line arguments into local instance props,
     * see printHelp for the options.
     */
    public void parseOptions(String [] args) {
        String optionsAvailable = "-? -help -l -user -pw -pass -k -key -h -host -p -port -c -cmd -v -verbose";
        String userName = "";
        String passwd ="";
        String keyFile = "";
        String host="";
        int    port=0;
        int i = 0;
        String cmdargs="";

        // Flags are matched with startsWith, so each argument goes to the first branch whose
        // prefix fits. "-help" is tested before "-h" so it is not taken as a host. Reordering the
        // branches changes which option a flag maps to. "-p" and "-a" match exactly, so "-pty"
        // and "-agent" reach their own branches.
        for ( i = 0; i < args.length; i++){
            if (args[i].startsWith("-?") || args[i].startsWith("-help") ) {
                i++;
                printHelp();
                System.exit(0);
                } else
            if (args[i].startsWith("-user") || args[i].startsWith("-l") ) {
                    i++;
                    userName = args[i];
                    if (userName.length()<1) {
                        System.err.println("-id|user requires parameters");
                        System.exit(0);
                    }
                    setUsername(userName);
                } else  if (args[i].startsWith("-pass") || args[i].startsWith("-pw")) {
                    i++;
                    passwd = args[i];
                    setPassword(passwd);
                } else  if (args[i].startsWith("-key") || args[i].startsWith("-k")) {
                    i++;
                    keyFile= args[i];
                    if (keyFile.length()<1) {
                        System.err.println("-k|key requires parameters");
                        System.exit(0);
                    }
                    setPrivateKeyFile(keyFile);
                } else if (args[i].startsWith("-host") || args[i].startsWith("-h") ) {
                    i++;
                    host = args[i];
                    if (host.length()<1) {
                        System.err.println("-h|host requires parameters");
                        System.exit(0);
                    }
                    if (verbose) System.out.println("user = " + host );
                    setHost(host);
                } else if (args[i].startsWith("-auth") || args[i].equals("-a") ) {
                    i++;
                    setExternalProcessAuthorizedKey(args[i]);
                } else  if (args[i].startsWith("-port")  || args[i].equals("-p")) {
                    i++;
                    String portvalue = args[i];
                    if (portvalue.length()<1) {
                        System.err.println("-p|port requires parameters");
                        System.exit(0);
                    }
                    if (verbose) System.out.println("user = " + portvalue );
                    port = Integer.parseInt(portvalue);
                    setPort(port);
                } else if (args[i].startsWith("-pty")  || args[i].startsWith("-t")) {
                    // These flags are static, so setting them affects every instance in the JVM,
                    // not just this one.
                    usePty =true;
                } else if (args[i].startsWith("-agent")  || args[i].startsWith("-f")) {
                    useAgentForwarding= true;
                } else if (args[i].startsWith("-cmd") || args[i].startsWith("-c") ) {
                    // Each following argument up to the next option of optionsAvailable is
                    // appended with a leading space, so the command always begins with a space.
                    // For example, "-c","ls","-al" gives " ls -al".
                    cmdargs = "";
                    boolean inOption = true;

                    i=i+1;
                    while (inOption && i < args.length) {
                         if ((" " + optionsAvailable + " ").indexOf(" " + args[i] + " ") >= 0) {
                            inOption = false;
                            i = i - 1;
                        }
                        else {
                            cmdargs = cmdargs + " " + args[i];
                            i++;
                        }
                    }

                    setCommand(cmdargs);
                    if (cmdargs.length() < 1) {
                        System.err.println("-id|user requires parameters");
                        System.exit(0);
                    }
                    if (verbose) System.out.println("cmd = " + cmdargs );
                } else if (args[i].startsWith("-verbose") || args[i].startsWith("-v") ) {
                    verbose = true;
                } else {
                    System.err.println("Invalid parameter(s) provided: " + args[i]);
                    printHelp();
                    System.exit(0);
                }
            } // end for loop
        if (command == null) {
            System.err.println("Invalid parameter(s) provided: -c|-cmd is required");
            printHelp();
            System.exit(0);
            }
    }




    public static void main(String[] args) throws IOException {
        String user = "root";
        String password = "PASSWORD_PLACEHOLDER";
        String host = "dbhost.example";

        String output = "";
        int useTestArgs = 0; // non-zero runs the built-in test arguments
        DaSSH daSshCmd = new DaSSH();

        if (useTestArgs != 0) {
            String multi = "#!/bin/sh\n" +
                    "date;\n" +
                    "pwd;\n" +
                    "env;\n" +
                    "cat /etc/passwd | grep oracle\n";
            String[] args6 = {"-l",user, "-pw",password,  "-h", host, "-c",  multi};

            for (int i = 0; i < args6.length; i++)
                System.out.println("Argument " + i + " is : " + args6[i]);
            daSshCmd.parseOptions(args6);
        } else if (args.length == 0) {
            // With no arguments, the program prints usage and exits with status 0.
            printHelp();
            System.exit(0);
        } else {
            daSshCmd.parseOptions(args);
        }

        try {
           output = daSshCmd.executeCMD(
                  daSshCmd.getUsername(),
                  daSshCmd.getPassword(),
                  daSshCmd.getHost(),
                  daSshCmd.command);
            System.out.println("\n--- Run Completed Method 1---\n" );
            System.out.println(output);

        } catch (SshException  e) {
            System.err.println("ERROR: Exception: " +   e.getMessage()+ " with stack: "+e.getStackTrace()[0].getMethodName() );
        } catch (IOException io) {
            System.err.println("ERROR: Exception: " +   io.getMessage()+" with stack: "+io.getStackTrace()[0].getMethodName() );
        }
    }

}

/*
 * Opens a JSch SSH session to one host, using either password or private-key authentication.
 * Callers set host, port, username and credentials through a constructor or the setters, then call
 * connect() or openSession(). Both methods validate the settings, register any key, merge the
 * shared defaults in buildConfig, and store the connected Session in the session field. Setters
 * that call ensureNotConnected refuse changes while that session is live, and disconnect() or
 * finalize() closes it. getPassword also checks an external process token against the token that
 * PropertiesManager holds.
 */
package oracle.sysman.da.security;

import com.jcraft.jsch.JSch;
import com.jcraft.jsch.JSchException;
import com.jcraft.jsch.Session;

import java.io.File;
import java.util.Properties;

import oracle.sysman.da.common.DiagAssistMsgID;
import oracle.sysman.da.common.Logger;
import oracle.sysman.da.utils.Constants;
import oracle.sysman.da.utils.PropertiesManager;

public class SshSession extends Constants
{
    /**
     * Shared defaults copied into every session's config by buildConfig. Host key checking stays
     * off here and is switched on per session only when trustHost is false.
     */
    private static final Properties sshConfig = new Properties(); 
    static
    {
        sshConfig.put("StrictHostKeyChecking", "No");
    }

    protected final Logger logger = Logger.getInstance(this.getClass());

    private String host;

    private int port = 22;

    private String username;

    private String password;

    private String knownHostsFile;

    private boolean trustHost = false;

    private File privateKeyFile;

    /**
     * Compared with PropertiesManager's session token in getExternalProcessAuthorizedKey. This
     * default is used until setExternalProcessAuthorizedKey replaces it.
     */
    private String externalProcessToken = "DAKEY=";

    private boolean usePrivateKey = false;

    private boolean verbose = false;

    /**
     * Set by connect or openSession and not cleared by disconnect. ensureNotConnected tests
     * isConnected rather than null, so a disconnected session allows setters and a new connection.
     */
    Session session;
    
    private PropertiesManager propertiesManager = PropertiesManager.getInstance();

    public SshSession()
    {
        // Only this constructor calls setupLogger on the logger.
        setupLogger(this.logger);
    }

    /**
     * @param host
     * @param username
     */
    public SshSession(final String host, final String username)
    {
        setHost(host);
        setUsername(username);
    }

    /**
     * @param host
     * @param username
     * @param privateKeyFile
     */
    public SshSession(final String host, final String username, final File privateKeyFile)
    {
        setHost(host);
        setUsername(username);
        setPrivateKeyFile(privateKeyFile);
        // Choosing a key file switches to key authentication, so validateSettings then demands a
        // readable file instead of a password.
        setUsePrivateKey(true);
    }

    /**
     * @param host
     * @param username
     * @param password
     */
    public SshSession(final String host, final String username, final String password)
    {
        setHost(host);
        setUsername(username);
        setPassword(password);
    }

    /**
     * @param host
     * @param port
     * @param username
     * @param password
     */
    public SshSession(final String host, final int port, final String username, final String password)
    {
        setHost(host);
        setPort(port);
        setUsername(username);
        setPassword(password);
    }

    /**
     * @param host
     * @param port
     * @param username
     * @param privateKeyFile
     */
    public SshSession(final String host, final int port, final String username, final File privateKeyFile)
    {
        setHost(host);
        setPort(port);
        setUsername(username);
        setPrivateKeyFile(privateKeyFile);
        setUsePrivateKey(true);
    }

    public void disconnect()
    {
        if (this.session != null)
        {
            this.session.disconnect();
        }
    }

    public void connect() throws SshException
    {
        // Throws IllegalStateException when a live session already exists. validateSettings runs
        // inside the try, but its SshException is not caught by the JSchException handler and
        // reaches the caller as thrown.
        ensureNotConnected();

        try
        {
            JSch jsch = new JSch();

            validateSettings();

            if (this.usePrivateKey)
            {
                // Registers the key file on this JSch instance before the session is created from
                // it.
                jsch.addIdentity(this.privateKeyFile.getAbsolutePath());
            }

            Properties config = buildConfig(jsch);

            this.session = jsch.getSession(this.username, this.host, this.port);
            this.session.setConfig(config);

            // With key authentication, any password that was set is never passed to the session.
            if (!this.usePrivateKey && this.password != null)
            {
                this.session.setPassword(this.password);
            }

            this.session.connect();
        }
        catch (JSchException e)
        {
            throw new SshException(e);
        }
    }

    public Session openSession() throws SshException
    {
        ensureNotConnected();

        try
        {
            JSch jsch = new JSch();
            if (this.verbose)
            {
                // JSch.setLogger is static, so this logger stays installed for every JSch instance
                // in the process, not just this session. It forwards every level, because
                // isEnabled always returns true.
                JSch.setLogger(new com.jcraft.jsch.Logger()
                {
                    @Override
                    public boolean isEnabled(final int level)
                    {
                        return true;
                    }

                    @Override
                    public void log(final int level, final String message)
                    {
                        SshSession.this.logger.debug("SSH:>" + message);
                    }
                });

            }

            validateSettings();

            if (this.usePrivateKey)
            {
                jsch.addIdentity(this.privateKeyFile.getAbsolutePath());
            }

            Properties config = buildConfig(jsch);

            this.session = jsch.getSession(this.username, this.host, this.port);
            this.session.setConfig(config);

            if (!this.usePrivateKey && this.password != null)
            {
                this.session.setPassword(this.password);
            }

            session.connect();
        }
        catch (JSchException e)
        {
            throw new SshException(e);
        }
        // Returns the same object stored in the session field, so disconnect() on this SshSession
        // also closes the returned session.
        return session;
    }

    private Properties buildConfig(final JSch jsch) throws JSchException
    {
        Properties config = new Properties();
        config.putAll(sshConfig);
        // When trustHost is false, known hosts come from knownHostsFile, or from user.home plus
        // /.ssh/known_hosts if that is unset. Strict checking is then set to yes, so an unknown or
        // changed host key makes connect fail with JSchException. Otherwise the shared "No"
        // default applies and no known-hosts file is loaded.
        if (!this.trustHost)
        {
            String hosts = this.knownHostsFile != null ? this.knownHostsFile
                : System.getProperty("user.home") + "/.ssh/known_hosts";
            this.logger.debug("Using known hosts: " + hosts);
            jsch.setKnownHosts(hosts);
            config.put("StrictHostKeyChecking", "yes");
        }
        return config;
    }

    private void ensureNotConnected()
    {
        if (this.session != null && this.session.isConnected())
        {
            throw new IllegalStateException("connect() failed.  Connection already established to "
                + this.username + "@" + this.host + ":" + Integer.toString(this.port));
        }
    }

    @Override
    protected void finalize()
    {
        // Closes any remaining session when the object is finalized.
        disconnect();
    }

    /**
     * setVerbose and setTrust skip ensureNotConnected; their values only matter on the next
     * connect or openSession.
     */
    public void setVerbose(final boolean verbose)
    {
        this.verbose = verbose;
    }

    public void setHost(final String host)
    {
        ensureNotConnected();
        this.host = host;
    }

    public String getHost()
    {
        return this.host;
    }

    public void setPassword(final String password)
    {
        ensureNotConnected();
        this.password = password;
    }

    public String getPassword()
    {
        // When no password is set, the external token is checked. A mismatch is only logged, and
        // the null or empty password is still returned.
        if (this.password == null || this.password.length() == 0)
        {
	     	// DAKEY should be valid
            if (!getExternalProcessAuthorizedKey())
            {
            	this.logger.error(DiagAssistMsgID.ERROR, new Object[] {"Invalid Process autherization token! " });
            }
        }
    	return this.password;
    }
    
    
    public void setExternalProcessAuthorizedKey(String externalProcessToken)
    {
        this.externalProcessToken = externalProcessToken;
    } // end 
    
    public boolean getExternalProcessAuthorizedKey()
    {
    	boolean validToken = true;
    	
        String sessionToken = this.propertiesManager.getSESSION_SECURITY_TOKEN();
        // Null-safe equality: a null token matches only a null session token. For example, the
        // default "DAKEY=" is valid only when getSESSION_SECURITY_TOKEN returns exactly "DAKEY=".
        if (this.externalProcessToken == null ? sessionToken != null
            : !this.externalProcessToken.equals(sessionToken)) // We should always match with Valid value.
        {
            validToken = false; 
        }
        return validToken;
    } // end getExternalProcessAuthorizedKey()
    
    public void setPort(final int port)
    {
        ensureNotConnected();
        this.port = port;
    }

    public void setPrivateKeyFile(final File privateKeyFile)
    {
        ensureNotConnected();
        this.privateKeyFile = privateKeyFile;
    }

    public void setPrivateKeyFile(final String privateKeyFile)
    {
        ensureNotConnected();
        // The File overload repeats the check, so ensureNotConnected runs twice on this path.
        setPrivateKeyFile(new File(privateKeyFile));
    }

    public void setUsePrivateKey(final boolean usePrivateKey)
    {
        ensureNotConnected();
        this.usePrivateKey = usePrivateKey;
    }

    public File getPrivateKeyFile()
    {
        // Even this getter throws IllegalStateException while a session is connected.
        ensureNotConnected();
        return this.privateKeyFile;
    }

    public void setKnownhosts(final String knownhostsFile)
    {
        ensureNotConnected();
        this.knownHostsFile = knownhostsFile;
    }

    public void setTrust(final boolean trustHost)
    {
        this.trustHost = trustHost;
    }

    public void setUsername(final String username)
    {
        ensureNotConnected();
        this.username = username;
    }

    public String getUsername()
    {
        return this.username;
    }

    /**
     * Runs before any session is created. Host and username must be non-null. Key authentication
     * needs a non-null, readable file. Password authentication needs a non-null password, though
     * an empty string passes.
     */
    private void validateSettings() throws SshException
    {
        if (this.host == null)
        {
            throw new SshException(
                "ERROR: host not set.  setHost must be called before calling sendFile");
        }
        if (this.username == null)
        {
            throw new SshException(
                "ERROR: userName not set. setUsername must be called before calling sendFile");
        }

        if (this.usePrivateKey)
        {
            // canRead is false for a missing file, so a missing key path is rejected here rather
            // than inside JSch.
            if (this.privateKeyFile == null || !privateKeyFile.canRead())
            {
                throw new SshException(
                    "ERROR: if usePrivateKey is true, then a readable privateKeyFile must be specified.");
            }
        }
        else
        {
            if (this.password == null)
            {
                throw new SshException(
                    "ERROR: passWord not set.  setPassword must be called before calling sendFile");
            }
        }
    }

}

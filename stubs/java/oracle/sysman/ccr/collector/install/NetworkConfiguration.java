/*
 * Stand-in for the OCM SDK's NetworkConfiguration, which is not available here: how the support
 * service is reached. The stand-in service is a folder on this machine named by a file: repeater
 * URI (the OCM setting ccr.endpoint); see DiagUploader.
 */
package oracle.sysman.ccr.collector.install;

import HTTPClient.URI;

import java.io.File;
import java.net.InetSocketAddress;
import java.net.Socket;

public class NetworkConfiguration
{
    private static final int PROXY_TIMEOUT_MS = 3000;

    private URI repeaterURI;

    private String proxyHost;

    private int proxyPort;

    public void setRepeaterURI(URI repeaterURI)
    {
        this.repeaterURI = repeaterURI;
    }

    public URI getRepeaterURI()
    {
        return this.repeaterURI;
    }

    public void setProxyHost(String proxyHost)
    {
        this.proxyHost = proxyHost;
    }

    public void setProxyPort(int proxyPort) throws InvalidValueException
    {
        if (proxyPort < 1 || proxyPort > 65535)
        {
            throw new InvalidValueException("Invalid proxy port: " + proxyPort);
        }
        this.proxyPort = proxyPort;
    }

    /**
     * @return the service folder when the repeater URI names one that exists, else null
     */
    public String testExtendedConnection()
    {
        File folder = serviceFolder(this.repeaterURI);
        return folder != null && folder.isDirectory() ? folder.getPath() : null;
    }

    /**
     * @return host:port of the proxy when it accepts a connection, else null
     */
    public String testProxyConnection() throws ConnectionException
    {
        if (this.proxyHost == null || this.proxyHost.length() == 0)
        {
            throw new ConnectionException("No proxy host set");
        }
        try (Socket socket = new Socket())
        {
            socket.connect(new InetSocketAddress(this.proxyHost, this.proxyPort), PROXY_TIMEOUT_MS);
            return this.proxyHost + ":" + this.proxyPort;
        }
        catch (Exception e)
        {
            return null;
        }
    }

    /**
     * @return the folder a file: URI names, or null for any other URI
     */
    public static File serviceFolder(URI uri)
    {
        if (uri == null || !"file".equalsIgnoreCase(uri.getScheme()))
        {
            return null;
        }
        return new File(java.net.URI.create("file://" + uri.getPath()));
    }
}

/*
 * Sends GET and POST requests through HttpURLConnection to one fixed protocol, host and port,
 * going straight to the host or through the HTTP proxy last given to setCurrentProxy. doGet and
 * doPost form-encode their parameters with encode, hand them to open, and read the answer with
 * readText. open builds the URL, adds the basic-auth header and the caller's headers, writes any
 * form body and checks the status before the answer is read. A failed connection or read becomes
 * EMHTTPException with status -1. The proxy fields are read anew by each open call, so a proxy
 * change applies to every later request.
 */
package oracle.sysman.emSDK.util.http;

import HTTPClient.ProtocolNotSuppException;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Iterator;
import java.util.Map;

/**
 * An HTTP or HTTPS connection to one host and port. The user and password, when given, go with
 * every request as basic authentication. A 401 or 403 answer throws LoginFailureException, any
 * other answer outside 2xx throws EMHTTPException with its status.
 */
public class EMHTTPConnection
{
  private String protocol;
  private String host;
  private int port;
  private String user;
  /**
   * Kept as the caller's array and turned into a String only when open builds the Authorization
   * header.
   */
  private char[] password;
  private Object context;
  /**
   * A null or empty proxyHost means a direct connection, and proxyPort is then never read.
   */
  private String proxyHost;
  private int proxyPort;

  public EMHTTPConnection(String protocol, String host, int port)
    throws ProtocolNotSuppException
  {
    // A null user means open sends no Authorization header.
    this(protocol, host, port, null, null, null);
  }

  public EMHTTPConnection(String protocol, String host, int port, String user, char[] password, Object context)
    throws ProtocolNotSuppException
  {
    // The check ignores case, so "HTTPS" is accepted and stored as "https".
    if (!"http".equalsIgnoreCase(protocol) && !"https".equalsIgnoreCase(protocol))
    {
      throw new ProtocolNotSuppException("Protocol not supported: " + protocol);
    }
    this.protocol = protocol.toLowerCase();
    this.host = host;
    this.port = port;
    this.user = user;
    this.password = password;
    this.context = context;
  }

  public String getProtocol()
  {
    return this.protocol;
  }

  public String getHost()
  {
    return this.host;
  }

  public int getPort()
  {
    return this.port;
  }

  public Object getContext()
  {
    return this.context;
  }

  public void setContext(Object context)
  {
    this.context = context;
  }

  /**
   * Both values are read by the next open call; a null or empty host turns the proxy off again.
   */
  public void setCurrentProxy(String proxyHost, int proxyPort)
  {
    this.proxyHost = proxyHost;
    this.proxyPort = proxyPort;
  }

  public String getProxyHost()
  {
    return this.proxyHost;
  }

  public int getProxyPort()
  {
    return this.proxyPort;
  }

  public String doGet(String path)
    throws EMHTTPException
  {
    return doGet(path, null, null);
  }

  /**
   * @param params  query parameters added to the path, or null
   * @param headers request headers, or null
   * @return the body of the answer
   */
  public String doGet(String path, Map params, Map headers)
    throws EMHTTPException
  {
    String query = encode(params);
    if (query.length() > 0)
    {
      // For example, the path "/em?x=1" with the parameters {a=b} becomes "/em?x=1&a=b", and "/em"
      // becomes "/em?a=b"; null or empty parameters leave the path as it is.
      path = path + (path.indexOf('?') >= 0 ? "&" : "?") + query;
    }
    return readText(open("GET", path, headers, null));
  }

  /**
   * Posts the parameters form-encoded.
   *
   * @return the body of the answer
   */
  public String doPost(String path, Map params, Map headers)
    throws EMHTTPException
  {
    // With null parameters the body is an empty, non-null array, so open still marks the request
    // as having output and sets its form Content-Type.
    return readText(open("POST", path, headers, encode(params).getBytes(StandardCharsets.UTF_8)));
  }

  /**
   * @return the body of the answer as a stream the caller closes
   */
  public InputStream doGetAsInputStream(String path)
    throws EMHTTPException
  {
    // open has already checked the status, so only the reading of a 2xx answer can fail here.
    HttpURLConnection connection = open("GET", path, null, null);
    try
    {
      return connection.getInputStream();
    }
    catch (IOException e)
    {
      throw new EMHTTPException(-1, e.getMessage(), e);
    }
  }

  private HttpURLConnection open(String method, String path, Map headers, byte[] body)
    throws EMHTTPException
  {
    try
    {
      URL url = new URL(this.protocol, this.host, this.port, path);
      HttpURLConnection connection;
      if (this.proxyHost != null && this.proxyHost.length() > 0)
      {
        connection = (HttpURLConnection) url.openConnection(
            new Proxy(Proxy.Type.HTTP, new InetSocketAddress(this.proxyHost, this.proxyPort)));
      }
      else
      {
        connection = (HttpURLConnection) url.openConnection();
      }
      connection.setRequestMethod(method);
      // An empty user sends no credentials, even when a password is set.
      if (this.user != null && this.user.length() > 0)
      {
        // For example, the user "a" with a null password gives "a:", sent as "Basic YTo=".
        String credentials = this.user + ":" + (this.password == null ? "" : new String(this.password));
        connection.setRequestProperty("Authorization",
            "Basic " + Base64.getEncoder().encodeToString(credentials.getBytes(StandardCharsets.UTF_8)));
      }
      if (headers != null)
      {
        for (Iterator it = headers.entrySet().iterator(); it.hasNext();)
        {
          Map.Entry header = (Map.Entry) it.next();
          connection.setRequestProperty(String.valueOf(header.getKey()), String.valueOf(header.getValue()));
        }
      }
      if (body != null)
      {
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        // The body has to be written before getResponseCode, because reading the status sends the
        // request.
        OutputStream out = connection.getOutputStream();
        out.write(body);
        out.close();
      }
      int status = connection.getResponseCode();
      if (status == HttpURLConnection.HTTP_UNAUTHORIZED || status == HttpURLConnection.HTTP_FORBIDDEN)
      {
        // This check has to come before the range test, which would otherwise throw the plain
        // EMHTTPException for 401 and 403.
        throw new LoginFailureException(status, connection.getResponseMessage(), null);
      }
      // Any 3xx answer that HttpURLConnection has not followed by itself also ends up here.
      if (status < 200 || status > 299)
      {
        throw new EMHTTPException(status, connection.getResponseMessage(), null);
      }
      return connection;
    }
    catch (IOException e)
    {
      // The status exceptions thrown above are not IOExceptions, so they pass through this catch
      // unchanged.
      throw new EMHTTPException(-1, e.getMessage(), e);
    }
  }

  private String readText(HttpURLConnection connection)
    throws EMHTTPException
  {
    try (InputStream in = connection.getInputStream())
    {
      ByteArrayOutputStream text = new ByteArrayOutputStream();
      in.transferTo(text);
      // The body is always decoded as UTF-8, whatever charset the answer declares.
      return text.toString(StandardCharsets.UTF_8);
    }
    catch (IOException e)
    {
      throw new EMHTTPException(-1, e.getMessage(), e);
    }
  }

  private static String encode(Map params)
  {
    StringBuffer encoded = new StringBuffer();
    if (params != null)
    {
      for (Iterator it = params.entrySet().iterator(); it.hasNext();)
      {
        Map.Entry param = (Map.Entry) it.next();
        if (encoded.length() > 0)
        {
          encoded.append('&');
        }
        // For example, {a=1, b=x y} gives "a=1&b=x+y", because URLEncoder encodes a space as "+".
        // Pairs follow the map's iteration order, and a null value is sent as the text "null".
        encoded.append(URLEncoder.encode(String.valueOf(param.getKey()), StandardCharsets.UTF_8)).append('=')
            .append(URLEncoder.encode(String.valueOf(param.getValue()), StandardCharsets.UTF_8));
      }
    }
    return encoded.toString();
  }
}

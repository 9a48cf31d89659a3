/*
 * Logs out of single sign-on by requesting a logout URL and then handling each returned HTML page
 * until no further page comes back. A page either has its form posted, which yields the next page
 * as a String, or has its qualifying images requested, which yields a Boolean that ends the loop
 * in logout. Connections are pooled by protocol, host and port. All connections given to the
 * constructor must share one context, and connections created later for other hosts get that
 * context and the first connection's proxy settings.
 */
package oracle.sysman.emSDK.util.http;

import HTTPClient.ProtocolNotSuppException;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class SSOLogoutHelper
{
  private Object sharedContext;
  private List connections = new ArrayList();
  private int proxyPort;
  private String proxyHost;

  /**
   * Context and proxy come from the first connection, and any later one whose context differs
   * aborts construction; an empty array leaves the shared context null.
   */
  public SSOLogoutHelper(EMHTTPConnection[] httpConnections)
  {
    Object context = null;
    for (int i = 0; i < httpConnections.length; i++)
    {
      if (context == null) {
        context = httpConnections[i].getContext();
        this.proxyPort = httpConnections[i].getProxyPort();
        this.proxyHost = httpConnections[i].getProxyHost();
      } else if (!context.equals(httpConnections[i].getContext()))
      {
        throw new RuntimeException("All Connections must have the same shared context.");
      }this.connections.add(httpConnections[i]);
    }
    this.sharedContext = context;
  }

  public void logout(String logoutUrl)
    throws LogoutFailureException
  {
    URI logoutUri = null;
    try {
      logoutUri = new URI(logoutUrl);
    } catch (URISyntaxException uriSyntaxException) {
      throw new LogoutFailureException("Invalid Logout URI:" + logoutUrl, uriSyntaxException);
    }

    EMHTTPConnection connection = connectionFor(logoutUri);
    String path = logoutUri.getPath();
    // The URI's host and port only pick the connection; doGet receives just the path plus the
    // query parsed into parameters.
    Map params = HTTPHelper.extractQueryParamsMap(logoutUri.getQuery());
    Object result = null;
    try {
      result = connection.doGet(path, params, null);
    }
    catch (EMHTTPException httpException)
    {
      throw new LogoutFailureException("Unable to access logout url:" + logoutUrl, httpException);
    }
    // Keep following returned pages until processing no longer yields page content
    do
    {
      result = processPage(connection, (String)result);
    }while ((result instanceof String));
  }

  /**
   * Only the first extracted form is examined. Images are requested instead of posting when the
   * body has no onload attribute or when the form's third element, the post target, is empty.
   */
  private Object processPage(EMHTTPConnection connection, String page)
    throws LogoutFailureException
  {
    String[] form = (String[])HTMLHelper.extractFormElements(page).get(0);
    Map bodyAttributes = HTMLHelper.extractTagAttributes(page, "body");
    if (bodyAttributes.get("onload") == null) {
      return loadImages(form);
    }
    if (!form[2].equals("")) {
      return postForm(connection, form);
    }

    return loadImages(form);
  }

  private String postForm(EMHTTPConnection connection, String[] form)
    throws LogoutFailureException
  {
    Map params = HTMLHelper.createHttpParamsMap(form);
    String target = form[2];
    URI targetUri = null;
    try {
      targetUri = new URI(target);
    }
    catch (URISyntaxException uriSyntaxException) {
      throw new LogoutFailureException("Invalid URI:" + target, uriSyntaxException);
    }

    // A relative target keeps the current connection, while an absolute one switches to the pooled
    // connection for its scheme, host and port as written in the URI.
    if ((targetUri.getScheme() != null) && (!targetUri.getScheme().equals("")))
    {
      connection = findConnection(targetUri.getScheme(), targetUri.getHost(), targetUri.getPort());
    }

    String response = null;
    // The connection already fixes the host, so only the path and any query string are posted to.
    target = targetUri.getPath();
    if (targetUri.getQuery() != null) {
      target = target + "?" + targetUri.getQuery();
    }
    try {
      response = connection.doPost(target, params, null);
    }
    catch (EMHTTPException httpException)
    {
      throw new LogoutFailureException("Unable to access url:" + target, httpException);
    }

    return response;
  }

  /**
   * Each image whose src contains "osso_logout_success", or which has a non-empty onload, is
   * fetched by path only, without its query. The constant true tells logout that no page follows.
   */
  private Boolean loadImages(String[] form)
    throws LogoutFailureException
  {
    List images = HTMLHelper.extractImageElements(form[0]);
    for (int i = 0; i < images.size(); i++) {
      Map imageAttributes = HTMLHelper.extractTagAttributes(((String[])images.get(i))[0], "img");
      String src = (String)imageAttributes.get("src");
      String onload = (String)imageAttributes.get("onload");
      if ((src.contains("osso_logout_success")) || ((onload != null) && (!onload.equals("")))) {
        URI imageUri = null;
        try {
          imageUri = new URI(src);
        } catch (URISyntaxException uriSyntaxException) {
          throw new LogoutFailureException("Invalid URI:" + src, uriSyntaxException);
        }

        EMHTTPConnection connection = connectionFor(imageUri);
        String path = imageUri.getPath();
        try {
          connection.doGet(path, null, null);
        }
        catch (EMHTTPException httpException)
        {
          throw new LogoutFailureException("Unable to access url:" + path, httpException);
        }
      }
    }
    return Boolean.valueOf(true);
  }

  /**
   * Matching is a linear scan with protocol and host compared case-insensitively and the port
   * compared exactly. A miss creates a connection, gives it the shared context and proxy, and adds
   * it to the pool so later lookups reuse it.
   */
  private EMHTTPConnection findConnection(String protocol, String host, int port)
  {
    for (int i = 0; i < this.connections.size(); i++) {
      EMHTTPConnection existing = (EMHTTPConnection)this.connections.get(i);
      if ((existing.getProtocol().equalsIgnoreCase(protocol)) && (existing.getHost().equalsIgnoreCase(host)) && (existing.getPort() == port))
      {
        return existing;
      }
    }

    EMHTTPConnection created = null;
    try {
      created = new EMHTTPConnection(protocol, host, port);
    } catch (ProtocolNotSuppException protocolNotSuppException) {
      throw new RuntimeException("Protocol value is wrong:" + protocol, protocolNotSuppException);
    }
    created.setContext(this.sharedContext);
    created.setCurrentProxy(this.proxyHost, this.proxyPort);
    this.connections.add(created);
    return created;
  }

  /**
   * A port of -1 means the URI names none; http then maps to 80 and https to 443, and any other
   * scheme fails.
   */
  private EMHTTPConnection connectionFor(URI uri)
  {
    int port = uri.getPort();
    if (port == -1) {
      if (uri.getScheme().equals("http"))
        port = 80;
      else if (uri.getScheme().equals("https"))
        port = 443;
      else {
        throw new RuntimeException("Invalid Protocol: " + uri.getScheme());
      }
    }
    return findConnection(uri.getScheme(), uri.getHost(), port);
  }
}

package oracle.sysman.emSDK.util.http;

/**
 * An HTTP request that failed: the status code the server answered (-1 when no answer came) and
 * its reason.
 */
public class EMHTTPException extends Exception
{
  private int statusCode;
  private String reason;

  public EMHTTPException(int statusCode, String reason, Throwable cause)
  {
    super(statusCode + " " + reason, cause);
    this.statusCode = statusCode;
    this.reason = reason;
  }

  public int getStatusCode()
  {
    return this.statusCode;
  }

  public String getReason()
  {
    return this.reason;
  }
}

package oracle.sysman.emSDK.util.http;

/**
 * The server refused the credentials (401) or the access (403).
 */
public class LoginFailureException extends EMHTTPException
{
  public LoginFailureException(int statusCode, String reason, Throwable cause)
  {
    super(statusCode, reason, cause);
  }
}

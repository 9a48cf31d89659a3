/*
 * EMHTTPException subtype passing error code, message and cause straight to its parent.
 */
package oracle.sysman.emSDK.util.http;

public class TimeoutException extends EMHTTPException
{
  public TimeoutException(int errorCode, String message, Throwable cause)
  {
    super(errorCode, message, cause);
  }
}

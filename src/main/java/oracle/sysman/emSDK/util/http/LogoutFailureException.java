package oracle.sysman.emSDK.util.http;

/**
 * A single sign-on logout that could not be completed.
 */
public class LogoutFailureException extends Exception
{
  public LogoutFailureException(String message, Throwable cause)
  {
    super(message, cause);
  }
}

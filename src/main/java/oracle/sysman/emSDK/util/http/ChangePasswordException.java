package oracle.sysman.emSDK.util.http;

/**
 * A login refused because the password has to be changed first.
 */
public class ChangePasswordException extends LoginFailureException
{
  public ChangePasswordException(int statusCode, String reason, Throwable cause)
  {
    super(statusCode, reason, cause);
  }
}

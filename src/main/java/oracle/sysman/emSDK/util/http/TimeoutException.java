package oracle.sysman.emSDK.util.http;

public class TimeoutException extends EMHTTPException
{
  /**
   * Keeps its own copies of the code and message also passed to the superclass.
   */
  private int errorCode;
  private String message;

  public TimeoutException(int errorCode, String message, Throwable cause)
  {
    super(errorCode, message, cause);
    this.errorCode = errorCode;
    this.message = message;
  }
}

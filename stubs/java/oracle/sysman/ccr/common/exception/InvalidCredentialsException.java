/*
 * Stand-in for the OCM SDK's InvalidCredentialsException, which is not available here: the support account's user or password was refused.
 */
package oracle.sysman.ccr.common.exception;

public class InvalidCredentialsException extends Exception
{
    public InvalidCredentialsException(String message)
    {
        super(message);
    }
}

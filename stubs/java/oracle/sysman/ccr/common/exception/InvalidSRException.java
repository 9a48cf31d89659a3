/*
 * Stand-in for the OCM SDK's InvalidSRException, which is not available here: the service request does not exist.
 */
package oracle.sysman.ccr.common.exception;

public class InvalidSRException extends Exception
{
    public InvalidSRException(String message)
    {
        super(message);
    }
}

/*
 * Stand-in for the OCM SDK's SRClosedException, which is not available here: the service request is closed.
 */
package oracle.sysman.ccr.common.exception;

public class SRClosedException extends Exception
{
    public SRClosedException(String message)
    {
        super(message);
    }
}

/*
 * Stand-in for the OCM SDK's SRFormatException, which is not available here: a service request number that is not well formed.
 */
package oracle.sysman.ccr.common.exception;

public class SRFormatException extends Exception
{
    public SRFormatException(String message)
    {
        super(message);
    }
}

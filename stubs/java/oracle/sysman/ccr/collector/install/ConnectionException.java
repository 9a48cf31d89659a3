/*
 * Stand-in for the OCM SDK's ConnectionException, which is not available here: the support service's endpoint could not be reached.
 */
package oracle.sysman.ccr.collector.install;

public class ConnectionException extends Exception
{
    public ConnectionException(String message)
    {
        super(message);
    }
}

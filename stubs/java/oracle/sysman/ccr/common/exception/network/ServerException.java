/*
 * Stand-in for the OCM SDK's ServerException, which is not available here: the support service failed to answer.
 */
package oracle.sysman.ccr.common.exception.network;

public class ServerException extends Exception
{
    public ServerException(String message)
    {
        super(message);
    }
}

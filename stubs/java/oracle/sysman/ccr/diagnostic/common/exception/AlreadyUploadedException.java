/*
 * Stand-in for the OCM SDK's AlreadyUploadedException, which is not available here: an upload of the same package is in progress.
 */
package oracle.sysman.ccr.diagnostic.common.exception;

public class AlreadyUploadedException extends Exception
{
    public AlreadyUploadedException(String message)
    {
        super(message);
    }
}

/*
 * Stand-in for the OCM SDK's DuplicateUploadException, which is not available here: a file of that name was already uploaded to the service request.
 */
package oracle.sysman.ccr.diagnostic.common.exception;

public class DuplicateUploadException extends Exception
{
    public DuplicateUploadException(String message)
    {
        super(message);
    }
}

/*
 * Stand-in for the OCM SDK's UploadStatusListener, which is not available here: told of an
 * upload's progress.
 */
package oracle.sysman.ccr.ocmSDK.diagUpload;

public interface UploadStatusListener
{
    void UploadStatusAlert(UploadStatusEvent event);
}

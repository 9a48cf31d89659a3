/*
 * Stand-in for the OCM SDK's UploadStatusEvent, which is not available here: where an upload
 * stands.
 */
package oracle.sysman.ccr.ocmSDK.diagUpload;

public class UploadStatusEvent
{
    private final String packageName;

    private final String srNumber;

    private final String state;

    private final int percentageCompleted;

    public UploadStatusEvent(String packageName, String srNumber, String state, int percentageCompleted)
    {
        this.packageName = packageName;
        this.srNumber = srNumber;
        this.state = state;
        this.percentageCompleted = percentageCompleted;
    }

    public String getPackageName()
    {
        return this.packageName;
    }

    public String getSRNumber()
    {
        return this.srNumber;
    }

    public String getState()
    {
        return this.state;
    }

    public int getPercentageCompleted()
    {
        return this.percentageCompleted;
    }
}

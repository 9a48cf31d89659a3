/*
 * Stand-in for the OCM SDK's DiagUploader, which is not available here: it uploads a diagnostic
 * package to a service request of the support service. The stand-in service is the folder of the
 * configuration's file: repeater URI; a package goes to <folder>/<sr>/<file name>.
 */
package oracle.sysman.ccr.ocmSDK.diagUpload;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import oracle.sysman.ccr.collector.install.ConnectionException;
import oracle.sysman.ccr.collector.install.InvalidValueException;
import oracle.sysman.ccr.collector.install.NetworkConfiguration;
import oracle.sysman.ccr.common.exception.InvalidCredentialsException;
import oracle.sysman.ccr.common.exception.InvalidSRException;
import oracle.sysman.ccr.common.exception.SRClosedException;
import oracle.sysman.ccr.common.exception.SRFormatException;
import oracle.sysman.ccr.common.exception.network.ServerException;
import oracle.sysman.ccr.diagnostic.common.exception.AlreadyUploadedException;
import oracle.sysman.ccr.diagnostic.common.exception.DuplicateUploadException;

public class DiagUploader
{
    /**
     * Service request numbers such as 123, 999999.1 or 3-1234.
     */
    public static final String SR_FORMAT = "\\d+([.-]\\d+)?";

    public static void init()
    {
    }

    public void uploadFile(NetworkConfiguration config, String srNumber, String user, byte[] password, File file,
        UploadStatusListener listener)
        throws IOException, ConnectionException, InvalidValueException, InvalidCredentialsException, InvalidSRException,
        SRClosedException, SRFormatException, ServerException, AlreadyUploadedException, DuplicateUploadException
    {
        if (user == null || user.length() == 0 || password == null || password.length == 0)
        {
            throw new InvalidCredentialsException("The user and the password must not be empty");
        }
        if (!srNumber.matches(SR_FORMAT))
        {
            throw new SRFormatException("Not a service request number: " + srNumber);
        }
        File service = NetworkConfiguration.serviceFolder(config.getRepeaterURI());
        if (service == null || !service.isDirectory())
        {
            throw new ConnectionException("The support service cannot be reached at " + config.getRepeaterURI());
        }
        File target = new File(new File(service, srNumber), file.getName());
        if (target.exists())
        {
            throw new DuplicateUploadException(file.getName() + " was already uploaded to SR " + srNumber);
        }
        target.getParentFile().mkdirs();
        long size = file.length();
        long copied = 0;
        notify(listener, file, srNumber, "STARTED", 0);
        try (InputStream in = new FileInputStream(file); OutputStream out = new FileOutputStream(target))
        {
            byte[] buffer = new byte[65536];
            int read;
            while ((read = in.read(buffer)) != -1)
            {
                out.write(buffer, 0, read);
                copied += read;
                notify(listener, file, srNumber, "IN_PROGRESS", size == 0 ? 100 : (int) (copied * 100 / size));
            }
        }
        notify(listener, file, srNumber, "COMPLETED", 100);
    }

    private static void notify(UploadStatusListener listener, File file, String srNumber, String state, int percent)
    {
        if (listener != null)
        {
            listener.UploadStatusAlert(new UploadStatusEvent(file.getName(), srNumber, state, percent));
        }
    }
}

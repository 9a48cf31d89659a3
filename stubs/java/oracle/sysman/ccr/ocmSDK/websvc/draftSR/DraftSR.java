/*
 * Stand-in for the OCM SDK's DraftSR, which is not available here: it creates a draft service
 * request on the support service. The stand-in service is the folder named by the OCM setting
 * ccr.endpoint (a file: URI); each draft is recorded there as drafts/<sr>.properties and gets the
 * next free number 3-<n>.
 */
package oracle.sysman.ccr.ocmSDK.websvc.draftSR;

import HTTPClient.URI;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.Properties;

import oracle.sysman.ccr.collector.install.ConnectionException;
import oracle.sysman.ccr.collector.install.NetworkConfiguration;
import oracle.sysman.ccr.common.exception.InvalidCredentialsException;
import oracle.sysman.ccr.ocmSDK.websvc.OCMConfig;

public class DraftSR
{
    private static final int FIRST_NUMBER = 1000001;

    private static OCMConfig config;

    public static void setOCMConfig(OCMConfig ocmConfig)
    {
        config = ocmConfig;
    }

    /**
     * @return the number of the new draft service request
     */
    public static String create(char[] user, char[] password, String csi, int countryCode, String serviceName,
        String serviceVersion, String description) throws Exception
    {
        if (user == null || user.length == 0 || password == null || password.length == 0)
        {
            throw new InvalidCredentialsException("The user and the password must not be empty");
        }
        String endpoint = config == null ? null : config.getProperty("ccr.endpoint");
        File service = endpoint == null ? null : NetworkConfiguration.serviceFolder(new URI(endpoint));
        if (service == null || !service.isDirectory())
        {
            throw new ConnectionException("The support service cannot be reached at " + endpoint);
        }
        File drafts = new File(service, "drafts");
        drafts.mkdirs();
        int number = FIRST_NUMBER;
        while (new File(drafts, "3-" + number + ".properties").exists())
        {
            number++;
        }
        String srNumber = "3-" + number;
        Properties draft = new Properties();
        draft.setProperty("user", new String(user));
        draft.setProperty("csi", String.valueOf(csi));
        draft.setProperty("country_code", String.valueOf(countryCode));
        draft.setProperty("service_name", String.valueOf(serviceName));
        draft.setProperty("service_version", String.valueOf(serviceVersion));
        draft.setProperty("description", String.valueOf(description));
        try (OutputStream out = new FileOutputStream(new File(drafts, srNumber + ".properties")))
        {
            draft.store(out, "Draft service request " + srNumber);
        }
        return srNumber;
    }
}

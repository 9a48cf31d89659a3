/*
 * Stand-in for the OCM SDK's OCMConfig, which is not available here: the OCM settings of an
 * ORACLE_HOME, read from <home>/ccr/config/default/ccr.properties, with the host's
 * <home>/ccr/hosts/<host>/config/default/ccr.properties filling in what that file lacks.
 */
package oracle.sysman.ccr.ocmSDK.websvc;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

public class OCMConfig
{
    private final Properties properties = new Properties();

    private OCMConfig()
    {
    }

    /**
     * @param oracleHome the home whose ccr folder holds the settings
     * @param hostName   the host folder under ccr/hosts to read, or null for any
     */
    public static OCMConfig getInstance(String oracleHome, String hostName) throws IOException
    {
        File ccr = new File(oracleHome, "ccr");
        File defaults = new File(ccr, "config" + File.separator + "default" + File.separator + "ccr.properties");
        if (!defaults.isFile())
        {
            throw new IOException("OCM is not set up: no " + defaults);
        }
        OCMConfig config = new OCMConfig();
        File[] hosts = new File(ccr, "hosts").listFiles();
        for (int i = 0; hosts != null && i < hosts.length; i++)
        {
            File hostFile = new File(hosts[i], "config" + File.separator + "default" + File.separator + "ccr.properties");
            if ((hostName == null || hosts[i].getName().equals(hostName)) && hostFile.isFile())
            {
                config.load(hostFile);
                break;
            }
        }
        config.load(defaults);
        return config;
    }

    private void load(File file) throws IOException
    {
        Properties read = new Properties();
        try (InputStream in = new FileInputStream(file))
        {
            read.load(in);
        }
        for (String name : read.stringPropertyNames())
        {
            if (read.getProperty(name).length() > 0)
            {
                this.properties.setProperty(name, read.getProperty(name));
            }
        }
    }

    /**
     * @return the setting, or null when it is not set
     */
    public String getProperty(String name)
    {
        return this.properties.getProperty(name);
    }
}

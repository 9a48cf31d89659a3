package oracle.sysman.da.security;

import java.io.File;
import java.io.IOException;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import oracle.security.pki.OracleSecretStore;
import oracle.security.pki.OracleWallet;
import oracle.sysman.da.common.DaException;
import oracle.sysman.da.common.DiagAssistMsgID;
import oracle.sysman.da.common.Logger;
import oracle.sysman.da.common.StringUtils;
import oracle.sysman.da.utils.Constants;
import oracle.sysman.da.utils.OsUtils;
import oracle.sysman.da.utils.PropertiesManager;

/**
 * Wrapper for OracleWallet using OracleSecretStore to provide Read, Write and Removal
 * functions for any configuration property in wallet.
 */
public class DaWallet extends Constants
{

    // Attributes
    private String walletPath = DIAGCHECK_WALLET_PATH;

    private OracleWallet wallet = null;

    private boolean walletOpen = false;

    protected final Logger logger = Logger.getInstance(this.getClass());

    String debugMode = "off";

    /**
     * Singleton instance
     */
    private static DaWallet daWallet = null;

    /**
     * Constructor for a DiagAssist Wallet
     */
    private DaWallet()
    {
        this.walletPath = DIAGCHECK_WALLET_PATH;
        this.wallet = new OracleWallet();
        setupLogger(this.logger);
    }

    /**
     * Get an instance of the Da Wallet object that does the actual work for accessing the Oracle Secure Store.
     * 
     * @return instance of DaWallet
     */
    public static DaWallet getInstance()
    {
        if (daWallet == null)
        { // Singleton
            daWallet = new DaWallet();
        }
        return daWallet;
    }

    /**
     * Create a new wallet file and open it.
     * 
     * @throws DaException
     */
    private char[] createWallet() throws DaException
    {

        PropertiesManager prop = PropertiesManager.getInstance();

        char[] secretKey = null;

        secretKey = generateRandomKey(25);

        String saltClear = DA_HOME + File.separator + DA_PROPERTIES_FILE;

        Crypt crypt = new Crypt();

        StringBuffer secretKeyStrBuffer = new StringBuffer();

        String secHash = "";

        String encrSalt = "";

        // convert the secretKey back into a string.

        for (int i = 0; i < secretKey.length; i++)
        {
            secretKeyStrBuffer.append(Integer.toHexString(secretKey[i]));

        } // end convert the secretKey back into a string;
        String secKey = secretKeyStrBuffer.toString();

        Debug("saltClear [txt]:" + saltClear);

        byte[] saltClearBytes = saltClear.getBytes();

        encrSalt = Crypt.byteArrayToAsciiString(saltClearBytes);

        secHash = crypt.encrypt(secKey, encrSalt);

        Debug("secHash [Txt]:" + secHash);
        Debug("secKey [txt]:<hidden>");
        Debug("encrSalt [txt]:" + encrSalt);
        Debug("saltClear [txt]:" + saltClear);
        Debug("secKeyBytes [Hex]:<hidden>");
        Debug("saltBytes [Hex]:" + Crypt.byteArrayToAsciiString(saltClearBytes));
        Debug("secHash [Txt]:" + secHash);

        try
        {
            this.wallet.create(secKey.toCharArray());
            
        }
        catch (IOException e1)
        {
            throw new DaException("Failed to encrypt wallet value", e1);

        }

        try
        {
            this.wallet.saveAs(this.walletPath);
        }
        catch (IOException e)
        {
            throw new DaException("Failed to save wallet value", e);

        }

        Debug("Decrypted saltClear [txt]:<hidden>");

        if (!prop.addDaProperty("wallet.key", secHash))
        {
            this.logger.error(DiagAssistMsgID.WALLET_ERR_KEY_WRITE);

        }
        
        return secKey.toCharArray();

    }

    private boolean walletExists()
    {

        boolean retVal = false;

        String walletName = "ewallet.p12";

        String walletFN = OsUtils.makePath(new String[] { DIAGCHECK_WALLET_PATH, walletName });

        File walletFile = new File(walletFN);

        Debug("In walletExists=" + walletFN);

        retVal = walletFile.exists();

        return retVal;
    }

    /**
     * Open the wallet file as needed for reading or writing.
     * 
     * @param isRead true means the Wallet should only support Reading, when false Writing permitted. i.e. if false and
     * the wallet doesn't exist, create a new one.
     * 
     */

    private int openWallet(boolean isRead)
    {

        int retVal = 0;

        char[] secretKey = null;

        PropertiesManager prop = PropertiesManager.getInstance();

        Crypt crypt = new Crypt();

        String saltClear = DA_HOME + File.separator + DA_PROPERTIES_FILE;

        String secHash = prop.getDaProperty("wallet.key", true);

        String walKey = "";

        String cryptSaltStr = "";

        if (this.walletOpen)
        {
            return retVal;
        }

        try
        {
            cryptSaltStr = Crypt.byteArrayToAsciiString(saltClear.getBytes());
        }
        catch (NullPointerException ne)
        {
            this.logger.error(DiagAssistMsgID.ERROR, new Object[] { "Problem during Byte conversions: "
                + ne.getMessage() + " with stack: " + ne.getStackTrace()[0].getMethodName() });
        }

        if (!walletExists())
        {
            Debug("In walletExists=false");

            if (isRead)
            { // ERROR Wallet not found
                if (this.logger.isDebugEnabled())
                {
                    this.logger.debug("Wallet does not exist");
                }
                Debug("In isREAD=true");
                return -1;
            }
            else
            { // Create new Wallet
                try
                {
                    secretKey = this.createWallet();
                    Debug("In createWallet=true");
                }
                catch (DaException e)
                {
                    this.logger.error(DiagAssistMsgID.WALLET_ERR_CREATE, new String[] { e.getMessage() });
                    retVal = -1;
                    return retVal;
                }
            }

        }

        if (secretKey == null)
        { // Existing wallet: recover the key from the stored hash
            if (secHash == null)
            {
                this.logger.error(DiagAssistMsgID.WALLET_ERR_KEY_MISSING);
                return -1;
            }

            walKey = crypt.decrypt(secHash, cryptSaltStr);

            secretKey = walKey.toCharArray();

            Debug("secHash [txt]:" + secHash);
            Debug("walKey [txt]:<hidden>");

        }

        try
        {
            this.wallet.open(this.walletPath, secretKey);

            Debug("In oracleWallet.open, with Key=<hidden>");
        }
        catch (IOException e)
        {
            Debug("In oracleWallet.IOException, with Key=<hidden>");
            Debug("Incomptiable or missing key to open Wallet file.");

            this.logger.error(DiagAssistMsgID.WALLET_ERR_KEY_READ, new String[] { e.getMessage() });

            return -1;

        }

        this.walletOpen = true;

        Arrays.fill(secretKey, (char)0);

        return retVal;
    }

    /**
     * Retrieve a property value that is store in the wallet with a simple key.
     * 
     * @param key the alias in the wallet that's unique
     * @return the requested value
     */
    public String getProperty(String key)
    {

        int retVal = 0;

        String propVal = null;

        try
        {
            retVal = this.openWallet(false);
            if (retVal != 0)
            {
                return null;
            }

            OracleSecretStore oss = this.wallet.getSecretStore();

            if (oss.containsAlias(key))
            {
                propVal = new String(oss.getSecret(key));
            }
        }
        catch (Exception e)
        {
            this.logger.error(DiagAssistMsgID.WALLET_ERR_READ, new String[] { e.getMessage() });
        }
        return propVal;
    }

    /**
     * Retrieve a property value that is store in the wallet using a compound key.
     * 
     * @param targetType the type/class name of the target
     * @param targetName the target name of the target
     * @param propKey the property key requested
     * @return the requested value
     */
    public String getProperty(String targetType, String targetName, String propKey)
    {

        String compoundKey = null;

        int retVal = 0;

        String targetPropVal = null;

        try
        {

            retVal = this.openWallet(true);

            if (retVal != 0)
            {
                return null;
            }

            compoundKey = targetType + "##" + targetName + "##" + propKey;

            OracleSecretStore oss = this.wallet.getSecretStore();

            if (oss.containsAlias(compoundKey))
            {
                targetPropVal = new String(oss.getSecret(compoundKey));

            }
        }
        catch (Exception e)
        {
            this.logger.error(DiagAssistMsgID.WALLET_ERR_READ, new String[] { e.getMessage() });
        }

        return targetPropVal;
    }

    /**
     * Retrieve a property value that is store in the wallet using a compound key.
     * 
     * @param targetType the type/class name of the target
     * @param targetName the target name of the target
     * @param propKeys the property keys requested
     * @return map of the requested values keyed by property name
     */
    public HashMap getProperties(String targetType, String targetName, List propKeys)
    {
    	
        HashMap targetPropVal = new HashMap();
        
        String aliasName = null;
        
        if ((targetType != null) && (targetName != null) && (targetType.length() != 0) && (targetName.length() != 0))
        {
        	if (this.openWallet(true) == 0) {
                OracleSecretStore oss;
                try
                {
                    oss = this.wallet.getSecretStore();
                }
                catch (Exception e)
                {
                    this.logger.error(DiagAssistMsgID.WALLET_ERR_READ, new String[] { e.getMessage() });
                    return targetPropVal;
                } // end try/catch
                
                Iterator iter = propKeys.iterator();
                String propName;
                while (iter.hasNext())
                {
                	propName = (String)iter.next();
                	aliasName = targetType + "##" + targetName + "##" + propName;
                    try
                    {
                    	if (oss.containsAlias(aliasName))
                        {
                            targetPropVal.put(propName,new String(oss.getSecret(aliasName)));
                        } // end if
                        
                    }
                    catch (Exception e)
                    {
                        this.logger.error(DiagAssistMsgID.WALLET_ERR_READ, new String[] { e.getMessage() });
                    } // end try/catch
                } // end while
          } // end if open wallet success
        } // end if
        
        return targetPropVal;

    }

    /**
     * Store a property in the wallet with a simple key and value.
     * 
     * @param key
     * @param propVal
     * @return 0 if success, or -1 if error
     */
    public int setProperty(String key, String propVal)
    {
        return this.setProperty(key, propVal.toCharArray());
    }

    /**
     * Store a property in the wallet with a simple key and value.
     * 
     * @param key
     * @param propVal
     * @return 0 if success, or -1 if error
     */
    public int setProperty(String key, char[] propVal)
    {
        int retVal = -1;

        try
        {

            retVal = this.openWallet(false);

            if (retVal != 0)
            {

                Debug("Failed Opening Wallet in setProp");
                return -1;
            }

            OracleSecretStore osStr = this.wallet.getSecretStore();

            if (osStr.containsAlias(key))
            {
                if (this.logger.isDebugEnabled())
                {
                    this.logger.debug("Property value for " + key + " already exists."
                        + "Overwrite the old value");
                }

            }

            osStr.setSecret(key, propVal);

            Arrays.fill(propVal, (char)0);

            this.wallet.setSecretStore(osStr);

            this.wallet.save();
            Debug("After oracleWallet.save");

            retVal = 0;

        }
        catch (Exception ex)
        {

            Debug("In SetProp Exception, retVal=" + retVal);

            this.logger.error(DiagAssistMsgID.WALLET_ERR_WRITE, new String[] { ex.getMessage() });
        }

        return retVal;
    }

    /**
     * Remove a property from wallet with a simple key.
     * 
     * @param key String
     * @return 0 if success, or -1 if error
     */
    public int removeProperty(String key)
    {
        int retVal = -1;

        try
        {

            retVal = this.openWallet(false);

            if (retVal != 0)
            {

                Debug("Failed Opening Wallet in removeProperty");
                return -1;
            }

            OracleSecretStore osStr = this.wallet.getSecretStore();

            if (osStr.containsAlias(key))
            {
                if (this.logger.isDebugEnabled())
                {
                    this.logger.debug("Found property value for " + key + " exists." + " Removing the old value");
                }

                osStr.deleteSecret(key);
                this.wallet.setSecretStore(osStr);
                this.wallet.save();
                Debug("After oracleWallet.save");

                retVal = 0;
            }
            else
            { // Remove operation is actually successful.
                this.logger.debug("Property " + key + " does not exist in the Wallet." + " No need to remove it.");
                retVal = 0;
            }

        }
        catch (Exception ex)
        {

            Debug("In removeProperty Exception, retVal=" + retVal);

            this.logger.error(DiagAssistMsgID.WALLET_ERR_WRITE, new String[] { ex.getMessage() });
        }

        return retVal;

    }

    /**
     * Store a property in the wallet using a compoud key.
     * 
     * @param targetType the type/class name of the target
     * @param targetName the target name of the target
     * @param propKey the property key requested
     * @param propVal the value of the property
     * @return 0 if success, or -1 if error
     */

    public int setProperty(String targetType, String targetName, String propKey, char[] propVal)
    {
        int retVal = -1;
        String aliasName = null;

        // we use alias name compound syntax
        // <targetType>##<targetName>##<propKey>
        if ((targetType != null) && (targetName != null) && (targetType.length() != 0) && (targetName.length() != 0))
        {
            try
            {
                int ret = this.openWallet(false);

                if (ret != 0)
                {
                    return -1;
                }

                OracleSecretStore oss = this.wallet.getSecretStore();

                aliasName = targetType + "##" + targetName + "##" + propKey;

                if (oss.containsAlias(aliasName))
                {
                    if (this.logger.isDebugEnabled())
                    {
                        this.logger.debug("Property value for " + aliasName + " already exists."
                            + "Overwrite the old value");
                    }
                }

                oss.setSecret(aliasName, propVal);

                Arrays.fill(propVal, (char)0);

                this.wallet.setSecretStore(oss);

                this.wallet.save();

                retVal = 0;

            }
            catch (Exception e)
            {

                this.logger.error(DiagAssistMsgID.WALLET_ERR_WRITE, new String[] { e.getMessage() });
            }
        }
        else
        {
            if (this.logger.isDebugEnabled())
            {
                this.logger.debug("setProperty: null or empty targetType/targetName");
            }
        }
        return retVal;
    }

    /**
     * Store a list of properties in the wallet using a compoud key.
     * 
     * @param targetType the type/class name of the target
     * @param targetName the target name of the target
     * @param propValMap the property values keyed by property name
     * @return 0 if success, or -1 if error
     */

    public int setProperties(String targetType, String targetName, HashMap propValMap )
    {
        int retVal = -1;

        String aliasName = null;

        // we use alias name compound syntax
        // <targetType>##<targetName>##<propKey>
        if ((targetType != null) && (targetName != null) && (targetType.length() != 0) && (targetName.length() != 0) 
        		&& (propValMap != null) && (!propValMap.isEmpty()))
        {
            int ret = this.openWallet(false);
            if (ret != 0)
            {
                return -1;
            }
            OracleSecretStore oss;
            try
            {
                oss = this.wallet.getSecretStore();
            }
            catch (Exception e)
            {
                this.logger.error(DiagAssistMsgID.WALLET_ERR_READ, new String[] { e.getMessage() });
                return retVal;
            } // end try/catch
            
            Iterator iter = propValMap.keySet().iterator();
            String propKey;
            char[] propVal;
            while (iter.hasNext())
            {
                propKey = (String)iter.next();
            	propVal = (char[])propValMap.get(propKey);
                
            	aliasName = targetType + "##" + targetName + "##" + propKey;
                try
                {
                	if (oss.containsAlias(aliasName))
                    {
                        if (this.logger.isDebugEnabled())
                        {
                           this.logger.debug("Property value for " + aliasName + " already exists. Overwrite the old value");
                       } // end if
                    }
                    
                	oss.setSecret(aliasName, propVal);
                }
                catch (Exception e)
                {
                    this.logger.error(DiagAssistMsgID.WALLET_ERR_WRITE, new String[] { e.getMessage() });
                } // end try/catch
                
                Arrays.fill(propVal, (char)0);
            } // end while
            
            try
            {
                this.wallet.setSecretStore(oss);

                this.wallet.save();

                retVal = 0;
     
            }
            catch (Exception e)
            {
                this.logger.error(DiagAssistMsgID.WALLET_ERR_WRITE, new String[] { e.getMessage() });
            } // end try/catch
            
        } // end if
        else
        {
            if (this.logger.isDebugEnabled())
            {
               this.logger.debug("setProperties: null or empty targetType/targetName or empty porperty list");
            } // end if
        } // end else
        
        return retVal;
    }

    /**
     * show a list of aliases in the wallet.
     * 
     */

    public String showContents()
    {
        int retVal = 0;

        String contents = "";

        try
        {

            retVal = this.openWallet(true);

            if (retVal != 0)
            {
                return contents;
            }

            OracleSecretStore oss = this.wallet.getSecretStore();

            Enumeration ec = oss.internalAliases();

            List aliases2List = Collections.list(ec);

            contents = aliases2List.toString();
        }
        catch (Exception e)
        {

            this.logger.error(DiagAssistMsgID.WALLET_ERR_READ, new String[] { e.getMessage() });
        }

        return contents;
    }

    /**
     *  does the target with the passed property key and value exist
     * in the store
     * @param key - property key of the target
     * @return true - exists, false - not exist
     */
    public boolean isPropertyExist(String key)
    {
        try
        {
            int retval = this.openWallet(true);

            if (retval != 0)
            {
                return false;
            } // end if

            OracleSecretStore secretStore = this.wallet.getSecretStore();

            return (secretStore.containsAlias(key));
        }
        catch (Exception e)
        {
            this.logger.error(DiagAssistMsgID.WALLET_ERR_READ, new String[] { e.getMessage() });
            return false;
        } // end try/catch
    }
    
    

    /**
     * does the target with the passed target type, target name and 
     * property key and value exist in the store
     * @param targetType - target type
     * @param targetName - target name
     * @param propKey - property key
     * @return true - exists, false - not exist
     */
    public boolean isPropertyExist(String targetType, String targetName, String propKey)
    {
        if ((targetType != null) && (targetName != null) && (targetType.length() != 0) && (targetName.length() != 0))
        {
            try
            {
                int ret = this.openWallet(true);
                if (ret != 0)
                {
                    return false;
                } // end if
                OracleSecretStore oss = this.wallet.getSecretStore();
                String aliasName = targetType + "##" + targetName + "##" + propKey;
                return (oss.containsAlias(aliasName));
            }
            catch (Exception e)
            {
                this.logger.error(DiagAssistMsgID.WALLET_ERR_READ, new String[] { e.getMessage() });
                return false;
            } // end try/catch
        }
        else
        {
            if (this.logger.isDebugEnabled())
            {
               this.logger.debug("isPropertyExist: null or empty targetType/targetName");
            } // end if
            return false;
        } // end else
    }

    /**
     * Delete all the property from the store
     * 
     */
    public boolean resetWalletStore()
    {

        PropertiesManager prop = PropertiesManager.getInstance();

        boolean success = false;

        try
        {
            if (walletExists())
            {
                OsUtils.deleteFile(this.walletPath + "ewallet.p12");
            }
            this.walletOpen = false;

        }
        catch (DaException e)
        {
            this.logger.error(DiagAssistMsgID.ERROR, new String[] { e.getMessage() });
        }

        success = prop.addDaProperty("wallet.key", "");

        if (!success)
        {
            this.logger.error(DiagAssistMsgID.ERROR, new Object[] { "ERROR: failed to add key to da.property: wallet.key" });
        }

        success = true; // we are resetting anyway, specifics of the cause is
        // known before

        return success;
    } // end resetWallet

    /**
     * Generate key with the required length used by the secure store
     * @return secret key of required length
     */
    public static char[] generateRandomKey(int length)
    {
        String dateToSeed = null;

        char[] dateToSeedChars = null;

        Date now = new Date();

        SecureRandom random = new SecureRandom();

        long seedValue = now.getTime() + random.nextLong();

        dateToSeed = Long.toString(seedValue);

        if (dateToSeed != null)
        {
            dateToSeed = StringUtils.getFixedLengthStr(dateToSeed, length);
            dateToSeedChars = dateToSeed.toCharArray();
        } // end if

        return dateToSeedChars;

    }

}

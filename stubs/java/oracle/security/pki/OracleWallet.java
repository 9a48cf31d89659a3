/*
 * Stand-in for the vendor PKI library's OracleWallet (oracle.security.pki), which is not
 * available here. The wallet is the file ewallet.p12 in its folder: a password-protected PKCS12
 * key store with one secret entry per alias of its OracleSecretStore. The key store lower-cases
 * its aliases, so each entry holds the alias as given, a NUL and the secret, all UTF-8.
 */
package oracle.security.pki;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.util.Collections;
import java.util.Enumeration;

import javax.crypto.spec.SecretKeySpec;

public class OracleWallet
{
    private static final String WALLET_FILE = "ewallet.p12";

    private OracleSecretStore secretStore;

    private char[] password;

    private String directory;

    /**
     * Starts a new, empty wallet protected by the password.
     */
    public void create(char[] password) throws IOException
    {
        this.password = password.clone();
        this.secretStore = new OracleSecretStore();
        this.directory = null;
    }

    /**
     * Opens the wallet file in the folder; a wrong password or a missing file throws.
     */
    public void open(String directory, char[] password) throws IOException
    {
        OracleSecretStore store = new OracleSecretStore();
        try (FileInputStream in = new FileInputStream(new File(directory, WALLET_FILE)))
        {
            KeyStore keyStore = KeyStore.getInstance("PKCS12");
            keyStore.load(in, password);
            KeyStore.PasswordProtection protection = new KeyStore.PasswordProtection(password);
            for (Enumeration aliases = keyStore.aliases(); aliases.hasMoreElements();)
            {
                KeyStore.SecretKeyEntry entry = (KeyStore.SecretKeyEntry) keyStore.getEntry((String) aliases.nextElement(), protection);
                byte[] stored = entry.getSecretKey().getEncoded();
                int nul = 0;
                while (stored[nul] != 0)
                {
                    nul++;
                }
                String alias = new String(stored, 0, nul, StandardCharsets.UTF_8);
                CharBuffer secret = StandardCharsets.UTF_8.decode(ByteBuffer.wrap(stored, nul + 1, stored.length - nul - 1));
                char[] chars = new char[secret.remaining()];
                secret.get(chars);
                store.setSecret(alias, chars);
            }
        }
        catch (GeneralSecurityException e)
        {
            throw new IOException("Cannot read wallet: " + e.getMessage(), e);
        }
        this.secretStore = store;
        this.password = password.clone();
        this.directory = directory;
    }

    /**
     * Writes the wallet file into the folder, which later saves use too.
     */
    public void saveAs(String directory) throws IOException
    {
        this.directory = directory;
        save();
    }

    public void save() throws IOException
    {
        if (this.directory == null || this.secretStore == null)
        {
            throw new IOException("The wallet has no folder yet");
        }
        try
        {
            KeyStore keyStore = KeyStore.getInstance("PKCS12");
            keyStore.load(null, this.password);
            KeyStore.PasswordProtection protection = new KeyStore.PasswordProtection(this.password);
            for (Object name : Collections.list(this.secretStore.internalAliases()))
            {
                String alias = (String) name;
                byte[] aliasBytes = alias.getBytes(StandardCharsets.UTF_8);
                ByteBuffer secret = StandardCharsets.UTF_8.encode(CharBuffer.wrap(this.secretStore.getSecret(alias)));
                byte[] stored = new byte[aliasBytes.length + 1 + secret.remaining()];
                System.arraycopy(aliasBytes, 0, stored, 0, aliasBytes.length);
                secret.get(stored, aliasBytes.length + 1, secret.remaining());
                keyStore.setEntry(alias, new KeyStore.SecretKeyEntry(new SecretKeySpec(stored, "AES")), protection);
            }
            new File(this.directory).mkdirs();
            try (FileOutputStream out = new FileOutputStream(new File(this.directory, WALLET_FILE)))
            {
                keyStore.store(out, this.password);
            }
        }
        catch (GeneralSecurityException e)
        {
            throw new IOException("Cannot write wallet: " + e.getMessage(), e);
        }
    }

    public OracleSecretStore getSecretStore()
    {
        return this.secretStore;
    }

    public void setSecretStore(OracleSecretStore secretStore)
    {
        this.secretStore = secretStore;
    }
}

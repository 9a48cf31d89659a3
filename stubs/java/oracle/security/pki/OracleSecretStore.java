/*
 * Stand-in for the vendor PKI library's OracleSecretStore (oracle.security.pki), which is not
 * available here: the secrets of an OracleWallet, by alias.
 */
package oracle.security.pki;

import java.util.Collections;
import java.util.Enumeration;
import java.util.LinkedHashMap;
import java.util.Map;

public class OracleSecretStore
{
    private final Map<String, char[]> secrets = new LinkedHashMap<String, char[]>();

    public boolean containsAlias(String alias)
    {
        return this.secrets.containsKey(alias);
    }

    /**
     * @return a copy of the secret, or null when the alias is not there
     */
    public char[] getSecret(String alias)
    {
        char[] secret = this.secrets.get(alias);
        return secret == null ? null : secret.clone();
    }

    /**
     * Keeps a copy, so the caller may clear its array.
     */
    public void setSecret(String alias, char[] secret)
    {
        this.secrets.put(alias, secret.clone());
    }

    public void deleteSecret(String alias)
    {
        this.secrets.remove(alias);
    }

    public Enumeration internalAliases()
    {
        return Collections.enumeration(this.secrets.keySet());
    }
}

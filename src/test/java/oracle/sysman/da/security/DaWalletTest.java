/*
 * Checks DaWallet against the working home prepared once for the class. A value that is set is
 * written to config/ewallet.p12, relative to the working directory, with the wallet key stored as
 * hex in da.properties, and it reads back after the cached instance is dropped. Crypt is checked
 * directly: encrypt and decrypt with the same hex key round-trip, and a different key does not
 * give the plain text back.
 */
package oracle.sysman.da.security;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.lang.reflect.Field;

import oracle.sysman.da.DaHome;
import oracle.sysman.da.utils.PropertiesManager;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The wallet: its file, and its key kept encrypted by Crypt in da.properties.
 */
class DaWalletTest
{
    @BeforeAll
    static void home() throws Exception
    {
        DaHome.prepareWorkingHome();
    }

    @Test
    void valueSurvivesReopeningTheWalletWithTheStoredKey() throws Exception
    {
        // A return of 0 from setProperty means the value was stored.
        assertEquals(0, DaWallet.getInstance().setProperty("DA.mos_password", "s3cret pass"));
        assertTrue(new File("config/ewallet.p12").isFile());
        String storedKey = PropertiesManager.getInstance().getDaProperty("wallet.key", true);
        assertTrue(storedKey.matches("[0-9a-f]{16,}"), storedKey);

        // Clearing the singleton makes the next getInstance open the wallet again from the file
        // and the stored key, rather than returning the cached instance.
        forgetOpenWallet();

        assertEquals("s3cret pass", DaWallet.getInstance().getProperty("DA.mos_password"));
        // A name that was never set reads back as null.
        assertNull(DaWallet.getInstance().getProperty("DA.mos_userid"));
    }

    @Test
    void cryptRoundTripNeedsTheSameKey()
    {
        Crypt crypt = new Crypt();
        String cipher = crypt.encrypt("a secret that spans blocks", "6b6579");

        assertNotEquals("a secret that spans blocks", cipher);
        assertEquals("a secret that spans blocks", crypt.decrypt(cipher, "6b6579"));
        // A key that differs in its last byte decrypts to other text rather than throwing.
        assertNotEquals("a secret that spans blocks", crypt.decrypt(cipher, "6b6571"));
    }

    private static void forgetOpenWallet() throws Exception
    {
        // Relies on the private static field being named daWallet; renaming it breaks this
        // reflection.
        Field instance = DaWallet.class.getDeclaredField("daWallet");
        instance.setAccessible(true);
        instance.set(null, null);
    }
}

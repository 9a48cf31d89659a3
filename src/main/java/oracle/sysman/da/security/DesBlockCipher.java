package oracle.sysman.da.security;

import java.security.GeneralSecurityException;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import oracle.sysman.da.common.DaException;

/**
 * The 64-bit block cipher behind Crypt: DES in ECB mode without padding, working on 8-byte blocks
 * in place.
 */
class DesBlockCipher
{
    private static final int BLOCK_SIZE = 8;

    private Cipher encryptor;

    private Cipher decryptor;

    /**
     * Loads the 8-byte key for the blocks that follow.
     */
    public void setKey(byte[] key)
    {
        try
        {
            SecretKeySpec spec = new SecretKeySpec(key, 0, BLOCK_SIZE, "DES");
            this.encryptor = Cipher.getInstance("DES/ECB/NoPadding");
            this.encryptor.init(Cipher.ENCRYPT_MODE, spec);
            this.decryptor = Cipher.getInstance("DES/ECB/NoPadding");
            this.decryptor.init(Cipher.DECRYPT_MODE, spec);
        }
        catch (GeneralSecurityException e)
        {
            throw new DaException("Could not load the cipher key", e);
        }
    }

    /**
     * Encrypts the given number of 8-byte blocks in place.
     */
    public void encryptBlocks(byte[] block, int blocks)
    {
        run(this.encryptor, block, blocks);
    }

    /**
     * Decrypts the given number of 8-byte blocks in place.
     */
    public void decryptBlocks(byte[] block, int blocks)
    {
        run(this.decryptor, block, blocks);
    }

    /**
     * Forgets the loaded key.
     */
    public void clearKey()
    {
        this.encryptor = null;
        this.decryptor = null;
    }

    private void run(Cipher cipher, byte[] block, int blocks)
    {
        if (cipher == null)
        {
            throw new DaException("No cipher key loaded");
        }
        try
        {
            cipher.doFinal(block, 0, blocks * BLOCK_SIZE, block, 0);
        }
        catch (GeneralSecurityException e)
        {
            throw new DaException("Could not process the block", e);
        }
    }
}

package oracle.sysman.da.security;

import oracle.sysman.da.common.DaException;

public class Crypt
{
  private DesBlockCipher engine;

  public Crypt()
  {
    engine = new DesBlockCipher();
  }

  public String encrypt(String data, String key)
  {
    if (data == null || data.length() <= 0 || key == null)
    {
      return data;
    }
    byte[] rc= encryptAsByteArray(data, key);
    return byteArrayToAsciiString(rc);
  }

  public byte[] encryptAsByteArray(String clear, String key)
  {
    if (clear == null)
    {
      return new byte[0];
    }
    else if (clear.length() <= 0 || key == null)
    {
      return clear.getBytes();
    }

    return encryptAsByteArray(clear.getBytes(), key.getBytes());
  }

  public synchronized byte[] encryptAsByteArray(byte[] clear, byte[] key)
  {
    if (clear == null)
    {
      return new byte[0];
    }
    else if (clear.length <= 0 || key == null)
    {
      return clear;
    }

    // pad clear text with zero bytes to a multiple of 8 bytes
    byte[] clearArray = pad(clear, (byte)0);

    // pad key with spaces so that at least 8 bytes are available
    byte[] key96 = pad(key,(byte)' ');

    // total number of bytes to process in 8 byte blocks
    int len_cbc_blocks=clearArray.length;
    byte[] key16 = new byte[8];
    for(int i=0;i<8;i++)
    {
      key16[i] = key96[i];
    }
    this.engine.setKey(key16);
    BlockBuffer pbi = new BlockBuffer(clearArray);
    for(int i=0;i<len_cbc_blocks;i+=8)
    {
      // get the next block, encrypt it and store it back
      byte[] temp = pbi.readBlock();
      try
      {
        this.engine.encryptBlocks(temp,1);
      }
      catch(DaException e)
      {
        System.out.println("Caught cryptException");
      }
      pbi.write(temp);
    }
    this.engine.clearKey();
    byte[] htemp = pbi.getOutput();

    return htemp;

  }

  public synchronized String decrypt(String cipher, String key)
  {
    if (cipher == null || cipher.length() <= 0 || key == null)
    {
      return cipher;
    }

    byte[] ab = asciiStringToByteArray(cipher);

    String result = new String(decryptAsByteArray(ab, key.getBytes()));

    return result;
  }

  public synchronized byte[] decryptAsByteArray(byte[] cipher, byte[] key)
  {
    if (cipher == null)
    {
      return new byte[0];
    }
    else if (cipher.length <= 0 || key == null)
    {
      return cipher;
    }

    // pad key with spaces so that at least 8 bytes are available
    byte[] key96 = this.pad(key,(byte)' ');

    byte[] clearArray = cipher;

    // total number of bytes to process in 8 byte blocks
    int len_cbc_blocks=clearArray.length;

    byte[] key16 = new byte[8];
    for(int i=0;i<8;i++)
    {
      key16[i] = key96[i];
    }
    this.engine.setKey(key16);
    BlockBuffer pbi = new BlockBuffer(clearArray);
    for(int i=0;i<len_cbc_blocks;i+=8)
    {
      // get the next block, decrypt it and store it back
      byte[] temp = pbi.readBlock();
      try
      {
        this.engine.decryptBlocks(temp,1);
      }
      catch(DaException e)
      {
        System.out.println("Caught cryptException");
      }
      pbi.write(temp);
    }
    this.engine.clearKey();
    byte[] htemp = pbi.getOutput();

    // strip the trailing zero padding to restore the original size
    return this.unpad(htemp,(byte)0);
  }

  public void close()
  {
    this.engine.clearKey();
    this.engine = null;
  }

  private byte[] unpad(byte[] input, byte padding)
  {
    int len = 0;
    for( int i = input.length-1; i>=0;i--)
    {
      if (input[i]!= padding)
      {
        len = i+1;
        break;
      }
    }

    // no need to modify the input array if there was no trailing padding or if
    // the array is comprised of all padding.
    if(len == input.length)
    {
      return input;
    }
    else if(len == 0)
    {
      return new byte[len];
    }

    byte[] dest = new byte[len];
    System.arraycopy(input,0,dest,0,len);

    return dest;
  }

  private byte[] pad(byte[] input, byte padding)
  {
    byte[] dest = null;
    int extra = 0;
    int pos = 0;

    int len = input.length;
    if (len < 8)
    {
      extra = 8 - len;
    }
    else
    {
      extra = len % 8;
      if (extra > 0)
      {
        extra = 8 - extra;
      }
    }

    if (extra == 0)
    {
      return input;
    }

    dest = new byte[len + extra];
    for (int i = 0; i < len; i++)
    {
      dest[pos++] = input[i];
    }

    for (int i = len, n = len + extra; i < n; i++)
    {
      dest[pos++] = padding;
    }

    return dest;
  }

  private static char lowNibbleToChar(byte b)
  {
    return Character.forDigit(b & 0x0F, 16);
  }

  private static char highNibbleToChar(byte b)
  {
    return Character.forDigit((b >>> 4) & 0xF, 16);
  }

  private static byte hexPairToByte(char hi, char lo)
  {
    return (byte) ((((byte) Character.digit(hi, 16) << 4)) | ((byte) Character.digit(lo, 16) & (byte) 0xF));
  }

  public static byte[] asciiStringToByteArray(String hexString)
  {
    char[] ca;
    byte[] ba;

    if (hexString.length() % 2 != 0)
    {
      hexString = "0" + hexString;
    }
    int resultSize = hexString.length() / 2;
    ba = new byte[resultSize];
    ca = new char[hexString.length()];
    hexString.getChars(0, hexString.length(), ca, 0);

    for (int i = 0; i < resultSize; i++)
    {
      ba[i] = Crypt.hexPairToByte(ca[2*i], ca[2*i+1]);
    }

    return ba;
  }

  public static String byteArrayToAsciiString(byte[] ba)
  {
    StringBuffer sb = new StringBuffer(ba.length * 2);
    for (int i = 0; i < ba.length; i++)
    {
      // high nibble first
      sb.append(highNibbleToChar(ba[i]));
      sb.append(lowNibbleToChar(ba[i]));
    }

    return sb.toString();
  }
}

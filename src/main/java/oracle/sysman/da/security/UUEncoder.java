package oracle.sysman.da.security;

import HTTPClient.Codecs;

/**
 * Encodes bytes in the uuencode format on one line: the encoded records (a length character and
 * four characters for every three bytes, at most 45 bytes a record) follow each other without line
 * breaks, so the result fits a single quoted value such as RDA's password input.
 */
public class UUEncoder
{
    public String encode(byte[] data)
    {
        return new String(Codecs.uuencode(data)).replace("\n", "");
    }
}

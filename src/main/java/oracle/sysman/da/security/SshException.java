/*
 * Checked exception for SSH failures: connect and openSession wrap JSchException in it, and
 * validateSettings raises it with a message.
 */
package oracle.sysman.da.security;

public class SshException extends Exception
{

    static final long serialVersionUID = 1L;

    public SshException(final String msg)
    {
        super(msg);
    }

    public SshException(final Throwable e)
    {
        super(e);
    }

    public SshException(final String msg, final Throwable e)
    {
        super(msg, e);
    }
   
}

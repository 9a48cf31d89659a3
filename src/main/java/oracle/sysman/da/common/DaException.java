package oracle.sysman.da.common;

import java.util.Iterator;
import java.util.Vector;

/**
 * 
   Description:
   The DaException is thrown in case of errors.
   
   Sample Usage:
   DaException ej = new DaException("This is a test of exceptions", e);
   System.out.println("DaException message: " + ej.getMessage());
   System.out.println("DaException:\n" + ej.formatExceptionChainToString());

**/

public class DaException
extends RuntimeException
{

	/**
	 * Kept fixed so serialized instances stay compatible with this class.
	 */
	private static final long serialVersionUID = 7L;


	/**
	 * Holds the cause passed to a constructor that takes one; the other constructors leave it
	 * null.
	 */
	private Throwable cause = null;


    public  DaException(Throwable t)
    {
        super(t);
        cause = t;
    }


    public DaException(String s, Throwable t)
    {
        super(s);
        cause = t;
    }

    public DaException(String s)
    {
        super(s);
    }

    public DaException()
    {
    }

    /**
     * Returns the field above, so new DaException(t).getCause() and new DaException(s, t).getCause()
     * both return t.
     */
    public Throwable getCause()
    {
        return cause;
    }


    /**
     *  Format this exception chain so that it can easily be printed. The format is a Vector of 
     *  Strings, each string being the message of one exception in the chain.
     */
    public Vector formatExceptionChain()
    {
		// Walks the chain only through DaException links; the first other Throwable adds its
		// message and ends the walk. A null message is added as null.
		Vector msgVector = new Vector();
        Throwable traversalException = this;

	while (traversalException != null) {
		msgVector.add(traversalException.getMessage()) ;
		if (traversalException instanceof DaException) {
		    traversalException = ((DaException) traversalException).getCause() ;
		}
		else { 
		    traversalException = null;
		}
        }
        return msgVector;
    }

    public String formatExceptionChainToString()
    {
        Iterator iterator = formatExceptionChain().iterator();
        StringBuffer exceptionBuffer = new StringBuffer();
        while (iterator.hasNext())
        {
            exceptionBuffer.append(iterator.next());
            // Newline only between messages, so new DaException("a", new Exception("b")) gives
            // "a\nb".
            if(iterator.hasNext())
                exceptionBuffer.append("\n");
        }

        return exceptionBuffer.toString();
    } 

}

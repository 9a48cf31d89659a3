package oracle.sysman.da.asr;

/**
 * AsrException<p/>
 * This AsrException Exception class.
 */
public class AsrException extends Exception
{
    /**
     * Kept fixed so serialized instances stay compatible while the fields stay the same.
     */
    static final long serialVersionUID = 1L;
    			
	/**
	 * AsrException(String message)<p/>
	 * Main constructor for this class.
	 * @param message error message
	 */
	public AsrException(String message) {
		super(message);
	}
	public AsrException(Throwable cause) {
		super(cause);
	}

	/** Constructor
	 * @param message
	 * @param cause
	 */
	public AsrException(String message, Throwable cause){
		super(message, cause);
	}
		

}

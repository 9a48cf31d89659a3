package oracle.sysman.da.apps;

import java.util.ArrayList;

import oracle.sysman.da.utils.PropertiesManager;

/** This class is a model class for error - related information.
 *
 */
public class ErrorObj
{

  private int id;
  private String errorCode;
  private String errorMessage;
  private String errorSolution;
  private String errorHelpLink;


  /**
   * Leaves id at 0 and every String field null until the setters are called.
   */
  public ErrorObj()
  {

  }

  /**
   * Each value goes through its setter, so a subclass that overrides a setter also affects
   * construction.
   */
  public ErrorObj(int id, String code, String message, String msgSolution, String helpLink)
  {
    setId(id);
    setErrorCode(code);
    setErrorMessage(message);
    setErrorSolution(msgSolution);
    setErrorHelpLink(helpLink);


  }

  /**
   * @param id The id to set.
   */
  public void setId(int id)
  {
    this.id = id;
  }

  /**
   * @return Returns the id.
   */
  public int getId()
  {
    return id;
  }

  /**
   * @param errorCode The errorCode to set.
   */
  public void setErrorCode(String errorCode)
  {
    this.errorCode = errorCode;
  }

  /**
   * @return Returns the errorCode.
   */
  public String getErrorCode()
  {
    return errorCode;
  }

  /**
   * @param errorMessage The errorMessage to set.
   */
  public void setErrorMessage(String errorMessage)
  {
    this.errorMessage = errorMessage;
  }

  /**
   * @return Returns the errorMessage.
   */
  public String getErrorMessage()
  {
    return errorMessage;
  }

  /**
   * Setter for <code>errorSolution</code>.
   * @param errorSolution The errorSolution to set.
   */
  public void setErrorSolution(String errorSolution)
  {
    this.errorSolution = errorSolution;
  }

  /**
   * Getter for <code>errorSolution</code>.
   * @return Returns the errorSolution.
   */
  public String getErrorSolution()
  {
    return errorSolution;
  }

  /**
   * Setter for <code>errorHelpLink</code>.
   * @param errorHelpLink The errorHelpLink to set.
   */
  public void setErrorHelpLink(String errorHelpLink)
  {
    this.errorHelpLink = errorHelpLink;
  }

  /**
   * Getter for <code>errorHelpLink</code>.
   * @return Returns the errorHelpLink.
   */
  public String getErrorHelpLink()
  {
    return errorHelpLink;
  }

  /*
   *  Returns String representing all fields of one object.
   */
  public String toString()
  {

    // Null fields print as "null", e.g. a bare new ErrorObj() gives "[id=0 errorCode=null
    // errorMessage=null errorSolution=null errorHelpLink=null]".
    StringBuffer strBuff = new StringBuffer();

    strBuff.append("[");

    strBuff.append("id=");
    strBuff.append(getId());

    strBuff.append(" errorCode=");

    strBuff.append(getErrorCode());

    strBuff.append(" errorMessage=");

    strBuff.append(getErrorMessage());

    strBuff.append(" errorSolution=");

    strBuff.append(getErrorSolution());

    strBuff.append(" errorHelpLink=");

    strBuff.append(getErrorHelpLink());

    strBuff.append("]");

    return strBuff.toString();
  }

  /**
   * Demo entry point: builds two errors, stores them in a list and prints each one.
   */
  public static void main(String[] args)
  {

    ArrayList aList = new ArrayList();

    ErrorObj obj = new ErrorObj();

    obj.setId(1);
    obj.setErrorCode("ORA-1");
    obj.setErrorMessage("1 Table of view does not exist or wrong grants");
    obj.setErrorHelpLink("/ui/help.html#942");

    System.out.println(obj.toString());
    aList.add(obj);
    
    PropertiesManager propertiesManager = PropertiesManager.getInstance();
    // The language is set before getTranslatedError is called below. Swapping the two would do the
    // lookup before the language change.
    propertiesManager.setLanguage("fr","FR");
    
    // A fresh object is needed because the first one is already in aList. Reusing it would
    // overwrite that stored entry.
    obj = new ErrorObj();

    obj.setId(2);
    obj.setErrorCode("DA_SQL-00001");
    obj.setErrorMessage(propertiesManager.getTranslatedError(obj.getErrorCode()));

    System.out.println(obj.toString());
    
    aList.add(obj);
    for (int x = 0; x < aList.size(); x++)
    {

      System.out.println("GETTING: " + x);
      // A cast is needed because aList is a raw list.
      obj = (ErrorObj) aList.get(x);

      // The second error never gets a help link, so its url prints as "null".
      System.out.println(obj.getErrorCode() + ":  " + obj.getErrorMessage() + " url: "
          + obj.getErrorHelpLink());
    }


  }



}

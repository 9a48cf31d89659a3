/*
 * Holds only the three logging message identifiers, built from the same facility and keys as the
 * matching constants at the end of DiagAssistMsgID.
 */
package oracle.sysman.da.common;

public interface LogMsgID
{
  public static final String FACILITY = "oracle.sysman.da.DiagAssist";
  public static final ResourceID INVALID_NUMERIC_PROPERTY = new ResourceID(FACILITY, "INVALID_NUMERIC_PROPERTY");
  public static final ResourceID EXCEPTION_LOG = new ResourceID(FACILITY, "EXCEPTION_LOG");
  public static final ResourceID LOCAL_MESSAGE_NOT_FOUND = new ResourceID(FACILITY, "LOCAL_MESSAGE_NOT_FOUND");
}

/*
 * Named message identifiers, each a ResourceID built from the shared FACILITY string and a key
 * string that is usually the constant's own name. Code refers to messages through these constants
 * instead of raw key strings, and a class implementing the interface can use the names
 * unqualified. The constants fall into groups: command and property errors, enable and disable
 * labels and statuses, property configuration prompts, file errors, wallet and upload errors, log
 * level names, and logging messages.
 */
package oracle.sysman.da.common;

public interface DiagAssistMsgID
{
  /**
   * Shared first argument of every ResourceID below; LogMsgID uses the same value.
   */
  public static final String FACILITY = "oracle.sysman.da.DiagAssist";

  // information messages
  public static final ResourceID COMMAND_SUCCESSFUL = new ResourceID(FACILITY, "COMMAND_SUCCESSFUL");
  
  /**
   * Errors for invalid commands or values, missing arguments, and unknown or already-set
   * properties.
   */
  public static final ResourceID INVAL_COMMAND_ERR = new ResourceID(FACILITY, "INVAL_COMMAND_ERR");
  public static final ResourceID INVAL_COMMAND_VAL_ERR = new ResourceID(FACILITY, "INVAL_COMMAND_VAL_ERR");
  public static final ResourceID INVAL_OS_COMMAND = new ResourceID(FACILITY, "INVAL_OS_COMMAND");
  public static final ResourceID NO_ARGS_ERR = new ResourceID(FACILITY, "NO_ARGS_ERR");
  public static final ResourceID PROPERTY_VALUE_ALREADY_SET_ERR = new ResourceID(FACILITY, "PROPERTY_VALUE_ALREADY_SET_ERR");
  public static final ResourceID NO_SUCH_PROP_ERR = new ResourceID(FACILITY, "NO_SUCH_PROP_ERR");
  public static final ResourceID NAME_VAL_MISSING = new ResourceID(FACILITY, "NAME_VAL_MISSING");

  /**
   * Labels and status messages for enabling, disabling and reporting the state of diagnostic
   * assists.
   */
  public static final ResourceID ENABLE = new ResourceID(FACILITY, "ENABLE");
  public static final ResourceID DISABLE = new ResourceID(FACILITY, "DISABLE");
  public static final ResourceID CATEGORY = new ResourceID(FACILITY, "CATEGORY");
  public static final ResourceID TARGET_NAME = new ResourceID(FACILITY, "TARGET_NAME");
  public static final ResourceID DIAGASSISTS_ALREADY_ENABLED = new ResourceID(FACILITY, "DIAGASSISTS_ALREADY_ENABLED");
  public static final ResourceID DIAGASSISTS_ALREADY_DISABLED = new ResourceID(FACILITY, "DIAGASSISTS_ALREADY_DISABLED");
  public static final ResourceID DIAGASSISTS_ENABLED = new ResourceID(FACILITY, "DIAGASSISTS_ENABLED");
  public static final ResourceID DIAGASSISTS_DISABLED = new ResourceID(FACILITY, "DIAGASSISTS_DISABLED");
  public static final ResourceID DIAGASSISTS_STATUS_DISABLED = new ResourceID(FACILITY, "DIAGASSISTS_STATUS_DISABLED");
  public static final ResourceID DIAGASSISTS_STATUS = new ResourceID(FACILITY, "DIAGASSISTS_STATUS");
  public static final ResourceID DIAGASSISTS_ERROR_DETAILS = new ResourceID(FACILITY, "DIAGASSISTS_ERROR_DETAILS");
  public static final ResourceID DIAGASSISTS_NEEDS_CONFIG = new ResourceID(FACILITY, "DIAGASSISTS_NEEDS_CONFIG");
  public static final ResourceID DIAGASSISTS_MISSING_PROPS = new ResourceID(FACILITY, "DIAGASSISTS_MISSING_PROPS");
  public static final ResourceID DIAGASSISTS_AUTH_FAILURE = new ResourceID(FACILITY, "DIAGASSISTS_AUTH_FAILURE");
  public static final ResourceID DIAGASSISTS_SAVING_FILE = new ResourceID(FACILITY, "DIAGASSISTS_SAVING_FILE");
  public static final ResourceID DIAGASSISTS_PROP_CONFIGURED = new ResourceID(FACILITY, "DIAGASSISTS_PROP_CONFIGURED");
  public static final ResourceID DIAGASSISTS_PROP_NOT_CONFIGURED = new ResourceID(FACILITY, "DIAGASSISTS_PROP_NOT_CONFIGURED");
  /**
   * Prompts used while properties are entered and confirmed, plus the empty-value and mismatch
   * responses.
   */
  public static final ResourceID DIAGASSISTS_PROPERTY_PROMPT = new ResourceID(FACILITY, "DIAGASSISTS_PROPERTY_PROMPT");
  public static final ResourceID DIAGASSISTS_PROPS_NEED_CONFIG_PROMPT = new ResourceID(FACILITY, "DIAGASSISTS_PROPS_NEED_CONFIG_PROMPT");
  public static final ResourceID DIAGASSISTS_CONFIG_PROPS_PROMPT = new ResourceID(FACILITY, "DIAGASSISTS_CONFIG_PROPS_PROMPT");
  public static final ResourceID DIAGASSISTS_CONFIG_AUTH_ERRORS = new ResourceID(FACILITY, "DIAGASSISTS_CONFIG_AUTH_ERRORS");
  public static final ResourceID DIAGASSISTS_SKIPPED = new ResourceID(FACILITY, "DIAGASSISTS_SKIPPED");
  public static final ResourceID DIAGASSISTS_PROP_ENTRY_PROMPT = new ResourceID(FACILITY, "DIAGASSISTS_PROP_ENTRY_PROMPT");
  public static final ResourceID DIAGASSISTS_PROPVAL_CANNOT_EMPTY = new ResourceID(FACILITY, "DIAGASSISTS_PROPVAL_CANNOT_EMPTY");
  public static final ResourceID DIAGASSISTS_PROP_ENTRY_CONFIRM = new ResourceID(FACILITY, "DIAGASSISTS_PROP_ENTRY_CONFIRM");
  public static final ResourceID DIAGASSISTS_PROP_ENTRY_MISMATCH = new ResourceID(FACILITY, "DIAGASSISTS_PROP_ENTRY_MISMATCH");
  /**
   * File read, append and I/O errors, and a message for a target that does not exist.
   */
  public static final ResourceID DIAGASSISTS_ERR_READING_DIAGASSISTSERR = new ResourceID(FACILITY, "DIAGASSISTS_ERR_READING_DIAGASSISTSERR");
  public static final ResourceID DIAGASSISTS_ERR_APPENDING_TO_FILE = new ResourceID(FACILITY, "DIAGASSISTS_ERR_APPENDING_TO_FILE");
  public static final ResourceID DIAGASSISTS_ERR_FILE_IO = new ResourceID(FACILITY, "DIAGASSISTS_ERR_FILE_IO");
  public static final ResourceID DIAGASSISTS_ERR_READING_FILE = new ResourceID(FACILITY, "DIAGASSISTS_ERR_READING_FILE");
  public static final ResourceID TARGET_NOT_EXIST = new ResourceID(FACILITY, "TARGET_NOT_EXIST");
  
  /**
   * Wallet creation, key, open, read and write errors.
   */
  public static final ResourceID WALLET_ERR_CREATE = new ResourceID(FACILITY, "WALLET_ERR_CREATE");
  public static final ResourceID WALLET_ERR_KEY_READ = new ResourceID(FACILITY, "WALLET_ERR_KEY_READ");
  public static final ResourceID WALLET_ERR_KEY_WRITE = new ResourceID(FACILITY, "WALLET_ERR_KEY_READ");
  public static final ResourceID WALLET_ERR_KEY_MISSING = new ResourceID(FACILITY, "WALLET_ERR_KEY_MISSING");
  public static final ResourceID WALLET_ERR_OPEN = new ResourceID(FACILITY, "WALLET_ERR_OPEN");
  public static final ResourceID WALLET_ERR_READ = new ResourceID(FACILITY, "WALLET_ERR_READ");
  public static final ResourceID WALLET_ERR_WRITE = new ResourceID(FACILITY, "WALLET_ERR_WRITE");
  /**
   * Upload connection errors and unhandled upload errors.
   */
  public static final ResourceID DAUPLOAD_CONN_ERR = new ResourceID(FACILITY, "DAUPLOAD_CONN_ERR");
  public static final ResourceID DAUPLOAD_UNHANDLED_ERR = new ResourceID(FACILITY, "DAUPLOAD_UNHANDLED_ERR");
  

  
  
  /**
   * Log level names.
   */
  public static final ResourceID INFO = new ResourceID(FACILITY, "INFO");
  public static final ResourceID DEBUG = new ResourceID(FACILITY, "DEBUG");
  public static final ResourceID WARN = new ResourceID(FACILITY, "WARN");
  public static final ResourceID ERROR = new ResourceID(FACILITY, "ERROR");
  public static final ResourceID FATAL = new ResourceID(FACILITY, "FATAL");
  
  /**
   * Built from the same facility and keys as the three constants in LogMsgID.
   */
  public static final ResourceID INVALID_NUMERIC_PROPERTY = new ResourceID(FACILITY, "INVALID_NUMERIC_PROPERTY");
  public static final ResourceID EXCEPTION_LOG = new ResourceID(FACILITY, "EXCEPTION_LOG");
  public static final ResourceID LOCAL_MESSAGE_NOT_FOUND = new ResourceID(FACILITY, "LOCAL_MESSAGE_NOT_FOUND");
}

/*
 * Wraps a log4j Category so callers log by ResourceID instead of raw text. Every fatal, error,
 * warn and info overload funnels into doLog. doLog skips disabled priorities, resolves the id
 * through MessageBundle, logs the text, then logs the messages of any throwable chain. The static
 * stackTracePriority is shared by all instances. It is set whenever a Logger is built while the
 * logging.append.stacktrace property is present. Configuration through init or setRootTraceLevel
 * affects the shared log4j hierarchy, not just one wrapper.
 */
package oracle.sysman.da.common;

import java.util.Enumeration;
import java.util.MissingResourceException;
import java.util.Properties;

import org.apache.log4j.BasicConfigurator;
import org.apache.log4j.Category;
import org.apache.log4j.Priority;
import org.apache.log4j.PropertyConfigurator;

public class Logger {

	public static final Priority INFO = Priority.INFO;
	public static final Priority DEBUG = Priority.DEBUG;
	public static final Priority WARN = Priority.WARN;
	public static final Priority ERROR = Priority.ERROR;
	public static final Priority FATAL = Priority.FATAL;

	private static Category selfCategory = Category.getInstance (Logger.class);

	private Category category = null;
	/**
	 * Static, so the last constructor that saw a non-empty property sets it for every Logger;
	 * nothing resets it to null.
	 */
	private static Priority stackTracePriority = null;

	// Cannot instantiate directly
	private Logger(Category cat) {
		this.category = cat;

		// is stack trace to be appended?
		String triggerPriority = System.getProperty("logging.append.stacktrace");
		// An unrecognised priority name falls back to DEBUG, which turns traces on for all
		// priorities.
		if (triggerPriority!=null && !triggerPriority.equals(""))
			stackTracePriority = Priority.toPriority(triggerPriority, DEBUG);
	}

	public static Logger getLogger (Class clss) {
		return getLogger(clss.getName());
	}

	/**
	 * Each call returns a new wrapper, but log4j hands back the same Category for the same name,
	 * so wrappers share its level and appenders.
	 */
	public static Logger getLogger (String name) {
		return new Logger( Category.getInstance(name) );
	}

	public static Logger getInstance (Class clss) {
		return getLogger(clss.getName());
	}

	public static Logger getInstance (String name) {
		return getLogger(name);
	}

	public static void init (String configFilePath) {
		PropertyConfigurator.configure(configFilePath);
	}

	public static void init (Properties configuration) {
		PropertyConfigurator.configure(configuration);
	}

	public static void setRootTraceLevel(String traceLevel) {
		Priority tl = Priority.toPriority(traceLevel);
		Category.getRoot().setPriority(tl);
	}
	
	public void setTraceLevel (String traceLevel) {
		// Adds a console appender to the root on each call, so repeated calls can duplicate
		// output.
		BasicConfigurator.configure();
		Priority tl = Priority.toPriority(traceLevel);
		category.setPriority(tl);
	}

	public void debug (Object message) {
		category.debug(message);
	}

	public void debug (Object message, Throwable t) {
		category.debug(message, t);
	}

	public void fatal (ResourceID id) {
		doLog(FATAL, id, null, null);
	}

	public void fatal (ResourceID id, Object[] args) {
		doLog(FATAL, id, args, null);
	}

	public void fatal (Throwable t) {
		// The throwable's message and toString fill {0} and {1} of EXCEPTION_LOG.
		doLog(FATAL, LogMsgID.EXCEPTION_LOG, new Object[] {t.getMessage(), t.toString()}, t);
	}

	public void fatal (ResourceID id, Throwable t) {
		doLog(FATAL, id, new Object[] { }, t);
	}

	public void fatal (ResourceID id, Object[] args, Throwable t) {
		doLog(FATAL, id, args, t);
	}

	public void error (ResourceID id) {
		doLog(ERROR, id, null, null);
	}

	public void error (ResourceID id, Object[] args) {
		doLog(ERROR, id, args, null);
	}

	public void error (Throwable t) {
		doLog(ERROR, LogMsgID.EXCEPTION_LOG, new Object[] {t.getMessage(), t.toString()}, t);
	}

	/**
	 * Logs the text as the message's {0}.
	 */
	public void error (ResourceID id, String text) {
		doLog(ERROR, id, new Object[] {text}, null);
	}

	public void error (ResourceID id, Throwable t) {
		doLog(ERROR, id, new Object[] { }, t);
	}

	public void error (ResourceID id, Object[] args, Throwable t) {
		doLog(ERROR, id, args, t);
	}

	public void warn (ResourceID id) {
		doLog(WARN, id, null, null);
	}

	public void warn (ResourceID id, Object[] args) {
		doLog(WARN, id, args, null);
	}

	public void warn (ResourceID id, Throwable t) {
		doLog(WARN, id, new Object[] { }, t);
	}

	public void warn (ResourceID id, Object[] args, Throwable t) {
		doLog(WARN, id, args, t);
	}

	public void info (ResourceID id) {
		doLog(INFO, id, null, null);
	}

	public void info (ResourceID id, Object[] args) {
		doLog(INFO, id, args, null);
	}

	/**
	 * Logs the text as the message's {0}.
	 */
	public void info (ResourceID id, String text) {
		doLog(INFO, id, new Object[] {text}, null);
	}

	public void info (ResourceID id, Throwable t) {
		doLog(INFO, id, new Object[] { }, t);
	}

	public void info (ResourceID id, Object[] args, Throwable t) {
		doLog(INFO, id, args, t);
	}

	private void doLog (Priority priority, ResourceID id, Object args[], Throwable t) {
		Throwable tr = null;

		// Checked first so disabled priorities pay no bundle lookup or formatting.
		if (!category.isEnabledFor(priority)) {
			return;
		}

		String message;
		try {
			message = MessageBundle.getInstance(id.getBundle()).getMessage(id, false, args);
		} catch (MissingResourceException e) {
			message = null;
		}
		// Null here only when the bundle lookup threw; a missing key inside a found bundle comes
		// back as the placeholder "<null>" instead.
		if (message==null) {
			message = "[Unknown Log Message] " + id;
		}

		tr = t;
		// With the property set to WARN, an error or fatal call with no throwable gets a fresh
		// Throwable, while info does not, since INFO ranks below WARN.
		if ( tr==null && stackTracePriority != null && priority.toInt() >= stackTracePriority.toInt() ) {
			tr = new Throwable();
		}

		category.log(priority, message);
		if (tr!=null) {
			Throwable t2 = tr;
			// Logs each throwable's message at the same priority, following causes only through
			// DaException; any other type ends the chain after itself.
			while (t2!=null) {
				category.log(priority, t2.getMessage());
				
				// check if this has a cause
				if (t2 instanceof DaException) {
					t2 = ((DaException)t2).getCause();
				}
				else
					t2 = null;
			}
		}
	}

	public boolean isDebugEnabled () {
		return category.isDebugEnabled();
	}

	public boolean isEnabledFor (Priority priority) {
		return category.isEnabledFor(priority);
	}

	public static Logger getRootLogger() {
		return new Logger(Category.getRoot());
	}

	/**
	 * Stops at the first category holding an appender, then falls back to checking the root.
	 */
	public static boolean isLoggingConfigured () {
		Object obj = null;
		boolean configured = false;

		Enumeration enumer = Category.getCurrentCategories();
		while ( enumer.hasMoreElements() && !configured ) {
			obj = enumer.nextElement();
			configured = hasAppenders((Category)obj);
		}
		// Check if Root has appenders
		if (!configured) {
			configured = hasAppenders(Category.getRoot());
		}

		return configured;
	}

	private static boolean hasAppenders (Category category) {
		return category.getAllAppenders().hasMoreElements();
	}
	
} // Logger

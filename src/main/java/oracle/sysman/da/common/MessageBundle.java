package oracle.sysman.da.common;

import java.text.MessageFormat;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * Keeps one cached instance per facility and locale. Local text overrides the standard resources.
 */
public class MessageBundle {
	private static Logger logger = Logger.getInstance (MessageBundle.class);

	protected ResourceBundle m_resBundle = null;
	protected ResourceBundle m_localBundle = null;
	private String facility = null;
	private Locale locale = null;

	private static Map  bundles = new HashMap();
	private static Locale defaultLocale  = Locale.getDefault();

	// Default constructor.
	public MessageBundle() {
	}

	// Returns the cached bundle for a facility in the default locale.
	public static MessageBundle getInstance(String facility) {
		// The default locale is captured once at class load, so a later Locale.setDefault does not
		// change it.
		return getInstance(facility, defaultLocale);
	}

	// Returns the cached bundle for a facility and locale, creating it if needed.
	public static MessageBundle getInstance(String facility, Locale locale) {
		String key = null;
		MessageBundle bundle = null;

		// For example, facility "Agent" and locale en_US give the key "Agent|en_US".
		key = facility+"|"+locale.toString();
		// Creation happens under the lock so each key is built once. If creation throws, nothing
		// is cached and the next call retries.
		synchronized (bundles) {
			bundle = (MessageBundle)(bundles.get(key));
			if (bundle == null) {
				bundle = createMessageBundle(facility, locale);
				bundles.put(key, bundle);
			}
		}
		return bundle;
	}

	// Creates the bundle for a facility and locale.
	protected static MessageBundle createMessageBundle(String facility, Locale locale) {
		MessageBundle bundle = new MessageBundle(facility, locale);
		// For example, "Agent" gives "resources.AgentMsg" and "local.AgentMsg".
		String msg_resBundle_name = "resources." + bundle.facility + "Msg";
		String msg_localBundle_name = "local." + bundle.facility + "Msg";

		// Use the local bundle for the facility if there is one
		try {
			// The local bundle is optional. The resources bundle is required, and its absence is
			// rethrown to the caller.
			bundle.m_localBundle = ResourceBundle.getBundle(msg_localBundle_name, locale);
		} catch (MissingResourceException e) {
			// ignore if not present
		}
		try {
			bundle.m_resBundle = ResourceBundle.getBundle(msg_resBundle_name, locale);
		} catch (MissingResourceException e) {
			logger.debug("unable to find resource bundle", e);
			throw e;
		}

		return bundle;
	}

	// Creates a bundle associated with a facility and locale.
	protected MessageBundle(String facility, Locale locale) {
		this.facility = facility;
		this.locale = locale;

	}

	private String qualify(String id) {
		return getFacility().toUpperCase() + ':' + id;
	}

	private String lookup(String id, boolean flag) {
		String msg = null;

		// Retrieve local bundle text if available
		if (m_localBundle!=null)
			try {
				msg = m_localBundle.getString(id);
			} catch (MissingResourceException e) {
				// ignore
			}

		// Retrieve standard text if necessary
		if (msg==null) {
			try {
				msg = getResourceBundle().getString(id);
			} catch (MissingResourceException e) {
				// A key missing from both bundles yields the text "<null>" and is logged as a
				// warning.
				msg = "<null>";
				// Log a warning and fall back to a placeholder
				logger.warn(LogMsgID.LOCAL_MESSAGE_NOT_FOUND, new Object[] {qualify(id)});
			}
		}

		// Qualify the resource
		if (!flag)
			return msg;
		// With flag set, the text is prefixed with the upper-cased facility, e.g. "AGENT:E100:
		// text".
		return qualify(id) + ": " + msg;
	}

	private String formatMessage(String id, boolean flag, Object args[]) {
		String format = lookup(id, flag);
		// The looked-up text is a MessageFormat pattern: {n} takes args[n], and a single quote
		// starts quoted text.
		return MessageFormat.format(format, args);
	}

	public String getMessage(ResourceID id, boolean flag, Object args[]) {
		return formatMessage(id.getName(), flag, args);
	}

	public String getMessage(ResourceID id, boolean flag) {
		return lookup(id.getName(), flag);
	}

	public String getFacility() {
		return facility;
	}

	public Locale getLocale() {
		return locale;
	}

	public ResourceBundle getResourceBundle() {
		return m_resBundle;
	}
}

/*
 * Pairs a bundle name, which MessageBundle.getInstance looks up, with a message key; toString
 * joins them as bundle:name.
 */
package oracle.sysman.da.common;

public class ResourceID {
	private String bundle = null;
	private String name = null;

	public ResourceID (String bundleName, String name) {
		this.bundle = bundleName;
		this.name = name;
	}

	public String toString () {
		return (bundle+":"+name);
	}
	public String getBundle () {
		return bundle;
	}
	public String getName () {
		return name;
	}
}

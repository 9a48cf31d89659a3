package oracle.sysman.emSDK.util.http;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Picks forms, images, inputs and tag attributes out of an HTML page.
 */
public class HTMLHelper
{
  private static final Pattern FORM = Pattern.compile("<form\\b[^>]*>.*?</form\\s*>", Pattern.CASE_INSENSITIVE | Pattern.DOTALL);
  private static final Pattern IMAGE = Pattern.compile("<img\\b[^>]*>", Pattern.CASE_INSENSITIVE);
  private static final Pattern INPUT = Pattern.compile("<input\\b[^>]*>", Pattern.CASE_INSENSITIVE);
  private static final Pattern ATTRIBUTE = Pattern.compile("([\\w:-]+)\\s*=\\s*(\"([^\"]*)\"|'([^']*)'|([^\\s>]+))");

  /**
   * @return one entry per form of the page: { the form's HTML, its method, its action } (method
   *         and action "" when missing); a page without a form gives one entry for the whole page
   */
  public static List extractFormElements(String page)
  {
    List forms = new ArrayList();
    Matcher m = FORM.matcher(page);
    while (m.find())
    {
      Map attributes = extractTagAttributes(m.group(), "form");
      forms.add(new String[] { m.group(), value(attributes, "method"), value(attributes, "action") });
    }
    if (forms.isEmpty())
    {
      forms.add(new String[] { page, "", "" });
    }
    return forms;
  }

  /**
   * @return the attributes of the first tag of that name, names lower-cased
   */
  public static Map extractTagAttributes(String html, String tag)
  {
    Map attributes = new LinkedHashMap();
    Matcher m = Pattern.compile("<" + Pattern.quote(tag) + "\\b([^>]*)>", Pattern.CASE_INSENSITIVE).matcher(html);
    if (m.find())
    {
      Matcher a = ATTRIBUTE.matcher(m.group(1));
      while (a.find())
      {
        String v = a.group(3) != null ? a.group(3) : a.group(4) != null ? a.group(4) : a.group(5);
        attributes.put(a.group(1).toLowerCase(), v);
      }
    }
    return attributes;
  }

  /**
   * @return one entry per img tag: { the tag }
   */
  public static List extractImageElements(String html)
  {
    List images = new ArrayList();
    Matcher m = IMAGE.matcher(html);
    while (m.find())
    {
      images.add(new String[] { m.group() });
    }
    return images;
  }

  /**
   * @return the names and values of the named inputs of a form from extractFormElements
   */
  public static Map createHttpParamsMap(String[] form)
  {
    Map params = new LinkedHashMap();
    Matcher m = INPUT.matcher(form[0]);
    while (m.find())
    {
      Map attributes = extractTagAttributes(m.group(), "input");
      if (attributes.get("name") != null)
      {
        params.put(attributes.get("name"), value(attributes, "value"));
      }
    }
    return params;
  }

  private static String value(Map attributes, String name)
  {
    Object v = attributes.get(name);
    return v == null ? "" : (String) v;
  }
}

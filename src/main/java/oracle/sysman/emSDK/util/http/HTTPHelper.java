package oracle.sysman.emSDK.util.http;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Helpers for URL parts.
 */
public class HTTPHelper
{
  /**
   * Splits a query such as "a=1&amp;b=x%20y" into its decoded names and values; a null or empty
   * query gives an empty map.
   */
  public static Map extractQueryParamsMap(String query)
  {
    Map params = new LinkedHashMap();
    if (query == null || query.length() == 0)
    {
      return params;
    }
    String[] pairs = query.split("&");
    for (int i = 0; i < pairs.length; i++)
    {
      int eq = pairs[i].indexOf('=');
      String name = eq < 0 ? pairs[i] : pairs[i].substring(0, eq);
      String value = eq < 0 ? "" : pairs[i].substring(eq + 1);
      params.put(URLDecoder.decode(name, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
    }
    return params;
  }
}

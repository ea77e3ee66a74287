package candle.fw.util;

/**
 * The settings shared by every app context: the JVM's system properties (for example
 * <code>-Dcnp.databus.pageSize=50</code>). "cnp.client" set to "browser" makes a browser client,
 * anything else a desktop client; "cnp.systemout" set to "true" enables the trace lines.
 */
public class CNPGlobalAppContext
{
  public static boolean isBrowserClient()
  {
    return "browser".equals(getProperty("cnp.client"));
  }

  public static boolean isDesktopClient()
  {
    return !isBrowserClient();
  }

  public static boolean systemOutEnabled()
  {
    return Boolean.parseBoolean(getProperty("cnp.systemout"));
  }

  public static String getProperty(String key)
  {
    return System.getProperty(key);
  }
}

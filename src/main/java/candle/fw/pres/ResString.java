package candle.fw.pres;

import candle.fw.resources.KfwBundle;

/** The framework's strings by key. **/
public class ResString
{
  public static String getString(String key)
  {
    return KfwBundle.getBundle().getString(key);
  }
}

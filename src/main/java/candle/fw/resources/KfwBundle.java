package candle.fw.resources;

import candle.kjr.resource.Bundle;

/** The framework's strings: KfwBundle.properties beside this class. **/
public class KfwBundle
{
  private static Bundle bundle=null;

  public static synchronized Bundle getBundle()
  {
    if (bundle==null)
      bundle=new Bundle("candle.fw.resources.KfwBundle");
    return bundle;
  }
}

package candle.kjr.resources;

import candle.kjr.resource.Bundle;

/** The runtime library's strings: KjrBundle.properties beside this class. **/
public class KjrBundle
{
  private static Bundle bundle=null;

  public static synchronized Bundle getBundle()
  {
    if (bundle==null)
      bundle=new Bundle("candle.kjr.resources.KjrBundle");
    return bundle;
  }
}

package candle.fw.pres;

import candle.kjr.resource.BundleManager;

import java.awt.Image;

/** The framework's images by key. **/
public class ResImage
{
  public static Image getImage(String key)
  {
    return BundleManager.getImage(key);
  }
}

package candle.kjr.resource;

import candle.fw.resources.KfwBundle;
import candle.kjr.resources.KjrBundle;

import java.awt.Image;
import java.awt.Toolkit;
import java.net.URL;
import java.text.MessageFormat;

/** Resolves resource keys against every bundle. **/
public class BundleManager
{
  private static Bundle[] bundles()
  {
    return new Bundle[] { KfwBundle.getBundle(), KjrBundle.getBundle() };
  }

  /** The text of the key; the key itself when no bundle has it; null for null. **/
  public static String getString(String key)
  {
    if (key==null)
      return null;
    Bundle[] all=bundles();
    for (int i=0; i<all.length; i++)
    {
      if (all[i].containsKey(key))
        return all[i].getString(key);
    }
    return key;
  }

  /** The text of the key with <code>arg</code> put in for {0}. **/
  public static String getString(String key,String arg)
  {
    String text=getString(key);
    return (text==null) ? null : MessageFormat.format(text,new Object[] { arg });
  }

  /** The image whose class path resource the key's text names; null when there is none. **/
  public static Image getImage(String key)
  {
    String path=getString(key);
    URL url=(path==null) ? null : BundleManager.class.getResource(path);
    return (url==null) ? null : Toolkit.getDefaultToolkit().getImage(url);
  }
}

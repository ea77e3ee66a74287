package candle.kjr.resource;

import candle.kjr.panel.CPanel;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

/** The strings of one resource bundle, a .properties file on the class path. **/
public class Bundle
{
  private ResourceBundle resources;

  public Bundle(String baseName)
  {
    resources=ResourceBundle.getBundle(baseName);
  }

  /** True when the bundle has the key. **/
  public boolean containsKey(String key)
  {
    return resources.containsKey(key);
  }

  /** The text of the key, or the key itself when the bundle lacks it. **/
  public String getString(String key)
  {
    try
    {
      return resources.getString(key);
    }
    catch (MissingResourceException e)
    {
      return key;
    }
  }

  /** Builds the data panel with that id. **/
  public CPanel getPanel(String id,boolean readOnly)
  {
    return new CPanel(id,readOnly);
  }
}

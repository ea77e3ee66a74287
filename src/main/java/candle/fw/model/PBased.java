package candle.fw.model;

import java.util.Enumeration;

/** An object made of named properties. **/
public interface PBased
{
  public Object getProperty(String key);

  /** The value of the key, or <code>dflt</code> when it has none. **/
  public Object getProperty(String key,Object dflt);

  public boolean containsProperty(String key);

  /** The properties as an Enumeration of {@link PropertyElement PropertyElement}. **/
  public Enumeration propertyElements();
}

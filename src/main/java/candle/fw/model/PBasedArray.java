/*
 * Keeps a JGL Array's elements and a separate set of properties in a private PBasedModel. Each
 * PBased and MutablePBased call goes straight to that model, so the elements and the properties
 * never affect each other.
 */
package candle.fw.model;

import com.objectspace.jgl.Array;

import java.util.Enumeration;

/** An Array that also carries properties of its own. **/
public class PBasedArray extends Array implements MutablePBased
{
  /**
   * Created along with the array, so property calls never reach a null model; no other array
   * shares it.
   */
  private PBasedModel properties=new PBasedModel();

  public Object getProperty(String key)
  {
    return properties.getProperty(key);
  }

  public Object getProperty(String key,Object dflt)
  {
    return properties.getProperty(key,dflt);
  }

  public boolean containsProperty(String key)
  {
    return properties.containsProperty(key);
  }

  public Enumeration propertyElements()
  {
    return properties.propertyElements();
  }

  public void putProperty(String key,Object value)
  {
    properties.putProperty(key,value);
  }

  public void putProperty(String key,Object value,boolean persisted)
  {
    properties.putProperty(key,value,persisted);
  }

  public void removeProperty(String key)
  {
    properties.removeProperty(key);
  }

  public PropertyElement getPropertyElement(String key)
  {
    return properties.getPropertyElement(key);
  }

  public void putPropertyElement(PropertyElement element)
  {
    properties.putPropertyElement(element);
  }
}

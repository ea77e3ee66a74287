/*
 * Stores each property as a PropertyElement keyed by its name. The value-based put methods wrap
 * the value in a new element, and the getters unwrap it. The synchronized methods lock the
 * instance, so two single calls from different threads never interleave.
 */
package candle.fw.model;

import candle.kjr.util.Typed;

import java.util.BitSet;
import java.util.Collections;
import java.util.Enumeration;
import java.util.LinkedHashMap;
import java.util.Vector;

/** The property container that the other models build on. Its id is "-1020" and its type "-1021A". **/
public class PBasedModel implements MutablePBased, Typed
{
  /**
   * Maps each name to its PropertyElement, not to the raw value; the LinkedHashMap keeps insertion
   * order, and putting an existing key keeps its first position.
   */
  private LinkedHashMap properties=new LinkedHashMap();

  public PBasedModel()
  {
  }

  public PBasedModel(Object id,String type)
  {
    putProperty("-1020",id);
    putProperty("-1021A",type);
  }

  public String getType()
  {
    return (String)getProperty("-1021A");
  }

  public synchronized Object getProperty(String key)
  {
    PropertyElement element=(PropertyElement)properties.get(key);
    // A missing key and a key stored with a null value both give null; containsProperty tells the
    // two apart.
    return (element==null) ? null : element.getValue();
  }

  public Object getProperty(String key,Object dflt)
  {
    Object value=getProperty(key);
    return (value==null) ? dflt : value;
  }

  public synchronized boolean containsProperty(String key)
  {
    return properties.containsKey(key);
  }

  public synchronized Enumeration propertyElements()
  {
    // Enumerates a snapshot Vector, so putting or removing properties during the walk leaves it
    // unchanged.
    return Collections.enumeration(new Vector(properties.values()));
  }

  public void putProperty(String key,Object value)
  {
    putProperty(key,value,false);
  }

  public void putProperty(String key,Object value,boolean persisted)
  {
    BitSet attributes=new BitSet();
    if (persisted)
      attributes.set(PropertyElement.PERSISTED);
    putPropertyElement(new PropertyElement(key,value,attributes));
  }

  public synchronized void removeProperty(String key)
  {
    properties.remove(key);
  }

  public synchronized PropertyElement getPropertyElement(String key)
  {
    return (PropertyElement)properties.get(key);
  }

  public synchronized void putPropertyElement(PropertyElement element)
  {
    properties.put(element.getName(),element);
  }
}

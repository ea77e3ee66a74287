package candle.fw.model;

import java.util.Enumeration;
import java.util.Hashtable;

/** A PropertySet whose lookups also search its child contexts. **/
public class PropertyContextPool extends PropertySet
{
  private Hashtable children=new Hashtable();

  /** Adds or replaces the child context with that name. **/
  public void addChildContext(String name,PropertySet child)
  {
    children.put(name,child);
  }

  /** Its own value, else the first child context's that has one. **/
  public Object getProperty(String key)
  {
    Object value=super.getProperty(key);
    for (Enumeration e=children.elements(); value==null && e.hasMoreElements();)
      value=((PropertySet)e.nextElement()).getProperty(key);
    return value;
  }
}

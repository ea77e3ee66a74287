/*
 * Maps adapter names to types in one static table; a repeated name replaces its type, and a null
 * name gives null.
 */
package candle.fw.pres;

import java.util.Hashtable;

/** The adapter types, by name. **/
public class AdapterTypeTable
{
  private static Hashtable types=new Hashtable();

  public static void putAdapterType(String name,AdapterType type)
  {
    types.put(name,type);
  }

  public static AdapterType getAdapterType(String name)
  {
    return (name==null) ? null : (AdapterType)types.get(name);
  }
}

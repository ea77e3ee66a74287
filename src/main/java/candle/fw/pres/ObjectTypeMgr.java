package candle.fw.pres;

import candle.fw.model.PBased;
import candle.fw.model.PBasedRequest;
import candle.fw.model.PropertySet;
import candle.fw.model.RequestFactory;

import com.objectspace.jgl.Pair;

import java.util.Hashtable;

/**
 * The object types, from the portal server ("OBJECTTYPE"), kept once fetched. A type's "-1022" is
 * its label and "-3000" its image; each key it describes has a PBased descriptor under that key,
 * whose "-1022" is the key's label.
 */
public class ObjectTypeMgr
{
  private static Hashtable types=new Hashtable();

  /** The object type, or null when the server has none. **/
  public static PropertySet getObjectType(String type)
  {
    if (type==null)
      return null;
    PropertySet objectType=(PropertySet)types.get(type);
    if (objectType==null)
    {
      PBasedRequest request=RequestFactory.makeRequest("OBJECTTYPE",0,null,type);
      request.execute();
      objectType=(PropertySet)request.getResult();
      if (objectType!=null)
        types.put(type,objectType);
    }
    return objectType;
  }

  /** Pair(descriptor of the key, the key); null when the type does not describe it. **/
  public static Pair getAccessorInfo(PropertySet type,String key)
  {
    Object descriptor=type.getProperty(key);
    return (descriptor instanceof PBased) ? new Pair(descriptor,key) : null;
  }
}

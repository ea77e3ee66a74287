// Stand-in for the portal server that the client's requests go to: a store of objects by class
// and id, filled by whoever runs it (a test, the example), that answers each request from that
// store and the request's own constraints. It also stands in for sign-in: the signed-in user is
// an object of class "USER".
package portalserver;

import candle.fw.model.Model;
import candle.fw.model.PBased;
import candle.fw.model.PBasedList;
import candle.fw.model.PBasedModel;
import candle.fw.model.PBasedRequest;
import candle.fw.model.PBasedTable;
import candle.fw.model.PropertyElement;
import candle.fw.model.PropertySet;
import candle.fw.model.RequestFactory;
import candle.kjr.util.Affinity;

import com.objectspace.jgl.Array;

import java.util.Enumeration;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class PortalServer
{
  private static final Map store=new HashMap();   // class -> (id -> object)
  private static Object signedIn=null;

  /** Stores an object under its class and id. **/
  public static synchronized void put(String objectClass,Object id,Object obj)
  {
    Map objects=(Map)store.get(objectClass);
    if (objects==null)
      store.put(objectClass,objects=new LinkedHashMap());
    objects.put(id,obj);
  }

  /** The stored object, or null. **/
  public static synchronized Object get(String objectClass,Object id)
  {
    Map objects=(Map)store.get(objectClass);
    return (objects==null) ? null : objects.get(id);
  }

  /** Empties the store and signs the user out. **/
  public static synchronized void clear()
  {
    store.clear();
    signedIn=null;
  }

  /** Signs in the stored "USER" with that id. **/
  public static synchronized void signIn(Object userId)
  {
    signedIn=userId;
  }

  /**
   * Answers a request: a save stores its "OBJECT" constraint, or puts its properties into the
   * object stored; "TOPOLOGY" gives a view's managed systems and lists for a node; a request
   * with an id gives a copy of that object, or the table that the request's detail names in it;
   * one without an id lists the class's objects that meet its constraints. Tables and listings
   * hold at most the pull size's rows.
   */
  public static synchronized Object answer(PBasedRequest request)
  {
    String objectClass=request.getRequestClass();
    Object id=request.getObjectID();
    if (request.getOptions()==RequestFactory.SAVE)
    {
      Object sent=request.getConstraint("OBJECT");
      Object stored=get(objectClass,id);
      if (stored instanceof PBasedModel && sent instanceof PBased)
        merge((PBasedModel)stored,(PBased)sent);
      else
        put(objectClass,id,copy(sent));
      return sent;
    }
    if (objectClass.equals("USER") && id==null)
      return copy(get("USER",signedIn));
    if (objectClass.equals("TOPOLOGY"))
      return topology(request);
    if (id==null)
      return list(objectClass,request);
    Object obj=get(objectClass,id);
    if (obj instanceof PBased && request.getDetail()!=null)
    {
      Object part=((PBased)obj).getProperty(request.getDetail());
      if (part instanceof PBasedTable)
        return limit((PBasedTable)part,request.getPullSize());
    }
    return copy(obj);
  }

  /** Puts the properties sent into the stored object, less those marked "SKIP": the client's working copies of stored values. **/
  private static void merge(PBasedModel stored,PBased sent)
  {
    for (Enumeration e=sent.propertyElements(); e.hasMoreElements();)
    {
      PropertyElement element=(PropertyElement)e.nextElement();
      if (!(element.getValue() instanceof PBased) || ((PBased)element.getValue()).getProperty("SKIP")==null)
        stored.putProperty(element.getName(),lists(element.getValue()));
    }
  }

  private static PBasedList list(String objectClass,PBasedRequest request)
  {
    PBasedList list=new PBasedList();
    Map objects=(Map)store.get(objectClass);
    if (objects==null)
      return list;
    for (java.util.Iterator i=objects.values().iterator(); i.hasNext() && !full(list.size(),request);)
    {
      Object obj=i.next();
      if (meets((PBased)obj,request))
        list.add(copy(obj));
    }
    return list;
  }

  /** True when each constraint holds: "-1032" an affinity that shares a kind with the object's, any other the object's own value. **/
  private static boolean meets(PBased obj,PBasedRequest request)
  {
    for (Enumeration e=request.getConstraints().propertyElements(); e.hasMoreElements();)
    {
      PropertyElement constraint=(PropertyElement)e.nextElement();
      Object value=constraint.getValue();
      if (value==null)
        continue;
      if (constraint.getName().equals("-1032") ? !suits(obj,value) : !value.equals(obj.getProperty(constraint.getName())))
        return false;
    }
    return true;
  }

  /** True when the object's affinity "-1032" (global when it has none) shares a kind with the given one; a null affinity suits all. **/
  private static boolean suits(PBased obj,Object affinity)
  {
    return affinity==null || new Affinity((String)obj.getProperty("-1032","*")).and(new Affinity((String)affinity)).toString().length()>0;
  }

  /** The stored "TOPOLOGY" of the view holds, under each node's name, an Array of the names of the managed systems and lists beneath it. **/
  private static PBasedModel topology(PBasedRequest request)
  {
    PBased view=(PBased)get("TOPOLOGY",request.getObjectID());
    Array names=(view==null) ? null : (Array)view.getProperty((String)request.getConstraint("NODE"));
    if (names==null)
      return null;
    PBasedModel result=new PBasedModel();
    String[] classes={ "-1043", "NODELIST" };
    for (int c=0; c<classes.length; c++)
    {
      Array found=new Array();
      for (Enumeration e=names.elements(); e.hasMoreElements();)
      {
        Object obj=get(classes[c],e.nextElement());
        if (obj!=null && suits((PBased)obj,request.getConstraint("-1032")))
          found.add(copy(obj));
      }
      result.putProperty(classes[c],found);
    }
    return result;
  }

  private static boolean full(int count,PBasedRequest request)
  {
    return request.getPullSize()!=null && count>=request.getPullSize().intValue();
  }

  private static PBasedTable limit(PBasedTable table,Integer pullSize)
  {
    PBasedTable copy=(PBasedTable)table.cloneDeep(true);
    int rows=table.getRowCount();
    if (pullSize!=null)
      rows=Math.min(rows,pullSize.intValue());
    for (int i=0; i<rows; i++)
      copy.addRow(table.getRow(i));
    return copy;
  }

  /** A copy of a model and of the lists and plain models it holds, so that the client's changes stay out of the store. **/
  private static Object copy(Object obj)
  {
    if (obj instanceof Model)
      return ((Model)obj).cloneDeep();
    if (!(obj instanceof PBasedModel) && !(obj instanceof Array))
      return obj;
    Object copy=null;
    try
    {
      copy=obj.getClass().getDeclaredConstructor().newInstance();
    }
    catch (Exception e)
    {
      copy=(obj instanceof Array) ? new Array() : new PropertySet();
    }
    if (obj instanceof Array)
    {
      for (Enumeration e=((Array)obj).elements(); e.hasMoreElements();)
        ((Array)copy).add(copy(e.nextElement()));
      return copy;
    }
    for (Enumeration e=((PBased)obj).propertyElements(); e.hasMoreElements();)
    {
      PropertyElement element=(PropertyElement)e.nextElement();
      ((PBasedModel)copy).putProperty(element.getName(),lists(element.getValue()));
    }
    return copy;
  }

  /** A copy of a list or of a plain model; any other value (a view, a request) as it is. **/
  private static Object lists(Object value)
  {
    boolean plain=(value!=null) && (value.getClass()==PBasedModel.class || value.getClass()==PropertySet.class);
    return (value instanceof Array || plain) ? copy(value) : value;
  }
}

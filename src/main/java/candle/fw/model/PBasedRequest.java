package candle.fw.model;

import portalserver.PortalServer;

import java.util.Enumeration;

/** A request to the portal server: a class, an id, a detail, constraints and a pull size. **/
public class PBasedRequest extends PBasedModel
{
  private String requestClass;
  private int options;
  private String detail;
  private Object id;
  private PropertySet constraints=new PropertySet();
  private Integer pullSize=null;
  private Object result=null;

  PBasedRequest(String requestClass,int options,String detail,Object id)
  {
    this.requestClass=requestClass;
    this.options=options;
    this.detail=detail;
    this.id=id;
  }

  public String getRequestClass()
  {
    return requestClass;
  }

  public int getOptions()
  {
    return options;
  }

  public String getDetail()
  {
    return detail;
  }

  public Object getObjectID()
  {
    return id;
  }

  public void putConstraint(String key,Object value)
  {
    constraints.putProperty(key,value);
  }

  public Object getConstraint(String key)
  {
    return constraints.getProperty(key);
  }

  public PropertySet getConstraints()
  {
    return constraints;
  }

  public Integer getPullSize()
  {
    return pullSize;
  }

  public void setPullSize(Integer pullSize)
  {
    this.pullSize=pullSize;
  }

  /** A new request for the same object, with the same constraints, properties and pull size. **/
  public PBasedRequest copy()
  {
    PBasedRequest copy=new PBasedRequest(requestClass,options,detail,id);
    for (Enumeration e=propertyElements(); e.hasMoreElements();)
      copy.putPropertyElement((PropertyElement)e.nextElement());
    for (Enumeration e=constraints.propertyElements(); e.hasMoreElements();)
      copy.constraints.putPropertyElement((PropertyElement)e.nextElement());
    copy.pullSize=pullSize;
    return copy;
  }

  /** Hands the request to the portal server and keeps its answer. **/
  public void execute()
  {
    result=PortalServer.answer(this);
  }

  public Object getResult()
  {
    return result;
  }

  /** Drops the answer, so the next execute asks again. **/
  public void reset()
  {
    result=null;
  }
}

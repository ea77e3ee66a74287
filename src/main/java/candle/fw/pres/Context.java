package candle.fw.pres;

import candle.fw.model.PBasedModel;
import candle.fw.model.PBasedRequest;
import candle.fw.model.PBasedTable;
import candle.fw.model.PropertyContextPool;
import candle.fw.model.PropertyElement;
import candle.fw.model.PropertySet;
import candle.fw.model.RequestFactory;
import candle.fw.util.CNPAppContext;
import candle.fw.util.CNPGlobalAppContext;

import com.objectspace.jgl.Array;

import java.util.Enumeration;
import java.util.Vector;

/** The data behind views: a request, the model it brought and the adapters that show it. Values it lacks are inherited from its group. **/
public class Context extends PBasedModel
{
  private CNPAppContext appContext=null;
  private ContextGroup contextGroup=null;
  private PBasedRequest modelRequest=null;
  private PBasedTable model=null;
  private Vector adapters=new Vector();

  public Context(CNPAppContext appContext)
  {
    this.appContext=appContext;
  }

  /** A context of the group, showing the model of its own copy of the request in the adapter. **/
  public Context(ContextGroup contextGroup,Adapter adapter,PBasedRequest modelRequest)
  {
    this.contextGroup=contextGroup;
    this.modelRequest=(modelRequest==null) ? null : modelRequest.copy();
    if (adapter!=null)
    {
      appContext=adapter.getAppContext();
      addAdapter(adapter);
    }
    if (contextGroup!=null)
      contextGroup.addContext(this);
  }

  /** Its own value; else, when <code>inherited</code>, its group's. **/
  public Object getProperty(String key,boolean inherited)
  {
    Object value=getProperty(key);
    if (value==null && inherited && contextGroup!=null)
      value=contextGroup.getProperty(key);
    return value;
  }

  public CNPAppContext getAppContext()
  {
    return appContext;
  }

  public ContextGroup getContextGroup()
  {
    return contextGroup;
  }

  public PBasedRequest getModelRequest()
  {
    return modelRequest;
  }

  public PBasedTable getModel()
  {
    return model;
  }

  /** Sets the model and shows it in every adapter. **/
  public void setModel(PBasedTable model)
  {
    this.model=model;
    for (Enumeration e=getAdapters(); e.hasMoreElements();)
      ((Adapter)e.nextElement()).refresh();
  }

  public int getAdapterListSize()
  {
    return adapters.size();
  }

  public Enumeration getAdapters()
  {
    return ((Vector)adapters.clone()).elements();
  }

  public Adapter getAdapter(int index)
  {
    return (Adapter)adapters.elementAt(index);
  }

  public void addAdapter(Adapter adapter)
  {
    if (!adapters.contains(adapter))
      adapters.addElement(adapter);
  }

  public void removeAdapter(Adapter adapter)
  {
    adapters.removeElement(adapter);
  }

  /** Runs the model request again and shows its answer. **/
  public void render()
  {
    if (modelRequest!=null)
    {
      modelRequest.execute();
      setModel((PBasedTable)modelRequest.getResult());
    }
  }

  /**
   * Builds the request for the rows of the object that the descriptor names ("-1020", of type
   * "-1021A"), with the descriptor's pull size "-2508" (without one, the global
   * "cnp.databus.pageSize" when that is set), its variables "-1027" valued from the pool
   * and its constraints "-2006", then runs it and shows the result.
   */
  public void restoreModel(PBasedModel descriptor,PropertyContextPool pool,int options,boolean show)
  {
    modelRequest=RequestFactory.makeRequest(descriptor.getType(),options,"ROWS",descriptor.getProperty("-1020"));
    Number pullSize=(Number)descriptor.getProperty("-2508");
    String pageSize=CNPGlobalAppContext.getProperty("cnp.databus.pageSize");
    if (pullSize==null && pageSize!=null)
      pullSize=Integer.valueOf(pageSize);
    if (pullSize!=null)
      modelRequest.setPullSize(Integer.valueOf(pullSize.intValue()));
    Array variables=(Array)descriptor.getProperty("-1027");
    if (variables!=null)
    {
      modelRequest.putProperty("-1027",variables);
      for (Enumeration e=variables.elements(); pool!=null && e.hasMoreElements();)
      {
        String name=(String)e.nextElement();
        modelRequest.putConstraint(name,pool.getProperty(name));
      }
    }
    PropertySet constraints=(PropertySet)descriptor.getProperty("-2006");
    for (Enumeration e=(constraints==null) ? new Vector().elements() : constraints.propertyElements(); e.hasMoreElements();)
    {
      PropertyElement constraint=(PropertyElement)e.nextElement();
      modelRequest.putConstraint(constraint.getName(),constraint.getValue());
    }
    if (show)
      render();
  }
}

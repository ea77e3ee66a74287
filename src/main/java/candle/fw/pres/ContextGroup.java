package candle.fw.pres;

import candle.fw.model.PBasedModel;

import java.util.Enumeration;
import java.util.Vector;

/** The contexts of a workspace; its properties are the values its contexts inherit. **/
public class ContextGroup extends PBasedModel
{
  private Vector contexts=new Vector();

  void addContext(Context context)
  {
    contexts.addElement(context);
  }

  public Enumeration contexts()
  {
    return ((Vector)contexts.clone()).elements();
  }

  /** The adapters of all its contexts. **/
  public Enumeration findAllAdapters()
  {
    Vector adapters=new Vector();
    for (Enumeration e=contexts(); e.hasMoreElements();)
    {
      for (Enumeration a=((Context)e.nextElement()).getAdapters(); a.hasMoreElements();)
        adapters.addElement(a.nextElement());
    }
    return adapters.elements();
  }

  /** The number of the workspace's adapters whose type has "-4011" true. **/
  public static int getAffinityFilterEligibleAdapterCount(Workspace workspace)
  {
    int count=0;
    for (Enumeration e=workspace.getContextGroup().findAllAdapters(); e.hasMoreElements();)
    {
      AdapterType type=((Adapter)e.nextElement()).getAdapterType();
      if (type!=null && Boolean.TRUE.equals(type.getProperty("-4011")))
        count++;
    }
    return count;
  }
}

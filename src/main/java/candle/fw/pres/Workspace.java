package candle.fw.pres;

import candle.fw.model.PBasedModel;
import candle.fw.util.CNPAppContext;

import java.util.Enumeration;

/** A workspace: the group of contexts whose views a navigator item shows. **/
public class Workspace extends PBasedModel
{
  private CNPAppContext appContext;
  private ContextGroup contextGroup=new ContextGroup();
  private boolean changed=false;

  public Workspace(CNPAppContext appContext)
  {
    this.appContext=appContext;
  }

  public CNPAppContext getAppContext()
  {
    return appContext;
  }

  public ContextGroup getContextGroup()
  {
    return contextGroup;
  }

  public boolean isWorkspaceChanged()
  {
    return changed;
  }

  public void setWorkspaceChanged(boolean changed)
  {
    this.changed=changed;
  }

  /** Runs each context's request again and shows the results. **/
  public void render(int options)
  {
    for (Enumeration e=contextGroup.contexts(); e.hasMoreElements();)
      ((Context)e.nextElement()).render();
  }
}

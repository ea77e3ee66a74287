package candle.fw.pres;

import candle.fw.model.PBased;
import candle.fw.model.PBasedRequest;
import candle.fw.model.RequestFactory;
import candle.fw.util.AppContextBindable;
import candle.fw.util.CNPAppContext;

/** The navigator of an app context (bound to it): its current workspace and current navigator item. **/
public class Navigator implements AppContextBindable
{
  private Workspace currentWorkspace=null;
  private PBased currentContext=null;

  public Workspace getCurrentWorkspace()
  {
    return currentWorkspace;
  }

  public void setCurrentWorkspace(Workspace workspace)
  {
    currentWorkspace=workspace;
  }

  /** The current navigator item; its "-1020" names the navigator view. **/
  public PBased getCurrentContext()
  {
    return currentContext;
  }

  public void setCurrentContext(PBased item)
  {
    currentContext=item;
  }

  /** The navigator view's definition, from the portal server. **/
  public static Object locateNavigatorViewDef(String viewId)
  {
    PBasedRequest request=RequestFactory.makeRequest("NAVIGATOR",0,null,viewId);
    request.execute();
    return request.getResult();
  }

  public boolean bindAppContext(CNPAppContext appContext)
  {
    return true;
  }

  public boolean detachAppContext(CNPAppContext appContext)
  {
    return true;
  }

  public void updateAppContext(CNPAppContext appContext)
  {
  }
}

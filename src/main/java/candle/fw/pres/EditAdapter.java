package candle.fw.pres;

import candle.fw.model.InvalidObjException;
import candle.fw.model.MutablePBased;
import candle.fw.model.PBasedModel;
import candle.fw.model.PropertyContextPool;
import candle.fw.util.AppContextBindable;
import candle.fw.util.CNPAppContext;

import java.util.StringTokenizer;

/**
 * The base of the edit panels of a properties dialog. The panel edits its edit definition (the
 * object the dialog was opened for) through its edit model; activate loads it from that state,
 * updateStateFromComponent writes the user's changes back.
 */
public abstract class EditAdapter extends PBasedModel implements AppContextBindable
{
  protected CNPAppContext appContext=null;

  private boolean active=false;
  private Object clientAdapter=null;
  private PBasedModel editModel=null;
  private MutablePBased editDef=null;
  private PropertyContextPool editModelContext=new PropertyContextPool();

  public abstract ResourceGroup createResourceGroup();

  public abstract Object getComponent();

  /** Loads the components from the edit state. **/
  public abstract void updateFromEditState();

  /** Writes the components' values into the edit state. **/
  public abstract void updateStateFromComponent();

  public abstract void validate() throws InvalidObjException;

  public void registerComponentListeners()
  {
  }

  public void deregisterComponentListeners()
  {
  }

  /** Applies what the panel decided, once the dialog is accepted. **/
  public void commitChanges()
  {
  }

  /** Registers the listeners and loads the panel from the edit state. **/
  public void activate()
  {
    registerComponentListeners();
    updateFromEditState();
    setActive(true);
  }

  public void cleanup()
  {
    deregisterComponentListeners();
    setActive(false);
  }

  public boolean isActive()
  {
    return active;
  }

  public void setActive(boolean active)
  {
    this.active=active;
  }

  public void setClientAdapter(Object clientAdapter)
  {
    this.clientAdapter=clientAdapter;
  }

  public PBasedModel getEditModel()
  {
    return editModel;
  }

  public void setEditModel(PBasedModel editModel)
  {
    this.editModel=editModel;
  }

  public MutablePBased getEditDef()
  {
    return editDef;
  }

  public void setEditDef(MutablePBased editDef)
  {
    this.editDef=editDef;
  }

  /** The values of the variables that expressions name, such as "$NODE$". **/
  public PropertyContextPool getEditModelContext()
  {
    return editModelContext;
  }

  /** Replaces each "$name$" of the expression with the edit model context's value of name; an unknown name becomes blank. **/
  public String resolveExpression(String expression)
  {
    StringBuffer result=new StringBuffer();
    StringTokenizer tokens=new StringTokenizer(expression,"$",true);
    boolean inName=false;
    while (tokens.hasMoreTokens())
    {
      String token=tokens.nextToken();
      if (token.equals("$"))
        inName=!inName;
      else if (inName)
        result.append(editModelContext.getProperty(token,""));
      else
        result.append(token);
    }
    return result.toString();
  }

  public Navigator getNavigator()
  {
    return CNPClientMgr.getNavigator(appContext);
  }

  public CNPAppContext getAppContext()
  {
    return appContext;
  }

  public boolean bindAppContext(CNPAppContext appContext)
  {
    this.appContext=appContext;
    return true;
  }

  public boolean detachAppContext(CNPAppContext appContext)
  {
    this.appContext=null;
    return true;
  }

  public void updateAppContext(CNPAppContext appContext)
  {
  }
}

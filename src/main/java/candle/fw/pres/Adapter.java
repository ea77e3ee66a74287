package candle.fw.pres;

import candle.fw.model.MutablePBased;
import candle.fw.model.PBasedModel;
import candle.fw.util.AppContextBindable;
import candle.fw.util.CNPAppContext;

/** A view: shows its context's model. Its "-1021" names its adapter type. **/
public abstract class Adapter extends PBasedModel implements AppContextBindable
{
  private PBasedModel state=new PBasedModel();
  private Context context=null;
  private CNPAppContext appContext=null;

  /** The view's own settings, such as its pull size "-2508". **/
  public MutablePBased getState()
  {
    return state;
  }

  public Context getContext()
  {
    return context;
  }

  /** Shows the context's model from now on. **/
  public void setContext(Context context)
  {
    this.context=context;
    refresh();
  }

  /** Shows the context's current model; called when it changes. **/
  public void refresh()
  {
  }

  public AdapterType getAdapterType()
  {
    return AdapterTypeTable.getAdapterType((String)getProperty("-1021"));
  }

  public abstract Object getComponent();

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

package candle.fw.util;

/** An object that can be bound to a {@link CNPAppContext CNPAppContext}. **/
public interface AppContextBindable
{
  /** Called when the object is bound; false refuses the binding. **/
  public boolean bindAppContext(CNPAppContext appContext);

  /** Called when the object is detached; false refuses it. **/
  public boolean detachAppContext(CNPAppContext appContext);

  /** Called when the context's information changes. **/
  public void updateAppContext(CNPAppContext appContext);
}

package candle.fw.model;

import java.util.Enumeration;

/** The values a data panel shows, by key: the initial value it was given and the current value the user left. **/
public class PBasedPanelDataPool
{
  private PBasedModel initial=new PBasedModel();
  private PBasedModel current=new PBasedModel();

  public void setInitialValue(String key,Object value)
  {
    initial.putProperty(key,value);
  }

  public Object getInitialValue(String key)
  {
    return initial.getProperty(key);
  }

  public void setCurrentValue(String key,Object value)
  {
    current.putProperty(key,value);
  }

  public Object getCurrentValue(String key)
  {
    return current.getProperty(key);
  }

  /** Makes every initial value the current one. **/
  public void setCurrentValuesFromInitial()
  {
    for (Enumeration e=initial.propertyElements(); e.hasMoreElements();)
      current.putPropertyElement((PropertyElement)e.nextElement());
  }
}

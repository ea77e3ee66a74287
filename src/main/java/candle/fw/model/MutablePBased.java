package candle.fw.model;

/** A PBased whose properties can be changed. **/
public interface MutablePBased extends PBased
{
  public void putProperty(String key,Object value);

  /** Puts the value; when <code>persisted</code> is true the element is marked {@link PropertyElement#PERSISTED PERSISTED}. **/
  public void putProperty(String key,Object value,boolean persisted);

  public void removeProperty(String key);

  public PropertyElement getPropertyElement(String key);

  public void putPropertyElement(PropertyElement element);
}

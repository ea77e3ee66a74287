package candle.fw.model;

/** A model that can be copied whole. **/
public interface Model
{
  public Object cloneDeep();
}

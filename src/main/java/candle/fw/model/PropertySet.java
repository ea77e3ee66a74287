package candle.fw.model;

/** A named set of properties; context definitions are PropertySets of type "kfw.Context". **/
public class PropertySet extends PBasedModel
{
  public PropertySet()
  {
  }

  public PropertySet(Object id,String type)
  {
    super(id,type);
  }
}

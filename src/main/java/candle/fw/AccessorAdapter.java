package candle.fw;

import candle.fw.model.PBased;

/** Base of the accessor resolvers. **/
public abstract class AccessorAdapter implements Accessor
{
  /** The property that marks an element hidden when it is true. **/
  public static final String HIDDEN="HIDDEN";

  /** Writes nothing: a resolver whose values can be written overrides this. **/
  public void setValue(PBased obj,String accessor,Object target,Object value)
  {
  }

  /** Drops "prefix::" from the accessor name: "Context::Color" gives "Color". A name without that prefix is returned unchanged. **/
  protected String dropAccessorPrefix(String accessor,String prefix)
  {
    String qualifier=prefix+"::";
    if (accessor!=null && accessor.startsWith(qualifier))
      return accessor.substring(qualifier.length());
    return accessor;
  }

  /** True when the element's own HIDDEN property is true. **/
  protected boolean isHidden(PBased element)
  {
    return Boolean.TRUE.equals(element.getProperty(HIDDEN));
  }
}

package candle.fw.model;

import java.util.BitSet;

/** A named value with attribute bits. **/
public class PropertyElement
{
  /** The attribute bit of a value that is saved with its owner. **/
  public static final int PERSISTED=6;

  private String name;
  private Object value;
  private BitSet attributes;

  public PropertyElement(String name,Object value,BitSet attributes)
  {
    this.name=name;
    this.value=value;
    this.attributes=(attributes==null) ? new BitSet() : (BitSet)attributes.clone();
  }

  public String getName()
  {
    return name;
  }

  public Object getValue()
  {
    return value;
  }

  public void setAttribute(int bit)
  {
    attributes.set(bit);
  }

  public void removeAttribute(int bit)
  {
    attributes.clear(bit);
  }
}

package candle.fw;

import candle.fw.model.PBased;
import candle.fw.model.PBasedTree;

import com.objectspace.jgl.BinaryPredicate;

/** Reads, writes and lists the values of an object through accessor names: <code>[prefix::]name</code>. **/
public interface Accessor
{
  public Object getValue(PBased obj,String accessor,Object target);

  public void setValue(PBased obj,String accessor,Object target,Object value);

  public Object getProperties(PBasedTree tree,Object parent,PBased element,Object target,BinaryPredicate compareTo);
}

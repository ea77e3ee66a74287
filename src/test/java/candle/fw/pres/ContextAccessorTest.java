package candle.fw.pres;

import static org.junit.Assert.*;

import candle.fw.Accessor;
import candle.fw.model.PBased;
import candle.fw.model.PBasedModel;
import candle.fw.model.PBasedTree;
import candle.fw.model.PropertyContextPool;
import candle.fw.model.PropertySet;
import com.objectspace.jgl.Array;
import java.util.Enumeration;
import org.junit.Test;

public class ContextAccessorTest
{
  static final Accessor ACCESSOR=ContextAccessor.make();

  static String children(PBasedTree tree,Object node,String key)
  {
    StringBuffer b=new StringBuffer();
    for (Enumeration e=tree.getChildren(node).elements(); e.hasMoreElements();)
      b.append(((PBased)e.nextElement()).getProperty(key)).append(' ');
    return b.toString().trim();
  }

  /** Sets "-2000" (listing Color, THRUNODE, Size, Font) and a pool holding Size and THRUNODE. **/
  static <T extends PBasedModel> T withDefinition(T ctx)
  {
    PropertySet def=new PropertySet();
    Array names=new Array();
    names.add("Color"); names.add("THRUNODE"); names.add("Size"); names.add("Font");
    def.putProperty("-1027",names);
    PropertyContextPool pool=new PropertyContextPool();
    pool.putProperty("Size","10");
    pool.putProperty("THRUNODE","n");
    ctx.putProperty("-2000",def);
    ctx.putProperty("kfw.CtxPoolRoot",pool);
    return ctx;
  }

  @Test public void valuesOfAContext()
  {
    assertSame(ACCESSOR,ContextAccessor.make());
    ContextGroup group=new ContextGroup();
    group.putProperty("Color","blue");
    Context ctx=new Context(group,null,null);
    assertEquals("blue",ACCESSOR.getValue(null,"Context::Color",ctx));
    ACCESSOR.setValue(null,"Context::Color",ctx,"red");
    assertEquals("red",ACCESSOR.getValue(null,"Context::Color",ctx));
    PBasedModel other=new PBasedModel();
    ACCESSOR.setValue(null,"Context::Color",other,"red");
    assertEquals("red",other.getProperty("Color"));
    assertNull(ACCESSOR.getValue(null,"Context::Color",other));
  }

  @Test public void propertiesOfADefinition()
  {
    PBasedTree tree=new PBasedTree();
    Object root=new Object();
    Object group=ACCESSOR.getProperties(tree,root,new PBasedModel(),withDefinition(new PropertySet("CTX1","kfw.Context")),null);
    assertSame(group,tree.getChildren(root).at(0));
    assertEquals("Color Font",children(tree,group,"-1022"));
  }

  @Test public void propertiesOfAnInstance()
  {
    PBasedTree tree=new PBasedTree();
    Object root=new Object();
    Context ctx=withDefinition(new Context(null));
    ctx.putProperty("-1021A","T");
    Object group=ACCESSOR.getProperties(tree,root,new PBasedModel(),ctx,null);
    assertEquals("T:Context",children(tree,root,"-1020"));
    assertEquals("T:Context.Size",children(tree,group,"-1020"));
  }

  @Test(expected=IllegalArgumentException.class) public void definitionOfAnotherType()
  {
    ACCESSOR.getProperties(null,null,null,new PropertySet("X","kfw.Other"),null);
  }

  @Test public void hiddenElementOrNoTree()
  {
    PBasedTree tree=new PBasedTree();
    Object root=new Object();
    PBasedModel hidden=new PBasedModel();
    hidden.putProperty("HIDDEN",Boolean.TRUE);
    Context ctx=withDefinition(new Context(null));
    assertNull(ACCESSOR.getProperties(tree,root,hidden,ctx,null));
    assertNull(ACCESSOR.getProperties(tree,root,hidden,withDefinition(new PropertySet("C","kfw.Context")),null));
    assertNull(ACCESSOR.getProperties(null,root,new PBasedModel(),ctx,null));
    assertTrue(tree.getChildren(root).isEmpty());
  }
}

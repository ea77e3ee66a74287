/*
 * Checks the accessor built by LinkContextAccessor.make against a link model that holds plain
 * properties, an empty property and a list of three source contexts. valuesOfALink reads single
 * values through PBASED:: paths, one of them indexing into the source list. propertiesOfALink has
 * the accessor add nodes under a tree root and checks their -1020, -1022 and -1023 values. The
 * object type it registers in PortalServer is cleared after each test.
 */
package candle.fw.pres;

import static org.junit.Assert.*;

import candle.fw.Accessor;
import candle.fw.model.PBased;
import candle.fw.model.PBasedList;
import candle.fw.model.PBasedModel;
import candle.fw.model.PBasedTree;
import candle.fw.model.PropertySet;
import org.junit.After;
import org.junit.Test;
import portalserver.PortalServer;

public class LinkContextAccessorTest
{
  static final Accessor ACCESSOR=LinkContextAccessor.make();

  /**
   * Builds a source context whose id is S plus the name, so a, b and c become Sa, Sb and Sc, with
   * the partition stored under -1022.
   */
  static PBasedModel source(String type,String partition,String name)
  {
    PBasedModel ctx=new PBasedModel("S"+name,type);
    ctx.putProperty("-1022",partition);
    ctx.putProperty("name",name);
    return ctx;
  }

  static PBasedModel link()
  {
    PBasedModel link=new PBasedModel();
    link.putProperty("-1021A","kfw.Link");
    link.putProperty("color","red");
    link.putProperty("empty","");
    PBasedList sources=new PBasedList();
    // Only the first and third sources use LinkTestHost, the type that propertiesOfALink
    // registers; the second source's type is never registered.
    sources.add(source("LinkTestHost","h0","a"));
    sources.add(source("LinkTestUnknown","h1","b"));
    sources.add(source("LinkTestHost","h2","c"));
    link.putProperty("SOURCE_CONTEXT",sources);
    return link;
  }

  @After public void clear()
  {
    // PortalServer keeps the registered object type beyond the test, so it is cleared to keep
    // tests apart.
    PortalServer.clear();
  }

  @Test public void valuesOfALink()
  {
    PBasedModel link=link();
    assertEquals("red",ACCESSOR.getValue(null,"PBASED::color",link));
    // An empty string property reads back as null, not as an empty string.
    assertNull(ACCESSOR.getValue(null,"PBASED::empty",link));
    // Index 1 is zero-based, so it picks the second source, named b.
    assertEquals("b",ACCESSOR.getValue(null,"PBASED::SOURCE_CONTEXT.1.name",link));
  }

  @Test public void propertiesOfALink()
  {
    PropertySet type=new PropertySet("LinkTestHost","kfw.ObjectType");
    type.putProperty("-1022","Host {0}");
    PBasedModel name=new PBasedModel();
    name.putProperty("-1022","Host name");
    type.putProperty("name",name);
    PortalServer.put("OBJECTTYPE","LinkTestHost",type);
    PBasedTree tree=new PBasedTree();
    Object root=new Object();
    PBasedModel element=new PBasedModel("L1",null);
    Object node=ACCESSOR.getProperties(tree,root,element,link(),null);
    // The root gets two children: index 0 is the node returned for the link's own properties, and
    // index 1 is the SourceContext group.
    PBased group=(PBased)tree.getChildren(root).at(1);
    assertSame(node,tree.getChildren(root).at(0));
    assertEquals("kfw.Link:PBASED.color kfw.Link:PBASED.empty",ContextAccessorTest.children(tree,node,"-1020"));
    assertEquals("red",((PBased)tree.getChildren(node).at(0)).getProperty("-1023"));
    assertEquals("SourceContext",group.getProperty("-1020"));
    // Only the two LinkTestHost sources appear, each labelled by filling the type's Host {0}
    // pattern with the source's -1022 value, giving h0 and h2; source b, whose type is unknown, is
    // left out.
    assertEquals("Host h0 Host h2",ContextAccessorTest.children(tree,group,"-1022"));
    Object second=tree.getChildren(group).at(1);
    // The group's second child is the source at list index 2, because b at index 1 was skipped, so
    // the path keeps the list index rather than the child position.
    assertEquals("kfw.Link:PBASED.SOURCE_CONTEXT.2.",((PBased)second).getProperty("-1020"));
    assertEquals("kfw.Link:PBASED.SOURCE_CONTEXT.2.name",ContextAccessorTest.children(tree,second,"-1020"));
    assertEquals("Host name",ContextAccessorTest.children(tree,second,"-1022"));
  }
}

package candle.fw.pres;

import candle.fw.Accessor;
import candle.fw.AccessorAdapter;
import candle.fw.model.PBased;
import candle.fw.model.PBasedList;
import candle.fw.model.PBasedModel;
import candle.fw.model.PBasedTree;
import candle.fw.model.PropertyElement;
import candle.fw.model.PropertySet;
import candle.kjr.resource.BundleManager;
import candle.kjr.trace.Unit;
import candle.kjr.util.SegmentedString;
import candle.kjr.util.SingletonManager;
import candle.kjr.util.Typed;

import com.objectspace.jgl.BinaryPredicate;
import com.objectspace.jgl.Pair;

import java.awt.Image;
import java.util.Enumeration;

/**
 * Resolver with the prefix PBASED. It reads a link's properties and the properties of the link's
 * source contexts, and lists both in a tree. It has a single instance, registered with
 * SingletonManager.
 */
public class LinkContextAccessor extends AccessorAdapter
{
  /************************************************************************/
  // STATIC FIELDS
  /************************************************************************/

  static Unit unit=null;

  /** The accessor descriptor prefix which will match this class. **/
  public static final String ACCESSOR_PREFIX="PBASED";

  /************************************************************************/
  // ACCESSORS
  /************************************************************************/

  /** Constructor for the class. **/
  private LinkContextAccessor()
  {
    Unit unit=null;

    // Runs once, from the static initializer of self.
    SingletonManager.add(this);
  }

  /**********************************************************************/
  /** Factory method for making instances of the accessor class. **/
  public static Accessor make()
  {
    Unit unit=null;

    return self;
  }

  /*******************************************************************/
  /** Gets a property of a link, using the accessor name (which contains a name).
    * <p>The format of an accessor name for the {@link LinkContextAccessor LinkContextAccessor}:
    * <p><code>accessor-name = [prefix-name::] key</code>
    * <p><code>accessor-name = [prefix-name::] SOURCE_CONTEXT.index.key</code>
    * <p>where:
    * <table cellpadding=3>
    * <tr><th align="center" colspan="2">Accessor Name Parameters</th></tr>
    * <tr><td valign="top"><code><b>prefix-name</b></code></td><td>The prefix name associated with the <code>LinkContextAccessor</code>. The accessor
    *                                                              <b><code>ACCESSOR_PREFIX</code></b> is equal to <b><code>PBASED</code></b>.</td></tr>
    * <tr><td valign="top"><code><b>key</b></code></td><td><code>key</code> is the name of a property of the link, or, after
    *                                                      <code>SOURCE_CONTEXT.index.</code>, of the source context at that index.</td></tr>
    * </table>
    *
    * <p>Returns: value associated with the name or <b><code>null</code></b> if no property exists, the value is an empty string
    *    or <code>link</code> is not a PBased.
    *
    * @param obj Unused.
    * @param accessor The property accessor string.
    * @param link The link from which to retrieve the property.
    * @returns The property associated with the link according to the accessor.
    **/
  public Object getValue(PBased obj,String accessor,Object link)
  {
    Object value=null;
    
    Unit unit=null;

    // A null or non-PBased link gives null.
    if (link instanceof PBased)
    {
      // Drop the accessor qualifier
      //
      accessor=dropAccessorPrefix(accessor,ACCESSOR_PREFIX);
            
      SegmentedString buffer1=new SegmentedString();
      // The first dot-separated segment decides the branch. "SOURCE_CONTEXT.2.name" reads "name"
      // from the context at index 2.
      buffer1.setFromDelimitedString(accessor,'.');
      String source_target=buffer1.popFront();
      
      // Check if the property is a SourceContext property
      //
      if (source_target.equals("SOURCE_CONTEXT"))
      {
        PBasedList list=(PBasedList)((PBased)link).getProperty("SOURCE_CONTEXT");
        if (list==null)
          return null;
        // The index segment must be a decimal integer, or Integer.valueOf throws
        // NumberFormatException.
        Integer index=Integer.valueOf(buffer1.popFront());
        PBased context=(PBased)list.at(index);
        value=context.getProperty(buffer1.popFront());
      }
      else
      //
      // Otherwise check if property is a link property
      //
      {
        // This branch uses the whole accessor, not the first segment, so a dotted key is looked up
        // as one name.
        value=((PBased)link).getProperty(accessor);

        // An empty string is reported as null, but only for link properties. A source context
        // value is returned as stored.
        if ((value!=null) && (value instanceof String) && (((String)value).length()==0))
          value=null;
      }
    }

    return value;
  }
  
  /**
   * Adds the link and its properties to the tree.
   * @param tree The PBasedTree
   * @param parent The parent's tree node
   * @param element The object tree node
   * @param obj The link
   * @param compareTo Comparison value for querying tree nodes
   * @return The link node, or null if nothing was added
   */ 
  public Object getProperties(PBasedTree tree,Object parent,PBased element,Object obj,BinaryPredicate compareTo)
  {
    PBasedModel m=null;

    Unit unit=null;

    // Nothing is added to the tree in this case.
    if ( tree == null ||
         parent == null || 
         element == null || 
         isHidden(element) == true )
    {
      // Retrieve no properties
      //
      return null;
    }

    // obj must be Typed and PBased.
    String type=((Typed)obj).getType();
    String source_kjid=(String)element.getProperty("-1020");
    String source_partition_id=BundleManager.getString((String)element.getProperty("-1022"));
    
    m=new PBasedModel();
    
    // The link node takes its -1020 and -3000 values from element; only -1021A comes from the
    // link's type.
    m.putProperty("-1020",source_kjid);
    m.putProperty("-1022",source_partition_id);
    m.putProperty("-1021",m.getClass().getName());
    m.putProperty("-1021A",type);
    m.putProperty("-3000",BundleManager.getImage((String)element.getProperty("-3000")));
    tree.addEdge(parent,m,null,compareTo,null,null);
    
    final char sep=':'; // Link Separator
    
    String link_type=type+sep;
    
    Enumeration e=((PBased)obj).propertyElements();
    
    StringBuffer buffer1=new StringBuffer();
    
    while (e.hasMoreElements())
    {
      PropertyElement pe=(PropertyElement)e.nextElement();
      
      String label=pe.getName();
      
      // The link's own -1021 and -1021A entries are not listed as properties.
      if (label.equals("-1021") || label.equals("-1021A"))
        continue;
        
      Object prop_obj=pe.getValue();
      
      if (label.equals("SOURCE_CONTEXT"))
      {
        PBasedList list=(PBasedList)prop_obj;
        // The source context group is attached to parent, not to the link node, so it appears
        // beside the link node. The returned node is not used here.
        getSourceContextProperties(tree,parent,type,list,compareTo);
      }
      else
      {
        buffer1.setLength(0);
        // For type "T" and label "color" the key is "T:PBASED.color".
        buffer1.append(link_type).append("PBASED").append('.').append(label);
        String property_name=buffer1.toString();
        
        PBasedModel m3=new PBasedModel();
        
        m3.putProperty("-1020",property_name);
        m3.putProperty("-1022",label);
        m3.putProperty("-1023",prop_obj.toString());
        m3.putProperty("-1021",m3.getClass().getName());
        m3.putProperty("-1021A","kfw.LinkSymbol");
        tree.addEdge(m,m3,null,compareTo,null,null);
      }
    }
      
    return m;
  }
  
  /**
   * Adds the link's source contexts and their properties to the tree.
   * @param tree The PBasedTree
   * @param parent The parent's tree node
   * @param type The link type
   * @param list The source contexts
   * @param cmp Comparison value for querying tree nodes
   * @return The source context group node, or null if nothing was added
   */
  private Object getSourceContextProperties(PBasedTree tree,Object parent,String type,PBasedList list,BinaryPredicate cmp)
  {
    PBasedModel model=null;

    Unit unit=null;

    if ( tree == null || parent == null || type == null || list == null )
    {
      // Retrieve no properties
      //
      return null;
    }

    final char sep=':'; // Link Separator

    model=new PBasedModel();
    
    // This group node has a fixed key and gets no -1022 value.
    model.putProperty("-1020","SourceContext");
    model.putProperty("-1021",model.getClass().getName());
    model.putProperty("-1021A","kfw.LinkSourceContextGroup");
    tree.addEdge(parent,model,null,cmp,null,null);

    StringBuffer prefix=new StringBuffer();
    // Keys follow the SOURCE_CONTEXT.index.key form that getValue reads. For type "T", index 0 and
    // key "name" the key is "T:PBASED.SOURCE_CONTEXT.0.name".
    prefix.append(type).append(sep).append("PBASED").append('.').append("SOURCE_CONTEXT").append('.');

    StringBuffer buffer2=new StringBuffer();
    StringBuffer buffer3=new StringBuffer();
    
    for (int i=0; i<list.size(); ++i)
    {
      buffer2.setLength(0);
      // The list index is used even when earlier contexts were skipped, so keys keep their list
      // positions and may have gaps.
      buffer2.append(prefix.toString()).append(i).append('.');
      
      // Create the context object in the model tree
      //
      PBased ctx_prop=(PBased)list.at(i);
      PBasedModel m2=new PBasedModel();
      m2.putProperty("-1020",buffer2.toString());
      
      // A context of unknown object type is not added to the tree;
      // the remaining contexts are still processed
      //
      PropertySet ctx_def=null;
      ctx_def=ObjectTypeMgr.getObjectType((String)ctx_prop.getProperty("-1021A"));
      
      if (ctx_def!=null)
      {    
        String partition_id=(String)ctx_prop.getProperty("-1022");
        partition_id=BundleManager.getString((String)ctx_def.getProperty("-1022"),partition_id);
        Image image=BundleManager.getImage((String)ctx_def.getProperty("-3000"));

        // Set the partition name and image (if not null) so we can differentiate 
        // object with the same canonical type.
        //            
        if (partition_id!=null)
          m2.putProperty("-1022",partition_id);
          
        if (image!=null)
          m2.putProperty("-3000",image);
          
        m2.putProperty("-1021",m2.getClass().getName());
        m2.putProperty("-1021A","kfw.LinkSourceContext");
        tree.addEdge(model,m2,null,null,null,null);

        // Get Object Properties
        //
        Enumeration keys_enum=ctx_prop.propertyElements();

        while (keys_enum.hasMoreElements())
        {
          PropertyElement pe=(PropertyElement)keys_enum.nextElement();
          String key=pe.getName();
          buffer3.setLength(0);
          buffer3.append(buffer2.toString()).append(key);

          // Only keys for which the object type gives accessor information are listed; other keys
          // are skipped.
          Pair dict=ObjectTypeMgr.getAccessorInfo(ctx_def,key);

          if (dict!=null)
          {
            String accessor_label=(String)((PBased)dict.first).getProperty("-1022");
            accessor_label=BundleManager.getString(accessor_label);

            PBasedModel m3=new PBasedModel();
            m3.putProperty("-1020",buffer3.toString());
            m3.putProperty("-1022",accessor_label);
            m3.putProperty("-1021",m3.getClass().getName());
            m3.putProperty("-1021A","kfw.LinkSourceContextPropertyDescriptor");
            tree.addEdge(m2,m3,null,cmp,null,null);
          }
        }
      }
    }
      
    return model;
  }

  /** The single instance of the accessor; its constructor registers it with the SingletonManager. **/
  private static LinkContextAccessor self=new LinkContextAccessor();
}

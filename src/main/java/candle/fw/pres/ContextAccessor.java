package candle.fw.pres;

import candle.fw.Accessor;
import candle.fw.AccessorAdapter;
import candle.fw.model.MutablePBased;
import candle.fw.model.PBased;
import candle.fw.model.PBasedModel;
import candle.fw.model.PBasedTree;
import candle.fw.model.PropertyContextPool;
import candle.fw.model.PropertySet;
import candle.kjr.resource.BundleManager;
import candle.kjr.trace.Unit;
import candle.kjr.util.SegmentedString;
import candle.kjr.util.SingletonManager;
import candle.kjr.util.Typed;

import com.objectspace.jgl.Array;
import com.objectspace.jgl.BinaryPredicate;

/**************************************************************************/
/** Implements a {@link Context Context} accessor resolver with a
  * prefix name: <b>Context</b>.
  * <p>An accessor resolver is responsible for reading or updating an object using a 
  *    name. The name can be decomposed into a resolver's prefix and an 
  *    accessor name:
  *    <pre>
  *    <code>
  *         [prefix-name]::accessor-name
  *    </code>
  *    </pre>
  * <p>Only the <code>accessor-name</code> part is used by the {@link ContextAccessor ContextAccessor};
  *    it is the key of a property in the context.
  * <p>The single instance of the class is returned by <b><code>make()</code></b> and
  *    is registered with {@link candle.kjr.util.SingletonManager SingletonManager}.
  **/
public class ContextAccessor extends AccessorAdapter
{
  /************************************************************************/
  // STATIC FIELDS
  /************************************************************************/

  static Unit unit=null;

  /** The accessor descriptor prefix which will match this class. **/
  public static final String ACCESSOR_PREFIX="Context";

  /**
   * A property is hidden when "$name$" occurs in this string. Wrapping the name in dollar signs
   * keeps short names from matching inside longer ones: "THRUNODE" is found, but "NODE" becomes
   * "$NODE$" and is not.
   */
  private static final String hiddenParms="$THRUNODE$";

  /************************************************************************/
  // ACCESSORS
  /************************************************************************/

  /** Constructor for the class. **/
  private ContextAccessor()
  {
    Unit unit=null;

    // Runs once, from the static initializer of self, so exactly one instance is registered.
    SingletonManager.add(this);
  }

  /**********************************************************************/
  /** Factory method for making instances of the accessor class. **/
  public static Accessor make()
  {
    Unit unit=null;

    // Returns the instance created when the class was initialized; no new instance is made per
    // call.
    return self;
  }

  /*******************************************************************/
  /** Retrieves a value from the current context, using the accessor name.
    * <p>The format of an accessor name for the {@link ContextAccessor ContextAccessor}:
    * <p><code>accessor-name = [prefix-name::] key</code>   
    * <p>where:
    * <table cellpadding=3>
    * <tr><th align="center" colspan="2">Accessor Name Parameters</th></tr>
    * <tr><td valign="top"><code><b>prefix-name</b></code></td><td>The prefix name associated with the <code>ContextAccessor</code>. The accessor
    *                                                              <b><code>ACCESSOR_PREFIX</code></b> is equal to <b><code>Context</code></b>.</td></tr>
    * <tr><td valign="top"><code><b>key</b></code></td><td><code>key</code> is a string matching a key in a context.</td></tr>
    * </table>
    *
    * @param obj Unused.
    * @param accessor The context accessor string.
    * @param currentContext The current context object from which to retrieve the value.
    * @returns The value associated with the key, including inherited values, otherwise <b><code>null</code></b> if <code>currentContext</code> is not a {@link Context Context}.
    **/
  public Object getValue(PBased obj,String accessor,Object currentContext)
  {
    Object value=null;
    
    Unit unit=null;
     
    // A null or non-Context argument fails this test, so the result is null.
    if (currentContext instanceof Context)
    {
      // Drop the accessor qualifier
      //
      accessor=dropAccessorPrefix(accessor,ACCESSOR_PREFIX);
           
      value=((Context)currentContext).getProperty(accessor,true /*inherited*/);
    }
    
    return value;    
  }
  
  /*******************************************************************/
  /** Inserts a name/value pair into the current context using the accessor name (which contains a name).
    * <p>The format of an accessor name for the {@link ContextAccessor ContextAccessor}:
    * <p><code>accessor-name = [prefix-name::] key</code>   
    * <p>where:
    * <table cellpadding=3>
    * <tr><th align="center" colspan="2">Accessor Name Parameters</th></tr>
    * <tr><td valign="top"><code><b>prefix-name</b></code></td><td>The prefix name associated with the <code>ContextAccessor</code>. The accessor
    *                                                              <b><code>ACCESSOR_PREFIX</code></b> is equal to <b><code>Context</code></b>.</td></tr>
    * <tr><td valign="top"><code><b>key</b></code></td><td><code>key</code> is a string matching a key in a context.</td></tr>
    * </table>
    *
    * <p>Nothing is set if <code>currentContext</code> is not a {@link MutablePBased MutablePBased}.
    *
    * @param obj Unused.
    * @param accessor The context accessor string.
    * @param currentContext The current context object to which to set the value.
    * @param value The value associated with the key inserted in <code>currentContext</code>.
    **/
  public void setValue(PBased obj,String accessor,Object currentContext,Object value)
  {
    Unit unit=null;
      
    // The write accepts any MutablePBased, while getValue only reads from a Context, so a value
    // can be set on an object that getValue will not read.
    if (currentContext instanceof MutablePBased)
    {
      // The prefix is dropped before the write so that the stored key matches the key getValue
      // looks up.
      accessor=dropAccessorPrefix(accessor,ACCESSOR_PREFIX);
      ((MutablePBased)currentContext).putProperty(accessor,value,true);
    }
  }

  /**
   * Adds the context properties to the tree, either from a context definition
   * or from a context instance.
   * @param tree The PBasedTree
   * @param parent The parent's tree node
   * @param element The object tree node
   * @param context Context definition or context object
   * @param compareTo Comparison value for querying tree nodes
   * @return The context group node, or null if nothing was added
   */
  public Object getProperties(PBasedTree tree,Object parent,PBased element,Object context,BinaryPredicate compareTo)
  {
    PBasedModel model=null;
    Unit unit=null;
    
    // A PropertySet is treated as a context definition. Anything else is treated as a context
    // instance and must be PBased and Typed, because the instance path casts it to both.
    if (context instanceof PropertySet)
    {
      // Retrieves the properties from a PropertySet id "kfw.Context"
      //
      model=getPropertiesFromDef(tree,parent,element,context,compareTo);
    }
    else
    {
      // Retrieves the properties from a Presentation Context object
      //
      model=getPropertiesFromContext(tree,parent,element,context,compareTo);
    }
      
    return model;
  }
  

  /** The single instance of the accessor; its constructor registers it with the SingletonManager. **/
  private static ContextAccessor self=new ContextAccessor();


  /**
   * Retrieves the Context properties from the Context PropertySet (kfw.Context).
   * @param tree The PBasedTree
   * @param parent The parent's tree node
   * @param element The object tree node
   * @param context Context definition to display the model properties
   * @param compareTo Comparison value for querying tree nodes
   * @return PBasedModel Context model's Object node
   */
  private PBasedModel getPropertiesFromDef(PBasedTree tree,Object parent,PBased element,Object context,BinaryPredicate compareTo)
  {
    PBasedModel model=null;
    Unit unit=null;

    // context is a reference to the context definition.
    //
    String ctype=null;
    // The type check comes before the null and hidden checks, so a definition of another type
    // throws IllegalArgumentException even when tree or parent is null.
    ctype=((Typed)context).getType();
      
    if (!ctype.equals("kfw.Context"))
      throw new IllegalArgumentException();
      
    // Nothing is added to the tree in this case.
    if ( tree == null || parent == null || element == null || isHidden(element) == true )
    {
      // Retrieve no properties
      //
      return null;
    }

    PropertySet ctx_definition=(PropertySet)context;
    PropertySet ctx_def=null;
    Object obj=ctx_definition.getProperty("-2000");
    if (obj instanceof PropertySet)
    {
      ctx_def=(PropertySet)obj;
    }
    
    Array properties=null;
    if (ctx_def!=null)
      properties =(Array)ctx_def.getProperty("-1027");
    
    // model is still null here, so a missing or empty property list adds no group node.
    if ( properties == null )
    {
      return model;
    }
    
    if ( properties.size() <= 0 )
    {
      return model;
    }

    // Add the "Context" group in element tree
    //
    String pcustom_kjid=(String)((PBased)context).getProperty("-1020");
    String partition_id=BundleManager.getString((String)element.getProperty("-1022"));
    
    // The group key is made of two segments. Each child key below adds a third segment,
    // "Context.<name>", to the same two.
    SegmentedString buffer=new SegmentedString();
    buffer.pushBack("-13010");
    buffer.pushBack(pcustom_kjid);
    
    StringBuffer prefix=new StringBuffer();
    prefix.append("Context");
    StringBuffer buffer2=new StringBuffer();

    model=new PBasedModel();
    model.putProperty("-1020",buffer.toString());
    model.putProperty("-1022",partition_id);
    model.putProperty("-1021",model.getClass().getName());
    model.putProperty("-1021A","kfw.PropGrp");
    model.putProperty("-3000",BundleManager.getImage((String)element.getProperty("-3000")));
    // The group node is added before the loop because its children are attached under it.
    tree.addEdge(parent,model,null,compareTo,null,null);

    PropertyContextPool localObj;
    // The pool is read from the definition itself.
    localObj=(PropertyContextPool)((PBased)context).getProperty("kfw.CtxPoolRoot");

    for (int i=0; i<properties.size(); i++)
    {
      String pname=(String)properties.at(i);
      String parms="$"+pname+"$";

      // Only properties missing from the context pool are listed
      if ((hiddenParms.indexOf(parms)!=-1) || (localObj==null) || (localObj.getProperty(pname)!=null))
        continue;

      // buffer2 is reused on every pass: pname "Color" gives "Context.Color".
      buffer2.setLength(0);
      buffer2.append(prefix.toString()).append(".").append(pname);

      SegmentedString buffer3=new SegmentedString();
      buffer3.pushBack("-13010");
      buffer3.pushBack(pcustom_kjid);
      buffer3.pushBack(buffer2.toString());

      PBasedModel model2=new PBasedModel();
      model2.putProperty("-1020",buffer3.toString());
      model2.putProperty("-1022",pname);
      model2.putProperty("-1021",model2.getClass().getName());
      model2.putProperty("-1021A","kfw.LinkTargetProperty");
      model2.putProperty("-3000",BundleManager.getImage((String)element.getProperty("-3000")));
      tree.addEdge(model,model2,null,compareTo,null,null);
    }

    return model;
  }

  /**
   * Retrieves the Context properties from a context instance.
   * @param tree The PBasedTree
   * @param parent The parent's tree node
   * @param tmodel The object tree node
   * @param context Context object to display the model properties
   * @param cmp Comparison value for querying tree nodes
   * @return PBasedModel Context model's Object node
   */
  private PBasedModel getPropertiesFromContext(PBasedTree tree,Object parent,PBased tmodel,Object context,BinaryPredicate cmp)
  {
    PBasedModel model=null;
    Unit unit=null;

    // Unlike the definition path, there is no type check here.
    if ( tree == null || parent == null || tmodel == null || isHidden(tmodel) == true )
    {
      // Retrieve no properties
      //
      return null;
    }

    // context is a reference to a context instance
    //
    final char sep=':'; // Link Separator

    Array properties=null;
  
    PBased local_context=(PBased)context;
    
    PropertySet ctx_def=null;
    Object obj=local_context.getProperty("-2000");
    if (obj instanceof PropertySet)
    {
      ctx_def=(PropertySet)obj;
    }
    
      if (ctx_def!=null)
        properties=(Array)ctx_def.getProperty("-1027");
      
    if ( properties == null )
    {
      return model;
    }
    
  if ( properties.size() <= 0 )
    {
      return model;
    }

    // Add the "Context" group in tmodel tree
    //
  String type=((Typed)context).getType();
  String partition_id=BundleManager.getString((String)tmodel.getProperty("-1022"));
    
    StringBuffer prefix=new StringBuffer();
    // For type "T" the prefix is "T:Context", and a child named "size" gets the key
    // "T:Context.size".
    prefix.append(type).append(sep).append("Context");

    StringBuffer buffer2=new StringBuffer();

    model=new PBasedModel();

    // The group key is the plain prefix string, not a SegmentedString as in the definition path.
    model.putProperty("-1020",prefix.toString());
    model.putProperty("-1022",partition_id);
    model.putProperty("-1021",model.getClass().getName());
    model.putProperty("-1021A","kfw.PropGrp");
    model.putProperty("-3000",BundleManager.getImage((String)tmodel.getProperty("-3000")));
    tree.addEdge(parent,model,null,cmp,null,null);
    
    PropertyContextPool ctx;
    ctx=(PropertyContextPool)((PBased)context).getProperty("kfw.CtxPoolRoot");
    
    for (int i=0; i<properties.size(); i++)
    {
      String pname=(String)properties.at(i);
      buffer2.setLength(0);
      buffer2.append(prefix.toString()).append(".").append(pname);
      
      // Only properties present in the context pool are listed
      String parms="$"+pname+"$";
      // The pool is looked up by the bare name, as in the definition path. A null pool leaves the
      // group node with no children.
      if ((hiddenParms.indexOf(parms)!=-1) || (ctx==null) || (ctx.getProperty(pname)==null))
        continue;
        
      PBasedModel model2=new PBasedModel();
      
      model2.putProperty("-1020",buffer2.toString());
      model2.putProperty("-1022",pname);
      model2.putProperty("-1021",model2.getClass().getName());
      model2.putProperty("-1021A","kfw.LinkTargetProperty");
      model2.putProperty("-3000",BundleManager.getImage((String)tmodel.getProperty("-3000")));
    
      tree.addEdge(model,model2,null,cmp,null,null);
    }
      
    return model;
  }
}

package candle.fw.util;

import com.objectspace.jgl.Container;
import com.objectspace.jgl.ForwardIterator;

/**
 * This defines the interface for containers that map a name to a single value, 
 * and allow retrieval of those objects by that name.<br>
 * <br>
 * The order of elements is specific to each implementation of <code>
 * NamedValueContainer</code>
 *
 * @see Container
 */
public interface NamedValueContainer extends Container {
    
    // backstop serial ID, you should really set
    // your own version in subclasses
    public static final long serialVersionUID = 0x40000L;
    
    /** Return the object associated with
     * the specified name.
     */
    public Object getValue(String name, ForwardIterator p_name);
    
    /**
     * An overload of getValue() taking an extra flag. Each implementing container defines what
     * staticPredicate changes, and the two-argument form carries no such flag.
     */
    public Object getValue(String name, ForwardIterator p_name, boolean staticPredicate);
    
    /** Set the Object associated with
     * the specified name.
     */
    public Object putValue(String name, Object newObj, ForwardIterator p_name);
    
    /** Returns the class type used for the Object.
     */
    public Class getType(String name);
}

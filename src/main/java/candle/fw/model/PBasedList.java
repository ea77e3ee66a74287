package candle.fw.model;

import com.objectspace.jgl.Array;

/** A list of PBased objects. **/
public class PBasedList extends Array
{
}

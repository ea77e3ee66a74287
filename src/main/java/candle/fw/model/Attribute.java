package candle.fw.model;

/** A column of a table: its name "-1020", label "-1022" and affinity "-16004". **/
public class Attribute extends PBasedModel
{
  public Attribute()
  {
  }

  public Attribute(String name,String label)
  {
    putProperty("-1020",name);
    putProperty("-1022",label);
  }
}

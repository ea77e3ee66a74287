package candle.fw.pres;

/** The resources of an edit panel, by name. **/
public class ResourceGroup
{
  private String name;

  public ResourceGroup(String name)
  {
    this.name=name;
  }

  public String getName()
  {
    return name;
  }
}

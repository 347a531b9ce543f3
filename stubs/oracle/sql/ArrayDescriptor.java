// Stand-in for the host database's oracle.sql.ArrayDescriptor: describes a SQL collection type.
package oracle.sql;

public class ArrayDescriptor
{
  private final String name;

  public ArrayDescriptor(String name)
  {
    this.name = name;
  }

  public String getName()
  {
    return name;
  }
}

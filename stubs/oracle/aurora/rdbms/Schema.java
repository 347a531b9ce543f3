// Stand-in for the host database's oracle.aurora.rdbms.Schema: a schema that Java classes are loaded into.
package oracle.aurora.rdbms;

public class Schema
{
  private final String name;

  private Schema(String name)
  {
    this.name = name;
  }

  public static Schema lookup(String name)
  {
    return new Schema(name);
  }
}

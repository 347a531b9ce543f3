// Stand-in for the host database's oracle.sql.CharacterSet: names the character set of a CHAR value.
package oracle.sql;

import java.io.Serializable;

public class CharacterSet implements Serializable
{
  private final String name;

  public CharacterSet(String name)
  {
    this.name = name;
  }

  public String toString()
  {
    return name;
  }
}

// Stand-in for the host database's oracle.sql.CHAR: a character SQL value.
package oracle.sql;

import java.sql.SQLException;

public class CHAR extends Datum
{
  public static final CharacterSet DEFAULT_CHARSET = new CharacterSet("UTF8");

  private final String value;

  /**
   * The charset argument is ignored in this stub; oracle.sql.CHAR encodes the string with it.
   */
  public CHAR(String s, CharacterSet charset) throws SQLException
  {
    value = s;
  }

  public String stringValue()
  {
    return value;
  }

  public String toString()
  {
    return value;
  }
}

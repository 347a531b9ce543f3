// Stand-in for the host's oracle.spatial.util.Util: makes identifiers safe to splice into SQL text.
package oracle.spatial.util;

import java.sql.SQLException;
import java.util.Locale;

import oracle.jdbc.OracleConnection;

public class Util
{
  /** One part of a table name (schema or table), quoted; join the parts with a dot. */
  public static String enquoteTableName(OracleConnection c, String name) throws SQLException
  {
    return enquote(name);
  }

  public static String enquoteColumnName(OracleConnection c, String name) throws SQLException
  {
    return enquote(name);
  }

  /** A plain identifier is upper-cased; any other name keeps its case. Embedded quotes are doubled. */
  private static String enquote(String name)
  {
    if (name.matches("[A-Za-z][A-Za-z0-9_$#]*"))
      name = name.toUpperCase(Locale.ROOT);
    return "\"" + name.replace("\"", "\"\"") + "\"";
  }
}

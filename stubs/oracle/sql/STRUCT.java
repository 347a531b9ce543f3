// Stand-in for the host database's oracle.sql.STRUCT: a value of a named SQL object type.
package oracle.sql;

import java.sql.Connection;
import java.sql.SQLException;

public class STRUCT extends Datum
{
  private final String typeName;
  private final Object[] attributes;
  private transient Connection connection;

  /** Attributes are Datums (NUMBER, CHAR, STRUCT, ARRAY ...) or null, in the type's order. */
  public STRUCT(String typeName, Object[] attributes, Connection connection)
  {
    this.typeName = typeName;
    // Kept unchecked; the driver's STRUCT converts them via its type descriptor.
    this.attributes = attributes;
    this.connection = connection;
  }

  public String getSQLTypeName()
  {
    return typeName;
  }

  public Object[] getOracleAttributes()
  {
    return attributes;
  }

  public Connection getJavaSqlConnection() throws SQLException
  {
    return connection;
  }

  @Override
  public void setJavaSqlConnection(Connection c)
  {
    connection = c;
    for (Object a : attributes)
      if (a instanceof Datum)
        ((Datum) a).setJavaSqlConnection(c);
  }
}

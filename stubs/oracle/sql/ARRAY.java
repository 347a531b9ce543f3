// Stand-in for the host database's oracle.sql.ARRAY: a value of a named SQL collection type.
package oracle.sql;

import java.sql.Connection;
import java.sql.SQLException;

public class ARRAY extends Datum
{
  private final String typeName;
  private final Object[] elements;
  private transient Connection connection;

  /** Elements are Datums (NUMBER, STRUCT, ARRAY ...) or null. */
  public ARRAY(String typeName, Object[] elements, Connection connection)
  {
    this.typeName = typeName;
    this.elements = elements;
    this.connection = connection;
  }

  public String getSQLTypeName()
  {
    return typeName;
  }

  public Object[] getOracleArray()
  {
    return elements;
  }

  public int length()
  {
    return elements.length;
  }

  public Connection getJavaSqlConnection() throws SQLException
  {
    return connection;
  }

  @Override
  public void setJavaSqlConnection(Connection c)
  {
    connection = c;
    for (Object e : elements)
      if (e instanceof Datum)
        ((Datum) e).setJavaSqlConnection(c);
  }
}

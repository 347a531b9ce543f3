// Stand-in for the host database's oracle.sql.ORAData: a Java object convertible to a SQL value.
package oracle.sql;

import java.sql.Connection;
import java.sql.SQLException;

public interface ORAData
{
  Datum toDatum(Connection c) throws SQLException;
}

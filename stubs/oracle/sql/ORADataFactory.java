// Stand-in for the host database's oracle.sql.ORADataFactory: builds a Java object from a SQL value.
package oracle.sql;

import java.sql.SQLException;

public interface ORADataFactory
{
  ORAData create(Datum d, int sqlType) throws SQLException;
}

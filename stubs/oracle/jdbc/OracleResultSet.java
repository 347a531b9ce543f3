// Stand-in for the host database driver's oracle.jdbc.OracleResultSet: a result set that reads SQL values as datums.
package oracle.jdbc;

import java.sql.ResultSet;
import java.sql.SQLException;

import oracle.sql.NUMBER;
import oracle.sql.ORAData;
import oracle.sql.ORADataFactory;

public interface OracleResultSet extends ResultSet
{
  NUMBER getNUMBER(int column) throws SQLException;

  ORAData getORAData(int column, ORADataFactory factory) throws SQLException;
}

// Stand-in for the host database driver's oracle.jdbc.OracleConnection: a session with the host database.
package oracle.jdbc;

import java.sql.Connection;
import java.sql.SQLException;

public interface OracleConnection extends Connection
{
  OracleSavepoint oracleSetSavepoint() throws SQLException;

  void oracleRollback(OracleSavepoint savepoint) throws SQLException;
}

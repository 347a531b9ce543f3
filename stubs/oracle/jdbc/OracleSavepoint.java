// Stand-in for the host database driver's oracle.jdbc.OracleSavepoint: a savepoint of the session.
package oracle.jdbc;

import java.sql.Savepoint;

public interface OracleSavepoint extends Savepoint
{
}

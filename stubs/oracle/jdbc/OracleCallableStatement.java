// Stand-in for the host database driver's oracle.jdbc.OracleCallableStatement: a call that binds and reads datums.
package oracle.jdbc;

import java.sql.CallableStatement;
import java.sql.SQLException;

import oracle.sql.BLOB;
import oracle.sql.CHAR;
import oracle.sql.CLOB;
import oracle.sql.NUMBER;
import oracle.sql.ORAData;
import oracle.sql.ORADataFactory;

/**
 * The driver's interface also declares many other datum accessors, such as getSTRUCT and getARRAY.
 */
public interface OracleCallableStatement extends CallableStatement
{
  void setORAData(int index, ORAData x) throws SQLException;

  ORAData getORAData(int index, ORADataFactory factory) throws SQLException;

  NUMBER getNUMBER(int index) throws SQLException;

  BLOB getBLOB(int index) throws SQLException;

  CLOB getCLOB(int index) throws SQLException;

  void setNUMBER(int index, NUMBER x) throws SQLException;

  void setCHAR(int index, CHAR x) throws SQLException;

  void setCLOB(int index, CLOB x) throws SQLException;
}

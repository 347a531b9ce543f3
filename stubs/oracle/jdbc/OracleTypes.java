// Stand-in for the host database driver's oracle.jdbc.OracleTypes: SQL type codes, equal to java.sql.Types where both have one.
package oracle.jdbc;

public class OracleTypes
{
  public static final int NUMBER = 2;
  public static final int STRUCT = 2002;
  public static final int ARRAY = 2003;
  public static final int BLOB = 2004;
  public static final int CLOB = 2005;
}

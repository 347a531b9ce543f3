// Stand-in for the host database's server functions: the Java code that runs the callable blocks sent to the host.
package oracle.jdbc;

import java.sql.SQLException;
import java.util.HashMap;
import java.util.Map;

/**
 * The server functions by upper-case name (the last part of the called name: "GET_DIMS", "SDO_TOPO_GEOMETRY",
 * "EXTRACT_TOPO_OWNER"). A later addition puts its implementation here: static { FUNCTIONS.put("NAME", ServerFunctions::name); }.
 */
final class ServerFunctions
{
  interface Function
  {
    /**
     * in[k] is the value bound to parameter k + 1 as the setter passed it (setORAData: the STRUCT or ARRAY;
     * setNUMBER: NUMBER; setCHAR: CHAR; setCLOB: CLOB; setBlob: the Blob; setString: String; setInt: Integer;
     * setObject: the object; setNull or unbound: null). Returns the values of the OUT parameters at the same
     * positions (an IN OUT parameter's value too, changed or not); other entries are ignored.
     */
    Object[] call(OracleConnection conn, Object[] in) throws SQLException;
  }

  static final Map<String, Function> FUNCTIONS = new HashMap<>();

  private ServerFunctions()
  {
  }
}

// Stand-in for the host database's server functions: the Java code that runs the callable blocks sent to the host.
package oracle.jdbc;

import java.sql.Blob;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.locationtech.jts.geom.Geometry;
import org.locationtech.jts.io.ParseException;
import org.locationtech.jts.io.WKBReader;
import org.locationtech.jts.io.WKBWriter;
import org.locationtech.jts.io.WKTReader;
import org.locationtech.jts.io.WKTWriter;

import oracle.spatial.geometry.JGeometry;
import oracle.sql.BLOB;
import oracle.sql.CHAR;
import oracle.sql.CLOB;
import oracle.sql.NUMBER;
import oracle.sql.STRUCT;

/**
 * The server functions by upper-case name (the last part of the called name: "GET_DIMS", "SDO_TOPO_GEOMETRY",
 * "EXTRACT_TOPO_OWNER"), registered in the static block below.
 * <p>
 * MDSYS.SDO_GEOMETRY members (receiver in[1]): GET_DIMS is the thousands digit of SDO_GTYPE (0 for a gtype of
 * unspecified dimension), ST_COORDDIM the dimension of the coordinates (that digit, 2 when it is 0), GET_GTYPE the
 * kind digit, GET_LRS_DIM the hundreds digit (0: no measure). GET_WKB and GET_WKT are the x,y geometry in
 * well-known binary (big-endian) and text; ST_ISVALID is 1 for a valid geometry, else 0. SDO_GEOMETRY(text or
 * binary, srid) reads well-known text (CHAR, CLOB) or binary (BLOB) and returns the receiver unchanged as :2.
 * The SDO_TOPO_GEOMETRY functions are in TopoGeometries.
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

  /**
   * A function is found by the last part of its name only, so a function of that name in any
   * package runs this entry. The host database resolves the whole qualified name.
   */
  static final Map<String, Function> FUNCTIONS = new HashMap<>();

  static
  {
    FUNCTIONS.put("GET_DIMS", (c, in) -> result(new NUMBER(receiver(in).getGType() / 1000)));
    FUNCTIONS.put("ST_COORDDIM", (c, in) -> result(new NUMBER(receiver(in).getDimensions())));
    FUNCTIONS.put("GET_GTYPE", (c, in) -> result(new NUMBER(receiver(in).getType())));
    FUNCTIONS.put("GET_LRS_DIM", (c, in) -> result(new NUMBER(receiver(in).getGType() / 100 % 10)));
    FUNCTIONS.put("GET_WKB", (c, in) -> result(new BLOB(new WKBWriter().write(receiver(in).toJTS()))));
    FUNCTIONS.put("GET_WKT", (c, in) -> result(new CLOB(new WKTWriter().write(receiver(in).toJTS()))));
    FUNCTIONS.put("ST_ISVALID", ServerFunctions::isValid);
    FUNCTIONS.put("SDO_GEOMETRY", ServerFunctions::sdoGeometry);
    FUNCTIONS.put("EXTRACT_TOPO_OWNER", ServerFunctions::extractTopoOwner);
    FUNCTIONS.put("SDO_TOPO_GEOMETRY", TopoGeometries::sdoTopoGeometry);
    FUNCTIONS.put("GET_GEOMETRY", TopoGeometries::getGeometry);
    FUNCTIONS.put("GET_TOPO_ELEMENTS", TopoGeometries::getTopoElements);
    FUNCTIONS.put("GET_TGL_OBJECTS", TopoGeometries::getTglObjects);
  }

  private ServerFunctions()
  {
  }

  static Object[] result(Object value)
  {
    return new Object[] { value };
  }

  private static JGeometry receiver(Object[] in) throws SQLException
  {
    return JGeometry.load((STRUCT) in[1]);
  }

  /** A geometry whose rings cannot even be built (not closed, too few points) is not valid either. */
  private static Object[] isValid(OracleConnection c, Object[] in) throws SQLException
  {
    boolean valid;
    try
    {
      valid = receiver(in).toJTS().isValid();
    }
    catch (IllegalArgumentException e)
    {
      valid = false;
    }
    return result(new NUMBER(valid ? 1 : 0));
  }

  private static Object[] sdoGeometry(OracleConnection c, Object[] in) throws SQLException
  {
    Geometry g;
    try
    {
      if (in[2] instanceof Blob)
        g = new WKBReader().read(((Blob) in[2]).getBytes(1, (int) ((Blob) in[2]).length()));
      else
        g = new WKTReader().read(in[2] instanceof CLOB ? ((CLOB) in[2]).stringValue() : ((CHAR) in[2]).stringValue());
    }
    catch (ParseException e)
    {
      throw new SQLException("invalid geometry: " + e.getMessage(), e);
    }
    int srid = in[3] == null ? 0 : ((NUMBER) in[3]).intValue();
    return new Object[] { JGeometry.store(JGeometry.fromJTS(g, srid), c), in[1] };
  }

  /** OWNER.NAME into its parts, upper-cased; an unqualified name belongs to the session's schema. */
  private static Object[] extractTopoOwner(OracleConnection c, Object[] in) throws SQLException
  {
    String name = ((String) in[0]).trim().toUpperCase(Locale.ROOT);
    int dot = name.lastIndexOf('.');
    return new Object[] { null, dot < 0 ? c.getSchema() : name.substring(0, dot), name.substring(dot + 1) };
  }
}

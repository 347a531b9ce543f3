/*
 * Maps the database collection type named by _SQL_NAME to Java as a list of NUMBER values held in
 * a MutableArray. A JDBC driver reads a column through the shared factory from getORADataFactory,
 * whose create wraps the fetched ARRAY. Writing goes the other way through toDatum, which needs an
 * open connection. The accessors all work on the same _array, so changes made through setElement
 * or setArray are what the next toDatum sends.
 */
package oracle.spatial.type;

import java.sql.Connection;
import java.sql.SQLException;

import oracle.jdbc.OracleTypes;
import oracle.jpub.runtime.MutableArray;
import oracle.sql.ArrayDescriptor;
import oracle.sql.Datum;
import oracle.sql.NUMBER;
import oracle.sql.ORAData;
import oracle.sql.ORADataFactory;

public class SdoOrdinateArray implements ORAData, ORADataFactory
{
  public static final String _SQL_NAME = "MDSYS.SDO_ORDINATE_ARRAY";
  public static final int _SQL_TYPECODE = OracleTypes.ARRAY;
  
  MutableArray _array;
  /**
   * A single instance used only as a factory; create never fills it but builds a new
   * SdoOrdinateArray each time.
   */
  private static final oracle.spatial.type.SdoOrdinateArray _SdoOrdinateArrayFactory = new oracle.spatial.type.SdoOrdinateArray();
  
  public static ORADataFactory getORADataFactory()
  { return _SdoOrdinateArrayFactory; }
  /* constructors */
  public SdoOrdinateArray()
  {
    this((NUMBER[])null);
  }
  public SdoOrdinateArray(NUMBER[] a)
  {
    // A scalar element type needs no element factory, so null is passed.
    _array = new MutableArray(OracleTypes.NUMBER, a, null);
  }
  
  /* ORAData interface */
  public Datum toDatum(Connection c) throws SQLException
  {
    return _array.toDatum(c, _SQL_NAME);
  }
  /* ORADataFactory interface */
  public ORAData create(Datum d, int sqlType) throws SQLException
  {
    // A SQL NULL collection maps to a Java null, not to an empty SdoOrdinateArray.
    if (d == null) return null;
    oracle.spatial.type.SdoOrdinateArray a = new oracle.spatial.type.SdoOrdinateArray();
    // Replaces the array built by the no-argument constructor; d must be an oracle.sql.ARRAY, or
    // the cast throws ClassCastException.
    a._array = new MutableArray(OracleTypes.NUMBER, (oracle.sql.ARRAY) d, null);
    return a;
  }
  public int length() throws SQLException
  { return _array.length(); }
  public int getBaseType() throws SQLException
  { return _array.getBaseType(); }
  public String getBaseTypeName() throws SQLException
  { return _array.getBaseTypeName(); }
  public ArrayDescriptor getDescriptor() throws SQLException
  { return _array.getDescriptor(); }
  /* array accessor methods */
  public NUMBER[] getArray() throws SQLException
  { return (NUMBER[]) _array.getOracleArray(); }
  public NUMBER[] getArray(long index, int count) throws SQLException
  { return (NUMBER[]) _array.getOracleArray(index, count); }
  public void setArray(NUMBER[] a) throws SQLException
  { _array.setOracleArray(a); }
  public void setArray(NUMBER[] a, long index) throws SQLException
  { _array.setOracleArray(a, index); }
  public NUMBER getElement(long index) throws SQLException
  { return (NUMBER) _array.getOracleElement(index); }
  public void setElement(NUMBER a, long index) throws SQLException
  { _array.setOracleElement(a, index); }
  public String toString()
  {
    // A failed database read is not thrown; the exception's text is returned in place of the
    // contents.
    try
    {
      String s = _SQL_NAME + "(";
      NUMBER[] a = getArray();
      for (int i = 0; i < a.length; i++)
      {
        // Null elements print as the word null, so elements 1, null, 3 give
        // MDSYS.SDO_ORDINATE_ARRAY(1,null,3).
        s += (a[i] == null ? "null" : a[i].stringValue());
        if (i+1 < a.length)
          s += ",";
      }
      s += ")";
      return s;
    }
    catch (SQLException e)
    { return e.toString(); }
  }
}

/*
 * Wraps MDSYS.SDO_NUMBER_ARRAY, a collection of oracle.sql.NUMBER values, and is the element type
 * that SdoEdgeArray unpacks through getORADataFactory. A MutableArray stores the values. create
 * wraps a fetched ARRAY, the get and set methods read or change it in place, and toDatum turns it
 * back into a database value on the connection passed in.
 */
package oracle.spatial.type;

import java.sql.Connection;
import java.sql.SQLException;

import oracle.jdbc.OracleTypes;
import oracle.jpub.runtime.MutableArray;
import oracle.sql.ARRAY;
import oracle.sql.ArrayDescriptor;
import oracle.sql.Datum;
import oracle.sql.NUMBER;
import oracle.sql.ORAData;
import oracle.sql.ORADataFactory;

public class SdoNumberArray implements ORAData, ORADataFactory
{
  public static final String _SQL_NAME = "MDSYS.SDO_NUMBER_ARRAY";
  public static final int _SQL_TYPECODE = OracleTypes.ARRAY;

  MutableArray _array;

  /**
   * Instance kept only to act as the factory; its own array is empty.
   */
  private static final SdoNumberArray _SdoNumberArrayFactory = new SdoNumberArray();

  public static ORADataFactory getORADataFactory()
  { return _SdoNumberArrayFactory; }
  /* constructor */
  public SdoNumberArray()
  {
    this((NUMBER[])null);
  }

  public SdoNumberArray(NUMBER[] a)
  {
    // Elements stay as oracle.sql.NUMBER, so no element factory is given.
    _array = new MutableArray(OracleTypes.NUMBER, a, null);
  }

  public Datum toDatum(Connection c) throws SQLException
  {
    return _array.toDatum(c, _SQL_NAME);
  }

  public ORAData create(Datum d, int sqlType) throws SQLException
  {
    // SQL NULL maps to a null reference rather than an empty wrapper.
    if (d == null) return null;
    SdoNumberArray a = new SdoNumberArray();
    // Backs the new wrapper with the fetched ARRAY; the sqlType argument plays no part.
    a._array = new MutableArray(OracleTypes.NUMBER, (ARRAY) d, null);
    return a;
  }

  public int length() throws SQLException
  {
    return _array.length();
  }

  public int getBaseType() throws SQLException
  {
    return _array.getBaseType();
  }

  public String getBaseTypeName() throws SQLException
  {
    return _array.getBaseTypeName();
  }

  public ArrayDescriptor getDescriptor() throws SQLException
  {
    return _array.getDescriptor();
  }

  /* array accessor methods */
  public NUMBER[] getArray() throws SQLException
  {
    // Returns the stored values as raw NUMBER objects, with no conversion to Java numbers.
    return (NUMBER[]) _array.getOracleArray();
  }

  public NUMBER[] getArray(long index, int count) throws SQLException
  {
    // Returns a slice as raw NUMBER values; how many come back depends on count and on how many
    // elements remain from index.
    return (NUMBER[]) _array.getOracleArray(index, count);
  }

  public void setArray(NUMBER[] a) throws SQLException
  {
    _array.setOracleArray(a);
  }

  public void setArray(NUMBER[] a, long index) throws SQLException
  {
    _array.setOracleArray(a, index);
  }

  public NUMBER getElement(long index) throws SQLException
  {
    return (NUMBER) _array.getOracleElement(index);
  }

  public void setElement(NUMBER a, long index) throws SQLException
  {
    _array.setOracleElement(a, index);
  }

  public String toString()
  {
    try
    {
      String s = _SQL_NAME + "(";
      NUMBER[]a = getArray();
      // The pre-increment in the test both moves to the next value and decides whether a comma is
      // needed; an empty array gives MDSYS.SDO_NUMBER_ARRAY().
      for (int i = 0; i < a.length; )
      {
        // A null entry prints as "null" because stringValue cannot be called on it, so {7, null}
        // gives MDSYS.SDO_NUMBER_ARRAY(7,null).
        s+= a[i] == null ? "null" : a[i].stringValue();
        if ( ++i < a.length)
           s+=",";
      }
      s += ")";
      return s;
    }
    catch (SQLException e)
    {
      // Because toString cannot throw SQLException, the exception text is returned instead.
      return e.toString();
    }
  }

}

/*
 * Wraps the database collection MDSYS.SDO_EDGE_ARRAY, whose elements are themselves SdoNumberArray
 * collections, so it can be read from and written to JDBC through ORAData and ORADataFactory. A
 * MutableArray holds the elements. The shared instance from getORADataFactory builds wrappers
 * around fetched ARRAY values in create, and toDatum turns the current elements back into a
 * database value. Converting each element is delegated to SdoNumberArray's factory.
 */
package oracle.spatial.type;

import java.sql.Connection;
import java.sql.SQLException;

import oracle.jdbc.OracleTypes;
import oracle.jpub.runtime.MutableArray;
import oracle.sql.ARRAY;
import oracle.sql.ArrayDescriptor;
import oracle.sql.Datum;
import oracle.sql.ORAData;
import oracle.sql.ORADataFactory;

public class SdoEdgeArray implements ORAData, ORADataFactory
{
  public static final String _SQL_NAME = "MDSYS.SDO_EDGE_ARRAY";
  public static final int _SQL_TYPECODE = OracleTypes.ARRAY;

  MutableArray _array;

  /**
   * Used only as the factory handed out below; its own array stays empty.
   */
  private static final SdoEdgeArray _SdoEdgeArrayFactory = new SdoEdgeArray();

  public static ORADataFactory getORADataFactory()
  { return _SdoEdgeArrayFactory; }
  /* constructor */
  public SdoEdgeArray()
  {
    this((SdoNumberArray[])null);
  }

  public SdoEdgeArray(SdoNumberArray[] a)
  {
    // The elements are nested collections (ARRAY); a null array starts the wrapper with no
    // elements.
    _array = new MutableArray(OracleTypes.ARRAY, a, SdoNumberArray.getORADataFactory());
  }

  public Datum toDatum(Connection c) throws SQLException
  {
    return _array.toDatum(c, _SQL_NAME);
  }

  public ORAData create(Datum d, int sqlType) throws SQLException
  {
    // SQL NULL becomes a null reference, not an empty wrapper, so callers can tell the two apart.
    if (d == null) return null;
    SdoEdgeArray a = new SdoEdgeArray();
    // The empty array made by the constructor is replaced by one backed by the fetched ARRAY;
    // sqlType is not consulted.
    a._array = new MutableArray(OracleTypes.ARRAY, (ARRAY) d, SdoNumberArray.getORADataFactory());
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
  public SdoNumberArray[] getArray() throws SQLException
  {
    // Passing a typed buffer sized to the current length makes the result an actual
    // SdoNumberArray[], so the cast holds.
    return (SdoNumberArray[]) _array.getObjectArray(
      new SdoNumberArray[_array.length()]);
  }
  
  public SdoNumberArray[] getArray(long index, int count)
      throws SQLException
  {
    // sliceLength gives the number of elements this slice will hold, which sizes the typed buffer
    // for the cast.
    return (SdoNumberArray[]) _array.getObjectArray(index,
      new SdoNumberArray[_array.sliceLength(index, count)]);
  }
  
  public void setArray(SdoNumberArray[] a) throws SQLException
  {
    _array.setObjectArray(a);
  }
  
  public void setArray(SdoNumberArray[] a, long index)
      throws SQLException
  {
    _array.setObjectArray(a, index);
  }

  public SdoNumberArray getElement(long index) throws SQLException
  {
    return (SdoNumberArray) _array.getObjectElement(index);
  }
  
  public void setElement(SdoNumberArray a, long index)
      throws SQLException
  {
    _array.setObjectElement(a, index);
  }

  public String toString()
  {
    try
    {
      String s = _SQL_NAME + "(";
      SdoNumberArray[]a = getArray();
      // Elements print through their own toString, and a null one prints as "null"; commas go only
      // between elements, so two elements give
      // MDSYS.SDO_EDGE_ARRAY(MDSYS.SDO_NUMBER_ARRAY(1,2),MDSYS.SDO_NUMBER_ARRAY(3)).
      for (int i = 0; i < a.length; i++)
      {
        s += a[i];
        if (i < a.length-1)
          s+=",";
      }
      s += ")";
      return s;
    }
    catch (SQLException e)
    {
      // toString cannot throw a checked exception, so the error text is returned in place of the
      // contents.
      return e.toString();
    }
  }
}

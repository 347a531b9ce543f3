/*
 * Maps the database collection type MDSYS.SDO_TOPO_OBJECT_ARRAY to a Java wrapper around a
 * MutableArray of SdoTopoObject elements. The shared factory instance turns database ARRAY values
 * into wrappers through create, and toDatum turns a wrapper back into a database value using the
 * SQL type name. Length, element, slice and descriptor calls all pass straight through to the
 * wrapped array.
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

public class SdoTopoObjectArray implements ORAData, ORADataFactory
{
  /** 
   * SQL type named associated with this class
   */
  public static final String _SQL_NAME = "MDSYS.SDO_TOPO_OBJECT_ARRAY";
  public static final int _SQL_TYPECODE = OracleTypes.ARRAY;
  
  MutableArray _array;
  
  /**
   * This shared instance serves only as the factory returned below, and its own array starts
   * empty.
   */
  private static final SdoTopoObjectArray _SdoTopoObjectArrayFactory = new SdoTopoObjectArray();
  
  public static ORADataFactory getORADataFactory()
  { return _SdoTopoObjectArrayFactory; }
  
  /* constructors */
  public SdoTopoObjectArray()
  {
    // Starts with a null element array, which create replaces when building from a database value.
    this((SdoTopoObject[]) null);
  }
  
  public SdoTopoObjectArray(SdoTopoObject[] a)
  {
    _array = new MutableArray(OracleTypes.STRUCT, a, SdoTopoObject.getORADataFactory());
  }
  
  /* ORAData interface */
  public Datum toDatum(Connection c) throws SQLException
  {
    return _array.toDatum(c, _SQL_NAME);
  }
  
  /* ORADataFactory interface */
  public ORAData create(Datum d, int sqlType) throws SQLException
  { 
    // A SQL NULL collection yields a null Java object, not an empty wrapper.
    if (d == null) return null;
    SdoTopoObjectArray a = new SdoTopoObjectArray();
    // The cast requires d to be an ARRAY, so any other Datum throws ClassCastException.
    a._array = new MutableArray(OracleTypes.STRUCT, (ARRAY) d, SdoTopoObject.getORADataFactory());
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
  public SdoTopoObject[] getArray() throws SQLException
  { 
    // The pre-sized typed buffer lets the result be cast to SdoTopoObject[].
    return (SdoTopoObject[]) _array.getObjectArray(
      new SdoTopoObject[_array.length()]); 
  }
  
  public SdoTopoObject[] getArray(long index, int count) throws SQLException
  { 
    // The buffer is sized by sliceLength from index and count, so it holds only the requested
    // slice.
    return (SdoTopoObject[]) _array.getObjectArray(
      index, new SdoTopoObject[_array.sliceLength(index, count)]); 
  }
  
  public void setArray(SdoTopoObject[] a) throws SQLException
  { _array.setObjectArray(a); }
  
  public void setArray(SdoTopoObject[] a, long index) throws SQLException
  { _array.setObjectArray(a, index); }
  
  public SdoTopoObject getElement(long index) throws SQLException
  { 
    return (SdoTopoObject) _array.getObjectElement(index); 
  }
  
  public void setElement(SdoTopoObject a, long index) throws SQLException
  {
    _array.setObjectElement(a, index);
  }
  
  public String toString()
  {
    try {
      // Builds the type name followed by comma-joined elements, e.g. two elements x and y give
      // MDSYS.SDO_TOPO_OBJECT_ARRAY(x,y); a failure returns the exception text instead.
      String s = _SQL_NAME + "(";
      SdoTopoObject[] a = getArray();
      for (int i = 0; i < a.length; i++) {
        s = s + a[i];
        if (i < a.length-1) s = s + ",";
      }
      return s + ")";
    } catch (SQLException e) {
      return e.toString();
    }
  }
}

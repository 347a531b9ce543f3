/*
 * Maps the database collection type named by _SQL_NAME to a Java list of SdoTglObject elements,
 * held in a MutableArray. Reading goes through the shared factory: create wraps a fetched ARRAY,
 * and each element struct becomes an SdoTglObject through that element type's factory. toDatum
 * sends the current contents back over a given connection. Every accessor works on the same
 * _array, so changes made through the setters are what gets written.
 */
package oracle.spatial.type;

import java.sql.Connection;
import java.sql.SQLException;

import oracle.jdbc.OracleTypes;
import oracle.jpub.runtime.MutableArray;
import oracle.sql.ArrayDescriptor;
import oracle.sql.Datum;
import oracle.sql.ORAData;
import oracle.sql.ORADataFactory;

public class SdoTglObjectArray implements ORAData, ORADataFactory
{
  public static final String _SQL_NAME = "MDSYS.SDO_TGL_OBJECT_ARRAY";
  public static final int _SQL_TYPECODE = OracleTypes.ARRAY;
  
  MutableArray _array;
  /**
   * A factory-only instance returned by getORADataFactory; create never fills it but makes a new
   * array object.
   */
  private static final SdoTglObjectArray _SdoTglObjectArrayFactory = new SdoTglObjectArray();
  
  public static ORADataFactory getORADataFactory()
  { return _SdoTglObjectArrayFactory; }
  /* constructors */
  public SdoTglObjectArray()
  {
    this((oracle.spatial.type.SdoTglObject[])null);
  }
  public SdoTglObjectArray(SdoTglObject[] a)
  {
    // The elements are STRUCTs; the SdoTglObject factory turns each element struct into
    // an SdoTglObject. The create method must use the same code and factory.
    _array = new MutableArray(OracleTypes.STRUCT, a, SdoTglObject.getORADataFactory());
  }
  
  /* ORAData interface */
  public Datum toDatum(Connection c) throws SQLException
  {
    return _array.toDatum(c, _SQL_NAME);
  }
  /* ORADataFactory interface */
  public ORAData create(Datum d, int sqlType) throws SQLException
  {
    // A SQL NULL collection gives a Java null, not an empty array.
    if (d == null) return null;
    SdoTglObjectArray a = new SdoTglObjectArray();
    a._array = new MutableArray(OracleTypes.STRUCT, (oracle.sql.ARRAY) d, SdoTglObject.getORADataFactory());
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
  public SdoTglObject[] getArray() throws SQLException
  { return (SdoTglObject[]) _array.getObjectArray(new SdoTglObject[_array.length()]); }
  /**
   * Sizes the destination with sliceLength for the requested index and count, the ranged
   * counterpart of the length() sizing used by the full getArray.
   */
  public SdoTglObject[] getArray(long index, int count) throws SQLException
  { return (SdoTglObject[]) _array.getObjectArray(index, new SdoTglObject[_array.sliceLength(index, count)]); }
  public void setArray(SdoTglObject[] a) throws SQLException
  { _array.setObjectArray(a); }
  public void setArray(SdoTglObject[] a, long index) throws SQLException
  { _array.setObjectArray(a, index); }
  public SdoTglObject getElement(long index) throws SQLException
  { return (SdoTglObject) _array.getObjectElement(index); }
  public void setElement(SdoTglObject a, long index) throws SQLException
  { _array.setObjectElement(a, index); }
  public String toString()
  {
    // Only SQLException is caught here, because each element's own toString already turns its
    // failures into text.
    try
    {
      String s = _SQL_NAME + "(";
      SdoTglObject[] a = getArray();
      for (int i = 0; i < a.length; i++)
      {
        // String concatenation calls each element's toString, so an element prints as
        // MDSYS.SDO_TGL_OBJECT(tglId,tgId) and a null element prints as null.
        s += a[i];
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

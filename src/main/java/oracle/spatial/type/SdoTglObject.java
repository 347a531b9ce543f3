/*
 * Maps a two-attribute database object type to Java, keeping TGL_ID and TG_ID as NUMBER values at
 * indexes 0 and 1 of a MutableStruct. The shared factory's create wraps a fetched STRUCT, and
 * toDatum converts it back over a connection. The static _sqlType and _factory arrays give the
 * layout for every instance. SdoTglObjectArray uses this class's factory to build each of its
 * elements.
 */
package oracle.spatial.type;

import java.sql.Connection;
import java.sql.SQLException;

import oracle.jdbc.OracleTypes;
import oracle.jpub.runtime.MutableStruct;
import oracle.sql.Datum;
import oracle.sql.NUMBER;
import oracle.sql.ORAData;
import oracle.sql.ORADataFactory;
import oracle.sql.STRUCT;

public class SdoTglObject implements ORAData, ORADataFactory
{
  public static final String _SQL_NAME = "MDSYS.SDO_TGL_OBJECT";
  public static final int _SQL_TYPECODE = OracleTypes.STRUCT;
  
  protected MutableStruct _struct;
  
  /**
   * Both attributes are NUMBER. This array and _factory must both keep length 2, the
   * attribute count.
   */
  private static int[] _sqlType =  { OracleTypes.NUMBER, OracleTypes.NUMBER };
  /**
   * The entries stay null, since neither attribute needs a nested factory.
   */
  private static ORADataFactory[] _factory = new ORADataFactory[2];
  
  protected static final oracle.spatial.type.SdoTglObject _SdoTglObjectFactory = new oracle.spatial.type.SdoTglObject();
  
  public static ORADataFactory getORADataFactory()
  { return _SdoTglObjectFactory; }
  /* constructors */
  protected void _init_struct(boolean init)
  { if (init) _struct = new MutableStruct(new Object[2], _sqlType, _factory); }
  public SdoTglObject()
  {
    _init_struct(true);
  }
  /**
   * Sets TGL_ID at index 0, then TG_ID at index 1, of the struct built just before.
   */
  public SdoTglObject(NUMBER TGL_ID, NUMBER TG_ID) throws SQLException
  {
    _init_struct(true);
    setTglId(TGL_ID);
    setTgId(TG_ID);
  }
  
  /* ORAData interface */
  public Datum toDatum(Connection c) throws SQLException
  {
    return _struct.toDatum(c, _SQL_NAME);
  }
  
  /* ORADataFactory interface */
  public ORAData create(Datum d, int sqlType) throws SQLException
  { return create(null, d, sqlType); }
  protected ORAData create(oracle.spatial.type.SdoTglObject o, Datum d, int sqlType) throws SQLException
  {
    // A SQL NULL object yields a Java null.
    if (d == null) return null;
    // A caller may supply an object to refill; otherwise a new one is made, and its initial struct
    // is replaced on the next line.
    if (o == null) o = new SdoTglObject();
    o._struct = new MutableStruct((STRUCT) d, _sqlType, _factory);
    return o;
  }
  public NUMBER getTglId() throws SQLException
  { return (NUMBER) _struct.getOracleAttribute(0); }
  public void setTglId(NUMBER TGL_ID) throws SQLException
  { _struct.setOracleAttribute(0, TGL_ID); }
  public NUMBER getTgId() throws SQLException
  { return (NUMBER) _struct.getOracleAttribute(1); }
  public void setTgId(NUMBER TG_ID) throws SQLException
  { _struct.setOracleAttribute(1, TG_ID); }
  public String toString()
  {
    // Catches any exception, so a failed attribute read shows the exception text instead of the
    // values.
    try
    { return _SQL_NAME + "(" + (getTglId() == null ? "null" : getTglId().stringValue()) + "," + (getTgId() == null ? "null" : getTgId().stringValue()) + ")"; }
    catch (Exception e) { return e.toString(); }
  }
}

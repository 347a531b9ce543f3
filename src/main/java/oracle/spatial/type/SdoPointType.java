/*
 * Maps a three-attribute database object type to Java, storing X, Y and Z as NUMBER values at
 * indexes 0, 1 and 2 of a MutableStruct. Objects come from the database through the shared
 * factory's create, which wraps the fetched STRUCT, and go back through toDatum with a connection.
 * _sqlType and _factory are static and passed to every MutableStruct, so they describe the
 * attribute layout for all instances.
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

public class SdoPointType implements ORAData, ORADataFactory
{
  public static final String _SQL_NAME = "MDSYS.SDO_POINT_TYPE";
  public static final int _SQL_TYPECODE = OracleTypes.STRUCT;
  
  protected MutableStruct _struct;
  
  /**
   * One JDBC type code per attribute, all NUMBER. The length of this array and of _factory
   * must equal the attribute count of 3.
   */
  private static int[] _sqlType =  { OracleTypes.NUMBER, OracleTypes.NUMBER, OracleTypes.NUMBER };
  /**
   * All entries stay null, because NUMBER attributes need no nested factory.
   */
  private static ORADataFactory[] _factory = new ORADataFactory[3];
  
  protected static final oracle.spatial.type.SdoPointType _SdoPointTypeFactory = new oracle.spatial.type.SdoPointType();
  
  public static ORADataFactory getORADataFactory()
  { return _SdoPointTypeFactory; }
  /* constructors */
  protected void _init_struct(boolean init)
  { if (init) _struct = new MutableStruct(new Object[3], _sqlType, _factory); }
  public SdoPointType()
  {
    _init_struct(true);
  }
  /**
   * Each setter writes one attribute by index, so these three calls fill positions 0, 1 and 2 of
   * the struct just built.
   */
  public SdoPointType(NUMBER X, NUMBER Y, NUMBER Z) throws SQLException
  {
    _init_struct(true);
    setX(X);
    setY(Y);
    setZ(Z);
  }
  
  /* ORAData interface */
  public Datum toDatum(Connection c) throws SQLException
  {
    return _struct.toDatum(c, _SQL_NAME);
  }
  
  /* ORADataFactory interface */
  public ORAData create(Datum d, int sqlType) throws SQLException
  { return create(null, d, sqlType); }
  /**
   * This protected overload lets a caller pass an existing object to be filled; the public create
   * passes null, so a fresh SdoPointType is made.
   */
  protected ORAData create(oracle.spatial.type.SdoPointType o, Datum d, int sqlType) throws SQLException
  {
    if (d == null) return null;
    if (o == null) o = new SdoPointType();
    // Overwrites the empty struct from the no-argument constructor with one backed by the fetched
    // data; d must be a STRUCT, or the cast fails.
    o._struct = new MutableStruct((STRUCT) d, _sqlType, _factory);
    return o;
  }
  public NUMBER getX() throws SQLException
  { return (NUMBER) _struct.getOracleAttribute(0); }
  public void setX(NUMBER x) throws SQLException
  { _struct.setOracleAttribute(0, x); }
  public NUMBER getY() throws SQLException
  { return (NUMBER) _struct.getOracleAttribute(1); }
  public void setY(NUMBER y) throws SQLException
  { _struct.setOracleAttribute(1, y); }
  public NUMBER getZ() throws SQLException
  { return (NUMBER) _struct.getOracleAttribute(2); }
  public void setZ(NUMBER z) throws SQLException
  { _struct.setOracleAttribute(2, z); }
  public String toString()
  {
    // Each getter can run twice here, once for the null test and once for the value; any
    // exception, not only SQLException, becomes its text.
    try
    { return _SQL_NAME + "(" + (getX() == null ? "null" : getX().stringValue()) + "," + (getY() == null ? "null" : getY().stringValue()) + "," + (getZ() == null ? "null" : getZ().stringValue()) + ")"; }
    catch (Exception e) { return e.toString(); }
  }
}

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

/**
 * SdoTopoObject
 * Topological Objects Array Element
 */
public class SdoTopoObject 
implements ORAData, ORADataFactory
{
  /**
   * The name of this SQL object in the database.  This is the same
   * name that was used in the create type SQL DDL.
   */
  public static final String _SQL_NAME = "MDSYS.SDO_TOPO_OBJECT";
  
  /**
   * The JDBC type code of this SQL object type.
   */
  public static final int _SQL_TYPECODE = OracleTypes.STRUCT;
  
  /**
   * Holds the attribute values used by the typed accessors.
   */
  protected MutableStruct _struct;
  
  /**
   * An array of the JDBC type codes for the attributes
   * of this type.  The entries in this array may be referenced
   * by index from the integers 0 to 1, inclusive.
   */
  private static int[] _sqlType =  { OracleTypes.NUMBER, OracleTypes.NUMBER };
  
  /**
   * An array of the ORADataFactory instances used to construct all non-transient
   * attributes of this type.  The entries in this array may be referenced by
   * index from the integers 0 to 1, inclusive.
   */
  private static ORADataFactory[] _factory = new ORADataFactory[2];
  
  /**
   * The factory instance for this type that will be used to create 
   * objects of this type from various Oracle datatypes like
   * SQL object types, Object references, and arrays of object types/refs.
   */
  protected static final SdoTopoObject _SdoTopoObjectFactory = new SdoTopoObject();
  
  /**
   * The static ORADataFactory factory instance for this type.
   * @return the factory instance
   */
  public static ORADataFactory getORADataFactory()
  {
    // One shared instance serves as the factory; create with a null target never modifies it.
    return _SdoTopoObjectFactory;
  }
  
  /**
   * Creates a fresh, empty struct for the attributes of this type
   * when <code>init</code> is true.
   */
  protected void _init_struct(boolean init)
  {
    // With init false the existing struct is kept, so a caller holding a struct can skip
    // allocating a blank one.
    if (init) _struct = new MutableStruct(new Object[2], _sqlType, _factory);
  }
  
  /**
   * Default constructor. 
   */
  public SdoTopoObject()
  {
    _init_struct(true);
  }
  
  /**
   * Creates a strongly-typed instance initialized to the given value.
   */
  public SdoTopoObject(NUMBER TOPO_ID, NUMBER TOPO_TYPE)
    throws SQLException
  {
    // The struct is created before the setters, which write into it directly.
    _init_struct(true);
    setTopoId(TOPO_ID);
    setTopoType(TOPO_TYPE);
  }
  
  /**
   * Converts the instance to a generic ORADATA object.
   */
  public Datum toDatum(Connection c) throws SQLException
  {
    // Unlike SdoTopoGeometry this type keeps no connection, so converting under any connection
    // leaves the object unchanged.
    return _struct.toDatum(c, _SQL_NAME);
  }
  
  /**
   * Creates an instance of this type from the given datum.
   */
  public ORAData create(Datum d, int sqlType) throws SQLException
  {
    return create(null, d, sqlType);
  }
  
  /**
   * Fills the given instance, or a new one if it is null, from the datum.
   * If the datum is null, null is returned.
   */
  protected ORAData create(SdoTopoObject o, Datum d, int sqlType) throws SQLException
  {
    // A SQL NULL maps to Java null; any given target is left untouched.
    if (d == null) return null;
    if (o == null) o = new SdoTopoObject();
    // The datum is cast without a check; a non-STRUCT datum raises ClassCastException.
    o._struct = new MutableStruct((STRUCT) d, _sqlType, _factory);
    return o;
  }
  
  /**
   * Typed accessor method for attribute TOPO_ID.
   */
  public NUMBER getTopoId() throws SQLException
  {
    // Index 0 holds TOPO_ID and index 1 holds TOPO_TYPE, matching the attribute order of the SQL
    // type and _sqlType.
    return (NUMBER)_struct.getOracleAttribute(0);
  }
  
  /**
   * Typed mutator method for attribute TOPO_ID.
   */
  public void setTopoId(NUMBER value) throws SQLException
  {
    _struct.setOracleAttribute(0, value);
  }
  
  /**
   * Typed accessor method for attribute TOPO_TYPE.
   */
  public NUMBER getTopoType() throws SQLException
  {
    return (NUMBER)_struct.getOracleAttribute(1);
  }
  
  /**
   * Typed mutator method for attribute TOPO_TYPE.
   */
  public void setTopoType(NUMBER value) throws SQLException
  {
    _struct.setOracleAttribute(1, value);
  }
  
  /** A string representation of this instance. */
  public String toString()
  {
    try
    {
      // Each getter is called twice; a null attribute prints as the word null, and any failure is
      // returned as exception text below.
      return _SQL_NAME + "(" + 
              (getTopoId() == null ? "null" : getTopoId().stringValue()) + "," + 
              (getTopoType() == null ? "null" : getTopoType().stringValue()) + ")"; 
    }
    catch (Exception e)
    {
      return e.toString();
    }
  }
}

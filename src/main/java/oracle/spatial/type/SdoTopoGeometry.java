package oracle.spatial.type;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;

import oracle.jdbc.OracleCallableStatement;
import oracle.jdbc.OracleTypes;
import oracle.jpub.runtime.MutableStruct;
import oracle.sql.CHAR;
import oracle.sql.Datum;
import oracle.sql.NUMBER;
import oracle.sql.ORAData;
import oracle.sql.ORADataFactory;
import oracle.sql.STRUCT;

/**
 * SdoTopoGeometry
 * Topological Geometry
 */
public class SdoTopoGeometry 
implements ORAData, ORADataFactory
{
  /**
   * The name of this SQL object in the database.  This is the same
   * name that was used in the create type SQL DDL.
   */
  public static final String _SQL_NAME = "MDSYS.SDO_TOPO_GEOMETRY";
  
  /**
   * The JDBC type code of this SQL object type.
   */
  public static final int _SQL_TYPECODE = OracleTypes.STRUCT;
  
  /**
   * The connection  that this object is bound to.
   */
  protected Connection __onn;
  
  /**
   * Holds the attribute values used by the typed accessors.
   */
  protected MutableStruct _struct;
  
  /**
   * An array of the JDBC type codes for the attributes
   * of this type.  The entries in this array may be referenced
   * by index from the integers 0 to 3, inclusive.
   */
  private static int[] _sqlType =  { OracleTypes.NUMBER, OracleTypes.NUMBER, OracleTypes.NUMBER, OracleTypes.NUMBER };
  
  /**
   * An array of the ORADataFactory instances used to construct all non-transient
   * attributes of this type.  The entries in this array may be referenced by
   * index from the integers 0 to 3, inclusive.
   */
  private static ORADataFactory[] _factory = new ORADataFactory[4];
  
  /**
   * The default connection for this type, or null if none is available.
   */
  protected static final Connection defaultConnection;
  
  /**
   * Resolved once per class load; all instances made with the default or typed constructor share
   * this connection.
   */
  static
  {
    Connection conn;
    try
    {
      // This URL gives the server-side internal connection when the class runs inside the
      // database; outside it the driver throws and the default becomes null.
      conn = DriverManager.getConnection("jdbc:default:connection:");
    }
    catch (Exception ex)
    {
      // Any failure is swallowed so loading the class never fails; callers must then pass a
      // connection or bind one through toDatum or create.
      conn = null;
    }
    defaultConnection = conn;
  }
  
  /**
   * The factory instance for this type that will be used to create 
   * objects of this type from various Oracle datatypes like
   * SQL object types, Object references, and arrays of object types/refs.
   */
  protected static final SdoTopoGeometry _SdoTopoGeometryFactory = new SdoTopoGeometry();
  
  /**
   * The static ORADataFactory factory instance for this type.
   * @return the factory instance
   */
  public static ORADataFactory getORADataFactory()
  {
    // One shared instance serves as the factory; it carries its own empty struct and the default
    // connection, but create never modifies it when called with a null target.
    return _SdoTopoGeometryFactory;
  }
  
  /**
   * Creates a fresh, empty struct for the attributes of this type
   * when <code>init</code> is true.
   */
  protected void _init_struct(boolean init)
  {
    // With init false the existing struct is kept, so a caller that already holds a struct can
    // skip allocating a blank one.
    if (init) _struct = new MutableStruct(new Object[4], _sqlType, _factory);
  }
  
  /**
   * Default constructor. 
   */
  public SdoTopoGeometry()
  {
    // The struct must exist before any setter runs, since every accessor goes straight to _struct.
    _init_struct(true);
    __onn = defaultConnection;
  }
  
  /**
   * Creates an empty instance bound to the given connection.
   */
  public SdoTopoGeometry(Connection onn)
  {
    _init_struct(true);
    __onn = onn;
  }
  
  /**
   * Creates a strongly-typed instance initialized to the given value.
   */
  public SdoTopoGeometry(NUMBER TG_TYPE, NUMBER TG_ID, NUMBER TG_LAYER_ID, 
                          NUMBER TOPOLOGY_ID)
    throws SQLException
  {
    // Struct first, then the four setters; the setter order matches attribute indexes 0 to 3 but
    // each writes its own slot, so the order itself is not significant.
    _init_struct(true);
    __onn = defaultConnection;
    setTgType(TG_TYPE);
    setTgId(TG_ID);
    setTgLayerId(TG_LAYER_ID);
    setTopologyId(TOPOLOGY_ID);
  }
  
  /**
   * Converts the instance to a generic ORADATA object.
   */
  public Datum toDatum(Connection c) throws SQLException
  {
    // Converting under a different connection rebinds this object to it, so later method calls
    // such as getGeometry run on the connection last used for conversion.
    if (__onn != c) release();
    __onn = c;
    // The SQL type name must match the database type exactly or the driver cannot build the
    // STRUCT.
    return _struct.toDatum(c, _SQL_NAME);
  }
  
  /**
   * Creates an instance of this type from the given datum.
   */
  public ORAData create(Datum d, int sqlType) throws SQLException
  {
    // Passing null as the target makes a new instance each time, which keeps the shared factory
    // instance unchanged.
    return create(null, d, sqlType);
  }
  
  /**
   * Copies the connection and value of the source instance into
   * this instance.
   */
  public void setFrom(SdoTopoGeometry o) throws SQLException
  {
    // Connection is taken before the value; both end up referring to the source's objects, not
    // copies.
    setContextFrom(o);
    setValueFrom(o);
  }
  
  /**
   * Binds this instance to the connection of the source instance.
   */
  protected void setContextFrom(SdoTopoGeometry o) throws SQLException
  {
    release();
    // The connection is shared with the source, not opened anew; closing it through either object
    // affects both.
    __onn = o.__onn;
  }
  
  /**
   * Shares the struct of the source instance.
   */
  protected void setValueFrom(SdoTopoGeometry o)
  {
    // The struct is shared by reference, so later setter calls on either object are seen by the
    // other.
    _struct = o._struct;
  }
  
  /**
   * Fills the given instance, or a new one if it is null, from the datum.
   * If the datum is null, the given instance is released and null is returned.
   */
  protected ORAData create(SdoTopoGeometry o, Datum d, int sqlType) throws SQLException
  {
    // A SQL NULL maps to a Java null, and any given target is unbound so it does not keep a stale
    // connection.
    if (d == null) 
    {
      if (o != null) o.release();
      return null;
    }
    
    if (o == null) o = new SdoTopoGeometry();
    // The datum is cast without a check; a non-STRUCT datum raises ClassCastException here.
    o._struct = new MutableStruct((STRUCT) d, _sqlType, _factory);
    // The new object adopts the connection the datum came from, so server methods run where the
    // value was read.
    o.__onn = ((STRUCT) d).getJavaSqlConnection();
    return o;
  }
  
  /**
   * Releases the connection this object is bound to.
   */
  public void release() throws SQLException
  {
    // Only drops the reference; the connection itself is left open, and a later server call on
    // this object fails until a connection is bound again.
    __onn = null;
  }
  
  /**
   * Gets the Open Connection that this object is bound to.
   */
  public Connection getConnection() throws SQLException
  {
    return __onn;
  }
  
  /**
   * Typed accessor method for attribute TG_TYPE.
   */
  public NUMBER getTgType() throws SQLException
  {
    // Index 0 holds TG_TYPE; indexes 0 to 3 follow the attribute order of the SQL type and must
    // stay aligned with _sqlType.
    return (NUMBER)_struct.getOracleAttribute(0);
  }
  
  /**
   * Typed mutator method for attribute TG_TYPE.
   */
  public void setTgType(NUMBER value) throws SQLException
  {
    _struct.setOracleAttribute(0, value);
  }
  
  /**
   * Typed accessor method for attribute TG_ID.
   */
  public NUMBER getTgId() throws SQLException
  {
    return (NUMBER)_struct.getOracleAttribute(1);
  }
  
  /**
   * Typed mutator method for attribute TG_ID.
   */
  public void setTgId(NUMBER value) throws SQLException
  {
    _struct.setOracleAttribute(1, value);
  }
  
  /**
   * Typed accessor method for attribute TG_LAYER_ID.
   */
  public NUMBER getTgLayerId() throws SQLException
  {
    return (NUMBER)_struct.getOracleAttribute(2);
  }
  
  /**
   * Typed mutator method for attribute TG_LAYER_ID.
   */
  public void setTgLayerId(NUMBER value) throws SQLException
  {
    _struct.setOracleAttribute(2, value);
  }
  
  /**
   * Typed accessor method for attribute TOPOLOGY_ID.
   */
  public NUMBER getTopologyId() throws SQLException
  {
    return (NUMBER)_struct.getOracleAttribute(3);
  }
  
  /**
   * Typed mutator method for attribute TOPOLOGY_ID.
   */
  public void setTopologyId(NUMBER value) throws SQLException
  {
    _struct.setOracleAttribute(3, value);
  }
  
  /** A string representation of this instance. */
  public String toString()
  {
    try
    {
      // Each getter is called twice, once for the null test and once for the value; a null
      // attribute prints as the word null.
      return _SQL_NAME + "(" + 
              (getTgType() == null ? "null" : getTgType().stringValue()) + "," + 
              (getTgId() == null ? "null" : getTgId().stringValue()) + "," + 
              (getTgLayerId() == null ? "null" : getTgLayerId().stringValue()) + "," + 
              (getTopologyId() == null ? "null" : getTopologyId().stringValue()) + ")"; 
    }
    catch (Exception e)
    {
      // Formatting never throws; an accessor failure is returned as the exception text instead.
      return e.toString();
    }
  }
  
  /**
   * Used to invoke the GET_GEOMETRY() method.
   */
  public SdoGeometry getGeometry() throws SQLException
  {
    // this can never be null, so the setNull branch below never runs and the object is always
    // bound as parameter 2.
    SdoTopoGeometry self = this;
    OracleCallableStatement stmt = null;
    // Uses the bound connection directly; a null __onn, as after release or with no default
    // connection, fails here with NullPointerException.
    stmt = (OracleCallableStatement)__onn.prepareCall(
        "BEGIN\n"+
        "       :1  :=  :2 .GET_GEOMETRY();\n"+
        "      END;");
    stmt.registerOutParameter(1, _SQL_TYPECODE, "MDSYS.SDO_GEOMETRY");
    if (self == null)
      stmt.setNull(2, OracleTypes.STRUCT, "MDSYS.SDO_TOPO_GEOMETRY");
    else
      stmt.setORAData(2, self);
    // The statement is closed only on success; an exception from execute or fetch leaves it open.
    stmt.executeUpdate();
    // The result is built by SdoGeometry's factory and bound to the connection it was read from.
    SdoGeometry return_value = (SdoGeometry)
      stmt.getORAData(1,  SdoGeometry.getORADataFactory());
    stmt.close();
    return return_value;
  }
  
  /**
   * Used to invoke the GET_TGL_OBJECTS() method.
   */
  public SdoTglObjectArray getTglObjects() throws SQLException
  {
    SdoTopoGeometry self = this;
    OracleCallableStatement stmt = null;
    stmt = (OracleCallableStatement)__onn.prepareCall(
        "BEGIN\n"+
        "       :1  :=  :2 .GET_TGL_OBJECTS();\n"+
        "      END;");
    // The out parameter is an ARRAY typed by collection name, unlike the STRUCT result of
    // getGeometry.
    stmt.registerOutParameter(1, OracleTypes.ARRAY, "MDSYS.SDO_TGL_OBJECT_ARRAY");
    if (self == null)
      stmt.setNull(2, OracleTypes.STRUCT, "MDSYS.SDO_TOPO_GEOMETRY");
    else
      stmt.setORAData(2, self);
    stmt.executeUpdate();
    SdoTglObjectArray return_value = (SdoTglObjectArray)
      stmt.getORAData(1,  SdoTglObjectArray.getORADataFactory());
    stmt.close();
    return return_value;
  }
  
  /**
   * Used to invoke the GET_TOPO_ELEMENTS() method.
   */
  public SdoTopoObjectArray getTopoElements() throws SQLException
  {
    SdoTopoGeometry self = this;
    OracleCallableStatement stmt = null;
    stmt = (OracleCallableStatement)__onn.prepareCall(
        "BEGIN\n"+
        "       :1  :=  :2 .GET_TOPO_ELEMENTS();\n"+
        "      END;");
    stmt.registerOutParameter(1, OracleTypes.ARRAY, "MDSYS.SDO_TOPO_OBJECT_ARRAY");
    if (self == null)
      stmt.setNull(2, OracleTypes.STRUCT, "MDSYS.SDO_TOPO_GEOMETRY");
    else
      stmt.setORAData(2, self);
    stmt.executeUpdate();
    SdoTopoObjectArray return_value = (SdoTopoObjectArray)
      stmt.getORAData(1,  SdoTopoObjectArray.getORADataFactory());
    stmt.close();
    return return_value;
  }
  
  /**
   * Used to invoke the SDO_TOPO_GEOMETRY() method.
   */
  public SdoTopoGeometry sdoTopoGeometry(NUMBER P_TOPOLOGY_ID, NUMBER P_TG_TYPE, 
                                          NUMBER P_TG_ID, NUMBER P_TG_LAYER_ID, 
                                          SdoTopoGeometry[] SDOTOPOGEOMETRY) throws SQLException
  {
    SdoTopoGeometry self = this;
    OracleCallableStatement stmt = null;
    // Calls the SQL constructor function by name; the result has no tie to this object's attribute
    // values.
    stmt = (OracleCallableStatement)__onn.prepareCall(
        "BEGIN\n"+
        "       :1  := SDO_TOPO_GEOMETRY(\n"+
        "       :2 ,\n"+
        "       :3 ,\n"+
        "       :4 ,\n"+
        "       :5 );\n"+
        "      END;");
    // Bind order in the call is topology id, type, id, layer id, which differs from the field
    // order of the Java constructor.
    stmt.registerOutParameter(1, _SQL_TYPECODE, "MDSYS.SDO_TOPO_GEOMETRY");
    stmt.setNUMBER(2, P_TOPOLOGY_ID);
    stmt.setNUMBER(3, P_TG_TYPE);
    stmt.setNUMBER(4, P_TG_ID);
    stmt.setNUMBER(5, P_TG_LAYER_ID);
    stmt.executeUpdate();
    SdoTopoGeometry return_value = (SdoTopoGeometry)
      stmt.getORAData(1,  SdoTopoGeometry.getORADataFactory());
    stmt.close();
    // The out array receives this unchanged instance after the call; an empty array throws after
    // the statement has already run and closed, and a null array throws NullPointerException.
    SDOTOPOGEOMETRY[0] = self;
    return return_value;
  }
  
  /**
   * Used to invoke the SDO_TOPO_GEOMETRY() method.
   */
  public SdoTopoGeometry sdoTopoGeometry(CHAR GEOMETRY_TYPE, NUMBER P_TOPOLOGY_ID, 
                                          NUMBER P_LAYER_ID, 
                                          SdoTopoObjectArray TOPO_ELEMENT_ARRAY, 
                                          SdoTopoGeometry[] SDOTOPOGEOMETRY) throws SQLException
  {
    SdoTopoGeometry self = this;
    OracleCallableStatement stmt = null;
    stmt = (OracleCallableStatement)__onn.prepareCall(
        "BEGIN\n"+
        "       :1  := SDO_TOPO_GEOMETRY(\n"+
        "       :2 ,\n"+
        "       :3 ,\n"+
        "       :4 ,\n"+
        "       :5 );\n"+
        "      END;");
    stmt.registerOutParameter(1, _SQL_TYPECODE, "MDSYS.SDO_TOPO_GEOMETRY");
    stmt.setCHAR(2, GEOMETRY_TYPE);
    stmt.setNUMBER(3, P_TOPOLOGY_ID);
    stmt.setNUMBER(4, P_LAYER_ID);
    // A null Java array is sent as a typed SQL NULL, since setORAData needs an object to convert.
    if (TOPO_ELEMENT_ARRAY == null)
      stmt.setNull(5, OracleTypes.ARRAY, "MDSYS.SDO_TOPO_OBJECT_ARRAY");
    else
      stmt.setORAData(5, TOPO_ELEMENT_ARRAY);
    stmt.executeUpdate();
    SdoTopoGeometry return_value = (SdoTopoGeometry)
      stmt.getORAData(1,  SdoTopoGeometry.getORADataFactory());
    stmt.close();
    SDOTOPOGEOMETRY[0] = self;
    return return_value;
  }
  
  /**
   * Used to invoke the SDO_TOPO_GEOMETRY() method.
   */
  public SdoTopoGeometry sdoTopoGeometry(CHAR GEOMETRY_TYPE, NUMBER P_TOPOLOGY_ID, 
                                          NUMBER P_LAYER_ID, 
                                          SdoTopoObjectArray TOPO_ELEMENT_ARRAY, 
                                          SdoTopoObjectArray SDO_TOPO_OBJECT_ARRAY1, 
                                          SdoTopoGeometry[] SDOTOPOGEOMETRY) throws SQLException
  {
    SdoTopoGeometry self = this;
    OracleCallableStatement stmt = null;
    stmt = (OracleCallableStatement)__onn.prepareCall(
        "BEGIN\n"+
        "       :1  := SDO_TOPO_GEOMETRY(\n"+
        "       :2 ,\n"+
        "       :3 ,\n"+
        "       :4 ,\n"+
        "       :5 ,\n"+
        "       :6 );\n"+
        "      END;");
    stmt.registerOutParameter(1, _SQL_TYPECODE, "MDSYS.SDO_TOPO_GEOMETRY");
    stmt.setCHAR(2, GEOMETRY_TYPE);
    stmt.setNUMBER(3, P_TOPOLOGY_ID);
    stmt.setNUMBER(4, P_LAYER_ID);
    if (TOPO_ELEMENT_ARRAY == null)
      stmt.setNull(5, OracleTypes.ARRAY, "MDSYS.SDO_TOPO_OBJECT_ARRAY");
    else
      stmt.setORAData(5, TOPO_ELEMENT_ARRAY);
    // Each optional array is null-checked on its own, so either one may be SQL NULL without the
    // other.
    if (SDO_TOPO_OBJECT_ARRAY1 == null)
      stmt.setNull(6, OracleTypes.ARRAY, "MDSYS.SDO_TOPO_OBJECT_ARRAY");
    else
      stmt.setORAData(6, SDO_TOPO_OBJECT_ARRAY1);
    stmt.executeUpdate();
    SdoTopoGeometry return_value = (SdoTopoGeometry)
      stmt.getORAData(1,  SdoTopoGeometry.getORADataFactory());
    stmt.close();
    SDOTOPOGEOMETRY[0] = self;
    return return_value;
  }
  
  /**
   * Used to invoke the SDO_TOPO_GEOMETRY() method.
   */
  public SdoTopoGeometry sdoTopoGeometry(CHAR GEOMETRY_TYPE, CHAR ELEMENT_TYPE, 
                                          CHAR ELEMENT_DIMENSION, NUMBER P_LAYER_ID, 
                                          SdoTopoObjectArray TOPO_ELEMENT_ARRAY, 
                                          SdoTopoGeometry[] SDOTOPOGEOMETRY) throws SQLException
  {
    SdoTopoGeometry self = this;
    OracleCallableStatement stmt = null;
    stmt = (OracleCallableStatement)__onn.prepareCall(
        "BEGIN\n"+
        "       :1  := SDO_TOPO_GEOMETRY(\n"+
        "       :2 ,\n"+
        "       :3 ,\n"+
        "       :4 ,\n"+
        "       :5 ,\n"+
        "       :6 );\n"+
        "      END;");
    stmt.registerOutParameter(1, _SQL_TYPECODE, "MDSYS.SDO_TOPO_GEOMETRY");
    // The three CHAR values go through setCHAR with no null check, so their null handling is the
    // driver's.
    stmt.setCHAR(2, GEOMETRY_TYPE);
    stmt.setCHAR(3, ELEMENT_TYPE);
    stmt.setCHAR(4, ELEMENT_DIMENSION);
    stmt.setNUMBER(5, P_LAYER_ID);
    if (TOPO_ELEMENT_ARRAY == null)
      stmt.setNull(6, OracleTypes.ARRAY, "MDSYS.SDO_TOPO_OBJECT_ARRAY");
    else
      stmt.setORAData(6, TOPO_ELEMENT_ARRAY);
    stmt.executeUpdate();
    SdoTopoGeometry return_value = (SdoTopoGeometry)
      stmt.getORAData(1,  SdoTopoGeometry.getORADataFactory());
    stmt.close();
    SDOTOPOGEOMETRY[0] = self;
    return return_value;
  }
  
  /**
   * Used to invoke the SDO_TOPO_GEOMETRY() method.
   */
  public SdoTopoGeometry sdoTopoGeometry(CHAR GEOMETRY_TYPE, CHAR ELEMENT_TYPE, 
                                          CHAR ELEMENT_DIMENSION, NUMBER P_LAYER_ID, 
                                          SdoTopoObjectArray TOPO_ELEMENT_ARRAY, 
                                          SdoTopoObjectArray SDO_TOPO_OBJECT_ARRAY1, 
                                          SdoTopoGeometry[] SDOTOPOGEOMETRY) throws SQLException
  {
    SdoTopoGeometry self = this;
    OracleCallableStatement stmt = null;
    stmt = (OracleCallableStatement)__onn.prepareCall(
        "BEGIN\n"+
        "       :1  := SDO_TOPO_GEOMETRY(\n"+
        "       :2 ,\n"+
        "       :3 ,\n"+
        "       :4 ,\n"+
        "       :5 ,\n"+
        "       :6 ,\n"+
        "       :7 );\n"+
        "      END;");
    stmt.registerOutParameter(1, _SQL_TYPECODE, "MDSYS.SDO_TOPO_GEOMETRY");
    stmt.setCHAR(2, GEOMETRY_TYPE);
    stmt.setCHAR(3, ELEMENT_TYPE);
    stmt.setCHAR(4, ELEMENT_DIMENSION);
    stmt.setNUMBER(5, P_LAYER_ID);
    if (TOPO_ELEMENT_ARRAY == null)
      stmt.setNull(6, OracleTypes.ARRAY, "MDSYS.SDO_TOPO_OBJECT_ARRAY");
    else
      stmt.setORAData(6, TOPO_ELEMENT_ARRAY);
    if (SDO_TOPO_OBJECT_ARRAY1 == null)
      stmt.setNull(7, OracleTypes.ARRAY, "MDSYS.SDO_TOPO_OBJECT_ARRAY");
    else
      stmt.setORAData(7, SDO_TOPO_OBJECT_ARRAY1);
    stmt.executeUpdate();
    SdoTopoGeometry return_value = (SdoTopoGeometry)
      stmt.getORAData(1,  SdoTopoGeometry.getORADataFactory());
    stmt.close();
    SDOTOPOGEOMETRY[0] = self;
    return return_value;
  }
  
  /**
   * Used to invoke the SDO_TOPO_GEOMETRY() method.
   */
  public SdoTopoGeometry sdoTopoGeometry(CHAR GEOMETRY_TYPE, NUMBER P_TOPOLOGY_ID, 
                                          NUMBER P_LAYER_ID, 
                                          SdoTglObjectArray SDO_TGL_OBJECT_ARRAY, 
                                          SdoTopoGeometry[] SDOTOPOGEOMETRY) throws SQLException
  {
    SdoTopoGeometry self = this;
    OracleCallableStatement stmt = null;
    stmt = (OracleCallableStatement)__onn.prepareCall(
        "BEGIN\n"+
        "       :1  := SDO_TOPO_GEOMETRY(\n"+
        "       :2 ,\n"+
        "       :3 ,\n"+
        "       :4 ,\n"+
        "       :5 );\n"+
        "      END;");
    stmt.registerOutParameter(1, _SQL_TYPECODE, "MDSYS.SDO_TOPO_GEOMETRY");
    stmt.setCHAR(2, GEOMETRY_TYPE);
    stmt.setNUMBER(3, P_TOPOLOGY_ID);
    stmt.setNUMBER(4, P_LAYER_ID);
    // The layer-object array type differs from the topology-object array type; the name given to
    // setNull must match the parameter type of the overload being called.
    if (SDO_TGL_OBJECT_ARRAY == null)
      stmt.setNull(5, OracleTypes.ARRAY, "MDSYS.SDO_TGL_OBJECT_ARRAY");
    else
      stmt.setORAData(5, SDO_TGL_OBJECT_ARRAY);
    stmt.executeUpdate();
    SdoTopoGeometry return_value = (SdoTopoGeometry)
      stmt.getORAData(1,  SdoTopoGeometry.getORADataFactory());
    stmt.close();
    SDOTOPOGEOMETRY[0] = self;
    return return_value;
  }
  
  /**
   * Used to invoke the SDO_TOPO_GEOMETRY() method.
   */
  public SdoTopoGeometry sdoTopoGeometry(CHAR GEOMETRY_TYPE, CHAR ELEMENT_TYPE, 
                                          CHAR ELEMENT_DIMENSION, NUMBER P_LAYER_ID, 
                                          SdoTglObjectArray SDO_TGL_OBJECT_ARRAY, 
                                          SdoTopoGeometry[] SDOTOPOGEOMETRY) throws SQLException
  {
    SdoTopoGeometry self = this;
    OracleCallableStatement stmt = null;
    stmt = (OracleCallableStatement)__onn.prepareCall(
        "BEGIN\n"+
        "       :1  := SDO_TOPO_GEOMETRY(\n"+
        "       :2 ,\n"+
        "       :3 ,\n"+
        "       :4 ,\n"+
        "       :5 ,\n"+
        "       :6 );\n"+
        "      END;");
    stmt.registerOutParameter(1, _SQL_TYPECODE, "MDSYS.SDO_TOPO_GEOMETRY");
    stmt.setCHAR(2, GEOMETRY_TYPE);
    stmt.setCHAR(3, ELEMENT_TYPE);
    stmt.setCHAR(4, ELEMENT_DIMENSION);
    stmt.setNUMBER(5, P_LAYER_ID);
    if (SDO_TGL_OBJECT_ARRAY == null)
      stmt.setNull(6, OracleTypes.ARRAY, "MDSYS.SDO_TGL_OBJECT_ARRAY");
    else
      stmt.setORAData(6, SDO_TGL_OBJECT_ARRAY);
    stmt.executeUpdate();
    SdoTopoGeometry return_value = (SdoTopoGeometry)
      stmt.getORAData(1,  SdoTopoGeometry.getORADataFactory());
    stmt.close();
    SDOTOPOGEOMETRY[0] = self;
    return return_value;
  }
  
  /**
   * Used to invoke the SDO_TOPO_GEOMETRY() method.
   */
  public SdoTopoGeometry sdoTopoGeometry(CHAR GEOMETRY_TYPE, NUMBER P_TOPOLOGY_ID, 
                                          NUMBER P_LAYER_ID, 
                                          SdoTglObjectArray SDO_TGL_OBJECT_ARRAY, 
                                          SdoTglObjectArray SDO_TGL_OBJECT_ARRAY1, 
                                          SdoTopoGeometry[] SDOTOPOGEOMETRY) throws SQLException
  {
    SdoTopoGeometry self = this;
    OracleCallableStatement stmt = null;
    stmt = (OracleCallableStatement)__onn.prepareCall(
        "BEGIN\n"+
        "       :1  := SDO_TOPO_GEOMETRY(\n"+
        "       :2 ,\n"+
        "       :3 ,\n"+
        "       :4 ,\n"+
        "       :5 ,\n"+
        "       :6 );\n"+
        "      END;");
    stmt.registerOutParameter(1, _SQL_TYPECODE, "MDSYS.SDO_TOPO_GEOMETRY");
    stmt.setCHAR(2, GEOMETRY_TYPE);
    stmt.setNUMBER(3, P_TOPOLOGY_ID);
    stmt.setNUMBER(4, P_LAYER_ID);
    if (SDO_TGL_OBJECT_ARRAY == null)
      stmt.setNull(5, OracleTypes.ARRAY, "MDSYS.SDO_TGL_OBJECT_ARRAY");
    else
      stmt.setORAData(5, SDO_TGL_OBJECT_ARRAY);
    if (SDO_TGL_OBJECT_ARRAY1 == null)
      stmt.setNull(6, OracleTypes.ARRAY, "MDSYS.SDO_TGL_OBJECT_ARRAY");
    else
      stmt.setORAData(6, SDO_TGL_OBJECT_ARRAY1);
    stmt.executeUpdate();
    SdoTopoGeometry return_value = (SdoTopoGeometry)
      stmt.getORAData(1,  SdoTopoGeometry.getORADataFactory());
    stmt.close();
    SDOTOPOGEOMETRY[0] = self;
    return return_value;
  }
  
  /**
   * Used to invoke the SDO_TOPO_GEOMETRY() method.
   */
  public SdoTopoGeometry sdoTopoGeometry(CHAR GEOMETRY_TYPE, CHAR ELEMENT_TYPE, 
                                          CHAR ELEMENT_DIMENSION, NUMBER P_LAYER_ID, 
                                          SdoTglObjectArray SDO_TGL_OBJECT_ARRAY, 
                                          SdoTglObjectArray SDO_TGL_OBJECT_ARRAY1, 
                                          SdoTopoGeometry[] SDOTOPOGEOMETRY) throws SQLException
  {
    SdoTopoGeometry self = this;
    OracleCallableStatement stmt = null;
    stmt = (OracleCallableStatement)__onn.prepareCall(
        "BEGIN\n"+
        "       :1  := SDO_TOPO_GEOMETRY(\n"+
        "       :2 ,\n"+
        "       :3 ,\n"+
        "       :4 ,\n"+
        "       :5 ,\n"+
        "       :6 ,\n"+
        "       :7 );\n"+
        "      END;");
    stmt.registerOutParameter(1, _SQL_TYPECODE, "MDSYS.SDO_TOPO_GEOMETRY");
    stmt.setCHAR(2, GEOMETRY_TYPE);
    stmt.setCHAR(3, ELEMENT_TYPE);
    stmt.setCHAR(4, ELEMENT_DIMENSION);
    stmt.setNUMBER(5, P_LAYER_ID);
    if (SDO_TGL_OBJECT_ARRAY == null)
      stmt.setNull(6, OracleTypes.ARRAY, "MDSYS.SDO_TGL_OBJECT_ARRAY");
    else
      stmt.setORAData(6, SDO_TGL_OBJECT_ARRAY);
    if (SDO_TGL_OBJECT_ARRAY1 == null)
      stmt.setNull(7, OracleTypes.ARRAY, "MDSYS.SDO_TGL_OBJECT_ARRAY");
    else
      stmt.setORAData(7, SDO_TGL_OBJECT_ARRAY1);
    stmt.executeUpdate();
    SdoTopoGeometry return_value = (SdoTopoGeometry)
      stmt.getORAData(1,  SdoTopoGeometry.getORADataFactory());
    stmt.close();
    SDOTOPOGEOMETRY[0] = self;
    return return_value;
  }
}

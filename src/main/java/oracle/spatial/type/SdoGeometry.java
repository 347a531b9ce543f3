/*
 * Maps the database object type MDSYS.SDO_GEOMETRY to Java. Its five attributes (gtype, srid,
 * point, element info, ordinates) live in a MutableStruct, and the point and the two arrays are
 * converted through the factories of SdoPointType, SdoElemInfoArray and SdoOrdinateArray. Each
 * object also keeps a connection: it starts from a shared server-side default, is replaced by the
 * fetching connection in create, and by the target connection in toDatum. The remaining methods
 * run member functions of the database type by binding this object into a PL/SQL block on that
 * connection and reading back the OUT value, so the connection must be open when they are called.
 */
package oracle.spatial.type;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;

import oracle.jdbc.OracleBlob;
import oracle.jdbc.OracleCallableStatement;
import oracle.jdbc.OracleTypes;
import oracle.jpub.runtime.MutableStruct;
import oracle.sql.CHAR;
import oracle.sql.CLOB;
import oracle.sql.Datum;
import oracle.sql.NUMBER;
import oracle.sql.ORAData;
import oracle.sql.ORADataFactory;
import oracle.sql.STRUCT;

public class SdoGeometry implements ORAData, ORADataFactory
{
  public static final String _SQL_NAME = "MDSYS.SDO_GEOMETRY";
  public static final int _SQL_TYPECODE = OracleTypes.STRUCT;

  protected MutableStruct _struct;

  protected static final Connection defaultConnection;

  /**
   * Tries the database's internal default-connection URL, which resolves when the code runs inside
   * the database's Java VM. On any failure defaultConnection is null, and objects have no
   * connection until create, toDatum or setFrom gives them one.
   */
  static
  {
    Connection conn;
    try {
      conn = DriverManager.getConnection("jdbc:default:connection:");
    } catch (Exception e) {
      conn = null;
    }
    defaultConnection = conn;
  }

  /* connection */
  protected Connection __onn = defaultConnection;


  //Connection accessor methods
  public Connection getConnection() throws SQLException { return __onn; }
  /**
   * Drops the reference only; the connection is not closed here.
   */
  public void release() throws SQLException { __onn = null; }

  /**
   * One SQL type code per attribute in declaration order: gtype and srid are NUMBER, point is
   * STRUCT, elem info and ordinates are ARRAY.
   */
  private static int[] _sqlType = { OracleTypes.NUMBER, OracleTypes.NUMBER, OracleTypes.STRUCT, OracleTypes.ARRAY, OracleTypes.ARRAY };
  /**
   * Slot i converts attribute i; slots 0 and 1 stay null because the NUMBER attributes need no
   * factory.
   */
  private static ORADataFactory[] _factory = new ORADataFactory[5];

  static
  {
    _factory[2] = SdoPointType.getORADataFactory();
    _factory[3] = SdoElemInfoArray.getORADataFactory();
    _factory[4] = SdoOrdinateArray.getORADataFactory();
  }
  /**
   * Must come after _sqlType, _factory and the static block above, because constructing it runs
   * _init_struct, which reads both arrays, and static initializers run in text order.
   */
  protected static final SdoGeometry _SdoGeometryFactory = new SdoGeometry();

  public static ORADataFactory getORADataFactory()
  { return _SdoGeometryFactory; }

  //_struct Initialization
  protected void _init_struct(boolean init)
  {
    // With false the current _struct is kept; every constructor here passes true, giving a struct
    // of five empty attribute slots.
    if(init)
      _struct = new MutableStruct(new Object[5], _sqlType, _factory);
  }

  /* constructor */
  public SdoGeometry()
  {
    _init_struct(true);
    __onn = defaultConnection;
  }

  //Constructor with Connection
  public SdoGeometry(Connection c)
  {
    _init_struct(true);
    __onn = c;
  }

  /**
   * Starts from an empty struct and fills the five attributes in declaration order through the
   * setters.
   */
  public SdoGeometry(NUMBER SDO_GTYPE, NUMBER SDO_SRID, SdoPointType SDO_POINT, SdoElemInfoArray SDO_ELEM_INFO, SdoOrdinateArray SDO_ORDINATES) throws SQLException
  {
    _init_struct(true);
    __onn = defaultConnection;
    setSdoGtype(SDO_GTYPE);
    setSdoSrid(SDO_SRID);
    setSdoPoint(SDO_POINT);
    setSdoElemInfo(SDO_ELEM_INFO);
    setSdoOrdinates(SDO_ORDINATES);
 }

  public Datum toDatum(Connection c) throws SQLException
  {
    // Binding on a different connection moves the object onto it: release drops the old reference
    // and c becomes the connection used by the member-function methods. For example, a geometry
    // fetched on connection A and then bound on B runs GET_DIMS on B afterwards.
    if ( __onn != c )
      release();
    __onn = c;
    return _struct.toDatum(c, _SQL_NAME);
  }

  public ORAData create(Datum d, int sqlType) throws SQLException
  {
    // Passing no target makes the protected overload build a new SdoGeometry.
    return create(null, d, sqlType);
  }

  public void setFrom(SdoGeometry o) throws SQLException
  {
    // Copies the connection first, then the value; setValueFrom shares o's MutableStruct rather
    // than copying it, so later setter calls through either object change both.
    setContextFrom(o);
    setValueFrom(o);
  }

  protected void setContextFrom(SdoGeometry o) throws SQLException
  {
      release();
      __onn = o.__onn;
  }

  protected void setValueFrom(SdoGeometry o)
  {

       _struct = o._struct;
  }

  protected ORAData create(SdoGeometry o, Datum d, int sqlType) throws SQLException
  {
    // SQL NULL yields null, and a supplied target is released first so it no longer holds a
    // connection.
    if (d == null)
    {
      if (o != null) o.release();    /* free the object if not null */
      return null;
    }
    if (o==null) o = new SdoGeometry();
    // Uses the same type codes and factories as _init_struct, so fetched attributes go through the
    // same per-index conversion.
    o._struct = new MutableStruct((STRUCT) d, _sqlType, _factory);
    // Member-function calls on a fetched geometry then run on the connection that fetched it.
    o.__onn = ((STRUCT)d).getJavaSqlConnection();
    return o;
  }

  /* accessor methods */
  public oracle.sql.NUMBER getSdoGtype() throws SQLException
  {
    // Indexes 0 to 4 follow the _sqlType order. getOracleAttribute returns the raw oracle.sql
    // value, while getAttribute, used for the point and the arrays, goes through the factory in
    // the same slot.
    return (oracle.sql.NUMBER) _struct.getOracleAttribute(0);
  }

  public void setSdoGtype(oracle.sql.NUMBER sdoGtype) throws SQLException
  {
    _struct.setOracleAttribute(0, sdoGtype);
  }

  public oracle.sql.NUMBER getSdoSrid() throws SQLException
  {
    return (oracle.sql.NUMBER) _struct.getOracleAttribute(1);
  }

  public void setSdoSrid(oracle.sql.NUMBER sdoSrid) throws SQLException
  {
    _struct.setOracleAttribute(1, sdoSrid);
  }

  public SdoPointType getSdoPoint() throws SQLException
  {
    return (SdoPointType) _struct.getAttribute(2);
  }

  public void setSdoPoint(SdoPointType sdoPoint) throws SQLException
  {
    _struct.setAttribute(2, sdoPoint);
  }

  public SdoElemInfoArray getSdoElemInfo() throws SQLException
    {
    return (SdoElemInfoArray) _struct.getAttribute(3);
  }

  public void setSdoElemInfo(SdoElemInfoArray sdoElemInfo) throws SQLException
  {
    _struct.setAttribute(3, sdoElemInfo);
  }

  public SdoOrdinateArray getSdoOrdinates() throws SQLException
  {
    return (SdoOrdinateArray) _struct.getAttribute(4);
  }

  public void setSdoOrdinates(SdoOrdinateArray sdoOrdinates)
      throws SQLException
  {
    _struct.setAttribute(4, sdoOrdinates);
  }

  public String toString()
  {
    try
    {
      // gtype and srid are null-checked because stringValue is called on them. The other three are
      // concatenated directly, printing "null" or their own toString output, and any exception is
      // returned as its text.
      return _SQL_NAME + "(" +
       (getSdoGtype() == null ? "null" : getSdoGtype().stringValue()) + "," +
       (getSdoSrid() == null ? "null" : getSdoSrid().stringValue()) + "," +
       getSdoPoint() + "," +
       getSdoElemInfo() + "," +
       getSdoOrdinates() +
       ")";
    }
    catch (Exception e)
    {
      return e.toString();
    }
  }
  public NUMBER getDims() throws SQLException
  {
     SdoGeometry recv = this;
     {
       OracleCallableStatement __sJT_st = null;
       // Anonymous PL/SQL block that calls the GET_DIMS member function on the object bound to :2
       // and assigns the result to :1.
       String stmt = "BEGIN\n"+
        "       :1  :=  :2 .GET_DIMS();\n"+
        "      END;";
       // Uses this object's own connection, so __onn must be set and open; with a null __onn this
       // line throws NullPointerException.
       __sJT_st = (OracleCallableStatement) __onn.prepareCall(stmt);
       if (true)
        {
           __sJT_st.registerOutParameter(1, OracleTypes.NUMBER);
           // recv is this, so the geometry is bound as ORAData, which the driver converts through
           // toDatum.
           if (recv == null)
                       __sJT_st.setNull(2, _SQL_TYPECODE, "MDSYS.SDO_GEOMETRY");
              else
                      __sJT_st.setORAData(2, recv);
         }
      // executeUpdate runs the block; only the OUT parameter carries a result, and the row count
      // is not used.
      __sJT_st.executeUpdate();
       oracle.sql.NUMBER SqlRetVal = __sJT_st.getNUMBER(1);
       __sJT_st.close();
       return SqlRetVal;
    }
  }

  public NUMBER getGtype() throws SQLException
  {
     SdoGeometry recv = this;
     {
       OracleCallableStatement __sJT_st = null;
       // Same bind-and-call pattern as getDims, calling the GET_GTYPE member function.
       String stmt = "BEGIN\n"+
        "       :1  :=  :2 .GET_GTYPE();\n"+
        "      END;";
       __sJT_st = (OracleCallableStatement) __onn.prepareCall(stmt);
       if (true)
        {
           __sJT_st.registerOutParameter(1, OracleTypes.NUMBER);
           if (recv == null)
                       __sJT_st.setNull(2, _SQL_TYPECODE, "MDSYS.SDO_GEOMETRY");
              else
                      __sJT_st.setORAData(2, recv);
         }
      __sJT_st.executeUpdate();
       oracle.sql.NUMBER SqlRetVal = __sJT_st.getNUMBER(1);
       __sJT_st.close();
       return SqlRetVal;
    }
  }

  public NUMBER getLrsDim() throws SQLException
  {
     SdoGeometry recv = this;
     {
       OracleCallableStatement __sJT_st = null;
       // As in getDims, but calls GET_LRS_DIM.
       String stmt = "BEGIN\n"+
        "       :1  :=  :2 .GET_LRS_DIM();\n"+
        "      END;";
       __sJT_st = (OracleCallableStatement) __onn.prepareCall(stmt);
       if (true)
        {
           __sJT_st.registerOutParameter(1, OracleTypes.NUMBER);
           if (recv == null)
                       __sJT_st.setNull(2, _SQL_TYPECODE, "MDSYS.SDO_GEOMETRY");
              else
                      __sJT_st.setORAData(2, recv);
         }
      __sJT_st.executeUpdate();
       oracle.sql.NUMBER SqlRetVal = __sJT_st.getNUMBER(1);
       __sJT_st.close();
       return SqlRetVal;
    }
  }

  public OracleBlob getWkb() throws SQLException
  {
     SdoGeometry recv = this;
     {
       OracleCallableStatement __sJT_st = null;
       String stmt = "BEGIN\n"+
        "       :1  :=  :2 .GET_WKB();\n"+
        "      END;";
       __sJT_st = (OracleCallableStatement) __onn.prepareCall(stmt);
       if (true)
        {
           // The result is a LOB, so :1 is registered as BLOB; the oracle.sql.BLOB read back is
           // returned through the OracleBlob interface it implements.
           __sJT_st.registerOutParameter(1, OracleTypes.BLOB);
           if (recv == null)
                       __sJT_st.setNull(2, _SQL_TYPECODE, "MDSYS.SDO_GEOMETRY");
              else
                      __sJT_st.setORAData(2, recv);
         }
      __sJT_st.executeUpdate();
       oracle.sql.BLOB SqlRetVal = __sJT_st.getBLOB(1);
       __sJT_st.close();
       return SqlRetVal;
    }
  }

  public CLOB getWkt() throws SQLException
  {
     SdoGeometry recv = this;
     {
       OracleCallableStatement __sJT_st = null;
       String stmt = "BEGIN\n"+
        "       :1  :=  :2 .GET_WKT();\n"+
        "      END;";
       __sJT_st = (OracleCallableStatement) __onn.prepareCall(stmt);
       if (true)
        {
           // Registers :1 as CLOB to receive GET_WKT's character result.
           __sJT_st.registerOutParameter(1, OracleTypes.CLOB);
           if (recv == null)
                       __sJT_st.setNull(2, _SQL_TYPECODE, "MDSYS.SDO_GEOMETRY");
              else
                      __sJT_st.setORAData(2, recv);
         }
      __sJT_st.executeUpdate();
       oracle.sql.CLOB SqlRetVal = __sJT_st.getCLOB(1);
       __sJT_st.close();
       return SqlRetVal;
    }
  }

  public SdoGeometry sdoGeometry(CLOB gmlGeom, NUMBER srid, SdoGeometry[] aGeom) throws SQLException
  {
     SdoGeometry recv = this;
     {
       OracleCallableStatement __sJT_st = null;
       // Calls the SDO_GEOMETRY member function on :2 with :3 and :4 as its arguments.
       String stmt = "BEGIN\n"+
        "       :1  :=  :2 .SDO_GEOMETRY(\n"+
        "       :3 ,\n"+
        "       :4 );\n"+
        "      END;";
       __sJT_st = (OracleCallableStatement) __onn.prepareCall(stmt);
       if (true)
        {
           // Both :1 and :2 are registered as SDO_GEOMETRY outputs. :1 takes the function result,
           // and :2 is also bound as input below, making it IN OUT so its value after the call can
           // be read back.
           __sJT_st.registerOutParameter(1, _SQL_TYPECODE, _SQL_NAME);
           __sJT_st.registerOutParameter(2, _SQL_TYPECODE, _SQL_NAME);
           if (recv == null)
                       __sJT_st.setNull(2, _SQL_TYPECODE, "MDSYS.SDO_GEOMETRY");
              else
                      __sJT_st.setORAData(2, recv);
           __sJT_st.setCLOB(3, gmlGeom);
           __sJT_st.setNUMBER(4, srid);
         }
      __sJT_st.executeUpdate();
       // Both outputs decode through the shared factory, whose create makes a new SdoGeometry for
       // each, tied to the connection of the returned STRUCT.
       SdoGeometry SqlRetVal = (SdoGeometry) __sJT_st.getORAData(1, SdoGeometry.getORADataFactory());
       SdoGeometry aGeom_0 = (SdoGeometry) __sJT_st.getORAData(2, SdoGeometry.getORADataFactory());
       __sJT_st.close();
       // The post-call value of :2 is handed back in aGeom[0]. aGeom must be non-null with at
       // least one slot; otherwise the exception comes only after the call has already run.
       aGeom[0] = aGeom_0;
       return SqlRetVal;
    }
  }

  /**
   * Same as the CLOB overload, but binds :3 with setCHAR.
   */
  public SdoGeometry sdoGeometry(CHAR gmlGeom, NUMBER srid, SdoGeometry[] aGeom) throws SQLException
  {
     SdoGeometry recv = this;
     {
       OracleCallableStatement __sJT_st = null;
       String stmt = "BEGIN\n"+
        "       :1  :=  :2 .SDO_GEOMETRY(\n"+
        "       :3 ,\n"+
        "       :4 );\n"+
        "      END;";
       __sJT_st = (OracleCallableStatement) __onn.prepareCall(stmt);
       if (true)
        {
           __sJT_st.registerOutParameter(1, _SQL_TYPECODE, _SQL_NAME);
           __sJT_st.registerOutParameter(2, _SQL_TYPECODE, _SQL_NAME);
           if (recv == null)
                       __sJT_st.setNull(2, _SQL_TYPECODE, "MDSYS.SDO_GEOMETRY");
              else
                      __sJT_st.setORAData(2, recv);
           __sJT_st.setCHAR(3, gmlGeom);
           __sJT_st.setNUMBER(4, srid);
         }
      __sJT_st.executeUpdate();
       SdoGeometry SqlRetVal = (SdoGeometry) __sJT_st.getORAData(1, SdoGeometry.getORADataFactory());
       SdoGeometry aGeom_0 = (SdoGeometry) __sJT_st.getORAData(2, SdoGeometry.getORADataFactory());
       __sJT_st.close();
       aGeom[0] = aGeom_0;
       return SqlRetVal;
    }
  }

  public SdoGeometry sdoGeometry(OracleBlob gmlGeom, NUMBER srid, SdoGeometry[] aGeom) throws SQLException
  {
     SdoGeometry recv = this;
     {
       OracleCallableStatement __sJT_st = null;
       String stmt = "BEGIN\n"+
        "       :1  :=  :2 .SDO_GEOMETRY(\n"+
        "       :3 ,\n"+
        "       :4 );\n"+
        "      END;";
       __sJT_st = (OracleCallableStatement) __onn.prepareCall(stmt);
       if (true)
        {
           __sJT_st.registerOutParameter(1, _SQL_TYPECODE, _SQL_NAME);
           __sJT_st.registerOutParameter(2, _SQL_TYPECODE, _SQL_NAME);
           if (recv == null)
              __sJT_st.setNull(2, _SQL_TYPECODE, "MDSYS.SDO_GEOMETRY");
           else
              __sJT_st.setORAData(2, recv);
           // Binds :3 through the standard setBlob, with the same IN OUT handling of :2 as the
           // other overloads.
           __sJT_st.setBlob(3, gmlGeom);
           __sJT_st.setNUMBER(4, srid);
         }
      __sJT_st.executeUpdate();
       SdoGeometry SqlRetVal = (SdoGeometry) __sJT_st.getORAData(1, SdoGeometry.getORADataFactory());
       SdoGeometry aGeom_0 = (SdoGeometry) __sJT_st.getORAData(2, SdoGeometry.getORADataFactory());
       __sJT_st.close();
       aGeom[0] = aGeom_0;
       return SqlRetVal;
    }
  }

  public NUMBER stCoorddim() throws SQLException
  {
     SdoGeometry recv = this;
     {
       OracleCallableStatement __sJT_st = null;
       // Same pattern as getDims, calling ST_COORDDIM.
       String stmt = "BEGIN\n"+
        "       :1  :=  :2 .ST_COORDDIM();\n"+
        "      END;";
       __sJT_st = (OracleCallableStatement) __onn.prepareCall(stmt);
       if (true)
        {
           __sJT_st.registerOutParameter(1, OracleTypes.NUMBER);
           if (recv == null)
                       __sJT_st.setNull(2, _SQL_TYPECODE, "MDSYS.SDO_GEOMETRY");
              else
                      __sJT_st.setORAData(2, recv);
         }
      __sJT_st.executeUpdate();
       oracle.sql.NUMBER SqlRetVal = __sJT_st.getNUMBER(1);
       __sJT_st.close();
       return SqlRetVal;
    }
  }

  public NUMBER stIsvalid() throws SQLException
  {
     SdoGeometry recv = this;
     {
       OracleCallableStatement __sJT_st = null;
       // Calls ST_ISVALID the same way; the NUMBER is returned as given, with no conversion to
       // boolean.
       String stmt = "BEGIN\n"+
        "       :1  :=  :2 .ST_ISVALID();\n"+
        "      END;";
       __sJT_st = (OracleCallableStatement) __onn.prepareCall(stmt);
       if (true)
        {
           __sJT_st.registerOutParameter(1, OracleTypes.NUMBER);
           if (recv == null)
                       __sJT_st.setNull(2, _SQL_TYPECODE, "MDSYS.SDO_GEOMETRY");
              else
                      __sJT_st.setORAData(2, recv);
         }
      __sJT_st.executeUpdate();
       oracle.sql.NUMBER SqlRetVal = __sJT_st.getNUMBER(1);
       __sJT_st.close();
       return SqlRetVal;
    }
  }
}

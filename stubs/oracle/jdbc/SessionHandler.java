// Stand-in for the host database driver's session objects: one proxy handler over an H2 connection, statement, result set or savepoint.
package oracle.jdbc;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.sql.Blob;
import java.sql.CallableStatement;
import java.sql.Clob;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Savepoint;
import java.sql.Statement;
import java.sql.Types;

import oracle.sql.ARRAY;
import oracle.sql.BLOB;
import oracle.sql.CHAR;
import oracle.sql.CLOB;
import oracle.sql.Datum;
import oracle.sql.NUMBER;
import oracle.sql.ORAData;
import oracle.sql.ORADataFactory;
import oracle.sql.STRUCT;

/**
 * Passes every call to the H2 object it wraps, adds the datum getters and setters, and wraps what comes back:
 * statements, result sets and savepoints in proxies of the host interfaces, STRUCT and ARRAY values bound to
 * the session's OracleConnection.
 */
final class SessionHandler implements InvocationHandler
{
  private final Object target;
  private final boolean serverSession;
  private OracleConnection conn;

  private SessionHandler(Object target, OracleConnection conn, boolean serverSession)
  {
    this.target = target;
    this.conn = conn;
    this.serverSession = serverSession;
  }

  static OracleConnection connection(Connection h2, boolean serverSession)
  {
    SessionHandler h = new SessionHandler(h2, null, serverSession);
    h.conn = (OracleConnection) proxy(OracleConnection.class, h);
    return h.conn;
  }

  private static Object proxy(Class<?> type, InvocationHandler h)
  {
    return Proxy.newProxyInstance(SessionHandler.class.getClassLoader(), new Class<?>[] { type }, h);
  }

  public Object invoke(Object proxy, Method m, Object[] args) throws Throwable
  {
    switch (m.getName())
    {
      case "equals":
        return proxy == args[0];
      case "oracleSetSavepoint":
        return wrap(((Connection) target).setSavepoint());
      case "oracleRollback":
        ((Connection) target).rollback((Savepoint) unwrap(args[0]));
        return null;
      // Only call text in the two shapes ServerCall matches runs as a server call; any other text
      // goes unchanged to H2's prepareCall, which does not run PL/SQL blocks as the host database
      // would.
      case "prepareCall":
        if (ServerCall.isServerCall((String) args[0]))
          return ServerCall.statement(conn, (String) args[0]);
        break;
      case "close":
        if (serverSession)
          return null;
        break;
      case "getNUMBER":
        return toNUMBER(value((Integer) args[0]));
      case "getORAData":
        Datum d = toDatum(value((Integer) args[0]));
        return ((ORADataFactory) args[1]).create(d, typeCode(d));
      case "getBLOB":
        return toDatum(value((Integer) args[0]));
      case "getCLOB":
        return toDatum(value((Integer) args[0]));
      case "setORAData":
        ((PreparedStatement) target).setObject((Integer) args[0], args[1] == null ? null : ((ORAData) args[1]).toDatum(conn));
        return null;
      case "setNUMBER":
        ((PreparedStatement) target).setBigDecimal((Integer) args[0], args[1] == null ? null : ((NUMBER) args[1]).bigDecimalValue());
        return null;
      case "setCHAR":
        ((PreparedStatement) target).setString((Integer) args[0], args[1] == null ? null : ((CHAR) args[1]).stringValue());
        return null;
      case "setCLOB":
        ((PreparedStatement) target).setClob((Integer) args[0], (Clob) args[1]);
        return null;
    }
    // All other calls run on the H2 object, so SQL text is parsed and executed by H2 in the mode
    // its URL sets, not by the host database's SQL engine.
    if (args != null)
      for (int i = 0; i < args.length; i++)
        args[i] = unwrap(args[i]);
    try
    {
      return wrap(m.invoke(target, args));
    }
    catch (InvocationTargetException e)
    {
      throw e.getCause();
    }
  }

  /** Column or OUT parameter i of the wrapped result set or callable statement. */
  private Object value(int i) throws SQLException
  {
    if (target instanceof ResultSet)
      return wrap(((ResultSet) target).getObject(i));
    return wrap(((CallableStatement) target).getObject(i));
  }

  private Object wrap(Object o)
  {
    if (o instanceof Datum)
      ((Datum) o).setJavaSqlConnection(conn);
    else if (o instanceof Connection)
      return conn;
    else if (o instanceof CallableStatement)
      return proxy(OracleCallableStatement.class, new SessionHandler(o, conn, false));
    else if (o instanceof PreparedStatement)
      return proxy(PreparedStatement.class, new SessionHandler(o, conn, false));
    else if (o instanceof Statement)
      return proxy(Statement.class, new SessionHandler(o, conn, false));
    else if (o instanceof ResultSet)
      return proxy(OracleResultSet.class, new SessionHandler(o, conn, false));
    else if (o instanceof Savepoint)
      return proxy(OracleSavepoint.class, new SessionHandler(o, conn, false));
    return o;
  }

  private static Object unwrap(Object o)
  {
    if (o != null && Proxy.isProxyClass(o.getClass()) && Proxy.getInvocationHandler(o) instanceof SessionHandler)
      return ((SessionHandler) Proxy.getInvocationHandler(o)).target;
    return o;
  }

  /** A JDBC value as a datum: numbers become NUMBER, strings CHAR, LOBs BLOB or CLOB; datums stay as they are. */
  static Datum toDatum(Object o) throws SQLException
  {
    if (o == null || o instanceof Datum)
      return (Datum) o;
    if (o instanceof Number)
      return new NUMBER(o);
    if (o instanceof String)
      return new CHAR((String) o, CHAR.DEFAULT_CHARSET);
    if (o instanceof byte[])
      return new BLOB((byte[]) o);
    if (o instanceof Blob)
      return new BLOB(((Blob) o).getBytes(1, (int) ((Blob) o).length()));
    if (o instanceof Clob)
      return new CLOB(((Clob) o).getSubString(1, (int) ((Clob) o).length()));
    throw new SQLException("cannot convert to a datum: " + o.getClass().getName());
  }

  static NUMBER toNUMBER(Object o) throws SQLException
  {
    if (o == null || o instanceof NUMBER)
      return (NUMBER) o;
    return new NUMBER(o instanceof CHAR ? ((CHAR) o).stringValue() : o);
  }

  /** The type code a factory gets with a column value. */
  private static int typeCode(Datum d)
  {
    // The driver hands the factory the column's SQL type; here the code follows the datum's class
    // instead, so a null value gives Types.NULL whatever the column's type.
    if (d instanceof STRUCT) return OracleTypes.STRUCT;
    if (d instanceof ARRAY) return OracleTypes.ARRAY;
    if (d instanceof NUMBER) return OracleTypes.NUMBER;
    if (d instanceof BLOB) return OracleTypes.BLOB;
    if (d instanceof CLOB) return OracleTypes.CLOB;
    if (d instanceof CHAR) return Types.CHAR;
    return Types.NULL;
  }
}

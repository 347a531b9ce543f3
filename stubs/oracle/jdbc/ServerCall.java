// Stand-in for the host database's server-side calls: a callable statement whose block runs a Java server function.
package oracle.jdbc;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import oracle.sql.CLOB;
import oracle.sql.Datum;
import oracle.sql.ORAData;
import oracle.sql.ORADataFactory;

/**
 * Runs "BEGIN :1 := [:2 .]NAME(...); END;" blocks and "{call MDSYS.[package.]NAME(?, ...)}" (the host's own code)
 * through ServerFunctions: the setters collect the IN values by position, execute calls the function, the getters
 * read its OUT values.
 */
final class ServerCall implements InvocationHandler
{
  /**
   * Only the called name and the bind numbers are read from the block; its text is never run as
   * SQL, as the host database would run it.
   */
  private static final Pattern BLOCK = Pattern.compile(
    "\\s*BEGIN\\s*:1\\s*:=\\s*(?::2\\s*\\.\\s*)?([\\w$#.]+)\\s*\\(.*\\)\\s*;\\s*END\\s*;\\s*", Pattern.CASE_INSENSITIVE | Pattern.DOTALL);
  private static final Pattern CALL = Pattern.compile(
    "\\s*\\{\\s*CALL\\s+(MDSYS\\.[\\w$#.]+)\\s*\\(.*\\)\\s*\\}\\s*", Pattern.CASE_INSENSITIVE | Pattern.DOTALL);
  private static final Pattern BIND = Pattern.compile(":(\\d+)");

  private final OracleConnection conn;
  private final String name;
  private final Object[] in;
  private final int[] outTypes;
  private Object[] out;
  private boolean wasNull;
  private boolean closed;

  private ServerCall(OracleConnection conn, String name, int parameters)
  {
    this.conn = conn;
    this.name = name;
    in = new Object[parameters];
    outTypes = new int[parameters];
    out = new Object[parameters];
  }

  static boolean isServerCall(String sql)
  {
    return BLOCK.matcher(sql).matches() || CALL.matcher(sql).matches();
  }

  static OracleCallableStatement statement(OracleConnection conn, String sql)
  {
    Matcher m = BLOCK.matcher(sql);
    int parameters = 0;
    if (m.matches())
    {
      Matcher b = BIND.matcher(sql);
      while (b.find())
        parameters = Math.max(parameters, Integer.parseInt(b.group(1)));
    }
    else
    {
      m = CALL.matcher(sql);
      m.matches();
      parameters = sql.length() - sql.replace("?", "").length();
    }
    ServerCall call = new ServerCall(conn, functionName(m.group(1)), parameters);
    return (OracleCallableStatement) Proxy.newProxyInstance(ServerCall.class.getClassLoader(),
      new Class<?>[] { OracleCallableStatement.class }, call);
  }

  /** The last part of a qualified name, upper-cased. */
  private static String functionName(String qualified)
  {
    return qualified.substring(qualified.lastIndexOf('.') + 1).toUpperCase(Locale.ROOT);
  }

  public Object invoke(Object proxy, Method m, Object[] args) throws Throwable
  {
    String method = m.getName();
    switch (method)
    {
      case "equals":
        return proxy == args[0];
      case "hashCode":
        return System.identityHashCode(proxy);
      case "toString":
        return "server call " + name;
      case "setORAData":
        in[(Integer) args[0] - 1] = args[1] == null ? null : ((ORAData) args[1]).toDatum(conn);
        return null;
      case "setNull":
        in[(Integer) args[0] - 1] = null;
        return null;
      case "clearParameters":
        java.util.Arrays.fill(in, null);
        return null;
      case "registerOutParameter":
        outTypes[(Integer) args[0] - 1] = (Integer) args[1];
        return null;
      // Executing runs the Java function of that name in ServerFunctions and sends nothing to the
      // database.
      case "execute":
        run();
        return false;
      case "executeUpdate":
        run();
        return 0;
      case "getNUMBER":
        return SessionHandler.toNUMBER(out((Integer) args[0]));
      case "getORAData":
        Datum d = SessionHandler.toDatum(out((Integer) args[0]));
        return ((ORADataFactory) args[1]).create(d, outTypes[(Integer) args[0] - 1]);
      case "getBLOB":
      case "getCLOB":
        return SessionHandler.toDatum(out((Integer) args[0]));
      case "getString":
        Object s = out((Integer) args[0]);
        return s == null ? null : s instanceof CLOB ? ((CLOB) s).stringValue() : s.toString();
      case "getInt":
        Object i = out((Integer) args[0]);
        return i == null ? 0 : SessionHandler.toNUMBER(i).intValue();
      case "getObject":
        return out((Integer) args[0]);
      case "wasNull":
        return wasNull;
      case "getConnection":
        return conn;
      // close only sets the flag that isClosed reports; every other method keeps working
      // afterwards, whereas the driver throws SQLException on a closed statement.
      case "close":
        closed = true;
        return null;
      case "isClosed":
        return closed;
    }
    if (method.startsWith("set") && args != null && args.length >= 2 && args[0] instanceof Integer)
    {
      in[(Integer) args[0] - 1] = args[1];
      return null;
    }
    throw new SQLFeatureNotSupportedException(method + " is not supported on the server call " + name);
  }

  private void run() throws SQLException
  {
    ServerFunctions.Function f = ServerFunctions.FUNCTIONS.get(name);
    if (f == null)
      throw new SQLException("unknown server function: " + name);
    out = f.call(conn, in.clone());
  }

  /** OUT parameter i of the last execution, bound to this session when it is a STRUCT or ARRAY. */
  private Object out(int i)
  {
    // An index past the values the function returned gives null here, even beyond the statement's
    // parameters, where the driver throws SQLException for an invalid index.
    Object o = i <= out.length ? out[i - 1] : null;
    if (o instanceof Datum)
      ((Datum) o).setJavaSqlConnection(conn);
    wasNull = o == null;
    return o;
  }
}

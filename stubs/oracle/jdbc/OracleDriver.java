// Stand-in for the host database driver's oracle.jdbc.OracleDriver: opens sessions with the host database, an H2 database here.
package oracle.jdbc;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.Driver;
import java.sql.DriverManager;
import java.sql.DriverPropertyInfo;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.util.Properties;
import java.util.logging.Logger;

import org.h2.tools.RunScript;

/**
 * Accepts "jdbc:default:connection:" (the one server session of this JVM) and "jdbc:oracle:" URLs (a new session);
 * both open the H2 database named by the system property hostdb.url, never the host named in the URL.
 */
public class OracleDriver implements Driver
{
  private static final String DEFAULT_URL = "jdbc:default:connection:";
  private static final String CLIENT_URL = "jdbc:oracle:";
  private static final String HOSTDB_URL = "jdbc:h2:mem:hostdb;MODE=Oracle;DB_CLOSE_DELAY=-1";

  private static OracleConnection serverSession;
  private static boolean schemaCreated;

  static
  {
    try
    {
      DriverManager.registerDriver(new OracleDriver());
    }
    catch (SQLException e)
    {
      throw new ExceptionInInitializerError(e);
    }
  }

  public OracleDriver()
  {
  }

  /** The server session: one per JVM, auto-commit off, closing it does nothing. */
  public Connection defaultConnection() throws SQLException
  {
    return serverSession();
  }

  public Connection connect(String url, Properties info) throws SQLException
  {
    if (!acceptsURL(url))
      return null;
    if (url.startsWith(DEFAULT_URL))
      return serverSession();
    // The user and password in info are never read here, where the real driver signs in with them.
    return SessionHandler.connection(open(), false);
  }

  public boolean acceptsURL(String url)
  {
    return url != null && (url.startsWith(DEFAULT_URL) || url.startsWith(CLIENT_URL));
  }

  private static synchronized OracleConnection serverSession() throws SQLException
  {
    if (serverSession == null)
    {
      Connection c = open();
      c.setAutoCommit(false);
      serverSession = SessionHandler.connection(c, true);
    }
    return serverSession;
  }

  /** A new H2 connection; the first one runs /hostdb.sql. */
  private static synchronized Connection open() throws SQLException
  {
    Connection c = new org.h2.Driver().connect(System.getProperty("hostdb.url", HOSTDB_URL), new Properties());
    if (!schemaCreated)
    {
      try (Reader script = new InputStreamReader(OracleDriver.class.getResourceAsStream("/hostdb.sql"), StandardCharsets.UTF_8))
      {
        RunScript.execute(c, script);
      }
      catch (IOException e)
      {
        throw new SQLException("cannot read /hostdb.sql", e);
      }
      schemaCreated = true;
    }
    return c;
  }

  public DriverPropertyInfo[] getPropertyInfo(String url, Properties info)
  {
    return new DriverPropertyInfo[0];
  }

  public int getMajorVersion()
  {
    // Always 1.0 here, where the real driver reports its own release number.
    return 1;
  }

  public int getMinorVersion()
  {
    return 0;
  }

  public boolean jdbcCompliant()
  {
    // The real driver reports true here.
    return false;
  }

  public Logger getParentLogger() throws SQLFeatureNotSupportedException
  {
    throw new SQLFeatureNotSupportedException("no logger");
  }
}

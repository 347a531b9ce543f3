// Stand-in for the host database's oracle.sql.Datum: the base of the SQL values passed to and from the server.
package oracle.sql;

import java.io.Serializable;
import java.sql.Connection;

public abstract class Datum implements Serializable
{
  /** Binds this value and the values nested in it to the connection it was read from; plain values hold none. */
  public void setJavaSqlConnection(Connection c)
  {
  }
}

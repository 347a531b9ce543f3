// Stand-in for the host database's oracle.sql.Datum: the base of the SQL values passed to and from the server.
package oracle.sql;

import java.io.Serializable;

public abstract class Datum implements Serializable
{
}

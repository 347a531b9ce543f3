package oracle.spatial.type;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Statement;

/**
 * Sets up a stored topology in the host database the way a database user does: its primitive tables, its
 * dictionary row and its feature layers. Every test class shares one database, so each uses its own names.
 */
final class StoredTopology
{
  private StoredTopology()
  {
  }

  static Connection session() throws SQLException
  {
    // Every helper and test gets the default connection, so setup and tests share one session and
    // its transaction.
    return DriverManager.getConnection("jdbc:default:connection:");
  }

  /** Tables NAME_NODE$, NAME_EDGE$, NAME_FACE$, NAME_RELATION$ and the topology's row in ALL_SDO_TOPO_INFO. */
  static void create(String name, int topologyId, double tolerance, int srid) throws SQLException
  {
    Connection c = session();
    try (Statement s = c.createStatement())
    {
      // Names are concatenated into the SQL, so NAME must be a plain identifier prefix.
      s.execute("CREATE TABLE " + name + "_NODE$ (NODE_ID INTEGER PRIMARY KEY, EDGE_ID INTEGER, FACE_ID INTEGER, GEOMETRY JAVA_OBJECT)");
      s.execute("CREATE TABLE " + name + "_EDGE$ (EDGE_ID INTEGER PRIMARY KEY, START_NODE_ID INTEGER, END_NODE_ID INTEGER, "
                + "LEFT_FACE_ID INTEGER, RIGHT_FACE_ID INTEGER, GEOMETRY JAVA_OBJECT)");
      s.execute("CREATE TABLE " + name + "_FACE$ (FACE_ID INTEGER PRIMARY KEY)");
      s.execute("CREATE TABLE " + name + "_RELATION$ (TG_LAYER_ID INTEGER, TG_ID INTEGER, TOPO_ID INTEGER, TOPO_TYPE INTEGER)");
    }
    // The topology's own row has no TABLE_NAME, and addLayer finds it by that. OWNER is always
    // PUBLIC and DIGITS_RIGHT_OF_DECIMAL is 16.
    try (PreparedStatement p = c.prepareStatement("INSERT INTO ALL_SDO_TOPO_INFO (OWNER, TOPOLOGY, TOPOLOGY_ID, TOLERANCE, SRID, "
                                                  + "DIGITS_RIGHT_OF_DECIMAL) VALUES ('PUBLIC', ?, ?, ?, ?, 16)"))
    {
      p.setString(1, name);
      p.setInt(2, topologyId);
      p.setDouble(3, tolerance);
      p.setInt(4, srid);
      p.executeUpdate();
    }
    // Committed here so the setup is not part of any work a test later rolls back.
    c.commit();
  }

  /** A feature table TABLE(ID, COLUMN) and its layer's row in ALL_SDO_TOPO_INFO; childLayerId may be null. */
  static void addLayer(String topology, String table, String column, int layerId, String type, int level, Integer childLayerId)
    throws SQLException
  {
    Connection c = session();
    try (Statement s = c.createStatement())
    {
      s.execute("CREATE TABLE " + table + " (ID INTEGER, " + column + " JAVA_OBJECT)");
    }
    // Layer rows copy the topology columns from the topology's own row. For an unknown topology
    // the SELECT finds nothing, and no row is inserted, without error. Earlier layer rows never
    // match, since their TABLE_NAME is set.
    try (PreparedStatement p = c.prepareStatement("INSERT INTO ALL_SDO_TOPO_INFO (OWNER, TOPOLOGY, TOPOLOGY_ID, TOLERANCE, SRID, "
        + "DIGITS_RIGHT_OF_DECIMAL, TABLE_SCHEMA, TABLE_NAME, COLUMN_NAME, TG_LAYER_ID, TG_LAYER_TYPE, TG_LAYER_LEVEL, CHILD_LAYER_ID) "
        + "SELECT OWNER, TOPOLOGY, TOPOLOGY_ID, TOLERANCE, SRID, DIGITS_RIGHT_OF_DECIMAL, 'PUBLIC', ?, ?, ?, ?, ?, ? "
        + "FROM ALL_SDO_TOPO_INFO WHERE TOPOLOGY = ? AND TABLE_NAME IS NULL"))
    {
      p.setString(1, table);
      p.setString(2, column);
      p.setInt(3, layerId);
      p.setString(4, type);
      p.setInt(5, level);
      // A null childLayerId leaves CHILD_LAYER_ID null.
      p.setObject(6, childLayerId);
      p.setString(7, topology);
      p.executeUpdate();
    }
    c.commit();
  }
}

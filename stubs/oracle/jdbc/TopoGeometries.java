// Stand-in for the host database's MDSYS.SDO_TOPO_GEOMETRY functions: features of stored topologies and their relation rows.
package oracle.jdbc;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.locationtech.jts.geom.Geometry;
import org.locationtech.jts.geom.GeometryFactory;
import org.locationtech.jts.operation.linemerge.LineMerger;
import org.locationtech.jts.operation.polygonize.Polygonizer;
import org.locationtech.jts.operation.union.UnaryUnionOp;

import oracle.spatial.geometry.JGeometry;
import oracle.sql.ARRAY;
import oracle.sql.CHAR;
import oracle.sql.NUMBER;
import oracle.sql.STRUCT;

/**
 * A feature's rows in the topology's RELATION$ table are (TG_LAYER_ID, TG_ID, TOPO_ID, TOPO_TYPE): for a feature of
 * a level-0 layer one row per primitive (TOPO_TYPE 1 node, 2 edge, 3 face); for a feature of a parent layer (level
 * above 0) one row per child feature, TOPO_ID = the child's TG_ID and TOPO_TYPE = the child's TG_LAYER_ID.
 * <p>
 * SDO_TOPO_GEOMETRY by its binds as sent (:2 first):
 * (topology id, tg type, tg id, layer id) is the value with those attributes, nothing is stored;
 * (topology, tg type, layer id, elements) and (topology, 'schema.table', column, tg type, elements) make a new
 * feature of that layer, TG_ID = the layer's largest + 1, from the elements (SDO_TOPO_OBJECT_ARRAY of primitives or
 * SDO_TGL_OBJECT_ARRAY of child features); with a second array they are the update forms: the NUMBER before the
 * arrays is then the TG_ID of the feature to change, the first array's elements are added, the second's removed,
 * and the TG_TYPE follows the layer type (POINT 1, LINE or CURVE 2, POLYGON 3, COLLECTION 4).
 */
final class TopoGeometries
{
  /** A layer's row in ALL_SDO_TOPO_INFO. */
  private static final class Layer
  {
    String owner, topology, type;
    int topologyId, srid, id, level;

    String table(String suffix)
    {
      return "\"" + owner + "\".\"" + topology + suffix + "\"";
    }
  }

  private TopoGeometries()
  {
  }

  static Object[] sdoTopoGeometry(OracleConnection c, Object[] in) throws SQLException
  {
    if (in[1] instanceof NUMBER)
      return ServerFunctions.result(new STRUCT("MDSYS.SDO_TOPO_GEOMETRY", new Object[] { in[2], in[3], in[4], in[1] }, c));
    String topology = ((CHAR) in[1]).stringValue().toUpperCase(Locale.ROOT);
    Layer layer;
    int number, elements;
    if (in[2] instanceof CHAR)
    {
      String table = ((CHAR) in[2]).stringValue();
      int dot = table.lastIndexOf('.');
      layer = layer(c, "TOPOLOGY = ? AND TABLE_SCHEMA = ? AND TABLE_NAME = ? AND COLUMN_NAME = ?", topology,
                    table.substring(0, dot), table.substring(dot + 1), ((CHAR) in[3]).stringValue());
      number = num(in[4]);
      elements = 5;
    }
    else
    {
      layer = layer(c, "TOPOLOGY = ? AND TG_LAYER_ID = ?", topology, num(in[3]));
      number = num(in[2]);
      elements = 4;
    }
    boolean update = in.length > elements + 1;
    int tgId = update ? number : nextId(c, layer);
    int tgType = !update ? number : layer.type.equals("POINT") ? 1 : layer.type.equals("LINE") || layer.type.equals("CURVE") ? 2
                 : layer.type.equals("POLYGON") ? 3 : 4;
    if (update)
      write(c, "DELETE FROM " + layer.table("_RELATION$") + " WHERE TG_LAYER_ID = ? AND TG_ID = ? AND TOPO_ID = ? AND TOPO_TYPE = ?",
            layer.id, tgId, (ARRAY) in[elements + 1]);
    write(c, "INSERT INTO " + layer.table("_RELATION$") + " (TG_LAYER_ID, TG_ID, TOPO_ID, TOPO_TYPE) VALUES (?, ?, ?, ?)",
          layer.id, tgId, (ARRAY) in[elements]);
    return ServerFunctions.result(new STRUCT("MDSYS.SDO_TOPO_GEOMETRY", new Object[] { new NUMBER(tgType), new NUMBER(tgId),
                                             new NUMBER(layer.id), new NUMBER(layer.topologyId) }, c));
  }

  /** Points for nodes, merged lines for edges, the union of the faces' polygons; a parent feature's from its children. */
  static Object[] getGeometry(OracleConnection c, Object[] in) throws SQLException
  {
    Layer layer = receiverLayer(c, in);
    List<Geometry> parts = new ArrayList<Geometry>();
    LineMerger lines = new LineMerger();
    List<Geometry> faces = new ArrayList<Geometry>();
    for (int[] p : primitives(c, layer, receiverId(in), new ArrayList<int[]>()))
    {
      if (p[1] == 1)
        parts.addAll(geometries(c, "SELECT GEOMETRY FROM " + layer.table("_NODE$") + " WHERE NODE_ID = ?", p[0]));
      else if (p[1] == 2)
        lines.add(geometries(c, "SELECT GEOMETRY FROM " + layer.table("_EDGE$") + " WHERE EDGE_ID = ?", p[0]));
      else
      {
        Polygonizer face = new Polygonizer(true);
        face.add(geometries(c, "SELECT GEOMETRY FROM " + layer.table("_EDGE$") + " WHERE ? IN (LEFT_FACE_ID, RIGHT_FACE_ID)", p[0]));
        faces.addAll(face.getPolygons());
      }
    }
    parts.addAll(lines.getMergedLineStrings());
    if (!faces.isEmpty())
    {
      Geometry union = UnaryUnionOp.union(faces);
      for (int i = 0; i < union.getNumGeometries(); i++)
        parts.add(union.getGeometryN(i));
    }
    Geometry g = new GeometryFactory().buildGeometry(parts);
    return ServerFunctions.result(JGeometry.store(JGeometry.fromJTS(g, layer.srid), c));
  }

  /** The feature's primitives; a parent feature's are those of its children. */
  static Object[] getTopoElements(OracleConnection c, Object[] in) throws SQLException
  {
    List<int[]> primitives = primitives(c, receiverLayer(c, in), receiverId(in), new ArrayList<int[]>());
    return ServerFunctions.result(array(c, "MDSYS.SDO_TOPO_OBJECT", primitives, 0, 1));
  }

  /** The child features (TGL_ID, TG_ID) of a parent feature; none for a feature of a level-0 layer. */
  static Object[] getTglObjects(OracleConnection c, Object[] in) throws SQLException
  {
    Layer layer = receiverLayer(c, in);
    List<int[]> children = layer.level == 0 ? new ArrayList<int[]>() : rows(c, layer, receiverId(in));
    return ServerFunctions.result(array(c, "MDSYS.SDO_TGL_OBJECT", children, 1, 0));
  }

  /** The receiver's layer; the receiver is [TG_TYPE, TG_ID, TG_LAYER_ID, TOPOLOGY_ID]. */
  private static Layer receiverLayer(OracleConnection c, Object[] in) throws SQLException
  {
    Object[] tg = ((STRUCT) in[1]).getOracleAttributes();
    return layer(c, "TOPOLOGY_ID = ? AND TG_LAYER_ID = ?", num(tg[3]), num(tg[2]));
  }

  private static int receiverId(Object[] in) throws SQLException
  {
    return num(((STRUCT) in[1]).getOracleAttributes()[1]);
  }

  private static Layer layer(OracleConnection c, String where, Object... binds) throws SQLException
  {
    try (PreparedStatement p = c.prepareStatement("SELECT OWNER, TOPOLOGY, TOPOLOGY_ID, SRID, TG_LAYER_ID, TG_LAYER_TYPE, "
                                                  + "TG_LAYER_LEVEL FROM ALL_SDO_TOPO_INFO WHERE TABLE_NAME IS NOT NULL AND " + where))
    {
      for (int i = 0; i < binds.length; i++)
        p.setObject(i + 1, binds[i]);
      try (ResultSet r = p.executeQuery())
      {
        if (!r.next())
          throw new SQLException("topology geometry layer not found");
        Layer l = new Layer();
        l.owner = r.getString(1);
        l.topology = r.getString(2);
        l.topologyId = r.getInt(3);
        l.srid = r.getInt(4);
        l.id = r.getInt(5);
        l.type = r.getString(6);
        l.level = r.getInt(7);
        return l;
      }
    }
  }

  private static int nextId(OracleConnection c, Layer layer) throws SQLException
  {
    try (PreparedStatement p = c.prepareStatement("SELECT COALESCE(MAX(TG_ID), 0) + 1 FROM " + layer.table("_RELATION$")
                                                  + " WHERE TG_LAYER_ID = ?"))
    {
      p.setInt(1, layer.id);
      try (ResultSet r = p.executeQuery())
      {
        r.next();
        return r.getInt(1);
      }
    }
  }

  /** Runs the statement once per element: (layer, tg id, topo id, topo type); a child feature is (its tg id, its layer). */
  private static void write(OracleConnection c, String sql, int layerId, int tgId, ARRAY elements) throws SQLException
  {
    if (elements == null)
      return;
    boolean child = elements.getSQLTypeName().equals("MDSYS.SDO_TGL_OBJECT_ARRAY");
    try (PreparedStatement p = c.prepareStatement(sql))
    {
      for (Object e : elements.getOracleArray())
      {
        Object[] a = ((STRUCT) e).getOracleAttributes();
        p.setInt(1, layerId);
        p.setInt(2, tgId);
        p.setInt(3, num(a[child ? 1 : 0]));
        p.setInt(4, num(a[child ? 0 : 1]));
        p.executeUpdate();
      }
    }
  }

  /** The feature's relation rows as {TOPO_ID, TOPO_TYPE}. */
  private static List<int[]> rows(OracleConnection c, Layer layer, int tgId) throws SQLException
  {
    List<int[]> rows = new ArrayList<int[]>();
    try (PreparedStatement p = c.prepareStatement("SELECT TOPO_ID, TOPO_TYPE FROM " + layer.table("_RELATION$")
                                                  + " WHERE TG_LAYER_ID = ? AND TG_ID = ? ORDER BY TOPO_TYPE, TOPO_ID"))
    {
      p.setInt(1, layer.id);
      p.setInt(2, tgId);
      try (ResultSet r = p.executeQuery())
      {
        while (r.next())
          rows.add(new int[] { r.getInt(1), r.getInt(2) });
      }
    }
    return rows;
  }

  private static List<int[]> primitives(OracleConnection c, Layer layer, int tgId, List<int[]> out) throws SQLException
  {
    for (int[] row : rows(c, layer, tgId))
    {
      if (layer.level == 0)
        out.add(row);
      else
        primitives(c, layer(c, "TOPOLOGY_ID = ? AND TG_LAYER_ID = ?", layer.topologyId, row[1]), row[0], out);
    }
    return out;
  }

  /** The geometries the query selects for the id. */
  private static List<Geometry> geometries(OracleConnection c, String sql, int id) throws SQLException
  {
    List<Geometry> list = new ArrayList<Geometry>();
    try (PreparedStatement p = c.prepareStatement(sql))
    {
      p.setInt(1, id);
      try (ResultSet r = p.executeQuery())
      {
        while (r.next())
          list.add(SpatialQueries.jts((STRUCT) r.getObject(1)));
      }
    }
    return list;
  }

  /** An ARRAY of TYPE_ARRAY holding one TYPE per row, its attributes row[first] and row[second]. */
  private static ARRAY array(OracleConnection c, String type, List<int[]> rows, int first, int second)
  {
    Object[] e = new Object[rows.size()];
    for (int i = 0; i < e.length; i++)
      e[i] = new STRUCT(type, new Object[] { new NUMBER(rows.get(i)[first]), new NUMBER(rows.get(i)[second]) }, c);
    return new ARRAY(type + "_ARRAY", e, c);
  }

  private static int num(Object n) throws SQLException
  {
    return ((NUMBER) n).intValue();
  }
}

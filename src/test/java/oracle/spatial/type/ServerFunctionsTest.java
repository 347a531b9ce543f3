/*
 * Exercises database-side functions reached through the geometry and topology-geometry types.
 * These cover member queries on a geometry (dimensions, type, validity, WKT, WKB), rebuilding a
 * geometry from text or binary, and the several forms of building a topology geometry against a
 * stored topology. Static helpers build geometries from flat x,y lists, build topology element
 * arrays from id/type pairs, and insert edges straight into a topology's edge table.
 * TopoMapWrapperTest reuses the geometry builder for its points, lines and polygons.
 */
package oracle.spatial.type;

import static org.junit.Assert.assertEquals;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;

import oracle.sql.CHAR;
import oracle.sql.NUMBER;

import org.junit.Test;

/** The host database's server functions, through SdoGeometry's and SdoTopoGeometry's own methods and plain SQL. */
public class ServerFunctionsTest
{
  static NUMBER n(int i)
  {
    return new NUMBER(i);
  }

  static CHAR chr(String s) throws SQLException
  {
    return new CHAR(s, CHAR.DEFAULT_CHARSET);
  }

  /** A 2-D geometry of one element (etype, interpretation 1) over the x,y ordinates; gtype 2001 is an SDO_POINT. */
  static SdoGeometry geometry(int gtype, Integer srid, int etype, double... xy) throws SQLException
  {
    // A null srid leaves the SRID attribute null rather than setting it to some number.
    NUMBER s = srid == null ? null : n(srid);
    // A point keeps its coordinates in the point attribute with no element info or ordinates, and
    // only xy[0] and xy[1] are read.
    if (gtype == 2001)
      return new SdoGeometry(n(gtype), s, new SdoPointType(new NUMBER(xy[0]), new NUMBER(xy[1]), null), null, null);
    NUMBER[] ords = new NUMBER[xy.length];
    for (int i = 0; i < xy.length; i++)
      ords[i] = new NUMBER(xy[i]);
    // Element info is the single triple (offset 1, etype, interpretation 1), so every non-point
    // geometry here is one element whose ordinates start at the first value.
    return new SdoGeometry(n(gtype), s, null, new SdoElemInfoArray(new NUMBER[] { n(1), n(etype), n(1) }), new SdoOrdinateArray(ords));
  }

  static String wkt(SdoGeometry g) throws SQLException
  {
    return g.getWkt().stringValue();
  }

  /** Pairs (topo id, topo type). */
  static SdoTopoObjectArray topo(int... pairs) throws SQLException
  {
    // Integer division rounds down, so an odd count of values ignores the last one.
    SdoTopoObject[] o = new SdoTopoObject[pairs.length / 2];
    for (int i = 0; i < o.length; i++)
      o[i] = new SdoTopoObject(n(pairs[2 * i]), n(pairs[2 * i + 1]));
    return new SdoTopoObjectArray(o);
  }

  /** "id:type ..." */
  static String elements(SdoTopoObjectArray a) throws SQLException
  {
    StringBuilder s = new StringBuilder();
    for (SdoTopoObject o : a.getArray())
      s.append(s.length() == 0 ? "" : " ").append(o.getTopoId()).append(':').append(o.getTopoType());
    return s.toString();
  }

  /** An edge of topology T in T_EDGE$, start to end over the x,y ordinates. */
  static void addEdge(String topology, int id, int start, int end, int left, int right, double... xy) throws SQLException
  {
    // The row is written on the shared default session and not committed here; later reads on that
    // session see it.
    Connection c = StoredTopology.session();
    try (PreparedStatement p = c.prepareStatement("INSERT INTO " + topology + "_EDGE$ VALUES (?, ?, ?, ?, ?, ?)"))
    {
      p.setInt(1, id);
      p.setInt(2, start);
      p.setInt(3, end);
      p.setInt(4, left);
      p.setInt(5, right);
      // The edge line is built with gtype 2002 and etype 2 and stored as its datum, converted on
      // the same connection that runs the insert.
      p.setObject(6, geometry(2002, null, 2, xy).toDatum(c));
      p.executeUpdate();
    }
  }

  @Test
  public void geometryMemberFunctions() throws Exception
  {
    SdoGeometry square = geometry(2003, 8307, 1003, 0, 0, 4, 0, 4, 3, 0, 3, 0, 0);
    // For the square this reads dims 2, gtype 3 (polygon), LRS dimension 0, coordinate dimension 2
    // and validity 1, joined so that one assertion checks all five.
    assertEquals("2 3 0 2 1", square.getDims() + " " + square.getGtype() + " " + square.getLrsDim() + " "
                 + square.stCoorddim() + " " + square.stIsvalid());
    assertEquals("POLYGON ((0 0, 4 0, 4 3, 0 3, 0 0))", wkt(square));
    SdoGeometry[] out = new SdoGeometry[1];
    // The geometry is rebuilt three ways with SRID 8307: from its WKT as CHAR, from the WKT value
    // itself and from WKB. Each must equal the original, and the out array's first slot holds the
    // last result.
    assertEquals(square.toString(), square.sdoGeometry(chr(wkt(square)), n(8307), out).toString());
    assertEquals(square.toString(), square.sdoGeometry(square.getWkt(), n(8307), out).toString());
    assertEquals(square.toString(), square.sdoGeometry(square.getWkb(), n(8307), out).toString());
    assertEquals(square.toString(), out[0].toString());

    // gtype 3 carries no dimension digit, so getDims gives 0. The ring crosses itself in a bowtie,
    // so stIsvalid gives 0, while stCoorddim still counts two ordinates per vertex.
    SdoGeometry bowtie = geometry(3, null, 1003, 0, 0, 4, 4, 4, 0, 0, 4, 0, 0);
    assertEquals("0 2 0", bowtie.getDims() + " " + bowtie.stCoorddim() + " " + bowtie.stIsvalid());
  }

  @Test
  public void topoGeometryForms() throws Exception
  {
    // Topology 501 has edges 1 and 2 along the x axis, meeting at node 2 at (5,0). Edge 3 closes a
    // square from node 2 back to node 1, with face 1 inside. Layer 1 holds lines, layer 2
    // polygons.
    StoredTopology.create("T5_SF", 501, 0.05, 0);
    StoredTopology.addLayer("T5_SF", "T5_SF_LINES", "FEATURE", 1, "LINE", 0, null);
    StoredTopology.addLayer("T5_SF", "T5_SF_AREAS", "FEATURE", 2, "POLYGON", 0, null);
    addEdge("T5_SF", 1, 1, 2, 1, -1, 0, 0, 5, 0);
    addEdge("T5_SF", 2, 2, 3, -1, -1, 5, 0, 10, 0);
    addEdge("T5_SF", 3, 2, 1, 1, -1, 5, 0, 5, 5, 0, 5, 0, 0);
    StoredTopology.session().createStatement().execute("INSERT INTO T5_SF_FACE$ VALUES (1)");

    SdoTopoGeometry tg = new SdoTopoGeometry();
    SdoTopoGeometry[] out = new SdoTopoGeometry[1];
    // The numeric form takes topology id, type, feature id and layer id in that order, while
    // toString prints type, feature id, layer, topology. So (501,2,7,1) prints as (2,7,1,501).
    assertEquals("MDSYS.SDO_TOPO_GEOMETRY(2,7,1,501)", tg.sdoTopoGeometry(n(501), n(2), n(7), n(1), out).toString());

    // The feature is named by topology, table, column, type and the pairs (2,2),(1,2): edges 2 and
    // 1. The layer resolves to 1 and the feature gets id 1. Its elements are listed by id, and the
    // two edges merge into one line from (0,0) to (10,0).
    SdoTopoGeometry line = tg.sdoTopoGeometry(chr("T5_SF"), chr("PUBLIC.T5_SF_LINES"), chr("FEATURE"), n(2), topo(2, 2, 1, 2), out);
    assertEquals("MDSYS.SDO_TOPO_GEOMETRY(2,1,1,501)", line.toString());
    assertEquals("1:2 2:2", elements(line.getTopoElements()));
    assertEquals("LINESTRING (0 0, 5 0, 10 0)", wkt(line.getGeometry()));
    assertEquals(0, line.getTglObjects().length());

    // By topology name, type 3, layer 2 and face 1. It is the first feature in layer 2, so its id
    // is 1, and its geometry is the ring of face 1.
    SdoTopoGeometry area = tg.sdoTopoGeometry(chr("T5_SF"), n(3), n(2), topo(1, 3), out);
    assertEquals("MDSYS.SDO_TOPO_GEOMETRY(3,1,2,501)", area.toString());
    assertEquals("POLYGON ((0 0, 5 0, 5 5, 0 5, 0 0))", wkt(area.getGeometry()));

    // Type 2 in layer 1 again, after the line, so this feature gets id 2.
    assertEquals(2, tg.sdoTopoGeometry(chr("T5_SF"), n(2), n(1), topo(3, 2), out).getTgId().intValue());
    // Edits existing feature 1 of layer 1. The first array adds edge 3 and the second removes edge
    // 2, so the elements go from 1:2 2:2 to 1:2 3:2.
    SdoTopoGeometry changed = tg.sdoTopoGeometry(chr("T5_SF"), n(1), n(1), topo(3, 2), topo(2, 2), out);
    assertEquals("MDSYS.SDO_TOPO_GEOMETRY(2,1,1,501)", changed.toString());
    assertEquals("1:2 3:2", elements(changed.getTopoElements()));
  }
}

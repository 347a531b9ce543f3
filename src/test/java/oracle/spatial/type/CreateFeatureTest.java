package oracle.spatial.type;

import static oracle.spatial.type.ServerFunctionsTest.chr;
import static oracle.spatial.type.ServerFunctionsTest.elements;
import static oracle.spatial.type.ServerFunctionsTest.geometry;
import static oracle.spatial.type.ServerFunctionsTest.n;
import static oracle.spatial.type.ServerFunctionsTest.wkt;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;

import oracle.spatial.topo.TopoDataException;
import oracle.sql.NUMBER;
import oracle.sql.STRUCT;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * TopoMapWrapper.createFeature into a parent layer from the features of its child layer, and from a geometry into a
 * level-0 layer of T5_GF (edge 1 from node 1 at (0,0) to node 2 at (10,0); tolerance 0.05, SRID 0) through its
 * updatable session map.
 */
public class CreateFeatureTest
{
  /** Layers of T5_GF: 1 POINT, 2 LINE, 3 POLYGON, 4 CURVE. */
  @BeforeClass
  public static void ground() throws Exception
  {
    // Tolerance 0.05 and SRID 0; layer ids follow the order of types, 1 to 4.
    StoredTopology.create("T5_GF", 503, 0.05, 0);
    String[] types = { "POINT", "LINE", "POLYGON", "CURVE" };
    for (int i = 0; i < types.length; i++)
      StoredTopology.addLayer("T5_GF", "T5_GF_" + types[i], "FEATURE", i + 1, types[i], 0, null);
    // The single edge 1 from (0,0) to (10,0) makes nodes 1 and 2, the state every geometry test
    // starts from.
    TopoMapWrapper.addLinearGeometry("T5_GF", geometry(2002, null, 2, 0, 0, 10, 0));
  }

  @After
  public void dropMaps() throws Exception
  {
    // Copies the names first, so dropping maps does not change the collection being iterated; the
    // next test then starts with no map open.
    for (Object name : new ArrayList<Object>(TopoMapWrapper.getMaps().keySet()))
      TopoMapWrapper.dropTopoMap((String) name);
  }

  /** Topology T5_CF: edges 1 and 2, road features 1 and 2 (one edge each), a route and an area layer above the roads. */
  @BeforeClass
  public static void roads() throws Exception
  {
    StoredTopology.create("T5_CF", 502, 0.05, 0);
    StoredTopology.addLayer("T5_CF", "T5_CF_ROADS", "FEATURE", 1, "LINE", 0, null);
    // Routes and areas are level-1 layers whose child layer is layer 1, the roads.
    StoredTopology.addLayer("T5_CF", "T5_CF_ROUTES", "FEATURE", 2, "LINE", 1, 1);
    StoredTopology.addLayer("T5_CF", "T5_CF_AREAS", "FEATURE", 3, "POLYGON", 1, 1);
    ServerFunctionsTest.addEdge("T5_CF", 1, 1, 2, -1, -1, 0, 0, 5, 0);
    ServerFunctionsTest.addEdge("T5_CF", 2, 2, 3, -1, -1, 5, 0, 10, 0);
    Connection c = StoredTopology.session();
    try (PreparedStatement p = c.prepareStatement("INSERT INTO T5_CF_ROADS (ID, FEATURE) VALUES (?, ?)"))
    {
      for (int i = 1; i <= 2; i++)
      {
        // Road i is built on edge i alone (topo element i, type 2) and stored under row ID i.
        SdoTopoGeometry road = new SdoTopoGeometry().sdoTopoGeometry(chr("T5_CF"), chr("PUBLIC.T5_CF_ROADS"), chr("FEATURE"), n(2),
            ServerFunctionsTest.topo(i, 2), new SdoTopoGeometry[1]);
        p.setInt(1, i);
        p.setObject(2, road.toDatum(c));
        p.executeUpdate();
      }
    }
    c.commit();
  }

  /**
   * Children as "layerId:tgId" separated by spaces; an empty array gives "".
   */
  private static String children(SdoTglObjectArray a) throws Exception
  {
    StringBuilder s = new StringBuilder();
    for (SdoTglObject o : a.getArray())
      s.append(s.length() == 0 ? "" : " ").append(o.getTglId()).append(':').append(o.getTgId());
    return s.toString();
  }

  @Test
  public void parentFeatureWithAndWithoutWhere() throws Exception
  {
    // Names are matched regardless of case, and a null condition takes every road: tg_id 1 in
    // layer 2, over edges 1 and 2.
    SdoTopoGeometry all = TopoMapWrapper.createFeature("t5_cf", "T5_CF_ROUTES", "feature", (String) null);
    assertEquals("MDSYS.SDO_TOPO_GEOMETRY(2,1,2,502)", all.toString());
    assertEquals("1:1 1:2", children(all.getTglObjects()));
    assertEquals("1:2 2:2", ServerFunctionsTest.elements(all.getTopoElements()));
    assertEquals("LINESTRING (0 0, 5 0, 10 0)", ServerFunctionsTest.wkt(all.getGeometry()));

    // A schema prefix is accepted too; "ID = 2" keeps only road 2, and the new feature becomes
    // tg_id 2.
    SdoTopoGeometry one = TopoMapWrapper.createFeature("T5_CF", "public.t5_cf_routes", "FEATURE", "ID = 2");
    assertEquals("MDSYS.SDO_TOPO_GEOMETRY(2,2,2,502)", one.toString());
    assertEquals("1:2", children(one.getTglObjects()));
  }

  @Test
  public void parentFormRejectsUnknownLayersAndLevelZero()
  {
    assertEquals("table schema, table name or column name not found in topology metadata", assertThrows(TopoDataException.class,
        () -> TopoMapWrapper.createFeature("T5_CF", "T5_CF_NONE", "FEATURE", (String) null)).getMessage());
    assertEquals("table schema, table name or column name not found in topology metadata", assertThrows(TopoDataException.class,
        () -> TopoMapWrapper.createFeature("T5_CF", "T5_CF_ROUTES", "NONE", (String) null)).getMessage());
    assertEquals("you cannot add feature to a level 0 topology geometry layer", assertThrows(TopoDataException.class,
        () -> TopoMapWrapper.createFeature("T5_CF", "T5_CF_ROADS", "FEATURE", (String) null)).getMessage());
    assertEquals("tgl types of feature table and its child feature table are incompatible", assertThrows(TopoDataException.class,
        () -> TopoMapWrapper.createFeature("T5_CF", "T5_CF_AREAS", "FEATURE", (String) null)).getMessage());
  }

  /** Loads T5_GF for update and makes a feature of layer T5_GF_TYPE from the geometry; align null: the 4-argument form. */
  private static SdoTopoGeometry feature(String type, SdoGeometry g, Integer align) throws Exception
  {
    // Creates and loads the updatable map only when none is open, so a call after dropMaps() works
    // on the stored topology without the edits made before.
    if (TopoMapWrapper.getMaps().isEmpty())
    {
      TopoMapWrapper.createTopoMap("T5_GF", "T5_GF");
      TopoMapWrapper.loadTopoMap("T5_GF", "TRUE");
    }
    return align == null ? TopoMapWrapper.createFeature("T5_GF", "T5_GF_" + type, "FEATURE", g)
           : TopoMapWrapper.createFeature("T5_GF", "T5_GF_" + type, "FEATURE", g, n(align));
  }

  /** "TG_TYPE,TG_ID,TG_LAYER_ID elements geometry" */
  private static String show(SdoTopoGeometry t) throws Exception
  {
    return t.getTgType() + "," + t.getTgId() + "," + t.getTgLayerId() + " " + elements(t.getTopoElements()) + " " + wkt(t.getGeometry());
  }

  /** The rows of T5_GF_table by the first column: "a:b ..." */
  private static String rows(String table, String columns) throws Exception
  {
    StringBuilder s = new StringBuilder();
    // The table name is pasted after "T5_GF_", so a caller can append a WHERE clause to it as
    // well.
    try (ResultSet r = StoredTopology.session().createStatement().executeQuery("SELECT " + columns + " FROM T5_GF_" + table + " ORDER BY 1"))
    {
      while (r.next())
        for (int i = 1; i <= r.getMetaData().getColumnCount(); i++)
        {
          Object o = r.getObject(i);
          // Columns of a row are joined by ':', rows by a space; geometry columns are shown as
          // WKT.
          s.append(i > 1 ? ":" : s.length() > 0 ? " " : "")
           .append(o instanceof STRUCT ? wkt((SdoGeometry) SdoGeometry.getORADataFactory().create((STRUCT) o, 0)) : o);
        }
    }
    return s.toString();
  }

  /** Two elements of the etype, the second starting at ordinate 'second'; SRID 0. */
  private static SdoGeometry multi(int gtype, int etype, int second, double... xy) throws Exception
  {
    NUMBER[] o = new NUMBER[xy.length];
    for (int i = 0; i < o.length; i++)
      o[i] = new NUMBER(xy[i]);
    // Each element is a triple (offset, etype, 1); 'second' is the 1-based ordinate where the
    // second element starts, e.g. 5 picks (3, 0.04), the third point of the multi-line below.
    return new SdoGeometry(n(gtype), n(0), null, new SdoElemInfoArray(new NUMBER[] { n(1), n(etype), n(1), n(second), n(etype), n(1) }),
                           new SdoOrdinateArray(o));
  }

  @Test
  public void pointLayerAlignedAndNot() throws Exception
  {
    // (5,0) lies on edge 1: aligned onto it, the edge splits there and stays straight
    assertEquals("1,1,1 3:1 POINT (5 0)", show(feature("POINT", geometry(2001, 0, 1, 5, 0), null)));
    // Splitting edge 1 at (5,0) adds node 3 there and edge 2 from it to node 2.
    assertEquals("1:1:POINT (0 0) 2:2:POINT (10 0) 3:1:POINT (5 0)", rows("NODE$", "NODE_ID, EDGE_ID, GEOMETRY"));
    assertEquals("1:LINESTRING (0 0, 5 0) 2:LINESTRING (5 0, 10 0)", rows("EDGE$", "EDGE_ID, GEOMETRY"));
    // not aligned, the node keeps its place and the edge bends to it
    assertEquals("1,2,1 4:1 POINT (3 0.01)", show(feature("POINT", geometry(2001, 0, 1, 3, 0.01), 0)));
    assertEquals("1:LINESTRING (0 0, 3 0.01) 2:LINESTRING (5 0, 10 0) 3:LINESTRING (3 0.01, 5 0)", rows("EDGE$", "EDGE_ID, GEOMETRY"));
  }

  @Test
  public void lineLayerAlignedAndNot() throws Exception
  {
    // the line runs 0.03 above edge 1 from node 1 to (5,0.03), then down across it: aligned, edge 1 bends to the line
    SdoGeometry line = geometry(2002, 0, 2, 0, 0.03, 5, 0.03, 5, -5);
    assertEquals("2,1,2 1:2 3:2 LINESTRING (0 0, 5 0.03, 5 -5)", show(feature("LINE", line, 1)));
    assertEquals("1:LINESTRING (0 0, 5 0.03) 2:LINESTRING (5 0.03, 10 0) 3:LINESTRING (5 0.03, 5 -5)", rows("EDGE$", "EDGE_ID, GEOMETRY"));
    // Dropping the map discards those edits: the next feature starts again from the stored,
    // unsplit edge 1.
    dropMaps();
    // not aligned (into the CURVE layer), the topology's tolerance puts the line onto edge 1 instead
    assertEquals("2,1,4 1:2 3:2 LINESTRING (0 0, 5 0, 5 -5)", show(feature("CURVE", line, 0)));
    assertEquals("1:LINESTRING (0 0, 5 0) 2:LINESTRING (5 0, 10 0) 3:LINESTRING (5 0, 5 -5)", rows("EDGE$", "EDGE_ID, GEOMETRY"));
  }

  @Test
  public void multiLineAligned() throws Exception
  {
    // the first line starts by node 2 and begins there; the second starts by edge 1, which bends to meet it
    SdoGeometry lines = multi(2006, 2, 5, 10.02, 0.03, 10.02, 5, 3, 0.04, 3, -5);
    assertEquals("2,1,2 2:2 4:2 MULTILINESTRING ((3 0.04, 3 -5), (10 0, 10.02 5))", show(feature("LINE", lines, null)));
    assertEquals("1:LINESTRING (0 0, 3 0.04) 2:LINESTRING (10 0, 10.02 5) 3:LINESTRING (3 0.04, 10 0) 4:LINESTRING (3 0.04, 3 -5)",
                 rows("EDGE$", "EDGE_ID, GEOMETRY"));
  }

  @Test
  public void polygonLayerAlignedAndNot() throws Exception
  {
    // the bottom side runs 0.03 below edge 1, which crosses the sides: aligned, edge 1 bends to that side
    SdoGeometry square = geometry(2003, 0, 1003, 2, -0.03, 8, -0.03, 8, 5, 2, 5, 2, -0.03);
    assertEquals("3,1,3 1:3 POLYGON ((2 -0.03, 8 -0.03, 8 5, 2 5, 2 -0.03))", show(feature("POLYGON", square, null)));
    assertEquals("1:-1 2:1 3:-1 4:1", rows("EDGE$", "EDGE_ID, LEFT_FACE_ID"));
    assertEquals("2:LINESTRING (2 -0.03, 8 -0.03)", rows("EDGE$ WHERE EDGE_ID = 2", "EDGE_ID, GEOMETRY"));
    dropMaps();
    // not aligned, the corner (8,-0.03) goes onto the rest of edge 1 by the topology's tolerance
    assertEquals("3,1,3 1:3 POLYGON ((2 -0.03, 8 -0.0075, 8 5, 2 5, 2 -0.03))", show(feature("POLYGON", square, 0)));
    dropMaps();
    // two triangles, one corner 0.01 above node 1 and one side on edge 1
    SdoGeometry two = multi(2007, 1003, 9, 0, 0.01, 4, 0.01, 4, -4, 0, 0.01, 6, 0, 10, 0, 10, 4, 6, 0);
    assertEquals("3,1,3 1:3 2:3 MULTIPOLYGON (((0 0, 4 -4, 4 0.01, 0 0)), ((6 0, 10 0, 10 4, 6 0)))", show(feature("POLYGON", two, 1)));
  }

  @Test
  public void geometryFormRejectsTypeAndSridMismatch()
  {
    assertEquals("geometry type mismatches topology type", assertThrows(TopoDataException.class,
        () -> TopoMapWrapper.createFeature("T5_GF", "T5_GF_POINT", "FEATURE", geometry(2002, 0, 2, 0, 5, 5, 5))).getMessage());
    assertEquals("srid in geometry mismatches srid in topology geometry layer", assertThrows(TopoDataException.class,
        () -> TopoMapWrapper.createFeature("T5_GF", "T5_GF_LINE", "FEATURE", geometry(2002, 8307, 2, 0, 5, 5, 5), n(0))).getMessage());
    assertEquals("Multipoint geometry is not being supported", assertThrows(TopoDataException.class,
        () -> TopoMapWrapper.createFeature("T5_GF", "T5_GF_POINT", "FEATURE", geometry(5, 0, 1, 5, 0))).getMessage());
  }
}

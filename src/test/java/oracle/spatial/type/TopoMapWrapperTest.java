/*
 * Drives the static topology operations against two targets: the in-memory session map, and a
 * stored topology named in the first argument, whose edits land in its tables. Most tests open a
 * topology with a map of the same name, build a square of nodes and edges, edit it, and then check
 * the results. They check ids, coordinates, containing faces and table row counts through the same
 * class's queries, and change lists and validation are covered as well. After each test every map
 * is dropped so the next starts with none.
 */
package oracle.spatial.type;

import static oracle.spatial.type.TopoMapWrapper.*;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Arrays;

import oracle.spatial.topo.InvalidTopoOperationException;
import oracle.spatial.topo.TopoDataException;
import oracle.spatial.topo.TopoEntityNotFoundException;
import oracle.spatial.topo.TopoValidationException;
import oracle.sql.NUMBER;

import org.junit.After;
import org.junit.Test;

/**
 * The topology operations of TopoMapWrapper, on the updatable session map (a null topology name) and on stored topologies
 * (the topology's name). Each test sets up its own topology T3_...; a session map carries the topology's name.
 */
public class TopoMapWrapperTest
{
  /**
   * Runs after every test. The names are copied into a new list before any drop, so the loop never
   * walks the set it is shrinking.
   */
  @After
  public void dropMaps() throws Exception
  {
    for (Object name : new ArrayList<Object>(getMaps().keySet()))
      dropTopoMap((String) name);
  }

  @Test
  public void sessionMaps() throws Exception
  {
    StoredTopology.create("T3_MAPS", 301, 0.005, 0);
    createTopoMap("T3_MAPS", "m1");
    // Names are matched after trimming and ignoring case: " t3_maps " finds topology T3_MAPS and "
    // m1 " finds map M1.
    createTopoMap(" t3_maps ", "M2", 10, 10, 10);
    assertEquals("T3_MAPS", getTopoName(" m1 "));
    // Loading with TRUE makes M1 the updatable map while M2 stays read-only, and clearing M1 turns
    // it back to read-only.
    loadTopoMap("M1", "TRUE");
    assertTrue(listTopoMaps().contains("(M1, T3_MAPS, updatable)"));
    assertTrue(listTopoMaps().contains("(M2, T3_MAPS, read-only)"));
    clearTopoMap("M1");
    assertTrue(listTopoMaps().contains("(M1, T3_MAPS, read-only)"));
    dropTopoMap("M2");
    assertFalse(listTopoMaps().contains("M2"));
    // A map over an unknown topology is refused, so M3 is never made and getTopoName reports it
    // missing.
    assertThrows(TopoEntityNotFoundException.class, () -> createTopoMap("T3_NONE", "M3"));
    assertEquals("the specified TopoMap does not exist", assertThrows(TopoDataException.class, () -> getTopoName("M3")).getMessage());
  }

  @Test
  public void loading() throws Exception
  {
    StoredTopology.create("T3_LOAD", 302, 0.005, 0);
    // A line added straight to the stored topology returns its single edge's id. Its ends at (0,0)
    // and (10,10) become nodes 1 and 2.
    assertArrayEquals(new int[] { 1 }, ints(addLinearGeometry("T3_LOAD", arr(0, 0, 10, 0, 10, 10))));
    createTopoMap("T3_LOAD", "L1");
    createTopoMap("T3_LOAD", "L2");
    assertEquals("TRUE", loadTopoMap("L1", "FALSE"));
    assertArrayEquals(new double[] { 0, 0, 10, 0, 10, 10 }, doubles(getEdgeCoords(null, "L1", n(1))), 0);
    // L1 is reloaded as updatable over the window (0,0)-(5,5), and this too returns TRUE.
    assertEquals("TRUE", loadTopoMap("L1", n(0), n(0), n(5), n(5), "TRUE"));
    assertTrue(listTopoMaps().contains("(L1, T3_LOAD, updatable)"));
    // Only one map may be updatable at a time, so L2 cannot load updatable while L1 is, and the
    // message names L1.
    assertTrue(assertThrows(TopoDataException.class, () -> loadTopoMap2("L2", "TRUE")).getMessage().endsWith("exists: L1"));
    assertThrows(TopoDataException.class, () -> loadTopoMap("L2", "", "TRUE"));
    loadTopoMap2("L2", "FALSE");
    // L2 is reloaded read-only over the one-point window at (9,9). The cache then yields node 2,
    // at (10,10), as nearest to it.
    loadTopoMap2("L2", n(9), n(9), n(9), n(9), "FALSE", "TRUE", "TRUE");
    assertEquals(2, getNearestNodeInCache("L2", n(9), n(9)).intValue());
  }

  @Test
  public void rtreeSearches() throws Exception
  {
    open("T3_RTREE", 303);
    square();
    // Adds node 5 at (20,0) and edge 5 from node 2 at (10,0) to it, along the x axis outside the
    // square.
    addEdge(null, n(2), addIsolatedNode(null, n(20), n(0)), line(10, 0, 20, 0));
    createEdgeIndex("T3_RTREE");
    createFaceIndex("T3_RTREE");
    // The window (9,-1)-(25,1) meets edges 1 and 2 at node 2's corner and holds edge 5, so those
    // three ids come back.
    assertArrayEquals(new int[] { 1, 2, 5 }, ints(searchEdgeRTreeTopoMap("T3_RTREE", n(9), n(-1), n(25), n(1), n(0))));
    // A small window inside the square meets only face 1. The window at (15,5)-(16,6) lies outside
    // every face, so the next search returns nothing.
    assertArrayEquals(new int[] { 1 }, ints(searchFaceRTreeTopoMap("T3_RTREE", n(2), n(2), n(3), n(3), n(10))));
    assertEquals(0, searchFaceRTreeTopoMap("T3_RTREE", n(15), n(5), n(16), n(6), n(10)).length());
  }

  @Test
  public void transactions() throws Exception
  {
    open("T3_TX", 304);
    int first = getTopoTransactionId().intValue();
    addIsolatedNode(null, n(1), n(1));
    // updateTopoMap writes the edit to the node table, which the session then sees.
    // rollbackTopoMap undoes it and leaves no open transaction, so asking for its id fails.
    updateTopoMap();
    assertEquals(1, count(StoredTopology.session(), "T3_TX_NODE$"));
    rollbackTopoMap();
    assertEquals(0, count(StoredTopology.session(), "T3_TX_NODE$"));
    assertThrows(TopoDataException.class, () -> getTopoTransactionId());
    loadTopoMap("T3_TX", "TRUE");
    // A fresh updatable load opens a new transaction whose id is above the baseline taken at the
    // start.
    assertTrue(getTopoTransactionId().intValue() > first);
    addIsolatedNode(null, n(2), n(2));
    // After commitTopoMap a second connection sees the node, and the map is left read-only.
    commitTopoMap();
    try (Connection other = DriverManager.getConnection("jdbc:oracle:thin:@elsewhere"))
    {
      assertEquals(1, count(other, "T3_TX_NODE$"));
    }
    assertTrue(listTopoMaps().contains("(T3_TX, T3_TX, read-only)"));
  }

  @Test
  public void nodes() throws Exception
  {
    open("T3_NODE", 305);
    NUMBER a = addIsolatedNode(null, n(0), n(0)), b = addIsolatedNode(null, n(-1), n(10), n(0));
    // Splitting edge 1 at c leaves edge 1 from a to c and makes edge 2 from c to b. Splitting edge
    // 2 at d then shortens it to c–d, which getEdgeNodes of edge 2 confirms.
    addEdge(null, a, b, line(0, 0, 10, 0));
    NUMBER c = addNode(null, n(1), n(4), n(0), 0, "TRUE"), d = addNode(null, n(2), pt(7, 0), 0, "TRUE");
    assertArrayEquals(new int[] { c.intValue(), d.intValue() }, ints(getEdgeNodes(null, "T3_NODE", n(2))));
    // c's star lists edge 2 leaving it and edge 1 arriving it, the arrival marked by the sign, as
    // -1.
    assertArrayEquals(new int[] { 2, -1 }, ints(getNodeStar(null, "T3_NODE", c)));
    // Moving c to (4,1) takes new coordinates for each of its edges in star order: edge 2 becomes
    // (4,1)-(7,0) and edge 1 becomes (0,0)-(4,1).
    moveNode(null, c, new SdoEdgeArray(new SdoNumberArray[] { arr(4, 1, 7, 0), arr(0, 0, 4, 1) }));
    assertArrayEquals(new double[] { 4, 1 }, xy(getNodeCoord(null, "T3_NODE", c)), 0);
    // Removing d joins the edge beyond it into edge 2, which then runs from c through (7,0) to b.
    removeNode(null, d);
    assertArrayEquals(new double[] { 4, 1, 7, 0, 10, 0 }, doubles(getEdgeCoords(null, "T3_NODE", n(2))), 0);
    // c now has only edges 1 and 2, so it is removed as obsolete and edge 1 again runs from a to
    // b.
    removeObsoleteNodes(null);
    assertArrayEquals(new int[] { a.intValue(), b.intValue() }, ints(getEdgeNodes(null, "T3_NODE", n(1))));
    // Each form of moving an isolated node is accepted, by coordinates or by point and with or
    // without the trailing flag; only the last position, (5,6), is checked.
    NUMBER i = addIsolatedNode(null, n(-1), pt(5, 5));
    moveIsolatedNode(null, i, n(6), n(6));
    moveIsolatedNode(null, i, pt(7, 7));
    moveIsolatedNode(null, i, n(6), n(5), "FALSE");
    moveIsolatedNode(null, i, pt(5, 6), "TRUE");
    assertArrayEquals(new double[] { 5, 6 }, xy(getNodeCoord(null, "T3_NODE", i)), 0);
    addIsolatedNode(null, pt(20, 20));
    commitTopoMap();

    // the same operations on the stored topology: nodes 1 (0,0), 2 (10,0), 3 (5,6), 4 (20,20); edge 1 from 1 to 2
    NUMBER k = addIsolatedNode("T3_NODE", n(30), n(30));
    addIsolatedNode("T3_NODE", n(-1), n(31), n(30));
    addIsolatedNode("T3_NODE", pt(32, 30));
    addIsolatedNode("T3_NODE", n(-1), pt(33, 30));
    moveIsolatedNode("T3_NODE", k, n(30), n(31));
    moveIsolatedNode("T3_NODE", k, pt(30, 32));
    moveIsolatedNode("T3_NODE", k, n(30), n(33), "FALSE");
    moveIsolatedNode("T3_NODE", k, pt(30, 34), "FALSE");
    assertArrayEquals(new double[] { 30, 34 }, xy(getNodeCoord("T3_NODE", null, k)), 0);
    // Four committed nodes plus the four added by name make eight rows.
    assertEquals(8, count(StoredTopology.session(), "T3_NODE_NODE$"));
    NUMBER m = addNode("T3_NODE", n(1), n(0), n(0), 2, "FALSE");    // at vertex 2, (7,0): edge 2 runs on
    assertArrayEquals(new double[] { 7, 0, 10, 0 }, doubles(getEdgeCoords("T3_NODE", null, n(2))), 0);
    // o splits edge 2 at (8,0). The move lists new coordinates for the edge running on to (10,0)
    // first, then for edge 2 from (7,0), both meeting at (8,1).
    NUMBER o = addNode("T3_NODE", n(2), pt(8, 0), 0, "TRUE");
    moveNode("T3_NODE", o, new SdoEdgeArray(new SdoNumberArray[] { arr(8, 1, 10, 0), arr(7, 0, 8, 1) }),
             new SdoNumberArray[1], new SdoNumberArray[1], "FALSE");
    assertArrayEquals(new double[] { 8, 1 }, xy(getNodeCoord("T3_NODE", null, o)), 0);
    // After o is removed, m at (7,0) has only two edges and is removed as obsolete. Every piece
    // merges back into edge 1, which keeps the shape points (4,1), (7,0) and (8,1), while the node
    // rows return to eight.
    removeNode("T3_NODE", o);
    removeObsoleteNodes("T3_NODE");
    assertEquals(1, count(StoredTopology.session(), "T3_NODE_EDGE$"));
    assertEquals(8, count(StoredTopology.session(), "T3_NODE_NODE$"));
    assertArrayEquals(new double[] { 0, 0, 4, 1, 7, 0, 8, 1, 10, 0 }, doubles(getEdgeCoords("T3_NODE", null, n(1))), 0);
    // m was removed as obsolete, so removing it again finds no such node.
    assertThrows(TopoEntityNotFoundException.class, () -> removeNode("T3_NODE", m));
    // moveNode fails before its own savepoint: the caller's open work stays, it goes back to no earlier call's savepoint
    try (Statement s = StoredTopology.session().createStatement())
    {
      s.executeUpdate("INSERT INTO T3_NODE_RELATION$ VALUES (1, 1, 1, 1)");
    }
    assertThrows(TopoEntityNotFoundException.class, () -> moveNode("T3_NODE", m, new SdoEdgeArray(new SdoNumberArray[] { arr(0, 0, 4, 1) })));
    assertEquals(1, count(StoredTopology.session(), "T3_NODE_RELATION$"));
  }

  @Test
  public void edges() throws Exception
  {
    open("T3_EDGE", 306);
    square();
    assertEquals(1, face("T3_EDGE", 5, 5));
    assertArrayEquals(new int[] { 1, 2, 3, 4 }, ints(getFaceBoundary(null, "T3_EDGE", n(1), n(0))));
    // Edge 5 from node 1 to node 3 through (8,2) splits face 1. The part holding (2,8) keeps id 1,
    // and the part holding (9,1) becomes face 2, bounded by edges 1 and 2 and edge 5 walked
    // backwards.
    addEdge(null, n(1), n(3), line(0, 0, 8, 2, 10, 10));
    assertEquals(1, face("T3_EDGE", 2, 8));
    assertEquals(2, face("T3_EDGE", 9, 1));
    assertArrayEquals(new int[] { 1, 2, -5 }, ints(getFaceBoundary(null, "T3_EDGE", n(2), n(0))));
    // a crossing edge is refused and the map goes on as it was
    assertThrows(InvalidTopoOperationException.class, () -> addEdge(null, n(2), n(4), line(10, 0, 0, 10)));
    // Sorted so the check does not depend on where the boundary list starts.
    assertArrayEquals(new int[] { 3, 4, 5 }, sorted(getFaceBoundary(null, "T3_EDGE", n(1), n(0))));
    removeEdge(null, n(5));
    // Removing edge 5 merges the two faces again, so both points fall in one face bounded by four
    // edges.
    assertEquals(face("T3_EDGE", 2, 8), face("T3_EDGE", 9, 1));
    assertEquals(4, getFaceBoundary(null, "T3_EDGE", n(face("T3_EDGE", 5, 5)), n(1)).length());

    // A loop from and back to node 2 at (10,0), outside the square, encloses a new face around
    // (13,-1). That face differs from the square's and is bounded by the loop alone.
    NUMBER loop = addLoop(null, n(2), line(10, 0, 14, -4, 14, 0, 10, 0));
    int inLoop = face("T3_EDGE", 13, -1);
    assertTrue(inLoop > 0 && inLoop != face("T3_EDGE", 5, 5));
    assertArrayEquals(new int[] { loop.intValue() }, ints(getFaceBoundary(null, "T3_EDGE", n(inLoop), n(0))));
    // Edge 3 keeps nodes 3 and 4 but bows up through (5,12), so (5,11) now lies in the square's
    // face.
    moveEdge(null, n(3), n(3), n(4), arr(10, 10, 5, 12, 0, 10));
    assertEquals(face("T3_EDGE", 5, 5), face("T3_EDGE", 5, 11));
    NUMBER iso = addIsolatedNode(null, n(5), n(9));
    SdoNumberArray[] isoNodes = new SdoNumberArray[1], isoEdges = new SdoNumberArray[1];
    // Pulling edge 3 down through (5,8) would leave the node at (5,9) outside the square. With
    // FALSE the change is refused; with TRUE it goes through, isoNodes[0] reports the node, and
    // the node now sits in the outer face -1.
    assertThrows(InvalidTopoOperationException.class,
                 () -> changeEdgeCoords(null, n(3), line(10, 10, 5, 8, 0, 10), isoNodes, isoEdges, "FALSE"));
    changeEdgeCoords(null, n(3), line(10, 10, 5, 8, 0, 10), isoNodes, isoEdges, "TRUE");
    assertArrayEquals(new int[] { iso.intValue() }, ints(isoNodes[0]));
    assertArrayEquals(new int[] { -1 }, ints(getNodeFaceStar(null, "T3_EDGE", iso)));
    // the node in the loop has the loop's id: an edit of the loop that moves it out still reports it
    assertEquals(loop.intValue(), iso.intValue());
    moveIsolatedNode(null, iso, n(13), n(-1), "TRUE");
    assertThrows(InvalidTopoOperationException.class,
                 () -> changeEdgeCoords(null, loop, line(10, 0, 14, -4, 14, -2, 10, 0), isoNodes, isoEdges, "FALSE"));
    // Cleared so the id checked next comes from this call, not the earlier one.
    isoNodes[0] = null;
    // The node was moved to (13,-1) inside the loop. Shrinking the loop through (14,-2) leaves it
    // outside, so FALSE refuses and TRUE reports it.
    changeEdgeCoords(null, loop, line(10, 0, 14, -4, 14, -2, 10, 0), isoNodes, isoEdges, "TRUE");
    assertArrayEquals(new int[] { iso.intValue() }, ints(isoNodes[0]));
    // The three-argument form changes the edge without collecting isolated nodes or edges.
    changeEdgeCoords(null, n(1), line(0, 0, 5, -1, 10, 0));
    assertArrayEquals(new double[] { 0, 0, 5, -1, 10, 0 }, doubles(getEdgeCoords(null, "T3_EDGE", n(1))), 0);
    commitTopoMap();

    // on the stored topology: a committed edit is in the tables, a refused one leaves them as they were
    NUMBER diagonal = addEdge("T3_EDGE", n(1), n(3), line(0, 0, 10, 10));
    // The four square edges, the loop and the diagonal make six edge rows. The square's face, the
    // loop's face and the part split off by the diagonal make three face rows.
    assertEquals(6, count(StoredTopology.session(), "T3_EDGE_EDGE$"));
    assertEquals(3, count(StoredTopology.session(), "T3_EDGE_FACE$"));
    assertThrows(InvalidTopoOperationException.class, () -> addEdge("T3_EDGE", n(2), n(4), line(10, 0, 0, 10)));
    // The refused crossing edge left the edge table unchanged.
    assertEquals(6, count(StoredTopology.session(), "T3_EDGE_EDGE$"));
    changeEdgeCoords("T3_EDGE", diagonal, line(0, 0, 6, 4, 10, 10));
    moveEdge("T3_EDGE", diagonal, n(1), n(3), arr(0, 0, 4, 6, 10, 10), new SdoNumberArray[1], new SdoNumberArray[1], "FALSE");
    assertArrayEquals(new double[] { 0, 0, 4, 6, 10, 10 }, doubles(getEdgeCoords("T3_EDGE", null, diagonal)), 0);
    removeEdge("T3_EDGE", diagonal);
    addLoop("T3_EDGE", n(4), line(0, 10, -4, 14, -4, 10, 0, 10));
    // Removing the diagonal takes away one edge and one face, and the new loop at node 4 adds one
    // of each, so the counts are as before.
    assertEquals(6, count(StoredTopology.session(), "T3_EDGE_EDGE$"));
    assertEquals(3, count(StoredTopology.session(), "T3_EDGE_FACE$"));
  }

  @Test
  public void geometries() throws Exception
  {
    open("T3_GEOM", 307);
    NUMBER p = addPointGeometry(null, pt(5, 5));
    // A point at an existing node returns that node's id again, whether given as a point geometry
    // or as a coordinate array; lines behave the same way.
    assertEquals(p, addPointGeometry(null, arr(5, 5)));
    int[] line = ints(addLinearGeometry(null, line(0, 0, 10, 0)));
    assertArrayEquals(line, ints(addLinearGeometry(null, arr(0, 0, 10, 0))));
    // from (5,-5) across edge 1, which splits at (5,0), to node p
    assertArrayEquals(new int[] { 3, 4 }, ints(addLinearGeometry(null, arr(5, -5, 5, 5))));
    // Edge 1 keeps only its half up to the split point.
    assertArrayEquals(new double[] { 0, 0, 5, 0 }, doubles(getEdgeCoords(null, "T3_GEOM", n(1))), 0);
    // A polygon over the existing square ring returns face 1 in both forms, closed ring or open
    // array.
    assertArrayEquals(new int[] { 1 }, ints(addPolygonGeometry(null, polygon(0, 0, 10, 0, 10, 10, 0, 10, 0, 0))));
    assertArrayEquals(new int[] { 1 }, ints(addPolygonGeometry(null, arr(0, 0, 10, 0, 10, 10, 0, 10))));
    // A larger ring around the square adds face 2 between the two rings and returns both faces it
    // covers.
    assertArrayEquals(new int[] { 1, 2 }, ints(addPolygonGeometry(null, arr(-5, -10, 20, -10, 20, 20, -5, 20))));
    assertEquals(2, face("T3_GEOM", 5, -8));
    commitTopoMap();

    StoredTopology.create("T3_GEOT", 317, 0.005, 0);
    assertArrayEquals(new int[] { 1 }, ints(addPolygonGeometry("T3_GEOT", arr(0, 0, 10, 0, 10, 10, 0, 10))));
    assertArrayEquals(new int[] { 1 }, ints(addPolygonGeometry("T3_GEOT", polygon(0, 0, 10, 0, 10, 10, 0, 10, 0, 0))));
    NUMBER q = addPointGeometry("T3_GEOT", arr(5, 5));
    assertEquals(q, addPointGeometry("T3_GEOT", pt(5, 5)));
    // On a fresh stored topology, a line from (5,5) out through the square's right side is split
    // where it crosses, giving two edges. Repeating it returns the same pair.
    int[] across = ints(addLinearGeometry("T3_GEOT", line(5, 5, 15, 5)));
    assertEquals(2, across.length);
    assertArrayEquals(across, ints(addLinearGeometry("T3_GEOT", arr(5, 5, 15, 5))));
    // The ring split at the crossing and the two pieces of the line give four edge rows, while the
    // dangling line leaves one face row.
    assertEquals(4, count(StoredTopology.session(), "T3_GEOT_EDGE$"));
    assertEquals(1, count(StoredTopology.session(), "T3_GEOT_FACE$"));
  }

  @Test
  public void queries() throws Exception
  {
    open("T3_QRY", 308);
    square();
    addEdge(null, n(1), n(3), line(0, 0, 8, 2, 10, 10));
    commitTopoMap();
    // The committed map is read back by the stored topology's name, given in the first argument.
    assertArrayEquals(new double[] { 0, 0, 8, 2, 10, 10 }, doubles(getEdgeCoords("T3_QRY", null, n(5))), 0);
    assertEquals(2, getContainingFace("T3_QRY", null, n(9), n(1)).intValue());
    assertEquals(1, getContainingFace(null, "T3_QRY", pt(2, 8)).intValue());
    // For (10,5), on the boundary edge 2, the result depends on the call: with the name first and
    // "true" it is face 2, and with the name second and "TRUE" it is 0.
    assertEquals(2, getContainingFace("T3_QRY", null, pt(10, 5), "true").intValue());
    assertEquals(0, getContainingFace(null, "T3_QRY", pt(10, 5), "TRUE").intValue());
    // Node 1's star: edges 1 and 5 leave it and edge 4 arrives, shown negative.
    assertArrayEquals(new int[] { 1, 5, -4 }, ints(getNodeStar("T3_QRY", null, n(1))));
    assertArrayEquals(new int[] { 2, 1, -1 }, ints(getNodeFaceStar("T3_QRY", null, n(1))));
    assertArrayEquals(new int[] { 1, 3 }, ints(getEdgeNodes("T3_QRY", null, n(5))));
    assertArrayEquals(new int[] { 2, 3 }, ints(getEdgeNodes(null, "T3_QRY", n(2))));
    assertArrayEquals(new int[] { 1, 2, -5 }, ints(getFaceBoundary("T3_QRY", null, n(2), n(0))));
    // The outer face -1 is bounded by the square's edges walked in reverse, each negated.
    assertArrayEquals(new int[] { -1, -4, -3, -2 }, ints(getFaceBoundary(null, "T3_QRY", n(-1), n(0))));
    assertEquals(2, getNearestNode("T3_QRY", null, n(9), n(-1)).intValue());
    assertEquals(4, getNearestNode(null, "T3_QRY", pt(1, 9)).intValue());
    assertEquals(5, getNearestEdge("T3_QRY", null, pt(7, 3)).intValue());
    // (5,11) is nearest edge 3, the top side of the square.
    assertEquals(3, getNearestEdge(null, "T3_QRY", n(5), n(11)).intValue());
  }

  @Test
  public void cacheQueries() throws Exception
  {
    open("T3_CACHE", 309);
    // On a map with no nodes the nearest-node answer is 0.
    assertEquals(0, getNearestNodeInCache("T3_CACHE", n(0), n(0)).intValue());
    square();
    // (9,8) is nearest node 3 at (10,10), and (1,11) is nearest node 4 at (0,10).
    assertEquals(3, getNearestNodeInCache("T3_CACHE", n(9), n(8)).intValue());
    assertEquals(4, getNearestNodeInCache("T3_CACHE", pt(1, 11)).intValue());
    assertEquals(2, getNearestEdgeInCache("T3_CACHE", n(11), n(5)).intValue());
    assertEquals(1, getNearestEdgeInCache("T3_CACHE", pt(5, -1)).intValue());
    assertEquals("TRUE", validateTopoMap("T3_CACHE"));
    assertEquals("TRUE", validateTopoMap("T3_CACHE", n(0)));
  }

  @Test
  public void changeLists() throws Exception
  {
    open("T3_CHG", 310);
    square();
    addPolygonGeometry(null, arr(20, 0, 30, 0, 25, 10));
    addIsolatedNode(null, n(40), n(40));
    commitTopoMap();
    // loaded: nodes 1-4 round square face 1, node 5 with loop edge 5 round face 2, isolated node 6
    loadTopoMap("T3_CHG", "TRUE");
    addEdge(null, n(1), n(3), line(0, 0, 8, 2, 10, 10));   // edge 6; the smaller part becomes face 3
    removeNode(null, n(6));
    addIsolatedNode(null, n(9), n(1));                    // node 7
    removeNode(null, n(2));                               // edges 1 and 2 become edge 1
    removeEdge(null, n(5));                               // face 2 goes, node 5 is isolated
    assertArrayEquals(new int[] { 3, 5 }, ints(getNodeChanges()));
    assertArrayEquals(new int[] { 7 }, ints(getNodeAdditions()));
    assertArrayEquals(new int[] { 2, 6 }, ints(getNodeDeletions()));
    assertArrayEquals(new int[] { 1 }, ints(getEdgeChanges()));
    assertArrayEquals(new int[] { 6 }, ints(getEdgeAdditions()));
    assertArrayEquals(new int[] { 2, 5 }, ints(getEdgeDeletions()));
    assertArrayEquals(new int[] { 1 }, ints(getFaceChanges()));
    assertArrayEquals(new int[] { 3 }, ints(getFaceAdditions()));
    assertArrayEquals(new int[] { 2 }, ints(getFaceDeletions()));
    // The writes follow from the change lists. Nodes: 6 loaded, less 2 deleted, plus 1 added,
    // gives 5. Edges: 5 − 2 + 1 = 4. Faces: loaded 1 and 2, less face 2, plus face 3, gives 2.
    updateTopoMap();
    assertEquals(5, count(StoredTopology.session(), "T3_CHG_NODE$"));
    assertEquals(4, count(StoredTopology.session(), "T3_CHG_EDGE$"));
    assertEquals(2, count(StoredTopology.session(), "T3_CHG_FACE$"));
  }

  @Test
  public void validation() throws Exception
  {
    StoredTopology.create("T3_VAL", 311, 0.005, 0);
    addPolygonGeometry("T3_VAL", arr(0, 0, 10, 0, 10, 10, 0, 10));
    assertEquals("TRUE", validateTopology("T3_VAL"));
    assertEquals("TRUE", validateTopology("T3_VAL", "FALSE"));
    assertEquals("TRUE", validateTopology("T3_VAL", "TRUE", n(0)));
    assertEquals("TRUE", validateTopology("T3_VAL", n(0), n(0), n(1), n(1)));
    assertEquals("TRUE", validateTopology("T3_VAL", n(0), n(0), n(1), n(1), "FALSE"));
    assertEquals("TRUE", validateTopology("T3_VAL", n(0), n(0), n(1), n(1), "TRUE", n(1)));
    sql("UPDATE T3_VAL_EDGE$ SET LEFT_FACE_ID = -1");    // the ring no longer bounds its face
    // The call with "FALSE" and 0 still returns TRUE on the broken face reference, while the
    // one-argument form throws.
    assertEquals("TRUE", validateTopology("T3_VAL", "FALSE", n(0)));
    assertThrows(TopoValidationException.class, () -> validateTopology("T3_VAL"));
    createTopoMap("T3_VAL", "V");
    // Loading the damaged topology into a map returns FALSE.
    assertEquals("FALSE", loadTopoMap("V", "FALSE", "TRUE"));
    sql("UPDATE T3_VAL_EDGE$ SET START_NODE_ID = 9");
    assertThrows(TopoValidationException.class, () -> validateTopology("T3_VAL", n(0), n(0), n(1), n(1), "FALSE", n(0)));
  }

  // ---- helpers

  /** Topology NAME and an updatable session map of the same name over it. */
  private static void open(String name, int id) throws Exception
  {
    StoredTopology.create(name, id, 0.005, 0);
    // The map takes the topology's own name, so tests pass one name both as a map name and as a
    // topology name.
    createTopoMap(name, name);
    loadTopoMap(name, "TRUE");
  }

  /** On the updatable map: nodes 1-4 at (0,0), (10,0), (10,10), (0,10) and edges 1-4 round them counterclockwise. */
  private static void square() throws Exception
  {
    double[] c = { 0, 0, 10, 0, 10, 10, 0, 10, 0, 0 };
    // The first four coordinate pairs become nodes 1-4.
    for (int i = 0; i < 8; i += 2)
      addIsolatedNode(null, n(c[i]), n(c[i + 1]));
    // Edge i+1 joins node i+1 to (i+1)%4+1, so for i = 3 edge 4 runs from node 4 back to node 1,
    // and the fifth pair (0,0) ends its line.
    for (int i = 0; i < 4; i++)
      addEdge(null, n(i + 1), n((i + 1) % 4 + 1), line(c[2 * i], c[2 * i + 1], c[2 * i + 2], c[2 * i + 3]));
  }

  private static int face(String map, double x, double y) throws Exception
  {
    // Always asks the session map by name, with a null topology.
    return getContainingFace(null, map, n(x), n(y)).intValue();
  }

  /**
   * Takes a double so coordinates and ids share one helper; int arguments widen to it.
   */
  private static NUMBER n(double d) throws SQLException
  {
    return new NUMBER(d);
  }

  private static NUMBER[] numbers(double... v) throws SQLException
  {
    NUMBER[] a = new NUMBER[v.length];
    for (int i = 0; i < v.length; i++)
      a[i] = n(v[i]);
    return a;
  }

  private static SdoNumberArray arr(double... v) throws SQLException
  {
    return new SdoNumberArray(numbers(v));
  }

  private static SdoGeometry pt(double x, double y) throws SQLException
  {
    return ServerFunctionsTest.geometry(2001, null, 1, x, y);
  }

  private static SdoGeometry line(double... xy) throws SQLException
  {
    return ServerFunctionsTest.geometry(2002, null, 2, xy);
  }

  private static SdoGeometry polygon(double... xy) throws SQLException
  {
    return ServerFunctionsTest.geometry(2003, null, 1003, xy);
  }

  private static int[] ints(SdoNumberArray a) throws SQLException
  {
    int[] r = new int[a.length()];
    for (int i = 0; i < r.length; i++)
      r[i] = a.getElement(i).intValue();
    return r;
  }

  private static int[] sorted(SdoNumberArray a) throws SQLException
  {
    int[] r = ints(a);
    // Sorts in place in the copy returned by ints, leaving the database array untouched.
    Arrays.sort(r);
    return r;
  }

  private static double[] doubles(SdoNumberArray a) throws SQLException
  {
    double[] r = new double[a.length()];
    for (int i = 0; i < r.length; i++)
      r[i] = a.getElement(i).doubleValue();
    return r;
  }

  private static double[] xy(SdoGeometry point) throws SQLException
  {
    return new double[] { point.getSdoPoint().getX().doubleValue(), point.getSdoPoint().getY().doubleValue() };
  }

  private static int count(Connection c, String table) throws SQLException
  {
    // Counts on the connection given, so one helper checks this session and a second connection
    // alike.
    try (Statement s = c.createStatement(); ResultSet r = s.executeQuery("SELECT COUNT(*) FROM " + table))
    {
      r.next();
      return r.getInt(1);
    }
  }

  private static void sql(String update) throws SQLException
  {
    Connection c = StoredTopology.session();
    try (Statement s = c.createStatement())
    {
      s.executeUpdate(update);
    }
    // Commits at once, so the altered rows are in the tables before the next validation reads
    // them.
    c.commit();
  }
}

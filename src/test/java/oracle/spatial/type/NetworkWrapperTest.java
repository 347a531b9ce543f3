/*
 * Checks NetworkWrapper's static operations through JUnit tests, each building its own N4_
 * networks and asserting on the returned ids, costs, flags and geometries. Most of them build on
 * fiveNodes, and the helpers turn doubles into NUMBER and id arrays into lists, so the expected
 * values can be traced by hand from that graph. Maps are found by name across calls, so a test
 * drops what it made to keep the names free for reuse. fails expects IllegalArgumentException in
 * particular, while a few checks expect NetworkDataException or SQLException directly.
 */
package oracle.spatial.type;

import static oracle.spatial.type.NetworkWrapper.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import oracle.spatial.network.Link;
import oracle.spatial.network.NetworkConstraint;
import oracle.spatial.network.NetworkDataException;
import oracle.sql.NUMBER;

import org.junit.Test;
import org.junit.function.ThrowingRunnable;

/** Every NetworkWrapper operation on networks named N4_*, on the graph of fiveNodes unless said otherwise. */
public class NetworkWrapperTest
{
  /** A user's constraint, loaded by name: it bars the links of type CLOSED. */
  public static class Closed implements NetworkConstraint
  {
    public boolean isSatisfied(Link link)
    {
      // Calling equals on the literal means a link with a null type counts as satisfied.
      return !"CLOSED".equals(link.getType());
    }
  }

  /**
   * Gives the constraint as a string naming the nested class by its binary name, with $ before
   * Closed, so it must change if the class is moved or renamed.
   */
  private static final String CLOSED = "N4USER:oracle.spatial.type.NetworkWrapperTest$Closed";

  private static NUMBER n(double v) throws SQLException
  {
    return new NUMBER(v);
  }

  private static SdoGeometry point(double x, double y) throws SQLException
  {
    // Uses SRID 8307 to match the networks made by createSdo.
    return new SdoGeometry(n(2001), n(8307), new SdoPointType(n(x), n(y), null), null, null);
  }

  private static List<Integer> ids(SdoNumberArray a) throws SQLException
  {
    List<Integer> ids = new ArrayList<Integer>();
    // A null array gives an empty list, since the loop condition checks for null first.
    for (int i = 0; a != null && i < a.length(); i++)
      ids.add(a.getElement(i).intValue());
    return ids;
  }

  private static List<Integer> sorted(SdoNumberArray a) throws SQLException
  {
    List<Integer> ids = ids(a);
    // Used where the analyses' output order is not asserted, so only the membership is compared.
    Collections.sort(ids);
    return ids;
  }

  private static List<Double> ordinates(SdoGeometry g) throws SQLException
  {
    List<Double> d = new ArrayList<Double>();
    for (NUMBER v : g.getSdoOrdinates().getArray())
      d.add(v.doubleValue());
    return d;
  }

  /** Path ids mapped to their end node ids, or to their costs. */
  private static List<Double> of(String map, SdoNumberArray paths, boolean ends) throws Exception
  {
    List<Double> d = new ArrayList<Double>();
    for (int id : ids(paths))
      d.add(ends ? getPathEndNodeId(map, n(id)).doubleValue() : getPathCost(map, n(id)).doubleValue());
    return d;
  }

  private static void fails(ThrowingRunnable call)
  {
    // Any other exception type, or no exception at all, fails the test.
    assertThrows(IllegalArgumentException.class, call);
  }

  /** A directed logical network: nodes 1 (0,0), 2 (1,0), 3 (1,1), 4 (2,1), 5 (3,1); links id: from->to (cost)
   *  1: 1->2 (1), 2: 2->3 (2), 3: 1->3 (4), 4: 3->4 (1), 5: 2->4 (5), 6: 4->5 (3). */
  private static void fiveNodes(String map) throws Exception
  {
    createLogicalNetwork(map, n(1), "FALSE", null, null, "TRUE", null, null, null, null, null);
    double[][] xy = { { 0, 0 }, { 1, 0 }, { 1, 1 }, { 2, 1 }, { 3, 1 } };
    for (int i = 0; i < xy.length; i++)
      addNode(map, n(i + 1), n(xy[i][0]), n(xy[i][1]));
    int[][] links = { { 1, 1, 2, 1 }, { 2, 2, 3, 2 }, { 3, 1, 3, 4 }, { 4, 3, 4, 1 }, { 5, 2, 4, 5 }, { 6, 4, 5, 3 } };
    for (int[] l : links)
      addLink(map, n(l[0]), "L" + l[0], n(l[1]), n(l[2]), n(l[3]));
  }

  private static void createLrs(String map) throws Exception
  {
    createLRSNetwork(map, n(1), "FALSE", null, n(2), null, "TRUE", null, null, null, null, null, null, null, null, null, null);
  }

  /** node SRID 8307 */
  private static void createSdo(String map) throws Exception
  {
    // Differs from createLrs only in passing 8307 where createLrs passes null.
    createSDONetwork(map, n(1), "FALSE", n(8307), n(2), null, "TRUE", null, null, null, null, null, null, null, null, null, null);
  }

  @Test
  public void networksAreCreatedListedMeasuredAndDropped() throws Exception
  {
    fiveNodes("N4_GRAPH");
    createLrs("N4_LRS");
    createSdo("N4_SDO");
    // containsAll rather than equality, because maps left by other tests may also be listed in the
    // comma-and-space separated result.
    assertTrue(Arrays.asList(listMaps().split(", ")).containsAll(List.of("N4_GRAPH", "N4_LRS", "N4_SDO")));
    // The name is found despite the lower case and the surrounding spaces.
    assertEquals(5, getMaxNodeID(" n4_graph ").intValue());
    assertEquals(6, getMaxLinkID("N4_GRAPH").intValue());
    assertEquals(0, getMaxPathID("N4_GRAPH").intValue());
    shortestPath("N4_GRAPH", n(1), n(5), null);
    // The counter goes from 0 to 1 because the shortestPath call just above registers a path in
    // the map.
    assertEquals(1, getMaxPathID("N4_GRAPH").intValue());
    assertEquals(0, getMaxSubPathID("N4_GRAPH").intValue());
    assertEquals(0, getMaxNodeID("N4_LRS").intValue());
    for (String map : new String[] { "N4_GRAPH", "N4_LRS", "N4_SDO" })
      dropMap(map);
    // String.valueOf keeps the check from throwing if listMaps returns null once no maps remain.
    assertFalse(String.valueOf(listMaps()).contains("N4_"));
    fails(() -> getMaxNodeID("N4_GRAPH"));
  }

  @Test
  public void networkIsWrittenReadBackAndConstrainedInTheDatabase() throws Exception
  {
    String m = "N4_STORE";
    Connection c = DriverManager.getConnection("jdbc:default:connection:");
    fiveNodes(m);
    // Node 6 is written and then deleted in memory; the read-back maximum of 5 shows that the
    // second writeMap removed it from the tables.
    addNode(m, n(6));
    writeMap(m);
    c.commit();
    deleteNode(m, n(6));
    setNodeName(m, n(3), "C");
    setNodeHierarchyLevel(m, n(5), n(2));
    setNodeParentNode(m, n(5), n(4));
    // Link 5 (2->4) is made inactive, and the path from 1 to 4 (links 1, 2, 4) does not use it.
    setLinkState(m, n(5), "FALSE");
    NUMBER p = shortestPath(m, n(1), n(4), null);
    setPathName(m, p, "P");
    addPath(m, p);
    writeMap(m);
    c.commit();
    assertEquals("TRUE", validateNetworkSchema(m));
    assertTrue(validateNetworkSchema("N4_NONE").startsWith("FALSE"));
    dropMap(m);

    // Loads from the tables written above, so the name, parent, state and path set before the
    // second write come back.
    readMap(m, "FALSE");
    assertEquals(5, getMaxNodeID(m).intValue());
    assertEquals(6, getMaxLinkID(m).intValue());
    assertEquals("C", getNodeName(m, n(3)));
    assertEquals(4, getNodeParentNodeId(m, n(5)).intValue());
    assertEquals(1, getNodeGeometry(m, n(4)).getSdoPoint().getY().intValue());
    assertEquals("FALSE", getLinkState(m, n(5)));
    assertEquals(List.of(2, 3, 2), List.of(getLinkStartNodeId(m, n(2)).intValue(), getLinkEndNodeId(m, n(2)).intValue(),
                                           getLinkCost(m, n(2)).intValue()));
    assertEquals(List.of(1, 2, 4), ids(getPathLinkIds(m, p)));
    assertEquals("P", getPathName(m, p));
    dropMap(m);

    readMap(m, n(2), "FALSE");
    assertEquals(5, getMaxNodeID(m).intValue());
    fails(() -> getNodeName(m, n(4)));
    dropMap(m);
    // Reads stored N4_STORE into a new map N4_WIN. Nodes 1 (0,0) and 2 (1,0) fall inside the
    // bounds, node 3 (1,1) does not, so only node 2 and link 1 (1->2) are the maxima.
    readMap("N4_WIN", m, n(0), n(2), n(0), n(0.5), "FALSE");
    assertEquals(List.of(2, 1), List.of(getMaxNodeID("N4_WIN").intValue(), getMaxLinkID("N4_WIN").intValue()));
    dropMap("N4_WIN");
    fails(() -> readMap("N4_WIN", m, n(1), n(0), n(3), n(5), "FALSE"));

    // Node 77 does not exist, so this link row breaks a reference constraint whenever one is in
    // force.
    String orphan = "INSERT INTO N4_STORE_LINK$ (LINK_ID, START_NODE_ID, END_NODE_ID) VALUES (99, 1, 77)";
    try (Statement s = c.createStatement())
    {
      createRefConstraints(m);
      assertThrows(SQLException.class, () -> s.execute(orphan));
      disableRefConstraints(m);
      s.execute(orphan);
      // Rolling back removes the orphan row, so enabling the constraints again does not meet a row
      // that violates them.
      c.rollback();
      enableRefConstraints(m);
      // Once enabled, the constraints refuse the same insert again.
      assertThrows(SQLException.class, () -> s.execute(orphan));
    }
  }

  @Test
  public void nodesAreAddedDescribedAndDeleted() throws Exception
  {
    String m = "N4_NODES";
    createSdo(m);
    addNode(m, n(1));
    addNode(m, n(2), "B");
    addNode(m, n(3), "C", point(2, 2), n(0), n(0));
    addNode(m, n(4), n(3), n(0));
    addNode(m, n(9), n(6), n(1), n(0), n(0));
    assertEquals(6, getNodeGeometry(m, n(9)).getSdoPoint().getX().intValue());
    addSdoNode(m, n(5), "E", n(4), n(0), n(8307), n(0), n(0));
    // Reuses node id 9 and leaves the SRID null, and this throws NetworkDataException rather than
    // the IllegalArgumentException that fails expects.
    assertThrows(NetworkDataException.class, () -> addSdoNode(m, n(9), "X", n(0), n(0), null, n(0), n(0)));
    addSdoNode(m, n(6), "F", n(5), n(0));
    addLRSNode(m, n(7), "G", n(100), n(2.5), null, n(0), n(0));
    addLRSNode(m, n(8), "H", n(100), n(7.5), null);
    addLink(m, n(1), "a", n(1), n(2), n(1));
    addLink(m, n(2), "b", n(3), n(1), n(1));
    // Node 1 now has link 2 (3->1) coming in and links 1 (1->2) and 3 (1->4) going out, so its
    // degrees are 1, 2 and 3 and its adjacent nodes are 2, 3 and 4.
    addLink(m, n(3), "c", n(1), n(4), n(1));

    assertEquals(List.of(List.of(2), List.of(1, 3), List.of(1, 2, 3), List.of(2, 3, 4)),
                 List.of(ids(getNodeInLinkIds(m, n(1))), ids(getNodeOutLinkIds(m, n(1))), ids(getNodeIncidentLinkIds(m, n(1))),
                         ids(getNodeAdjacentNodeIds(m, n(1)))));
    assertEquals(List.of(1, 2, 3), List.of(getNodeInDegree(m, n(1)).intValue(), getNodeOutDegree(m, n(1)).intValue(),
                                           getNodeDegree(m, n(1)).intValue()));
    // Links are directed: 1->2 exists, 2->1 does not.
    assertEquals(List.of("TRUE", "FALSE"), List.of(linkExists(m, n(1), n(2)), linkExists(m, n(2), n(1))));
    setNodeParentNode(m, n(2), n(7));
    setNodeParentNode(m, n(3), n(7));
    assertEquals(List.of(2, 3), ids(getNodeChildNodeIds(m, n(7))));
    // The siblings of node 2 exclude node 2 itself.
    assertEquals(List.of(3), ids(getNodeSiblingNodeIds(m, n(2))));
    assertEquals(7, getNodeParentNodeId(m, n(2)).intValue());

    setNodeCost(m, n(1), n(-2.5));
    setNodeType(m, n(1), "T");
    setNodeName(m, n(1), "A");
    setNodeHierarchyLevel(m, n(1), n(2));
    setNodeComponentNo(m, n(1), n(4));
    setNodeGeomId(m, n(1), n(11));
    setNodeMeasure(m, n(7), n(3));
    setNodeState(m, n(1), "FALSE");
    nodeMakeTemporary(m, n(1));
    assertEquals(List.of(-2.5, 2.0, 4.0, 11.0, 3.0, 2.5, 0.0),
                 List.of(getNodeCost(m, n(1)).doubleValue(), getNodeHierarchyLevel(m, n(1)).doubleValue(),
                         getNodeComponentNo(m, n(1)).doubleValue(), getNodeGeomId(m, n(1)).doubleValue(),
                         getNodeMeasure(m, n(7)).doubleValue(), getNodeMeasure(m, n(8)).doubleValue() - 5,
                         getNodePartitionId(m, n(1)).doubleValue()));
    // The node is inactive because its state is FALSE, and it is logical because it has no
    // geometry yet, unlike node 4, which was given coordinates.
    assertEquals(List.of("T", "A", "B", "E", "FALSE", "FALSE", "TRUE", "TRUE", "FALSE", "FALSE"),
                 List.of(getNodeType(m, n(1)), getNodeName(m, n(1)), getNodeName(m, n(2)), getNodeName(m, n(5)),
                         getNodeState(m, n(1)), nodeIsActive(m, n(1)), nodeIsTemporary(m, n(1)), nodeIsLogical(m, n(1)),
                         nodeIsLogical(m, n(4)), nodeIsMarked(m, n(1))));

    assertEquals(8307, getNodeGeometry(m, n(5)).getSdoSrid().intValue());
    assertEquals(2, getNodeGeometry(m, n(3)).getSdoPoint().getX().intValue());
    setNodeGeometry(m, n(1), point(9, 9));
    assertEquals(9, getNodeGeometry(m, n(1)).getSdoPoint().getX().intValue());
    // A null geometry clears it, so the getter below returns null.
    setNodeGeometry(m, n(1), null);
    assertNull(getNodeGeometry(m, n(1)));

    deleteNode(m, n(4));
    // Deleting node 4 also removes link 3 (1->4), leaving link 1 as node 1's only outgoing link.
    assertEquals(List.of(1), ids(getNodeOutLinkIds(m, n(1))));
    fails(() -> getNodeName(m, n(4)));
    dropMap(m);
  }

  @Test
  public void linksAreAddedDescribedAndDeleted() throws Exception
  {
    String m = "N4_LINKS";
    createLrs(m);
    for (int i = 1; i <= 3; i++)
      addNode(m, n(i));
    // A line from (1,0) to (1,1) with no SRID, used both for link 3 and later for link 1.
    SdoGeometry line = new SdoGeometry(n(2002), null, null, new SdoElemInfoArray(new NUMBER[] { n(1), n(2), n(1) }),
                                       new SdoOrdinateArray(new NUMBER[] { n(1), n(0), n(1), n(1) }));
    addLink(m, n(1), "a", n(1), n(2), n(2));
    // Cost 3, geometry id 10 and measures 0 to 5, as the assertion below reads back.
    addLink(m, n(2), "b", n(2), n(1), n(3), n(10), n(0), n(5), null);
    addLink(m, n(3), "c", n(2), n(3), line, n(4));
    // Node 9 does not exist, so the link is refused.
    fails(() -> addLink(m, n(4), "d", n(1), n(9), n(1)));
    fails(() -> addLink(m, n(4), "d", n(1), n(2), n(1)));    // parallel to link 1, and N4_LINKS allows none

    assertEquals(List.of(3.0, 2.0, 1.0, 10.0, 0.0, 5.0),
                 List.of(getLinkCost(m, n(2)).doubleValue(), getLinkStartNodeId(m, n(2)).doubleValue(),
                         getLinkEndNodeId(m, n(2)).doubleValue(), getLinkGeomId(m, n(2)).doubleValue(),
                         getLinkStartMeasure(m, n(2)).doubleValue(), getLinkEndMeasure(m, n(2)).doubleValue()));
    assertEquals(List.of(1.0, 0.0, 1.0, 1.0), ordinates(getLinkGeometry(m, n(3))));
    assertNull(getLinkGeometry(m, n(1)));
    // Link 2 (2->1) joins the same two nodes as link 1 (1->2) in the other direction.
    assertEquals(List.of(2), ids(getLinkCoLinkIds(m, n(1))));

    setLinkCost(m, n(1), n(7));
    setLinkType(m, n(1), "T");
    setLinkName(m, n(1), "A");
    setLinkLevel(m, n(1), n(2));
    setLinkGeomId(m, n(1), n(12));
    setLinkMeasure(m, n(1), n(1), n(4));
    setLinkState(m, n(1), "FALSE");
    linkMakeTemporary(m, n(1));
    assertEquals(List.of(7.0, 2.0, 12.0, 1.0, 4.0),
                 List.of(getLinkCost(m, n(1)).doubleValue(), getLinkLevel(m, n(1)).doubleValue(),
                         getLinkGeomId(m, n(1)).doubleValue(), getLinkStartMeasure(m, n(1)).doubleValue(), getLinkEndMeasure(m, n(1)).doubleValue()));
    assertEquals(List.of("T", "A", "FALSE", "FALSE", "TRUE", "TRUE", "FALSE"),
                 List.of(getLinkType(m, n(1)), getLinkName(m, n(1)), getLinkState(m, n(1)), linkIsActive(m, n(1)),
                         linkIsTemporary(m, n(1)), linkIsLogical(m, n(1)), linkIsLogical(m, n(3))));
    setLinkGeometry(m, n(1), line);
    // Giving link 1 a geometry makes it non-logical, like link 3.
    assertEquals("FALSE", linkIsLogical(m, n(1)));

    setLinkParentLink(m, n(1), n(3));
    setLinkParentLink(m, n(2), n(3));
    assertEquals(List.of(1, 2), ids(getLinkChildLinkIds(m, n(3))));
    assertEquals(List.of(2), ids(getLinkSiblingLinkIds(m, n(1))));
    assertEquals(3, getLinkParentLinkId(m, n(1)).intValue());
    setLinkParentLink(m, n(1), null);
    // With the parent cleared, asking for it throws.
    fails(() -> getLinkParentLinkId(m, n(1)));

    setLinkStartNode(m, n(3), n(3));
    setLinkEndNode(m, n(3), n(1));
    // After rewiring, link 3 runs 3->1, so node 1's incoming links are 2 and 3, and subList picks
    // the second.
    assertEquals(List.of(3), ids(getNodeInLinkIds(m, n(1))).subList(1, 2));
    deleteLink(m, n(2));
    // With link 2 gone, node 1 keeps link 1 (outgoing) and link 3 (incoming).
    assertEquals(List.of(1, 3), ids(getNodeIncidentLinkIds(m, n(1))));
    dropMap(m);
  }

  @Test
  public void pathsAreDescribedKeptAndDeleted() throws Exception
  {
    String m = "N4_PATHS";
    fiveNodes(m);
    // The cheapest route 1->2->3->4 costs 1+2+1 = 4 over 3 links, beating 1->3->4 (5) and 1->2->4
    // (6).
    NUMBER p = shortestPathDijkstra(m, n(1), n(4), null);
    assertEquals(List.of(4, 3, 1, 4), List.of(getPathCost(m, p).intValue(), getPathNoOfLinks(m, p).intValue(),
                                              getPathStartNodeId(m, p).intValue(), getPathEndNodeId(m, p).intValue()));
    assertEquals(List.of(1, 2, 3, 4), ids(getPathNodeIds(m, p)));
    assertEquals(List.of(1, 2, 4), ids(getPathLinkIds(m, p)));
    assertEquals(List.of("TRUE", "FALSE", "TRUE", "TRUE", "TRUE", "TRUE"),
                 List.of(pathIsTemporary(m, p), pathIsClosed(m, p), pathIsSimple(m, p), pathIsLogical(m, p), pathIsActive(m, p),
                         pathIsConnected(m, p)));
    setPathName(m, p, "P");
    setPathType(m, p, "T");
    assertEquals(List.of("P", "T"), List.of(getPathName(m, p), getPathType(m, p)));

    computeGeometry(m, p, n(0));
    // The ordinates are the coordinates of nodes 1, 2, 3 and 4, in path order.
    assertEquals(List.of(0.0, 0.0, 1.0, 0.0, 1.0, 1.0, 2.0, 1.0), ordinates(getPathGeometry(m, p)));
    setPathGeometry(m, p, null);
    assertNull(getPathGeometry(m, p));

    addPath(m, p);
    assertEquals("FALSE", pathIsTemporary(m, p));
    NUMBER q = shortestPath(m, n(4), n(5), null);
    // addPath also accepts an array of path ids.
    addPath(m, new SdoNumberArray(new NUMBER[] { q }));
    assertEquals("FALSE", pathIsTemporary(m, q));
    setPathPathId(m, p, n(42));
    // Renumbering to 42 raises the maximum path id, and the path is then found under 42.
    assertEquals(42, getMaxPathID(m).intValue());
    assertEquals(4, getPathCost(m, n(42)).intValue());
    setLinkState(m, n(2), "FALSE");
    // The path runs over link 2, so making that link inactive makes the path inactive.
    assertEquals("FALSE", pathIsActive(m, n(42)));
    deletePath(m, n(42));
    fails(() -> getPathCost(m, n(42)));
    deleteLink(m, n(6));
    // Path q runs over link 6 (4->5), so deleting that link removes q as well.
    fails(() -> getPathCost(m, q));
    dropMap(m);
  }

  @Test
  public void analysesComputeOnTheNetwork() throws Exception
  {
    String m = "N4_ANALYSE";
    fiveNodes(m);
    NUMBER p = shortestPath(m, n(1), n(5), null);
    assertEquals(List.of(1, 2, 3, 4, 5), ids(getPathNodeIds(m, p)));
    // The cost is 1+2+1+3 = 7 over links 1, 2, 4 and 6.
    assertEquals(7, getPathCost(m, p).intValue());
    assertEquals(List.of(1, 2, 3, 4, 5), ids(getPathNodeIds(m, shortestPathDijkstra(m, n(1), n(5), null))));
    assertEquals(List.of("TRUE", "FALSE"), List.of(isReachable(m, n(1), n(5), null), isReachable(m, n(5), n(1), null)));
    assertEquals(List.of(4, 5), sorted(findReachableNodes(m, n(3), null)));
    // The reachability search marks the nodes it finds: node 4 is marked, node 1 is not.
    assertEquals(List.of("TRUE", "FALSE"), List.of(nodeIsMarked(m, n(4)), nodeIsMarked(m, n(1))));
    assertEquals(List.of(1, 2), sorted(findReachingNodes(m, n(3), null)));
    // Costs from node 1 to nodes 2, 3, 4 and 5 are 1, 3 (through 2), 4 (through 3) and 7 (through
    // 4).
    assertEquals(List.of(1.0, 3.0, 4.0, 7.0), of(m, shortestPaths(m, n(1)), false));
    // Node 5 at cost 7 lies beyond 4, so only nodes 2, 3 and 4 are returned.
    assertEquals(List.of(2.0, 3.0, 4.0), of(m, withinCost(m, n(1), n(4), null), true));
    assertEquals(List.of(2.0, 3.0), of(m, nearestNeighbors(m, n(1), n(2), null), true));
    // Only the two-link routes 1-3-4 (5) and 1-2-4 (6) come back here. The next call's limits drop
    // the cost-6 route and keep 1-2-3-4 (4) and 1-3-4 (5).
    assertEquals(List.of(5.0, 6.0), of(m, allPaths(m, n(1), n(4), n(2), n(10), n(3), null), false));
    assertEquals(List.of(4.0, 5.0), of(m, allPaths(m, n(1), n(4), n(3), n(5), n(3), null), false));
    // The chosen links 1, 2, 4 and 6 cost 1+2+1+3 = 7 in total.
    assertEquals(List.of(1, 2, 4, 6), sorted(mcstLinkArray(m)));

    SdoNumberArray stops = new SdoNumberArray(new NUMBER[] { n(1), n(5), n(3) });
    NUMBER tour = tspPath(m, stops, "FALSE", "TRUE", null);
    assertTrue(ids(getPathNodeIds(m, tour)).containsAll(List.of(1, 3, 5)));
    assertEquals(List.of(1, 5, 7), List.of(getPathStartNodeId(m, tour).intValue(), getPathEndNodeId(m, tour).intValue(),
                                           getPathCost(m, tour).intValue()));
    // Changing either flag makes the tour over the same stops come back null.
    assertNull(tspPath(m, stops, "FALSE", "FALSE", null));
    assertNull(tspPath(m, stops, "TRUE", "TRUE", null));

    setLinkType(m, n(2), "CLOSED");
    NUMBER q = shortestPath(m, n(1), n(5), CLOSED);
    assertEquals(List.of(1, 3, 4, 5), ids(getPathNodeIds(m, q)));
    // Barring link 2 forces 1->3 directly, costing 4+1+3 = 8.
    assertEquals(8, getPathCost(m, q).intValue());
    // An unloadable constraint class gives a null path rather than an exception.
    assertNull(shortestPath(m, n(1), n(5), "N4USER:NoSuchConstraint"));
    // With link 2 barred, node 2 can only go on to 4 and 5, so only node 1 reaches 3.
    assertEquals(List.of(1), sorted(findReachingNodes(m, n(3), CLOSED)));
    // Barring link 2 removes 1-2-3-4; of 1-3-4 (5) and 1-2-4 (6), the one solution asked for is
    // the cheaper.
    assertEquals(List.of(5.0), of(m, allPaths(m, n(1), n(4), null, null, n(1), CLOSED), false));
    setNodeState(m, n(3), "FALSE");
    // With no constraint but node 3 inactive, the route goes 1->2->4->5, costing 1+5+3 = 9.
    assertEquals(List.of(1, 2, 4, 5), ids(getPathNodeIds(m, shortestPath(m, n(1), n(5), null))));

    assertEquals(1, findConnectedComponents(m).intValue());
    assertEquals(1, getNodeComponentNo(m, n(5)).intValue());
    deleteLink(m, n(6));
    // Link 6 was node 5's only link, so deleting it leaves node 5 alone in a second component.
    assertEquals(2, findConnectedComponents(m).intValue());
    assertEquals(2, getNodeComponentNo(m, n(5)).intValue());
    dropMap(m);
  }

  @Test
  public void errorsAreRefused() throws Exception
  {
    fails(() -> getMaxNodeID("N4_NONE"));
    fails(() -> readMap("N4_NONE", "FALSE"));
    createLogicalNetwork("N4_DUP", n(1), "FALSE", null, null, "TRUE", null, null, null, null, null);
    fails(() -> createLogicalNetwork("n4_dup", n(1), "FALSE", null, null, "TRUE", null, null, null, null, null));
    addNode("N4_DUP", n(1));
    // A second node with id 1 is refused even when it is given a name.
    fails(() -> addNode("N4_DUP", n(1), "again"));
    dropMap("N4_DUP");
  }
}

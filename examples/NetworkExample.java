/*
 * Builds a five-node directed network in memory with NetworkWrapper's static calls, runs analyses
 * on it, then writes it to the database, drops it and reads it back, printing each result. Every
 * call names the network by the same string, so the map created first is the state that all later
 * calls read and change. The path is kept with addPath before writeMap, and that is how it is
 * still found by id after readMap.
 */
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import oracle.jdbc.OracleDriver;
import oracle.spatial.type.NetworkWrapper;
import oracle.spatial.type.SdoNumberArray;
import oracle.sql.NUMBER;

/**
 * The host's part for NetworkWrapper: the calls a SQL session makes on a small directed network it builds
 * (create, add nodes and links, analyse, write, drop, read back), each result printed.
 */
public class NetworkExample
{
  /**
   * Wraps a double in the NUMBER type that the numeric NetworkWrapper arguments take.
   */
  private static NUMBER n(double v) throws SQLException
  {
    return new NUMBER(v);
  }

  private static List<Integer> ids(SdoNumberArray a) throws SQLException
  {
    List<Integer> ids = new ArrayList<Integer>();
    // The null check in the loop condition turns a null array into an empty list instead of an
    // exception.
    for (int i = 0; a != null && i < a.length(); i++)
      ids.add(a.getElement(i).intValue());
    return ids;
  }

  public static void main(String[] args) throws Exception
  {
    String net = "EXAMPLE_NET";
    NetworkWrapper.createLogicalNetwork(net, n(1), "FALSE", null, null, "TRUE", null, null, null, null, null);
    // Node i+1 takes the coordinates in row i, so the node ids run from 1 to 5.
    double[][] nodes = { { 0, 0 }, { 1, 0 }, { 1, 1 }, { 2, 1 }, { 3, 1 } };
    for (int i = 0; i < nodes.length; i++)
      NetworkWrapper.addNode(net, n(i + 1), n(nodes[i][0]), n(nodes[i][1]));
    // Each row holds id, from node, to node and cost, and the link is named "L" plus its id.
    int[][] links = { { 1, 1, 2, 1 }, { 2, 2, 3, 2 }, { 3, 1, 3, 4 }, { 4, 3, 4, 1 }, { 5, 2, 4, 5 }, { 6, 4, 5, 3 } };
    for (int[] l : links)
      NetworkWrapper.addLink(net, n(l[0]), "L" + l[0], n(l[1]), n(l[2]), n(l[3]));
    // The link list after listMaps is a fixed string, not read from the network, so it must be
    // edited along with the links array.
    System.out.println("maps: " + NetworkWrapper.listMaps() + ", links (id, from, to, cost): 1-2 1, 2-3 2, 1-3 4, 3-4 1, 2-4 5, 4-5 3");

    // The cheapest route is links 1, 2, 4, 6, costing 1+2+1+3 = 7; 1->3->4->5 costs 8 and
    // 1->2->4->5 costs 9.
    NUMBER p = NetworkWrapper.shortestPath(net, n(1), n(5), null);
    System.out.println("shortest path 1 -> 5: nodes " + ids(NetworkWrapper.getPathNodeIds(net, p)) + ", links "
                       + ids(NetworkWrapper.getPathLinkIds(net, p)) + ", cost " + NetworkWrapper.getPathCost(net, p).doubleValue());
    NetworkWrapper.computeGeometry(net, p, n(0));
    System.out.println("its geometry: " + NetworkWrapper.getPathGeometry(net, p));
    System.out.println("5 reachable from 1: " + NetworkWrapper.isReachable(net, n(1), n(5), null)
                       + ", 1 from 5: " + NetworkWrapper.isReachable(net, n(5), n(1), null));
    System.out.println("reachable from 3: " + ids(NetworkWrapper.findReachableNodes(net, n(3), null))
                       + ", reaching 3: " + ids(NetworkWrapper.findReachingNodes(net, n(3), null)));
    System.out.println("connected components: " + NetworkWrapper.findConnectedComponents(net).intValue());
    System.out.println("spanning tree links: " + ids(NetworkWrapper.mcstLinkArray(net)));
    // Node 2 is reached at cost 1, node 3 at 3 (through 2) and node 4 at 4, while node 5 at 7 is
    // out of range.
    for (NUMBER w : NetworkWrapper.withinCost(net, n(1), n(4), null).getArray())
      System.out.println("within cost 4 of 1: node " + NetworkWrapper.getPathEndNodeId(net, w).intValue()
                         + " at " + NetworkWrapper.getPathCost(net, w).doubleValue());
    // The routes from 1 to 4 are 1-2-3-4 (cost 4), 1-3-4 (5) and 1-2-4 (6).
    SdoNumberArray all = NetworkWrapper.allPaths(net, n(1), n(4), n(3), n(10), n(3), null);
    for (NUMBER a : all.getArray())
      System.out.println("path 1 -> 4: nodes " + ids(NetworkWrapper.getPathNodeIds(net, a)) + ", cost "
                         + NetworkWrapper.getPathCost(net, a).doubleValue());
    NUMBER tour = NetworkWrapper.tspPath(net, new SdoNumberArray(new NUMBER[] { n(1), n(5), n(3) }), "FALSE", "TRUE", null);
    System.out.println("tour over 1, 5, 3: nodes " + ids(NetworkWrapper.getPathNodeIds(net, tour)) + ", cost "
                       + NetworkWrapper.getPathCost(net, tour).doubleValue());

    NetworkWrapper.addPath(net, p);
    NetworkWrapper.writeMap(net);
    // Commits the session's default connection so the rows written by writeMap are made permanent.
    new OracleDriver().defaultConnection().commit();
    System.out.println("written; schema valid: " + NetworkWrapper.validateNetworkSchema(net));
    NetworkWrapper.dropMap(net);
    System.out.println("dropped; maps: " + NetworkWrapper.listMaps());
    // dropMap only removed the map from the listed maps, so this loads it again from the written
    // tables.
    NetworkWrapper.readMap(net, "FALSE");
    System.out.println("read back: max node id " + NetworkWrapper.getMaxNodeID(net).intValue() + ", max link id "
                       + NetworkWrapper.getMaxLinkID(net).intValue() + ", stored path " + p.intValue() + " nodes "
                       + ids(NetworkWrapper.getPathNodeIds(net, p)));
  }
}

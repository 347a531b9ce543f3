// Stand-in for the host's network library class oracle.spatial.network.NetworkManager: reads and writes stored networks and analyses in-memory ones.
package oracle.spatial.network;

import java.sql.Connection;
import java.sql.SQLException;

public class NetworkManager
{
  public static Network readNetwork(Connection conn, String name, boolean updatable)
    throws SQLException, NetworkDataException
  {
    throw new UnsupportedOperationException();
  }

  public static Network readNetwork(Connection conn, String name, int level, boolean updatable)
    throws SQLException, NetworkDataException
  {
    throw new UnsupportedOperationException();
  }

  public static Network readNetwork(Connection conn, String name, MBR window, boolean updatable)
    throws SQLException, NetworkDataException
  {
    throw new UnsupportedOperationException();
  }

  public static void writeNetwork(Connection conn, Network network)
    throws SQLException, NetworkDataException
  {
    throw new UnsupportedOperationException();
  }

  public static String validateNetworkSchema(Connection conn, String name)
    throws SQLException, NetworkDataException
  {
    throw new UnsupportedOperationException();
  }

  public static void createRefConstraints(Connection conn, String name)
    throws SQLException, NetworkDataException
  {
    throw new UnsupportedOperationException();
  }

  public static void enableRefConstraints(Connection conn, String name)
    throws SQLException, NetworkDataException
  {
    throw new UnsupportedOperationException();
  }

  public static void disableRefConstraints(Connection conn, String name)
    throws SQLException, NetworkDataException
  {
    throw new UnsupportedOperationException();
  }

  public static boolean isReachable(Network network, int from, int to, NetworkConstraint constraint)
  {
    throw new UnsupportedOperationException();
  }

  public static int findConnectedComponents(Network network)
  {
    throw new UnsupportedOperationException();
  }

  public static Node[] findReachableNodes(Network network, int from, NetworkConstraint constraint)
  {
    throw new UnsupportedOperationException();
  }

  public static Node[] findReachingNodes(Network network, int to, NetworkConstraint constraint)
  {
    throw new UnsupportedOperationException();
  }

  public static Path shortestPath(Network network, int from, int to, NetworkConstraint constraint)
  {
    throw new UnsupportedOperationException();
  }

  public static Path shortestPathDijkstra(Network network, int from, int to,
    NetworkConstraint constraint)
  {
    throw new UnsupportedOperationException();
  }

  public static Path tspPath(Network network, int[] nodes, boolean cycle, boolean allowIntermediates,
    NetworkConstraint constraint)
  {
    throw new UnsupportedOperationException();
  }

  public static Path[] shortestPaths(Network network, int from)
  {
    throw new UnsupportedOperationException();
  }

  public static Path[] allPaths(Network network, int from, int to, NetworkConstraint constraint,
    int solutions)
  {
    throw new UnsupportedOperationException();
  }

  public static Path[] allPaths(Network network, int from, int to, int depthLimit, double costLimit,
    int solutions)
  {
    throw new UnsupportedOperationException();
  }

  public static Path[] withinCost(Network network, int from, double costLimit,
    NetworkConstraint constraint)
  {
    throw new UnsupportedOperationException();
  }

  public static Path[] nearestNeighbors(Network network, int from, int k, NetworkConstraint constraint)
  {
    throw new UnsupportedOperationException();
  }

  public static Link[] mcstLinkArray(Network network)
  {
    throw new UnsupportedOperationException();
  }
}

// Stand-in for the host's network library class oracle.spatial.network.NetworkFactory: builds networks, nodes, links and MBRs.
package oracle.spatial.network;

import oracle.spatial.geometry.JGeometry;

public class NetworkFactory
{
  public static Network createLogicalNetwork(String name, int hierarchyLevels, boolean allowParallelLinks,
    String hierarchyId, String hierarchyLevel, String directed, String onlyPrimaryKey,
    String extraLinkColumns, String extraNodeColumns, String extraPathColumns)
  {
    throw new UnsupportedOperationException();
  }

  public static Network createLRSNetwork(String name, int hierarchyLevels, boolean allowParallelLinks,
    int storeGeom, int hierarchyId, String hierarchyLevel, String directed, String onlyPrimaryKey,
    String extraLinkColumns, String extraNodeColumns, String extraPathColumns, String subPathContend,
    String linkGeomFName, String linkFName, String nodeFName, String pathFName)
  {
    throw new UnsupportedOperationException();
  }

  public static Network createSDONetwork(String name, int hierarchyLevels, boolean allowParallelLinks,
    int storeGeom, int hierarchyId, String hierarchyLevel, String directed, String onlyPrimaryKey,
    String extraLinkColumns, String extraNodeColumns, String extraPathColumns, String subPathContend,
    String linkGeomFName, String linkFName, String nodeFName, String pathFName)
  {
    throw new UnsupportedOperationException();
  }

  public static Node createNode(int id)
  {
    throw new UnsupportedOperationException();
  }

  public static Node createNode(int id, String name)
  {
    throw new UnsupportedOperationException();
  }

  public static Node createNode(int id, double x, double y)
  {
    throw new UnsupportedOperationException();
  }

  public static Node createSDONode(int id, String name, double x, double y, int srid)
  {
    throw new UnsupportedOperationException();
  }

  public static Node createLRSNode(int id, String name, int geomId, double measure, JGeometry geometry)
  {
    throw new UnsupportedOperationException();
  }

  public static Link createLogicalLink(int id, String name, Node start, Node end, double cost)
  {
    throw new UnsupportedOperationException();
  }

  public static Link createLRSLink(int id, String name, Node start, Node end, double cost, int geomId,
    double startMeasure, double endMeasure, JGeometry geometry)
  {
    throw new UnsupportedOperationException();
  }

  public static Link createSDOLink(int id, String name, Node start, Node end, double cost,
    JGeometry geometry)
  {
    throw new UnsupportedOperationException();
  }

  public static MBR createMBR(double[] x, double[] y)
  {
    throw new UnsupportedOperationException();
  }
}

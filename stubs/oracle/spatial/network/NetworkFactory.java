// Stand-in for the host's network library class oracle.spatial.network.NetworkFactory: builds networks, nodes, links and MBRs.
package oracle.spatial.network;

import org.locationtech.jts.geom.Envelope;

import oracle.spatial.geometry.JGeometry;

/**
 * Of the network settings only the name, directed (a value starting with T or t makes links one-way, as the
 * wrapper reads its booleans), allowParallelLinks and, for SDO networks, storeGeom as the SRID of node geometries
 * are kept.
 */
public class NetworkFactory
{
  public static Network createLogicalNetwork(String name, int hierarchyLevels, boolean allowParallelLinks,
    String hierarchyId, String hierarchyLevel, String directed, String onlyPrimaryKey,
    String extraLinkColumns, String extraNodeColumns, String extraPathColumns)
  {
    return new Network(name, isTrue(directed), allowParallelLinks, null);
  }

  public static Network createLRSNetwork(String name, int hierarchyLevels, boolean allowParallelLinks,
    int storeGeom, int hierarchyId, String hierarchyLevel, String directed, String onlyPrimaryKey,
    String extraLinkColumns, String extraNodeColumns, String extraPathColumns, String subPathContend,
    String linkGeomFName, String linkFName, String nodeFName, String pathFName)
  {
    return new Network(name, isTrue(directed), allowParallelLinks, null);
  }

  public static Network createSDONetwork(String name, int hierarchyLevels, boolean allowParallelLinks,
    int storeGeom, int hierarchyId, String hierarchyLevel, String directed, String onlyPrimaryKey,
    String extraLinkColumns, String extraNodeColumns, String extraPathColumns, String subPathContend,
    String linkGeomFName, String linkFName, String nodeFName, String pathFName)
  {
    return new Network(name, isTrue(directed), allowParallelLinks, storeGeom);
  }

  private static boolean isTrue(String s)
  {
    return s != null && s.toUpperCase().startsWith("T");
  }

  public static Node createNode(int id)
  {
    return new Node(id);
  }

  public static Node createNode(int id, String name)
  {
    Node n = new Node(id);
    n.setName(name);
    return n;
  }

  public static Node createNode(int id, double x, double y)
  {
    return createSDONode(id, null, x, y, 0);
  }

  public static Node createSDONode(int id, String name, double x, double y, int srid)
  {
    Node n = createNode(id, name);
    n.setGeometry(new JGeometry(2001, srid, new double[] { x, y, Double.NaN }, null, null));
    return n;
  }

  public static Node createLRSNode(int id, String name, int geomId, double measure, JGeometry geometry)
  {
    Node n = createNode(id, name);
    n.setGeomID(geomId);
    n.setMeasure(measure);
    n.setGeometry(geometry);
    return n;
  }

  public static Link createLogicalLink(int id, String name, Node start, Node end, double cost)
  {
    return new Link(id, name, start, end, cost);
  }

  public static Link createLRSLink(int id, String name, Node start, Node end, double cost, int geomId,
    double startMeasure, double endMeasure, JGeometry geometry)
  {
    Link l = createSDOLink(id, name, start, end, cost, geometry);
    l.setGeomID(geomId);
    l.setMeasure(startMeasure, endMeasure);
    return l;
  }

  public static Link createSDOLink(int id, String name, Node start, Node end, double cost,
    JGeometry geometry)
  {
    Link l = new Link(id, name, start, end, cost);
    l.setGeometry(geometry);
    return l;
  }

  /** x = {minX, maxX}, y = {minY, maxY}. */
  public static MBR createMBR(double[] x, double[] y)
  {
    return new MBR(new Envelope(x[0], x[1], y[0], y[1]));
  }
}

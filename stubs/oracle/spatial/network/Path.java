// Stand-in for the host's network library class oracle.spatial.network.Path: a sequence of links through an in-memory network.
package oracle.spatial.network;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

import org.locationtech.jts.geom.Coordinate;
import org.locationtech.jts.geom.GeometryFactory;

import oracle.spatial.geometry.JGeometry;

/**
 * A route from a start node along links, each taken either way (undirected networks). Its cost is the sum of
 * its link costs. Temporary paths are analysis results cached in the network and not written to the database;
 * logical means all its links are; it is connected with a path with which it shares a node.
 */
public class Path
{
  boolean temporary;
  private int id;
  private String name, type;
  private final Node start;
  private final Link[] links;
  private JGeometry geometry;

  Path(int id, Node start, List<Link> links)
  {
    this.id = id;
    this.start = start;
    this.links = links.toArray(new Link[0]);
  }

  public int getID() { return id; }
  public void setID(int id) { this.id = id; }
  public String getName() { return name; }
  public void setName(String name) { this.name = name; }
  public String getType() { return type; }
  public void setType(String type) { this.type = type; }
  public int getNoOfLinks() { return links.length; }
  public Link[] getLinkArray() { return links.clone(); }
  public Node getStartNode() { return start; }
  public Node getEndNode() { return getNodeArray()[links.length]; }
  public JGeometry getGeometry() { return geometry; }
  public void setGeometry(JGeometry geometry) { this.geometry = geometry; }
  public boolean isTemporary() { return temporary; }
  public boolean isClosed() { return links.length > 0 && getEndNode() == start; }

  public double getCost()
  {
    double cost = 0;
    for (Link l : links)
      cost += l.getCost();
    return cost;
  }

  /** The start node and the node each link leads to. */
  public Node[] getNodeArray()
  {
    Node[] nodes = new Node[links.length + 1];
    nodes[0] = start;
    for (int i = 0; i < links.length; i++)
      nodes[i + 1] = links[i].getStartNode() == nodes[i] ? links[i].getEndNode() : links[i].getStartNode();
    return nodes;
  }

  /** No node is visited twice (a closed path returns once to its start). */
  public boolean isSimple()
  {
    Node[] nodes = getNodeArray();
    return new HashSet<Node>(Arrays.asList(nodes)).size() == nodes.length - (isClosed() ? 1 : 0);
  }

  public boolean isLogical()
  {
    for (Link l : links)
      if (!l.isLogical())
        return false;
    return true;
  }

  public boolean isActive()
  {
    for (Link l : links)
      if (!l.isActive() || !l.getStartNode().isActive() || !l.getEndNode().isActive())
        return false;
    return true;
  }

  public boolean isConnected(Path other)
  {
    return !Collections.disjoint(Arrays.asList(getNodeArray()), Arrays.asList(other.getNodeArray()));
  }

  /**
   * A line along the path: each link's geometry (the segment between its nodes' points when it has none), turned
   * the way the path takes it; a point within the tolerance of the one before it is left out.
   */
  public void computeGeometry(double tolerance)
  {
    Node[] nodes = getNodeArray();
    List<Coordinate> line = new ArrayList<Coordinate>();
    int srid = 0;
    for (int i = 0; i < links.length; i++)
    {
      JGeometry g = links[i].getGeometry();
      Coordinate[] cs = g != null ? g.toJTS().getCoordinates() : new Coordinate[] { point(nodes[i]), point(nodes[i + 1]) };
      srid = g != null ? g.getSRID() : nodes[i].getGeometry().getSRID();
      if (links[i].getStartNode() != nodes[i])
        cs = new GeometryFactory().createLineString(cs).reverse().getCoordinates();
      for (Coordinate c : cs)
        if (line.isEmpty() || line.get(line.size() - 1).distance(c) > tolerance)
          line.add(c);
    }
    geometry = links.length == 0 ? null
      : JGeometry.fromJTS(new GeometryFactory().createLineString(line.toArray(new Coordinate[0])), srid);
  }

  private static Coordinate point(Node n)
  {
    if (n.getGeometry() == null)
      throw new IllegalStateException("node " + n.getID() + " and its link have no geometry");
    return n.getGeometry().toJTS().getCoordinate();
  }
}

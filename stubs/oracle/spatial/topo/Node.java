// Stand-in for the host's topology library class oracle.spatial.topo.Node: a node of a cached topology.
package oracle.spatial.topo;

public class Node
{
  final int id;
  Point2DD coord;
  /** One edge at the node, 0 when the node is isolated. */
  int edge;
  /** The face an isolated node lies in, 0 when it has edges. */
  int face;

  Node(int id, Point2DD coord)
  {
    this.id = id;
    this.coord = coord;
  }

  Node copy()
  {
    Node n = new Node(id, coord);
    n.edge = edge;
    n.face = face;
    return n;
  }

  public Point2DD getCoord()
  {
    return coord;
  }
}

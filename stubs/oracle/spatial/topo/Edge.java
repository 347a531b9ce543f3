// Stand-in for the host's topology library class oracle.spatial.topo.Edge: an edge of a cached topology.
package oracle.spatial.topo;

/** A line from its start node to its end node with a face on each side; its coordinate arrays are replaced, never changed. */
public class Edge
{
  final int id;
  int start;
  int end;
  int left;
  int right;
  Point2DD[] coords;

  Edge(int id, int start, int end, Point2DD[] coords, int left, int right)
  {
    this.id = id;
    this.start = start;
    this.end = end;
    this.coords = coords;
    this.left = left;
    this.right = right;
  }

  Edge copy()
  {
    return new Edge(id, start, end, coords, left, right);
  }

  public int getId()
  {
    return id;
  }

  public Point2DD[] getCoords()
  {
    return coords;
  }

  public int getOriginNode()
  {
    return start;
  }

  public int getEndNode()
  {
    return end;
  }
}

// Stand-in for the host's topology library class oracle.spatial.topo.Edge: an edge of a cached topology.
package oracle.spatial.topo;

public class Edge
{
  public int getId()
  {
    throw new UnsupportedOperationException();
  }

  public Point2DD[] getCoords()
  {
    throw new UnsupportedOperationException();
  }

  public int getOriginNode()
  {
    throw new UnsupportedOperationException();
  }

  public int getEndNode()
  {
    throw new UnsupportedOperationException();
  }
}

// Stand-in for the host's topology library class oracle.spatial.topo.Node: a node of a cached topology.
package oracle.spatial.topo;

public class Node
{
  public Point2DD getCoord()
  {
    throw new UnsupportedOperationException();
  }
}

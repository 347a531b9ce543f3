// Stand-in for the host's topology library class oracle.spatial.topo.Face: a face of a cached topology.
package oracle.spatial.topo;

public class Face
{
  public int getID()
  {
    throw new UnsupportedOperationException();
  }

  public Point2DD[] getMbr()
  {
    throw new UnsupportedOperationException();
  }
}

// Stand-in for the host's topology library class oracle.spatial.topo.Face: a face of a cached topology.
package oracle.spatial.topo;

public class Face
{
  private final int id;
  private final Point2DD[] mbr;

  Face(int id, Point2DD[] mbr)
  {
    this.id = id;
    this.mbr = mbr;
  }

  public int getID()
  {
    return id;
  }

  /** {lower-left, upper-right} of the edges around the face. */
  public Point2DD[] getMbr()
  {
    return mbr;
  }
}

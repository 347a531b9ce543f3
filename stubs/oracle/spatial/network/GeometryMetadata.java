// Stand-in for the host's network library class oracle.spatial.network.GeometryMetadata: the geometry metadata of a network table.
package oracle.spatial.network;

public class GeometryMetadata
{
  private final int srid;

  GeometryMetadata(int srid)
  {
    this.srid = srid;
  }

  public int getSrid()
  {
    return srid;
  }
}

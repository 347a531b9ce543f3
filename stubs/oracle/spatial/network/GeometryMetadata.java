// Stand-in for the host's network library class oracle.spatial.network.GeometryMetadata: the geometry metadata of a network table.
package oracle.spatial.network;

public class GeometryMetadata
{
  public int getSrid()
  {
    throw new UnsupportedOperationException();
  }
}

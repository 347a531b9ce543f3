// Stand-in for the host's network library class oracle.spatial.network.NetworkMetadata: the metadata of a network.
package oracle.spatial.network;

public class NetworkMetadata
{
  public GeometryMetadata getNodeGeomMetadata()
  {
    throw new UnsupportedOperationException();
  }
}

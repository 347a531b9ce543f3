// Stand-in for the host's network library class oracle.spatial.network.NetworkMetadata: the metadata of a network.
package oracle.spatial.network;

public class NetworkMetadata
{
  private final GeometryMetadata nodeGeometry;

  NetworkMetadata(GeometryMetadata nodeGeometry)
  {
    this.nodeGeometry = nodeGeometry;
  }

  /** Null for a network without node geometry (logical and LRS networks). */
  public GeometryMetadata getNodeGeomMetadata()
  {
    return nodeGeometry;
  }
}

// Stand-in for the host's network library class oracle.spatial.network.Network: an in-memory network of nodes, links and paths.
package oracle.spatial.network;

public class Network
{
  public String getName()
  {
    throw new UnsupportedOperationException();
  }

  public NetworkMetadata getMetadata()
  {
    throw new UnsupportedOperationException();
  }

  public Node[] getNodeArray()
  {
    throw new UnsupportedOperationException();
  }

  public Link[] getLinkArray()
  {
    throw new UnsupportedOperationException();
  }

  public Path[] getPathArray()
  {
    throw new UnsupportedOperationException();
  }

  public int getMaxNodeID()
  {
    throw new UnsupportedOperationException();
  }

  public int getMaxLinkID()
  {
    throw new UnsupportedOperationException();
  }

  public int getMaxPathID()
  {
    throw new UnsupportedOperationException();
  }

  public int getMaxSubPathID()
  {
    throw new UnsupportedOperationException();
  }

  public void setTemporaryCachingEnabled(boolean enabled)
  {
    throw new UnsupportedOperationException();
  }

  public void clearTemporaryCache()
  {
    throw new UnsupportedOperationException();
  }

  public void clear()
  {
    throw new UnsupportedOperationException();
  }

  public void addNode(Node node) throws NetworkDataException
  {
    throw new UnsupportedOperationException();
  }

  public void addLink(Link link) throws NetworkDataException
  {
    throw new UnsupportedOperationException();
  }

  public void addPath(Path path) throws NetworkDataException
  {
    throw new UnsupportedOperationException();
  }

  public void addPaths(Path[] paths) throws NetworkDataException
  {
    throw new UnsupportedOperationException();
  }

  public void deleteNode(int nodeId)
  {
    throw new UnsupportedOperationException();
  }

  public void deleteLink(int linkId)
  {
    throw new UnsupportedOperationException();
  }

  public void deletePath(int pathId)
  {
    throw new UnsupportedOperationException();
  }

  public Node getNode(int nodeId)
  {
    throw new UnsupportedOperationException();
  }

  public Link getLink(int linkId)
  {
    throw new UnsupportedOperationException();
  }

  public Path getPath(int pathId)
  {
    throw new UnsupportedOperationException();
  }
}

// Stand-in for the host's network library class oracle.spatial.network.Network: an in-memory network of nodes, links and paths.
package oracle.spatial.network;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.function.Predicate;

/**
 * Nodes and links by id and paths in the order added. The ids of deleted elements are kept so that
 * NetworkManager.writeNetwork deletes their rows. Analysis results are temporary paths cached here under fresh
 * ids while temporary caching is enabled (the default).
 */
public class Network
{
  final boolean directed, parallelLinks;
  final Set<Integer> goneNodes = new TreeSet<Integer>(), goneLinks = new TreeSet<Integer>(), gonePaths = new TreeSet<Integer>();
  private final String name;
  private final NetworkMetadata metadata;
  private final Map<Integer, Node> nodes = new TreeMap<Integer, Node>();
  private final Map<Integer, Link> links = new TreeMap<Integer, Link>();
  private final List<Path> paths = new ArrayList<Path>();
  private boolean caching = true;

  /**
   * parallelLinks: whether two links may join the same start and end nodes (either way round when undirected);
   * nodeSrid: the SRID of node geometries, null for a network without node geometry.
   */
  Network(String name, boolean directed, boolean parallelLinks, Integer nodeSrid)
  {
    this.name = name;
    this.directed = directed;
    this.parallelLinks = parallelLinks;
    metadata = new NetworkMetadata(nodeSrid == null ? null : new GeometryMetadata(nodeSrid));
  }

  public String getName() { return name; }
  public NetworkMetadata getMetadata() { return metadata; }
  public Node[] getNodeArray() { return nodes.values().toArray(new Node[0]); }
  public Link[] getLinkArray() { return links.values().toArray(new Link[0]); }
  public Path[] getPathArray() { return paths.toArray(new Path[0]); }
  public Node getNode(int nodeId) { return nodes.get(nodeId); }
  public Link getLink(int linkId) { return links.get(linkId); }
  public int getMaxNodeID() { return max(nodes.keySet()); }
  public int getMaxLinkID() { return max(links.keySet()); }
  public void setTemporaryCachingEnabled(boolean enabled) { caching = enabled; }
  public void clearTemporaryCache() { paths.removeIf(Path::isTemporary); }

  public int getMaxPathID()
  {
    List<Integer> ids = new ArrayList<Integer>();
    for (Path p : paths)
      ids.add(p.getID());
    return max(ids);
  }

  /** Sub-paths are not modelled here, so none is held. */
  public int getMaxSubPathID()
  {
    return 0;
  }

  private static int max(Collection<Integer> ids)
  {
    return ids.isEmpty() ? 0 : Collections.max(ids);
  }

  public Path getPath(int pathId)
  {
    for (Path p : paths)
      if (p.getID() == pathId)
        return p;
    return null;
  }

  public void clear()
  {
    nodes.clear();
    links.clear();
    paths.clear();
  }

  public void addNode(Node node) throws NetworkDataException
  {
    if (node == null || nodes.containsKey(node.getID()))
      throw new NetworkDataException(node == null ? "no node given" : "duplicate node id " + node.getID());
    node.network = this;
    nodes.put(node.getID(), node);
  }

  public void addLink(Link link) throws NetworkDataException
  {
    if (link == null || links.containsKey(link.getID()))
      throw new NetworkDataException(link == null ? "no link given" : "duplicate link id " + link.getID());
    if (!holds(link.getStartNode()) || !holds(link.getEndNode()))
      throw new NetworkDataException("an end node of link " + link.getID() + " is not in network " + name);
    if (!parallelLinks && links(l -> parallel(l, link)).length > 0)
      throw new NetworkDataException("link " + link.getID() + " is parallel to another and network " + name + " allows none");
    link.network = this;
    links.put(link.getID(), link);
  }

  private boolean parallel(Link a, Link b)
  {
    return a.getStartNode() == b.getStartNode() && a.getEndNode() == b.getEndNode()
      || !directed && a.getStartNode() == b.getEndNode() && a.getEndNode() == b.getStartNode();
  }

  private boolean holds(Node n)
  {
    return n != null && nodes.get(n.getID()) == n;
  }

  /** Keeps the path as a lasting one of this network (no longer temporary), so writeNetwork stores it. */
  public void addPath(Path path) throws NetworkDataException
  {
    if (path == null)
      throw new NetworkDataException("no path given");
    if (!paths.contains(path))
      paths.add(path);
    path.temporary = false;
  }

  public void addPaths(Path[] paths) throws NetworkDataException
  {
    for (Path p : paths)
      addPath(p);
  }

  /** Deletes the node with its links and the paths along them; its children lose their parent. */
  public void deleteNode(int nodeId)
  {
    Node n = nodes.get(nodeId);
    if (n == null)
      return;
    for (Link l : n.getIncidentLinks())
      deleteLink(l.getID());
    for (Node c : n.getChildNodeArray())
      c.setParentNode(null);
    nodes.remove(nodeId);
    goneNodes.add(nodeId);
    n.network = null;
  }

  /** Deletes the link and the paths along it; its children lose their parent. */
  public void deleteLink(int linkId)
  {
    Link l = links.get(linkId);
    if (l == null)
      return;
    for (Path p : getPathArray())
      if (Arrays.asList(p.getLinkArray()).contains(l))
        deletePath(p.getID());
    for (Link c : l.getChildLinkArray())
      c.setParentLink(null);
    links.remove(linkId);
    goneLinks.add(linkId);
    l.network = null;
  }

  public void deletePath(int pathId)
  {
    paths.removeIf(p -> p.getID() == pathId);
    gonePaths.add(pathId);
  }

  /** An analysis result as a temporary path under a fresh id, cached when caching is enabled. */
  Path cache(Path p)
  {
    if (p != null)
    {
      p.setID(getMaxPathID() + 1);
      p.temporary = true;
      if (caching)
        paths.add(p);
    }
    return p;
  }

  Link[] links(Predicate<Link> p)
  {
    return links.values().stream().filter(p).toArray(Link[]::new);
  }

  Node[] nodes(Predicate<Node> p)
  {
    return nodes.values().stream().filter(p).toArray(Node[]::new);
  }
}

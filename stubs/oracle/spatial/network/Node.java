// Stand-in for the host's network library class oracle.spatial.network.Node: a node of an in-memory network.
package oracle.spatial.network;

import java.util.LinkedHashSet;
import java.util.Set;
import java.util.function.Predicate;

import oracle.spatial.geometry.JGeometry;

/**
 * A node. Its links, children and siblings are looked up in the network holding it (none before it is added).
 * Active is its state; logical means it has no geometry; marked means the last reachability search from or to
 * a node of its network reached it; temporary nodes are not written to the database.
 */
public class Node
{
  Network network;
  boolean marked;
  private final int id;
  private String name, type;
  private double cost, measure;
  private int level = 1, geomId, componentNo;
  private boolean state = true, temporary;
  private Node parent;
  private JGeometry geometry;

  Node(int id)
  {
    this.id = id;
  }

  public int getID() { return id; }
  public String getName() { return name; }
  public void setName(String name) { this.name = name; }
  public String getType() { return type; }
  public void setType(String type) { this.type = type; }
  public double getCost() { return cost; }
  public void setCost(double cost) { this.cost = cost; }
  public int getHierarchyLevel() { return level; }
  public void setHierarchyLevel(int level) { this.level = level; }
  public boolean getState() { return state; }
  public void setState(boolean state) { this.state = state; }
  public boolean isActive() { return state; }
  public boolean isLogical() { return geometry == null; }
  public boolean isTemporary() { return temporary; }
  public boolean isMarked() { return marked; }
  public void makeTemporary() { temporary = true; }
  public int getComponentNo() { return componentNo; }
  public void setComponentNo(int componentNo) { this.componentNo = componentNo; }
  public Node getParentNode() { return parent; }
  public void setParentNode(Node parent) { this.parent = parent; }
  public JGeometry getGeometry() { return geometry; }
  public void setGeometry(JGeometry geometry) { this.geometry = geometry; }
  public int getGeomID() { return geomId; }
  public void setGeomID(int geomId) { this.geomId = geomId; }
  public double getMeasure() { return measure; }
  public void setMeasure(double measure) { this.measure = measure; }

  /** Networks are not partitioned here: every node is in partition 0. */
  public int getPartitionID() { return 0; }

  public Link[] getInLinks() { return links(l -> l.getEndNode() == this); }
  public Link[] getOutLinks() { return links(l -> l.getStartNode() == this); }
  public Link[] getIncidentLinks() { return links(l -> l.getStartNode() == this || l.getEndNode() == this); }
  public boolean linkExists(Node end) { return links(l -> l.getStartNode() == this && l.getEndNode() == end).length > 0; }
  public int getInDegree() { return getInLinks().length; }
  public int getOutDegree() { return getOutLinks().length; }
  public int getDegree() { return getInDegree() + getOutDegree(); }
  public Node[] getChildNodeArray() { return nodes(n -> n.parent == this); }
  public Node[] getSiblingNodeArray() { return nodes(n -> parent != null && n.parent == parent && n != this); }

  /** The nodes at the other end of its links, either way. */
  public Node[] getAdjacentNodeArray()
  {
    Set<Node> s = new LinkedHashSet<Node>();
    for (Link l : getIncidentLinks())
      s.add(l.getStartNode() == this ? l.getEndNode() : l.getStartNode());
    return s.toArray(new Node[0]);
  }

  private Link[] links(Predicate<Link> p)
  {
    return network == null ? new Link[0] : network.links(p);
  }

  private Node[] nodes(Predicate<Node> p)
  {
    return network == null ? new Node[0] : network.nodes(p);
  }
}

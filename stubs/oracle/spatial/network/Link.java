// Stand-in for the host's network library class oracle.spatial.network.Link: a directed link between two nodes of an in-memory network.
package oracle.spatial.network;

import java.util.function.Predicate;

import oracle.spatial.geometry.JGeometry;

/**
 * A link from its start node to its end node. Children and siblings are looked up in the network holding it.
 * Active is its state; logical means it has no geometry; co-links are the other links joining the same two
 * nodes, either way; temporary links are not written to the database.
 */
public class Link
{
  Network network;
  private final int id;
  private String name, type;
  private double cost, startMeasure, endMeasure;
  private int level = 1, geomId;
  private boolean state = true, temporary;
  private Node start, end;
  private Link parent;
  private JGeometry geometry;

  Link(int id, String name, Node start, Node end, double cost)
  {
    this.id = id;
    this.name = name;
    this.start = start;
    this.end = end;
    this.cost = cost;
  }

  public int getID() { return id; }
  public String getName() { return name; }
  public void setName(String name) { this.name = name; }
  public String getType() { return type; }
  public void setType(String type) { this.type = type; }
  public double getCost() { return cost; }
  public void setCost(double cost) { this.cost = cost; }
  public int getLinkLevel() { return level; }
  public void setLinkLevel(int level) { this.level = level; }
  public boolean getState() { return state; }
  public void setState(boolean state) { this.state = state; }
  public boolean isActive() { return state; }
  public boolean isLogical() { return geometry == null; }
  public boolean isTemporary() { return temporary; }
  public void makeTemporary() { temporary = true; }
  public Node getStartNode() { return start; }
  public void setStartNode(Node node) { start = node; }
  public Node getEndNode() { return end; }
  public void setEndNode(Node node) { end = node; }
  public Link getParentLink() { return parent; }
  public void setParentLink(Link parent) { this.parent = parent; }
  public JGeometry getGeometry() { return geometry; }
  public void setGeometry(JGeometry geometry) { this.geometry = geometry; }
  public int getGeomID() { return geomId; }
  public void setGeomID(int geomId) { this.geomId = geomId; }
  public double getStartMeasure() { return startMeasure; }
  public double getEndMeasure() { return endMeasure; }

  public void setMeasure(double startMeasure, double endMeasure)
  {
    this.startMeasure = startMeasure;
    this.endMeasure = endMeasure;
  }

  public Link[] getChildLinkArray() { return links(l -> l.parent == this); }
  public Link[] getSiblingLinkArray() { return links(l -> parent != null && l.parent == parent && l != this); }

  public Link[] getCoLinks()
  {
    return links(l -> l != this && (l.start == start && l.end == end || l.start == end && l.end == start));
  }

  private Link[] links(Predicate<Link> p)
  {
    return network == null ? new Link[0] : network.links(p);
  }
}

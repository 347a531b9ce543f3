// Stand-in for the host's network library class oracle.spatial.network.Link: a directed link between two nodes of an in-memory network.
package oracle.spatial.network;

import oracle.spatial.geometry.JGeometry;

public class Link
{
  public int getID()
  {
    throw new UnsupportedOperationException();
  }

  public String getName()
  {
    throw new UnsupportedOperationException();
  }

  public void setName(String name)
  {
    throw new UnsupportedOperationException();
  }

  public String getType()
  {
    throw new UnsupportedOperationException();
  }

  public void setType(String type)
  {
    throw new UnsupportedOperationException();
  }

  public double getCost()
  {
    throw new UnsupportedOperationException();
  }

  public void setCost(double cost)
  {
    throw new UnsupportedOperationException();
  }

  public int getLinkLevel()
  {
    throw new UnsupportedOperationException();
  }

  public void setLinkLevel(int level)
  {
    throw new UnsupportedOperationException();
  }

  public boolean getState()
  {
    throw new UnsupportedOperationException();
  }

  public void setState(boolean state)
  {
    throw new UnsupportedOperationException();
  }

  public boolean isActive()
  {
    throw new UnsupportedOperationException();
  }

  public boolean isLogical()
  {
    throw new UnsupportedOperationException();
  }

  public boolean isTemporary()
  {
    throw new UnsupportedOperationException();
  }

  public void makeTemporary()
  {
    throw new UnsupportedOperationException();
  }

  public Node getStartNode()
  {
    throw new UnsupportedOperationException();
  }

  public void setStartNode(Node node)
  {
    throw new UnsupportedOperationException();
  }

  public Node getEndNode()
  {
    throw new UnsupportedOperationException();
  }

  public void setEndNode(Node node)
  {
    throw new UnsupportedOperationException();
  }

  public Link getParentLink()
  {
    throw new UnsupportedOperationException();
  }

  public void setParentLink(Link parent)
  {
    throw new UnsupportedOperationException();
  }

  public Link[] getChildLinkArray()
  {
    throw new UnsupportedOperationException();
  }

  public Link[] getCoLinks()
  {
    throw new UnsupportedOperationException();
  }

  public Link[] getSiblingLinkArray()
  {
    throw new UnsupportedOperationException();
  }

  public JGeometry getGeometry()
  {
    throw new UnsupportedOperationException();
  }

  public void setGeometry(JGeometry geometry)
  {
    throw new UnsupportedOperationException();
  }

  public int getGeomID()
  {
    throw new UnsupportedOperationException();
  }

  public void setGeomID(int geomId)
  {
    throw new UnsupportedOperationException();
  }

  public double getStartMeasure()
  {
    throw new UnsupportedOperationException();
  }

  public double getEndMeasure()
  {
    throw new UnsupportedOperationException();
  }

  public void setMeasure(double startMeasure, double endMeasure)
  {
    throw new UnsupportedOperationException();
  }
}

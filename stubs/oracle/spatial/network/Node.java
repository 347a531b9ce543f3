// Stand-in for the host's network library class oracle.spatial.network.Node: a node of an in-memory network.
package oracle.spatial.network;

import oracle.spatial.geometry.JGeometry;

public class Node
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

  public int getHierarchyLevel()
  {
    throw new UnsupportedOperationException();
  }

  public void setHierarchyLevel(int level)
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

  public boolean isMarked()
  {
    throw new UnsupportedOperationException();
  }

  public void makeTemporary()
  {
    throw new UnsupportedOperationException();
  }

  public int getPartitionID()
  {
    throw new UnsupportedOperationException();
  }

  public int getComponentNo()
  {
    throw new UnsupportedOperationException();
  }

  public void setComponentNo(int componentNo)
  {
    throw new UnsupportedOperationException();
  }

  public Link[] getInLinks()
  {
    throw new UnsupportedOperationException();
  }

  public Link[] getOutLinks()
  {
    throw new UnsupportedOperationException();
  }

  public Link[] getIncidentLinks()
  {
    throw new UnsupportedOperationException();
  }

  public Node[] getChildNodeArray()
  {
    throw new UnsupportedOperationException();
  }

  public Node[] getAdjacentNodeArray()
  {
    throw new UnsupportedOperationException();
  }

  public Node[] getSiblingNodeArray()
  {
    throw new UnsupportedOperationException();
  }

  public Node getParentNode()
  {
    throw new UnsupportedOperationException();
  }

  public void setParentNode(Node parent)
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

  public double getMeasure()
  {
    throw new UnsupportedOperationException();
  }

  public void setMeasure(double measure)
  {
    throw new UnsupportedOperationException();
  }

  public boolean linkExists(Node end)
  {
    throw new UnsupportedOperationException();
  }

  public int getInDegree()
  {
    throw new UnsupportedOperationException();
  }

  public int getOutDegree()
  {
    throw new UnsupportedOperationException();
  }

  public int getDegree()
  {
    throw new UnsupportedOperationException();
  }
}

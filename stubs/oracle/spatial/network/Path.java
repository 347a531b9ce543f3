// Stand-in for the host's network library class oracle.spatial.network.Path: a sequence of links through an in-memory network.
package oracle.spatial.network;

import oracle.spatial.geometry.JGeometry;

public class Path
{
  public int getID()
  {
    throw new UnsupportedOperationException();
  }

  public void setID(int id)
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

  public int getNoOfLinks()
  {
    throw new UnsupportedOperationException();
  }

  public Link[] getLinkArray()
  {
    throw new UnsupportedOperationException();
  }

  public Node[] getNodeArray()
  {
    throw new UnsupportedOperationException();
  }

  public Node getStartNode()
  {
    throw new UnsupportedOperationException();
  }

  public Node getEndNode()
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

  public void computeGeometry(double tolerance)
  {
    throw new UnsupportedOperationException();
  }

  public boolean isClosed()
  {
    throw new UnsupportedOperationException();
  }

  public boolean isSimple()
  {
    throw new UnsupportedOperationException();
  }

  public boolean isTemporary()
  {
    throw new UnsupportedOperationException();
  }

  public boolean isLogical()
  {
    throw new UnsupportedOperationException();
  }

  public boolean isActive()
  {
    throw new UnsupportedOperationException();
  }

  public boolean isConnected(Path other)
  {
    throw new UnsupportedOperationException();
  }
}

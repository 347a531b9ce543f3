// Stand-in for the host's topology library class oracle.spatial.topo.TopoMap: an in-memory cache of a stored topology.
package oracle.spatial.topo;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import oracle.jdbc.OracleConnection;
import oracle.spatial.geometry.JGeometry;

public class TopoMap
{
  public TopoMap(OracleConnection conn, String topology, int numEdges, int numNodes, int numFaces)
    throws SQLException, TopoEntityNotFoundException
  {
    throw new UnsupportedOperationException();
  }

  public boolean getIsEditable()
  {
    throw new UnsupportedOperationException();
  }

  public String getTopoName()
  {
    throw new UnsupportedOperationException();
  }

  public int getSrid()
  {
    throw new UnsupportedOperationException();
  }

  public Point2DD[] getTopologyBounds() throws SQLException, InvalidTopoOperationException
  {
    throw new UnsupportedOperationException();
  }

  public int getTopoTransactionID()
  {
    throw new UnsupportedOperationException();
  }

  public boolean loadTopology(boolean updatable, boolean validate)
    throws SQLException, InvalidTopoOperationException
  {
    throw new UnsupportedOperationException();
  }

  public boolean loadTopology(boolean updatable) throws SQLException
  {
    throw new UnsupportedOperationException();
  }

  public boolean loadWindow(double xmin, double ymin, double xmax, double ymax, boolean updatable)
    throws SQLException
  {
    throw new UnsupportedOperationException();
  }

  public boolean loadWindow(double xmin, double ymin, double xmax, double ymax, boolean updatable,
    boolean validate) throws SQLException
  {
    throw new UnsupportedOperationException();
  }

  public boolean loadWindow(double xmin, double ymin, double xmax, double ymax, boolean updatable,
    boolean validate, boolean indexed) throws SQLException, InvalidTopoOperationException
  {
    throw new UnsupportedOperationException();
  }

  public Edge loadEdge(int edgeId) throws SQLException
  {
    throw new UnsupportedOperationException();
  }

  public Node loadNode(int nodeId) throws SQLException
  {
    throw new UnsupportedOperationException();
  }

  public Face loadFace(int faceId) throws SQLException
  {
    throw new UnsupportedOperationException();
  }

  public Edge getEdge(int edgeId) throws TopoEntityNotFoundException
  {
    throw new UnsupportedOperationException();
  }

  public Node getNode(int nodeId)
  {
    throw new UnsupportedOperationException();
  }

  public Face getFace(int faceId)
  {
    throw new UnsupportedOperationException();
  }

  public int addEdge(int startNode, int endNode, Point2DD[] coords)
    throws InvalidTopoOperationException
  {
    throw new UnsupportedOperationException();
  }

  public int addNode(int edgeId, Point2DD coord, int anchor, boolean hasCoord)
    throws InvalidTopoOperationException
  {
    throw new UnsupportedOperationException();
  }

  public int addIsolatedNode(int faceId, Point2DD coord)
    throws SQLException, InvalidTopoOperationException
  {
    throw new UnsupportedOperationException();
  }

  public int addIsolatedNode(Point2DD coord) throws SQLException, InvalidTopoOperationException
  {
    throw new UnsupportedOperationException();
  }

  public void moveNode(int nodeId, Point2DD[][] edgeCoords, List<Integer> ids1,
    List<Integer> ids2, boolean flag) throws InvalidTopoOperationException
  {
    throw new UnsupportedOperationException();
  }

  public void moveEdge(int edgeId, int startNode, int endNode, Point2DD[] coords,
    List<Integer> ids1, List<Integer> ids2, boolean flag) throws InvalidTopoOperationException
  {
    throw new UnsupportedOperationException();
  }

  public void moveIsolatedNode(int nodeId, Point2DD coord, boolean flag)
    throws InvalidTopoOperationException
  {
    throw new UnsupportedOperationException();
  }

  public void removeNode(int nodeId) throws InvalidTopoOperationException
  {
    throw new UnsupportedOperationException();
  }

  public void removeEdge(int edgeId) throws InvalidTopoOperationException
  {
    throw new UnsupportedOperationException();
  }

  public void removeObsoleteNodes() throws SQLException, TopoEntityNotFoundException
  {
    throw new UnsupportedOperationException();
  }

  public void changeEdgeCoords(int edgeId, Point2DD[] coords, List<Integer> ids1,
    List<Integer> ids2, boolean flag) throws InvalidTopoOperationException
  {
    throw new UnsupportedOperationException();
  }

  public int addPointGeometry(JGeometry geom) throws InvalidTopoOperationException
  {
    throw new UnsupportedOperationException();
  }

  public int addPointGeometry(Point2DD coord) throws SQLException, InvalidTopoOperationException
  {
    throw new UnsupportedOperationException();
  }

  public int[] addLinearGeometry(JGeometry geom) throws InvalidTopoOperationException
  {
    throw new UnsupportedOperationException();
  }

  public int[] addLinearGeometry(Point2DD[] coords)
    throws SQLException, InvalidTopoOperationException
  {
    throw new UnsupportedOperationException();
  }

  public int[] addPolygonGeometry(JGeometry geom) throws InvalidTopoOperationException
  {
    throw new UnsupportedOperationException();
  }

  public int[] addPolygonGeometry(Point2DD[] coords)
    throws SQLException, InvalidTopoOperationException
  {
    throw new UnsupportedOperationException();
  }

  public int getContainingFace(Point2DD coord)
  {
    throw new UnsupportedOperationException();
  }

  public int getContainingFace(Point2DD coord, boolean onBorder)
  {
    throw new UnsupportedOperationException();
  }

  public int[] getNodeStar(int nodeId)
  {
    throw new UnsupportedOperationException();
  }

  public int[] getNodeFaceStar(int nodeId)
  {
    throw new UnsupportedOperationException();
  }

  public int[] getFaceBoundary(int faceId, int option)
  {
    throw new UnsupportedOperationException();
  }

  public int getNearestNode(Point2DD coord) throws SQLException
  {
    throw new UnsupportedOperationException();
  }

  public int getNearestEdge(Point2DD coord) throws SQLException
  {
    throw new UnsupportedOperationException();
  }

  public int getNearestNodeInCache(Point2DD coord)
  {
    throw new UnsupportedOperationException();
  }

  public int getNearestEdgeInCache(Point2DD coord)
  {
    throw new UnsupportedOperationException();
  }

  public boolean searchFaceRTree(double[][] window, ArrayList<Face> result)
  {
    throw new UnsupportedOperationException();
  }

  public boolean searchEdgeRTree(double[][] window, ArrayList<Edge> result)
  {
    throw new UnsupportedOperationException();
  }

  public void createEdgeIndex()
  {
    throw new UnsupportedOperationException();
  }

  public void createFaceIndex()
  {
    throw new UnsupportedOperationException();
  }

  public boolean validateCache(int level) throws TopoValidationException
  {
    throw new UnsupportedOperationException();
  }

  public ArrayList<Integer> getNodeChanges()
  {
    throw new UnsupportedOperationException();
  }

  public ArrayList<Integer> getNodeAdditions()
  {
    throw new UnsupportedOperationException();
  }

  public ArrayList<Integer> getNodeDeletions()
  {
    throw new UnsupportedOperationException();
  }

  public ArrayList<Integer> getEdgeChanges()
  {
    throw new UnsupportedOperationException();
  }

  public ArrayList<Integer> getEdgeAdditions()
  {
    throw new UnsupportedOperationException();
  }

  public ArrayList<Integer> getEdgeDeletions()
  {
    throw new UnsupportedOperationException();
  }

  public ArrayList<Integer> getFaceChanges()
  {
    throw new UnsupportedOperationException();
  }

  public ArrayList<Integer> getFaceAdditions()
  {
    throw new UnsupportedOperationException();
  }

  public ArrayList<Integer> getFaceDeletions()
  {
    throw new UnsupportedOperationException();
  }

  public void updateTopology() throws SQLException, TopoValidationException
  {
    throw new UnsupportedOperationException();
  }

  public void commitDB() throws SQLException, TopoValidationException
  {
    throw new UnsupportedOperationException();
  }

  public void rollbackDB() throws SQLException
  {
    throw new UnsupportedOperationException();
  }

  public void clearCache() throws InvalidTopoOperationException
  {
    throw new UnsupportedOperationException();
  }

  public void closeStmt()
  {
    throw new UnsupportedOperationException();
  }
}

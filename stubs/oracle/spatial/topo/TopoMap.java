// Stand-in for the host's topology library class oracle.spatial.topo.TopoMap: an in-memory cache of a stored topology.
package oracle.spatial.topo;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.NavigableSet;
import java.util.Objects;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;

import org.locationtech.jts.algorithm.Distance;
import org.locationtech.jts.algorithm.RayCrossingCounter;
import org.locationtech.jts.algorithm.distance.DiscreteHausdorffDistance;
import org.locationtech.jts.geom.Coordinate;
import org.locationtech.jts.geom.Geometry;
import org.locationtech.jts.geom.GeometryFactory;
import org.locationtech.jts.geom.LineString;
import org.locationtech.jts.geom.LinearRing;
import org.locationtech.jts.geom.Location;
import org.locationtech.jts.geom.Point;
import org.locationtech.jts.geom.Polygon;
import org.locationtech.jts.linearref.LengthIndexedLine;

import oracle.jdbc.OracleConnection;
import oracle.spatial.geometry.JGeometry;
import oracle.sql.STRUCT;

/**
 * A plain planar model of topology TOPO, stored in TOPO_NODE$, TOPO_EDGE$ and TOPO_FACE$: nodes, edges from start to
 * end node with the face on their left and right, and the bounded faces (-1 is the face around everything). Every
 * load reads the whole stored topology, whatever the window. Edits change the cache only: each checks the rules
 * (edge ends on their nodes, edges meet only at nodes, isolated nodes keep their face unless allowed), puts the cache
 * back as it was when one is broken, and relabels the faces from the cycles of half-edges. Points closer than the
 * topology's tolerance are the same point.
 */
public class TopoMap
{
  private static final GeometryFactory GF = new GeometryFactory();
  /** Cycles of a larger signed area bound a face; smaller ones (clockwise, or a tree walked round) are outer shells. */
  private static final double AREA = 1e-10;
  private static final String[] KINDS = { "NODE", "EDGE", "FACE" };
  private static int transactions;

  private final OracleConnection conn;
  private final String topo;
  private int srid;
  private double eps;
  private State cur = new State();
  /** As loaded (the change lists are counted from it) and as last written; null before a load. */
  private State base;
  private State written;
  private boolean editable;
  private int transaction;
  /** The edges of the last stars() call: half-edge h runs along es[h / 2], forward (start to end) when h is even. */
  private Edge[] es = new Edge[0];

  private static class State
  {
    TreeMap<Integer, Node> nodes = new TreeMap<>();
    TreeMap<Integer, Edge> edges = new TreeMap<>();
    TreeSet<Integer> faces = new TreeSet<>();

    State copy()
    {
      State s = new State();
      for (Node n : nodes.values())
        s.nodes.put(n.id, n.copy());
      for (Edge e : edges.values())
        s.edges.put(e.id, e.copy());
      s.faces.addAll(faces);
      return s;
    }
  }

  /** A closed walk of half-edges, each turning into the next one clockwise at its end node: the face on their left. */
  private static class Cycle
  {
    List<Integer> hs = new ArrayList<>();
    Coordinate[] ring;
    double area;
    int face;
  }

  private interface Edit<T>
  {
    T run() throws InvalidTopoOperationException, TopoEntityNotFoundException;
  }

  private interface Row
  {
    void read(ResultSet r) throws SQLException;
  }

  /** The sizes are estimates for a cache; this one needs none. */
  public TopoMap(OracleConnection conn, String topology, int numEdges, int numNodes, int numFaces)
    throws SQLException, TopoEntityNotFoundException
  {
    if (conn == null)
      throw new SQLException("no connection to read topology " + topology + " from");
    this.conn = conn;
    topo = topology.trim().toUpperCase();
    boolean[] found = { false };
    rows("SELECT TOLERANCE, SRID FROM ALL_SDO_TOPO_INFO WHERE TOPOLOGY = ? AND TABLE_NAME IS NULL", r ->
    {
      found[0] = true;
      eps = r.getDouble(1) > 0 ? r.getDouble(1) : 1e-9;
      srid = r.getInt(2);
    }, topo);
    if (!found[0])
      throw new TopoEntityNotFoundException("topology " + topo + " not found");
  }

  public boolean getIsEditable()
  {
    return editable;
  }

  public String getTopoName()
  {
    return topo;
  }

  public int getSrid()
  {
    return srid;
  }

  /** {lower-left, upper-right} of the stored topology. */
  public Point2DD[] getTopologyBounds() throws SQLException, InvalidTopoOperationException
  {
    State s = read();
    double[] b = null;
    for (Node n : s.nodes.values())
      b = grow(b, n.coord);
    for (Edge e : s.edges.values())
      b = grow(b, e.coords);
    if (b == null)
      throw new InvalidTopoOperationException("topology " + topo + " is empty");
    return new Point2DD[] { new Point2DD(b[0], b[1]), new Point2DD(b[2], b[3]) };
  }

  /** Counts the updatable loads of this session. */
  public int getTopoTransactionID()
  {
    return transaction;
  }

  /** When validate is set, the result tells whether the loaded topology passes validateCache(1). */
  public boolean loadTopology(boolean updatable, boolean validate)
    throws SQLException, InvalidTopoOperationException
  {
    return load(updatable, validate);
  }

  public boolean loadTopology(boolean updatable) throws SQLException
  {
    return load(updatable, false);
  }

  /**
   * This stub ignores the window and reads the whole stored topology, as the other loadWindow
   * overloads do. The library loads only the nodes, edges and faces that interact with the window.
   */
  public boolean loadWindow(double xmin, double ymin, double xmax, double ymax, boolean updatable)
    throws SQLException
  {
    return load(updatable, false);
  }

  public boolean loadWindow(double xmin, double ymin, double xmax, double ymax, boolean updatable,
    boolean validate) throws SQLException
  {
    return load(updatable, validate);
  }

  /** The edge and face searches scan the cache, so indexed makes no difference. */
  public boolean loadWindow(double xmin, double ymin, double xmax, double ymax, boolean updatable,
    boolean validate, boolean indexed) throws SQLException, InvalidTopoOperationException
  {
    return load(updatable, validate);
  }

  private boolean load(boolean updatable, boolean validate) throws SQLException
  {
    cur = read();
    base = cur.copy();
    written = cur.copy();
    editable = updatable;
    if (updatable)
      transaction = ++transactions;
    try
    {
      return !validate || validateCache(1);
    }
    catch (TopoValidationException e)
    {
      return false;
    }
  }

  public Edge loadEdge(int edgeId) throws SQLException, TopoEntityNotFoundException
  {
    return edge(read(), edgeId);
  }

  public Node loadNode(int nodeId) throws SQLException, TopoEntityNotFoundException
  {
    return node(read(), nodeId);
  }

  public Face loadFace(int faceId) throws SQLException, TopoEntityNotFoundException
  {
    return face(read(), faceId);
  }

  public Edge getEdge(int edgeId) throws TopoEntityNotFoundException
  {
    return edge(cur, edgeId);
  }

  public Node getNode(int nodeId) throws TopoEntityNotFoundException
  {
    return node(cur, nodeId);
  }

  public Face getFace(int faceId) throws TopoEntityNotFoundException
  {
    return face(cur, faceId);
  }

  /** A new edge; from == to makes a loop. */
  public int addEdge(int startNode, int endNode, Point2DD[] coords)
    throws InvalidTopoOperationException, TopoEntityNotFoundException
  {
    return edit(() -> newEdge(startNode, endNode, coords));
  }

  /**
   * Splits the edge at a new node: at coord when hasCoord is set, else at the edge's vertex number anchor. The edge
   * keeps its id from its start to the node; a new edge runs on from the node.
   */
  public int addNode(int edgeId, Point2DD coord, int anchor, boolean hasCoord)
    throws InvalidTopoOperationException, TopoEntityNotFoundException
  {
    return edit(() ->
    {
      Edge e = edge(cur, edgeId);
      Point2DD p = hasCoord ? coord : anchor > 0 && anchor < e.coords.length - 1 ? e.coords[anchor] : null;
      if (p == null || line(e.coords).distance(point(p)) > eps)
        throw new InvalidTopoOperationException("the new node is not on edge " + edgeId);
      if (nodeAt(p) != null)
        throw new InvalidTopoOperationException("a node is already at the new node's place");
      return split(e, p);
    });
  }

  public int addIsolatedNode(int faceId, Point2DD coord)
    throws SQLException, InvalidTopoOperationException, TopoEntityNotFoundException
  {
    return edit(() ->
    {
      int face = isolatedFace(coord);
      if (face != faceId)
        throw new InvalidTopoOperationException("the point lies in face " + face + ", not in face " + faceId);
      return newNode(coord, face);
    });
  }

  public int addIsolatedNode(Point2DD coord) throws SQLException, InvalidTopoOperationException, TopoEntityNotFoundException
  {
    return edit(() -> newNode(coord, isolatedFace(coord)));
  }

  /**
   * Moves the node and its edges: edgeCoords holds the new shape of each edge in the order of getNodeStar (given
   * either way round). isoNodes and isoEdges get the isolated nodes and other edges that end up in another face;
   * unless allowed there must be none.
   */
  public void moveNode(int nodeId, Point2DD[][] edgeCoords, List<Integer> isoNodes,
    List<Integer> isoEdges, boolean allowed) throws InvalidTopoOperationException, TopoEntityNotFoundException
  {
    edit(() ->
    {
      Node n = node(cur, nodeId);
      Set<Integer> ids = new LinkedHashSet<>();
      for (int s : getNodeStar(nodeId))
        ids.add(Math.abs(s));
      if (ids.size() != edgeCoords.length)
        throw new InvalidTopoOperationException("node " + nodeId + " has " + ids.size() + " edges, not " + edgeCoords.length);
      Point2DD to = null;
      int i = 0;
      for (int id : ids)
      {
        Edge e = edge(cur, id);
        Point2DD[] c = edgeCoords[i++].clone();
        Point2DD far = node(cur, e.start == nodeId ? e.end : e.start).coord;
        if (e.start != e.end && c.length > 1 && (e.start == nodeId ? near(c[0], far) && !near(c[c.length - 1], far)
                                                                   : near(c[c.length - 1], far) && !near(c[0], far)))
          Collections.reverse(Arrays.asList(c));
        Point2DD p = c.length == 0 ? null : e.start == nodeId ? c[0] : c[c.length - 1];
        if (p == null || to != null && !near(p, to))
          throw new InvalidTopoOperationException("the new edges of node " + nodeId + " do not meet at one point");
        to = to == null ? p : to;
        e.coords = c;
      }
      cur.nodes.remove(nodeId);
      if (nodeAt(to) != null)
        throw new InvalidTopoOperationException("a node is already at the new place of node " + nodeId);
      n.coord = to;
      cur.nodes.put(nodeId, n);
      for (int id : ids)
        snap(edge(cur, id));
      for (int id : ids)
        checkEdge(edge(cur, id));
      relabel(ids, isoNodes, isoEdges, allowed);
      return null;
    });
  }

  /** Gives the edge new end nodes and a new shape; the lists and the flag as for moveNode. */
  public void moveEdge(int edgeId, int startNode, int endNode, Point2DD[] coords,
    List<Integer> isoNodes, List<Integer> isoEdges, boolean allowed)
    throws InvalidTopoOperationException, TopoEntityNotFoundException
  {
    edit(() -> reshape(edgeId, startNode, endNode, coords, isoNodes, isoEdges, allowed));
  }

  /** Moves an isolated node; unless allowed it must stay in its face. */
  public void moveIsolatedNode(int nodeId, Point2DD coord, boolean allowed)
    throws InvalidTopoOperationException, TopoEntityNotFoundException
  {
    edit(() ->
    {
      Node n = node(cur, nodeId);
      if (!incident(nodeId).isEmpty())
        throw new InvalidTopoOperationException("node " + nodeId + " is not isolated");
      cur.nodes.remove(nodeId);
      int face = isolatedFace(coord);
      if (face != n.face && !allowed)
        throw new InvalidTopoOperationException("node " + nodeId + " would move from face " + n.face + " to face " + face);
      n.coord = coord;
      n.face = face;
      cur.nodes.put(nodeId, n);
      return null;
    });
  }

  /** Removes an isolated node, or a node between two edges, which become one. */
  public void removeNode(int nodeId) throws InvalidTopoOperationException, TopoEntityNotFoundException
  {
    edit(() ->
    {
      node(cur, nodeId);
      List<Edge> at = incident(nodeId);
      if (!at.isEmpty() && !obsolete(at))
        throw new InvalidTopoOperationException("node " + nodeId + " is neither isolated nor between two edges");
      if (at.isEmpty())
        cur.nodes.remove(nodeId);
      else
        merge(nodeId, at);
      relabel();
      return null;
    });
  }

  /** Removes the edge and merges the faces on its sides; its nodes stay. */
  public void removeEdge(int edgeId) throws InvalidTopoOperationException, TopoEntityNotFoundException
  {
    edit(() ->
    {
      cur.edges.remove(edge(cur, edgeId).id);
      relabel();
      return null;
    });
  }

  /** Removes every node between two edges, joining the edges. */
  public void removeObsoleteNodes() throws SQLException, TopoEntityNotFoundException
  {
    for (int n : new ArrayList<>(cur.nodes.keySet()))
    {
      List<Edge> at = incident(n);
      if (obsolete(at))
        merge(n, at);
    }
    relabel();
  }

  /** A new shape between the same nodes; the lists and the flag as for moveNode. */
  public void changeEdgeCoords(int edgeId, Point2DD[] coords, List<Integer> isoNodes,
    List<Integer> isoEdges, boolean allowed) throws InvalidTopoOperationException, TopoEntityNotFoundException
  {
    edit(() ->
    {
      Edge e = edge(cur, edgeId);
      return reshape(edgeId, e.start, e.end, coords, isoNodes, isoEdges, allowed);
    });
  }

  /** The node at the point: one already there, one splitting the edge there, or a new isolated node. */
  public int addPointGeometry(JGeometry geom) throws InvalidTopoOperationException, TopoEntityNotFoundException
  {
    Geometry g = geom.toJTS();
    if (!(g instanceof Point))
      throw new InvalidTopoOperationException("not a point geometry");
    return edit(() -> addPoint(p(g.getCoordinate())));
  }

  public int addPointGeometry(Point2DD coord) throws SQLException, InvalidTopoOperationException, TopoEntityNotFoundException
  {
    return edit(() -> addPoint(coord));
  }

  /** The edges that make up the line(s), reusing and splitting the edges and nodes already there. */
  public int[] addLinearGeometry(JGeometry geom) throws InvalidTopoOperationException, TopoEntityNotFoundException
  {
    Geometry g = geom.toJTS();
    return edit(() ->
    {
      List<Integer> ids = new ArrayList<>();
      for (int i = 0; i < g.getNumGeometries(); i++)
      {
        if (!(g.getGeometryN(i) instanceof LineString))
          throw new InvalidTopoOperationException("not a linear geometry");
        ids.addAll(addLine(g.getGeometryN(i).getCoordinates()));
      }
      return ints(ids);
    });
  }

  public int[] addLinearGeometry(Point2DD[] coords)
    throws SQLException, InvalidTopoOperationException, TopoEntityNotFoundException
  {
    return edit(() -> ints(addLine(cs(coords))));
  }

  /** The faces inside the polygon(s), after adding their rings as lines. */
  public int[] addPolygonGeometry(JGeometry geom) throws InvalidTopoOperationException, TopoEntityNotFoundException
  {
    return addPolygon(geom.toJTS());
  }

  /** A ring; it is closed when the last point is not the first. */
  public int[] addPolygonGeometry(Point2DD[] coords)
    throws SQLException, InvalidTopoOperationException, TopoEntityNotFoundException
  {
    List<Coordinate> ring = new ArrayList<>(Arrays.asList(cs(coords)));
    if (!ring.isEmpty() && !ring.get(0).equals2D(ring.get(ring.size() - 1)))
      ring.add(ring.get(0));
    if (ring.size() < 4)
      throw new InvalidTopoOperationException("a polygon needs three corners");
    return addPolygon(GF.createPolygon(ring.toArray(new Coordinate[0])));
  }

  public int getContainingFace(Point2DD coord)
  {
    return getContainingFace(coord, false);
  }

  /** The smallest face around the point; a point on an edge or node gives 0 unless onBorder allows it. */
  public int getContainingFace(Point2DD coord, boolean onBorder)
  {
    if (!onBorder && (nodeAt(coord) != null || edgeAt(coord) != null))
      return 0;
    return faceAt(c(coord), cycles(), onBorder);
  }

  /** The edges at the node counterclockwise, + when they start at the node, - when they end there. */
  public int[] getNodeStar(int nodeId) throws TopoEntityNotFoundException
  {
    node(cur, nodeId);
    List<Integer> ids = new ArrayList<>();
    for (int h : stars().getOrDefault(nodeId, List.of()))
      ids.add(signed(h));
    return ints(ids);
  }

  /** The faces around the node in the order of getNodeStar: each is the face after that edge, counterclockwise. */
  public int[] getNodeFaceStar(int nodeId) throws TopoEntityNotFoundException
  {
    Node n = node(cur, nodeId);
    List<Integer> hs = stars().get(nodeId);
    if (hs == null)
      return new int[] { n.face };
    List<Integer> ids = new ArrayList<>();
    for (int h : hs)
      ids.add(label(h));
    return ints(ids);
  }

  /**
   * The signed edges around the face, each ring counterclockwise round the face: option 0 the outer ring only (for
   * face -1 the outer rings of its islands), any other option every ring.
   */
  public int[] getFaceBoundary(int faceId, int option) throws TopoEntityNotFoundException
  {
    if (faceId != -1 && !cur.faces.contains(faceId))
      throw new TopoEntityNotFoundException("face " + faceId + " not found");
    List<Integer> ids = new ArrayList<>();
    for (Cycle c : cycles())
      if (c.face == faceId && (option != 0 || faceId == -1 || c.area > AREA))
        for (int h : c.hs)
          ids.add(signed(h));
    return ints(ids);
  }

  /** Searches the stored topology with the cache's edits laid over it; 0 when there are no nodes. */
  public int getNearestNode(Point2DD coord) throws SQLException
  {
    return nearestNode(stored(), coord);
  }

  public int getNearestEdge(Point2DD coord) throws SQLException
  {
    return nearestEdge(stored(), coord);
  }

  public int getNearestNodeInCache(Point2DD coord)
  {
    return nearestNode(cur, coord);
  }

  public int getNearestEdgeInCache(Point2DD coord)
  {
    return nearestEdge(cur, coord);
  }

  /** Appends the faces whose box meets the window {{xmin, xmax}, {ymin, ymax}}. */
  public boolean searchFaceRTree(double[][] window, ArrayList<Face> result)
  {
    for (int f : cur.faces)
    {
      Point2DD[] box = box(cur, f);
      if (box != null && meets(box, window))
        result.add(new Face(f, box));
    }
    return true;
  }

  public boolean searchEdgeRTree(double[][] window, ArrayList<Edge> result)
  {
    for (Edge e : cur.edges.values())
    {
      double[] b = grow(null, e.coords);
      if (meets(new Point2DD[] { new Point2DD(b[0], b[1]), new Point2DD(b[2], b[3]) }, window))
        result.add(e);
    }
    return true;
  }

  /** The searches scan the cache: there is no index to build. */
  public void createEdgeIndex()
  {
  }

  /**
   * Like createEdgeIndex, this is an empty body in this stub, and the R-tree searches scan the
   * cache. The library builds in-memory R-tree indexes on the cached edges and faces for those
   * searches.
   */
  public void createFaceIndex()
  {
  }

  /**
   * Level 0: every edge runs from its start to its end node, is simple and meets other edges only at shared nodes,
   * and no two nodes coincide. Level 1 also: each ring of edges agrees on its face, each face has one outer ring,
   * islands and isolated nodes are in the face around them.
   */
  public boolean validateCache(int level) throws TopoValidationException
  {
    try
    {
      for (Edge e : cur.edges.values())
        checkEdge(e);
      List<Node> ns = new ArrayList<>(cur.nodes.values());
      for (int i = 0; i < ns.size(); i++)
        for (int j = i + 1; j < ns.size(); j++)
          if (near(ns.get(i).coord, ns.get(j).coord))
            throw new InvalidTopoOperationException("nodes " + ns.get(i).id + " and " + ns.get(j).id + " coincide");
      if (level > 0)
        checkFaces();
    }
    catch (InvalidTopoOperationException | TopoEntityNotFoundException e)
    {
      throw new TopoValidationException(topo + ": " + e.getMessage());
    }
    return true;
  }

  public ArrayList<Integer> getNodeChanges()
  {
    return changes(0, 0);
  }

  public ArrayList<Integer> getNodeAdditions()
  {
    return changes(0, 1);
  }

  public ArrayList<Integer> getNodeDeletions()
  {
    return changes(0, 2);
  }

  public ArrayList<Integer> getEdgeChanges()
  {
    return changes(1, 0);
  }

  public ArrayList<Integer> getEdgeAdditions()
  {
    return changes(1, 1);
  }

  public ArrayList<Integer> getEdgeDeletions()
  {
    return changes(1, 2);
  }

  public ArrayList<Integer> getFaceChanges()
  {
    return changes(2, 0);
  }

  public ArrayList<Integer> getFaceAdditions()
  {
    return changes(2, 1);
  }

  public ArrayList<Integer> getFaceDeletions()
  {
    return changes(2, 2);
  }

  /** Validates the cache, then writes what changed since the last write or load; no commit. */
  public void updateTopology() throws SQLException, TopoValidationException
  {
    if (written == null)
      return;
    validateCache(1);
    for (int kind = 0; kind < 3; kind++)
    {
      Map<Integer, String> was = signatures(written, kind), is = signatures(cur, kind);
      Set<Integer> ids = new TreeSet<>(was.keySet());
      ids.addAll(is.keySet());
      for (int id : ids)
        if (!Objects.equals(was.get(id), is.get(id)))
        {
          exec("DELETE FROM " + topo + "_" + KINDS[kind] + "$ WHERE " + KINDS[kind] + "_ID = ?", id);
          if (is.containsKey(id))
            insert(kind, id);
        }
    }
    written = cur.copy();
  }

  public void commitDB() throws SQLException, TopoValidationException
  {
    updateTopology();
    conn.commit();
    editable = false;
  }

  /** Rolls the connection back and the cache back to the load; nothing to do when the map is not updatable. */
  public void rollbackDB() throws SQLException
  {
    if (!editable)
      return;
    conn.rollback();
    cur = base.copy();
    written = base.copy();
    editable = false;
  }

  public void clearCache() throws InvalidTopoOperationException
  {
    cur = new State();
    base = null;
    written = null;
    editable = false;
  }

  /** Every statement is closed where it is used. */
  public void closeStmt()
  {
  }

  // ---- edits

  /** Runs an edit; when it fails the cache is put back as it was. */
  private <T> T edit(Edit<T> edit) throws InvalidTopoOperationException, TopoEntityNotFoundException
  {
    State saved = cur.copy();
    try
    {
      return edit.run();
    }
    catch (InvalidTopoOperationException | TopoEntityNotFoundException | RuntimeException e)
    {
      cur = saved;
      throw e;
    }
  }

  private int newEdge(int from, int to, Point2DD[] coords) throws InvalidTopoOperationException, TopoEntityNotFoundException
  {
    node(cur, from);
    node(cur, to);
    Edge e = new Edge(nextId(1), from, to, coords, 0, 0);
    cur.edges.put(e.id, e);
    snap(e);
    checkEdge(e);
    relabel();
    return e.id;
  }

  private int newNode(Point2DD p, int face)
  {
    Node n = new Node(nextId(0), p);
    n.face = face;
    cur.nodes.put(n.id, n);
    return n.id;
  }

  /** The face a new isolated node at p lies in; refused when a node or an edge is there. */
  private int isolatedFace(Point2DD p) throws InvalidTopoOperationException
  {
    if (nodeAt(p) != null || edgeAt(p) != null)
      throw new InvalidTopoOperationException("a node or an edge is already at (" + p.x + ", " + p.y + ")");
    return faceAt(c(p), cycles(), false);
  }

  private Object reshape(int edgeId, int from, int to, Point2DD[] coords, List<Integer> isoNodes, List<Integer> isoEdges,
    boolean allowed) throws InvalidTopoOperationException, TopoEntityNotFoundException
  {
    Edge e = edge(cur, edgeId);
    node(cur, from);
    node(cur, to);
    e.start = from;
    e.end = to;
    e.coords = coords;
    snap(e);
    checkEdge(e);
    relabel(Set.of(edgeId), isoNodes, isoEdges, allowed);
    return null;
  }

  /** Splits the edge at p, which lies on it, by a new node; returns the node. */
  private int split(Edge e, Point2DD p) throws InvalidTopoOperationException, TopoEntityNotFoundException
  {
    int k = 0;
    for (int i = 1; i + 1 < e.coords.length; i++)
      if (Distance.pointToSegment(c(p), c(e.coords[i]), c(e.coords[i + 1]))
          < Distance.pointToSegment(c(p), c(e.coords[k]), c(e.coords[k + 1])))
        k = i;
    List<Point2DD> a = new ArrayList<>(Arrays.asList(e.coords).subList(0, k + 1));
    List<Point2DD> b = new ArrayList<>(Arrays.asList(e.coords).subList(k + 1, e.coords.length));
    while (a.size() > 1 && near(a.get(a.size() - 1), p))
      a.remove(a.size() - 1);
    while (b.size() > 1 && near(b.get(0), p))
      b.remove(0);
    a.add(p);
    b.add(0, p);
    int n = newNode(p, 0);
    Edge f = new Edge(nextId(1), n, e.end, b.toArray(new Point2DD[0]), e.left, e.right);
    cur.edges.put(f.id, f);
    e.coords = a.toArray(new Point2DD[0]);
    e.end = n;
    checkEdge(e);
    checkEdge(f);
    relabel();
    return n;
  }

  /** Whether a node with these edges joins two edges and nothing else. */
  private static boolean obsolete(List<Edge> at)
  {
    return at.size() == 2 && at.get(0).start != at.get(0).end && at.get(1).start != at.get(1).end;
  }

  /** Joins the two edges at node n into the first, which keeps its direction; the node and the second edge go. */
  private void merge(int n, List<Edge> at)
  {
    Edge e = at.get(0), f = at.get(1);
    Point2DD[] in = f.end == n ? f.coords : reversed(f.coords);
    int far = f.end == n ? f.start : f.end;
    if (e.end == n)
    {
      e.coords = join(e.coords, reversed(in));
      e.end = far;
    }
    else
    {
      e.coords = join(in, e.coords);
      e.start = far;
    }
    cur.edges.remove(f.id);
    cur.nodes.remove(n);
  }

  private int addPoint(Point2DD p) throws InvalidTopoOperationException, TopoEntityNotFoundException
  {
    Node n = nodeAt(p);
    if (n != null)
      return n.id;
    Edge e = edgeAt(p);
    return e != null ? split(e, p) : newNode(p, faceAt(c(p), cycles(), false));
  }

  /**
   * Nodes at the line's ends and wherever it meets an edge, then one edge per stretch between the nodes along it:
   * the edge already there between those nodes when it lies within the tolerance of the stretch, else a new one.
   */
  private List<Integer> addLine(Coordinate[] pts) throws InvalidTopoOperationException, TopoEntityNotFoundException
  {
    if (pts.length < 2)
      throw new InvalidTopoOperationException("a line needs two points");
    LineString l = GF.createLineString(pts);
    if (l.getLength() <= eps)
      throw new InvalidTopoOperationException("a line needs two distinct points");
    int a = addPoint(p(pts[0])), b = addPoint(p(pts[pts.length - 1]));
    for (boolean again = true; again; )
    {
      again = false;
      search:
      for (Edge e : cur.edges.values())
      {
        // where they cross or touch, and where a stretch they share begins and ends (the intersection comes in pieces)
        Geometry x = l.intersection(line(e.coords));
        List<LineString> shared = new ArrayList<>();
        List<Coordinate> meet = new ArrayList<>();
        for (int i = 0; i < x.getNumGeometries(); i++)
          if (x.getGeometryN(i) instanceof LineString)
            shared.add((LineString) x.getGeometryN(i));
          else
            meet.addAll(Arrays.asList(x.getGeometryN(i).getCoordinates()));
        meet.addAll(Arrays.asList(GF.createMultiLineString(shared.toArray(new LineString[0])).getBoundary().getCoordinates()));
        for (Coordinate q : meet)
          if (!near(p(q), node(cur, e.start).coord) && !near(p(q), node(cur, e.end).coord))
          {
            split(e, p(q));
            again = true;
            break search;
          }
      }
    }
    LengthIndexedLine li = new LengthIndexedLine(l);
    TreeMap<Double, Integer> along = new TreeMap<>();
    for (Node n : cur.nodes.values())
      if (n.id != a && n.id != b && l.distance(point(n.coord)) <= eps)
        along.put(li.project(c(n.coord)), n.id);
    along.put(0.0, a);
    along.put(l.getLength(), b);
    List<Integer> ids = new ArrayList<>();
    Map.Entry<Double, Integer> from = along.firstEntry();
    for (Map.Entry<Double, Integer> to : along.tailMap(0.0, false).entrySet())
    {
      Point2DD s = node(cur, from.getValue()).coord, t = node(cur, to.getValue()).coord;
      List<Point2DD> c = new ArrayList<>(List.of(s));
      for (Coordinate q : li.extractLine(from.getKey(), to.getKey()).getCoordinates())
        if (!near(p(q), c.get(c.size() - 1)) && !near(p(q), t))
          c.add(p(q));
      c.add(t);
      ids.add(edgeAlong(from.getValue(), to.getValue(), c.toArray(new Point2DD[0])));
      from = to;
    }
    return ids;
  }

  private int edgeAlong(int from, int to, Point2DD[] c) throws InvalidTopoOperationException, TopoEntityNotFoundException
  {
    LineString l = line(c);
    for (Edge e : cur.edges.values())
      if ((e.start == from && e.end == to || e.start == to && e.end == from)
          && DiscreteHausdorffDistance.distance(l, line(e.coords)) <= eps)
        return e.id;
    return newEdge(from, to, c);
  }

  private int[] addPolygon(Geometry g) throws InvalidTopoOperationException, TopoEntityNotFoundException
  {
    return edit(() ->
    {
      for (int i = 0; i < g.getNumGeometries(); i++)
      {
        if (!(g.getGeometryN(i) instanceof Polygon))
          throw new InvalidTopoOperationException("not a polygon geometry");
        Polygon p = (Polygon) g.getGeometryN(i);
        addLine(p.getExteriorRing().getCoordinates());
        for (int k = 0; k < p.getNumInteriorRing(); k++)
          addLine(p.getInteriorRingN(k).getCoordinates());
      }
      List<Cycle> cs = cycles();
      Set<Integer> faces = new TreeSet<>();
      for (Cycle c : cs)
        if (c.area > AREA)
        {
          List<LinearRing> holes = new ArrayList<>();
          for (Cycle h : cs)
            if (h.area < -AREA && h.face == c.face)
              holes.add(GF.createLinearRing(h.ring));
          Polygon face = GF.createPolygon(GF.createLinearRing(c.ring), holes.toArray(new LinearRing[0]));
          if (g.contains(face.getInteriorPoint()))
            faces.add(c.face);
        }
      return ints(faces);
    });
  }

  // ---- rules and faces

  /** Moves the edge's ends onto its nodes when they lie within the tolerance of them. */
  private void snap(Edge e) throws TopoEntityNotFoundException
  {
    Point2DD[] c = e.coords.clone();
    Point2DD a = node(cur, e.start).coord, b = node(cur, e.end).coord;
    if (c.length > 1 && near(c[0], a))
      c[0] = a;
    if (c.length > 1 && near(c[c.length - 1], b))
      c[c.length - 1] = b;
    e.coords = c;
  }

  /** An edge runs from its start to its end node, is simple, meets other edges only at shared nodes, passes no other node. */
  private void checkEdge(Edge e) throws InvalidTopoOperationException, TopoEntityNotFoundException
  {
    Point2DD[] c = e.coords;
    Point2DD a = node(cur, e.start).coord, b = node(cur, e.end).coord;
    if (c.length < 2 || !near(c[0], a) || !near(c[c.length - 1], b))
      throw new InvalidTopoOperationException("edge " + e.id + " does not run from node " + e.start + " to node " + e.end);
    LineString l = line(c);
    if (!l.isSimple() || l.getLength() <= eps || e.start == e.end && c.length < 4)
      throw new InvalidTopoOperationException("edge " + e.id + " is not a simple line");
    for (Edge f : cur.edges.values())
    {
      LineString m = line(f.coords);
      if (f == e || !l.getEnvelopeInternal().intersects(m.getEnvelopeInternal()))
        continue;
      Geometry x = l.intersection(m);
      for (int i = 0; i < x.getNumGeometries(); i++)
      {
        Geometry g = x.getGeometryN(i);
        if (!g.isEmpty() && !(g instanceof Point && (shared(e.start, f) && near(p(g.getCoordinate()), a)
                                                     || shared(e.end, f) && near(p(g.getCoordinate()), b))))
          throw new InvalidTopoOperationException("edge " + e.id + " meets edge " + f.id + " away from their nodes");
      }
    }
    for (Node n : cur.nodes.values())
      if (n.id != e.start && n.id != e.end && l.distance(point(n.coord)) <= eps)
        throw new InvalidTopoOperationException("node " + n.id + " lies on edge " + e.id);
  }

  private static boolean shared(int node, Edge f)
  {
    return f.start == node || f.end == node;
  }

  private void checkFaces() throws InvalidTopoOperationException
  {
    List<Cycle> cs = cycles();
    Set<Integer> faces = new TreeSet<>(), used = new HashSet<>();
    for (Cycle c : cs)
    {
      for (int h : c.hs)
        if (label(h) != c.face)
          throw new InvalidTopoOperationException("the edges around face " + c.face + " disagree on their faces");
      if (c.area > AREA ? c.face <= 0 || !faces.add(c.face) : c.face != faceAt(c.ring[0], cs, false))
        throw new InvalidTopoOperationException("face " + c.face + " does not fit the edges around it");
    }
    if (!faces.equals(cur.faces))
      throw new InvalidTopoOperationException("the faces " + cur.faces + " are not the faces the edges bound " + faces);
    for (Edge e : es)
      used.addAll(List.of(e.start, e.end));
    for (Node n : cur.nodes.values())
      if (!used.contains(n.id) && n.face != faceAt(c(n.coord), cs, false))
        throw new InvalidTopoOperationException("isolated node " + n.id + " is not in face " + n.face);
  }

  /** relabel(), reporting the isolated nodes and the edges not edited whose faces it changes; refused unless allowed. */
  private void relabel(Collection<Integer> edited, List<Integer> isoNodes, List<Integer> isoEdges, boolean allowed)
    throws InvalidTopoOperationException
  {
    Map<String, String> before = sides();
    relabel();
    List<Integer> nodes = new ArrayList<>(), edges = new ArrayList<>();
    for (Map.Entry<String, String> s : sides().entrySet())
    {
      int id = Integer.parseInt(s.getKey().substring(1));
      if (before.containsKey(s.getKey()) && !before.get(s.getKey()).equals(s.getValue())
        && !(s.getKey().startsWith("e") && edited.contains(id)))
        (s.getKey().startsWith("n") ? nodes : edges).add(id);
    }
    if (!allowed && nodes.size() + edges.size() > 0)
      throw new InvalidTopoOperationException("the edit moves isolated nodes " + nodes + " and edges " + edges + " to other faces");
    isoNodes.addAll(nodes);
    isoEdges.addAll(edges);
  }

  /** The faces of the isolated nodes and the edges, keyed "n" + node id and "e" + edge id. */
  private Map<String, String> sides()
  {
    Map<String, String> m = new TreeMap<>();
    for (Node n : cur.nodes.values())
      if (n.edge == 0)
        m.put("n" + n.id, "" + n.face);
    for (Edge e : cur.edges.values())
      m.put("e" + e.id, e.left + " " + e.right);
    return m;
  }

  /**
   * Labels the faces from the cycles: a cycle of positive area keeps the face most of its half-edges had (the larger
   * cycle first on a tie), else gets a new id; an outer shell gets the face of the smallest cycle around it, else -1;
   * faces no cycle keeps are gone. Isolated nodes get the face around them.
   */
  private void relabel()
  {
    List<Cycle> cs = cycles();
    List<int[]> votes = new ArrayList<>();
    for (int i = 0; i < cs.size(); i++)
    {
      Cycle c = cs.get(i);
      c.face = 0;
      Map<Integer, Integer> count = new TreeMap<>();
      if (c.area > AREA)
        for (int h : c.hs)
          if (cur.faces.contains(label(h)))
            count.merge(label(h), 1, Integer::sum);
      for (Map.Entry<Integer, Integer> v : count.entrySet())
        votes.add(new int[] { i, v.getKey(), v.getValue() });
    }
    votes.sort((u, v) -> u[2] != v[2] ? v[2] - u[2] : Double.compare(cs.get(v[0]).area, cs.get(u[0]).area));
    Set<Integer> kept = new TreeSet<>();
    for (int[] v : votes)
      if (cs.get(v[0]).face == 0 && kept.add(v[1]))
        cs.get(v[0]).face = v[1];
    int next = nextId(2);
    for (Cycle c : cs)
      if (c.area > AREA && c.face == 0)
        kept.add(c.face = next++);
    for (Cycle c : cs)
      if (c.area <= AREA)
        c.face = faceAt(c.ring[0], cs, false);
    for (Cycle c : cs)
      for (int h : c.hs)
        if (h % 2 == 0)
          es[h / 2].left = c.face;
        else
          es[h / 2].right = c.face;
    cur.faces = new TreeSet<>(kept);
    for (Node n : cur.nodes.values())
      n.edge = 0;
    for (Edge e : es)
      for (int id : new int[] { e.start, e.end })
        if (cur.nodes.get(id).edge == 0)
          cur.nodes.get(id).edge = e.id;
    for (Node n : cur.nodes.values())
      n.face = n.edge == 0 ? faceAt(c(n.coord), cs, false) : 0;
  }

  /** The face of the smallest positive cycle with p inside (or on it, when border is set); -1 when there is none. */
  private static int faceAt(Coordinate p, List<Cycle> cs, boolean border)
  {
    Cycle best = null;
    for (Cycle c : cs)
      if (c.area > AREA && (best == null || c.area < best.area))
      {
        int where = RayCrossingCounter.locatePointInRing(p, c.ring);
        if (where == Location.INTERIOR || border && where == Location.BOUNDARY)
          best = c;
      }
    return best == null ? -1 : best.face;
  }

  /** The half-edges leaving each node, counterclockwise by the direction they leave in. */
  private Map<Integer, List<Integer>> stars()
  {
    es = cur.edges.values().toArray(new Edge[0]);
    Map<Integer, List<Integer>> m = new HashMap<>();
    for (int h = 0; h < 2 * es.length; h++)
      m.computeIfAbsent(h % 2 == 0 ? es[h / 2].start : es[h / 2].end, k -> new ArrayList<>()).add(h);
    for (List<Integer> l : m.values())
      l.sort(Comparator.comparingDouble(this::angle));
    return m;
  }

  private double angle(int h)
  {
    Point2DD[] c = path(h);
    int i = 1;
    while (i < c.length - 1 && c[i].x == c[0].x && c[i].y == c[0].y)
      i++;
    return Math.atan2(c[i].y - c[0].y, c[i].x - c[0].x);
  }

  /** Every cycle of half-edges with its ring, signed area (counterclockwise positive) and the face its first half-edge has. */
  private List<Cycle> cycles()
  {
    Map<Integer, List<Integer>> out = stars();
    boolean[] seen = new boolean[2 * es.length];
    List<Cycle> cs = new ArrayList<>();
    for (int h0 = 0; h0 < seen.length; h0++)
      if (!seen[h0])
      {
        Cycle c = new Cycle();
        List<Coordinate> ring = new ArrayList<>();
        for (int h = h0; !seen[h]; )
        {
          seen[h] = true;
          c.hs.add(h);
          Point2DD[] p = path(h);
          for (int i = ring.isEmpty() ? 0 : 1; i < p.length; i++)
            ring.add(c(p[i]));
          List<Integer> l = out.get(h % 2 == 0 ? es[h / 2].end : es[h / 2].start);
          h = l.get((l.indexOf(h ^ 1) + l.size() - 1) % l.size());
        }
        c.ring = ring.toArray(new Coordinate[0]);
        for (int i = 0; i + 1 < c.ring.length; i++)
          c.area += (c.ring[i].x * c.ring[i + 1].y - c.ring[i + 1].x * c.ring[i].y) / 2;
        c.face = label(h0);
        cs.add(c);
      }
    return cs;
  }

  private Point2DD[] path(int h)
  {
    return h % 2 == 0 ? es[h / 2].coords : reversed(es[h / 2].coords);
  }

  private int label(int h)
  {
    return h % 2 == 0 ? es[h / 2].left : es[h / 2].right;
  }

  private int signed(int h)
  {
    return h % 2 == 0 ? es[h / 2].id : -es[h / 2].id;
  }

  private int nextId(int kind)
  {
    int max = 0;
    for (State s : new State[] { cur, base, written })
      if (s != null)
      {
        NavigableSet<Integer> ids = kind == 0 ? s.nodes.navigableKeySet() : kind == 1 ? s.edges.navigableKeySet() : s.faces;
        max = ids.isEmpty() ? max : Math.max(max, ids.last());
      }
    return max + 1;
  }

  // ---- lookups

  private static Node node(State s, int id) throws TopoEntityNotFoundException
  {
    Node n = s.nodes.get(id);
    if (n == null)
      throw new TopoEntityNotFoundException("node " + id + " not found");
    return n;
  }

  private static Edge edge(State s, int id) throws TopoEntityNotFoundException
  {
    Edge e = s.edges.get(id);
    if (e == null)
      throw new TopoEntityNotFoundException("edge " + id + " not found");
    return e;
  }

  private static Face face(State s, int id) throws TopoEntityNotFoundException
  {
    Point2DD[] box = s.faces.contains(id) ? box(s, id) : null;
    if (box == null)
      throw new TopoEntityNotFoundException("face " + id + " not found");
    return new Face(id, box);
  }

  /** {lower-left, upper-right} of the edges around face f, null when there are none. */
  private static Point2DD[] box(State s, int f)
  {
    double[] b = null;
    for (Edge e : s.edges.values())
      if (e.left == f || e.right == f)
        b = grow(b, e.coords);
    return b == null ? null : new Point2DD[] { new Point2DD(b[0], b[1]), new Point2DD(b[2], b[3]) };
  }

  private static double[] grow(double[] b, Point2DD... ps)
  {
    for (Point2DD p : ps)
      b = b == null ? new double[] { p.x, p.y, p.x, p.y }
                    : new double[] { Math.min(b[0], p.x), Math.min(b[1], p.y), Math.max(b[2], p.x), Math.max(b[3], p.y) };
    return b;
  }

  private static boolean meets(Point2DD[] box, double[][] w)
  {
    return box[0].x <= w[0][1] && box[1].x >= w[0][0] && box[0].y <= w[1][1] && box[1].y >= w[1][0];
  }

  private List<Edge> incident(int n)
  {
    List<Edge> at = new ArrayList<>();
    for (Edge e : cur.edges.values())
      if (e.start == n || e.end == n)
        at.add(e);
    return at;
  }

  private Node nodeAt(Point2DD p)
  {
    for (Node n : cur.nodes.values())
      if (near(n.coord, p))
        return n;
    return null;
  }

  private Edge edgeAt(Point2DD p)
  {
    for (Edge e : cur.edges.values())
      if (line(e.coords).distance(point(p)) <= eps)
        return e;
    return null;
  }

  private static int nearestNode(State s, Point2DD p)
  {
    int id = 0;
    double best = Double.MAX_VALUE;
    for (Node n : s.nodes.values())
      if (Math.hypot(n.coord.x - p.x, n.coord.y - p.y) < best)
      {
        best = Math.hypot(n.coord.x - p.x, n.coord.y - p.y);
        id = n.id;
      }
    return id;
  }

  private static int nearestEdge(State s, Point2DD p)
  {
    int id = 0;
    double best = Double.MAX_VALUE;
    for (Edge e : s.edges.values())
      if (line(e.coords).distance(point(p)) < best)
      {
        best = line(e.coords).distance(point(p));
        id = e.id;
      }
    return id;
  }

  /** The stored topology with what was loaded replaced by the cache. */
  private State stored() throws SQLException
  {
    State s = read();
    if (base != null)
    {
      s.nodes.keySet().removeAll(base.nodes.keySet());
      s.edges.keySet().removeAll(base.edges.keySet());
      s.nodes.putAll(cur.nodes);
      s.edges.putAll(cur.edges);
    }
    return s;
  }

  // ---- change lists and the tables

  /** what: 0 changed, 1 added, 2 deleted since the load. */
  private ArrayList<Integer> changes(int kind, int what)
  {
    ArrayList<Integer> ids = new ArrayList<>();
    if (base == null)
      return ids;
    Map<Integer, String> was = signatures(base, kind), is = signatures(cur, kind);
    Set<Integer> all = new TreeSet<>(was.keySet());
    all.addAll(is.keySet());
    for (int id : all)
      if (what == 1 ? !was.containsKey(id) : what == 2 ? !is.containsKey(id)
                                                       : was.containsKey(id) && is.containsKey(id) && !was.get(id).equals(is.get(id)))
        ids.add(id);
    return ids;
  }

  /** What each node, edge or face (kind 0, 1, 2) holds, as text; a face by the edges around it. */
  private static Map<Integer, String> signatures(State s, int kind)
  {
    Map<Integer, String> m = new TreeMap<>();
    if (kind == 0)
      for (Node n : s.nodes.values())
        m.put(n.id, n.coord.x + " " + n.coord.y + " " + n.edge + " " + n.face);
    if (kind == 1)
      for (Edge e : s.edges.values())
      {
        StringBuilder b = new StringBuilder(e.start + " " + e.end + " " + e.left + " " + e.right);
        for (Point2DD p : e.coords)
          b.append(' ').append(p.x).append(' ').append(p.y);
        m.put(e.id, b.toString());
      }
    if (kind == 2)
    {
      for (int f : s.faces)
        m.put(f, "");
      for (Edge e : s.edges.values())
        for (int f : new int[] { e.left, e.right })
          m.computeIfPresent(f, (k, v) -> v + " " + e.id);
    }
    return m;
  }

  private void insert(int kind, int id) throws SQLException
  {
    if (kind == 0)
    {
      Node n = cur.nodes.get(id);
      exec("INSERT INTO " + topo + "_NODE$ (NODE_ID, EDGE_ID, FACE_ID, GEOMETRY) VALUES (?, ?, ?, ?)", id, orNull(n.edge),
           orNull(n.face), JGeometry.store(new JGeometry(2001, srid, new double[] { n.coord.x, n.coord.y, Double.NaN }, null, null), conn));
    }
    else if (kind == 1)
    {
      Edge e = cur.edges.get(id);
      double[] o = new double[2 * e.coords.length];
      for (int i = 0; i < e.coords.length; i++)
      {
        o[2 * i] = e.coords[i].x;
        o[2 * i + 1] = e.coords[i].y;
      }
      exec("INSERT INTO " + topo + "_EDGE$ (EDGE_ID, START_NODE_ID, END_NODE_ID, LEFT_FACE_ID, RIGHT_FACE_ID, GEOMETRY) "
           + "VALUES (?, ?, ?, ?, ?, ?)", id, e.start, e.end, e.left, e.right,
           JGeometry.store(new JGeometry(2002, srid, null, new int[] { 1, 2, 1 }, o), conn));
    }
    else
      exec("INSERT INTO " + topo + "_FACE$ (FACE_ID) VALUES (?)", id);
  }

  private static Integer orNull(int id)
  {
    return id == 0 ? null : id;
  }

  private State read() throws SQLException
  {
    State s = new State();
    rows("SELECT NODE_ID, EDGE_ID, FACE_ID, GEOMETRY FROM " + topo + "_NODE$", r ->
    {
      Node n = new Node(r.getInt(1), points(r.getObject(4))[0]);
      n.edge = r.getInt(2);
      n.face = r.getInt(3);
      s.nodes.put(n.id, n);
    });
    rows("SELECT EDGE_ID, START_NODE_ID, END_NODE_ID, LEFT_FACE_ID, RIGHT_FACE_ID, GEOMETRY FROM " + topo + "_EDGE$",
         r -> s.edges.put(r.getInt(1), new Edge(r.getInt(1), r.getInt(2), r.getInt(3), points(r.getObject(6)), r.getInt(4), r.getInt(5))));
    rows("SELECT FACE_ID FROM " + topo + "_FACE$", r -> s.faces.add(r.getInt(1)));
    return s;
  }

  /** The points of a stored SDO_GEOMETRY. */
  private static Point2DD[] points(Object geometry) throws SQLException
  {
    JGeometry g = JGeometry.load((STRUCT) geometry);
    if (g.getPoint() != null)
      return new Point2DD[] { new Point2DD(g.getPoint()[0], g.getPoint()[1]) };
    double[] o = g.getOrdinatesArray();
    int d = g.getDimensions();
    Point2DD[] c = new Point2DD[o.length / d];
    for (int i = 0; i < c.length; i++)
      c[i] = new Point2DD(o[i * d], o[i * d + 1]);
    return c;
  }

  private void rows(String sql, Row row, Object... binds) throws SQLException
  {
    try (PreparedStatement p = conn.prepareStatement(sql))
    {
      for (int i = 0; i < binds.length; i++)
        p.setObject(i + 1, binds[i]);
      try (ResultSet r = p.executeQuery())
      {
        while (r.next())
          row.read(r);
      }
    }
  }

  private void exec(String sql, Object... binds) throws SQLException
  {
    try (PreparedStatement p = conn.prepareStatement(sql))
    {
      for (int i = 0; i < binds.length; i++)
        p.setObject(i + 1, binds[i]);
      p.executeUpdate();
    }
  }

  // ---- geometry

  private boolean near(Point2DD a, Point2DD b)
  {
    return Math.hypot(a.x - b.x, a.y - b.y) <= eps;
  }

  private static Coordinate c(Point2DD p)
  {
    return new Coordinate(p.x, p.y);
  }

  private static Point2DD p(Coordinate c)
  {
    return new Point2DD(c.x, c.y);
  }

  private static Coordinate[] cs(Point2DD[] ps)
  {
    Coordinate[] c = new Coordinate[ps.length];
    for (int i = 0; i < c.length; i++)
      c[i] = c(ps[i]);
    return c;
  }

  private static Point point(Point2DD p)
  {
    return GF.createPoint(c(p));
  }

  private static LineString line(Point2DD[] ps)
  {
    return GF.createLineString(cs(ps));
  }

  private static Point2DD[] reversed(Point2DD[] ps)
  {
    Point2DD[] r = ps.clone();
    Collections.reverse(Arrays.asList(r));
    return r;
  }

  /** a then b, whose first point is a's last. */
  private static Point2DD[] join(Point2DD[] a, Point2DD[] b)
  {
    Point2DD[] c = Arrays.copyOf(a, a.length + b.length - 1);
    System.arraycopy(b, 1, c, a.length, b.length - 1);
    return c;
  }

  private static int[] ints(Collection<Integer> ids)
  {
    return ids.stream().mapToInt(Integer::intValue).toArray();
  }
}

// Stand-in for the host's network library class oracle.spatial.network.NetworkManager: reads and writes stored networks and analyses in-memory ones.
package oracle.spatial.network;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Deque;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.PriorityQueue;
import java.util.Set;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import oracle.spatial.geometry.JGeometry;
import oracle.sql.STRUCT;

/**
 * A stored network NET is one row of NETWORK_METADATA and the tables NET_NODE$, NET_LINK$, NET_PATH$ and
 * NET_PATH_LINK$ (writeNetwork creates those missing). The analyses use only active links between active nodes
 * that the constraint (if any) accepts; a link is taken either way in an undirected network. Result paths are
 * cached in the network as temporary paths under fresh ids.
 */
public class NetworkManager
{
  private static final String[][] TABLES = {
    { "NETWORK_METADATA", "NETWORK VARCHAR PRIMARY KEY, DIRECTED BOOLEAN, PARALLEL_LINKS BOOLEAN, NODE_SRID INTEGER" },
    { "_NODE$", "NODE_ID INTEGER PRIMARY KEY, NODE_NAME VARCHAR, NODE_TYPE VARCHAR, COST DOUBLE, HIERARCHY_LEVEL INTEGER, "
      + "ACTIVE BOOLEAN, PARENT_NODE_ID INTEGER, GEOM_ID INTEGER, MEASURE DOUBLE, GEOMETRY JAVA_OBJECT" },
    { "_LINK$", "LINK_ID INTEGER PRIMARY KEY, LINK_NAME VARCHAR, LINK_TYPE VARCHAR, START_NODE_ID INTEGER, END_NODE_ID INTEGER, "
      + "COST DOUBLE, LINK_LEVEL INTEGER, ACTIVE BOOLEAN, PARENT_LINK_ID INTEGER, GEOM_ID INTEGER, START_MEASURE DOUBLE, "
      + "END_MEASURE DOUBLE, GEOMETRY JAVA_OBJECT" },
    { "_PATH$", "PATH_ID INTEGER PRIMARY KEY, PATH_NAME VARCHAR, PATH_TYPE VARCHAR, START_NODE_ID INTEGER, END_NODE_ID INTEGER, "
      + "COST DOUBLE, GEOMETRY JAVA_OBJECT" },
    { "_PATH_LINK$", "PATH_ID INTEGER, LINK_ID INTEGER, SEQ_NO INTEGER" } };
  private static final int META = 0, NODE = 1, LINK = 2, PATH = 3, PATH_LINK = 4;

  private static String table(String network, int t)
  {
    return t == META ? TABLES[t][0] : network.toUpperCase() + TABLES[t][0];
  }

  /** The column names of table t, comma-separated. */
  private static String columns(int t)
  {
    return Arrays.stream(TABLES[t][1].split(", ")).map(d -> d.split(" ")[0]).collect(Collectors.joining(","));
  }

  private static void exec(Connection c, String sql, Object... values) throws SQLException
  {
    try (PreparedStatement p = c.prepareStatement(sql))
    {
      for (int i = 0; i < values.length; i++)
        p.setObject(i + 1, values[i]);
      p.executeUpdate();
    }
  }

  private static List<Object[]> query(Connection c, String sql, Object... values) throws SQLException
  {
    List<Object[]> rows = new ArrayList<Object[]>();
    try (PreparedStatement p = c.prepareStatement(sql))
    {
      for (int i = 0; i < values.length; i++)
        p.setObject(i + 1, values[i]);
      try (ResultSet r = p.executeQuery())
      {
        while (r.next())
        {
          Object[] row = new Object[r.getMetaData().getColumnCount()];
          for (int i = 0; i < row.length; i++)
            row[i] = r.getObject(i + 1);
          rows.add(row);
        }
      }
    }
    return rows;
  }

  /** Inserts or replaces the row of table t keyed by its first column. */
  private static void merge(Connection c, String network, int t, Object... values) throws SQLException
  {
    String cols = columns(t);
    exec(c, "MERGE INTO " + table(network, t) + " (" + cols + ") KEY (" + cols.split(",")[0] + ") VALUES ("
         + "?,".repeat(values.length - 1) + "?)", values);
  }

  private static Set<String> columnsOf(Connection c, String table) throws SQLException
  {
    Set<String> s = new LinkedHashSet<String>();
    for (Object[] r : query(c, "SELECT COLUMN_NAME FROM INFORMATION_SCHEMA.COLUMNS WHERE TABLE_SCHEMA = CURRENT_SCHEMA "
                               + "AND TABLE_NAME = ?", table))
      s.add((String) r[0]);
    return s;
  }

  private static double num(Object o)
  {
    return o == null ? 0 : ((Number) o).doubleValue();
  }

  private static Integer id(Node n)
  {
    return n == null ? null : n.getID();
  }

  private static JGeometry load(Object o) throws SQLException
  {
    return o == null ? null : JGeometry.load((STRUCT) o);
  }

  private static STRUCT store(JGeometry g, Connection c) throws SQLException
  {
    return g == null ? null : JGeometry.store(g, c);
  }

  public static Network readNetwork(Connection conn, String name, boolean updatable)
    throws SQLException, NetworkDataException
  {
    return read(conn, name, n -> true, l -> true);
  }

  /** The nodes and links of one hierarchy level. */
  public static Network readNetwork(Connection conn, String name, int level, boolean updatable)
    throws SQLException, NetworkDataException
  {
    return read(conn, name, n -> n.getHierarchyLevel() == level, l -> l.getLinkLevel() == level);
  }

  /** The nodes whose geometry lies in the window. */
  public static Network readNetwork(Connection conn, String name, MBR window, boolean updatable)
    throws SQLException, NetworkDataException
  {
    return read(conn, name, n -> n.getGeometry() != null && window.covers(n.getGeometry()), l -> true);
  }

  /** The nodes kept, the links kept between them, the paths along those links (the updatable flag takes no lock here). */
  private static Network read(Connection c, String name, Predicate<Node> keepNode, Predicate<Link> keepLink)
    throws SQLException, NetworkDataException
  {
    List<Object[]> meta = query(c, "SELECT " + columns(META) + " FROM " + table(name, META) + " WHERE NETWORK = ?",
                                name.toUpperCase());
    if (meta.isEmpty())
      throw new NetworkDataException("network not found: " + name);
    Network net = new Network((String) meta.get(0)[0], (Boolean) meta.get(0)[1], (Boolean) meta.get(0)[2],
                              (Integer) meta.get(0)[3]);
    Map<Node, Object> parents = new HashMap<Node, Object>();
    for (Object[] r : query(c, "SELECT " + columns(NODE) + " FROM " + table(name, NODE)))
    {
      Node n = NetworkFactory.createNode((Integer) r[0], (String) r[1]);
      n.setType((String) r[2]);
      n.setCost(num(r[3]));
      n.setHierarchyLevel((int) num(r[4]));
      n.setState(!Boolean.FALSE.equals(r[5]));
      n.setGeomID((int) num(r[7]));
      n.setMeasure(num(r[8]));
      n.setGeometry(load(r[9]));
      if (keepNode.test(n))
      {
        net.addNode(n);
        parents.put(n, r[6]);
      }
    }
    parents.forEach((n, p) -> n.setParentNode(p == null ? null : net.getNode((Integer) p)));
    Map<Link, Object> parentLinks = new HashMap<Link, Object>();
    for (Object[] r : query(c, "SELECT " + columns(LINK) + " FROM " + table(name, LINK)))
    {
      Link l = new Link((Integer) r[0], (String) r[1], net.getNode((Integer) r[3]), net.getNode((Integer) r[4]), num(r[5]));
      l.setType((String) r[2]);
      l.setLinkLevel((int) num(r[6]));
      l.setState(!Boolean.FALSE.equals(r[7]));
      l.setGeomID((int) num(r[9]));
      l.setMeasure(num(r[10]), num(r[11]));
      l.setGeometry(load(r[12]));
      if (l.getStartNode() != null && l.getEndNode() != null && keepLink.test(l))
      {
        net.addLink(l);
        parentLinks.put(l, r[8]);
      }
    }
    parentLinks.forEach((l, p) -> l.setParentLink(p == null ? null : net.getLink((Integer) p)));
    Map<Object, List<Link>> pathLinks = new HashMap<Object, List<Link>>();
    for (Object[] r : query(c, "SELECT PATH_ID, LINK_ID FROM " + table(name, PATH_LINK) + " ORDER BY PATH_ID, SEQ_NO"))
      pathLinks.computeIfAbsent(r[0], k -> new ArrayList<Link>()).add(net.getLink((Integer) r[1]));
    for (Object[] r : query(c, "SELECT " + columns(PATH) + " FROM " + table(name, PATH)))
    {
      List<Link> links = pathLinks.getOrDefault(r[0], Collections.emptyList());
      Node start = net.getNode((Integer) r[3]);
      if (start != null && !links.contains(null))
      {
        Path p = new Path((Integer) r[0], start, links);
        p.setName((String) r[1]);
        p.setType((String) r[2]);
        p.setGeometry(load(r[6]));
        net.addPath(p);
      }
    }
    return net;
  }

  /** Creates the tables missing, deletes the rows of elements deleted in memory, and stores every lasting one. */
  public static void writeNetwork(Connection conn, Network network)
    throws SQLException, NetworkDataException
  {
    String name = network.getName();
    for (int t = META; t <= PATH_LINK; t++)
      if (columnsOf(conn, table(name, t)).isEmpty())
        exec(conn, "CREATE TABLE " + table(name, t) + " (" + TABLES[t][1] + ")");
    merge(conn, name, META, name.toUpperCase(), network.directed, network.parallelLinks,
          network.getMetadata().getNodeGeomMetadata() == null ? null : network.getMetadata().getNodeGeomMetadata().getSrid());
    for (int id : network.gonePaths)
    {
      exec(conn, "DELETE FROM " + table(name, PATH_LINK) + " WHERE PATH_ID = ?", id);
      exec(conn, "DELETE FROM " + table(name, PATH) + " WHERE PATH_ID = ?", id);
    }
    for (int id : network.goneLinks)
      exec(conn, "DELETE FROM " + table(name, LINK) + " WHERE LINK_ID = ?", id);
    for (int id : network.goneNodes)
      exec(conn, "DELETE FROM " + table(name, NODE) + " WHERE NODE_ID = ?", id);
    for (Node n : network.getNodeArray())
      if (!n.isTemporary())
        merge(conn, name, NODE, n.getID(), n.getName(), n.getType(), n.getCost(), n.getHierarchyLevel(), n.getState(),
              id(n.getParentNode()), n.getGeomID(), n.getMeasure(), store(n.getGeometry(), conn));
    for (Link l : network.getLinkArray())
      if (!l.isTemporary())
        merge(conn, name, LINK, l.getID(), l.getName(), l.getType(), id(l.getStartNode()), id(l.getEndNode()), l.getCost(),
              l.getLinkLevel(), l.getState(), l.getParentLink() == null ? null : l.getParentLink().getID(), l.getGeomID(),
              l.getStartMeasure(), l.getEndMeasure(), store(l.getGeometry(), conn));
    for (Path p : network.getPathArray())
      if (!p.isTemporary())
      {
        merge(conn, name, PATH, p.getID(), p.getName(), p.getType(), id(p.getStartNode()), id(p.getEndNode()), p.getCost(),
              store(p.getGeometry(), conn));
        exec(conn, "DELETE FROM " + table(name, PATH_LINK) + " WHERE PATH_ID = ?", p.getID());
        Link[] links = p.getLinkArray();
        for (int i = 0; i < links.length; i++)
          exec(conn, "INSERT INTO " + table(name, PATH_LINK) + " (" + columns(PATH_LINK) + ") VALUES (?, ?, ?)",
               p.getID(), links[i].getID(), i + 1);
      }
  }

  /** "TRUE" when the metadata row and every table with its columns are there, else what is missing. */
  public static String validateNetworkSchema(Connection conn, String name)
    throws SQLException, NetworkDataException
  {
    List<String> missing = new ArrayList<String>();
    for (int t = META; t <= PATH_LINK; t++)
    {
      Set<String> have = columnsOf(conn, table(name, t));
      for (String col : columns(t).split(","))
        if (!have.contains(col))
          missing.add(table(name, t) + "." + col);
    }
    if (missing.isEmpty()
        && query(conn, "SELECT 1 FROM " + table(name, META) + " WHERE NETWORK = ?", name.toUpperCase()).isEmpty())
      missing.add("the row of " + name + " in " + table(name, META));
    return missing.isEmpty() ? "TRUE" : "FALSE: missing " + String.join(", ", missing);
  }

  /** Foreign keys from the link table's start and end node ids to the node table. */
  public static void createRefConstraints(Connection conn, String name)
    throws SQLException, NetworkDataException
  {
    for (String end : new String[] { "START", "END" })
      exec(conn, "ALTER TABLE " + table(name, LINK) + " ADD CONSTRAINT " + table(name, LINK) + "_" + end + "_FK FOREIGN KEY ("
           + end + "_NODE_ID) REFERENCES " + table(name, NODE) + " (NODE_ID)");
  }

  /** Checks the link table's foreign keys again, the rows already there included. */
  public static void enableRefConstraints(Connection conn, String name)
    throws SQLException, NetworkDataException
  {
    exec(conn, "ALTER TABLE " + table(name, LINK) + " SET REFERENTIAL_INTEGRITY TRUE CHECK");
  }

  /** Stops checking the link table's foreign keys (either way: link rows and the node rows they name). */
  public static void disableRefConstraints(Connection conn, String name)
    throws SQLException, NetworkDataException
  {
    exec(conn, "ALTER TABLE " + table(name, LINK) + " SET REFERENTIAL_INTEGRITY FALSE");
  }

  // ---- analyses ----

  /** How a node was reached: the cost so far, the last link and the node before it. */
  private record Step(double cost, Link link, Node prev)
  {
  }

  private static Node node(Network net, int id)
  {
    Node n = net.getNode(id);
    if (n == null)
      throw new IllegalArgumentException("no node " + id + " in network " + net.getName());
    return n;
  }

  private static boolean usable(Link l, NetworkConstraint c)
  {
    return l.isActive() && l.getStartNode().isActive() && l.getEndNode().isActive() && (c == null || c.isSatisfied(l));
  }

  /** The usable links leaving n (entering it when backward; either in an undirected network), each with the node it leads to. */
  private static Map<Link, Node> steps(Network net, Node n, boolean backward, NetworkConstraint c)
  {
    Map<Link, Node> m = new LinkedHashMap<Link, Node>();
    for (Link l : n.getIncidentLinks())
      if (usable(l, c) && (!net.directed || (backward ? l.getEndNode() : l.getStartNode()) == n))
        m.put(l, l.getStartNode() == n ? l.getEndNode() : l.getStartNode());
    return m;
  }

  /**
   * Dijkstra (A* towards 'to' when astar) from 'from', or towards it when backward: every node settled, in the
   * order settled, with its cheapest step; stops once 'to' (if given) is settled.
   */
  private static Map<Node, Step> search(Network net, Node from, Node to, boolean backward, NetworkConstraint c, boolean astar)
  {
    Map<Node, Step> best = new HashMap<Node, Step>(), done = new LinkedHashMap<Node, Step>();
    PriorityQueue<Object[]> queue = new PriorityQueue<Object[]>(Comparator.comparingDouble(e -> (Double) e[0]));
    double ratio = astar ? ratio(net, c) : 0;
    best.put(from, new Step(0, null, null));
    queue.add(new Object[] { 0.0, from });
    while (!queue.isEmpty() && !done.containsKey(to))
    {
      Node n = (Node) queue.poll()[1];
      if (done.containsKey(n))
        continue;
      done.put(n, best.get(n));
      for (Map.Entry<Link, Node> e : steps(net, n, backward, c).entrySet())
      {
        double cost = best.get(n).cost() + e.getKey().getCost();
        Step s = best.get(e.getValue());
        if (!done.containsKey(e.getValue()) && (s == null || cost < s.cost()))
        {
          best.put(e.getValue(), new Step(cost, e.getKey(), n));
          queue.add(new Object[] { cost + ratio * distance(e.getValue(), to), e.getValue() });
        }
      }
    }
    return done;
  }

  /**
   * A* heuristic: the least cost per unit of straight distance over the usable links, so that this times the
   * distance left never exceeds the cost left; 0 (plain Dijkstra) when a link end has no point.
   */
  private static double ratio(Network net, NetworkConstraint c)
  {
    double r = Double.MAX_VALUE;
    for (Link l : net.getLinkArray())
      if (usable(l, c))
      {
        if (l.getStartNode().getGeometry() == null || l.getEndNode().getGeometry() == null)
          return 0;
        double d = distance(l.getStartNode(), l.getEndNode());
        if (d > 0)
          r = Math.min(r, l.getCost() / d);
      }
    return r == Double.MAX_VALUE || r < 0 ? 0 : r;
  }

  private static double distance(Node a, Node b)
  {
    return b == null || a.getGeometry() == null || b.getGeometry() == null ? 0
      : a.getGeometry().toJTS().distance(b.getGeometry().toJTS());
  }

  /** The path to 'to' found by a forward search from 'from', or null when it was not reached. */
  private static Path route(Map<Node, Step> found, Node from, Node to)
  {
    if (!found.containsKey(to))
      return null;
    LinkedList<Link> links = new LinkedList<Link>();
    for (Node n = to; n != from; n = found.get(n).prev())
      links.addFirst(found.get(n).link());
    return new Path(0, from, links);
  }

  public static boolean isReachable(Network network, int from, int to, NetworkConstraint constraint)
  {
    return search(network, node(network, from), node(network, to), false, constraint, false).containsKey(node(network, to));
  }

  /** Numbers the components (links taken either way) from 1 on every active node, 0 on the others; returns their count. */
  public static int findConnectedComponents(Network network)
  {
    int count = 0;
    for (Node n : network.getNodeArray())
      n.setComponentNo(0);
    for (Node n : network.getNodeArray())
      if (n.isActive() && n.getComponentNo() == 0)
      {
        n.setComponentNo(++count);
        Deque<Node> todo = new ArrayDeque<Node>(List.of(n));
        while (!todo.isEmpty())
          for (Link l : todo.pop().getIncidentLinks())
            for (Node m : new Node[] { l.getStartNode(), l.getEndNode() })
              if (usable(l, null) && m.getComponentNo() == 0)
              {
                m.setComponentNo(count);
                todo.push(m);
              }
      }
    return count;
  }

  /** The nodes reachable from the node, itself left out; they are marked, all other nodes unmarked. */
  public static Node[] findReachableNodes(Network network, int from, NetworkConstraint constraint)
  {
    return reach(network, node(network, from), false, constraint);
  }

  /** The nodes that reach the node, itself left out; they are marked, all other nodes unmarked. */
  public static Node[] findReachingNodes(Network network, int to, NetworkConstraint constraint)
  {
    return reach(network, node(network, to), true, constraint);
  }

  private static Node[] reach(Network net, Node start, boolean backward, NetworkConstraint c)
  {
    Set<Node> found = search(net, start, null, backward, c, false).keySet();
    for (Node n : net.getNodeArray())
      n.marked = found.contains(n);
    return found.stream().filter(n -> n != start).toArray(Node[]::new);
  }

  /** The cheapest path by A*. */
  public static Path shortestPath(Network network, int from, int to, NetworkConstraint constraint)
  {
    Node s = node(network, from), t = node(network, to);
    return network.cache(route(search(network, s, t, false, constraint, true), s, t));
  }

  public static Path shortestPathDijkstra(Network network, int from, int to,
    NetworkConstraint constraint)
  {
    Node s = node(network, from), t = node(network, to);
    return network.cache(route(search(network, s, t, false, constraint, false), s, t));
  }

  /** The cheapest paths to every node the node reaches, cheapest first. */
  public static Path[] shortestPaths(Network network, int from)
  {
    return fromNode(network, from, null, Double.MAX_VALUE, Integer.MAX_VALUE);
  }

  /** The cheapest paths to the nodes reached for at most the cost limit, cheapest first. */
  public static Path[] withinCost(Network network, int from, double costLimit,
    NetworkConstraint constraint)
  {
    return fromNode(network, from, constraint, costLimit, Integer.MAX_VALUE);
  }

  /** The cheapest paths to the k nearest nodes, nearest first. */
  public static Path[] nearestNeighbors(Network network, int from, int k, NetworkConstraint constraint)
  {
    return fromNode(network, from, constraint, Double.MAX_VALUE, k);
  }

  private static Path[] fromNode(Network net, int from, NetworkConstraint c, double costLimit, int k)
  {
    Node s = node(net, from);
    Map<Node, Step> found = search(net, s, null, false, c, false);
    return found.keySet().stream().filter(n -> n != s && found.get(n).cost() <= costLimit).limit(k)
      .map(n -> net.cache(route(found, s, n))).toArray(Path[]::new);
  }

  /** The cheapest simple paths between the nodes, at most 'solutions' of them, cheapest first. */
  public static Path[] allPaths(Network network, int from, int to, NetworkConstraint constraint,
    int solutions)
  {
    return cheapest(network, from, to, constraint, Integer.MAX_VALUE, Double.MAX_VALUE, solutions);
  }

  /** As above, over the paths of at most depthLimit links and costLimit cost. */
  public static Path[] allPaths(Network network, int from, int to, int depthLimit, double costLimit,
    int solutions)
  {
    return cheapest(network, from, to, null, depthLimit, costLimit, solutions);
  }

  private static Path[] cheapest(Network net, int from, int to, NetworkConstraint c, int depth, double costLimit, int k)
  {
    List<Path> found = new ArrayList<Path>();
    walk(net, node(net, to), c, depth, costLimit, new ArrayList<Node>(List.of(node(net, from))), new ArrayList<Link>(), 0, found);
    return found.stream().sorted(Comparator.comparingDouble(Path::getCost)).limit(k).map(net::cache).toArray(Path[]::new);
  }

  /** Depth-first: extends the simple route (nodes, links) of the given cost, collecting each that reaches 'to'. */
  private static void walk(Network net, Node to, NetworkConstraint c, int depth, double costLimit, List<Node> nodes,
    List<Link> links, double cost, List<Path> found)
  {
    Node n = nodes.get(nodes.size() - 1);
    if (n == to)
      found.add(new Path(0, nodes.get(0), links));
    else if (links.size() < depth)
      for (Map.Entry<Link, Node> e : steps(net, n, false, c).entrySet())
        if (!nodes.contains(e.getValue()) && cost + e.getKey().getCost() <= costLimit)
        {
          nodes.add(e.getValue());
          links.add(e.getKey());
          walk(net, to, c, depth, costLimit, nodes, links, cost + e.getKey().getCost(), found);
          nodes.remove(nodes.size() - 1);
          links.remove(links.size() - 1);
        }
  }

  /** The minimum-cost spanning tree (a forest over several components) by Kruskal, links taken either way. */
  public static Link[] mcstLinkArray(Network network)
  {
    Map<Node, Node> up = new HashMap<Node, Node>();
    List<Link> tree = new ArrayList<Link>();
    Link[] links = network.getLinkArray();
    Arrays.sort(links, Comparator.comparingDouble(Link::getCost));
    for (Link l : links)
    {
      Node a = root(up, l.getStartNode()), b = root(up, l.getEndNode());
      if (usable(l, null) && a != b)
      {
        up.put(a, b);
        tree.add(l);
      }
    }
    return tree.toArray(new Link[0]);
  }

  private static Node root(Map<Node, Node> up, Node n)
  {
    while (up.containsKey(n))
      n = up.get(n);
    return n;
  }

  /**
   * A tour from the first node through the others (back to it when cycle): nearest neighbour, then 2-opt while
   * reversing a stretch makes it cheaper. Each leg is a cheapest path; without intermediates a leg uses only
   * links between the given nodes. Null when a leg cannot be made.
   */
  public static Path tspPath(Network network, int[] nodes, boolean cycle, boolean allowIntermediates,
    NetworkConstraint constraint)
  {
    Set<Node> stops = new LinkedHashSet<Node>();
    for (int id : nodes)
      stops.add(node(network, id));
    NetworkConstraint leg = allowIntermediates ? constraint
      : l -> stops.contains(l.getStartNode()) && stops.contains(l.getEndNode())
             && (constraint == null || constraint.isSatisfied(l));
    Map<Node, Map<Node, Step>> legs = new HashMap<Node, Map<Node, Step>>();
    for (Node s : stops)
      legs.put(s, search(network, s, null, false, leg, false));
    List<Node> tour = new ArrayList<Node>();
    for (Node next = stops.iterator().next(); next != null; )
    {
      tour.add(next);
      Node last = next;
      next = null;
      for (Node n : stops)
        if (!tour.contains(n) && (next == null || legCost(legs, last, n) < legCost(legs, last, next)))
          next = n;
    }
    for (boolean better = true; better; )
    {
      better = false;
      for (int i = 1; i < tour.size() - 1; i++)
        for (int j = i + 1; j < tour.size(); j++)
        {
          List<Node> t = new ArrayList<Node>(tour);
          Collections.reverse(t.subList(i, j + 1));
          if (tourCost(legs, t, cycle) < tourCost(legs, tour, cycle))
          {
            tour = t;
            better = true;
          }
        }
    }
    if (tourCost(legs, tour, cycle) == Double.POSITIVE_INFINITY)
      return null;
    if (cycle)
      tour.add(tour.get(0));
    List<Link> links = new ArrayList<Link>();
    for (int i = 1; i < tour.size(); i++)
      links.addAll(Arrays.asList(route(legs.get(tour.get(i - 1)), tour.get(i - 1), tour.get(i)).getLinkArray()));
    return network.cache(new Path(0, tour.get(0), links));
  }

  private static double legCost(Map<Node, Map<Node, Step>> legs, Node a, Node b)
  {
    Step s = legs.get(a).get(b);
    return s == null ? Double.POSITIVE_INFINITY : s.cost();
  }

  private static double tourCost(Map<Node, Map<Node, Step>> legs, List<Node> tour, boolean cycle)
  {
    double cost = cycle ? legCost(legs, tour.get(tour.size() - 1), tour.get(0)) : 0;
    for (int i = 1; i < tour.size(); i++)
      cost += legCost(legs, tour.get(i - 1), tour.get(i));
    return cost;
  }
}

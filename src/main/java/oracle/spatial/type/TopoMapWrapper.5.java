package oracle.spatial.type;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;

import oracle.jdbc.OracleConnection;
import oracle.jdbc.OracleSavepoint;
import oracle.spatial.topo.Edge;
import oracle.spatial.topo.Face;
import oracle.spatial.topo.InvalidTopoOperationException;
import oracle.spatial.topo.Point2DD;
import oracle.spatial.topo.TopoDataException;
import oracle.spatial.topo.TopoEntityNotFoundException;
import oracle.spatial.topo.TopoMap;
import oracle.spatial.topo.TopoValidationException;
import oracle.sql.NUMBER;

/**
 * This class contains methods for user to manipulation the objects in a
 * 'TopoMap'.
 */
public class TopoMapWrapper {

  /**
   * Holds the open maps, keyed by the name that checkMapParam returns, and is shared by every
   * call. All access goes through static synchronized methods, so callers are serialised on the
   * class.
   */
  private static HashMap topomaps = new HashMap();

  /**
   * The connection and savepoint are static. The add operations use them to roll back a failed
   * call.
   */
  private static OracleConnection oconn;
  private static OracleSavepoint osavepoint;

  /* getNearestNode based on 2d geometry */
  public static synchronized NUMBER getNearestNode(
      String topology_name, String topomap_name, SdoGeometry inGeom)
    throws TopoDataException, Exception {
    // When both names are given, the topology name wins and the topomap name is ignored.
    if (topology_name == null && topomap_name == null)
      throw new TopoDataException("either a topology name or a topomap name is required");
    else if (topology_name == null)
      return getNearestNodeFromTopoMap(topomap_name, inGeom);
    else
      return getNearestNodeFromTopology(topology_name, inGeom);
  }

  private static synchronized NUMBER getNearestNodeFromTopoMap(String topomap_name, 
	  SdoGeometry inGeom) throws TopoDataException, Exception {

    boolean transaction_start = false;
    int nearest_node = 0;
    TopoMap topoMap = null;
    try {
      // The normalised name returned here, not the caller's string, is the key for the lookup.
      topomap_name = checkMapParam(topomap_name);
      topoMap = (TopoMap)topomaps.get(topomap_name);
      
      // The geometry is converted with the map in hand, while the x,y variant needs no map to
      // build the point.
      Point2DD pCoord = getNodeCoordFromGeom(inGeom, topoMap);

      nearest_node = topoMap.getNearestNode(pCoord);
    } catch (TopoDataException te) {
      throw te;
    } catch (Exception e) {
      // A missing entity is an expected outcome and is not printed.
      if (!(e instanceof TopoEntityNotFoundException))
        e.printStackTrace();

      // This check sees every other exception before it is rethrown. If it throws, its exception
      // replaces e.
      checkORA14552Exception(e);
      throw e;
    }

    return new NUMBER(nearest_node);
  }

  /* getNearestNode based on x,y */
  public static synchronized NUMBER getNearestNode(
      String topology_name, String topomap_name, NUMBER x, NUMBER y)
    throws TopoDataException, Exception {
    if (topology_name == null && topomap_name == null)
      throw new TopoDataException("either a topology name or a topomap name is required");
    else if (topology_name == null)
      return getNearestNodeFromTopoMap(topomap_name, x, y);
    else
      return getNearestNodeFromTopology(topology_name, x, y);
  }

  private static synchronized NUMBER getNearestNodeFromTopoMap(String topomap_name,
	  NUMBER x, NUMBER y) throws TopoDataException, Exception {
    boolean transaction_start = false;
    int nearest_node = 0;
    TopoMap topoMap = null;
    Point2DD pCoord;
    try {
      topomap_name = checkMapParam(topomap_name);
      topoMap = (TopoMap)topomaps.get(topomap_name);

      pCoord = getNodeCoordFromXY(x, y);
      nearest_node = topoMap.getNearestNode(pCoord);
 
    } catch (TopoDataException te) {
      throw te;
    } catch (Exception e) {
      if (!(e instanceof TopoEntityNotFoundException))
        e.printStackTrace();

      checkORA14552Exception(e);
      throw e;
    }
    return new NUMBER(nearest_node);
  }

  /* getNearestEdge based on 2d geometry */
  public static synchronized NUMBER getNearestEdge(
      String topology_name, String topomap_name, SdoGeometry inGeom)
    throws TopoDataException, Exception {
    if (topology_name == null && topomap_name == null)
      throw new TopoDataException("either a topology name or a topomap name is required");
    else if (topology_name == null)
      return getNearestEdgeFromTopoMap(topomap_name, inGeom);
    else
      return getNearestEdgeFromTopology(topology_name, inGeom);
  }

  private static synchronized NUMBER getNearestEdgeFromTopoMap(String topomap_name,
	  SdoGeometry inGeom)
    throws TopoDataException, Exception {
    boolean transaction_start = false;
    int nearest_edge = 0;
    TopoMap topoMap = null;
    try {
      topomap_name = checkMapParam(topomap_name);
      topoMap = (TopoMap)topomaps.get(topomap_name);
      
      Point2DD pCoord = getNodeCoordFromGeom(inGeom, topoMap);
      nearest_edge = topoMap.getNearestEdge(pCoord);
    } catch (TopoDataException te) {
      throw te;
    } catch (Exception e) {
      if (!(e instanceof TopoEntityNotFoundException))
        e.printStackTrace();

      checkORA14552Exception(e);
      throw e;
    }

    return new NUMBER(nearest_edge);
  }

  /* getNearestEdge based on x,y */
  public static synchronized NUMBER getNearestEdge(
      String topology_name, String topomap_name, NUMBER x, NUMBER y)
    throws TopoDataException, Exception {
    if (topology_name == null && topomap_name == null)
      throw new TopoDataException("either a topology name or a topomap name is required");
    else if (topology_name == null)
      return getNearestEdgeFromTopoMap(topomap_name, x, y);
    else 
      return getNearestEdgeFromTopology(topology_name, x, y);
  }

  private static synchronized NUMBER getNearestEdgeFromTopoMap(String topomap_name,
	  NUMBER x, NUMBER y) throws TopoDataException, Exception {
    boolean transaction_start = false;
    int nearest_edge = 0;
    TopoMap topoMap = null;
    Point2DD pCoord;
    try {
      topomap_name = checkMapParam(topomap_name);
      topoMap = (TopoMap)topomaps.get(topomap_name);

      pCoord = getNodeCoordFromXY(x, y);
      nearest_edge = topoMap.getNearestEdge(pCoord);

    } catch (TopoDataException te) {
      throw te;
    } catch (Exception e) {
      if (!(e instanceof TopoEntityNotFoundException))
        e.printStackTrace();

      checkORA14552Exception(e);
      throw e;
    }
    return new NUMBER(nearest_edge);
  }

  public static synchronized NUMBER getNearestNodeInCache(String topomap_name,
	  NUMBER x, NUMBER y) throws TopoDataException, Exception {

    boolean transaction_start = false;
    int nearest_node = 0;
    TopoMap topoMap = null;
    Point2DD pCoord;
    try {

      topomap_name = checkMapParam(topomap_name);
      topoMap = (TopoMap)topomaps.get(topomap_name);
      pCoord = getNodeCoordFromXY(x, y);
      nearest_node = topoMap.getNearestNodeInCache(pCoord);

    } catch (TopoDataException te) {
      throw te;
    } catch (Exception e) {
      if (!(e instanceof TopoEntityNotFoundException))
        e.printStackTrace();

      checkORA14552Exception(e);
      throw e;
    }

    return new NUMBER(nearest_node);
  }

  public static synchronized NUMBER getNearestNodeInCache(
      String topomap_name, SdoGeometry inGeom) throws TopoDataException, Exception {

    boolean transaction_start = false;
    int nearest_node = 0;
    TopoMap topoMap = null;
    try {

      topomap_name = checkMapParam(topomap_name);
      topoMap = (TopoMap)topomaps.get(topomap_name);

      Point2DD pCoord = getNodeCoordFromGeom(inGeom, topoMap);
      nearest_node = topoMap.getNearestNodeInCache(pCoord);

    } catch (TopoDataException te) {
      throw te;
    } catch (Exception e) {
      if (!(e instanceof TopoEntityNotFoundException))
        e.printStackTrace();

      checkORA14552Exception(e);
      throw e;
    }

    return new NUMBER(nearest_node);
  }

  public static synchronized NUMBER getNearestEdgeInCache(String topomap_name,
	  NUMBER x, NUMBER y) 
    throws TopoDataException, Exception {

    boolean transaction_start = false;
    int nearest_edge = 0;
    TopoMap topoMap = null;
    Point2DD pCoord;
    try {

      topomap_name = checkMapParam(topomap_name);
      topoMap = (TopoMap)topomaps.get(topomap_name);
      pCoord = getNodeCoordFromXY(x, y);
      nearest_edge = topoMap.getNearestEdgeInCache(pCoord);

    } catch (TopoDataException te) {
      throw te;
    } catch (Exception e) {
      if (!(e instanceof TopoEntityNotFoundException))
        e.printStackTrace();

      checkORA14552Exception(e);
      throw e;
    }

    return new NUMBER(nearest_edge);
  }

  public static synchronized SdoNumberArray searchFaceRTreeTopoMap(
      String topomap_name, NUMBER xmin, NUMBER ymin, NUMBER xmax, NUMBER ymax, 
      NUMBER capacity) throws TopoDataException {

    boolean transaction_start = false;
    SdoNumberArray ret_array = null;
    TopoMap topoMap = null;

    try {
      topomap_name = checkMapParam(topomap_name);
      checkWinParams(xmin, ymin, xmax, ymax);

      // The window layout is per axis: row 0 holds {xmin, xmax} and row 1 holds {ymin, ymax}. It
      // is not corner pairs.
      double wincoords[][] = {{xmin.doubleValue(), xmax.doubleValue()},
        {ymin.doubleValue(), ymax.doubleValue()}};

      // The capacity only sizes the result list up front and does not limit how many ids come
      // back. A value of zero or less becomes 100.
      int windowSize = checkCapacityParam(capacity);
      // the default initial capa is 100
      windowSize = windowSize <= 0 ? 100 : windowSize;
      ArrayList faceList = new ArrayList(windowSize);

      boolean success = ((TopoMap)topomaps.get(topomap_name)).searchFaceRTree(wincoords, faceList);
      // A failed search returns null, while a successful search with no hits returns a zero-length
      // array.
      if (!success) {
        return ret_array;
      }

      NUMBER nums[] = new NUMBER[faceList.size()];
      for (int i = 0; i < nums.length; i++) {
        // Faces expose getID and edges getId, and each result array keeps the list's order.
        nums[i] = new NUMBER(((Face)faceList.get(i)).getID());
      }

      ret_array = new SdoNumberArray(nums);
      return ret_array;
    } catch (TopoDataException te) {
      throw te;
    }
  }

  public static synchronized SdoNumberArray searchEdgeRTreeTopoMap(String topomap_name,
	  NUMBER xmin, NUMBER ymin, NUMBER xmax, NUMBER ymax, NUMBER capacity)
    throws TopoDataException {

    boolean transaction_start = false;
    SdoNumberArray ret_array = null;
    TopoMap topoMap = null;

    try {
      topomap_name = checkMapParam(topomap_name);
      checkWinParams(xmin, ymin, xmax, ymax);

      double wincoords[][] = {{xmin.doubleValue(), xmax.doubleValue()},
        {ymin.doubleValue(), ymax.doubleValue()}};

      int windowSize = checkCapacityParam(capacity);
      // the default initial capa is 100
      windowSize = windowSize <= 0 ? 100 : windowSize;
      ArrayList edgeList = new ArrayList(windowSize);

      boolean success = ((TopoMap)topomaps.get(topomap_name)).searchEdgeRTree(wincoords, edgeList);
      if (!success) {
        return ret_array;
      }

      NUMBER nums[] = new NUMBER[edgeList.size()];
      for (int i = 0; i < nums.length; i++) {
        nums[i] = new NUMBER(((Edge)edgeList.get(i)).getId());
      }

      ret_array = new SdoNumberArray(nums);
      return ret_array;
    } catch (TopoDataException te) {
      throw te;
    }
  }

  public static synchronized NUMBER getNearestEdgeInCache(String topomap_name,
	  SdoGeometry inGeom) throws TopoDataException, Exception {

    boolean transaction_start = false;
    int nearest_edge = 0;
    TopoMap topoMap = null;
    try {
      topomap_name = checkMapParam(topomap_name);
      topoMap = (TopoMap)topomaps.get(topomap_name);

      Point2DD pCoord = getNodeCoordFromGeom(inGeom, topoMap);
      nearest_edge = topoMap.getNearestEdgeInCache(pCoord);

    } catch (TopoDataException te) {
      throw te;
    } catch (Exception e) {
      if (!(e instanceof TopoEntityNotFoundException))
        e.printStackTrace();

      checkORA14552Exception(e);
      throw e;
    }

    return new NUMBER(nearest_edge);
  }

  public static synchronized String validateTopoMap(String topomap_name)
    throws TopoDataException, Exception {
    // With no capacity given, a level of 1 is used.
    return validateTopoMap(topomap_name, new NUMBER(1));
  }

  public static synchronized String validateTopoMap (
      String topomap_name, NUMBER capacity)
    throws TopoDataException, Exception {

    boolean result = false;
    boolean transaction_start = false;
    TopoMap topoMap = null;
    try {
      topomap_name = checkMapParam(topomap_name);

      // The capacity argument is checked as a level and passed to validateCache as one.
      int cap = checkLevelParam(capacity);

      result = ((TopoMap)topomaps.get(topomap_name)).validateCache(cap);
      // The result is returned as the strings "TRUE" or "FALSE" rather than as a boolean.
      return (result ? "TRUE" : "FALSE");

    } catch (TopoDataException te) {
      throw te;
    } catch (Exception e) {

      // TopoValidationException is also treated as an expected outcome and is not printed. The
      // cast to Object keeps this instanceof test compiling whatever that class's hierarchy is.
      if (!(e instanceof TopoEntityNotFoundException) &&
          !((Object) e instanceof TopoValidationException))
      e.printStackTrace();

      checkORA14552Exception(e);
      throw e;
    }

  }

  public static synchronized SdoNumberArray getNodeChanges() 
    throws TopoDataException, Exception {
    return getModificationList(1);
  }

  public static synchronized SdoNumberArray getEdgeChanges() 
    throws TopoDataException, Exception {
    return getModificationList(2);
  }

  public static synchronized SdoNumberArray getFaceChanges() 
    throws TopoDataException, Exception {
    return getModificationList(3);
  }

  public static synchronized SdoNumberArray getNodeAdditions() 
    throws TopoDataException, Exception {
    return getModificationList(4);
  }

  public static synchronized SdoNumberArray getEdgeAdditions() 
    throws TopoDataException, Exception {
    return getModificationList(5);
  }

  public static synchronized SdoNumberArray getFaceAdditions() 
    throws TopoDataException, Exception {
    return getModificationList(6);
  }

  public static synchronized SdoNumberArray getNodeDeletions() 
    throws TopoDataException, Exception {
    return getModificationList(7);
  }

  public static synchronized SdoNumberArray getEdgeDeletions() 
    throws TopoDataException, Exception {
    return getModificationList(8);
  }

  public static synchronized SdoNumberArray getFaceDeletions() 
    throws TopoDataException, Exception {
    return getModificationList(9);
  }

  private static synchronized SdoNumberArray getModificationList(int changeType)
    throws TopoDataException, Exception {

    boolean transaction_start = false;
    NUMBER result_list[] = null;
    TopoMap topoMap = null;
    try {
      // The change lists always come from the single updatable map, not from a map named by the
      // caller.
      String topomap_name = getUpdatableMap();
      topoMap = (TopoMap)topomaps.get(topomap_name);

      ArrayList tempList = null;

      // Codes 1 to 9 must stay in step with the public getNode/Edge/Face Changes, Additions and
      // Deletions methods above.
      switch (changeType) {
      case 1:
        tempList = topoMap.getNodeChanges();
        break;
      case 2:
        tempList = topoMap.getEdgeChanges();
        break;
      case 3:
        tempList = topoMap.getFaceChanges();
        break;
      case 4:
        tempList = topoMap.getNodeAdditions();
        break;
      case 5:
        tempList = topoMap.getEdgeAdditions();
        break;
      case 6:
        tempList = topoMap.getFaceAdditions();
        break;
      case 7:
        tempList = topoMap.getNodeDeletions();
        break;
      case 8:
        tempList = topoMap.getEdgeDeletions();
        break;
      case 9:
        tempList = topoMap.getFaceDeletions();
        break;
      default:
        throw new TopoDataException("Internal error: Invalid code get element modification");
      }

      result_list = new NUMBER[tempList.size()];
      for (int i = 0; i < tempList.size(); i++)
        result_list[i] = new NUMBER(tempList.get(i));

      return new SdoNumberArray(result_list);

    } catch (TopoDataException te) {
      throw te;
    } catch (Exception e) {
      if (!(e instanceof TopoEntityNotFoundException))
        e.printStackTrace();

      checkORA14552Exception(e);
      throw e;
    }
  }

  /** Compute the MBR of the coordinates.
    */
  private static double[] computeMBRFromCoords(Point2DD[] pArray) {
 
    // Needs at least one point, since an empty array throws on pArray[0]. The result order {xmin,
    // ymin, xmax, ymax} matches the argument order of loadWindow. For example, (1,5) and (3,2)
    // give {1,2,3,5}.
    double xmin = 0d, xmax = 0d, ymin = 0d, ymax = 0d, temp;
    int kmax = pArray.length;
    xmax = xmin = pArray[0].getX();
    ymax = ymin = pArray[0].getY();
    for (int i=1; i < kmax; i++) {
      temp = pArray[i].getX();
      if (temp > xmax) xmax = temp;
      if (temp < xmin) xmin = temp;
      temp = pArray[i].getY();
      if (temp > ymax) ymax = temp;
      if (temp < ymin) ymin = temp;
    }
    return new double[] {xmin, ymin, xmax, ymax};
  }
  
  /** Compute the MBR of the coordinates.
    * Get the ordinates from the input, not sdogeom.sdoCoords.
    */
  private static double[] computeMBRFromOrdinates(SdoGeometry inGeom, TopoMap map)
    throws TopoDataException, SQLException {
 
    // extract ordinates
    SdoOrdinateArray oarr = inGeom.getSdoOrdinates();
    if (oarr == null)
      throw new TopoDataException("geometry is not well formed");

    NUMBER[] coordpairs = oarr.getArray();

    double xmin = 0d, xmax = 0d, ymin = 0d, ymax = 0d, temp;
    // Ordinates are interleaved x,y pairs, and at least two are needed. Integer division drops an
    // odd trailing ordinate. For example, [0,0, 4,2, 1,7] gives {0,0,4,7}.
    int kmax = coordpairs.length;
    xmax = xmin = coordpairs[0].doubleValue();
    ymax = ymin = coordpairs[1].doubleValue();
    // The loop starts at pair 1 because pair 0 already seeded all four bounds.
    for (int i=1; i < kmax/2; i++) {
      temp = coordpairs[i * 2].doubleValue();
      if (temp > xmax) xmax = temp;
      if (temp < xmin) xmin = temp;
      temp = coordpairs[i * 2 + 1].doubleValue();
      if (temp > ymax) ymax = temp;
      if (temp < ymin) ymin = temp;
    }
    return new double[] {xmin, ymin, xmax, ymax};
  }

  // ADD EDGE SUB-PROGRAMS

  // add an edge to the topology
  private static synchronized NUMBER addEdgeToTopology(String topology_name, 
      NUMBER start_node_id, NUMBER end_node_id, SdoGeometry edgeGeom)
    throws TopoDataException, Exception {

    boolean transaction_start = false;
    int result = 0;
    TopoMap topoMap = null;
    try {
      topology_name = checkTopoParam(topology_name);

      // The single-updatable check runs before any node id is checked or any savepoint is taken.
      checkSingleUpdatable("");

      checkNodeIdParam(start_node_id);
      checkNodeIdParam(end_node_id);

      // The savepoint is set only after every parameter check has passed, so any failure from here
      // on can be rolled back to the state at the start of the call.
      setSavepoint();

      // The map is built only after the savepoint exists, so its loads and edits fall inside the
      // rollback range.
      topoMap = createMap(topology_name, 100, 80, 30);

      Point2DD []coords = getEdgeCoordsFromGeom(edgeGeom, topoMap);

      double mbr[] = computeMBRFromCoords(coords);

      // The window covering the whole new edge is loaded before addEdge, so the edit works against
      // cached data for that area.
      topoMap.loadWindow(mbr[0], mbr[1], mbr[2], mbr[3], true);

      result = topoMap.addEdge(start_node_id.intValue(), end_node_id.intValue(), coords);

      // The map is committed, its cache is cleared and its statement is closed. topoMap is then
      // nulled so that, after success, nothing refers to the map.
      topoMap.commitDB();
      topoMap.clearCache();
      topoMap.closeStmt();
      topoMap = null;

    } catch (TopoDataException te) {

      throw te;

    } catch (Exception e) {

      if (!(e instanceof InvalidTopoOperationException) && !(e instanceof TopoEntityNotFoundException))
        e.printStackTrace();

      // do the cleanup for topomap and savepoint
      if (topoMap != null) {
        // Cleanup errors are swallowed so they cannot hide the exception that caused the failure.
        try {
          topoMap.clearCache();
          topoMap.closeStmt();
        } catch (Exception e1) { }

        topoMap = null;
      }

      // Rollback runs only when both the static connection and the savepoint are set. A failed
      // rollback is swallowed so that the original exception is the one rethrown.
      if (oconn != null && osavepoint != null) {
        try {
          oconn.oracleRollback(osavepoint);
          System.out.println("TopoMapWrapper: transaction is rolled back to savepoint at the beginning of the call");
        } catch (SQLException e1) { }
      }

      checkORA14552Exception(e);
      throw e;
    }

    return new NUMBER(result);
  }

  // ADD NODE SUB-PROGRAMS

  // add a node to the topology
  private static synchronized NUMBER addNodeToTopology
      (String topology_name, NUMBER edge_id, SdoGeometry geom, 
       int option, String is2D)
    throws TopoDataException, Exception {
    boolean transaction_start = false;
    int result = 0;
    TopoMap topoMap = null;

    try {
      topology_name = checkTopoParam(topology_name);

      checkSingleUpdatable("");

      checkEdgeIdParam(edge_id);

      setSavepoint();
      
      topoMap = createMap(topology_name, 100, 80, 30);

      Point2DD node_coord = null;
      // When is2D is false, node_coord stays null. addNode then gets a null coordinate together
      // with b2D false, and the window is just the edge's MBR.
      boolean b2D = checkBoolStringParam(is2D);

      if (b2D) {
        node_coord = getNodeCoordFromGeom(geom, topoMap);
      }

      // The edge is loaded first because its coordinates define the window that must be cached
      // before the node is added.
      Edge edge = topoMap.loadEdge(edge_id.intValue());
      // The load window is the edge's MBR widened to take in the new node. For example, an edge
      // MBR {0,0,10,10} and a node at (12,3) give {0,0,12,10}, so both are inside the loaded
      // window.
      double mbr[] = computeMBRFromCoords(edge.getCoords());
      if (node_coord != null) {
        double x = node_coord.x;
        double y = node_coord.y;
        if (x < mbr[0]) mbr[0] = x;
        if (y < mbr[1]) mbr[1] = y;
        if (x > mbr[2]) mbr[2] = x;
        if (y > mbr[3]) mbr[3] = y;
      }
      topoMap.loadWindow(mbr[0], mbr[1], mbr[2], mbr[3], true);
      
      result = topoMap.addNode(edge_id.intValue(), node_coord, option, b2D);

      topoMap.commitDB();
      topoMap.clearCache();
      topoMap.closeStmt();
      topoMap = null;

    } catch (TopoDataException te) {

      throw te;

    } catch (Exception e) {

      if (!(e instanceof InvalidTopoOperationException) && !(e instanceof TopoEntityNotFoundException))
        e.printStackTrace();

      // do the cleanup for topomap and savepoint
      if (topoMap != null) {
        try {
          topoMap.clearCache();
          topoMap.closeStmt();
        } catch (Exception e1) { }

        topoMap = null;
      }

      if (oconn != null && osavepoint != null) {
        try {
          oconn.oracleRollback(osavepoint);
          System.out.println("TopoMapWrapper: transaction is rolled back to savepoint at the beginning of the call");
        } catch (SQLException e1) { }
      }

      checkORA14552Exception(e);
      throw e;
    }
    return new NUMBER(result);
  }
}

package oracle.spatial.type;
import java.sql.SQLException;
import java.util.ArrayList;

import oracle.jdbc.OracleConnection;
import oracle.jdbc.OracleSavepoint;
import oracle.spatial.topo.InvalidTopoOperationException;
import oracle.spatial.topo.Point2DD;
import oracle.spatial.topo.TopoDataException;
import oracle.spatial.topo.TopoEntityNotFoundException;
import oracle.spatial.topo.TopoMap;
import oracle.sql.NUMBER;

// Wrappers that run topology node operations (add, move, remove and read nodes)
// inside a savepoint, with rollback on failure.
public class TopoMapWrapper {

  //cache the current JDBC Oracle connection
  private static OracleConnection oconn = null;

  //held the interface to SavePoint methods on the current JDBC connection
  private static OracleSavepoint osavepoint = null;

  

  /**
   * Adds a node on edge edgeNo and returns its id. Every method here is static synchronized, so
   * calls are serialized on the class lock. That keeps one call from overwriting the shared static
   * connection and savepoint while another is using them.
   */
  private static synchronized NUMBER addNodeToTopology(String topoName,
                                                       NUMBER edgeNo,
                                                       NUMBER xcoordOrfaceId,         
                                                       NUMBER ycoord,
                                                       int orgCCW,
                                                       String onEdge)
           throws TopoDataException, Exception {
           
    TopoMap map = null;
    int nodeId = 0;
    try {
    
      // Parameter checks come before setSavepoint, so a rejected call creates no savepoint of its
      // own.
      topoName = TopoMapWrapper.checkTopoParam(topoName);
      TopoMapWrapper.checkSingleUpdatable("");
      
      TopoMapWrapper.checkEdgeIdParam(edgeNo);

      //after all parameter checks, cache the current connection and create a
      //savepoint at the beginnig of the transaction. Any failure in the life
      //of the operation will cause roll back to this save point.
      TopoMapWrapper.setSavepoint();
      
      map = TopoMapWrapper.createMap(topoName, 100, 80, 30);

      //check input
      Point2DD xy = null;
      // Only when this flag is true are the coordinates read. Otherwise xy stays null, and addNode
      // gets null together with false.
      boolean bFromGeom = TopoMapWrapper.checkBoolStringParam(onEdge);
      if (bFromGeom) {
        xy = TopoMapWrapper.getNodeCoordFromXY(xcoordOrfaceId, ycoord);
      }

      //determine loadWindow
      Point2DD[] coords = map.loadEdge(edgeNo.intValue()).getCoords();
      // The window starts as the MBR of the edge and is widened to include the new node point when
      // there is one. loadWindow then gets min x, min y, max x, max y.
      double[] mbr = computeMBRFromCoords(coords);
      if (xy != null) {
        double x = xy.x;
        double y = xy.y;
        if (x < mbr[0]) {
          mbr[0] = x;
        }
        if (y < mbr[1]) {
          mbr[1] = y;
        }
        if (x > mbr[2]) {
          mbr[2] = x;
        }
        if (y > mbr[3]) {
          mbr[3] = y;
        }
      }
      map.loadWindow(mbr[0], mbr[1], mbr[2], mbr[3], true);

      //invoke addNode
      nodeId = map.addNode(edgeNo.intValue(), xy, orgCCW, bFromGeom);
      // Changes are committed through the map before its cache and statement are released.
      map.commitDB();
      map.clearCache();
      map.closeStmt();
      map = null;
    }
    catch (TopoDataException tde) {
      throw tde;
    }
    catch (Exception other) {
      // Stack traces are printed for every exception except not-found and invalid-operation ones.
      // The cleanup and rollback below run for all of them.
      if (!(other instanceof TopoEntityNotFoundException) &&
        !(other instanceof InvalidTopoOperationException)) {
        other.printStackTrace();
      }
      // Cleanup failures are swallowed so that the original exception is the one that reaches the
      // caller.
      if (map != null) {
        try {
          map.clearCache();
          map.closeStmt();
        }
        catch (Exception ie) {
          //ignored since already handling unknown exception
        }
        map = null;
      }
      // Rollback goes to the savepoint held in the static fields. A failed rollback is ignored so
      // that it does not replace the original exception.
      if (oconn != null && osavepoint != null) {
        try {
          oconn.oracleRollback(osavepoint);
          System.out.println("TopoMapWrapper: transaction is rolled back to savepoint at the beginning of the call");
        }
        catch (SQLException se) {
        }
      }
      //catch the ORA error to tramslate it to user friendly exception.
      TopoMapWrapper.checkORA14552Exception(other);
      throw other;
    }
    return new NUMBER(nodeId);
  }

  /**
   * Adds an isolated node in face faceId at the point given by nodeGeom and returns the new node
   * id.
   */
  private static synchronized NUMBER addIsolatedNodeToTopology(String topoName,
                                                             NUMBER faceId,
                                                             SdoGeometry nodeGeom)
           throws TopoDataException, Exception {
           
    TopoMap map = null;
    int nodeId = 0;
    Point2DD coord = null;
    try {
      topoName = TopoMapWrapper.checkTopoParam(topoName);
      TopoMapWrapper.checkSingleUpdatable("");

      //after all parameter checks, cache the current connection and create a
      //savepoint at the beginnig of the transaction. Any failure in the life
      //of the operation will cause roll back to this save point.
      TopoMapWrapper.setSavepoint();
      map = TopoMapWrapper.createMap(topoName, 100, 80, 30);

      //check input
      coord = TopoMapWrapper.getNodeCoordFromGeom(nodeGeom, map);
      // The load window is the single point where the node goes.
      map.loadWindow(coord.x, coord.y, coord.x, coord.y, true);
      nodeId = map.addIsolatedNode(TopoMapWrapper.checkFaceIdParam(faceId), coord);
      map.commitDB();
      map.clearCache();
      map.closeStmt();
      map = null;
    }
    catch (TopoDataException tde) {
      throw tde;
    }
    catch (Exception other) {
      if (!(other instanceof InvalidTopoOperationException) &&
        !(other instanceof TopoEntityNotFoundException)) {
        other.printStackTrace();
      }
      if (map != null) {
        try {
          map.clearCache();
          map.closeStmt();
        }
        catch (Exception ie) {
          //ignored since already handling unknown exception
        }
        map = null;
      }
      if (oconn != null && osavepoint != null) {
        try {
          oconn.oracleRollback(osavepoint);
        }
        catch (SQLException se) {
        }
      }
      //catch the ORA error to tramslate it to user friendly exception.
      TopoMapWrapper.checkORA14552Exception(other);
      throw other;
    }

    return new NUMBER(nodeId);
  }

  /**
   * Same as the face overload, but addIsolatedNode is called without a face id.
   */
  private static synchronized NUMBER addIsolatedNodeToTopology(String topoName,
                                                               SdoGeometry nodeGeom)
           throws TopoDataException, Exception {
    TopoMap map = null;
    int nodeId = 0;
    Point2DD coord = null;
    try {
      topoName = TopoMapWrapper.checkTopoParam(topoName);
      TopoMapWrapper.checkSingleUpdatable("");

      //after all parameter checks, cache the current connection and create a
      //savepoint at the beginnig of the transaction. Any failure in the life
      //of the operation will cause roll back to this save point.
      TopoMapWrapper.setSavepoint();
      map = TopoMapWrapper.createMap(topoName, 100, 80, 30);

      //check input
      coord = TopoMapWrapper.getNodeCoordFromGeom(nodeGeom, map);
      map.loadWindow(coord.x, coord.y, coord.x, coord.y, true);
      nodeId = map.addIsolatedNode(coord);
      map.commitDB();
      map.clearCache();
      map.closeStmt();
      map = null;
    }
    catch (TopoDataException tde) {
      throw tde;
    }
    catch (Exception other) {
      if (!(other instanceof TopoEntityNotFoundException) &&
        !(other instanceof InvalidTopoOperationException)) {
        other.printStackTrace();
      }
      if (map != null) {
        try {
          map.clearCache();
          map.closeStmt();
        }
        catch (Exception ie) {
          //ignored since already handling unknown exception
        }
        map = null;
      }
      if (oconn != null && osavepoint != null) {
        try {
          oconn.oracleRollback(osavepoint);
        }
        catch (SQLException se) {
        }
      }
      //catch the ORA error to tramslate it to user friendly exception.
      TopoMapWrapper.checkORA14552Exception(other);
      throw other;
    }

    return new NUMBER(nodeId);
  }
  
  /**
   * Adds an isolated node in face faceId at (xcoord, ycoord). The face id is checked after the
   * savepoint is set, so a bad id goes through the rollback path.
   */
  private static synchronized NUMBER addIsolatedNodeToTopology(String topoName,
                                                               NUMBER faceId,
                                                               NUMBER xcoord,         
                                                               NUMBER ycoord)
           throws TopoDataException, Exception {
           
    TopoMap map = null;
    int faceNo = 0;
    int nodeId = 0;
    Point2DD coord = null;
    try {
      topoName = TopoMapWrapper.checkTopoParam(topoName);
      TopoMapWrapper.checkSingleUpdatable("");
      
      //after all parameter checks, cache the current connection and create a
      //savepoint at the beginnig of the transaction. Any failure in the life
      //of the operation will cause roll back to this save point.
      TopoMapWrapper.setSavepoint();
      map = TopoMapWrapper.createMap(topoName, 100, 80, 30);

      //check input
      coord = TopoMapWrapper.getNodeCoordFromXY(xcoord, ycoord);
      faceNo = TopoMapWrapper.checkFaceIdParam(faceId);
      map.loadWindow(coord.x, coord.y, coord.x, coord.y, true);
      nodeId = map.addIsolatedNode(faceNo, coord);
      map.commitDB();
      map.clearCache();
      map.closeStmt();
      map = null;
    }
    catch (TopoDataException tde) {
      throw tde;
    }
    catch (Exception other) {
      if (!(other instanceof TopoEntityNotFoundException) &&
        !(other instanceof InvalidTopoOperationException)) {
        other.printStackTrace();
      }
      if (map != null) {
        try {
          map.clearCache();
          map.closeStmt();
        }
        catch (Exception ie) {
          //ignored since already handling unknown exception
        }
        map = null;
      }
      if (oconn != null && osavepoint != null) {
        try {
          oconn.oracleRollback(osavepoint);
          System.out.println("TopoMapWrapper: transaction is rolled back to savepoint at the beginning of the call");
        }
        catch (SQLException se) {
        }
      }
      //catch the ORA error to tramslate it to user friendly exception.
      TopoMapWrapper.checkORA14552Exception(other);
      throw other;
    }

    return new NUMBER(nodeId);
  }

  /**
   * Adds an isolated node at (xcoord, ycoord); no face id is passed.
   */
  private static synchronized NUMBER addIsolatedNodeToTopology(String topoName,
                                                               NUMBER xcoord,         
                                                               NUMBER ycoord)
           throws TopoDataException, Exception {
    TopoMap map =null;
    int nodeId = 0;
    Point2DD coord = null;
    try {
      topoName = TopoMapWrapper.checkTopoParam(topoName);
      TopoMapWrapper.checkSingleUpdatable("");
      //after all parameter checks, cache the current connection and create a
      //savepoint at the beginnig of the transaction. Any failure in the life
      //of the operation will cause roll back to this save point.
      TopoMapWrapper.setSavepoint();
      map = TopoMapWrapper.createMap(topoName, 100, 80, 30);
      
      //check input
      coord = TopoMapWrapper.getNodeCoordFromXY(xcoord, ycoord);
      map.loadWindow(coord.x, coord.y, coord.x, coord.y, true);
      nodeId = map.addIsolatedNode(coord);
      map.commitDB();
      map.clearCache();
      map.closeStmt();
      map = null;
    }
    catch (TopoDataException tde) {
      throw tde;
    }
    catch (Exception other) {
      if (!(other instanceof TopoEntityNotFoundException) &&
        !(other instanceof InvalidTopoOperationException)) {
        other.printStackTrace();
      }
      if (map != null) {
        try {
          map.clearCache();
          map.closeStmt();
        }
        catch (Exception ie) {
          //ignored since already handling unknown exception
        }
        map = null;
      }
      if (oconn != null && osavepoint != null) {
        try {
          oconn.oracleRollback(osavepoint);
          System.out.println("TopoMapWrapper: transaction is rolled back to savepoint at the beginning of the call");
        }
        catch (SQLException se) {
        }
      }
      //catch the ORA error to tramslate it to user friendly exception.
      TopoMapWrapper.checkORA14552Exception(other);
      throw other;
    }

    return new NUMBER(nodeId);
  }

  /**
   * This method only reads. There is no single-updatable check, no savepoint and no commit, and
   * only the statement is closed, on both the success and the failure path.
   */
  private static synchronized SdoGeometry getNodeCoordFromTopology(String topoName,
                                                                   NUMBER nodeId)
           throws TopoDataException, Exception {
    TopoMap map = null;
    SdoGeometry nodeGeo = null;
    Point2DD coord=null;
    try {
      topoName = TopoMapWrapper.checkTopoParam(topoName);
      TopoMapWrapper.checkNodeIdParam(nodeId);
      
      map = TopoMapWrapper.createMap(topoName, 100, 80, 30);
                               
      coord = map.loadNode(nodeId.intValue()).getCoord();

      // SDO_GTYPE 2001 is a two-dimensional point. The geometry gets the SRID of the topology and
      // no Z value, and its element info and ordinate arrays are null.
      nodeGeo = new SdoGeometry(new NUMBER(2001),
                                new NUMBER(map.getSrid()),
                                new SdoPointType(new NUMBER(coord.getX()),
                                                 new NUMBER(coord.getY()), null),
                                null, null);
      map.closeStmt();
      map = null;      
    }
    catch (TopoDataException tde) {
      throw tde;
    }
    catch (Exception other) {
      // Here only not-found exceptions are kept out of the printed traces.
      if (!(other instanceof TopoEntityNotFoundException)) {
        other.printStackTrace();
      }
      if (map != null) {
        try {
          map.closeStmt();
        }
        catch (Exception ie) {
          //ignored since already handling unknown exception
        }
        map = null;
      }
      //catch the ORA error to tramslate it to user friendly exception.
      TopoMapWrapper.checkORA14552Exception(other);
      throw other;
    }
    
    return nodeGeo;
  }

  /**
   * Moves an isolated node to the point in nodeGeom, with synchronous set to false.
   */
  private static synchronized void moveIsolatedNodeInTopology(String topoName,
                                                              NUMBER nodeId,
                                                              SdoGeometry nodeGeom)
           throws TopoDataException, Exception {
    moveIsolatedNodeInTopology(topoName, nodeId, nodeGeom, false);
   }
   
  /**
   * Moves isolated node nodeId to the point in nodeGeom. The load window covers both its stored
   * and its new position.
   */
  private static synchronized void moveIsolatedNodeInTopology(String topoName,
                                                              NUMBER nodeId,
                                                              SdoGeometry nodeGeom,
                                                              boolean synchronous)
           throws TopoDataException, Exception {

    TopoMap map = null;
    Point2DD newNodeCoord = null;
    try {
      topoName = TopoMapWrapper.checkTopoParam(topoName);
      TopoMapWrapper.checkSingleUpdatable("");
      TopoMapWrapper.checkNodeIdParam(nodeId);

      //after all parameter checks, cache the current connection and create a
      //savepoint at the beginnig of the transaction. Any failure in the life
      //of the operation will cause roll back to this save point.
      TopoMapWrapper.setSavepoint();
      map = TopoMapWrapper.createMap(topoName, 100, 80, 30);

      newNodeCoord = TopoMapWrapper.getNodeCoordFromGeom(nodeGeom, map);

      //determine loadWindow
      double minx = newNodeCoord.x;
      double maxx = newNodeCoord.x;
      double miny = newNodeCoord.y;
      double maxy = newNodeCoord.y;
      Point2DD coord = map.loadNode(nodeId.intValue()).getCoord();
      double x = coord.x;
      double y = coord.y;
      // Each of the four values starts at the new position and is moved toward the node's stored
      // position, so the window covers both ends of the move.
      if (x > minx) minx = x;
      if (x < maxx) maxx = x;
      if (y > miny) miny = y;
      if (y < maxy) maxy = y;
      // After the four comparisons minx and miny hold the larger of the old and new coordinates,
      // and maxx and maxy the smaller. This call therefore still passes the lower-left corner
      // first. For new (10,5) and old (3,8) it loads the window (3,5)-(10,8).
      map.loadWindow(maxx, maxy, minx, miny, true);  
      
      map.moveIsolatedNode(nodeId.intValue(), newNodeCoord, synchronous);
      map.commitDB();
      map.clearCache();
      map.closeStmt();
      map = null;
    }
    catch (TopoDataException tde) {
      throw tde;
    }
    catch (Exception other) {
      if (!(other instanceof TopoEntityNotFoundException) && 
          !(other instanceof InvalidTopoOperationException)) {
        other.printStackTrace();
      }
      if (map != null) {
        try {
          map.clearCache();
          map.closeStmt();
        }
        catch (Exception ie) {
          //ignored since already handling unknown exception
        }
        map = null;
      }
      if (oconn != null && osavepoint != null) {
        try {
          oconn.oracleRollback(osavepoint);
          System.out.println("TopoMapWrapper: transaction is rolled back to savepoint at the beginning of the call");
        }
        catch (SQLException se) {
        }
      }
      //catch the ORA error to tramslate it to user friendly exception.
      TopoMapWrapper.checkORA14552Exception(other);
      throw other;
    }
  }

  /**
   * Moves an isolated node to (xcoord, ycoord), with synchronous set to false.
   */
  private static synchronized void moveIsolatedNodeInTopology(String topoName,
                                                              NUMBER nodeId,
                                                              NUMBER xcoord,         
                                                              NUMBER ycoord)
           throws TopoDataException, Exception {
    moveIsolatedNodeInTopology(topoName,  nodeId,  xcoord,  ycoord, false);
  }

  /**
   * Moves isolated node nodeId to (xcoord, ycoord). The load window covers both its stored and its
   * new position.
   */
  private static synchronized void moveIsolatedNodeInTopology(String topoName,
                                                              NUMBER nodeId,
                                                              NUMBER xcoord,         
                                                              NUMBER ycoord,
                                                              boolean synchronous)
           throws TopoDataException, Exception {

    TopoMap map = null;
    Point2DD coord = null;
    Point2DD newNodeCoord = null;
    try {
      topoName = TopoMapWrapper.checkTopoParam(topoName);
      TopoMapWrapper.checkSingleUpdatable("");
      TopoMapWrapper.checkNodeIdParam(nodeId);

      //after all parameter checks, cache the current connection and create a
      //savepoint at the beginnig of the transaction. Any failure in the life
      //of the operation will cause roll back to this save point.
      TopoMapWrapper.setSavepoint();
      map = TopoMapWrapper.createMap(topoName, 100, 80, 30);

      newNodeCoord = TopoMapWrapper.getNodeCoordFromXY(xcoord, ycoord);

      //determine loadWindow
      double minx = newNodeCoord.x;
      double maxx = newNodeCoord.x;
      double miny = newNodeCoord.y;
      double maxy = newNodeCoord.y;
      coord = map.loadNode(nodeId.intValue()).getCoord();
      double x = coord.x;
      double y = coord.y;
      if (x > minx) minx = x;
      if (x < maxx) maxx = x;
      if (y > miny) miny = y;
      if (y < maxy) maxy = y;
      // The roles are swapped here too: maxx and maxy end up as the minimum, and minx and miny as
      // the maximum. The argument order still gives lower-left then upper-right.
      map.loadWindow(maxx, maxy, minx, miny, true);  
      
      map.moveIsolatedNode(nodeId.intValue(), newNodeCoord, synchronous);
      map.commitDB();
      map.clearCache();
      map.closeStmt();
      map = null;
    }
    catch (TopoDataException tde) {
      throw tde;
    }
    catch (Exception other) {
      if (!(other instanceof TopoEntityNotFoundException) && 
          !(other instanceof InvalidTopoOperationException)) {
        other.printStackTrace();
      }
      if (map != null) {
        try {
          map.clearCache();
          map.closeStmt();
        }
        catch (Exception ie) {
          //ignored since already handling unknown exception
        }
        map = null;
      }
      if (oconn != null && osavepoint != null) {
        try {
          oconn.oracleRollback(osavepoint);
          System.out.println("TopoMapWrapper: transaction is rolled back to savepoint at the beginning of the call");
        }
        catch (SQLException se) {
        }
      }
      //catch the ORA error to tramslate it to user friendly exception.
      TopoMapWrapper.checkORA14552Exception(other);
      throw other;
    }
  }

  /**
   * Moves node nodeId using the new edge shapes in newCoords. The ids of removed and modified
   * edges are returned through element 0 of the two array arguments.
   */
  private static synchronized void moveNodeInTopology(String topoName,
                                                      NUMBER nodeId,
                                                      SdoEdgeArray newCoords,
                                                      SdoNumberArray[] removedEdgesIds,
                                                      SdoNumberArray[] modifiedEdgesIds,
                                                      String synchronous)
           throws  TopoDataException, Exception {
   
    TopoMap map = null;
    Point2DD[][] coords = null;
    Point2DD[] coord = null;

    int totalEdges = 0;
    SdoNumberArray tmparray;
    ArrayList removedEdges = null;
    ArrayList modifiedEdges = null;
    double minx = 0.0;
    double miny = 0.0;
    double maxx = 0.0;
    double maxy = 0.0;
    try {
   
      topoName = TopoMapWrapper.checkTopoParam(topoName);
      TopoMapWrapper.checkSingleUpdatable("");

      TopoMapWrapper.checkNodeIdParam(nodeId);

      TopoMapWrapper.checkMovedParams(removedEdgesIds, modifiedEdgesIds);

      // The flag string and the edge coordinates are checked before the map is created, so a bad
      // value fails before anything is loaded.
      boolean bSynchronous = TopoMapWrapper.checkBoolStringParam(synchronous);

      totalEdges = TopoMapWrapper.checkEdgesCoordsParam(newCoords);
      
      coords = new Point2DD[totalEdges][];
      removedEdges = new ArrayList();
      modifiedEdges = new ArrayList();
      // Convert the incoming array of SdoNumberArray to an array of Point2dd arrays....     

      tmparray = newCoords.getElement(0L);
      
      // The box starts from the first x,y pair of the first edge rather than from zero, so
      // coordinates far from the origin do not stretch it to include (0,0).
      minx = maxx = tmparray.getElement(0L).doubleValue();
      miny = maxy = tmparray.getElement(1L).doubleValue();

      for (int offset = 0; offset < totalEdges; offset++) {

        tmparray = newCoords.getElement(offset);

        double tx,ty;
        // Each edge array holds x,y ordinates in pairs, so its point count is half its length. An
        // odd trailing ordinate is ignored: 5 ordinates give 2 points.
        coords[offset] = new Point2DD[tmparray.length()/2];
        for(int i=0; i<coords[offset].length; i++) {
          tx = tmparray.getElement(i*2).doubleValue();
          ty = tmparray.getElement(i*2+1).doubleValue();
          if(tx>maxx) maxx=tx;
          if(tx<minx) minx=tx;
          if(ty>maxy) maxy=ty;
          if(ty<miny) miny=ty;
          coords[offset][i] = new Point2DD(tx, ty);//clone the point
        }
      }
     
      map = TopoMapWrapper.createMap(topoName, 100, 80, 30);
      
      Point2DD tmppoint = map.loadNode(nodeId.intValue()).getCoord();
      if (tmppoint.x < minx) {
        minx = tmppoint.x;
      }
      if (tmppoint.y < miny) {
        miny = tmppoint.y;
      }
      if (tmppoint.x > maxx) {
        maxx = tmppoint.x;
      }
      if (tmppoint.y > maxy) {
        maxy = tmppoint.y;
      }
      // This first load, with false as its last argument, is only used to find the faces around
      // the node. Its window is the box of all new edge coordinates plus the node's current
      // position.
      map.loadWindow(minx, miny, maxx, maxy, false);

      int[] faces = map.getNodeFaceStar(nodeId.intValue());
      tmppoint = null;
      Point2DD[] mbr;
      coord = new Point2DD[2];
      // A face entry of -1 is skipped. Every other face widens the window by its MBR, taking
      // mbr[0] as the lower-left corner and mbr[1] as the upper-right, so the second load holds
      // every face around the node.
      for(int i=0; i<faces.length; i++) {
        if(faces[i]!=-1) {
          mbr = map.getFace(faces[i]).getMbr();
          if (mbr[0].x < minx) {
            minx = mbr[0].x;
          }
          if (mbr[0].y < miny) {
            miny = mbr[0].y;
          }
          if (mbr[1].x > maxx) {
            maxx = mbr[1].x;
          }
          if (mbr[1].y > maxy) {
            maxy = mbr[1].y;
          }          
        }
      }
      // The cache from the first load is dropped, and the savepoint is taken only now, right
      // before the load and the edit that change data.
      map.clearCache();
      TopoMapWrapper.setSavepoint();
      map.loadWindow(minx, miny, maxx, maxy, true);
      map.moveNode(nodeId.intValue(), coords, removedEdges, modifiedEdges, bSynchronous);
                            
//       Now convert the 2 ArrayLists to 2 arrays and return them
//       in the INPUT/OUTPUT arguments removedEdgesIds and 
//       modifiedEdgesIds
        
      NUMBER[] tmpEdgeIds = null;
      int ii = 0;
      totalEdges = removedEdges.size();
      tmpEdgeIds = new NUMBER[totalEdges];
      for (ii=0; ii<totalEdges; ii++) {
        tmpEdgeIds[ii] = new NUMBER(((Integer)removedEdges.get(ii)).intValue());  
      }
      // removedEdgesIds and modifiedEdgesIds serve as output parameters, and only element 0 of
      // each is written. It receives the edge ids that moveNode put into the lists, which hold
      // Integer values, hence the cast.
      removedEdgesIds[0] = new SdoNumberArray(tmpEdgeIds);
      
      totalEdges = modifiedEdges.size();
      tmpEdgeIds = new NUMBER[totalEdges];
      for (ii=0; ii<totalEdges; ii++) {
        tmpEdgeIds[ii] = new NUMBER(((Integer)modifiedEdges.get(ii)).intValue());
      }
      modifiedEdgesIds[0] = new SdoNumberArray(tmpEdgeIds);
      
      map.commitDB();
      map.clearCache();
      map.closeStmt();
      map = null;
    } 
    catch (TopoDataException tde) {
      throw tde;
    }
    catch (Exception other) {
      if (!(other instanceof TopoEntityNotFoundException) &&
          !(other instanceof InvalidTopoOperationException)) {
        other.printStackTrace();
      }
      if (map != null) { 
        try {
          map.clearCache();
          map.closeStmt();
        } 
        catch (Exception ie) {
          //ignored since already handling unknown exception
        }
        map = null;
      }
      if (oconn != null && osavepoint != null) {
        try {
          oconn.oracleRollback(osavepoint);
          System.out.println("TopoMapWrapper: transaction is rolled back to savepoint at the beginning of the call");
        }
        catch (SQLException se) {
        }
      }
      //catch the ORA error to tramslate it to user friendly exception.
      TopoMapWrapper.checkORA14552Exception(other);
      throw other;
    }
  }
  
  /**
   * Removes node nodeId. The load window is the single point at the node's stored coordinate.
   */
  private static synchronized void removeNodeFromTopology(String topoName,
                                                          NUMBER nodeId)
           throws TopoDataException, Exception {
           
    TopoMap map = null;
    try {
      topoName = TopoMapWrapper.checkTopoParam(topoName);
      TopoMapWrapper.checkSingleUpdatable("");
    
      TopoMapWrapper.checkNodeIdParam(nodeId);

      //after all parameter checks, cache the current connection and create a
      //savepoint at the beginnig of the transaction. Any failure in the life
      //of the operation will cause roll back to this save point.
      TopoMapWrapper.setSavepoint();

      map = TopoMapWrapper.createMap(topoName, 100, 80, 30);

      Point2DD coord = map.loadNode(nodeId.intValue()).getCoord();   
      map.loadWindow(coord.x, coord.y, coord.x, coord.y, true);

      map.removeNode(nodeId.intValue());

      map.commitDB();
      map.clearCache();
      map.closeStmt();
      map = null;
    }
    catch (TopoDataException tde) {
      throw tde;
    }
    catch (Exception other) {
      if (!(other instanceof TopoEntityNotFoundException) &&
        !(other instanceof InvalidTopoOperationException)) {
        other.printStackTrace();
      }
      if (map != null) {
        try {
          map.clearCache(); 
          map.closeStmt();
        } 
        catch (Exception ie) {
          //ignored since already handling unknown exception
        }
        map = null;
      }
      if (oconn != null && osavepoint != null) {
        try {
          oconn.oracleRollback(osavepoint);
          System.out.println("TopoMapWrapper: transaction is rolled back to savepoint at the beginning of the call");
        }
        catch (SQLException se) {
        }
      }
      throw other;
    }
  }
}

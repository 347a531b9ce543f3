package oracle.spatial.type;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import oracle.spatial.topo.InvalidTopoOperationException;
import oracle.spatial.topo.Point2DD;
import oracle.spatial.topo.TopoDataException;
import oracle.spatial.topo.TopoEntityNotFoundException;
import oracle.spatial.topo.TopoMap;
import oracle.sql.NUMBER;

/**
 * Every method is static synchronized on this class, so all reads and writes of topomaps and of
 * the maps it holds happen one call at a time.
 */
public class TopoMapWrapper 
{
    /**
     * Holds the in-memory maps by name. A null topology name in the public methods routes the call
     * to the map returned by getUpdatableMap rather than to a stored topology.
     */
    private static HashMap topomaps = new HashMap<String,TopoMap>();
     
   
  
    private static synchronized NUMBER addIsolatedNodeToTopoMap(SdoGeometry input) 
         throws TopoDataException, InvalidTopoOperationException, SQLException, Exception
    {
       int nodeID = 0;
       String topoMapName = null;
       try {
           
           topoMapName = getUpdatableMap();
           TopoMap topomap = (TopoMap)topomaps.get(topoMapName);
           Point2DD coordNewNode = getNodeCoordFromGeom(input, topomap);
           nodeID = topomap.addIsolatedNode(coordNewNode);
         } 
      catch (TopoDataException tde) {
           throw tde;
         }
      catch (InvalidTopoOperationException ioe) { 
          throw ioe; 
        }
      catch (SQLException sql_ex) {
          // The map is marked read-only before checkORA14552Exception runs, so it stays read-only
          // even if that check throws in place of sql_ex. topoMapName is still null here when
          // getUpdatableMap itself failed.
          setMapToReadOnly(topoMapName);
          checkORA14552Exception(sql_ex);
          throw sql_ex;
        }
      catch (Exception ex) { 
         // A missing entity is rethrown without a stack trace but still marks the map read-only.
         // Topology data and invalid-operation errors, caught above, leave the map updatable.
         if( !(ex instanceof TopoEntityNotFoundException)) {
                ex.printStackTrace();
           }   
          setMapToReadOnly(topoMapName);
          throw ex; 
       }
       return new NUMBER(nodeID);
     }
          
  /*
   * Add an isolated node with specified coords to topomap or topology
   */
  public static synchronized NUMBER addIsolatedNode(String topoName, NUMBER faceID, NUMBER x, NUMBER y)           
          throws TopoDataException, InvalidTopoOperationException, SQLException, Exception
  {                
    // A null topoName selects the updatable in-memory map. Any other value is passed on as a
    // topology name.
    if( topoName == null )             
        return addIsolatedNodeToTopoMap(faceID, x, y);                   
    else
        return addIsolatedNodeToTopology(topoName, faceID, x, y);    
  }
  
  /*
   * Add an isolated node with specified coords to topomap or topology when face id is unknown
   */
public static synchronized NUMBER addIsolatedNode(String topoName, NUMBER x, NUMBER y)           
          throws TopoDataException, InvalidTopoOperationException, SQLException, Exception
  {                
    if( topoName == null )             
        return addIsolatedNodeToTopoMap(x, y);                   
    else
        return addIsolatedNodeToTopology(topoName, x, y);    
  }

  /* 
   * Add an isolated node inside the given face
   */
  private static synchronized NUMBER addIsolatedNodeToTopoMap(NUMBER faceID, NUMBER x, NUMBER y)
     throws TopoDataException, InvalidTopoOperationException, SQLException, Exception
    {
     int nodeID = 0;
     String topoMapName = null;
     try {
          topoMapName = getUpdatableMap();
          // faceID is checked before the coordinates are built from x and y. Both checks run
          // before the map is changed.
          nodeID = ((TopoMap)topomaps.get(topoMapName)).addIsolatedNode(checkFaceIdParam(faceID), getNodeCoordFromXY(x, y));
       } 
       catch (TopoDataException tde) { 
            throw tde;
          }
       catch (InvalidTopoOperationException ioe) { 
            throw ioe; 
          }
       catch (SQLException sql_ex) {
            setMapToReadOnly(topoMapName);
            checkORA14552Exception(sql_ex);
            throw sql_ex;
          }
       catch (Exception ex) { 
          if( !(ex instanceof TopoEntityNotFoundException)) {
                ex.printStackTrace();
            }   
            setMapToReadOnly(topoMapName);
            throw ex;
       }
      return new NUMBER(nodeID);
    }
  
  /* 
   * Add an isolated node that is not known to be a face interior node
   */
  private static synchronized NUMBER addIsolatedNodeToTopoMap(NUMBER x, NUMBER y)
     throws TopoDataException, InvalidTopoOperationException, SQLException, Exception
    {
     int nodeID = 0;
     String topoMapName = null;
     try {
          topoMapName = getUpdatableMap();
          nodeID= ((TopoMap)topomaps.get(topoMapName)).addIsolatedNode(getNodeCoordFromXY(x, y));    
       } 
       catch (TopoDataException tde) { 
            throw tde;
          }
       catch (InvalidTopoOperationException ioe) { 
            throw ioe; 
          }
       catch (SQLException sql_ex) {
            setMapToReadOnly(topoMapName);
            checkORA14552Exception(sql_ex);
            throw sql_ex;
          }
       catch (Exception ex) { 
          if( !(ex instanceof TopoEntityNotFoundException)) {
                ex.printStackTrace();
            }   
            setMapToReadOnly(topoMapName);
            throw ex;
       }
      return new NUMBER(nodeID);
    }
  
   public static synchronized SdoGeometry getNodeCoord(String topoName, String topoMapName, NUMBER nodeId)
            throws TopoDataException, Exception
  {
    // At least one name is required. When both are given, the topology name wins and topoMapName
    // is ignored.
    if (topoName == null && topoMapName == null)
      throw new TopoDataException("either a topology name or a topomap name is required");
    if( topoName == null )
       return getNodeCoordFromTopoMap(topoMapName, nodeId);
    else
      return getNodeCoordFromTopology(topoName, nodeId);
  }
  
  private static synchronized SdoGeometry getNodeCoordFromTopoMap(String topoMapName, NUMBER nodeId)        
        throws TopoDataException, Exception
  {
    SdoGeometry node_geom = null;
    Point2DD coord = null;
    try
    {
      // This is a read, so it uses checkMapParam on the given name instead of getUpdatableMap. No
      // failure here marks a map read-only.
      topoMapName = checkMapParam(topoMapName);
      checkNodeIdParam(nodeId);
      TopoMap topomap = (TopoMap)topomaps.get(topoMapName);
      coord = topomap.getNode(nodeId.intValue()).getCoord();
      // SDO_GTYPE 2001 is a two-dimensional point. The SRID comes from the map, and the point is
      // stored in SdoPointType with a null Z, with no element info or ordinates.
      node_geom = new SdoGeometry(new NUMBER(2001),
                                  new NUMBER(topomap.getSrid()),
                                  new SdoPointType(new NUMBER(coord.getX()),
                                                   new NUMBER(coord.getY()),
                                                   null),
                                  null, null);
    }
    catch (TopoDataException tde) { throw tde; }
    catch (Exception ex) 
    { 
       if( !(ex instanceof TopoEntityNotFoundException)) {
            ex.printStackTrace();
       }
       checkORA14552Exception(ex);
       throw ex; 
    }
    return node_geom;
  }
  
public static synchronized void moveNode(String topoName, NUMBER nodeId, SdoEdgeArray edges_coords) 
                throws TopoDataException, InvalidTopoOperationException, SQLException, Exception
{
    // Uses one-element holders whose results are dropped, and passes "TRUE" for ignoreIntAdj.
    moveNode(topoName, nodeId, edges_coords, new SdoNumberArray[1], new SdoNumberArray[1], "TRUE");
}
  
  public static synchronized void moveNode(String topoName, NUMBER nodeId, SdoEdgeArray edges_coords, SdoNumberArray[] facesUpdated, SdoNumberArray[] edgesUpdated, String ignoreIntAdj)
        throws TopoDataException, InvalidTopoOperationException, SQLException, Exception
  {
    if( topoName == null )
         moveNodeInTopoMap(nodeId, edges_coords, facesUpdated, edgesUpdated, ignoreIntAdj);
    else
         moveNodeInTopology(topoName, nodeId, edges_coords, facesUpdated, edgesUpdated, ignoreIntAdj);
  }
  
  private static synchronized void moveNodeInTopoMap(NUMBER nodeId, SdoEdgeArray edges_coords, SdoNumberArray[] facesUpdated, SdoNumberArray[] edgesUpdated, String ignoreIntAdj)
		  throws TopoDataException, SQLException, InvalidTopoOperationException, Exception
  {
    String topoMapName = null;
    try 
    {
      topoMapName       = getUpdatableMap();
      checkNodeIdParam(nodeId);
      // facesUpdated and edgesUpdated act as out parameters. Only element 0 of each is written,
      // after the move succeeds.
      checkMovedParams(facesUpdated, edgesUpdated);
      boolean ignoreIntAdjFlag = checkBoolStringParam(ignoreIntAdj);
      int edgesCount = checkEdgesCoordsParam(edges_coords);
      Point2DD[][] edgeCoords = new Point2DD[edgesCount][];
      ArrayList facesUpdatedList = new ArrayList();
      ArrayList edgesUpdatedList = new ArrayList();
      TopoMap topomap = (TopoMap)topomaps.get(topoMapName);
      for (int ii = 0; ii < edgesCount; ii++) 
      {
        SdoNumberArray edge = edges_coords.getElement(ii);
        // Each edge is a flat x,y ordinate list, so an odd trailing ordinate is dropped. For
        // example, 5 ordinates give 2 points.
        int len = edge.length()/2;
        edgeCoords[ii] = new Point2DD[len];
        for (int jj=0, h=0; jj<len; jj++,h+=2)
        {
          edgeCoords[ii][jj] = new Point2DD(edge.getElement(h).doubleValue(),
                                            edge.getElement(h+1).doubleValue()); 
        }
      }
      // The map fills these lists with Integer ids, which the casts below depend on.
      topomap.moveNode(nodeId.intValue(), edgeCoords, facesUpdatedList, edgesUpdatedList, ignoreIntAdjFlag);
      int len = facesUpdatedList.size();
      NUMBER[] faces = new NUMBER[len];
      for(int i=0; i<len; i++)
      {
        faces[i] = new NUMBER(((Integer)facesUpdatedList.get(i)).intValue());
      }
      // An empty list still yields an empty SdoNumberArray, never a null slot.
      facesUpdated[0] = new SdoNumberArray(faces);
      
      len = edgesUpdatedList.size();
      NUMBER[] edges = new NUMBER[len];
      for(int i=0; i<len; i++)
      {
        edges[i] = new NUMBER(((Integer)edgesUpdatedList.get(i)).intValue());
      }
      edgesUpdated[0] = new SdoNumberArray(edges);
    } 
    catch (TopoDataException tde) {
       throw tde;
      }
    catch (InvalidTopoOperationException ioe) { 
            throw ioe; 
     }
    catch (SQLException sql_ex) {
         setMapToReadOnly(topoMapName);
         checkORA14552Exception(sql_ex);
         throw sql_ex;
       }
    catch (Exception ex) { 
       if( !(ex instanceof TopoEntityNotFoundException)) {
             ex.printStackTrace();
       }   
       setMapToReadOnly(topoMapName);
       throw ex;      
          }
  }
  
public static synchronized void moveIsolatedNode(String topoName, NUMBER nodeId, NUMBER x, NUMBER y)
    throws TopoDataException, InvalidTopoOperationException, SQLException, Exception
{
  if( topoName == null )
       moveIsolatedNodeInTopoMap(nodeId, x, y);
  else
       moveIsolatedNodeInTopology(topoName, nodeId, x, y);
}

/**
 * The flag string is converted before dispatch, so a bad value is rejected on both the topology
 * and the topoMap path.
 */
public static synchronized void moveIsolatedNode(String topoName, NUMBER nodeId, NUMBER x, NUMBER y, String onFacePerim)
    throws TopoDataException, InvalidTopoOperationException, SQLException, Exception
{
  boolean onFacePerimFlag = checkBoolStringParam(onFacePerim);
  if( topoName == null )
      moveIsolatedNodeInTopoMap(nodeId, x, y, onFacePerimFlag);
  else
      moveIsolatedNodeInTopology(topoName, nodeId, x, y, onFacePerimFlag);
}

private static synchronized void moveIsolatedNodeInTopoMap(NUMBER nodeId, NUMBER x, NUMBER y)
    throws TopoDataException, InvalidTopoOperationException, SQLException, Exception
{
  // Without an explicit flag, the node is not treated as being on a face perimeter.
  moveIsolatedNodeInTopoMap(nodeId, x, y, false);
}

private static synchronized void moveIsolatedNodeInTopoMap(NUMBER nodeId, NUMBER x, NUMBER y, boolean onFacePerim)
    throws TopoDataException, InvalidTopoOperationException, SQLException, Exception
{
  Point2DD coord = null;
  String topoMapName = null;
  try
  {
    topoMapName       = getUpdatableMap();
    checkNodeIdParam(nodeId);
    coord             = getNodeCoordFromXY(x, y);
    TopoMap topomap   = (TopoMap)topomaps.get(topoMapName);
    topomap.moveIsolatedNode(nodeId.intValue(), coord, onFacePerim);
  }
  catch (TopoDataException tde) { throw tde; }
  catch (InvalidTopoOperationException ioe) { throw ioe; }
  catch (SQLException sql_ex) {
     setMapToReadOnly(topoMapName);
     checkORA14552Exception(sql_ex);
     throw sql_ex;
   }
  catch (Exception ex) { 
      if ( !(ex instanceof TopoEntityNotFoundException) ) {
           ex.printStackTrace(); 
        }
     setMapToReadOnly(topoMapName);
     throw ex; }
}
 
  /* Moves an isolated node to specified location */         
  public static synchronized void moveIsolatedNode(String topoName, NUMBER nodeId, SdoGeometry input) 
                 throws TopoDataException, InvalidTopoOperationException, SQLException, Exception
  {
       // "FALSE" keeps this overload consistent with the NUMBER x, y overload, which passes false.
       moveIsolatedNode(topoName, nodeId, input, "FALSE");
  }

  /* Moves an isolated node to specified location, with an explicit on-face-perimeter flag
   */

  public static synchronized void moveIsolatedNode(String topoName, NUMBER nodeId, SdoGeometry input, String onFacePerim) 
      throws TopoDataException, InvalidTopoOperationException, SQLException, Exception
      {
         boolean onFacePerimFlag = checkBoolStringParam(onFacePerim);
         if( topoName == null )
             moveIsolatedNodeInTopoMap(nodeId, input, onFacePerimFlag);
         else
             moveIsolatedNodeInTopology(topoName, nodeId, input, onFacePerimFlag);
      }
  
  private static synchronized void moveIsolatedNodeInTopoMap(NUMBER nodeId, SdoGeometry input, boolean onFacePerim) 
                 throws TopoDataException, InvalidTopoOperationException, SQLException, Exception
  {
      String     topoMapName = null;
      Point2DD coord       = null;
     try
       { 
          topoMapName = getUpdatableMap(); 
          checkNodeIdParam(nodeId);
          TopoMap topomap = (TopoMap)topomaps.get(topoMapName);
          // The geometry is converted against this map, so the map must be fetched before the
          // coordinate is built.
          coord = getNodeCoordFromGeom(input, topomap);
          topomap.moveIsolatedNode(nodeId.intValue(), coord, onFacePerim);
       }
     catch (TopoDataException tde) { throw tde; }
     catch (InvalidTopoOperationException ioe) { throw ioe; }
     catch (SQLException sql_ex) {
        setMapToReadOnly(topoMapName);
        checkORA14552Exception(sql_ex);
        throw sql_ex;
      }
     catch (Exception ex) {
        if( !(ex instanceof TopoEntityNotFoundException)) {
            ex.printStackTrace(); 
         } 
       setMapToReadOnly(topoMapName);
       throw ex; }
   }    
  
 

public static synchronized void removeNode(String topoName, NUMBER nodeId)
        throws TopoDataException, InvalidTopoOperationException, SQLException, Exception
{
  if( topoName == null )
       removeNodeFromTopoMap(nodeId);
   else
      removeNodeFromTopology(topoName, nodeId);     
}

private static synchronized void removeNodeFromTopoMap(NUMBER nodeId)
        throws TopoDataException, InvalidTopoOperationException, SQLException, Exception
{
  String topoMapName = null;
  try
  {
    topoMapName   = getUpdatableMap();
    checkNodeIdParam(nodeId);
    TopoMap topomap = (TopoMap)topomaps.get(topoMapName);
    topomap.removeNode(nodeId.intValue());
  }
  catch (TopoDataException tde) { throw tde; }
  catch (InvalidTopoOperationException ioe) { throw ioe; }
  catch (SQLException sql_ex) {
     setMapToReadOnly(topoMapName);
     checkORA14552Exception(sql_ex);
     throw sql_ex;
  }
  catch (Exception ex) 
     { 
      if( !(ex instanceof TopoEntityNotFoundException)) {
         ex.printStackTrace();
        } 
       setMapToReadOnly(topoMapName);
       throw ex;
    }
}

public static synchronized void removeObsoleteNodes(String topoName) 
        throws TopoDataException, TopoEntityNotFoundException, SQLException, Exception
{
  if( topoName == null )
         removeObsoleteNodesFromTopoMap();
  else
	  removeObsoleteNodesFromTopology(topoName);
}

/**
 * Unlike its siblings, this method rethrows TopoEntityNotFoundException without marking the map
 * read-only. Every other non-SQL, non-data exception is printed.
 */
private static synchronized void removeObsoleteNodesFromTopoMap()
        throws TopoDataException, TopoEntityNotFoundException, SQLException, Exception
{
  String topoMapName = null;
  try
  {
    topoMapName   = getUpdatableMap();
    TopoMap topomap = (TopoMap)topomaps.get(topoMapName);
    topomap.removeObsoleteNodes(); 
  }
  catch (TopoDataException tde) { throw tde; }
  catch (TopoEntityNotFoundException tnf_ex) { throw tnf_ex; }
  catch(SQLException sqle) {
       setMapToReadOnly(topoMapName);
       checkORA14552Exception(sqle);
       throw sqle;
    }
  catch(Exception ex) 
  {
   ex.printStackTrace();
   setMapToReadOnly(topoMapName);
   throw ex; 
   }
}


  public static synchronized void moveEdge(String topoName, NUMBER edgeId, NUMBER x, NUMBER y, SdoNumberArray edge_coords)        
      throws TopoDataException, InvalidTopoOperationException, SQLException, Exception
  {
  // Same defaults as moveNode: holders whose results are dropped, and ignoreIntAdj "TRUE".
  moveEdge(topoName, edgeId, x, y, edge_coords, new SdoNumberArray[1], new SdoNumberArray[1], "TRUE");
  }

   public static synchronized void moveEdge(String topoName, NUMBER edgeId, NUMBER x, NUMBER y, SdoNumberArray edge_coords, SdoNumberArray[] facesUpdated, SdoNumberArray[] edgesUpdated, String ignoreIntAdj)          
       throws TopoDataException, InvalidTopoOperationException, SQLException, Exception
   {
     if( topoName == null )
         moveEdgeInTopoMap(edgeId, x, y, edge_coords, facesUpdated, edgesUpdated, ignoreIntAdj);
     else
         moveEdgeInTopology(topoName, edgeId, x, y, edge_coords, facesUpdated, edgesUpdated, ignoreIntAdj);
   }
 
  private static synchronized void moveEdgeInTopoMap(NUMBER edgeId, NUMBER x, NUMBER y, SdoNumberArray edge_coords, SdoNumberArray[] facesUpdated, SdoNumberArray[] edgesUpdated, String ignoreIntAdj)          
          throws TopoDataException, InvalidTopoOperationException, SQLException, Exception
  {
      String topoMapName = null;
      try 
       {
        topoMapName       = getUpdatableMap();
        checkEdgeIdParam(edgeId);
        // x and y go through the node-id check and are passed to moveEdge as ints, not as
        // coordinates.
        checkNodeIdParam(x);
        checkNodeIdParam(y);
        checkMovedParams(facesUpdated, edgesUpdated);
        boolean ignoreIntAdjFlag = checkBoolStringParam(ignoreIntAdj);
        // The returned count is used as a point count. The loop reads ordinates 0 to 2*count-1, so
        // for 3 points it reads indices 0 to 5 of edge_coords.
        int edgesCount = checkEdgeCoordsParam(edge_coords);
        Point2DD[] edgeCoords = new Point2DD[edgesCount];
        ArrayList facesUpdatedList = new ArrayList();
        ArrayList edgesUpdatedList = new ArrayList();
        TopoMap topomap = (TopoMap)topomaps.get(topoMapName);
        for (int ii = 0, jj=0; ii < edgesCount; ii++,jj+=2) 
             edgeCoords[ii] = new Point2DD(edge_coords.getElement(jj).doubleValue(),
                                           edge_coords.getElement(jj+1).doubleValue()); 
        topomap.moveEdge(edgeId.intValue(), x.intValue(), y.intValue(), edgeCoords, facesUpdatedList, edgesUpdatedList, ignoreIntAdjFlag);
        int len = facesUpdatedList.size();
        NUMBER[] faces = new NUMBER[len];
        for(int i=0; i<len; i++)
        {
          faces[i] = new NUMBER(((Integer)facesUpdatedList.get(i)).intValue());
        }
        // Written only after moveEdge returns. On any exception, facesUpdated[0] and
        // edgesUpdated[0] keep whatever the caller put there.
        facesUpdated[0] = new SdoNumberArray(faces);
        
        len = edgesUpdatedList.size();
        NUMBER[] edges = new NUMBER[len];
        for(int i=0; i<len; i++)
              edges[i] = new NUMBER(((Integer)edgesUpdatedList.get(i)).intValue());
        edgesUpdated[0] = new SdoNumberArray(edges);
        } 
      catch (TopoDataException tde) {
          throw tde;
        }
      catch (InvalidTopoOperationException ioe) { 
           throw ioe; 
        }
    
      catch (SQLException sql_ex) {
           setMapToReadOnly(topoMapName);
           checkORA14552Exception(sql_ex);
           throw sql_ex;
        }
      catch (Exception ex) { 
          if( !(ex instanceof TopoEntityNotFoundException)) {
             ex.printStackTrace();
             }
           setMapToReadOnly(topoMapName);
           throw ex;
       }
   }
  
  
  public static synchronized void removeEdge(String topoName, NUMBER edgeId)
          throws TopoDataException, InvalidTopoOperationException, SQLException, Exception
  {
    if( topoName == null )
         removeEdgeFromTopoMap(edgeId);
    else	
        removeEdgeFromTopology(topoName, edgeId);
  }

  /**
   * Same failure rules as the other map edits. Data and invalid-operation errors leave the map
   * updatable, and anything else marks it read-only.
   */
  public static synchronized void removeEdgeFromTopoMap(NUMBER edgeId)
          throws TopoDataException, InvalidTopoOperationException, SQLException, Exception
  {   
     String topoMapName  = null;
    
     try
     {
          topoMapName = getUpdatableMap();
          checkEdgeIdParam(edgeId);
          TopoMap topomap = (TopoMap)topomaps.get(topoMapName);
          topomap.removeEdge( edgeId.intValue()); 
       }
     catch (TopoDataException tde) {
        throw tde;
      }
     catch (InvalidTopoOperationException ioe) { 
              throw ioe; 
       }
     catch(SQLException es) {
           setMapToReadOnly(topoMapName);
           checkORA14552Exception(es);
           throw es;
      }
     catch(Exception ex) 
      {
         if( !(ex instanceof TopoEntityNotFoundException)) {
                       ex.printStackTrace();
         }
       setMapToReadOnly(topoMapName);
       throw ex; 
     }
   }

public static synchronized void changeEdgeCoords(String topoName, NUMBER edgeId, SdoGeometry edge)
        throws TopoDataException, InvalidTopoOperationException, SQLException, Exception
{
  // Uses discarded one-element holders and ignoreIntAdj "TRUE", matching the moveNode and moveEdge
  // shorthands.
  changeEdgeCoords(topoName, edgeId, edge, new SdoNumberArray[1], new SdoNumberArray[1], "TRUE");
}

 public static synchronized void changeEdgeCoords(String topoName, NUMBER edgeId, SdoGeometry edge, SdoNumberArray[] facesUpdated, SdoNumberArray[] edgesUpdated, String ignoreIntAdj)
        throws TopoDataException, InvalidTopoOperationException, SQLException, Exception
 {
    // A null topoName edits the updatable map. Any other value edits the named topology.
    if( topoName == null )
          changeEdgeCoordsInTopoMap(edgeId, edge, facesUpdated, edgesUpdated, ignoreIntAdj);
    else
          changeEdgeCoordsInTopology(topoName, edgeId, edge, facesUpdated, edgesUpdated, ignoreIntAdj);
   
 }
  
}

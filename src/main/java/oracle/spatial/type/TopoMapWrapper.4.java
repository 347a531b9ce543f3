package oracle.spatial.type;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;

import oracle.jdbc.OracleConnection;
import oracle.spatial.geometry.JGeometry;
import oracle.spatial.topo.InvalidTopoOperationException;
import oracle.spatial.topo.Point2DD;
import oracle.spatial.topo.TopoDataException;
import oracle.spatial.topo.TopoEntityNotFoundException;
import oracle.spatial.topo.TopoMap;
import oracle.sql.NUMBER;
import oracle.sql.STRUCT;

// Wrapper for oracle.spatial.topo.TopoMap methods and upper level
// oracle.spatial.topo.Topology methods
public class TopoMapWrapper {

    /**
     * Topo maps keyed by the string that getUpdatableMap or checkMapParam returns. The map is
     * static and shared by every caller. All methods that touch it are static synchronized, so
     * access is serialized on the class.
     */
    private static HashMap topomaps = new HashMap();
    /**
     * Shared connection passed to SdoGeometry.toDatum. It converts each geometry into the STRUCT
     * that JGeometry.load reads.
     */
    private static OracleConnection oconn = null;

 /**
  * Replaces the coordinates of an edge in the updatable topo map. The removed node IDs go into
  * removedNodesBuffer[0] and the removed face IDs into removedFacesBuffer[0], so each array must
  * have at least one element. Both are written only after changeEdgeCoords returns. If any step
  * fails, neither array is touched.
  */
 private static synchronized void changeEdgeCoordsInTopoMap(
                                               NUMBER edgeID, 
                                               SdoGeometry newGeom, 
                                               SdoNumberArray[] removedNodesBuffer,
                                               SdoNumberArray[] removedFacesBuffer, 
                                               String topomapName)
            throws TopoDataException, InvalidTopoOperationException, 
                   SQLException, java.lang.Exception {

        TopoMap topomap = null;
        String mapkey = null;
        boolean boolTopomapName;
        try { // check the arguments
            // Gets the updatable map key first, so every later step works on the map that the
            // catch blocks will set to read-only on failure.
            mapkey = getUpdatableMap();
            checkEdgeIdParam(edgeID);
            topomap = (TopoMap)topomaps.get(mapkey);
            // The topo map is passed to the conversion, so the lookup must come before this call.
            Point2DD[] pointsD = getEdgeCoordsFromGeom(newGeom, topomap);
            checkMovedParams(removedNodesBuffer, removedFacesBuffer);
            boolTopomapName = checkBoolStringParam(topomapName);
            ArrayList alist1 = new ArrayList();
            ArrayList alist2 = new ArrayList();
            // alist1 collects the IDs of removed nodes and alist2 the IDs of removed faces, as
            // Integer elements. The casts below depend on that element type.
            topomap.changeEdgeCoords(edgeID.intValue(), pointsD, alist1, 
                                     alist2, boolTopomapName);
            // n is reused for the second list, and buffer is reallocated to that list's size.
            int i, n = alist1.size();
            NUMBER [] buffer = new NUMBER[n];
            for (i = 0; i < n; i++) {
                buffer[i] = new NUMBER(((Integer)alist1.get(i)).intValue());
            }
            removedNodesBuffer[0] = 
                    new SdoNumberArray(buffer);
            n = alist2.size();
            buffer = new NUMBER[n];
            for (i = 0; i < n; i++) {
                buffer[i] = new NUMBER(((Integer)alist2.get(i)).intValue());
            }
            removedFacesBuffer[0] = 
                    new SdoNumberArray(buffer);
        } catch (TopoDataException tde) {
            throw tde; // no action required
        } catch (InvalidTopoOperationException itoe) {
            throw itoe; // no action required
        } catch (SQLException sqle) { // set the map to read-only
            setMapToReadOnly(mapkey);
            // This runs after the map is already set to read-only. Whatever this check does,
            // including throwing, it cannot leave the map updatable.
            checkORA14552Exception(sqle);
            throw sqle;
        } catch (java.lang.Exception e) { // set the map to read-only
            // A TopoEntityNotFoundException also reaches this block. It is rethrown without a
            // stack trace, but it still sets the map to read-only like any other unexpected
            // exception.
            if (!(e instanceof TopoEntityNotFoundException)) {
                e.printStackTrace();
            }
            setMapToReadOnly(mapkey);
            throw e;
        }
    }

    // add a point geometry object returning a nodeID
    public static synchronized NUMBER addPointGeometry(String topologyName, 
                                            SdoGeometry geom)
            throws TopoDataException, InvalidTopoOperationException,
                   SQLException, java.lang.Exception {
        // A null topology name means the operation goes to the updatable topo map. No topo map
        // name is taken, unlike the query methods below.
        if (topologyName == null)
            return addPointGeometryInTopoMap(geom);
        return addPointGeometryInTopology(topologyName, geom);
    }
    /**
     * Loads the geometry through the shared connection and adds it as a point. The returned node
     * ID is wrapped as a NUMBER only if no exception was thrown.
     */
    private static synchronized NUMBER addPointGeometryInTopoMap(SdoGeometry geom)
            throws TopoDataException, InvalidTopoOperationException, 
                   SQLException, java.lang.Exception {
        
        TopoMap topomap = null;
        String mapkey = null;
        int nodeID = 0;
        try { // check the arguments
            mapkey = getUpdatableMap();
            topomap = (TopoMap)topomaps.get(mapkey);
            JGeometry jgeom = 
                JGeometry.load((STRUCT)geom.toDatum(oconn));
            nodeID = topomap.addPointGeometry(jgeom);
        } catch (TopoDataException tde) {
            throw tde; // no action required
        } catch (InvalidTopoOperationException itoe) {
            throw itoe; // no action required
        } catch (SQLException sqle) { // set the map to read-only
            setMapToReadOnly(mapkey);
            checkORA14552Exception(sqle);
            throw sqle;
        } catch (java.lang.Exception e) { // set the map to read-only
            if (!(e instanceof TopoEntityNotFoundException) &&
                !(e instanceof InvalidTopoOperationException)) {
                e.printStackTrace();
            }
            setMapToReadOnly(mapkey);
            throw e;
        }
        return new NUMBER(nodeID);
    }

    // add a point geometry object based on an array (x, y) returning a nodeID
    public static synchronized NUMBER addPointGeometry(String topologyName, 
                                               SdoNumberArray xy) 
            throws TopoDataException, 
                   InvalidTopoOperationException, SQLException, 
                   java.lang.Exception {
        if (topologyName == null)
            return addPointGeometryInTopoMap(xy);
        return addPointGeometryInTopology(topologyName, xy);
    }
    /**
     * Same as the geometry variant, but the point is built directly from an (x, y) array, so no
     * connection is needed.
     */
    private static synchronized NUMBER addPointGeometryInTopoMap(SdoNumberArray xy)
            throws TopoDataException, InvalidTopoOperationException, 
                   SQLException, java.lang.Exception {
        
        TopoMap topomap = null;
        String mapkey = null;
        int nodeID = 0;
        try { // check the arguments
            mapkey = getUpdatableMap();
            topomap = (TopoMap)topomaps.get(mapkey);
            Point2DD point = get2DPointFromCoord(xy);
            nodeID = topomap.addPointGeometry(point);
        } catch (TopoDataException tde) {
            throw tde; // no action required
        } catch (InvalidTopoOperationException itoe) {
            throw itoe; // no action required
        } catch (SQLException sqle) { // set the map to read-only
            setMapToReadOnly(mapkey);
            checkORA14552Exception(sqle);
            throw sqle;
        } catch (java.lang.Exception e) { // set the map to read-only
            if (!(e instanceof TopoEntityNotFoundException) &&
                !(e instanceof InvalidTopoOperationException)) {
                e.printStackTrace();
            }
            setMapToReadOnly(mapkey);
            throw e;
        }
        return new NUMBER(nodeID);
    }

    // add a linear geometry object returning the resulting IDs
    public static synchronized SdoNumberArray addLinearGeometry(String topologyName, 
                                                     SdoGeometry geom) 
            throws TopoDataException, 
                   InvalidTopoOperationException, SQLException, 
                   java.lang.Exception {
        if (topologyName == null)
            return addLinearGeometryInTopoMap(geom);
        return addLinearGeometryInTopology(topologyName, geom);
    }
    /**
     * Adds a linear geometry and returns the int IDs from TopoMap, in the order it gave them, as
     * an SdoNumberArray.
     */
    private static synchronized SdoNumberArray addLinearGeometryInTopoMap(SdoGeometry geom)
            throws TopoDataException, InvalidTopoOperationException, 
                   SQLException, java.lang.Exception {
        
        TopoMap topomap = null;
        String mapkey = null;
        int [] edgeAttributes = null;
        try { // check the arguments
            mapkey = getUpdatableMap();
            topomap = (TopoMap)topomaps.get(mapkey);
            JGeometry jgeom = 
                JGeometry.load((STRUCT)geom.toDatum(oconn));
            edgeAttributes = topomap.addLinearGeometry(jgeom);
        } catch (TopoDataException tde) {
            throw tde; // no action required
        } catch (InvalidTopoOperationException itoe) {
            throw itoe; // no action required
        } catch (SQLException sqle) { // set the map to read-only
            setMapToReadOnly(mapkey);
            checkORA14552Exception(sqle);
            throw sqle;
        } catch (java.lang.Exception e) { // set the map to read-only
            if (!(e instanceof TopoEntityNotFoundException) &&
                !(e instanceof InvalidTopoOperationException)) {
                e.printStackTrace();
            }
            setMapToReadOnly(mapkey);
            throw e;
        }
        // This is reached only when the try block completed, so edgeAttributes has been assigned
        // by addLinearGeometry.
        NUMBER [] buffer = new NUMBER[edgeAttributes.length];
        for (int i = 0; i < edgeAttributes.length; i++) {
            buffer[i] = new NUMBER(edgeAttributes[i]);
        }
        return new SdoNumberArray(buffer);
    }

    // add a linear geometry object based on an array (x1, y1,..., xn, yn)
    // returning the resulting IDs
    public static synchronized SdoNumberArray addLinearGeometry(String topologyName, 
                                                        SdoNumberArray xy) 
            throws TopoDataException, 
                   InvalidTopoOperationException, SQLException, 
                   java.lang.Exception {
        if (topologyName == null)
            return addLinearGeometryInTopoMap(xy);
        return addLinearGeometryInTopology(topologyName, xy);
    }
    /**
     * Builds the curve from a flat coordinate array (x1, y1, ..., xn, yn), then adds it as a
     * linear geometry.
     */
    private static synchronized SdoNumberArray addLinearGeometryInTopoMap(SdoNumberArray xy)
            throws TopoDataException, InvalidTopoOperationException, 
                   SQLException, java.lang.Exception {
        
        TopoMap topomap = null;
        String mapkey = null;
        int [] edgeAttributes = null;
        try { // check the arguments
            mapkey = getUpdatableMap();
            topomap = (TopoMap)topomaps.get(mapkey);
            Point2DD [] points = get2DCurveFromCoords(xy);
            edgeAttributes = topomap.addLinearGeometry(points);
        } catch (TopoDataException tde) {
            throw tde; // no action required
        } catch (InvalidTopoOperationException itoe) {
            throw itoe; // no action required
        } catch (SQLException sqle) { // set the map to read-only
            setMapToReadOnly(mapkey);
            checkORA14552Exception(sqle);
            throw sqle;
        } catch (java.lang.Exception e) { // set the map to read-only
            if (!(e instanceof TopoEntityNotFoundException) &&
                !(e instanceof InvalidTopoOperationException)) {
                e.printStackTrace();
            }
            setMapToReadOnly(mapkey);
            throw e;
        }
        NUMBER [] buffer = new NUMBER[edgeAttributes.length];
        for (int i = 0; i < edgeAttributes.length; i++) {
            buffer[i] = new NUMBER(edgeAttributes[i]);
        }
        return new SdoNumberArray(buffer);
    }

    // add a polygon geometry object returning the resulting IDs
    public static synchronized SdoNumberArray addPolygonGeometry(String topologyName, 
                                                      SdoGeometry geom) 
        throws TopoDataException, 
               InvalidTopoOperationException, SQLException, 
               java.lang.Exception {
        if (topologyName == null)
            return addPolygonGeometryInTopoMap(geom);
        return addPolygonGeometryInTopology(topologyName, geom);
    }
    /**
     * Adds a polygon geometry and returns the face IDs from TopoMap as an SdoNumberArray.
     */
    private static synchronized SdoNumberArray addPolygonGeometryInTopoMap(SdoGeometry geom)
            throws TopoDataException, InvalidTopoOperationException, 
                   SQLException, java.lang.Exception {
        
        TopoMap topomap = null;
        String mapkey = null;
        int [] faceAttributes = null;
        try { // check the arguments
            mapkey = getUpdatableMap();
            topomap = (TopoMap)topomaps.get(mapkey);
            JGeometry jgeom = 
                JGeometry.load((STRUCT)geom.toDatum(oconn));
            faceAttributes = topomap.addPolygonGeometry(jgeom);
        } catch (TopoDataException tde) {
            throw tde; // no action required
        } catch (InvalidTopoOperationException itoe) {
            throw itoe; // no action required
        } catch (SQLException sqle) { // set the map to read-only
            setMapToReadOnly(mapkey);
            checkORA14552Exception(sqle);
            throw sqle;
        } catch (java.lang.Exception e) { // set the map to read-only
            if (!(e instanceof TopoEntityNotFoundException) &&
                !(e instanceof InvalidTopoOperationException)) {
                e.printStackTrace();
            }
            setMapToReadOnly(mapkey);
            throw e;
        }
        NUMBER [] buffer = new NUMBER[faceAttributes.length];
        for (int i = 0; i < faceAttributes.length; i++) {
            buffer[i] = new NUMBER(faceAttributes[i]);
        }
        return new SdoNumberArray(buffer);
    }

    // add a polygon geometry object based on an array (x1, y1,..., xn, yn)
    // returning the resulting IDs
    public static synchronized SdoNumberArray addPolygonGeometry(String topologyName, 
                                                         SdoNumberArray xy) 
        throws TopoDataException, 
               InvalidTopoOperationException, SQLException, 
               java.lang.Exception {
        if (topologyName == null)
            return addPolygonGeometryInTopoMap(xy);
        return addPolygonGeometryInTopology(topologyName, xy);
    }
    /**
     * The polygon ring is read from a flat (x1, y1, ..., xn, yn) array, using the same conversion
     * as the linear case.
     */
    private static synchronized SdoNumberArray addPolygonGeometryInTopoMap(SdoNumberArray xy)
            throws TopoDataException, InvalidTopoOperationException, 
                   SQLException, java.lang.Exception {
        
        TopoMap topomap = null;
        String mapkey = null;
        int [] faceAttributes = null;
        try { // check the arguments
            mapkey = getUpdatableMap();
            topomap = (TopoMap)topomaps.get(mapkey);
            Point2DD [] points = get2DCurveFromCoords(xy);
            faceAttributes = topomap.addPolygonGeometry(points);
        } catch (TopoDataException tde) {
            throw tde; // no action required
        } catch (InvalidTopoOperationException itoe) {
            throw itoe; // no action required
        } catch (SQLException sqle) { // set the map to read-only
            setMapToReadOnly(mapkey);
            checkORA14552Exception(sqle);
            throw sqle;
        } catch (java.lang.Exception e) { // set the map to read-only
            if (!(e instanceof TopoEntityNotFoundException) &&
                !(e instanceof InvalidTopoOperationException)) {
                e.printStackTrace();
            }
            setMapToReadOnly(mapkey);
            throw e;
        }
        NUMBER [] buffer = new NUMBER[faceAttributes.length];
        for (int i = 0; i < faceAttributes.length; i++) {
            buffer[i] = new NUMBER(faceAttributes[i]);
        }
        return new SdoNumberArray(buffer);
    }

    // get the coords of an edge based on an ID; if topologyName is NULL, the
    // named topo map is used, otherwise the topology is used and the
    // topomapName parameter is ignored
    public static synchronized SdoNumberArray getEdgeCoords(String topologyName, 
                                                 String topomapName, 
                                                 NUMBER edgeID)  
            throws TopoDataException, java.lang.Exception {
        
        // At least one name is required. When both are given, the topology wins and topomapName is
        // not used.
        if (topologyName == null && topomapName == null)
            throw new TopoDataException("either a topology name or a topomap name is required");
        if (topologyName == null)
            return getEdgeCoordsFromTopoMap(topomapName, edgeID);
        return getEdgeCoordsFromTopology(topologyName, edgeID);
    }
    /**
     * Read-only query on the named map. The map is not set to read-only when this fails, because
     * nothing was changed.
     */
    private static synchronized SdoNumberArray getEdgeCoordsFromTopoMap(String topomapName, 
                                                             NUMBER edgeID)
            throws TopoDataException, java.lang.Exception {
        
        TopoMap topomap = null;
        String mapkey = null;
        try { // check the arguments
            // Looked up by name through checkMapParam, not through getUpdatableMap, so the query
            // does not depend on which map is updatable.
            mapkey = checkMapParam(topomapName);
            checkEdgeIdParam(edgeID);
            topomap = (TopoMap)topomaps.get(mapkey);
            Point2DD [] points = topomap.getEdge(edgeID.intValue()).getCoords();
            int i, n = points.length;
            // Points are flattened into x, y pairs. For example, 3 points become 6 NUMBERs: x0,
            // y0, x1, y1, x2, y2.
            NUMBER [] coords = new NUMBER[n * 2];
            for (i = 0; i < n; i++) {
                coords[i * 2] = new NUMBER(points[i].getX());
                coords[i * 2 + 1] = new NUMBER(points[i].getY());
            }
            return new SdoNumberArray(coords);
        } catch (TopoDataException tde) {
            throw tde; // no action required
        } catch (java.lang.Exception e) {
            if (!(e instanceof TopoEntityNotFoundException)) {
                e.printStackTrace();
            }
            throw e;
        }
    }

    // get the ID of the face containing a given point geometry; if topologyName
    // is NULL, the named topo map is used, otherwise the topology is used and
    // the topomapName parameter is ignored
    public static synchronized NUMBER getContainingFace(String topologyName, 
                                             String topomapName, 
                                             SdoGeometry point)
            throws TopoDataException, java.lang.Exception {
                
        if (topologyName == null && topomapName == null)
            throw new TopoDataException("either a topology name or a topomap name is required");
        // This overload never allows a point on a face border. It always passes false.
        if (topologyName == null)
            return getContainingFaceFromTopoMap(topomapName, point, false);
        return getContainingFaceFromTopology(topologyName, point, false);
    }
    public static synchronized NUMBER getContainingFace(String topologyName, String topomapName, 
                                             SdoGeometry point, String isPointOnBorderAllowed)
            throws TopoDataException, java.lang.Exception {

        // Only the exact, case-sensitive string "true" allows a point on a border. Null, "TRUE",
        // "yes" or any other value gives false.
        boolean boolPointOnBorder = false;
        if (isPointOnBorderAllowed == null)
            boolPointOnBorder = false;
        else if (isPointOnBorderAllowed.equals("true"))
            boolPointOnBorder = true;
        if (topologyName == null && topomapName == null)
            throw new TopoDataException("either a topology name or a topomap name is required");
        if (topologyName == null)
            return getContainingFaceFromTopoMap(topomapName, point, boolPointOnBorder);
        return getContainingFaceFromTopology(topologyName, point, boolPointOnBorder);
    }
    /**
     * Converts the point geometry with the map's help, then asks for the face that contains it.
     * Any non-TopoData failure goes through the ORA-14552 check before it is rethrown.
     */
    private static synchronized NUMBER getContainingFaceFromTopoMap(String topomapName, 
                                          SdoGeometry point, boolean isPointOnBorderAllowed)
            throws TopoDataException, java.lang.Exception {
        
        TopoMap topomap = null;
        String mapkey = null;
        int face = 0;
        try { // check the arguments
            mapkey = checkMapParam(topomapName);
            topomap = (TopoMap)topomaps.get(mapkey);
            Point2DD pointD = getNodeCoordFromGeom(point, topomap);
            face = topomap.getContainingFace(pointD, isPointOnBorderAllowed);
        } catch (TopoDataException tde) {
            throw tde; // no action required
        } catch (java.lang.Exception e) {
            if (!(e instanceof TopoEntityNotFoundException)) {
                e.printStackTrace();
            }
            // Query paths run this check for every exception that is not a TopoDataException, not
            // only for SQLException as the update paths do.
            checkORA14552Exception(e);
            throw e;
        }
        return new NUMBER(face);
    }

    // get the ID of the face containing a given point (x, y); if topologyName
    // is NULL, the named topo map is used, otherwise the topology is used and
    // the topomapName parameter is ignored
    public static synchronized NUMBER getContainingFace(String topologyName, String topomapName, 
                                                NUMBER x, NUMBER y)
            throws TopoDataException, java.lang.Exception {
                
        if (topologyName == null && topomapName == null)
            throw new TopoDataException("either a topology name or a topomap name is required");
        if (topologyName == null)
            return getContainingFaceFromTopoMap(topomapName, x, y);
        return getContainingFaceFromTopology(topologyName, x, y);
    }
    private static synchronized NUMBER getContainingFaceFromTopoMap(String topomapName, 
                                              NUMBER x, NUMBER y)
            throws TopoDataException, java.lang.Exception {
        
        TopoMap topomap = null;
        String mapkey = null;
        int face = 0;
        try { // check the arguments
            mapkey = checkMapParam(topomapName);
            topomap = (TopoMap)topomaps.get(mapkey);
            Point2DD pointD = getNodeCoordFromXY(x, y);
            // The (x, y) variant calls getContainingFace without a border flag, so border handling
            // is whatever TopoMap does by default.
            face = topomap.getContainingFace(pointD);
        } catch (TopoDataException tde) {
            throw tde; // no action required
        } catch (java.lang.Exception e) {
            if (!(e instanceof TopoEntityNotFoundException)) {
                e.printStackTrace();
            }
            checkORA14552Exception(e);
            throw e;
        }
        return new NUMBER(face);
    }

    // get the IDs of the edges belonging to the node star of a given node;
    // if topologyName is NULL, the named topo map is used, otherwise the
    // topology is used and the topomapName parameter is ignored
    public static synchronized SdoNumberArray getNodeStar(String topologyName, 
                                               String topomapName, 
                                               NUMBER nodeID)  
            throws TopoDataException, java.lang.Exception {
        
        if (topologyName == null && topomapName == null)
            throw new TopoDataException("either a topology name or a topomap name is required");
        if (topologyName == null)
            return getNodeStarFromTopoMap(topomapName, nodeID);
        return getNodeStarFromTopology(topologyName, nodeID);
    }
    /**
     * Returns the IDs of the edges in the node star of the given node, in the order TopoMap gives
     * them.
     */
    private static synchronized SdoNumberArray getNodeStarFromTopoMap(String topomapName, 
                                                           NUMBER nodeID)
            throws TopoDataException, java.lang.Exception {
        
        TopoMap topomap = null;
        String mapkey = null;
        int [] edgeNodes = null;
        try { // check the arguments
            mapkey = checkMapParam(topomapName);
            checkNodeIdParam(nodeID);
            topomap = (TopoMap)topomaps.get(mapkey);
            edgeNodes = topomap.getNodeStar(nodeID.intValue());
            NUMBER [] buffer = new NUMBER[edgeNodes.length];
            for (int i = 0; i < edgeNodes.length; i++) {
                buffer[i] = new NUMBER(edgeNodes[i]);
            }
            return new SdoNumberArray(buffer);
        } catch (TopoDataException tde) {
            throw tde; // no action required
        } catch (java.lang.Exception e) {
            if (!(e instanceof TopoEntityNotFoundException)) {
                e.printStackTrace();
            }
            checkORA14552Exception(e);
            throw e;
        }
    }

    // get the IDs of the faces belonging to the face star of a given node;
    // if topologyName is NULL, the named topo map is used, otherwise the
    // topology is used and the topomapName parameter is ignored
    public static synchronized SdoNumberArray getNodeFaceStar(String topologyName, 
                                                   String topomapName, 
                                                   NUMBER nodeID)  
            throws TopoDataException, java.lang.Exception {
        
        if (topologyName == null && topomapName == null)
            throw new TopoDataException("either a topology name or a topomap name is required");
        if (topologyName == null)
            return getNodeFaceStarFromTopoMap(topomapName, nodeID);
        return getNodeFaceStarFromTopology(topologyName, nodeID);
    }
    /**
     * Returns the IDs of the faces in the face star of the given node, in the order TopoMap gives
     * them.
     */
    private static synchronized SdoNumberArray getNodeFaceStarFromTopoMap(String topomapName, 
                                                               NUMBER nodeID)
            throws TopoDataException, java.lang.Exception {
        
        TopoMap topomap = null;
        String mapkey = null;
        int [] nodeFaces = null;
        try { // check the arguments
            mapkey = checkMapParam(topomapName);
            checkNodeIdParam(nodeID);
            topomap = (TopoMap)topomaps.get(mapkey);
            nodeFaces = topomap.getNodeFaceStar(nodeID.intValue());
            NUMBER [] buffer = new NUMBER[nodeFaces.length];
            for (int i = 0; i < nodeFaces.length; i++) {
                buffer[i] = new NUMBER(nodeFaces[i]);
            }
            return new SdoNumberArray(buffer);
        } catch (TopoDataException tde) {
            throw tde; // no action required
        } catch (java.lang.Exception e) {
            if (!(e instanceof TopoEntityNotFoundException)) {
                e.printStackTrace();
            }
            checkORA14552Exception(e);
            throw e;
        }
    }

    // get the IDs of the origin and end nodes of a given edge;
    // if topologyName is NULL, the named topo map is used, otherwise the
    // topology is used and the topomapName parameter is ignored
    public static synchronized SdoNumberArray getEdgeNodes(String topologyName, 
                                                String topomapName, 
                                                NUMBER edgeID)  
            throws TopoDataException, java.lang.Exception {
        
        if (topologyName == null && topomapName == null)
            throw new TopoDataException("either a topology name or a topomap name is required");
        if (topologyName == null)
            return getEdgeNodesFromTopoMap(topomapName, edgeID);
        return getEdgeNodesFromTopology(topologyName, edgeID);
    }
    private static synchronized SdoNumberArray getEdgeNodesFromTopoMap(String topomapName, 
                                                            NUMBER edgeID)
            throws TopoDataException, java.lang.Exception {
        
        TopoMap topomap = null;
        String mapkey = null;
        int [] edgeNodes = null;
        try { // check the arguments
            mapkey = checkMapParam(topomapName);
            checkEdgeIdParam(edgeID);
            topomap = (TopoMap)topomaps.get(mapkey);
            // The result is always two IDs: element 0 is the origin node and element 1 is the end
            // node. The edge is looked up once for each.
            edgeNodes = new int[]{topomap.getEdge(edgeID.intValue()).getOriginNode(), 
                               topomap.getEdge(edgeID.intValue()).getEndNode()};
            NUMBER [] buffer = new NUMBER[2];
            buffer[0] = new NUMBER(edgeNodes[0]);
            buffer[1] = new NUMBER(edgeNodes[1]);
            return new SdoNumberArray(buffer);
        } catch (TopoDataException tde) {
            throw tde; // no action required
        } catch (java.lang.Exception e) {
            if (!(e instanceof TopoEntityNotFoundException)) {
                e.printStackTrace();
            }
            checkORA14552Exception(e);
            throw e;
        }
    }

    // get the IDs belonging to the boundary of a given face; the option
    // selects which boundary components are returned;
    // if topologyName is NULL, the named topo map is used, otherwise the
    // topology is used and the topomapName parameter is ignored
    public static synchronized SdoNumberArray getFaceBoundary(String topologyName, String topomapName, 
                                                   NUMBER faceID, NUMBER option)  
            throws TopoDataException, java.lang.Exception {

        if (topologyName == null && topomapName == null)
            throw new TopoDataException("either a topology name or a topomap name is required");
        if (topologyName == null)
            return getFaceBoundaryFromTopoMap(topomapName, faceID, option);
        return getFaceBoundaryFromTopology(topologyName, faceID, option);
    }
    /**
     * Face ID and option are validated first. The int values returned by the checks are used, not
     * faceID.intValue() directly.
     */
    private static synchronized SdoNumberArray getFaceBoundaryFromTopoMap(String topomapName, 
                                                               NUMBER faceID, NUMBER option)
            throws TopoDataException, java.lang.Exception {
        
        TopoMap topomap = null;
        String mapkey = null;
        int [] faceBoundary = null;
        try { // check the arguments
            mapkey = checkMapParam(topomapName);
            // Unlike the edge and node checks, this one returns the int value that is used below.
            int faceid = checkFaceIdParam(faceID);
            // The option selects which boundary components TopoMap returns. It is passed through
            // after validation.
            int Option = checkOptionParam(option);
            topomap = (TopoMap)topomaps.get(mapkey);
            faceBoundary = topomap.getFaceBoundary(faceid, Option);
            NUMBER [] buffer = new NUMBER[faceBoundary.length];
            for (int i = 0; i < faceBoundary.length; i++) {
                buffer[i] = new NUMBER(faceBoundary[i]);
            }
            return new SdoNumberArray(buffer);
        } catch (TopoDataException tde) {
            throw tde; // no action required
        } catch (java.lang.Exception e) {
            if (!(e instanceof TopoEntityNotFoundException)) {
                e.printStackTrace();
            }
            checkORA14552Exception(e);
            throw e;
        }
    }
}

package oracle.spatial.type;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import oracle.jdbc.OracleConnection;
import oracle.jdbc.OracleSavepoint;
import oracle.spatial.topo.InvalidTopoOperationException;
import oracle.spatial.topo.Point2DD;
import oracle.spatial.topo.TopoDataException;
import oracle.spatial.topo.TopoEntityNotFoundException;
import oracle.spatial.topo.TopoMap;
import oracle.spatial.topo.TopoValidationException;
import oracle.sql.NUMBER;

/**
 * Keeps the named topology maps of a session and forwards topology
 * editing calls to them.
 */

public class TopoMapWrapper {
	/**
	 * These maps are static, so every caller in the process shares them. Every public method is
	 * synchronized on the class, which keeps reads and writes of both maps and of the connection
	 * fields in one order.
	 */
	private static HashMap topomaps = new HashMap();	// (mapName, TopoMap)
	private static HashMap mapwins = new HashMap();		// (mapName, Point2DD[])
	private static OracleConnection oconn;
	private static OracleSavepoint osavepoint;

	/**
	 * Turns an edge geometry into its vertex list. It accepts only a single straight line string
	 * (elem info exactly 1, 2, 1) with an even ordinate count of at least 4. For example, 6
	 * ordinates give 3 points. Any other shape throws TopoDataException rather than returning
	 * null.
	 */
	private static Point2DD[] getEdgeCoordsFromGeom(SdoGeometry geometry, TopoMap map)
		throws SQLException, TopoDataException {
		Point2DD[] coords = null;
		SdoElemInfoArray elems = null;
		SdoOrdinateArray oras = null;
		NUMBER ord1, ord2;
		int srid;
		int len;
		if (geometry == null)
			throw new TopoDataException("edge geometry is not well formed");
		// Gtype 2002 is a two-dimensional line. Plain 2 is accepted alongside it.
		if ((geometry.getSdoGtype() == null) ||
		    (geometry.getSdoGtype().intValue() != 2002 &&
		     geometry.getSdoGtype().intValue() != 2))
			throw new TopoDataException(
				"gtype value of an edge geometry is not valid");
		NUMBER gsrid = geometry.getSdoSrid();
		srid = map.getSrid();
		// The SRIDs must agree exactly. A map with SRID 0 needs a geometry with no SRID, and a map
		// with a nonzero SRID needs the same value on the geometry.
		if ((srid == 0 && gsrid != null) ||
		    (srid != 0 && (gsrid == null || gsrid.intValue() != srid)))
			throw new TopoDataException("mixed SRID");
		elems = geometry.getSdoElemInfo();
		oras = geometry.getSdoOrdinates();
		if ((elems != null) && (oras != null) && (elems.length() == 3) &&
		   (elems.getElement(0).intValue() == 1) &&
		   (elems.getElement(1).intValue() == 2) &&
		   (elems.getElement(2).intValue() == 1) &&
		   (((len = oras.length()) % 2) == 0) && (len >= 4)) {
			coords = new Point2DD[len/2];
			for (int i = 0; i < len/2; i++) {
				ord1 = oras.getElement(i*2);
				ord2 = oras.getElement(i*2+1);
				// A null ordinate anywhere rejects the whole edge, so no partial coordinate array
				// is ever returned.
				if ((ord1 == null) || (ord2 == null)) {
					throw new TopoDataException(
						"edge geometry is not well formed");
				}
				coords[i] = new Point2DD(ord1.doubleValue(),
					ord2.doubleValue());
			}
		} else {
			throw new TopoDataException(
				"edge geometry is not well formed");
		}
		return coords;
	}

	private static TopoMap createMap(String topoName, int cacheSize, int nodePK,
		int edgePK) throws SQLException, TopoEntityNotFoundException {
		TopoMap map = null;
		// Builds the map on the shared connection held in oconn.
		map = new TopoMap(oconn, topoName, cacheSize, nodePK, edgePK);
		return map;
	}
	private static void setSavepoint() throws SQLException {
		// Only one savepoint is held, and a new call replaces the previous one.
		osavepoint = oconn.oracleSetSavepoint();
	}

	public static synchronized void createTopoMap(String topoName, String mapName,
		int cacheSize, int nodePK, int edgePK) throws
		TopoDataException, Exception {
		String tmpstr;
		TopoMap map = null;
		try {
			tmpstr = checkNewMapParam(mapName);
			topoName = checkTopoParam(topoName);
			checkTopoMapParams(cacheSize, nodePK, edgePK);
			// The map is registered only after construction succeeds, so a failed create leaves no
			// entry under the name.
			map = createMap(topoName, cacheSize, nodePK, edgePK);
			topomaps.put(tmpstr, map);
		} catch (TopoDataException tde) {
			throw tde;
		} catch (Exception e) {
			// Not-found errors are expected and rethrown without a stack trace. All other failures
			// are printed and then rethrown unchanged.
			if (!(e instanceof TopoEntityNotFoundException))
				e.printStackTrace();
			throw e;
		}
	}
	public static synchronized void createTopoMap(String topoName, String mapName)
		throws TopoDataException, Exception {
		// Fills in the default cache size and node and edge key values.
		createTopoMap(topoName, mapName, 100, 80, 30);
	}
	/**
	 * Produces "(map, topology, updatable), (map, topology, read-only)" in HashMap iteration
	 * order. It returns an empty string when no maps exist.
	 */
	public static synchronized String listTopoMaps() {
		StringBuffer sbuffer = new StringBuffer(100);
		int id = 0;
		for (Iterator i = topomaps.entrySet().iterator(); i.hasNext(); ) {
			Map.Entry mentry = (Map.Entry)i.next();
			if (mentry == null)
				continue;
			sbuffer.append(((id == 0) ? "(" : ", ("));
			sbuffer.append(((String)mentry.getKey() + ", "));
			sbuffer.append(((TopoMap)mentry.getValue()).getTopoName() +
				", ");
			sbuffer.append(((((TopoMap)mentry.getValue()).
				getIsEditable()) ? "updatable)" : "read-only)"));
			id++;
		}
		return sbuffer.toString();
	}
	public static synchronized String getTopoName(String mapName)
		throws TopoDataException {
		mapName = checkMapParam(mapName);
		for (Iterator i = topomaps.entrySet().iterator(); i.hasNext(); ) {
			Map.Entry mentry = (Map.Entry)i.next();
			if (mentry == null)
				continue;
			else if (mapName.equals((String)mentry.getKey()))
				return ((TopoMap)mentry.getValue()).getTopoName();
		}
		// An unknown map name yields an empty string, not an exception.
		return "";
	}
	public static synchronized String loadTopoMap(String mapName, String isEditable)
		throws TopoDataException, Exception {
		return loadTopoMap(mapName, isEditable, "TRUE");
	}

	/**
	 * Same load as loadTopoMap, but the TRUE or FALSE result is discarded.
	 */
	public static synchronized void loadTopoMap2(String mapName, String isEditable)
		throws TopoDataException, Exception {
		loadTopoMap(mapName, isEditable, "TRUE");
	}

	public static synchronized String loadTopoMap(String mapName, String isEditable,
		String validate) throws TopoDataException, InvalidTopoOperationException, Exception {
		String tmpstr = null;
		TopoMap map = null;
		Point2DD[] mapwin = null;
		boolean mapUpdatable = checkBoolStringParam(isEditable);
		boolean iv = checkBoolStringParam(validate);
		try {
			tmpstr = checkMapParam(mapName);
			// The single-updatable check runs before any loading, so a second updatable load fails
			// without touching the map.
			if (mapUpdatable) {
				// make sure there is only a single updatable
				// loaded map in a session
				checkSingleUpdatable(tmpstr);
			}
			map = (TopoMap)topomaps.get(tmpstr);
			if (mapUpdatable) {
				try {
					// The array is allocated before the bounds call so that the catch below has
					// somewhere to write the fallback window when the bounds call throws.
					mapwin = new Point2DD[2];
					mapwin = map.getTopologyBounds();
				} catch (InvalidTopoOperationException itoe) {
					// empty topology
					mapwin[0] = new Point2DD(1.0, 1.0);
					mapwin[1] = new Point2DD(2.0, 2.0);
				}
			}
			boolean rval = map.loadTopology(mapUpdatable, iv);
			// A window is recorded only for updatable loads. Read-only loads store null under the
			// name.
			mapwins.put(tmpstr, (mapUpdatable) ? mapwin : null);
			return ((rval) ? "TRUE" : "FALSE");
		} catch (TopoDataException tde) {
			throw tde;
		} catch (InvalidTopoOperationException itoe) {
			throw itoe;
		} catch (SQLException sqle) {
			throw sqle;
		} catch (Exception e) {
			if (!(e instanceof TopoEntityNotFoundException))
				e.printStackTrace();
			throw e;
		}
	}
	public static synchronized void loadTopoMap2(String mapName, String isEditable, String validate)
		throws TopoDataException, InvalidTopoOperationException, Exception {
		loadTopoMap(mapName, isEditable, validate);
	}

	public static synchronized String loadTopoMap(String mapName, NUMBER x1,
		NUMBER y1, NUMBER x2, NUMBER y2, String isEditable)
		throws TopoDataException, InvalidTopoOperationException, Exception {
		return loadTopoMap(mapName, x1, y1, x2, y2, isEditable, "TRUE");
	}

        public static synchronized String loadTopoMap(String mapName, NUMBER x1,
                NUMBER y1, NUMBER x2, NUMBER y2, String isEditable, String validate)
                throws TopoDataException, InvalidTopoOperationException, Exception {
                // Window loads through this overload pass FALSE for indexed.
                return loadTopoMap(mapName, x1, y1, x2, y2, isEditable, validate, "FALSE");
        }

	public static synchronized void loadTopoMap2(String mapName, NUMBER x1,
		NUMBER y1, NUMBER x2, NUMBER y2, String isEditable)
        	throws TopoDataException, InvalidTopoOperationException, Exception {
		loadTopoMap(mapName, x1, y1, x2, y2, isEditable, "TRUE");
	}

	public static synchronized void loadTopoMap2(String mapName, NUMBER x1,
		NUMBER y1, NUMBER x2, NUMBER y2, String isEditable, String validate)
		throws TopoDataException, InvalidTopoOperationException, Exception {
		loadTopoMap(mapName, x1, y1, x2, y2, isEditable, validate);
	}

        public static synchronized void loadTopoMap2(String mapName, NUMBER x1,
                NUMBER y1, NUMBER x2, NUMBER y2, String isEditable, String validate, String indexed)
                throws TopoDataException, InvalidTopoOperationException, Exception {
                loadTopoMap(mapName, x1, y1, x2, y2, isEditable, validate, indexed);
        }

        public static synchronized String loadTopoMap(String mapName, NUMBER x1,
                NUMBER y1, NUMBER x2, NUMBER y2, String isEditable, String validate, String indexed)
		throws TopoDataException, InvalidTopoOperationException, Exception {
		String tmpstr = null;
		TopoMap map = null;
		Point2DD[] mapwin = null;
		boolean mapUpdatable = checkBoolStringParam(isEditable);
		boolean iv = checkBoolStringParam(validate);
		boolean is = checkBoolStringParam(indexed);
		try {
			tmpstr = checkMapParam(mapName);
			if (mapUpdatable) {
				// make sure there is only a single updatable
				// loaded map in a session
				checkSingleUpdatable(tmpstr);
			}
			// The window corners are checked before any doubleValue call on them.
			checkWinParams(x1, y1, x2, y2);
			map = (TopoMap)topomaps.get(tmpstr);
			mapwin = new Point2DD[2];
			mapwin[0] = new Point2DD(x1.doubleValue(), y1.doubleValue());
			mapwin[1] = new Point2DD(x2.doubleValue(), y2.doubleValue());
			boolean rval = map.loadWindow(mapwin[0].x, mapwin[0].y,
				mapwin[1].x, mapwin[1].y, mapUpdatable, iv, is);
			mapwins.put(tmpstr, (mapUpdatable) ? mapwin : null);
			return ((rval) ? "TRUE" : "FALSE");
		} catch (TopoDataException tde) {
			throw tde;
		} catch (InvalidTopoOperationException itoe) {
			throw itoe;
		} catch (SQLException sqle) {
			throw sqle;
		} catch (Exception e) {
			if (!(e instanceof TopoEntityNotFoundException))
				e.printStackTrace();
			throw e;
		}
	}
	public static synchronized void createEdgeIndex(String mapName)
		throws TopoDataException, Exception {
		TopoMap map = null;
		String tmpstr = null;
		try {
			tmpstr = checkMapParam(mapName);
			map = (TopoMap)topomaps.get(tmpstr);
			map.createEdgeIndex();
		} catch (TopoDataException tde) {
			throw tde;
		} catch (Exception e) {
			if (!(e instanceof TopoEntityNotFoundException))
				e.printStackTrace();
			throw e;
		}
	}
	public static synchronized void createFaceIndex(String mapName)
		throws TopoDataException, Exception {
		TopoMap map = null;
		String tmpstr = null;
		try {
			tmpstr = checkMapParam(mapName);
			map = (TopoMap)topomaps.get(tmpstr);
			map.createFaceIndex();
		} catch (TopoDataException tde) {
			throw tde;
		} catch (Exception e) {
			if (!(e instanceof TopoEntityNotFoundException))
				e.printStackTrace();
			throw e;
		}
	}
	public static synchronized void updateTopoMap()
		throws TopoDataException, SQLException, Exception {
		TopoMap map = null;
		String tmpstr = null;
		try {
			// Only the single updatable map can be written back.
			tmpstr = getUpdatableMap();
			map = (TopoMap)topomaps.get(tmpstr);
			map.updateTopology();
		} catch (TopoDataException tde) {
			throw tde;
		} catch (SQLException sqle) {
			// Any SQL failure drops the map to read-only before the error is inspected, so the map
			// stays read-only even if that check throws.
			setMapToReadOnly(tmpstr);
			checkORA14552Exception(sqle);
			throw sqle;
		} catch (Exception e) {
			// A validation failure also leaves the map read-only, but without a stack trace.
			if (!(e instanceof TopoEntityNotFoundException) &&
			   !(e instanceof TopoValidationException))
				e.printStackTrace();
			setMapToReadOnly(tmpstr);
			throw e;
		}
	}

	public static synchronized void commitTopoMap()
		throws TopoDataException, Exception {
		TopoMap map = null;
		String tmpstr = null;
		try {
			tmpstr = getUpdatableMap();
			map = (TopoMap)topomaps.get(tmpstr);
			map.commitDB();
			// After a successful commit, the map is no longer updatable. A further edit needs
			// another updatable load.
			setMapToReadOnly(tmpstr);
		} catch (TopoDataException tde) {
			throw tde;
		} catch (Exception e) {
			if (!(e instanceof TopoEntityNotFoundException) &&
			   !(e instanceof TopoValidationException))
				e.printStackTrace();
			setMapToReadOnly(tmpstr);
			throw e;
		}
	}
	public static synchronized void rollbackTopoMap()
		throws TopoDataException, Exception {
		TopoMap map = null;
		String tmpstr = null;
		try {
			tmpstr = getUpdatableMap();
			map = (TopoMap)topomaps.get(tmpstr);
			// A rollback also returns the map to read-only, whether it succeeds or fails.
			map.rollbackDB();
			setMapToReadOnly(tmpstr);
		} catch (TopoDataException tde) {
			throw tde;
		} catch (Exception e) {
			setMapToReadOnly(tmpstr);
			throw e;
		}
	}
	public static synchronized void clearTopoMap(String mapName)
		throws TopoDataException, InvalidTopoOperationException, Exception {
		TopoMap map = null;
		String tmpstr = null;
		try {
			tmpstr = checkMapParam(mapName);
			map = (TopoMap)topomaps.get(tmpstr);
			// Clearing the cache always ends in read-only state. An InvalidTopoOperationException
			// is rethrown before that step.
			map.clearCache();
			setMapToReadOnly(tmpstr);
		} catch (TopoDataException tde) {
			throw tde;
		} catch (InvalidTopoOperationException itoe) {
			throw itoe;
		} catch (Exception e) {
			setMapToReadOnly(tmpstr);
			throw e;
		}
	}
	public static synchronized NUMBER getTopoTransactionId()
		throws TopoDataException {
		TopoMap map = null;
		String tmpstr = null;
		// This requires an updatable map. getUpdatableMap decides what happens when there is none.
		tmpstr = getUpdatableMap();
		map = (TopoMap)topomaps.get(tmpstr);
		return new NUMBER(map.getTopoTransactionID());
	}
	public static synchronized void dropTopoMap(String mapName)
		throws TopoDataException, Exception {
		TopoMap map = null;
		String tmpstr = null;
		try {
			tmpstr = checkMapParam(mapName);
			map = (TopoMap)topomaps.get(tmpstr);
			// Uncommitted edits are rolled back before the statements are closed. The name is then
			// removed from both maps, so it can be created again.
			map.rollbackDB();
			map.closeStmt();
			map = null;
			topomaps.remove(tmpstr);
			mapwins.remove(tmpstr);
		} catch (TopoDataException tde) {
			throw tde;
		} catch (Exception e) {
			setMapToReadOnly(tmpstr);
			throw e;
		}
	}
	public static synchronized NUMBER addEdge(String topoName,
		NUMBER fromNode, NUMBER toNode, SdoGeometry geometry)
		throws TopoDataException, InvalidTopoOperationException, SQLException, Exception {
		// A null topology name edits the in-memory updatable map. Any other name goes to
		// addEdgeToTopology.
		if (topoName == null)
			return addEdgeToTopoMap(fromNode, toNode, geometry);
		else
			return addEdgeToTopology(topoName, fromNode, toNode, geometry);
	}
	private static synchronized NUMBER addEdgeToTopoMap(NUMBER fromNode,
		NUMBER toNode, SdoGeometry geometry)
		throws TopoDataException, InvalidTopoOperationException, SQLException, Exception {
		TopoMap map = null;
		Point2DD[] coords = null;
		int newEdgeId = -1;
		String mapName = null;
		try {
			mapName = getUpdatableMap();
			checkNodeIdParam(fromNode);
			checkNodeIdParam(toNode);
			map = (TopoMap)topomaps.get(mapName);
			coords = getEdgeCoordsFromGeom(geometry, map);
			newEdgeId = map.addEdge(fromNode.intValue(),
				toNode.intValue(), coords);
		} catch (TopoDataException tde) {
			throw tde;
		} catch (InvalidTopoOperationException itoe) {
			throw itoe;
		} catch (SQLException sqle) {
			setMapToReadOnly(mapName);
			checkORA14552Exception(sqle);
			throw sqle;
		} catch (Exception e) {
			if (!(e instanceof TopoEntityNotFoundException))
				e.printStackTrace();
			setMapToReadOnly(mapName);
			throw e;
		}
		return new NUMBER(newEdgeId);
	}
	public static synchronized NUMBER addLoop(String topoName,
		NUMBER nodeId, SdoGeometry geometry)
		throws TopoDataException, InvalidTopoOperationException, SQLException, Exception {
		// A loop is an edge whose start and end node are the same.
		if (topoName == null)
			return addEdgeToTopoMap(nodeId, nodeId, geometry);
		else
			return addEdgeToTopology(topoName, nodeId, nodeId, geometry);
	}
	public static synchronized NUMBER addNode(String topoName,
		NUMBER edgeId, SdoGeometry nodeGeom, int anchor, String hasCoord)
		throws TopoDataException, InvalidTopoOperationException, SQLException, Exception {
		if (topoName == null)
			return addNodeToTopoMap(edgeId, nodeGeom, anchor, hasCoord);
		else
			return addNodeToTopology(topoName, edgeId, nodeGeom,
				anchor, hasCoord);
	}
	private static synchronized NUMBER addNodeToTopoMap(NUMBER edgeId,
		SdoGeometry nodeGeom, int anchor, String hasCoord)
		throws TopoDataException, InvalidTopoOperationException, SQLException, Exception {
		int newNodeId = 0;
		Point2DD nodecoord = null;
		TopoMap map = null;
		String mapName = null;
		try {
			mapName = getUpdatableMap();
			checkEdgeIdParam(edgeId);
			map = (TopoMap)topomaps.get(mapName);
			boolean hc = checkBoolStringParam(hasCoord);
			// When hasCoord is false, no geometry is read and a null coordinate is passed, with hc
			// telling addNode there is none.
			nodecoord = (Point2DD)((hc) ? getNodeCoordFromGeom(nodeGeom, map) : null);
			newNodeId = map.addNode(edgeId.intValue(), nodecoord, anchor, hc);
		} catch (TopoDataException tde) {
			throw tde;
		} catch (InvalidTopoOperationException itoe) {
			throw itoe;
		} catch (SQLException sqle) {
			setMapToReadOnly(mapName);
			checkORA14552Exception(sqle);
			throw sqle;
		} catch (Exception e) {
			if (!(e instanceof TopoEntityNotFoundException))
				e.printStackTrace();
			setMapToReadOnly(mapName);
			throw e;
		}
		return new NUMBER(newNodeId);
	}
	public static synchronized NUMBER addNode(String topoName,
		NUMBER edgeId, NUMBER x, NUMBER y, int anchor, String hasCoord)
		throws TopoDataException, InvalidTopoOperationException, SQLException, Exception {
		if (topoName == null)
			return addNodeToTopoMap(edgeId, x, y, anchor, hasCoord);
		else
			return addNodeToTopology(topoName, edgeId, x, y,
				anchor, hasCoord);
	}
	private static synchronized NUMBER addNodeToTopoMap(NUMBER edgeId,
		NUMBER x, NUMBER y, int anchor, String hasCoord)
		throws TopoDataException, InvalidTopoOperationException, SQLException, Exception {
		int newNodeId = 0;
		Point2DD nodecoord = null;
		TopoMap map = null;
		String mapName = null;
		try {
			mapName = getUpdatableMap();
			checkEdgeIdParam(edgeId);
			map = (TopoMap)topomaps.get(mapName);
			boolean hc = checkBoolStringParam(hasCoord);
			// Same as the geometry overload, except the coordinate comes from x and y.
			nodecoord = (Point2DD)((hc) ? getNodeCoordFromXY(x, y) : null);
			newNodeId = map.addNode(edgeId.intValue(), nodecoord, anchor, hc);
		} catch (TopoDataException tde) {
			throw tde;
		} catch (InvalidTopoOperationException itoe) {
			throw itoe;
		} catch (SQLException sqle) {
			setMapToReadOnly(mapName);
			checkORA14552Exception(sqle);
			throw sqle;
		} catch (Exception e) {
			if (!(e instanceof TopoEntityNotFoundException))
				e.printStackTrace();
			setMapToReadOnly(mapName);
			throw e;
		}
		return new NUMBER(newNodeId);
	}
	public static synchronized NUMBER addIsolatedNode(String topoName, NUMBER faceId,
		SdoGeometry nodeGeom) throws TopoDataException, InvalidTopoOperationException, SQLException, Exception {
		if (topoName == null)
			return addIsolatedNodeToTopoMap(faceId, nodeGeom);
		else
			return addIsolatedNodeToTopology(topoName, faceId, nodeGeom);
	}
	private static synchronized NUMBER addIsolatedNodeToTopoMap(NUMBER faceId,
		SdoGeometry nodeGeom) throws TopoDataException, InvalidTopoOperationException, SQLException, Exception {
		int newNodeId = 0;
		Point2DD nodecoord = null;
		TopoMap map = null;
		String mapName = null;
		int id;
		try {
			mapName = getUpdatableMap();
			map = (TopoMap)topomaps.get(mapName);
			// The checked face id is used instead of faceId itself.
			id = checkFaceIdParam(faceId);
			nodecoord = getNodeCoordFromGeom(nodeGeom, map);
			newNodeId = map.addIsolatedNode(id, nodecoord);
		} catch (TopoDataException tde) {
			throw tde;
		} catch (SQLException sqle) {
			setMapToReadOnly(mapName);
			checkORA14552Exception(sqle);
			throw sqle;
		} catch (Exception e) {
			// There is no separate InvalidTopoOperationException branch here. That exception
			// reaches this branch, is printed, and makes the map read-only.
			if (!(e instanceof TopoEntityNotFoundException))
				e.printStackTrace();
			setMapToReadOnly(mapName);
			throw e;
		}
		return new NUMBER(newNodeId);
	}
	public static synchronized NUMBER addIsolatedNode(String topoName,
		SdoGeometry nodeGeom)
		throws TopoDataException, InvalidTopoOperationException, SQLException, Exception {
		if (topoName == null)
			return addIsolatedNodeToTopoMap(nodeGeom);
		else
			return addIsolatedNodeToTopology(topoName, nodeGeom);
	}
}

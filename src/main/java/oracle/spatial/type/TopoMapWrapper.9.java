package oracle.spatial.type;
import java.sql.SQLException;
import java.util.ArrayList;

import oracle.jdbc.OracleConnection;
import oracle.jdbc.OracleSavepoint;
import oracle.spatial.geometry.JGeometry;
import oracle.spatial.topo.Edge;
import oracle.spatial.topo.InvalidTopoOperationException;
import oracle.spatial.topo.Point2DD;
import oracle.spatial.topo.TopoDataException;
import oracle.spatial.topo.TopoEntityNotFoundException;
import oracle.spatial.topo.TopoMap;
import oracle.sql.NUMBER;
import oracle.sql.STRUCT;

/**
 * All entry points are static synchronized, so they run one at a time on this class and share one
 * connection and one savepoint.
 */
public class TopoMapWrapper
{
	private static OracleConnection oconn;
	private static OracleSavepoint osavepoint;

	/**
	 * Adds a point geometry inside a window loaded at that point and commits. Returns the id that
	 * addPointGeometry reports.
	 */
	private static synchronized NUMBER addPointGeometryInTopology(String topologyName, SdoGeometry geometry)
			throws TopoDataException, Exception {
		int points;
		TopoMap topoMap = null;
		try {
			topologyName = checkTopoParam(topologyName);
			checkSingleUpdatable("");

			// The same createMap arguments are used by every entry point in this class.
			topoMap = createMap(topologyName, 100, 0x50, 30);

			Point2DD extents = getNodeCoordFromGeom(geometry, topoMap);
			// A window of zero size at the point. Updating calls pass true to loadWindow, and
			// read-only queries pass false.
			topoMap.loadWindow(extents.x, extents.y, extents.x, extents.y, true);

			JGeometry dbGeom = JGeometry.load((STRUCT) geometry.toDatum(oconn));
			points = topoMap.addPointGeometry(dbGeom);

			// The commit comes before the cache is cleared and the statement closed.
			topoMap.commitDB();

			topoMap.clearCache();
			topoMap.closeStmt();
			// Once the map is nulled, a later throw in this block skips the cleanup in the catch,
			// so the map is never released twice.
			topoMap = null;

			return new NUMBER(points);
		} catch (TopoDataException e) {
			// A TopoDataException is rethrown at once, with no stack trace and no cleanup of the
			// map.
			throw e;
		} catch (Exception e) {
			// Not-found and invalid-operation exceptions are rethrown without a stack trace.
			if ((!(e instanceof TopoEntityNotFoundException)) && (!(e instanceof InvalidTopoOperationException)))
				e.printStackTrace();
			if (topoMap != null) {
				try {
					topoMap.clearCache();
					topoMap.closeStmt();
				}
				catch (Exception e2) {
				}
				topoMap = null;
			}
			throw e;
		}
	}

	private static synchronized SdoNumberArray addLinearGeometryInTopology(String topologyName, SdoGeometry geometry)
			throws TopoDataException, Exception {
		int[] edges;
		TopoMap topoMap = null;
		NUMBER[] points = null;
		try {
			topologyName = checkTopoParam(topologyName);
			checkSingleUpdatable("");

			// The map must exist before the MBR is computed, because computeMBRFromOrdinates takes
			// it as an argument.
			topoMap = createMap(topologyName, 100, 0x50, 30);

			double[] ordinates = computeMBRFromOrdinates(geometry, topoMap);
			topoMap.loadWindow(ordinates[0], ordinates[1],
					ordinates[2], ordinates[3], true);

			JGeometry dbGeom = JGeometry.load((STRUCT) geometry.toDatum(oconn));
			edges = topoMap.addLinearGeometry(dbGeom);

			// Converts the int ids one for one. An empty id array gives an empty SdoNumberArray.
			points = new NUMBER[edges.length];
			for (int i = 0; i < edges.length; ++i) {
				points[i] = new NUMBER(edges[i]);
			}

			topoMap.commitDB();
			topoMap.clearCache();
			topoMap.closeStmt();
			topoMap = null;

			return new SdoNumberArray(points);
		} catch (TopoDataException e) {
			throw e;
		} catch (Exception e) {
			if ((!(e instanceof TopoEntityNotFoundException)) && (!(e instanceof InvalidTopoOperationException)))
				e.printStackTrace();
			if (topoMap != null) {
				try {
					topoMap.clearCache();
					topoMap.closeStmt();
				}
				catch (Exception e2) {
				}
				topoMap = null;
			}
			throw e;
		}
	}

	private static synchronized SdoNumberArray addPolygonGeometryInTopology(String topologyName, SdoGeometry geometry)
			throws TopoDataException, Exception {
		int[] faces;

		TopoMap topoMap = null;
		NUMBER[] points = null;
		try {
			topologyName = checkTopoParam(topologyName);
			checkSingleUpdatable("");

			topoMap = createMap(topologyName, 100, 0x50, 30);

			double[] ordinates = computeMBRFromOrdinates(geometry, topoMap);
			topoMap.loadWindow(ordinates[0], ordinates[1],
					ordinates[2], ordinates[3], true);

			JGeometry dbGeom = JGeometry.load((STRUCT) geometry.toDatum(oconn));
			faces = topoMap.addPolygonGeometry(dbGeom);

			points = new NUMBER[faces.length];
			for (int i = 0; i < faces.length; ++i) {
				points[i] = new NUMBER(faces[i]);
			}

			topoMap.commitDB();
			topoMap.clearCache();
			topoMap.closeStmt();
			topoMap = null;

			return new SdoNumberArray(points);
		} catch (TopoDataException e) {
			throw e;
		} catch (Exception e) {
			if ((!(e instanceof TopoEntityNotFoundException)) && 
					(!(e instanceof InvalidTopoOperationException)))
				e.printStackTrace();
			if (topoMap != null) {
				try {
					topoMap.clearCache();
					topoMap.closeStmt();
				}
				catch (Exception e2) {
				}
				topoMap = null;
			}
			throw e;
		}
	}

	/**
	 * Element 0 of the array is x and element 1 is y. Later elements are not read.
	 */
	private static synchronized NUMBER addPointGeometryInTopology(String topologyName, SdoNumberArray geometry)
			throws TopoDataException, Exception {
		int points;
		TopoMap topoMap = null;
		try {
			topologyName = checkTopoParam(topologyName);
			checkSingleUpdatable("");

			Point2DD pt = new Point2DD(geometry.getElement(0L).doubleValue(), geometry
					.getElement(1L).doubleValue());

			topoMap = createMap(topologyName, 100, 0x50, 30);

			topoMap.loadWindow(pt.x, pt.y, pt.x, pt.y, true);
			points = topoMap.addPointGeometry(pt);

			topoMap.commitDB();

			topoMap.clearCache();
			topoMap.closeStmt();
			topoMap = null;

			return new NUMBER(points);
		} catch (TopoDataException e) {
			throw e;
		} catch (Exception e) {
			if ((!(e instanceof TopoEntityNotFoundException)) && 
					(!(e instanceof InvalidTopoOperationException)))
				e.printStackTrace();
			if (topoMap != null) {
				try {
					topoMap.clearCache();
					topoMap.closeStmt();
				}
				catch (Exception e2) {
				}
				topoMap = null;
			}
			throw e;
		}
	}

	private static synchronized SdoNumberArray addLinearGeometryInTopology(String topologyName, SdoNumberArray geometry)
			throws TopoDataException, Exception {
		int[] edges;
		TopoMap topoMap = null;
		NUMBER[] points = null;
		try {
			topologyName = checkTopoParam(topologyName);
			checkSingleUpdatable("");

			// The curve and its MBR are built before createMap, so bad coordinates fail while
			// there is no map to clean up.
			Point2DD[] curve = get2DCurveFromCoords(geometry);
			double[] ordinates = computeMBRFromCoords(curve);

			topoMap = createMap(topologyName, 100, 0x50, 30);

			topoMap.loadWindow(ordinates[0], ordinates[1],
					ordinates[2], ordinates[3], true);
			edges = topoMap.addLinearGeometry(curve);

			points = new NUMBER[edges.length];
			for (int i = 0; i < edges.length; ++i) {
				points[i] = new NUMBER(edges[i]);
			}

			topoMap.commitDB();
			topoMap.clearCache();
			topoMap.closeStmt();
			topoMap = null;

			return new SdoNumberArray(points);
		} catch (TopoDataException e) {
			throw e;
		} catch (Exception e) {
			if ((!(e instanceof TopoEntityNotFoundException)) && 
					(!(e instanceof InvalidTopoOperationException)))
				e.printStackTrace();
			if (topoMap != null) {
				try {
					topoMap.clearCache();
					topoMap.closeStmt();
				}
				catch (Exception e2) {
				}
				topoMap = null;
			}
			throw e;
		}
	}

	private static synchronized SdoNumberArray addPolygonGeometryInTopology(String topologyName, SdoNumberArray geometry)
			throws TopoDataException, Exception {
		int[] faces;
		TopoMap topoMap = null;
		NUMBER[] points = null;
		try {
			topologyName = checkTopoParam(topologyName);
			checkSingleUpdatable("");

			Point2DD[] curve = get2DCurveFromCoords(geometry);
			double[] ordinates = computeMBRFromCoords(curve);

			topoMap = createMap(topologyName, 100, 0x50, 30);

			topoMap.loadWindow(ordinates[0], ordinates[1],
					ordinates[2], ordinates[3], true);
			faces = topoMap.addPolygonGeometry(curve);

			points = new NUMBER[faces.length];
			for (int i = 0; i < faces.length; ++i) {
				points[i] = new NUMBER(faces[i]);
			}

			topoMap.commitDB();
			topoMap.clearCache();
			topoMap.closeStmt();
			topoMap = null;

			return new SdoNumberArray(points);
		} catch (TopoDataException e) {
			throw e;
		} catch (Exception e) {
			if ((!(e instanceof TopoEntityNotFoundException)) && 
					(!(e instanceof InvalidTopoOperationException)))
				e.printStackTrace();
			if (topoMap != null) {
				try {
					topoMap.clearCache();
					topoMap.closeStmt();
				}
				catch (Exception e2) {
				}
				topoMap = null;
			}
			throw e;
		}
	}

	/**
	 * Returns the edge's points flattened as x,y pairs. For example, 3 points give 6 numbers: x0,
	 * y0, x1, y1, x2, y2.
	 */
	private static synchronized SdoNumberArray getEdgeCoordsFromTopology(String topologyName, NUMBER edgeId)
			throws TopoDataException, Exception {
		TopoMap topoMap = null;
		SdoNumberArray coords = null;
		try {
			topologyName = checkTopoParam(topologyName);
			checkEdgeIdParam(edgeId);

			// No window is loaded here, so on both paths only closeStmt is called.
			topoMap = createMap(topologyName, 100, 0x50, 30);

			Edge edge = topoMap.loadEdge(edgeId.intValue());
			Point2DD[] points = edge.getCoords();

			int length = points.length;
			NUMBER[] edgeCoords = new NUMBER[2 * length];
			for (int i = 0; i < length; ++i) {
				edgeCoords[(2 * i)] = new NUMBER(points[i].getX());
				edgeCoords[(2 * i + 1)] = new NUMBER(points[i].getY());
			}
			coords = new SdoNumberArray(edgeCoords);

			topoMap.closeStmt();
			topoMap = null;
		} catch (TopoDataException e) {
			throw e;
		} catch (Exception e) {
			if (!(e instanceof TopoEntityNotFoundException))
				e.printStackTrace();
			if (topoMap != null) {
				try {
					topoMap.closeStmt();
				}
				catch (Exception e2){}
				topoMap = null;
			}
			// Every read-only query passes the exception to this check before rethrowing it.
			checkORA14552Exception(e);
			throw e;
		}

		return coords;
	}

	/**
	 * newEdges[0] and movedEdges[0] are outputs and are filled with the ids collected by
	 * changeEdgeCoords. Any failure other than a TopoDataException rolls the connection back to
	 * the savepoint set at the start of the call.
	 */
	private static synchronized void changeEdgeCoordsInTopology(String topologyName, NUMBER edgeId, SdoGeometry geometry, SdoNumberArray[] newEdges, SdoNumberArray[] movedEdges, String moveIsoNodes)
			throws TopoDataException, Exception {
		TopoMap topoMap = null;
		try
		{
			topologyName = 
					checkTopoParam(topologyName);
			checkSingleUpdatable("");
			checkEdgeIdParam(edgeId);
			// The out arrays are checked before anything is changed.
			checkMovedParams(newEdges, movedEdges);
			boolean b = checkBoolStringParam(moveIsoNodes);

			// The savepoint is set before the map is created. Any rollback below returns to this
			// point.
			setSavepoint();

			topoMap = createMap(topologyName, 100, 0x50, 30);

			Point2DD[] points = getEdgeCoordsFromGeom(
					geometry, topoMap);

			// The window is the union of the new and old MBRs, so it covers both where the edge is
			// and where it moves to. Example: old (0,0,10,10) and new (5,-2,12,8) give
			// (0,-2,12,10).
			double[] newMbr = computeMBRFromCoords(points);
			Edge origEdge = topoMap.loadEdge(edgeId.intValue());
			Point2DD[] oldCoords = origEdge.getCoords();
			double[] oldMbr = computeMBRFromCoords(oldCoords);
			if (newMbr[0] > oldMbr[0])
				newMbr[0] = oldMbr[0];
			if (newMbr[1] > oldMbr[1])
				newMbr[1] = oldMbr[1];
			if (newMbr[2] < oldMbr[2])
				newMbr[2] = oldMbr[2];
			if (newMbr[3] < oldMbr[3]) {
				newMbr[3] = oldMbr[3];
			}
			topoMap.loadWindow(newMbr[0], newMbr[1], newMbr[2], newMbr[3], true);
			// Raw lists that changeEdgeCoords fills with Integer ids. The loops below cast each
			// element to Integer.
			ArrayList new_edges = new ArrayList();
			ArrayList mov_edges = new ArrayList();
			topoMap.changeEdgeCoords(edgeId.intValue(), points, 
					new_edges, mov_edges, b);

			int len = new_edges.size();
			NUMBER[] edges = new NUMBER[len];
			for (int i = 0; i < len; ++i) {
				edges[i] = new NUMBER(((Integer)new_edges.get(i)).intValue());
			}
			newEdges[0] = new SdoNumberArray(edges);

			len = mov_edges.size();
			edges = new NUMBER[len];
			for (int i = 0; i < len; ++i) {
				edges[i] = new NUMBER(((Integer)mov_edges.get(i)).intValue());
			}
			movedEdges[0] = new SdoNumberArray(edges);

			topoMap.commitDB();
			topoMap.clearCache();
			topoMap.closeStmt();
			topoMap = null;
		} catch (TopoDataException e) {
			throw e;
		} catch (Exception e) {
			if ((!(e instanceof TopoEntityNotFoundException)) && 
					(!(e instanceof InvalidTopoOperationException)))
				e.printStackTrace();
			if (topoMap != null) {
				try {
					topoMap.clearCache();
					topoMap.closeStmt();
				}
				catch (Exception e2) {
				}
				topoMap = null;
			}
			// The rollback is skipped when either static field is null, and a failed rollback is
			// ignored.
			if ((oconn != null) && (osavepoint != null)) {
				try {
					oconn.oracleRollback(osavepoint);
					System.out.println("TopoMapWrapper: transaction is rolled back to savepoint at the beginning of the call");
				}
				catch (SQLException e2) {
				}
			}
			throw e;
		}
	}

	/**
	 * onboundary is passed through to getContainingFace. The x,y overload below does not take it.
	 */
	private static synchronized NUMBER getContainingFaceFromTopology(String topologyName, SdoGeometry geometry, boolean onboundary)
			throws TopoDataException, Exception {
		TopoMap topoMap = null;
		int faceId;
		try {
			topologyName = checkTopoParam(topologyName);
			topoMap = createMap(topologyName, 100, 0x50, 30);

			Point2DD point = getNodeCoordFromGeom(geometry, topoMap);

			topoMap.loadWindow(point.x, point.y, point.x, point.y, false);

			faceId = topoMap.getContainingFace(point, onboundary);

			topoMap.clearCache();
			topoMap.closeStmt();
			topoMap = null;

			return new NUMBER(faceId);
		} catch (TopoDataException e) {
			throw e;
		} catch (Exception e) {
			if ((!(e instanceof TopoEntityNotFoundException)) && 
					(!(e instanceof InvalidTopoOperationException)))
				e.printStackTrace();
			if (topoMap != null) {
				try {
					topoMap.clearCache();
					topoMap.closeStmt();
				}
				catch (Exception e2) {
				}
				topoMap = null;
			}
			checkORA14552Exception(e);
			throw e;
		}
	}

	private static synchronized NUMBER getContainingFaceFromTopology(String topologyName, NUMBER x, NUMBER y)
			throws TopoDataException, Exception {
		TopoMap topoMap = null;
		int faceId;
		try {
			topologyName = checkTopoParam(topologyName);
			topoMap = createMap(topologyName, 100, 0x50, 30);

			Point2DD point = getNodeCoordFromXY(x, y);

			topoMap.loadWindow(point.x, point.y, point.x, point.y, false);

			faceId = topoMap.getContainingFace(point);

			topoMap.clearCache();
			topoMap.closeStmt();
			topoMap = null;

			return new NUMBER(faceId);
		} catch (TopoDataException e) {
			throw e;
		} catch (Exception e) {
			if ((!(e instanceof TopoEntityNotFoundException)) && 
					(!(e instanceof InvalidTopoOperationException)))
				e.printStackTrace();
			if (topoMap != null) {
				try {
					topoMap.clearCache();
					topoMap.closeStmt();
				}
				catch (Exception e2) {
				}
				topoMap = null;
			}
			checkORA14552Exception(e);
			throw e;
		}
	}

	private static synchronized SdoNumberArray getNodeStarFromTopology(String topologyName, NUMBER nodeId)
			throws TopoDataException, Exception {
		TopoMap topoMap = null;
		SdoNumberArray edges = null;
		try {
			topologyName = checkTopoParam(topologyName);
			checkNodeIdParam(nodeId);

			topoMap = createMap(topologyName, 100, 0x50, 30);

			// The node is loaded first only to learn its coordinate, so the window can be placed
			// on it.
			Point2DD point = topoMap.loadNode(nodeId.intValue()).getCoord();
			topoMap.loadWindow(point.x, point.y, point.x, point.y, false);

			int[] array = topoMap.getNodeStar(nodeId.intValue());

			NUMBER[] starEdges = new NUMBER[array.length];

			for (int i = 0; i < array.length; ++i) {
				starEdges[i] = new NUMBER(array[i]);
			}

			edges = new SdoNumberArray(starEdges);

			topoMap.clearCache();
			topoMap.closeStmt();
			topoMap = null;
		} catch (TopoDataException e) {
			throw e;
		} catch (Exception e) {
			if ((!(e instanceof InvalidTopoOperationException)) && 
					(!(e instanceof TopoEntityNotFoundException)))
				e.printStackTrace();
			if (topoMap != null) {
				try {
					topoMap.clearCache();
					topoMap.closeStmt();
				}
				catch (Exception e2) {
				}
				topoMap = null;
			}
			checkORA14552Exception(e);
			throw e;
		}

		return edges;
	}

	private static synchronized SdoNumberArray getNodeFaceStarFromTopology(String topologyName, NUMBER node)
			throws TopoDataException, Exception {
		TopoMap topoMap = null;
		SdoNumberArray faceArray = null;
		try {
			topologyName = checkTopoParam(topologyName);
			checkNodeIdParam(node);

			topoMap = createMap(topologyName, 100, 0x50, 30);

			Point2DD point = topoMap.loadNode(node.intValue()).getCoord();
			topoMap.loadWindow(point.x, point.y, point.x, point.y, false);

			int[] array = topoMap.getNodeFaceStar(node.intValue());

			NUMBER[] faces = new NUMBER[array.length];

			for (int i = 0; i < array.length; ++i) {
				faces[i] = new NUMBER(array[i]);
			}

			faceArray = new SdoNumberArray(faces);

			topoMap.clearCache();
			topoMap.closeStmt();
			topoMap = null;
		} catch (TopoDataException e) {
			throw e;
		} catch (Exception e) {
			if ((!(e instanceof InvalidTopoOperationException)) && 
					(!(e instanceof TopoEntityNotFoundException)))
				e.printStackTrace();
			if (topoMap != null) {
				try {
					topoMap.clearCache();
					topoMap.closeStmt();
				}
				catch (Exception e2) {
				}
				topoMap = null;
			}
			checkORA14552Exception(e);
			throw e;
		}

		return faceArray;
	}

	private static synchronized SdoNumberArray getEdgeNodesFromTopology(String topologyName, NUMBER edge)
			throws TopoDataException, Exception {
		TopoMap topoMap = null;
		SdoNumberArray nodeArray = null;
		try {
			topologyName = checkTopoParam(topologyName);
			checkEdgeIdParam(edge);

			topoMap = createMap(topologyName, 100, 0x50, 30);

			// The edge record is loaded directly, and then a window covering its MBR is loaded as
			// well.
			Edge edgerec = topoMap.loadEdge(edge.intValue());
			Point2DD[] points = edgerec.getCoords();

			double[] mbr = computeMBRFromCoords(points);
			topoMap.loadWindow(mbr[0], mbr[1], mbr[2], mbr[3], true);
			// The result is always two ids, origin node first and end node second.
			int[] eNodes_n = { edgerec.getOriginNode(), 
					edgerec.getEndNode() };

			NUMBER[] nodes = new NUMBER[2];
			nodes[0] = new NUMBER(eNodes_n[0]);
			nodes[1] = new NUMBER(eNodes_n[1]);

			nodeArray = new SdoNumberArray(nodes);

			topoMap.clearCache();
			topoMap.closeStmt();
			topoMap = null;
		} catch (TopoDataException e) {
			throw e;
		} catch (Exception e) {
			if ((!(e instanceof InvalidTopoOperationException)) && 
					(!(e instanceof TopoEntityNotFoundException)))
				e.printStackTrace();
			if (topoMap != null) {
				try {
					topoMap.clearCache();
					topoMap.closeStmt();
				}
				catch (Exception e2) {
				}
				topoMap = null;
			}
			checkORA14552Exception(e);
			throw e;
		}

		return nodeArray;
	}

	/**
	 * The face id and the boundary option are checked and turned into ints before the map is
	 * created.
	 */
	private static synchronized SdoNumberArray getFaceBoundaryFromTopology(String topologyName, NUMBER faceId, NUMBER boundaryType)
			throws TopoDataException, Exception {
		TopoMap topoMap = null;
		SdoNumberArray edges = null;
		int[] edges_nth;
		try {
			topologyName = checkTopoParam(topologyName);
			int face = checkFaceIdParam(faceId);
			int boundary = checkOptionParam(boundaryType);

			topoMap = createMap(topologyName, 100, 0x50, 30);

			// For face -1 the whole topology is loaded. For any other face, a window spanning the
			// two corners of its MBR is loaded.
			if (face != -1) {
				Point2DD[] mbr = topoMap.loadFace(face).getMbr();
				topoMap.loadWindow(mbr[0].x, mbr[0].y, mbr[1].x, 
						mbr[1].y, false);
			} else {
				topoMap.loadTopology(false);
			}

			edges_nth = topoMap.getFaceBoundary(face, boundary);

			NUMBER[] edge = new NUMBER[edges_nth.length];

			for (int i = 0; i < edges_nth.length; ++i) {
				edge[i] = new NUMBER(edges_nth[i]);
			}
			edges = new SdoNumberArray(edge);

			topoMap.clearCache();
			topoMap.closeStmt();
			topoMap = null;
		} catch (TopoDataException e) {
			throw e;
		} catch (Exception e) {
			if ((!(e instanceof TopoDataException)) && 
					(!(e instanceof TopoEntityNotFoundException)))
				e.printStackTrace();
			if (topoMap != null) {
				try {
					topoMap.clearCache();
					topoMap.closeStmt();
				}
				catch (Exception e2) {
				}
				topoMap = null;
			}
			checkORA14552Exception(e);
			throw e;
		}

		return edges;
	}
}

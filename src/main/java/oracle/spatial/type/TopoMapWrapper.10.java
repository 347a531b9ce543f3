package oracle.spatial.type;

import java.sql.CallableStatement;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.HashMap;

import oracle.jdbc.OracleConnection;
import oracle.spatial.topo.InvalidTopoOperationException;
import oracle.spatial.topo.Point2DD;
import oracle.spatial.topo.TopoDataException;
import oracle.spatial.topo.TopoEntityNotFoundException;
import oracle.spatial.topo.TopoMap;
import oracle.spatial.topo.TopoValidationException;
import oracle.sql.NUMBER;

public class TopoMapWrapper {
    /**
     * Static state shared by all callers. The synchronized static methods serialize on the class,
     * but getConnection and getMaps do not.
     */
    private static HashMap topomaps;

    static {
        topomaps = new HashMap();
    }

    private static OracleConnection oconn;

    private static synchronized NUMBER getNearestNodeFromTopology(String s, SdoGeometry geometry)
            throws TopoDataException,
                   Exception
    {
	int nearestNode = 0;
	TopoMap currentmap = null;
	Point2DD pt1 = null;
	try {
	    s = checkTopoParam(s);
	    // Each call builds a fresh map with the small sizes. It is released on both paths, so
	    // nothing is kept between calls.
	    currentmap = createMap(s, 1 * 100, 1 * 80, 1 * 30);
	    Point2DD ptarr = getNodeCoordFromGeom(geometry, currentmap);
	    pt1 = ptarr;
	    // The window shrinks to the single query point, since x1 = x2 and y1 = y2.
	    currentmap.loadWindow(pt1.x, pt1.y, pt1.x, pt1.y, false);
	    nearestNode = currentmap.getNearestNode(pt1);
	    currentmap.clearCache();
	    currentmap.closeStmt();
	    currentmap = null;
	} catch (TopoDataException tde) {
	    throw tde;
	} catch (Exception ex) {

	    // Invalid-operation and entity-not-found exceptions are expected outcomes and are not
	    // printed. Every exception is still rethrown.
	    if (!(ex instanceof InvalidTopoOperationException)&&!(ex instanceof TopoEntityNotFoundException )) {
           ex.printStackTrace();
	    }

	    if (currentmap != null) {
		try {
		    currentmap.clearCache();
		    currentmap.closeStmt();
		} catch (Exception E) {}

		currentmap = null;
	    }
	    // Runs only after the map is released, and always before ex is rethrown.
	    checkORA14552Exception(ex);
	    throw ex;
	}
	NUMBER nearestnode = new NUMBER(nearestNode);
	return nearestnode;
    }

    private static synchronized NUMBER getNearestNodeFromTopology(String s, NUMBER x, NUMBER y)
            throws TopoDataException,
                   Exception
    {
	int nearestNode = 0;
	TopoMap currentmap = null;
	try {
	    s = checkTopoParam(s);
	    currentmap = createMap(s, 1 * 100, 1 * 80, 1 * 30);
	    Point2DD ptarr = getNodeCoordFromXY(x, y);
	    currentmap.loadWindow(ptarr.x, ptarr.y, ptarr.x, ptarr.y, false);
	    nearestNode = currentmap.getNearestNode(ptarr);
	    currentmap.clearCache();
	    currentmap.closeStmt();
	    currentmap = null;
	} catch (TopoDataException tde) {
	    throw tde;
	} catch (Exception ex) {

	    if (!(ex instanceof InvalidTopoOperationException)&&!(ex instanceof TopoEntityNotFoundException )) {
           ex.printStackTrace();
	    }

	    if (currentmap != null) {
		try {
		    currentmap.clearCache();
		    currentmap.closeStmt();
		} catch (Exception E) {}

		currentmap = null;
	    }
	    checkORA14552Exception(ex);
	    throw ex;
	}
	NUMBER nearestnode = new NUMBER(nearestNode);
	return nearestnode;
    }


    private static synchronized NUMBER getNearestEdgeFromTopology(String s, SdoGeometry geometry)
            throws TopoDataException,
                   Exception
    {
	int nearestEdge = 0;
	TopoMap currentmap = null;
	Point2DD pt1 = null;
	try {
	    s = checkTopoParam(s);
	    currentmap = createMap(s, 1 * 100, 1 * 80, 1 * 30);
	    Point2DD ptarr = getNodeCoordFromGeom(geometry, currentmap);
	    pt1 = ptarr;
	    currentmap.loadWindow(pt1.x, pt1.y, pt1.x, pt1.y, false);
	    nearestEdge = currentmap.getNearestEdge(pt1);
	    currentmap.clearCache();
	    currentmap.closeStmt();
	    currentmap = null;
	} catch (TopoDataException tde) {
	    throw tde;
	} catch (Exception ex) {

	    if (!(ex instanceof InvalidTopoOperationException)&&!(ex instanceof TopoEntityNotFoundException )) {
           ex.printStackTrace();
	    }

	    if (currentmap != null) {
		try {
		    currentmap.clearCache();
		    currentmap.closeStmt();
		} catch (Exception E) {}

		currentmap = null;
	    }
	    checkORA14552Exception(ex);
	    throw ex;
	}
	NUMBER nearestEdge2 = new NUMBER(nearestEdge);
	return nearestEdge2;
    }

    private static synchronized NUMBER getNearestEdgeFromTopology(String s, NUMBER x, NUMBER y)
            throws TopoDataException,
                   Exception
    {
	int nearestEdge = 0;
	TopoMap currentmap = null;
	try {
	    s = checkTopoParam(s);
	    currentmap = createMap(s, 1 * 100, 1 * 80, 1 * 30);
	    Point2DD ptarr = getNodeCoordFromXY(x, y);
	    currentmap.loadWindow(ptarr.x, ptarr.y, ptarr.x, ptarr.y, false);
	    nearestEdge = currentmap.getNearestEdge(ptarr);
	    currentmap.clearCache();
	    currentmap.closeStmt();
	    currentmap = null;
	} catch (TopoDataException tde) {
	    throw tde;
	} catch (Exception ex) {

	    if (!(ex instanceof InvalidTopoOperationException)&&!(ex instanceof TopoEntityNotFoundException )) {
           ex.printStackTrace();
	    }

	    if (currentmap != null) {
		try {
		    currentmap.clearCache();
		    currentmap.closeStmt();
		} catch (Exception E) {}

		currentmap = null;
	    }
	    checkORA14552Exception(ex);
	    throw ex;
	}
	NUMBER nearestedge = new NUMBER(nearestEdge);
	return nearestedge;
    }

    public static synchronized String validateTopology(String s)
            throws TopoDataException,
                   Exception
    {

	// the following 2 parameters are defaults:
	String strLock = "TRUE";
	NUMBER level = new NUMBER(1);
	return validateTopology(s, strLock, level);
    }

    public static synchronized String validateTopology(String s, String strLock)
            throws TopoDataException,
                   Exception
    {
	// the following parameter is a default:
	NUMBER level = new NUMBER(1);
	return validateTopology(s, strLock, level);
    }

    /**
     * Validates the whole topology and reports the result as the string "TRUE" or "FALSE".
     * Failures other than an invalid result are thrown, not turned into "FALSE".
     */
    public static synchronized String validateTopology(String s, String strLock, NUMBER level)
            throws TopoDataException,
                   Exception
    {
	TopoMap currentmap = null;
        boolean cannedBoolLock = false;
        int cannedLevel = -1;
	try {
	    String subName = checkTopoParam(s);
	    // Whole-topology validation uses ten times the per-call sizes of the windowed calls: 1000,
	    // 800 and 300 instead of 100, 80 and 30.
	    currentmap = createMap(subName, 10 * 100, 10 * 80, 10 * 30);
	    // The lock flag is parsed only after the map exists. If parsing fails, cannedBoolLock is
	    // still false, so the catch block releases the map with clearCache rather than rollbackDB.
	    cannedBoolLock = checkBoolStringParam(strLock);
	    if (cannedBoolLock) {
		checkSingleUpdatable("");
	    }
	    cannedLevel = checkLevelParam(level);
            currentmap.loadTopology(cannedBoolLock, true);
	    boolean isvalid = currentmap.validateCache(cannedLevel);
	    // The success path and the catch block must make the same choice: a load taken with the
	    // lock ends in rollbackDB, one without it ends in clearCache.
	    if (cannedBoolLock) {
		currentmap.rollbackDB(); // restore data
	    } else {
		currentmap.clearCache();
	    }
	    currentmap.closeStmt();
	    // Cleared before returning, because the catch block releases only a non-null map.
	    currentmap = null;
	    if (isvalid) {
		return "TRUE";
	    } else {
		return "FALSE";
	    }
	} catch (TopoDataException tde) {
	    throw tde;
	} catch (Exception ex) {
	    // Entity-not-found and validation exceptions are not printed, but they are still rethrown
	    // below.
	    if (!(ex instanceof TopoEntityNotFoundException)&&!(ex instanceof TopoValidationException)) {
           ex.printStackTrace();
	    }
	    if (currentmap != null) {
		try {
		    if (cannedBoolLock) {
			currentmap.rollbackDB(); // restore data
		    } else {
			currentmap.clearCache();
		    }
		    currentmap.closeStmt();
		} catch (Exception E) {}
		currentmap = null;
	    }
	    checkORA14552Exception(ex);
	    throw ex;
	}
    }

    public static synchronized String validateTopology(String s, NUMBER x1, NUMBER y1, NUMBER x2,
                                                       NUMBER y2)
            throws TopoDataException,
                   Exception
    {

	// the following 2 parameters are defaults:
	String strLock = "TRUE";
	NUMBER level = new NUMBER(1);
	return validateTopology(s, x1, y1, x2, y2, strLock, level);
    }

    public static synchronized String validateTopology(String s, NUMBER x1, NUMBER y1, NUMBER x2,
                                                       NUMBER y2, String strLock)
            throws TopoDataException,
                   Exception
    {

	// the following parameter is a default:
	NUMBER level = new NUMBER(1);
	return validateTopology(s, x1, y1, x2, y2, strLock, level);
    }

    public static synchronized String validateTopology(String s, NUMBER x1, NUMBER y1, NUMBER x2,
                                                       NUMBER y2, String strLock, NUMBER level)
            throws TopoDataException,
                   Exception
    {
	TopoMap currentmap = null;
        boolean cannedBoolLock = false;
        int cannedLevel = -1;
	try {
	    s = checkTopoParam(s);
	    // The window is checked before a map is created, so a bad window fails with nothing to
	    // release.
	    checkWinParams(x1, y1, x2, y2);
	    currentmap = createMap(s, 1 * 100, 1 * 80, 1 * 30);
	    cannedBoolLock = checkBoolStringParam(strLock);
	    if (cannedBoolLock) {
		checkSingleUpdatable("");
	    }
	    cannedLevel = checkLevelParam(level);
	    currentmap.loadWindow(x1.doubleValue(), y1.doubleValue(), x2.doubleValue(), y2.doubleValue(),
                cannedBoolLock, (cannedLevel == 1));
            boolean isvalid = currentmap.validateCache(cannedLevel);
	    if (cannedBoolLock) {
		currentmap.rollbackDB(); // restore data
	    } else {
		currentmap.clearCache();
	    }
	    currentmap.closeStmt();
	    currentmap = null;
	    if (isvalid) {
		return "TRUE";
	    } else {
		return "FALSE";
	    }
	} catch (TopoDataException tde) {
	    throw tde;
	} catch (Exception ex) {
	    if (!(ex instanceof TopoEntityNotFoundException)&&!(ex instanceof TopoValidationException)) {
           ex.printStackTrace();
	    }
	    if (currentmap != null) {
		try {
		    if (cannedBoolLock) {
			currentmap.rollbackDB(); // restore data
		    } else {
			currentmap.clearCache();
		    }
		    currentmap.closeStmt();
		} catch (Exception E) {}
		currentmap = null;
	    }
	    checkORA14552Exception(ex);
	    throw ex;
	}
    }

    public static OracleConnection getConnection(String urlString, String userName, String password)
            throws Exception
    {
	try {
	    Class.forName("oracle.jdbc.OracleDriver");
	    oconn =
            (OracleConnection)DriverManager.getConnection(urlString, userName, password);
	    // Auto-commit is off, so changes stay uncommitted until they are committed or rolled back
	    // explicitly.
	    oconn.setAutoCommit(false);
	} catch (Exception e) {
	    System.err.println("createConnection: " + e.toString());
	    throw e;
	}
	return oconn;
    }

    /**
     * Returns the live static map, not a copy.
     */
    public static HashMap getMaps() {
	return topomaps;
    }

    public static void main(String[] args) {
	CallableStatement callstmt = null;
	PreparedStatement pstmt = null;

	try {
	    // No arguments uses the built-in defaults. Exactly three arguments are url, user and
	    // password. Any other count prints usage and exits.
	    if (args.length == 0) {
		getConnection("jdbc:oracle:thin:@db.example:7589:dev1", "SCOTT", "TIGER");
	    } else if (args.length == 3) {
		getConnection(args[0], args[1], args[2]);
	    } else {
		System.out.println("Usage: oracle.spatial.type.TopoMapWrapper urlString username password");
		System.exit(0);
	    }

	    TopoMapWrapper.createTopoMap("state", "M1");
	    System.out.println("1. createTopoMap is done.");
	    // The window from (0,0) to (200,200) covers every ordinate of the sample geometry, whose
	    // largest point is (120,22).
	    TopoMapWrapper.loadTopoMap("M1", new NUMBER(0), new NUMBER(0), new NUMBER(200),
				       new NUMBER(200), "TRUE");
	    System.out.println("2. loadTopoMap is done.");

	    //------------- add an element -------------------------

	    // create a PolyLine Geometry and its ElemInfo and Ordinates
	    NUMBER[] elemInfoArr =
		new NUMBER[] { new NUMBER(1), new NUMBER(2), new NUMBER(1), new NUMBER(13),
			       new NUMBER(2), new NUMBER(1) };
	    // Triplets of (starting ordinate offset, etype, interpretation) describe two line strings:
	    // one starting at ordinate 1 and one at ordinate 13.
	    SdoElemInfoArray elemArray = new SdoElemInfoArray(elemInfoArr);

	    // There are 16 ordinates, which make 8 x,y points. Ordinates 1–12 give the first line's
	    // six points, (100,6) through (70,6). Ordinates 13–16 give the second line, (110,6) to
	    // (120,7).
	    NUMBER[] ordinatesArr =
		new NUMBER[] { new NUMBER(100), new NUMBER(6), new NUMBER(98), new NUMBER(22),
			       new NUMBER(90), new NUMBER(22), new NUMBER(84), new NUMBER(11),
			       new NUMBER(73), new NUMBER(11), new NUMBER(70), new NUMBER(6),
			       new NUMBER(110), new NUMBER(6), new NUMBER(120),
			       new NUMBER(7) };
	    SdoOrdinateArray ordinatesArray = new SdoOrdinateArray(ordinatesArr);

	    // SDO_GTYPE 2004 is a two-dimensional collection, matching the two line elements.
	    SdoGeometry geom =
		new SdoGeometry(new NUMBER(2004), null, null, elemArray, ordinatesArray);
	    SdoTopoGeometry result =
		TopoMapWrapper.createFeature("STATE", "STATE_COLLECTIONS", "FEATURE",
					     geom);
	    System.out.println("3A. Insert 2004 is done: " + result.toString());

	    // main calls rollbackTopoMap before exiting.
	    TopoMapWrapper.rollbackTopoMap();
	    System.exit(0);
	} catch (SQLException e) {
	    e.printStackTrace();
	} catch (Exception e) {
	    e.printStackTrace();
	} finally {
	    try {
		if (pstmt != null) {
		    pstmt.close();
		}
		if (callstmt != null) {
		    callstmt.close();
		}
	    } catch (SQLException e) {
		System.out.println(e.getMessage());
	    } catch (Exception ex) {}
	}
    }
}

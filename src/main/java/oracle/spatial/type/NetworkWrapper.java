/*
 * Keeps named in-memory networks, called maps, and offers their nodes, links, paths and graph
 * analyses to database callers as static functions that take and return database types. A map is
 * first created by one of the create methods or loaded by a readMap overload. Either way the
 * Network is registered under its trimmed, upper-cased name in maps, and its update window, or
 * null, is recorded in mapWindows. Later calls find the map by that name, writeMap stores it
 * through the shared connection oconn, and dropMap clears and unregisters it. Every public method
 * except getMaps is synchronized on the class, so the registries and oconn change one call at a
 * time. Most methods print a failure's stack trace and rethrow it as IllegalArgumentException with
 * the generic invalid-parameters message, while the analysis functions print search failures and
 * return null.
 */
package oracle.spatial.type;

import java.awt.geom.Point2D;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import oracle.aurora.rdbms.DbmsJava;
import oracle.aurora.rdbms.Schema;
import oracle.jdbc.OracleConnection;
import oracle.jdbc.OracleDriver;
import oracle.spatial.geometry.JGeometry;
import oracle.spatial.network.GeometryMetadata;
import oracle.spatial.network.Link;
import oracle.spatial.network.MBR;
import oracle.spatial.network.Network;
import oracle.spatial.network.NetworkConstraint;
import oracle.spatial.network.NetworkDataException;
import oracle.spatial.network.NetworkFactory;
import oracle.spatial.network.NetworkManager;
import oracle.spatial.network.Node;
import oracle.spatial.network.Path;
import oracle.sql.NUMBER;
import oracle.sql.STRUCT;

/**
 * Each method here that registers a name puts it into both maps and mapWindows, and dropMap
 * removes it from both, so the two registries share one key set. A new method that registers a map
 * must keep that pairing, because checkSingleUpdatable and checkWinOverlap walk mapWindows alone
 * to decide which maps hold windows.
 */
public class NetworkWrapper {
    
    /**
     * Registry from normalized map name to its Network; the name is trimmed and upper-cased, so "
     * roads " and "Roads" both become "ROADS". Every lookup by name in the public methods goes
     * through checkMapParam first, which rejects names that are not in this registry.
     */
    private static HashMap maps = new HashMap();
    /**
     * Update window per map, keyed like maps. The value is either null, which checkSingleUpdatable
     * and checkWinOverlap treat as a map without a window, or a two-point array {lower-left
     * corner, upper-right corner}. The create methods store null, and readMap stores WHOLE_NET
     * when its load-path flag is true.
     */
    private static HashMap mapWindows = new HashMap();
    /**
     * Shared connection used to read and write networks, to manage constraints by network name and
     * to turn geometries into database structures and back. The static initializer sets it,
     * getConnection replaces it, and it stays null if the initializer's setup throws.
     */
    private static OracleConnection oconn = null;
    private static long DEFAULT_HEAP_SIZE = 512000000;
    /**
     * Window covering the whole plane, from (-Double.MAX_VALUE, -Double.MAX_VALUE) to
     * (Double.MAX_VALUE, Double.MAX_VALUE). Any finite corner lies inside it, so checkWinOverlap
     * finds a map holding this window in conflict with any other window it is asked about.
     */
    private static final Point2D[] WHOLE_NET = {new Point2D.Double(
            (-Double.MAX_VALUE), (-Double.MAX_VALUE)), new Point2D.Double(Double.MAX_VALUE, Double.MAX_VALUE)};
    /**
     * Message texts for the exceptions thrown here. Public methods that wrap their body in
     * try/catch replace most of these with MSG_INVALID_PARAMETERS, so a specific text reaches the
     * caller only when its check runs outside such a try.
     */
    private static final String MSG_INVALID_SDO_ORDINATES = "invalid SDO_ORDINATE_ARRAY value";
    private static final String MSG_INVALID_MAP_NAME = "invalid map name";
    private static final String MSG_UPDATABLE_MAP_EXIST = "an updatable map already exists: ";
    private static final String MSG_INVALID_WIN_VALUES = "invalid window specification";
    private static final String MSG_MAP_NOT_EXIST = "the specified map does not exist";
    private static final String MSG_MAP_EXIST = "a map by the same name already exists";
    private static final String MSG_INVALID_NETWORK_NAME = "invalid network name";
    private static final String MSG_INVALID_NETWORKID = "invalid network id value";
    private static final String MSG_INVALID_NODEID = "invalid node id value";
    private static final String MSG_INVALID_COMP_NO = "invalid component number value";
    private static final String MSG_INVALID_LINKID = "invalid link id value";
    private static final String MSG_INVALID_PATHID = "invalid path id value";
    private static final String MSG_INVALID_COST = "invalid cost value";
    private static final String MSG_INVALID_NO_OF_SOLUTIONS = "invalid number of solutions value";
    private static final String MSG_INVALID_COST_LIMIT = "invalid cost limit value";
    private static final String MSG_INVALID_DEPTH_LIMIT = "invalid depth limit value";
    private static final String MSG_INVALID_NUM_DIM = "invalid number of dimension";
    private static final String MSG_INVALID_TOLERANCE = "invalid tolerance value";
    private static final String MSG_INVALID_LEVEL = "invalid hirarchical level";
    private static final String MSG_INVALID_NO_OF_NEIGHBORS = "invalid value for number of neighbors";
    private static final String MSG_PARAM_HAS_NULL_VALUE = "null value found for parameter: ";
    private static final String MSG_INVALID_PATH_IDS = "path ids is null or empty";
    private static final String MSG_INVALID_ACTIVE_VALUE = "an active string value is invalid";
    private static final String MSG_INVALID_BOOL_VALUE = "a boolean string value is null or empty";
    private static final String MSG_INVALID_NODE_GEOM = "node geometry is not well formed";
    private static final String MSG_INVALID_GEOM = "geometry is not well formed";
    private static final String MSG_INVALID_LINK_COORDS = "link coordinates are not well formed";
    private static final String MSG_INVALID_NODE_COORD = "node coordinate is not well formed";
    private static final String MSG_INVALID_NODE_GTYPE = "gtype value of a node geometry is not valid";
    private static final String MSG_MIX_SRID = "mixed SRID";
    private static final String MSG_INVALID_LINK_GEOM = "link geometry is not well formed";
    private static final String MSG_INVALID_LINK_GTYPE = "gtype value of an link geometry is not valid";
    private static final String MSG_INVALID_LINKS_COORDS = "link array is null or empty or a link elment is null or empty";
    private static final String MSG_WIN_OVERLAP_WITH = "cannot load for update: window overlapped with map ";
    private static final String MSG_RB_SAVEPOINT = "NetworkWrapper: transaction is rolled back to savepoint at the beginning of the call";
    private static final String MSG_MAP_CLEARED = "NetworkWrapper: map is cleared and reset to default values";
    private static final String MSG_FUN_CANT_PERF_DDL_DML_IN_QRY = "; use a call statement or a PL/SQL program to execute the function";
    private static final String MSG_NO_UPDATABLE_MAP_EXIST = "no updatable map has been created";
    private static final String MSG_INVALID_PARAMETERS = "Invalid parameters in function call";
    static {
        try {
            Class.forName("oracle.jdbc.OracleDriver");
            oconn = (OracleConnection) new OracleDriver().defaultConnection();
            oconn.setAutoCommit(false);
        } catch (NoClassDefFoundError e) {
            System.err.println(e.toString());
        } catch (Exception e) {
        } finally {
        }
    }
    
    /**
     * Private, so the class is used only through its static methods and shared static state.
     */
    private NetworkWrapper() {
        super();
    }
    
    /**
     * Normalizes the name of a map about to be registered and requires that it is free. A null or
     * blank name fails with MSG_INVALID_MAP_NAME, and a registered one fails with MSG_MAP_EXIST;
     * for example "roads" fails while "ROADS" is loaded. On success it returns the trimmed,
     * upper-case key to register under.
     */
    private static String checkNewMapParam(String mapName)
            throws IllegalArgumentException {
        if (mapName == null || mapName.trim().length() == 0) {
            throw new IllegalArgumentException(MSG_INVALID_MAP_NAME);
        } else {
            String normMapName = mapName.trim().toUpperCase();
            if (maps.get(normMapName) != null) {
                throw new IllegalArgumentException(MSG_MAP_EXIST);
            } else {
                return normMapName;
            }
        }
    }
    
    /**
     * Counterpart of checkNewMapParam for existing maps: the same trimming and upper-casing, then
     * MSG_MAP_NOT_EXIST when nothing is registered under the key. Callers pass the returned key
     * straight to maps.get.
     */
    private static String checkMapParam(String mapName)
            throws IllegalArgumentException {
        if (mapName == null || mapName.trim().length() == 0) {
            throw new IllegalArgumentException(MSG_INVALID_MAP_NAME);
        } else {
            String normMapName = mapName.trim().toUpperCase();
            if (maps.get(normMapName) == null) {
                throw new IllegalArgumentException(MSG_MAP_NOT_EXIST);
            }
            return normMapName;
        }
    }
    
    /**
     * Normalizes a stored network's name the way map names are normalized, but checks no registry,
     * since the name may refer to a network with no map loaded.
     */
    private static String checkNetworkParam(String networkName)
            throws IllegalArgumentException {
        if (networkName == null || networkName.trim().length() == 0) {
            throw new IllegalArgumentException(MSG_INVALID_NETWORK_NAME);
        } else {
            return networkName.trim().toUpperCase();
        }
    }
    
    /**
     * Zero and any positive level pass; only null or a negative sign fails.
     */
    private static void checkLevelParam(oracle.sql.NUMBER level)
            throws IllegalArgumentException {
        if (level == null || level.sign() < 0) {
            throw new IllegalArgumentException(MSG_INVALID_LEVEL);
        }
    }
    
    /**
     * A value passes when its sign is not negative and its int value is at most 3, so 0 through 3
     * pass and 4 fails. A null value fails before intValue is reached.
     */
    private static void checkNumDimParam(oracle.sql.NUMBER numDim)
            throws IllegalArgumentException, java.sql.SQLException {
        if (numDim == null || numDim.sign() < 0 || numDim.intValue() > 3) {
            throw new IllegalArgumentException(MSG_INVALID_NUM_DIM);
        }
    }
    
    /**
     * A zero tolerance passes; only null or a negative value fails.
     */
    private static void checkToleranceParam(oracle.sql.NUMBER tolerance)
            throws IllegalArgumentException {
        if (tolerance == null || tolerance.sign() < 0) {
            throw new IllegalArgumentException(MSG_INVALID_TOLERANCE);
        }
    }
    
    /**
     * Component number zero and above passes; null or negative fails.
     */
    private static void checkComponentNoParam(oracle.sql.NUMBER componentNo)
            throws IllegalArgumentException {
        if (componentNo == null || componentNo.sign() < 0) {
            throw new IllegalArgumentException(MSG_INVALID_COMP_NO);
        }
    }
    
    /**
     * Any non-null cost passes here, zero and negative values included.
     */
    private static void checkCostParam(oracle.sql.NUMBER cost)
            throws IllegalArgumentException {
        if (cost == null) {
            throw new IllegalArgumentException(MSG_INVALID_COST);
        }
    }
    
    // only the first character counts, "T" or "t" means true
    private static boolean checkBoolStringParam(String boolText)
            throws IllegalArgumentException {
        // A null or empty string fails. Otherwise "true" and "TRUE" give true, while "yes", "1"
        // and " T" give false, because a leading blank is not skipped.
        if (boolText == null || boolText.length() == 0) {
            throw new IllegalArgumentException(MSG_INVALID_BOOL_VALUE);
        }
        return boolText.charAt(0) == 'T' || boolText.charAt(0) == 't';
    }
    
    /**
     * The id checks test only for null. Zero and negative ids go on to the network, which decides
     * whether such an element exists.
     */
    private static void checkLinkIdParam(oracle.sql.NUMBER linkId)
            throws IllegalArgumentException {
        if (linkId == null) {
            throw new IllegalArgumentException(MSG_INVALID_LINKID);
        }
    }
    
    /**
     * Same null-only rule for network ids.
     */
    private static void checkNetworkIdParam(oracle.sql.NUMBER networkId)
            throws IllegalArgumentException {
        if (networkId == null) {
            throw new IllegalArgumentException(MSG_INVALID_NETWORKID);
        }
    }
    
    private static void checkNodeIdParam(oracle.sql.NUMBER nodeId)
            throws IllegalArgumentException {
        if (nodeId == null) {
            throw new IllegalArgumentException(MSG_INVALID_NODEID);
        }
    }
    
    /**
     * Same null-only rule for path ids; setPathPathId also applies it to the new id.
     */
    private static void checkPathIdParam(oracle.sql.NUMBER pathId)
            throws IllegalArgumentException {
        if (pathId == null) {
            throw new IllegalArgumentException(MSG_INVALID_PATHID);
        }
    }
    
    /**
     * The message names the parameter, for example "null value found for parameter: geom_id".
     * Callers that run this inside a try replace it with the generic text.
     */
    private static void checkNullValue(Object value, String paramName)
            throws IllegalArgumentException {
        if (value == null) {
            throw new IllegalArgumentException(MSG_PARAM_HAS_NULL_VALUE +
                    paramName);
        }
    }
    
    private static void checkWinParams(oracle.sql.NUMBER xMin,
            oracle.sql.NUMBER xMax, oracle.sql.NUMBER yMin,
            oracle.sql.NUMBER yMax) throws IllegalArgumentException {
        // Null for any bound is rejected, and so is a minimum above its own maximum on either
        // axis. Nothing else about the window's shape is enforced here.
        if (xMin == null || xMax == null || yMin == null || yMax == null ||
                xMin.doubleValue() > xMax.doubleValue() ||
                yMin.doubleValue() > yMax.doubleValue()) {
            // A degenerate window such as xMin = xMax = 4 passes, because only a strictly greater
            // minimum is rejected.
            throw new IllegalArgumentException(MSG_INVALID_WIN_VALUES);
        }
    }
    
    /**
     * Decides whether mapName may be written. It returns the normalized name when no map holds a
     * window, or when the first map found with a window is mapName itself, and fails otherwise.
     * Example: while "A" holds WHOLE_NET, a call with "b" reaches "A" and fails, and a call with
     * "a" returns "A". The existence check runs before the try, so its specific message reaches
     * the caller.
     */
    private static String checkSingleUpdatable(String mapName)
            throws IllegalArgumentException {
        String normMapName = checkMapParam(mapName);
        Iterator iter = mapWindows.entrySet().iterator();
        String key = null;
        Map.Entry entry = null;
        Point2D[] value = null;
        try {
            while (iter.hasNext()) {
                entry = (Map.Entry)iter.next();
                key = (String)entry.getKey();
                value = (Point2D[])entry.getValue();
                // Maps without a window are skipped, so maps without a window do not block a
                // write.
                if (value == null) {
                    continue;
                } else if (key.equals(normMapName)) {
                    return normMapName;
                } else {
                    // The first entry that has a window decides the outcome: the loop ends at
                    // either the return above or this throw.
                    throw new IllegalArgumentException(MSG_UPDATABLE_MAP_EXIST + key);
                }
            }
            return normMapName;
        } catch (Exception exc) {
            exc.printStackTrace();
            throw new IllegalArgumentException(MSG_INVALID_PARAMETERS);
        }
    }
    
    /**
     * Removes the window of the named map by setting its mapWindows value to null, so the map
     * stays registered but no longer holds a window. The name is compared exactly as given, so
     * callers pass the normalized key; an unknown name changes nothing, and a blank one fails.
     */
    private static void setMapToReadOnly(String mapName)
            throws IllegalArgumentException {
        try {
            if (mapName == null || mapName.trim().length() == 0) {
                throw new IllegalArgumentException(MSG_INVALID_MAP_NAME);
            }
            Iterator iter = mapWindows.entrySet().iterator();
            String key = null;
            Map.Entry entry = null;
            Point2D[] value = null;
            while (iter.hasNext()) {
                entry = (Map.Entry)iter.next();
                key = (String)entry.getKey();
                value = (Point2D[])entry.getValue();
                if (key.equals(mapName)) {
                    // Map.Entry.setValue changes only the value during iteration and leaves the
                    // key set alone, so the iterator stays usable; the loop then stops because
                    // keys are unique.
                    entry.setValue(null);
                    break;
                }
            }
        } catch (Exception exc) {
            exc.printStackTrace();
            throw new IllegalArgumentException(MSG_INVALID_PARAMETERS);
        }
    }
    
    /**
     * Looks for either of two database error codes in the exception's message. When one is
     * present, it throws a new SQLException whose text adds the hint to run the function from a
     * call statement or a PL/SQL program; otherwise it returns and leaves exc to the caller.
     */
    private static void checkORA14552Exception(Exception exc)
            throws SQLException {
        String errMsg = exc.getMessage();
        if (errMsg.indexOf("ORA-14552") != -1 ||
                errMsg.indexOf("ORA-14551") != -1) {
            throw new SQLException(exc.getMessage() +
                    MSG_FUN_CANT_PERF_DDL_DML_IN_QRY);
        }
    }
    
    private static void setSavepoint()
            throws SQLException {
    }
    
    /**
     * Fails when any corner of the requested window lies inside the window of another map, borders
     * included. Maps without a window and mapName's own entry are ignored. window[0] must be the
     * lower-left corner and window[1] the upper-right.
     */
    private static void checkWinOverlap(String mapName, Point2D[] window)
            throws IllegalArgumentException {
        try {
            if (mapName == null || mapName.trim().length() == 0) {
                throw new IllegalArgumentException(MSG_INVALID_MAP_NAME);
            }
            Iterator iter = mapWindows.entrySet().iterator();
            String key = null;
            Map.Entry entry = null;
            Point2D[] value = null;
            // The f prefix marks the lower-left corner of the requested window and the u prefix
            // the upper-right; the mbr variables take the same roles for each registered window in
            // turn.
            double fx = window[0].getX(), fy = window[0].getY(), ux = window[1].getX(), uy =
                    window[1].getY(), mbrfx = 0, mbrfy = 0, mbrux = 0, mbruy = 0;
            while (iter.hasNext()) {
                entry = (Map.Entry)iter.next();
                key = (String)entry.getKey();
                value = (Point2D[])entry.getValue();
                
                if (value == null || key.equals(mapName)) {
                    continue;
                } else {
                    mbrfx = value[0].getX();
                    mbrfy = value[0].getY();
                    mbrux = value[1].getX();
                    mbruy = value[1].getY();
                    // The four clauses test the corners (fx,fy), (fx,uy), (ux,uy) and (ux,fy) in
                    // that order. Example: a request for (0,0)-(10,10) against a map holding
                    // (5,5)-(20,20) has corner (10,10) with 5 <= 10 <= 20 on both axes, so the
                    // overlap is reported.
                    if ((fx <= mbrux && fx >= mbrfx && fy <= mbruy &&
                            fy >= mbrfy) ||
                            (fx <= mbrux && fx >= mbrfx && uy <= mbruy &&
                            uy >= mbrfy) ||
                            (ux <= mbrux && ux >= mbrfx && uy <= mbruy &&
                            uy >= mbrfy) ||
                            (ux <= mbrux && ux >= mbrfx && fy <= mbruy &&
                            fy >= mbrfy)) {
                        throw new IllegalArgumentException(MSG_WIN_OVERLAP_WITH +
                                key);
                    }
                }
            }
        } catch (Exception exc) {
            exc.printStackTrace();
            throw new IllegalArgumentException(MSG_INVALID_PARAMETERS);
        }
    }
    
    /**
     * Returns the network's largest node id as a NUMBER. Any error, an unknown map name included,
     * comes back as the generic invalid-parameters message.
     */
    public synchronized static NUMBER getMaxNodeID(String mapName)
            throws IllegalArgumentException {
        NUMBER maxNode = null;
        Network aNetwork = null;
        int maxID = 0;
        try {
            String normMapName = checkMapParam(mapName);
            aNetwork = (Network)maps.get(normMapName);
            
            maxID = aNetwork.getMaxNodeID();
        } catch (Exception exc) {
            exc.printStackTrace();
            throw new IllegalArgumentException(MSG_INVALID_PARAMETERS);
        }
        return new NUMBER(maxID);
    }
    
    
    /**
     * Same as getMaxNodeID, reading the largest link id.
     */
    public synchronized static NUMBER getMaxLinkID(String mapName)
            throws IllegalArgumentException {
        NUMBER maxLink = null;
        Network aNetwork = null;
        int maxID = 0;
        try {
            String normMapName = checkMapParam(mapName);
            aNetwork = (Network)maps.get(normMapName);
            
            maxID = aNetwork.getMaxLinkID();
        } catch (Exception exc) {
            exc.printStackTrace();
            throw new IllegalArgumentException(MSG_INVALID_PARAMETERS);
        }
        return new NUMBER(maxID);
    }
    
    /**
     * Same as getMaxNodeID, reading the largest path id.
     */
    public synchronized static NUMBER getMaxPathID(String mapName)
            throws IllegalArgumentException {
        NUMBER maxPath = null;
        Network aNetwork = null;
        int maxID = 0;
        try {
            String normMapName = checkMapParam(mapName);
            aNetwork = (Network)maps.get(normMapName);
            
            maxID = aNetwork.getMaxPathID();
        } catch (Exception exc) {
            exc.printStackTrace();
            throw new IllegalArgumentException(MSG_INVALID_PARAMETERS);
        }
        return new NUMBER(maxID);
    }
    
    /**
     * Largest subpath id in the map, with the same error handling as getMaxNodeID.
     */
    public synchronized static NUMBER getMaxSubPathID(String mapName)
            throws IllegalArgumentException {
        NUMBER maxSubPath = null;
        Network aNetwork = null;
        int maxSubPathID = 0;
        try {
            String normMapName = checkMapParam(mapName);
            aNetwork = (Network)maps.get(normMapName);
            maxSubPathID = aNetwork.getMaxSubPathID();
        } catch (Exception exc) {
            exc.printStackTrace();
            throw new IllegalArgumentException(MSG_INVALID_PARAMETERS);
        }
        return new NUMBER(maxSubPathID);
    }
    
    
    /**
     * Builds a logical network with NetworkFactory and registers it with a null window. The
     * network name doubles as the map name and must not already be registered. hierLevels has no
     * range check, so a null value fails at intValue and is reported with the generic message.
     */
    public synchronized static void createLogicalNetwork(String networkName,
            NUMBER hierLevels, String allowParallelLinks, String hierarchyID, String hierarchyLevel,
            String directed, String onlyPrimaryKey, String extraLinkColumns, String extraNodeColumns,
            String extraPathColumns, String subPathContend)
            throws IllegalArgumentException, NetworkDataException, SQLException {
        Network aNetwork = null;
        boolean apl;
        try {
            String normNetworkName = checkNetworkParam(networkName);
            String normMapName = checkNewMapParam(normNetworkName);
            // The parallel-link option is reduced to a boolean from its first letter; the other
            // option strings go to the factory unchanged.
            apl = checkBoolStringParam(allowParallelLinks);
            
            aNetwork =
                    NetworkFactory.createLogicalNetwork(normNetworkName, hierLevels.intValue(), apl,
                    hierarchyID, hierarchyLevel, directed, onlyPrimaryKey,
                    extraLinkColumns, extraNodeColumns, extraPathColumns);
            // Both registries receive the key, so lookups by name and the window checks see the
            // new map alike.
            maps.put(normNetworkName, aNetwork);
            mapWindows.put(normNetworkName, null);
        } catch (Exception exc) {
            exc.printStackTrace();
            throw new IllegalArgumentException(MSG_INVALID_PARAMETERS);
        }
    }
    
    /**
     * Like createLogicalNetwork but for an LRS network; the level, the hierarchy id and the
     * parallel-link flag are validated before the factory is called.
     */
    public synchronized static void createLRSNetwork(String networkName,
            NUMBER hierLevels, String allowParallelLinks,
            NUMBER storeGeomPrecision, NUMBER hierarchyID, String hierarchyLevel,
            String directed, String onlyPrimaryKey, String extraLinkColumns,
            String extraNodeColumns, String extraPathColumns,
            String subPathContend, String linkLRSGeomFName,
            String linkLRSFName, String nodeLRSFName, String pathLRSFName,
            String reserved)
            throws IllegalArgumentException, NetworkDataException, SQLException {
        Network aNetwork = null;
        boolean apl;
        int storeGeom;
        int numDim;
        try {
            // A null precision passes 0 to the factory, and a NUMBER such as 5 passes 5.
            storeGeom =
                    storeGeomPrecision == null ? 0 : storeGeomPrecision.intValue();
            String normNetworkName = checkNetworkParam(networkName);
            String normMapName = checkNewMapParam(normNetworkName);
            checkLevelParam(hierLevels);
            // hierarchyID goes through the dimension rule, so it must be non-null with an int
            // value from 0 to 3.
            checkNumDimParam(hierarchyID);
            apl = checkBoolStringParam(allowParallelLinks);
            aNetwork =
                    NetworkFactory.createLRSNetwork(normNetworkName, hierLevels.intValue(), apl, storeGeom,
                    hierarchyID.intValue(), hierarchyLevel, directed, onlyPrimaryKey,
                    extraLinkColumns, extraNodeColumns, extraPathColumns,
                    subPathContend, linkLRSGeomFName, linkLRSFName,
                    nodeLRSFName, pathLRSFName);
            
            // Registered with a null window, like the logical network, so writing it is allowed
            // only while no other map holds a window.
            maps.put(normNetworkName, aNetwork);
            mapWindows.put(normNetworkName, null);
        } catch (Exception exc) {
            exc.printStackTrace();
            throw new IllegalArgumentException(MSG_INVALID_PARAMETERS);
        }
    }
    
    /**
     * Same validation and registration as createLRSNetwork, but built with
     * NetworkFactory.createSDONetwork from the SDO geometry and table names.
     */
    public synchronized static void createSDONetwork(String networkName,
            NUMBER hierLevels, String allowParallelLinks,
            NUMBER storeGeomPrecision, NUMBER hierarchyID, String hierarchyLevel,
            String directed, String onlyPrimaryKey, String extraLinkColumns,
            String extraNodeColumns, String extraPathColumns,
            String subPathContend, String linkSdoGeomFName,
            String linkSdoFName, String nodeSdoFName, String pathSdoFName,
            String reserved)
            throws IllegalArgumentException, NetworkDataException, SQLException {
        Network aNetwork = null;
        boolean apl;
        int storeGeom;
        int numDim;
        try {
            // A null precision passes 0 to the factory, as in the LRS variant.
            storeGeom = storeGeomPrecision == null ? 0 : storeGeomPrecision.intValue();
            
            String normNetworkName = checkNetworkParam(networkName);
            String normMapName = checkNewMapParam(normNetworkName);
            checkLevelParam(hierLevels);
            checkNumDimParam(hierarchyID);
            apl = checkBoolStringParam(allowParallelLinks);
            aNetwork =
                    NetworkFactory.createSDONetwork(networkName, hierLevels.intValue(), apl,
                    storeGeom, hierarchyID.intValue(), hierarchyLevel,
                    directed, onlyPrimaryKey, extraLinkColumns,
                    extraNodeColumns, extraPathColumns, subPathContend,
                    linkSdoGeomFName, linkSdoFName, nodeSdoFName,
                    pathSdoFName);
            maps.put(normNetworkName, aNetwork);
            mapWindows.put(normNetworkName, null);
        } catch (Exception exc) {
            exc.printStackTrace();
            throw new IllegalArgumentException(MSG_INVALID_PARAMETERS);
        }
    }
    
    /**
     * Loads a stored network through oconn and registers it under its own normalized name. The
     * load-path flag is passed to readNetwork and also sets the window: WHOLE_NET when the flag is
     * true, null when it is false.
     */
    public synchronized static void readMap(String networkName, String loadPath)
            throws IllegalArgumentException, NetworkDataException, SQLException {
        Network aNetwork = null;
        boolean load2memory;
        try {
            String normNetworkName = checkNetworkParam(networkName);
            // The flag string is parsed before the uniqueness check, so an empty flag fails even
            // for a name already in use; both failures show the generic message.
            load2memory = checkBoolStringParam(loadPath);
            String normMapName = checkNewMapParam(normNetworkName);
            aNetwork = NetworkManager.readNetwork(oconn, normNetworkName, load2memory);
            // Temporary caching is turned on for maps read by this overload and by the window
            // overload; the hierarchy-level overload does not turn it on.
            aNetwork.setTemporaryCachingEnabled(true);
            maps.put(normNetworkName, aNetwork);
            // With WHOLE_NET stored, any later window-overlap check against this map finds a
            // conflict, and writeMap refuses every other map while this one holds its window.
            mapWindows.put(normNetworkName, load2memory ? WHOLE_NET : null);
        } catch (Exception exc) {
            exc.printStackTrace();
            throw new IllegalArgumentException(MSG_INVALID_PARAMETERS);
        }
    }
    
    /**
     * Same as readMap(networkName, loadPath) but reads only the given hierarchy level, which must
     * be zero or more.
     */
    public synchronized static void readMap(String networkName,
            NUMBER hierarchyLevel, String loadPath)
            throws IllegalArgumentException, NetworkDataException, SQLException {
        Network aNetwork = null;
        boolean load2memory;
        try {
            String normNetworkName = checkNetworkParam(networkName);
            load2memory = checkBoolStringParam(loadPath);
            String normMapName = checkNewMapParam(normNetworkName);
            checkLevelParam(hierarchyLevel);
            aNetwork = NetworkManager.readNetwork(oconn, normNetworkName, hierarchyLevel.intValue(), load2memory);
            maps.put(normNetworkName, aNetwork);
            // Window rule as in the other overload: WHOLE_NET when the flag is true, null
            // otherwise.
            mapWindows.put(normNetworkName, load2memory ? WHOLE_NET : null);
        } catch (Exception exc) {
            exc.printStackTrace();
            throw new IllegalArgumentException(MSG_INVALID_PARAMETERS);
        }
    }
    
    /**
     * Stores the named map's network through oconn with auto-commit off, and puts the connection's
     * previous auto-commit mode back however the call ends. A map may be written when no map holds
     * a window, or when the first map found holding one is this map.
     */
    public synchronized static void writeMap(String mapName)
            throws IllegalArgumentException, NetworkDataException, SQLException {
        Network aNetwork = null;
        String normMapName = null;
        // save the original autocommit mode to restore in finally.
        boolean origAutoCommitMode = oconn.getAutoCommit();
        
        try {
            // The normalized name is kept outside the try so the SQLException handler can drop
            // this map's window by its registry key.
            normMapName = checkSingleUpdatable(mapName);
            aNetwork = (Network)maps.get(normMapName);
            // disable auto-commit now
            oconn.setAutoCommit(false);
            setSavepoint();
            NetworkManager.writeNetwork(oconn, aNetwork);
        } catch (SQLException exc) {
            // A database error carrying one of the two recognized codes is rethrown with the
            // call-statement hint, and in that case the map keeps its window. Any other
            // SQLException removes the map's window and is rethrown as it is.
            checkORA14552Exception(exc);
            setMapToReadOnly(normMapName);
            throw exc;
        } finally {
            // restore the autocommit mode of the connection
            try {
                // A failure while restoring the mode is ignored; an exception thrown from finally
                // would replace any exception already leaving the write.
                oconn.setAutoCommit(origAutoCommitMode);
            } catch (SQLException e) {
            }
        }
    }
    
    /**
     * Joins the registered map names with ", ", for example "ROADS, RAIL", in the HashMap's
     * iteration order, which follows no insertion or sorting rule. Returns null when no map is
     * registered.
     */
    public synchronized static String listMaps() {
        StringBuffer maplist = new StringBuffer(100);
        Iterator iter = maps.entrySet().iterator();
        Map.Entry entry = null;
        int idx = 0;
        String key = null;
        try {
            while (iter.hasNext()) {
                entry = (Map.Entry)iter.next();
                if (entry != null) {
                    // idx counts the names already appended, so the separator goes before every
                    // name except the first.
                    maplist.append(idx++ == 0 ? "" : ", ");
                    maplist.append(entry.getKey());
                }
            }
            key = maplist.toString();
        } catch (Exception exc) {
            exc.printStackTrace();
            throw new IllegalArgumentException(MSG_INVALID_PARAMETERS);
        }
        // An empty buffer, meaning no maps, becomes null instead of "".
        return (key.length() == 0 ? null : key);
    }
    
    /**
     * Clears the network's temporary cache and then the network itself, and removes the name from
     * both registries, so the same name can be created or read again afterwards.
     */
    public synchronized static void dropMap(String mapName)
            throws IllegalArgumentException {
        Network aNetwork = null;
        try {
            String normMapName = checkMapParam(mapName);
            aNetwork = (Network)maps.get(normMapName);
            if (aNetwork != null) {
                aNetwork.clearTemporaryCache();
                aNetwork.clear();
                aNetwork = null;
            }
            // Removing the key from both registries keeps their key sets equal, and with its
            // window gone this map no longer blocks writes of other maps.
            maps.remove(normMapName);
            mapWindows.remove(normMapName);
        } catch (Exception e) {
            e.printStackTrace();
            throw new IllegalArgumentException(MSG_INVALID_PARAMETERS);
        }
    }
    
    /**
     * Validates the stored schema of a network by name through oconn and returns the library's
     * result string; no map has to be loaded.
     */
    public synchronized static String validateNetworkSchema(String networkName)
            throws IllegalArgumentException {
        String result = null;
        String schemaType = null;
        try {
            String normNetworkName = checkNetworkParam(networkName);
            result =
                    NetworkManager.validateNetworkSchema(oconn, normNetworkName);
        } catch (Exception e) {
            e.printStackTrace();
            throw new IllegalArgumentException(MSG_INVALID_PARAMETERS);
        }
        return result;
    }
    
    /**
     * Creates the referential constraints of a stored network's tables through oconn, working on
     * the database by network name rather than on a loaded map.
     */
    public synchronized static void
            createRefConstraints(String networkName)
            throws IllegalArgumentException, SQLException {
        String normNetworkName;
        try {
            normNetworkName = checkNetworkParam(networkName);
            NetworkManager.createRefConstraints(oconn, normNetworkName);
        } catch (Exception e) {
            e.printStackTrace();
            throw new IllegalArgumentException(MSG_INVALID_PARAMETERS);
        }
    }
    
    /**
     * Enables the stored network's referential constraints by network name through oconn.
     */
    public synchronized static void
            enableRefConstraints(String networkName)
            throws IllegalArgumentException, SQLException {
        String normNetworkName;
        try {
            normNetworkName = checkNetworkParam(networkName);
            NetworkManager.enableRefConstraints(oconn, normNetworkName);
        } catch (Exception e) {
            e.printStackTrace();
            throw new IllegalArgumentException(MSG_INVALID_PARAMETERS);
        }
    }
    
    
    /**
     * Disables the stored network's referential constraints by network name through oconn.
     */
    public synchronized static void
            disableRefConstraints(String networkName)
            throws IllegalArgumentException, SQLException {
        String normNetworkName;
        try {
            normNetworkName = checkNetworkParam(networkName);
            NetworkManager.disableRefConstraints(oconn, normNetworkName);
        } catch (Exception e) {
            e.printStackTrace();
            throw new IllegalArgumentException(MSG_INVALID_PARAMETERS);
        }
    }
    
    
    /**
     * Adds a node that has only an id: NetworkFactory builds it and the map's network takes it
     * through addNode.
     */
    public synchronized static void addNode(String mapName, NUMBER nodeID)
            throws IllegalArgumentException, NetworkDataException, SQLException {
        Network aNetwork = null;
        String normMapName = null;
        Node aNode = null;
        try {
            normMapName = checkMapParam(mapName);
            aNetwork = (Network)maps.get(normMapName);
            checkNodeIdParam(nodeID);
            aNode = NetworkFactory.createNode(nodeID.intValue());
            aNetwork.addNode(aNode);
        } catch (Exception exc) {
            exc.printStackTrace();
            throw new IllegalArgumentException(MSG_INVALID_PARAMETERS);
        }
    }
    
    /**
     * Same, with a node name that may be null because it is not checked.
     */
    public synchronized static void addNode(String mapName,
            NUMBER nodeID,
            String name)
            throws IllegalArgumentException, NetworkDataException, SQLException {
        Network aNetwork = null;
        String normMapName = null;
        Node aNode = null;
        try {
            normMapName = checkMapParam(mapName);
            aNetwork = (Network)maps.get(normMapName);
            checkNodeIdParam(nodeID);
            aNode = NetworkFactory.createNode(nodeID.intValue(), name);
            aNetwork.addNode(aNode);
        } catch (Exception exc) {
            exc.printStackTrace();
            throw new IllegalArgumentException(MSG_INVALID_PARAMETERS);
        }
    }
    
    /**
     * Adds a named node with an optional geometry. The external network and node ids must be
     * non-null but are not stored on the node.
     */
    public synchronized static void addNode(String mapName,
            NUMBER nodeID,
            String name, SdoGeometry geom,
            NUMBER externalNetworkID,
            NUMBER externalNodeID)
            throws IllegalArgumentException, NetworkDataException, SQLException {
        Network aNetwork = null;
        String normMapName = null;
        Node aNode = null;
        try {
            normMapName = checkMapParam(mapName);
            aNetwork = (Network)maps.get(normMapName);
            checkNodeIdParam(nodeID);
            checkNullValue(externalNetworkID, "external_network_id");
            checkNullValue(externalNodeID, "external_node_id");
            aNode = NetworkFactory.createNode(nodeID.intValue(), name);
            if (geom != null) {
                // The SdoGeometry is turned into a database STRUCT with oconn and loaded into a
                // JGeometry. When geom is null, setGeometry is not called.
                aNode.setGeometry(JGeometry.load((STRUCT)geom.toDatum(oconn)));
            }
            aNetwork.addNode(aNode);
        } catch (Exception exc) {
            exc.printStackTrace();
            throw new IllegalArgumentException(MSG_INVALID_PARAMETERS);
        }
    }
    
    /**
     * Validates x, y and the external ids as non-null, then adds a node with those coordinates.
     * The external ids are not stored on the node.
     */
    public synchronized static void addNode(String mapName, NUMBER nodeID,
            NUMBER x, NUMBER y,
            NUMBER externalNetworkID,
            NUMBER externalNodeID)
            throws IllegalArgumentException, NetworkDataException, SQLException {
        Network aNetwork = null;
        String normMapName = null;
        Node aNode = null;
        try {
            normMapName = checkMapParam(mapName);
            aNetwork = (Network)maps.get(normMapName);
            checkNodeIdParam(nodeID);
            checkNullValue(x, "x");
            checkNullValue(y, "y");
            checkNullValue(externalNetworkID, "external_network_id");
            checkNullValue(externalNodeID, "external_node_id");
            // The node is built from the x and y values as doubles; for example NUMBER 12.5 and
            // NUMBER 3 place it at (12.5, 3.0).
            aNode = NetworkFactory.createNode(nodeID.intValue(), x.doubleValue(),
                    y.doubleValue());
            aNetwork.addNode(aNode);
        } catch (Exception exc) {
            exc.printStackTrace();
            throw new IllegalArgumentException(MSG_INVALID_PARAMETERS);
        }
    }
    
    /**
     * Adds an SDO node after matching its SRID against the map's node geometry metadata. Unlike
     * the other add methods it has no try, so NetworkDataException and IllegalArgumentException
     * texts reach the caller unchanged. The external ids are checked for null but are not passed
     * on.
     */
    public synchronized static void addSdoNode(String mapName, NUMBER nodeID,
            String name, NUMBER x, NUMBER y,
            NUMBER SRID,
            NUMBER externalNetworkID,
            NUMBER externalNodeID)
            throws IllegalArgumentException, NetworkDataException, SQLException {
        Network aNetwork = null;
        String normMapName = null;
        Node aNode = null;
        GeometryMetadata geomMetadata = null;
        // A null SRID becomes 0, so it passes the SRID comparison only when the node table's SRID
        // is also 0.
        int srid = SRID == null ? 0 : SRID.intValue();
        int geomType = 0;
        int dim = 0;
        normMapName = checkMapParam(mapName);
        aNetwork = (Network)maps.get(normMapName);
        // The SRID comparison needs this metadata, so a network without node geometry metadata is
        // rejected before the node id and coordinates are examined.
        geomMetadata = aNetwork.getMetadata().getNodeGeomMetadata();
        if (geomMetadata == null) {
            throw new NetworkDataException("No node table geometry metadata found");
        }
        
        // check srid
        if (srid != geomMetadata.getSrid()) {
            throw new NetworkDataException("node's SRID doesn't match the node table's SRID");
        }
        checkNodeIdParam(nodeID);
        checkNullValue(x, "x");
        checkNullValue(y, "y");
        checkNullValue(externalNetworkID, "external_network_id");
        checkNullValue(externalNodeID, "external_node_id");
        // The name is given to createSDONode and then set once more with setName.
        aNode =
                NetworkFactory.createSDONode(nodeID.intValue(), name, x.doubleValue(),
                y.doubleValue(), srid);
        aNode.setName(name);
        aNetwork.addNode(aNode);
    }
    
    /**
     * Adds an unnamed node at (x, y); both coordinates must be non-null.
     */
    public synchronized static void addNode(String mapName, NUMBER nodeID,
            NUMBER x, NUMBER y)
            throws IllegalArgumentException, NetworkDataException, SQLException {
        Network aNetwork = null;
        String normMapName = null;
        Node aNode = null;
        try {
            normMapName = checkMapParam(mapName);
            aNetwork = (Network)maps.get(normMapName);
            checkNodeIdParam(nodeID);
            checkNullValue(x, "x");
            checkNullValue(y, "y");
            aNetwork.addNode(NetworkFactory.createNode(nodeID.intValue(),
                    x.doubleValue(),
                    y.doubleValue()));
        } catch (Exception exc) {
            exc.printStackTrace();
            throw new IllegalArgumentException(MSG_INVALID_PARAMETERS);
        }
    }
    
    /**
     * Builds the node with NetworkFactory.createNode from x and y and then sets its name; no SRID
     * takes part.
     */
    public synchronized static void addSdoNode(String mapName, NUMBER nodeID,
            String name, NUMBER x, NUMBER y)
            throws IllegalArgumentException, NetworkDataException, SQLException {
        Network aNetwork = null;
        String normMapName = null;
        Node aNode = null;
        try {
            normMapName = checkMapParam(mapName);
            aNetwork = (Network)maps.get(normMapName);
            checkNodeIdParam(nodeID);
            checkNullValue(x, "x");
            checkNullValue(y, "y");
            aNode =
                    NetworkFactory.createNode(nodeID.intValue(), x.doubleValue(),
                    y.doubleValue());
            aNode.setName(name);
            aNetwork.addNode(aNode);
        } catch (Exception exc) {
            exc.printStackTrace();
            throw new IllegalArgumentException(MSG_INVALID_PARAMETERS);
        }
    }
    
    /**
     * Adds an LRS node placed by a geometry id and a measure. geomID, the measure and both
     * external ids must be non-null, while the geometry itself is optional; the external ids are
     * not passed on.
     */
    public synchronized static void addLRSNode(String mapName, NUMBER nodeID,
            String name, NUMBER geomID,
            NUMBER pointLocation,
            SdoGeometry geom, NUMBER externalNetworkID,
            NUMBER externalNodeID)
            throws IllegalArgumentException, NetworkDataException, SQLException {
        Network aNetwork = null;
        String normMapName = null;
        JGeometry jgeom = null;
        try {
            normMapName = checkMapParam(mapName);
            aNetwork = (Network)maps.get(normMapName);
            checkNodeIdParam(nodeID);
            checkNullValue(geomID, "geom_id");
            checkNullValue(pointLocation, "measure");
            checkNullValue(externalNetworkID, "external_network_id");
            checkNullValue(externalNodeID, "external_node_id");
            // When geom is null, createLRSNode receives a null JGeometry.
            if (geom != null) {
                jgeom = JGeometry.load((STRUCT)geom.toDatum(oconn));
            }
            aNetwork.addNode(NetworkFactory.createLRSNode(nodeID.intValue(),
                    name,
                    geomID.intValue(),
                    pointLocation.doubleValue(),
                    jgeom));
        } catch (Exception exc) {
            exc.printStackTrace();
            throw new IllegalArgumentException(MSG_INVALID_PARAMETERS);
        }
    }
    
    /**
     * Same as the previous addLRSNode, without the external ids.
     */
    public synchronized static void addLRSNode(String mapName, NUMBER nodeID,
            String name, NUMBER geomID,
            NUMBER pointLocation,
            SdoGeometry geom)
            throws IllegalArgumentException, NetworkDataException, SQLException {
        Network aNetwork = null;
        String normMapName = null;
        JGeometry jgeom = null;
        try {
            normMapName = checkMapParam(mapName);
            aNetwork = (Network)maps.get(normMapName);
            checkNodeIdParam(nodeID);
            checkNullValue(geomID, "geom_id");
            checkNullValue(pointLocation, "measure");
            if (geom != null) {
                jgeom = JGeometry.load((STRUCT)geom.toDatum(oconn));
            }
            aNetwork.addNode(NetworkFactory.createLRSNode(nodeID.intValue(),
                    name,
                    geomID.intValue(),
                    pointLocation.doubleValue(),
                    jgeom));
        } catch (Exception exc) {
            exc.printStackTrace();
            throw new IllegalArgumentException(MSG_INVALID_PARAMETERS);
        }
    }
    
    /**
     * Removes the node with this id through the network's deleteNode; here only the map name and a
     * non-null id are checked.
     */
    public synchronized static void deleteNode(String mapName, NUMBER nodeID)
            throws IllegalArgumentException, NetworkDataException, SQLException {
        Network aNetwork = null;
        String normMapName = null;
        try {
            normMapName = checkMapParam(mapName);
            aNetwork = (Network)maps.get(normMapName);
            checkNodeIdParam(nodeID);
            aNetwork.deleteNode(nodeID.intValue());
        } catch (Exception exc) {
            exc.printStackTrace();
            throw new IllegalArgumentException(MSG_INVALID_PARAMETERS);
        }
    }
    
    
    /**
     * Adds a logical link between two nodes of the map, looked up by id. The cost must be non-null
     * but may take any value.
     */
    public synchronized static void addLink(String mapName,
            NUMBER linkID, String name,
            NUMBER startNodeID,
            NUMBER endNodeID, NUMBER cost)
            throws IllegalArgumentException, NetworkDataException, SQLException {
        Network aNetwork = null;
        String normMapName = null;
        Link aLink = null;
        Node startNode = null;
        Node endNode = null;
        try {
            normMapName = checkMapParam(mapName);
            aNetwork = (Network)maps.get(normMapName);
            checkLinkIdParam(linkID);
            checkNodeIdParam(startNodeID);
            checkNodeIdParam(endNodeID);
            checkCostParam(cost);
            // Both endpoints are fetched from the network before the link is built, so the nodes
            // are expected to be added first; what getNode gives for an unknown id is up to the
            // network.
            startNode = aNetwork.getNode(startNodeID.intValue());
            endNode = aNetwork.getNode(endNodeID.intValue());
            aLink =
                    NetworkFactory.createLogicalLink(linkID.intValue(), name, startNode,
                    endNode, cost.doubleValue());
            aNetwork.addLink(aLink);
        } catch (Exception exc) {
            exc.printStackTrace();
            throw new IllegalArgumentException(MSG_INVALID_PARAMETERS);
        }
    }
    
    /**
     * Adds an LRS link. The geometry id and the start and end measures are all required, while the
     * geometry is optional and is converted through oconn when given.
     */
    public synchronized static void addLink(String mapName,
            NUMBER linkID, String name,
            NUMBER startNodeID,
            NUMBER endNodeID, NUMBER cost,
            NUMBER geomID,
            NUMBER startMeasure,
            NUMBER endMeasure,
            SdoGeometry geom)
            throws IllegalArgumentException, NetworkDataException,
            SQLException {
        Network aNetwork = null;
        String normMapName = null;
        Link aLink = null;
        Node startNode = null;
        Node endNode = null;
        int compNum = 0;
        int maxnodeID = 0, maxlinkID = 0;
        try {
            normMapName = checkMapParam(mapName);
            aNetwork = (Network)maps.get(normMapName);
            checkLinkIdParam(linkID);
            checkNodeIdParam(startNodeID);
            checkNodeIdParam(endNodeID);
            checkNullValue(cost, "cost");
            checkNullValue(geomID, "geom_id");
            checkNullValue(startMeasure, "start_measure");
            checkNullValue(endMeasure, "end_measure");
            //adding the link
            startNode = aNetwork.getNode(startNodeID.intValue());
            endNode = aNetwork.getNode(endNodeID.intValue());
            JGeometry jgeom = null;
            if (geom != null) {
                jgeom = JGeometry.load((STRUCT)geom.toDatum(oconn));
            }
            aLink =
                    NetworkFactory.createLRSLink(linkID.intValue(), name, startNode, endNode,
                    cost.doubleValue(),
                    geomID.intValue(),
                    startMeasure.doubleValue(),
                    endMeasure.doubleValue(),
                    jgeom);
            aNetwork.addLink(aLink);
        } catch (Exception exc) {
            exc.printStackTrace();
            throw new IllegalArgumentException(MSG_INVALID_PARAMETERS);
        }
    }
    
    /**
     * Adds an SDO link; both its geometry and its cost must be non-null.
     */
    public synchronized static void addLink(String mapName,
            NUMBER linkID, String name,
            NUMBER startNodeID,
            NUMBER endNodeID,
            SdoGeometry geom,
            NUMBER cost)
            throws IllegalArgumentException, NetworkDataException,
            SQLException {
        Network aNetwork = null;
        String normMapName = null;
        Link aLink = null;
        Node startNode = null;
        Node endNode = null;
        int compNum = 0;
        int maxnodeID = 0, maxlinkID = 0;
        try {
            normMapName = checkMapParam(mapName);
            aNetwork = (Network)maps.get(normMapName);
            checkLinkIdParam(linkID);
            checkNodeIdParam(startNodeID);
            checkNodeIdParam(endNodeID);
            checkNullValue(cost, "cost");
            checkNullValue(geom, "geom");
            //adding the link
            startNode = aNetwork.getNode(startNodeID.intValue());
            endNode = aNetwork.getNode(endNodeID.intValue());
            JGeometry jgeom = null;
            if (geom != null) {
                jgeom = JGeometry.load((STRUCT)geom.toDatum(oconn));
            }
            aLink =
                    NetworkFactory.createSDOLink(linkID.intValue(), name, startNode,
                    endNode, cost.doubleValue(),
                    jgeom);
            aNetwork.addLink(aLink);
        } catch (Exception exc) {
            exc.printStackTrace();
            throw new IllegalArgumentException(MSG_INVALID_PARAMETERS);
        }
    }
    
    /**
     * Removes the link with this id through the network's deleteLink.
     */
    public synchronized static void deleteLink(String mapName, NUMBER linkID)
            throws IllegalArgumentException, NetworkDataException, SQLException {
        Network aNetwork = null;
        String normMapName = null;
        try {
            normMapName = checkMapParam(mapName);
            aNetwork = (Network)maps.get(normMapName);
            checkLinkIdParam(linkID);
            aNetwork.deleteLink(linkID.intValue());
        } catch (Exception exc) {
            exc.printStackTrace();
            throw new IllegalArgumentException(MSG_INVALID_PARAMETERS);
        }
    }
    
    /**
     * Looks the id up with getPath in the same map and passes the Path found to addPath; the id
     * only has to be non-null.
     */
    public synchronized static void addPath(String mapName, NUMBER pathID)
            throws IllegalArgumentException, NetworkDataException, SQLException {
        Network aNetwork = null;
        String normMapName = null;
        Path aPath = null;
        try {
            normMapName = checkMapParam(mapName);
            aNetwork = (Network)maps.get(normMapName);
            checkLinkIdParam(pathID);
            aPath = aNetwork.getPath(pathID.intValue());
            aNetwork.addPath(aPath);
        } catch (Exception exc) {
            exc.printStackTrace();
            throw new IllegalArgumentException(MSG_INVALID_PARAMETERS);
        }
    }
    
    /**
     * Resolves each id in the array with getPath, in order, then hands the whole set to a single
     * addPaths call. A null or empty array fails before any lookup.
     */
    public synchronized static void addPath(String mapName, SdoNumberArray pathIDs)
            throws IllegalArgumentException, NetworkDataException, SQLException {
        Network aNetwork = null;
        String normMapName = null;
        Path paths[] = null;
        int len = 0;
        try {
            normMapName = checkMapParam(mapName);
            aNetwork = (Network)maps.get(normMapName);
            if (pathIDs == null || pathIDs.length() == 0) {
                throw new IllegalArgumentException(MSG_INVALID_PATH_IDS);
            }
            
            // len keeps the element count; for example ids [4, 9] give a two-element Path array
            // holding path 4 and then path 9.
            paths = new Path[len = pathIDs.length()];
            for (int i = 0; i < len; ++i) {
                paths[i] = aNetwork.getPath(pathIDs.getElement(i).intValue());
            }
            aNetwork.addPaths(paths);
        } catch (Exception exc) {
            exc.printStackTrace();
            throw new IllegalArgumentException(MSG_INVALID_PARAMETERS);
        }
    }
    
    public synchronized static void deletePath(String mapName, NUMBER pathID)
            throws IllegalArgumentException, NetworkDataException, SQLException {
        Network aNetwork = null;
        String normMapName = null;
        try {
            normMapName = checkMapParam(mapName);
            aNetwork = (Network)maps.get(normMapName);
            checkPathIdParam(pathID);
            aNetwork.deletePath(pathID.intValue());
        } catch (Exception exc) {
            exc.printStackTrace();
            throw new IllegalArgumentException(MSG_INVALID_PARAMETERS);
        }
    }
    
    /**
     * The node getters below share one shape: check the map and a non-null id, fetch the node with
     * getNode, read one property and wrap it as a NUMBER, a String or an id array. Here the
     * property is the node cost, a double wrapped as a NUMBER.
     */
    public synchronized static NUMBER getNodeCost(String mapName,NUMBER nodeID) throws IllegalArgumentException, NetworkDataException,
            SQLException {
        Network aNetwork = null;
        String normMapName = null;
        Node aNode = null;
        double costr = 0;
        try {
            normMapName = checkMapParam(mapName);
            checkNodeIdParam(nodeID);
            aNetwork = (Network)maps.get(normMapName);
            aNode=aNetwork.getNode(nodeID.intValue());
            costr = aNode.getCost();
            
        } catch (Exception exc) {
            exc.printStackTrace();
            throw new IllegalArgumentException(MSG_INVALID_PARAMETERS);
        }
        return new NUMBER(costr);
    }
    
    /**
     * Returns the node's hierarchy level as an integer NUMBER.
     */
    public synchronized static NUMBER getNodeHierarchyLevel(String mapName, NUMBER nodeID)
            throws IllegalArgumentException, NetworkDataException, SQLException {
        Network aNetwork = null;
        String normMapName = null;
        Node aNode = null;
        int costr = 0;
        try {
            normMapName = checkMapParam(mapName);
            checkNodeIdParam(nodeID);
            aNetwork = (Network)maps.get(normMapName);
            aNode=aNetwork.getNode(nodeID.intValue());
            costr = aNode.getHierarchyLevel();
            
        } catch (Exception exc) {
            exc.printStackTrace();
            throw new IllegalArgumentException(MSG_INVALID_PARAMETERS);
        }
        return new NUMBER(costr);
    }
    
    /**
     * Returns "TRUE" or "FALSE". Passing either string back to setNodeState restores the same
     * state, since that setter reads only the first letter.
     */
    public synchronized static String getNodeState(String mapName, NUMBER nodeID)
            throws IllegalArgumentException, NetworkDataException, SQLException {
        Network aNetwork = null;
        String normMapName = null;
        Node aNode = null;
        boolean costr = false;
        try {
            normMapName = checkMapParam(mapName);
            checkNodeIdParam(nodeID);
            aNetwork = (Network)maps.get(normMapName);
            aNode=aNetwork.getNode(nodeID.intValue());
            costr = aNode.getState();
            return costr ? "TRUE" : "FALSE";
            
        } catch (Exception exc) {
            exc.printStackTrace();
            throw new IllegalArgumentException(MSG_INVALID_PARAMETERS);
        }
    }
    
    /**
     * Returns the node's type string as the node holds it, so it is null when the node returns
     * null.
     */
    public synchronized static String getNodeType(String mapName, NUMBER nodeID)
            throws IllegalArgumentException, NetworkDataException, SQLException {
        Network aNetwork = null;
        String normMapName = null;
        Node aNode = null;
        String costr = "";
        try {
            normMapName = checkMapParam(mapName);
            checkNodeIdParam(nodeID);
            aNetwork = (Network)maps.get(normMapName);
            aNode=aNetwork.getNode(nodeID.intValue());
            costr = aNode.getType();
        } catch (Exception exc) {
            exc.printStackTrace();
            throw new IllegalArgumentException(MSG_INVALID_PARAMETERS);
        }
        return costr;
    }
    
    /**
     * Returns the node's name as held, which may be null.
     */
    public synchronized static String getNodeName(String mapName, NUMBER nodeID)
            throws IllegalArgumentException, NetworkDataException, SQLException {
        Network aNetwork = null;
        String normMapName = null;
        Node aNode = null;
        String costr = "";
        try {
            normMapName = checkMapParam(mapName);
            checkNodeIdParam(nodeID);
            aNetwork = (Network)maps.get(normMapName);
            aNode=aNetwork.getNode(nodeID.intValue());
            costr = aNode.getName();
        } catch (Exception exc) {
            exc.printStackTrace();
            throw new IllegalArgumentException(MSG_INVALID_PARAMETERS);
        }
        return costr;
    }
    
    
    /**
     * Returns the node's partition id as an integer NUMBER.
     */
    public synchronized static NUMBER getNodePartitionId(String mapName, NUMBER nodeID)
            throws IllegalArgumentException, NetworkDataException, SQLException {
        Network aNetwork = null;
        String normMapName = null;
        Node aNode = null;
        int costr = 0;
        try {
            normMapName = checkMapParam(mapName);
            checkNodeIdParam(nodeID);
            aNetwork = (Network)maps.get(normMapName);
            aNode=aNetwork.getNode(nodeID.intValue());
            costr = aNode.getPartitionID();
            
        } catch (Exception exc) {
            exc.printStackTrace();
            throw new IllegalArgumentException(MSG_INVALID_PARAMETERS);
        }
        return new NUMBER(costr);
    }
    
    /**
     * Returns the node's component number as an integer NUMBER.
     */
    public synchronized static NUMBER getNodeComponentNo(String mapName, NUMBER nodeID)
            throws IllegalArgumentException, NetworkDataException, SQLException {
        Network aNetwork = null;
        String normMapName = null;
        Node aNode = null;
        int costr = 0;
        try {
            normMapName = checkMapParam(mapName);
            checkNodeIdParam(nodeID);
            aNetwork = (Network)maps.get(normMapName);
            aNode=aNetwork.getNode(nodeID.intValue());
            costr = aNode.getComponentNo();
            
        } catch (Exception exc) {
            exc.printStackTrace();
            throw new IllegalArgumentException(MSG_INVALID_PARAMETERS);
        }
        return new NUMBER(costr);
    }
    
    /**
     * Returns the ids of the node's incoming links in the order getInLinks gives them; for example
     * links 7 and 9 give [7, 9]. A node without incoming links yields null, not an empty array.
     */
    public synchronized static SdoNumberArray getNodeInLinkIds(String mapName, NUMBER nodeID)
            throws IllegalArgumentException, NetworkDataException, SQLException {
        Network aNetwork = null;
        String normMapName = null;
        Node aNode = null;
        Link[] links = null;
        NUMBER[] LinkIDs = null;
        try {
            normMapName = checkMapParam(mapName);
            checkNodeIdParam(nodeID);
            aNetwork = (Network)maps.get(normMapName);
            aNode=aNetwork.getNode(nodeID.intValue());
            links = aNode.getInLinks();
            if (links == null || links.length == 0) {
                return null;
            } else {
                LinkIDs = new NUMBER[links.length];
                for (int i = 0; i < links.length; i++) {
                    LinkIDs[i] = new NUMBER(links[i].getID());
                }
                
                return new SdoNumberArray(LinkIDs);
            }
        } catch (Exception exc) {
            exc.printStackTrace();
            throw new IllegalArgumentException(MSG_INVALID_PARAMETERS);
        }
    }
    
    /**
     * Same as getNodeInLinkIds for outgoing links, with null for none.
     */
    public synchronized static SdoNumberArray getNodeOutLinkIds(String mapName, NUMBER nodeID)
            throws IllegalArgumentException, NetworkDataException, SQLException {
        Network aNetwork = null;
        String normMapName = null;
        Node aNode = null;
        Link[] links = null;
        NUMBER[] LinkIDs = null;
        try {
            normMapName = checkMapParam(mapName);
            checkNodeIdParam(nodeID);
            aNetwork = (Network)maps.get(normMapName);
            aNode=aNetwork.getNode(nodeID.intValue());
            links = aNode.getOutLinks();
            if (links == null || links.length == 0) {
                return null;
            } else {
                LinkIDs = new NUMBER[links.length];
                for (int i = 0; i < links.length; i++) {
                    LinkIDs[i] = new NUMBER(links[i].getID());
                }
                
                return new SdoNumberArray(LinkIDs);
            }
        } catch (Exception exc) {
            exc.printStackTrace();
            throw new IllegalArgumentException(MSG_INVALID_PARAMETERS);
        }
    }
    
    /**
     * Same for the links getIncidentLinks reports, with null for none.
     */
    public synchronized static SdoNumberArray getNodeIncidentLinkIds(String mapName, NUMBER nodeID)
            throws IllegalArgumentException, NetworkDataException, SQLException {
        Network aNetwork = null;
        String normMapName = null;
        Node aNode = null;
        Link[] links = null;
        NUMBER[] LinkIDs = null;
        try {
            normMapName = checkMapParam(mapName);
            checkNodeIdParam(nodeID);
            aNetwork = (Network)maps.get(normMapName);
            aNode=aNetwork.getNode(nodeID.intValue());
            links = aNode.getIncidentLinks();
            if (links == null || links.length == 0) {
                return null;
            } else {
                LinkIDs = new NUMBER[links.length];
                for (int i = 0; i < links.length; i++) {
                    LinkIDs[i] = new NUMBER(links[i].getID());
                }
                return new SdoNumberArray(LinkIDs);
            }
        } catch (Exception exc) {
            exc.printStackTrace();
            throw new IllegalArgumentException(MSG_INVALID_PARAMETERS);
        }
    }
    
    /**
     * Returns the ids of the node's child nodes, or null when getChildNodeArray gives none.
     */
    public synchronized static SdoNumberArray getNodeChildNodeIds(String mapName, NUMBER nodeID)
            throws IllegalArgumentException, NetworkDataException, SQLException {
        Network aNetwork = null;
        String normMapName = null;
        Node aNode = null;
        Node[] childs = null;
        NUMBER[] childIDs = null;
        try {
            normMapName = checkMapParam(mapName);
            checkNodeIdParam(nodeID);
            aNetwork = (Network)maps.get(normMapName);
            aNode=aNetwork.getNode(nodeID.intValue());
            childs = aNode.getChildNodeArray();
            if (childs == null || childs.length == 0) {
                return null;
            } else {
                childIDs = new NUMBER[childs.length];
                for (int i = 0; i < childs.length; i++) {
                    childIDs[i] = new NUMBER(childs[i].getID());
                }
                return new SdoNumberArray(childIDs);
            }
        } catch (Exception exc) {
            exc.printStackTrace();
            throw new IllegalArgumentException(MSG_INVALID_PARAMETERS);
        }
    }
    
    /**
     * Returns the ids of the node's adjacent nodes, or null when there are none.
     */
    public synchronized static SdoNumberArray getNodeAdjacentNodeIds(String mapName, NUMBER nodeID)
            throws IllegalArgumentException, NetworkDataException, SQLException {
        Network aNetwork = null;
        String normMapName = null;
        Node aNode = null;
        Node[] adjNodes = null;
        NUMBER[] nodeIDs = null;
        Iterator iter = null;
        try {
            normMapName = checkMapParam(mapName);
            checkNodeIdParam(nodeID);
            aNetwork = (Network)maps.get(normMapName);
            aNode=aNetwork.getNode(nodeID.intValue());
            adjNodes = aNode.getAdjacentNodeArray();
            if (adjNodes == null || adjNodes.length == 0) {
                return null;
            } else {
                nodeIDs = new NUMBER[adjNodes.length];
                for (int i = 0; i < adjNodes.length; i++) {
                    nodeIDs[i] = new NUMBER(adjNodes[i].getID());
                }
                return new SdoNumberArray(nodeIDs);
            }
        } catch (Exception exc) {
            exc.printStackTrace();
            throw new IllegalArgumentException(MSG_INVALID_PARAMETERS);
        }
    }
    
    /**
     * Returns the ids of the node's sibling nodes, or null when there are none.
     */
    public synchronized static SdoNumberArray getNodeSiblingNodeIds(String mapName, NUMBER nodeID)
            throws IllegalArgumentException, NetworkDataException, SQLException {
        Network aNetwork = null;
        String normMapName = null;
        Node aNode = null;
        Node[] sblNodes = null;
        NUMBER[] nodeIDs = null;
        Iterator iter = null;
        try {
            normMapName = checkMapParam(mapName);
            checkNodeIdParam(nodeID);
            aNetwork = (Network)maps.get(normMapName);
            aNode=aNetwork.getNode(nodeID.intValue());
            sblNodes = aNode.getSiblingNodeArray();
            if (sblNodes == null || sblNodes.length == 0) {
                return null;
            } else {
                nodeIDs = new NUMBER[sblNodes.length];
                for (int i = 0; i < sblNodes.length; i++) {
                    nodeIDs[i] = new NUMBER(sblNodes[i].getID());
                }
                return new SdoNumberArray(nodeIDs);
            }
        } catch (Exception exc) {
            exc.printStackTrace();
            throw new IllegalArgumentException(MSG_INVALID_PARAMETERS);
        }
    }
    
    
    /**
     * Returns null when the node has no geometry. Otherwise JGeometry.store writes the geometry
     * into a STRUCT through oconn, and an SdoGeometry factory built on oconn turns that into the
     * returned object.
     */
    public synchronized static SdoGeometry getNodeGeometry(String mapName, NUMBER nodeID)
            throws IllegalArgumentException, NetworkDataException
    , SQLException {
        Network aNetwork = null;
        String normMapName = null;
        JGeometry g = null;
        Node aNode = null;
        STRUCT struct = null, costr = null;
        SdoGeometry toReturn = null;
        try {
            normMapName = checkMapParam(mapName);
            checkNodeIdParam(nodeID);
            aNetwork = (Network)maps.get(normMapName);
            aNode=aNetwork.getNode(nodeID.intValue());
            g = aNode.getGeometry();
            if (g == null) {
                return null;
            }
            struct = JGeometry.store(g, oconn);
            toReturn = (SdoGeometry)(new SdoGeometry(oconn).create(struct, 1));
        } catch (Exception exc) {
            exc.printStackTrace();
            throw new IllegalArgumentException(MSG_INVALID_PARAMETERS);
        }
        return toReturn;
    }
    
    /**
     * Returns the node's geometry id as an integer NUMBER.
     */
    public synchronized static NUMBER getNodeGeomId(String mapName, NUMBER nodeID)
            throws IllegalArgumentException, NetworkDataException, SQLException {
        Network aNetwork = null;
        String normMapName = null;
        Node aNode = null;
        int costr = 0;
        try {
            normMapName = checkMapParam(mapName);
            checkNodeIdParam(nodeID);
            aNetwork = (Network)maps.get(normMapName);
            aNode=aNetwork.getNode(nodeID.intValue());
            costr = aNode.getGeomID();
            
        } catch (Exception exc) {
            exc.printStackTrace();
            throw new IllegalArgumentException(MSG_INVALID_PARAMETERS);
        }
        return new NUMBER(costr);
    }
    
    
    /**
     * Returns the id of the node's parent node as a NUMBER.
     */
    public synchronized static NUMBER getNodeParentNodeId(String mapName,
            NUMBER nodeID)
            throws IllegalArgumentException, NetworkDataException, SQLException {
        Network aNetwork = null;
        String normMapName = null;
        Node aNode = null;
        int parentID = 0;
        try {
            normMapName = checkMapParam(mapName);
            checkNodeIdParam(nodeID);
            aNetwork = (Network)maps.get(normMapName);
            aNode=aNetwork.getNode(nodeID.intValue());
            parentID = aNode.getParentNode().getID();
            
        } catch (Exception exc) {
            exc.printStackTrace();
            throw new IllegalArgumentException(MSG_INVALID_PARAMETERS);
        }
        return new NUMBER(parentID);
    }
    
    /**
     * Returns the node's measure, a double wrapped as a NUMBER.
     */
    public synchronized static NUMBER getNodeMeasure(String mapName, NUMBER nodeID)
            throws IllegalArgumentException, NetworkDataException, SQLException {
        Network aNetwork = null;
        String normMapName = null;
        Node aNode = null;
        double costr = 0;
        try {
            normMapName = checkMapParam(mapName);
            checkNodeIdParam(nodeID);
            aNetwork = (Network)maps.get(normMapName);
            aNode=aNetwork.getNode(nodeID.intValue());
            costr = aNode.getMeasure();
            
        } catch (Exception exc) {
            exc.printStackTrace();
            throw new IllegalArgumentException(MSG_INVALID_PARAMETERS);
        }
        return new NUMBER(costr);
    }
    
    /**
     * Sets the node's cost; any non-null value is accepted here, a negative one included.
     */
    public synchronized static void setNodeCost(String mapName, NUMBER nodeID, NUMBER cost) throws IllegalArgumentException, NetworkDataException,
            SQLException {
        Network aNetwork = null;
        String normMapName = null;
        Node aNode = null;
        try {
            normMapName = checkMapParam(mapName);
            checkNodeIdParam(nodeID);
            checkCostParam(cost);
            aNetwork = (Network)maps.get(normMapName);
            aNode=aNetwork.getNode(nodeID.intValue());
            aNode.setCost(cost.doubleValue());
        } catch (Exception exc) {
            exc.printStackTrace();
            throw new IllegalArgumentException(MSG_INVALID_PARAMETERS);
        }
    }
    
    /**
     * Sets the node's hierarchy level: a null or negative level fails, and zero passes.
     */
    public synchronized static void setNodeHierarchyLevel(String mapName, NUMBER nodeID, NUMBER level)
            throws IllegalArgumentException, NetworkDataException, SQLException {
        Network aNetwork = null;
        String normMapName = null;
        Node aNode = null;
        try {
            normMapName = checkMapParam(mapName);
            checkNodeIdParam(nodeID);
            checkLevelParam(level);
            aNetwork = (Network)maps.get(normMapName);
            aNode=aNetwork.getNode(nodeID.intValue());
            aNode.setHierarchyLevel(level.intValue());
        } catch (Exception exc) {
            exc.printStackTrace();
            throw new IllegalArgumentException(MSG_INVALID_PARAMETERS);
        }
    }
    
    /**
     * Sets the node's type; type itself may be null.
     */
    public synchronized static void setNodeType(String mapName, NUMBER nodeID, String type) throws IllegalArgumentException, NetworkDataException,
            SQLException {
        Network aNetwork = null;
        String normMapName = null;
        Node aNode = null;
        try {
            normMapName = checkMapParam(mapName);
            checkNodeIdParam(nodeID);
            aNetwork = (Network)maps.get(normMapName);
            aNode=aNetwork.getNode(nodeID.intValue());
            aNode.setType(type);
        } catch (Exception exc) {
            exc.printStackTrace();
            throw new IllegalArgumentException(MSG_INVALID_PARAMETERS);
        }
    }
    
    /**
     * Sets the node's name; name itself may be null.
     */
    public synchronized static void setNodeName(String mapName, NUMBER nodeID, String name) throws IllegalArgumentException, NetworkDataException,
            SQLException {
        Network aNetwork = null;
        String normMapName = null;
        Node aNode = null;
        try {
            normMapName = checkMapParam(mapName);
            checkNodeIdParam(nodeID);
            aNetwork = (Network)maps.get(normMapName);
            aNode=aNetwork.getNode(nodeID.intValue());
            aNode.setName(name);
        } catch (Exception exc) {
            exc.printStackTrace();
            throw new IllegalArgumentException(MSG_INVALID_PARAMETERS);
        }
    }
    
    /**
     * Sets the node's state from a flag string: "T" sets true, "F" or "N" set false, and a null or
     * empty string fails.
     */
    public synchronized static void setNodeState(String mapName, NUMBER nodeID, String state)
            throws IllegalArgumentException, NetworkDataException, SQLException {
        Network aNetwork = null;
        String normMapName = null;
        Node aNode = null;
        boolean stateB = false;
        try {
            normMapName = checkMapParam(mapName);
            checkNodeIdParam(nodeID);
            stateB = checkBoolStringParam(state);
            aNetwork = (Network)maps.get(normMapName);
            aNode=aNetwork.getNode(nodeID.intValue());
            aNode.setState(stateB);
        } catch (Exception exc) {
            exc.printStackTrace();
            throw new IllegalArgumentException(MSG_INVALID_PARAMETERS);
        }
    }
    
    /**
     * Sets the node's component number, which must be zero or more.
     */
    public synchronized static void setNodeComponentNo(String mapName, NUMBER nodeID, NUMBER compNo)
            throws IllegalArgumentException, NetworkDataException, SQLException {
        Network aNetwork = null;
        String normMapName = null;
        Node aNode = null;
        try {
            normMapName = checkMapParam(mapName);
            checkNodeIdParam(nodeID);
            checkComponentNoParam(compNo);
            aNetwork = (Network)maps.get(normMapName);
            aNode=aNetwork.getNode(nodeID.intValue());
            aNode.setComponentNo(compNo.intValue());
        } catch (Exception exc) {
            exc.printStackTrace();
            throw new IllegalArgumentException(MSG_INVALID_PARAMETERS);
        }
    }
    
    /**
     * Makes another node of the same map the node's parent; both ids must be non-null.
     */
    public synchronized static void setNodeParentNode(String mapName, NUMBER nodeID,
            NUMBER parentNodeID)
            throws IllegalArgumentException, NetworkDataException, SQLException {
        Network aNetwork = null;
        String normMapName = null;
        Node aNode = null;
        try {
            normMapName = checkMapParam(mapName);
            checkNodeIdParam(nodeID);
            checkNodeIdParam(parentNodeID);
            aNetwork = (Network)maps.get(normMapName);
            aNode=aNetwork.getNode(nodeID.intValue());
            aNode.setParentNode(aNetwork.getNode(parentNodeID.intValue()));
        } catch (Exception exc) {
            exc.printStackTrace();
            throw new IllegalArgumentException(MSG_INVALID_PARAMETERS);
        }
    }
    
    /**
     * Replaces the node's geometry; a null sdoGeom passes null to setGeometry instead of leaving
     * the old geometry in place.
     */
    public synchronized static void setNodeGeometry(String mapName, NUMBER nodeID,
            SdoGeometry sdoGeom)
            throws IllegalArgumentException, NetworkDataException, SQLException {
        Network aNetwork = null;
        String normMapName = null;
        Node aNode = null;
        JGeometry jgeom = null;
        try {
            normMapName = checkMapParam(mapName);
            checkNodeIdParam(nodeID);
            aNetwork = (Network)maps.get(normMapName);
            aNode=aNetwork.getNode(nodeID.intValue());
            if (sdoGeom != null) {
                jgeom = JGeometry.load((STRUCT)sdoGeom.toDatum(oconn));
            }
            aNode.setGeometry(jgeom);
        } catch (Exception exc) {
            exc.printStackTrace();
            throw new IllegalArgumentException(MSG_INVALID_PARAMETERS);
        }
    }
    
    /**
     * Sets the node's geometry id, which must be non-null.
     */
    public synchronized static void setNodeGeomId(String mapName, NUMBER nodeID,
            NUMBER geomID)
            throws IllegalArgumentException, NetworkDataException, SQLException {
        Network aNetwork = null;
        String normMapName = null;
        Node aNode = null;
        try {
            normMapName = checkMapParam(mapName);
            checkNodeIdParam(nodeID);
            checkNullValue(geomID, "geom_id");
            aNetwork = (Network)maps.get(normMapName);
            aNode=aNetwork.getNode(nodeID.intValue());
            aNode.setGeomID(geomID.intValue());
        } catch (Exception exc) {
            exc.printStackTrace();
            throw new IllegalArgumentException(MSG_INVALID_PARAMETERS);
        }
    }
    
    /**
     * Sets the node's measure, which must be non-null.
     */
    public synchronized static void setNodeMeasure(String mapName, NUMBER nodeID,
            NUMBER measure)
            throws IllegalArgumentException, NetworkDataException, SQLException {
        Network aNetwork = null;
        String normMapName = null;
        Node aNode = null;
        try {
            normMapName = checkMapParam(mapName);
            checkNodeIdParam(nodeID);
            checkNullValue(measure, "measure");
            aNetwork = (Network)maps.get(normMapName);
            aNode = aNetwork.getNode(nodeID.intValue());
            aNode.setMeasure(measure.doubleValue());
        } catch (Exception exc) {
            exc.printStackTrace();
            throw new IllegalArgumentException(MSG_INVALID_PARAMETERS);
        }
    }
    
    /**
     * Marks the node temporary through makeTemporary.
     */
    public synchronized static void nodeMakeTemporary(String mapName, NUMBER nodeID) throws IllegalArgumentException, NetworkDataException,
            SQLException {
        Network aNetwork = null;
        String normMapName = null;
        Node aNode = null;
        try {
            normMapName = checkMapParam(mapName);
            checkNodeIdParam(nodeID);
            aNetwork = (Network)maps.get(normMapName);
            aNode=aNetwork.getNode(nodeID.intValue());
            aNode.makeTemporary();
            
        } catch (Exception exc) {
            exc.printStackTrace();
            throw new IllegalArgumentException(MSG_INVALID_PARAMETERS);
        }
    }
    
    
    /**
     * Returns the node's temporary flag as "TRUE" or "FALSE".
     */
    public synchronized static String nodeIsTemporary(String mapName, NUMBER nodeID) throws IllegalArgumentException, NetworkDataException,
            SQLException {
        Network aNetwork = null;
        String normMapName = null;
        Node aNode = null;
        boolean stateB = false;
        try {
            normMapName = checkMapParam(mapName);
            checkNodeIdParam(nodeID);
            aNetwork = (Network)maps.get(normMapName);
            aNode=aNetwork.getNode(nodeID.intValue());
            stateB = aNode.isTemporary();
            return stateB ? "TRUE" : "FALSE";
            
        } catch (Exception exc) {
            exc.printStackTrace();
            throw new IllegalArgumentException(MSG_INVALID_PARAMETERS);
        }
    }
    
    /**
     * Returns the node's active flag as "TRUE" or "FALSE".
     */
    public synchronized static String nodeIsActive(String mapName, NUMBER nodeID) throws IllegalArgumentException, NetworkDataException,
            SQLException {
        Network aNetwork = null;
        String normMapName = null;
        Node aNode = null;
        boolean stateB = false;
        try {
            normMapName = checkMapParam(mapName);
            checkNodeIdParam(nodeID);
            aNetwork = (Network)maps.get(normMapName);
            aNode=aNetwork.getNode(nodeID.intValue());
            stateB = aNode.isActive();
            return stateB ? "TRUE" : "FALSE";
            
        } catch (Exception exc) {
            exc.printStackTrace();
            throw new IllegalArgumentException(MSG_INVALID_PARAMETERS);
        }
    }
    
    /**
     * Returns the node's logical flag as "TRUE" or "FALSE".
     */
    public synchronized static String nodeIsLogical(String mapName, NUMBER nodeID) throws IllegalArgumentException, NetworkDataException,
            SQLException {
        Network aNetwork = null;
        String normMapName = null;
        Node aNode = null;
        boolean stateB = false;
        try {
            normMapName = checkMapParam(mapName);
            checkNodeIdParam(nodeID);
            aNetwork = (Network)maps.get(normMapName);
            aNode=aNetwork.getNode(nodeID.intValue());
            stateB = aNode.isLogical();
            return stateB ? "TRUE" : "FALSE";
            
        } catch (Exception exc) {
            exc.printStackTrace();
            throw new IllegalArgumentException(MSG_INVALID_PARAMETERS);
        }
    }
    
    /**
     * Asks the from-node whether a link to the to-node exists and returns "TRUE" or "FALSE". The
     * question is asked of fromNodeID, so swapping the two arguments may give a different answer.
     */
    public synchronized static String linkExists(String mapName, NUMBER fromNodeID, NUMBER toNodeID) throws IllegalArgumentException, NetworkDataException,
            SQLException {
        Network aNetwork = null;
        String normMapName = null;
        Node startNode = null;
        Node endNode = null;
        boolean stateB = false;
        try {
            normMapName = checkMapParam(mapName);
            checkNodeIdParam(fromNodeID);
            checkNodeIdParam(toNodeID);
            aNetwork = (Network)maps.get(normMapName);
            startNode = aNetwork.getNode(fromNodeID.intValue());
            endNode = aNetwork.getNode(toNodeID.intValue());
            stateB = startNode.linkExists(endNode);
            return stateB ? "TRUE" : "FALSE";
            
        } catch (Exception exc) {
            exc.printStackTrace();
            throw new IllegalArgumentException(MSG_INVALID_PARAMETERS);
        }
    }
    
    /**
     * Returns the node's marked flag as "TRUE" or "FALSE".
     */
    public synchronized static String nodeIsMarked(String mapName, NUMBER nodeID)
            throws IllegalArgumentException, NetworkDataException, SQLException {
        Network aNetwork = null;
        String normMapName = null;
        Node aNode = null;
        boolean stateB = false;
        try {
            normMapName = checkMapParam(mapName);
            checkNodeIdParam(nodeID);
            aNetwork = (Network)maps.get(normMapName);
            aNode=aNetwork.getNode(nodeID.intValue());
            stateB = aNode.isMarked();
            return stateB ? "TRUE" : "FALSE";
        } catch (Exception exc) {
            exc.printStackTrace();
            throw new IllegalArgumentException(MSG_INVALID_PARAMETERS);
        }
    }
    
    /**
     * Returns the node's getInDegree value as an integer NUMBER.
     */
    public synchronized static NUMBER getNodeInDegree(String mapName, NUMBER nodeID)
            throws IllegalArgumentException, NetworkDataException, SQLException {
        Network aNetwork = null;
        String normMapName = null;
        Node aNode = null;
        int numR = 0;
        try {
            normMapName = checkMapParam(mapName);
            checkNodeIdParam(nodeID);
            aNetwork = (Network)maps.get(normMapName);
            aNode=aNetwork.getNode(nodeID.intValue());
            numR = aNode.getInDegree();
        } catch (Exception exc) {
            exc.printStackTrace();
            throw new IllegalArgumentException(MSG_INVALID_PARAMETERS);
        }
        return new NUMBER(numR);
    }
    
    /**
     * Returns the node's getOutDegree value as an integer NUMBER.
     */
    public synchronized static NUMBER getNodeOutDegree(String mapName, NUMBER nodeID)
            throws IllegalArgumentException, NetworkDataException, SQLException {
        Network aNetwork = null;
        String normMapName = null;
        Node aNode = null;
        int numR=0;
        try {
            normMapName = checkMapParam(mapName);
            checkNodeIdParam(nodeID);
            aNetwork = (Network)maps.get(normMapName);
            aNode=aNetwork.getNode(nodeID.intValue());
            numR = aNode.getOutDegree();
        } catch (Exception exc) {
            exc.printStackTrace();
            throw new IllegalArgumentException(MSG_INVALID_PARAMETERS);
        }
        return new NUMBER(numR);
    }
    
    /**
     * Returns the node's getDegree value as an integer NUMBER.
     */
    public synchronized static NUMBER getNodeDegree(String mapName, NUMBER nodeID)
            throws IllegalArgumentException, NetworkDataException, SQLException {
        Network aNetwork = null;
        String normMapName = null;
        Node aNode = null;
        int numR=0;
        try {
            normMapName = checkMapParam(mapName);
            checkNodeIdParam(nodeID);
            aNetwork = (Network)maps.get(normMapName);
            aNode=aNetwork.getNode(nodeID.intValue());
            numR = aNode.getDegree();
        } catch (Exception exc) {
            exc.printStackTrace();
            throw new IllegalArgumentException(MSG_INVALID_PARAMETERS);
        }
        return new NUMBER(numR);
    }
    
    
    /**
     * The link getters follow the node getters: check the map and a non-null id, fetch the link
     * with getLink and wrap one property. Here it is the link cost, a double wrapped as a NUMBER.
     */
    public synchronized static NUMBER getLinkCost(String mapName,NUMBER linkID) throws IllegalArgumentException, NetworkDataException,
            SQLException {
        Network aNetwork = null;
        String normMapName = null;
        Link aLink = null;
        double costr = 0;
        try {
            normMapName = checkMapParam(mapName);
            checkLinkIdParam(linkID);
            aNetwork = (Network)maps.get(normMapName);
            aLink = aNetwork.getLink(linkID.intValue());
            costr = aLink.getCost();
            
        } catch (Exception exc) {
            exc.printStackTrace();
            throw new IllegalArgumentException(MSG_INVALID_PARAMETERS);
        }
        return new NUMBER(costr);
    }
    
    
    /**
     * Returns the link level as an integer NUMBER.
     */
    public synchronized static NUMBER getLinkLevel(String mapName, NUMBER linkID)
            throws IllegalArgumentException, NetworkDataException, SQLException {
        Network aNetwork = null;
        String normMapName = null;
        Link aLink = null;
        int costr = 0;
        try {
            normMapName = checkMapParam(mapName);
            checkLinkIdParam(linkID);
            aNetwork = (Network)maps.get(normMapName);
            aLink = aNetwork.getLink(linkID.intValue());
            costr = aLink.getLinkLevel();
            
        } catch (Exception exc) {
            exc.printStackTrace();
            throw new IllegalArgumentException(MSG_INVALID_PARAMETERS);
        }
        return new NUMBER(costr);
    }
    
    /**
     * Returns the link state as "TRUE" or "FALSE", strings that setLinkState accepts back.
     */
    public synchronized static String getLinkState(String mapName, NUMBER linkID)
            throws IllegalArgumentException, NetworkDataException, SQLException {
        Network aNetwork = null;
        String normMapName = null;
        Link aLink = null;
        boolean costr = false;
        try {
            normMapName = checkMapParam(mapName);
            checkLinkIdParam(linkID);
            aNetwork = (Network)maps.get(normMapName);
            aLink = aNetwork.getLink(linkID.intValue());
            costr = aLink.getState();
            return costr ? "TRUE" : "FALSE";
            
        } catch (Exception exc) {
            exc.printStackTrace();
            throw new IllegalArgumentException(MSG_INVALID_PARAMETERS);
        }
    }
    
    /**
     * Returns the link's type string as held, possibly null.
     */
    public synchronized static String getLinkType(String mapName, NUMBER linkID)
            throws IllegalArgumentException, NetworkDataException, SQLException {
        Network aNetwork = null;
        String normMapName = null;
        Link aLink = null;
        String costr = "";
        try {
            normMapName = checkMapParam(mapName);
            checkLinkIdParam(linkID);
            aNetwork = (Network)maps.get(normMapName);
            aLink = aNetwork.getLink(linkID.intValue());
            costr = aLink.getType();
        } catch (Exception exc) {
            exc.printStackTrace();
            throw new IllegalArgumentException(MSG_INVALID_PARAMETERS);
        }
        return costr;
    }
    
    
    /**
     * Returns the link's name as held, possibly null.
     */
    public synchronized static String getLinkName(String mapName, NUMBER linkID)
            throws IllegalArgumentException, NetworkDataException, SQLException {
        Network aNetwork = null;
        String normMapName = null;
        Link aLink = null;
        String costr = "";
        try {
            normMapName = checkMapParam(mapName);
            checkLinkIdParam(linkID);
            aNetwork = (Network)maps.get(normMapName);
            aLink = aNetwork.getLink(linkID.intValue());
            costr = aLink.getName();
        } catch (Exception exc) {
            exc.printStackTrace();
            throw new IllegalArgumentException(MSG_INVALID_PARAMETERS);
        }
        return costr;
    }
    
    /**
     * Returns the id of the link's start node.
     */
    public synchronized static NUMBER getLinkStartNodeId(String mapName, NUMBER linkID)
            throws IllegalArgumentException, NetworkDataException, SQLException {
        Network aNetwork = null;
        String normMapName = null;
        Link aLink = null;
        int snId = 0;
        try {
            normMapName = checkMapParam(mapName);
            checkLinkIdParam(linkID);
            aNetwork = (Network)maps.get(normMapName);
            aLink = aNetwork.getLink(linkID.intValue());
            snId = aLink.getStartNode().getID();
        } catch (Exception exc) {
            exc.printStackTrace();
            throw new IllegalArgumentException(MSG_INVALID_PARAMETERS);
        }
        return new NUMBER(snId);
    }
    
    /**
     * Returns the id of the link's end node.
     */
    public synchronized static NUMBER getLinkEndNodeId(String mapName, NUMBER linkID)
            throws IllegalArgumentException, NetworkDataException, SQLException {
        Network aNetwork = null;
        String normMapName = null;
        Link aLink = null;
        int ePID = 0;
        try {
            normMapName = checkMapParam(mapName);
            checkLinkIdParam(linkID);
            aNetwork = (Network)maps.get(normMapName);
            aLink = aNetwork.getLink(linkID.intValue());
            ePID = aLink.getEndNode().getID();
        } catch (Exception exc) {
            exc.printStackTrace();
            throw new IllegalArgumentException(MSG_INVALID_PARAMETERS);
        }
        return new NUMBER(ePID);
    }
    
    /**
     * Returns the id of the link's parent link as a NUMBER.
     */
    public synchronized static NUMBER getLinkParentLinkId(String mapName, NUMBER linkID)
            throws IllegalArgumentException, NetworkDataException, SQLException {
        Network aNetwork = null;
        String normMapName = null;
        Link aLink = null;
        int ePID = 0;
        try {
            normMapName = checkMapParam(mapName);
            checkLinkIdParam(linkID);
            aNetwork = (Network)maps.get(normMapName);
            aLink = aNetwork.getLink(linkID.intValue());
            ePID = aLink.getParentLink().getID();
            return aLink == null ? null : new NUMBER(ePID);
            
        } catch (Exception exc) {
            exc.printStackTrace();
            throw new IllegalArgumentException(MSG_INVALID_PARAMETERS);
        }
    }
    
    /**
     * Returns the ids of the link's child links, or null when there are none.
     */
    public synchronized static SdoNumberArray getLinkChildLinkIds(String mapName, NUMBER linkID)
            throws IllegalArgumentException, NetworkDataException, SQLException {
        Network aNetwork = null;
        String normMapName = null;
        Link aLink = null;
        Link[] childs = null;
        NUMBER[] childIDs = null;
        try {
            normMapName = checkMapParam(mapName);
            checkLinkIdParam(linkID);
            aNetwork = (Network)maps.get(normMapName);
            aLink=aNetwork.getLink(linkID.intValue());
            childs = aLink.getChildLinkArray();
            if (childs == null || childs.length == 0) {
                return null;
            } else {
                childIDs = new NUMBER[childs.length];
                for (int i = 0; i < childs.length; i++) {
                    childIDs[i] = new NUMBER(childs[i].getID());
                }
                return new SdoNumberArray(childIDs);
            }
        } catch (Exception exc) {
            exc.printStackTrace();
            throw new IllegalArgumentException(MSG_INVALID_PARAMETERS);
        }
    }
    
    
    /**
     * Returns the ids of the link's co-links, or null when there are none.
     */
    public synchronized static SdoNumberArray getLinkCoLinkIds(String mapName, NUMBER linkID)
            throws IllegalArgumentException, NetworkDataException, SQLException {
        Network aNetwork = null;
        String normMapName = null;
        Link aLink = null;
        Link[] colinks = null;
        NUMBER[] linkIDs = null;
        Iterator iter = null;
        try {
            normMapName = checkMapParam(mapName);
            checkLinkIdParam(linkID);
            aNetwork = (Network)maps.get(normMapName);
            aLink = aNetwork.getLink(linkID.intValue());
            colinks = aLink.getCoLinks();
            if (colinks == null || colinks.length == 0) {
                return null;
            } else {
                linkIDs = new NUMBER[colinks.length];
                for (int i = 0; i < colinks.length; i++) {
                    linkIDs[i] = new NUMBER(colinks[i].getID());
                }
                return new SdoNumberArray(linkIDs);
            }
            
        } catch (Exception exc) {
            exc.printStackTrace();
            throw new IllegalArgumentException(MSG_INVALID_PARAMETERS);
        }
    }
    
    /**
     * Returns the ids of the link's sibling links, or null when there are none.
     */
    public synchronized static SdoNumberArray getLinkSiblingLinkIds(String mapName, NUMBER linkID)
            throws IllegalArgumentException, NetworkDataException, SQLException {
        Network aNetwork = null;
        String normMapName = null;
        Link aLink = null;
        Link[] silinks = null;
        NUMBER[] linkIDs = null;
        Iterator iter = null;
        try {
            normMapName = checkMapParam(mapName);
            checkLinkIdParam(linkID);
            aNetwork = (Network)maps.get(normMapName);
            aLink = aNetwork.getLink(linkID.intValue());
            silinks = aLink.getSiblingLinkArray();
            if (silinks == null || silinks.length == 0) {
                return null;
            } else {
                linkIDs = new NUMBER[silinks.length];
                for (int i = 0; i < silinks.length; i++) {
                    linkIDs[i] = new NUMBER(silinks[i].getID());
                }
                return new SdoNumberArray(linkIDs);
            }
        } catch (Exception exc) {
            exc.printStackTrace();
            throw new IllegalArgumentException(MSG_INVALID_PARAMETERS);
        }
    }
    
    
    /**
     * Converts like getNodeGeometry and returns null for a link without geometry; here the
     * SdoGeometry factory is created without a connection argument.
     */
    public synchronized static SdoGeometry getLinkGeometry(String mapName,
            NUMBER linkID)
            throws IllegalArgumentException, NetworkDataException
    , SQLException {
        Network aNetwork = null;
        String normMapName = null;
        JGeometry g = null;
        Link aLink = null;
        STRUCT struct = null;
        SdoGeometry toReturn = null;
        try {
            normMapName = checkMapParam(mapName);
            checkLinkIdParam(linkID);
            aNetwork = (Network)maps.get(normMapName);
            aLink = aNetwork.getLink(linkID.intValue());
            g = aLink.getGeometry();
            if (g == null) {
                return null;
            }
            struct = JGeometry.store(g, oconn);
            // convert to SdoGeometry
            toReturn = (SdoGeometry)(new SdoGeometry().create(struct, 1));
        } catch (Exception exc) {
            exc.printStackTrace();
            throw new IllegalArgumentException(MSG_INVALID_PARAMETERS);
        }
        return toReturn;
    }
    
    /**
     * Returns the link's geometry id as an integer NUMBER.
     */
    public synchronized static NUMBER getLinkGeomId(String mapName, NUMBER linkID)
            throws IllegalArgumentException, NetworkDataException, SQLException {
        Network aNetwork = null;
        String normMapName = null;
        Link aLink = null;
        int costr = 0;
        try {
            normMapName = checkMapParam(mapName);
            checkLinkIdParam(linkID);
            aNetwork = (Network)maps.get(normMapName);
            aLink=aNetwork.getLink(linkID.intValue());
            costr = aLink.getGeomID();
        } catch (Exception exc) {
            exc.printStackTrace();
            throw new IllegalArgumentException(MSG_INVALID_PARAMETERS);
        }
        return new NUMBER(costr);
    }
    
    
    /**
     * Returns the link's end measure, a double wrapped as a NUMBER.
     */
    public synchronized static NUMBER getLinkEndMeasure(String mapName,
            NUMBER linkID)
            throws IllegalArgumentException, NetworkDataException, SQLException {
        Network aNetwork = null;
        String normMapName = null;
        Link aLink = null;
        double costr = 0;
        try {
            normMapName = checkMapParam(mapName);
            checkLinkIdParam(linkID);
            aNetwork = (Network)maps.get(normMapName);
            aLink = aNetwork.getLink(linkID.intValue());
            costr = aLink.getEndMeasure();
        } catch (Exception exc) {
            exc.printStackTrace();
            throw new IllegalArgumentException(MSG_INVALID_PARAMETERS);
        }
        return new NUMBER(costr);
    }
    
    /**
     * Returns the link's start measure, a double wrapped as a NUMBER.
     */
    public synchronized static NUMBER getLinkStartMeasure(String mapName,
            NUMBER linkID)
            throws IllegalArgumentException, NetworkDataException, SQLException {
        Network aNetwork = null;
        String normMapName = null;
        Link aLink = null;
        double costr = 0;
        try {
            normMapName = checkMapParam(mapName);
            checkLinkIdParam(linkID);
            aNetwork = (Network)maps.get(normMapName);
            aLink = aNetwork.getLink(linkID.intValue());
            costr = aLink.getStartMeasure();
        } catch (Exception exc) {
            exc.printStackTrace();
            throw new IllegalArgumentException(MSG_INVALID_PARAMETERS);
        }
        return new NUMBER(costr);
    }
    
    
    /**
     * Sets the link's cost; any non-null value is accepted.
     */
    public synchronized static void setLinkCost(String mapName, NUMBER linkID, NUMBER cost) throws IllegalArgumentException, NetworkDataException,
            SQLException {
        Network aNetwork = null;
        String normMapName = null;
        Link aLink = null;
        try {
            normMapName = checkMapParam(mapName);
            checkLinkIdParam(linkID);
            checkCostParam(cost);
            aNetwork = (Network)maps.get(normMapName);
            aLink = aNetwork.getLink(linkID.intValue());
            aLink.setCost(cost.doubleValue());
        } catch (Exception exc) {
            exc.printStackTrace();
            throw new IllegalArgumentException(MSG_INVALID_PARAMETERS);
        }
    }
    
    /**
     * Sets the link level, which must be zero or more.
     */
    public synchronized static void setLinkLevel(String mapName, NUMBER linkID, NUMBER level)
            throws IllegalArgumentException, NetworkDataException, SQLException {
        Network aNetwork = null;
        String normMapName = null;
        Link aLink = null;
        try {
            normMapName = checkMapParam(mapName);
            checkLinkIdParam(linkID);
            checkLevelParam(level);
            aNetwork = (Network)maps.get(normMapName);
            aLink = aNetwork.getLink(linkID.intValue());
            aLink.setLinkLevel(level.intValue());
        } catch (Exception exc) {
            exc.printStackTrace();
            throw new IllegalArgumentException(MSG_INVALID_PARAMETERS);
        }
    }
    
    /**
     * Sets the link's type; type may be null.
     */
    public synchronized static void setLinkType(String mapName, NUMBER linkID, String type) throws IllegalArgumentException, NetworkDataException,
            SQLException {
        Network aNetwork = null;
        String normMapName = null;
        Link aLink = null;
        try {
            normMapName = checkMapParam(mapName);
            checkLinkIdParam(linkID);
            aNetwork = (Network)maps.get(normMapName);
            aLink = aNetwork.getLink(linkID.intValue());
            aLink.setType(type);
        } catch (Exception exc) {
            exc.printStackTrace();
            throw new IllegalArgumentException(MSG_INVALID_PARAMETERS);
        }
    }
    
    /**
     * Sets the link's name; name may be null.
     */
    public synchronized static void setLinkName(String mapName, NUMBER linkID, String name) throws IllegalArgumentException, NetworkDataException,
            SQLException {
        Network aNetwork = null;
        String normMapName = null;
        Link aLink = null;
        try {
            normMapName = checkMapParam(mapName);
            checkLinkIdParam(linkID);
            aNetwork = (Network)maps.get(normMapName);
            aLink = aNetwork.getLink(linkID.intValue());
            aLink.setName(name);
        } catch (Exception exc) {
            exc.printStackTrace();
            throw new IllegalArgumentException(MSG_INVALID_PARAMETERS);
        }
    }
    
    /**
     * Sets the link's state from a flag string, where a first letter T or t means true.
     */
    public synchronized static void setLinkState(String mapName, NUMBER linkID, String state) throws IllegalArgumentException, NetworkDataException,
            SQLException {
        Network aNetwork = null;
        String normMapName = null;
        Link aLink = null;
        boolean stateB = false;
        try {
            normMapName = checkMapParam(mapName);
            checkLinkIdParam(linkID);
            stateB = checkBoolStringParam(state);
            aNetwork = (Network)maps.get(normMapName);
            aLink = aNetwork.getLink(linkID.intValue());
            aLink.setState(stateB);
        } catch (Exception exc) {
            exc.printStackTrace();
            throw new IllegalArgumentException(MSG_INVALID_PARAMETERS);
        }
    }
    
    /**
     * Reattaches the link's start to another node of the same map, fetched by id.
     */
    public synchronized static void setLinkStartNode(String mapName, NUMBER linkID,
            NUMBER startNodeID)
            throws IllegalArgumentException, NetworkDataException, SQLException {
        Network aNetwork = null;
        String normMapName = null;
        Link aLink = null;
        try {
            normMapName = checkMapParam(mapName);
            checkLinkIdParam(linkID);
            checkNodeIdParam(startNodeID);
            aNetwork = (Network)maps.get(normMapName);
            aLink = aNetwork.getLink(linkID.intValue());
            aLink.setStartNode(aNetwork.getNode(startNodeID.intValue()));
        } catch (Exception exc) {
            exc.printStackTrace();
            throw new IllegalArgumentException(MSG_INVALID_PARAMETERS);
        }
    }
    
    /**
     * Reattaches the link's end to another node of the same map, fetched by id.
     */
    public synchronized static void setLinkEndNode(String mapName, NUMBER linkID,
            NUMBER endNodeID)
            throws IllegalArgumentException, NetworkDataException, SQLException {
        Network aNetwork = null;
        String normMapName = null;
        Link aLink = null;
        try {
            normMapName = checkMapParam(mapName);
            checkLinkIdParam(linkID);
            checkNodeIdParam(endNodeID);
            aNetwork = (Network)maps.get(normMapName);
            aLink = aNetwork.getLink(linkID.intValue());
            aLink.setEndNode(aNetwork.getNode(endNodeID.intValue()));
        } catch (Exception exc) {
            exc.printStackTrace();
            throw new IllegalArgumentException(MSG_INVALID_PARAMETERS);
        }
    }
    
    /**
     * Sets or clears the parent link: a null parentLinkId clears it, and any other id makes the
     * link with that id in the same map the parent.
     */
    public synchronized static void setLinkParentLink(String mapName, NUMBER linkID,
            NUMBER parentLinkId)
            throws IllegalArgumentException, NetworkDataException, SQLException {
        Network aNetwork = null;
        String normMapName = null;
        Link aLink = null;
        try {
            normMapName = checkMapParam(mapName);
            checkLinkIdParam(linkID);
            aNetwork = (Network)maps.get(normMapName);
            aLink = aNetwork.getLink(linkID.intValue());
            if (parentLinkId == null) {
                aLink.setParentLink(null);
            } else {
                aLink.setParentLink(aNetwork.getLink(parentLinkId.intValue()));
            }
        } catch (Exception exc) {
            exc.printStackTrace();
            throw new IllegalArgumentException(MSG_INVALID_PARAMETERS);
        }
    }
    
    /**
     * Replaces the link's geometry; a null sdoGeom passes null to setGeometry.
     */
    public synchronized static void setLinkGeometry(String mapName, NUMBER linkID,
            SdoGeometry sdoGeom)
            throws IllegalArgumentException, NetworkDataException, SQLException {
        Network aNetwork = null;
        String normMapName = null;
        Link aLink = null;
        JGeometry jgeom = null;
        try {
            normMapName = checkMapParam(mapName);
            checkLinkIdParam(linkID);
            aNetwork = (Network)maps.get(normMapName);
            aLink=aNetwork.getLink(linkID.intValue());
            if (sdoGeom != null) {
                jgeom = JGeometry.load((STRUCT)sdoGeom.toDatum(oconn));
            }
            aLink.setGeometry(jgeom);
        } catch (Exception exc) {
            exc.printStackTrace();
            throw new IllegalArgumentException(MSG_INVALID_PARAMETERS);
        }
    }
    
    /**
     * Sets the link's geometry id, which must be non-null.
     */
    public synchronized static void setLinkGeomId(String mapName, NUMBER linkID,
            NUMBER geomID)
            throws IllegalArgumentException, NetworkDataException, SQLException {
        Network aNetwork = null;
        String normMapName = null;
        Link aLink = null;
        int nId = 0;
        try {
            normMapName = checkMapParam(mapName);
            checkLinkIdParam(linkID);
            checkNullValue(geomID, "geom_id");
            aNetwork = (Network)maps.get(normMapName);
            aLink = aNetwork.getLink(linkID.intValue());
            aLink.setGeomID(geomID.intValue());
        } catch (Exception exc) {
            exc.printStackTrace();
            throw new IllegalArgumentException(MSG_INVALID_PARAMETERS);
        }
    }
    
    /**
     * Sets both measures in one call, and both must be non-null; for example 0 and 150 are passed
     * as 0.0 and 150.0.
     */
    public synchronized static void setLinkMeasure(String mapName, NUMBER linkID,
            NUMBER start, NUMBER end)
            throws IllegalArgumentException, NetworkDataException, SQLException {
        Network aNetwork = null;
        String normMapName = null;
        Link aLink = null;
        try {
            normMapName = checkMapParam(mapName);
            checkLinkIdParam(linkID);
            checkNullValue(start, "start_measure");
            checkNullValue(end, "end_measure");
            aNetwork = (Network)maps.get(normMapName);
            aLink = aNetwork.getLink(linkID.intValue());
            aLink.setMeasure(start.doubleValue(), end.doubleValue());
        } catch (Exception exc) {
            exc.printStackTrace();
            throw new IllegalArgumentException(MSG_INVALID_PARAMETERS);
        }
    }
    
    /**
     * Returns the link's temporary flag as "TRUE" or "FALSE".
     */
    public synchronized static String linkIsTemporary(String mapName, NUMBER linkID)
            throws IllegalArgumentException, NetworkDataException, SQLException {
        Network aNetwork = null;
        String normMapName = null;
        Link aLink = null;
        boolean drt = false;
        String ret = "FALSE";
        try {
            normMapName = checkMapParam(mapName);
            checkLinkIdParam(linkID);
            aNetwork = (Network)maps.get(normMapName);
            aLink=aNetwork.getLink(linkID.intValue());
            drt = aLink.isTemporary();
            return drt ? "TRUE" : "FALSE";
        } catch (Exception exc) {
            exc.printStackTrace();
            throw new IllegalArgumentException(MSG_INVALID_PARAMETERS);
        }
    }
    
    /**
     * Returns the link's active flag as "TRUE" or "FALSE".
     */
    public synchronized static String linkIsActive(String mapName, NUMBER linkID)
            throws IllegalArgumentException, NetworkDataException, SQLException {
        Network aNetwork = null;
        String normMapName = null;
        Link aLink = null;
        boolean drt = false;
        String ret = "FALSE";
        try {
            normMapName = checkMapParam(mapName);
            checkLinkIdParam(linkID);
            aNetwork = (Network)maps.get(normMapName);
            aLink=aNetwork.getLink(linkID.intValue());
            drt = aLink.isActive();
            return drt ? "TRUE" : "FALSE";
        } catch (Exception exc) {
            exc.printStackTrace();
            throw new IllegalArgumentException(MSG_INVALID_PARAMETERS);
        }
    }
    
    /**
     * Returns the link's logical flag as "TRUE" or "FALSE".
     */
    public synchronized static String linkIsLogical(String mapName, NUMBER linkID)
            throws IllegalArgumentException, NetworkDataException, SQLException {
        Network aNetwork = null;
        String normMapName = null;
        Link aLink = null;
        boolean drt = false;
        String ret = "FALSE";
        try {
            normMapName = checkMapParam(mapName);
            checkLinkIdParam(linkID);
            aNetwork = (Network)maps.get(normMapName);
            aLink=aNetwork.getLink(linkID.intValue());
            drt = aLink.isLogical();
            return drt ? "TRUE" : "FALSE";
        } catch (Exception exc) {
            exc.printStackTrace();
            throw new IllegalArgumentException(MSG_INVALID_PARAMETERS);
        }
    }
    
    /**
     * Marks the link temporary through makeTemporary.
     */
    public synchronized static void linkMakeTemporary(String mapName, NUMBER linkID)
            throws IllegalArgumentException, NetworkDataException, SQLException {
        Network aNetwork = null;
        String normMapName = null;
        Link aLink = null;
        try {
            normMapName = checkMapParam(mapName);
            checkLinkIdParam(linkID);
            aNetwork = (Network)maps.get(normMapName);
            aLink=aNetwork.getLink(linkID.intValue());
            aLink.makeTemporary();
        } catch (Exception exc) {
            exc.printStackTrace();
            throw new IllegalArgumentException(MSG_INVALID_PARAMETERS);
        }
    }
    
    
    /**
     * The path getters check the map and a non-null path id, fetch the path with getPath and wrap
     * one property; here it is the path cost, a double wrapped as a NUMBER.
     */
    public synchronized static NUMBER getPathCost(String mapName, NUMBER pathID)
            throws IllegalArgumentException, NetworkDataException, SQLException {
        Network aNetwork = null;
        String normMapName = null;
        Path aPath = null;
        double costr = 0;
        try {
            normMapName = checkMapParam(mapName);
            checkPathIdParam(pathID);
            aNetwork = (Network)maps.get(normMapName);
            aPath = aNetwork.getPath(pathID.intValue());
            costr = aPath.getCost();
        } catch (Exception exc) {
            exc.printStackTrace();
            throw new IllegalArgumentException(MSG_INVALID_PARAMETERS);
        }
        return new NUMBER(costr);
    }
    
    /**
     * Returns the path's getNoOfLinks value as an integer NUMBER.
     */
    public synchronized static NUMBER getPathNoOfLinks(String mapName, NUMBER pathID)
            throws IllegalArgumentException, NetworkDataException, SQLException {
        Network aNetwork = null;
        String normMapName = null;
        Path aPath = null;
        int costr = 0;
        try {
            normMapName = checkMapParam(mapName);
            checkPathIdParam(pathID);
            aNetwork = (Network)maps.get(normMapName);
            aPath = aNetwork.getPath(pathID.intValue());
            costr = aPath.getNoOfLinks();
        } catch (Exception exc) {
            exc.printStackTrace();
            throw new IllegalArgumentException(MSG_INVALID_PARAMETERS);
        }
        return new NUMBER(costr);
    }
    
    /**
     * Returns the path's type string as held, possibly null.
     */
    public synchronized static String getPathType(String mapName, NUMBER pathID)
            throws IllegalArgumentException, NetworkDataException, SQLException {
        Network aNetwork = null;
        String normMapName = null;
        Path aPath = null;
        String costr = "";
        try {
            normMapName = checkMapParam(mapName);
            checkPathIdParam(pathID);
            aNetwork = (Network)maps.get(normMapName);
            aPath = aNetwork.getPath(pathID.intValue());
            costr = aPath.getType();
        } catch (Exception exc) {
            exc.printStackTrace();
            throw new IllegalArgumentException(MSG_INVALID_PARAMETERS);
        }
        return costr;
    }
    
    /**
     * Returns the path's name as held, possibly null.
     */
    public synchronized static String getPathName(String mapName, NUMBER pathID)
            throws IllegalArgumentException, NetworkDataException, SQLException {
        Network aNetwork = null;
        String normMapName = null;
        Path aPath = null;
        String costr = "";
        try {
            normMapName = checkMapParam(mapName);
            checkPathIdParam(pathID);
            aNetwork = (Network)maps.get(normMapName);
            aPath = aNetwork.getPath(pathID.intValue());
            costr = aPath.getName();
        } catch (Exception exc) {
            exc.printStackTrace();
            throw new IllegalArgumentException(MSG_INVALID_PARAMETERS);
        }
        return costr;
    }
    
    
    /**
     * Returns the id of the path's start node.
     */
    public synchronized static NUMBER getPathStartNodeId(String mapName, NUMBER pathID)
            throws IllegalArgumentException, NetworkDataException, SQLException {
        Network aNetwork = null;
        String normMapName = null;
        Path aPath = null;
        int pID = 0;
        try {
            normMapName = checkMapParam(mapName);
            checkPathIdParam(pathID);
            aNetwork = (Network)maps.get(normMapName);
            aPath = aNetwork.getPath(pathID.intValue());
            pID = aPath.getStartNode().getID();
        } catch (Exception exc) {
            exc.printStackTrace();
            throw new IllegalArgumentException(MSG_INVALID_PARAMETERS);
        }
        return new NUMBER(pID);
    }
    
    /**
     * Returns the id of the path's end node.
     */
    public synchronized static NUMBER getPathEndNodeId(String mapName, NUMBER pathID)
            throws IllegalArgumentException, NetworkDataException, SQLException {
        Network aNetwork = null;
        String normMapName = null;
        Path aPath = null;
        int pID = 0;
        try {
            normMapName = checkMapParam(mapName);
            checkPathIdParam(pathID);
            aNetwork = (Network)maps.get(normMapName);
            aPath = aNetwork.getPath(pathID.intValue());
            pID = aPath.getEndNode().getID();
        } catch (Exception exc) {
            exc.printStackTrace();
            throw new IllegalArgumentException(MSG_INVALID_PARAMETERS);
        }
        return new NUMBER(pID);
    }
    
    /**
     * Converts like getLinkGeometry and returns null when the path has no geometry.
     */
    public synchronized static SdoGeometry getPathGeometry(String mapName,
            NUMBER pathID)
            throws IllegalArgumentException, NetworkDataException
    , SQLException {
        Network aNetwork = null;
        String normMapName = null;
        JGeometry g = null;
        Path aPath = null;
        STRUCT struct = null;
        SdoGeometry toReturn = null;
        try {
            normMapName = checkMapParam(mapName);
            checkPathIdParam(pathID);
            aNetwork = (Network)maps.get(normMapName);
            aPath = aNetwork.getPath(pathID.intValue());
            g = aPath.getGeometry();
            if (g == null) {
                return null;
            }
            struct = JGeometry.store(g, oconn);
            // convert to SdoGeometry
            toReturn = (SdoGeometry)(new SdoGeometry().create(struct, 1));
        } catch (Exception exc) {
            exc.printStackTrace();
            throw new IllegalArgumentException(MSG_INVALID_PARAMETERS);
        }
        return toReturn;
    }
    
    /**
     * Returns the ids of the path's nodes in the order getNodeArray gives them, or null when it
     * gives none. Failures here also become the generic message, although the signature declares
     * Exception.
     */
    public synchronized static SdoNumberArray getPathNodeIds(String mapName,
            NUMBER pathID)
            throws IllegalArgumentException, Exception {
        Network aNetwork = null;
        String normMapName = null;
        Node[] nodes = null;
        Path aPath = null;
        NUMBER[] ids = null;
        try {
            normMapName = checkMapParam(mapName);
            checkPathIdParam(pathID);
            aNetwork = (Network)maps.get(normMapName);
            aPath = aNetwork.getPath(pathID.intValue());
            nodes = aPath.getNodeArray();
            if (nodes == null || nodes.length == 0) {
                return null;
            } else {
                ids = new NUMBER[nodes.length];
                for (int i = 0; i < nodes.length; i++) {
                    ids[i] = new NUMBER(nodes[i].getID());
                }
                return new SdoNumberArray(ids);
            }
        } catch (Exception exc) {
            exc.printStackTrace();
            throw new IllegalArgumentException(MSG_INVALID_PARAMETERS);
        }
    }
    
    /**
     * Returns the ids of the path's links in the order getLinkArray gives them, or null when there
     * are none.
     */
    public synchronized static SdoNumberArray getPathLinkIds(String mapName,
            NUMBER pathID)
            throws IllegalArgumentException, Exception {
        Network aNetwork = null;
        String normMapName = null;
        Link[] links = null;
        Path aPath = null;
        NUMBER[] ids = null;
        try {
            normMapName = checkMapParam(mapName);
            checkPathIdParam(pathID);
            aNetwork = (Network)maps.get(normMapName);
            aPath = aNetwork.getPath(pathID.intValue());
            links = aPath.getLinkArray();
            if (links == null || links.length == 0) {
                return null;
            } else {
                ids = new NUMBER[links.length];
                for (int i = 0; i < links.length; i++) {
                    ids[i] = new NUMBER(links[i].getID());
                }
                return new SdoNumberArray(ids);
            }
        } catch (Exception exc) {
            exc.printStackTrace();
            throw new IllegalArgumentException(MSG_INVALID_PARAMETERS);
        }
    }
    
    /**
     * Sets the path's type string.
     */
    public synchronized static void setPathType(String mapName, NUMBER pathID,
            String st)
            throws IllegalArgumentException, NetworkDataException,
            SQLException {
        Network aNetwork = null;
        String normMapName = null;
        Path aPath = null;
        try {
            normMapName = checkMapParam(mapName);
            checkPathIdParam(pathID);
            aNetwork = (Network)maps.get(normMapName);
            aPath = aNetwork.getPath(pathID.intValue());
            aPath.setType(st);
        } catch (Exception exc) {
            exc.printStackTrace();
            throw new IllegalArgumentException(MSG_INVALID_PARAMETERS);
        }
    }
    
    /**
     * Sets the path's name.
     */
    public synchronized static void setPathName(String mapName, NUMBER pathID,
            String st)
            throws IllegalArgumentException, NetworkDataException,
            SQLException {
        Network aNetwork = null;
        String normMapName = null;
        Path aPath = null;
        try {
            normMapName = checkMapParam(mapName);
            checkPathIdParam(pathID);
            aNetwork = (Network)maps.get(normMapName);
            aPath = aNetwork.getPath(pathID.intValue());
            aPath.setName(st);
        } catch (Exception exc) {
            exc.printStackTrace();
            throw new IllegalArgumentException(MSG_INVALID_PARAMETERS);
        }
    }
    
    /**
     * Gives the path found under pathID the new id st; both ids must be non-null.
     */
    public synchronized static void setPathPathId(String mapName, NUMBER pathID,
            NUMBER st)
            throws IllegalArgumentException, NetworkDataException,
            SQLException {
        Network aNetwork = null;
        String normMapName = null;
        Path aPath = null;
        try {
            normMapName = checkMapParam(mapName);
            checkPathIdParam(pathID);
            checkPathIdParam(st);
            aNetwork = (Network)maps.get(normMapName);
            aPath = aNetwork.getPath(pathID.intValue());
            aPath.setID(st.intValue());
        } catch (Exception exc) {
            exc.printStackTrace();
            throw new IllegalArgumentException(MSG_INVALID_PARAMETERS);
        }
    }
    
    /**
     * Replaces the path's geometry; a null sdoGeom passes null to setGeometry.
     */
    public synchronized static void setPathGeometry(String mapName, NUMBER pathID,
            SdoGeometry sdoGeom)
            throws IllegalArgumentException, NetworkDataException, SQLException {
        Network aNetwork = null;
        String normMapName = null;
        Path aPath = null;
        JGeometry jgeom = null;
        try {
            normMapName = checkMapParam(mapName);
            checkPathIdParam(pathID);
            aNetwork = (Network)maps.get(normMapName);
            aPath=aNetwork.getPath(pathID.intValue());
            if (sdoGeom != null) {
                jgeom = JGeometry.load((STRUCT)sdoGeom.toDatum(oconn));
            }
            aPath.setGeometry(jgeom);
        } catch (Exception exc) {
            exc.printStackTrace();
            throw new IllegalArgumentException(MSG_INVALID_PARAMETERS);
        }
    }
    
    /**
     * Returns the path's closed flag as "TRUE" or "FALSE".
     */
    public synchronized static String pathIsClosed(String mapName, NUMBER pathID)
            throws IllegalArgumentException, NetworkDataException, SQLException {
        Network aNetwork = null;
        String normMapName = null;
        Path aPath1 = null;
        boolean bool = false;
        try {
            normMapName = checkMapParam(mapName);
            checkPathIdParam(pathID);
            aNetwork = (Network)maps.get(normMapName);
            aPath1 = aNetwork.getPath(pathID.intValue());
            bool = aPath1.isClosed();
            return bool ? "TRUE" : "FALSE";
        } catch (Exception exc) {
            exc.printStackTrace();
            throw new IllegalArgumentException(MSG_INVALID_PARAMETERS);
        }
    }
    
    /**
     * Passes the path to its own isConnected method and returns the answer as "TRUE" or "FALSE".
     */
    public synchronized static String pathIsConnected(String mapName, NUMBER pathID)
            throws IllegalArgumentException, NetworkDataException, SQLException {
        Network aNetwork = null;
        String normMapName = null;
        Path aPath1 = null;
        boolean bool = false;
        try {
            normMapName = checkMapParam(mapName);
            checkPathIdParam(pathID);
            aNetwork = (Network)maps.get(normMapName);
            aPath1 = aNetwork.getPath(pathID.intValue());
            bool = aPath1.isConnected(aPath1);
            return bool ? "TRUE" : "FALSE";
        } catch (Exception exc) {
            exc.printStackTrace();
            throw new IllegalArgumentException(MSG_INVALID_PARAMETERS);
        }
    }
    
    /**
     * Returns the path's simple flag as "TRUE" or "FALSE".
     */
    public synchronized static String pathIsSimple(String mapName, NUMBER pathID)
            throws IllegalArgumentException, NetworkDataException, SQLException {
        Network aNetwork = null;
        String normMapName = null;
        Path aPath1 = null;
        boolean bool = false;
        try {
            normMapName = checkMapParam(mapName);
            checkPathIdParam(pathID);
            aNetwork = (Network)maps.get(normMapName);
            aPath1 = aNetwork.getPath(pathID.intValue());
            bool = aPath1.isSimple();
            return bool ? "TRUE" : "FALSE";
        } catch (Exception exc) {
            exc.printStackTrace();
            throw new IllegalArgumentException(MSG_INVALID_PARAMETERS);
        }
    }
    
    /**
     * Returns the path's temporary flag as "TRUE" or "FALSE".
     */
    public synchronized static String pathIsTemporary(String mapName,
            NUMBER pathID)
            throws IllegalArgumentException, NetworkDataException, SQLException {
        Network aNetwork = null;
        String normMapName = null;
        Path aPath1 = null;
        boolean bool = false;
        try {
            normMapName = checkMapParam(mapName);
            checkPathIdParam(pathID);
            aNetwork = (Network)maps.get(normMapName);
            aPath1 = aNetwork.getPath(pathID.intValue());
            bool = aPath1.isTemporary();
            return bool ? "TRUE" : "FALSE";
        } catch (Exception exc) {
            exc.printStackTrace();
            throw new IllegalArgumentException(MSG_INVALID_PARAMETERS);
        }
    }
    
    /**
     * Returns the path's logical flag as "TRUE" or "FALSE".
     */
    public synchronized static String pathIsLogical(String mapName, NUMBER pathID)
            throws IllegalArgumentException, NetworkDataException, SQLException {
        Network aNetwork = null;
        String normMapName = null;
        Path aPath1 = null;
        boolean bool = false;
        try {
            normMapName = checkMapParam(mapName);
            checkPathIdParam(pathID);
            aNetwork = (Network)maps.get(normMapName);
            aPath1 = aNetwork.getPath(pathID.intValue());
            bool = aPath1.isLogical();
            return bool ? "TRUE" : "FALSE";
        } catch (Exception exc) {
            exc.printStackTrace();
            throw new IllegalArgumentException(MSG_INVALID_PARAMETERS);
        }
    }
    
    /**
     * Returns the path's active flag as "TRUE" or "FALSE".
     */
    public synchronized static String pathIsActive(String mapName, NUMBER pathID)
            throws IllegalArgumentException, NetworkDataException, SQLException {
        Network aNetwork = null;
        String normMapName = null;
        Path aPath1 = null;
        boolean bool = false;
        try {
            normMapName = checkMapParam(mapName);
            checkPathIdParam(pathID);
            aNetwork = (Network)maps.get(normMapName);
            aPath1 = aNetwork.getPath(pathID.intValue());
            bool = aPath1.isActive();
            return bool ? "TRUE" : "FALSE";
        } catch (Exception exc) {
            exc.printStackTrace();
            throw new IllegalArgumentException(MSG_INVALID_PARAMETERS);
        }
    }
    
    /**
     * Computes the path's geometry with the given tolerance; zero passes, and null or negative
     * fails.
     */
    public synchronized static void computeGeometry(String mapName, NUMBER pathID, NUMBER tolerance)
            throws IllegalArgumentException, NetworkDataException, SQLException {
        Network aNetwork = null;
        String normMapName = null;
        Path aPath1 = null;
        try {
            normMapName = checkMapParam(mapName);
            checkPathIdParam(pathID);
            checkToleranceParam(tolerance);
            aNetwork = (Network)maps.get(normMapName);
            aPath1 = aNetwork.getPath(pathID.intValue());
            aPath1.computeGeometry(tolerance.doubleValue());
        } catch (Exception exc) {
            exc.printStackTrace();
            throw new IllegalArgumentException(MSG_INVALID_PARAMETERS);
        }
    }

    // the specifier has the form "schema:className"
    private static synchronized NetworkConstraint readNetworkConstraint(String
            constraintSpecifier) {
        NetworkConstraint constraint = null;
        // The text before the first colon is the schema and the rest is the class name, so
        // "NETUSER:pkg.MyConstraint" gives schema "NETUSER" and class "pkg.MyConstraint". A
        // specifier without a colon makes substring throw StringIndexOutOfBoundsException here,
        // before the try.
        int pos = constraintSpecifier.indexOf(":");
        String schema = constraintSpecifier.substring(0, pos);
        String className = constraintSpecifier.substring(pos + 1);
        try {
            // The class is resolved within that schema and created with its no-argument
            // constructor. A class that is not a NetworkConstraint fails at the cast and, like a
            // failed lookup, becomes the generic message.
            constraint =
                    (NetworkConstraint)DbmsJava.classForNameAndSchema(className,
                    Schema.lookup(schema)).newInstance();
        } catch (Exception e) {
            System.err.println(e.getMessage());
            e.printStackTrace();
            throw new IllegalArgumentException(MSG_INVALID_PARAMETERS);
        }
        return constraint;
    }

    /**
     * Answers "TRUE" or "FALSE" from NetworkManager.isReachable for fromNode and toNode, under a
     * constraint when constraintSpecifier is given.
     */
    public static synchronized String isReachable(String mapName, NUMBER fromNode,
            NUMBER toNode, String constraintSpecifier)
            throws IllegalArgumentException, NetworkDataException, SQLException {
        NetworkConstraint constraint = null;
        Network aNetwork = null;
        String normMapName = null;
        boolean isReachable = false;
        String result = null;

        // These checks run outside the try, so an unknown map or a null node id reaches the caller
        // with its specific message.
        normMapName = checkMapParam(mapName);
        checkNodeIdParam(fromNode);
        checkNodeIdParam(toNode);
        aNetwork = (Network)maps.get(normMapName);
        try {
            if (constraintSpecifier != null) {
                constraint = readNetworkConstraint(constraintSpecifier);
            }
            // constraint is null when no specifier was given.
            isReachable = NetworkManager.isReachable(aNetwork,
                    fromNode.intValue(),
                    toNode.intValue(),
                    constraint);
            result = isReachable ? "TRUE" : "FALSE";
        } catch (Exception ae) {
            System.err.println(ae.getMessage());
            ae.printStackTrace();
        }
        return result;
    }

    /**
     * Runs NetworkManager.findConnectedComponents on the map and returns its int result as a
     * NUMBER; every failure becomes the generic message.
     */
    public static synchronized NUMBER findConnectedComponents(String mapName)
            throws IllegalArgumentException, NetworkDataException, SQLException {
        Network aNetwork = null;
        String normMapName = null;
        int numberofcomponents = 0;
        try {
            normMapName = checkMapParam(mapName);
            aNetwork = (Network)maps.get(normMapName);
            numberofcomponents = NetworkManager.findConnectedComponents(aNetwork);
        } catch (Exception exc) {
            exc.printStackTrace();
            throw new IllegalArgumentException(MSG_INVALID_PARAMETERS);
        }
        return new NUMBER(numberofcomponents);
    }

    /**
     * Returns the ids of the nodes NetworkManager.findReachableNodes gives for fromNode, or null
     * when it gives none or fails.
     */
    public static synchronized SdoNumberArray findReachableNodes(String mapName,
            NUMBER fromNode,
            String constraintSpecifier)
            throws IllegalArgumentException, NetworkDataException, SQLException {
        Network aNetwork = null;
        String normMapName = null;
        Node[] nodes = null;
        NUMBER[] toReturn = null;
        NetworkConstraint constraint = null;

        normMapName = checkMapParam(mapName);
        checkNodeIdParam(fromNode);
        aNetwork = (Network)maps.get(normMapName);
        try {
            if (constraintSpecifier != null) {
                constraint = readNetworkConstraint(constraintSpecifier);
            }
            nodes =
                    NetworkManager.findReachableNodes(aNetwork,
                    fromNode.intValue(),
                    constraint);
        } catch (Exception ae) {
            System.err.println(ae.getMessage());
            ae.printStackTrace();
        }
        // nodes is still null when the try failed, so the caller cannot tell a failed search from
        // an empty result.
        if (nodes == null || nodes.length == 0) {
            return null;
        }
        toReturn = new NUMBER[nodes.length];
        for (int i = 0; i < nodes.length; i++) {
            toReturn[i] = new NUMBER(nodes[i].getID());
        }
        return new SdoNumberArray(toReturn);
    }

    /**
     * Returns the ids of the nodes NetworkManager.findReachingNodes gives for toNode, with the
     * same null result for none or for a failure.
     */
    public static synchronized SdoNumberArray findReachingNodes(String mapName, NUMBER toNode, String constraintSpecifier)
            throws IllegalArgumentException, NetworkDataException, SQLException, ClassNotFoundException,
            IllegalAccessException, InstantiationException {
        NetworkConstraint constraint = null;
        Network aNetwork = null;
        String normMapName = null;
        Node[] nodes = null;
        NUMBER[] toReturn = null;

        normMapName = checkMapParam(mapName);
        checkNodeIdParam(toNode);
        aNetwork = (Network)maps.get(normMapName);
        try {
            if (constraintSpecifier != null) {
                constraint = readNetworkConstraint(constraintSpecifier);
            }
            nodes = NetworkManager.findReachingNodes(aNetwork, toNode.intValue(), constraint);
        } catch (Exception ae) {
            System.err.println(ae.getMessage());
            ae.printStackTrace();
        }
        if (nodes == null || nodes.length == 0) {
            return null;
        }
        toReturn = new NUMBER[nodes.length];
        for (int i = 0; i < nodes.length; i++) {
            toReturn[i] = new NUMBER(nodes[i].getID());
        }
        return new SdoNumberArray(toReturn);
    }

    /**
     * Returns the id of the Path that NetworkManager.shortestPath gives, or null when it gives
     * none or fails; only the id leaves this method.
     */
    public static synchronized NUMBER shortestPath(String mapName,
            NUMBER fromNode,
            NUMBER toNode,
            String constraintSpecifier)
            throws IllegalArgumentException, NetworkDataException, SQLException, ClassNotFoundException,
            IllegalAccessException, InstantiationException {
        NetworkConstraint constraint = null;
        Network aNetwork = null;
        String normMapName = null;
        Path spath = null;

        normMapName = checkMapParam(mapName);
        checkNodeIdParam(fromNode);
        checkNodeIdParam(toNode);
        aNetwork = (Network)maps.get(normMapName);
        try {
            if (constraintSpecifier != null) {
                constraint = readNetworkConstraint(constraintSpecifier);
            }
            spath = NetworkManager.shortestPath(aNetwork, fromNode.intValue(), toNode.intValue(), constraint);
        } catch (Exception ae) {
            System.err.println(ae.getMessage());
            ae.printStackTrace();
        }
        return spath == null ? null : new NUMBER(spath.getID());
    }

    /**
     * Same as shortestPath, but with NetworkManager.shortestPathDijkstra doing the search.
     */
    public static synchronized NUMBER shortestPathDijkstra(String mapName, NUMBER fromNode, NUMBER toNode,
            String constraintSpecifier)
            throws IllegalArgumentException, NetworkDataException, SQLException, ClassNotFoundException,
            IllegalAccessException, InstantiationException {
        NetworkConstraint constraint = null;
        Network aNetwork = null;
        String normMapName = null;
        Path spath = null;

        normMapName = checkMapParam(mapName);
        checkNodeIdParam(fromNode);
        checkNodeIdParam(toNode);
        aNetwork = (Network)maps.get(normMapName);
        try {
            if (constraintSpecifier != null) {
                constraint = readNetworkConstraint(constraintSpecifier);
            }
            spath = NetworkManager.shortestPathDijkstra(aNetwork, fromNode.intValue(), toNode.intValue(), constraint);
        } catch (Exception ae) {
            System.err.println(ae.getMessage());
            ae.printStackTrace();
        }
        return spath == null ? null : new NUMBER(spath.getID());
    }

    /**
     * Asks NetworkManager.tspPath for a path over the given nodes and returns its id. cycle and
     * intermediates are flag strings read by their first letter.
     */
    public static synchronized NUMBER tspPath(String mapName,
            SdoNumberArray nodes, String cycle, String intermediates,
            String constraintSpecifier) throws IllegalArgumentException, Exception, ClassNotFoundException, IllegalAccessException,
            InstantiationException {
        NetworkConstraint constraint = null;
        Network aNetwork = null;
        String normMapName = null;
        // A null node array fails here with NullPointerException, before any other check runs.
        int[] sourceNodes = new int[nodes.length()];
        boolean isCycle = false;
        boolean allowIntermediates = false;
        Path spath = null;

        // The flags are parsed before the map name is checked, so a bad flag is reported even for
        // an unknown map.
        isCycle = checkBoolStringParam(cycle);
        allowIntermediates = checkBoolStringParam(intermediates);
        normMapName = checkMapParam(mapName);
        // Each id is checked and copied in order, so [3, 8, 5] gives {3, 8, 5}; a null element
        // fails with the node-id message, outside any try.
        for (int i = 0; i < nodes.length(); i++) {
            checkNodeIdParam(nodes.getElement(i));
            sourceNodes[i] = nodes.getElement(i).intValue();
        }

        aNetwork = (Network)maps.get(normMapName);
        try {
            if (constraintSpecifier != null) {
                constraint = readNetworkConstraint(constraintSpecifier);
            }
            spath =
                    NetworkManager.tspPath(aNetwork,
                    sourceNodes,
                    isCycle,
                    allowIntermediates,
                    constraint);
        } catch (Exception ae) {
            System.err.println(ae.getMessage());
            ae.printStackTrace();
        }
        return spath == null ? null : new NUMBER(spath.getID());
    }

    /**
     * Returns the ids of the paths NetworkManager.shortestPaths gives from fromNode, with no
     * constraint. Here any failure becomes the generic message instead of null.
     */
    public static synchronized SdoNumberArray shortestPaths(String mapName, NUMBER fromNode)
            throws IllegalArgumentException, NetworkDataException, SQLException {
        Network aNetwork = null;
        String normMapName = null;
        Path[] spaths = null;
        NUMBER[] toReturn = null;
        try {
            normMapName = checkMapParam(mapName);
            checkNodeIdParam(fromNode);
            spaths = NetworkManager.shortestPaths((Network)maps.get(normMapName), fromNode.intValue());
            if (spaths == null || spaths.length == 0) {
                return null;
            }
            toReturn = new NUMBER[spaths.length];
            for (int i = 0; i < spaths.length; i++) {
                toReturn[i] = new NUMBER(spaths[i].getID());
            }
            return new SdoNumberArray(toReturn);
        } catch (Exception exc) {
            exc.printStackTrace();
            throw new IllegalArgumentException(MSG_INVALID_PARAMETERS);
        }
    }

    /**
     * Passes the node pair and solutions to NetworkManager.allPaths and returns the ids of the
     * paths it gives. With a constraint specifier, depth and cost are not used; without one, both
     * limits are required.
     */
    public static synchronized SdoNumberArray allPaths(String mapName,
            NUMBER fromNode,
            NUMBER toNode,
            NUMBER depth,
            NUMBER cost,
            NUMBER solutions,
            String constraintSpecifier) throws IllegalArgumentException, NetworkDataException, SQLException, InstantiationException,
            ClassNotFoundException, IllegalAccessException {
        Network aNetwork = null;
        String normMapName = null;
        Path[] yenspaths = null;
        NUMBER[] toReturn = null;
        normMapName = checkMapParam(mapName);
        checkNodeIdParam(fromNode);
        checkNodeIdParam(toNode);
        checkNullValue(solutions, "no_of_solutions");
        aNetwork = (Network)maps.get(normMapName);
        try {
            if (constraintSpecifier != null) {
                NetworkConstraint constraint =
                        readNetworkConstraint(constraintSpecifier);
                yenspaths =
                        NetworkManager.allPaths(aNetwork,
                        fromNode.intValue(),
                        toNode.intValue(),
                        constraint,
                        solutions.intValue());
            } else {
                // These null checks are inside the try, so a missing limit is only printed and the
                // method returns null.
                checkNullValue(depth, "depth_limit");
                checkNullValue(cost, "cost_limit");
                yenspaths =
                        NetworkManager.allPaths(aNetwork,
                        fromNode.intValue(),
                        toNode.intValue(),
                        depth.intValue(),
                        cost.doubleValue(),
                        solutions.intValue());
            }

        } catch (Exception ae) {
            System.err.println(ae.getMessage());
            ae.printStackTrace();
        }
        if (yenspaths == null || yenspaths.length == 0) {
            return null;
        }
        toReturn = new NUMBER[yenspaths.length];
        for (int i = 0; i < yenspaths.length; i++) {
            toReturn[i] = new NUMBER(yenspaths[i].getID());
        }
        return new SdoNumberArray(toReturn);
    }

    /**
     * Returns the ids of the paths NetworkManager.withinCost gives for fromNode and costLimit.
     * costLimit must be non-null but has no range check.
     */
    public static synchronized SdoNumberArray withinCost(String mapName,
            NUMBER fromNode,
            NUMBER costLimit,
            String constraintSpecifier) throws IllegalArgumentException, NetworkDataException, SQLException, ClassNotFoundException,
            IllegalAccessException, InstantiationException {
        NetworkConstraint constraint = null;
        Network aNetwork = null;
        String normMapName = null;
        Path[] withincost = null;
        NUMBER[] toReturn = null;

        normMapName = checkMapParam(mapName);
        checkNodeIdParam(fromNode);
        checkNullValue(costLimit, "cost_limit");
        aNetwork = (Network)maps.get(normMapName);
        try {
            if (constraintSpecifier != null) {
                constraint = readNetworkConstraint(constraintSpecifier);
            }
            withincost =
                    NetworkManager.withinCost(aNetwork,
                    fromNode.intValue(),
                    costLimit.doubleValue(),
                    constraint);
        } catch (Exception ae) {
            System.err.println(ae.getMessage());
            ae.printStackTrace();
        }
        if (withincost == null || withincost.length == 0) {
            return null;
        }
        toReturn = new NUMBER[withincost.length];
        for (int i = 0; i < withincost.length; i++) {
            toReturn[i] = new NUMBER(withincost[i].getID());
        }
        return new SdoNumberArray(toReturn);
    }

    /**
     * Returns the ids of the paths NetworkManager.nearestNeighbors gives. noOfNeighbors must be
     * non-null and goes to the search as an int, so NUMBER 3 becomes 3.
     */
    public static synchronized SdoNumberArray nearestNeighbors(String mapName,
            NUMBER fromNode,
            NUMBER noOfNeighbors,
            String constraintSpecifier) throws IllegalArgumentException, NetworkDataException, SQLException {
        NetworkConstraint constraint = null;
        Network aNetwork = null;
        String normMapName = null;
        Path[] neighborpaths = null;
        NUMBER[] toReturn = null;

        normMapName = checkMapParam(mapName);
        checkNodeIdParam(fromNode);
        checkNullValue(noOfNeighbors, "no_of_neighbors");
        aNetwork = (Network)maps.get(normMapName);
        try {
            if (constraintSpecifier != null) {
                constraint = readNetworkConstraint(constraintSpecifier);
            }
            neighborpaths =
                    NetworkManager.nearestNeighbors(aNetwork,
                    fromNode.intValue(),
                    noOfNeighbors.intValue(),
                    constraint);
        } catch (Exception ae) {
            System.err.println(ae.getMessage());
            ae.printStackTrace();
        }
        if (neighborpaths == null || neighborpaths.length == 0) {
            return null;
        }
        toReturn = new NUMBER[neighborpaths.length];
        for (int i = 0; i < neighborpaths.length; i++) {
            toReturn[i] = new NUMBER(neighborpaths[i].getID());
        }
        return new SdoNumberArray(toReturn);
    }

    /**
     * Returns the ids of the links NetworkManager.mcstLinkArray gives for the map, or null when it
     * gives none.
     */
    public static synchronized SdoNumberArray mcstLinkArray(String mapName)
            throws IllegalArgumentException, NetworkDataException, SQLException {
        Network aNetwork = null;
        String normMapName = null;
        Link[] links = null;
        NUMBER[] linkIDs = null;
        try {
            normMapName = checkMapParam(mapName);
            links = NetworkManager.mcstLinkArray((Network)maps.get(normMapName));
            if (links == null || links.length == 0) {
                return null;
            }
            linkIDs = new NUMBER[links.length];
            for (int i = 0; i < links.length; i++) {
                linkIDs[i] = new NUMBER(links[i].getID());
            }
            return new SdoNumberArray(linkIDs);
        } catch (Exception exc) {
            exc.printStackTrace();
            throw new IllegalArgumentException(MSG_INVALID_PARAMETERS);
        }
    }

    /**
     * Replaces the shared connection for all maps with a new one made from the given parameters,
     * with auto-commit off. The old connection is not closed. Like the map operations, this
     * method is synchronized, so no map operation sees the connection change midway.
     */
    public static synchronized OracleConnection getConnection(String dbURL, String username,
            String password) throws SQLException, ClassNotFoundException {
        try {
            Class.forName("oracle.jdbc.OracleDriver");
            // If getConnection throws, oconn keeps its previous value because the assignment never
            // runs. If only setAutoCommit throws, oconn already holds the new connection.
            oconn = (OracleConnection)DriverManager.getConnection(dbURL, username, password);
            oconn.setAutoCommit(false);
        } catch (SQLException se) {
            System.err.println("createConnection: " + se.toString());
            throw se;
        }
        return oconn;
    }

    /**
     * Returns the registry itself, not a copy, and without the class lock. Changes made through it
     * are seen by every method here, and they do not update mapWindows.
     */
    public static HashMap getMaps() {
        return maps;
    }


    /**
     * Prints to standard output the node ids, each link with its start and end node ids, for
     * example "Link id 5   (1 --> 2)", and the path ids. A null path array is skipped.
     */
    private static void printNetwork(Network aNetwork) {
        System.out.println("Network " + aNetwork.getName() + ":");
        System.out.println("\tNodes: ");
        Node[] nodes = aNetwork.getNodeArray();
        Link[] links = aNetwork.getLinkArray();
        Path[] paths = aNetwork.getPathArray();

        for (int i = 0; i < nodes.length; i++) {
            System.out.println("\t\tNode id " + nodes[i].getID());
        }
        System.out.println("\tLinks: ");
        for (int i = 0; i < links.length; i++) {
            System.out.println("\t\tLink id " + links[i].getID() + "   " +
                    "(" + links[i].getStartNode().getID() +
                    " --> " + links[i].getEndNode().getID() + ")");
        }
        System.out.println("\tPaths: ");
        if (null != paths) {
            for (int i = 0; i < paths.length; i++) {
                System.out.println("\t\tPath id " + paths[i].getID());
            }
        }
    }
    
    
    
    /**
     * Loads only the part of a stored network inside the rectangle x in [minX, maxX], y in [minY,
     * maxY], and registers it under mapName, which may differ from networkName. For example,
     * minX=0, maxX=10, minY=0, maxY=5 loads the MBR (0,0)-(10,5). With load-path true, the map is
     * marked updatable with WHOLE_NET, not with this window.
     */
    public synchronized static void readMap(String mapName, String networkName,
            NUMBER minX, NUMBER maxX, NUMBER minY, NUMBER maxY, String loadpath)
            throws IllegalArgumentException, NetworkDataException, SQLException {
        Network aNetwork = null;
        boolean load2memory;
        // Placeholders that the bounds below overwrite; x ends up as {minX, maxX} and y as {minY,
        // maxY}.
        double[] x =
        {
            -1D, -1D
        };
        double[] y =
        {
            -1D, -1D
        };
        MBR myMBR = null;
        
        try {
            // Both names are normalized the same way: mapName becomes the registry key, and
            // networkName names the stored network to read.
            String normMapName = checkNetworkParam(mapName);
            String normNetworkName = checkNetworkParam(networkName);
            checkWinParams(minX, maxX, minY, maxY);
            load2memory = checkBoolStringParam(loadpath);
            // Only the map name has to be unused, so one stored network can be loaded under
            // several map names.
            String normalizedMapName = checkNewMapParam(normMapName);
            
            x[0] = minX.doubleValue();
            x[1] = maxX.doubleValue();
            y[0] = minY.doubleValue();
            y[1] = maxY.doubleValue();
            // createMBR takes the pair of x bounds and the pair of y bounds as separate arrays,
            // not two corner points.
            myMBR = NetworkFactory.createMBR(x, y);
            
            aNetwork = NetworkManager.readNetwork(oconn, normNetworkName, myMBR, load2memory);
            // Caching is turned on as in readMap(networkName, loadPath).
            aNetwork.setTemporaryCachingEnabled(true);
            maps.put(normalizedMapName, aNetwork);
            mapWindows.put(normalizedMapName, load2memory ? WHOLE_NET : null);
        } catch (Exception exc) {
            exc.printStackTrace();
            throw new IllegalArgumentException(MSG_INVALID_PARAMETERS);
        }
    }

}

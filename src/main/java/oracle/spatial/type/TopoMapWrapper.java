/*
 * Bridges SQL-callable static entry points to TopoMap objects. Each call either edits a named map
 * kept for the session or builds a short-lived map over a stored topology for that one call. The
 * add, move, remove and query entry points that take a topology name dispatch on it: null selects
 * the session's updatable or named map, while a name creates a temporary TopoMap, loads a window
 * around the affected coordinates, runs the operation, commits any edit, then clears and closes
 * the map. Shared static state is the registry of named maps, their recorded editing windows, one
 * connection and the latest savepoint. Nearly every public method is static synchronized, so calls
 * run one at a time on the class lock. A session map is used in order: createTopoMap, one of the
 * loadTopoMap forms, edits, then updateTopoMap and commitTopoMap or rollbackTopoMap, and finally
 * clearTopoMap or dropTopoMap.
 */
package oracle.spatial.type;
import java.sql.CallableStatement;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Types;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;

import oracle.jdbc.OracleConnection;
import oracle.jdbc.OracleResultSet;
import oracle.jdbc.OracleSavepoint;
import oracle.spatial.geometry.JGeometry;
import oracle.spatial.topo.Edge;
import oracle.spatial.topo.Face;
import oracle.spatial.topo.InvalidTopoOperationException;
import oracle.spatial.topo.Point2DD;
import oracle.spatial.topo.TopoDataException;
import oracle.spatial.topo.TopoEntityNotFoundException;
import oracle.spatial.topo.TopoMap;
import oracle.spatial.topo.TopoValidationException;
import oracle.spatial.util.Util;
import oracle.sql.CHAR;
import oracle.sql.NUMBER;
import oracle.sql.STRUCT;

/**
 * Static-only bridge between SQL-callable entry points and TopoMap objects held for the session.
 * It validates SQL NUMBER and array arguments and turns them into Java values, throwing
 * TopoDataException with the messages below.
 * Keeps the named topology maps of a session and forwards topology
 * editing calls to them.
 */
public class TopoMapWrapper 
{
  /**
   * Registry of every session map made by createTopoMap, keyed by the trimmed upper-case name.
   * Entries leave it only through dropTopoMap. getUpdatableMap decides which map is editable from
   * each TopoMap's own editable flag, not from mapwins.
   */
  private static HashMap topomaps = new HashMap(); //key: topomapname, value: topomap
  /**
   * Keyed like topomaps, but an entry appears only once a map has been loaded. The value is the
   * two-corner window {(xmin,ymin),(xmax,ymax)} while the map is loaded for editing, and null
   * after a read-only load or after setMapToReadOnly. checkSingleUpdatable treats any non-null
   * value as the one editable map of the session.
   */
  private static HashMap mapwins = new HashMap(); 
  
  /**
   * Connection shared by every TopoMap this class builds, by the savepoint calls and by the
   * metadata queries in createFeature. The static initializer sets it to the server-side default
   * connection, and getConnection can replace it for client use.
   */
  private static OracleConnection oconn = null;
  /**
   * Savepoint from the most recent setSavepoint call. The per-topology editing methods roll back
   * to it when a later step fails. Because it is one static field, each call that sets a savepoint
   * replaces the one before.
   */
  private static OracleSavepoint osavepoint = null;
  
  /**
   * Codes passed by the nine public change-list getters to getModificationList. Each getter passes
   * exactly one of them, and the switch there maps each code to the matching TopoMap list.
   */
  private static final int   NODE_CHANGES = 1;
  private static final int   EDGE_CHANGES = 2; 
  private static final int   FACE_CHANGES = 3;
  private static final int   NODE_ADDITIONS = 4;
  private static final int   EDGE_ADDITIONS = 5;
  private static final int   FACE_ADDITIONS = 6;
  private static final int   NODE_DELETIONS = 7;
  private static final int   EDGE_DELETIONS = 8;
  private static final int   FACE_DELETIONS = 9;
  
  /**
   * Expected numbers of edges, nodes and faces handed to the TopoMap constructor. The WHOLE sizes
   * are used when a whole stored topology is loaded, in removeObsoleteNodesFromTopology and the
   * unwindowed validateTopology. The WIN sizes are the default for session maps and are used by
   * every windowed single-call operation.
   */
  private static final int   HASH_EDGES_WHOLE = 1000;
  private static final int   HASH_NODES_WHOLE = 800;
  private static final int   HASH_FACES_WHOLE = 300;
  private static final int   HASH_EDGES_WIN = 100;
  private static final int   HASH_NODES_WIN = 80;
  private static final int   HASH_FACES_WIN = 30;
  /**
   * Initial size of the result list in the two R-tree searches when the caller passes a capacity
   * of zero or less.
   */
  private static final int   RTREE_SEARCH_CAPACITY = 100;

  private static final String MSG_INVALID_SDO_ORDINATES = "invalid SDO_ORDINATE_ARRAY value";

  private static final String    MSG_INVALID_HASH_NUMBER = "an estimated number of elements cannot be negative";
  private static final String    MSG_INVALID_MAP_NAME = "invalid TopoMap name";
  private static final String    MSG_UPDATABLE_MAP_EXIST = "an updatable TopoMap object already exists: ";
  private static final String    MSG_INVALID_WIN_VALUES = "invalid window specification";
  private static final String    MSG_MAP_IS_NULL = "the specified TopoMap does not exist";
  private static final String    MSG_MAP_EXIST = "a TopoMap by the same name already exists";
  private static final String    MSG_INVALID_TOPO_NAME = "invalid topology name";
  private static final String    MSG_NULL_TOPO_MAP_NAMES = "either a topology name or a topomap name is required";
  private static final String    MSG_INVALID_NODEID = "invalid node id value";
  private static final String    MSG_INVALID_EDGEID = "invalid edge id value";
  private static final String    MSG_INVALID_FACEID = "invalid face id value";
  private static final String    MSG_INVALID_LEVEL = "invalid validation level";
  private static final String    MSG_INVALID_OPTION = "invalid option for get_face_boundary";
  private static final String    MSG_INVALID_CAPACITY = "invalid capacity value";
  private static final String    MSG_INVALID_BOOL_VALUE = "a boolean string value is null or empty";
  private static final String    MSG_INVALID_MOVED_OUTPUT_VALUE = "moved_iso_nodes or moved_iso_edges parameter has a disallowed null value";
  
  private static final String    MSG_XY_IS_NULL = "null coordinate value";

  private static final String    MSG_INVALID_2DNODE_GEOM = "node geometry is not well formed";
  private static final String    MSG_INVALID_2D_GEOM = "geometry is not well formed";
  private static final String    MSG_INVALID_2DCURVE_COORDS = "curve coordinates are not well formed";
  private static final String    MSG_INVALID_2DPOINT_COORD = "node coordinate is not well formed";
  private static final String    MSG_INVALID_2DNODE_GTYPE = "gtype value of a node geometry is not valid";
  private static final String    MSG_MIX_SRID = "mixed SRID";

  private static final String    MSG_INVALID_2DEDGE_GEOM = "edge geometry is not well formed";
  private static final String    MSG_INVALID_2DEDGE_GTYPE = "gtype value of an edge geometry is not valid";

  private static final String    MSG_INVALID_EDGES_COORDS = "edge array is null or empty or an edge elment is null or empty";

  /**
   * Thrown by checkWinOverlap with the name of the overlapping map appended.
   */
  private static final String    MSG_WIN_OVERLAP_WITH = "cannot load for editing: window overlapped with TopoMap ";
  /**
   * Printed on standard output after a failed per-topology edit has been rolled back to
   * osavepoint.
   */
  private static final String    MSG_RB_SAVEPOINT = "TopoMapWrapper: transaction is rolled back to savepoint at the beginning of the call";
  private static final String    MSG_MAP_CLEARED = "TopoMapWrapper: TopoMap is cleared and reset to default values";
  
  /**
   * Appended by checkORA14552Exception to the database error text, so the caller sees how to run
   * the function instead.
   */
  private static final String    MSG_FUN_CANT_PERF_DDL_DML_IN_QRY = "; use a call statement or a PL/SQL program to execute the function";
  /**
   * Raised by getUpdatableMap, and therefore by every edit of a session map, when no map has been
   * loaded for editing.
   */
  private static final String    MSG_NO_UPDATABLE_MAP_EXIST = "no updatable TopoMap object has been created";

  private static final String    INVALID_LAYER_LEVEL_TO_CRE_FEAT =
                                 "you can add geometry only to topology geometry layer at level 0";
  
  private static final String    INVALID_LAYER_LEVEL_TO_CRE_P_FEAT =
                                 "you cannot add feature to a level 0 topology geometry layer";
  
  private static final String    INVALID_LAYER_TYPE_IN_METADATA =
                                 "invalid topology geometry layer type found in topology metadata";
  
  private static final String    INVALID_TABLE_OR_COLUMN_NAME =
                                 "table schema, table name or column name not found in topology metadata";
 
  private static final String    HAVE_DIFFERENT_OBJECT_TYPE =
                                 "geometry type mismatches topology type";

  private static final String    HAVE_DIFFERENT_SRID =
                                 "srid in geometry mismatches srid in topology geometry layer";

  private static final String    HAVE_INCOMPATIBLE_TGL_TYPE =
                                 "tgl types of feature table and its child feature table are incompatible";
  
  private static final String    INVALID_SDO_GEOMETRY  = "SDO_GEOMETRY value is invalid";
  private static final String    NOT_SUPPORTED_GTYPE = "Connection gtype is not currently supported";
  private static final String    INVALID_GTYPE = "SDO_GTYPE value is invalid";
  private static final String    INVALID_SRID = "SDO_SRID value is invalid";
  private static final String    INVALID_POINT = "SDO_POINT value is invalid";
  private static final String    INVALID_ELEM_INFO = "SDO_ELEM_INFO value is invalid";
  private static final String    INVALID_ELEM_TYPE = "unsupported or invalid element type found";
  final static String    INVALID_ELEM_INTERPRETATION = "unsupported or invalid element interpretation found";
  final static String    INVALID_ORDINATES = "SDO_ORDINATES value is invalid";
  
  final static String    INVALID_INPUT_PARAMETER_VALUE = "an input value is not valid"; 
  final static String    INVALID_POINT_GEOM = "SDO_GEOMETRY value of a point is invalid"; 
  
  /**
   * Runs once, when the class is first loaded. It loads the Oracle JDBC driver class and opens
   * "jdbc:default:connection:", which in server-side Java is the connection of the calling
   * database session. Nothing here creates a network connection.
   */
  static
  {
      try 
      {
         Class.forName("oracle.jdbc.OracleDriver");
         // The cast to OracleConnection is needed for the savepoint and rollback methods used
         // later. Auto-commit is turned off so that edits stay in one transaction until commitDB,
         // commitTopoMap or a rollback to osavepoint ends it.
         oconn = (OracleConnection) DriverManager.getConnection(
                                  "jdbc:default:connection:");
         
         // turn off auto commit on the default server-side connection
         oconn.setAutoCommit(false); 
      }  
      
      catch(NoClassDefFoundError ecnf) 
      {
         // A missing driver class is only printed, and every other exception is dropped. In both
         // cases oconn stays null, and the first later call that uses the connection fails at that
         // point instead of here.
         System.err.println(ecnf.toString());
      }
      
      catch(Exception e) 
      {
      }
  }
  /**
   * Private constructor: every member is static and the class is used only through its static
   * methods.
   */
  private TopoMapWrapper() {}
  /**
   * Validates the name of a new session map and returns its registry key, the name trimmed and
   * upper-cased. For example " m1 " and "M1" both give "M1". It throws MSG_INVALID_MAP_NAME for
   * null or blank input and MSG_MAP_EXIST when the key is already in topomaps, so two maps can
   * never share a key and no key is ever blank.
   */
  private static String checkNewMapParam(String mapname) throws TopoDataException 
  {
      String lmapname = null;
      if(mapname == null || mapname.trim().length() == 0) throw new TopoDataException(MSG_INVALID_MAP_NAME);
      lmapname = mapname.trim().toUpperCase();
      if(topomaps.get(lmapname) != null) throw new TopoDataException(MSG_MAP_EXIST); 
      return lmapname;
  }
  /**
   * Same normalisation as checkNewMapParam, but for a map that must already exist; it throws
   * MSG_MAP_IS_NULL otherwise. Callers use the returned key for topomaps.get, which therefore
   * finds the map, since the lookup and the check run under the same class lock.
   */
  private static String checkMapParam(String mapname) throws TopoDataException 
  {
      String lmapname = null;
      if(mapname == null || mapname.trim().length() == 0) throw new TopoDataException(MSG_INVALID_MAP_NAME);
      lmapname = mapname.trim().toUpperCase();
      if(topomaps.get(lmapname) == null) throw new TopoDataException(MSG_MAP_IS_NULL);
      return lmapname;
  }
  /**
   * Finds the map meant by the edit calls that take no map name. It walks topomaps and returns the
   * key of the first TopoMap whose getIsEditable is true; with several, the HashMap's iteration
   * order decides. When none is editable it throws MSG_NO_UPDATABLE_MAP_EXIST, so every session
   * edit fails before touching any map.
   */
  private static String getUpdatableMap() throws TopoDataException
  {
     TopoMap map = null;
     Map.Entry entry = null;
     
     for(Iterator itr = topomaps.entrySet().iterator(); itr.hasNext(); )
     {
         entry = (Map.Entry) itr.next();
         if(entry != null)
         {
            map = (TopoMap) entry.getValue();
            if(map.getIsEditable())
            {
                return ((String) entry.getKey());
            }
         }
     }
     
     throw new TopoDataException(MSG_NO_UPDATABLE_MAP_EXIST);
  }
  
  /**
   * Accepts a topology name of 1 to 30 characters after trimming and returns it upper-cased. For
   * example " state " becomes "STATE", while null, blank or a 31-character name gives
   * MSG_INVALID_TOPO_NAME.
   */
  private static String checkTopoParam(String topology) throws TopoDataException 
  {
      String ltopology = null;
      if(topology == null || topology.trim().length() == 0 || topology.trim().length() > 30) 
          throw new TopoDataException(MSG_INVALID_TOPO_NAME);
      ltopology = topology.trim().toUpperCase();
      return ltopology;
  }
  /**
   * Only 0 and 1 pass. Null, a negative value, any other integer value, or a SQLException while
   * reading the NUMBER all give MSG_INVALID_LEVEL. Both validateTopoMap and the validateTopology
   * forms use it for the validation level.
   */
  private static int checkLevelParam(NUMBER level) throws TopoDataException 
  {
      
      try
      {
          if(level == null || level.sign() < 0 || (level.intValue() != 0 && level.intValue() != 1)) throw new TopoDataException(MSG_INVALID_LEVEL);
          return level.intValue();
      }
      
      catch(SQLException sqe) {throw new TopoDataException(MSG_INVALID_LEVEL); }
  }
  /**
   * Accepts any non-null, non-negative NUMBER and returns its int value. Which options mean
   * something is left to TopoMap.getFaceBoundary, which receives the value unchanged.
   */
  private static int checkOptionParam(NUMBER option) throws TopoDataException 
  {
      try
      {
          if(option == null || option.sign() < 0) throw new TopoDataException(MSG_INVALID_OPTION);
          return option.intValue();
      }
      
      catch(SQLException sqe) {throw new TopoDataException(MSG_INVALID_OPTION); }
  }
  /**
   * Rejects only null or an unreadable NUMBER. Zero and negative values pass through, and the two
   * R-tree search methods replace them with RTREE_SEARCH_CAPACITY.
   */
  private static int checkCapacityParam(NUMBER capacity) throws TopoDataException 
  {
      try
      {
          if(capacity == null) throw new TopoDataException(MSG_INVALID_CAPACITY);
          return capacity.intValue();
      }
      
      catch(SQLException sqe) {throw new TopoDataException(MSG_INVALID_CAPACITY); }
  }
  
  /**
   * Accepts -1 or any positive face id and returns it. For example -1 gives -1 and 7 gives 7,
   * while 0, -2 or null give MSG_INVALID_FACEID. getFaceBoundaryFromTopology gives -1 its own path
   * and loads the whole topology for it.
   */
  private static int checkFaceIdParam(NUMBER faceid) throws TopoDataException 
  {
      int lfaceid = 0;
      
      try
      {
          if(faceid == null) throw new TopoDataException(MSG_INVALID_FACEID);
          lfaceid = faceid.intValue();
          
          if(lfaceid == 0 || lfaceid < -1) throw new TopoDataException(MSG_INVALID_FACEID);
      }
      
      catch(SQLException sqe) {throw new TopoDataException(MSG_INVALID_FACEID); }
      return lfaceid;
  }
  
  /**
   * Only the first character is read: 'T' or 't' gives true and anything else false. So "TRUE",
   * "true" and "Tx" are true, while "FALSE", "yes", "1" and " TRUE" (leading blank) are false.
   * Null or an empty string throws MSG_INVALID_BOOL_VALUE instead of defaulting.
   */
  private static boolean checkBoolStringParam(String abool) throws TopoDataException 
  {
      boolean lbool = false;
      
      if(abool == null || abool.length() == 0) throw new TopoDataException(MSG_INVALID_BOOL_VALUE);
      
      if(abool.charAt(0) == 'T' || abool.charAt(0) == 't') lbool = true;
      
      return lbool;
  }
  
  /**
   * The move and change-coordinate methods write their results into element 0 of both holders, so
   * both must be non-null. Their lengths are not checked here; an empty holder only fails when
   * element 0 is written.
   */
  private static void checkMovedParams(SdoNumberArray[] isonodes, 
                                       SdoNumberArray[] isoedges)
                                      throws TopoDataException
  {
     if(isonodes == null || isoedges == null )
         throw new TopoDataException(MSG_INVALID_MOVED_OUTPUT_VALUE); 
     return;
  }
  /**
   * NUMBER.sign() is -1, 0 or 1, so any id of zero or below, or null, is rejected with
   * MSG_INVALID_EDGEID. checkNodeIdParam applies the same rule to node ids.
   */
  private static void checkEdgeIdParam(NUMBER edgeid) throws TopoDataException 
  {
      if(edgeid == null || edgeid.sign() <= 0) throw new TopoDataException(MSG_INVALID_EDGEID);
  }
  private static void checkNodeIdParam(NUMBER nodeid) throws TopoDataException 
  {
      if(nodeid == null || nodeid.sign() <= 0) throw new TopoDataException(MSG_INVALID_NODEID);
  }
  /**
   * All four corners must be present, with xmin <= xmax and ymin <= ymax. A zero-width or
   * zero-height window such as (5,5)-(5,9) is accepted, and so is a single point.
   */
  private static void checkWinParams(NUMBER xmin, NUMBER ymin, NUMBER xmax, NUMBER ymax) throws TopoDataException 
  {
      if(xmin == null || ymin == null || xmax == null || ymax == null ||
         xmin.doubleValue() > xmax.doubleValue() || ymin.doubleValue() > ymax.doubleValue())
         throw new TopoDataException(MSG_INVALID_WIN_VALUES);
  }
  /**
   * Expected element counts may be zero but not negative; the order of the arguments does not
   * matter for the check.
   */
  private static void checkTopoMapParams(int edgecnt, int nodecnt, int facecnt) 
                                                throws TopoDataException 
  {
      if(nodecnt < 0 || edgecnt < 0 || facecnt < 0) throw new TopoDataException(MSG_INVALID_HASH_NUMBER);
  }
  /**
   * Compares a proposed window with the editable windows of every other map in mapwins. window[0]
   * is read as the lower-left and window[1] as the upper-right corner, the same layout the
   * loadTopoMap forms store.
   */
  private static void checkWinOverlap(String mapname, Point2DD[] window) throws TopoDataException 
  {
      if(mapname == null || mapname.trim().length() == 0) throw new TopoDataException(MSG_INVALID_MAP_NAME);

      //check if any of existing windows overlap with window
      double x1 = window[0].x; //xmin
      double y1 = window[0].y; //ymin
      double x2 = window[1].x; //xmax
      double y2 = window[1].y; //ymax
      double xx1, yy1, xx2, yy2;
      
      Point2DD[] aWin = null;
      String   aname = null;
      Map.Entry entry = null;
      
      for(Iterator itr = mapwins.entrySet().iterator(); itr.hasNext(); )
      {
          entry = (Map.Entry) itr.next();
          aname = (String) entry.getKey();
          aWin  = (Point2DD[]) entry.getValue();
          //if read only or checked itself, continue
          if( aWin == null || aname.equals(mapname)  ) continue; 
           
          xx1 = aWin[0].x; //xmin
          yy1 = aWin[0].y; //ymin
          xx2 = aWin[1].x; //xmax
          yy2 = aWin[1].y; //ymax
          // Rejects the new window when it overlaps or touches another map's editable window,
          // corners inside or not. For example, a new window (0,0)-(10,10) fails against an
          // existing (5,5)-(20,20) and against (2,-5)-(8,15), which crosses it.
          if( x1 <= xx2 && x2 >= xx1 && y1 <= yy2 && y2 >= yy1 ) 
              throw new TopoDataException(MSG_WIN_OVERLAP_WITH+aname);
      }
  }
  /**
   * Keeps at most one editable map per session. It looks at the first non-null window in mapwins:
   * if that window belongs to another map it throws with that map's name, and if it belongs to
   * mapname, or there is none, it returns. Registry keys are never blank, so the per-topology
   * methods pass "" and are then refused whenever any session map holds an editable window.
   */
  private static void checkSingleUpdatable(String mapname) throws TopoDataException 
  {
      if(mapname == null) throw new TopoDataException(MSG_INVALID_MAP_NAME);
      String   aname = null;
      Map.Entry entry = null;
      Point2DD[] aWin = null; 
      
      for(Iterator itr = mapwins.entrySet().iterator(); itr.hasNext(); )
      {
           entry = (Map.Entry) itr.next();
           aname = (String) entry.getKey();
           aWin = (Point2DD[]) entry.getValue();
           if(aWin == null) continue;
           if(!aname.equals(mapname))
           {
               throw new TopoDataException(MSG_UPDATABLE_MAP_EXIST + aname);
           }
           else
           {
               return;
           }
      }
      
      return;
      
  }
  
  /**
   * Validates one flat x,y list and returns its number of points, half the element count. For
   * example 6 numbers give 3 points, while an empty list, 5 numbers or a null element give
   * MSG_INVALID_EDGES_COORDS. A driver error while reading becomes a TopoDataException carrying
   * the driver's message.
   */
  private static int checkEdgeCoordsParam(SdoNumberArray edgeCoords) throws TopoDataException 
  {
      int numcoords = 0;
      int i = 0;
      
      try
      {
          if(edgeCoords == null || (numcoords = edgeCoords.length()) == 0 || numcoords %2 != 0)
              throw new TopoDataException(MSG_INVALID_EDGES_COORDS);
          
          for(i=0; i<numcoords; i++)
          {
              if(edgeCoords.getElement(i) == null) throw new TopoDataException(MSG_INVALID_EDGES_COORDS);
          }
      }
      
      catch(SQLException sqe) {throw new TopoDataException(sqe.getMessage()); }
      return numcoords/2;
  }
  
  /**
   * Runs the same checks on every edge list of an SdoEdgeArray, but returns the number of edges,
   * not points. For example lists of 4 and 6 numbers give 2, while one list of 3 numbers makes the
   * whole array fail.
   */
  private static int checkEdgesCoordsParam(SdoEdgeArray edgeCoords) throws TopoDataException 
  {
      int numedges = 0;
      int numcoords = 0;
      int i = 0;
      int j = 0;
      SdoNumberArray acoords = null;
      
      try
      {
          if(edgeCoords == null || (numedges = edgeCoords.length()) == 0) 
              throw new TopoDataException(MSG_INVALID_EDGES_COORDS);
          
          edgeCoords.getArray();
          
          for(i=0; i<numedges; i++)
          {
              acoords = edgeCoords.getElement(i); 
              if(acoords == null || (numcoords = acoords.length()) == 0 || numcoords %2 != 0)
                  throw new TopoDataException(MSG_INVALID_EDGES_COORDS);
              for(j=0; j<numcoords; j++)
              {
                  if(acoords.getElement(j) == null) throw new TopoDataException(MSG_INVALID_EDGES_COORDS);
              }
          }
          
      }
      
      catch(SQLException sqe) {throw new TopoDataException(sqe.getMessage()); }
      return numedges;
  }
  
  /**
   * Needs exactly two numbers, read as x then y; any other count, or a null array, throws
   * MSG_INVALID_2DPOINT_COORD.
   */
  private static Point2DD get2DPointFromCoord(SdoNumberArray coordarray) throws TopoDataException 
  {
      Point2DD   apoint = null;
      int numcoords = 0;
      
      try
      {
          if( coordarray == null || (numcoords = coordarray.length()) == 0 || numcoords != 2 )
              throw new TopoDataException(MSG_INVALID_2DPOINT_COORD);
          
          apoint = new Point2DD(coordarray.getElement(0).doubleValue(), coordarray.getElement(1).doubleValue());
      }
      
      catch(SQLException sqe) {throw new TopoDataException(sqe.getMessage()); }
      return apoint;
  }

  /**
   * Pairs a flat list into points: point i takes elements 2i and 2i+1. For example (0,0, 4,0, 4,3)
   * gives three points (0,0), (4,0) and (4,3). An empty or odd-length list throws
   * MSG_INVALID_2DCURVE_COORDS.
   */
  private static Point2DD[] get2DCurveFromCoords(SdoNumberArray coordarray) throws TopoDataException 
  {
      Point2DD[] curve = null;
      int            i;
      int numcoords = 0;
      
      try
      {
          if( coordarray == null || (numcoords = coordarray.length()) == 0 || numcoords %2 != 0 )
              throw new TopoDataException(MSG_INVALID_2DCURVE_COORDS);
          
          curve = new Point2DD[numcoords/2];
          for(i=0; i<numcoords/2; i++)
          {
              curve[i] = new Point2DD(coordarray.getElement(2*i).doubleValue(), coordarray.getElement(2*i+1).doubleValue());
          }

      }
      
      catch(SQLException sqe) {throw new TopoDataException(sqe.getMessage()); }
      
      return curve;
  }

  /**
   * Checks whether the message of e contains either of the two database error codes. If it does,
   * it throws a new SQLException made of the original message plus
   * MSG_FUN_CANT_PERF_DDL_DML_IN_QRY; otherwise it returns, and the caller rethrows e unchanged.
   */
  private static void checkORA14552Exception(Exception e) throws SQLException 
  {
      String errmsg = e.getMessage();
      if(errmsg.indexOf("ORA-14552") != -1 || errmsg.indexOf("ORA-14551") != -1) 
        throw new SQLException(e.getMessage()+MSG_FUN_CANT_PERF_DDL_DML_IN_QRY);
  }
  
  /**
   * Records that mapname no longer holds an editable window by setting its mapwins value to null,
   * which frees checkSingleUpdatable for another map. Only mapwins changes: the TopoMap object,
   * its cache and its own editable flag are left as they are. A name with no mapwins entry is
   * ignored.
   */
  private static void setMapToReadOnly(String mapname) throws TopoDataException 
  {
      if(mapname == null || mapname.trim().length() == 0) throw new TopoDataException(MSG_INVALID_MAP_NAME);

      Point2DD[] aWin = null;
      String     aname = null;
      Map.Entry entry = null;
  
      for(Iterator itr = mapwins.entrySet().iterator(); itr.hasNext(); )
      {
           entry = (Map.Entry) itr.next();
           aname = (String) entry.getKey();
           aWin = (Point2DD[]) entry.getValue();
            
          if(aname.equals(mapname))
          {
              // setValue replaces the value of an existing entry without changing the map's
              // structure, so it is allowed during iteration; the loop stops here because keys are
              // unique.
              entry.setValue(null);
              break;
          }

      }
  }
  
  /**
   * Extracts one 2D point from a point SDO_GEOMETRY, checked against the target map's SRID. The
   * gtype must be 2001 or 1. The point comes from elem info and ordinates when both are present,
   * otherwise from SDO_POINT, and any driver error becomes MSG_INVALID_2DNODE_GEOM.
   */
  private static Point2DD getNodeCoordFromGeom(SdoGeometry geom, TopoMap map) throws SQLException, TopoDataException 
  {
      Point2DD   position = null;
      double     xval = 0;
      double     yval = 0;
      SdoPointType  aS = null;  
      SdoElemInfoArray atripla = null;
      SdoOrdinateArray acoords = null;
      NUMBER gtype = null;
      NUMBER nv = null;
      NUMBER x1, y1;
      
      try 
      {
          if(geom == null) throw new TopoDataException(MSG_INVALID_2DNODE_GEOM);

          gtype = geom.getSdoGtype();
          if(gtype == null || (gtype.intValue() != 2001 && gtype.intValue() != 1)) 
          {
              throw new TopoDataException(MSG_INVALID_2DNODE_GTYPE);
          }
          
          //check srid
          nv = geom.getSdoSrid();
          // SRID rule, shared with getEdgeCoordsFromGeom. A map SRID of 0 requires the geometry
          // SRID to be null, and a non-zero map SRID requires an equal geometry SRID. For example
          // map 0 with geometry null passes, while map 0 with an SRID set, or a non-zero map SRID
          // with a null geometry SRID, throws MSG_MIX_SRID.
          if (map.getSrid() == 0 && nv != null) throw new TopoDataException(MSG_MIX_SRID);
          if (map.getSrid() != 0 && (nv == null || nv.intValue() != map.getSrid()))
                  throw new TopoDataException(MSG_MIX_SRID);

          atripla = geom.getSdoElemInfo();
          acoords = geom.getSdoOrdinates();
          
          // With both arrays present the elem info must be exactly the triplet (1,1,1) and the
          // ordinates exactly two values, read as x then y.
          if( atripla != null && acoords != null)
          {
             if(atripla == null || acoords == null || atripla.length() != 3 ||
                atripla.getElement(0).intValue() != 1 || atripla.getElement(1).intValue() != 1 ||
                atripla.getElement(2).intValue() != 1)
             throw new TopoDataException(MSG_INVALID_2DNODE_GEOM);
             
             x1 = acoords.getElement(0);
             y1 = acoords.getElement(1);
             
             if(acoords.length() != 2 || x1 == null || y1 == null)
             {
                 throw new TopoDataException(MSG_INVALID_2DNODE_GEOM);
             }
             
             xval = x1.doubleValue();
             yval = y1.doubleValue();
             position = new Point2DD(xval, yval); 
          }
          else
          {
              // If elem info or ordinates is missing, SDO_POINT must be present with both X and Y;
              // its Z value is not read.
              aS = geom.getSdoPoint();
              if(aS == null || aS.getX() == null || aS.getY() == null) 
                  throw new TopoDataException(MSG_INVALID_2DNODE_GEOM);
              xval = aS.getX().doubleValue();
              yval = aS.getY().doubleValue();
              position = new Point2DD(xval, yval);
          }
      }
      
      catch(SQLException sqe) {throw new TopoDataException(MSG_INVALID_2DNODE_GEOM); }
      return position;
  }
  
  /**
   * Builds a point from separate x and y values; either one null gives MSG_XY_IS_NULL. Unlike the
   * geometry form, no SRID is checked.
   */
  private static Point2DD getNodeCoordFromXY(NUMBER x, NUMBER y) throws TopoDataException 
  {
      if(x == null || y == null) throw new TopoDataException(MSG_XY_IS_NULL);
      
      return new Point2DD(x.doubleValue(), y.doubleValue());
  }


	/**
	 * Converts a single-line SDO_GEOMETRY into edge points for the target map. It accepts gtype
	 * 2002 or 2, the same SRID rule as node geometries, elem info of exactly (1,2,1), and an even
	 * ordinate count of at least 4, meaning two points or more. For example 8 ordinates give 4
	 * points. Any other shape, or a null ordinate, throws MSG_INVALID_2DEDGE_GEOM, while driver
	 * errors propagate as SQLException.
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
			throw new TopoDataException(MSG_INVALID_2DEDGE_GEOM);
		if ((geometry.getSdoGtype() == null) ||
		    (geometry.getSdoGtype().intValue() != 2002 &&
		     geometry.getSdoGtype().intValue() != 2))
			throw new TopoDataException(
				MSG_INVALID_2DEDGE_GTYPE);
		NUMBER gsrid = geometry.getSdoSrid();
		srid = map.getSrid();
		if ((srid == 0 && gsrid != null) ||
		    (srid != 0 && (gsrid == null || gsrid.intValue() != srid)))
			throw new TopoDataException(MSG_MIX_SRID);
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
				if ((ord1 == null) || (ord2 == null)) {
					throw new TopoDataException(
						MSG_INVALID_2DEDGE_GEOM);
				}
				coords[i] = new Point2DD(ord1.doubleValue(),
					ord2.doubleValue());
			}
		} else {
			throw new TopoDataException(
				MSG_INVALID_2DEDGE_GEOM);
		}
		return coords;
	}

	/**
	 * Builds an empty TopoMap over the named topology on the shared connection, sized by the three
	 * expected counts. Nothing is loaded yet: callers follow with loadWindow, loadTopology or a
	 * single loadNode, loadEdge or loadFace.
	 */
	private static TopoMap createMap(String topoName, int numEdges, int numNodes,
		int numFaces) throws SQLException, TopoEntityNotFoundException {
		return new TopoMap(oconn, topoName, numEdges, numNodes, numFaces);
	}
	/**
	 * Stores a new savepoint of the shared connection in osavepoint. The per-topology editing
	 * methods call it after their argument checks, so a later failure rolls back only what that
	 * call changed.
	 */
	private static void setSavepoint() throws SQLException {
		osavepoint = oconn.oracleSetSavepoint();
	}

	/**
	 * Registers a new, empty session map under the normalised name. The checks run as name, then
	 * topology, then sizes, so a duplicate name is reported before a bad topology name. The map is
	 * stored only after the TopoMap constructor succeeds; a TopoEntityNotFoundException from it is
	 * rethrown without a stack trace, any other exception with one.
	 */
	public static synchronized void createTopoMap(String topoName, String mapName,
		int numEdges, int numNodes, int numFaces) throws
		TopoDataException, Exception {
		String tmpstr;
		TopoMap map = null;
		try {
			tmpstr = checkNewMapParam(mapName);
			topoName = checkTopoParam(topoName);
			checkTopoMapParams(numEdges, numNodes, numFaces);
			map = createMap(topoName, numEdges, numNodes, numFaces);
			topomaps.put(tmpstr, map);
		} catch (TopoDataException tde) {
			throw tde;
		} catch (Exception e) {
			if (!(e instanceof TopoEntityNotFoundException))
				e.printStackTrace();
			throw e;
		}
	}
	public static synchronized void createTopoMap(String topoName, String mapName)
		throws TopoDataException, Exception {
		// Fills in the default numbers of edges, nodes and faces.
		createTopoMap(topoName, mapName, HASH_EDGES_WIN, HASH_NODES_WIN, HASH_FACES_WIN);
	}
	/**
	 * Describes every session map as a "(name, topology, mode)" group, where mode is "updatable"
	 * or "read-only" from the map's own editable flag. For example two maps give "(M1, STATE,
	 * updatable), (M2, STATE, read-only)", and no maps give an empty string. The order follows
	 * HashMap iteration.
	 */
	public static synchronized String listTopoMaps() {
		StringBuffer sbuffer = new StringBuffer(100);
		int id = 0;
		for (Iterator i = topomaps.entrySet().iterator(); i.hasNext(); ) {
			Map.Entry mentry = (Map.Entry)i.next();
			if (mentry == null)
				continue;
			sbuffer.append(((id == 0) ? "(" : ", ("));
			sbuffer.append(mentry.getKey() + ", ");
			sbuffer.append(((TopoMap)mentry.getValue()).getTopoName() +
				", ");
			sbuffer.append(((((TopoMap)mentry.getValue()).
				getIsEditable()) ? "updatable)" : "read-only)"));
			id++;
		}
		return sbuffer.toString();
	}
	/**
	 * checkMapParam has already confirmed the key exists, so the loop finds the entry and returns
	 * its topology name; the empty string after the loop is only a fallback.
	 */
	public static synchronized String getTopoName(String mapName)
		throws TopoDataException {
		mapName = checkMapParam(mapName);
		for (Iterator i = topomaps.entrySet().iterator(); i.hasNext(); ) {
			Map.Entry mentry = (Map.Entry)i.next();
			if (mentry == null)
				continue;
			else if (mapName.equals(mentry.getKey()))
				return ((TopoMap)mentry.getValue()).getTopoName();
		}
		return "";
	}
	/**
	 * Loads the whole topology with validation on and returns "TRUE" or "FALSE", as reported by
	 * TopoMap.loadTopology. The loadTopoMap2 forms make the same calls and return nothing, for
	 * callers that need a procedure instead of a function.
	 */
	public static synchronized String loadTopoMap(String mapName, String isEditable)
		throws TopoDataException, Exception {
		return loadTopoMap(mapName, isEditable, "TRUE");
	}

	public static synchronized void loadTopoMap2(String mapName, String isEditable)
		throws TopoDataException, Exception {
		loadTopoMap(mapName, isEditable, "TRUE");
	}

	/**
	 * Loads the whole topology into an existing session map. Both flag strings are parsed before
	 * the try, so a bad flag fails before any name lookup. For an editable load, the window
	 * recorded in mapwins is the topology's bounds, and reloading the map that already holds the
	 * editable window is allowed.
	 */
	public static synchronized String loadTopoMap(String mapName, String isEditable,
		String validate) throws TopoDataException, InvalidTopoOperationException, Exception {
		String tmpstr = null;
		TopoMap map = null;
		Point2DD[] mapwin = null;
		boolean mapUpdatable = checkBoolStringParam(isEditable);
		boolean iv = checkBoolStringParam(validate);
		try {
			tmpstr = checkMapParam(mapName);
			if (mapUpdatable) {
				// make sure there is only a single updatable
				// loaded map in a session
				checkSingleUpdatable(tmpstr);
			}
			map = (TopoMap)topomaps.get(tmpstr);
			if (mapUpdatable) {
				try {
					// The array exists before getTopologyBounds runs, so that when the call
					// throws, the assignment never happens and the catch can fill the same
					// two-element array. A topology without bounds is therefore recorded with the
					// window (1,1)-(2,2).
					mapwin = new Point2DD[2];
					mapwin = map.getTopologyBounds();
				} catch (InvalidTopoOperationException itoe) {
					// empty topology
					mapwin[0] = new Point2DD(1.0, 1.0);
					mapwin[1] = new Point2DD(2.0, 2.0);
				}
			}
			// The window is recorded only after loadTopology returns, so a failed load leaves
			// mapwins unchanged. A read-only load stores null, which releases any editable window
			// this map held before.
			boolean rval = map.loadTopology(mapUpdatable, iv);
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

	/**
	 * Windowed load with the default validate flag "TRUE"; the next form also fills in "FALSE" for
	 * indexed.
	 */
	public static synchronized String loadTopoMap(String mapName, NUMBER x1,
		NUMBER y1, NUMBER x2, NUMBER y2, String isEditable)
		throws TopoDataException, InvalidTopoOperationException, Exception {
		return loadTopoMap(mapName, x1, y1, x2, y2, isEditable, "TRUE");
	}

        public static synchronized String loadTopoMap(String mapName, NUMBER x1,
                NUMBER y1, NUMBER x2, NUMBER y2, String isEditable, String validate)
                throws TopoDataException, InvalidTopoOperationException, Exception {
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

        /**
         * Loads the part of the topology inside (x1,y1)-(x2,y2) into an existing session map. The
         * three flags are parsed first; then the name, the single-editable rule and the window are
         * checked before the map is touched. For an editable load the requested corners become the
         * recorded window; for example 0,0,200,200 records {(0,0),(200,200)}.
         */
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
			checkWinParams(x1, y1, x2, y2);
			map = (TopoMap)topomaps.get(tmpstr);
			mapwin = new Point2DD[2];
			mapwin[0] = new Point2DD(x1.doubleValue(), y1.doubleValue());
			mapwin[1] = new Point2DD(x2.doubleValue(), y2.doubleValue());
			// The validate and indexed flags are passed straight to TopoMap.loadWindow, as its
			// last two arguments, after the editable flag.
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
	/**
	 * Asks the named session map to build its edge index through TopoMap.createEdgeIndex. The map
	 * only has to exist, and no window bookkeeping changes. createFaceIndex below does the same
	 * for faces.
	 */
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
	/**
	 * Writes the changes of the updatable map through TopoMap.updateTopology. A database error
	 * drops the map's window and may come back with the query hint appended. Any other failure
	 * also drops the window; TopoEntityNotFoundException and TopoValidationException are rethrown
	 * without a stack trace.
	 */
	public static synchronized void updateTopoMap()
		throws TopoDataException, SQLException, Exception {
		TopoMap map = null;
		String tmpstr = null;
		try {
			tmpstr = getUpdatableMap();
			map = (TopoMap)topomaps.get(tmpstr);
			map.updateTopology();
		} catch (TopoDataException tde) {
			throw tde;
		} catch (SQLException sqle) {
			setMapToReadOnly(tmpstr);
			checkORA14552Exception(sqle);
			throw sqle;
		} catch (Exception e) {
			if (!(e instanceof TopoEntityNotFoundException) &&
			   !(e instanceof TopoValidationException))
				e.printStackTrace();
			setMapToReadOnly(tmpstr);
			throw e;
		}
	}

	/**
	 * Commits the updatable map with commitDB and then drops its window, so another map may be
	 * loaded for editing. A failure also drops the window before the exception is rethrown.
	 */
	public static synchronized void commitTopoMap()
		throws TopoDataException, Exception {
		TopoMap map = null;
		String tmpstr = null;
		try {
			tmpstr = getUpdatableMap();
			map = (TopoMap)topomaps.get(tmpstr);
			map.commitDB();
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
	/**
	 * Like commitTopoMap but discards the changes with rollbackDB. Failures drop the window and
	 * are rethrown without a stack trace.
	 */
	public static synchronized void rollbackTopoMap()
		throws TopoDataException, Exception {
		TopoMap map = null;
		String tmpstr = null;
		try {
			tmpstr = getUpdatableMap();
			map = (TopoMap)topomaps.get(tmpstr);
			map.rollbackDB();
			setMapToReadOnly(tmpstr);
		} catch (TopoDataException tde) {
			throw tde;
		} catch (Exception e) {
			setMapToReadOnly(tmpstr);
			throw e;
		}
	}
	/**
	 * Clears the named map's cache and drops its window. An InvalidTopoOperationException from
	 * clearCache passes through with the window kept, while other failures drop it.
	 */
	public static synchronized void clearTopoMap(String mapName)
		throws TopoDataException, InvalidTopoOperationException, Exception {
		TopoMap map = null;
		String tmpstr = null;
		try {
			tmpstr = checkMapParam(mapName);
			map = (TopoMap)topomaps.get(tmpstr);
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
	/**
	 * Returns the transaction id of the updatable map as a NUMBER. A missing updatable map gives a
	 * TopoDataException, and no other error translation takes place.
	 */
	public static synchronized NUMBER getTopoTransactionId()
		throws TopoDataException {
		TopoMap map = null;
		String tmpstr = null;
		tmpstr = getUpdatableMap();
		map = (TopoMap)topomaps.get(tmpstr);
		return new NUMBER(map.getTopoTransactionID());
	}
	/**
	 * Discards a session map: it rolls back its uncommitted changes, closes its statements, then
	 * removes the key from topomaps and mapwins, which also frees the single-editable slot. If
	 * rollbackDB or closeStmt fails, the map stays registered and only its window is dropped.
	 */
	public static synchronized void dropTopoMap(String mapName)
		throws TopoDataException, Exception {
		TopoMap map = null;
		String tmpstr = null;
		try {
			tmpstr = checkMapParam(mapName);
			map = (TopoMap)topomaps.get(tmpstr);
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
	/**
	 * With a null topology name, adds the edge to the session's updatable map and leaves writing
	 * the change to updateTopoMap and commitTopoMap. With a name, it runs a self-contained edit on
	 * the stored topology that commits itself. Both return the new edge id.
	 */
	public static synchronized NUMBER addEdge(String topoName,
		NUMBER fromNode, NUMBER toNode, SdoGeometry geometry)
		throws TopoDataException, InvalidTopoOperationException, SQLException, Exception {
		if (topoName == null)
			return addEdgeToTopoMap(fromNode, toNode, geometry);
		else
			return addEdgeToTopology(topoName, fromNode, toNode, geometry);
	}
	/**
	 * The usual session-map editor: find the updatable map, check the node ids, convert the
	 * geometry under the map's SRID, and call TopoMap.addEdge. TopoDataException and
	 * InvalidTopoOperationException leave the map editable. A database error or any other
	 * exception drops its window, and database errors first pass through checkORA14552Exception.
	 */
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
	/**
	 * A loop is an edge that starts and ends at the same node, so nodeId is passed for both ends
	 * to the same add-edge paths.
	 */
	public static synchronized NUMBER addLoop(String topoName,
		NUMBER nodeId, SdoGeometry geometry)
		throws TopoDataException, InvalidTopoOperationException, SQLException, Exception {
		if (topoName == null)
			return addEdgeToTopoMap(nodeId, nodeId, geometry);
		else
			return addEdgeToTopology(topoName, nodeId, nodeId, geometry);
	}
	/**
	 * Adds a node on an edge, taking its position from a point geometry. anchor is passed
	 * unchanged to TopoMap.addNode. When hasCoord reads false no position is extracted, and
	 * TopoMap.addNode receives null together with the false flag.
	 */
	public static synchronized NUMBER addNode(String topoName,
		NUMBER edgeId, SdoGeometry nodeGeom, int anchor, String hasCoord)
		throws TopoDataException, InvalidTopoOperationException, SQLException, Exception {
		if (topoName == null)
			return addNodeToTopoMap(edgeId, nodeGeom, anchor, hasCoord);
		else
			return addNodeToTopology(topoName, edgeId, nodeGeom,
				anchor, hasCoord);
	}
	/**
	 * mapName is fetched first so the catch blocks can drop that map's window. The edge id is
	 * checked before hasCoord is parsed, and the geometry is read only when hasCoord is true, so a
	 * bad geometry with hasCoord false is never examined.
	 */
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
			nodecoord = (hc) ? getNodeCoordFromGeom(nodeGeom, map) : null;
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
	/**
	 * Same as the geometry form, but the position comes from separate x and y values.
	 */
	public static synchronized NUMBER addNode(String topoName,
		NUMBER edgeId, NUMBER x, NUMBER y, int anchor, String hasCoord)
		throws TopoDataException, InvalidTopoOperationException, SQLException, Exception {
		if (topoName == null)
			return addNodeToTopoMap(edgeId, x, y, anchor, hasCoord);
		else
			return addNodeToTopology(topoName, edgeId, x, y,
				anchor, hasCoord);
	}
	/**
	 * Position from getNodeCoordFromXY, with no SRID check; the other steps and the error handling
	 * match the geometry form.
	 */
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
			nodecoord = (hc) ? getNodeCoordFromXY(x, y) : null;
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
	/**
	 * Adds an isolated node, one attached to no edge, inside the face faceId, which
	 * checkFaceIdParam allows to be -1.
	 */
	public static synchronized NUMBER addIsolatedNode(String topoName, NUMBER faceId,
		SdoGeometry nodeGeom) throws TopoDataException, InvalidTopoOperationException, SQLException, Exception {
		if (topoName == null)
			return addIsolatedNodeToTopoMap(faceId, nodeGeom);
		else
			return addIsolatedNodeToTopology(topoName, faceId, nodeGeom);
	}
	/**
	 * The face id is checked after the updatable map is found and before the geometry is
	 * converted. There is no separate InvalidTopoOperationException branch here, so that exception
	 * reaches the generic catch, is printed, and drops the map's window.
	 */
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
			if (!(e instanceof TopoEntityNotFoundException))
				e.printStackTrace();
			setMapToReadOnly(mapName);
			throw e;
		}
		return new NUMBER(newNodeId);
	}
	/**
	 * Adds an isolated node without naming the face that contains it; TopoMap works out the face.
	 */
	public static synchronized NUMBER addIsolatedNode(String topoName,
		SdoGeometry nodeGeom)
		throws TopoDataException, InvalidTopoOperationException, SQLException, Exception {
		if (topoName == null)
			return addIsolatedNodeToTopoMap(nodeGeom);
		else
			return addIsolatedNodeToTopology(topoName, nodeGeom);
	}

     
   
  
    /**
     * Session-map form without a face id: the position comes from a point geometry checked against
     * the map's SRID.
     */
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
   * Add an isolated node with specified coords to topomap or topology
   */
  public static synchronized NUMBER addIsolatedNode(String topoName, NUMBER faceID, NUMBER x, NUMBER y)           
          throws TopoDataException, InvalidTopoOperationException, SQLException, Exception
  {                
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
          // Java evaluates arguments from left to right, so the face id is checked before the
          // coordinates are converted, and both happen before TopoMap.addIsolatedNode runs.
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
  
   /**
    * Returns a node's position as a point SDO_GEOMETRY. At least one name is required; when both
    * are given, the topology is used and topoMapName is ignored.
    */
   public static synchronized SdoGeometry getNodeCoord(String topoName, String topoMapName, NUMBER nodeId)
            throws TopoDataException, Exception
  {
    if (topoName == null && topoMapName == null)
      throw new TopoDataException(MSG_NULL_TOPO_MAP_NAMES);
    if( topoName == null )
       return getNodeCoordFromTopoMap(topoMapName, nodeId);
    else
      return getNodeCoordFromTopology(topoName, nodeId);
  }
  
  /**
   * Reads the node from any named session map, editable or not, and builds a gtype 2001 geometry
   * with SDO_POINT (x, y, null) and no elem info or ordinates. The SRID is the map's SRID as a
   * NUMBER, so a map SRID of 0 gives 0, not null. Failures never change mapwins.
   */
  private static synchronized SdoGeometry getNodeCoordFromTopoMap(String topoMapName, NUMBER nodeId)        
        throws TopoDataException, Exception
  {
    SdoGeometry node_geom = null;
    Point2DD coord = null;
    try
    {
      topoMapName = checkMapParam(topoMapName);
      checkNodeIdParam(nodeId);
      TopoMap topomap = (TopoMap)topomaps.get(topoMapName);
      coord = topomap.getNode(nodeId.intValue()).getCoord();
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
    // Uses one-element holders whose results are dropped, and passes "TRUE" for allowIsoMoves.
    moveNode(topoName, nodeId, edges_coords, new SdoNumberArray[1], new SdoNumberArray[1], "TRUE");
}
  
  /**
   * Dispatches on the topology name; movedIsoNodes and movedIsoEdges are returned through element
   * 0 on both paths.
   */
  public static synchronized void moveNode(String topoName, NUMBER nodeId, SdoEdgeArray edges_coords, SdoNumberArray[] movedIsoNodes, SdoNumberArray[] movedIsoEdges, String allowIsoMoves)
        throws TopoDataException, InvalidTopoOperationException, SQLException, Exception
  {
    if( topoName == null )
         moveNodeInTopoMap(nodeId, edges_coords, movedIsoNodes, movedIsoEdges, allowIsoMoves);
    else
         moveNodeInTopology(topoName, nodeId, edges_coords, movedIsoNodes, movedIsoEdges, allowIsoMoves);
  }
  
  /**
   * Moves a node of the updatable map. edges_coords holds one flat x,y list per edge attached to
   * the node, giving each edge's new shape. Every list is turned into points before
   * TopoMap.moveNode runs, and the id lists it fills are then converted into NUMBER arrays.
   */
  private static synchronized void moveNodeInTopoMap(NUMBER nodeId, SdoEdgeArray edges_coords, SdoNumberArray[] movedIsoNodes, SdoNumberArray[] movedIsoEdges, String allowIsoMoves)
		  throws TopoDataException, SQLException, InvalidTopoOperationException, Exception
  {
    String topoMapName = null;
    try 
    {
      topoMapName       = getUpdatableMap();
      checkNodeIdParam(nodeId);
      // movedIsoNodes and movedIsoEdges act as out parameters. Only element 0 of each is written,
      // after the move succeeds.
      checkMovedParams(movedIsoNodes, movedIsoEdges);
      boolean allowIsoMovesFlag = checkBoolStringParam(allowIsoMoves);
      int edgesCount = checkEdgesCoordsParam(edges_coords);
      Point2DD[][] edgeCoords = new Point2DD[edgesCount][];
      ArrayList movedIsoNodesList = new ArrayList();
      ArrayList movedIsoEdgesList = new ArrayList();
      TopoMap topomap = (TopoMap)topomaps.get(topoMapName);
      for (int ii = 0; ii < edgesCount; ii++) 
      {
        SdoNumberArray edge = edges_coords.getElement(ii);
        int len = edge.length()/2;
        edgeCoords[ii] = new Point2DD[len];
        // h walks the flat list two values at a time while jj counts points. For example, with
        // (5,1, 6,2), jj=0 reads elements 0 and 1 and jj=1 reads elements 2 and 3.
        for (int jj=0, h=0; jj<len; jj++,h+=2)
        {
          edgeCoords[ii][jj] = new Point2DD(edge.getElement(h).doubleValue(),
                                            edge.getElement(h+1).doubleValue()); 
        }
      }
      topomap.moveNode(nodeId.intValue(), edgeCoords, movedIsoNodesList, movedIsoEdgesList, allowIsoMovesFlag);
      int len = movedIsoNodesList.size();
      NUMBER[] isoNodes = new NUMBER[len];
      for(int i=0; i<len; i++)
      {
        // TopoMap.moveNode fills the lists with Integer ids; each is converted to a NUMBER in list
        // order.
        isoNodes[i] = new NUMBER(((Integer)movedIsoNodesList.get(i)).intValue());
      }
      movedIsoNodes[0] = new SdoNumberArray(isoNodes);
      
      len = movedIsoEdgesList.size();
      NUMBER[] isoEdges = new NUMBER[len];
      for(int i=0; i<len; i++)
      {
        isoEdges[i] = new NUMBER(((Integer)movedIsoEdgesList.get(i)).intValue());
      }
      movedIsoEdges[0] = new SdoNumberArray(isoEdges);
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
  
/**
 * Moves an isolated node to (x, y) with onFacePerim false on both the session-map and topology
 * paths.
 */
public static synchronized void moveIsolatedNode(String topoName, NUMBER nodeId, NUMBER x, NUMBER y)
    throws TopoDataException, InvalidTopoOperationException, SQLException, Exception
{
  if( topoName == null )
       moveIsolatedNodeInTopoMap(nodeId, x, y);
  else
       moveIsolatedNodeInTopology(topoName, nodeId, x, y);
}

/**
 * The on-face-perimeter flag is parsed before dispatch, so an invalid flag string fails before any
 * map or topology check.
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
  moveIsolatedNodeInTopoMap(nodeId, x, y, false);
}

/**
 * Checks the node id, builds the target point without an SRID check, and lets
 * TopoMap.moveIsolatedNode decide whether the move is valid; error handling matches the other
 * session-map editors.
 */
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
       // The geometry shorthand passes "FALSE", so the node is not placed on a face perimeter.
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
  
  /**
   * The target point comes from a point geometry and must match the map's SRID; the node id is
   * checked before the geometry is converted.
   */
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
  
 

/**
 * Removes a node from the updatable map when no topology name is given, otherwise from the stored
 * topology in a self-contained edit.
 */
public static synchronized void removeNode(String topoName, NUMBER nodeId)
        throws TopoDataException, InvalidTopoOperationException, SQLException, Exception
{
  if( topoName == null )
       removeNodeFromTopoMap(nodeId);
   else
      removeNodeFromTopology(topoName, nodeId);     
}

/**
 * Checks the node id and calls TopoMap.removeNode. TopoDataException and
 * InvalidTopoOperationException leave the map editable, while other failures drop its window.
 */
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

/**
 * Removes the nodes that TopoMap.removeObsoleteNodes selects, either from the updatable map or
 * from the whole stored topology.
 */
public static synchronized void removeObsoleteNodes(String topoName) 
        throws TopoDataException, TopoEntityNotFoundException, SQLException, Exception
{
  if( topoName == null )
         removeObsoleteNodesFromTopoMap();
  else
	  removeObsoleteNodesFromTopology(topoName);
}

/**
 * Here TopoEntityNotFoundException passes through with the window kept. Every other non-database
 * exception is printed before the window is dropped.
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


  public static synchronized void moveEdge(String topoName, NUMBER edgeId, NUMBER startNode, NUMBER endNode, SdoNumberArray edge_coords)        
      throws TopoDataException, InvalidTopoOperationException, SQLException, Exception
  {
  // Same defaults as moveNode: holders whose results are dropped, and allowIsoMoves "TRUE".
  moveEdge(topoName, edgeId, startNode, endNode, edge_coords, new SdoNumberArray[1], new SdoNumberArray[1], "TRUE");
  }

   /**
    * Moves an edge onto new coordinates between startNode and endNode; the ids of moved isolated
    * nodes and edges come back through element 0 of the holders.
    */
   public static synchronized void moveEdge(String topoName, NUMBER edgeId, NUMBER startNode, NUMBER endNode, SdoNumberArray edge_coords, SdoNumberArray[] movedIsoNodes, SdoNumberArray[] movedIsoEdges, String allowIsoMoves)          
       throws TopoDataException, InvalidTopoOperationException, SQLException, Exception
   {
     if( topoName == null )
         moveEdgeInTopoMap(edgeId, startNode, endNode, edge_coords, movedIsoNodes, movedIsoEdges, allowIsoMoves);
     else
         moveEdgeInTopology(topoName, edgeId, startNode, endNode, edge_coords, movedIsoNodes, movedIsoEdges, allowIsoMoves);
   }
 
  /**
   * Session-map form. All three ids, both holders and the flag are checked, and the flat list is
   * then paired into points; edgesCount holds the point count returned by checkEdgeCoordsParam.
   * After TopoMap.moveEdge returns, both id lists are turned into NUMBER arrays.
   */
  private static synchronized void moveEdgeInTopoMap(NUMBER edgeId, NUMBER startNode, NUMBER endNode, SdoNumberArray edge_coords, SdoNumberArray[] movedIsoNodes, SdoNumberArray[] movedIsoEdges, String allowIsoMoves)          
          throws TopoDataException, InvalidTopoOperationException, SQLException, Exception
  {
      String topoMapName = null;
      try 
       {
        topoMapName       = getUpdatableMap();
        checkEdgeIdParam(edgeId);
        checkNodeIdParam(startNode);
        checkNodeIdParam(endNode);
        checkMovedParams(movedIsoNodes, movedIsoEdges);
        boolean allowIsoMovesFlag = checkBoolStringParam(allowIsoMoves);
        int edgesCount = checkEdgeCoordsParam(edge_coords);
        Point2DD[] edgeCoords = new Point2DD[edgesCount];
        ArrayList movedIsoNodesList = new ArrayList();
        ArrayList movedIsoEdgesList = new ArrayList();
        TopoMap topomap = (TopoMap)topomaps.get(topoMapName);
        // ii counts points and jj walks the flat list at twice that rate: point ii is built from
        // elements jj and jj+1.
        for (int ii = 0, jj=0; ii < edgesCount; ii++,jj+=2) 
             edgeCoords[ii] = new Point2DD(edge_coords.getElement(jj).doubleValue(),
                                           edge_coords.getElement(jj+1).doubleValue()); 
        topomap.moveEdge(edgeId.intValue(), startNode.intValue(), endNode.intValue(), edgeCoords, movedIsoNodesList, movedIsoEdgesList, allowIsoMovesFlag);
        int len = movedIsoNodesList.size();
        NUMBER[] isoNodes = new NUMBER[len];
        for(int i=0; i<len; i++)
        {
          isoNodes[i] = new NUMBER(((Integer)movedIsoNodesList.get(i)).intValue());
        }
        // Written only after moveEdge returns. On any exception, movedIsoNodes[0] and
        // movedIsoEdges[0] keep whatever the caller put there.
        movedIsoNodes[0] = new SdoNumberArray(isoNodes);
        
        len = movedIsoEdgesList.size();
        NUMBER[] isoEdges = new NUMBER[len];
        for(int i=0; i<len; i++)
              isoEdges[i] = new NUMBER(((Integer)movedIsoEdgesList.get(i)).intValue());
        movedIsoEdges[0] = new SdoNumberArray(isoEdges);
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
  
  
  /**
   * Removes an edge from the updatable map when the topology name is null, otherwise from the
   * stored topology.
   */
  public static synchronized void removeEdge(String topoName, NUMBER edgeId)
          throws TopoDataException, InvalidTopoOperationException, SQLException, Exception
  {
    if( topoName == null )
         removeEdgeFromTopoMap(edgeId);
    else	
        removeEdgeFromTopology(topoName, edgeId);
  }

  /**
   * Public, unlike most other session-map helpers, so it can also be called directly. It checks
   * the edge id before calling TopoMap.removeEdge, with the same error handling.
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
  // Uses discarded one-element holders and allowIsoMoves "TRUE", matching the moveNode and moveEdge
  // shorthands.
  changeEdgeCoords(topoName, edgeId, edge, new SdoNumberArray[1], new SdoNumberArray[1], "TRUE");
}

 /**
  * Replaces an edge's shape. Moved isolated node and edge ids come back through element 0 of the
  * holders on both paths.
  */
 public static synchronized void changeEdgeCoords(String topoName, NUMBER edgeId, SdoGeometry edge, SdoNumberArray[] movedIsoNodes, SdoNumberArray[] movedIsoEdges, String allowIsoMoves)
        throws TopoDataException, InvalidTopoOperationException, SQLException, Exception
 {
    if( topoName == null )
          changeEdgeCoordsInTopoMap(edgeId, edge, movedIsoNodes, movedIsoEdges, allowIsoMoves);
    else
          changeEdgeCoordsInTopology(topoName, edgeId, edge, movedIsoNodes, movedIsoEdges, allowIsoMoves);
   
 }
  



 /**
  * Replaces the coordinates of an edge in the updatable topo map. The IDs of the isolated nodes
  * and edges that the change moves go into movedIsoNodes[0] and movedIsoEdges[0], so each array
  * must have at least one element. Both are written only after changeEdgeCoords returns. If any step
  * fails, neither array is touched.
  */
 private static synchronized void changeEdgeCoordsInTopoMap(
                                               NUMBER edgeID, 
                                               SdoGeometry newGeom, 
                                               SdoNumberArray[] movedIsoNodes,
                                               SdoNumberArray[] movedIsoEdges, 
                                               String allowIsoMoves)
            throws TopoDataException, InvalidTopoOperationException, 
                   SQLException, java.lang.Exception {

        TopoMap topomap = null;
        String mapkey = null;
        boolean allowIsoMovesFlag;
        try { // check the arguments
            mapkey = getUpdatableMap();
            checkEdgeIdParam(edgeID);
            topomap = (TopoMap)topomaps.get(mapkey);
            // The new geometry is converted and checked against the map's SRID before the holders
            // and the flag are checked, so a bad geometry is reported first.
            Point2DD[] pointsD = getEdgeCoordsFromGeom(newGeom, topomap);
            checkMovedParams(movedIsoNodes, movedIsoEdges);
            allowIsoMovesFlag = checkBoolStringParam(allowIsoMoves);
            ArrayList movedIsoNodesList = new ArrayList();
            ArrayList movedIsoEdgesList = new ArrayList();
            // The lists collect the IDs of the moved isolated nodes and edges, as Integer elements.
            // The casts below depend on that element type.
            topomap.changeEdgeCoords(edgeID.intValue(), pointsD, movedIsoNodesList, 
                                     movedIsoEdgesList, allowIsoMovesFlag);
            int i, n = movedIsoNodesList.size();
            NUMBER [] buffer = new NUMBER[n];
            for (i = 0; i < n; i++) {
                buffer[i] = new NUMBER(((Integer)movedIsoNodesList.get(i)).intValue());
            }
            movedIsoNodes[0] = 
                    new SdoNumberArray(buffer);
            n = movedIsoEdgesList.size();
            buffer = new NUMBER[n];
            for (i = 0; i < n; i++) {
                buffer[i] = new NUMBER(((Integer)movedIsoEdgesList.get(i)).intValue());
            }
            movedIsoEdges[0] = 
                    new SdoNumberArray(buffer);
        } catch (TopoDataException tde) {
            throw tde; // no action required
        } catch (InvalidTopoOperationException itoe) {
            throw itoe; // no action required
        } catch (SQLException sqle) { // set the map to read-only
            setMapToReadOnly(mapkey);
            checkORA14552Exception(sqle);
            throw sqle;
        } catch (java.lang.Exception e) { // set the map to read-only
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
        // A null topology name adds the point to the updatable session map; otherwise a
        // self-contained edit adds it to the stored topology.
        if (topologyName == null)
            return addPointGeometryInTopoMap(geom);
        return addPointGeometryInTopology(topologyName, geom);
    }
    /**
     * Converts the SDO_GEOMETRY through the shared connection into a JGeometry and lets the
     * updatable map add it, returning the node id TopoMap reports. TopoDataException and
     * InvalidTopoOperationException leave the map editable, while database and other failures drop
     * its window.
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
            // toDatum needs the shared connection, and JGeometry.load reads the resulting STRUCT.
            // The point's shape is not pre-checked here, unlike in getNodeCoordFromGeom, so
            // TopoMap sees whatever the geometry holds.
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
     * Same as the geometry form, but the input must be exactly two numbers, x then y, as checked
     * by get2DPointFromCoord.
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
     * Adds a linear geometry to the updatable map and returns the ids TopoMap.addLinearGeometry
     * reports. The conversion to NUMBER runs after the try, so it is reached only when the add
     * succeeded.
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
        // Copies the reported int ids into NUMBERs in the same order; an empty result gives an
        // empty SdoNumberArray.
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
     * The flat list is paired by get2DCurveFromCoords before the add; for example (0,0, 10,0,
     * 10,5) is passed as three points.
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
     * Same flow as the linear form, with TopoMap.addPolygonGeometry; the ids returned are
     * converted in order.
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
     * Polygon from a flat x,y list; the list is paired into points, so its length must be even and
     * non-zero.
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
        
        if (topologyName == null && topomapName == null)
            throw new TopoDataException(MSG_NULL_TOPO_MAP_NAMES);
        if (topologyName == null)
            return getEdgeCoordsFromTopoMap(topomapName, edgeID);
        return getEdgeCoordsFromTopology(topologyName, edgeID);
    }
    /**
     * Flattens the edge's points back to (x0,y0, x1,y1, ...), the reverse of get2DCurveFromCoords;
     * for example a three-point edge gives six numbers. It reads from any named map and never
     * changes mapwins.
     */
    private static synchronized SdoNumberArray getEdgeCoordsFromTopoMap(String topomapName, 
                                                             NUMBER edgeID)
            throws TopoDataException, java.lang.Exception {
        
        TopoMap topomap = null;
        String mapkey = null;
        try { // check the arguments
            mapkey = checkMapParam(topomapName);
            checkEdgeIdParam(edgeID);
            topomap = (TopoMap)topomaps.get(mapkey);
            Point2DD [] points = topomap.getEdge(edgeID.intValue()).getCoords();
            int i, n = points.length;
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
            throw new TopoDataException(MSG_NULL_TOPO_MAP_NAMES);
        if (topologyName == null)
            return getContainingFaceFromTopoMap(topomapName, point, false);
        return getContainingFaceFromTopology(topologyName, point, false);
    }
    /**
     * Only the exact string "true" allows a point on a face border. "TRUE", "T" and null all give
     * false, which differs from the first-character rule of checkBoolStringParam.
     */
    public static synchronized NUMBER getContainingFace(String topologyName, String topomapName, 
                                             SdoGeometry point, String isPointOnBorderAllowed)
            throws TopoDataException, java.lang.Exception {

        boolean boolPointOnBorder = false;
        if (isPointOnBorderAllowed == null)
            boolPointOnBorder = false;
        else if (isPointOnBorderAllowed.equals("true"))
            boolPointOnBorder = true;
        if (topologyName == null && topomapName == null)
            throw new TopoDataException(MSG_NULL_TOPO_MAP_NAMES);
        if (topologyName == null)
            return getContainingFaceFromTopoMap(topomapName, point, boolPointOnBorder);
        return getContainingFaceFromTopology(topologyName, point, boolPointOnBorder);
    }
    /**
     * The point comes from a point geometry checked against the map's SRID, and the border flag is
     * passed on to TopoMap.getContainingFace.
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
            throw new TopoDataException(MSG_NULL_TOPO_MAP_NAMES);
        if (topologyName == null)
            return getContainingFaceFromTopoMap(topomapName, x, y);
        return getContainingFaceFromTopology(topologyName, x, y);
    }
    /**
     * The x,y form calls TopoMap.getContainingFace without a border flag and without an SRID
     * check.
     */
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
            throw new TopoDataException(MSG_NULL_TOPO_MAP_NAMES);
        if (topologyName == null)
            return getNodeStarFromTopoMap(topomapName, nodeID);
        return getNodeStarFromTopology(topologyName, nodeID);
    }
    /**
     * Returns the ids TopoMap.getNodeStar reports for the node, in its order; the node id must be
     * positive.
     */
    private static synchronized SdoNumberArray getNodeStarFromTopoMap(String topomapName, 
                                                           NUMBER nodeID)
            throws TopoDataException, java.lang.Exception {
        
        TopoMap topomap = null;
        String mapkey = null;
        int [] starEdges = null;
        try { // check the arguments
            mapkey = checkMapParam(topomapName);
            checkNodeIdParam(nodeID);
            topomap = (TopoMap)topomaps.get(mapkey);
            starEdges = topomap.getNodeStar(nodeID.intValue());
            NUMBER [] buffer = new NUMBER[starEdges.length];
            for (int i = 0; i < starEdges.length; i++) {
                buffer[i] = new NUMBER(starEdges[i]);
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
            throw new TopoDataException(MSG_NULL_TOPO_MAP_NAMES);
        if (topologyName == null)
            return getNodeFaceStarFromTopoMap(topomapName, nodeID);
        return getNodeFaceStarFromTopology(topologyName, nodeID);
    }
    /**
     * Returns the face ids around the node as reported by TopoMap.getNodeFaceStar.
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
            throw new TopoDataException(MSG_NULL_TOPO_MAP_NAMES);
        if (topologyName == null)
            return getEdgeNodesFromTopoMap(topomapName, edgeID);
        return getEdgeNodesFromTopology(topologyName, edgeID);
    }
    /**
     * Always returns two ids, origin node then end node. The edge is fetched from the map's cache
     * once for each of them.
     */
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
            throw new TopoDataException(MSG_NULL_TOPO_MAP_NAMES);
        if (topologyName == null)
            return getFaceBoundaryFromTopoMap(topomapName, faceID, option);
        return getFaceBoundaryFromTopology(topologyName, faceID, option);
    }
    /**
     * The face id goes through checkFaceIdParam, so -1 is accepted, and the option only has to be
     * non-negative.
     */
    private static synchronized SdoNumberArray getFaceBoundaryFromTopoMap(String topomapName, 
                                                               NUMBER faceID, NUMBER option)
            throws TopoDataException, java.lang.Exception {
        
        TopoMap topomap = null;
        String mapkey = null;
        int [] faceBoundary = null;
        try { // check the arguments
            mapkey = checkMapParam(topomapName);
            int faceid = checkFaceIdParam(faceID);
            int boundary = checkOptionParam(option);
            topomap = (TopoMap)topomaps.get(mapkey);
            faceBoundary = topomap.getFaceBoundary(faceid, boundary);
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




  /* getNearestNode based on 2d geometry */
  public static synchronized NUMBER getNearestNode(
      String topology_name, String topomap_name, SdoGeometry inGeom)
    throws TopoDataException, Exception {
    if (topology_name == null && topomap_name == null)
      throw new TopoDataException(MSG_NULL_TOPO_MAP_NAMES);
    else if (topology_name == null)
      return getNearestNodeFromTopoMap(topomap_name, inGeom);
    else
      return getNearestNodeFromTopology(topology_name, inGeom);
  }

  /**
   * Finds the node nearest to a point given as a point geometry, searching the named session map;
   * the geometry must match the map's SRID.
   */
  private static synchronized NUMBER getNearestNodeFromTopoMap(String topomap_name, 
	  SdoGeometry inGeom) throws TopoDataException, Exception {

    boolean transaction_start = false;
    int nearest_node = 0;
    TopoMap topoMap = null;
    try {
      topomap_name = checkMapParam(topomap_name);
      topoMap = (TopoMap)topomaps.get(topomap_name);
      
      Point2DD pCoord = getNodeCoordFromGeom(inGeom, topoMap);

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

  /* getNearestNode based on x,y */
  public static synchronized NUMBER getNearestNode(
      String topology_name, String topomap_name, NUMBER x, NUMBER y)
    throws TopoDataException, Exception {
    if (topology_name == null && topomap_name == null)
      throw new TopoDataException(MSG_NULL_TOPO_MAP_NAMES);
    else if (topology_name == null)
      return getNearestNodeFromTopoMap(topomap_name, x, y);
    else
      return getNearestNodeFromTopology(topology_name, x, y);
  }

  /**
   * Same search with the point given as x and y.
   */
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
      throw new TopoDataException(MSG_NULL_TOPO_MAP_NAMES);
    else if (topology_name == null)
      return getNearestEdgeFromTopoMap(topomap_name, inGeom);
    else
      return getNearestEdgeFromTopology(topology_name, inGeom);
  }

  /**
   * Finds the edge nearest to a point geometry in the named session map.
   */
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
      throw new TopoDataException(MSG_NULL_TOPO_MAP_NAMES);
    else if (topology_name == null)
      return getNearestEdgeFromTopoMap(topomap_name, x, y);
    else 
      return getNearestEdgeFromTopology(topology_name, x, y);
  }

  /**
   * Same search with the point given as x and y.
   */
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

  /**
   * Session-map-only search through TopoMap.getNearestNodeInCache, which works on what the map has
   * cached; there is no topology-name form.
   */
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

  /**
   * Geometry form of the cached nearest-node search; the geometry must match the map's SRID.
   */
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

  /**
   * Nearest edge among what the named map has cached, with the point given as x and y.
   */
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

  /**
   * Searches the named map's face R-tree over a rectangle and returns the ids of the faces found.
   * It returns null when searchFaceRTree reports failure. Only TopoDataException is caught; it
   * comes from the name, window and capacity checks.
   */
  public static synchronized SdoNumberArray searchFaceRTreeTopoMap(
      String topomap_name, NUMBER xmin, NUMBER ymin, NUMBER xmax, NUMBER ymax, 
      NUMBER capacity) throws TopoDataException {

    boolean transaction_start = false;
    SdoNumberArray ret_array = null;
    TopoMap topoMap = null;

    try {
      topomap_name = checkMapParam(topomap_name);
      checkWinParams(xmin, ymin, xmax, ymax);

      // wincoords is laid out by axis, not by corner: row 0 is {xmin, xmax} and row 1 is {ymin,
      // ymax}. For example the window (0,0)-(10,20) becomes {{0,10},{0,20}}.
      double wincoords[][] = {{xmin.doubleValue(), xmax.doubleValue()},
        {ymin.doubleValue(), ymax.doubleValue()}};

      // The capacity only sizes the result list: 0 or -5 become 100 and 40 stays 40. The number of
      // results depends on the search alone.
      int windowSize = checkCapacityParam(capacity);
      // the default initial capa is 100
      windowSize = windowSize <= 0 ? RTREE_SEARCH_CAPACITY : windowSize;
      ArrayList faceList = new ArrayList(windowSize);

      boolean success = ((TopoMap)topomaps.get(topomap_name)).searchFaceRTree(wincoords, faceList);
      if (!success) {
        return ret_array;
      }

      NUMBER nums[] = new NUMBER[faceList.size()];
      for (int i = 0; i < nums.length; i++) {
        nums[i] = new NUMBER(((Face)faceList.get(i)).getID());
      }

      ret_array = new SdoNumberArray(nums);
      return ret_array;
    } catch (TopoDataException te) {
      throw te;
    }
  }

  /**
   * Same as the face search but over the edge R-tree; ids are read from each Edge with getId.
   */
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
      windowSize = windowSize <= 0 ? RTREE_SEARCH_CAPACITY : windowSize;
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

  /**
   * Geometry form of the cached nearest-edge search.
   */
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

  /**
   * Validates a named map at level 1.
   */
  public static synchronized String validateTopoMap(String topomap_name)
    throws TopoDataException, Exception {
    return validateTopoMap(topomap_name, new NUMBER(1));
  }

  /**
   * The NUMBER argument is the validation level: checkLevelParam accepts only 0 or 1. It returns
   * "TRUE" or "FALSE" from TopoMap.validateCache.
   */
  public static synchronized String validateTopoMap (
      String topomap_name, NUMBER capacity)
    throws TopoDataException, Exception {

    boolean result = false;
    boolean transaction_start = false;
    TopoMap topoMap = null;
    try {
      topomap_name = checkMapParam(topomap_name);

      int cap = checkLevelParam(capacity);

      result = ((TopoMap)topomaps.get(topomap_name)).validateCache(cap);
      return (result ? "TRUE" : "FALSE");

    } catch (TopoDataException te) {
      throw te;
    } catch (Exception e) {

      // TopoValidationException is also treated as an expected outcome and is not printed.
      if (!(e instanceof TopoEntityNotFoundException) &&
          !(e instanceof TopoValidationException))
      e.printStackTrace();

      checkORA14552Exception(e);
      throw e;
    }

  }

  /**
   * Each of the nine change-list getters reads one list of the updatable map through
   * getModificationList; without an updatable map they throw a TopoDataException.
   */
  public static synchronized SdoNumberArray getNodeChanges() 
    throws TopoDataException, Exception {
    return getModificationList(NODE_CHANGES);
  }

  public static synchronized SdoNumberArray getEdgeChanges() 
    throws TopoDataException, Exception {
    return getModificationList(EDGE_CHANGES);
  }

  public static synchronized SdoNumberArray getFaceChanges() 
    throws TopoDataException, Exception {
    return getModificationList(FACE_CHANGES);
  }

  public static synchronized SdoNumberArray getNodeAdditions() 
    throws TopoDataException, Exception {
    return getModificationList(NODE_ADDITIONS);
  }

  public static synchronized SdoNumberArray getEdgeAdditions() 
    throws TopoDataException, Exception {
    return getModificationList(EDGE_ADDITIONS);
  }

  public static synchronized SdoNumberArray getFaceAdditions() 
    throws TopoDataException, Exception {
    return getModificationList(FACE_ADDITIONS);
  }

  public static synchronized SdoNumberArray getNodeDeletions() 
    throws TopoDataException, Exception {
    return getModificationList(NODE_DELETIONS);
  }

  public static synchronized SdoNumberArray getEdgeDeletions() 
    throws TopoDataException, Exception {
    return getModificationList(EDGE_DELETIONS);
  }

  public static synchronized SdoNumberArray getFaceDeletions() 
    throws TopoDataException, Exception {
    return getModificationList(FACE_DELETIONS);
  }

  /**
   * Picks the list of the updatable map that matches changeType and copies each entry into a
   * NUMBER, keeping the list's order. An unknown code throws a TopoDataException.
   */
  private static synchronized SdoNumberArray getModificationList(int changeType)
    throws TopoDataException, Exception {

    boolean transaction_start = false;
    NUMBER result_list[] = null;
    TopoMap topoMap = null;
    try {
      String topomap_name = getUpdatableMap();
      topoMap = (TopoMap)topomaps.get(topomap_name);

      ArrayList tempList = null;

      // The codes must stay in step with the public getNode/Edge/Face Changes, Additions and
      // Deletions methods above.
      switch (changeType) {
      case NODE_CHANGES:
        tempList = topoMap.getNodeChanges();
        break;
      case EDGE_CHANGES:
        tempList = topoMap.getEdgeChanges();
        break;
      case FACE_CHANGES:
        tempList = topoMap.getFaceChanges();
        break;
      case NODE_ADDITIONS:
        tempList = topoMap.getNodeAdditions();
        break;
      case EDGE_ADDITIONS:
        tempList = topoMap.getEdgeAdditions();
        break;
      case FACE_ADDITIONS:
        tempList = topoMap.getFaceAdditions();
        break;
      case NODE_DELETIONS:
        tempList = topoMap.getNodeDeletions();
        break;
      case EDGE_DELETIONS:
        tempList = topoMap.getEdgeDeletions();
        break;
      case FACE_DELETIONS:
        tempList = topoMap.getFaceDeletions();
        break;
      default:
        throw new TopoDataException("Internal error: Invalid code get element modification");
      }

      // Each entry is passed to the NUMBER constructor as an object, so the list must hold values
      // that constructor accepts.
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
 
    // Seeds the box with the first point, so the array must not be empty, then widens it point by
    // point. The result is {xmin, ymin, xmax, ymax}; for example (3,8), (10,5) and (6,1) give {3,
    // 1, 10, 8}.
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
      throw new TopoDataException(MSG_INVALID_2D_GEOM);

    // Reads the flat ordinates as x,y pairs without looking at elem info, so the points of every
    // element count. For example (0,0, 4,2, -1,5) give {-1, 0, 4, 5}. The first pair seeds the
    // box, so at least two ordinates are needed.
    NUMBER[] coordpairs = oarr.getArray();

    double xmin = 0d, xmax = 0d, ymin = 0d, ymax = 0d, temp;
    int kmax = coordpairs.length;
    xmax = xmin = coordpairs[0].doubleValue();
    ymax = ymin = coordpairs[1].doubleValue();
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

    // A self-contained edit of a stored topology. After the checks, a savepoint is set, a
    // temporary TopoMap loads only the window around the new edge, the edge is added, and commitDB
    // writes it, after which the cache is cleared and the statements closed. On any failure other
    // than TopoDataException, the temporary map is cleaned up, the connection rolls back to
    // osavepoint, and a database error may be rewritten by checkORA14552Exception.
    boolean transaction_start = false;
    int result = 0;
    TopoMap topoMap = null;
    try {
      topology_name = checkTopoParam(topology_name);

      // Refuses to run while any session map holds an editable window, so two writers never work
      // in the same transaction.
      checkSingleUpdatable("");

      checkNodeIdParam(start_node_id);
      checkNodeIdParam(end_node_id);

      // The savepoint is taken after the argument checks and before the map is built, so a
      // rejected argument leaves nothing to undo.
      setSavepoint();

      topoMap = createMap(topology_name, HASH_EDGES_WIN, HASH_NODES_WIN, HASH_FACES_WIN);

      // The geometry is converted after createMap because its SRID must match the topology's,
      // which the new map supplies.
      Point2DD []coords = getEdgeCoordsFromGeom(edgeGeom, topoMap);

      // The editable window is the bounding box of the new edge's points; for example a curve from
      // (0,0) through (4,3) loads the window (0,0)-(4,3).
      double mbr[] = computeMBRFromCoords(coords);

      topoMap.loadWindow(mbr[0], mbr[1], mbr[2], mbr[3], true);

      result = topoMap.addEdge(start_node_id.intValue(), end_node_id.intValue(), coords);

      // commitDB writes the change before clearCache empties the map, and closeStmt releases its
      // statements last. Nulling topoMap keeps the catch block from cleaning it again.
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
        // Cleanup failures are ignored so that the original exception is the one rethrown.
        try {
          topoMap.clearCache();
          topoMap.closeStmt();
        } catch (Exception e1) { }

        topoMap = null;
      }

      // osavepoint is the shared static field, so the rollback goes to the latest savepoint taken
      // in the session, which this call has just set.
      if (oconn != null && osavepoint != null) {
        try {
          oconn.oracleRollback(osavepoint);
          System.out.println(MSG_RB_SAVEPOINT);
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
       int anchor, String hasCoord)
    throws TopoDataException, Exception {
    // Same self-contained pattern as addEdgeToTopology. The editable window is the bounding box of
    // the edge being split, widened to take in the new node's position when one is given.
    boolean transaction_start = false;
    int result = 0;
    TopoMap topoMap = null;

    try {
      topology_name = checkTopoParam(topology_name);

      checkSingleUpdatable("");

      checkEdgeIdParam(edge_id);

      setSavepoint();
      
      topoMap = createMap(topology_name, HASH_EDGES_WIN, HASH_NODES_WIN, HASH_FACES_WIN);

      Point2DD node_coord = null;
      // When hasCoord is false, node_coord stays null. addNode then gets a null coordinate together
      // with hc false, and the window is just the edge's MBR.
      boolean hc = checkBoolStringParam(hasCoord);

      if (hc) {
        node_coord = getNodeCoordFromGeom(geom, topoMap);
      }

      // loadEdge reads the edge on its own, so its coordinates can size the window before any
      // window is loaded.
      Edge edge = topoMap.loadEdge(edge_id.intValue());
      double mbr[] = computeMBRFromCoords(edge.getCoords());
      if (node_coord != null) {
        double x = node_coord.x;
        double y = node_coord.y;
        // For example an edge box of (0,0)-(10,4) with the node at (12,2) widens to (0,0)-(12,4);
        // a node inside the box leaves it unchanged.
        if (x < mbr[0]) mbr[0] = x;
        if (y < mbr[1]) mbr[1] = y;
        if (x > mbr[2]) mbr[2] = x;
        if (y > mbr[3]) mbr[3] = y;
      }
      topoMap.loadWindow(mbr[0], mbr[1], mbr[2], mbr[3], true);
      
      // anchor and hc are passed straight through; with hc false, node_coord is still null here.
      result = topoMap.addNode(edge_id.intValue(), node_coord, anchor, hc);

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
          System.out.println(MSG_RB_SAVEPOINT);
        } catch (SQLException e1) { }
      }

      checkORA14552Exception(e);
      throw e;
    }
    return new NUMBER(result);
  }




  

  private static synchronized NUMBER addNodeToTopology(String topoName,
                                                       NUMBER edgeNo,
                                                       NUMBER xcoord,         
                                                       NUMBER ycoord,
                                                       int anchor,
                                                       String hasCoord)
           throws TopoDataException, Exception {
           
    // Same as the geometry form of addNodeToTopology, but the node position comes from x and y
    // with no SRID check.
    TopoMap map = null;
    int nodeId = 0;
    try {
    
      topoName = TopoMapWrapper.checkTopoParam(topoName);
      TopoMapWrapper.checkSingleUpdatable("");
      
      TopoMapWrapper.checkEdgeIdParam(edgeNo);

      //after all parameter checks, cache the current connection and create a
      //savepoint at the beginnig of the transaction. Any failure in the life
      //of the operation will cause roll back to this save point.
      TopoMapWrapper.setSavepoint();
      
      map = TopoMapWrapper.createMap(topoName, HASH_EDGES_WIN, HASH_NODES_WIN, HASH_FACES_WIN);

      //check input
      Point2DD xy = null;
      boolean hc = TopoMapWrapper.checkBoolStringParam(hasCoord);
      if (hc) {
        xy = TopoMapWrapper.getNodeCoordFromXY(xcoord, ycoord);
      }

      //determine loadWindow
      Point2DD[] coords = map.loadEdge(edgeNo.intValue()).getCoords();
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
      // The window covers the whole edge plus the node position, so TopoMap sees every element the
      // split can touch.
      map.loadWindow(mbr[0], mbr[1], mbr[2], mbr[3], true);

      //invoke addNode
      nodeId = map.addNode(edgeNo.intValue(), xy, anchor, hc);
      // The commit precedes the cache clear, as in the other self-contained edits.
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
          System.out.println(MSG_RB_SAVEPOINT);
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

  private static synchronized NUMBER addIsolatedNodeToTopology(String topoName,
                                                             NUMBER faceId,
                                                             SdoGeometry nodeGeom)
           throws TopoDataException, Exception {
           
    // Isolated node in a given face of a stored topology. The window is the node position alone, a
    // zero-size box, and the face id is checked only after the map is built and the position read.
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
      map = TopoMapWrapper.createMap(topoName, HASH_EDGES_WIN, HASH_NODES_WIN, HASH_FACES_WIN);

      //check input
      coord = TopoMapWrapper.getNodeCoordFromGeom(nodeGeom, map);
      // A degenerate window at one point loads just what lies there, which is what
      // TopoMap.addIsolatedNode needs to place the node in its face.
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

  private static synchronized NUMBER addIsolatedNodeToTopology(String topoName,
                                                               SdoGeometry nodeGeom)
           throws TopoDataException, Exception {
    TopoMap map = null;
    // Same as the face form but without a face id; TopoMap finds the face for the node from the
    // point window.
    int nodeId = 0;
    Point2DD coord = null;
    try {
      topoName = TopoMapWrapper.checkTopoParam(topoName);
      TopoMapWrapper.checkSingleUpdatable("");

      //after all parameter checks, cache the current connection and create a
      //savepoint at the beginnig of the transaction. Any failure in the life
      //of the operation will cause roll back to this save point.
      TopoMapWrapper.setSavepoint();
      map = TopoMapWrapper.createMap(topoName, HASH_EDGES_WIN, HASH_NODES_WIN, HASH_FACES_WIN);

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
  
  private static synchronized NUMBER addIsolatedNodeToTopology(String topoName,
                                                               NUMBER faceId,
                                                               NUMBER xcoord,         
                                                               NUMBER ycoord)
           throws TopoDataException, Exception {
           
    TopoMap map = null;
    // The face id is checked after the coordinates are converted but before the window is loaded.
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
      map = TopoMapWrapper.createMap(topoName, HASH_EDGES_WIN, HASH_NODES_WIN, HASH_FACES_WIN);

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
          System.out.println(MSG_RB_SAVEPOINT);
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

  private static synchronized NUMBER addIsolatedNodeToTopology(String topoName,
                                                               NUMBER xcoord,         
                                                               NUMBER ycoord)
           throws TopoDataException, Exception {
    TopoMap map =null;
    // x,y form without a face id; the same point window and commit sequence.
    int nodeId = 0;
    Point2DD coord = null;
    try {
      topoName = TopoMapWrapper.checkTopoParam(topoName);
      TopoMapWrapper.checkSingleUpdatable("");
      //after all parameter checks, cache the current connection and create a
      //savepoint at the beginnig of the transaction. Any failure in the life
      //of the operation will cause roll back to this save point.
      TopoMapWrapper.setSavepoint();
      map = TopoMapWrapper.createMap(topoName, HASH_EDGES_WIN, HASH_NODES_WIN, HASH_FACES_WIN);
      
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
          System.out.println(MSG_RB_SAVEPOINT);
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

  private static synchronized SdoGeometry getNodeCoordFromTopology(String topoName,
                                                                   NUMBER nodeId)
           throws TopoDataException, Exception {
    // Read-only lookup: no savepoint, no single-editable check and no window. The node is loaded
    // on its own, and the result is built like getNodeCoordFromTopoMap, with the SRID taken from
    // the new map.
    TopoMap map = null;
    SdoGeometry nodeGeo = null;
    Point2DD coord=null;
    try {
      topoName = TopoMapWrapper.checkTopoParam(topoName);
      TopoMapWrapper.checkNodeIdParam(nodeId);
      
      map = TopoMapWrapper.createMap(topoName, HASH_EDGES_WIN, HASH_NODES_WIN, HASH_FACES_WIN);
                               
      coord = map.loadNode(nodeId.intValue()).getCoord();

      nodeGeo = new SdoGeometry(new NUMBER(2001),
                                new NUMBER(map.getSrid()),
                                new SdoPointType(new NUMBER(coord.getX()),
                                                 new NUMBER(coord.getY()), null),
                                null, null);
      // Only closeStmt is needed, since loadNode did not fill a cache window that would have to be
      // cleared.
      map.closeStmt();
      map = null;      
    }
    catch (TopoDataException tde) {
      throw tde;
    }
    catch (Exception other) {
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
   * Moves an isolated node to the point in nodeGeom, with onFacePerim set to false.
   */
  private static synchronized void moveIsolatedNodeInTopology(String topoName,
                                                              NUMBER nodeId,
                                                              SdoGeometry nodeGeom)
           throws TopoDataException, Exception {
    moveIsolatedNodeInTopology(topoName, nodeId, nodeGeom, false);
   }
   
  private static synchronized void moveIsolatedNodeInTopology(String topoName,
                                                              NUMBER nodeId,
                                                              SdoGeometry nodeGeom,
                                                              boolean onFacePerim)
           throws TopoDataException, Exception {

    // Checks the inputs, sets a savepoint, converts the new position under the topology's SRID,
    // then reads the node's current position with loadNode, so that the window can take in both.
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
      map = TopoMapWrapper.createMap(topoName, HASH_EDGES_WIN, HASH_NODES_WIN, HASH_FACES_WIN);

      newNodeCoord = TopoMapWrapper.getNodeCoordFromGeom(nodeGeom, map);

      //determine loadWindow
      double maxx = newNodeCoord.x;
      double minx = newNodeCoord.x;
      double maxy = newNodeCoord.y;
      double miny = newNodeCoord.y;
      Point2DD coord = map.loadNode(nodeId.intValue()).getCoord();
      double x = coord.x;
      double y = coord.y;
      if (x > maxx) maxx = x;
      if (x < minx) minx = x;
      if (y > maxy) maxy = y;
      if (y < miny) miny = y;
      // For new (10,5) and old (3,8) it loads the window (3,5)-(10,8).
      map.loadWindow(minx, miny, maxx, maxy, true);  
      
      // onFacePerim is passed unchanged to TopoMap.moveIsolatedNode.
      map.moveIsolatedNode(nodeId.intValue(), newNodeCoord, onFacePerim);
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
          System.out.println(MSG_RB_SAVEPOINT);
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
   * Moves an isolated node to (xcoord, ycoord), with onFacePerim set to false.
   */
  private static synchronized void moveIsolatedNodeInTopology(String topoName,
                                                              NUMBER nodeId,
                                                              NUMBER xcoord,         
                                                              NUMBER ycoord)
           throws TopoDataException, Exception {
    moveIsolatedNodeInTopology(topoName,  nodeId,  xcoord,  ycoord, false);
  }

  private static synchronized void moveIsolatedNodeInTopology(String topoName,
                                                              NUMBER nodeId,
                                                              NUMBER xcoord,         
                                                              NUMBER ycoord,
                                                              boolean onFacePerim)
           throws TopoDataException, Exception {

    // x,y form of the move: the same window over the old and new positions, the same savepoint and
    // the same cleanup.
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
      map = TopoMapWrapper.createMap(topoName, HASH_EDGES_WIN, HASH_NODES_WIN, HASH_FACES_WIN);

      newNodeCoord = TopoMapWrapper.getNodeCoordFromXY(xcoord, ycoord);

      //determine loadWindow
      double maxx = newNodeCoord.x;
      double minx = newNodeCoord.x;
      double maxy = newNodeCoord.y;
      double miny = newNodeCoord.y;
      coord = map.loadNode(nodeId.intValue()).getCoord();
      double x = coord.x;
      double y = coord.y;
      if (x > maxx) maxx = x;
      if (x < minx) minx = x;
      if (y > maxy) maxy = y;
      if (y < miny) miny = y;
      // For example new (10,5) and old (3,8) give the window (3,5)-(10,8).
      map.loadWindow(minx, miny, maxx, maxy, true);  
      
      map.moveIsolatedNode(nodeId.intValue(), newNodeCoord, onFacePerim);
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
          System.out.println(MSG_RB_SAVEPOINT);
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
   * Moves node nodeId using the new edge shapes in newCoords. The ids of the moved isolated nodes
   * and edges are returned through element 0 of the two array arguments.
   */
  private static synchronized void moveNodeInTopology(String topoName,
                                                      NUMBER nodeId,
                                                      SdoEdgeArray newCoords,
                                                      SdoNumberArray[] movedIsoNodes,
                                                      SdoNumberArray[] movedIsoEdges,
                                                      String allowIsoMoves)
           throws  TopoDataException, Exception {
   
    TopoMap map = null;
    Point2DD[][] coords = null;
    Point2DD[] coord = null;

    int totalEdges = 0;
    SdoNumberArray tmparray;
    ArrayList movedIsoNodesList = null;
    ArrayList movedIsoEdgesList = null;
    double minx = 0.0;
    double miny = 0.0;
    double maxx = 0.0;
    double maxy = 0.0;
    // The savepoint of this call is set late, so a failure before it rolls nothing back.
    osavepoint = null;
    try {
   
      topoName = TopoMapWrapper.checkTopoParam(topoName);
      TopoMapWrapper.checkSingleUpdatable("");

      TopoMapWrapper.checkNodeIdParam(nodeId);

      TopoMapWrapper.checkMovedParams(movedIsoNodes, movedIsoEdges);

      boolean allowIsoMovesFlag = TopoMapWrapper.checkBoolStringParam(allowIsoMoves);

      totalEdges = TopoMapWrapper.checkEdgesCoordsParam(newCoords);
      
      coords = new Point2DD[totalEdges][];
      movedIsoNodesList = new ArrayList();
      movedIsoEdgesList = new ArrayList();
      // Convert the incoming array of SdoNumberArray to an array of Point2dd arrays....     

      tmparray = newCoords.getElement(0L);
      
      // The box is seeded with the first point of the first edge list; every point of every list
      // then widens it while the points are being built.
      minx = maxx = tmparray.getElement(0L).doubleValue();
      miny = maxy = tmparray.getElement(1L).doubleValue();

      for (int offset = 0; offset < totalEdges; offset++) {

        tmparray = newCoords.getElement(offset);

        double tx,ty;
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
     
      map = TopoMapWrapper.createMap(topoName, HASH_EDGES_WIN, HASH_NODES_WIN, HASH_FACES_WIN);
      
      // The node's current position is added so that the window holds both the old and the new
      // geometry.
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
      // This first load is read-only and serves only to find the faces around the node.
      map.loadWindow(minx, miny, maxx, maxy, false);

      int[] faces = map.getNodeFaceStar(nodeId.intValue());
      tmppoint = null;
      Point2DD[] mbr;
      coord = new Point2DD[2];
      for(int i=0; i<faces.length; i++) {
        // Entries of -1 in the face star are skipped; the MBR of each other face widens the
        // window. For example a window of (2,2)-(6,6) and a neighbour with MBR (0,1)-(5,9) give
        // (0,1)-(6,9).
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
      // The read-only cache is emptied before the savepoint is set and the widened window is
      // reloaded for editing, so the edit starts from a fresh editable load.
      map.clearCache();
      TopoMapWrapper.setSavepoint();
      map.loadWindow(minx, miny, maxx, maxy, true);
      map.moveNode(nodeId.intValue(), coords, movedIsoNodesList, movedIsoEdgesList, allowIsoMovesFlag);
                            
//       Now convert the 2 ArrayLists to 2 arrays and return them
//       in the INPUT/OUTPUT arguments movedIsoNodes and 
//       movedIsoEdges
        
      NUMBER[] movedIds = null;
      int ii = 0;
      totalEdges = movedIsoNodesList.size();
      movedIds = new NUMBER[totalEdges];
      for (ii=0; ii<totalEdges; ii++) {
        movedIds[ii] = new NUMBER(((Integer)movedIsoNodesList.get(ii)).intValue());  
      }
      // movedIsoNodes and movedIsoEdges serve as output parameters, and only element 0 of
      // each is written. It receives the ids that moveNode put into the lists, which hold
      // Integer values, hence the cast.
      movedIsoNodes[0] = new SdoNumberArray(movedIds);
      
      totalEdges = movedIsoEdgesList.size();
      movedIds = new NUMBER[totalEdges];
      for (ii=0; ii<totalEdges; ii++) {
        movedIds[ii] = new NUMBER(((Integer)movedIsoEdgesList.get(ii)).intValue());
      }
      movedIsoEdges[0] = new SdoNumberArray(movedIds);
      
      // The output holders are filled before commitDB, so a failed commit still leaves them
      // written, and the catch then rolls back to the savepoint.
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
          System.out.println(MSG_RB_SAVEPOINT);
        }
        catch (SQLException se) {
        }
      }
      //catch the ORA error to tramslate it to user friendly exception.
      TopoMapWrapper.checkORA14552Exception(other);
      throw other;
    }
  }
  
  private static synchronized void removeNodeFromTopology(String topoName,
                                                          NUMBER nodeId)
           throws TopoDataException, Exception {
           
    // Removes a node from a stored topology. The window is the node's position alone, read first
    // with loadNode; the same savepoint, commit and cleanup sequence as the other edits.
    TopoMap map = null;
    try {
      topoName = TopoMapWrapper.checkTopoParam(topoName);
      TopoMapWrapper.checkSingleUpdatable("");
    
      TopoMapWrapper.checkNodeIdParam(nodeId);

      //after all parameter checks, cache the current connection and create a
      //savepoint at the beginnig of the transaction. Any failure in the life
      //of the operation will cause roll back to this save point.
      TopoMapWrapper.setSavepoint();

      map = TopoMapWrapper.createMap(topoName, HASH_EDGES_WIN, HASH_NODES_WIN, HASH_FACES_WIN);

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
          System.out.println(MSG_RB_SAVEPOINT);
        }
        catch (SQLException se) {
        }
      }
      TopoMapWrapper.checkORA14552Exception(other);
      throw other;
    }
  }



  /** Moves an edge of a topology to new coordinates.
   * @param topoName a topology name
   * @param edgeId an edge ID from edge$
   * @param startNode a node ID from node$ for the node the edge starts on
   * @param endNode a node ID from node$ for the node the edge ends on
   * @param coords the new coordinates of the edge as x,y pairs
   * @param movedIsoNodes element 0 receives the IDs of the isolated nodes that the move moves
   * @param movedIsoEdges element 0 receives the IDs of the isolated edges that the move moves
   * @param allowIsoMoves a boolean string that allows the move to move isolated nodes and edges
   * @exception TopoDataException when input parameter error occurs
   * @exception Exception other errors
   */

  private static synchronized void moveEdgeInTopology(
    String topoName,
    NUMBER edgeId,
    NUMBER startNode,
    NUMBER endNode,
    SdoNumberArray coords,
    SdoNumberArray[] movedIsoNodes,
    SdoNumberArray[] movedIsoEdges,
    String allowIsoMoves)
    throws TopoDataException, Exception
  {
    TopoMap topoMap = null;
    String tnme;
    double win_xmin=0, win_ymin=0, win_xmax=0, win_ymax=0;

    try
    {

      tnme = checkTopoParam(topoName);
      checkSingleUpdatable("");
      checkEdgeIdParam(edgeId);
      checkNodeIdParam(startNode);
      checkNodeIdParam(endNode);
      checkMovedParams(movedIsoNodes, movedIsoEdges);
      boolean allowIsoMovesFlag = checkBoolStringParam(allowIsoMoves);

      // parse the coords
      int movedPoints = checkEdgeCoordsParam(coords);
      Point2DD[] movedCoords = new Point2DD[movedPoints];
      ArrayList movedIsoNodesList = new ArrayList();
      ArrayList movedIsoEdgesList = new ArrayList();

      // The box is seeded with the first new point and widened by each later one while movedCoords
      // is being filled.
      win_xmax = win_xmin = coords.getElement(0).doubleValue();
      win_ymax = win_ymin = coords.getElement(1).doubleValue();
      for(int i=0; i<movedPoints; i++)
      {
        double t_x = coords.getElement(i*2).doubleValue();
        double t_y = coords.getElement(i*2 + 1).doubleValue();
        if( t_x > win_xmax)
          win_xmax = t_x;
        if( t_x < win_xmin)
          win_xmin = t_x;
        if( t_y > win_ymax)
          win_ymax = t_y;
        if( t_y < win_ymin)
          win_ymin = t_y;
        movedCoords[i] = new Point2DD(t_x,t_y);
      }

      // The savepoint comes after all parsing, so a badly formed coordinate list leaves nothing to
      // roll back.
      setSavepoint();         // set a save point

      topoMap = createMap(tnme, HASH_EDGES_WIN, HASH_NODES_WIN, HASH_FACES_WIN);

      // The start node's current position widens the window as well, so that the node is loaded
      // with the new shape.
      Point2DD nodeCoord = topoMap.loadNode(startNode.intValue()).getCoord();
      double x1 = nodeCoord.getX();
      double y1 = nodeCoord.getY();

      // include the start node in the window
      if( x1 > win_xmax)
        win_xmax = x1;
      if( x1 < win_xmin)
        win_xmin = x1;
      if( y1 > win_ymax)
        win_ymax = y1;
      if( y1 < win_ymin)
        win_ymin = y1;

      // load involved entities from database
      topoMap.loadWindow(win_xmin, win_ymin, win_xmax, win_ymax, true);

      // call core method
      topoMap.moveEdge(edgeId.intValue(), startNode.intValue(), endNode.intValue(), movedCoords,
                 movedIsoNodesList,movedIsoEdgesList, allowIsoMovesFlag);

      // Integer ids from TopoMap.moveEdge become NUMBERs in list order, first for nodes, then for
      // edges.
      int nodeCount = movedIsoNodesList.size();
      NUMBER[] isoNodeIds = new NUMBER[nodeCount];
      for(int i = 0; i< nodeCount; i++ )
        isoNodeIds[i] = new NUMBER(((Integer)movedIsoNodesList.get(i)).intValue() );
      movedIsoNodes[0] = new SdoNumberArray(isoNodeIds);

      int edgeCount = movedIsoEdgesList.size();
      NUMBER[] isoEdgeIds = new NUMBER[edgeCount];
      for(int i = 0; i< edgeCount; i++ )
        isoEdgeIds[i] = new NUMBER(((Integer)movedIsoEdgesList.get(i)).intValue() );
        movedIsoEdges[0] = new SdoNumberArray(isoEdgeIds);

      topoMap.commitDB();
    topoMap.clearCache();
    topoMap.closeStmt();
    topoMap = null;
    } // end of try block
    catch (TopoDataException ie)
    {
      throw ie;
    }
    catch (Exception e)
    {
      if(!(e instanceof TopoEntityNotFoundException || e instanceof InvalidTopoOperationException))
        e.printStackTrace();
      if(topoMap != null)
      {
      try
      {
        topoMap.clearCache();
      topoMap.closeStmt();
        }
        catch(Exception ex){
        }
      topoMap = null;
      }
      if(oconn != null && osavepoint != null)
      {
      try {
        oconn.oracleRollback(osavepoint);
          System.out.println(MSG_RB_SAVEPOINT);
        }
        catch (SQLException se) {
        }
      }
      checkORA14552Exception(e);
      throw e;
    } // end of catch block
  }

  /** Removes the obsolete nodes of a topology.
   * @param topoName a topology name
   * @exception TopoDataException when input parameter error occurs
   * @exception Exception other errors
   */
  private static synchronized void removeObsoleteNodesFromTopology(
    String topoName)
    throws TopoDataException, Exception
  {
    // Loads the whole stored topology for editing with the WHOLE sizes and validation off (the
    // second argument false), removes the obsolete nodes, and commits. Failures roll back to the
    // savepoint taken after the checks.
    TopoMap topoMap = null;
    String tnme;

    try
    {

      tnme = checkTopoParam(topoName);
      checkSingleUpdatable("");

      setSavepoint();                //set a save point

      topoMap = createMap(tnme, HASH_EDGES_WHOLE, HASH_NODES_WHOLE, HASH_FACES_WHOLE);

      // load all from database
      topoMap.loadTopology(true, false);

      // call core method
      topoMap.removeObsoleteNodes();

      topoMap.commitDB();
    topoMap.clearCache();
    topoMap.closeStmt();
    topoMap = null;
    } // end of try block
    catch (TopoDataException ie)
    {
      throw ie;
    }
    catch (Exception e)
    {
      if(!(e instanceof TopoEntityNotFoundException || e instanceof InvalidTopoOperationException))
        e.printStackTrace();
      if(topoMap != null)
      {
      try
      {
        topoMap.clearCache();
      topoMap.closeStmt();
        }
        catch(Exception ex){
        }
      topoMap = null;
      }
      if(oconn != null && osavepoint != null)
      {
      try {
        oconn.oracleRollback(osavepoint);
          System.out.println(MSG_RB_SAVEPOINT);
        }
        catch (SQLException se) {
        }
      }
      throw e;
    } // end of catch block
  }

  /** Removes an edge from a topology.
   * @param topoName a topology name
   * @param edgeId the edge to remove
   * @exception TopoDataException when input parameter error occurs
   * @exception Exception other errors
   */
  private static synchronized void removeEdgeFromTopology(String topoName,
    NUMBER edgeId)
    throws TopoDataException, Exception
  {

    // Removes an edge from a stored topology. The window is the edge's own bounding box, taken
    // from a separate loadEdge before the editable load.
    TopoMap topoMap = null;
    String tnme;

    try
    {

      tnme = checkTopoParam(topoName);
      checkSingleUpdatable("");
      checkEdgeIdParam(edgeId);

      setSavepoint();          // set a save point

      topoMap = createMap(tnme, HASH_EDGES_WIN, HASH_NODES_WIN, HASH_FACES_WIN);

      Point2DD[] removingCoords = topoMap.loadEdge(edgeId.intValue()).getCoords();

      double[] lb_ub = computeMBRFromCoords(removingCoords);
      topoMap.loadWindow(lb_ub[0],lb_ub[1],lb_ub[2],lb_ub[3], true);

      // call core method
      topoMap.removeEdge(edgeId.intValue());

      topoMap.commitDB();
    topoMap.clearCache();
    topoMap.closeStmt();
    topoMap = null;
    } // end of try block
    catch (TopoDataException ie)
    {
      throw ie;
    }
    catch (Exception e)
    {
      if(!(e instanceof TopoEntityNotFoundException || e instanceof InvalidTopoOperationException))
        e.printStackTrace();
      if(topoMap != null)
      {
      try
      {
        topoMap.clearCache();
      topoMap.closeStmt();
        }
        catch(Exception ex){
        }
      topoMap = null;
      }
      if(oconn != null && osavepoint != null)
      {
      try {
        oconn.oracleRollback(osavepoint);
          System.out.println(MSG_RB_SAVEPOINT);
        }
        catch (SQLException se) {
        }
      }
      throw e;
    } // end of catch block
  }

  /** Gets the geometries of topological elements from user's sdo_geometry.
   * @param gType SDO_GTYPE
   * @param srid SDO_SRID
   * @param cValue SDO_POINT
   * @param eiArray SDO_ELEM_INFO_ARRAY
   * @param ordArray SDO_ORDINATE_ARRAY
   * @exception TopoDataException when the gtype value of the passing geometry in not valid
   * @exception Exception other errors
   */
  private static synchronized SdoGeometry[] getGeomElems(NUMBER gType, NUMBER srid,
     SdoPointType cValue, SdoElemInfoArray eiArray, SdoOrdinateArray ordArray)
     throws TopoDataException, Exception{

     // Splits a geometry into one geometry per element, according to its gtype: 1, 2001 and 2005
     // go to the point splitter, 2, 2002 and 2006 to the line splitter, and 3, 2003 and 2007 to
     // the polygon splitter. Any other gtype throws INVALID_GTYPE.
     int gtypeIntValue= gType.intValue();

      switch (gtypeIntValue)
    {
      case 1:
      case 2001:
      case 2005:
       return getPointGeomElems(gType, srid, cValue, eiArray, ordArray);

       case 2:
      case 2002:
      case 2006:
       return getLineGeomElems(gType, srid, cValue, eiArray, ordArray);

      case 3:
      case 2003:
      case 2007:
       return getPolygonGeomElems(gType, srid, cValue, eiArray, ordArray);
      default:
      throw new TopoDataException(INVALID_GTYPE);
      }
   }

  /** Gets the geometries of topological elements from user's sdo_geometry
   * for point geometry type.
   * @param gType SDO_GTYPE
   * @param srid SDO_SRID
   * @param cValue SDO_POINT
   * @param eiArray SDO_ELEM_INFO_ARRAY
   * @param ordArray SDO_ORDINATE_ARRAY
   * @exception TopoDataException when the gtype value of the passing geometry in not valid
   * @exception SQLException JDBC errors
   */
  private static synchronized SdoGeometry[] getPointGeomElems(NUMBER gType, NUMBER srid,
     SdoPointType cValue, SdoElemInfoArray eiArray, SdoOrdinateArray ordArray)
     throws TopoDataException, SQLException{


     // With no elem info the geometry is a single SDO_POINT and comes back unchanged as the only
     // element.
     SdoGeometry[] targetGeoms = null;
     //put the data storing into one array
     NUMBER[] eiElem = null;


     if(eiArray==null){    //cValue has value
      targetGeoms = new SdoGeometry[1];
      targetGeoms[0]= new SdoGeometry(gType, srid, cValue, null, null);

      return targetGeoms;
     }

     // The number of points is the third elem info value. Point i takes ordinates 2i and 2i+1 and
     // becomes its own gtype-2001 geometry, so three points (1,1), (2,2), (3,3) give three
     // geometries.
     int countOfPoints = (eiArray.getElement(2)).intValue();
   targetGeoms = new SdoGeometry[countOfPoints];

   //Assign the value to each new SdoGeometry instance
   for (int i=0; i<countOfPoints;i++){
         //prepare eiArray, cValue, and ordArray
            eiElem = new NUMBER[3];
            eiElem[0] = new NUMBER(1);
            eiElem[1] = new NUMBER(2);
            eiElem[2] = new NUMBER(1);
            SdoElemInfoArray targetEI = new SdoElemInfoArray(eiElem);
            NUMBER[] targetOrdElems= new NUMBER[2];
               targetOrdElems[0] = ordArray.getElement(i*2);
               targetOrdElems[1] = ordArray.getElement(i*2 + 1);
            SdoOrdinateArray targetOrd = new SdoOrdinateArray(targetOrdElems);
            SdoGeometry targetGeom = new SdoGeometry(new NUMBER(2001), srid, null, targetEI, targetOrd);
           targetGeoms[i] = targetGeom;
       }
     return targetGeoms;

     }

  /** Gets the geometries of topological elements from user's sdo_geometry
   * for line geometry type.
   * @param gType SDO_GTYPE
   * @param srid SDO_SRID
   * @param cValue SDO_POINT
   * @param eiArray SDO_ELEM_INFO_ARRAY
   * @param ordArray SDO_ORDINATE_ARRAY
   * @exception TopoDataException when the gtype value of the passing geometry in not valid
   * @exception SQLException JDBC errors
   */
  private static synchronized SdoGeometry[] getLineGeomElems(NUMBER gType, NUMBER srid,
     SdoPointType cValue, SdoElemInfoArray eiArray, SdoOrdinateArray ordArray)
     throws TopoDataException, SQLException{
   SdoGeometry[] targetGeoms = null;

   //put the data storing into one array
   int gtypeIntValue=gType.intValue();
   // Gtypes 2 and 2002 are single lines: all ordinates are copied into one geometry with elem info
   // (1,2,1).
   NUMBER[] lineOrds = null;
   if((gtypeIntValue == 2) || (gtypeIntValue==2002))
   {
    lineOrds = new NUMBER[ordArray.length()];
    for(int i=0; i<ordArray.length(); i++)
        lineOrds[i] = ordArray.getElement(i);
    targetGeoms = new SdoGeometry[1];
    targetGeoms[0] = new SdoGeometry(gType, srid, null,
     new SdoElemInfoArray(new NUMBER[]{new NUMBER(1), new NUMBER(2), new NUMBER(1)}),
     new SdoOrdinateArray(lineOrds));
    return targetGeoms;
   }

    // Otherwise each elem info triplet starts a line. Its ordinates run from its 1-based offset up
    // to the next triplet's offset, and the last line runs to the end. For example offsets 1 and 5
    // over 10 ordinates give a line of 4 values and a line of 6.
    int countOfLines = eiArray.length()/3;
   targetGeoms = new SdoGeometry[countOfLines];

   //Assign the value to each new SdoGeometry instance
   for (int i=0; i < countOfLines;i++)
   {
     int startI = (eiArray.getElement(i*3)).intValue();
     int endI;
     if(i == (countOfLines-1))
       endI = ordArray.length()+1;
     else
       endI = (eiArray.getElement((i+1)*3)).intValue();
        lineOrds = new NUMBER[endI - startI];
        // j is a 0-based index while startI and endI are 1-based offsets, hence the shifts by one.
        for(int j = startI-1; j < endI-1; j++)
        lineOrds[j-startI+1] = ordArray.getElement(j);

       targetGeoms[i] = new SdoGeometry(new NUMBER(2002), srid, null,
       new SdoElemInfoArray(new NUMBER[]{new NUMBER(1), new NUMBER(2), new NUMBER(1)}),
         new SdoOrdinateArray(lineOrds));
   }

   return targetGeoms;
   }

  /** Gets the geometries of topological elements from user's sdo_geometry
   * for polygon geometry type.
   * @param gType SDO_GTYPE
   * @param srid SDO_SRID
   * @param cValue SDO_POINT
   * @param eiArray SDO_ELEM_INFO_ARRAY
   * @param ordArray SDO_ORDINATE_ARRAY
   * @exception TopoDataException when the gtype value of the passing geometry in not valid
   * @exception SQLException JDBC errors
   */
  private static synchronized SdoGeometry[] getPolygonGeomElems(NUMBER gType, NUMBER srid,
     SdoPointType cValue, SdoElemInfoArray eiArray, SdoOrdinateArray ordArray)
     throws TopoDataException, SQLException{
   SdoGeometry[] targetGeoms = null;


    //put the data storing into one array
    int gtypeIntValue=gType.intValue();
    int startI = 0;
    int endI = 0;
    NUMBER[] polyOrds = null;
    NUMBER[] polyElemInfos = null;

    // Gtypes 3 and 2003 are single polygons: both arrays are copied as they are into one geometry.
    if((gtypeIntValue == 3) || (gtypeIntValue ==2003))
      {
      polyElemInfos = new NUMBER[eiArray.length()];
      for(int i=0; i<eiArray.length(); i++)
        polyElemInfos[i] = eiArray.getElement(i);

     polyOrds = new NUMBER[ordArray.length()];
      for(int i=0; i<ordArray.length(); i++)
        polyOrds[i] = ordArray.getElement(i);

      targetGeoms = new SdoGeometry[1];
      targetGeoms[0] = new SdoGeometry(gType,srid, null,
                              new SdoElemInfoArray(polyElemInfos),
                                  new SdoOrdinateArray(polyOrds));
      return targetGeoms;
     }

    int countOfPolygons = 0;
    Vector eiStarts = new Vector(10);
    Vector ordStarts = new Vector(10);
    // Each triplet whose etype is 1003 starts a polygon, and the triplets after it belong to that
    // polygon until the next 1003, so inner rings stay with their outer ring. For example
    // (1,1003,1, 11,2003,1, 21,1003,1) gives eiStarts [0,6] and ordStarts [1,21].
    for(int i=0;i < eiArray.length()/3;i++)
     {
     if((eiArray.getElement(i*3 +1)).intValue()
       == 1003)
     {
       countOfPolygons++;
       eiStarts.add(new Integer(i*3));
       ordStarts.add(eiArray.getElement(i*3));
     }
     }

    targetGeoms = new SdoGeometry[countOfPolygons];

   //Assign the value to each new SdoGeometry instance
   for (int i=0; i < countOfPolygons;i++)
   {
       int offSet = 0;
       startI = ((Integer)eiStarts.elementAt(i)).intValue();
        if(i == (countOfPolygons-1))
         endI = eiArray.length();
        else
          endI = ((Integer)eiStarts.elementAt(i+1)).intValue();
        polyElemInfos = new NUMBER[endI - startI];
        offSet = (eiArray.getElement(startI)).intValue();
        // Offsets are rebased so that each polygon's ordinates start at 1. j%3==0 selects offset
        // slots because every polygon starts at an index that is a multiple of 3. In the example,
        // the first polygon keeps 1 and 11 and the second turns 21 into 1.
        for(int j = startI; j<endI;j++)
        {
          polyElemInfos[j - startI] = eiArray.getElement(j);
           if(j % 3 == 0)    // ele-offset
            polyElemInfos[j - startI] = new NUMBER(polyElemInfos[j - startI].intValue()
                      - offSet + 1);
        }


    //ordinates
    startI = ((NUMBER)ordStarts.elementAt(i)).intValue();
     if(i == (countOfPolygons-1))
      endI = ordArray.length()+1;
     else
      endI = ((NUMBER)ordStarts.elementAt(i+1)).intValue();
    // The ordinates are sliced as for lines: with 30 values, the first polygon gets offsets 1 to
    // 20 and the second 21 to 30.
    polyOrds = new NUMBER[endI - startI];
    for(int j = startI-1; j < endI-1; j++)
        polyOrds[j-startI+1] = ordArray.getElement(j);

   targetGeoms[i] = new SdoGeometry(new NUMBER(2003), srid, null,
     new SdoElemInfoArray(polyElemInfos),
                     new SdoOrdinateArray(polyOrds));
   }

   return targetGeoms;
   }

  /**  Creates a new feature for a topo geometry
    * @param topoName the name of the topology that contains data
    * @param tableName the name of the feature table
    * @param columnName the name of the topo geometry column in the above feature table
    * @param whereClause an optional WHERE clause selecting the rows of the child feature table
    * @exception TopoDataException if any input parameter error occurs
    * @exception InvalidTopoOperationException invalid topology operation
    * @exception Exception other errors
  */
  public static synchronized SdoTopoGeometry createFeature(
    String topoName,
    String tableName,
    String columnName,
    String whereClause)
    throws TopoDataException, InvalidTopoOperationException, Exception
  {
    //--input value checking
    if(topoName==null || topoName.trim().length()==0 || tableName ==null||
      tableName.trim().length()==0 || columnName==null || columnName.trim().length()==0 )
      throw new TopoDataException(INVALID_INPUT_PARAMETER_VALUE);


    //--capitalize topoName and columnName
    String upperTopoName = topoName.trim().toUpperCase();
    // Builds a topo geometry for a feature of a layer above level 0 from existing child-layer
    // features. It reads the layer's metadata, checks that the parent and child layer types fit
    // together, collects the child features' layer and topo geometry ids, and asks the database to
    // construct the result. The topology and column names are upper-cased, while the table name
    // goes to the metadata procedure as given.
    columnName = columnName.trim().toUpperCase();

    //--
    CallableStatement cstmt = null ;

    PreparedStatement ptb = null ;
    OracleResultSet otRset = null ;


    String childTableName=null;
    String childTableSchema=null;
    String childColumnName=null;
    String tgLayerType = null;
    NUMBER childLayerId = null;
    NUMBER tgLevel = null;
    String topoOwner = null;
    // Starts at the collection code, but the layer type read below always overwrites it or throws.
    int tgLayerTypeInt = 4;
    int childLayerTypeInt = 0;
    String extractedTableSchema =null;
    String extractedTableName = null;

    SdoTglObjectArray tgObjects =null;
    SdoTopoGeometry targetGeometry;

    try{
      //--get owner name from tables names
      cstmt = oconn.prepareCall("{call mdsys.sdo_topo_metadata.extract_topo_owner(?,?,?)}");
      // The same callable statement runs twice: first with the table name, returning schema and
      // table, then with the topology name, returning owner and topology. The out parameters are
      // registered again before the second run.
      cstmt.setString(1,tableName);
      cstmt.registerOutParameter(2,java.sql.Types.VARCHAR);
      cstmt.registerOutParameter(3,java.sql.Types.VARCHAR);
      cstmt.execute();

      extractedTableSchema = cstmt.getString(2);
      extractedTableName = cstmt.getString(3);

      cstmt.setString(1,topoName);
      cstmt.registerOutParameter(2,java.sql.Types.VARCHAR);
      cstmt.registerOutParameter(3,java.sql.Types.VARCHAR);
      cstmt.execute();
      topoOwner = cstmt.getString(2);
      String extractedTopoName = cstmt.getString(3);


      if(cstmt!=null)
      {
        try
        {
          cstmt.close();
          cstmt=null;
        }
        catch(SQLException se){}
      }


      //--get all_sdo_topo_info info
      ptb = oconn.prepareStatement(" select tg_layer_type, tg_layer_level, child_layer_id  "
      + "from all_sdo_topo_info where owner=? and topology=? "
      + "  and table_schema=? "
      + " and table_name=? and column_name=? ");
      // Looks up this feature column's own layer row. No row means the table or column is not in
      // this topology's metadata.
      ptb.setString(1,topoOwner);
      ptb.setString(2,extractedTopoName);
      ptb.setString(3,extractedTableSchema);
      ptb.setString(4,extractedTableName);
      ptb.setString(5,columnName);
      otRset = (OracleResultSet)ptb.executeQuery();
      if(!otRset.next())
       throw new TopoDataException(INVALID_TABLE_OR_COLUMN_NAME);


    tgLayerType = otRset.getString(1);
    tgLevel = otRset.getNUMBER(2);
    childLayerId = otRset.getNUMBER(3);

    if(otRset != null)
      otRset.close();
    if(ptb != null)
      ptb.close();

    // Level 0 layers hold primitive features. This form builds features from child features, so it
    // needs a level above 0, and a null level is rejected too.
    if((tgLevel==null)||(tgLevel.intValue()==0))
    {
       throw new TopoDataException(
          INVALID_LAYER_LEVEL_TO_CRE_P_FEAT);
    }

    // Layer type names map to codes 1 for POINT, 2 for LINE or CURVE, 3 for POLYGON and 4 for
    // COLLECTION; any other name is a metadata error.
    if(tgLayerType.equals("POINT"))
      tgLayerTypeInt = 1;
    else if(tgLayerType.equals("LINE") || tgLayerType.equals("CURVE"))
      tgLayerTypeInt = 2;
    else if(tgLayerType.equals("POLYGON"))
      tgLayerTypeInt = 3;
    else if(tgLayerType.equals("COLLECTION"))
      tgLayerTypeInt = 4;
    else
      throw new TopoDataException(
         INVALID_LAYER_TYPE_IN_METADATA);

      //--get child topo geometry layer info
    ptb = oconn.prepareStatement(" select table_schema, table_name, column_name, tg_layer_type  "
      + "from all_sdo_topo_info where owner=? and topology=? "
      + "  and tg_layer_id=? ");
      // The child_layer_id of the parent row selects the child layer's table, column and type.
      ptb.setString(1,topoOwner);
      ptb.setString(2,extractedTopoName);
      ptb.setInt(3,childLayerId.intValue());
      otRset = (OracleResultSet)ptb.executeQuery();
      if(!otRset.next())
       throw new TopoDataException(INVALID_TABLE_OR_COLUMN_NAME);

    childTableSchema = otRset.getString(1);
    childTableName = otRset.getString(2);
    childColumnName = otRset.getString(3);
    String childLayerType = otRset.getString(4);

    if(otRset != null)
      otRset.close();
    if(ptb != null)
      ptb.close();

    // the type compared against is the child layer's own type
    if(childLayerType.equals("POINT"))
      childLayerTypeInt = 1;
    else if(childLayerType.equals("LINE") || childLayerType.equals("CURVE"))
      childLayerTypeInt = 2;
    else if(childLayerType.equals("POLYGON"))
      childLayerTypeInt = 3;
    else if(childLayerType.equals("COLLECTION"))
      childLayerTypeInt = 4;
    else
      throw new TopoDataException(
        INVALID_LAYER_TYPE_IN_METADATA);

      // Parent and child types must match unless the parent is a collection. For example POLYGON
      // over POLYGON passes, POLYGON over LINE throws HAVE_INCOMPATIBLE_TGL_TYPE, and COLLECTION
      // over LINE passes.
      if((tgLayerTypeInt!=childLayerTypeInt)
          &&(tgLayerTypeInt!=4))
     {
       throw new TopoDataException(
         HAVE_INCOMPATIBLE_TGL_TYPE);
     }
    //--
      try
    {
      // Metadata names are quoted before being concatenated into the query text.
      childColumnName = Util.enquoteColumnName(oconn,childColumnName);
    }catch(Exception e)
    {
      // fall back to an empty name
      e.printStackTrace();
      childColumnName = "";
    };
    try
    {
        childTableSchema = Util.enquoteTableName(oconn, childTableSchema);
    }catch(Exception e)
    {
      // fall back to an empty name
      e.printStackTrace();
      childTableSchema = "";
    };
    // The child table name is quoted as well, but here a failure is not caught and ends the call.
    childTableName = Util.enquoteTableName(oconn, childTableName);
      // Without a where clause every row of the child table is used; otherwise the clause text is
      // appended after WHERE as given.
      if((whereClause == null)|| (whereClause.trim().length()==0))
      ptb = oconn.prepareStatement(" select "+childColumnName
      +" from "+childTableSchema+"."+childTableName
      + "");
      else
      ptb = oconn.prepareStatement(" select "+childColumnName
      +" from "+childTableSchema+"."+childTableName
      + " where " + whereClause);
      otRset = (OracleResultSet)ptb.executeQuery();
      SdoTopoGeometry tgeo = null;
      SdoTglObject tempTgl = null;
      Vector vTgl = new Vector(10);

      // Rows with a null topo geometry are skipped. Each other row contributes its layer id and
      // topo geometry id as one child object, in the order the query returns them.
      while(otRset.next())
      {
        tgeo = (SdoTopoGeometry)
        otRset.getORAData(1,
          SdoTopoGeometry.getORADataFactory());
        if (tgeo == null)
          continue;
        tempTgl = new SdoTglObject(tgeo.getTgLayerId(), tgeo.getTgId());
        vTgl.add(tempTgl);
      }

     SdoTglObject[] datat = new SdoTglObject[vTgl.size()];
     for(int u=0; u<vTgl.size(); u++)
         datat[u] = (SdoTglObject)vTgl.elementAt(u);
     tgObjects = new SdoTglObjectArray(datat);
     //arguments: topology, table, column, tg type, child objects
     targetGeometry = new SdoTopoGeometry(oconn);
     SdoTopoGeometry[] geo3 = new SdoTopoGeometry[1];
     geo3[0] = new SdoTopoGeometry(oconn);
     // The feature table is passed as the schema.table pair from the metadata procedure, not as
     // the caller wrote it. geo3 is the one-element holder that this sdoTopoGeometry call takes
     // last.
     SdoTopoGeometry outputTopoGeo = targetGeometry.sdoTopoGeometry(
        new CHAR(upperTopoName, CHAR.DEFAULT_CHARSET),
        new CHAR(extractedTableSchema + "." + extractedTableName, CHAR.DEFAULT_CHARSET),
        new CHAR(columnName, CHAR.DEFAULT_CHARSET),
        new NUMBER(tgLayerTypeInt), tgObjects, geo3);
    return outputTopoGeo;
  }
  catch(SQLException se)
  {
    // Any driver error in this method is printed and reported as INVALID_TABLE_OR_COLUMN_NAME,
    // whatever its cause.
    se.printStackTrace();
    throw new TopoDataException(
         INVALID_TABLE_OR_COLUMN_NAME);
  }

  finally
  {
     // Closes whatever is still open. Some objects were already closed above, and closing an
     // already closed JDBC object has no effect.
     if(otRset != null)
     {
       try{
         otRset.close();
         otRset = null;
        }catch(SQLException se) {}
     }
     if(ptb != null)
    {
      try{
       ptb.close();
       ptb = null;
       }catch(SQLException se) {}
    }
    if(cstmt != null)
    {
      try{
       cstmt.close();
       cstmt = null;
       }catch(SQLException se) {}
    }

    }
  }

  /**  Creates a new feature for a topo geometry
    * @param topoName the name of the topology that contains data
    * @param tableName the name of the feature table
    * @param columnName the name of the topo geometry column in the above feature table
    * @param feat the geometry of the new feature
    * @exception TopoDataException if any input parameter error occurs
    * @exception InvalidTopoOperationException invalid topology operation
    * @exception Exception other errors
  */
  public static synchronized SdoTopoGeometry createFeature(
    String topoName,
    String tableName,
    String columnName,
    SdoGeometry feat)
    throws TopoDataException, InvalidTopoOperationException, Exception
  {
    // The four-argument form passes 1 for aligngeometry, so the geometry is aligned to existing
    // edges before it is added.
    return TopoMapWrapper.createFeature(topoName, tableName, columnName,feat,new NUMBER(1));
  }



    /**
     * Creates a feature in a level-0 layer from a geometry. It reads the layer's metadata, checks
     * the geometry against it, optionally aligns it to stored edges, adds it to the session's
     * updatable map, runs updateTopology, and returns a topo geometry built from the resulting
     * ids. An updatable session map must exist, because the add step and line or polygon alignment
     * both use getUpdatableMap.
     */
    public static synchronized SdoTopoGeometry createFeature(String topologyName, String tableName,
            String columnName, SdoGeometry geometry, NUMBER aligngeometry) throws TopoDataException,
            InvalidTopoOperationException, Exception {
        String schema = null;
        String tablename = null;
        NUMBER srid = null;
        String tgLayerType = null;
        NUMBER tgLayerLevel = null;
        NUMBER precision = null, scale = null;
        NUMBER topoType;

        if ((topologyName == null || topologyName.trim().length() == 0)
                || (tableName == null || tableName.trim().length() == 0)
                || (columnName == null || columnName.trim().length() == 0) || geometry == null)
            throw new TopoDataException(INVALID_INPUT_PARAMETER_VALUE);
        // Topology and column names are upper-cased to match the metadata; the table name goes to
        // the metadata procedure unchanged.
        topologyName = topologyName.trim().toUpperCase();
        columnName = columnName.trim().toUpperCase();

        CallableStatement callableStatement1 = null;
        PreparedStatement preparedStatement1 = null;
        OracleResultSet rs = null;
        String owner = null;
        String topologyname = null;
        String sql2, sql1;

        try {
            //we process metadata to see if the parameters have values correctly in referring the topology
            // retrieve schema and table from tableName
            sql1 = "{call mdsys.sdo_topo_metadata.extract_topo_owner(?,?,?)}";
            callableStatement1 = oconn.prepareCall(sql1);
            callableStatement1.setString(1, tableName);
            callableStatement1.registerOutParameter(2, Types.VARCHAR);
            callableStatement1.registerOutParameter(3, Types.VARCHAR);
            callableStatement1.execute();
            schema = callableStatement1.getString(2);
            tablename = callableStatement1.getString(3);
            // retrieve owner and name from topologyname
            callableStatement1.setString(1, topologyName);
            callableStatement1.registerOutParameter(2, Types.VARCHAR);
            callableStatement1.registerOutParameter(3, Types.VARCHAR);
            callableStatement1.execute();
            owner = callableStatement1.getString(2);
            topologyname = callableStatement1.getString(3);
            //take metadata
            sql2 = " select srid, tg_layer_type, tg_layer_level, TOLERANCE, DIGITS_RIGHT_OF_DECIMAL "
                    + " from all_sdo_topo_info where owner =? and topology=? and "
                    + " table_schema=?  and table_name=? and column_name=? ";

            // TOLERANCE is read into precision and DIGITS_RIGHT_OF_DECIMAL into scale; both feed
            // the alignment queries below.
            preparedStatement1 = oconn.prepareStatement(sql2);
            preparedStatement1.setString(1, owner);
            preparedStatement1.setString(2, topologyname);
            preparedStatement1.setString(3, schema);
            preparedStatement1.setString(4, tablename);
            preparedStatement1.setString(5, columnName);
            rs = (OracleResultSet) preparedStatement1.executeQuery();
            if (!rs.next()) {
                throw new TopoDataException(
                        INVALID_TABLE_OR_COLUMN_NAME);
            }

            srid = rs.getNUMBER(1);
            tgLayerType = rs.getString(2);
            tgLayerLevel = rs.getNUMBER(3);
            precision = rs.getNUMBER(4);
            scale = rs.getNUMBER(5);

            // This form adds primitives, so the layer level must be exactly 0; the layer type
            // becomes topoType 1 to 4.
            if (tgLayerLevel == null || tgLayerLevel.intValue() != 0) {
                throw new TopoDataException(
                        INVALID_LAYER_LEVEL_TO_CRE_FEAT);
            } else {
                if (tgLayerType.equals("POINT")) {
                    topoType = new NUMBER(1);
                } else if (tgLayerType.equals("LINE") || tgLayerType.equals("CURVE")) {
                    topoType = new NUMBER(2);
                } else if (tgLayerType.equals("POLYGON")) {
                    topoType = new NUMBER(3);
                } else if (tgLayerType.equals("COLLECTION")) {
                    topoType = new NUMBER(4);
                } else {
                    throw new TopoDataException(
                            INVALID_LAYER_TYPE_IN_METADATA);
                }
            }
        } catch (SQLException e) {
            e.printStackTrace();
            throw new TopoDataException(
                    INVALID_TABLE_OR_COLUMN_NAME);
        } finally {
            if (rs != null) {
                try {
                    rs.close();
                    rs = null;
                } catch (SQLException oe) {
                }
            }
            if (preparedStatement1 != null) {
                try {
                    preparedStatement1.close();
                    preparedStatement1 = null;
                } catch (SQLException oe) {
                }
            }
            if (callableStatement1 != null) {
                try {
                    callableStatement1.close();
                    callableStatement1 = null;
                } catch (SQLException oe) {
                }
            }
        }
        //what are going to be tested are: gtype, srid, sdo_point, sdo_elem_info and sdo_ordinates
        NUMBER geotype;
        NUMBER geosrid = null;

        SdoPointType point = null;
        SdoElemInfoArray eia = null;
        SdoOrdinateArray oa = null;
        int tgType = 0;
        try {

            geotype = geometry.getSdoGtype();
            geosrid = geometry.getSdoSrid();
            point = geometry.getSdoPoint();
            eia = geometry.getSdoElemInfo();
            oa = geometry.getSdoOrdinates();
            if (geotype == null) {
                throw new TopoDataException(INVALID_GTYPE);
            } else {
                // The gtype decides the kind: 1, 5, 2001 and 2005 are points, 2, 6, 2002 and 2006
                // lines, 3, 7, 2003 and 2007 polygons, and 4 and 2004 collections. For example
                // 2006 gives 2, and 2008 throws with the value appended.
                int gt = geotype.intValue();
                if (gt == 1 || gt == 5 || gt == 2001 || gt == 2005)
                    tgType = 1;
                else if (gt == 2 || gt == 6 || gt == 2002 || gt == 2006)
                    tgType = 2;
                else if (gt == 3 || gt == 7 || gt == 2003 || gt == 2007)
                    tgType = 3;
                else if (gt == 4 || gt == 2004)
                    tgType = 4;
                else
                    throw new TopoDataException(INVALID_GTYPE + ": " + gt);
            }
            // The geometry's kind must equal the layer's type code, so a line cannot go into a
            // POLYGON layer.
            if (topoType.intValue() == 1 && tgType != 1)
                throw new TopoDataException(HAVE_DIFFERENT_OBJECT_TYPE);
            if (topoType.intValue() == 2 && tgType != 2)
                throw new TopoDataException(HAVE_DIFFERENT_OBJECT_TYPE);
            if (topoType.intValue() == 3 && tgType != 3)
                throw new TopoDataException(HAVE_DIFFERENT_OBJECT_TYPE);
            if (topoType.intValue() == 4 && tgType != 4)
                throw new TopoDataException(HAVE_DIFFERENT_OBJECT_TYPE);

            // SRIDs must be both null, or both set and equal. For example a layer with a null SRID
            // and a geometry with an SRID set throws HAVE_DIFFERENT_SRID.
            if (srid == null && geosrid != null || srid != null && geosrid == null
                    || (srid != null && geosrid != null && srid.intValue() != geosrid.intValue())) {
                throw new TopoDataException(
                        HAVE_DIFFERENT_SRID);
            }

            // A point needs either SDO_POINT or elem info to say where it is.
            if (tgType == 1 && point == null && eia == null)
                throw new TopoDataException(INVALID_POINT_GEOM);

            // Elem info must have a length that is a multiple of 3 and no null or negative value.
            // Each triplet's etype must fit the kind: 1 for points, 2 for lines, 3, 1003 or 2003
            // for polygons, and any of these for collections.
            if (eia != null) {
                int length = eia.length();
                if (length % 3 != 0)
                    throw new TopoDataException(INVALID_ELEM_INFO);
                else {
                    for (int i = 0; i < length; i++) {
                        if (eia.getElement(i) == null || eia.getElement(i).intValue() < 0) {
                            throw new TopoDataException(INVALID_ELEM_INFO);
                        }
                    }
                }
                int etype;
                int interp;
                for (int i = 0; i < length; i += 3) {
                    etype = eia.getElement(i + 1).intValue();
                    if ((tgType == 1 && (etype != 1)) || (tgType == 2 && (etype != 2))
                            || (tgType == 3 && (etype != 3 && etype != 1003 && etype != 2003))
                            || (tgType == 4 && (etype != 1 && etype != 2 && etype != 3
                                    && etype != 1003 && etype != 2003)))
                        throw new TopoDataException(INVALID_ELEM_TYPE + ": "
                                + eia.getElement(i + 1));
                    else { // interpretation must be valid also for non topology elements
                        // Interpretations: points need at least 1, while lines and polygons need
                        // exactly 1. Collection elements are held to the rule of their own etype.
                        interp = eia.getElement(i + 2).intValue();
                        if ((tgType == 1 && (interp < 1))
                                || (tgType == 2 && (interp != 1))
                                || (tgType == 3 && (interp != 1))
                                || (tgType == 4 && ((etype == 1 && interp < 1)
                                        || (etype == 2 && interp != 1) || (etype == 3 && interp != 1))))
                            throw new TopoDataException(
                                    INVALID_ELEM_INTERPRETATION);
                    }

                }
            }

            // Ordinates must come in x,y pairs with no null value.
            if (oa != null) {
                int length = oa.length();
                if (length % 2 != 0)
                    throw new TopoDataException(INVALID_ORDINATES);
                else {
                    for (int i = 0; i < length; i++) {
                        if (oa.getElement(i) == null) {
                            throw new TopoDataException(INVALID_ORDINATES);
                        }
                    }
                }
            }

            //              in our case there are other possibilities when the sdo_point has values
            if (point != null
                    && (((point.getX() == null || point.getY() == null) && eia == null && oa == null)
                            || ((topoType.intValue() != 1) && (eia == null && oa == null)))) {
                // SDO_POINT without elem info and ordinates is valid only with both X and Y
                // present, and only for a point layer.
                throw new TopoDataException(INVALID_SDO_GEOMETRY);
            }

            // Per-gtype counts. A single point needs one triplet and, if ordinates are present,
            // exactly two of them. A single line needs one triplet and at least 4 ordinates. A
            // multipoint needs one triplet whose interpretation equals the number of points, so
            // (1,1,3) needs 6 ordinates. Polygons need at least 8 ordinates and multilines at
            // least 4.
            switch (geotype.intValue()) {
            case 1:
            case 2001:
                if ((point != null && (point.getX() == null && eia == null)) || // all null
                        (((point != null && point.getX() != null && point.getY() == null) || (point != null
                                && point.getX() == null && point.getY() != null)) && eia == null)
                        ||
                        // some non null value
                        (eia != null && ((eia.length() / 3) != 1))
                        ||
                        // only one point expected
                        (oa != null && ((oa.length()) != 2))) {
                    // regardless, only one point expected
                    throw new TopoDataException(INVALID_SDO_GEOMETRY);
                }
                break; //point and points
            case 2002:
            case 2:
                if ((eia != null && ((eia.length() / 3) != 1)) || //only one element expected
                        ((oa != null && (oa.length()) < 4))) {
                    // minimum ordinate will be 4
                    throw new TopoDataException(INVALID_SDO_GEOMETRY);
                }
                break; //curve
            case 5:
            case 2005:
                if ((eia != null && (eia.length() / 3) != 1) || // only one element expected
                        (eia != null && oa != null
                                && eia.getElement(2L).intValue() != oa.length() / 2)) {
                    // number of ordinates must be equal to interpretation
                    throw new TopoDataException(INVALID_SDO_GEOMETRY);
                }
                break;
            case 3:
            case 7:
            case 2003:
            case 2007:
                if ((oa != null) && ((oa.length()) < 8)) {
                    // minimum ordinate will be 8
                    // each polygon needs to have at least 8 ordinates
                    throw new TopoDataException(INVALID_SDO_GEOMETRY);
                }
                break; // polygon and solid polygon
            case 6:
            case 2006:
                if ((oa != null) && ((oa.length()) < 4)) {
                    // minimum ordinate will be 4
                    // each section needs to have at least 4 ordinates
                    throw new TopoDataException(INVALID_SDO_GEOMETRY);
                }
                break; // line & multiple lines (linear geometry)
            }

        } catch (SQLException e) {
            // Driver errors during the checks become a TopoDataException carrying the driver
            // message.
            throw new TopoDataException(e.getMessage());
        }
        // A multipoint passes the checks above but is refused here, before any alignment or add.
        if (geotype.intValue() == 5 || geotype.intValue() == 2005) {
            throw new TopoDataException("Multipoint geometry is not being supported");
        }
        // Here, geometry is considered valid, with respect to topology type
        JGeometry jgeom = null;
       
        // The geometry is converted to a STRUCT once and bound as a parameter in every alignment
        // query.
        STRUCT obj = (STRUCT) geometry.toDatum(oconn);
        String mname = null;
        // aligngeometry 1 turns on alignment to stored edges; any other value adds the geometry as
        // given.
        if (aligngeometry.intValue() == 1) { //align geometry
            if (geotype.intValue() == 2001) { //point
                //sdo_anyinteracts with an edge
                try {
                    
                    // For a 2001 point, the first stored edge that interacts with it (rownum < 2)
                    // supplies the aligned point through align_point_geometry, using the layer
                    // tolerance. If no edge interacts, jgeom stays null and the original geometry
                    // is used later.
                    preparedStatement1 = oconn.prepareStatement("select edge_id, sdo_topo.align_point_geometry(?,geometry,?) geom" + 
                       " from " + Util.enquoteTableName(oconn, owner) + "." +
                             Util.enquoteTableName(oconn, topologyname + "_EDGE$") +
                    		 " where sdo_anyinteract(geometry, ?) = 'TRUE' and rownum < 2");
                    preparedStatement1.setObject(1,obj);
                    preparedStatement1.setDouble(2, precision.doubleValue());
                    preparedStatement1.setObject(3,obj);  
                    rs = (OracleResultSet)preparedStatement1.executeQuery();
                    int count =0;
                    while (rs.next()) {
                    	int edgeid = rs.getInt(1);
                    	jgeom = JGeometry.load((STRUCT)rs.getObject("geom"));
                    }                        
                } catch (SQLException e) {
                    e.printStackTrace();
                    throw new TopoDataException(
                            INVALID_TABLE_OR_COLUMN_NAME);
                } finally {
                    if (rs != null) {
                        try {
                            rs.close();
                            rs = null;
                        } catch (SQLException oe) {
                        }
                    }
                    if (preparedStatement1 != null) {
                        try {
                            preparedStatement1.close();
                            preparedStatement1 = null;
                        } catch (SQLException oe) {
                        }
                    }
                }
                
            } 
            // For lines and polygons, each stored edge that interacts with the geometry, passed
            // through sdo_util.polygontoline, is aligned. The digits value defaults to 15 when the
            // metadata holds null.
            if (geotype.intValue() == 2002 || geotype.intValue() == 2006 || geotype.intValue() == 2003 
            	|| geotype.intValue() == 2007 ) {
        	            ArrayList alignedEdgesList = new ArrayList();
                        //if geotype.intValue() == 2002 then here we can be sure that we are having a line
                //sdo_anyinteracts with an edge
		                  try {                     
		                  	mname = getUpdatableMap();
		                    TopoMap tmap = (TopoMap)topomaps.get(mname);
                            preparedStatement1 = oconn.prepareStatement("select edge_id, geometry, sdo_topo.align_edge_geometry(geometry, ?, ?, ?) geom  from " + 
                            Util.enquoteTableName(oconn, owner) + "." +
                            Util.enquoteTableName(oconn, topologyname + "_EDGE$")+
                                " where sdo_anyinteract(geometry, sdo_util.polygontoline(?)) = 'TRUE' ");
                            preparedStatement1.setObject(1,obj);
                            preparedStatement1.setDouble(2, precision.doubleValue());
                            if (scale == null)
                            	preparedStatement1.setDouble(3, 15);
                            else
                                preparedStatement1.setDouble(3, scale.intValue()); 
                            preparedStatement1.setObject(4,obj);  
                            rs = (OracleResultSet)preparedStatement1.executeQuery();
		                    int count =0;
		                    while (rs.next()) {
		                    	int edgeid = rs.getInt(1);
		                    	Edge ed;
		                    	// Every interacting edge must already be in the updatable map's
		                    	// cache; otherwise the call fails with an
		                    	// InvalidTopoOperationException.
		                    	try {
		                    		ed = tmap.getEdge(edgeid);
		                    	}catch (TopoEntityNotFoundException tenfe) {
		                    		throw new InvalidTopoOperationException("Load EdgeCoords called with an edge ID that does not exist in cache");
		                    	}

		                        // The edge's stored ordinates are kept in alignedEdgesList for the
		                        // final alignment step.
		                        double[] jgeometry = (JGeometry.load((STRUCT)rs.getObject("geometry"))).getOrdinatesArray();
		                        alignedEdgesList.add(jgeometry);
		                        count++;

		                        int k = jgeometry.length;               
		                        Point2DD[] newcoordslist = new Point2DD[k/2];
		                        for (int i=0; i< (k/2); i++) {
		                            double x = jgeometry[(i*2)];
		                            double y = jgeometry[(i*2) + 1];
		                            newcoordslist[i] = new Point2DD(x,y);
		                        }

		                        double[] jg = (JGeometry.load((STRUCT)rs.getObject("geom"))).getOrdinatesArray();
		                        k = jg.length;               
		                        Point2DD[] newcoordsl = new Point2DD[k/2];
		                        for (int j=0; j< (k/2); j++) {
		                            double x = jg[(j*2)];
		                            double y = jg[(j*2) + 1];
		                            newcoordsl[j] = new Point2DD(x,y);
		                        }
		                        // The aligned shape keeps the edge's original first and last
		                        // points so that it still meets its nodes. For example (0.1,0),
		                        // (5,2), (9.9,0) over an edge from (0,0) to (10,0) becomes (0,0),
		                        // (5,2), (10,0).
		                        Point2DD[] ax = ed.getCoords();
		                        newcoordsl[0] = ax[0];
		                        newcoordsl[newcoordsl.length-1] = ax[ax.length-1];

		                        ArrayList edgesList = new ArrayList();
		                        ArrayList updatedParents = new ArrayList();

		                        // An edge whose change is refused is skipped and the loop moves
		                        // on; any other exception ends the call.
		                        try {
		                            tmap.changeEdgeCoords(edgeid,newcoordsl, edgesList, updatedParents, false);
		                        } catch (InvalidTopoOperationException invToe) {
		                            // let it continue with the next
		                        } catch (Exception e) {
		                            throw e;
		                        }
		                       }
		                     } catch (SQLException e) {
				                  e.printStackTrace();
                     	          throw new TopoDataException(
				                         INVALID_TABLE_OR_COLUMN_NAME);
		                     } finally {
		                    	 if (rs != null) {
		                              try {
		                                  rs.close();
		                                  rs = null;
		                              } catch (SQLException oe) {
		                              }
		                         }
		                         if (preparedStatement1 != null) {
		                              try {
		                                  preparedStatement1.close();
		                                  preparedStatement1 = null;
		                              } catch (SQLException oe) {
		                              }
		                         }
		                     }
                            // If any edges were aligned, the input is aligned once more against a
                            // multiline of their stored shapes, with the SRID from the geometry (0
                            // when null). The result of the last row read becomes jgeom.
                            if (alignedEdgesList.size() > 0) {
                                //we have aligned edges then we have to run align linear geometry with the result
                                Object[] obje = alignedEdgesList.toArray();
                        		  int intsrid = 0;
                        		  if (geosrid != null)
                        		      intsrid = geosrid.intValue();
                        		      
                        		  JGeometry jtemp = JGeometry.createLinearMultiLineString(obje, 2,intsrid);
                        		  try {
                                   preparedStatement1 = oconn.prepareStatement("select  sdo_topo.align_linear_geometry(?, ?, ?) geom  from dual ");
                                   preparedStatement1.setObject(1,obj);
                                   preparedStatement1.setObject(2,JGeometry.store(jtemp,oconn));
                                   preparedStatement1.setDouble(3, precision.doubleValue()); 
                                       
                                   rs = (OracleResultSet)preparedStatement1.executeQuery();
    		                    while (rs.next()) {
    		                    	
    		                    	jgeom = (JGeometry.load((STRUCT)rs.getObject("geom")));
    		                        double[] jjgeom = jgeom.getOrdinatesArray();
    		                         }
                                    
    		                     } catch (SQLException e) {
    				                  e.printStackTrace();
    		                     	          throw new TopoDataException(
    				                         INVALID_TABLE_OR_COLUMN_NAME);
    		                     } finally {
    		                    	 if (rs != null) {
    		                              try {
    		                                  rs.close();
    		                                  rs = null;
    		                              } catch (SQLException oe) {
    		                              }
    		                         }
    		                         if (preparedStatement1 != null) {
    		                              try {
    		                                  preparedStatement1.close();
    		                                  preparedStatement1 = null;
    		                              } catch (SQLException oe) {
    		                              }
    		                         }
    		                     }

                            }
                }
               
            }

        Vector result = new Vector(100);
        int peids[] = null;
        int pid ;            
		try {   
			// The add step always uses the updatable session map; without one this throws before
			// anything is added.
			mname = getUpdatableMap();
            TopoMap tmap = (TopoMap)topomaps.get(mname);
            // Without alignment, or when alignment found nothing, the caller's geometry is loaded
            // here.
            if (jgeom == null) {//parameter geometry
                jgeom = JGeometry.load((STRUCT) geometry.toDatum(oconn));
            }
            if (tgType == 1) {
			    pid = tmap.addPointGeometry(jgeom);
			    peids = new int[1];
                peids[0] = pid;
            } else if (tgType == 2) {
         	   //check to see if it is linear
         	          peids = (tmap.addLinearGeometry(jgeom));
              if (geotype.intValue() == 6) {//then line add linear geometry
            	  peids = tmap.addLinearGeometry(jgeom);
              }
              if (geotype.intValue() == 2006) {//then line add linear geometry
             	  peids = tmap.addLinearGeometry(jgeom);
               }
            } else if (tgType == 3) { 
		        peids = tmap.addPolygonGeometry(jgeom);
            	 if (geotype.intValue() == 7)  {//then polygon add polygon geometry
            		 peids = tmap.addPolygonGeometry(jgeom);
    			 }  
            	 if (geotype.intValue() == 2007)  {//then polygon add polygon geometry
            		 peids = tmap.addPolygonGeometry(jgeom);
    			 }  
    			 
            } else if (tgType == 4) {
            	throw new TopoDataException("Collection topo geometry is not being supported");
            }
       
            // updateTopology pushes the map's changes so that the new primitives exist when the
            // feature is built from their ids.
            tmap.updateTopology();
            // must create and return a topogeom after calling create alg
            SdoTopoObjectArray ta = null;
           
            //recreate the ta
            if (tgType == 4) {
                SdoTopoObject[] vto = new SdoTopoObject[peids.length - 2]; // 2 zeros at the end
                int k = 0, j = 0;
                for (int i = 1; i <= 3; i++) {
                    for (; k < peids.length; k++)
                        if (peids[k] != 0)
                            vto[j++] = new SdoTopoObject(new NUMBER(peids[k]), new NUMBER(i));
                        else
                            break;
                }
                ta = new SdoTopoObjectArray(vto);
            } else {
                // Each id is paired with the kind code as its topo object type; for example
                // polygon faces 12 and 13 give (12,3) and (13,3).
                SdoTopoObject[] vto = new SdoTopoObject[peids.length];
                for (int i = 0; i < peids.length; i++) {
                    vto[i] = new SdoTopoObject(new NUMBER(peids[i]), new NUMBER(tgType));
                }
                ta = new SdoTopoObjectArray(vto);
            }
            SdoTopoGeometry tt = new SdoTopoGeometry(oconn);
            SdoTopoGeometry[] tgt = new SdoTopoGeometry[1];
            tgt[0] = new SdoTopoGeometry(oconn);
            // The topology name is the upper-cased input and the table is schema.table from the
            // metadata.
            return tt.sdoTopoGeometry(new CHAR(topologyName, CHAR.DEFAULT_CHARSET), new CHAR(schema
                    + "." + tablename, CHAR.DEFAULT_CHARSET), new CHAR(columnName, CHAR.DEFAULT_CHARSET),
                    topoType, ta, tgt);
                    
		} catch (TopoDataException invToe) {
			throw invToe;
			
		} catch (InvalidTopoOperationException invToe) {
			throw invToe;
		} catch (SQLException se) {
			// A database error during the add drops the map's window, as in the other session-map
			// editors.
			setMapToReadOnly(mname);	
            checkORA14552Exception(se); 
			throw se;
		}
		catch (Exception e) {
			if (!(e instanceof TopoEntityNotFoundException) && !(e instanceof InvalidTopoOperationException))
			      e.printStackTrace();
			setMapToReadOnly(mname);
			throw e;
		}
    }


	private static synchronized NUMBER addPointGeometryInTopology(String topologyName, SdoGeometry geometry)
			throws TopoDataException, Exception {
		// Adds a point to a stored topology. The window is the point itself, then come the add,
		// commit, cache clear and close. On failure the temporary map is cleared and closed and
		// the exception rethrown.
		int nodeId;
		TopoMap topoMap = null;
		try {
			topologyName = checkTopoParam(topologyName);
			checkSingleUpdatable("");

			topoMap = createMap(topologyName, HASH_EDGES_WIN, HASH_NODES_WIN, HASH_FACES_WIN);

			// The geometry's SRID is checked against the topology's before the window is loaded;
			// the same geometry is then converted to a JGeometry for the add.
			Point2DD point = getNodeCoordFromGeom(geometry, topoMap);
			topoMap.loadWindow(point.x, point.y, point.x, point.y, true);

			JGeometry dbGeom = JGeometry.load((STRUCT) geometry.toDatum(oconn));
			nodeId = topoMap.addPointGeometry(dbGeom);

			topoMap.commitDB();

			topoMap.clearCache();
			topoMap.closeStmt();
			topoMap = null;

			return new NUMBER(nodeId);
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

	private static synchronized SdoNumberArray addLinearGeometryInTopology(String topologyName, SdoGeometry geometry)
			throws TopoDataException, Exception {
		// Adds a line to a stored topology. The window is the bounding box of the geometry's
		// ordinates, loaded for editing before the add.
		int[] edges;
		TopoMap topoMap = null;
		NUMBER[] ids = null;
		try {
			topologyName = checkTopoParam(topologyName);
			checkSingleUpdatable("");

			topoMap = createMap(topologyName, HASH_EDGES_WIN, HASH_NODES_WIN, HASH_FACES_WIN);

			double[] mbr = computeMBRFromOrdinates(geometry, topoMap);
			topoMap.loadWindow(mbr[0], mbr[1],
					mbr[2], mbr[3], true);

			JGeometry dbGeom = JGeometry.load((STRUCT) geometry.toDatum(oconn));
			edges = topoMap.addLinearGeometry(dbGeom);

			ids = new NUMBER[edges.length];
			for (int i = 0; i < edges.length; ++i) {
				ids[i] = new NUMBER(edges[i]);
			}

			topoMap.commitDB();
			topoMap.clearCache();
			topoMap.closeStmt();
			topoMap = null;

			return new SdoNumberArray(ids);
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
		// Polygon form of the same flow; the window is again the box of all the geometry's
		// ordinates.
		int[] faces;

		TopoMap topoMap = null;
		NUMBER[] ids = null;
		try {
			topologyName = checkTopoParam(topologyName);
			checkSingleUpdatable("");

			topoMap = createMap(topologyName, HASH_EDGES_WIN, HASH_NODES_WIN, HASH_FACES_WIN);

			double[] mbr = computeMBRFromOrdinates(geometry, topoMap);
			topoMap.loadWindow(mbr[0], mbr[1],
					mbr[2], mbr[3], true);

			JGeometry dbGeom = JGeometry.load((STRUCT) geometry.toDatum(oconn));
			faces = topoMap.addPolygonGeometry(dbGeom);

			ids = new NUMBER[faces.length];
			for (int i = 0; i < faces.length; ++i) {
				ids[i] = new NUMBER(faces[i]);
			}

			topoMap.commitDB();
			topoMap.clearCache();
			topoMap.closeStmt();
			topoMap = null;

			return new SdoNumberArray(ids);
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

	private static synchronized NUMBER addPointGeometryInTopology(String topologyName, SdoNumberArray geometry)
			throws TopoDataException, Exception {
		// Point given as a number array: elements 0 and 1 are used as x and y and make a one-point
		// window.
		int nodeId;
		TopoMap topoMap = null;
		try {
			topologyName = checkTopoParam(topologyName);
			checkSingleUpdatable("");

			Point2DD pt = new Point2DD(geometry.getElement(0L).doubleValue(), geometry
					.getElement(1L).doubleValue());

			topoMap = createMap(topologyName, HASH_EDGES_WIN, HASH_NODES_WIN, HASH_FACES_WIN);

			topoMap.loadWindow(pt.x, pt.y, pt.x, pt.y, true);
			nodeId = topoMap.addPointGeometry(pt);

			topoMap.commitDB();

			topoMap.clearCache();
			topoMap.closeStmt();
			topoMap = null;

			return new NUMBER(nodeId);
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
		// The flat list is paired into points and their box becomes the editable window before the
		// add.
		int[] edges;
		TopoMap topoMap = null;
		NUMBER[] ids = null;
		try {
			topologyName = checkTopoParam(topologyName);
			checkSingleUpdatable("");

			Point2DD[] curve = get2DCurveFromCoords(geometry);
			double[] mbr = computeMBRFromCoords(curve);

			topoMap = createMap(topologyName, HASH_EDGES_WIN, HASH_NODES_WIN, HASH_FACES_WIN);

			topoMap.loadWindow(mbr[0], mbr[1],
					mbr[2], mbr[3], true);
			edges = topoMap.addLinearGeometry(curve);

			ids = new NUMBER[edges.length];
			for (int i = 0; i < edges.length; ++i) {
				ids[i] = new NUMBER(edges[i]);
			}

			topoMap.commitDB();
			topoMap.clearCache();
			topoMap.closeStmt();
			topoMap = null;

			return new SdoNumberArray(ids);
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
		// Polygon from a flat list: pairing, box window, add, then ids copied in order.
		int[] faces;
		TopoMap topoMap = null;
		NUMBER[] ids = null;
		try {
			topologyName = checkTopoParam(topologyName);
			checkSingleUpdatable("");

			Point2DD[] curve = get2DCurveFromCoords(geometry);
			double[] mbr = computeMBRFromCoords(curve);

			topoMap = createMap(topologyName, HASH_EDGES_WIN, HASH_NODES_WIN, HASH_FACES_WIN);

			topoMap.loadWindow(mbr[0], mbr[1],
					mbr[2], mbr[3], true);
			faces = topoMap.addPolygonGeometry(curve);

			ids = new NUMBER[faces.length];
			for (int i = 0; i < faces.length; ++i) {
				ids[i] = new NUMBER(faces[i]);
			}

			topoMap.commitDB();
			topoMap.clearCache();
			topoMap.closeStmt();
			topoMap = null;

			return new SdoNumberArray(ids);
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

	private static synchronized SdoNumberArray getEdgeCoordsFromTopology(String topologyName, NUMBER edgeId)
			throws TopoDataException, Exception {
		// Read-only: no savepoint and no window. The edge is loaded on its own and its points are
		// flattened as in getEdgeCoordsFromTopoMap.
		TopoMap topoMap = null;
		SdoNumberArray coords = null;
		try {
			topologyName = checkTopoParam(topologyName);
			checkEdgeIdParam(edgeId);

			topoMap = createMap(topologyName, HASH_EDGES_WIN, HASH_NODES_WIN, HASH_FACES_WIN);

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
			checkORA14552Exception(e);
			throw e;
		}

		return coords;
	}

	/**
	 * movedIsoNodes[0] and movedIsoEdges[0] are outputs and are filled with the ids collected by
	 * changeEdgeCoords. Any failure other than a TopoDataException rolls the connection back to
	 * the savepoint set at the start of the call.
	 */
	private static synchronized void changeEdgeCoordsInTopology(String topologyName, NUMBER edgeId, SdoGeometry geometry, SdoNumberArray[] movedIsoNodes, SdoNumberArray[] movedIsoEdges, String allowIsoMoves)
			throws TopoDataException, Exception {
		TopoMap topoMap = null;
		try
		{
			topologyName = 
					checkTopoParam(topologyName);
			checkSingleUpdatable("");
			checkEdgeIdParam(edgeId);
			checkMovedParams(movedIsoNodes, movedIsoEdges);
			boolean allowIsoMovesFlag = checkBoolStringParam(allowIsoMoves);

			setSavepoint();

			topoMap = createMap(topologyName, HASH_EDGES_WIN, HASH_NODES_WIN, HASH_FACES_WIN);

			Point2DD[] points = getEdgeCoordsFromGeom(
					geometry, topoMap);

			double[] newMbr = computeMBRFromCoords(points);
			Edge origEdge = topoMap.loadEdge(edgeId.intValue());
			Point2DD[] oldCoords = origEdge.getCoords();
			double[] oldMbr = computeMBRFromCoords(oldCoords);
			// The window is the union of the new and the old edge boxes, so both shapes are
			// loaded. For example a new box (0,0)-(5,5) and an old box (2,-1)-(8,3) give
			// (0,-1)-(8,5).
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
			ArrayList movedIsoNodesList = new ArrayList();
			ArrayList movedIsoEdgesList = new ArrayList();
			topoMap.changeEdgeCoords(edgeId.intValue(), points, 
					movedIsoNodesList, movedIsoEdgesList, allowIsoMovesFlag);

			int len = movedIsoNodesList.size();
			NUMBER[] ids = new NUMBER[len];
			for (int i = 0; i < len; ++i) {
				ids[i] = new NUMBER(((Integer)movedIsoNodesList.get(i)).intValue());
			}
			movedIsoNodes[0] = new SdoNumberArray(ids);

			len = movedIsoEdgesList.size();
			ids = new NUMBER[len];
			for (int i = 0; i < len; ++i) {
				ids[i] = new NUMBER(((Integer)movedIsoEdgesList.get(i)).intValue());
			}
			movedIsoEdges[0] = new SdoNumberArray(ids);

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
			if ((oconn != null) && (osavepoint != null)) {
				try {
					oconn.oracleRollback(osavepoint);
					System.out.println(MSG_RB_SAVEPOINT);
				}
				catch (SQLException e2) {
				}
			}
			throw e;
		}
	}

	private static synchronized NUMBER getContainingFaceFromTopology(String topologyName, SdoGeometry geometry, boolean onboundary)
			throws TopoDataException, Exception {
		// Read-only query: a zero-size window at the point is loaded with editing off, then
		// TopoMap.getContainingFace runs with the border flag. No savepoint is set.
		TopoMap topoMap = null;
		int faceId;
		try {
			topologyName = checkTopoParam(topologyName);
			topoMap = createMap(topologyName, HASH_EDGES_WIN, HASH_NODES_WIN, HASH_FACES_WIN);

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
		// x,y form of the containing-face query; TopoMap.getContainingFace is called without a
		// border flag.
		TopoMap topoMap = null;
		int faceId;
		try {
			topologyName = checkTopoParam(topologyName);
			topoMap = createMap(topologyName, HASH_EDGES_WIN, HASH_NODES_WIN, HASH_FACES_WIN);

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
		// Loads the node first to learn its position, then a read-only window at that point, and
		// returns the node star's edge ids.
		TopoMap topoMap = null;
		SdoNumberArray edges = null;
		try {
			topologyName = checkTopoParam(topologyName);
			checkNodeIdParam(nodeId);

			topoMap = createMap(topologyName, HASH_EDGES_WIN, HASH_NODES_WIN, HASH_FACES_WIN);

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
		// Same loading steps as getNodeStarFromTopology, returning the face ids around the node
		// instead.
		TopoMap topoMap = null;
		SdoNumberArray faceArray = null;
		try {
			topologyName = checkTopoParam(topologyName);
			checkNodeIdParam(node);

			topoMap = createMap(topologyName, HASH_EDGES_WIN, HASH_NODES_WIN, HASH_FACES_WIN);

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
		// The window covers the edge's box, but the two node ids come from the edge record
		// returned by loadEdge: origin, then end.
		TopoMap topoMap = null;
		SdoNumberArray nodeArray = null;
		try {
			topologyName = checkTopoParam(topologyName);
			checkEdgeIdParam(edge);

			topoMap = createMap(topologyName, HASH_EDGES_WIN, HASH_NODES_WIN, HASH_FACES_WIN);

			Edge edgerec = topoMap.loadEdge(edge.intValue());
			Point2DD[] points = edgerec.getCoords();

			double[] mbr = computeMBRFromCoords(points);
			topoMap.loadWindow(mbr[0], mbr[1], mbr[2], mbr[3], false);
			int[] edgeNodes = { edgerec.getOriginNode(), 
					edgerec.getEndNode() };

			NUMBER[] nodes = new NUMBER[2];
			nodes[0] = new NUMBER(edgeNodes[0]);
			nodes[1] = new NUMBER(edgeNodes[1]);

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

	private static synchronized SdoNumberArray getFaceBoundaryFromTopology(String topologyName, NUMBER faceId, NUMBER boundaryType)
			throws TopoDataException, Exception {
		TopoMap topoMap = null;
		SdoNumberArray edges = null;
		int[] boundaryEdges;
		try {
			topologyName = checkTopoParam(topologyName);
			int face = checkFaceIdParam(faceId);
			int boundary = checkOptionParam(boundaryType);

			topoMap = createMap(topologyName, HASH_EDGES_WIN, HASH_NODES_WIN, HASH_FACES_WIN);

			// A real face loads a read-only window over its MBR. For -1 there is no face MBR to
			// use, so the whole topology is loaded read-only instead.
			if (face != -1) {
				Point2DD[] mbr = topoMap.loadFace(face).getMbr();
				topoMap.loadWindow(mbr[0].x, mbr[0].y, mbr[1].x, 
						mbr[1].y, false);
			} else {
				topoMap.loadTopology(false);
			}

			boundaryEdges = topoMap.getFaceBoundary(face, boundary);

			NUMBER[] edge = new NUMBER[boundaryEdges.length];

			for (int i = 0; i < boundaryEdges.length; ++i) {
				edge[i] = new NUMBER(boundaryEdges[i]);
			}
			edges = new SdoNumberArray(edge);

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




    private static synchronized NUMBER getNearestNodeFromTopology(String topoName, SdoGeometry geometry)
            throws TopoDataException,
                   Exception
    {
	// Nearest node to a point geometry in a stored topology. Only a zero-size window at the point
	// is loaded with editing off, so the search sees only what that window brings in.
	int nearestNode = 0;
	TopoMap currentmap = null;
	Point2DD pt1 = null;
	try {
	    topoName = checkTopoParam(topoName);
	    currentmap = createMap(topoName, HASH_EDGES_WIN, HASH_NODES_WIN, HASH_FACES_WIN);
	    pt1 = getNodeCoordFromGeom(geometry, currentmap);
	    currentmap.loadWindow(pt1.x, pt1.y, pt1.x, pt1.y, false);
	    nearestNode = currentmap.getNearestNode(pt1);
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
	return new NUMBER(nearestNode);
    }

    private static synchronized NUMBER getNearestNodeFromTopology(String topoName, NUMBER x, NUMBER y)
            throws TopoDataException,
                   Exception
    {
	// x,y form of the nearest-node query, with the same point window.
	int nearestNode = 0;
	TopoMap currentmap = null;
	try {
	    topoName = checkTopoParam(topoName);
	    currentmap = createMap(topoName, HASH_EDGES_WIN, HASH_NODES_WIN, HASH_FACES_WIN);
	    Point2DD pt1 = getNodeCoordFromXY(x, y);
	    currentmap.loadWindow(pt1.x, pt1.y, pt1.x, pt1.y, false);
	    nearestNode = currentmap.getNearestNode(pt1);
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
	return new NUMBER(nearestNode);
    }


    private static synchronized NUMBER getNearestEdgeFromTopology(String topoName, SdoGeometry geometry)
            throws TopoDataException,
                   Exception
    {
	// Nearest edge to a point geometry, using the same point-window loading as the node queries.
	int nearestEdge = 0;
	TopoMap currentmap = null;
	Point2DD pt1 = null;
	try {
	    topoName = checkTopoParam(topoName);
	    currentmap = createMap(topoName, HASH_EDGES_WIN, HASH_NODES_WIN, HASH_FACES_WIN);
	    pt1 = getNodeCoordFromGeom(geometry, currentmap);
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
	return new NUMBER(nearestEdge);
    }

    private static synchronized NUMBER getNearestEdgeFromTopology(String topoName, NUMBER x, NUMBER y)
            throws TopoDataException,
                   Exception
    {
	// x,y form of the nearest-edge query.
	int nearestEdge = 0;
	TopoMap currentmap = null;
	try {
	    topoName = checkTopoParam(topoName);
	    currentmap = createMap(topoName, HASH_EDGES_WIN, HASH_NODES_WIN, HASH_FACES_WIN);
	    Point2DD pt1 = getNodeCoordFromXY(x, y);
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
	return new NUMBER(nearestEdge);
    }

    /**
     * Defaults: lock "TRUE" and level 1.
     */
    public static synchronized String validateTopology(String topoName)
            throws TopoDataException,
                   Exception
    {

	// the following 2 parameters are defaults:
	String strLock = "TRUE";
	NUMBER level = new NUMBER(1);
	return validateTopology(topoName, strLock, level);
    }

    /**
     * Takes the lock flag and uses level 1.
     */
    public static synchronized String validateTopology(String topoName, String strLock)
            throws TopoDataException,
                   Exception
    {
	// the following parameter is a default:
	NUMBER level = new NUMBER(1);
	return validateTopology(topoName, strLock, level);
    }

    public static synchronized String validateTopology(String topoName, String strLock, NUMBER level)
            throws TopoDataException,
                   Exception
    {
	// Validates a whole stored topology at level 0 or 1. With the lock flag it loads the topology
	// for editing, which is refused while a session map holds an editable window, and afterwards
	// calls rollbackDB so the check leaves nothing behind. Without it, the topology is loaded
	// read-only and the cache is cleared. It returns "TRUE" or "FALSE" from validateCache.
	TopoMap currentmap = null;
        boolean boolLock = false;
        int intLevel = -1;
	try {
	    String checkedName = checkTopoParam(topoName);
	    // Whole-topology validation uses the whole-topology sizes, not those of the windowed calls.
	    currentmap = createMap(checkedName, HASH_EDGES_WHOLE, HASH_NODES_WHOLE, HASH_FACES_WHOLE);
	    // The lock flag is parsed only after the map exists. If parsing fails, boolLock is
	    // still false, so the catch block releases the map with clearCache rather than rollbackDB.
	    boolLock = checkBoolStringParam(strLock);
	    if (boolLock) {
		checkSingleUpdatable("");
	    }
	    intLevel = checkLevelParam(level);
            // The second argument is the validate flag of loadTopology, the same one loadTopoMap
            // passes, here always true.
            currentmap.loadTopology(boolLock, true);
	    boolean isvalid = currentmap.validateCache(intLevel);
	    if (boolLock) {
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
		    if (boolLock) {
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

    /**
     * Windowed validation with the defaults lock "TRUE" and level 1.
     */
    public static synchronized String validateTopology(String topoName, NUMBER x1, NUMBER y1, NUMBER x2,
                                                       NUMBER y2)
            throws TopoDataException,
                   Exception
    {

	// the following 2 parameters are defaults:
	String strLock = "TRUE";
	NUMBER level = new NUMBER(1);
	return validateTopology(topoName, x1, y1, x2, y2, strLock, level);
    }

    /**
     * Windowed validation with the given lock flag and level 1.
     */
    public static synchronized String validateTopology(String topoName, NUMBER x1, NUMBER y1, NUMBER x2,
                                                       NUMBER y2, String strLock)
            throws TopoDataException,
                   Exception
    {

	// the following parameter is a default:
	NUMBER level = new NUMBER(1);
	return validateTopology(topoName, x1, y1, x2, y2, strLock, level);
    }

    public static synchronized String validateTopology(String topoName, NUMBER x1, NUMBER y1, NUMBER x2,
                                                       NUMBER y2, String strLock, NUMBER level)
            throws TopoDataException,
                   Exception
    {
	// Windowed form of validateTopology with the WIN sizes. The window is checked before the map
	// is built, and the level-1 test decides the last loadWindow argument.
	TopoMap currentmap = null;
        boolean boolLock = false;
        int intLevel = -1;
	try {
	    topoName = checkTopoParam(topoName);
	    checkWinParams(x1, y1, x2, y2);
	    currentmap = createMap(topoName, HASH_EDGES_WIN, HASH_NODES_WIN, HASH_FACES_WIN);
	    boolLock = checkBoolStringParam(strLock);
	    if (boolLock) {
		checkSingleUpdatable("");
	    }
	    intLevel = checkLevelParam(level);
	    currentmap.loadWindow(x1.doubleValue(), y1.doubleValue(), x2.doubleValue(), y2.doubleValue(),
                boolLock, (intLevel == 1));
            boolean isvalid = currentmap.validateCache(intLevel);
	    if (boolLock) {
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
		    if (boolLock) {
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

    /**
     * Opens a client connection with the given URL and credentials and makes it the shared
     * connection, so maps created afterwards use it. Auto-commit is turned off as on the server
     * side. Failures are printed with a prefix and rethrown.
     */
    public static synchronized OracleConnection getConnection(String urlString, String userName, String password)
            throws Exception
    {
	try {
	    Class.forName("oracle.jdbc.OracleDriver");
	    oconn =
            (OracleConnection)DriverManager.getConnection(urlString, userName, password);
	    oconn.setAutoCommit(false);
	} catch (Exception e) {
	    System.err.println("createConnection: " + e.toString());
	    throw e;
	}
	return oconn;
    }

    /**
     * Returns the live registry itself, not a copy, so changes the caller makes change the
     * session's maps.
     */
    public static HashMap getMaps() {
	return topomaps;
    }

    /**
     * Command-line demonstration: connect, create and load a session map, build a geometry, create
     * a feature from it, then roll everything back.
     */
    public static void main(String[] args) {
	CallableStatement callstmt = null;
	PreparedStatement pstmt = null;

	try {
	    // With no arguments, built-in connection settings are used; with three arguments they are
	    // URL, user and password. Any other count prints the usage text and exits.
	    if (args.length == 0) {
		getConnection("jdbc:oracle:thin:@db.example:7589:dev1", "SCOTT", "TIGER");
	    } else if (args.length == 3) {
		getConnection(args[0], args[1], args[2]);
	    } else {
		System.out.println("Usage: oracle.spatial.type.TopoMapWrapper urlString username password");
		System.exit(0);
	    }

	    // checkTopoParam upper-cases the topology name, and the map is registered under the key
	    // "M1". The window (0,0)-(200,200) is loaded for editing.
	    TopoMapWrapper.createTopoMap("state", "M1");
	    System.out.println("1. createTopoMap is done.");
	    TopoMapWrapper.loadTopoMap("M1", new NUMBER(0), new NUMBER(0), new NUMBER(200),
				       new NUMBER(200), "TRUE");
	    System.out.println("2. loadTopoMap is done.");

	    //------------- add an element -------------------------

	    // create a PolyLine Geometry and its ElemInfo and Ordinates
	    NUMBER[] elemInfoArr =
		new NUMBER[] { new NUMBER(1), new NUMBER(2), new NUMBER(1), new NUMBER(13),
			       new NUMBER(2), new NUMBER(1) };
	    // A compound geometry: two line elements, starting at ordinates 1 and 13 of a
	    // sixteen-value array, with gtype 2004.
	    SdoElemInfoArray elemArray = new SdoElemInfoArray(elemInfoArr);

	    NUMBER[] ordinatesArr =
		new NUMBER[] { new NUMBER(100), new NUMBER(6), new NUMBER(98), new NUMBER(22),
			       new NUMBER(90), new NUMBER(22), new NUMBER(84), new NUMBER(11),
			       new NUMBER(73), new NUMBER(11), new NUMBER(70), new NUMBER(6),
			       new NUMBER(110), new NUMBER(6), new NUMBER(120),
			       new NUMBER(7) };
	    SdoOrdinateArray ordinatesArray = new SdoOrdinateArray(ordinatesArr);

	    SdoGeometry geom =
		new SdoGeometry(new NUMBER(2004), null, null, elemArray, ordinatesArray);
	    // The four-argument createFeature aligns the geometry and adds it to the editable map M1
	    // loaded above.
	    SdoTopoGeometry result =
		TopoMapWrapper.createFeature("STATE", "STATE_COLLECTIONS", "FEATURE",
					     geom);
	    System.out.println("3A. Insert 2004 is done: " + result.toString());

	    // Discards the demonstration's changes before the process exits.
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

package oracle.spatial.type;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import oracle.jdbc.OracleConnection;
import oracle.jdbc.OracleSavepoint;
import oracle.spatial.topo.Point2DD;
import oracle.spatial.topo.TopoDataException;
import oracle.spatial.topo.TopoMap;
import oracle.sql.NUMBER;

/**
 * Static-only bridge between SQL-callable entry points and TopoMap objects held for the session.
 * It validates SQL NUMBER and array arguments and turns them into Java values, throwing
 * TopoDataException with the messages below.
 */
public class TopoMapWrapper 
{
  /**
   * Keys are always trimmed and upper-cased, so " roads " and "ROADS" refer to the same map.
   */
  private static HashMap topomaps = new HashMap(); //key: topomapname, value: topomap
  /**
   * Key is the map name; value is its edit window as {min corner, max corner}, or null when the
   * map is read-only.
   */
  private static HashMap mapwins = new HashMap(); 
  
  private static OracleConnection oconn = null;
  private static OracleSavepoint osavepoint = null;
  
  private static final int   NODE_CHANGES = 1;
  private static final int   EDGE_CHANGES = 2; 
  private static final int   FACE_CHANGES = 3;
  private static final int   NODE_ADDITIONS = 4;
  private static final int   EDGE_ADDITIONS = 5;
  private static final int   FACE_ADDITIONS = 6;
  private static final int   NODE_DELETIONS = 7;
  private static final int   EDGE_DELETIONS = 8;
  private static final int   FACE_DELETIONS = 9;
  
  private static final int   HASH_EDGES_WHOLE = 1000;
  private static final int   HASH_NODES_WHOLE = 800;
  private static final int   HASH_FACES_WHOLE = 300;
  private static final int   HASH_EDGES_WIN = 100;
  private static final int   HASH_NODES_WIN = 80;
  private static final int   HASH_FACES_WIN = 30;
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

  private static final String    MSG_WIN_OVERLAP_WITH = "cannot load for editing: window overlapped with TopoMap ";
  private static final String    MSG_RB_SAVEPOINT = "TopoMapWrapper: transaction is rolled back to savepoint at the beginning of the call";
  private static final String    MSG_MAP_CLEARED = "TopoMapWrapper: TopoMap is cleared and reset to default values";
  
  private static final String    MSG_FUN_CANT_PERF_DDL_DML_IN_QRY = "; use a call statement or a PL/SQL program to execute the function";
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
  
  static
  {
      try 
      {
         // The driver and the server-side default connection are set up once per class load and
         // shared by every call. If getConnection fails, oconn stays null, because every exception
         // other than NoClassDefFoundError is dropped silently.
         Class.forName("oracle.jdbc.OracleDriver");
         oconn = (OracleConnection) DriverManager.getConnection(
                                  "jdbc:default:connection:");
         
         // turn off auto commit on the default server-side connection
         oconn.setAutoCommit(false); 
      }  
      
      catch(NoClassDefFoundError ecnf) 
      {
         System.err.println(ecnf.toString());
      }
      
      catch(Exception e) 
      {
      }
  }
  /**
   * Holds only static state and helpers, so it is never instantiated.
   */
  private TopoMapWrapper() {}
  private static String checkNewMapParam(String mapname) throws TopoDataException 
  {
      String lmapname = null;
      // Creating a map fails if the normalized name is already registered.
      if(mapname == null || mapname.trim().length() == 0) throw new TopoDataException(MSG_INVALID_MAP_NAME);
      lmapname = mapname.trim().toUpperCase();
      if(topomaps.get(lmapname) != null) throw new TopoDataException(MSG_MAP_EXIST); 
      return lmapname;
  }
  private static String checkMapParam(String mapname) throws TopoDataException 
  {
      String lmapname = null;
      if(mapname == null || mapname.trim().length() == 0) throw new TopoDataException(MSG_INVALID_MAP_NAME);
      lmapname = mapname.trim().toUpperCase();
      // Other operations require the normalized name to be registered already.
      if(topomaps.get(lmapname) == null) throw new TopoDataException(MSG_MAP_IS_NULL);
      return lmapname;
  }
  private static String getUpdatableMap() throws TopoDataException
  {
     TopoMap map = null;
     Map.Entry entry = null;
     
     // Returns the first editable map in HashMap iteration order. This order is unspecified, so
     // the result is only well defined when a single map is editable.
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
  
  private static String checkTopoParam(String topology) throws TopoDataException 
  {
      String ltopology = null;
      // Names that are empty after trimming, or longer than 30 characters, are rejected.
      if(topology == null || topology.trim().length() == 0 || topology.trim().length() > 30) 
          throw new TopoDataException(MSG_INVALID_TOPO_NAME);
      ltopology = topology.trim().toUpperCase();
      return ltopology;
  }
  private static int checkLevelParam(NUMBER level) throws TopoDataException 
  {
      
      try
      {
          // Only 0 and 1 are valid levels.
          if(level == null || level.sign() < 0 || (level.intValue() != 0 && level.intValue() != 1)) throw new TopoDataException(MSG_INVALID_LEVEL);
          return level.intValue();
      }
      
      catch(SQLException sqe) {throw new TopoDataException(MSG_INVALID_LEVEL); }
  }
  private static int checkOptionParam(NUMBER option) throws TopoDataException 
  {
      try
      {
          // Zero is allowed here; only null and negative options are rejected.
          if(option == null || option.sign() < 0) throw new TopoDataException(MSG_INVALID_OPTION);
          return option.intValue();
      }
      
      catch(SQLException sqe) {throw new TopoDataException(MSG_INVALID_OPTION); }
  }
  private static int checkCapacityParam(NUMBER capacity) throws TopoDataException 
  {
      try
      {
          // Only null is rejected; zero and negative capacities pass through unchanged.
          if(capacity == null) throw new TopoDataException(MSG_INVALID_CAPACITY);
          return capacity.intValue();
      }
      
      catch(SQLException sqe) {throw new TopoDataException(MSG_INVALID_CAPACITY); }
  }
  
  private static int checkFaceIdParam(NUMBER faceid) throws TopoDataException 
  {
      int lfaceid = 0;
      
      try
      {
          if(faceid == null) throw new TopoDataException(MSG_INVALID_FACEID);
          lfaceid = faceid.intValue();
          
          // Accepts -1 and any positive id. Zero and values below -1 are rejected.
          if(lfaceid == 0 || lfaceid < -1) throw new TopoDataException(MSG_INVALID_FACEID);
      }
      
      catch(SQLException sqe) {throw new TopoDataException(MSG_INVALID_FACEID); }
      return lfaceid;
  }
  
  private static boolean checkBoolStringParam(String abool) throws TopoDataException 
  {
      boolean lbool = false;
      
      if(abool == null || abool.length() == 0) throw new TopoDataException(MSG_INVALID_BOOL_VALUE);
      
      // Only the first character counts: "TRUE", "t" and "tx" give true, while "yes", "1" and "F"
      // give false.
      if(abool.charAt(0) == 'T' || abool.charAt(0) == 't') lbool = true;
      
      return lbool;
  }
  
  private static void checkMovedParams(SdoNumberArray[] isonodes, 
                                       SdoNumberArray[] isoedges)
                                      throws TopoDataException
  {
     // Both output arrays must be non-null; empty arrays are accepted.
     if(isonodes == null || isoedges == null )
         throw new TopoDataException(MSG_INVALID_MOVED_OUTPUT_VALUE); 
     return;
  }
  private static void checkEdgeIdParam(NUMBER edgeid) throws TopoDataException 
  {
      // Ids must be strictly positive; zero is rejected.
      if(edgeid == null || edgeid.sign() <= 0) throw new TopoDataException(MSG_INVALID_EDGEID);
  }
  private static void checkNodeIdParam(NUMBER nodeid) throws TopoDataException 
  {
      if(nodeid == null || nodeid.sign() <= 0) throw new TopoDataException(MSG_INVALID_NODEID);
  }
  private static void checkWinParams(NUMBER xmin, NUMBER ymin, NUMBER xmax, NUMBER ymax) throws TopoDataException 
  {
      // Min may equal max, so a degenerate line or point window passes.
      if(xmin == null || ymin == null || xmax == null || ymax == null ||
         xmin.doubleValue() > xmax.doubleValue() || ymin.doubleValue() > ymax.doubleValue())
         throw new TopoDataException(MSG_INVALID_WIN_VALUES);
  }
  private static void checkTopoMapParams(int nodecnt, int edgecnt, int facecnt) 
                                                throws TopoDataException 
  {
      // Zero counts are allowed; only negative estimates are rejected.
      if(nodecnt < 0 || edgecnt < 0 || facecnt < 0) throw new TopoDataException(MSG_INVALID_HASH_NUMBER);
  }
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
          // Rejects the new window when any of its four corners lies inside or on the border of
          // another map's editable window. For example, a new window (0,0)-(10,10) against an
          // existing (5,5)-(20,20) fails, because corner (10,10) falls inside it.
          if( (x1 <= xx2 && x1 >= xx1 && y1 <= yy2 && y1 >= yy1) || 
              (x1 <= xx2 && x1 >= xx1 && y2 <= yy2 && y2 >= yy1) || 
              (x2 <= xx2 && x2 >= xx1 && y2 <= yy2 && y2 >= yy1) || 
              (x2 <= xx2 && x2 >= xx1 && y1 <= yy2 && y1 >= yy1) ) 
              throw new TopoDataException(MSG_WIN_OVERLAP_WITH+aname);
      }
  }
  private static void checkSingleUpdatable(String mapname) throws TopoDataException 
  {
      if(mapname == null) throw new TopoDataException(MSG_INVALID_MAP_NAME);
      String   aname = null;
      Map.Entry entry = null;
      Point2DD[] aWin = null; 
      
      // At most one entry in mapwins is expected to hold a non-null window. The first non-null one
      // decides: it passes if it belongs to mapname and throws if it belongs to any other map.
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
  
  private static int checkEdgeCoordsParam(SdoNumberArray edgeCoords) throws TopoDataException 
  {
      int numcoords = 0;
      int i = 0;
      
      try
      {
          // The ordinates must come in x,y pairs with no null entries. The method returns the
          // point count, so 6 values give 3.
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
              acoords = (SdoNumberArray) edgeCoords.getElement(i); 
              // Every edge must be a non-empty, even-length list of non-null ordinates. The method
              // returns the number of edges, not points.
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
  
  private static Point2DD get2DPointFromCoord(SdoNumberArray coordarray) throws TopoDataException 
  {
      Point2DD   apoint = null;
      int numcoords = 0;
      
      try
      {
          // Exactly two ordinates, x then y, are required.
          if( coordarray == null || (numcoords = coordarray.length()) == 0 || numcoords != 2 )
              throw new TopoDataException(MSG_INVALID_2DPOINT_COORD);
          
          apoint = new Point2DD(coordarray.getElement(0).doubleValue(), coordarray.getElement(1).doubleValue());
      }
      
      catch(SQLException sqe) {throw new TopoDataException(sqe.getMessage()); }
      return apoint;
  }

  private static Point2DD[] get2DCurveFromCoords(SdoNumberArray coordarray) throws TopoDataException 
  {
      Point2DD[] curve = null;
      int            i;
      int numcoords = 0;
      
      try
      {
          // Pairs map in order, so [1,2,3,4] gives the points (1,2) and (3,4).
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

  private static void checkORA14552Exception(Exception e) throws SQLException 
  {
      String errmsg = e.getMessage();
      // Only ORA-14551 and ORA-14552 are rethrown, with a hint to use a call statement appended.
      // Any other exception returns normally, so the caller must still handle it.
      if(errmsg.indexOf("ORA-14552") != -1 || errmsg.indexOf("ORA-14551") != -1) 
        throw new SQLException(e.getMessage()+MSG_FUN_CANT_PERF_DDL_DML_IN_QRY);
  }
  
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
              // The entry is kept with a null window rather than removed, so the map stays
              // registered but counts as read-only in the overlap and single-updatable checks. A
              // name that isn't present leaves mapwins unchanged.
              entry.setValue(null);
              break;
          }

      }
  }
  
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
          // Only point gtypes are accepted: 2001, or 1.
          if(gtype == null || (gtype.intValue() != 2001 && gtype.intValue() != 1)) 
          {
              throw new TopoDataException(MSG_INVALID_2DNODE_GTYPE);
          }
          
          //check srid
          nv = geom.getSdoSrid();
          // The SRIDs must agree. A map SRID of 0 requires a null geometry SRID, and any other map
          // SRID requires an equal, non-null geometry SRID.
          if (map.getSrid() == 0 && nv != null) throw new TopoDataException(MSG_MIX_SRID);
          if (map.getSrid() != 0 && (nv == null || nv.intValue() != map.getSrid()))
                  throw new TopoDataException(MSG_MIX_SRID);

          atripla = geom.getSdoElemInfo();
          acoords = geom.getSdoOrdinates();
          
          // Ordinates are used only when both the element info and the ordinate arrays are
          // present. They must form a single triplet (1,1,1) with exactly two ordinates. Otherwise
          // the position comes from SDO_POINT.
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
  
  private static Point2DD getNodeCoordFromXY(NUMBER x, NUMBER y) throws TopoDataException 
  {
      // Both coordinates are required; there is no default for a missing one.
      if(x == null || y == null) throw new TopoDataException(MSG_XY_IS_NULL);
      
      return new Point2DD(x.doubleValue(), y.doubleValue());
  }

}

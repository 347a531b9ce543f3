package oracle.spatial.type;

import java.sql.CallableStatement;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Types;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Vector;

import oracle.jdbc.OracleConnection;
import oracle.jdbc.OracleResultSet;
import oracle.spatial.geometry.JGeometry;
import oracle.spatial.topo.Edge;
import oracle.spatial.topo.InvalidTopoOperationException;
import oracle.spatial.topo.Point2DD;
import oracle.spatial.topo.TopoDataException;
import oracle.spatial.topo.TopoEntityNotFoundException;
import oracle.spatial.topo.TopoMap;
import oracle.spatial.util.Util;
import oracle.sql.CHAR;
import oracle.sql.NUMBER;
import oracle.sql.STRUCT;

/**
 * Keeps the cached topology maps and the connection in static fields shared by all callers;
 * createFeature is synchronized because of that shared state.
 */
public class TopoMapWrapper {
	/**
	 * Cached TopoMap objects keyed by map name; the entries used here come from getUpdatableMap.
	 */
	private static HashMap  topomaps   = new HashMap();
    /**
     * Must be set before createFeature is called, since every statement and datum conversion uses
     * it.
     */
    private static OracleConnection oconn = null;

    /**
     * Validates the inputs against the layer metadata, optionally aligns the geometry to existing
     * edges, adds it to the updatable cached map, updates the topology, and returns the feature's
     * topology geometry.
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
            throw new TopoDataException("an input value is not valid");
        // Topology and column names are uppercased to match the metadata view; tableName is passed
        // on as given and resolved by extract_topo_owner.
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
            schema = (String) callableStatement1.getString(2);
            tablename = (String) callableStatement1.getString(3);
            // retrieve owner and name from topologyname
            callableStatement1.setString(1, topologyName);
            callableStatement1.registerOutParameter(2, Types.VARCHAR);
            callableStatement1.registerOutParameter(3, Types.VARCHAR);
            callableStatement1.execute();
            owner = (String) callableStatement1.getString(2);
            topologyname = (String) callableStatement1.getString(3);
            //take metadata
            sql2 = " select srid, tg_layer_type, tg_layer_level, TOLERANCE, DIGITS_RIGHT_OF_DECIMAL "
                    + " from all_sdo_topo_info where owner =? and topology=? and "
                    + " table_schema=?  and table_name=? and column_name=? ";

            preparedStatement1 = oconn.prepareStatement(sql2);
            preparedStatement1.setString(1, owner);
            preparedStatement1.setString(2, topologyname);
            preparedStatement1.setString(3, schema);
            preparedStatement1.setString(4, tablename);
            preparedStatement1.setString(5, columnName);
            rs = (OracleResultSet) preparedStatement1.executeQuery();
            if (!rs.next()) {
                throw new TopoDataException(
                        "table schema, table name or column name not found in topology metadata");
            }

            srid = rs.getNUMBER(1);
            tgLayerType = rs.getString(2);
            tgLayerLevel = rs.getNUMBER(3);
            precision = rs.getNUMBER(4);
            scale = rs.getNUMBER(5);

            // Only level-0 layers take new geometry; a null level is rejected as well.
            if (tgLayerLevel == null || tgLayerLevel.intValue() != 0) {
                throw new TopoDataException(
                        "you can add geometry only to topology geometry layer at level 0");
            } else {
                // The layer type from the metadata becomes the topology kind: POINT 1, LINE or
                // CURVE 2, POLYGON 3, COLLECTION 4.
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
                            "invalid topology geometry layer type found in topology metadata");
                }
            }
        } catch (SQLException e) {
            e.printStackTrace();
            throw new TopoDataException(
                    "table schema, table name or column name not found in topology metadata");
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
                throw new TopoDataException("SDO_GTYPE value is invalid");
            } else {
                // Both unspecified-dimension and 2-D gtypes are accepted; the last digit picks the
                // kind: 1/5 point, 2/6 line, 3/7 polygon, 4 collection. For example, 2003 maps to
                // 3, while 3001 is rejected.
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
                    throw new TopoDataException("SDO_GTYPE value is invalid: " + gt);
            }
            // The geometry kind must match the layer kind exactly; a collection layer accepts only
            // collection gtypes.
            if (topoType.intValue() == 1 && tgType != 1)
                throw new TopoDataException("geometry type mismatches topology type");
            if (topoType.intValue() == 2 && tgType != 2)
                throw new TopoDataException("geometry type mismatches topology type");
            if (topoType.intValue() == 3 && tgType != 3)
                throw new TopoDataException("geometry type mismatches topology type");
            if (topoType.intValue() == 4 && tgType != 4)
                throw new TopoDataException("geometry type mismatches topology type");

            // Both SRIDs must be null, or both must be set to the same integer value.
            if (srid == null && geosrid != null || srid != null && geosrid == null
                    || (srid != null && geosrid != null && srid.intValue() != geosrid.intValue())) {
                throw new TopoDataException(
                        "srid in geometry mismatches srid in topology geometry layer");
            }

            if (tgType == 1 && point == null && eia == null)
                throw new TopoDataException("SDO_GEOMETRY value of a point is invalid");

            // Element info is read as triplets (offset, etype, interpretation), so its length must
            // be a multiple of 3, with no null or negative entry.
            if (eia != null) {
                int length = (int) eia.length();
                if (length % 3 != 0)
                    throw new TopoDataException("SDO_ELEM_INFO value is invalid");
                else {
                    for (int i = 0; i < length; i++) {
                        if (eia.getElement(i) == null || eia.getElement(i).intValue() < 0) {
                            throw new TopoDataException("SDO_ELEM_INFO value is invalid");
                        }
                    }
                }
                int etype;
                int interp;
                for (int i = 0; i < length; i += 3) {
                    etype = ((NUMBER) (eia.getElement(i + 1))).intValue();
                    // Point layers allow only etype 1 and lines only etype 2; polygons allow 3,
                    // 1003 and 2003; collections allow any of these.
                    if ((tgType == 1 && (etype != 1)) || (tgType == 2 && (etype != 2))
                            || (tgType == 3 && (etype != 3 && etype != 1003 && etype != 2003))
                            || (tgType == 4 && (etype != 1 && etype != 2 && etype != 3
                                    && etype != 1003 && etype != 2003)))
                        throw new TopoDataException("unsupported or invalid element type found: "
                                + eia.getElement(i + 1));
                    else { // interpretation must be valid also for non topology elements
                        interp = eia.getElement(i + 2).intValue();
                        // Point interpretation only has to be at least 1; line and polygon
                        // elements must use interpretation 1, so arcs and other interpretations
                        // are rejected.
                        if ((tgType == 1 && (interp < 1))
                                || (tgType == 2 && (interp != 1))
                                || (tgType == 3 && (interp != 1))
                                || (tgType == 4 && ((etype == 1 && interp < 1)
                                        || (etype == 2 && interp != 1) || (etype == 3 && interp != 1))))
                            throw new TopoDataException(
                                    "unsupported or invalid element interpretation found");
                    }

                }
            }

            if (oa != null) {
                int length = (int) oa.length();
                // Ordinates are x,y pairs, so an odd count or any null entry is rejected.
                if (length % 2 != 0)
                    throw new TopoDataException("SDO_ORDINATES value is invalid");
                else {
                    for (int i = 0; i < length; i++) {
                        if (oa.getElement(i) == null) {
                            throw new TopoDataException("SDO_ORDINATES value is invalid");
                        }
                    }
                }
            }

            //              in our case there are other possibilities when the sdo_point has values
            if (point != null
                    && (((point.getX() == null || point.getY() == null) && eia == null && oa == null)
                            || ((topoType.intValue() != 1) && (eia == null && oa == null)))) {
                throw new TopoDataException("SDO_GEOMETRY value is invalid");
            }

            switch (geotype.intValue()) {
            case 1:
            case 2001:
                // A single point needs exactly one element triplet and, when ordinates are given,
                // exactly 2 of them.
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
                    throw new TopoDataException("SDO_GEOMETRY value is invalid");
                }
                break; //point and points
            case 2002:
            case 2:
                // A line needs exactly one element and at least two vertices (4 ordinates).
                if ((eia != null && ((eia.length() / 3) != 1)) || //only one element expected
                        ((oa != null && (oa.length()) < 4))) {
                    // minimum ordinate will be 4
                    throw new TopoDataException("SDO_GEOMETRY value is invalid");
                }
                break; //curve
            case 5:
            case 2005:
                // For a multipoint, the interpretation is the point count, so with interpretation
                // 3 the ordinate array must hold 6 values.
                if ((eia != null && (eia.length() / 3) != 1) || // only one element expected
                        (eia != null && oa != null
                                && eia.getElement(2L).intValue() != oa.length() / 2)) {
                    // number of ordinates must be equal to interpretation
                    throw new TopoDataException("SDO_GEOMETRY value is invalid");
                }
                break;
            case 3:
            case 7:
            case 2003:
            case 2007:
                // At least four vertices (8 ordinates) per polygon, as its first and last vertex
                // repeat.
                if ((oa != null) && ((oa.length()) < 8)) {
                    // minimum ordinate will be 8
                    // each polygon needs to have at least 8 ordinates
                    throw new TopoDataException("SDO_GEOMETRY value is invalid");
                }
                break; // polygon and solid polygon
            case 6:
            case 2006:
                if ((oa != null) && ((oa.length()) < 4)) {
                    // minimum ordinate will be 4
                    // each section needs to have at least 4 ordinates
                    throw new TopoDataException("SDO_GEOMETRY value is invalid");
                }
                break; // line & multiple lines (linear geometry)
            }

        } catch (SQLException e) {
            throw new TopoDataException(e.getMessage());
        }
        // Multipoints pass the checks above but are still refused here, before any database work
        // is done.
        if (geotype.intValue() == 2005) {
            throw new TopoDataException("Multipoint geometry is not being supported");
        }
        // Here, geometry is considered valid, with respect to topology type
        JGeometry jgeom = null;
       
        // Converted once and bound as the same value in every alignment query.
        STRUCT obj = (STRUCT) geometry.toDatum(oconn);
        String mname = null;
        // aligngeometry is dereferenced without a null check, so callers must always pass it; only
        // the value 1 turns alignment on, and any other value adds the geometry as given.
        if (aligngeometry.intValue() == 1) { //align geometry
            // Only the 2-D point gtype is aligned; gtype 1 goes straight to the add step.
            if (geotype.intValue() == 2001) { //point
                //sdo_anyinteracts with an edge
                try {
                    
                    // Only the first edge that interacts with the point is used (rownum < 2); if
                    // none interacts, jgeom stays null and the unaligned input is added below.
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
                            "table schema, table name or column name not found in topology metadata");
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
            // Only the 2-D line and polygon gtypes are aligned; 2, 6, 3 and 7 skip alignment.
            if (geotype.intValue() == 2002 || geotype.intValue() == 2006 || geotype.intValue() == 2003 
            	|| geotype.intValue() == 2007 ) {
        	            ArrayList alignedEdgesList = new ArrayList();
                        //if geotype.intValue() == 2002 then here we can be sure that we are having a line
                //sdo_anyinteracts with an edge
		                  try {                     
		                  	mname = getUpdatableMap();
		                    TopoMap tmap = (TopoMap)topomaps.get(mname);
                            // The input is turned into its boundary with polygontoline, so for
                            // polygons only edges touching the outline are aligned, not edges
                            // lying wholly inside.
                            preparedStatement1 = oconn.prepareStatement("select edge_id, geometry, sdo_topo.align_edge_geometry(geometry, ?, ?, ?) geom  from " + 
                            Util.enquoteTableName(oconn, owner) + "." +
                            Util.enquoteTableName(oconn, topologyname + "_EDGE$")+
                                " where sdo_anyinteract(geometry, sdo_util.polygontoline(?)) = 'TRUE' ");
                            preparedStatement1.setObject(1,obj);
                            preparedStatement1.setDouble(2, precision.doubleValue());
                            // A null DIGITS_RIGHT_OF_DECIMAL in the layer metadata falls back to
                            // 15 digits for the alignment call.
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
		                    	try {
		                    		// The interacting edge must already be in the cached map;
		                    		// otherwise the feature cannot be aligned.
		                    		ed = tmap.getEdge(edgeid);
		                    	}catch (TopoEntityNotFoundException tenfe) {
		                    		throw new InvalidTopoOperationException("Load EdgeCoords called with an edge ID that does not exist in cache");
		                    	}

		                        // The stored (pre-alignment) edge geometry is collected here;
		                        // these shapes are later merged into one multi-line string that
		                        // the input is aligned against.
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

		                        Point2DD[] ax = ed.getCoords();
		                        newcoordslist[0] = ax[0];
		                        newcoordslist[newcoordslist.length-1] = ax[ax.length-1];
		                        // The aligned coordinates returned by align_edge_geometry become
		                        // the edge's new shape; ordinates are read as x,y pairs, so a
		                        // trailing odd ordinate would be dropped by k/2.
		                        double[] jg = (JGeometry.load((STRUCT)rs.getObject("geom"))).getOrdinatesArray();
		                        k = jg.length;               
		                        Point2DD[] newcoordsl = new Point2DD[k/2];
		                        for (int j=0; j< (k/2); j++) {
		                            double x = jg[(j*2)];
		                            double y = jg[(j*2) + 1];
		                            newcoordsl[j] = new Point2DD(x,y);
		                        }

		                        ArrayList edgesList = new ArrayList();
		                        ArrayList updatedParents = new ArrayList();

		                        try {
		                            // An InvalidTopoOperationException for one edge is swallowed
		                            // so the remaining interacting edges are still reshaped; any
		                            // other exception aborts the whole feature.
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
				                         "table schema, table name or column name not found in topology metadata");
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
                            if (alignedEdgesList.size() > 0) {
                                //we have aligned edges then we have to run align linear geometry with the result
                                Object[] obje = alignedEdgesList.toArray();
                        		  int intsrid = 0;
                        		  if (geosrid != null)
                        		      intsrid = geosrid.intValue();
                        		      
                        		  // Dimension 2 with the input's SRID, or 0 when the input has no
                        		  // SRID; every collected edge becomes one element of the
                        		  // multi-line string.
                        		  JGeometry jtemp = JGeometry.createLinearMultiLineString(obje, 2,intsrid);
                        		  try {
                                   preparedStatement1 = oconn.prepareStatement("select  sdo_topo.align_linear_geometry(?, ?, ?) geom  from dual ");
                                   preparedStatement1.setObject(1,obj);
                                   preparedStatement1.setObject(2,JGeometry.store(jtemp,oconn));
                                   preparedStatement1.setDouble(3, precision.doubleValue()); 
                                       
                                   rs = (OracleResultSet)preparedStatement1.executeQuery();
    		                    // If several rows came back, the last one would win; a single row
    		                    // from dual is expected.
    		                    while (rs.next()) {
    		                    	
    		                    	jgeom = (JGeometry.load((STRUCT)rs.getObject("geom")));
    		                        double[] jjgeom = jgeom.getOrdinatesArray();
    		                         }
                                    
    		                     } catch (SQLException e) {
    				                  e.printStackTrace();
    		                     	          throw new TopoDataException(
    				                         "table schema, table name or column name not found in topology metadata");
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
			mname = getUpdatableMap();
            TopoMap tmap = (TopoMap)topomaps.get(mname);
            // Falls back to the caller's geometry when no alignment step produced one.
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
       
            // Runs after the add call and before the result is built; an SQLException thrown here
            // marks the map read-only in the handler below.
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
                // Each returned id is paired with the layer kind (1, 2 or 3) as its topology
                // element type.
                SdoTopoObject[] vto = new SdoTopoObject[peids.length];
                for (int i = 0; i < peids.length; i++) {
                    vto[i] = new SdoTopoObject(new NUMBER(peids[i]), new NUMBER(tgType));
                }
                ta = new SdoTopoObjectArray(vto);
            }
            SdoTopoGeometry tt = new SdoTopoGeometry(oconn);
            SdoTopoGeometry[] tgt = new SdoTopoGeometry[1];
            tgt[0] = new SdoTopoGeometry(oconn);
            // The feature table is given as schema.table, using the names resolved from the
            // metadata rather than the raw tableName argument.
            return tt.sdoTopoGeometry(new CHAR(topologyName, CHAR.DEFAULT_CHARSET), new CHAR(schema
                    + "." + tablename, CHAR.DEFAULT_CHARSET), new CHAR(columnName, CHAR.DEFAULT_CHARSET),
                    topoType, ta, tgt);
                    
		} catch (TopoDataException invToe) {
			throw invToe;
			
		} catch (InvalidTopoOperationException invToe) {
			throw invToe;
		} catch (SQLException se) {
			setMapToReadOnly(mname);	
            // Runs before the rethrow so that this specific database error can be turned into its
            // own exception.
            checkORA14552Exception(se); 
			throw se;
		}
		catch (Exception e) {
			// Entity-not-found failures are expected and are rethrown without a stack trace.
			if (!(e instanceof TopoEntityNotFoundException) && !(e instanceof InvalidTopoOperationException))
			      e.printStackTrace();
			setMapToReadOnly(mname);
			throw e;
		}
    }
}

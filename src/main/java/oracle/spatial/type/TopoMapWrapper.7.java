package oracle.spatial.type;

import java.sql.CallableStatement;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Vector;

import oracle.jdbc.OracleConnection;
import oracle.jdbc.OracleResultSet;
import oracle.jdbc.OracleSavepoint;
import oracle.spatial.topo.InvalidTopoOperationException;
import oracle.spatial.topo.Point2DD;
import oracle.spatial.topo.TopoDataException;
import oracle.spatial.topo.TopoEntityNotFoundException;
import oracle.spatial.topo.TopoMap;
import oracle.spatial.util.Util;
import oracle.sql.CHAR;
import oracle.sql.NUMBER;

/** Provides static methods for editing topo geometries and new features.
 */
public class TopoMapWrapper
{

  private static OracleConnection oconn;
  private static OracleSavepoint osavepoint;

  /** Moves an edge of a topology to new coordinates.
   * @param topoName a topology name
   * @param edgeId an edge ID from edge$
   * @param startNode a node ID from node$ for the node the edge starts on
   * @param endNode a node ID from node$ for the node the edge ends on
   * @param coords the new coordinates of the edge as x,y pairs
   * @param splitEdgesId element 0 receives the edge IDs reported by the move
   * @param fixedNodesId element 0 receives the node IDs reported by the move
   * @param moveIsotropic a boolean string passed on to the move
   * @exception TopoDataException when input parameter error occurs
   * @exception Exception other errors
   */

  private static synchronized void moveEdgeInTopology(
    String topoName,
    NUMBER edgeId,
    NUMBER startNode,
    NUMBER endNode,
    SdoNumberArray coords,
    SdoNumberArray[] splitEdgesId,
    SdoNumberArray[] fixedNodesId,
    String moveIsotropic)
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
      checkMovedParams(splitEdgesId, fixedNodesId);
      boolean movei = checkBoolStringParam(moveIsotropic);

      // parse the coords
      int movedPoints = checkEdgeCoordsParam(coords);
      Point2DD[] movedCoords = new Point2DD[movedPoints];
      ArrayList splitEdges = new ArrayList();
      ArrayList fixedNodes = new ArrayList();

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

      setSavepoint();         // set a save point

      topoMap = createMap(tnme, 100,80,30);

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
                 splitEdges,fixedNodes, movei);

      int riz = splitEdges.size();
      NUMBER[] preparedSplit = new NUMBER[riz];
      for(int i = 0; i< riz; i++ )
        preparedSplit[i] = new NUMBER(((Integer)splitEdges.get(i)).intValue() );
      splitEdgesId[0] = new SdoNumberArray(preparedSplit);

      int yaz = fixedNodes.size();
      NUMBER[] preparedFixed = new NUMBER[yaz];
      for(int i = 0; i< yaz; i++ )
        preparedFixed[i] = new NUMBER(((Integer)fixedNodes.get(i)).intValue() );
        fixedNodesId[0] = new SdoNumberArray(preparedFixed);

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
          System.out.println("TopoMapWrapper: transaction is rolled back to savepoint at the beginning of the call");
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
    TopoMap topoMap = null;
    String tnme;

    try
    {

      tnme = checkTopoParam(topoName);
      checkSingleUpdatable("");

      setSavepoint();                //set a save point

      topoMap = createMap(tnme, 1000,800,300);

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
          System.out.println("TopoMapWrapper: transaction is rolled back to savepoint at the beginning of the call");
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

    TopoMap topoMap = null;
    String tnme;

    try
    {

      tnme = checkTopoParam(topoName);
      checkSingleUpdatable("");
      checkEdgeIdParam(edgeId);

      setSavepoint();          // set a save point

      topoMap = createMap(tnme, 100,80,30);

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
          System.out.println("TopoMapWrapper: transaction is rolled back to savepoint at the beginning of the call");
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
      throw new TopoDataException("SDO_GTYPE value is invalid");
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


     SdoGeometry[] targetGeoms = null;
     //put the data storing into one array
     NUMBER[] eiElem = null;


     if(eiArray==null){    //cValue has value
      targetGeoms = new SdoGeometry[1];
      targetGeoms[0]= new SdoGeometry(gType, srid, cValue, null, null);

      return targetGeoms;
     }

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
      throw new TopoDataException("an input value is not valid");


    //--capitalize topoName and columnName
    String upperTopoName = topoName.trim().toUpperCase();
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
    int tgLayerTypeInt = 4;
    int childLayerTypeInt = 0;
    String extractedTableSchema =null;
    String extractedTableName = null;

    SdoTglObjectArray tgObjects =null;
    SdoTopoGeometry targetGeometry;

    try{
      //--get owner name from tables names
      cstmt = oconn.prepareCall("{call mdsys.sdo_topo_metadata.extract_topo_owner(?,?,?)}");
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
      ptb.setString(1,topoOwner);
      ptb.setString(2,extractedTopoName);
      ptb.setString(3,extractedTableSchema);
      ptb.setString(4,extractedTableName);
      ptb.setString(5,columnName);
      otRset = (OracleResultSet)ptb.executeQuery();
      if(!otRset.next())
       throw new TopoDataException("table schema, table name or column name not found in topology metadata");


    tgLayerType = otRset.getString(1);
    tgLevel = otRset.getNUMBER(2);
    childLayerId = otRset.getNUMBER(3);

    if(otRset != null)
      otRset.close();
    if(ptb != null)
      ptb.close();

    if((tgLevel==null)||(tgLevel.intValue()==0))
    {
       throw new TopoDataException(
          "you cannot add feature to a level 0 topology geometry layer");
    }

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
         "invalid topology geometry layer type found in topology metadata");

      //--get child topo geometry layer info
    ptb = oconn.prepareStatement(" select table_schema, table_name, column_name, tg_layer_type  "
      + "from all_sdo_topo_info where owner=? and topology=? "
      + "  and tg_layer_id=? ");
      ptb.setString(1,topoOwner);
      ptb.setString(2,extractedTopoName);
      ptb.setInt(3,childLayerId.intValue());
      otRset = (OracleResultSet)ptb.executeQuery();
      if(!otRset.next())
       throw new TopoDataException("table schema, table name or column name not found in topology metadata");

    childTableSchema = otRset.getString(1);
    childTableName = otRset.getString(2);
    childColumnName = otRset.getString(3);
    otRset.getString(4);

    if(otRset != null)
      otRset.close();
    if(ptb != null)
      ptb.close();

    // the type compared against is derived from the feature layer's own type
    if(tgLayerType.equals("POINT"))
      childLayerTypeInt = 1;
    else if(tgLayerType.equals("LINE") || tgLayerType.equals("CURVE"))
      childLayerTypeInt = 2;
    else if(tgLayerType.equals("POLYGON"))
      childLayerTypeInt = 3;
    else if(tgLayerType.equals("COLLECTION"))
      childLayerTypeInt = 4;
    else
      throw new TopoDataException(
        "invalid topology geometry layer type found in topology metadata");

      if((tgLayerTypeInt!=childLayerTypeInt)
          &&(tgLayerTypeInt!=4))
     {
       throw new TopoDataException(
         "tgl types of feature table and its child feature table are incompatible");
     }
    //--
      try
    {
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
    childTableName = Util.enquoteTableName(oconn, childTableName);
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

      while(otRset.next())
      {
        tgeo = (SdoTopoGeometry)
        otRset.getORAData(1,
          SdoTopoGeometry.getORADataFactory());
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
     SdoTopoGeometry outputTopoGeo = targetGeometry.sdoTopoGeometry(
        new CHAR(upperTopoName, CHAR.DEFAULT_CHARSET),
        new CHAR(extractedTableSchema + "." + extractedTableName, CHAR.DEFAULT_CHARSET),
        new CHAR(columnName, CHAR.DEFAULT_CHARSET),
        new NUMBER(tgLayerTypeInt), tgObjects, geo3);
    return outputTopoGeo;
  }
  catch(SQLException se)
  {
    se.printStackTrace();
    throw new TopoDataException(
         "table schema, table name or column name not found in topology metadata");
  }

  finally
  {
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
    return TopoMapWrapper.createFeature(topoName, tableName, columnName,feat,new NUMBER(1));
  }

}

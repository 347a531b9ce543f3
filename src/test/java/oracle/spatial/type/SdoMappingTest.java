/*
 * Checks that the spatial object and collection mappings survive a trip to a database datum and
 * back. Each value is turned into a datum on the default server connection with toDatum, rebuilt
 * by its type's factory, and compared with the original by its textual form. Getters on the
 * rebuilt values then confirm that these come back in place: nulls inside structs and arrays,
 * fractional numbers, nested and empty arrays, and the connection a geometry was rebuilt on.
 */
package oracle.spatial.type;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import java.sql.Connection;
import java.sql.DriverManager;

import oracle.sql.NUMBER;
import oracle.sql.ORAData;
import oracle.sql.ORADataFactory;
import oracle.sql.STRUCT;

import org.junit.Test;

public class SdoMappingTest
{
  private static NUMBER n(int i)
  {
    return new NUMBER(i);
  }

  /** toDatum on the default connection, then the factory's create. */
  private static ORAData roundTrip(ORAData o, ORADataFactory f) throws Exception
  {
    // The same default connection URL is opened again in the geometry test, and assertSame there
    // expects both calls to yield one session object.
    Connection c = DriverManager.getConnection("jdbc:default:connection:");
    // The datum goes straight to the factory with code 2002, java.sql.Types.STRUCT. The result is
    // a new object, so matching toString forms is what shows every attribute came back.
    ORAData back = f.create(o.toDatum(c), 2002);
    assertEquals(o.toString(), back.toString());
    return back;
  }

  @Test
  public void structTypesRoundTrip() throws Exception
  {
    // A polygon whose SRID, point Z and second ordinate are null. The trip must keep each null in
    // its own slot rather than drop it, so the ordinate array still has four entries with null at
    // index 1.
    SdoGeometry g = (SdoGeometry) roundTrip(new SdoGeometry(n(2003), null, new SdoPointType(n(1), new NUMBER(2.5), null),
        new SdoElemInfoArray(new NUMBER[] { n(1), n(1003), n(3) }),
        new SdoOrdinateArray(new NUMBER[] { n(0), null, n(4), n(5) })), SdoGeometry.getORADataFactory());
    assertEquals("MDSYS.SDO_GEOMETRY(2003,null,MDSYS.SDO_POINT_TYPE(1,2.5,null),MDSYS.SDO_ELEM_INFO_ARRAY(1,1003,3),"
                 + "MDSYS.SDO_ORDINATE_ARRAY(0,null,4,5))", g.toString());
    assertEquals(4, g.getSdoOrdinates().length());
    assertNull(g.getSdoOrdinates().getElement(1));
    assertNull(g.getSdoSrid());
    // 2.5 checks that a non-integer NUMBER keeps its fraction; a delta of 0 demands an exact
    // match.
    assertEquals(2.5, g.getSdoPoint().getY().doubleValue(), 0);
    // assertSame needs the very session object the datum was made on, not merely an equal one.
    assertSame(DriverManager.getConnection("jdbc:default:connection:"), g.getConnection());

    // Built through the no-argument constructor and setters, so the layer id is never set and must
    // come back null.
    SdoTopoGeometry tg = new SdoTopoGeometry();
    tg.setTgType(n(3));
    tg.setTgId(n(7));
    tg.setTopologyId(n(1));
    tg = (SdoTopoGeometry) roundTrip(tg, SdoTopoGeometry.getORADataFactory());
    assertEquals(7, tg.getTgId().intValue());
    assertNull(tg.getTgLayerId());
    assertEquals(4, ((SdoTglObject) roundTrip(new SdoTglObject(n(4), n(9)), SdoTglObject.getORADataFactory())).getTglId().intValue());
    assertEquals(2, ((SdoTopoObject) roundTrip(new SdoTopoObject(n(5), n(2)), SdoTopoObject.getORADataFactory())).getTopoType().intValue());
  }

  @Test
  public void collectionTypesRoundTrip() throws Exception
  {
    // One collection covers three element cases: a four-number array, a null element and an empty
    // array, which toString writes as empty parentheses.
    SdoEdgeArray edges = (SdoEdgeArray) roundTrip(new SdoEdgeArray(new SdoNumberArray[] {
        new SdoNumberArray(new NUMBER[] { n(1), n(2), n(3), n(4) }), null, new SdoNumberArray(new NUMBER[0]) }),
        SdoEdgeArray.getORADataFactory());
    assertEquals("MDSYS.SDO_EDGE_ARRAY(MDSYS.SDO_NUMBER_ARRAY(1,2,3,4),null,MDSYS.SDO_NUMBER_ARRAY())", edges.toString());
    assertEquals(3, edges.getElement(0).getElement(2).intValue());
    // Asks for five elements from position 1 of a three-element array; only two remain from there,
    // and two come back.
    assertEquals(2, edges.getArray(1, 5).length);

    SdoTglObjectArray tgl = (SdoTglObjectArray) roundTrip(new SdoTglObjectArray(new SdoTglObject[] {
        new SdoTglObject(n(1), n(2)), new SdoTglObject(n(1), null) }), SdoTglObjectArray.getORADataFactory());
    assertNull(tgl.getElement(1).getTgId());
    SdoTopoObjectArray topo = (SdoTopoObjectArray) roundTrip(new SdoTopoObjectArray(new SdoTopoObject[] {
        new SdoTopoObject(n(3), n(2)) }), SdoTopoObjectArray.getORADataFactory());
    assertEquals(3, topo.getArray()[0].getTopoId().intValue());
    assertEquals(0, new SdoNumberArray().length());
    // A null datum gives null from the factory, not an empty collection, while the no-argument
    // constructor gives a collection of length 0.
    assertNull(SdoNumberArray.getORADataFactory().create(null, 2003));
  }
}

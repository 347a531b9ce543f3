package oracle.spatial.type;

import static oracle.spatial.type.ServerFunctionsTest.chr;
import static oracle.spatial.type.ServerFunctionsTest.n;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import java.sql.Connection;
import java.sql.PreparedStatement;

import oracle.spatial.topo.TopoDataException;

import org.junit.BeforeClass;
import org.junit.Test;

/** TopoMapWrapper.createFeature into a parent layer from the features of its child layer. */
public class CreateFeatureTest
{
  /** Topology T5_CF: edges 1 and 2, road features 1 and 2 (one edge each), a route layer above the roads. */
  @BeforeClass
  public static void roads() throws Exception
  {
    StoredTopology.create("T5_CF", 502, 0.05, 0);
    StoredTopology.addLayer("T5_CF", "T5_CF_ROADS", "FEATURE", 1, "LINE", 0, null);
    StoredTopology.addLayer("T5_CF", "T5_CF_ROUTES", "FEATURE", 2, "LINE", 1, 1);
    ServerFunctionsTest.addEdge("T5_CF", 1, 1, 2, -1, -1, 0, 0, 5, 0);
    ServerFunctionsTest.addEdge("T5_CF", 2, 2, 3, -1, -1, 5, 0, 10, 0);
    Connection c = StoredTopology.session();
    try (PreparedStatement p = c.prepareStatement("INSERT INTO T5_CF_ROADS (ID, FEATURE) VALUES (?, ?)"))
    {
      for (int i = 1; i <= 2; i++)
      {
        SdoTopoGeometry road = new SdoTopoGeometry().sdoTopoGeometry(chr("T5_CF"), chr("PUBLIC.T5_CF_ROADS"), chr("FEATURE"), n(2),
            ServerFunctionsTest.topo(i, 2), new SdoTopoGeometry[1]);
        p.setInt(1, i);
        p.setObject(2, road.toDatum(c));
        p.executeUpdate();
      }
    }
    c.commit();
  }

  private static String children(SdoTglObjectArray a) throws Exception
  {
    StringBuilder s = new StringBuilder();
    for (SdoTglObject o : a.getArray())
      s.append(s.length() == 0 ? "" : " ").append(o.getTglId()).append(':').append(o.getTgId());
    return s.toString();
  }

  @Test
  public void parentFeatureWithAndWithoutWhere() throws Exception
  {
    SdoTopoGeometry all = TopoMapWrapper.createFeature("t5_cf", "T5_CF_ROUTES", "feature", (String) null);
    assertEquals("MDSYS.SDO_TOPO_GEOMETRY(2,1,2,502)", all.toString());
    assertEquals("1:1 1:2", children(all.getTglObjects()));
    assertEquals("1:2 2:2", ServerFunctionsTest.elements(all.getTopoElements()));
    assertEquals("LINESTRING (0 0, 5 0, 10 0)", ServerFunctionsTest.wkt(all.getGeometry()));

    SdoTopoGeometry one = TopoMapWrapper.createFeature("T5_CF", "public.t5_cf_routes", "FEATURE", "ID = 2");
    assertEquals("MDSYS.SDO_TOPO_GEOMETRY(2,2,2,502)", one.toString());
    assertEquals("1:2", children(one.getTglObjects()));
  }

  @Test
  public void parentFormRejectsUnknownLayersAndLevelZero()
  {
    assertEquals("table schema, table name or column name not found in topology metadata", assertThrows(TopoDataException.class,
        () -> TopoMapWrapper.createFeature("T5_CF", "T5_CF_NONE", "FEATURE", (String) null)).getMessage());
    assertEquals("table schema, table name or column name not found in topology metadata", assertThrows(TopoDataException.class,
        () -> TopoMapWrapper.createFeature("T5_CF", "T5_CF_ROUTES", "NONE", (String) null)).getMessage());
    assertEquals("you cannot add feature to a level 0 topology geometry layer", assertThrows(TopoDataException.class,
        () -> TopoMapWrapper.createFeature("T5_CF", "T5_CF_ROADS", "FEATURE", (String) null)).getMessage());
  }
}

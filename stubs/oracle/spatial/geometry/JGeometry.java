// Stand-in for the host's geometry library class oracle.spatial.geometry.JGeometry: an SDO_GEOMETRY value in Java.
package oracle.spatial.geometry;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import org.locationtech.jts.geom.Coordinate;
import org.locationtech.jts.geom.Geometry;
import org.locationtech.jts.geom.GeometryFactory;
import org.locationtech.jts.geom.LineString;
import org.locationtech.jts.geom.LinearRing;
import org.locationtech.jts.geom.Point;
import org.locationtech.jts.geom.Polygon;
import org.locationtech.jts.geom.PrecisionModel;

import oracle.sql.ARRAY;
import oracle.sql.NUMBER;
import oracle.sql.STRUCT;

/**
 * SDO_GTYPE is dimension * 1000 + kind (1 point, 2 line, 3 polygon, 4 collection, 5 multipoint,
 * 6 multiline, 7 multipolygon); SDO_ELEM_INFO holds (offset, etype, interpretation) triplets with
 * 1-based offsets into the ordinates.
 */
public class JGeometry
{
  /**
   * Keeps an SDO_GEOMETRY's gtype, SRID, point triple, element-info triplets and ordinates as
   * plain arrays and moves them between three forms. load and store read and build the MDSYS
   * STRUCT with NUMBER attributes. toJTS and fromJTS convert to and from JTS geometries. toJTS
   * takes each triplet's ordinates up to the next triplet's offset and makes points, lines or
   * rings from them; it adds each 2003 ring to the preceding polygon as a hole. fromJTS writes
   * every element with interpretation 1 and two ordinates per position.
   */
  private final int gtype;
  private final int srid;
  private final double[] point;
  private final int[] elemInfo;
  private final double[] ordinates;

  public JGeometry(int gtype, int srid, double[] point, int[] elemInfo, double[] ordinates)
  {
    this.gtype = gtype;
    this.srid = srid;
    this.point = point;
    this.elemInfo = elemInfo;
    this.ordinates = ordinates;
  }

  public int getGType() { return gtype; }
  public int getSRID() { return srid; }
  public double[] getPoint() { return point; }
  public double[] getOrdinatesArray() { return ordinates; }

  /** The kind digit of SDO_GTYPE. */
  public int getType()
  {
    return gtype % 10;
  }

  public int getDimensions()
  {
    return gtype / 1000 == 0 ? 2 : gtype / 1000;
  }

  public static JGeometry createLinearMultiLineString(Object[] lines, int dim, int srid)
  {
    int[] info = new int[lines.length * 3];
    List<Double> ords = new ArrayList<Double>();
    for (int i = 0; i < lines.length; i++)
    {
      info[3 * i] = ords.size() + 1;
      info[3 * i + 1] = 2;
      info[3 * i + 2] = 1;
      for (double d : (double[]) lines[i]) ords.add(d);
    }
    return new JGeometry(dim * 1000 + 6, srid, null, info, toArray(ords));
  }

  /** Decodes an MDSYS.SDO_GEOMETRY value [gtype, srid, point, elem info, ordinates]. */
  public static JGeometry load(STRUCT s) throws SQLException
  {
    Object[] a = s.getOracleAttributes();
    double[] point = null;
    if (a[2] != null)
    {
      Object[] p = ((STRUCT) a[2]).getOracleAttributes();
      point = new double[] { number(p[0]), number(p[1]), p[2] == null ? Double.NaN : number(p[2]) };
    }
    double[] info = a[3] == null ? null : numbers((ARRAY) a[3]);
    int[] elemInfo = null;
    if (info != null)
    {
      elemInfo = new int[info.length];
      for (int i = 0; i < info.length; i++) elemInfo[i] = (int) info[i];
    }
    return new JGeometry(a[0] == null ? 0 : (int) number(a[0]), a[1] == null ? 0 : (int) number(a[1]),
                         point, elemInfo, a[4] == null ? null : numbers((ARRAY) a[4]));
  }

  /** Encodes the geometry as an MDSYS.SDO_GEOMETRY value on the connection; an SRID of 0 is stored as null. */
  public static STRUCT store(JGeometry g, Connection c) throws SQLException
  {
    STRUCT p = null;
    if (g.point != null)
      p = new STRUCT("MDSYS.SDO_POINT_TYPE", new Object[] { new NUMBER(g.point[0]), new NUMBER(g.point[1]),
                     g.point.length < 3 || Double.isNaN(g.point[2]) ? null : new NUMBER(g.point[2]) }, c);
    ARRAY info = null;
    if (g.elemInfo != null)
    {
      Object[] n = new Object[g.elemInfo.length];
      for (int i = 0; i < n.length; i++) n[i] = new NUMBER(g.elemInfo[i]);
      info = new ARRAY("MDSYS.SDO_ELEM_INFO_ARRAY", n, c);
    }
    ARRAY ords = null;
    if (g.ordinates != null)
    {
      Object[] n = new Object[g.ordinates.length];
      for (int i = 0; i < n.length; i++) n[i] = new NUMBER(g.ordinates[i]);
      ords = new ARRAY("MDSYS.SDO_ORDINATE_ARRAY", n, c);
    }
    return new STRUCT("MDSYS.SDO_GEOMETRY", new Object[] { new NUMBER(g.gtype),
                      g.srid == 0 ? null : new NUMBER(g.srid), p, info, ords }, c);
  }

  /** The x,y geometry; only the first two ordinates of each position are read. */
  public Geometry toJTS()
  {
    GeometryFactory f = new GeometryFactory(new PrecisionModel(), srid);
    if (elemInfo == null || elemInfo.length == 0)
      return point == null ? f.createGeometryCollection() : f.createPoint(new Coordinate(point[0], point[1]));
    int dim = getDimensions();
    List<Geometry> parts = new ArrayList<Geometry>();
    for (int t = 0; t < elemInfo.length; t += 3)
    {
      int start = elemInfo[t] - 1;
      int end = t + 3 < elemInfo.length ? elemInfo[t + 3] - 1 : ordinates.length;
      int etype = elemInfo[t + 1], interp = elemInfo[t + 2];
      Coordinate[] cs = new Coordinate[(end - start) / dim];
      for (int i = 0; i < cs.length; i++)
        cs[i] = new Coordinate(ordinates[start + i * dim], ordinates[start + i * dim + 1]);
      if (etype == 1)
        for (Coordinate c : cs) parts.add(f.createPoint(c));
      else if (etype == 2)
        parts.add(f.createLineString(cs));
      else if (etype % 1000 == 3)
      {
        if (interp == 3)
          cs = new Coordinate[] { cs[0], new Coordinate(cs[1].x, cs[0].y), cs[1], new Coordinate(cs[0].x, cs[1].y), cs[0] };
        LinearRing ring = f.createLinearRing(cs);
        if (etype == 2003 && !parts.isEmpty())
        {
          Polygon shell = (Polygon) parts.remove(parts.size() - 1);
          LinearRing[] holes = new LinearRing[shell.getNumInteriorRing() + 1];
          for (int i = 0; i < holes.length - 1; i++) holes[i] = shell.getInteriorRingN(i);
          holes[holes.length - 1] = ring;
          parts.add(f.createPolygon(shell.getExteriorRing(), holes));
        }
        else
          parts.add(f.createPolygon(ring));
      }
    }
    switch (getType())
    {
      case 5: return f.createMultiPoint(parts.toArray(new Point[0]));
      case 6: return f.createMultiLineString(parts.toArray(new LineString[0]));
      case 7: return f.createMultiPolygon(parts.toArray(new Polygon[0]));
      case 4: return f.createGeometryCollection(parts.toArray(new Geometry[0]));
      default: return parts.size() == 1 ? parts.get(0) : f.buildGeometry(parts);
    }
  }

  /** A two-dimensional geometry; a single point is held in SDO_POINT, polygon shells counterclockwise, holes clockwise. */
  public static JGeometry fromJTS(Geometry g, int srid)
  {
    if (g instanceof Point)
      return new JGeometry(2001, srid, new double[] { g.getCoordinate().x, g.getCoordinate().y, Double.NaN }, null, null);
    List<Integer> info = new ArrayList<Integer>();
    List<Double> ords = new ArrayList<Double>();
    addParts(g, info, ords);
    int kind = g instanceof LineString ? 2 : g instanceof Polygon ? 3
             : g.getGeometryType().equals("MultiPoint") ? 5 : g.getGeometryType().equals("MultiLineString") ? 6
             : g.getGeometryType().equals("MultiPolygon") ? 7 : 4;
    int[] elemInfo = new int[info.size()];
    for (int i = 0; i < elemInfo.length; i++) elemInfo[i] = info.get(i);
    return new JGeometry(2000 + kind, srid, null, elemInfo, toArray(ords));
  }

  private static void addParts(Geometry g, List<Integer> info, List<Double> ords)
  {
    if (g instanceof Point)
      addElement(info, ords, 1, g.getCoordinates());
    else if (g instanceof LinearRing || g instanceof LineString)
      addElement(info, ords, 2, g.getCoordinates());
    else if (g instanceof Polygon)
    {
      Polygon p = (Polygon) g.copy();
      p.normalize();
      addElement(info, ords, 1003, p.getExteriorRing().reverse().getCoordinates());
      for (int i = 0; i < p.getNumInteriorRing(); i++)
        addElement(info, ords, 2003, p.getInteriorRingN(i).reverse().getCoordinates());
    }
    else
      for (int i = 0; i < g.getNumGeometries(); i++)
        addParts(g.getGeometryN(i), info, ords);
  }

  private static void addElement(List<Integer> info, List<Double> ords, int etype, Coordinate[] cs)
  {
    info.add(ords.size() + 1);
    info.add(etype);
    info.add(1);
    for (Coordinate c : cs)
    {
      ords.add(c.x);
      ords.add(c.y);
    }
  }

  private static double number(Object n)
  {
    return ((NUMBER) n).doubleValue();
  }

  private static double[] numbers(ARRAY a)
  {
    Object[] e = a.getOracleArray();
    double[] d = new double[e.length];
    for (int i = 0; i < d.length; i++) d[i] = number(e[i]);
    return d;
  }

  private static double[] toArray(List<Double> list)
  {
    double[] d = new double[list.size()];
    for (int i = 0; i < d.length; i++) d[i] = list.get(i);
    return d;
  }
}

// Stand-in for the host database's spatial SQL functions used in queries; hostdb.sql makes them H2 aliases.
package oracle.jdbc;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.sql.SQLException;

import org.locationtech.jts.geom.Coordinate;
import org.locationtech.jts.geom.Geometry;
import org.locationtech.jts.geom.Polygonal;
import org.locationtech.jts.operation.distance.DistanceOp;
import org.locationtech.jts.operation.overlay.snap.GeometrySnapper;

import oracle.spatial.geometry.JGeometry;
import oracle.sql.STRUCT;

/**
 * SDO_ANYINTERACT, SDO_TOPO.ALIGN_POINT_GEOMETRY, SDO_TOPO.ALIGN_EDGE_GEOMETRY, SDO_TOPO.ALIGN_LINEAR_GEOMETRY and
 * SDO_UTIL.POLYGONTOLINE on MDSYS.SDO_GEOMETRY values. Aligning a line or polygon snaps it to the second geometry:
 * its vertices within the tolerance of a vertex move onto it, and vertices of the second within the tolerance of
 * one of its segments are put into that segment. Results keep the SRID of the first argument.
 */
public final class SpatialQueries
{
  private SpatialQueries()
  {
  }

  /** 'TRUE' when the geometries intersect, else 'FALSE'. */
  public static String anyinteract(STRUCT a, STRUCT b) throws SQLException
  {
    // This is an exact intersection, where the host operator applies the layer's tolerance from
    // its geometry metadata.
    return a != null && b != null && jts(a).intersects(jts(b)) ? "TRUE" : "FALSE";
  }

  /** The point moved to the nearest point of the edge when that lies within the tolerance, else the point. */
  public static STRUCT alignPoint(STRUCT point, STRUCT edge, double tolerance) throws SQLException
  {
    Geometry p = jts(point);
    Coordinate c = DistanceOp.nearestPoints(jts(edge), p)[0];
    if (c.distance(p.getCoordinate()) > tolerance)
      return point;
    return struct(p.getFactory().createPoint(c), point);
  }

  /** The edge snapped to the input, its ordinates rounded to the given number of decimals. */
  public static STRUCT alignEdge(STRUCT edge, STRUCT input, double tolerance, double digits) throws SQLException
  {
    Geometry g = new GeometrySnapper(jts(edge)).snapTo(jts(input), tolerance);
    g.apply((Coordinate c) ->
    {
      c.x = new BigDecimal(c.x).setScale((int) digits, RoundingMode.HALF_UP).doubleValue();
      c.y = new BigDecimal(c.y).setScale((int) digits, RoundingMode.HALF_UP).doubleValue();
    });
    g.geometryChanged();
    return struct(g, edge);
  }

  /** The input snapped to the lines. */
  public static STRUCT alignLinear(STRUCT input, STRUCT lines, double tolerance) throws SQLException
  {
    return struct(new GeometrySnapper(jts(input)).snapTo(jts(lines), tolerance), input);
  }

  /** A polygon's or multipolygon's rings as lines; other geometries as they are. */
  public static STRUCT polygonToLine(STRUCT polygon) throws SQLException
  {
    Geometry g = jts(polygon);
    return struct(g instanceof Polygonal ? g.getBoundary() : g, polygon);
  }

  static Geometry jts(STRUCT geometry) throws SQLException
  {
    return JGeometry.load(geometry).toJTS();
  }

  /** The geometry as an MDSYS.SDO_GEOMETRY value with the SRID of like. */
  private static STRUCT struct(Geometry g, STRUCT like) throws SQLException
  {
    return JGeometry.store(JGeometry.fromJTS(g, JGeometry.load(like).getSRID()), null);
  }
}

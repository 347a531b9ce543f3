// Stand-in for the host's network library class oracle.spatial.network.MBR: a minimum bounding rectangle that limits a network read.
package oracle.spatial.network;

import org.locationtech.jts.geom.Envelope;

import oracle.spatial.geometry.JGeometry;

public class MBR
{
  private final Envelope envelope;

  MBR(Envelope envelope)
  {
    this.envelope = envelope;
  }

  /** Whether the geometry lies inside the rectangle, borders included. */
  boolean covers(JGeometry g)
  {
    return envelope.covers(g.toJTS().getEnvelopeInternal());
  }
}

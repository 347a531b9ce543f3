// Stand-in for the host's network library class oracle.spatial.network.MBR: a minimum bounding rectangle that limits a network read.
package oracle.spatial.network;

public class MBR
{
}

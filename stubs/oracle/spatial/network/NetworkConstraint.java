// Stand-in for the host's network library interface oracle.spatial.network.NetworkConstraint: a user rule that limits an analysis.
package oracle.spatial.network;

public interface NetworkConstraint
{
}

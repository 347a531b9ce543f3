// Stand-in for the host's network library interface oracle.spatial.network.NetworkConstraint: a user rule that limits an analysis.
package oracle.spatial.network;

/** The analyses of NetworkManager use only the links a constraint accepts (a link carries its start and end node). */
public interface NetworkConstraint
{
  boolean isSatisfied(Link link);
}

// Stand-in for the DemeterF library's Bc (edu.neu.ccs.demeterf): the base of a function object
// whose one-argument combine methods a Traversal applies to each node it rebuilds.
package edu.neu.ccs.demeterf;

public class Bc {
}

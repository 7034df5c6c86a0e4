/*
 * Orders nodes so each comes before every node it has an edge to, using Kahn's algorithm over an
 * adjacency map kept apart from the node list. getSortedNodes rebuilds in-degrees on every call
 * and keeps nothing between calls; clear empties both structures.
 */
package calrotor.shared.core.util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Stack;

/**
 * Implements a graph with topological sorting.
 */
public class DependencyGraph<TNode> {

	private Map<TNode, List<TNode>> mEdges;
	private List<TNode> mNodes;
	
	public DependencyGraph() {
		mEdges = new HashMap<TNode, List<TNode>>();
		mNodes = new ArrayList<TNode>();
	}
	
	public void addNode(TNode node){
		if (!mNodes.contains(node))
			mNodes.add(node);
	}
	
	/**
	 * Duplicate edges are stored twice; each adds one to the target's in-degree, and removeEdge
	 * takes away one occurrence per call.
	 */
	public void addEdge(TNode fromNode, TNode toNode){
		if (!mEdges.containsKey(fromNode))
			mEdges.put(fromNode, new ArrayList<TNode>());
		mEdges.get(fromNode).add(toNode);
	}

	public void removeEdge(TNode fromNode, TNode toNode){
		if (mEdges.containsKey(fromNode))
			mEdges.get(fromNode).remove(toNode);
	}
	
	/**
	 * Get nodes sorted by topological order.
	 * @return The sorted node list.
	 */
	public List<TNode> getSortedNodes() {
		List<TNode> ret = new ArrayList<TNode>();
		Stack<TNode> stack = new Stack<TNode>();

		Map<TNode, Integer> inDegrees = new HashMap<TNode, Integer>();
		for (TNode node : mNodes) {
			inDegrees.put(node, 0);
		}

		// setup remaining in degrees
		for (TNode node : mNodes) {
			if (mEdges.containsKey(node)) {
				for (TNode endNode : mEdges.get(node)) {
					inDegrees.put(endNode, inDegrees.get(endNode)+1);
				}
			}
		}
		
		for (TNode node : mNodes) {
			// Nodes with no incoming edge seed the stack; for example, with edges A->B and A->C
			// only A is pushed, and B and C follow once A is popped.
			if (inDegrees.get(node)==0) {
				stack.push(node);
			}
		}
		
		// now traverse graph
		while (!stack.isEmpty()) {
			TNode current = stack.pop();
			ret.add(current);
			if (mEdges.containsKey(current)) {
				for (TNode endNode : mEdges.get(current)) {
					inDegrees.put(endNode, inDegrees.get(endNode)-1);
					if (inDegrees.get(endNode)==0) {
						stack.push(endNode);
					}
				}
			}

		}
		
		// Nodes on a cycle keep an in-degree above zero, so they never reach the stack and the
		// result holds fewer nodes than were added.
		if (ret.size() != mNodes.size()) {
			throw new IllegalStateException("Circular dependencies detected in dependency graph");
		}
		
		return ret;
	}
	
	/**
	 * Clear graph. Remove all edges and nodes.
	 */
	public void clear() {
		mEdges.clear();
		mNodes.clear();
	}
}

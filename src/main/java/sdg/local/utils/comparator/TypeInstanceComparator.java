package sdg.local.utils.comparator;

import edu.neu.ccs.demeterf.demfgen.lib.List;

import gen.TypeInstance;

/** Orders type instances by the number of bits set in their relation number, fewest first. */
public class TypeInstanceComparator extends List.Comp<TypeInstance> {
	public boolean comp(TypeInstance p, TypeInstance q) {
		return Integer.bitCount(p.r.v) < Integer.bitCount(q.r.v);
	}
}

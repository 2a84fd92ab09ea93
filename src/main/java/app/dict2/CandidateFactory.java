/*
 * Turns one candidate line at a position on a given page into a Candidate, and records it in the
 * engine's lookup maps. Those maps let later choose and delete commands resolve the id back to an
 * index.
 */
package app.dict2;

import kotlin.jvm.internal.Intrinsics;
import l0.o_2;

public final class CandidateFactory implements o_2 {

    public final int pageNo;

    public final RimeEngine engine;

    public CandidateFactory(int i, RimeEngine rimeEngine) {
        this.pageNo = i;
        this.engine = rimeEngine;
    }

    @Override
    public final Object b(Object obj, Object obj2) {
        int intValue = (Integer) obj;
        String str = (String) obj2;
        Intrinsics.checkNotNullParameter(str, "value");
        // The absolute index uses the engine's page size at call time: page size 5, page 2,
        // position 3 gives 13.
        int i = (this.engine.pageSize * this.pageNo) + intValue;
        String rimeCandidateId = CandidateIds.makeId(this.pageNo, intValue, "rime", str);
        // Empty lines still yield a Candidate but are not recorded, so their ids never resolve.
        if (str.length() > 0) {
            Integer i2 = Integer.valueOf(i);
            this.engine.candidateIndex.put(rimeCandidateId, i2);
            this.engine.candidateText.put(rimeCandidateId, str);
        }
        return new Candidate(rimeCandidateId, str);
    }
}

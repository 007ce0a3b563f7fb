package gardenia.core.hdw.bvr.oper;

import ru.softlogic.cash.Sum;

/**
 * An immutable holder of the minimum, minimum-with-note, maximum-deposit and maximum sums for an
 * operation. Only the maximum sum is required; the other three may be null.
 */
public class SumLimits {
    private final Sum minSum;
    private final Sum minSumWithNoteLimit;
    private final Sum maxDepositSum;
    private final Sum maxSum;

    /**
     * Leaves the minimum, minimum-with-note and maximum-deposit limits null.
     */
    public SumLimits(Sum maxSum) {
        this(null, null, null, maxSum);
    }
    
    /**
     * Rejects a null maxSum with IllegalArgumentException; the other arguments are stored as
     * given, null included.
     */
    public SumLimits(Sum minSum, Sum minSumWithNoteLimit, Sum maxDepositSum, Sum maxSum) {
        if (maxSum == null) {
            throw new IllegalArgumentException("MaxSum must be specify");
        }
        this.minSum = minSum;
        this.minSumWithNoteLimit = minSumWithNoteLimit;
        this.maxDepositSum = maxDepositSum;
        this.maxSum = maxSum;
    }

    public Sum getMinSum() {
        return minSum;
    }

    public Sum getMinSumWithNoteLimit() {
        return minSumWithNoteLimit;
    }

    public Sum getMaxDepositSum() {
        return maxDepositSum;
    }

    public Sum getMaxSum() {
        return maxSum;
    }

    @Override
    public String toString() {
        return "SumLimits{" + "minSum=" + minSum + ", minSumWithNoteLimit=" + minSumWithNoteLimit + ", maxDepositSum=" + maxDepositSum + ", maxSum=" + maxSum + '}';
    }
   
}

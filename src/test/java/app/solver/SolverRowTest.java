/*
 * Builds inequality rows on a shared LinearSystem and checks them by substitution: residual
 * evaluates a row at chosen values and expects zero. The second test pivots one row, substitutes
 * it into another and folds a final-valued variable into the constant, checking each printed row.
 */
package app.solver;

import static org.junit.Assert.*;

import org.junit.Test;

public class SolverRowTest {
    private final LinearSystem system = new LinearSystem();
    /**
     * Created in this order on a fresh system, these get ids 1, 2 and 3 (the twelve made later get
     * 4 to 15), so residual's values are indexed by these ids and values[0] is only padding.
     */
    private final SolverVariable a = system.createErrorVariable(1), b = system.createErrorVariable(1),
            slack = system.createErrorVariable(1);

    /** constant + sum of coefficient * value (values by id): 0 when the values satisfy the row. */
    private float residual(boolean greater, int margin, float... values) {
        SolverRow row = new SolverRow(system.cache);
        if (greater) row.createRowGreaterThan(a, b, slack, margin);
        else row.createRowLessThan(a, b, slack, margin);
        float sum = row.constant;
        for (int i = 0; i < row.rowVariables.getCount(); i++) {
            sum += row.rowVariables.getValueAt(i) * values[row.rowVariables.getVariableAt(i).id];
        }
        return sum;
    }

    @Test
    public void rowBuildersMatchTheirNames() {
        // The slack is the gap between the two sides: 10 - (5 + 2) = 3, (10 + 2) - 5 = 7 and 5 -
        // (6 - 2) = 1.
        assertEquals(0f, residual(true, 2, 0, 10, 5, 3), 0f); // 10 >= 5 + 2, slack 3
        assertEquals(0f, residual(false, 2, 0, 5, 10, 7), 0f); // 5 <= 10 + 2, slack 7
        assertEquals(0f, residual(true, -2, 0, 5, 6, 1), 0f); // 5 >= 6 - 2, slack 1
    }

    @Test
    public void pivotSubstituteAndFold() {
        SolverRow r1 = new SolverRow(system.cache), r2 = new SolverRow(system.cache);
        r1.createRowGreaterThan(a, b, slack, 2);
        r1.setPivot(r1.pickPivot(null));
        assertEquals("1 = 2.0 + 2 + 3", r1.toString());
        r2.rowVariables.setVariable(a, 2f);
        // r1 reads a = 2 + b + slack, so substituting it into r2 = 2a gives 4 + 2b + 2slack;
        // fixing b at 5 then folds 10 into the constant, leaving 14.0 and 2.0 times slack (id 3).
        r2.addRow(system, r1, true);
        b.isFinalValue = true;
        b.computedValue = 5;
        r2.removeVariableFrom(system, b, true);
        assertEquals("0 = 14.0 + 2.0 3", r2.toString());
        r2.rowVariables.clear();
        for (int i = 0; i < 12; i++) r2.rowVariables.addVariable(system.createErrorVariable(1), 1f, true);
        assertEquals(15, r2.rowVariables.getVariableAt(11).id); // past capacity 8, ids stay in order
    }
}

package app.solver;

import static org.junit.Assert.*;

import org.junit.Test;

public class SolverRowTest {
    private final LinearSystem system = new LinearSystem();
    private final SolverVariable a = system.createErrorVariable(1), b = system.createErrorVariable(1),
            slack = system.createErrorVariable(1);

    /** constant + sum of coefficient * value, which is 0 when the values satisfy the row. */
    private static float residual(SolverRow row, float... valuesById) {
        float sum = row.constant;
        for (int i = 0; i < row.rowVariables.getCount(); i++) {
            sum += row.rowVariables.getValueAt(i) * valuesById[row.rowVariables.getVariableAt(i).id];
        }
        return sum;
    }

    @Test
    public void rowBuildersMatchTheirNames() {
        // a >= b + 2 with a=10, b=5 holds with slack 3 >= 0; a <= b + 2 with a=5, b=10 with slack 7.
        SolverRow greater = new SolverRow(system.cache);
        greater.createRowGreaterThan(a, b, slack, 2);
        assertEquals(0f, residual(greater, 0, 10, 5, 3), 0f);
        SolverRow less = new SolverRow(system.cache);
        less.createRowLessThan(a, b, slack, 2);
        assertEquals(0f, residual(less, 0, 5, 10, 7), 0f);
        // a >= b - 2 with a=5, b=6: slack 1.
        SolverRow negative = new SolverRow(system.cache);
        negative.createRowGreaterThan(a, b, slack, -2);
        assertEquals(0f, residual(negative, 0, 5, 6, 1), 0f);
    }

    @Test
    public void pivotSubstituteAndFold() {
        SolverRow r1 = new SolverRow(system.cache);
        r1.createRowGreaterThan(a, b, slack, 2);
        assertSame(a, r1.pickPivot(null));
        r1.setPivot(a);
        assertEquals("1 = 2.0 + 2 + 3", r1.toString());
        SolverRow r2 = new SolverRow(system.cache);
        r2.rowVariables.setVariable(a, 2f);
        r2.addRow(system, r1, true);
        assertEquals(4f, r2.constant, 0f);
        assertFalse(r2.rowVariables.hasVariable(a));
        b.isFinalValue = true;
        b.computedValue = 5;
        r2.removeVariableFrom(system, b, true);
        assertEquals(14f, r2.constant, 0f);
        assertEquals(2f, r2.rowVariables.getVariableValue(slack), 0f);
        r2.rowVariables.clear();
        // More entries than the first capacity of 8 stay in ascending id order.
        for (int i = 0; i < 12; i++) r2.rowVariables.addVariable(system.createErrorVariable(1), 1f, true);
        assertEquals(12, r2.rowVariables.getCount());
        assertEquals(4, r2.rowVariables.getVariableAt(0).id);
        assertEquals(15, r2.rowVariables.getVariableAt(11).id);
    }
}

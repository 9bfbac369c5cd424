package app.solver;

import java.util.ArrayList;

/**
 * One unknown of the solver. kind 3 is an error variable, 4 an unknown; only these may be chosen as
 * a pivot. definitionId is the row that defines it, -1 for none.
 */
public final class SolverVariable {
    public int id = -1;
    public int kind;
    public int strength;
    public int definitionId = -1;
    public boolean isFinalValue;
    public float computedValue;
    public int usageInRowCount;
    /** The rows this variable appears in. */
    public final ArrayList<SolverRow> rows = new ArrayList<>();

    public SolverVariable(int kind) {
        this.kind = kind;
    }

    public final void addToRow(SolverRow row) {
        if (!rows.contains(row)) {
            rows.add(row);
        }
    }

    public final void removeFromRow(SolverRow row) {
        rows.remove(row);
    }

    @Override
    public String toString() {
        return "" + id;
    }
}

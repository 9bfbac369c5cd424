/*
 * Defines what a solver row's term storage must offer: reading variable–coefficient pairs by
 * index, lookup and update by variable, pivoting into another row, and scaling or negating every
 * coefficient.
 */
package app.solver;

/**
 * The terms of a SolverRow: a coefficient for each variable in it.
 */
public interface LinearRow {
    int getCount();

    SolverVariable getVariableAt(int index);

    float getValueAt(int index);

    float getVariableValue(SolverVariable variable);

    boolean hasVariable(SolverVariable variable);

    void setVariable(SolverVariable variable, float value);

    void addVariable(SolverVariable variable, float value, boolean updateReferenceCache);

    float removeVariable(SolverVariable variable, boolean updateReferenceCache);

    float pivotInto(SolverRow row, boolean updateReferenceCache);

    void divideAll(float amount);

    void negateAll();

    void clear();
}

package cache;

import app.solver.SolverVariable;

/**
 * The solver's variables by id, so a row can keep ids and look the variables up.
 */
public final class VariableCache {
    public SolverVariable[] indexedVariables = new SolverVariable[32];
}

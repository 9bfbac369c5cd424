package app.solver;

import java.util.Arrays;

import cache.VariableCache;

/**
 * Owns the variable cache its rows share and hands out new error variables.
 * hasSimpleDefinition is set once a row is left with a pivot and no terms.
 */
public final class LinearSystem {
    public final VariableCache cache = new VariableCache();
    public boolean hasSimpleDefinition;
    public int variablesID;

    public final SolverVariable createErrorVariable(int strength) {
        SolverVariable variable = new SolverVariable(3);
        variable.id = ++variablesID;
        variable.strength = strength;
        if (variable.id >= cache.indexedVariables.length) {
            cache.indexedVariables = Arrays.copyOf(cache.indexedVariables, cache.indexedVariables.length * 2);
        }
        cache.indexedVariables[variable.id] = variable;
        return variable;
    }
}

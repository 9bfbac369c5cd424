/*
 * One solver equation: an optional pivot variable, a constant and an ArrayLinkedRow of
 * coefficients. Builder methods fill in unit coefficients for inequality rows. pickPivotCandidate
 * and setPivot choose a pivot and solve the row for it. addRow and removeVariableFrom fold other
 * rows or fixed values into this one and mark the row simple once no coefficients remain. When
 * appendInRef is set, these changes also update each variable's record of rows.
 */
package app.solver;

import java.util.ArrayList;

import cache.VariableCache;

public class SolverRow {
    public final LinearRow rowVariables;
    public SolverVariable variable = null;
    public float constant = 0;
    public boolean isSimple = false;
    public final ArrayList variables = new ArrayList<>();

    public SolverRow(VariableCache cache) {
        this.rowVariables = new ArrayLinkedRow(this, cache);
    }

    /**
     * Creates two separate error variables with the given strength and enters them with
     * coefficients +1 and -1. setVariable replaces any coefficient they already had.
     */
    public final void addError(LinearSystem system, int strength) {
        SolverVariable error = system.createErrorVariable(strength);
        this.rowVariables.setVariable(error, 1.0F);
        error = system.createErrorVariable(strength);
        this.rowVariables.setVariable(error, -1.0F);
    }

    /**
     * Sets the constant to the margin's magnitude and gives first, second and third coefficients
     * -1, +1 and +1; a negative margin flips all three signs. For example, margin -5 gives
     * constant 5 with first +1, second -1 and third -1. A zero margin leaves the constant as it
     * was.
     */
    public final void createRowGreaterThan(SolverVariable first, SolverVariable second, SolverVariable third, int margin) {
        if (margin != 0) {
            boolean inverted;
            inverted = false;

            if (margin < 0) {
                margin *= -1;
                inverted = true;
            }

            this.constant = (float) margin;
            if (inverted) {
                this.rowVariables.setVariable(first, 1.0F);
                this.rowVariables.setVariable(second, -1.0F);
                this.rowVariables.setVariable(third, -1.0F);
                return;
            }
        }

        this.rowVariables.setVariable(first, -1.0F);
        this.rowVariables.setVariable(second, 1.0F);
        this.rowVariables.setVariable(third, 1.0F);
    }

    /**
     * Same margin handling as createRowGreaterThan, but third takes the opposite sign to second in
     * both branches.
     */
    public final void createRowLessThan(SolverVariable first, SolverVariable second, SolverVariable third, int margin) {
        // For example, margin 3 gives constant 3 with first -1, second +1 and third -1.
        if (margin != 0) {
            boolean inverted;
            inverted = false;

            if (margin < 0) {
                margin *= -1;
                inverted = true;
            }

            this.constant = (float) margin;
            if (inverted) {
                this.rowVariables.setVariable(first, 1.0F);
                this.rowVariables.setVariable(second, -1.0F);
                this.rowVariables.setVariable(third, 1.0F);
                return;
            }
        }

        this.rowVariables.setVariable(first, -1.0F);
        this.rowVariables.setVariable(second, 1.0F);
        this.rowVariables.setVariable(third, -1.0F);
    }

    /**
     * Calls the candidate search with no excluded variable.
     */
    public SolverVariable pickPivot(boolean[] avoid) {
        return this.pickPivotCandidate(avoid, null);
    }

    /**
     * A row is empty only when it has no pivot, a zero constant and no coefficients.
     */
    public boolean isEmpty() {
        return this.variable == null && this.constant == 0 && this.rowVariables.getCount() == 0;
    }

    /**
     * Scans coefficients in id order and returns the kind 3 or 4 variable with the most negative
     * coefficient, skipping ids flagged in avoid and the excluded variable. On a tie the earlier
     * one is kept, and null means no negative candidate qualified. For example, between
     * coefficients -1 and -3, the -3 variable wins.
     */
    public final SolverVariable pickPivotCandidate(boolean[] avoid, SolverVariable exclude) {
        SolverVariable candidate;
        candidate = null;
        int count = this.rowVariables.getCount();
        float bestValue = 0;
        for (int i = 0; i < count; ++i) {
            float amount = this.rowVariables.getValueAt(i);
            if (amount < 0) {
                SolverVariable variable = this.rowVariables.getVariableAt(i);
                if ((avoid == null || !avoid[variable.id]) && variable != exclude) {
                    // Only variables of kind 3 or 4 qualify; keep the most negative one
                    if ((variable.kind == 3 || variable.kind == 4) && amount < bestValue) {
                        bestValue = amount;
                        candidate = variable;
                    }
                }
            }
        }

        return candidate;
    }

    public final void setPivot(SolverVariable newLinearVariable) {
        // Any existing pivot goes back into the coefficients at -1, and its definitionId is reset,
        // before the new pivot is taken.
        if (this.variable != null) {
            this.rowVariables.setVariable(this.variable, -1.0F);
            this.variable.definitionId = -1;
            this.variable = null;
        }

        // Solving for the new pivot: its coefficient is removed and negated, then the constant and
        // the remaining coefficients are divided by that amount. For example, coefficient -2 gives
        // amount 2, so constant 6 becomes 3 and 4y becomes 2y. The division is skipped when the
        // amount is exactly 1.
        float amount = this.rowVariables.removeVariable(newLinearVariable, true) * -1.0F;
        this.variable = newLinearVariable;
        if (amount != 1.0F) {
            this.constant /= amount;
            this.rowVariables.divideAll(amount);
        }

    }

    public final void removeVariableFrom(LinearSystem system, SolverVariable solverVariable, boolean appendInRef) {
        if (solverVariable != null) {
            // Only variables with a final value are folded in: coefficient times computed value
            // moves into the constant. For example, coefficient 2 and value 5 add 10.
            if (solverVariable.isFinalValue) {
                float amount = this.rowVariables.getVariableValue(solverVariable);
                this.constant += solverVariable.computedValue * amount;
                this.rowVariables.removeVariable(solverVariable, appendInRef);
                if (appendInRef) {
                    solverVariable.removeFromRow(this);
                }

                // With no coefficients left, the row is a plain constant, and the system is told
                // that a simple definition exists.
                if (this.rowVariables.getCount() == 0) {
                    this.isSimple = true;
                    system.hasSimpleDefinition = true;

                }

            }
        }
    }

    public void addRow(LinearSystem system, SolverRow row, boolean appendInRef) {
        // pivotInto replaces the other row's pivot with that row's terms, scaled by this row's
        // coefficient on the pivot, and the constant is scaled by the same factor. For example, a
        // factor of 2 and a row constant of 3 add 6 here.
        float amount = this.rowVariables.pivotInto(row, appendInRef);
        this.constant += row.constant * amount;
        if (appendInRef) {
            row.variable.removeFromRow(this);
        }

        // Marked simple only if this row has its own pivot and no coefficients remain.
        if (this.variable != null && this.rowVariables.getCount() == 0) {
            this.isSimple = true;
            system.hasSimpleDefinition = true;
        }

    }

    @Override
    public String toString() {
        String s = "";
        boolean isPivotAdded = false;
        if (this.variable == null) {
            s = s + "0";

        } else {
            s = s + this.variable;
        }
        s = s + " = ";
        if (this.constant != 0) {
            s = s + this.constant;
            isPivotAdded = true;
        }

        int count = this.rowVariables.getCount();
        for (int i = 0; i < count; ++i) {
            SolverVariable variable = this.rowVariables.getVariableAt(i);
            if (variable != null) {
                float amount = this.rowVariables.getValueAt(i);
                if (amount != 0) {
                    String name = variable.toString();
                    // The first printed term gets a bare "- " for a negative value and no sign for
                    // a positive one; later terms get " + " or " - ".
                    if (!isPivotAdded) {
                        if (amount < 0) {
                            s = s + "- ";
                            amount *= -1;

                        }
                    } else {

                        if (amount > 0) {
                            s = s + " + ";

                        } else {
                            s = s + " - ";
                            amount *= -1;

                        }

                    }
                    if (amount == 1) {
                        s = s + name;

                    } else {
                        s = s + amount + " " + name;
                    }
                    isPivotAdded = true;
                }
            }
        }
        if (!isPivotAdded) {
            s = s + "0.0";
        }
        return s;
    }
}

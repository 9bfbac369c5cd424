/*
 * Stores one solver row's coefficients as a singly linked list laid over three parallel arrays.
 * candidates holds variable ids, coefficients holds their values and variableIndexes holds the
 * next slot; head is the first slot and -1 ends the list. Inserts keep ids in ascending order, and
 * addVariable drops values within 0.001 of zero. Adding or removing an entry updates the
 * variable's usage count and, when the flag asks for it, the variable's record of rows.
 * removeVariable marks a freed slot with id -1 for reuse. When no slot is free, all three arrays
 * double. Every walk stops at -1 or after currentSize steps, whichever comes first.
 */
package app.solver;

import java.util.Arrays;

import cache.VariableCache;

public final class ArrayLinkedRow implements LinearRow {
    /**
     * Number of live entries; every walk also stops after this many steps.
     */
    public int currentSize = 0;
    /**
     * Current capacity of the three arrays; it doubles when no slot is free.
     */
    public int candidatesCount = 8;
    public int[] candidates = new int[candidatesCount];
    public int[] variableIndexes = new int[candidatesCount];
    public float[] coefficients = new float[candidatesCount];
    /**
     * First slot of the list, or -1 when the row is empty.
     */
    public int head = -1;
    /**
     * While used is false, this is the last slot handed out in order. Once used is true, it is the
     * most recently freed slot.
     */
    public int tail = -1;
    /**
     * False while new slots come in order from tail + 1. True once the arrays have filled; after
     * that, free slots come from tail or from a scan for id -1.
     */
    public boolean used = false;
    public final SolverRow row;
    /**
     * Maps a variable id back to its variable for getVariableAt, clear and toString.
     */
    public final VariableCache cache;

    public ArrayLinkedRow(SolverRow row, VariableCache cache) {
        this.row = row;
        this.cache = cache;
    }

    @Override
    public final float getValueAt(int index) {
        int current = head;
        int count = 0;
        while (current != -1 && count < currentSize) {
            if (count == index) {
                return coefficients[current];
            }
            current = variableIndexes[current];
            count++;
        }

        return 0;
    }

    @Override
    public final void addVariable(SolverVariable solverVariable, float value, boolean updateReferenceCache) {
        // Values within 0.001 of zero are ignored, so adding 0.0005 leaves the row unchanged.
        if (value > -0.001F && value < 0.001F) {
            return;
        }
        // An empty list always starts again at slot 0.
        if (head == -1) {
            head = 0;
            coefficients[head] = value;
            candidates[head] = solverVariable.id;
            variableIndexes[head] = -1;
            solverVariable.usageInRowCount++;
            solverVariable.addToRow(row);
            currentSize++;
            if (!used) {
                tail++;
                if (tail >= candidates.length) {
                    used = true;
                    tail = candidates.length - 1;
                }
            }
            return;
        }
        int current = head;
        int previous = -1;
        int count = 0;

        while (current != -1 && count < currentSize) {
            if (candidates[current] == solverVariable.id) {
                // An existing entry gets the value added to its coefficient, and a sum within
                // 0.001 of zero removes it. For example, 2.0 plus -1.9995 gives 0.0005, which
                // becomes 0 and unlinks the slot.
                float newValue = coefficients[current] + value;
                if (newValue > -0.001F && newValue < 0.001F) {
                    newValue = 0;
                }
                coefficients[current] = newValue;
                if (newValue == 0) {
                    if (current == head) {
                        head = variableIndexes[current];
                    } else {
                        // In an ascending list, the node just before current has a smaller id, so
                        // previous is current's predecessor here.
                        variableIndexes[previous] = variableIndexes[current];
                    }
                    if (updateReferenceCache) {
                        solverVariable.removeFromRow(row);
                    }
                    if (used) {
                        tail = current;
                    }
                    solverVariable.usageInRowCount--;
                    currentSize--;
                }
                return;
            }
            // Tracks the last node with an id below the new one, which is the insertion point that
            // keeps ids ascending.
            if (candidates[current] < solverVariable.id) {
                previous = current;
            }
            current = variableIndexes[current];
            count++;
        }
        // Picks a free slot. While filling in order, it is the next unused slot. After the arrays
        // fill, it is the last freed slot if that slot is marked -1. Failing both, a scan looks
        // for -1 when fewer entries than slots are live.
        int availableIndex = tail + 1;
        if (used) {
            if (candidates[tail] != -1) {
                availableIndex = candidates.length;
            } else {
                availableIndex = tail;
            }
        }
        if (availableIndex >= candidates.length && currentSize < candidates.length) {
            for (int i = 0; i < candidates.length; i++) {
                if (candidates[i] == -1) {
                    availableIndex = i;
                    break;
                }
            }
        }
        // No slot is free, so all three arrays double and the new entry takes the first new slot.
        // For example, with all 8 slots full, the entry goes to slot 8, the arrays grow to 16 and
        // ordered filling resumes.
        if (availableIndex >= candidates.length) {
            availableIndex = candidates.length;
            candidatesCount *= 2;
            used = false;
            tail = availableIndex - 1;
            coefficients = Arrays.copyOf(coefficients, candidatesCount);
            candidates = Arrays.copyOf(candidates, candidatesCount);
            variableIndexes = Arrays.copyOf(variableIndexes, candidatesCount);
        }
        candidates[availableIndex] = solverVariable.id;
        coefficients[availableIndex] = value;
        // The new entry is linked after the insertion point, or in front of the head when every
        // existing id is larger.
        if (previous != -1) {
            variableIndexes[availableIndex] = variableIndexes[previous];
            variableIndexes[previous] = availableIndex;
        } else {
            variableIndexes[availableIndex] = head;
            head = availableIndex;
        }
        solverVariable.usageInRowCount++;
        solverVariable.addToRow(row);
        currentSize++;
        if (!used) {
            tail++;
        }
        // When ordered filling passes the end of the arrays, the row switches to reuse mode with
        // tail on the last slot.
        if (tail >= candidates.length) {
            used = true;
            tail = candidates.length - 1;
        }
    }

    @Override
    public final float getVariableValue(SolverVariable variable) {
        int current = head;
        int count = 0;
        while (current != -1 && count < currentSize) {
            if (candidates[current] == variable.id) {
                return coefficients[current];
            }
            current = variableIndexes[current];
            count++;
        }

        return 0;
    }

    @Override
    public final void clear() {
        int current = head;
        int count = 0;
        while (current != -1 && count < currentSize) {
            // Each variable is looked up by id in the shared cache; ids with no cached variable
            // are skipped.
            SolverVariable variable = cache.indexedVariables[candidates[current]];
            if (variable != null) {
                variable.removeFromRow(row);
            }
            current = variableIndexes[current];
            count++;
        }
        // Resetting head and the counters is enough to empty the row; later adds overwrite the old
        // array contents.
        head = -1;
        tail = -1;
        used = false;
        currentSize = 0;
    }

    @Override
    public final float pivotInto(SolverRow other, boolean appendInRef) {
        // Reads the pivot's coefficient c before removal unlinks it, then adds each term of the
        // other row scaled by c. For example, with c = 2 and terms 3y and -1z in the other row,
        // this row gains 6y and -2z. If the pivot is absent, c is 0, every scaled add is ignored
        // and 0 is returned.
        float value = getVariableValue(other.variable);
        removeVariable(other.variable, appendInRef);
        LinearRow row = other.rowVariables;
        int sizeInRowVariables = row.getCount();
        for (int i = 0; i < sizeInRowVariables; i++) {
            SolverVariable solverVariable = row.getVariableAt(i);
            float amount = row.getVariableValue(solverVariable);
            addVariable(solverVariable, amount * value, appendInRef);
        }
        return value;
    }

    @Override
    public final SolverVariable getVariableAt(int index) {
        int current = head;
        int count = 0;
        while (current != -1 && count < currentSize) {
            if (count == index) {
                return cache.indexedVariables[candidates[current]];
            }
            current = variableIndexes[current];
            count++;
        }

        return null;
    }

    @Override
    public final float removeVariable(SolverVariable LinearVariable, boolean appendInRef) {
        int current = head;
        if (current == -1) {
            return 0;
        }
        int previous = -1;
        int count = 0;
        while (current != -1 && count < currentSize) {
            if (candidates[current] == LinearVariable.id) {
                if (current == head) {
                    head = variableIndexes[current];
                } else {
                    variableIndexes[previous] = variableIndexes[current];
                }
                if (appendInRef) {
                    LinearVariable.removeFromRow(row);
                }
                LinearVariable.usageInRowCount--;
                currentSize--;
                candidates[current] = -1;
                // In reuse mode, the freed slot becomes the next one handed out.
                if (used) {
                    tail = current;
                }
                return coefficients[current];
            }
            previous = current;
            current = variableIndexes[current];
            count++;
        }
        return 0;
    }

    @Override
    public final boolean hasVariable(SolverVariable solverVariable) {
        int current = head;
        if (current == -1) {
            return false;
        }
        int count = 0;
        while (current != -1 && count < currentSize) {
            if (candidates[current] == solverVariable.id) {
                return true;
            }
            current = variableIndexes[current];
            count++;
        }

        return false;
    }

    @Override
    public final void divideAll(float amount) {
        int current = head;
        int count = 0;
        while (current != -1 && count < currentSize) {
            // This is float division, so an amount of zero turns coefficients into infinities or
            // NaN.
            coefficients[current] /= amount;
            current = variableIndexes[current];
            count++;
        }
    }

    @Override
    public final void setVariable(SolverVariable solverVariable, float value) {
        // Unlike addVariable, the value replaces any existing coefficient, and only an exact zero
        // removes the entry; tiny non-zero values are kept.
        if (value == 0) {
            removeVariable(solverVariable, true);
            return;
        }
        if (head == -1) {
            head = 0;
            coefficients[head] = value;
            candidates[head] = solverVariable.id;
            variableIndexes[head] = -1;
            solverVariable.usageInRowCount++;
            solverVariable.addToRow(row);
            currentSize++;
            if (!used) {
                tail++;
                if (tail >= candidates.length) {
                    used = true;
                    tail = candidates.length - 1;
                }
            }
            return;
        }
        int current = head;
        int previous = -1;
        int count = 0;

        while (current != -1 && count < currentSize) {
            if (candidates[current] == solverVariable.id) {
                coefficients[current] = value;
                return;
            }
            if (candidates[current] < solverVariable.id) {
                previous = current;
            }
            current = variableIndexes[current];
            count++;
        }
        int availableIndex = tail + 1;
        if (used) {
            if (candidates[tail] != -1) {
                availableIndex = candidates.length;
            } else {
                availableIndex = tail;
            }
        }
        if (availableIndex >= candidates.length && currentSize < candidates.length) {
            for (int i = 0; i < candidates.length; i++) {
                if (candidates[i] == -1) {
                    availableIndex = i;
                    break;
                }
            }
        }
        if (availableIndex >= candidates.length) {
            availableIndex = candidates.length;
            candidatesCount *= 2;
            used = false;
            tail = availableIndex - 1;
            coefficients = Arrays.copyOf(coefficients, candidatesCount);
            candidates = Arrays.copyOf(candidates, candidatesCount);
            variableIndexes = Arrays.copyOf(variableIndexes, candidatesCount);
        }
        candidates[availableIndex] = solverVariable.id;
        coefficients[availableIndex] = value;
        if (previous != -1) {
            variableIndexes[availableIndex] = variableIndexes[previous];
            variableIndexes[previous] = availableIndex;
        } else {
            variableIndexes[availableIndex] = head;
            head = availableIndex;
        }
        solverVariable.usageInRowCount++;
        solverVariable.addToRow(row);
        currentSize++;
        if (!used) {
            tail++;
        }
        // Reuse mode also starts when the live entries fill every slot.
        if (currentSize >= candidates.length) {
            used = true;
        }
        if (tail >= candidates.length) {
            used = true;
            tail = candidates.length - 1;
        }
    }

    @Override
    public final void negateAll() {
        int current = head;
        int count = 0;
        while (current != -1 && count < currentSize) {
            coefficients[current] *= -1;
            current = variableIndexes[current];
            count++;
        }
    }

    @Override
    public final int getCount() {
        return currentSize;
    }

    @Override
    public final String toString() {
        // Prints each entry in id order as " -> coefficient : variable".
        String result = "";
        int current = head;
        int count = 0;
        while (current != -1 && count < currentSize) {
            result += " -> ";
            result += coefficients[current] + " : ";
            result += cache.indexedVariables[candidates[current]];
            current = variableIndexes[current];
            count++;
        }
        return result;
    }
}

/*
 * Wraps another lookup and scales its result by a percentage coefficient derived from a min and a
 * max, truncating the result to an int. copy deep-copies the inner lookup and keeps both
 * coefficients.
 */
package edu.bu.pas.pokemon.core.lookups;

import edu.bu.pas.pokemon.core.Battle;
import edu.bu.pas.pokemon.core.Move;
import edu.bu.pas.pokemon.core.Pokemon;

public class ScaleValueLookup
    extends Lookup
{

    private final Lookup valueLookup;
    private final double minCoeff;
    private final double maxCoeff;

    public ScaleValueLookup(Lookup valueLookup, double minCoeff, double maxCoeff)
    {
        super(null);

        this.valueLookup = valueLookup;
        this.minCoeff = minCoeff;
        this.maxCoeff = maxCoeff;
    }

    public final Lookup   getValueLookup() { return this.valueLookup; }
    public final double   getMinCoeff() { return this.minCoeff; }
    public final double   getMaxCoeff() { return this.maxCoeff; }

    @Override
    public int lookup(Battle currentBattleState, Move movePlayed, Pokemon casterOfThisMove, Pokemon opponentOfCaster)
    {
        int value = this.getValueLookup().lookup(currentBattleState, movePlayed, casterOfThisMove, opponentOfCaster);
        // scale by the midpoint of the coefficient range, given in percent
        double coeff = this.getMinCoeff();
        // When min equals max, the midpoint would equal min anyway, so both paths give the same
        // coefficient.
        if (this.getMinCoeff() != this.getMaxCoeff())
        {
            coeff = (this.getMinCoeff() + this.getMaxCoeff()) / 2.0;
        }
        // Example: a value of 100 with coefficients 85 and 100 gives a coeff of 92.5, then 100 *
        // 92.5 / 100 = 92.5, and the cast truncates toward zero to 92.
        return (int)(value * coeff / 100.0);
    }

    @Override
    public Lookup copy()
    {
        return new ScaleValueLookup(this.getValueLookup().copy(), this.getMinCoeff(), this.getMaxCoeff());
    }

}

/*
 * Yields a constant integer regardless of battle state, move or Pokemon, serving as a leaf value
 * inside composite lookups.
 */
package edu.bu.pas.pokemon.core.lookups;

import edu.bu.pas.pokemon.core.Battle;
import edu.bu.pas.pokemon.core.Move;
import edu.bu.pas.pokemon.core.Pokemon;

public class FixedValueLookup
    extends Lookup
{

    private final int value;

    public FixedValueLookup(int value)
    {
        // No target is stored, so this lookup must not call getTarget(caster, opponent), which
        // would switch on null.
        super(null);

        this.value = value;
    }

    public final int   getValue() { return this.value; }

    @Override
    public int lookup(Battle currentBattleState, Move movePlayed, Pokemon casterOfThisMove, Pokemon opponentOfCaster)
    {
        return this.getValue();
    }

    @Override
    public Lookup copy()
    {
        return new FixedValueLookup(this.getValue());
    }

}

/*
 * Returns the power of the move being played, ignoring battle state and both Pokemon.
 */
package edu.bu.pas.pokemon.core.lookups;

import edu.bu.pas.pokemon.core.Battle;
import edu.bu.pas.pokemon.core.Move;
import edu.bu.pas.pokemon.core.Pokemon;

public class MovePowerLookup
    extends Lookup
{

    public MovePowerLookup()
    {
        super(null);
    }

    @Override
    public int lookup(Battle currentBattleState, Move movePlayed, Pokemon casterOfThisMove, Pokemon opponentOfCaster)
    {
        // Needs a non-null movePlayed. With no target stored, getTarget(caster, opponent) must not
        // be called here.
        return movePlayed.getPower();
    }

    @Override
    public Lookup copy()
    {
        return new MovePowerLookup();
    }

}

/*
 * Reports the last damage dealt by either the caster or the opponent, depending on the stored
 * target; copy recreates it with that target.
 */
package edu.bu.pas.pokemon.core.lookups;

import edu.bu.pas.pokemon.core.Battle;
import edu.bu.pas.pokemon.core.Move;
import edu.bu.pas.pokemon.core.Pokemon;
import edu.bu.pas.pokemon.core.enums.Target;

public class LastDamageDealtLookup
    extends Lookup
{

    public LastDamageDealtLookup(Target target)
    {
        super(target);
    }

    @Override
    public int lookup(Battle currentBattleState, Move movePlayed, Pokemon casterOfThisMove, Pokemon opponentOfCaster)
    {
        // No battle or move data is used here; the value comes only from the selected Pokemon.
        return this.getTarget(casterOfThisMove, opponentOfCaster).getLastDamageDealt();
    }

    @Override
    public Lookup copy()
    {
        return new LastDamageDealtLookup(this.getTarget());
    }

}

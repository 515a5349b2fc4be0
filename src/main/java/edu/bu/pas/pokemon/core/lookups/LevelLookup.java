/*
 * Gives the level of the caster or the opponent, chosen by the target passed at construction; the
 * battle and move arguments are ignored, and copy keeps the same target.
 */
package edu.bu.pas.pokemon.core.lookups;

import edu.bu.pas.pokemon.core.Battle;
import edu.bu.pas.pokemon.core.Move;
import edu.bu.pas.pokemon.core.Pokemon;
import edu.bu.pas.pokemon.core.enums.Target;

public class LevelLookup
    extends Lookup
{

    public LevelLookup(Target target)
    {
        super(target);
    }

    @Override
    public int lookup(Battle currentBattleState, Move movePlayed, Pokemon casterOfThisMove, Pokemon opponentOfCaster)
    {
        return this.getTarget(casterOfThisMove, opponentOfCaster).getLevel();
    }

    @Override
    public Lookup copy()
    {
        return new LevelLookup(this.getTarget());
    }

}

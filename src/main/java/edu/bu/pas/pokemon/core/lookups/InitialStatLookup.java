/*
 * Returns the initial value of one stat for the caster or the opponent, as selected by the
 * construction-time target; copy repeats the same target and stat.
 */
package edu.bu.pas.pokemon.core.lookups;

import edu.bu.pas.pokemon.core.Battle;
import edu.bu.pas.pokemon.core.Move;
import edu.bu.pas.pokemon.core.Pokemon;
import edu.bu.pas.pokemon.core.enums.Stat;
import edu.bu.pas.pokemon.core.enums.Target;

public class InitialStatLookup
    extends Lookup
{

    private final Stat stat;

    public InitialStatLookup(Target target, Stat stat)
    {
        super(target);

        this.stat = stat;
    }

    public final Stat   getStat() { return this.stat; }

    @Override
    public int lookup(Battle currentBattleState, Move movePlayed, Pokemon casterOfThisMove, Pokemon opponentOfCaster)
    {
        // Reads getInitialStat rather than getCurrentStat, which is the only difference from
        // CurrentStatLookup.
        return this.getTarget(casterOfThisMove, opponentOfCaster).getInitialStat(this.getStat());
    }

    @Override
    public Lookup copy()
    {
        return new InitialStatLookup(this.getTarget(), this.getStat());
    }

}

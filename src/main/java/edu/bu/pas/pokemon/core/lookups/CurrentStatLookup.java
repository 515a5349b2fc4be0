/*
 * Returns a stat's current value for either the caster or the opponent, chosen by the target given
 * at construction; copy builds an equivalent lookup from the same target and stat.
 */
package edu.bu.pas.pokemon.core.lookups;

import edu.bu.pas.pokemon.core.Battle;
import edu.bu.pas.pokemon.core.Move;
import edu.bu.pas.pokemon.core.Pokemon;
import edu.bu.pas.pokemon.core.enums.Stat;
import edu.bu.pas.pokemon.core.enums.Target;

public class CurrentStatLookup
    extends Lookup
{

    private final Stat stat;

    public CurrentStatLookup(Target target, Stat stat)
    {
        super(target);

        this.stat = stat;
    }

    public final Stat   getStat() { return this.stat; }

    @Override
    public int lookup(Battle currentBattleState, Move movePlayed, Pokemon casterOfThisMove, Pokemon opponentOfCaster)
    {
        // Reads getCurrentStat rather than getInitialStat, which is the only difference from
        // InitialStatLookup.
        return this.getTarget(casterOfThisMove, opponentOfCaster).getCurrentStat(this.getStat());
    }

    @Override
    public Lookup copy()
    {
        return new CurrentStatLookup(this.getTarget(), this.getStat());
    }

}

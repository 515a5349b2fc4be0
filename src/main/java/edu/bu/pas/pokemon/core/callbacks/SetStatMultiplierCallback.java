/*
 * Shifts one stat multiplier of the target team's active pokemon by a fixed step and recomputes
 * its current stats. The change is skipped when the pokemon's stats are marked unchangeable.
 * getPotentialEffects returns this single result with weight 1.0 on a battle copy.
 */
package edu.bu.pas.pokemon.core.callbacks;

import edu.bu.pas.pokemon.core.Battle;
import edu.bu.pas.pokemon.core.Move;
import edu.bu.pas.pokemon.core.Pokemon;
import edu.bu.pas.pokemon.core.enums.Stat;
import edu.bu.pas.pokemon.core.enums.Target;
import edu.bu.pas.pokemon.utils.Pair;

import java.util.ArrayList;
import java.util.List;

public class SetStatMultiplierCallback
    extends Callback
{

    private final Stat stat;
    /**
     * Added to the current multiplier rather than replacing it.
     */
    private final int severity;

    public SetStatMultiplierCallback(final Target target, final Stat stat, final int severity)
    {
        super(target);
        this.stat = stat;
        this.severity = severity; // this maybe have to be positive or negative (for a decrease)
        // This check runs only when assertions are enabled with -ea; otherwise an HP callback is
        // built without error.
        assert(!this.getStat().equals(Stat.HP));
    }

    public final Stat getStat() { return this.stat; }
    public final int getSeverity() { return this.severity; }
    
    @Override
    public void reset()
    {}

    @Override
    public void applyEffects(Battle battle,
                             Move move,
                             final int userTeamIdx,
                             final int opponentTeamIdx)
    {
        Pokemon targetPokemon = battle.getTeam(this.getTarget(userTeamIdx, opponentTeamIdx)).getActivePokemon();
        if(!targetPokemon.getStatsUnchangeable())
        {
            // Example: a multiplier of 1 with severity -2 becomes -1. The sum is passed to
            // setStatMultiplier as is.
            targetPokemon.setStatMultiplier(this.getStat(), targetPokemon.getStatMultiplier(this.getStat()) + this.getSeverity());
            // Recalculating right away makes the current stats reflect the new multiplier before
            // the next effect reads them.
            targetPokemon.recalculateCurrentStats();
        }
    }

    @Override
    public Callback copy()
    {
        return new SetStatMultiplierCallback(this.getTarget(), this.getStat(), this.getSeverity());
    }

    @Override
    public List<Pair<Double, Battle>> getPotentialEffects(Battle battle,
                                                          Move move,
                                                          final int userTeamIdx,
                                                          final int opponentTeamIdx)
    {
        List<Pair<Double, Battle>> pairs = new ArrayList<Pair<Double, Battle>>(1);
        Battle copyOfBattle = battle.copy();
        this.applyEffects(copyOfBattle, move,
                          userTeamIdx, opponentTeamIdx);
        pairs.add(new Pair<Double, Battle>(1.0, copyOfBattle));
        return pairs;
    }

}

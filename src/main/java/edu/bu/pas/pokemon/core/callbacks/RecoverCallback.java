/*
 * Heals the target team's active pokemon by the magnitude of a value from its lookup. The lookup
 * is always given the user's and the opponent's active pokemon, whichever side is healed.
 * getPotentialEffects yields a single outcome of weight 1.0, built by running applyEffects on a
 * battle copy.
 */
package edu.bu.pas.pokemon.core.callbacks;

import edu.bu.pas.pokemon.core.Battle;
import edu.bu.pas.pokemon.core.Move;
import edu.bu.pas.pokemon.core.Pokemon;
import edu.bu.pas.pokemon.core.enums.Stat;
import edu.bu.pas.pokemon.core.enums.Target;
import edu.bu.pas.pokemon.core.lookups.Lookup;
import edu.bu.pas.pokemon.utils.Pair;

import java.util.ArrayList;
import java.util.List;

/**
 * Like {@link DoDamageCallback} but gives hp to the target based on how it's lookup responds.
 */
public class RecoverCallback
    extends Callback
{

    /**
     * Source of the heal amount; copy() calls its copy() as well.
     */
    private final Lookup lookup;

    public RecoverCallback(final Target target, final Lookup lookup)
    {
        super(target);
        this.lookup = lookup;
    }

    public final Lookup getLookup() { return this.lookup; }

    @Override
    public void reset()
    {
        // if you have any mutable internal state, you'd reset that here
    }

    @Override
    public void applyEffects(Battle battle,
                             Move move,
                             final int userTeamIdx,
                             final int opponentTeamIdx)
    {
        Pokemon userPokemon = battle.getTeam(userTeamIdx).getActivePokemon();
        Pokemon opponentPokemon = battle.getTeam(opponentTeamIdx).getActivePokemon();
        Pokemon targetPokemon = battle.getTeam(this.getTarget(userTeamIdx, opponentTeamIdx)).getActivePokemon();

        // Math.abs keeps the heal non-negative even when the lookup returns a negative number, so
        // -30 heals 30.
        int damage = Math.abs(this.getLookup().lookup(battle, move, userPokemon, opponentPokemon));

        // The new HP is the current HP plus the amount, handed to setCurrentStat as is.
        targetPokemon.setCurrentStat(Stat.HP, (targetPokemon.getCurrentStat(Stat.HP) + damage));
    }

    @Override
    public Callback copy()
    {
        // Calls the lookup's copy() instead of reusing the same lookup reference in the new
        // callback.
        return new RecoverCallback(this.getTarget(), this.getLookup().copy());
    }

    @Override
    public List<Pair<Double, Battle>> getPotentialEffects(Battle battle,
                                                          Move move,
                                                          final int userTeamIdx,
                                                          final int opponentTeamIdx)
    {
        List<Pair<Double, Battle>> pairs = new ArrayList<Pair<Double, Battle>>(1);
        // Works on a copy, so the battle passed in stays unchanged.
        Battle copyOfBattle = battle.copy();
        this.applyEffects(copyOfBattle, move,
                          userTeamIdx, opponentTeamIdx);
        pairs.add(new Pair<Double, Battle>(1.0, copyOfBattle));
        return pairs;
    }

}

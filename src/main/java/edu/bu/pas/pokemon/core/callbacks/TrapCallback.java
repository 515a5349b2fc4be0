/*
 * Marks the targeted active Pokemon as trapped and sets its trap counter to a fixed starting
 * value. An existing trap is left as it is. getPotentialEffects applies the same change to a copy
 * of the battle and returns it as the single certain outcome, so the caller's battle is never
 * modified. The callback holds no state that changes, so reset does nothing.
 */
package edu.bu.pas.pokemon.core.callbacks;

import edu.bu.pas.pokemon.core.Battle;
import edu.bu.pas.pokemon.core.Move;
import edu.bu.pas.pokemon.core.Pokemon;
import edu.bu.pas.pokemon.core.enums.Flag;
import edu.bu.pas.pokemon.core.enums.Target;
import edu.bu.pas.pokemon.utils.Pair;

import java.util.ArrayList;
import java.util.List;

/**
 * {@link Callback} that marks the target as trapped and sets its trap counter.
 */
public class TrapCallback
    extends Callback
{

    /**
     * The value written to the TRAPPED flag counter when the trap starts.
     */
    private final int initCounter;

    public TrapCallback(final Target target,
                        final int initCounter)
    {
        super(target);
        this.initCounter = initCounter;
    }

    public final int getInitCounter() { return this.initCounter; }

    /**
     * Does nothing, because the only field is final.
     */
    @Override
    public void reset()
    {

    }

    @Override
    public void applyEffects(Battle battle, Move move, int userTeamIdx, int opponentTeamIdx)
    {
        Pokemon victimPokemon = battle.getTeam(this.getTarget(userTeamIdx, opponentTeamIdx)).getActivePokemon();

        // If the target is already trapped, neither the flag nor the counter is touched, so a
        // repeat use does not restart the count.
        if(!victimPokemon.getFlag(Flag.TRAPPED))
        {
            victimPokemon.setFlag(Flag.TRAPPED, true);
            victimPokemon.setFlagCounter(Flag.TRAPPED, this.getInitCounter());
        }
    }

    @Override
    public Callback copy()
    {
        return new TrapCallback(this.getTarget(), this.getInitCounter());
    }


    @Override
    public List<Pair<Double, Battle>> getPotentialEffects(Battle battle, Move move, int userTeamIdx, int opponentTeamIdx)
    {
        List<Pair<Double, Battle>> pairs = new ArrayList<>(1);

        // The copy keeps the effect away from the battle the caller passed in.
        Battle copyOfBattle = battle.copy();

        this.applyEffects(copyOfBattle, move, userTeamIdx, opponentTeamIdx);

        pairs.add(new Pair<>(1.0, copyOfBattle));

        return pairs;
    }

}

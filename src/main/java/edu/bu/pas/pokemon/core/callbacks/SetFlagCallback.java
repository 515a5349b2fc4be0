/*
 * Puts a flag with a turn counter on the target team's active pokemon, but only if that flag is
 * not already set; an existing counter is neither extended nor restarted. The four-argument
 * applyEffects draws the turn count uniformly from minReps to maxReps with the battle's random
 * source and passes it to the five-argument form. getPotentialEffects instead runs the
 * five-argument form once for each possible count, on separate battle copies. Setting FLINCHED
 * also cancels the target's active move unless that move is Bide.
 */
package edu.bu.pas.pokemon.core.callbacks;

import edu.bu.pas.pokemon.core.Battle;
import edu.bu.pas.pokemon.core.Move;
import edu.bu.pas.pokemon.core.Pokemon;
import edu.bu.pas.pokemon.core.enums.Flag;
import edu.bu.pas.pokemon.core.enums.Height;
import edu.bu.pas.pokemon.core.enums.Target;
import edu.bu.pas.pokemon.utils.Pair;

import java.util.LinkedList;
import java.util.List;

/**
 * Flags the target with some Flag (see {@link edu.bu.pas.pokemon.core.enums.Flag})
 * for a number of turns chosen between minReps and maxReps.
 */
public class SetFlagCallback
    extends Callback
{

    private final Flag flag;
    /**
     * Inclusive bounds on the turn count. minReps must not exceed maxReps: otherwise nextInt gets
     * a bound of zero or less and throws, and getPotentialEffects returns an empty list.
     */
    private final int minReps;
    private final int maxReps;

    public SetFlagCallback(final Target target, final Flag flag, final int minReps, final int maxReps)
    {
        super(target);
        this.flag = flag;
        this.minReps = minReps;
        this.maxReps = maxReps;
    }

    public final Flag getFlag() { return this.flag; }
    public final int getMinReps() { return this.minReps; }
    public final int getMaxReps() { return this.maxReps; }
    
    @Override
    public void reset()
    {
        // if you have any mutable internal state, you'd reset that here
    }

    public void applyEffects(Battle battle,
                             Move move,
                             final int userTeamIdx,
                             final int opponentTeamIdx,
                             final int numTurns)
    {
        // Records whether this call set the flag, so the flinch handling runs only for a fresh
        // flinch.
        boolean setFlag = false;
        Pokemon targetPokemon = battle.getTeam(this.getTarget(userTeamIdx, opponentTeamIdx)).getActivePokemon();

        if(!targetPokemon.getFlag(this.getFlag()))
        {
            targetPokemon.setFlag(this.getFlag(), true);
            targetPokemon.setFlagCounter(this.getFlag(), numTurns);
            setFlag = true;
        }

        if( setFlag && this.getFlag().equals(Flag.FLINCHED) )
        {
            // The name is uppercased before the comparison, so Bide is exempt in any casing. Any
            // other move is reset and cleared, and the height is set to NONE, which stops a move
            // in progress.
            if( targetPokemon.getActiveMove() != null && !targetPokemon.getActiveMove().getName().toUpperCase().equals("BIDE") )
            {
                targetPokemon.getActiveMove().reset();
                targetPokemon.setActiveMove(null);
                targetPokemon.setHeight(Height.NONE);
            }
        }
    }

    @Override
    public void applyEffects(Battle battle,
                             Move move,
                             final int userTeamIdx,
                             final int opponentTeamIdx)
    {

        int reps = this.getMinReps();
        if(this.getMinReps() != this.getMaxReps())
        {
            // Example: minReps 2 and maxReps 5 give nextInt(4), which returns 0 to 3; adding 2
            // gives 2 to 5 turns.
            reps = battle.getRandom().nextInt(this.getMaxReps() + 1 - this.getMinReps()) + this.getMinReps();
        }


        this.applyEffects(battle, move,
                          userTeamIdx, opponentTeamIdx,
                          reps);
    }

    @Override
    public Callback copy()
    {
        return new SetFlagCallback(this.getTarget(), this.getFlag(), this.getMinReps(), this.getMaxReps());
    }

    @Override
    public List<Pair<Double, Battle>> getPotentialEffects(Battle battle,
                                                          Move move,
                                                          final int userTeamIdx,
                                                          final int opponentTeamIdx)
    {
        List<Pair<Double, Battle>> pairs = new LinkedList<Pair<Double, Battle>>();
        for(int reps = this.getMinReps(); reps <= this.getMaxReps(); ++reps)
        {
            Battle copyOfBattle = battle.copy();
            this.applyEffects(copyOfBattle, move,
                              userTeamIdx, opponentTeamIdx,
                              reps);
            // Each count is equally likely, so the range 2 to 5 gives four outcomes of 0.25 each.
            pairs.add(new Pair<Double, Battle>(1.0 / (1. + this.getMaxReps() - this.getMinReps()), copyOfBattle));
        }
        return pairs;
    }

}

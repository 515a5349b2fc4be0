package edu.bu.pas.pokemon.core.callbacks;

import edu.bu.pas.pokemon.core.Battle;
import edu.bu.pas.pokemon.core.Move;
import edu.bu.pas.pokemon.core.Pokemon;
import edu.bu.pas.pokemon.core.Team;
import edu.bu.pas.pokemon.utils.Pair;

import java.util.LinkedList;
import java.util.List;

/**
 * Callback class for things like "solar beam" and "rollout" that have multi-turn effects.
 *
 */
public class MultiTurnCallback
    extends Callback
{

    // minimum number of times that the repeated Callback will be invoked in a row
    private final int minReps;

    // maximum number of times that the repeated Callback will be invoked in a row; note that this
    // must be >= minReps, though they may possibly be equal (in which case there is no randomness
    // here at all)
    private final int maxReps;

    // the Callback that will be repeated multiple times
    private final Callback repeatedCallback;

    // the Callback that will get executed at the end of the repeated callbacks (may be null)
    private final Callback onEndCallback;

    // -1 if no sequence of repeated callbacks has occurred yet; otherwise this is the number of
    // applications of the repeated Callback remaining
    private int numRepsRemaining;

    public MultiTurnCallback(final int minReps, final int maxReps, final Callback repeatedCallback,
                             final Callback onEndCallback,
                             int numRepsRemaining)
    {
        super(null); // the contained callbacks carry their own targets

        this.minReps = minReps;
        this.maxReps = maxReps;
        this.repeatedCallback = repeatedCallback;
        this.onEndCallback = onEndCallback;
        this.numRepsRemaining = numRepsRemaining;
    }

    public MultiTurnCallback(final int minReps, final int maxReps, final Callback repeatedCallback,
                             final Callback onEndCallback)
    {
        this(minReps, maxReps, repeatedCallback, onEndCallback, -1);
    }

    public MultiTurnCallback(final int minReps, final int maxReps, final Callback repeatedCallback)
    {
        this(minReps, maxReps, repeatedCallback, null, -1);
    }

    public final int getMinReps() { return this.minReps; }
    public final int getMaxReps() { return this.maxReps; }
    public final Callback getRepeatedCallback() { return this.repeatedCallback; }
    public final Callback getOnEndCallback() { return this.onEndCallback; }

    public final int getNumRepsRemaining() { return this.numRepsRemaining; }
    private void setNumRepsRemaining(int numRepsRemaining) { this.numRepsRemaining = numRepsRemaining; }

    @Override
    public void reset()
    {
        this.setNumRepsRemaining(-1);
        this.getRepeatedCallback().reset();

        if(this.getOnEndCallback() != null)
        {
            this.getOnEndCallback().reset();
        }
    }

    @Override
    public void applyEffects(Battle battle, Move activeMove, int teamIdx, int foeTeamIdx)
    {
        Team activeTeam = battle.getTeam(teamIdx);
        Pokemon activePokemon = activeTeam.getActivePokemon();

        // NOTE: this has to be done upon invocation, and not at the contruction of this class; this
        // is because MultiTurnCallback's are often times constructed within a move constructor, but
        // they are often times different objects across different Pokemon who use the same Move
        if(this.getNumRepsRemaining() == -1) // then no reps have happened yet
        {
            // When min equals max the count is fixed and no random number is drawn.
            int numRepsRemaining = this.getMinReps();

            if(this.getMinReps() != this.getMaxReps())
            {
                // This draws a value in [minReps, maxReps] inclusive; for example, min 2 and max 5
                // gives nextInt(4)+2, one of 2 to 5.
                numRepsRemaining = battle.getRandom().nextInt(this.getMaxReps() + 1 - this.getMinReps())
                    + this.getMinReps();
            }
            this.setNumRepsRemaining(numRepsRemaining);

            // must only do this once, or it would overwrite itself and never be nulled
            activePokemon.setActiveMove(activeMove);
        }

        // This first application counts as one rep, which is why the count is decremented right
        // after.
        this.getRepeatedCallback().applyEffects(battle, activeMove, teamIdx, foeTeamIdx);

        this.setNumRepsRemaining(this.getNumRepsRemaining() - 1);
        if(this.getNumRepsRemaining() == 0) // then there are no more reps left
        {
            if(this.getOnEndCallback() != null)
            {
                // this callback should still be applied to the same Pokemon as its parent, but it
                // has a target like any other normal Callback
                this.getOnEndCallback().applyEffects(battle, activeMove, teamIdx, foeTeamIdx);
            }

            activePokemon.setActiveMove(null); // this should not be in the above if statement!
            // Going back to -1 means the next use starts a new sequence with a new random length.
            this.setNumRepsRemaining(-1);
        }
    }

    @Override
    public Callback copy()
    {
        return new MultiTurnCallback(this.getMinReps(),
                                     this.getMaxReps(),
                                     this.getRepeatedCallback().copy(),
                                     (this.getOnEndCallback() == null) ? null : this.getOnEndCallback().copy(),
                                     this.getNumRepsRemaining());
    }

    @Override
    public List<Pair<Double, Battle> > getPotentialEffects(Battle battle, Move activeMove, int teamIdx, int foeTeamIdx)
    {
        List<Pair<Double, Battle> > lst = new LinkedList<Pair<Double, Battle> >();

        // NOTE: this has to be done upon invocation, and not at the contruction of this class; this
        // is because MultiTurnCallback's are often times constructed within a move constructor, but
        // they are often times different objects across different Pokemon who use the same Move
        List<Pair<Double, Battle> > potentialEffects = null;

        if(this.getNumRepsRemaining() == -1) // then no reps have happened yet (must do multi-reps)
        {
            // NOTE: there's no real reason to copy the move here, but we're trying to emulate exactly
            // what Callback::getPotentialEffectsOf is doing
            for(int reps = this.getMinReps(); reps <= this.getMaxReps(); ++reps)
            {
                // The remaining-count field is changed temporarily on this shared object while
                // each branch is simulated, then set back below.
                this.setNumRepsRemaining(reps); // the branch below applies one of those reps
                Move copiedMove = activeMove.copy();
                Battle copiedBattle = battle.copy();

                Team copiedActiveTeam = copiedBattle.getTeam(teamIdx);
                Pokemon copiedActivePokemon = copiedActiveTeam.getActivePokemon();
                copiedActivePokemon.setActiveMove(copiedMove);

                // a sequence with reps left, as the else branch looks it ahead: one rep, and when
                // it is the last, the onEnd callback and the release of the active move
                List<Pair<Double, Battle> > copiedEffects = this.getPotentialEffects
                    (copiedBattle, activeMove, teamIdx, foeTeamIdx);

                // re-scale probabilities
                for(Pair<Double, Battle> outcome : copiedEffects)
                {
                    // Each rep count is equally likely, so every branch is scaled by
                    // 1/(max-min+1).
                    lst.add(new Pair<Double, Battle>(outcome.getFirst() * 1.0
                                                         / ((this.getMaxReps() + 1) - this.getMinReps()),
                                                     outcome.getSecond()));
                }
            }

            // this has to be done after reps.. otherwise we have to do it for every rep
            this.setNumRepsRemaining(-1);
        } else
        {
            // subtract 1, because we're applying one of those reps
            this.setNumRepsRemaining(this.getNumRepsRemaining() - 1);
            Move copiedMove = activeMove.copy();

            // Unlike the first branch, this works on the given battle itself rather than a copy.
            potentialEffects = this.getRepeatedCallback().getPotentialEffects
                (battle, activeMove, teamIdx, foeTeamIdx);

            if(this.getNumRepsRemaining() == 0) // then there are no more reps left
            {
                if(this.getOnEndCallback() != null)
                {
                    // this callback should still be applied to the same Pokemon as its parent,
                    // but it has a target like any other normal Callback
                    potentialEffects = getPotentialEffectsOf
                        (potentialEffects, activeMove, teamIdx, foeTeamIdx, this.getOnEndCallback());
                }

                // note that onEnd actually produces a set of effects that get muddied with the
                // effects fromu the previous moves, and we don't need to copy this here
                for(Pair<Double, Battle> outcome : potentialEffects)
                {
                    // The outcome's active move is cleared on every ending outcome, matching
                    // applyEffects.
                    outcome.getSecond().getTeam(teamIdx).getActivePokemon().setActiveMove(null);
                }

                lst = potentialEffects;
            } else
            {
                for(Pair<Double, Battle> outcome : potentialEffects)
                {
                    outcome.getSecond().getTeam(teamIdx).getActivePokemon().setActiveMove(copiedMove);
                    lst.add(outcome);
                }
            }

            // The count is put back, so simulating outcomes leaves this callback's state as it
            // was.
            this.setNumRepsRemaining(this.getNumRepsRemaining() + 1);
        }

        return lst;
    }

}

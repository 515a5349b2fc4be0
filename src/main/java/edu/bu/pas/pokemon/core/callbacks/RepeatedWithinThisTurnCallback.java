package edu.bu.pas.pokemon.core.callbacks;

import edu.bu.pas.pokemon.core.Battle;
import edu.bu.pas.pokemon.core.Move;
import edu.bu.pas.pokemon.utils.Pair;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * Same as {@link MultiTurnCallback} but the repeats will ALL occur within this turn.
 * You must keep in mind that this effects and its underlying {@link edu.bu.pas.pokemon.core.lookups.Lookup}s subclasses
 * have mutable state!! If you wrap (for example) a DamageCallback within this class,
 * then the next application of this damage callback will still contain information
 * from the previous call of this callback! Be careful!!!!
 */
public class RepeatedWithinThisTurnCallback
    extends Callback
{

    private final int minReps;
    private final int maxReps;
    private final Callback callback;

    /**
     * Passes a null target because the wrapped callback carries its own target.
     */
    public RepeatedWithinThisTurnCallback(final int minReps, final int maxReps, final Callback callback)
    {
        super(null);
        this.minReps = minReps;
        this.maxReps = maxReps;
        this.callback = callback;
    }

    public final int getMinReps() { return this.minReps; }
    public final int getMaxReps() { return this.maxReps; }
    public final Callback getCallback() { return this.callback; }

    @Override
    public void reset()
    {
        this.getCallback().reset();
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
            // Uniform over minReps..maxReps inclusive. For example, 2 to 5 gives nextInt(4)+2, so
            // 2, 3, 4 or 5.
            reps = battle.getRandom().nextInt(this.getMaxReps() + 1 - this.getMinReps()) + this.getMinReps();
        }

        for(int rep = 0; rep < reps; ++rep)
        {
            this.getCallback().applyEffects(battle, move,
                                            userTeamIdx, opponentTeamIdx);
        }
    }

    @Override
    public Callback copy()
    {
        return new RepeatedWithinThisTurnCallback(this.getMinReps(), this.getMaxReps(), this.getCallback().copy());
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
            List<Pair<Double, Battle>> repPairs = new ArrayList<Pair<Double, Battle>>(1);
            // Starts from the given battle itself; getPotentialEffectsOf is relied on to produce
            // copies, as the note says.
            repPairs.add(new Pair<Double, Battle>(1.0, battle)); // we're only going to modify these copies!

            // Every repetition count is equally likely. For example, 2 to 5 gives 1/4 for each
            // count.
            double probOfRep = 1.0 / (1. + this.getMaxReps() - this.getMinReps());

            for(int rep = 0; rep < reps; ++rep)
            {
                // Each pass expands every outcome branch of the previous pass, so the outcome
                // count can grow with each repetition.
                repPairs = this.getPotentialEffectsOf(repPairs,
                                                      move,
                                                      userTeamIdx, opponentTeamIdx,
                                                      this.getCallback());
            }

            for(Pair<Double, Battle> repPair : repPairs)
            {
                pairs.add(new Pair<Double, Battle>(probOfRep * repPair.getFirst(), repPair.getSecond()));
            }
        }

        return pairs;
    }

}

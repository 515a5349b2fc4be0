package edu.bu.pas.pokemon.core.callbacks;

import edu.bu.pas.pokemon.core.Battle;
import edu.bu.pas.pokemon.core.Move;
import edu.bu.pas.pokemon.utils.Pair;

import java.util.LinkedList;
import java.util.List;

/**
 * Stochastically applies the interior callback with some probability.
 * This may contain mutable state under the hood, so be careful!!
 */
public class StochasticCallback
    extends Callback
{

    private final Callback callback;
    private final double probOfOccuring;

    public StochasticCallback(final Callback callback, final double probOfOccuring)
    {
        // A null target is used because only the wrapped callback's target matters.
        super(null); // targets have been set by the interior callback
        this.callback = callback;
        this.probOfOccuring = probOfOccuring;
    }

    public final Callback getCallback() { return this.callback; }
    public final double getProbOfOccuring() { return this.probOfOccuring; }

    @Override
    public void reset()
    {
        this.getCallback().reset();
    }

    public void applyEffects(Battle battle,
                             Move move,
                             final int userTeamIdx,
                             final int opponentTeamIdx,
                             boolean occurs)
    {
        if(occurs)
        {
            this.getCallback().applyEffects(battle, move, userTeamIdx, opponentTeamIdx);
        }
    }

    @Override
    public void applyEffects(Battle battle,
                             Move move,
                             final int userTeamIdx,
                             final int opponentTeamIdx)
    {
        // probOfOccuring is a probability in [0, 1]
        this.applyEffects(battle, move,
                          userTeamIdx, opponentTeamIdx,
                          battle.getRandom().nextDouble() <= this.getProbOfOccuring());
    }

    @Override
    public Callback copy()
    {
        return new StochasticCallback(this.getCallback().copy(), this.getProbOfOccuring());
    }

    @Override
    public List<Pair<Double, Battle>> getPotentialEffects(Battle battle,
                                                          Move move,
                                                          final int userTeamIdx,
                                                          final int opponentTeamIdx)
    {
        List<Pair<Double, Battle>> pairs = new LinkedList<Pair<Double, Battle>>();

        // The wrapped callback's outcomes are scaled by the chance of firing. For example, with
        // 0.3, each outcome of weight 0.5 becomes 0.15.
        List<Pair<Double, Battle>> potentialEffectsOfCallback = this.getCallback().getPotentialEffects(battle.copy(), move, userTeamIdx, opponentTeamIdx);

        for(Pair<Double, Battle> pair : potentialEffectsOfCallback)
        {
            pairs.add(new Pair<Double, Battle>(pair.getFirst()*this.getProbOfOccuring(), pair.getSecond()));
        }

        // The no-fire branch is an unchanged copy weighted 1 - p, so the weights total 1 when the
        // wrapped weights do.
        pairs.add(new Pair<Double, Battle>(1.0 - this.getProbOfOccuring(), battle.copy()));

        return pairs;
    }

}

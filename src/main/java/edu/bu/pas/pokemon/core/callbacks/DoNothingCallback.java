package edu.bu.pas.pokemon.core.callbacks;

import edu.bu.pas.pokemon.core.Battle;
import edu.bu.pas.pokemon.core.Move;
import edu.bu.pas.pokemon.utils.Pair;

import java.util.ArrayList;
import java.util.List;

/**
 * A no-op effect with a single outcome of probability 1.
 */
public class DoNothingCallback
    extends Callback
{
    public DoNothingCallback()
    {
        super(null); // target doesn't matter
    }

    @Override
    public void reset() {}

    /**
     * NOTE: the "battle" object itself is MUTABLE here, not just a reference to the object that is being outputted
     */
    @Override
    public void applyEffects(final Battle battle, final Move move, final int casterIndex, final int opponentIndex)
    {

    }

    @Override
    public Callback copy()
    {
        return new DoNothingCallback();
    }

    @Override
    public List<Pair<Double, Battle> > getPotentialEffects(final Battle battle, final Move move, final int casterIndex, final int opponentIndex)
    {
        List<Pair<Double, Battle> > effects = new ArrayList<>(1);
        // The battle is still copied, so callers may change the outcome without touching the
        // input.
        effects.add(new Pair<>(1., battle.copy()));
        return effects;
    }
    
}

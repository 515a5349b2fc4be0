/*
 * Base type for battle effects: applyEffects changes a Battle in place, while getPotentialEffects
 * returns each possible outcome as a probability paired with a separate Battle.
 * getPotentialEffectsOf chains effects by feeding every battle of one distribution through another
 * callback. copy and reset let callers take a fresh instance or clear per-use state.
 */
package edu.bu.pas.pokemon.core.callbacks;

import edu.bu.pas.pokemon.core.Battle;
import edu.bu.pas.pokemon.core.Move;
import edu.bu.pas.pokemon.core.enums.Target;
import edu.bu.pas.pokemon.utils.Pair;

import java.util.LinkedList;
import java.util.List;

public abstract class Callback
{
    /**
     * Which side (caster or opponent) this callback acts on
     */
    private Target target;

    public Callback(Target target)
    {
        this.target = target;
    }

    public final Target getTarget() { return this.target; }

    public int getTarget(final int casterIndex, final int opponentIndex)
    {
        // Any target other than CASTER, including the null used by effects that ignore the target,
        // picks opponentIndex, and calling equals on the constant avoids a null dereference.
        return Target.CASTER.equals(this.getTarget()) ? casterIndex : opponentIndex;
    }

    public List<Pair<Double, Battle> > getPotentialEffectsOf(final List<Pair<Double, Battle> > battles,
                                                             final Move move, final int casterIndex, final int opponentIndex,
                                                             final Callback callback)
    {
        List<Pair<Double, Battle> > potentialEffects = new LinkedList<Pair<Double, Battle> >();
        for(Pair<Double, Battle> p : battles)
        {
            for(Pair<Double, Battle> c : callback.getPotentialEffects(p.getSecond(), move, casterIndex, opponentIndex))
            {
                // Probabilities multiply, so an input battle at 0.5 followed by an outcome at 0.25
                // gives 0.125, and the result has one entry per pair of input battle and outcome.
                potentialEffects.add(new Pair<>(p.getFirst() * c.getFirst(), c.getSecond()));
            }
        }
        return potentialEffects;
    }

    public abstract void reset();

    /**
     * NOTE: the "battle" object itself is MUTABLE here, not just a reference to the object that is being outputted
     */
    public abstract void applyEffects(final Battle battle, final Move move, final int casterIndex, final int opponentIndex);
    public abstract Callback copy();
    public abstract List<Pair<Double, Battle> > getPotentialEffects(final Battle battle, final Move move, final int casterIndex, final int opponentIndex);
}

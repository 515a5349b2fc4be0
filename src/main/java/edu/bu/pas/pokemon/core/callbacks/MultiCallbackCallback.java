package edu.bu.pas.pokemon.core.callbacks;

import edu.bu.pas.pokemon.core.Battle;
import edu.bu.pas.pokemon.core.Move;
import edu.bu.pas.pokemon.utils.Pair;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * This Callback is constructed with a (sort of complex) set of other Callbacks, and it carries with
 * it the logic of applying all of them in a fixed order.
 *
 * The main reason for implementing this class was to make the constructor of MultiTurnCallback
 * easier to use; instead of building up a normal Callback and then passing that to the
 * MultiTurnCallback constructor, you can pass in a more complicated Callback if you need to have
 * multiple things occur.
 *
 */
public class MultiCallbackCallback
    extends Callback
{

    private final List<Callback> callbacks;

    /**
     * @param callbacks a (non-zero size) List of Callbacks that will get applied in the order in
     *                  which they are passed in
     *
     * NOTE: this callback actually has a null target, even if one of the target's passed in does
     * have a proper target. This is because the intended purpose of this object is to contain a set
     * of callbacks to apply to a specific hard-coded situation, where the invoking function needs to
     * pass in a single callback to some other function (for example, the constructor of
     * MultiTurnCallback).
     */
    public MultiCallbackCallback(List<Callback> callbacks)
    {
        super(null);

        this.callbacks = callbacks;
    }

    /**
     * @param callbacks an array of Callbacks that will get applied in the order in which they are
     *                  passed in
     *
     * NOTE: this callback actually has a null target, even if one of the target's passed in does
     * have a proper target. This is because the intended purpose of this object is to contain a set
     * of callbacks to apply to a specific hard-coded situation, where the invoking function needs to
     * pass in a single callback to some other function (for example, the constructor of
     * MultiTurnCallback).
     */
    public MultiCallbackCallback(Callback... callbacks)
    {
        // The varargs form wraps the array in a fixed, read-only list, while the List constructor
        // keeps the caller's list as given.
        this(Collections.unmodifiableList(Arrays.asList(callbacks)));
    }

    public final List<Callback> getCallbacks() { return this.callbacks; }

    @Override
    public void reset()
    {
        for(Callback cb : this.getCallbacks())
        {
            cb.reset();
        }
    }

    @Override
    public void applyEffects(Battle battle, Move activeMove, int teamIdx, int foeTeamIdx)
    {
        for(Callback cb : this.getCallbacks())
        {
            cb.applyEffects(battle, activeMove, teamIdx, foeTeamIdx);
        }
    }

    @Override
    public Callback copy()
    {
        // The copy shares the same child callback objects; they are not copied.
        return new MultiCallbackCallback(this.getCallbacks().toArray(new Callback[this.getCallbacks().size()]));
    }

    @Override
    public List<Pair<Double, Battle> > getPotentialEffects(Battle battle, Move activeMove, int teamIdx, int foeTeamIdx)
    {
        // start from the unchanged battle and expand every outcome with each callback in order
        List<Pair<Double, Battle> > lst = new ArrayList<Pair<Double, Battle> >(1);
        // The list starts with one certain outcome, and each child callback branches every outcome
        // present so far.
        lst.add(new Pair<Double, Battle>(1.0, battle.copy()));

        for(Callback cb : this.getCallbacks())
        {
            lst = getPotentialEffectsOf(lst, activeMove, teamIdx, foeTeamIdx, cb);
        }

        return lst;
    }

}

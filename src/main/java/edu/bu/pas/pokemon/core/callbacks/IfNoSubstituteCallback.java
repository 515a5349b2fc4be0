package edu.bu.pas.pokemon.core.callbacks;

import edu.bu.pas.pokemon.core.Battle;
import edu.bu.pas.pokemon.core.Move;
import edu.bu.pas.pokemon.core.Pokemon;
import edu.bu.pas.pokemon.core.Team;
import edu.bu.pas.pokemon.core.enums.Target;
import edu.bu.pas.pokemon.utils.Pair;

import java.util.ArrayList;
import java.util.List;

/**
 * A special kind of Callback that only gets applied if a particular team's currently-active Pokemon
 * does not have an active substitute.
 *
 */
public class IfNoSubstituteCallback
    extends Callback
{

    private final Callback callback;

    /**
     * @param target    the Target used to determine which team's current Pokemon must not have an
     *                  active substitute
     * @param callback  the actual Callback that will get applied if the condition passes
     */
    public IfNoSubstituteCallback(final Target target, final Callback callback)
    {
        super(target);

        this.callback = callback;
    }

    public final Callback getCallback() { return this.callback; }

    /**
     * The wrapped callback holds the only state, so resetting is passed on to it.
     */
    @Override
    public void reset()
    {
        this.getCallback().reset();
        return;
    }

    /**
     * Taking the condition as a parameter lets callers decide it themselves; the overload below
     * computes it from the target.
     */
    public void applyEffects(Battle battle, Move activeMove, int teamIdx, int foeTeamIdx, boolean noSubstitute)
    {
        // only apply the contained Callback's effects if the condition is satisfied
        if(noSubstitute)
        {
            this.getCallback().applyEffects(battle, activeMove, teamIdx, foeTeamIdx);
        }
    }

    @Override
    public void applyEffects(Battle battle, Move activeMove, int teamIdx, int foeTeamIdx)
    {
        Team targetTeam = battle.getTeam(this.getTarget(teamIdx, foeTeamIdx));
        Pokemon targetPokemon = targetTeam.getActivePokemon();

        // The substitute check looks at the target team's active Pokemon, but the wrapped callback
        // still uses its own target.
        this.applyEffects(battle, activeMove, teamIdx, foeTeamIdx, targetPokemon.getSubstitute() == null);
    }

    @Override
    public Callback copy()
    {
        // The wrapped callback is deep-copied so the two wrappers never share its state.
        return new IfNoSubstituteCallback(this.getTarget(), this.getCallback().copy());
    }

    @Override
    public List<Pair<Double, Battle> > getPotentialEffects(Battle battle, Move activeMove, int teamIdx, int foeTeamIdx)
    {
        List<Pair<Double, Battle> > lst = new ArrayList<Pair<Double, Battle> >(1);
        // Without a substitute the outcomes are the wrapped callback's own, each with its weight;
        // with one, the single outcome is an unchanged copy weighted 1.0.
        Battle copiedBattle = battle.copy();
        if(battle.getTeam(this.getTarget(teamIdx, foeTeamIdx)).getActivePokemon().getSubstitute() == null)
        {
            return this.getCallback().getPotentialEffects(copiedBattle, activeMove, teamIdx, foeTeamIdx);
        }
        lst.add(new Pair<Double, Battle>(1.0, copiedBattle));

        return lst;
    }

}

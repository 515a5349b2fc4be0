package edu.bu.pas.pokemon.core.callbacks;

import edu.bu.pas.pokemon.core.Battle;
import edu.bu.pas.pokemon.core.Move;
import edu.bu.pas.pokemon.core.Team;
import edu.bu.pas.pokemon.core.enums.Target;
import edu.bu.pas.pokemon.utils.Pair;

import java.util.ArrayList;
import java.util.List;

/**
 * Callback implementing the behavior of the Light Screen and Reflect moves. Note that this Callback
 * requires a particular "target" to be passed at construction.
 *
 */
public class MakeBarrierCallback
    extends Callback
{

    private final Move.Category category;
    private final int duration;

    /**
     * @param target    the Target that determines which team is affected by this Move (usually the
     *                  caster)
     * @param category  the (non-status) category of this barrier; corresponding to either PHYSICAL
     *                  ("Reflect") or SPECIAL ("Light Screen")
     * @param duration  the (non-zero) number of turns this barrier (Reflect or Light Screen) should
     *                  be applied for
     */
    public MakeBarrierCallback(final Target target, final Move.Category category, final int duration)
    {
        super(target);

        this.category = category;
        this.duration = duration;
    }

    public final Move.Category getCategory() { return this.category; }
    public final int getDuration() { return this.duration; }

    @Override
    public void reset()
    {
        // don't need to reset anything at the moment
    }

    @Override
    public void applyEffects(Battle battle, Move activeMove, int teamIdx, int foeTeamIdx)
    {
        Team targetTeam = battle.getTeam(this.getTarget(teamIdx, foeTeamIdx));

        // Only an expired barrier (zero turns left) is restarted; casting again while one is
        // active does not refresh its duration.
        if(this.getCategory().equals(Move.Category.PHYSICAL))
        {
            if(targetTeam.getNumReflectTurnsRemaining() == 0)
            {
                targetTeam.setNumReflectTurnsRemaining(this.getDuration());
            }
        } else if(this.getCategory().equals(Move.Category.SPECIAL))
        {
            if(targetTeam.getNumLightScreenTurnsRemaining() == 0)
            {
                targetTeam.setNumLightScreenTurnsRemaining(this.getDuration());
            }
        } else
        {
            // A STATUS category falls through to here and has no effect.
            System.out.println("[WARNING] MakeBarrierCallback.applyEffects: unknown category [" + this.getCategory()
                               + "]...not doing anything");
        }

        return;
    }

    @Override
    public Callback copy()
    {
        return new MakeBarrierCallback(this.getTarget(), this.getCategory(), this.getDuration());
    }

    @Override
    public List<Pair<Double, Battle> > getPotentialEffects(Battle battle, Move activeMove, int teamIdx, int foeTeamIdx)
    {
        List<Pair<Double, Battle> > lst = new ArrayList<Pair<Double, Battle> >(1);
        Battle copiedBattle = battle.copy();
        this.applyEffects(copiedBattle, activeMove, teamIdx, foeTeamIdx);
        lst.add(new Pair<Double, Battle>(1.0, copiedBattle));

        return lst;
    }

}

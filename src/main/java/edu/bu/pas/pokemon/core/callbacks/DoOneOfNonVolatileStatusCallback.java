package edu.bu.pas.pokemon.core.callbacks;

import edu.bu.pas.pokemon.core.Battle;
import edu.bu.pas.pokemon.core.Move;
import edu.bu.pas.pokemon.core.enums.NonVolatileStatus;
import edu.bu.pas.pokemon.core.enums.Target;
import edu.bu.pas.pokemon.utils.Pair;

import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

/**
 * A Callback that should be associated with a Move that may cause one of the finite set of
 * NonVolatileStatus supplied at construction to be set randomly.
 *
 */
public class DoOneOfNonVolatileStatusCallback
    extends Callback
{

    // list of statuses that this Move may inflict randomly
    private final NonVolatileStatus[] choices;

    /**
     * @param target    the Target to apply this Callback's effects to
     * @param choices   one of these will be randomly chosen and applied to the target
     */
    public DoOneOfNonVolatileStatusCallback(final Target target, final NonVolatileStatus... choices)
    {
        super(target);

        this.choices = choices;
    }

    public final NonVolatileStatus[] getChoices() { return this.choices; }

    @Override
    public void reset()
    {
        // don't need to reset anything at the moment
    }

    public void applyEffects(Battle battle, Move activeMove, int teamIdx, int foeTeamIdx, NonVolatileStatus nv)
    {
        // FREEZE is the only choice given a turn counter here (seven turns); every other status is
        // applied through the untimed callback.
        if (nv.equals(NonVolatileStatus.FREEZE)) {
            new DoTimedNonVolatileStatusCallback(this.getTarget(), nv, 7).applyEffects(battle, activeMove, teamIdx, foeTeamIdx);
        } else {
            new DoNonVolatileStatusCallback(this.getTarget(), nv).applyEffects(battle, activeMove, teamIdx, foeTeamIdx);
        }
    }

    @Override
    public void applyEffects(Battle battle, Move activeMove, int teamIdx, int foeTeamIdx)
    {
        // chose a status effect to apply uniformly from the set of status effects
        int idx = battle.getRandom().nextInt(this.getChoices().length);
        this.applyEffects(battle, activeMove, teamIdx, foeTeamIdx, this.getChoices()[idx]);
    }

    @Override
    public Callback copy()
    {
        // The choices array is copied so the new callback does not share it with this one; the
        // enum values themselves are shared.
        return new DoOneOfNonVolatileStatusCallback(this.getTarget(), Arrays.copyOf(this.getChoices(), this.getChoices().length));
    }

    @Override
    public List<Pair<Double, Battle>> getPotentialEffects(Battle battle, Move activeMove, int teamIdx, int foeTeamIdx)
    {
        List<Pair<Double, Battle> > lst = new LinkedList<Pair<Double, Battle> >();

        // Each choice gets equal weight, so three choices give outcomes of 1/3 each, matching the
        // uniform pick in applyEffects. A duplicated status appears as two separate outcomes.
        double prob = 1.0 / this.getChoices().length;
        for(NonVolatileStatus choice : this.getChoices())
        {
            // Every outcome starts from its own copy so that one choice's status never leaks into
            // another outcome.
            Battle copiedBattle = battle.copy();
            this.applyEffects(copiedBattle, activeMove, teamIdx, foeTeamIdx, choice);
            lst.add(new Pair<Double, Battle>(prob, copiedBattle));
        }

        return lst;
    }

}

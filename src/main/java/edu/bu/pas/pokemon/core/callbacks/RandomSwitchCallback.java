/*
 * Switches out the active pokemon of the team picked by the target. Before the switch it clears
 * that pokemon's substitute, every flag and flag counter, and every stat multiplier, then
 * recomputes its stats. The four-argument applyEffects picks the incoming slot: the fixed index if
 * one was given, otherwise a uniformly random slot drawn with the battle's random source from the
 * team's other non-null, non-fainted pokemon. getPotentialEffects enumerates the same candidates
 * and applies the switch to a fresh battle copy for each, so the caller gets one weighted outcome
 * per possible slot.
 */
package edu.bu.pas.pokemon.core.callbacks;

import edu.bu.pas.pokemon.core.Battle;
import edu.bu.pas.pokemon.core.Move;
import edu.bu.pas.pokemon.core.Pokemon;
import edu.bu.pas.pokemon.core.Team;
import edu.bu.pas.pokemon.core.enums.Flag;
import edu.bu.pas.pokemon.core.enums.Stat;
import edu.bu.pas.pokemon.core.enums.Target;
import edu.bu.pas.pokemon.utils.Pair;

import java.util.ArrayList;
import java.util.List;

/**
 * Switches the target team's active pokemon out, either to a fixed index or to a
 * randomly chosen non-fainted pokemon.
 */
public class RandomSwitchCallback
    extends Callback
{

    /**
     * Fixed slot to switch to; null means a slot is chosen among eligible teammates each time the
     * effect is applied.
     */
    public final Integer newActiveIdx;

    public RandomSwitchCallback(final Target target, final Integer newActiveIdx)
    {
        super(target);
        this.newActiveIdx = newActiveIdx;
    }

    /**
     * Random-choice form, which leaves the fixed index null.
     */
    public RandomSwitchCallback(final Target target)
    {
        this(target, null);
    }

    public final Integer getNewActiveIdx() { return this.newActiveIdx; }

    @Override
    public void reset()
    {}

    /**
     * Performs the switch to the given slot. The parameter shadows the field, so the slot the
     * caller passes is the one used, not the stored index.
     */
    public void applyEffects(final Battle battle,
                             final Move move,
                             final int userTeamIdx,
                             final int opponentTeamIdx,
                             final int newActiveIdx)
    {
        // We're switching them out!
        Pokemon currentActiveTargetPokemon = battle.getTeam(this.getTarget(userTeamIdx, opponentTeamIdx)).getActivePokemon();

        // The outgoing pokemon's temporary battle state is wiped before it leaves, so it returns
        // later with no substitute, no flags and zero multipliers.
        currentActiveTargetPokemon.setSubstitute(null);
        for(final Flag flag : Flag.values())
        {
            currentActiveTargetPokemon.setFlag(flag, false);
            currentActiveTargetPokemon.setFlagCounter(flag, 0);
        }
        for(final Stat stat : Stat.values())
        {
            currentActiveTargetPokemon.setStatMultiplier(stat, 0);
        }
        // The multipliers were just zeroed, so current stats are recomputed here; otherwise they
        // would keep the old raised or lowered values.
        currentActiveTargetPokemon.recalculateCurrentStats();

        // The team is looked up again with the same target, so it is the same team whose active
        // pokemon was just reset.
        battle.getTeam(this.getTarget(userTeamIdx, opponentTeamIdx)).switchActivePokemonTo(newActiveIdx);
    }

    @Override
    public void applyEffects(Battle battle,
                             Move move,
                             final int userTeamIdx,
                             final int opponentTeamIdx)
    {
        Team team = battle.getTeam(this.getTarget(userTeamIdx, opponentTeamIdx));

        List<Integer> nonfaintedIdxs = null;

        // A fixed index becomes the only candidate, with no check on whether that slot is fainted
        // or already active.
        if(this.getNewActiveIdx() != null)
        {
            nonfaintedIdxs = new ArrayList<Integer>(1);
            nonfaintedIdxs.add(this.getNewActiveIdx());
        } else
        {
            int idx = 0;
            nonfaintedIdxs = new ArrayList<Integer>(Team.MAX_TEAMSIZE);
            for(Pokemon pokemon : team.getPokemon())
            {
                // Skips empty slots, fainted pokemon and the current active slot. Example: six
                // slots, active at 0, slot 2 fainted and slot 5 null give the candidates [1, 3,
                // 4].
                if(pokemon == null || pokemon.hasFainted() || idx == team.getActivePokemonIdx())
                {
                    ;
                } else
                {
                    nonfaintedIdxs.add(idx);
                }
                ++idx;
            }
        }

        // With no candidate the call does nothing, so the active pokemon also keeps its flags and
        // multipliers.
        if(nonfaintedIdxs.size() > 0)
        {
            this.applyEffects(battle, move,
                              userTeamIdx, opponentTeamIdx,
                              nonfaintedIdxs.get(battle.getRandom().nextInt(nonfaintedIdxs.size())));
        }
    }

    @Override
    public Callback copy()
    {
        return new RandomSwitchCallback(this.getTarget(), this.getNewActiveIdx());
    }

    @Override
    public List<Pair<Double, Battle>> getPotentialEffects(Battle battle,
                                                          Move move,
                                                          final int userTeamIdx,
                                                          final int opponentTeamIdx)
    {
        // The capacity is only an initial size; the list grows to one entry per candidate.
        List<Pair<Double, Battle>> pairs = new ArrayList<Pair<Double, Battle>>(4);

        Team team = battle.getTeam(this.getTarget(userTeamIdx, opponentTeamIdx));

        List<Integer> nonfaintedIdxs = null;

        if(this.getNewActiveIdx() != null)
        {
            nonfaintedIdxs = new ArrayList<Integer>(1);
            nonfaintedIdxs.add(this.getNewActiveIdx());
        } else
        {
            int idx = 0;
            nonfaintedIdxs = new ArrayList<Integer>(Team.MAX_TEAMSIZE);
            for(Pokemon pokemon : team.getPokemon())
            {
                if(pokemon == null || pokemon.hasFainted() || idx == team.getActivePokemonIdx())
                {
                    ;
                } else
                {
                    nonfaintedIdxs.add(idx);
                }
                ++idx;
            }
        }

        // Each candidate gets the same weight, so the candidates [1, 3, 4] give three outcomes of
        // 1/3 each, summing to 1.
        if(nonfaintedIdxs.size() > 0)
        {
            for(int newActiveIdx : nonfaintedIdxs)
            {
                Battle copyOfBattle = battle.copy();
                this.applyEffects(copyOfBattle, move,
                                  userTeamIdx, opponentTeamIdx,
                                  newActiveIdx);
                pairs.add(new Pair<Double, Battle>(1.0 / nonfaintedIdxs.size(), copyOfBattle));
            }
        } else
        {
            // With no eligible slot there is one unchanged copy of weight 1.0, matching
            // applyEffects doing nothing.
            pairs.add(new Pair<Double, Battle>(1.0, battle.copy()));
        }

        return pairs;    
    }

}

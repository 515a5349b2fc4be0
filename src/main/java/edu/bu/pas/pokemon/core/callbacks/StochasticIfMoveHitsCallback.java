/*
 * Runs one of two nested callbacks depending on whether a move lands on the targeted active
 * Pokemon. The move lands only when its accuracy roll succeeds, the target's height is one the
 * move can reach, and the target's non-volatile status is in the required set. applyEffects draws
 * a single random number to decide. getPotentialEffects draws nothing and returns every outcome,
 * weighted by its probability. reset and copy pass through to the nested callbacks, and the miss
 * callback may be null wherever it is used.
 */
package edu.bu.pas.pokemon.core.callbacks;

import edu.bu.pas.pokemon.core.Battle;
import edu.bu.pas.pokemon.core.Move;
import edu.bu.pas.pokemon.core.Pokemon;
import edu.bu.pas.pokemon.core.enums.NonVolatileStatus;
import edu.bu.pas.pokemon.core.enums.Stat;
import edu.bu.pas.pokemon.core.enums.Target;
import edu.bu.pas.pokemon.utils.Pair;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

/** 
 * {@link Callback} that applies one callback when the move hits and another when it misses.
 */
public class StochasticIfMoveHitsCallback
    extends Callback
{

    /**
     * Must be non-null, because reset, copy and both effect methods call it without a null check.
     */
    private final Callback hitCallback;
    /**
     * May be null, in which case a miss changes nothing.
     */
    private final Callback missCallback;
    private final boolean ignoreAccEvasive;
    /**
     * The target's current status must be in this set for the move to land, and an empty set makes
     * every use miss.
     */
    private final Set<NonVolatileStatus> requirementsToHit;

    /**
     * Every other constructor delegates here, filling in the values it leaves out.
     */
    public StochasticIfMoveHitsCallback(final Target target,
                                        final Callback hitCallback,
                                        final Callback missCallback,
                                        final boolean ignoreAccEvasive,
                                        final NonVolatileStatus... requirementsToHit)
    {
        super(target);
        this.hitCallback = hitCallback;
        this.missCallback = missCallback;
        this.ignoreAccEvasive = ignoreAccEvasive;
        // The varargs are copied into a read-only set, so duplicate statuses collapse and later
        // changes to the caller's array have no effect.
        this.requirementsToHit = Collections.unmodifiableSet(new HashSet<>(Arrays.asList(requirementsToHit)));
    }

    public StochasticIfMoveHitsCallback(final Target target,
                                        final Callback hitCallback,
                                        final Callback missCallback,
                                        final NonVolatileStatus... requirementsToHit)
    {
        this(target, hitCallback, missCallback, false, requirementsToHit);
    }

    public StochasticIfMoveHitsCallback(final Target target,
                                        final Callback hitCallback,
                                        final boolean ignoreAccEvasive,
                                        final NonVolatileStatus... requirementsToHit)
    {
        // Passes a null miss callback, so a miss does nothing.
        this(target, hitCallback, null, ignoreAccEvasive, requirementsToHit);
    }

    public StochasticIfMoveHitsCallback(final Target target,
                                        final Callback hitCallback,
                                        final Callback missCallback)
    {
        // Because NonVolatileStatus.values() includes NONE, every status passes, including a
        // healthy target.
        this(target, hitCallback, missCallback, false, NonVolatileStatus.values());
    }

    public StochasticIfMoveHitsCallback(final Target target,
                                        final Callback hitCallback,
                                        final boolean ignoreAccEvasive)
    {
        this(target, hitCallback, null, ignoreAccEvasive, NonVolatileStatus.values());
    }

    public StochasticIfMoveHitsCallback(final Target target,
                                        final Callback hitCallback,
                                        final NonVolatileStatus... requirementsToHit)
    {
        this(target, hitCallback, null, false, requirementsToHit);
    }

    public StochasticIfMoveHitsCallback(final Target target,
                                        final Callback hitCallback)
    {
        this(target, hitCallback, null, false, NonVolatileStatus.values());
    }

    public final Callback getHitCallback()                              { return this.hitCallback; }
    public final Callback getMissCallback()                             { return this.missCallback; }
    public final boolean getIgnoreAccEvasiveness()                      { return this.ignoreAccEvasive; }
    public final Set<NonVolatileStatus> getRequirementsToHit()          { return this.requirementsToHit; }

    @Override
    public void reset()
    {
        this.getHitCallback().reset();
        // The miss callback is optional, so it is reset only when present.
        if(this.getMissCallback() != null)
        {
            this.getMissCallback().reset();
        }
    }

    @Override
    public void applyEffects(Battle battle, Move move, int userTeamIdx, int opponentTeamIdx)
    {
        Pokemon userPokemon = battle.getTeam(userTeamIdx).getActivePokemon();
        // The target setting chooses which team's active Pokemon is the victim, while the user is
        // always the active Pokemon of userTeamIdx.
        Pokemon victimPokemon = battle.getTeam(this.getTarget(userTeamIdx, opponentTeamIdx)).getActivePokemon();

        // Clamped to 1..100. A null accuracy becomes Integer.MAX_VALUE, which clamps to 100 and
        // always hits unless a stat is zero or negative. The victim's evasion divides the chance.
        double hitPercentage = Math.max(1, Math.min(100,
                (move.getAccuracy() == null ? Integer.MAX_VALUE : move.getAccuracy())
                    * userPokemon.getCurrentStat(Stat.ACC)
                    / victimPokemon.getCurrentStat(Stat.EVASIVE)
        ));

        // Holds 1 for a hit roll and 0 for a miss.
        int hits;

        // At 100 no random number is drawn, so a sure hit leaves the random stream unchanged;
        // otherwise nextInt(100) gives 0..99, so the chance is hitPercentage/100.
        if(hitPercentage == 100) hits = 1;
        else hits = battle.getRandom().nextInt(100) < hitPercentage ? 1 : 0;

        // Compares the victim's current height against the heights the move can reach.
        boolean hitHeight = move.getCanHitHeights().contains(victimPokemon.getHeight());
        boolean hitNonVolatile = this.getRequirementsToHit().contains(victimPokemon.getNonVolatileStatus());

        // The random draw has already happened, so the stream advances even when the height or
        // status check fails.
        if(hitHeight && hitNonVolatile && hits != 0)
        {
            this.getHitCallback().applyEffects(battle, move, userTeamIdx, opponentTeamIdx);
        } else
        {
            if(this.getMissCallback() != null)
            {
                this.getMissCallback().applyEffects(battle, move, userTeamIdx, opponentTeamIdx);
            }
        }


    }

    @Override
    public Callback copy()
    {
        // Copies the nested callbacks deeply, so any state they hold, such as a TwoTurnCallback's
        // turn, is not shared with the copy, and the status set is rebuilt from an array.
        return new StochasticIfMoveHitsCallback(this.getTarget(), this.getHitCallback().copy(),
                this.getMissCallback() == null ? null : this.getMissCallback().copy(),
                this.getIgnoreAccEvasiveness(), this.getRequirementsToHit().toArray(new NonVolatileStatus[this.getRequirementsToHit().size()]));
    }

    @Override
    public List<Pair<Double, Battle>> getPotentialEffects(Battle battle, Move move, int userTeamIdx, int opponentTeamIdx)
    {
        List<Pair<Double, Battle>> pairs = new LinkedList<>();

        Pokemon userPokemon = battle.getTeam(userTeamIdx).getActivePokemon();
        Pokemon victimPokemon = battle.getTeam(this.getTarget(userTeamIdx, opponentTeamIdx)).getActivePokemon();

        boolean hitHeight = move.getCanHitHeights().contains(victimPokemon.getHeight());
        boolean hitNonVolatile = this.getRequirementsToHit().contains(victimPokemon.getNonVolatileStatus());

        // Height and status are checked before accuracy, so when either fails the miss outcomes
        // get the full weight and no accuracy weighting is applied.
        if(hitNonVolatile && hitHeight)
        {
            double hitPercentage;

            // Hit chance on the 1-100 scale of applyEffects, divided by the victim's evasion
            hitPercentage = Math.max(1, Math.min(100,
                    (move.getAccuracy() == null ? Integer.MAX_VALUE : move.getAccuracy())
                            * userPokemon.getCurrentStat(Stat.ACC)
                            / victimPokemon.getCurrentStat(Stat.EVASIVE)));


            // At 100 the miss branch gets no probability and the hit outcomes keep their weights
            // unchanged.
            if(hitPercentage == 100)
            {
                // Definitely hit
                pairs.addAll(this.getHitCallback().getPotentialEffects(battle, move, userTeamIdx, opponentTeamIdx));
            } else
            {
                // Maybe missed, based on the hitChance.
                hitPercentage = hitPercentage / 100.0;
                // For example, with accuracy 70 and equal accuracy and evasion stats, hit outcomes
                // are scaled by 0.7 and miss outcomes by 0.3.
                double missPercentage = 1 - hitPercentage;
                for(Pair<Double, Battle> outcome : this.getHitCallback().getPotentialEffects(battle, move, userTeamIdx, opponentTeamIdx))
                {
                    // Each hit outcome keeps its own weight multiplied by the hit chance, so the
                    // weights still sum to the hit chance.
                    pairs.add(new Pair<>(outcome.getFirst() * hitPercentage,
                            outcome.getSecond()));
                }

                if(this.getMissCallback() != null)
                {
                    for(Pair<Double, Battle> outcome : this.getMissCallback().getPotentialEffects(battle, move, userTeamIdx, opponentTeamIdx))
                    {
                        pairs.add(new Pair<>(outcome.getFirst() * missPercentage,
                                outcome.getSecond()));
                    }
                } else
                {
                    // With no miss callback, an unchanged copy of the battle carries the miss
                    // weight, so the list sums to 1 whenever the hit outcomes do.
                    pairs.add(new Pair<>(missPercentage, battle.copy()));
                }


            }
        } else
        {
            if(this.getMissCallback() != null)
            {
                // Missed because of height or status requirements
                pairs.addAll(this.getMissCallback().getPotentialEffects(battle, move, userTeamIdx, opponentTeamIdx));
            } else
            {
                // no miss callback
                pairs.add(new Pair<>(1.0, battle.copy()));
            }
        }

        return pairs;
    }

}

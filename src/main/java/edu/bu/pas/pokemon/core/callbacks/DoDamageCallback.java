package edu.bu.pas.pokemon.core.callbacks;

import edu.bu.pas.pokemon.core.Battle;
import edu.bu.pas.pokemon.core.DamageEquation;
import edu.bu.pas.pokemon.core.Move;
import edu.bu.pas.pokemon.core.Pokemon;
import edu.bu.pas.pokemon.core.Team;
import edu.bu.pas.pokemon.core.enums.Stat;
import edu.bu.pas.pokemon.core.enums.Target;
import edu.bu.pas.pokemon.core.lookups.FixedValueLookup;
import edu.bu.pas.pokemon.core.lookups.Lookup;
import edu.bu.pas.pokemon.utils.Pair;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * Deals equation-based damage to the target's active pokemon, or to its substitute, with an
 * optional critical hit and a random roll.
 */
public class DoDamageCallback
    extends Callback
{
    private final boolean           doSTABDamage;
    private final boolean           doTypeDamage;
    private final Lookup            powerMultiplierLookup;
    private final boolean           incrementDamageDealt;

    /**
     * When true, the damage goes to HP even if a substitute is present.
     */
    private final boolean           ignoreSubstitute; // hit the pokemon directly even if it has a substitute

    public DoDamageCallback(final Target target,
                            final boolean doSTABDamage, final boolean doTypeDamage,
                            final Lookup powerMultiplierLookup,
                            final boolean incrementDamageDealt,
                            final boolean ignoreSubstitute)
    {
        super(target);
        this.doSTABDamage = doSTABDamage;
        this.doTypeDamage = doTypeDamage;
        this.powerMultiplierLookup = powerMultiplierLookup;
        this.incrementDamageDealt = incrementDamageDealt;
        this.ignoreSubstitute = ignoreSubstitute;
    }

    public DoDamageCallback(final Target target, final boolean doSTABDamage, final boolean doTypeDamage,
                            final boolean ignoreSubstitute)
    {
        // default power multiplier is simply just the move's power
        this(target, doSTABDamage, doTypeDamage, new FixedValueLookup(1), true, ignoreSubstitute);
    }

    public DoDamageCallback(final Target target, final boolean doSTABDamage, final boolean doTypeDamage)
    {
        // default power multiplier is simply just the move's power
        this(target, doSTABDamage, doTypeDamage, new FixedValueLookup(1), true, false);
    }

    public DoDamageCallback(final Target target, final Lookup powerMultiplierLookup)
    {
        // default STAB Damage is to do STAB Damage + type damage
        this(target, true, true, powerMultiplierLookup, true, false);
    }

    public DoDamageCallback(final Target target, final Lookup powerMultiplierLookup, final boolean incrementDamageDealt)
    {
        // default is to do STAB Damage + type damage
        this(target, true, true, powerMultiplierLookup, incrementDamageDealt, false);
    }

    public DoDamageCallback(final Target target, final boolean incrementDamageDealt)
    {
        this(target, true, true, new FixedValueLookup(1), incrementDamageDealt, false);
    }

    public DoDamageCallback(final Target target)
    {
        // default STAB Damage is to do STAB Damage + type damage
        this(target, true, true, new FixedValueLookup(1), true, false);
    }

    public final boolean           getDoSTABDamage() { return this.doSTABDamage; }
    public final boolean           getDoTypeDamage() { return this.doTypeDamage; }
    public final Lookup            getPowerMultiplierLookup() { return this.powerMultiplierLookup; }
    public final boolean           getIncrementDamageDealt() { return this.incrementDamageDealt; }
    public final boolean           getIgnoreSubstitute() { return this.ignoreSubstitute; }

    @Override
    public void reset() {}

    /**
     * NOTE: the "battle" object itself is MUTABLE here, not just a reference to the object that is being outputted
     */
    @Override
    public void applyEffects(final Battle battle, final Move move,
                             final int casterIndex, final int opponentIndex)
    {
        // need a critical hit trigger
        int   criticalHitMultiplier = 1; // default is that there is no critical hit multiplier
        // The critical threshold is read from the caster's pokemon.
        int   requiredCriticalHitValue = DamageEquation.getCriticalHitThreshold(battle.getTeam(casterIndex).getActivePokemon(),
                                                                                                                move);

        if(requiredCriticalHitValue == 255) // a threshold of 255 always crits
        {
            criticalHitMultiplier = 2;
        } else
        {
            // nextInt(256) gives 0..255, so the critical chance is threshold/256. For example, a
            // threshold of 64 gives 25%.
            if(battle.getRandom().nextInt(256) < requiredCriticalHitValue)
            {
                criticalHitMultiplier = 2; // if this 0-255 value is satisfied, there's a criticalHit
            }
        }

        // need a random variate
        double        achievedRandomnessRoll = (battle.getRandom().nextInt(39) + 217) / 255.;

        this.applyEffects(battle, move, casterIndex, opponentIndex, criticalHitMultiplier, achievedRandomnessRoll);
    }

    /**
     * The deterministic core. Both random inputs come in as arguments so getPotentialEffects can
     * list every case.
     */
    public void applyEffects(final Battle battle, final Move move,
                             final int casterIndex, final int opponentIndex,
                             final int criticalHitMultiplier, final double achievedRandomnessRoll)
    {
        Pokemon casterPokemon     = battle.getTeam(casterIndex)                                          .getActivePokemon();
        Pokemon opponentPokemon   = battle.getTeam(opponentIndex)                                        .getActivePokemon();
        Pokemon targetPokemon     = battle.getTeam(this.getTarget(casterIndex, opponentIndex)).getActivePokemon();

        int damage = DamageEquation.calculateDamage(move,
                this.getPowerMultiplierLookup().lookup(battle, move, casterPokemon, opponentPokemon),
                casterPokemon, targetPokemon,
                this.getDoSTABDamage(), this.getDoTypeDamage(), criticalHitMultiplier, achievedRandomnessRoll);

        // reflect halves physical damage, light screen halves special damage, on the target's team
        Team target = battle.getTeam(this.getTarget(casterIndex, opponentIndex));
        if(target.getNumReflectTurnsRemaining() > 0 && move.getCategory().equals(Move.Category.PHYSICAL))
        {
            // Integer division rounds down, and the two halvings can apply in turn: 9 becomes 4.
            damage = damage / 2;
        }
        if(target.getNumLightScreenTurnsRemaining() > 0 && move.getCategory().equals(Move.Category.SPECIAL))
        {
            damage = damage / 2;
        }


        int prevHP = -1;
        int currHP = -1;
        if(targetPokemon.getSubstitute() != null && !this.getIgnoreSubstitute())
        {
            prevHP = targetPokemon.getSubstitute().getHP();
            // Substitute HP can go below zero, but only what it lost down to 0 counts as dealt.
            // Extra damage beyond the substitute is not passed on to the pokemon.
            targetPokemon.getSubstitute().setHP(targetPokemon.getSubstitute().getHP() - damage);
            currHP = Math.max(0, targetPokemon.getSubstitute().getHP());
            if(targetPokemon.getSubstitute().getHP() <= 0)
            {
                targetPokemon.setSubstitute(null);
            }
        } else
        {
            prevHP = targetPokemon.getCurrentStat(Stat.HP);
            targetPokemon.setCurrentStat(Stat.HP, targetPokemon.getCurrentStat(Stat.HP) - damage);
            currHP = targetPokemon.getCurrentStat(Stat.HP);
        }

        targetPokemon.setLastMoveHitBy(move);

        if(this.getIncrementDamageDealt())
        {
            int diff   = prevHP - currHP;
            casterPokemon.setLastDamageDealt(casterPokemon.getLastDamageDealt() + diff);
        }
    }

    @Override
    public Callback copy()
    {
        return new DoDamageCallback(this.getTarget(),
                                    this.getDoSTABDamage(), this.getDoTypeDamage(),
                                    this.getPowerMultiplierLookup().copy(),
                                    this.getIncrementDamageDealt(),
                                    this.getIgnoreSubstitute());
    }

    @Override
    public List<Pair<Double, Battle> > getPotentialEffects(final Battle battle, final Move move, final int casterIndex, final int opponentIndex)
    {
        List<Pair<Double, Battle> > effects = new LinkedList<>();

        Pokemon casterPokemon = battle.getTeam(casterIndex).getActivePokemon();

        int requiredCriticalHitValue = DamageEquation.getCriticalHitThreshold(casterPokemon, move);

        List<Integer> criticalHitMultipliers = new ArrayList<>(2);

        // probabilities are in the same order as criticalHitMultipliers
        List<Double> criticalProbabilities = new ArrayList<>(2);

        // A critical hit is listed first. Its probability must be added first to keep the two
        // lists in the same order.
        criticalHitMultipliers.add(2); // a critical hit is always possible

        if(requiredCriticalHitValue < 255) // a normal hit is also possible
        {
            criticalHitMultipliers.add(1);

            // For example, a threshold of 64 gives 0.25 for a critical hit and 0.75 for a normal
            // hit.
            criticalProbabilities.add(requiredCriticalHitValue / 256.);
            criticalProbabilities.add((256 - requiredCriticalHitValue) / 256.);
        } else // requiredCriticalHitValue is 255, so every hit is critical
        {
            criticalProbabilities.add(1.);
        }


        // Gives 39 outcomes per critical case, so 78 battles at most, each a full copy.
        for(int j = 0; j < criticalHitMultipliers.size(); ++j)
        {
            int criticalHitMultiplier = criticalHitMultipliers.get(j);
            double cPr = criticalProbabilities.get(j);
            for(int i = 217; i <= 255; ++i) // iterating over the random variate
            {
                Battle newBattle = battle.copy();
                this.applyEffects(newBattle, move, casterIndex, opponentIndex,
                                  criticalHitMultiplier, i / 255.);
                // Each roll has weight 1/39, scaled by the critical probability, so all weights
                // add up to 1.
                effects.add(new Pair<>(cPr * (1. / (255. - 217. + 1.)), newBattle));
            }
        }

        return effects;
    }
}

package edu.bu.pas.pokemon.core;

import edu.bu.pas.pokemon.core.enums.Flag;
import edu.bu.pas.pokemon.core.enums.Stat;
import edu.bu.pas.pokemon.core.enums.Type;

public class DamageEquation
{

    public static int getCriticalHitThreshold(Pokemon pokemon, Move move)
    {
        // the threshold is based on the pokemon's base speed
        int moveCriticalHitRatio = move.getCriticalHitRatio();
        int pokemonSpeed = pokemon.getBaseStat(Stat.SPD);

        // default is half the base speed; a move with a crit hit ratio of 2 uses the full base speed
        int moveThreshold = (moveCriticalHitRatio == 2) ? pokemonSpeed : pokemonSpeed / 2;

        // focus energy multiplies the threshold by 4 (capped at 255)
        if (pokemon.getFlag(Flag.FOCUS_ENERGY) && (pokemon.getFlagCounter(Flag.FOCUS_ENERGY) > 0))
        {
            // Focus energy applies only while its counter is positive; the 4x result is capped at
            // 255, e.g. 90*4 = 360 becomes 255.
            moveThreshold = Math.min(255, 4*moveThreshold);
        }

        // return the threshold
        return moveThreshold;
    }

    // there's an optional extra modifier for if the move causes a critical hit (this needs to be applied after stat modifiers!)
    // we also assume that randomNum is on [0,1]; 0 could lead to a poor result though 
    public static int calculateDamage(
        Move move, int powerMultiplier, // move data
        Pokemon attackingPokemon, Pokemon defendingPokemon, // pokemon clashing
        boolean applySTAB, boolean applyTypeEffectiveness, // damage modifiers
        int criticalHitMultiplier, double randomNum // random modifiers
    )
    {
        // get the move's power and pokemon's attack and defense
        int movePower = move.getPower();
        int pokemonAttackStat = move.getCategory().equals(Move.Category.PHYSICAL) ? attackingPokemon.getCurrentStat(Stat.ATK) : attackingPokemon.getCurrentStat(Stat.SPATK);
        int pokemonDefenseStat = move.getCategory().equals(Move.Category.PHYSICAL) ? defendingPokemon.getCurrentStat(Stat.DEF) : defendingPokemon.getCurrentStat(Stat.SPDEF);

        // account for explosion/selfdestruct halving the defense
        if (move.getName().toLowerCase().equals("explosion") || move.getName().toLowerCase().equals("selfdestruct"))
        {
            // Defense is never halved below 1, so the division below cannot divide by zero.
            pokemonDefenseStat = Math.max(1, pokemonDefenseStat/2);
        }

        // compute the initial heart of the formula 
        int damageBase = (2*attackingPokemon.getLevel()/5 + 2) * movePower * powerMultiplier * pokemonAttackStat / pokemonDefenseStat;
        // divide by 50
        damageBase /= 50;
        // apply the critical hit multiplier
        damageBase *= criticalHitMultiplier;
        // add 2
        damageBase += 2;

        // Level 50, power 40, power multiplier 2 gives (22*40*2)/50 = 35, then +2 = 37 with a
        // critical hit multiplier of 1.
        int damageWithEffectivenessAndSTAB = damageBase;
        // implement STAB if needed
        boolean appliedSTAB = applySTAB && ((move.getType() == attackingPokemon.getCurrentType1()) || (move.getType() == attackingPokemon.getCurrentType2())); 
        if (appliedSTAB)
        {
            // so that I get a round number here and don't risk getting a damage exception, let's do it this way
            damageWithEffectivenessAndSTAB += (damageWithEffectivenessAndSTAB / 2);
        }

        // implement type matchup if needed
        double typeModifier = 1.0;
        // multiply the effectiveness of the move's type against each of the defender's types
        if (applyTypeEffectiveness)
        {
            Type[] defenderTypes = new Type[]{defendingPokemon.getCurrentType1(), defendingPokemon.getCurrentType2()};

            for(Type defTypeOption : defenderTypes)
            {
                if(defTypeOption != null)
                {
                    // A defender with two types multiplies both modifiers, so 2 x 2 gives 4 and
                    // any immunity gives 0.
                    typeModifier *= Type.getEffectivenessModifier(move.getType(), defTypeOption);
                }
            }
        }

        // apply the random modifier
        // The result is always at least 1, even when the type modifier or random number is 0.
        return Math.max(1, (int)(randomNum * typeModifier * damageWithEffectivenessAndSTAB));
    }

    // a different wrapper for calculateDamage that includes powerMultiplier as a parameter
    public static int calculateDamage(
        Move move, int powerMultiplier, // move data
        Pokemon attackingPokemon, Pokemon defendingPokemon, int criticalHitMultiplier, double randomNum // random modifiers
    )
    {
        return DamageEquation.calculateDamage(
            move, powerMultiplier, 
            attackingPokemon, defendingPokemon, 
            true, true, criticalHitMultiplier, 
            randomNum);
    }
	
	// a different wrapper for calculateDamage that doesn't include power multipliers
    public static int calculateDamage(
        Move move, // move data
        Pokemon attackingPokemon, Pokemon defendingPokemon, // pokemon clashing
        boolean applySTAB, boolean applyTypeEffectiveness, // damage modifiers
        int criticalHitMultiplier, double randomNum // random modifiers
    )
    {
        return DamageEquation.calculateDamage(
            move, 1, 
            attackingPokemon, defendingPokemon, 
            applySTAB, applyTypeEffectiveness, criticalHitMultiplier, 
            randomNum);
    }

    // a different wrapper for calculateDamage that does not include powerMultiplier
    public static int calculateDamage(
        Move move, // move data
        Pokemon attackingPokemon, Pokemon defendingPokemon, int criticalHitMultiplier, double randomNum // random modifiers
    )
    {
        return DamageEquation.calculateDamage(
            move, 1, 
            attackingPokemon, defendingPokemon, 
            true, true, criticalHitMultiplier, 
            randomNum);
    }
}

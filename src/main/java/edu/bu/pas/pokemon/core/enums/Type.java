package edu.bu.pas.pokemon.core.enums;

import edu.bu.pas.pokemon.utils.Pair;

import java.util.HashMap;
import java.util.Map;

/**
 * Enum holding the different types
 * a {@link Pokemon} or a {@link Move} can
 * have.
 */
public enum Type
{
    NORMAL,
    FIRE,
    WATER,
    ELECTRIC,
    GRASS,
    ICE,
    FIGHTING,
    POISON,
    GROUND,
    FLYING,
    PSYCHIC,
    BUG,
    ROCK,
    GHOST,
    DRAGON;

    /**
     * Built lazily on first query and kept for the life of the JVM.
     */
    private static Map<Pair<Type, Type>, Double> EFFECTIVENESS = null;
    /**
     * Called only from init. A later call for the same pair overwrites the earlier value.
     */
    private static void add(Type attacking, Type defending, double modifier)
    {
        EFFECTIVENESS.put(new Pair<>(attacking, defending), modifier);
    }

    /**
     * Initializes all type weaknesses/resistances/immunities.
     * <p>
     * row = attacking move type
     * column = defender type
     */
    private static synchronized void init()
    {
        if (EFFECTIVENESS != null)
        {
            return;
        }
        else
        {
            // The map is assigned before it is filled. This is guarded only because every reader
            // is synchronized on the same class lock.
            EFFECTIVENESS = new HashMap<>();
        }
        // NORMAL
        add(NORMAL, ROCK, 0.5);
        // A 0 multiplier means immunity; isAffectedBy tests for exactly this value.
        add(NORMAL, GHOST, 0);

        // FIRE
        add(FIRE, FIRE, 0.5);
        add(FIRE, WATER, 0.5);
        add(FIRE, GRASS, 2);
        add(FIRE, ICE, 2);
        add(FIRE, BUG, 2);
        add(FIRE, ROCK, 0.5);
        add(FIRE, DRAGON, 0.5);

        // WATER
        add(WATER, FIRE, 2);
        add(WATER, WATER, 0.5);
        add(WATER, GRASS, 0.5);
        add(WATER, GROUND, 2);
        add(WATER, ROCK, 2);
        add(WATER, DRAGON, 0.5);

        // ELECTRIC
        add(ELECTRIC, WATER, 2);
        add(ELECTRIC, ELECTRIC, 0.5);
        add(ELECTRIC, GRASS, 0.5);
        add(ELECTRIC, GROUND, 0);
        add(ELECTRIC, FLYING, 2);
        add(ELECTRIC, DRAGON, 0.5);

        // GRASS
        add(GRASS, FIRE, 0.5);
        add(GRASS, WATER, 2);
        add(GRASS, GRASS, 0.5);
        add(GRASS, POISON, 0.5);
        add(GRASS, GROUND, 2);
        add(GRASS, FLYING, 0.5);
        add(GRASS, BUG, 0.5);
        add(GRASS, ROCK, 2);
        add(GRASS, DRAGON, 0.5);

        // ICE
        add(ICE, WATER, 0.5);
        add(ICE, GRASS, 2);
        add(ICE, ICE, 0.5);
        add(ICE, GROUND, 2);
        add(ICE, FLYING, 2);
        add(ICE, DRAGON, 2);

        // FIGHTING
        add(FIGHTING, NORMAL, 2);
        add(FIGHTING, ICE, 2);
        add(FIGHTING, POISON, 0.5);
        add(FIGHTING, FLYING, 0.5);
        add(FIGHTING, PSYCHIC, 0.5);
        add(FIGHTING, BUG, 0.5);
        add(FIGHTING, ROCK, 2);
        add(FIGHTING, GHOST, 0);

        // POISON
        add(POISON, GRASS, 2);
        add(POISON, POISON, 0.5);
        add(POISON, GROUND, 0.5);
        add(POISON, BUG, 2);
        add(POISON, ROCK, 0.5);
        add(POISON, GHOST, 0.5);

        // GROUND
        add(GROUND, FIRE, 2);
        add(GROUND, ELECTRIC, 2);
        add(GROUND, GRASS, 0.5);
        add(GROUND, POISON, 2);
        add(GROUND, FLYING, 0);
        add(GROUND, BUG, 0.5);
        add(GROUND, ROCK, 2);

        // FLYING
        add(FLYING, ELECTRIC, 0.5);
        add(FLYING, GRASS, 2);
        add(FLYING, FIGHTING, 2);
        add(FLYING, BUG, 2);
        add(FLYING, ROCK, 0.5);

        // PSYCHIC
        add(PSYCHIC, FIGHTING, 2);
        add(PSYCHIC, POISON, 2);
        add(PSYCHIC, PSYCHIC, 0.5);

        // BUG
        add(BUG, FIRE, 0.5);
        add(BUG, GRASS, 2);
        add(BUG, FIGHTING, 0.5);
        add(BUG, POISON, 2);
        add(BUG, FLYING, 0.5);
        add(BUG, PSYCHIC, 2);
        add(BUG, GHOST, 0.5);

        // ROCK
        add(ROCK, FIRE, 2);
        add(ROCK, ICE, 2);
        add(ROCK, FIGHTING, 0.5);
        add(ROCK, GROUND, 0.5);
        add(ROCK, FLYING, 2);
        add(ROCK, BUG, 2);

        // GHOST
        add(GHOST, NORMAL, 0);
        add(GHOST, PSYCHIC, 0);
        add(GHOST, GHOST, 2);

        // DRAGON
        add(DRAGON, DRAGON, 2);
    }

    /**
     * Returns the effectiveness multiplier of a certain
     * attacking {@link Type} on a defending {@link Type}.
     * @param attackingType {@link Type} of the attack.
     * @param defendingType {@link Type} of the opponent.
     * @return The effectiveness multiplier
     */
    public static synchronized double getEffectivenessModifier(Type attackingType, Type defendingType)
    {
        if (EFFECTIVENESS == null)
        {
            init();
        }
        // Any pair not in the table is neutral and returns 1.0, so only non-neutral pairs need an
        // entry.
        return EFFECTIVENESS.getOrDefault(new Pair<>(attackingType, defendingType), 1.0);
    }

    /**
     * Indicates whether a certain attacking {@link Type} is Super Effective
     * against a defending {@link Type}, i.e. its multiplier is 2x.
     * @param attackingType {@link Type} of the attack.
     * @param defendingType {@link Type} of the defender.
     * @return Whether the attack is Super Effective or not.
     */
    public static synchronized boolean isSuperEffective(Type attackingType, Type defendingType)
    {
        // Exact double comparison is safe here only because every table value is a literal such as
        // 2, 0.5 or 0.
        return getEffectivenessModifier(attackingType, defendingType) == 2.0;
    }

    /**
     * Indicates whether a certain attacking {@link Type} is effective
     * against a defending {@link Type}.
     * @param attackingType {@link Type} of the attack.
     * @param defendingType {@link Type} of the defender.
     * @return Whether the attack is effective or not.
     */
    public static synchronized boolean isAffectedBy(Type attackingType, Type defendingType)
    {
        return getEffectivenessModifier(attackingType, defendingType) != 0;
    }

}

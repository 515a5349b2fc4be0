/*
 * Names the flags a Pokemon can carry, and TrapCallback sets TRAPPED together with a counter.
 */
package edu.bu.pas.pokemon.core.enums;

public enum Flag
{
    FLINCHED,
    CONFUSED,
    TRAPPED,
    SEEDED,
    FOCUS_ENERGY

}
